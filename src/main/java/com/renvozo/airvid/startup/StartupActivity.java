/*
 * Launch screen that obtains the required permissions, runs app and hardware initialisation, then
 * either shows a start guide or forwards to the next screen. Once permission is granted,
 * cancelTasks does the setup and, after 700 ms, shows the guide on the first launch after an
 * install or update, and otherwise moves on. The launched flag means enterMain acts at most once,
 * whether it is reached from the delay or from the guide's finish callback. dispatchLaunchIntent
 * sends edit and share intents to the media importer and everything else to MainActivity.
 */
package com.renvozo.airvid.startup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.renvozo.airvid.R;
import com.renvozo.airvid.album.MediaProvideActivity;
import com.renvozo.airvid.app.AppConfig;
import com.renvozo.airvid.base.AppExecutors;
import com.renvozo.airvid.base.NiceCutFragmentActivity;
import com.renvozo.airvid.edit.timeline.model.TimelineModel;
import com.renvozo.airvid.hardware.HardwareUtils;
import com.renvozo.airvid.material.music.loader.MusicDataLoader;
import com.renvozo.airvid.setting.AppSettings;
import com.renvozo.airvid.startup.guide.StartGuideFragment;
import com.renvozo.airvid.analytics.EventLogger;
import com.renvozo.airvid.utils.AppInitUtils;
import com.renvozo.airvid.utils.LocalDataUtils;
import com.renvozo.airvid.utils.OrientationUtils;
import com.renvozo.airvid.utils.PermissionHelper;
import com.renvozo.library.application.BaseApplication;
import com.umeng.analytics.b;

public class StartupActivity extends NiceCutFragmentActivity implements StartGuideFragment.OnGuideFinishListener, PermissionHelper.OnResultListener
{
    /**
     * Guards enterMain so the delayed runnable and the guide callback cannot both start the next
     * screen.
     */
    private boolean launched = false;
    private boolean guideShown = false;
    /**
     * Set for launch mode 1 and cleared once the first-install language event has been logged.
     */
    private boolean isFirstInstall = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(R.layout.activity_startup);
        if (PermissionHelper.isGranted(this))
        {
            cancelTasks();
        }
        else
        {
            PermissionHelper.request(this, this);
        }
    }

    /**
     * A denial finishes the activity and exits the process, so the app does not continue without
     * the requested permissions.
     */
    @Override
    public void onResult(boolean agreed)
    {
        if (agreed)
        {
            cancelTasks();
        }
        else
        {
            finish();
            System.exit(0);
        }
    }

    /**
     * Runs its setup on the main thread, in order: the two analytics calls, app init, handling of
     * the launch type, directories, music data and hardware info. Only one step is handed to
     * AppExecutors.
     */
    private void cancelTasks()
    {
        com.umeng.analytics.a_2.a(AppConfig.CHANNEL);
        b.a(AppConfig.DEBUG);
        AppInitUtils.init(OrientationUtils.getInitParam());
        // 1: first launch after install, 2: first launch after an update
        final int launchMode = OrientationUtils.getLaunchType(this);
        // A first install only records the fact for logging. An update also clears legacy data and
        // resets settings before the directories are ensured.
        if (launchMode == 1)
        {
            isFirstInstall = true;
        }
        else if (launchMode == 2)
        {
            LocalDataUtils.clearLegacyData();
            AppSettings.resetAfterUpgrade();
        }
        LocalDataUtils.ensureDirectories();
        MusicDataLoader.load();

        HardwareUtils.initCameraInfo();
        HardwareUtils.initMediaCodecInfo();
        HardwareUtils.initDeviceInfo();
        AppExecutors.execute(new Runnable()
        {
            @Override
            public void run()
            {
                com.renvozo.media.tools.editor.d.a_2.a(BaseApplication.getApplication());
            }
        });
        // The Handler is created on the main thread, so the runnable runs there after 700 ms,
        // while the startup layout is still on screen. If the guide cannot be shown, the next
        // screen is opened instead.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (launchMode == 1 || launchMode == 2)
                {
                    if (!showStartGuide())
                    {
                        enterMain(false);
                    }
                }
                else if (!guideShown)
                {
                    enterMain(false);
                }
            }
        }, 700);
    }

    /**
     * enterCamera comes from the guide: when true, MainActivity starts with init_enter_camera and
     * opens the recorder right away. Otherwise the launch intent chooses the target.
     */
    private void enterMain(boolean enterCamera)
    {
        if (!launched)
        {
            if (isFirstInstall)
            {
                isFirstInstall = false;
                EventLogger.logEvent("language", "首次安装系统语言", this.getString(R.string.app_name));
            }
            launched = true;
            if (enterCamera)
            {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("init_enter_camera", true);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
            else
            {
                dispatchLaunchIntent();
            }
        }
    }

    /**
     * Replaces the startup layout with the guide fragment container. commitAllowingStateLoss lets
     * the commit go through even after state has been saved. A finishing or destroyed activity, or
     * an IllegalStateException, returns false so the caller falls back to enterMain.
     */
    private boolean showStartGuide()
    {
        if (!isFinishing() && !isDestroyed())
        {
            try
            {
                findViewById(R.id.fl_start_guide).setVisibility(View.VISIBLE);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                StartGuideFragment fragment = StartGuideFragment.newInstance();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.replace(R.id.fl_start_guide, fragment).commitAllowingStateLoss();
                findViewById(R.id.startup_layout).setVisibility(View.GONE);
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public void onGuideFinish(boolean enterCamera)
    {
        if (!launched)
        {
            enterMain(enterCamera);
        }
    }

    /**
     * Back is consumed here, so it cannot leave the splash screen or the guide.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * A null action is treated as ACTION_MAIN and leads to MainActivity. The edit, send and custom
     * edit actions are logged, turned into a media item from the intent's file path and MIME type,
     * and handed to MediaProvideActivity. Either way, this activity then finishes with a fade.
     */
    private void dispatchLaunchIntent()
    {
        Intent intent = getIntent();
        String action = intent.getAction();
        if (action == null)
        {
            action = Intent.ACTION_MAIN;
        }
        switch (action)
        {
            case Intent.ACTION_EDIT:
            case Intent.ACTION_SEND:
            case "com.renvozo.airvid.intent.action.EDIT":
                EventLogger.logEvent("AND_jump_to_airvid", "action", action);
                String filePath = com.renvozo.airvid.utils.OrientationUtils.getPathFromIntent(intent);
                Intent intent1 = new Intent(this, MediaProvideActivity.class);
                // NEW_TASK together with CLEAR_TASK clears the existing task, so the importer
                // becomes the root with nothing beneath it.
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent1.putExtra("init_is_from_home", true);
                intent1.putExtra("init_media", TimelineModel.createMedia(this, filePath, intent.getType()));
                startActivity(intent1);
                break;
            default:
                openActivity(MainActivity.class);
                break;
        }
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }
}
