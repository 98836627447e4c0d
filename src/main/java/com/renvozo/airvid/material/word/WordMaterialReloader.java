package com.renvozo.airvid.material.word;

import android.os.AsyncTask;

/** Syncs the store with the content server's list, then shows the store again. */
class WordMaterialReloader extends AsyncTask<Void, Void, Void> {
    private final WordMaterialActivity activity;

    WordMaterialReloader(WordMaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        activity.materialProvider.sync();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.materialProvider.load();
        activity.refreshAdapter();
    }
}
