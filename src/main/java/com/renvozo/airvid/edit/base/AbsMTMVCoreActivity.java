/*
 * A base screen that hosts the MTMV engine. On create it keeps the screen on and inflates the
 * subclass layout. It then resolves the project: beautify screens leave this to restoreState, and
 * other screens read it from the database by the intent's id and correct the orientation. It
 * builds the BeautifyController and PlaybackController and inserts the GL view. When the engine
 * reports that it was created, a background task attaches the controller and loads the player
 * model at a start position taken from the intent. The project, both controllers and the loading
 * dialog are shared with subclasses, and the seek bar listener pauses playback during a drag.
 */
package com.renvozo.airvid.edit.base;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.renvozo.airvid.MVCoreHelper;
import com.renvozo.airvid.edit.beautify.controller.BeautifyController;
import com.renvozo.airvid.edit.beautify.controller.PlaybackController;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.utils.OrientationUtils;
import com.renvozo.airvid.widget.dialog.LoadingDialog;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.media.mtmvcore.MTMVConfig;
import com.renvozo.mtmvcore.application.MTMVCoreApplication;
import com.renvozo.mtmvcore.backend.android.BaseMTMVCoreActivity;

public abstract class AbsMTMVCoreActivity extends BaseMTMVCoreActivity {
    public static final String TAG = "AbsMTMVCoreActivity";

    /**
     * Set when the orientation must change and the subclass waits for the restart. It makes
     * onApplicationCreated skip the init task.
     */
    protected boolean forceRestart = false;
    protected ProjectEntity project;
    private BeautifyController beautifyController;
    private PlaybackController playbackController;
    private MTMVCoreApplication application;
    private LoadingDialog loadingDialog;

    /**
     * Abstract Methods
     */
    protected abstract int getLayoutId();
    protected abstract PlaybackController.PlaybackListener createPlaybackListener();

    protected boolean isAutoPlay() {
        return false;
    }

    /**
     * Getter Methods
     */
    public ProjectEntity getProject() {
        return project;
    }

    public void setBeautifyController(BeautifyController beautifyController) {
        this.beautifyController = beautifyController;
    }

    public BeautifyController getBeautifyController() {
        return beautifyController;
    }

    public PlaybackController getPlaybackController() {
        return playbackController;
    }

    public MTMVCoreApplication getMtmvApplication() {
        return application;
    }

    public LoadingDialog getLoadingDialog() {
        return loadingDialog;
    }


    /**
     * Activity Lifecycle Methods
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(getLayoutId());

        // For beautify screens the project comes only from restoreState, which does nothing in
        // this class.
        if(this instanceof AbsBeautifyActivity) {
            Debug.d(TAG, "is BeautifyActivity");
            restoreState(savedInstanceState);
        } else {
            Debug.d(TAG, "not BeautifyActivity");

            // The id defaults to -1. If no project is returned, the activity finishes before any
            // controller is created.
            long projectId = getIntent().getLongExtra("project_id", -1);

            project = DBHelper.getInstance().getProject(projectId);
            if(project == null) {
                finish();
                return;
            }
            if(savedInstanceState != null) {
                // An orientation saved before recreation overrides the stored one, and defaults to
                // portrait.
                project.setOrientation(savedInstanceState.getInt("key_orientation", Configuration.ORIENTATION_PORTRAIT));
            }
            if(!OrientationUtils.matches(getScreenOrientation(), project.getOrientation())) {
                if(restartsForOrientation()) {
                    forceRestart = true;
                }
                fixOrientation();
            }
        }

        // The order matters: the BeautifyController needs the project, initPlayer creates
        // playbackController, and only after that can the two be linked and initialised.
        beautifyController = new BeautifyController(project);

        initPlayer();

        beautifyController.setPlaybackController(playbackController);
        playbackController.init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if(project != null) {
            // This value is read back into the project on the next onCreate.
            outState.putInt("key_orientation", project.getOrientation());
        }
    }

    /** True for a screen whose engine start waits for the restart that its orientation fix causes. */
    protected boolean restartsForOrientation() {
        return false;
    }

    private void fixOrientation() {
        requestOrientation(project.getOrientation());
    }

    protected void onStartSeek() {}

    protected void onSeekProgress(int progress) {}

