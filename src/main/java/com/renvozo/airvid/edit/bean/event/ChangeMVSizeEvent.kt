/*
 * Event data class carrying only a ratio identifier string.
 */
package com.renvozo.airvid.edit.bean.event

data class ChangeMVSizeEvent(val ratioId: String)
