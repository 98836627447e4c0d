/*
 * Wraps a native group that holds tracks at a start position on a timeline. The static factories
 * create a video or picture group natively, and everything else forwards the stored pointer to
 * TimeLineJNI. A group is placed on a timeline with MTMVTimeLine.pushBackGroup, and recycle asks
 * the native side to release it.
 */
package com.renvozo.mtmvcore.application.media;

public class MTMVGroup {
   protected MTMVGroup(long mtmvGroupPtr)
   {
   	 nativeHandle = mtmvGroupPtr;
   }
   
   protected static long getNativeHandle(MTMVGroup group) {
       return (group == null) ? 0 : group.nativeHandle;
   }

   public static MTMVGroup createVideoGroup( long startPos) {
       long ret = TimeLineJNI.MTMVGroup_CreateVideoGroup( startPos);
       // A native result of 0 means creation failed, and returning null lets the caller detect
       // that.
       return (ret == 0) ? null : new MTMVGroup( ret);
   }
   
   public static MTMVGroup createPictureGroup( long startPos) {
       long ret = TimeLineJNI.MTMVGroup_CreatePictureGroup( startPos);
       return (ret == 0) ? null : new MTMVGroup( ret);
   }

   public boolean addTrack( MTITrack track) {
     // Both the track's handle and the track object are passed on. A null track sends handle 0
     // together with null.
     return TimeLineJNI.MTMVGroup_addTrack(nativeHandle, this, MTITrack.getNativeHandle(track), track);
   }

  public long getStartPos() {
    return TimeLineJNI.MTMVGroup_getStartPos(nativeHandle, this);
  }
  public long getDuration() {
    return TimeLineJNI.MTMVGroup_getDuration(nativeHandle, this);
  }

  public void setStartPos(long startPos) { TimeLineJNI.MTMVGroup_setStartPos(nativeHandle, this, startPos); }

  public boolean isVisible() {
    return TimeLineJNI.MTMVGroup_isVisible(nativeHandle, this);
  }

  public void setVisible( boolean visible) { TimeLineJNI.MTMVGroup_setVisible(nativeHandle, this, visible); }

  /**
   * The native release call; nativeHandle keeps its value afterwards.
   */
  public void recycle() { TimeLineJNI.MTMVGroup_recycle(nativeHandle, this); }
 
  public void setSpeed( float speed) { TimeLineJNI.MTMVGroup_setSpeed(nativeHandle, this, speed); }
  
   protected long nativeHandle;
}
