/*
 * Holds one clip's frame choice. Template, frame and texture each keep an id, a category, a list
 * position and a path. Beside them sit a solid colour, a background image or video with its size,
 * a duration and a blur type. copy builds a new bean only from the constructor parameters.
 */
package com.renvozo.airvid.edit.bean

/**
 * 单个片段的边框状态：模板、样式、纹理、纯色（r,g,b 全为 -1 表示未选）、背景图/视频与模糊
 */
class FrameStateBean(var templatesId: String = "", var templatesCategory: String = "", var templatesPosition: Int = 0, var templatePath: String = "",
                     var framesId: String = "", var framesCategory: String = "", var framesPosition: Int = 0, var framesPath: String = "",
                     var textureId: String = "", var textureCategory: String = "", var texturePosition: Int = 0, var texturePath: String = "",
                     var r: Int = -1, var g: Int = -1, var b: Int = -1, var bgColorPosition: Int = 0, var imgBGPath: String = "", var videoBGPath: String = "",
                     var bgWidth: Int = 0, var bgHeight: Int = 0, var durationTime: Int = 0, var blurType: Int = -1, var isAlbumSelected: Boolean = false) {
    /**
     * This and playType are declared outside the constructor, so copy() does not pass them on. The
     * new bean gets false and 0 whatever this one holds.
     */
    var isPickerSelected = false
    var playType = 0

    /** A fresh bean with this one's constructor fields, so edits to either leave the other alone. */
    fun copy() = FrameStateBean(templatesId, templatesCategory, templatesPosition, templatePath,
            framesId, framesCategory, framesPosition, framesPath,
            textureId, textureCategory, texturePosition, texturePath,
            r, g, b, bgColorPosition, imgBGPath, videoBGPath,
            bgWidth, bgHeight, durationTime, blurType, isAlbumSelected)
}
