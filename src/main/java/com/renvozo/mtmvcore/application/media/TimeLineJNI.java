/*
 * Declares the static native entry points called by the timeline, group, track, text-template and
 * subtitle wrappers. Most take the wrapped object's native handle, then the Java wrapper itself,
 * then the call's arguments. Calls that link two objects also pass the second object's handle and
 * wrapper. Functions that create native objects take no handle and return one as a long, and
 * MTTextTemplateGroup treats a returned 0 as failure.
 */
package com.renvozo.mtmvcore.application.media;

class TimeLineJNI {

    public static final native long MTMVTimeLine_getDuration(long nativeHandle, MTMVTimeLine jarg1);

    /**
     * Returns the manager as a long, the form that MTTextTemplateManager's constructor takes.
     */
    public static final native long MTMVTimeLine_getTextTemplateManager(long nativeHandle, MTMVTimeLine jarg1);

    public static final native void MTMVTimeLine_setTransitionType(long nativeHandle, MTMVTimeLine jarg1, int jarg2);

    public static final native void MTMVTimeLine_setBackgroundType(long nativeHandle, MTMVTimeLine jarg1, int jarg2);

    /**
     * Takes a type plus a boolean, unlike the neighbouring type setters, which take only an int.
     */
    public static final native void MTMVTimeLine_setWatermarkType(long nativeHandle, MTMVTimeLine jarg1, int jarg2, boolean jarg3);

    public static final native void MTMVTimeLine_setShaderType(long nativeHandle, MTMVTimeLine jarg1, int jarg2);

    /**
     * The music track is passed both as its handle and as its wrapper, following the two-object
     * pattern.
     */
    public static final native void MTMVTimeLine_setBgm(long nativeHandle, MTMVTimeLine jarg1, long jarg2, MTMVTrack jarg3);

    /**
     * Takes the handle alone, with no wrapper object.
     */
    public static final native void delete_MTMVTimeLine(long timelineHandle);

    /**
     * Takes no arguments and returns the new timeline's handle.
     */
    public static final native long new_MTMVTimeLine();

    public static final native void MTMVTimeLine_pushBackGroup(long nativeHandle, MTMVTimeLine jarg1, long jarg2, MTMVGroup jarg3);

    public static final native void MTMVTimeLine_setEnableBeauty(long nativeHandle, MTMVTimeLine jarg1, boolean jarg2);

    public static final native boolean MTMVGroup_addTrack(long nativeHandle, MTMVGroup jarg1, long jarg2, MTITrack jarg3);

    /**
     * Both group constructors take one long and return the new group's handle.
     */
    public static final native long MTMVGroup_CreateVideoGroup(long nativeHandle);

    public static final native long MTMVGroup_CreatePictureGroup(long nativeHandle);

    /**
     * Takes a path string and three longs and returns a track handle, as the music variant below
     * does.
     */
    public static final native long MTMVTrack_CreateVideoTrack(String jarg1, long jarg2, long jarg3, long jarg4);

    public static final native long MTMVTrack_CreateMusicTrack(String jarg1, long jarg2, long jarg3, long jarg4);

    /**
     * Takes a path string and two longs and returns a handle.
     */
    public static final native long MTSpriteTrack_CreatePictureTrack(String jarg1, long jarg2, long jarg3);

    /**
     * These track setters take MTITrack, so any track wrapper can be passed. setUV takes four
     * floats after the object.
     */
    public static final native void MTITrack_setCenter(long nativeHandle, MTITrack jarg1, float jarg2, float jarg3);

    public static final native void MTITrack_setWidthAndHeight(long nativeHandle, MTITrack jarg1, int jarg2, int jarg3);

    public static final native void MTITrack_setUV(long nativeHandle, MTITrack jarg1, float jarg2, float jarg3, float jarg4, float jarg5);

    public static final native void MTITrack_setRepeat(long nativeHandle, MTITrack jarg1, boolean jarg2);

    public static final native void MTITrack_setVolume(long nativeHandle, MTITrack jarg1, float jarg2);

    public static final native void MTMVGroup_setStartPos(long nativeHandle, MTMVGroup jarg1, long jarg2);

    public static final native void MTMVGroup_recycle(long nativeHandle, MTMVGroup jarg1);

    /**
     * Swaps the texture by path on an existing sprite track.
     */
    public static final native void MTSpriteTrack_updateTexture(long nativeHandle, MTSpriteTrack jarg1, String jarg2);

    public static final native void MTMVGroup_setVisible(long nativeHandle, MTMVGroup jarg1, boolean jarg2);

    public static final native boolean MTMVGroup_isVisible(long nativeHandle, MTMVGroup jarg1);

    public static final native long MTMVGroup_getStartPos(long nativeHandle, MTMVGroup jarg1);

    public static final native long MTMVGroup_getDuration(long nativeHandle, MTMVGroup jarg1);

