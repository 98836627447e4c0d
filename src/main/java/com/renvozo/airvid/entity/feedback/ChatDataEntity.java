/*
 * Names BaseDataEntity with ChatEntity as its type argument; it adds no members.
 */
package com.renvozo.airvid.entity.feedback;

import com.renvozo.airvid.entity.BaseDataEntity;

public class ChatDataEntity extends BaseDataEntity<ChatEntity> {
}
