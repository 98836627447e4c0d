package com.renvozo.airvid.edit

import com.renvozo.airvid.edit.bean.subtitle.SubtitleEntity

/**
 * Turns the animation sound of a subtitle on.
 */
internal object TrackSoundOn : (SubtitleEntity) -> Unit {
    override fun invoke(subtitle: SubtitleEntity) {
        // 1 marks the sound as on; TrackSoundOff writes 0.
        subtitle.animationSound = 1
    }
}
