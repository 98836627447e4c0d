/*
 * Converts one device record that carries an integer on/off flag into either a GL adapt or a
 * camera adapt entity, copying id and device and turning isopen into a boolean.
 */
package com.renvozo.airvid.hardware;

import com.renvozo.airvid.entity.CameraAdaptEntity;
import com.renvozo.airvid.entity.GLAdaptEntity;
import com.renvozo.airvid.utils.UnProguard;

public class CommonAdaptJsonModel implements UnProguard {
    public int id;
    public String device;
    public int isopen;

    public GLAdaptEntity toGLAdaptEntity() {
        GLAdaptEntity entity = new GLAdaptEntity();
        entity.setId(id);
        entity.setDevice(device);
        // Only exactly 1 gives true; 0, 2 or -1 all give false.
        entity.setIsOpen(isopen == 1);
        return entity;
    }

    public CameraAdaptEntity toCameraAdaptEntity() {
        CameraAdaptEntity entity = new CameraAdaptEntity();
        entity.setId(id);
        entity.setDevice(device);
        entity.setIsOpen(isopen == 1);
        return entity;
    }
}
