/*
 * Base fragment that puts off a one-time load until its view exists and the fragment is visible to
 * the user. onViewCreated runs initData, which calls bindEvent, then initView, and loads at once
 * if the visible hint is already set. Otherwise setUserVisibleHint triggers the load later.
 * Clearing viewCreated after loading limits each created view to one load, and a new view after
 * onDestroyView can load again.
 */
package com.renvozo.airvid.edit.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public abstract class LazyBaseFragment extends Fragment {
    private boolean viewCreated = false;
    /**
     * Set in onAttach when the context is a FragmentActivity and cleared in onDetach;
     * getHostActivity falls back to getActivity while it is null.
     */
    private FragmentActivity hostActivity = null;

    @SuppressLint("CheckResult")
    private void tryLoadLazyData() {
        loadLazyData();
    }

    protected abstract void initView();

    protected void initData() {
        bindEvent();
    }

    protected void loadLazyData() {
        onLazyLoad();
    }

    protected void bindEvent() {
    }

    protected void onLazyLoad() {
    }

    protected FragmentActivity getHostActivity() {
        return hostActivity == null ? getActivity() : hostActivity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            hostActivity = (FragmentActivity) context;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hostActivity = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initView();
        // Set before the visibility check so that a later setUserVisibleHint(true) can load a
        // fragment that is not yet visible. Cleared after loading to block a second load.
        viewCreated = true;
        if (getUserVisibleHint()) {
            tryLoadLazyData();
            viewCreated = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && viewCreated) {
            tryLoadLazyData();
            viewCreated = false;
        }
    }
}
