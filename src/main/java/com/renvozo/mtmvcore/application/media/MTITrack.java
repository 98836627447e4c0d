/*
 * A Java handle for a native track. Each setter passes the stored pointer and this object to the
 * matching TimeLineJNI call. The static getNativeHandle turns a null track into 0, so callers can
 * pass a missing track.
 */
package com.renvozo.mtmvcore.application.media;

public class MTITrack {
   protected MTITrack(long mtmvTrackptr)
   {
   	 nativeHandle = mtmvTrackptr;
   }
   
   protected static long getNativeHandle(MTITrack track) {
       return (track == null) ? 0 : track.nativeHandle;
   }
   
   public void setRepeat(boolean repeat) {
       TimeLineJNI.MTITrack_setRepeat(nativeHandle, this, repeat);
   }

   public void setWidthAndHeight(int width, int height) {
       TimeLineJNI.MTITrack_setWidthAndHeight(nativeHandle, this, width, height);
   }

   public void setCenter(float x, float y) {
       TimeLineJNI.MTITrack_setCenter(nativeHandle, this, x, y);
   }
   
   /**
    * Set only in the constructor; this class never changes or releases it.
    */
   protected long nativeHandle;

  public void setVolume( float volume) { TimeLineJNI.MTITrack_setVolume(nativeHandle, this, volume); }
  void setUV( float top, float bottom, float left, float right) { TimeLineJNI.MTITrack_setUV(nativeHandle, this, top, bottom, left, right); }
}
