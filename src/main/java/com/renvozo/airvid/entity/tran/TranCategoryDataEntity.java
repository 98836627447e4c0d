/*
 * Names BaseDataEntity with TranCategoryEntity as its type argument; it adds no members.
 */
package com.renvozo.airvid.entity.tran;

import com.renvozo.airvid.entity.BaseDataEntity;

public class TranCategoryDataEntity extends BaseDataEntity<TranCategoryEntity> {
}
