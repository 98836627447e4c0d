/*
 * Runs materialProvider.load on a background thread; onPostExecute then runs on the main thread,
 * so the dialog and adapter are touched only after the load has finished.
 */
package com.renvozo.airvid.material.word;

import android.os.AsyncTask;

/** Reads the stored materials, shows them, then starts the server sync. */
class WordMaterialLoader extends AsyncTask<Void, Void, Void> {
    private final WordMaterialActivity activity;

    WordMaterialLoader(WordMaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        activity.materialProvider.load();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.loadingDialog.dismiss();
        activity.refreshAdapter();
        activity.reloadData();
    }
}
