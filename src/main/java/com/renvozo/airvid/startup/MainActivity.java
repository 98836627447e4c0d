/*
 * Home screen that sends the user to media import, camera recording, saved videos, settings and
 * two app-launch slots, while a muted, looping video from the assets plays behind the controls.
 * onCreate builds the views, registers a home-key broadcast receiver and an EventBus subscription,
 * sets up the background video, checks for an unfinished recording and fills the two slots;
 * onDestroy dismisses open dialogs and undoes both registrations. Intents delivered later through
 * onNewIntent can reopen the camera, a beautify project or the user's videos. The camera and
 * import paths both need readable, writable external storage with enough free space before another
 * activity is opened.
 */
package com.renvozo.airvid.startup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvozo.airvid.R;
import com.renvozo.airvid.album.MediaProvideActivity;
import com.renvozo.airvid.app.AppConfig;
import com.renvozo.airvid.base.NiceCutFragmentActivity;
import com.renvozo.airvid.camera.CameraRecordActivity;
import com.renvozo.airvid.camera.record.CameraHelper;
import com.renvozo.airvid.edit.beautify.BeautifyActivity;
import com.renvozo.airvid.hardware.HardwareUtils;
import com.renvozo.airvid.project.UserVideosActivity;
import com.renvozo.airvid.setting.AppSettings;
import com.renvozo.airvid.setting.SettingActivity;
import com.renvozo.airvid.startup.anim.CameraAnimator;
import com.renvozo.airvid.startup.event.SettingStateEvent;
import com.renvozo.airvid.analytics.EventLogger;
import com.renvozo.airvid.utils.ClickUtils;
import com.renvozo.airvid.utils.OrientationUtils;
import com.renvozo.airvid.web.WebViewActivity;
import com.renvozo.airvid.widget.dialog.Dialogs;
import com.renvozo.airvid.widget.toast.ToastUtils;
import com.renvozo.airvid.widget.video.VideoPlayer;
import com.renvozo.library.client.AnalyticsSdk;
import com.renvozo.library.revival.MtRevivalLayout;
import com.renvozo.library.revival.callback.DefaultUICallback;
import com.renvozo.library.revival.callback.OpenWebViewActivityListener;
import com.renvozo.library.revival.util.ContextUtils;
import com.renvozo.library.revival.util.Logger;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.library.util.io.StorageUtils;

import com.renvozo.airvid.utils.MainThreadUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * Serves as the click listener for every home button, and onClick dispatches by view id.
 */
public class MainActivity extends NiceCutFragmentActivity implements View.OnClickListener
{
    /**
     * Each slot is filled in by initRevivalLayouts and refreshed in onResume, so it stays null
     * until onCreate reaches that call.
     */
    private MtRevivalLayout rightRevivalLayout;
    private MtRevivalLayout leftRevivalLayout;
    private static final String TAG = "MainActivity";
    private RelativeLayout mainLayout;
    private ImageView settingNewImage;
    private View filterGuideView;
    private View filterGuideArrow;

    /**
     * Kept as fields so onDestroy can dismiss any dialog that is still showing.
     */
    private Dialogs guideDialog = null;
    private Dialogs tipDialog = null;
    private Dialogs continueDialog = null;
    private Dialogs sdcardDialog;

    private HomeKeyReceiver homeKeyReceiver;
    private CameraAnimator cameraAnimator;

    private ImageView thumbView;
    /**
     * Created in onSurfaceTextureAvailable, then released and set to null in
     * onSurfaceTextureDestroyed. Pause, resume and the prepared callback all check for null
     * because the surface may not exist yet.
     */
    private VideoPlayer mediaPlayer;
    private Animation fadeOutAnimation;

