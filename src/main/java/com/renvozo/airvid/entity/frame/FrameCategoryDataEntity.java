/*
 * Names BaseDataEntity with FrameCategoryEntity as its type argument; it adds no members.
 */
package com.renvozo.airvid.entity.frame;

import com.renvozo.airvid.entity.BaseDataEntity;

public class FrameCategoryDataEntity extends BaseDataEntity<FrameCategoryEntity> {
}
