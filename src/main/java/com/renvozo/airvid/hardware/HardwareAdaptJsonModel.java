/*
 * Converts one hardware adapt record into a HardwareAdaptEntity, copying id, device and OS version
 * and turning the two integer flags into booleans where only 1 means enabled, e.g. hd_save 2 gives
 * false.
 */
package com.renvozo.airvid.hardware;

import com.renvozo.airvid.entity.HardwareAdaptEntity;
import com.renvozo.airvid.utils.UnProguard;

public class HardwareAdaptJsonModel implements UnProguard {
    public int id;
    public String device;
    public int osversion;
    public int hd_import;
    public int hd_save;

    public HardwareAdaptEntity toEntity() {
        HardwareAdaptEntity entity = new HardwareAdaptEntity();
        entity.setId(id);
        entity.setDevice(device);
        entity.setOsVersion(osversion);
        entity.setIsOpenHDImport(hd_import == 1);
        entity.setIsOpenHDSave(hd_save == 1);
        return entity;
    }
}
