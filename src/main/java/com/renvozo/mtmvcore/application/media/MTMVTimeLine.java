/*
 * Holds a native timeline, which it may own or only borrow. Groups, background music and subtitles
 * are attached to it, and its display settings are forwarded through TimeLineJNI. The public
 * constructor creates a new native timeline and marks it owned. dispose deletes the native object
 * only when it is owned, then zeroes the handle; finalize calls dispose as a fallback.
 */
package com.renvozo.mtmvcore.application.media;

public class MTMVTimeLine {
    protected MTMVTimeLine(long mtMediaTimeLinePtr, boolean owner) {
        this.owned = owner;
        nativeHandle = mtMediaTimeLinePtr;
    }
    
    public long getNativeHandle() {
        return nativeHandle;
    }

    @SuppressWarnings("deprecation")
    protected void finalize() {
        dispose();
    }

    public synchronized void dispose() {
        // The zero check lets dispose run more than once: a second call sees handle 0 and does
        // nothing. Because the method is synchronized, an explicit call and the finalizer cannot
        // both delete the object.
        if (nativeHandle != 0) {
            // When the timeline is not owned, only the Java handle is cleared and the native
            // object is left alone.
            if (owned) {
                owned = false;
                TimeLineJNI.delete_MTMVTimeLine(nativeHandle);
            }
            nativeHandle = 0;
        }
    }
    
    public MTMVTimeLine() {
        this(TimeLineJNI.new_MTMVTimeLine(), true);
    }

    public void pushBackGroup( MTMVGroup group) {
      // A null group is passed as handle 0 along with null.
      TimeLineJNI.MTMVTimeLine_pushBackGroup(nativeHandle, this, MTMVGroup.getNativeHandle(group), group);
    }

    public long getDuration() {
      return TimeLineJNI.MTMVTimeLine_getDuration(nativeHandle, this);
    }

    public boolean hasTransition() {
      return TimeLineJNI.MTMVTimeLine_hasTransition(nativeHandle, this);
    }
    public void setTransitionType( int type) { TimeLineJNI.MTMVTimeLine_setTransitionType(nativeHandle, this, type); }

    public long[] getTransitionPositions() {
      return TimeLineJNI.MTMVTimeLine_getTransitionPositions(nativeHandle, this);
    }
   
   /**
    * Static and not tied to any timeline instance.
    */
   public static void setSeed( long seed) {TimeLineJNI.MTMVTimeLine_setSeed(seed); }
   
   public void setBgm( MTMVTrack bgm) { 
     TimeLineJNI.MTMVTimeLine_setBgm(nativeHandle, this, MTMVTrack.getNativeHandle(bgm), bgm);
   }
   
   public void setShaderType( int type) {TimeLineJNI.MTMVTimeLine_setShaderType(nativeHandle, this, type); }
   
   public void addSubtitle( MTSubtitle subtitle ) { 
     TimeLineJNI.MTMVTimeLine_addSubtitle(nativeHandle, this, MTSubtitle.getNativeHandle(subtitle), subtitle);
   }
   
   public MTTextTemplateManager getTextTemplateManager() {
      long ret = TimeLineJNI.MTMVTimeLine_getTextTemplateManager(nativeHandle, this);
      // A new wrapper is built around the returned pointer on each call, and a pointer of 0 gives
      // null.
      return (ret == 0) ? null : new MTTextTemplateManager(ret);
   }
   
   public void setEnableBeauty( boolean enable) {TimeLineJNI.MTMVTimeLine_setEnableBeauty(nativeHandle, this, enable); }
   public void setEnableDarkCorner( boolean enable) {TimeLineJNI.MTMVTimeLine_setEnableDarkCorner(nativeHandle, this, enable); }
   public void setWatermarkType( int type, boolean enableExclusiveBeauty) { TimeLineJNI.MTMVTimeLine_setWatermarkType(nativeHandle, this, type, enableExclusiveBeauty); }
   public void setBackgroundType( int type) { TimeLineJNI.MTMVTimeLine_setBackgroundType(nativeHandle, this, type); }
   public void setLiveFilter( String params) {TimeLineJNI.MTMVTimeLine_setLiveFilter(nativeHandle, this, params);}

    /**
     * True only when this object created its native timeline, and it decides whether dispose
     * deletes it.
     */
    protected boolean owned;
    private long nativeHandle;
}
