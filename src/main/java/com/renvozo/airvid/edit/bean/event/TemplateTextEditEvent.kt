/*
 * Data class carrying one text string, so instances compare by value.
 */
package com.renvozo.airvid.edit.bean.event

data class TemplateTextEditEvent(val text: String)
