/*
 * Data class holding one TextAlignEnum value, compared and hashed by value.
 */
package com.renvozo.airvid.edit.bean.event

data class TextAlignEvent(val textAlign: TextAlignEnum)