    /**
     * Acts on at most one extra per intent, checked in the order camera, beautify, my videos. The
     * camera and beautify extras are removed after use so the same intent does not trigger them
     * again. For example, init_enter_beautify_project_id set to 42 opens BeautifyActivity for
     * project 42, while the default of -1 is ignored.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        Debug.e(TAG, "onNewIntent");
        if (intent != null)
        {
            if (intent.hasExtra("init_is_camera_again"))
            {
                if (intent.getBooleanExtra("init_is_camera_again",
                        false))
                {
                    // Passing false skips the launch animation and opens CameraRecordActivity
                    // directly, after the same hardware and storage checks that a tap gets.
                    this.openCamera(false);
                    intent.removeExtra("init_is_camera_again");
                }
            }
            else if (intent.hasExtra("init_enter_beautify_project_id"))
            {
                long projectId = intent.getLongExtra("init_enter_beautify_project_id", -1);
                if (projectId != -1)
                {
                    this.openBeautify(projectId);
                    intent.removeExtra("init_enter_beautify_project_id");
                }
            }
            else if (intent.hasExtra("init_enter_my_video"))
            {
                // Tells UserVideosActivity, through init_from_share, how it was reached.
                Bundle bundle = new Bundle();
                bundle.putBoolean("init_from_share", true);
                this.openActivity(UserVideosActivity.class, bundle);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Translucent system bars are available from KitKat on. initBottomView later adds the
        // navigation bar height as a margin so the bottom panel is not drawn under that bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_main);

        // initViews has to run after setContentView, because it and the later video and slot setup
        // look up views in that layout. The EventBus registration is matched by the unregister in
        // onDestroy.
        this.initViews();
        this.registerHomeKeyReceiver();
        EventBus.getDefault().register(this);
        this.initVideoTexture();
        this.showContinueDialog();
        // StartupActivity sets this extra when its guide finishes with a camera choice, and the
        // recorder then opens with no transition.
        if (this.getIntent().getBooleanExtra("init_enter_camera", false))
        {
            this.startCameraDirectly();
        }
        initRevivalLayouts();
        requestCameraPermissions();
    }

    /**
     * Wires the four fixed home buttons to onClick and sets the settings badge once; later badge
     * changes arrive through SettingStateEvent.
     */
    private void initViews()
    {
        this.mainLayout = (RelativeLayout) this.findViewById(R.id.home_main_rlayout);
        this.initBottomView();

        this.findViewById(R.id.home_edit_video_llayout).setOnClickListener(this);
        this.findViewById(R.id.home_take_video_llayout).setOnClickListener(this);
        this.findViewById(R.id.home_left_bottom_llayout).setOnClickListener(this);
        this.findViewById(R.id.home_right_bottom_llayout).setOnClickListener(this);

        this.updateSettingDot();
    }

