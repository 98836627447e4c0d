/*
 * A track subclass for still pictures and text templates, both created natively and returned as
 * null on a 0 pointer. The text-template factory can be called only from this package.
 * updateTexture swaps the sprite's image for one loaded from a path.
 */
package com.renvozo.mtmvcore.application.media;

public class MTSpriteTrack extends MTITrack {
   protected MTSpriteTrack(long mtSpriteTrackPtr)
   {
     super( mtSpriteTrackPtr);
   }
   
   static public MTSpriteTrack createPictureTrack( String path, long startPos, long clipStart){
     long ret = TimeLineJNI.MTSpriteTrack_CreatePictureTrack(path, startPos, clipStart);
     return (ret == 0) ? null : new MTSpriteTrack( ret);
   }
   static MTSpriteTrack createTextTemplateTrack( String params){
     long ret = TimeLineJNI.MTSpriteTrack_CreateTextTemplateTrack(params);
     return (ret == 0) ? null : new MTSpriteTrack(ret);
   }

  public void updateTexture( final String texturePath) { TimeLineJNI.MTSpriteTrack_updateTexture(nativeHandle, this, texturePath); }
}
