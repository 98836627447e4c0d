/*
 * Listener for the photos.upload call. A success hands the raw response body to the share's
 * listener with a code-0 SnsError. A failure passes Renren's error code through platform.getError.
 */
package com.renvozo.libmtsns.Renren;

import com.renvozo.libmtsns.framwork.error.SnsError;

/** Tells the share's listener how the upload went; Renren's errors are read by the platform. */
class RenrenPhotoShareCallback implements RenrenRequestClient.Listener {
    private final PlatformRenren platform;
    private final RenrenPhotoShareRequest request;

    RenrenPhotoShareCallback(PlatformRenren platform, RenrenPhotoShareRequest request) {
        this.platform = platform;
        this.request = request;
    }

    @Override
    public void onComplete(Object response) {
        platform.callbackAction(request.getActionCode(), SnsError.create(platform.getContext(), 0), request.listener, response);
    }

    @Override
    public void onError(int code, String message) {
        // Renren's message is dropped, and only the code picks the error.
        platform.callbackAction(request.getActionCode(), platform.getError(code), request.listener);
    }
}
