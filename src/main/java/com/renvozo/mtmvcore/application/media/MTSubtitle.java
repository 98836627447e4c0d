/*
 * Wraps a native subtitle built from text, a template config, a start time and a duration. The
 * public constructor marks it owned. Each setter forwards the stored pointer and this object to
 * TimeLineJNI, and recycle is the native release call. MTMVTimeLine.addSubtitle reads the pointer
 * through getNativeHandle.
 */
package com.renvozo.mtmvcore.application.media;

public class MTSubtitle {
    protected MTSubtitle(long mtSubtitlePtr, boolean owner) {
        this.owned = owner;
        nativeHandle = mtSubtitlePtr;
    }
    
    protected static long getNativeHandle(MTSubtitle subtitle) {
        // A null subtitle maps to 0, which is what addSubtitle passes for a missing subtitle.
        return (subtitle == null) ? 0 : subtitle.nativeHandle;
    }


    public MTSubtitle( String text, String textTemplateConfig, long start, long duration) {
        this(TimeLineJNI.new_MTSubtitle( text, textTemplateConfig, start, duration), true);
    }

  public void setStartPos( long startPos) {TimeLineJNI.MTSubtitle_setStartPos(nativeHandle, this, startPos); }

  public void setDuration( long duration) { TimeLineJNI.MTSubtitle_setDuration(nativeHandle, this, duration); }

  public void setCenter( float x, float y) { TimeLineJNI.MTSubtitle_setCenter(nativeHandle, this, x, y); }

  public void setRotateAngle( float angle) { TimeLineJNI.MTSubtitle_setRotateAngle(nativeHandle, this, angle); }

  public void setScale( float scale) {TimeLineJNI.MTSubtitle_setScale(nativeHandle, this, scale); }

  public void setTextWidthAndHeight( int width, int height) {
    TimeLineJNI.MTSubtitle_setTextWidthAndHeight(nativeHandle, this, width, height);
  }

  public void updateText( String text) { TimeLineJNI.MTSubtitle_updateText(nativeHandle, this, text); }

  public void setVisible( boolean visible) { TimeLineJNI.MTSubtitle_setVisible(nativeHandle, this, visible); }
  
  public void setTextUseColor( boolean match) {TimeLineJNI.MTSubtitle_setTextUseColor(nativeHandle, this, match); }
  
   public void setTextColor( int r, int g, int b) {
     // Channel values given as integers on a 0 to 255 scale are divided by 255 into floats. For
     // example, r=255 gives 1.0 and r=128 gives about 0.502. Inputs are not clamped, so 300 gives
     // about 1.18.
     TimeLineJNI.MTSubtitle_setTextColor(nativeHandle, this, ((float)r)/255f, ((float)g)/255f, ((float)b)/255f);
   }

  public void recycle() { TimeLineJNI.MTSubtitle_recycle(nativeHandle, this); }

    /**
     * Set to true by the public constructor. Within this class it is only recorded, never read.
     */
    protected boolean owned;
    private long nativeHandle;
}
