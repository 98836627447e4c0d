/*
 * Holds an id, a device string and a flag. The no-argument constructor leaves these at 0, null and
 * false until setters fill them.
 */
package com.renvozo.airvid.entity;

/**
 * Row of T_CAMERA_ADAPT (CameraAdaptEntityDao): whether the camera is open for a device model.
 */
public class CameraAdaptEntity {
    /**
     * A primitive long, so the id is never null and is 0 until set.
     */
    private long id;
    private String device;
    private boolean isOpen;

    public CameraAdaptEntity() {
    }

    public CameraAdaptEntity(long id, String device, boolean isOpen) {
        this.id = id;
        this.device = device;
        this.isOpen = isOpen;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public boolean getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

}
