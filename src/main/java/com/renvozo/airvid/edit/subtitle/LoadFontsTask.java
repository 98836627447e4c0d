package com.renvozo.airvid.edit.subtitle;

import android.os.AsyncTask;

/** Reads the fonts of the subtitle editor off the main thread, then shows them. */
class LoadFontsTask extends AsyncTask<Void, Void, Void> {
    private final SubtitleEditActivity activity;

    LoadFontsTask(SubtitleEditActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        activity.fontStore.load();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (!activity.isFinishing()) {
            activity.setupFontList();
        }
    }
}
