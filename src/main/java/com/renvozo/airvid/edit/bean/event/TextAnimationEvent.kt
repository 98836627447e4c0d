/*
 * Wraps one TextAnimConfig; equality goes through that config's own equals.
 */
package com.renvozo.airvid.edit.bean.event

import com.renvozo.airvid.edit.bean.TextAnimConfig

data class TextAnimationEvent(val animationEntity: TextAnimConfig)