    /**
     * Initialize Methods
     */
    private void initPlayer() {
        // The loading dialog appears before the engine starts.
        showLoading();

        application = MTMVCoreApplication.getInstance();
        application.attemptInitAllResource();
        playbackController = new PlaybackController(application.getPlayer());
        playbackController.setListener(createPlaybackListener());
        MTMVConfig.setAssetManager(androidApplication.getAssets());
        ((ViewGroup) findViewById(android.R.id.content)).addView(new MVCoreHelper().createGLView(androidApplication), 0);
        application.setListener(new MTMVCoreApplication.MTMVCoreApplicationListener() {
            @Override
            public void onApplicationCreated(MTMVCoreApplication application) {
                // Init is skipped when an orientation restart is pending; the recreated activity
                // runs it instead.
                if(forceRestart) {
                    return;
                }
                // The init task is started each time the engine application reports that it was
                // created.
                executeTask(createInitTask(), true);
            }

            @Override
            public void onApplicationDestroyed(MTMVCoreApplication application) {
                // When the engine is torn down, the playback controller is reset.
                stopPlayback();
            }
        });
    }

    protected void onSeekFinished(SeekBar seekBar, boolean isPlaying) {};

    private class ProjectInitTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            // Returning false makes onPostExecute skip the load.
            if (AbsMTMVCoreActivity.this.isFinishing()) {
                return false;
            }
            beautifyController.attach(application);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // The load also stops if the activity was destroyed while the task ran.
            if (isFinishing() || isDestroyed() || !success) {
                return;
            }
            long progress = getIntent().getLongExtra("init_progress", 0);
            // An init_index is converted once into a position through getProgressOf and stored
            // back as init_progress. A later init then reuses that position instead of the index.
            if (getIntent().hasExtra("init_index")) {
                progress = beautifyController.getProgressOf(getIntent().getIntExtra("init_index", 0));
                getIntent().removeExtra("init_index");
                getIntent().putExtra("init_progress", progress);
            }
            // The position is passed to load together with the subclass's autoplay choice.
            playbackController.load(beautifyController.getPlayerModel(), progress, isAutoPlay());
        }
    }
    /**
     * Subclasses can replace the task that runs after the engine is created.
     */
    protected AsyncTask createInitTask() {
        return new ProjectInitTask();
    }
    protected void restoreState(Bundle outState) {
    }

    protected void showLoading() {
        // No dialog is shown while finishing. It is created once and cannot be cancelled by the
        // user.
        if(isFinishing()) {
            return;
        }

        if(loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    protected void hideLoading() {
        // Nothing happens if the dialog was never created or is already hidden.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            return;
        }
        loadingDialog.dismiss();
    }

    protected void releaseController() {
        // The player model is released only if both the controller and the model exist.
        if (beautifyController != null && beautifyController.getPlayerModel() != null) {
            beautifyController.getPlayerModel().release();
        }
    }

    private void stopPlayback() {
        if (playbackController != null) {
            playbackController.reset();
        }
    }

    /**
     * Save 保存视频
     */
    protected boolean isSaveMode() {
        // This is false whenever the controller or its player is missing.
        return getPlaybackController() != null
                && getPlaybackController().getPlayer() != null
                && getPlaybackController().getPlayer().getSaveMode();
    }

    /**
     * Activity Lifecycle
     */
    @Override
    protected void onPause() {
        // A save keeps running through onPause; only preview playback is paused.
        if (!isSaveMode()) {
            getPlaybackController().pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loading dialog is closed and the player model released after the platform's own
        // teardown.
        hideLoading();
        releaseController();
    }

    protected SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        // Records whether playback was running when the drag began.
        private boolean wasPlaying;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (isFinishing()) {
                return;
            }
            // Only user drags move the preview. Programmatic setProgress calls still reach
            // onSeekProgress.
            if (fromUser) {
                playbackController.previewSeekTo(progress);
            }
            onSeekProgress(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The play state is captured before pausing, and the seek session begins before the
            // thumb moves.
            wasPlaying = playbackController.isPlaying();
            playbackController.pause();
            playbackController.beginSeek();
            onStartSeek();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The final seek uses the position where the thumb was released.
            playbackController.seekTo(seekBar.getProgress());

            // Resumes only if it played before the drag and the activity is not paused.
            if (wasPlaying && !isPaused()) {
                playbackController.play();
            }
            // The hook receives the play state from before the drag.
            onSeekFinished(seekBar, wasPlaying);
        }
    };
}
