/*
 * Shows a saved project's video on a share screen, lets the user send it to a share target, and
 * saves the project before leaving for another screen. onCreate loads the project by the id in the
 * intent. It then builds the views for one of two layouts, chosen by the isFromBeautify extra.
 * Finally it starts checkVideoAndLoadCover. That check validates the file in the background. A
 * valid file is decoded by Glide into a cover bitmap, which is blurred off the main thread and
 * faded in. An invalid file is deleted and cleared from the project, and the user is sent to
 * BeautifyActivity. Upload progress events arrive through EventBus and drive the uploading dialog.
 * Each exit path persists the project in a background task before opening the next activity.
 */
package com.renvozo.airvid.edit.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvozo.airvid.R;
import com.renvozo.airvid.base.NiceCutFragmentActivity;
import com.renvozo.airvid.camera.CameraConfirmActivity;
import com.renvozo.airvid.camera.record.CameraHelper;
import com.renvozo.airvid.edit.beautify.BeautifyActivity;
import com.renvozo.airvid.edit.timeline.TimelineFragment;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.project.SavedVideoPlayActivity;
import com.renvozo.airvid.setting.AppSettings;
import com.renvozo.airvid.share.ShareConstant;
import com.renvozo.airvid.share.ShareHelper;
import com.renvozo.airvid.share.ShareTarget;
import com.renvozo.airvid.share.vimeo.event.VimeoEvent;
import com.renvozo.airvid.share.vimeo.okhttp.OkHttpManager;
import com.renvozo.airvid.startup.MainActivity;
import com.renvozo.airvid.analytics.EventLogger;
import com.renvozo.airvid.statistics.ShareLogger;
import com.renvozo.airvid.utils.BlurUtils;
import com.renvozo.airvid.utils.ClickUtils;
import com.renvozo.airvid.utils.DraftUtils;
import com.renvozo.airvid.utils.OrientationUtils;
import com.renvozo.airvid.widget.ShareLayout;
import com.renvozo.airvid.widget.TopBarView;
import com.renvozo.airvid.widget.dialog.LoadingDialog;
import com.renvozo.airvid.widget.toast.ToastUtils;
import com.renvozo.libmtsns.framwork.SnsHelper;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.common.file.FileUtils;

import de.greenrobot.event.EventBus;

/**
 * Activity的Share功能模块
 */
public class ShareActivity extends NiceCutFragmentActivity implements View.OnClickListener {

    public static final String TAG = ShareActivity.class.getSimpleName();
    /**
     * Created fresh each time a progress event with value 0 arrives; later events only update its
     * progress.
     */
    private TimelineFragment uploadingDialog;
    private LoadingDialog loadingDialog;
    private ProjectEntity project;
    private ImageView thumbBlurView;
    private ImageView coverView;

    /**
     * Saved in onSaveInstanceState so a recreated activity skips validating the video file again
     * once it has passed.
     */
    private boolean isVideoAvailable = false;
    /**
     * Defaults to true when the extra is missing, which selects the thumbnail layout and the
     * return-to-beautify back behaviour.
     */
    private boolean isFromBeautify = true;

    private ShareHelper shareHelper;
    private AlphaAnimation fadeInAnimation;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only this flag is saved; the project itself is reloaded from the database by id on every
        // creation.
        outState.putBoolean("IsVideoAvailable", isVideoAvailable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(R.layout.activity_share);
        // Registration happens before the orientation check so the unregister in onDestroy stays
        // balanced even when onCreate returns early.
        EventBus.getDefault().register(this);
        isFromBeautify = getIntent().getBooleanExtra("init_is_from_BeautifyActivity", true);
        long projectId = getIntent().getLongExtra("project_id", -1);
        project = DBHelper.getInstance().getProject(projectId);
        if (savedInstanceState != null) {
            isVideoAvailable = savedInstanceState.getBoolean("IsVideoAvailable", false);
        }
        // When the screen orientation doesn't match the project's, the orientation is requested
        // and onCreate returns before views, shareHelper or the cover check are set up.
        if (!OrientationUtils.isOrientationMatch(getScreenOrientation(), project.getOrientation())) {
            requestOrientation(project.getOrientation());
            Debug.d(TAG, "setScreenOrientation");
            return;
        }
        // Only in the camera flow does CameraHelper get this project's id and a record type before
        // the views are built.
        if (!isFromBeautify) {
            CameraHelper.setRecordType(3);
            CameraHelper.setProjectId(project.getId());
        }

        initViews();
        shareHelper = new ShareHelper(this);

        checkVideoAndLoadCover();
    }

