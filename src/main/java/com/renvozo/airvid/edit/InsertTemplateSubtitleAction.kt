/*
 * Builds a subtitle entity from a configured text effect track and hands it to the activity at the
 * current playback time. It copies the track's text, rotation, center, z-order and horizontal
 * scale, then tags the entity with the template's config, id and path.
 */
package com.renvozo.airvid.edit

import com.renvozo.airvid.edit.bean.subtitle.SubtitleEntity
import com.renvozo.airvid.entity.text.template.TextTemplateEntity
import com.renvozo.media.libmveffect.MfxTextEffectFactory
import com.renvozo.media.mtmvcore.MTMVTimeLine
import com.renvozo.mtmvcore.application.MTMVPlayer
import com.renvozo.mtmvcore.application.media.MTVFXTrack
import kotlin.jvm.internal.Ref

internal class InsertTemplateSubtitleAction(
    private val track: MTVFXTrack,
    private val factory: MfxTextEffectFactory,
    private val labelTrack: MTVFXTrack,
    private val timeline: MTMVTimeLine,
    private val player: MTMVPlayer,
    private val activity: EditActivity,
    private val materialPath: String,
    private val material: TextTemplateEntity,
    private val fontPath: Ref.ObjectRef<String>,
    private val text: String,
    private val type: String
) : (SubtitleEntity) -> Unit {
    override fun invoke(subtitle: SubtitleEntity) {
        // Populate subtitle entity
        subtitle.text = track.string
        subtitle.angle = track.rotateAngle
        subtitle.cx = track.centerX
        subtitle.cy = track.centerY
        subtitle.order = track.zOrder.toLong()
        subtitle.scale = track.scaleX
        subtitle.type = type
        subtitle.factory = factory
        subtitle.arRunHalf = false
        // fontPath is a shared Ref, so the value read is the one it holds when invoke runs, not
        // when the action was built.
        subtitle.fontPath = fontPath.element
        subtitle.templateConfig = material.configEntity
        subtitle.templateMaterialId = material.mId
        subtitle.templateMaterialPath = materialPath

        // Set start position to current playback position
        subtitle.start = player.currentPosition
        // Moves the track to the same start as the entity, so both begin at the player's current
        // position.
        track.startPos = subtitle.start

        // Called last, so the activity receives a fully populated entity.
        activity.addSubtitle(subtitle)
    }
}
