package com.renvozo.airvid.album;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.renvozo.airvid.base.NiceCutFragmentActivity;

/**
 * Base of the old album's pages (hosted by a NiceCutFragmentActivity): loads its data once its
 * view and activity are ready, and runs tasks through the host.
 */
public abstract class AlbumBaseFragment extends Fragment {
    /** Whether the host keeps its loading dialog up while this page is shown. */
    public boolean needProgress;

    protected abstract void loadData();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    /** Runs the task through the host activity (see NiceCutFragmentActivity.executeTask). */
    protected void executeTask(AsyncTask task, boolean cancelOnDestroy) {
        ((NiceCutFragmentActivity) getActivity()).executeTask(task, cancelOnDestroy);
    }
}
