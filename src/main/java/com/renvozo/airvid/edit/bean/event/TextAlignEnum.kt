/*
 * Three horizontal alignment choices for text: left, right and centre.
 */
package com.renvozo.airvid.edit.bean.event

enum class TextAlignEnum { TO_LEFT, TO_RIGHT, TO_CENTER }
