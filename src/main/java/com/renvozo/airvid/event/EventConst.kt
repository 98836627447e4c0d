/*
 * Groups string constants in the companion object of an interface, so callers read them as
 * EventConst.name without any instance. Values are lowercase ASCII keys, Chinese labels, or the
 * two uppercase codes TXMO and TXMD. Several labels hold identical text under two names, so code
 * may compare against either one. Because each is a const val, its text is inlined where it is
 * used, and already compiled code keeps the old text until it is rebuilt.
 */
package com.renvozo.airvid.event

interface EventConst {
    /**
     * Members of an interface's companion object are reached through the interface name itself;
     * nothing ever implements EventConst to get at them.
     */
    companion object {

        const val deleteLabel = "删除"

        /**
         * Same text as deleteLabel, but kept as a separate constant, so editing one leaves the
         * other unchanged.
         */
        const val deleteLabel2 = "删除"

        const val draftDelete = "draft_delete"

        const val button = "button"
        /**
         * "textModelId" /文字模版- 模版id
         */
        const val textModelId = "text_model_id"

        const val textStyleId = "text_style_id"

        const val textColorId = "text_color_id"

        const val textMotionId = "text_motion_id"

        const val textStyleColor = "text_style_color"

        const val textCount = "text_count"
        /**
         * "textFontId" /文字- 字体id
         */
        const val textFontId = "text_font_id"
        /**
         * 文字-贴音乐
         */
        const val textSound = "text_sound"
        /**
         * 文字增删改
         */
        const val textAction = "text_action"

        /**
         * Same text as hollowLabel further down.
         */
        const val hollowLabel2 = "镂空"

        const val evaPopupImpression = "eva_popup_imp"

        const val evaPopupClick = "eva_popup_clk"
        /**
         * 贴图-贴图增删改
         */
        const val addLabel = "添加"

        const val editFunc = "edit_func"
        /**
         * 视频-滤镜
         */
        const val filterId = "filter_id"

        const val sources = "sources"

        const val brightness = "brightness"

        const val saturation = "saturation"

        const val contrast = "contrast"

        const val clarity = "clarity"
        /**
         * 色温
         */
        const val colorTemp = "color_temp"

        const val noise = "noise"

        const val vignette = "vingnette"

        const val videoId = "video_id"

        const val videoEditAppr = "videoedit_appr"

        const val videoEditFuncClick = "videoedit_func_click"

        const val videoEditSucaiClick = "videoedit_sucai_click"

        const val videoEditTabClick = "videoedit_tab_click"

        const val videoEditSave = "videoedit_save"

        const val videoEditBack = "videoedit_back"

        const val onLabel = "开"

        const val filterAdjust = "filter_adj"

        const val videoCropConfirm = "videocrop_confirm"

        const val videoCropAppr = "videocrop_appr"


        const val videoEditFuncYes = "videoedit_func_yes"

        const val videoEditFuncCancel = "videoedit_func_cancel"

        const val videoCropAdd = "videocrop_add"

        const val videoCropFuncUse = "videocrop_func_use"

        /**
         * An uppercase code, unlike the lowercase keys around it; txmdValue is the only other one.
         */
        const val txmoValue = "TXMO"

        const val settingService = "setting_service"
        /**
         * 添加相册页-下一步
         */
        const val ablumNext = "ablum_next"

        const val settingPrivacy = "setting_privacy"
        /**
         * 设置页-用户建议
         */
        const val settingSuggestion = "setting_suggestion"

        const val autoRecord = "自动记录"

        const val hollowLabel = "镂空"

        /**
         * This and the next three constants repeat the text of shadowLabel, outlineLabel,
         * backgroundLabel and opacityLabel further down, under names ending in 2.
         */
        const val shadowLabel2 = "阴影"

        const val outlineLabel2 = "描边"

        const val backgroundLabel2 = "背景"

        const val opacityLabel2 = "透明度"
        /**
         * 直接退出保存草稿
         */
        const val draftSave = "draft_save"
        /**
         * 点击我的草稿盒
         */
        const val draftBoxClick = "draftbox_clk"
        /**
         * 贴图编辑-左对齐
         */
        const val alignLeft = "左对齐"
        /**
         * 贴图选取-自定义
         */
        const val customTemplate = "自定义模版"

        const val textLabel = "文本"

        /**
         * Same text as textLabel just above.
         */
        const val textLabel2 = "文本"

        const val editLabel = "编辑"
        /**
         * 保存页-分享视频
         */
        const val shareClick = "shareclick"
        /**
         * 分享渠道 noneValue
         */
        const val noneValue = "none"
        /**
         * 首页-打开编辑页
         */
        const val homeLabel = "首页"

        const val savePage = "保存分享页"
        /**
         * A_贴图-换背景色
         */
        const val backgroundLabel = "背景"
        /**
         * A_贴图-描边
         */
        const val outlineLabel = "描边"

        const val shadowLabel = "阴影"
        /**
         * A_贴图-透明度
         */
        const val opacityLabel = "透明度"

        const val homepageAppr = "homepage_appr"

        const val scaleLabel = "缩放"

        const val homepageVideo = "homepage_video"

        const val homepageSetting = "homepage_setting"

        const val txmdValue = "TXMD"
        /**
         * 设置页-好评推荐
         */
        const val settingRecommend = "setting_recommend"

        const val settingAppstore = "setting_appstore"
        /**
         * shareClick original  /保存分享页-打水印分享视频
         */
        const val original = "original"

        const val cancelLabel = "取消"

        const val editPageLabel = "编辑页"

        const val secondEdit = "二次编辑"

        const val ablumAppr = "ablum_appr"

        const val settingAppr = "setting_appr"

        const val saveDraft = "保存草稿"
        /**
         * 丢弃草稿
         */
        const val discardDraft = "丢弃草稿"
        /**
         * 贴图编辑-右对齐
         */
        const val alignRight = "右对齐 "

        const val alignCenter = "居中"

        const val draftCount = "draft_cnt"

        /**
         * The key is shortened to dur, so anything matching on the full word duration will not
         * find it.
         */
        const val duration = "dur"

        const val settingWatermark = "setting_watermark"

        const val segment = "分段"

        const val wholeClip = "全片"

        const val draftBoxShow = "draftbox_show"
        /**
         * 文字 /贴图-文字按钮
         */
        const val textWordLabel = "文字"

        const val filterBar = "filter_bar"

        const val filterEffectRange = "filter_effect_range"

        const val filterEditBar = "filter_edit_bar"

        /**
         * Counterpart of onLabel, which sits much earlier in the list.
         */
        const val offLabel = "关"
    }
}