    /**
     * Inflates the bottom panel and adds it to mainLayout at the bottom right, 100dp tall, with a
     * bottom margin equal to the navigation bar height. The my-video tip shows only once, because
     * its flag is cleared before the tip is made visible, so the next launch hides it even if the
     * user never taps.
     */
    private void initBottomView()
    {
        // Inflated without a parent, so its layout comes from the params built below rather than
        // from the XML root.
        View view = getLayoutInflater().inflate(R.layout.include_main_bottom_view, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DeviceUtils.dip2px(100));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(0, 0, 0, OrientationUtils.getNavigationBarHeight(this));
        mainLayout.addView(view, params);

        settingNewImage = (ImageView) view.findViewById(R.id.home_setting_new_imgv);

        filterGuideView = view.findViewById(R.id.tv_filter_user_guide);
        filterGuideArrow = view.findViewById(R.id.iv_filter_user_guide_arrow);

        ImageView homeSettingImgV = (ImageView) view.findViewById(R.id.home_setting_imgv);
        ImageView homeMyVideoImgV = (ImageView) view.findViewById(R.id.home_my_video);
        homeSettingImgV.setOnClickListener(this);
        homeMyVideoImgV.setOnClickListener(this);
        if (AppSettings.shouldShowMyVideoTips())
        {
            AppSettings.setShowMyVideoTips(false);
            filterGuideView.setVisibility(View.VISIBLE);
            filterGuideArrow.setVisibility(View.VISIBLE);
            filterGuideView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_main_my_video_tips));
        }
        else
        {
            filterGuideView.setVisibility(View.GONE);
            filterGuideArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Each slot's callback decides what is visible. Result code 0 shows the slot and hides the
     * matching fixed bottom button, and any other code makes that fixed button visible.
     */
    private void initRevivalLayouts()
    {
        leftRevivalLayout = (MtRevivalLayout) this.findView(R.id.mrl_activator_show_left);
        rightRevivalLayout = (MtRevivalLayout) this.findView(R.id.mrl_activator_show_right);

        // One listener is shared by both slots. It opens the given URL in WebViewActivity unless
        // ContextUtils.isContextAlive(context) returns false.
        final OpenWebViewActivityListener openWebViewActivityListener = new OpenWebViewActivityListener()
        {
            @Override
            public void openWebViewActivity(Context context, String url, String title)
            {
                if (!ContextUtils.isContextAlive(context))
                {
                    return;
                }

                startActivity(WebViewActivity.newIntent(context, url));
            }
        };
        leftRevivalLayout.setOpenWebViewActivityListener(openWebViewActivityListener);
        leftRevivalLayout.setDefaultUICallback(new DefaultUICallback()
        {
            @Override
            public void onDefaultUI(String spaceId, int resultCode, @Nullable String desc, int activatorWidth, int activatorHeight)
            {
                if (AppConfig.DEBUG)
                {
                    Logger.log(TAG, "setDefaultUICallback spaceId:" + spaceId + ", code=" + resultCode);
                }
                // The slot's own visibility is changed only on code 0; on other codes it is left
                // as it was.
                if (resultCode == 0)
                {
                    leftRevivalLayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.home_left_bottom_llayout).setVisibility(View.GONE);
                }
                else
                {
                    findViewById(R.id.home_left_bottom_llayout).setVisibility(View.VISIBLE);
                }
            }
        });

        rightRevivalLayout.setOpenWebViewActivityListener(openWebViewActivityListener);
        rightRevivalLayout.setDefaultUICallback(new DefaultUICallback()
        {
            @Override
            public void onDefaultUI(String spaceId, int resultCode, @Nullable String desc, int activatorWidth, int activatorHeight)
            {
                if (AppConfig.DEBUG)
                {
                    Logger.log(TAG, "setDefaultUICallback spaceId:" + spaceId + ", code=" + resultCode);
                }
                // Same rule as the left slot, paired with the right fixed button.
                if (resultCode == 0)
                {
                    rightRevivalLayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.home_right_bottom_llayout).setVisibility(View.GONE);
                }
                else
                {
                    findViewById(R.id.home_right_bottom_llayout).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Pairs with resumeVideo in onResume, so the background video is paused while another activity
     * covers this one.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        pauseVideo();
    }

    /**
     * Resets any camera animation played before leaving, restarts the background video and asks
     * both slots to refresh. The null checks cover slots whose layouts were not found.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (cameraAnimator != null)
        {
            cameraAnimator.reset();
        }
        if (fromHome)
        {
            fromHome = false;
        }
        this.resumeVideo();

        if (leftRevivalLayout != null)
        {
            leftRevivalLayout.refresh();
        }
        if (rightRevivalLayout != null)
        {
            rightRevivalLayout.refresh();
        }
    }

    /**
     * Checks for an unfinished recording on a background thread, then shows a continue-or-discard
     * prompt on the main thread. The dialog is built once and reused on later calls. The negative
     * button discards the record through CameraHelper, and the positive button resumes recording.
     */
    private void showContinueDialog()
    {
        executeTask(new AsyncTask<Void, Void, Boolean>()
        {
            @Override
            protected Boolean doInBackground(Void... params)
            {
                return CameraHelper.hasUnfinishedRecord();
            }

            @Override
            protected void onPostExecute(Boolean result)
            {
                // Nothing is shown when no unfinished record exists.
                if (result)
                {
                    if (continueDialog == null)
                    {
                        Dialogs.AlertDialogBuilder builder = new Dialogs.AlertDialogBuilder(MainActivity.this);
                        builder.setMessage(R.string.main_continue_dialog_msg);
                        builder.setCancelable(true);
                        builder.setCanceledOnTouchOutside(false);
                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                EventLogger.logEvent("continue_filming", "选项点击", "取消");
                                CameraHelper.discardUnfinishedRecord();
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton(R.string.main_continue_dialog_ok, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                EventLogger.logEvent("continue_filming", "选项点击", "继续");
                                CameraHelper.continueRecord(MainActivity.this);
                                dialog.dismiss();
                            }
                        });
                        continueDialog = builder.create();
                    }
                    continueDialog.show();
                }
            }
        }, true);
    }

    /**
     * Set to true by HomeKeyReceiver when the home key closes system dialogs, and cleared in
     * onResume.
     */
    private boolean fromHome = false;

    /**
     * Stops the tip animation, then hides the tip and its arrow. The null checks allow calls
     * before initBottomView has run. It is called on every accepted click and in onDestroy.
     */
    private void hideFilterGuide()
    {
        if (filterGuideView != null)
        {
            filterGuideView.clearAnimation();
            filterGuideView.setVisibility(View.GONE);
        }
        if (filterGuideArrow != null)
        {
            filterGuideArrow.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus delivers this on the main thread, so it can update the settings badge view directly
     * whenever a SettingStateEvent is posted while the activity is registered.
     */
    public void onEventMainThread(SettingStateEvent event)
    {
        updateSettingDot();
    }

    /**
     * Ignores clicks that ClickUtils.isFastClick reports as too close together, then hides the tip
     * and dispatches by view id. Each of the two bottom buttons maps to a fixed package name: the
     * app market is opened for it if it is not installed, and otherwise the app is launched.
     */
    @Override
    public void onClick(View v)
    {
        if (ClickUtils.isFastClick())
        {
            return;
        }
        hideFilterGuide();
        int id = v.getId();
        if (id == R.id.home_edit_video_llayout)
        {
                this.openMediaProvider();
        }
        else if (id == R.id.home_take_video_llayout)
        {
                this.openCamera(true);
        }
        else if (id == R.id.home_my_video)
        {
                this.openUserVideos();
        }
        else if (id == R.id.home_setting_imgv)
        {
                this.openSettings();
        }
        else if (id == R.id.home_left_bottom_llayout || id == R.id.home_right_bottom_llayout)
        {
                boolean isRightBottom = v.getId() == R.id.home_right_bottom_llayout;
                // Holds a package name, one for the right button and the other for the left,
                // passed to the install check, the market helper and the launch helper.
                String url = isRightBottom ? "com.mt.mttt" : "com.renvozo.oxygen";
                if (!OrientationUtils.isAppInstalled(this, url))
                {
                    OrientationUtils.openAppMarket(this, url);
                }
                else
                {
                    OrientationUtils.launchApp(this, url);
                }
        }
    }

    /**
     * Logs the tap, then opens the importer only if external storage is readable, writable and has
     * enough space; otherwise the storage tip is shown as a toast.
     */
    private void openMediaProvider()
    {
        EventLogger.logEvent("homepage", "首页选项点击", "创作视频");

        if (StorageUtils.isExternalStorageReadable() && StorageUtils.isExternalStorageWriteable() && OrientationUtils.hasEnoughStorage())
        {
            this.openActivity(MediaProvideActivity.class);
        }
        else
        {
            ToastUtils.show(R.string.home_sdcard_tips);
        }
    }

    /**
     * The camera-support check comes first, so a device without a camera gets the unsupported
     * toast even when storage is also missing. With anim set to true, CameraAnimator runs and its
     * end listener opens the recorder; with false, the recorder opens immediately.
     */
    private void openCamera(boolean anim)
    {
        EventLogger.logEvent("homepage", "首页选项点击", "拍摄视频");
        if (!HardwareUtils.isCameraSupported())
        {
            ToastUtils.show(R.string.camera_unsupport);
            return;
        }
        if (StorageUtils.isExternalStorageReadable() && StorageUtils.isExternalStorageWriteable() && OrientationUtils.hasEnoughStorage())
        {
            if (anim)
            {
                this.playCameraAnimation();
            }
            else
            {
                this.openActivity(CameraRecordActivity.class);
            }
        }
        else
        {
            ToastUtils.show(R.string.home_sdcard_tips);
        }
    }

    /**
     * Runs the same checks as openCamera but logs no tap and plays no animation.
     * overridePendingTransition(0, 0) removes the window transition, so arriving from
     * StartupActivity looks seamless.
     */
    private void startCameraDirectly()
    {
        if (!HardwareUtils.isCameraSupported())
        {
            ToastUtils.show(R.string.camera_unsupport);
            return;
        }
        if (StorageUtils.isExternalStorageReadable() && StorageUtils.isExternalStorageWriteable() && OrientationUtils.hasEnoughStorage())
        {
            this.openActivity(CameraRecordActivity.class);
            this.overridePendingTransition(0, 0);
        }
        else
        {
            ToastUtils.show(R.string.home_sdcard_tips);
        }
    }

    /**
     * Builds the animator on first use and then reuses it. The end listener is attached once, so
     * every later start also ends by opening CameraRecordActivity. The animation container is
     * brought to the front so it draws over the home buttons.
     */
    private void playCameraAnimation()
    {
        if (cameraAnimator == null)
        {
            View decorView = findViewById(R.id.home_camera_anim_fl);
            View cameraIc = findViewById(R.id.home_camera_anim_ic_anim_iv);
            View cameraBackground = findViewById(R.id.home_camera_anim_bg);
            View recordBtn = findViewById(R.id.home_take_video_llayout);
            cameraAnimator = new CameraAnimator(decorView, cameraIc, cameraBackground, recordBtn);
            cameraAnimator.setOnAnimationEndListener(new CameraAnimator.OnAnimationEndListener()
            {
                @Override
                public void onAnimationEnd()
                {
                    openActivity(CameraRecordActivity.class);
                    overridePendingTransition(0, 0);
                }
            });
            decorView.bringToFront();
        }
        cameraAnimator.start();
    }

    private void openUserVideos()
    {
        EventLogger.logEvent("homepage", "首页选项点击", "我的视频");
        this.openActivity(UserVideosActivity.class);
    }

    /**
     * Passes the project id to BeautifyActivity under the project_id key; onNewIntent calls this
     * only with ids other than -1.
     */
    public void openBeautify(long projectId)
    {
        Bundle bundle = new Bundle();
        bundle.putLong("project_id", projectId);
        this.openActivity(BeautifyActivity.class, bundle);
    }

    private void openSettings()
    {
        EventLogger.logEvent("homepage", "首页选项点击", "设置");
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }

    /**
     * Shows the settings badge if either an app update or a new notice is flagged. settingNewImage
     * comes from initBottomView, so this must run after it, as initViews ensures.
     */
    private void updateSettingDot()
    {
        if (AppSettings.hasUpdate() || AppSettings.hasNewNotice())
        {
            settingNewImage.setVisibility(View.VISIBLE);
        }
        else
        {
            settingNewImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Dismisses any dialog still showing so its window is not left attached to a destroyed
     * activity. It then unregisters the home-key receiver and leaves EventBus before the
     * superclass teardown.
     */
    @Override
    protected void onDestroy()
    {
        if (sdcardDialog != null && sdcardDialog.isShowing())
        {
            sdcardDialog.dismiss();
            sdcardDialog = null;
        }

        if (tipDialog != null && tipDialog.isShowing())
        {
            tipDialog.dismiss();
            tipDialog = null;
        }

        if (guideDialog != null && guideDialog.isShowing())
        {
            guideDialog.dismiss();
            guideDialog = null;
        }

        if (continueDialog != null && continueDialog.isShowing())
        {
            continueDialog.dismiss();
            continueDialog = null;
        }

        if (homeKeyReceiver != null)
        {
            unregisterReceiver(homeKeyReceiver);
        }

        this.hideFilterGuide();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Back is still passed to the superclass, so the normal back handling runs at once. The
     * analytics flushes are placed before killProcess because nothing after that call executes,
     * and any other activities and services in the same process end along with it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Let the back key finish normally, then end the process shortly after
            MainThreadUtils.runOnMainThreadDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    MobclickAgent.onKillProcess(MainActivity.this);
                    AnalyticsSdk.flush();

                    MainActivity.this.finish();
                    Process.killProcess(Process.myPid());
                }
            }, 150L);
        }

        return super.onKeyDown(keyCode, event);
    }

    private void registerHomeKeyReceiver()
    {
        // 注册广播接收者
        homeKeyReceiver = new HomeKeyReceiver();
        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when keys such as home or recent apps dismiss
        // system dialogs, and the key is named in the reason extra. The receiver is unregistered
        // in onDestroy.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, intentFilter);
    }

    /**
     * Only the homekey reason changes state, by setting fromHome; recentapps, other reasons and a
     * missing reason are all ignored.
     */
    private class HomeKeyReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            Debug.i(TAG, "HomeKeyEventBroadCastReceiver action = " + action);
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
            {
                String reason = intent.getStringExtra("reason");
                Debug.i(TAG, "HomeKeyEventBroadCastReceiver reason = " + reason);
                if (reason != null)
                {
                    if (reason.equals("homekey"))
                    {
                        fromHome = true;
                    }
                    else if (reason.equals("recentapps"))
                    {
                        // nothing to do for the recent apps key
                    }
                }
            }
        }
    }

    /**
     * Playback can start only once the TextureView has a surface, so the player is created in
     * onSurfaceTextureAvailable rather than here. The thumbnail covers the view until the first
     * frame renders and then fades out. When the surface is destroyed, the thumbnail comes back,
     * the player is released, and a new player is built the next time a surface appears.
     */
    private void initVideoTexture()
    {
        thumbView = (ImageView) findViewById(R.id.media_thumb);
        TextureView textureView = (TextureView) this.findViewById(R.id.media_view);

        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener()
        {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
            {
                Debug.d(TAG, "onSurfaceTextureAvailable");
                try
                {
                    mediaPlayer = VideoPlayer.create();
                    // The asset is opened as a descriptor with an offset and length because it is
                    // stored inside the APK. The descriptor is closed once setDataSource has taken
                    // it.
                    AssetFileDescriptor afd = getAssets().openFd("video/video_main.mp4");
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                    mediaPlayer.setSurface(new Surface(surface));
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setLooping(true);
                    // Set to loop with zero volume so it acts as a silent moving background.
                    mediaPlayer.setVolume(0, 0);
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                    {
                        @Override
                        public void onPrepared(MediaPlayer mp)
                        {
                            // The surface can be destroyed, which sets this field to null, before
                            // the asynchronous preparation completes.
                            if (mediaPlayer != null)
                            {
                                mediaPlayer.setMode(3);
                                mediaPlayer.start();
                            }
                        }
                    });
                    mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener()
                    {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra)
                        {
                            // The thumbnail is hidden only once a video frame is actually drawn,
                            // so no blank gap shows between the thumbnail and the video.
                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START)
                            {
                                fadeOutView(thumbView);
                            }
                            // Returning false reports the info event as not handled.
                            return false;
                        }
                    });
                    mediaPlayer.prepareAsync();
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
            {
                Debug.d(TAG, "onSurfaceTextureDestroyed");
                if (thumbView != null)
                {
                    thumbView.setVisibility(View.VISIBLE);
                }
                if (mediaPlayer != null)
                {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                // Returning true tells TextureView it may release the SurfaceTexture, since the
                // player no longer renders to it.
                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
            {

            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface)
            {

            }
        });
    }

    private void pauseVideo()
    {
        if (mediaPlayer != null && mediaPlayer.isPlaying())
        {
            mediaPlayer.pause();
        }
    }

    /**
     * Does nothing until a surface has produced a player.
     */
    private void resumeVideo()
    {
        if (mediaPlayer != null)
        {
            mediaPlayer.start();
        }
    }

    /**
     * On Android M and later, starts a fade-out shortened to 200 ms, loaded once and cached in
     * fadeOutAnimation, before setting the view to GONE. On older versions the view is simply set
     * to GONE.
     */
    private void fadeOutView(View view)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (fadeOutAnimation == null)
            {
                fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
                fadeOutAnimation.setDuration(200);
            }
            view.startAnimation(fadeOutAnimation);
        }
        view.setVisibility(View.GONE);
    }
}
