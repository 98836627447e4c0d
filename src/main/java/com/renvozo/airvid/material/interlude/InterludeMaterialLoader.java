/*
 * First step of the interlude screen's load: the provider's list is filled from the store off the
 * main thread. On the main thread the dialog then closes, the list redraws and the server sync
 * starts.
 */
package com.renvozo.airvid.material.interlude;

import android.os.AsyncTask;

/** Reads the stored materials, shows them, then starts the server sync. */
class InterludeMaterialLoader extends AsyncTask<Void, Void, Void> {
    private final InterludeMaterialActivity activity;

    InterludeMaterialLoader(InterludeMaterialActivity activity) {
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
