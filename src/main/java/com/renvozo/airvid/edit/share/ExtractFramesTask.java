package com.renvozo.airvid.edit.share;

import android.os.AsyncTask;

/**
 * Samples the cover chooser's frames off the main thread (the video's length first), then shows
 * the frame of the cover chosen before.
 */
class ExtractFramesTask extends AsyncTask<Void, Void, Void> {
    private final VideoCoverChooseActivity activity;

    ExtractFramesTask(VideoCoverChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        activity.duration = activity.readVideoDuration(activity.videoPath);
        activity.extractFrames();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.hideProgress();
        activity.seekBar.setProgress(activity.initialCoverIndex * 10);
        activity.previewView.setImageBitmap(activity.getFrameBitmap(activity.initialCoverIndex));
    }
}
