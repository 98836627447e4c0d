/*
 * Data class wrapping one MTVFXTrack; equality follows that track's equals.
 */
package com.renvozo.airvid.edit.bean.event

import com.renvozo.mtmvcore.application.media.MTVFXTrack

data class TextTrackRemoveEvent(val track: MTVFXTrack)
