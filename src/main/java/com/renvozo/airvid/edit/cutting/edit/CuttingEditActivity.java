/*
 * Edits one clip of a project's timeline, chosen by the "init_index" intent extra, through a menu
 * of cut, speed, volume, split and reverse actions. Cut, speed, volume and split open as panels in
 * the bottom layout; closing a panel rebuilds the clip in the player through ApplyEditTask.
 * Reversal runs in CuttingModel, whose progress and result come back as CuttingEvent posts on
 * EventBus and are shown in a TimelineFragment dialog. The seekPending flag links onClick,
 * onPlayerPrepared, onDurationReady and closeEditFragment. Leaving, by back or the top bar's right
 * label, reopens CuttingActivity with the same project and index, then finishes.
 */
package com.renvozo.airvid.edit.cutting.edit;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvozo.airvid.R;
import com.renvozo.airvid.base.NiceCutFragment;
import com.renvozo.airvid.edit.base.AbsMTMVCoreActivity;
import com.renvozo.airvid.edit.beautify.controller.PlaybackController;
import com.renvozo.airvid.edit.cutting.CuttingActivity;
import com.renvozo.airvid.edit.cutting.edit.model.CuttingEvent;
import com.renvozo.airvid.edit.cutting.edit.model.CuttingModel;
import com.renvozo.airvid.edit.timeline.TimelineFragment;
import com.renvozo.airvid.edit.timeline.event.TimelineEvent;
import com.renvozo.airvid.entity.TimelineEntity;
import com.renvozo.airvid.utils.ClickUtils;
import com.renvozo.airvid.utils.TimeUtils;
import com.renvozo.airvid.utils.ViewUtils;
import com.renvozo.airvid.widget.TopBarView;
import com.renvozo.airvid.widget.toast.ToastUtils;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.mtmvcore.application.MTMVPlayer;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The activity is its own playback listener, handed to the base class through
 * createPlaybackListener, so player callbacks land in the methods below.
 */
public class CuttingEditActivity extends AbsMTMVCoreActivity implements View.OnClickListener, PlaybackController.PlaybackListener {

    private ViewGroup bottomLayout;
    private ViewGroup menuLayout;
    private TopBarView topBar;
    private TextView cutTab;
    private TextView speedTab;
    private TextView volumeTab;
    private TextView splitTab;
    private TextView reversalTab;
    private View pauseTagView;
    private ImageView playSwitch;
    private TextView durationView;
    private SeekBar progressBar;

    private TimelineEntity timelineEntity;
    private CutEditOperation cutFragment;
    private SpeedEditOperation speedFragment;
    private VolumeEditOperation volumeFragment;
    private SplitEditOperation splitFragment;

    private TimelineFragment timelineFragment;

