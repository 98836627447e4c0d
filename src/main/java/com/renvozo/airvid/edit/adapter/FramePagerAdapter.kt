/*
 * Pager adapter for three pages (templates, frames, background) that turns each pick on those
 * pages into render calls on a FramePagerCallback and records the result per clip in stateList. A
 * picked material's unzipped folder is turned into a script or JSON path by resolvePath. Its
 * association list is applied through setAssociation, so a template can also select a frame, a
 * background texture and a color on the other pages. Every change is written through saveState. In
 * full mode that updates every clip; otherwise it updates only the clip at videoPosition. Fragment
 * fields are set only once getItem has built a page, so calls made earlier are silent no-ops.
 * showHistoryState replays a clip's saved FrameStateBean back into the pages when the caller
 * switches clips.
 */
package com.renvozo.airvid.edit.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.text.TextUtils
import com.renvozo.airvid.R
import com.renvozo.airvid.edit.bean.FrameStateBean
import com.renvozo.airvid.edit.bean.RGBBean
import com.renvozo.airvid.edit.fragment.BackgroundFragment
import com.renvozo.airvid.edit.fragment.FramesFragment
import com.renvozo.airvid.edit.fragment.TemplatesFragment
import com.renvozo.airvid.entity.TimelineEntity
import com.renvozo.airvid.entity.frame.FrameCategoryEntity
import com.renvozo.airvid.entity.frame.FrameMaterialEntity
import com.renvozo.airvid.event.LEUtil
import com.renvozo.airvid.utils.ColorUtil
import com.renvozo.airvid.widget.viewpager.AirVidFragmentPagerAdapter
import com.renvozo.library.util.Debug.Debug
import java.io.File
import java.util.ArrayList

/**
 * The listeners of the templates and frames pages are this adapter itself; the background page
 * gets an anonymous listener built in getItem. stateList is indexed by clip position and is the
 * store that saveState writes into.
 */
