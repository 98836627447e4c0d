/*
 * Re-applies a saved project's editing state to the playback engine: aspect ratio, borders,
 * filters and transitions. setHistoryEffect reads the current project from ProjectManager and
 * hands each non-null part to its setter in a fixed order. Ratio comes first because it sets
 * MTMVConfig's output size, which the track mask, scaling and watermark steps then read back. The
 * preview view is also resized and repositioned to match the ratio. When material files for a
 * border, texture or filter are missing on disk, the entry is reset to defaults and the changed
 * state is written back through modifyProject, so loading a project can also alter its stored
 * data.
 */
package com.renvozo.airvid.edit.manager

import android.graphics.PointF
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import com.renvozo.airvid.db.draft.ProjectManager
import com.renvozo.airvid.db.frame.FrameRepository
import com.renvozo.airvid.edit.bean.FilterAllStateBean
import com.renvozo.airvid.edit.bean.FilterConfigBean
import com.renvozo.airvid.edit.bean.FilterStateBean
import com.renvozo.airvid.edit.bean.FrameAllStateBean
import com.renvozo.airvid.edit.bean.FrameStateBean
import com.renvozo.airvid.edit.bean.RatioStateBean
import com.renvozo.airvid.edit.bean.TranStateBean
import com.renvozo.airvid.edit.logic.RatioCalculateUtil
import com.renvozo.airvid.entity.tran.TranMaterialEntity
import com.renvozo.airvid.utils.FileUtil
import com.renvozo.airvid.utils.LocaleUtils
import com.renvozo.airvid.utils.MediaUtil
import com.renvozo.airvid.utils.DeviceUtil
import com.renvozo.airvid.utils.sp.ApplicationConfig
import com.renvozo.library.util.device.DensityUtil
import com.renvozo.media.libmveffect.FloatSize
import com.renvozo.media.libmveffect.MveBorderEffectFactory
import com.renvozo.media.libmveffect.MveFilter2GroupManager
import com.renvozo.media.libmveffect.MveTransitionFactory
import com.renvozo.media.mtmvcore.MTITrack
import com.renvozo.media.mtmvcore.MTMVConfig
import com.renvozo.media.mtmvcore.MTMVGroup
import com.renvozo.media.mtmvcore.MTMVTimeLine
import com.renvozo.media.mtmvcore.MTWatermark
import com.renvozo.ratiorelativelayout.RatioRelativeLayout
import java.io.File

/**
 * Stateless holder. Every method lives in the companion object, and results go to the engine
 * objects, the view and ProjectManager passed in or reached from here.
 */