    /**
     * Runs the reverse operation. It is cancelled in onDestroy while still processing, and also
     * from the progress dialog's cancel button.
     */
    private CuttingModel cuttingModel = new CuttingModel();
    /**
     * True while the cut or split panel is open, from the tab click until closeEditFragment clears
     * it.
     */
    private boolean seekPending = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cutting_edit;
    }

    @Override
    protected PlaybackController.PlaybackListener createPlaybackListener() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra falls back to index 0. An index outside the list leaves timelineEntity
        // null, and the activity then finishes.
        final int clipIndex = getIntent().getIntExtra("init_index", 0);

        List<TimelineEntity> timelineList = getProject().getTimelineList();
        if (clipIndex >= 0 && clipIndex < timelineList.size()) {
            timelineEntity = timelineList.get(clipIndex);
        }

        // Finishing here, before initViews, means no view setup ever reads a null clip.
        if (timelineEntity == null) {
            finish();
            return;
        }

        initViews();
        initControllers();

        // Registration comes after the views exist, because both onEventMainThread handlers touch
        // views or fragments.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);

        // Dismissing the dialog and cancelling the model keep a running reversal from posting into
        // a destroyed screen.
        dismissTimelineFragment();
        if (cuttingModel != null && cuttingModel.isProcessing()) {
            cuttingModel.cancel();
        }

        super.onDestroy();
    }

    @Override
    protected AsyncTask createInitTask() {
        return new ApplyEditTask(false, false);
    }

    /**
     * Each panel is created once here and reused every time showEditFragment opens it.
     */
    private void initControllers() {
        cutFragment = CutEditOperation.newInstance();
        speedFragment = SpeedEditOperation.newInstance();
        splitFragment = SplitEditOperation.newInstance();
        volumeFragment = VolumeEditOperation.newInstance();
    }

    private void initViews() {
        topBar = (TopBarView) findViewById(R.id.top_bar);
        topBar.setOnRightClickListener(this);
        ViewUtils.setTouchFeedback(topBar.getRightView());
        if (isPortrait()) {
            topBar.getCenterTitleView().setTextColor(getResources().getColor(R.color.white_50));
        } else {
            topBar.getCenterTitleView().setVisibility(View.GONE);
        }

        playSwitch = (ImageView) findViewById(R.id.video_play_switch);
        playSwitch.setOnClickListener(this);

        bottomLayout = (ViewGroup) findViewById(R.id.cutting_edit_bottom);
        menuLayout = (ViewGroup) findViewById(R.id.cutting_edit_menu);
        pauseTagView = findViewById(R.id.media_view_pause_tag);
        durationView = (TextView) findViewById(R.id.cutting_edit_duration);
        // Despite its name, this only writes the clip's played length, duration / speed, into the
        // duration text. For example, 10000 ms at speed 2 shows 5000 ms.
        stopPlayback();

        final View contentView = findViewById(R.id.layout_content);
        contentView.setOnClickListener(this);

        ViewUtils.setTopMargin(contentView, DeviceUtils.dip2px(isPortrait() ? 44f : 10f));

        // Surface size can only be worked out once the content view has a height. The listener
        // removes itself first, so the sizing runs a single time.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                if (getMtmvApplication() != null) {
                    // Worked width: a height of 1600 in portrait gives 1600 / 16 * 9 = 900. A
                    // height of 540 in landscape gives 540 / 9 * 16 = 960.
                    final int surfaceHeight = contentView.getHeight();
                    final boolean portrait = isPortrait();
                    // 9:16 in portrait, 16:9 otherwise
                    final int surfaceWidth = (int) (surfaceHeight / (portrait ? 16f : 9f) * (!portrait ? 16f : 9f));

                    ViewGroup.LayoutParams lp = contentView.getLayoutParams();
                    lp.width = surfaceWidth;

                    // The player surface gets the same size as the view, so rendering matches the
                    // resized container.
                    getMtmvApplication().setSurfaceWidth(surfaceWidth);
                    getMtmvApplication().setSurfaceHeight(surfaceHeight);

                    contentView.setLayoutParams(lp);
                }
            }
        });

        progressBar = (SeekBar) findViewById(R.id.seekbar);
        // Temporary max from the clip duration. onDurationReady replaces it with the player's
        // duration.
        progressBar.setMax((int) timelineEntity.getDuration());
        progressBar.setOnSeekBarChangeListener(seekBarListener);

        cutTab = (TextView) findView(R.id.menu_cut);
        speedTab = (TextView) findView(R.id.menu_speed);
        reversalTab = (TextView) findView(R.id.menu_reversal);
        volumeTab = (TextView) findView(R.id.menu_volume);
        splitTab = (TextView) findView(R.id.menu_split);

        cutTab.setOnClickListener(this);
        speedTab.setOnClickListener(this);
        reversalTab.setOnClickListener(this);
        volumeTab.setOnClickListener(this);
        splitTab.setOnClickListener(this);

        // type 0 is an image clip
        if (timelineEntity.getType() == 0) {
            // Image clips keep only the cut tab. The other four tabs are disabled, and the volume
            // icon is not updated.
            cutTab.setText(R.string.cutting_cut_image);

            speedTab.setEnabled(false);
            reversalTab.setEnabled(false);
            volumeTab.setEnabled(false);
            splitTab.setEnabled(false);

        } else {
            updateVolumeIcon();
        }

        if (!isPortrait()) {
            // Landscape gets extra side and bottom padding around the menu.
            final int padding = DeviceUtils.dip2px(45f);
            findViewById(R.id.menu_layout).setPadding(padding, 0, padding, DeviceUtils.dip2px(7f));
        }
    }

    public void onEventMainThread(CuttingEvent event) {
        if (isFinishing()) {
            return;
        }

        switch (event.getType()) {
            // Type 0 switches from the plain loading state to the progress dialog.
            case 0:
                hideLoading();

                showTimelineFragment();
                break;
            // Types 1 and 2 both end processing: the dialog closes and the clip is re-applied from
            // position 0 with autoplay.
            case 1:
            case 2:
                hideLoading();

                dismissTimelineFragment();
                applyChanges(false);
                break;
            // Type 3 carries progress. It is dropped if no dialog has been shown yet.
            case 3:
                if (timelineFragment != null) {
                    timelineFragment.setProgress(event.getProgress());
                }
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(TimelineEvent event) {
        // TimelineEvent type 0 shows the loading state and type 1 hides it. Other types are
        // ignored.
        int type = event.getType();
        if (type == 0) {
            showLoading();
        } else if (type == 1) {
            hideLoading();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that come too close together are dropped by ClickUtils.
        if (ClickUtils.isFastClick()) return;

        int id = v.getId();
        if (id == R.id.menu_cut) {
            // seekPending makes onPlayerPrepared seek to the clip start and stops onDurationReady
            // from overwriting the seek bar max and duration text while the cut or split panel
            // is open.
            seekPending = true;
            showEditFragment(cutFragment, "CuttingCutFragment");
        } else if (id == R.id.menu_speed) {
            showEditFragment(speedFragment, "CuttingSpeedFragment");
        } else if (id == R.id.menu_reversal) {
            reverseVideo();
        } else if (id == R.id.menu_volume) {
            // A muted project blocks the volume panel, because onDurationReady forces the player
            // volume to 0 whenever the project is muted.
            if (getProject().getIsMute()) {
                ToastUtils.showToast(R.string.timeline_cannot_change_volume);
                return;
            }
            showEditFragment(volumeFragment, "CuttingVolumeFragment");
        } else if (id == R.id.menu_split) {
            // Split needs at least 2000 ms of played length. For example, a clip of 3000 ms at
            // speed 2 plays for 1500 ms and is refused.
            final float currentTimeLength = timelineEntity.getDuration() / timelineEntity.getSpeed();
            if (currentTimeLength < 2000) {
                ToastUtils.showToast(R.string.cutting_split_time_tips);
                return;
            }
            seekPending = true;
            showEditFragment(splitFragment, "CuttingSplitFragment");
        } else if (id == R.id.video_play_switch || id == R.id.layout_content) {
            getPlaybackController().togglePlay();
        } else if (id == R.id.top_bar_right_label) {
            initPlayer();
        }
    }

    public TimelineEntity getTimelineEntity() {
        return timelineEntity;
    }

    /**
     * Opening a panel pauses playback and seeks to the clip start in played time. For example,
     * start 4000 at speed 2 seeks to 2000. The top bar action and the menu are then swapped for
     * the panel.
     */
    public void showEditFragment(NiceCutFragment fragment, String tag) {
        getPlaybackController().pause();
        getPlaybackController().seekTo((long) (timelineEntity.getStart() / timelineEntity.getSpeed()));

        topBar.hideRightView();
        menuLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        replaceFragment(R.id.cutting_edit_bottom, fragment, tag);
    }

    public void closeEditFragment(NiceCutFragment fragment) {
        // seekPending is cleared before applyChanges, so the reload's onDurationReady updates the
        // seek bar max and the duration text again.
        seekPending = false;

        applyChanges(false);

        progressBar.setProgress(0);

        topBar.showRightView();
        menuLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        removeFragment(fragment);
        setTopBarTitle(getString(R.string.cutting_title));
    }

    @Override
    public void onBackPressed() {
        if (bottomLayout != null && bottomLayout.getVisibility() == View.VISIBLE) {
            // With a panel open, back is handed to the current panel's close(true). This cast
            // relies on currentFragment being one of the EditOperation panels.
            EditOperation fragment = (EditOperation) currentFragment;
            fragment.close(true);
        } else {
            initPlayer();
        }
    }

    /**
     * Playback is stopped before the background task rebuilds the timeline. The reload autoplays,
     * and seekToStart decides whether it starts at the clip start or at 0.
     */
    public void applyChanges(boolean seekToStart) {
        showLoading();
        getPlaybackController().stop();

        executeTask(new ApplyEditTask(seekToStart, true), true);
    }

    public void onVideoCompleted() {
        showLoading();

        playSwitch.setImageResource(R.drawable.btn_play_selector);
    }

    @Override
    public void onDurationReady() {
        // Volume is set on every duration callback: 0 when the project is muted, otherwise the
        // clip's own volume.
        getPlaybackController().setVolume(project.getIsMute() ? 0 : timelineEntity.getVolume());

        if (!seekPending) {
            long duration = getPlaybackController().getDuration();
            Debug.d(TAG, "onVideoPrepared current duration:" + duration);
            progressBar.setMax((int) duration);

            durationView.setText(TimeUtils.formatDuration(duration));
        }
    }

    @Override
    public void showPlayingState() {
        playSwitch.setImageResource(R.drawable.btn_pause_selector);
        pauseTagView.setVisibility(View.GONE);
    }

    @Override
    public void showPausedState() {
        playSwitch.setImageResource(R.drawable.btn_play_selector);
        pauseTagView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlayerPrepared(MTMVPlayer mtmvPlayer) {
        // While a cut or split panel is open, the player starts at the clip start in played time
        // instead of at 0.
        if (seekPending) {
            final long currentPosition = (long) (timelineEntity.getStart() / timelineEntity.getSpeed());
            mtmvPlayer.seekToForce(currentPosition);
        }

        mtmvPlayer.start();
    }

    @Override
    public void onPlayProgress(final long progress, long duration) {
        // These views and panels are only updated on the UI thread. While the cut or split panel
        // is visible, progress goes to that panel instead of the seek bar.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cutFragment != null && cutFragment.isVisible()) {
                    cutFragment.updateProgress(progress);
                } else if (splitFragment != null && splitFragment.isVisible()) {
                    splitFragment.updateProgress(progress);
                } else {
                    progressBar.setProgress((int) progress);
                }
            }
        });
    }

    @Override
    public void onPlaybackReady() {
        hideLoading();
    }

    @Override
    public void onPlaybackLoading() {
    }

    @Override
    public boolean shouldStayPaused() {
        // The player is kept paused while the activity is not visible.
        return !isActivityVisible();
    }

    public void onBufferingStart() {

    }

    public void onBufferingEnd() {

    }

    public void onSeekComplete() {

    }

    public void initPlayer() {
        // Playback is stopped first. The project id, the original "init_old_info" and the index
        // are forwarded with autoplay set, and this screen then finishes.
        getPlaybackController().stop();

        Bundle data = new Bundle();
        data.putLong("project_id", project.getId());
        data.putParcelable("init_old_info", getIntent().getParcelableExtra("init_old_info"));
        data.putInt("init_index", getIntent().getIntExtra("init_index", 0));
        data.putBoolean("init_is_play", true);

        openActivity(CuttingActivity.class, data);
        finish();
    }

    public void stopPlayback() {
        durationView.setText(TimeUtils.formatDuration((long) (timelineEntity.getDuration() / timelineEntity.getSpeed())));
    }

    public void setTopBarTitle(String title) {
        if (topBar != null) {
            topBar.setTitle(title);
        }
    }

    public void updateVolumeIcon() {
        //更新音频图标和状态
        float volume = timelineEntity.getVolume();
        // A muted project or a volume of 0 shows the silent icon. Otherwise 0.3 shows the low icon
        // and 0.8 the high one, with the split at 0.5.
        if (!project.getIsMute() && volume != 0) {
            if (volume <= 0.5f) {
                ViewUtils.setCompoundDrawable(volumeTab, R.drawable.ic_cutting_volume_1_selector);
            } else {
                ViewUtils.setCompoundDrawable(volumeTab, R.drawable.ic_cutting_volume_2_selector);
            }
        } else {
            ViewUtils.setCompoundDrawable(volumeTab, R.drawable.ic_cutting_volume_0_selector);
        }
    }

    private void reverseVideo() {
        // Reversal stops playback and shows loading. The result arrives later as a CuttingEvent,
        // not as a return value.
        getPlaybackController().stop();

        showLoading();

        cuttingModel.reverse(timelineEntity);
    }

    private void showTimelineFragment() {
        // An existing dialog found by tag is reused, for example one the fragment manager kept, so
        // a second copy is not added.
        Fragment fragment = getFragmentManager().findFragmentByTag(TimelineFragment.class.getSimpleName());
        if (fragment != null) {
            timelineFragment = (TimelineFragment) fragment;
        } else {
            timelineFragment = TimelineFragment.newInstance(getString(R.string.video_processing));
        }

        // The cancel listener is set again each time, so reuse also gets it. Cancel goes to the
        // model, whose events then close the dialog.
        timelineFragment.setOnProcessCancelListener(new TimelineFragment.OnProcessCancelListener() {
            @Override
            public void onCancel() {
                cuttingModel.cancel();
            }
        });

        timelineFragment.show(getFragmentManager(), TimelineFragment.class.getSimpleName(), true);
    }

    private void dismissTimelineFragment() {
        if (timelineFragment != null) {
            timelineFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * Rebuilds the clip in the player off the main thread, then loads the media source on the main
     * thread.
     */
    private class ApplyEditTask extends AsyncTask<Void, Void, Void> {
        private boolean seekToStart;
        private boolean playAfter;

        public ApplyEditTask(boolean seekToStart, boolean playAfter) {
            this.seekToStart = seekToStart;
            this.playAfter = playAfter;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // applyTimeline runs in the background and receives the same seekToStart flag as the
            // later load.
            getBeautifyController().applyTimeline(getMtmvApplication(), timelineEntity, seekToStart);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The activity may have ended while the task ran. Loading into its controller is then
            // skipped.
            if (isFinishing() || isDestroyed()) {
                return;
            }

            // Same start / speed position as onPlayerPrepared when seekToStart is set, otherwise
            // playback loads from 0.
            final long startPosition = seekToStart ? (long) (timelineEntity.getStart() / timelineEntity.getSpeed()) : 0;
            // playAfter decides whether loading also starts playback. Only the initial task passes
            // false.
            getPlaybackController().load(getBeautifyController().getMediaSource(), startPosition, playAfter);
        }
    }
}
