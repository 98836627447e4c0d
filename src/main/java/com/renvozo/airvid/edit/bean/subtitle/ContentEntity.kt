/*
 * One text object of a subtitle template. It ties its name to a native content object that is
 * marked transient, so Gson skips it.
 */
package com.renvozo.airvid.edit.bean.subtitle

import com.renvozo.airvid.entity.text.template.TextTemplateEntity
import com.renvozo.media.mtmvcore.MTVFXContent

/**
 * 字幕模板中的一个文字对象（name 为模板里的内容名）
 */
data class ContentEntity(var name: String, @Transient var content: MTVFXContent) {
    var text = ""
    var fontPath = ""
    var contentConfig: TextTemplateEntity.ConfigEntity? = null
    var horizontalAlign = 1

    /**
     * The data-class copy would only take the constructor parameters; this copy also carries the
     * body properties. content and contentConfig are shared, not duplicated.
     */
    fun copy() = ContentEntity(name, content).also {
        it.text = text
        it.fontPath = fontPath
        it.contentConfig = contentConfig
        it.horizontalAlign = horizontalAlign
    }
}
