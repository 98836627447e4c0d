/*
 * Plays a project's saved video full screen on a TextureView, with a seek bar, a play/pause button
 * and controls that hide or show on a tap. The player is built only once the texture's surface
 * exists. It prepares asynchronously, and when it is prepared a 100 ms timer starts pushing the
 * playback position to the seek bar and playback begins. Seek bar drags reach the player through a
 * TimelineController. Each progress change also writes the current and total time into the top bar
 * title. When the surface is destroyed, the timer, player, surface and controller are released and
 * nulled, so every other method checks the player for null.
 */
package com.renvozo.airvid.project;

import android.animation.ObjectAnimator;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.renvozo.airvid.R;
import com.renvozo.airvid.base.NiceCutFragmentActivity;
import com.renvozo.airvid.edit.timeline.controller.TimelineController;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.utils.ScreenUtils;
import com.renvozo.airvid.utils.TimeUtils;
import com.renvozo.airvid.widget.TopBarView;
import com.renvozo.airvid.widget.player.VideoPlayer;
import com.renvozo.library.util.Debug.Debug;

import java.util.Timer;
import java.util.TimerTask;

public class SavedVideoPlayActivity extends NiceCutFragmentActivity implements View.OnClickListener {
    private static final String TAG = SavedVideoPlayActivity.class.getSimpleName();


    private ProjectEntity project;
    /**
     * Null until the texture surface is available, and null again after it is destroyed.
     */
    private VideoPlayer player;

    private TopBarView topBar;
    private ImageView playSwitch;
    private LinearLayout bottomLayout;
    private SeekBar seekBar;

    private TimelineController timelineController;

    /**
     * Created in onPrepared and cancelled when the surface is destroyed.
     */
    private Timer timer;
    private TimerTask timerTask;

    private Surface videoSurface;