class FramePagerAdapter(sContext: Context
                        , fm: FragmentManager
                        , private val categoryList: ArrayList<FrameCategoryEntity>
                        , private val templatesList: ArrayList<FrameMaterialEntity>
                        , private val frameList: ArrayList<FrameMaterialEntity>
                        , private val timelineEntityList: ArrayList<TimelineEntity>
                        , private val bgList: ArrayList<FrameMaterialEntity>
                        , private var stateList: ArrayList<FrameStateBean>

) : AirVidFragmentPagerAdapter(fm), FramesFragment.FramesListener, TemplatesFragment.TemplatesListener {

    /**
     * Three titles, one per page; getCount returns this size, so pages 0..2 are the only positions
     * getItem answers.
     */
    private var titles: Array<String> = arrayOf(
            sContext.resources.getString(R.string.edit_frame_templates)
            , sContext.resources.getString(R.string.edit_frame_frames)
            , sContext.resources.getString(R.string.edit_frame_background)
    )

    /**
     * These stay null until getItem creates the matching page, and every call on them goes through
     * a safe call.
     */
    private var templatesFragment: TemplatesFragment? = null
    private var framesFragment: FramesFragment? = null
    private var backgroundFragment: BackgroundFragment? = null

    /**
     * Frame linked from the current template's association list, and its index in frameList as
     * returned by the frames page.
     */
    private var associationFrame: FrameMaterialEntity? = null
    private var associationFramePosition = 0
    /**
     * Color parsed from the last template's rgb string; onColorChanged falls back to it when the
     * picked color id is -1.
     */
    private var associationColor: RGBBean? = null
    /**
     * Index of the associated color on the background page; it is only written when a non-empty
     * rgb string reaches setAssociation, and is null while the background page does not exist.
     */
    private var associationColorPosition: Int? = null

    /**
     * Clip index that saveState targets when isFull is false.
     */
    private var videoPosition = 0
    /**
     * Color taken from a frame's rgb when a frame is picked after the original template; cleared
     * on every non-original template pick.
     */
    private var bgColor: RGBBean? = null
    /**
     * True after the original template ("B0000") is chosen, so that a following frame pick also
     * drives the background texture and color.
     */
    private var isNeedFrameColor = false

    /**
     * Background texture linked from an association list, with its index in bgList; position 0
     * doubles as the reset value.
     */
    private var associationTexture: FrameMaterialEntity? = null
    private var associationTexturePosition = 0
    /**
     * Set when a texture is tapped directly; setAssociation then stops before changing the texture
     * or color association, so a user's own texture is not overwritten.
     */
    private var isClickTexture = false

    /**
     * Defaults to full mode, so that saves reach every clip until setIsFull or
     * setIsFullAndPosition says otherwise.
     */
    private var isFull = true
    /**
     * -1 means no local default template has been found yet; getDefaultTemplatePath and
     * getDefaultFramePath fill it in.
     */
    private var localTemplatePosition = -1

    /**
     * The suffixes start with a slash because resolvePath appends them straight to a folder path
     * with no separator.
     */
    companion object {
        private const val RUN_LUA_SUFFIX = "/run.lua"
        private const val STYLE_JSON_SUFFIX = "/style.json"
        private const val BG_TEXTURE_JSON_SUFFIX = "/bgTexture.json"

    }

    /**
     * Without a callback every render event below is dropped, although state is still saved.
     */
    fun setCallback(callback: FramePagerCallback) {
        this.callback = callback
    }

    private var callback: FramePagerCallback? = null

    /**
     * Render hooks fired by the adapter. onReset is sent before each background change, and
     * onTemplateChanged carries the script, frame style and texture paths in one call.
     */
    interface FramePagerCallback {
        fun onOriginalSelected()
        fun onBlurChanged(
            lua: String?,
            position: Int?,
            width: Int?,
            height: Int?,
            playTime: Int?,
            blurType: Int
        )

        fun onFrameChanged(style: String)
        fun onColorChanged(r: Int, g: Int, b: Int)
        fun onTextureChanged(path: String)
        fun onTemplateChanged(
            template: String,
            style: String,
            texture: String,
            rgbBean: RGBBean?,
            playType: Int
        )

        fun onReset()
        fun onBackgroundCleared()
    }

    /**
     * Always 3, taken from titles.
     */
    override fun getCount(): Int = titles.size

    /**
     * A new fragment is built on every call and replaces the stored reference, so later
     * association and selection calls reach only the most recent instance; any other position
     * yields null.
     */
    override fun getItem(position: Int): Fragment? {
        return when (position) {
            0 -> {
                templatesFragment = TemplatesFragment.newInstance(templatesList)
                templatesFragment?.setListener(this)
                templatesFragment
            }
            1 -> {
                framesFragment = FramesFragment.newInstance(frameList)
                framesFragment?.setListener(this)
                framesFragment
            }
            2 -> {
                backgroundFragment = BackgroundFragment.newInstance(timelineEntityList, bgList)
                // Background-page events are translated into callback calls plus partial state
                // updates; null arguments to saveState mean "leave that field as is".
                backgroundFragment?.setListener(object : BackgroundFragment.BackgroundListener {
                    // Blanks both background paths with "", sets blurType to -1 and clears the
                    // picker flag; nothing is sent to the callback.
                    override fun onBlurCleared() {
                        saveState(
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            "",
                            "",
                            null,
                            null,
                            null,
                            -1,
                            null,
                            null,
                            false,
                            null
                        )

                    }

                    override fun onBackgroundCleared() {
                        callback?.onBackgroundCleared()
                    }

                    // A direct texture tap resets the renderer first, then applies the texture's
                    // bgTexture.json and stores the texture entity, path and position.
                    override fun onTextureSelected(frameEntity: FrameMaterialEntity, position: Int) {
                        callback?.onReset()
                        isClickTexture = true
                        // "BG0000" is logged as the original background; any other id is logged
                        // with an "FRBG" prefix.
                        if ("BG0000" == frameEntity.mId) {
                            LEUtil.logEventWithKey("videoedit_sucai_click", "frame_background_id", "original")
                        } else {
                            LEUtil.logEventWithKey("videoedit_sucai_click", "frame_background_id", "FRBG${frameEntity.mId}")
                        }
                        val path = resolvePath(frameEntity.upZipPath, BG_TEXTURE_JSON_SUFFIX)
                        callback?.onTextureChanged(path)
                        saveState(
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            frameEntity,
                            path,
                            position,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null
                        )
                    }

                    // Picking a color ends both texture and frame-color linking. The color id is
                    // stored as bgColorPosition, blurType -1 switches the clip to color mode, and
                    // the picker flag is cleared.
                    override fun onColorChanged(id: Int, r: Int, g: Int, b: Int) {
                        callback?.onReset()
                        isClickTexture = false
                        isNeedFrameColor = false

                        LEUtil.logEventWithKey("videoedit_sucai_click", "frame_color_id", "FRCL" + ColorUtil.toHex(r, g, b))

                        // id -1 means no palette entry, so the template's own color is used
                        // instead.
                        if (id != -1) {
                            saveState(
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                r,
                                g,
                                b,
                                null,
                                null,
                                null,
                                null,
                                null,
                                -1,
                                null,
                                id,
                                false,
                                null
                            )
                            callback?.onColorChanged(r, g, b)
                        } else {
                            // With no template color known yet, the first local template is
                            // applied; this also sets associationColor when that template's rgb
                            // parses, and otherwise nothing below runs.
                            if (associationColor == null) {
                                getDefaultTemplatePath()
                            }

                            // Stores the template color with bgColorPosition -1 and blurType -1,
                            // leaving the picker flag untouched.
                            associationColor?.let {
                                saveState(
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    it.r,
                                    it.g,
                                    it.b,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    -1,
                                    null,
                                    -1,
                                    null,
                                    null
                                )
                                callback?.onColorChanged(it.r, it.g, it.b)
                            }
                        }
                    }

                    // imgWidth acts as a mode switch here: 0 stores path as an image-blur
                    // background, 1 stores it as a video-blur background, and any other value
                    // reaches the callback without touching saved state.
                    override fun onBlurChanged(
                        path: String?,
                        videoWidth: Int?,
                        videoHeight: Int?,
                        videoTime: Int?,
                        imgWidth: Int?,
                        position: Int,
                        isPickerChanged: Boolean
                    ) {
                        callback?.onReset()
                        isClickTexture = false
                        // position -1 clears the blur: both paths go to "", blurType becomes -1
                        // and the album flag is cleared, and the callback is not called.
                        if (position == -1) {
                            Debug.d("BackgroundFragment 清除状态2222")
                            saveState(
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                "",
                                "",
                                null,
                                null,
                                null,
                                position,
                                false,
                                null,
                                null,
                                null
                            )
                            return
                        }
                        // The renderer is told about the blur before the empty-path check, so it
                        // also hears about selections that are never saved.
                        callback?.onBlurChanged(
                            path,
                            videoWidth,
                            videoHeight,
                            videoTime,
                            imgWidth,
                            position
                        )
                        // isEmpty already covers null; the explicit null check lets path be used
                        // as non-null below.
                        if (path == null || TextUtils.isEmpty(path)) {
                            return
                        }
                        // Image mode records width and height but no duration; the video branch
                        // below also stores videoTime. Both keep the position as blurType and mark
                        // the album as selected.
                        if (imgWidth != null && imgWidth == 0) {
                            //选择封面虚化
                            saveState(
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                path,
                                "",
                                videoWidth,
                                videoHeight,
                                null,
                                position,
                                true,
                                null,
                                null,
                                null
                            )
                        } else if (imgWidth != null && imgWidth == 1) {
                            //视屏虚化
                            saveState(
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                "",
                                path,
                                videoWidth,
                                videoHeight,
                                videoTime,
                                position,
                                true,
                                null,
                                null,
                                null
                            )
                        }
                    }
                })
                backgroundFragment
            }
            else -> null
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    /**
     * True once the background page has been built by getItem.
     */
    fun isFragmentExit(): Boolean {
        return backgroundFragment != null
    }

    /**
     * Finds the first template that is local (isLocal == 1) and not the original "B0000",
     * highlights it, saves it into state and returns the path of its run.lua. Returns null when no
     * such template exists. The path may be "" when the folder holds no run.lua.
     */
    fun getDefaultTemplatePath(): String? {
        for (i in templatesList.indices) {
            // Both skip conditions are checked per item, so a list of only remote templates ends
            // in null.
            if ("B0000" == templatesList[i].mId || templatesList[i].isLocal != 1) {
                continue
            }
            localTemplatePosition = i
            templatesFragment?.setItemSelected(i)
            //获取add路径
            val lua = resolvePath(templatesList[i].upZipPath, RUN_LUA_SUFFIX)

            // Overwrites associationColor even when rgb gives null, which clears any earlier
            // template color.
            associationColor = ColorUtil.toRGB(templatesList[i].rgb)

            // The template color goes into state only when no frame color (bgColor) is set, so a
            // frame-driven color is not replaced by the default.
            if (associationColor != null && bgColor == null) {
                associationColor?.let {
                    saveState(
                        templatesList[i], lua, i,
                        null, null, null, null, null, null,
                        it.r, it.g, it.b, null, null, null, null, null,
                        null, null, null, null, null
                    )
                }
            } else {
                saveState(
                    templatesList[i],
                    lua, i,
                    null, null, null, null, null, null,
                    null, null, null, null, null, null, null,
                    null, null, null, null, null, null
                )
            }
            // Only the first match is applied; later local templates are never looked at.
            return lua
        }

        return null

    }

    /**
     * The frame color counts as the default only while the original template is active.
     */
    fun getFrameDefaultColor(): RGBBean? = if (isNeedFrameColor) bgColor else null

    /**
     * Hides every page that has been created; pages not built yet are skipped by the safe calls.
     */
    fun hideAll() {
        templatesFragment?.hide()
        framesFragment?.hide()
        backgroundFragment?.hide()
    }

    /**
     * Applies a template together with its linked frame, texture and color. It resolves all paths
     * first, then saves one combined state and sends a single onTemplateChanged. The original
     * template "B0000" instead hands control back with onOriginalSelected and turns on
     * frame-driven colors.
     */
    override fun onTemplateSelected(frameEntity: FrameMaterialEntity, position: Int) {

        isClickTexture = false
        var style = ""

        // Nothing is saved for the original template; only the renderer is told and
        // isNeedFrameColor is set.
        if ("B0000" == frameEntity.mId) {
            //模板中重置所有状态(background)
            callback?.onOriginalSelected()
            isNeedFrameColor = true
            LEUtil.logEventWithKey("videoedit_sucai_click", "frame_model_id", "original")
            return
        }
        LEUtil.logEventWithKey("videoedit_sucai_click", "frame_model_id", "FRMD${frameEntity.mId}")
        //关联边框和背景索引

        //新模板之前，清除上一个模板关联背景索引
        associationFrame = null
        // The previous template's links are dropped before the new ones are read. The background
        // page is told that links are coming and that the color picker is no longer active.
        bgColor = null
        backgroundFragment?.setIsNeedAssociationSeltected(true)
        backgroundFragment?.setIsColorPick(false)
        associationTexturePosition = 0
        associationTexture = null
        associationFrame = null

        // Fills associationFrame, associationTexture and associationColorPosition from this
        // template's association list and rgb string.
        setAssociation(frameEntity.association, frameEntity.rgb)
        if (associationFrame != null) {
            //获取边框style路径
            associationFrame?.let {
                style = resolvePath(it.upZipPath, STYLE_JSON_SUFFIX)
            }
        }
        //获取纹理路径
        val texture = if (associationTexture != null) {
            // A linked texture contributes its bgTexture.json path; with no link the texture path
            // is "", which saveEntityState writes as a blank path.
            resolvePath((associationTexture)!!.upZipPath, BG_TEXTURE_JSON_SUFFIX)
        } else {
            ""
        }

        // With no linked frame (or a frame folder without style.json) the style falls back to the
        // frame whose id is "S0000", which is also highlighted on the frames page.
        if (TextUtils.isEmpty(style)) {
            Debug.d("FramePagerAdapter 没有关联的边框")
            setAssociation(frameEntity.association, frameEntity.rgb)
            // The loop does not stop at the first match, so if several entries had id "S0000" the
            // last one would win.
            frameList.forEach {
                if ("S0000" == it.mId) {
                    framesFragment?.setAssociation("S0000")
                    style = resolvePath((it).upZipPath, STYLE_JSON_SUFFIX)
                }
            }
        }

        //获取替换色索引
        associationColor = ColorUtil.toRGB(frameEntity.rgb)

        //获取add路径
        val add = resolvePath(frameEntity.upZipPath, RUN_LUA_SUFFIX)

        // A template needs both a run.lua and a frame style. Without either, nothing is saved or
        // rendered, although the links and bgColor above were already reset.
        if (TextUtils.isEmpty(add) || TextUtils.isEmpty(style)) {
            Debug.w("FramePagerAdapter:板式或者边框的lua为空,template:$add,frame:$style")
            return
        }

        // With no template color, r, g and b are stored as -1 each. Either way the background is
        // reset to color mode (both paths "", blurType -1, album flag false). The texture entity
        // is left as it was; only the texture path and position are written.
        if (associationColor == null) {
            saveState(
                frameEntity, add, position, associationFrame, style, associationFramePosition,
                null, texture, associationTexturePosition, -1, -1, -1, "", "", null, null, null,
                -1, false, associationColorPosition, null, frameEntity.playType
            )
        } else {
            saveState(
                frameEntity, add, position, associationFrame, style, associationFramePosition,
                null, texture, associationTexturePosition, associationColor?.r, associationColor?.g, associationColor?.b, "", "", null, null, null,
                -1, false, associationColorPosition, null, frameEntity.playType
            )
        }

        // Any template other than the original ends frame-driven coloring.
        isNeedFrameColor = false

        callback?.onTemplateChanged(add, style, texture, associationColor, frameEntity.playType)
        // Refreshes the background page for the current clip with no album choice and blur type
        // -1, matching the state just saved.
        backgroundFragment?.setBlurData(videoPosition, false, -1, isFull)
        backgroundFragment?.setTexturePosition(associationTexturePosition)
    }

    /**
     * Switches between full mode and single-clip mode and then shows the saved state of the given
     * clip.
     */
    fun setIsFullAndPosition(isFull: Boolean, position: Int = 0) {
        this.isFull = isFull
        // Both branches store the new position. Only full mode first asks the background page to
        // spread the background image of the previous videoPosition to all clips, so the call must
        // come before the assignment.
        this.videoPosition = if (this.isFull) {
            //总模式，应用到全部视屏中
            backgroundFragment?.coverPositionBGImg2All(this.videoPosition)
            position
        } else {
            //单独模式，返回选择中的點
            position
        }
        // Runs after videoPosition is updated, so the pages show the newly selected clip.
        showHistoryState(this.videoPosition)
    }

    /**
     * Changes the mode without moving videoPosition or refreshing the pages.
     */
    fun setIsFull(isFull: Boolean) {
        this.isFull = isFull
    }

    /**
     * Applies a frame's style.json. After the original template has been chosen, it also applies
     * the frame's linked texture and rgb color to the background; otherwise only the frame is
     * stored.
     */
    override fun onFrameSelected(frameEntity: FrameMaterialEntity, position: Int) {
        isClickTexture = false
        if ("S0000" == frameEntity.mId) {
            LEUtil.logEventWithKey("videoedit_sucai_click", "frame_style_id", "original")
        } else {
            LEUtil.logEventWithKey("videoedit_sucai_click", "frame_style_id", "FRST${frameEntity.mId}")
        }
        val style = resolvePath((frameEntity).upZipPath, STYLE_JSON_SUFFIX)
        //如果边框选择的时候，背景有关联变化，通知背景更新
        if (isNeedFrameColor) {
            //边框关联背景改变
            var texture = ""

            // A frame with links goes through setAssociation without a color string, so only its
            // texture (and any frame) link changes here; a frame without links clears the texture
            // link.
            if (frameEntity.association != null) {
                setAssociation(frameEntity.association, null)
                if (associationTexture != null) {
                    texture = resolvePath(associationTexture?.upZipPath, BG_TEXTURE_JSON_SUFFIX)
                }
            } else {
                associationTexture = null
                associationTexturePosition = 0
                backgroundFragment?.setAssociation(null)
            }

            //边框关联颜色改变
            val data = frameEntity.rgb
            // bgColor is replaced only when this frame carries an rgb string, so a frame without
            // one keeps the color from an earlier frame pick.
            if (data != null) {
                bgColor = ColorUtil.toRGB(data)
                backgroundFragment?.setAssociationColor(data)
            }

            // Saved only while bgColor is set. With no color the frame, texture and color of this
            // pick are not stored at all, though the renderer still gets the style below.
            bgColor?.let {
                saveState(
                    null,
                    null,
                    null,
                    frameEntity,
                    style,
                    position,
                    null,
                    texture,
                    associationTexturePosition,
                    it.r,
                    it.g,
                    it.b,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null
                )
            }
        } else {
            // Outside frame-color mode, the background page's link highlight is cleared and only
            // frame fields change in state.
            backgroundFragment?.setAssociation(null)
            saveState(
                null, null, null, frameEntity, style, position,
                null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null
            )
        }
        // An empty style, when the folder holds no style.json, is saved but not sent to the
        // renderer.
        if (!TextUtils.isEmpty(style)) {
            callback?.onFrameChanged(style)
        }
    }

    /**
     * Reads an association list by category. The category at index 1 of categoryList is matched
     * against the frames page and the one at index 2 against the background page, while index 0 is
     * ignored. Each page's setAssociation highlights the item and returns its index, which is then
     * used to index frameList or bgList. When several links match one category, the last one wins.
     */
    private fun setAssociation(association: List<FrameMaterialEntity.AssociationEntity>?, data: String?) {
        // A null or empty list leaves the existing frame and texture links as they are and goes
        // straight to the color step.
        if (association != null && !association.isEmpty()) {
            //纹理和边框索引
            for (i in categoryList.indices) {
                when (i) {
                    // The frame link is recorded only while the frames page exists; before that,
                    // associationFrame keeps its previous value.
                    1 -> for (entity in association) {
                        if (entity.categoryId == categoryList[i].categoryId && entity.mId != null) {
                            framesFragment?.let {
                                val index = it.setAssociation(entity.mId)
                                associationFrame = frameList[index]
                                associationFramePosition = index
                            }
                        }
                    }
                    2 -> {
                        // This return leaves the whole method, so after a direct texture tap
                        // neither the texture link nor the color step below is applied.
                        if (isClickTexture) { //如果点击背景，则返回不要继续往下走
                            return
                        }
                        // 用来判断该板式下否关联背景，如果不关联，则重置背景
                        var isContainTexture = false
                        // A link is counted only if the background page exists and returns an
                        // index; a missing page therefore leads to the reset below.
                        for (entity in association) {
                            if (entity.categoryId == categoryList[i].categoryId) {
                                backgroundFragment?.let {
                                    val index = it.setAssociation(entity.mId)
                                    associationTexture = bgList[index]
                                    associationTexturePosition = index
                                    isContainTexture = true
                                }
                            }
                        }
                        // No texture link in this list means any texture left from an earlier pick
                        // is cleared and index 0 is restored.
                        if (!isContainTexture) {
                            associationTexture = null
                            associationTexturePosition = 0
                            backgroundFragment?.setAssociation(null)
                        }
                    }
                }
            }
        }
        // The color position is replaced only for a non-empty rgb string; with no background page
        // it becomes null.
        if (!TextUtils.isEmpty(data)) {
            associationColorPosition = backgroundFragment?.setAssociationColor(data!!)
        }
    }

    /**
     * Returns the style.json path of the frame linked to the default local template and saves that
     * frame into state. It returns "" when the template links no frame, and null when no usable
     * template exists. Applying the template's links also updates the texture and color links as a
     * side effect.
     */
    fun getDefaultFramePath(): String? {
        var style = ""

        // Searches only when no local template is known; the loop gives the same pick as
        // getDefaultTemplatePath.
        if (localTemplatePosition == -1) {
            for (i in templatesList.indices) {
                if ("B0000" != templatesList[i].mId) {
                    if (templatesList[i].isLocal == 1) {
                        localTemplatePosition = i
                        break
                    }
                }
            }
        }
        // A list of one template, or none, gives null even if a template was found.
        if (templatesList.size <= 1 || localTemplatePosition == -1) {
            return null
        }

        val defaultTemplate = templatesList[localTemplatePosition]
        setAssociation(defaultTemplate.association, defaultTemplate.rgb)
        if (associationFrame != null) {
            style = resolvePath(associationFrame?.upZipPath, STYLE_JSON_SUFFIX)

            // Only the frame fields and the color position are stored; the texture link and color
            // picked up by setAssociation are not written.
            saveState(
                null,
                null,
                null,
                associationFrame,
                style,
                associationFramePosition,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                associationColorPosition,
                null,
                null
            )
        }
        return style
    }

    /**
     * 返回文件列表中符合传入字符的文件名称
     */
    private fun readFileByContain(folderName: String?, containStr: String): String {
        // Returns the path of the first regular file in the folder whose full path contains
        // containStr, or "" when the folder is empty, unreadable or has no match. Because the
        // whole path is compared, "/style.json" also matches a file named "style.json1" in that
        // folder. The order of listFiles is not fixed, so with several matches the one returned
        // can vary.
        if (TextUtils.isEmpty(folderName)) return ""
        // listFiles returns null for a path that is not a readable directory, and the safe call
        // then falls through to "".
        val files = File(folderName!!).listFiles()
        files?.forEach { file ->
            if (file.isFile && file.path.contains(containStr)) {
                return file.path.toString()
            }
        }
        return ""
    }


    /**
     * Shows exactly one page and hides the other two; any other position changes nothing.
     */
    fun setCurrentPosition(position: Int) {
        when (position) {
            0 -> {
                templatesFragment?.show()
                framesFragment?.hide()
                backgroundFragment?.hide()
            }
            1 -> {
                templatesFragment?.hide()
                framesFragment?.show()
                backgroundFragment?.hide()
            }
            2 -> {
                templatesFragment?.hide()
                framesFragment?.hide()
                backgroundFragment?.show()
            }
        }
    }

    /**
     * Positions outside stateList are ignored. Otherwise the clip's saved template, frame, blur,
     * color and texture selections are pushed into whichever pages exist.
     */
    fun showHistoryState(position: Int) {
        if (position < 0 || position > stateList.size - 1) {
            return
        }
        stateList[position].let {
            templatesFragment?.setSelectedById(it.templatesId)

            framesFragment?.setSelectedById(it.framesId)

            backgroundFragment?.setBlurData(
                position, it.isAlbumSelected,
                it.blurType, isFull
            )

            // The color is shown as active only when blurType is -1, the value every color pick
            // stores.
            backgroundFragment?.setBGColor(
                RGBBean(it.r, it.g, it.b),
                it.bgColorPosition, it.blurType == -1, it.isPickerSelected
            )

            backgroundFragment?.setSelectedById(it.textureId)
        }
    }

    /**
     * A color from the picker is stored with blurType -1, bgColorPosition -1 and the picker flag
     * set, so showHistoryState later restores the picker rather than a palette entry.
     */
    fun setBGPickerColor(color: Int, rgbBean: RGBBean) {
        backgroundFragment?.setBGPickerColor(color, rgbBean)
        //Picker颜色获取
        saveState(
            null, null, null, null, null, null, null, null, null,
            rgbBean.r, rgbBean.g, rgbBean.b, null, null, null, null, null, -1, null, -1, true, null
        )
    }

    /**
     * Color of the last template processed, or null if its rgb string did not parse.
     */
    fun getDefaultColor(): RGBBean? {
        return associationColor
    }

    /**
     * Builds folder + suffix, e.g. "/x/frame1" + "/style.json" gives "/x/frame1/style.json". If
     * that file is missing it scans the folder for a file whose path contains the suffix. It gives
     * "" when the folder is null or empty or nothing matches.
     */
    private fun resolvePath(folderPath: String?, suffix: String): String {
        if (TextUtils.isEmpty(folderPath)) {
            return ""
        }
        val path = "$folderPath$suffix"
        val f = File(path)
        if (f.isFile && f.exists()) {
            return path
        }
        //直接路径不存在时，在目录中查找包含后缀的文件
        val str = readFileByContain(folderPath, suffix)
        // readFileByContain already returns "" on failure; this returns the same value.
        if (str.isNullOrEmpty()) {
            return ""
        }
        return str
    }


    /**
     * @param isPickerSelected 选择替换色
     */
    fun saveState(
        templateEntity: FrameMaterialEntity?, templatePath: String?, templatePosition: Int?,
        frameEntity: FrameMaterialEntity?, framePath: String?, framePosition: Int?,
        textureEntity: FrameMaterialEntity?, texturePath: String?, texturePosition: Int?,
        r: Int?, g: Int?, b: Int?, imgBGPath: String?, videoBGPath: String?,
        bgWidth: Int?, bgHeight: Int?, durationTime: Int?, blurType: Int?,
        isAlbumSelected: Boolean?, bgColorPosition: Int?, isPickerSelected: Boolean?, playType: Int?
    ) {
        // In full mode each entry receives the same update; with an empty stateList nothing is
        // written.
        if (isFull ) {
            for (i in stateList) {
                saveEntityState(
                    i,
                    templateEntity,
                    templatePath,
                    templatePosition,
                    frameEntity,
                    framePath,
                    framePosition,
                    textureEntity,
                    texturePath,
                    texturePosition,
                    r,
                    g,
                    b,
                    imgBGPath,
                    videoBGPath,
                    bgWidth,
                    bgHeight,
                    durationTime,
                    blurType,
                    isAlbumSelected,
                    bgColorPosition,
                    isPickerSelected,
                    playType
                )
            }
        } else {
            // In single mode only the upper bound is checked before writing to the current clip's
            // entry.
            if (videoPosition <= stateList.size - 1) {
                saveEntityState(
                    stateList[videoPosition],
                    templateEntity,
                    templatePath,
                    templatePosition,
                    frameEntity,
                    framePath,
                    framePosition,
                    textureEntity,
                    texturePath,
                    texturePosition,
                    r,
                    g,
                    b,
                    imgBGPath,
                    videoBGPath,
                    bgWidth,
                    bgHeight,
                    durationTime,
                    blurType,
                    isAlbumSelected,
                    bgColorPosition,
                    isPickerSelected,
                    playType
                )
            }

        }
    }

    /**
     * Copies each non-null argument onto stateEntity, so null means "keep the current value". To
     * clear a field, callers pass "" or -1 instead.
     */
    fun saveEntityState(
        stateEntity: FrameStateBean,
        templateEntity: FrameMaterialEntity?, templatePath: String?, templatePosition: Int?,
        frameEntity: FrameMaterialEntity?, framePath: String?, framePosition: Int?,
        textureEntity: FrameMaterialEntity?, texturePath: String?, texturePosition: Int?,
        r: Int?, g: Int?, b: Int?, imgBGPath: String?, videoBGPath: String?,
        bgWidth: Int?, bgHeight: Int?, durationTime: Int?, blurType: Int?,
        isAlbumSelected: Boolean?, bgColorPosition: Int?, isPickerSelected: Boolean?, playType: Int?
    ) {
        //模板
        templatePath?.let { stateEntity.templatePath = it }
        templatePosition?.let { stateEntity.templatesPosition = it }
        templateEntity?.let {
            stateEntity.templatesId = it.mId
            stateEntity.templatesCategory = it.categoryId
        }
        //边框
        framePath?.let { stateEntity.framesPath = it }
        framePosition?.let { stateEntity.framesPosition = it }
        frameEntity?.let {
            stateEntity.framesId = it.mId
            stateEntity.framesCategory = it.categoryId
        }

        //纹理
        texturePath?.let { stateEntity.texturePath = it }
        texturePosition?.let { stateEntity.texturePosition = it }
        textureEntity?.let {
            stateEntity.textureId = it.mId
            stateEntity.textureCategory = it.categoryId
        }

        //替换色
        if (r != null && g != null && b != null) {
            // Color channels are written only as a full triple; a partial triple leaves all three
            // unchanged.
            stateEntity.r = r
            stateEntity.g = g
            stateEntity.b = b
        }

        bgColorPosition?.let { stateEntity.bgColorPosition = it }
        imgBGPath?.let { stateEntity.imgBGPath = it }
        videoBGPath?.let { stateEntity.videoBGPath = it }
        // Width and height are likewise written only together.
        if (bgWidth != null && bgHeight != null) {
            stateEntity.bgWidth = bgWidth
            stateEntity.bgHeight = bgHeight
        }
        blurType?.let { stateEntity.blurType = it }
        durationTime?.let { stateEntity.durationTime = it }
        isAlbumSelected?.let { stateEntity.isAlbumSelected = it }
        isPickerSelected?.let { stateEntity.isPickerSelected = it }
        playType?.let { stateEntity.playType = it }

    }


}
