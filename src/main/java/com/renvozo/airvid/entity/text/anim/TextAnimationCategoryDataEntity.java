/*
 * Names BaseDataEntity with TextAnimationCategoryEntity as its type argument; it adds no members.
 */
package com.renvozo.airvid.entity.text.anim;

import com.renvozo.airvid.entity.BaseDataEntity;

public class TextAnimationCategoryDataEntity extends BaseDataEntity<TextAnimationCategoryEntity> {
}
