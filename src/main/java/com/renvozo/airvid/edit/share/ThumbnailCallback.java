package com.renvozo.airvid.edit.share;

import android.graphics.Bitmap;

import com.renvozo.airvid.utils.ThumbnailLoader;

import java.lang.ref.WeakReference;

/** The pre-share screen's cover from the saved video's first frame: shown, then kept as the project's cover. */
class ThumbnailCallback implements ThumbnailLoader.Callback {
    private final WeakReference<PreShareActivity> activityRef;

    ThumbnailCallback(PreShareActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onThumbnailLoaded(Bitmap bitmap) {
        PreShareActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.hideProgress();
        if (bitmap != null) {
            activity.coverView.setImageBitmap(bitmap);
            activity.saveCover(bitmap);
        }
    }
}
