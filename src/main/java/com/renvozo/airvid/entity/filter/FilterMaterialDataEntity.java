/*
 * Names BaseDataEntity with FilterMaterialEntity as its type argument; it adds no members.
 */
package com.renvozo.airvid.entity.filter;

import com.renvozo.airvid.entity.BaseDataEntity;

public class FilterMaterialDataEntity extends BaseDataEntity<FilterMaterialEntity> {
}
