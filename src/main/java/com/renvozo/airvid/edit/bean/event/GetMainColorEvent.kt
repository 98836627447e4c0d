/*
 * Event data class carrying a single message string, msg.
 */
package com.renvozo.airvid.edit.bean.event

data class GetMainColorEvent(val msg: String)
