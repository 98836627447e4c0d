/*
 * A track subclass whose static factories create native video or music tracks from a file path, a
 * start position, a clip start and a duration. They return null when the native side returns 0.
 */
package com.renvozo.mtmvcore.application.media;

public class MTMVTrack extends MTITrack {
   protected MTMVTrack(long mtMediaTrackPtr)
   {
      super(mtMediaTrackPtr);
   }
   
   static public MTMVTrack createVideoTrack( String path, long startPos, long clipStart, long duration){
     long ret = TimeLineJNI.MTMVTrack_CreateVideoTrack(path, startPos, clipStart, duration);
     return (ret == 0) ? null : new MTMVTrack( ret);
   }
   static public MTMVTrack createMusicTrack( String path, long startPos, long clipStart, long duration){
     long ret = TimeLineJNI.MTMVTrack_CreateMusicTrack(path, startPos, clipStart, duration);
     return (ret == 0) ? null : new MTMVTrack( ret);
   }
}
