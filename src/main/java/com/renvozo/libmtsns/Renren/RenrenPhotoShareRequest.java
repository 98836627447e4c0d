package com.renvozo.libmtsns.Renren;

import com.renvozo.libmtsns.framwork.i.SnsAction;

/** Uploads one photo (with a caption) to the user's album (albumId 0: the default one). */
public class RenrenPhotoShareRequest extends SnsAction {
    public String imagePath;
    public String caption;
    public long albumId;

    @Override
    public int getActionCode() {
        return 7101;
    }
}
