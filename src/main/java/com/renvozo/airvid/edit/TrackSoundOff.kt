package com.renvozo.airvid.edit

import com.renvozo.airvid.edit.bean.subtitle.SubtitleEntity

/**
 * Turns the animation sound of a subtitle off.
 */
internal object TrackSoundOff : (SubtitleEntity) -> Unit {
    override fun invoke(subtitle: SubtitleEntity) {
        // 0 marks the sound as off; TrackSoundOn writes 1.
        subtitle.animationSound = 0
    }
}
