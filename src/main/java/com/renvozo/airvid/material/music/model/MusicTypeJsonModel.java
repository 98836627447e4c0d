/*
 * Plain fields filled from parsed music category JSON. toEntity copies the id and the names into a
 * new MusicTypeEntity on each call.
 */
package com.renvozo.airvid.material.music.model;

import com.renvozo.airvid.entity.MusicTypeEntity;
import com.renvozo.airvid.utils.UnProguard;

public class MusicTypeJsonModel implements UnProguard {

    public int id;

    public String en_name;

    public String zh_name;

    public MusicTypeEntity toEntity() {
        MusicTypeEntity entity = new MusicTypeEntity();
        entity.setId(id);
        entity.setNameEN(en_name);
        entity.setNameZN_C(zh_name);
        entity.setNameZN_T(en_name);

        return entity;
    }
}