    /**
     * Starts true because the controls are laid out visible. Only toggleControls flips it.
     */
    private boolean controlsVisible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_play);

        // Without a project the activity finishes before any view or player setup, so later code
        // can assume project is non-null.
        project = getIntent().getParcelableExtra("project");
        if (null == project) {
            finish();
            return;
        }
        adjustOrientation();
        initViews();
        initVideoView();
    }

    private void adjustOrientation() {
        // Values other than the four listed leave the requested orientation as it is.
        int orientation = project.getOrientation();
        // 0/8: landscape, 1/9: portrait
        if (orientation == 0
                || orientation == 8) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (orientation == 1
                || orientation == 9) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    private void initViews() {
        topBar = (TopBarView) findViewById(R.id.top_bar);
        topBar.setOnLeftClickListener(this);

        playSwitch = (ImageView) findViewById(R.id.video_play_switch);
        bottomLayout = (LinearLayout) findViewById(R.id.video_bottom_layout);
        seekBar = (SeekBar) findViewById(R.id.video_seekbar);
        // Progress is in milliseconds: getCurrentPosition is written straight into it, and user
        // progress ends up in seekTo. The duration is cast to int.
        seekBar.setMax((int) project.getDuration());
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        playSwitch.setOnClickListener(this);
        // Forwarding the same event lets touches on the surrounding strip drive the seek bar as
        // well as touches on the bar itself.
        findViewById(R.id.video_seekbar_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return seekBar.dispatchTouchEvent(event);
            }
        });
    }

    private void initVideoView() {
        TextureView textureView = (TextureView) findViewById(R.id.media_view);
        // The texture is sized to the full screen for the orientation that isPortrait reports.
        textureView.getLayoutParams().width = ScreenUtils.getScreenWidth(isPortrait());
        textureView.getLayoutParams().height = ScreenUtils.getScreenHeight(isPortrait());
        textureView.setOnClickListener(this);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                Debug.d(TAG, "onSurfaceTextureAvailable");
                try {
                    // Built here because the player needs a Surface wrapping this SurfaceTexture.
                    player = VideoPlayer.create();
                    player.setDataSource(project.getSavePath());
                    videoSurface = new Surface(surface);
                    player.setSurface(videoSurface);
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // With looping on, playback restarts at the end instead of stopping.
                    player.setLooping(true);
                    player.setVolume(1.0f,1.0f);
                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            if (null != player) {
                                player.setMode(3);
                            }
                            timer = new Timer();
                            timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    updateProgress();
                                }
                            };
                            // The timer fires with no delay and then every 100 ms. Each run posts
                            // a progress update to the UI thread.
                            timer.schedule(timerTask, 0, 100);
                            // Playback starts by itself as soon as preparation completes.
                            resumePlayback();
                        }
                    });
                    // Until this exists, onProgressChanged skips user seeks. Each requested seek
                    // reaches the player through onSeek.
                    timelineController = new TimelineController(new TimelineController.SeekListener() {
                        @Override
                        public void onSeek(int timeMs) {
                            if (null != player) {
                                player.seekTo(timeMs);
                            }
                        }
                    });
                    player.prepareAsync();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                Debug.d(TAG, "onSurfaceTextureDestroyed");
                // The timer is stopped first, so no further progress updates are scheduled while
                // the player is torn down.
                if (null != timerTask) {
                    timerTask.cancel();
                    timerTask = null;
                }

                if (null != timer) {
                    timer.cancel();
                    timer = null;
                }

                if (null != player) {
                    player.release();
                    player = null;
                }

                if (null != videoSurface) {
                    videoSurface.release();
                    videoSurface = null;
                }

                if (null != timelineController) {
                    timelineController.release();
                    timelineController = null;
                }
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused when the activity leaves the foreground. The timer keeps running, but
        // updateProgress only moves the bar while the player is playing.
        pausePlayback();
    }

    @Override
    public void onClick(View view) {
        // R ids aren't constants in this build, so no switch.
        int id = view.getId();
        if (id == R.id.top_bar_left_label) {
            finish();
        } else if (id == R.id.video_play_switch) {
            togglePlayback();
        } else if (id == R.id.media_view) {
            toggleControls();
        }
    }

    private void toggleControls() {
        // Heights are read at each toggle, so the controls slide out by exactly their current
        // size: the bottom bar moves down and the top bar moves up.
        int translation1 = bottomLayout.getHeight();
        int translation2 = topBar.getHeight();
        if (controlsVisible) {
            controlsVisible = false;
            // Each animation starts from a fixed endpoint, so a tap during a running slide makes
            // the controls jump to that endpoint.
            ObjectAnimator.ofFloat(bottomLayout, "TranslationY", 0, translation1).start();
            ObjectAnimator.ofFloat(topBar, "TranslationY", 0, -translation2).start();
        } else {
            controlsVisible = true;
            ObjectAnimator.ofFloat(bottomLayout, "TranslationY", translation1, 0).start();
            ObjectAnimator.ofFloat(topBar, "TranslationY", -translation2, 0).start();
        }
    }

    private void togglePlayback() {
        if (null != player) {
            if (player.isPlaying()) {
                // The volume is muted before pausing and restored before starting, matching
                // pausePlayback and resumePlayback.
                player.setVolume(0, 0);
                player.pause();
                playSwitch.setImageResource(R.drawable.btn_play_selector);
            } else {
                player.setVolume(1f, 1f);
                player.start();
                playSwitch.setImageResource(R.drawable.btn_pause_selector);
            }
        }
    }

    private void pausePlayback() {
        // This does nothing when the player is not playing, so the icon is left unchanged in that
        // case.
        if (null != player && player.isPlaying()) {
            player.setVolume(0, 0);
            player.pause();
            playSwitch.setImageResource(R.drawable.btn_play_selector);
        }
    }

    private void resumePlayback() {
        if (null != player) {
            player.setVolume(1f, 1f);
            player.start();
            playSwitch.setImageResource(R.drawable.btn_pause_selector);
        }
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // Records whether the video was playing when the drag began, so the end of the drag
        // resumes playback only in that case.
        private boolean wasPlaying = false;
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress callbacks that arrive while the activity is finishing are ignored.
            if (isFinishing()) {
                return;
            }
            // The title is updated for both timer-driven and user-driven changes.
            topBar.setTitle(getString(R.string.current_total_time,
                    TimeUtils.formatTime(progress), TimeUtils.formatTime(project.getDuration())));
            // Timer updates call setProgress with fromUser false, so they never seek the player
            // back to its own position.
            if (fromUser) {
                if (null != timelineController) {
                    timelineController.requestSeek(progress);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The play button is disabled during a drag so it cannot restart playback mid-seek.
            playSwitch.setClickable(false);
            if (null != player) {
                wasPlaying = player.isPlaying();
            }
            pausePlayback();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            playSwitch.setClickable(true);
            // If the video was paused before the drag, it stays paused afterwards.
            if (wasPlaying) {
                resumePlayback();
            }
        }
    };

    /**
     * Runs on the timer thread. The player is read and the seek bar updated on the UI thread,
     * where the player is also released. Progress does not move while paused.
     */
    private void updateProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != player && player.isPlaying()) {
                    seekBar.setProgress(player.getCurrentPosition());
                }
            }
        });
    }
}
