package com.renvozo.airvid.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the older generation's screens: opens activities, runs AsyncTasks bound to the
 * activity, sets orientation, full screen and immersive mode, and keeps the pause state.
 * Orientations are ActivityInfo.SCREEN_ORIENTATION_* values, as the projects store them.
 */
public class NiceCutFragmentActivity extends FragmentActivity {
    public static final int REQUEST_CAMERA_PERMISSIONS = 100;

    /** The fragment that replaceFragment last showed, null once removed. */
    protected Fragment currentFragment;

    private final List<AsyncTask> tasks = new ArrayList<>();
    private boolean paused;
    private boolean visible;

    public Context getActivityContext() {
        return this;
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public void openActivity(Class<?> activityClass) {
        openActivity(activityClass, null);
    }

    public void openActivity(Class<?> activityClass, Bundle extras) {
        startActivity(createIntent(activityClass, extras));
    }

    public void openActivityForResult(Class<?> activityClass, Bundle extras, int requestCode) {
        startActivityForResult(createIntent(activityClass, extras), requestCode);
    }

    private Intent createIntent(Class<?> activityClass, Bundle extras) {
        Intent intent = new Intent(this, activityClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    /**
     * Runs the task on the AsyncTask thread pool. With cancelOnDestroy, the task is cancelled
     * when this activity is destroyed.
     */
    @SuppressWarnings("unchecked")
    public void executeTask(AsyncTask task, boolean cancelOnDestroy) {
        if (cancelOnDestroy) {
            tasks.add(task);
        }
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) null); // no params: an empty Object[] fails a Void... task
    }

    /** Cancels the task (null is ignored) and forgets it. */
    public void cancelTask(AsyncTask task) {
        if (task != null) {
            task.cancel(true);
            tasks.remove(task);
        }
    }

    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Hides the status and navigation bars (sticky immersive), or shows them again. */
    public void setImmersiveMode(boolean immersive) {
        View decor = getWindow().getDecorView();
        decor.setSystemUiVisibility(immersive ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * Asks for a SCREEN_ORIENTATION_* value; the activity is recreated when it changes. True when
     * the screen stands the other way now, so this instance is about to be recreated.
     */
    public boolean requestOrientation(int orientation) {
        setRequestedOrientation(orientation);
        return (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                && orientation != getScreenOrientation();
    }

    /** The screen's orientation now: SCREEN_ORIENTATION_LANDSCAPE or SCREEN_ORIENTATION_PORTRAIT. */
    public int getScreenOrientation() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public boolean isPortrait() {
        return getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public boolean isLandscape() {
        return !isPortrait();
    }

    public boolean isLargeScreen() {
        int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** True from onPause until the next onResume. */
    public boolean isPaused() {
        return paused;
    }

    /** True from onStart until onStop. */
    public boolean isActivityVisible() {
        return visible;
    }

    public void requestCameraPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSIONS);
    }

    /** Shows the fragment in the container, in place of the one there. */
    public void replaceFragment(int containerId, Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment, tag).commitAllowingStateLoss();
        currentFragment = fragment;
    }

    public void removeFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        if (currentFragment == fragment) {
            currentFragment = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        visible = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    protected void onStop() {
        visible = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        for (AsyncTask task : tasks) {
            task.cancel(true);
        }
        tasks.clear();
        super.onDestroy();
    }

    /** Shows the fragment in the container (UserVideosActivity). */
    public void switchFragment(int containerId, Fragment fragment, String tag) {
        replaceFragment(containerId, fragment, tag);
    }

    /** Shows the fragment in the container, in place of the one there, under the tag. */
    public void changeFragment(int containerId, Fragment fragment, String tag) {
        replaceFragment(containerId, fragment, tag);
    }
}
