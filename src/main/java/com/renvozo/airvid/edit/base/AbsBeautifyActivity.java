/*
 * A base editing screen that previews a project through the playback engine and exports it to a
 * video file, with a progress dialog for the save. It sizes a thumbnail placeholder to the preview
 * area and keeps it on screen until playback is ready. PlaybackController callbacks then drive the
 * seek bar while previewing, or the save dialog's percentage while in save mode. exportVideo
 * prepares the export in the background and loads the timeline into the player. When the player
 * reports completion, saveVideo writes the file to the player's save path and calls the subclass
 * hook onExportFinished. The savingFilm flag is carried from exportVideo to completion, so that a
 * retry and the analytics events know which kind of save ran.
 */
package com.renvozo.airvid.edit.base;

import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.renvozo.airvid.R;
import com.renvozo.airvid.base.AppExecutors;
import com.renvozo.airvid.base.BaseDialogFragment;
import com.renvozo.airvid.edit.beautify.controller.BeautifyController;
import com.renvozo.airvid.edit.beautify.controller.PlaybackController;
import com.renvozo.airvid.edit.timeline.TimelineFragment;
import com.renvozo.airvid.analytics.EventLogger;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.FilterEntity;
import com.renvozo.airvid.entity.TimelineEntity;
import com.renvozo.airvid.utils.DraftUtils;
import com.renvozo.airvid.utils.ListUtils;
import com.renvozo.airvid.utils.OrientationUtils;
import com.renvozo.airvid.utils.ScreenUtils;
import com.renvozo.airvid.utils.ViewUtils;
import com.renvozo.airvid.widget.toast.ToastUtils;
import com.renvozo.mtmvcore.application.MTMVPlayer;

public abstract class AbsBeautifyActivity extends AbsMTMVCoreActivity implements PlaybackController.PlaybackListener {
    public static final String TAG2 = "AbsBeautifyActivity";

    private ImageView thumbImage;
    protected SeekBar seekBar;
    /**
     * Progress dialog for a save. It is found or created in showSaveDialog, and is looked up again
     * after recreation only so that it can be dismissed.
     */
    private TimelineFragment saveDialog;

    /**
     * Set by exportVideo and read by onSaveRetry and onSaveComplete. It stays false until the
     * first export.
     */
    private Boolean savingFilm = false;

