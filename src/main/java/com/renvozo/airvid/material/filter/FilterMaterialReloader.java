package com.renvozo.airvid.material.filter;

import android.os.AsyncTask;

/** Syncs the store with the content server's list, then shows the store again. */
class FilterMaterialReloader extends AsyncTask<Void, Void, Void> {
    private final FilterMaterialActivity activity;

    FilterMaterialReloader(FilterMaterialActivity activity) {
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
