/*
 * Names BaseDataEntity with TextTemplateEntity as its type argument; it adds no members.
 */
package com.renvozo.airvid.entity.text.template;

import com.renvozo.airvid.entity.BaseDataEntity;

public class TextTemplateMaterialDataEntity extends BaseDataEntity<TextTemplateEntity> {
}
