package com.renvozo.airvid.entity;

import de.greenrobot.dao.f;

import java.util.Date;

public class ProjectEntityDao$Properties {
    public static final f Id = new f(0, Long.class, "id", true, "_id");
    public static final f ThumbPath = new f(1, String.class, "thumbPath", false, "THUMB_PATH");
    public static final f CreateTime = new f(2, Date.class, "createTime", false, "CREATE_TIME");
    public static final f LastModifyTime = new f(3, Date.class, "lastModifyTime", false, "LAST_MODIFY_TIME");
    public static final f Duration = new f(4, Long.TYPE, "duration", false, "DURATION");
    public static final f Location = new f(5, String.class, "location", false, "LOCATION");
    public static final f SavePath = new f(6, String.class, "savePath", false, "SAVE_PATH");
    public static final f IsFinish = new f(7, Boolean.TYPE, "isFinish", false, "IS_FINISH");
    public static final f Title = new f(8, String.class, "title", false, "TITLE");
    public static final f Orientation = new f(9, Integer.TYPE, "orientation", false, "ORIENTATION");
    public static final f MusicPath = new f(10, String.class, "musicPath", false, "MUSIC_PATH");
    public static final f WatermarkId = new f(11, Long.class, "watermarkId", false, "WATERMARK_ID");
    public static final f MusicStart = new f(12, Long.TYPE, "musicStart", false, "MUSIC_START");
    public static final f MusicDuration = new f(13, Long.TYPE, "musicDuration", false, "MUSIC_DURATION");
    public static final f FilterTypeId = new f(14, Integer.TYPE, "filterTypeId", false, "FILTER_TYPE_ID");
    public static final f InterludeTypeId = new f(15, Integer.TYPE, "interludeTypeId", false, "INTERLUDE_TYPE_ID");
    public static final f ShareLink = new f(16, String.class, "shareLink", false, "SHARE_LINK");
    public static final f IsSoftFocus = new f(17, Boolean.TYPE, "isSoftFocus", false, "IS_SOFT_FOCUS");
    public static final f IsDarkCorner = new f(18, Boolean.TYPE, "isDarkCorner", false, "IS_DARK_CORNER");
    public static final f FirstFrame = new f(19, Long.TYPE, "firstFrame", false, "FIRST_FRAME");
    public static final f IsFirstEnterFilter = new f(20, Boolean.TYPE, "isFirstEnterFilter", false, "IS_FIRST_ENTER_FILTER");
    public static final f IsMute = new f(21, Boolean.TYPE, "isMute", false, "IS_MUTE");
    public static final f MusicVolume = new f(22, Float.TYPE, "musicVolume", false, "MUSIC_VOLUME");
    public static final f IsTemp = new f(23, Boolean.TYPE, "isTemp", false, "IS_TEMP");
    public static final f WordStyleId = new f(24, Long.class, "wordStyleId", false, "WORD_STYLE_ID");

    public ProjectEntityDao$Properties() {
    }
}
