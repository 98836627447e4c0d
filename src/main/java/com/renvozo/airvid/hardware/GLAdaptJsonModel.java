/*
 * Plain public-field model whose toEntity copies id and device into a new GLAdaptEntity and
 * converts the isopen flag to a boolean.
 */
package com.renvozo.airvid.hardware;

import com.renvozo.airvid.entity.GLAdaptEntity;
import com.renvozo.airvid.utils.UnProguard;

/**
 * 机型 GL 适配的 JSON 实体类
 */
public class GLAdaptJsonModel implements UnProguard {
    public int id;
    public int isopen;
    public String device;

    public GLAdaptEntity toEntity() {
        GLAdaptEntity entity = new GLAdaptEntity();
        entity.setId(id);
        entity.setDevice(device);
        // Only the value 1 means open; 0 or any other number gives false.
        entity.setIsOpen((isopen == 1) ? true : false);
        return entity;
    }
}
