/*
 * First step of the screen's load: doInBackground fills the provider's list from the store off the
 * main thread. onPostExecute then closes the loading dialog, redraws the list and starts the
 * server sync.
 */
package com.renvozo.airvid.material.filter;

import android.os.AsyncTask;

/** Reads the stored materials, shows them, then starts the server sync. */
class FilterMaterialLoader extends AsyncTask<Void, Void, Void> {
    private final FilterMaterialActivity activity;

    FilterMaterialLoader(FilterMaterialActivity activity) {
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
