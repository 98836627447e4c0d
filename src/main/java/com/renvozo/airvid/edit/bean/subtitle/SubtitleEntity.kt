/*
 * One subtitle: its text, centre, angle, scale, timing, template and sound settings. The native
 * label track, music track and effect factory are transient, so Gson skips them. Both copy methods
 * move every property across by reference. A copy therefore shares the tracks, the factory,
 * templateConfig and even the contents list with its source. info gives a one-line summary that
 * counts contents instead of listing them.
 */
package com.renvozo.airvid.edit.bean.subtitle

import com.renvozo.airvid.entity.text.template.TextTemplateEntity
import com.renvozo.media.libmveffect.MfxTextEffectFactory
import com.renvozo.mtmvcore.application.media.MTVFXTrack
import java.util.UUID

/**
 * 一条字幕（PROJECT 表 SUBTITLE 列以 Gson 存储；native 对象不入库）
 */
class SubtitleEntity(@Transient var labelTrack: MTVFXTrack) {
    /**
     * A random UUID is drawn at each construction, but copy(other) overwrites it, so a copy keeps
     * its source's id.
     */
    var id: String = UUID.randomUUID().toString()
    var text = ""
    var angle = 0f
    var cx = 0f
    var cy = 0f
    var order = 0L
    var scale = 1f
    var oriScale = 1f
    var type = "ARText"
    @Transient
    var factory: MfxTextEffectFactory? = null
    var arRunHalf = false
    var fontPath = ""
    var templateConfig: TextTemplateEntity.ConfigEntity? = null
    var templateMaterialId = ""
    var templateMaterialPath = ""
    var start = 0L
    var duration = 3000L
    @Transient
    var musicTrack: MTVFXTrack? = null
    var contents: MutableList<ContentEntity> = ArrayList()
    var hasMusic = false
    var animationSound = 1
    var isMute = false
    var horizontalAlign = 1

    /** 时间轴上显示的单行文字 */
    val subtitleText get() = text.trim().replace("\n", " ")

    /**
     * The constructor needs a label track, so the source's own track is passed in. copy(this) then
     * overwrites every property, including the freshly drawn id.
     */
    fun copy() = SubtitleEntity(labelTrack).also { it.copy(this) }

    fun copy(other: SubtitleEntity) {
        labelTrack = other.labelTrack
        id = other.id
        text = other.text
        angle = other.angle
        cx = other.cx
        cy = other.cy
        order = other.order
        scale = other.scale
        oriScale = other.oriScale
        type = other.type
        factory = other.factory
        arRunHalf = other.arRunHalf
        fontPath = other.fontPath
        templateConfig = other.templateConfig
        templateMaterialId = other.templateMaterialId
        templateMaterialPath = other.templateMaterialPath
        start = other.start
        duration = other.duration
        musicTrack = other.musicTrack
        // Both entities now hold the same list object, so adding or removing a content in one
        // shows up in the other.
        contents = other.contents
        hasMusic = other.hasMusic
        animationSound = other.animationSound
        isMute = other.isMute
        horizontalAlign = other.horizontalAlign
    }

    /**
     * The native tracks, the factory and templateConfig are left out, and contents appears only as
     * its size.
     */
    fun info() = "SubtitleEntity(id=$id, text=$text, type=$type, order=$order, start=$start, duration=$duration, cx=$cx, cy=$cy, " +
            "angle=$angle, scale=$scale, oriScale=$oriScale, fontPath=$fontPath, templateMaterialId=$templateMaterialId, contents=${contents.size}, " +
            "hasMusic=$hasMusic, animationSound=$animationSound, isMute=$isMute, horizontalAlign=$horizontalAlign)"
}
