/*
 * Holds an id, a device string and a flag. GLAdaptEntityDao.readEntity builds rows through the
 * three-argument constructor, and the empty one leaves 0, null and false.
 */
package com.renvozo.airvid.entity;

/**
 * Row of T_GL_ADAPT (GLAdaptEntityDao): whether GL is open for a device model.
 */
public class GLAdaptEntity {
    private long id;
    private String device;
    private boolean isOpen;

    public GLAdaptEntity() {
    }

    public GLAdaptEntity(long id, String device, boolean isOpen) {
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
