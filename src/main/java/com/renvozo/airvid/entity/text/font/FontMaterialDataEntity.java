/*
 * Names BaseDataEntity with FontMaterialEntity as its type argument; it adds no members.
 */
package com.renvozo.airvid.entity.text.font;

import com.renvozo.airvid.entity.BaseDataEntity;

public class FontMaterialDataEntity extends BaseDataEntity<FontMaterialEntity> {
}