class EditEffectManager {
    companion object {

        /**
         * Does nothing when there is no current project, and skips any of ratio, frame, filter or
         * transition that is null. frameList is passed into the ratio step so that tracks with a
         * border template skip the blur background and scaling there.
         */
        fun setHistoryEffect(timeLine: MTMVTimeLine, trackList: ArrayList<MTITrack>, sizelList: ArrayList<PointF>, filterManager: MveFilter2GroupManager,
                             watermark: MTWatermark?, maxWidth: Int, maxHeight: Int, view: View, mMaxCardViewHeight: Float, statusBarHeight: Int, titleHeight: Int, previewNormalMargin: Int) {
            ProjectManager.instance.curProject?.run {
                val frameList = this.frame?.frameList
                this.ratio?.run {
                    setRatioEffect(this, trackList, sizelList, filterManager, frameList, watermark, maxWidth, maxHeight, view, mMaxCardViewHeight, statusBarHeight, titleHeight, previewNormalMargin)
                }
                this.frame?.run {
                    setFrameEffect(trackList, sizelList, this)
                }
                this.filter?.run {
                    setFilterEffect(timeLine, filterManager, this)
                }
                this.tran?.run {
                    setTranEffect(timeLine, this)
                }
            }
        }

        /**
         * 设置边框
         */
        fun setFrameEffect(trackList: ArrayList<MTITrack>, sizelList: ArrayList<PointF>, frameAllStateBean: FrameAllStateBean) {
            // An empty list returns before any border is applied and before any missing-file
            // repair.
            if (frameAllStateBean.frameList.isEmpty()) {
                return
            }
            // With isFull, playType 1 applies only the first entry to track 0, and playType 2
            // applies only the last entry to the track at that same index, if such a track and
            // size exist. Otherwise entry i goes to track i, and entries beyond trackList or
            // sizelList are skipped. Example: 3 entries and 2 tracks under playType 2 gives
            // lastIndex 2, so nothing is applied.
            if (frameAllStateBean.isFull && 1 == frameAllStateBean.playType) {
                if (frameAllStateBean.frameList.size > 0 && trackList.size - 1 >= 0 && sizelList.size - 1 >= 0) {
                    setFrameFactory(0, trackList[0], sizelList[0], frameAllStateBean, frameAllStateBean.frameList[0])
                }

            } else if (frameAllStateBean.isFull && 2 == frameAllStateBean.playType) {
                val lastIndex = frameAllStateBean.frameList.size - 1
                if (lastIndex <= trackList.size - 1 && lastIndex <= sizelList.size - 1) {
                    setFrameFactory(lastIndex, trackList[lastIndex], sizelList[lastIndex], frameAllStateBean, frameAllStateBean.frameList[lastIndex])
                }

            } else {
                frameAllStateBean.frameList.forEachIndexed { index, frameStateBean ->
                    if (index <= trackList.size - 1 && index <= sizelList.size - 1) {
                        setFrameFactory(index, trackList[index], sizelList[index], frameAllStateBean, frameStateBean)
                    }
                }
            }

        }

        /**
         * index must be the position of frameStateBean in frameAllStateBean.frameList, because a
         * missing template overwrites that slot. A missing template replaces the entry with a
         * fresh bean, saves it and returns false without applying anything. A missing style falls
         * back to the S0000 material and saves, then carries on.
         */
        private fun setFrameFactory(index: Int, track: MTITrack, size: PointF, frameAllStateBean: FrameAllStateBean, frameStateBean: FrameStateBean): Boolean {
            val templatePath = frameStateBean.templatePath
            if (!File(templatePath).exists()) {
                frameAllStateBean.frameList[index] = FrameStateBean().apply { templatesId = "B0000";bgColorPosition = -1 }
                ProjectManager.instance.modifyProject {
                    this.frame = frameAllStateBean
                }
                return false
            }
            val framesPath = frameStateBean.framesPath
            if (!File(framesPath).exists()) {
                frameStateBean.framesId = "S0000"
                frameStateBean.framesPosition = 0
                // If the repository has no such material, framesPath keeps its previous value.
                FrameRepository.getInstance().getMaterialById("S0000")?.run {
                    frameStateBean.framesPath = getEffectPath(this.upZipPath, "/style.json")
                }

                ProjectManager.instance.modifyProject {
                    this.frame = frameAllStateBean
                }
            }

            // Reached when a path is still empty after the fallbacks. Nothing is applied, but the
            // result still reports true.
            if (TextUtils.isEmpty(frameStateBean.framesPath) || TextUtils.isEmpty(frameStateBean.templatePath)) {
                return true
            }
            // The factory gets the main track with its size truncated to Int, then the template
            // config and style, then the background options, in that order. Nothing renders until
            // applyBorderEffect below.
            val factory = MveBorderEffectFactory().apply {
                setMainTrack(track, size.x.toInt(), size.y.toInt())
                setConfigPath(frameStateBean.templatePath)
                setStylePath(frameStateBean.framesPath)

                // An empty texture path sets no texture. Instead the texture fields are reset and
                // the project is saved.
                if (!TextUtils.isEmpty(frameStateBean.texturePath)) {
                    setBgTexturePath(frameStateBean.texturePath)
                } else {
                    frameStateBean.textureId = "BG0000"
                    frameStateBean.texturePosition = 0
                    frameStateBean.texturePath = ""
                    ProjectManager.instance.modifyProject {
                        this.frame = frameAllStateBean
                    }
                }

                // r, g and b all equal to -1 means no solid colour is stored. The colour is used
                // only when blurType is -1, while the image, video and blur settings below need
                // blurType other than -1, so the two kinds of background never combine.
                if (!(frameStateBean.r == -1 && frameStateBean.g == -1 && frameStateBean.b == -1)) {
                    if (frameStateBean.blurType == -1)
                        setBgColor(frameStateBean.r, frameStateBean.g, frameStateBean.b, 255)
                }

                if (!TextUtils.isEmpty(frameStateBean.imgBGPath) && frameStateBean.blurType != -1) {
                    setBgImagePath(frameStateBean.imgBGPath, frameStateBean.bgWidth, frameStateBean.bgHeight)
                }

                if (!TextUtils.isEmpty(frameStateBean.videoBGPath) && frameStateBean.blurType != -1) {
                    // A video background that was not picked from the album reuses the main track.
                    // An album video is given its stored size and duration.
                    if (!frameStateBean.isAlbumSelected) {
                        setBgMainTrack()
                    } else {
                        setBgVideo(frameStateBean.videoBGPath, frameStateBean.bgWidth, frameStateBean.bgHeight, frameStateBean.durationTime)
                    }
                }

                if (frameStateBean.blurType != -1) {
                    setBgBlurType(frameStateBean.blurType)
                }
            }

            factory.applyBorderEffect()
            return true
        }

        /**
         * 获取解压目录下配置文件的路径
         */
        private fun getEffectPath(upZipPath: String?, strContain: String): String {
            // Joins the two strings directly, so strContain must carry its own leading separator.
            // Example: "/a/b" plus "/style.json" gives "/a/b/style.json". If that is not an
            // existing file, the directory is searched. Returns "" when nothing matches.
            if (TextUtils.isEmpty(upZipPath)) {
                return ""
            }
            val path = upZipPath + strContain
            var file = File(path)
            if (file.isFile && file.exists()) {//返回正常值
                return path
            } else {
                var effectPath = readFileByContain(upZipPath, strContain)
                return if (TextUtils.isEmpty(effectPath)) "" else effectPath
            }
        }

        /**
         * 读取文件这个目录下包含 contain 文件的路径
         */
        private fun readFileByContain(strPath: String?, strContain: String): String {
            if (TextUtils.isEmpty(strPath)) {
                return ""
            }
            // listFiles gives null when the path is not a readable directory, and then "" is
            // returned. Only direct children are checked, not subfolders. The first file whose
            // full path contains strContain wins, in whatever order listFiles returns.
            val dir = File(strPath!!)
            val files = dir.listFiles()
            files?.forEach {
                if (it.isFile && it.path.contains(strContain)) {
                    return it.path.toString()
                }
            }
            return ""
        }

        /**
         * 设置滤镜
         */
        private fun setFilterEffect(timeLine: MTMVTimeLine, filterManager: MveFilter2GroupManager, filterAllStateBean: FilterAllStateBean) {
            // Timeline groups are matched to saved filter states by index. A null list leaves the
            // timeline untouched.
            val mvGroupList = timeLine.groups
            val list = filterAllStateBean.list ?: return
            // For old project data, the first saved filter goes onto every group, and the list is
            // rebuilt with one copy per group. Example: 3 groups and 1 saved filter become a list
            // of 3. isOldData is then cleared and saved, so later loads take the per-group branch.
            // An empty list becomes an empty list.
            if (filterAllStateBean.isOldData) {//老的工程文件，批量更换
                var list2 = ArrayList<FilterStateBean>()
                for (i in 0..mvGroupList.size - 1) {
                    if (list.size > 0) {
                        var filterStateBean = list[0]
                        setFilter2Group(filterManager, mvGroupList[i], filterStateBean)
                        list2.add(FilterStateBean().apply { copy(filterStateBean) })
                    }
                }
                filterAllStateBean.list = list2
                filterAllStateBean.isOldData = false
                ProjectManager.instance.modifyProject {
                    this.filter = filterAllStateBean
                }
            } else {
                // Group i gets list[i], and groups beyond the list get no filter. An entry whose
                // filter file is gone is replaced with a default bean and saved, and that group
                // gets no filter on this pass.
                for (i in 0..mvGroupList.size - 1) {
                    if (i < list.size) {
                        var filterStateBean = list[i]
                        if (!File(filterStateBean.filterPath).exists()) {//滤镜文件被删除的重置
                            list[i] = FilterStateBean()
                            ProjectManager.instance.modifyProject {
                                this.filter = filterAllStateBean
                            }
                        } else {
                            setFilter2Group(filterManager, mvGroupList[i], filterStateBean)
                        }
                    }
                }
            }

        }

        /**
         * 设置filter到视频组
         */
        private fun setFilter2Group(filterManager: MveFilter2GroupManager, mvGroup: MTMVGroup, filterStateBean: FilterStateBean) {
            // Live filters are set directly, with no intensity value. Regular filters then get the
            // selected config's alpha as a 0–1 value, for example 80 becomes 0.8. That value is
            // applied as gray for black-and-white filters and as alpha otherwise. With no config
            // for selectedId, intensity and the tuning below are skipped.
            if (filterStateBean.isLiveFilter) {
                filterManager.setLiveFilter2Group(mvGroup, filterStateBean.filterPath)
            } else {
                filterManager.setFilter2Group(mvGroup, filterStateBean.filterPath)
                if (filterStateBean.isBW) {
                    var config = filterStateBean.filterMap[filterStateBean.selectedId] as FilterConfigBean?
                    if (config != null) {
                        filterManager.setGrayValue2Group(mvGroup, config.alpha / 100f)
                    }
                } else {
                    var config = filterStateBean.filterMap[filterStateBean.selectedId] as FilterConfigBean?
                    if (config != null) {
                        filterManager.setAlpha2Group(mvGroup, config.alpha / 100f)
                    }
                }
            }

            var config = filterStateBean.filterMap[filterStateBean.selectedId] as FilterConfigBean?
            if (config != null) {
                // Each tuning value goes to its own slot: bright 0, contrast 1, saturation 2,
                // temperature 3, vignette 5, sharpen 6 and noise 7. Slot 4 is not set here.
                filterManager.setTuneEffect2Group(mvGroup, filterManager.SLOT_0, config.bright)
                filterManager.setTuneEffect2Group(mvGroup, filterManager.SLOT_1, config.contrast)
                filterManager.setTuneEffect2Group(mvGroup, filterManager.SLOT_3, config.temperature)
                filterManager.setTuneEffect2Group(mvGroup, filterManager.SLOT_2, config.saturation)
                filterManager.setTuneEffect2Group(mvGroup, filterManager.SLOT_5, config.vignette)
                filterManager.setTuneEffect2Group(mvGroup, filterManager.SLOT_6, config.sharpen)
                filterManager.setTuneEffect2Group(mvGroup, filterManager.SLOT_7, config.noise)
            }
        }

        /**
         * A transition tag is reset when run.lua is missing from its unzip folder. Its position
         * goes to 0, it gets an empty entity, and it is marked addable and not usable as a head.
         */
        fun setTranEffect(timeLine: MTMVTimeLine, tranStateBean: TranStateBean) {
            //如果转场本地文件不在则清除对应的转场
            var tranTagBeanList = tranStateBean.tagBeanList
            if (tranTagBeanList != null) {
                for (tranTagBean in tranTagBeanList) {
                    var localPath = tranTagBean.entity.upZipPath + File.separator + "run.lua"
                    if (FileUtil.isExists(localPath) == false) {
                        tranTagBean.btnPosition = 0
                        tranTagBean.entity = TranMaterialEntity()
                        tranTagBean.canAdd = true
                        tranTagBean.headCanUse = false
                    }
                }
            }

            // index follows the loop position so that a missing path can be blanked in place.
            // Blanking keeps the list's length, so the remaining positions do not shift.
            var index = 0
            tranStateBean.transitionPathList?.run {
                for (transitionPath in this) {
                    var localPath = transitionPath
                    if (FileUtil.isExists(localPath) == false) {
                        this[index] = ""
                    }
                    index++
                }
            }

            // Builds the factory from the head path, the per-position paths and the last path,
            // applies it to the timeline with mode 1, and releases it immediately afterwards.
            var factory = MveTransitionFactory(tranStateBean.headPath, tranStateBean.transitionPathList, tranStateBean.lastPath)
            factory.applyToTimeline(timeLine, 1)
            factory.release()
        }

        /**
         * 设置画幅比例
         */
        fun setRatioEffect(ratioStateBean: RatioStateBean, trackList: ArrayList<MTITrack>, sizelList: ArrayList<PointF>, filterManager: MveFilter2GroupManager,
                                   frameList: ArrayList<FrameStateBean>?, watermark: MTWatermark?, maxWidth: Int, maxHeight: Int, view: View, mMaxCardViewHeight: Float, statusBarHeight: Int, titleHeight: Int, previewNormalMargin: Int) {

            //设置画幅
            if (ratioStateBean.isThreeSelected) {
                // Three-grid mode forces a 9:16 output. Otherwise the stored ratio point sets the
                // size, the watermark and the preview.
                set3Grid(filterManager, maxWidth, maxHeight, view, mMaxCardViewHeight, statusBarHeight, titleHeight, previewNormalMargin)
            } else {
                changePictureSize(ratioStateBean.currentRatioPoint.x.toInt(), ratioStateBean.currentRatioPoint.y.toInt(),
                        maxWidth, maxHeight, watermark, view, mMaxCardViewHeight, statusBarHeight, titleHeight, previewNormalMargin)
            }
            // These are read only after the size has been set above, so every track's mask,
            // background and scale use the new output size.
            val width = MTMVConfig.getMVSizeWidth()
            val height = MTMVConfig.getMVSizeHeight()
            trackList.forEachIndexed { index, mtiTrack ->
                //设置mask
                setTrackMask(ratioStateBean.isThreeSelected, mtiTrack)
                //设置背景颜色或重置为模糊
                setRatioBg(ratioStateBean, mtiTrack, index, filterManager, frameList)
                //视频或图片缩放大小
                scaleVideo(ratioStateBean, mtiTrack, index, sizelList, width.toFloat(), height.toFloat(), frameList)
            }
        }

        /**
         * 设置画幅
         */
        private fun changePictureSize(width: Int, height: Int, maxWidth: Int, maxHeight: Int, watermark: MTWatermark?, videoView: View,
                                      mMaxCardViewHeight: Float, statusBarHeight: Int, titleHeight: Int, previewNormalMargin: Int) {
            // A zero width would divide by zero below. Returning here leaves the output size,
            // watermark and preview unchanged, but setRatioEffect still goes on to lay out the
            // tracks with the old size.
            if (width == 0) {
                return
            }
            val size: Array<Int>
            if (maxWidth >= maxHeight) {
                // The longer of maxWidth/maxHeight becomes the long output side. For example,
                // 1920x1080 at 9:16 gives 1920*16/9 = 3413 (truncated), and getOutputSize then
                // caps it against MediaUtil.maxSize.
                var newHeight = Math.max(maxWidth, maxHeight) * height / width
                size = MediaUtil.getOutputSize(Math.max(maxWidth, maxHeight), newHeight, MediaUtil.maxSize)
            } else {
                // Portrait branch. The longer side becomes the output height, and the width
                // follows from the ratio. Example: 1080x1920 at 16:9 gives 1920*16/9 = 3413
                // (truncated) before capping.
                var newWidth = Math.max(maxWidth, maxHeight) * width / height
                size = MediaUtil.getOutputSize(newWidth, Math.max(maxWidth, maxHeight), MediaUtil.maxSize)
            }
            MTMVConfig.setMVSize(size[0], size[1])

            // Receives the ratio's width term, not a pixel width. addWatermark picks its layout
            // from that term.
            addWatermark(width, watermark)
            setHistoryCardViewSize(videoView, width, height, mMaxCardViewHeight, statusBarHeight, titleHeight, previewNormalMargin)
        }

        /**
         * 设置mask
         */
        private fun setTrackMask(isThreeSelected: Boolean, mtiTrack: MTITrack) {
            // In three-grid mode the track is shrunk to a third of the output in each dimension
            // and centred. The mask keeps only the middle horizontal band. Example: at 1080x1920
            // the band runs from y 640 to 1280 across the full width. Otherwise the mask covers
            // the whole frame and the track is recentred.
            val width = MTMVConfig.getMVSizeWidth()
            val height = MTMVConfig.getMVSizeHeight()
            if (isThreeSelected) { //设置mask只有1/3
                mtiTrack.setWidthAndHeight(width / 3f, height / 3f)
                mtiTrack.setCenter(width / 2f, height / 2f)
                mtiTrack.setScaleType(0)
                mtiTrack.setMaskBox(0f, height / 3f, width.toFloat(), height / 3f, 1)
            } else {//重置原来大小
                mtiTrack.setMaskBox(0f, 0f, width.toFloat(), height.toFloat(), 1)
                mtiTrack.setCenter(width / 2f, height / 2f)
            }
        }

        /**
         * 设置三分画幅
         */
        private fun set3Grid(filterManager: MveFilter2GroupManager, maxWidth: Int, maxHeight: Int, view: View, mMaxCardViewHeight: Float, statusBarHeight: Int, titleHeight: Int, previewNormalMargin: Int) {
            // The output width is the longer of the two max sides and the height is that times
            // 16/9, capped by getOutputSize. Example: 1920 gives 1920x3413 before capping. The
            // three-grid watermark asset is chosen by locale, and only when the assets have been
            // copied.
            val videoSize = MediaUtil.getOutputSize(Math.max(maxWidth, maxHeight), Math.max(maxWidth, maxHeight) * 16 / 9, MediaUtil.maxSize)
            MTMVConfig.setMVSize(videoSize[0], videoSize[1])
            setHistoryCardViewSize(view, 9, 16, mMaxCardViewHeight, statusBarHeight, titleHeight, previewNormalMargin)
            if (ApplicationConfig.isAssetsResourceCopied()) {
                if (LocaleUtils.isChinese()) {
                    filterManager.setFilter3GridWithWaterMark("watermark/water_mark_ch.png", 0.68f, 0.93f, 0.268f, 0.04f)
                } else {
                    filterManager.setFilter3GridWithWaterMark("watermark/water_mark_en.png", 0.68f, 0.93f, 0.268f, 0.04f)
                }
            } else {
                filterManager.setFilter3Grid()
            }
        }

        private fun setRatioBg(ratioStateBean: RatioStateBean, mtiTrack: MTITrack, index: Int, filterManager: MveFilter2GroupManager, frameList: ArrayList<FrameStateBean>?) {
            // A non-zero colorPosition paints the mask an opaque colour from bgRgb, or does
            // nothing if bgRgb is null. Position 0 gives a Gaussian-blurred background, but only
            // to tracks without a border template at their index.
            if (ratioStateBean.colorPosition != 0) {
                ratioStateBean.bgRgb?.run {
                    mtiTrack.setMaskColor(this.r, this.g, this.b, 255)
                }
            } else {
                if (frameList == null || index > frameList.size - 1 || TextUtils.isEmpty(frameList!![index].templatePath)) {
                    filterManager.setBgGauss2Track(mtiTrack)
                }

            }
        }

        private fun scaleVideo(ratioStateBean: RatioStateBean, mtiTrack: MTITrack, index: Int, sizelList: ArrayList<PointF>, width: Float, height: Float, frameList: ArrayList<FrameStateBean>?) {
            // The empty branch means scaling continues only when the track has no border template.
            // Tracks with a template are left untouched here. sizelList is indexed without a
            // bounds check, so it needs an entry for every track.
            if (frameList == null || index > frameList.size - 1 || TextUtils.isEmpty(frameList!![index].templatePath)) {
            } else {
                return
            }
            val w = sizelList[index].x
            val h = sizelList[index].y
            when {
                ratioStateBean.isThreeSelected -> {
                    // The three-grid target is the full width by a third of the height, matching
                    // the mask band from setTrackMask. videoScale is passed multiplied by 100.
                    RatioCalculateUtil.applyRatioToTrack(mtiTrack, FloatSize(w, h), FloatSize(width, height / 3), ratioStateBean.videoScale * 100)
                }
                else -> {
                    RatioCalculateUtil.applyRatioToTrack(mtiTrack, FloatSize(w, h), FloatSize(width, height), ratioStateBean.videoScale * 100)
                }
            }
            mtiTrack.setScaleType(0)
            mtiTrack.setCenter(width / 2f, height / 2f)
        }

        /**
         * Fits a ratioWidth:ratioHeight box using integer math and scales it down proportionally
         * if it is taller than mMaxCardViewHeight. It is then centred vertically below the status
         * bar, title and margin. Example: a max width of 1000 at 9:16 gives 1777 high. With a
         * limit of 1200 the scale is about 0.675, giving 675x1200 and y equal to the three offsets
         * alone.
         */
        private fun setHistoryCardViewSize(view: View, ratioWidth: Int, ratioHeight: Int, mMaxCardViewHeight: Float, statusBarHeight: Int, titleHeight: Int, previewNormalMargin: Int) {
            val maxWidth = getMaxWidth()
            var newHeight = maxWidth * ratioHeight / ratioWidth

            var newWidth = maxWidth
            if (newHeight > mMaxCardViewHeight) {
                val ratio = mMaxCardViewHeight / newHeight
                newHeight = (newHeight * ratio).toInt()
                newWidth = (newWidth * ratio).toInt()
            }
            val y = (mMaxCardViewHeight - newHeight) / 2 + statusBarHeight + titleHeight + previewNormalMargin

            // RatioRelativeLayout's params are used as RelativeLayout params, centred
            // horizontally. The vertical position comes from the absolute y set below rather than
            // from a layout rule.
            val params: RelativeLayout.LayoutParams = RatioRelativeLayout.LayoutParams(newWidth, newHeight)
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            view.layoutParams = params
            view.y = y.toFloat()
        }

        /**
         * Based on the device's raw height, minus 50dp for landscape or square output and 100dp
         * otherwise. It reads MTMVConfig, so the output size must already be set, as it is in both
         * callers.
         */
        private fun getMaxWidth(): Int {
            var maxWidth = 0
            if (MTMVConfig.getMVSizeWidth() >= MTMVConfig.getMVSizeHeight()) {
                maxWidth = DeviceUtil.getRawHeight() - DensityUtil.dpToPx(50f)
            } else {
                maxWidth = DeviceUtil.getRawHeight() - DensityUtil.dpToPx(100f)
            }
            return maxWidth
        }

        /**
         * 加水印
         */
        fun addWatermark(width: Int, watermark: MTWatermark?) {
            // Does nothing when the assets have not been copied or there is no watermark. Layout
            // is matched only on the ratio's width term. The watermark width is a fraction of the
            // output width and its height is that width times 18/69, placed near the top-right.
            // Example: 1080 wide with term 16 gives 216 wide and about 56.3 high. Other terms
            // choose the fraction by output orientation.
            if (!ApplicationConfig.isAssetsResourceCopied()) return

            watermark?.run {
                val videoWidth = MTMVConfig.getMVSizeWidth()
                when (width) {
                    9 -> {
                        val realWidth = (0.268 * videoWidth).toFloat()
                        this.setWidthAndHeight(realWidth, realWidth * 18 / 69)
                        this.setCenter((0.985 * videoWidth - this.width * 0.7 + DensityUtil.dpToPx(6f)).toFloat(), (0.0264 * videoWidth + this.height * 0.8 + DensityUtil.dpToPx(6f)).toFloat())
                    }
                    3, 4 -> {
                        val realWidth = (0.26 * videoWidth).toFloat()
                        this.setWidthAndHeight(realWidth, realWidth * 18 / 69)
                        this.setCenter((videoWidth - this.width * 0.7).toFloat(), (0.0264 * videoWidth + this.height * 0.8).toFloat())
                    }
                    16, 1 -> {
                        val realWidth = (0.2 * videoWidth).toFloat()
                        this.setWidthAndHeight(realWidth, realWidth * 18 / 69)
                        this.setCenter((videoWidth - this.width * 0.7).toFloat(), (0.0264 * videoWidth + this.height * 0.8).toFloat())
                    }
                    else -> {
                        if (videoWidth > MTMVConfig.getMVSizeHeight()) {
                            val realWidth = (0.2 * videoWidth).toFloat()
                            this.setWidthAndHeight(realWidth, realWidth * 18 / 69)
                            this.setCenter((0.985 * videoWidth - this.width * 0.7).toFloat(), (0.0264 * videoWidth + this.height * 0.8).toFloat())
                        } else {
                            val realWidth = (0.268 * videoWidth).toFloat()
                            this.setWidthAndHeight(realWidth, realWidth * 18 / 69)
                            this.setCenter((0.985 * videoWidth - this.width * 0.7).toFloat(), (0.0264 * videoWidth + this.height * 0.8).toFloat())
                        }
                    }
                }
            }

        }

    }
}
