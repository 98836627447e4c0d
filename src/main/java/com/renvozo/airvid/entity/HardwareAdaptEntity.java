/*
 * Holds an id, a device string, an int osVersion and two independent booleans, one for HD import
 * and one for HD save. The five-argument constructor sets all of them in that order. The empty one
 * leaves 0, null, 0, false and false until setters run.
 */
package com.renvozo.airvid.entity;

/**
 * Row of T_HARDWARE (HardwareAdaptEntityDao): whether a device model imports and saves in HD.
 */
public class HardwareAdaptEntity {
    private long id;
    private String device;
    /**
     * Kept as a plain int with no range check.
     */
    private int osVersion;
    private boolean isOpenHDImport;
    private boolean isOpenHDSave;

    public HardwareAdaptEntity() {
    }

    public HardwareAdaptEntity(long id, String device, int osVersion, boolean isOpenHDImport, boolean isOpenHDSave) {
        this.id = id;
        this.device = device;
        this.osVersion = osVersion;
        this.isOpenHDImport = isOpenHDImport;
        this.isOpenHDSave = isOpenHDSave;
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

    public int getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(int osVersion) {
        this.osVersion = osVersion;
    }

    public boolean getIsOpenHDImport() {
        return isOpenHDImport;
    }

    public void setIsOpenHDImport(boolean isOpenHDImport) {
        this.isOpenHDImport = isOpenHDImport;
    }

    public boolean getIsOpenHDSave() {
        return isOpenHDSave;
    }

    public void setIsOpenHDSave(boolean isOpenHDSave) {
        this.isOpenHDSave = isOpenHDSave;
    }

}