    public static final native void MTMVTimeLine_setLiveFilter(long nativeHandle, MTMVTimeLine jarg1, String jarg2);

    public static final native void MTTextTemplateManager_setTextTemplateType(long nativeHandle, MTTextTemplateManager jarg1, int jarg2);

    /**
     * Takes only a texture path and returns the sprite track's handle.
     */
    public static final native long MTSpriteTrack_CreateTextTemplateTrack(String jarg1);

    /**
     * Called by MTTextTemplateGroup.create and updateFromParams with the template type and id. A
     * result of 0 means no group was made.
     */
    public static final native long MTTextTemplateGroup_CreateTextTemplateGroup(int jarg1, long jarg2);

    /**
     * The group setters are called only through MTTextTemplateGroup's private wrappers, which pass
     * its nativeHandle and the group itself.
     */
    public static final native void MTTextTemplateGroup_setCenter(long nativeHandle, MTTextTemplateGroup jarg1, float jarg2, float jarg3);

    public static final native void MTTextTemplateGroup_setWidthAndHeight(long nativeHandle, MTTextTemplateGroup jarg1, int jarg2, int jarg3);

    public static final native void MTTextTemplateGroup_setTextLines(long nativeHandle, MTTextTemplateGroup jarg1, int jarg2);

    /**
     * Takes a line index and that line's character count.
     */
    public static final native void MTTextTemplateGroup_setTextNums(long nativeHandle, MTTextTemplateGroup jarg1, int jarg2, int jarg3);

    /**
     * The color arrives as three separate floats rather than as an array.
     */
    public static final native void MTTextTemplateGroup_setTextColorRGB(long nativeHandle, MTTextTemplateGroup jarg1, float jarg2, float jarg3, float jarg4);

    /**
     * The group is passed by handle and by wrapper. MTTextTemplateManager calls addText after
     * creation and after a rebuild, and updateText otherwise.
     */
    public static final native void MTTextTemplateManager_addText(long nativeHandle, MTTextTemplateManager jarg1, long jarg2, MTTextTemplateGroup jarg3);

    public static final native void MTTextTemplateManager_updateText(long nativeHandle, MTTextTemplateManager jarg1, long jarg2, MTTextTemplateGroup jarg3);

    public static final native void MTTextTemplateManager_removeAllTexts(long nativeHandle, MTTextTemplateManager jarg1);

    /**
     * Takes two strings and two longs and returns the subtitle's handle.
     */
    public static final native long new_MTSubtitle(String jarg1, String jarg2, long jarg3, long jarg4);

    public static final native void MTSubtitle_setTextWidthAndHeight(long nativeHandle, MTSubtitle jarg1, int jarg2, int jarg3);

    public static final native void MTSubtitle_setScale(long nativeHandle, MTSubtitle jarg1, float jarg2);

    public static final native void MTSubtitle_setRotateAngle(long nativeHandle, MTSubtitle jarg1, float jarg2);

    public static final native void MTSubtitle_setTextUseColor(long nativeHandle, MTSubtitle jarg1, boolean jarg2);

    public static final native void MTSubtitle_setTextColor(long nativeHandle, MTSubtitle jarg1, float jarg2, float jarg3, float jarg4);

    public static final native void MTMVTimeLine_setEnableDarkCorner(long nativeHandle, MTMVTimeLine jarg1, boolean jarg2);

    public static final native void MTSubtitle_setCenter(long nativeHandle, MTSubtitle jarg1, float jarg2, float jarg3);

    public static final native void MTSubtitle_updateText(long nativeHandle, MTSubtitle jarg1, String jarg2);

    public static final native void MTMVTimeLine_addSubtitle(long nativeHandle, MTMVTimeLine jarg1, long jarg2, MTSubtitle jarg3);

    public static final native void MTSubtitle_setDuration(long nativeHandle, MTSubtitle jarg1, long jarg2);

    public static final native void MTSubtitle_setVisible(long nativeHandle, MTSubtitle jarg1, boolean jarg2);

    public static final native void MTSubtitle_setStartPos(long nativeHandle, MTSubtitle jarg1, long jarg2);

    public static final native void MTSubtitle_recycle(long nativeHandle, MTSubtitle jarg1);

    /**
     * Returns an array of positions rather than a single value.
     */
    public static final native long[] MTMVTimeLine_getTransitionPositions(long nativeHandle, MTMVTimeLine jarg1);

    /**
     * Takes only a value, with no timeline handle or wrapper.
     */
    public static final native void MTMVTimeLine_setSeed(long seed);

    public static final native boolean MTMVTimeLine_hasTransition(long nativeHandle, MTMVTimeLine jarg1);

    /**
     * Speed is a float passed after the group's handle and wrapper.
     */
    public static final native void MTMVGroup_setSpeed(long nativeHandle, MTMVGroup jarg1, float speed);

}
