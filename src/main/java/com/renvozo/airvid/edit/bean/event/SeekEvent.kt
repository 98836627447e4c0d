/*
 * Holds a position in msec, plus force and pause flags.
 */
package com.renvozo.airvid.edit.bean.event

data class SeekEvent(val msec: Long, val force: Boolean, val pause: Boolean)
