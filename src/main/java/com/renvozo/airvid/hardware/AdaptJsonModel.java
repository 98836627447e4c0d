/*
 * Holds one hardware-adaptation record read from JSON and turns it into a HardwareAdaptEntity,
 * mapping the integer hd_import and hd_save fields to booleans.
 */
package com.renvozo.airvid.hardware;

import com.renvozo.airvid.entity.HardwareAdaptEntity;
import com.renvozo.airvid.utils.UnProguard;

public class AdaptJsonModel implements UnProguard {
    public int id;
    public String device;
    public int osversion;
    public int hd_import;
    public int hd_save;

    public HardwareAdaptEntity toEntity(){
        HardwareAdaptEntity entity = new HardwareAdaptEntity();
        entity.setId(id);
        entity.setDevice(device);
        entity.setOsVersion(osversion);
        // Only the value 1 turns a flag on; 0, 2 or any other number leaves it false.
        entity.setIsOpenHDImport(hd_import==1);
        entity.setIsOpenHDSave(hd_save==1);
        return entity;
    }
}