    private void initViews() {
        TopBarView topBarView = (TopBarView) findViewById(R.id.top_bar);
        topBarView.setOnLeftClickListener(this);
        topBarView.setOnRightClickListener(this);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);

        thumbBlurView = (ImageView) findViewById(R.id.iv_share_thumb_blur);
        coverView = (ImageView) findViewById(R.id.iv_share_cover);

        View thumbLayout = findViewById(R.id.layout_thumb_container);

        // The two layouts are exclusive. The beautify flow shows a tappable thumbnail that plays
        // the video. The camera flow shows shoot-again and advanced-edit buttons instead.
        if (isFromBeautify) {
            View fromCameraConfirm = findViewById(R.id.layout_from_camera);
            fromCameraConfirm.setVisibility(View.INVISIBLE);
            thumbLayout.setVisibility(View.VISIBLE);
            thumbLayout.setOnClickListener(this);
        } else {
            View fromCameraConfirm = findViewById(R.id.layout_from_camera);
            fromCameraConfirm.setVisibility(View.VISIBLE);
            thumbLayout.setVisibility(View.INVISIBLE);
            View btnShootAgain = findViewById(R.id.btn_shoot_again);
            btnShootAgain.setOnClickListener(this);
            View btnEditAdvanced = findViewById(R.id.btn_advanced_edit);
            btnEditAdvanced.setOnClickListener(this);
        }
        ShareLayout shareLayout = (ShareLayout) findViewById(R.id.sharelayout);
        shareLayout.setShareClickListener(new ShareLayout.OnShareClickListener() {
            @Override
            public void onShareClick(ShareTarget target) {
                // Rapid repeat taps are dropped so a share intent or upload is not launched twice.
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                handleShareTarget(target);
            }
        });
    }

    private void checkVideoAndLoadCover() {
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // After a restore with isVideoAvailable already true, the file check, deletion and
                // database write are skipped and true is returned directly.
                if (!isVideoAvailable) {
                    isVideoAvailable = DraftUtils.isVideoFileValid(project.getSavePath());
                    if (!isVideoAvailable) {
                        // An invalid file is removed and the save path cleared and persisted, so
                        // the project no longer points at a broken video.
                        FileUtils.deleteFile(project.getSavePath());
                        project.setSavePath("");
                        DBHelper.getInstance().insertOrUpdateProject(project);
                    }
                }
                return isVideoAvailable;
            }

            @Override
            protected void onPostExecute(Boolean isAvailable) {
                super.onPostExecute(isAvailable);
                if (isAvailable) {
                    // Glide loads the saved path as a bitmap, giving a frame of the video for the
                    // cover; that same bitmap is the source for the blurred background.
                    Glide.with(ShareActivity.this)
                            .asBitmap().load(project.getSavePath()).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            if (bitmap != null) {
                                coverView.setImageBitmap(bitmap);
                                applyBlurEffect(bitmap);
                            }
                        }
                    });
                } else {
                    // 保存视频失败，直接跳转
                    ToastUtils.showToast(R.string.error_save_video);
                    // Passing false routes through saveAndEditAdvanced to BeautifyActivity and
                    // finishes this screen.
                    saveAndEditAdvanced(false);
                }
            }
        };
        executeTask(task, true);
    }

    private void applyBlurEffect(final Bitmap source) {
        AsyncTask<Void, Void, Bitmap> asyncTask = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // The blur runs off the main thread; a null result is ignored by onBlurred,
                // leaving the blur view empty.
                return BlurUtils.blur(source, 25);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                onBlurred(result);
            }

            protected void onBlurred(Bitmap bitmap) {
                if (bitmap != null) {
                    fadeInBlurThumb(bitmap);
                }
            }
        };
        executeTask(asyncTask, true);
    }

    private void fadeInBlurThumb(Bitmap bitmap) {
        // The animation is built lazily once and reused, fading alpha from 0 to 1 over 500 ms on
        // every later call.
        if (fadeInAnimation == null) {
            fadeInAnimation = new AlphaAnimation(0.f, 1.f);
            fadeInAnimation.setDuration(500);
        }
        if (bitmap != null) {
            thumbBlurView.setImageBitmap(bitmap);
        }
        thumbBlurView.startAnimation(fadeInAnimation);
    }

    private void handleShareTarget(ShareTarget target) {
        // The file is rechecked on every tap because it may have been removed after the cover
        // loaded.
        if (!FileUtils.isFileExist(project.getSavePath())) {
            ToastUtils.showToast(R.string.video_no_exist);
            return;
        }

        ShareConstant targetName = target.getConstant();
        // Two targets use the static shareVideo with this activity and the target constant; the
        // others go through the ShareHelper instance made in onCreate.
        switch (targetName) {
            case MEIPAI:
                shareHelper.shareToMeipai(project.getSavePath());
                break;
            case QZONE:
                shareHelper.shareToQzone(project.getSavePath());
                break;
            case WEIXIN_FRIEND:
                ShareHelper.shareVideo(ShareActivity.this, project.getSavePath(), ShareConstant.WEIXIN_FRIEND);
                break;
            case YOUTUBE:
                shareHelper.shareToYoutube(project.getSavePath());
                break;
            case VIMEO:
                shareHelper.shareToVimeo(project.getSavePath());
                break;
            case INSTAGRAM:
                shareHelper.shareToInstagram(project.getSavePath());
                break;
            case MORE:
                ShareHelper.shareVideo(ShareActivity.this, project.getSavePath(), ShareConstant.MORE);
                break;
            default:
                break;
        }
        // Logging runs for every target that passes the file check, including ones that fall to
        // the default branch.
        ShareLogger.logShare(targetName);
    }

    private void showUploadingDialog() {
        uploadingDialog = TimelineFragment.newInstance(getString(R.string.video_uploading));
        uploadingDialog.setOnProcessCancelListener(new TimelineFragment.OnProcessCancelListener() {
            @Override
            public void onCancel() {
                // Cancelling the dialog cancels the OkHttp calls carrying the tag "OkHttpUtil".
                OkHttpManager.getInstance().getClient().cancelTag("OkHttpUtil");
            }
        });
        uploadingDialog.show(getFragmentManager(), TimelineFragment.class.getSimpleName(), true);
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        // The top-bar left label behaves exactly like the system back key.
        if (id == R.id.top_bar_left_label) {
                onBackPressed();
        } else if (id == R.id.top_bar_right_label) {
                if (isFromBeautify) {
                    EventLogger.logEvent("share_click", "点击分享至第三方app", "回到首页");
                } else {
                    EventLogger.logEvent("film_share_page", "按钮点击", "首页");
                }
                // The right label marks the video as saved, then returns home to the saved-video
                // list with isCameraAgain false.
                AppSettings.markVideoSaved();
                saveAndReturnHome(false);
        } else if (id == R.id.btn_shoot_again) {
                saveAndReturnHome(true);
        } else if (id == R.id.btn_advanced_edit) {
                saveAndEditAdvanced(true);
        } else if (id == R.id.layout_thumb_container) {
                playSavedVideo();
        }
    }

    /**
     * Like sharing, playback needs the file to still exist, and the whole project is passed as a
     * Parcelable.
     */
    private void playSavedVideo() {
        if (!FileUtils.isFileExist(project.getSavePath())) {
            ToastUtils.showToast(R.string.video_no_exist);
            return;
        }
        EventLogger.logEvent("share_click", "点击分享至第三方app", "播放视频");
        Bundle bundle = new Bundle();
        bundle.putParcelable("project", project);
        openActivity(SavedVideoPlayActivity.class, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to SnsHelper so share flows that start other activities receive
        // their callbacks.
        SnsHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancelTasks only dismisses the loading dialog; it does not cancel the AsyncTasks started
        // here.
        cancelTasks();
        EventBus.getDefault().unregister(this);
        ShareHelper.release();
        SnsHelper.release(this);
    }

    protected void cancelTasks() {
        // The dialog is dismissed only when the activity is not finishing and initViews has
        // created it, so it is left alone if onCreate returned early.
        if (!isFinishing() && loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Marks the project finished and non-temporary, and writes it to the database and to a draft.
     * doInBackground always returns true, so the navigation after it always runs. For example,
     * isCameraAgain true opens MainActivity with init_is_camera_again; false opens it with
     * init_enter_my_video.
     */
    private void saveAndReturnHome(final boolean isCameraAgain) {
        AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                CameraHelper.reset();
                project.setIsFinish(true);
                project.setIsTemp(false);
                DBHelper.getInstance().insertOrUpdateProject(project);
                DraftUtils.saveProject(project);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                super.onPostExecute(isSuccess);
                if (isSuccess) {
                    if (isCameraAgain) {
                        EventLogger.logEvent("film_share_page", "按钮点击", "再拍一个");
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("init_is_camera_again", true);
                        openActivity(MainActivity.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("init_enter_my_video", true);
                        openActivity(MainActivity.class, bundle);
                    }
                    // This screen finishes after MainActivity is opened in either branch.
                    finish();
                }
            }
        };
        executeTask(asyncTask, true);
    }

    public void onEventMainThread(VimeoEvent vimeoEvent) {
        int uploadStatus = vimeoEvent.getProgress();
        // Progress 0 marks the start of an upload and opens the dialog; any other value updates
        // the dialog opened by that earlier event.
        if (uploadStatus == 0) {
            showUploadingDialog();
        } else {
            uploadingDialog.setProgress(uploadStatus);
        }
    }

    @Override
    public void onBackPressed() {
        // Back in the beautify flow saves the project and reopens BeautifyActivity; in the camera
        // flow it returns to CameraConfirmActivity.
        if (isFromBeautify) {
            EventLogger.logEvent("share_click", "点击分享至第三方app", "返回美化页");
            saveAndEditAdvanced(false);
        } else {
            backToCameraConfirm();
        }
    }

    private void backToCameraConfirm() {
        EventLogger.logEvent("film_share_page", "按钮点击", "返回");
        Bundle bundle = new Bundle();
        bundle.putLong("project_id", project.getId());
        // The old project entity from the incoming intent is passed through untouched, so the
        // confirm screen receives what it originally handed over.
        Parcelable parcelable = getIntent().getParcelableExtra("init_old_project_entity");
        bundle.putParcelable("init_old_project_entity", parcelable);
        openActivity(CameraConfirmActivity.class, bundle);
        finish();
    }

    /**
     * Clears the temp flag and saves both the project and its timeline list, but does not mark it
     * finished as saveAndReturnHome does. True opens MainActivity with the project id for
     * beautifying and leaves this activity running. False opens BeautifyActivity directly and
     * finishes this one.
     */
    private void saveAndEditAdvanced(final boolean isBackHome) {
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                CameraHelper.reset();
                project.setIsTemp(false);
                DBHelper.getInstance().insertOrUpdateProject(project);
                DBHelper.getInstance().insertOrUpdateTimelineList(project.getTimelineList());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (isBackHome) {
                    EventLogger.logEvent("film_share_page", "按钮点击", "高级编辑");
                    Bundle bundle = new Bundle();
                    bundle.putLong("init_enter_beautify_project_id", project.getId());
                    openActivity(MainActivity.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putLong("project_id", project.getId());
                    openActivity(BeautifyActivity.class, bundle);
                    finish();
                }
            }
        };
        // Unlike the other tasks here, this one is passed false as the second argument to
        // executeTask.
        executeTask(asyncTask, false);
    }

}
