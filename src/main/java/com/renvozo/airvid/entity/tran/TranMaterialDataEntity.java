/*
 * Names BaseDataEntity with TranMaterialEntity as its type argument; it adds no members.
 */
package com.renvozo.airvid.entity.tran;

import com.renvozo.airvid.entity.BaseDataEntity;

public class TranMaterialDataEntity extends BaseDataEntity<TranMaterialEntity> {
}