    /**
     * Abstract Methods
     */
    protected abstract void onExportFinished();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    private void initViews() {
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(seekBarListener);

        thumbImage = (ImageView) findViewById(R.id.thumb_image);
        boolean isLandscape = isLandscape();
        // The placeholder takes the preview size for the current orientation, so it covers the
        // same area as the rendered video.
        thumbImage.getLayoutParams().width = ScreenUtils.getPreviewWidth(isLandscape);
        thumbImage.getLayoutParams().height = ScreenUtils.getPreviewHeight(isLandscape);
        // In landscape the thumbnail is cropped to fill the preview; in portrait the whole frame
        // is fitted inside it.
        if(isLandscape) {
            thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            thumbImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // The stored thumbnail stays visible until onPlaybackReady hides it.
        BeautifyController.showThumbnail(project, thumbImage);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is written when there is no project.
        if (getProject() != null) {
            outState.putLong("KEY_CUR_PROJECT_ID", getProject().getId());
            outState.putBoolean("KEY_IS_SAVING", isSaveMode());
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getBoolean returns false for a missing key, so a bundle saved without a project skips
        // the dismissal.
        boolean isSaving = savedInstanceState.getBoolean("KEY_IS_SAVING");
        if (isSaving) {
            // The save dialog is registered under TimelineFragment's simple name (see
            // showSaveDialog), so any fragment under that tag must be a TimelineFragment. A
            // dialog that survived recreation is dismissed, not reattached.
            Fragment fragment = getFragmentManager().findFragmentByTag(TimelineFragment.class.getSimpleName());
            if (fragment != null) {
                saveDialog = (TimelineFragment)fragment;
                saveDialog.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * PlaybackListener Methods
     */

    @Override
    public void onPlayerPrepared(MTMVPlayer player) {
        player.start();
    }

    @Override
    public void onSaveStart() {
        showSaveDialog();
        EventLogger.log("save", "保存视频", "启动保存次数");
    }

    @Override
    public void onSaveRetry() {
        // The loading and save dialogs are cleared first, then the same kind of export runs again.
        // exportVideo returns without doing anything while the player still reports save mode.
        hideLoading();
        dismissSaveDialog();
        exportVideo(savingFilm);
    }

    @Override
    public void onSaveComplete() {
        // Film saves also log the project's soft-focus flag, one camera-direction event per
        // timeline entry, and the filter name.
        if(savingFilm) {
            EventLogger.log("save_film", "保存拍摄视频", "保存成功次数");

            if (getProject() != null) {
                // 上报录像美颜属性
                EventLogger.log("final_film_beautify", "拍摄视频是否美颜", getProject().getIsSoftFocus()?"使用" : "没使用");

                // 上报录像摄像头方向
                if(getProject().getTimelineList() != null) {
                    for (TimelineEntity t : getProject().getTimelineList()) {
                        EventLogger.log("final_cam_rear_front", "摄像头方向", t.getBackCameraOpen() ? "后置" : "前置");
                    }
                }

                // 上报滤镜
                new AsyncTask<Void, Void, Void>(){
                    @Override
                    protected Void doInBackground(Void... params) {
                        // The filter lookup goes to the database, so it runs on the app executor.
                        // Nothing is logged when no filter row matches the type id.
                        FilterEntity filterEntity = DBHelper.getInstance().getFilterByTypeId(getProject().getFilterTypeId());
                        if(filterEntity != null) {
                            EventLogger.log("final_film_filter", "滤镜", filterEntity.getName());
                        }
                        return null;
                    }
                }.executeOnExecutor(AppExecutors.getExecutor());
            }
        } else {
            EventLogger.log("save", "保存视频", "保存成功次数");
        }

        // The progress dialog is closed before saveVideo shows the loading dialog for the write.
        dismissSaveDialog();
        saveVideo();
    }

    @Override
    public void onPlayProgress(final long position, long duration) {
        // In save mode the position becomes a percentage, for example 1500 of 6000 gives 25. A
        // zero duration would divide by zero, so it falls through to the preview branch instead.
        if (isSaveMode() && duration > 0) {
            updateProgress((int)(position*100/duration));
        } else {
            // 预览
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The seek bar's max is the duration set in onDurationReady, so the position
                    // maps directly onto it. The update is posted with runOnUiThread, so the view
                    // is changed on the UI thread whichever thread reports progress.
                    seekBar.setProgress((int)position);
                }
            });
        }
    }

    @Override
    public void onPlaybackReady() {
        // During a save the placeholder and loading dialog stay up. Only preview playback reveals
        // the video and refreshes the thumbnail.
        if (!isSaveMode()) {
            ViewUtils.hideView(thumbImage);
            hideLoading();
            if(getBeautifyController() != null) {
                loadThumbnail();
            }
        }
    }

    @Override
    public void onPlaybackLoading() {
        ViewUtils.showView(thumbImage);
        showLoading();
    }

    @Override
    public void onDurationReady() {
        if(isFinishing()) {
            return;
        }
        long projectDuration = getPlaybackController().getDuration();
        // The max uses the same units as the positions passed to onPlayProgress. The long duration
        // is narrowed to int.
        seekBar.setMax((int)projectDuration);
        getProject().setDuration(projectDuration);
    }

    @Override
    public void showPlayingState() {
    }

    @Override
    public void showPausedState() {
    }

    @Override
    public boolean shouldStayPaused() {
        // Playback is held while the activity itself is paused.
        return isPaused();
    }

    protected void updateProgress(final int progress) {
        // Progress is dropped when no save dialog has been shown.
        if( saveDialog != null) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    saveDialog.setProgress(progress);
                }
            });
        }
    }

    protected void showSaveDialog() {
        // An existing fragment under the tag is reused, so a second dialog is not stacked on top
        // of it.
        Fragment fragment = getFragmentManager().findFragmentByTag(TimelineFragment.class.getSimpleName());
        if(fragment != null) {
            saveDialog = (TimelineFragment)fragment;
        } else {
            saveDialog = TimelineFragment.newInstance(
                    getString(R.string.video_saving));
        }
        // The listeners are set on every call, including on a reused fragment. Cancelling reloads
        // the player model with the flag set to true and then hands the player's save path to the
        // beautify controller.
        saveDialog.setOnProcessCancelListener(new TimelineFragment.OnProcessCancelListener() {
            @Override
            public void onCancel() {

                EventLogger.log("save", "保存视频", "保存时退出放弃等待");
                getPlaybackController().load(getBeautifyController().getPlayerModel(), true);
                String path = getPlaybackController().getPlayer().getVideoSavePath();

                getBeautifyController().setSavePath(path);
            }
        });
        // Closing the dialog by any route also clears the loading dialog.
        saveDialog.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideLoading();
            }
        });
        saveDialog.show(getFragmentManager(), TimelineFragment.class.getSimpleName(), true);
    }

    protected void dismissSaveDialog() {
        if (isFinishing()) {
            return;
        }
        if (saveDialog != null) {
            // Only a visible dialog is dismissed. dismissAllowingStateLoss avoids a failure when
            // the instance state has already been saved.
            if (saveDialog.isVisible()) {
                saveDialog.dismissAllowingStateLoss();
            }
        }
    }

    protected void exportVideo(Boolean isSavingFilm) {
        // A second export is ignored while the player is already in save mode.
        if(isSaveMode()) {
            return;
        }

        savingFilm = isSavingFilm;

        // Playback is stopped and the placeholder shown before the background preparation, so no
        // stale frame is visible.
        ViewUtils.showView(thumbImage);
        getPlaybackController().stop();
        seekBar.setProgress(0);
        showLoading();

        executeTask(new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                boolean suc = getBeautifyController().prepareExport();
                return suc;
            }

            @Override
            protected void onPostExecute(Boolean suc) {
                super.onPostExecute(suc);

                // There are four outcomes. If preparation succeeded, storage is ready, and there
                // are timelines and a controller, the timelines are loaded for export. With no
                // timelines, the preview is reloaded. If storage is not ready, a toast is shown
                // and the preview is reloaded. If preparation failed, the subclass is told
                // directly.
                if (suc) {
                    if (OrientationUtils.isSdcardReady()) {
                        if (ListUtils.isNotEmpty(getProject().getTimelineList()) && getPlaybackController() != null) {
                            getPlaybackController().load(getProject().getTimelineList(), getBeautifyController().getPlayerModel(), DraftUtils.getDefaultFlag());
                        } else {
                            hideLoading();
                            reloadPlayer();
                        }
                    } else {
                        hideLoading();
                        ToastUtils.show(R.string.sdcard_tips);
                        reloadPlayer();
                    }
                } else {
                    hideLoading();
                    onExportFinished();
                }
            }
        }, true);
    }

    private void saveVideo() {
        // Save mode is cleared before writing, so isSaveMode reports false from here on and a
        // later exportVideo is accepted.
        getPlaybackController().getPlayer().setSaveMode(false);
        showLoading();

        executeTask(new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // The file is written off the UI thread. onPostExecute then hides the loading
                // dialog and calls the subclass hook.
                getBeautifyController().saveTo(getPlaybackController().getPlayer().getVideoSavePath());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                hideLoading();
                onExportFinished();
            }
        }, true);
    }

    protected void reloadPlayer() {
        // Nothing happens without a controller. Otherwise the player model is reloaded with the
        // flag set to false and the seek bar returns to the start.
        if(getPlaybackController() != null) {
            getPlaybackController().load(getBeautifyController().getPlayerModel(), false);
            seekBar.setProgress(0);
        }
    }

    private void loadThumbnail() {
        executeTask(new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bitmap = getBeautifyController().getThumbnail(isLandscape());
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // A null bitmap leaves the previous image in place.
                if(bitmap != null) {
                    thumbImage.setImageBitmap(bitmap);
                }
            }
        }, false);
    }

    @Override
    protected PlaybackController.PlaybackListener createPlaybackListener() {
        // The activity itself receives the playback callbacks; the base class wires this listener
        // in initPlayer.
        return this;
    }

    @Override
    protected boolean isAutoPlay() {
        // Playback starts as soon as the init task loads the player model.
        return true;
    }
}
