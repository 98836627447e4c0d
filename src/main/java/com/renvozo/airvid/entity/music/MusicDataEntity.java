/*
 * Names BaseDataEntity with MusicEntity as its type argument; it adds no members.
 */
package com.renvozo.airvid.entity.music;

import com.renvozo.airvid.entity.BaseDataEntity;

public class MusicDataEntity extends BaseDataEntity<MusicEntity> {
}
