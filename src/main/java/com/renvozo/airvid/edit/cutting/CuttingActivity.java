/*
 * Lets the user arrange the clips of one project's timeline before going on to the beautify
 * screen. It shows a preview surface, a seek bar, a play toggle, mute and orientation toggles, an
 * add button and a horizontal drag-and-drop list of clips. onCreate restores or creates a snapshot
 * of the project (oldInfo) and a statistics model, builds a TimelineModel from the project id,
 * sets up the views and then the list adapter. Player callbacks keep the seek bar, the duration
 * limit and the selected clip in step with playback. Adding, removing or reordering clips resets
 * the start position to zero and rebuilds playback. Leaving through finishEditing either saves or
 * reverts the changes and opens BeautifyActivity, while opening a clip hands the snapshot to
 * CuttingEditActivity.
 */
package com.renvozo.airvid.edit.cutting;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.renvozo.airvid.R;
import com.renvozo.airvid.album.MediaProvideActivity;
import com.renvozo.airvid.edit.base.AbsMTMVCoreActivity;
import com.renvozo.airvid.edit.beautify.BeautifyActivity;
import com.renvozo.airvid.edit.beautify.controller.PlaybackController;
import com.renvozo.airvid.edit.cutting.edit.CuttingEditActivity;
import com.renvozo.airvid.edit.cutting.edit.view.CuttingUserGuide;
import com.renvozo.airvid.edit.cutting.model.CuttingSaveViewModel;
import com.renvozo.airvid.edit.timeline.model.TimelineModel;
import com.renvozo.airvid.edit.timeline.model.TimelineStatisticsModel;
import com.renvozo.airvid.edit.word.config.WordConfigFactory;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.entity.TimelineEntity;
import com.renvozo.airvid.utils.ClickUtils;
import com.renvozo.airvid.utils.ListUtils;
import com.renvozo.airvid.utils.OrientationUtils;
import com.renvozo.airvid.utils.RecyclerUtils;
import com.renvozo.airvid.utils.TimeUtils;
import com.renvozo.airvid.utils.ViewUtils;
import com.renvozo.airvid.widget.GuideViewGroup;
import com.renvozo.airvid.widget.TopBarView;
import com.renvozo.airvid.widget.toast.ToastUtils;
import com.renvozo.airvid.widget.recyclerview.layoutmanager.SlowerLinearLayoutManager;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.mtmvcore.application.MTMVPlayer;

import java.util.ArrayList;
import java.util.List;

public class CuttingActivity extends AbsMTMVCoreActivity
        implements View.OnClickListener,
        PlaybackController.PlaybackListener, TimelineAdapter.Listener {
    public static final String TAG = "CuttingActivity";
    private TopBarView topBar;
    private SeekBar seekBar;
    private TextView totalDurationText;
    private TextView exceedText;
    private ImageView orientationButton;
    private ImageView volumeButton;
    /**
     * Built from the project id in onCreate; orientation, mute state, the clip list and saving all
     * go through this model.
     */
    private TimelineModel projectModel;
    /**
     * Snapshot of the project taken when cutting began. It restores words when the orientation
     * returns to its old value and reverts the project on cancel. It travels under "init_old_info"
     * through saved state and CuttingEditActivity so it is not retaken on return.
     */
    private CuttingSaveViewModel oldInfo;
    /**
     * Collects usage flags (volume adjusted, orientation checked, clips reordered, material
     * checks). finishEditing reports them; they survive recreation under "key_statistics".
     */
    private TimelineStatisticsModel statisticsModel;
    private RecyclerView timelineRecycler;
    private TimelineAdapter timelineAdapter;
    private CuttingUserGuide userGuide;
    private ImageView playSwitch;
    /**
     * Value returned by isAutoPlay. It starts from the "init_is_play" extra and is set to true by
     * reloadTimeline so a rebuilt player starts on its own.
     */
    private boolean playRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over intent extras. The saved seek position is copied back into the
        // intent so onDurationReady reads "init_progress" from one place in both cases.
        if (savedInstanceState != null) {
            oldInfo = savedInstanceState.getParcelable("init_old_info");
            statisticsModel = savedInstanceState.getParcelable("key_statistics");
            getIntent().putExtra("init_progress", savedInstanceState.getLong("init_progress", 0));
        } else {
            // When returning from the clip editor the earlier snapshot is passed back, so a later
            // cancel still reverts to the state from before cutting began.
            if (getIntent().hasExtra("init_old_info")) {
                oldInfo = getIntent().getParcelableExtra("init_old_info");
            } else {
                oldInfo = new CuttingSaveViewModel(getProject());
            }
            statisticsModel = new TimelineStatisticsModel();
        }
        playRequested = getIntent().getBooleanExtra("init_is_play", false);


        // Without a project nothing can be shown, so the activity closes before any view is set
        // up.
        if (getProject() == null) {
            finish();
            return;
        } else {
            projectModel = new TimelineModel(getProject().getId());
        }
        // initViews must run first, because fixOrientation uses orientationButton, volumeButton
        // and timelineRecycler, which initViews assigns.
        initViews();
        fixOrientation();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cutting;
    }

    @Override
    protected PlaybackController.PlaybackListener createPlaybackListener() {
        return this;
    }

    @Override
    protected boolean restartsForOrientation() {
        return true;
    }

    /**
     * Shows the total duration and enforces a limit of 300000 ms. For example, 300001 disables the
     * confirm button and shows the exceed warning, while exactly 300000 still allows confirming.
     * Called from onDurationReady once the real duration is known.
     */
    private void initPlayer() {
        long totalDuration = projectModel.getProject().getDuration();
        totalDurationText.setText(getString(R.string.cutting_timeline_total_duration, TimeUtils.formatDuration(totalDuration)));
        if (totalDuration > 300000L) {
            topBar.getRightView().setEnabled(false);
            exceedText.setVisibility(View.VISIBLE);
        } else {
            topBar.getRightView().setEnabled(true);
            exceedText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (projectModel.getProject() != null) {
            outState.putParcelable("init_old_info", oldInfo);
            outState.putLong("init_progress", seekBar.getProgress());
        }
        if (statisticsModel != null) {
            outState.putParcelable("key_statistics", statisticsModel);
        }
    }

    /**
     * Binds the top bar, buttons, labels, user guide, preview area and seek bar. The guide is only
     * offered when forceRestart is false, but it is prepared in every case.
     */
    private void initViews() {
        topBar = (TopBarView) findViewById(R.id.top_bar);
        topBar.setOnRightClickListener(this);
        topBar.setOnLeftClickListener(this);

        orientationButton = (ImageView) findViewById(R.id.timeline_project_orientation);
        volumeButton = (ImageView) findViewById(R.id.timeline_project_volume);
        volumeButton.setOnClickListener(this);
        orientationButton.setOnClickListener(this);
        findViewById(R.id.btn_timeline_add).setOnClickListener(this);
        playSwitch = (ImageView) findViewById(R.id.video_play_switch);
        playSwitch.setOnClickListener(this);
        totalDurationText = (TextView) findViewById(R.id.tv_timeline_total_duration);
        exceedText = (TextView) findViewById(R.id.tv_timeline_exceed);
        Debug.d(TAG, "mIsNeedSkipInitTimeline = " + forceRestart);
        userGuide = new CuttingUserGuide((GuideViewGroup) findViewById(R.id.cutting_user_guide_layout));
        if (!forceRestart) {
            showGuideIfNeeded();
        }
        userGuide.prepare();

        final View contentView = findViewById(R.id.layout_content);
        // The preview sits 44dp from the top in portrait and 10dp in landscape; the duration label
        // sits 11dp lower than the preview.
        int topMargin = DeviceUtils.dip2px(isPortrait() ? 44f : 10f);
        ViewUtils.setTopMargin(contentView, topMargin);
        ViewUtils.setTopMargin(totalDurationText, topMargin + DeviceUtils.dip2px(11f));
        contentView.setOnClickListener(this);
        ViewTreeObserver vto = contentView.getViewTreeObserver();
        // The preview height is unknown until the first layout pass, so sizing waits for it. The
        // listener removes itself first, so the sizing runs once.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (getMtmvApplication() == null) {
                    return;
                }
                // Keep the full height and derive the width from the 16:9 or 9:16 ratio
                int height = contentView.getHeight();
                boolean portrait = isPortrait();
                // For example, in portrait a height of 1600 gives 1600 / 16 * 9 = 900. In
                // landscape a height of 900 gives 900 / 9 * 16 = 1600. The player surface is given
                // the same width and height.
                int width = (int) (height / (portrait ? 16f : 9f) * (!portrait ? 16f : 9f));
                ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                layoutParams.width = width;
                getMtmvApplication().setSurfaceWidth(width);
                getMtmvApplication().setSurfaceHeight(height);
                contentView.setLayoutParams(layoutParams);
            }
        });

        seekBar = (SeekBar) findViewById(R.id.seekbar);
        // Provisional maximum from the stored duration; onDurationReady replaces it with the
        // player's duration.
        seekBar.setMax((int) getProject().getDuration());
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        timelineRecycler = (RecyclerView) findViewById(R.id.rv_timeline);
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the left top-bar button and discards changes.
        finishEditing(false);
    }

    @Override
    public void onPlaybackLoading() {
        showLoading();
    }

    /**
     * Moves the seek bar to the "init_progress" extra (0 if absent). It takes the duration from
     * the playback controller when one exists, sets the seek range, updates the duration label and
     * limit, and selects the clip at that position.
     */
    @Override
    public void onDurationReady() {
        long progress = getIntent().getLongExtra("init_progress", 0);
        seekBar.setProgress((int) progress);
        PlaybackController playbackController = getPlaybackController();
        if (playbackController != null) {
            project.setDuration(playbackController.getDuration());
        }
        seekBar.setMax((int) project.getDuration());
        initPlayer();
        scrollToProgress(seekBar.getProgress());
    }

    @Override
    public void showPlayingState() {
        playSwitch.setImageResource(R.drawable.btn_pause_selector);
    }

    @Override
    public void showPausedState() {
        playSwitch.setImageResource(R.drawable.btn_play_selector);
    }

    @Override
    public void onPlayerPrepared(MTMVPlayer player) {
        // Playback starts as soon as the player reports it is prepared.
        player.start();
    }

    @Override
    public void onPlayProgress(final long progress, final long total) {
        // The SeekBar is a view, so the update is posted to the UI thread rather than set from the
        // callback directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress((int) progress);
            }
        });
    }

    @Override
    protected void onSeekProgress(int progress) {
        super.onSeekProgress(progress);
        // The clip list is not moved while the activity is closing, or while the loading dialog is
        // missing or still showing during a reload.
        if (isFinishing()) {
            return;
        }

        if (getLoadingDialog() == null || getLoadingDialog().isShowing()) {
            return;
        }

        scrollToProgress(progress);
    }

    /**
     * Maps a playback position to a clip index through the beautify controller. The adapter always
     * gets the new progress and redraws that item. Only when the clip differs from the current
     * selection does it change the selection, redraw all items and smooth-scroll to the clip. An
     * index past the adapter's item count is ignored.
     */
    private void scrollToProgress(int progress) {
        List<TimelineEntity> timelineEntityList = getProject().getTimelineList();
        if (ListUtils.isEmpty(timelineEntityList)) {
            return;
        }

        int index = getBeautifyController().getIndexByProgress(progress);
        if (index >= timelineAdapter.getItemCount()) {
            return;
        }
        timelineAdapter.setCurrentProgress((long) progress);
        timelineAdapter.notifyItemChanged(index);
        if (timelineEntityList.indexOf(timelineAdapter.getCurrentEntity()) != index) {
            timelineAdapter.setCurrentEntity(timelineEntityList.get(index));
            timelineAdapter.notifyDataSetChanged();
            RecyclerView timelineList = timelineRecycler;
            timelineList.smoothScrollToPosition(index);
        }
    }

    @Override
    public void onPlaybackReady() {
        hideLoading();
    }

    @Override
    public boolean shouldStayPaused() {
        // Reports the activity's paused state so playback is not resumed while the screen is
        // paused.
        return isPaused();
    }

    @Override
    public void onClick(View v) {
        // One fast-click guard covers every button, so a quick second tap on any of them is
        // dropped.
        if (ClickUtils.isFastClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.top_bar_left_label) {
            finishEditing(false);
        } else if (id == R.id.top_bar_right_label) {
            finishEditing(true);
        } else if (id == R.id.video_play_switch) {
            PlaybackController playbackController = getPlaybackController();
            playbackController.togglePlay();
        } else if (id == R.id.timeline_project_volume) {
            statisticsModel.setVolumeAdjusted(true);
            toggleVolume();
        } else if (id == R.id.timeline_project_orientation) {
            statisticsModel.setOrientationChecked(true);
            toggleOrientation();
        } else if (id == R.id.btn_timeline_add) {
            addTimelineClip();
        } else if (id == R.id.layout_content) {
            // Tapping the preview opens the editor on the clip under the current seek position.
            int index = getBeautifyController().getIndexByProgress(seekBar.getProgress());
            openCuttingEdit(index);
        }
    }

    /**
     * Runs in the background behind the loading dialog. The new orientation is 1 when the screen
     * is now landscape and 0 when portrait. If it matches the snapshot's orientation, the
     * snapshot's words are restored; otherwise WordConfigFactory fills words for the new
     * orientation. Afterwards the activity requests that orientation.
     */
    private void toggleOrientation() {
        if (projectModel.getProject() == null) {
            return;
        }
        executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading();
            }

            @Override
            protected Void doInBackground(Void... params) {
                projectModel.getProject().setOrientation(!isPortrait() ? 1 : 0);
                if (OrientationUtils.isSameOrientation(projectModel.getProject().getOrientation(), oldInfo.getOrientation())) {
                    oldInfo.restoreWords(projectModel.getProject().getWordList());
                } else {
                    WordConfigFactory.fillWords(projectModel.getProject(), projectModel.getProject().getOrientation(), false);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                hideLoading();
                requestOrientation(projectModel.getProject().getOrientation());
            }
        }, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                ArrayList<TimelineEntity> timelineEntityList;
                if (data.hasExtra("result_media_selected")) {
                    timelineEntityList = data.getParcelableArrayListExtra("result_media_selected");
                } else {
                    timelineEntityList = data.getParcelableArrayListExtra("init_timeline_list");
                }
                if (ListUtils.isEmpty(timelineEntityList)) {
                    return;
                }
                statisticsModel.checkMaterial(timelineEntityList);
                statisticsModel.checkSameVideo(projectModel.getProject().getTimelineList(), timelineEntityList);
                projectModel.updateTimelineList(timelineEntityList);
                getIntent().putExtra("init_progress", 0L);
                reloadTimeline(true);

                showGuideIfNeeded();
            }
        }
    }

    /**
     * The guide is shown only when the timeline holds two or more clips.
     */
    private void showGuideIfNeeded() {
        if (getProject().getTimelineList().size() > 1) {
            userGuide.show();
        }
    }

    /**
     * Clears the selection and progress, stops playback and resets the beautify controller. It
     * then runs the init task with playRequested set so isAutoPlay reports true for the rebuilt
     * player. scrollToTop decides whether the list first scrolls back to the first clip.
     */
    private void reloadTimeline(boolean scrollToTop) {
        showLoading();
        if (scrollToTop) {
            timelineRecycler.smoothScrollToPosition(0);
        }

        timelineAdapter.setCurrentEntity((TimelineEntity) null);
        timelineAdapter.setCurrentProgress(0L);
        seekBar.setProgress(0);

        getPlaybackController().stop();
        getBeautifyController().reset();
        playRequested = true;
        executeTask(createInitTask(), true);
    }

    @Override
    protected boolean isAutoPlay() {
        return playRequested;
    }

    /**
     * Sets the orientation icon from the current screen orientation and refreshes the volume icon.
     * It creates the adapter on the first call and only refreshes it on later calls.
     */
    public void fixOrientation() {
        if (orientationButton != null) {
            orientationButton.setImageResource(isPortrait() ? R.drawable.timeline_orientation_v_ic_selector : R.drawable.timeline_orientation_h_ic_selector);
        }
        refreshVolumeIcon();
        setupTimelineAdapter();
    }

    private void refreshVolumeIcon() {
        ProjectEntity projectEntity = projectModel.getProject();
        if (projectEntity == null || volumeButton == null) {
            return;
        }

        // The icon is read from the entity's mute flag, so it reflects whatever state the
        // controller call left there.
        volumeButton.setImageResource(projectEntity.getIsMute() ? R.drawable.timeline_volume_close_ic_selector : R.drawable.timeline_volume_open_ic_selector);
    }

    /**
     * Stores the requested orientation in the model before leaving. It then opens the picker with
     * the project orientation; the result returns to onActivityResult under request code 1001.
     */
    private void addTimelineClip() {
        saveOrientation();
        Bundle args = new Bundle();
        args.putBoolean("init_is_from_home", false);
        args.putInt("init_orientation", projectModel.getProject().getOrientation());
        openActivityForResult(MediaProvideActivity.class, args,
                1001);
    }

    private void saveOrientation() {
        projectModel.setOrientation(getRequestedOrientation());
    }

    /**
     * Asks the beautify controller for the opposite of the entity's current mute flag, shows a
     * matching toast and then redraws the icon.
     */
    private void toggleVolume() {
        ProjectEntity projectEntity = projectModel.getProject();
        if (projectEntity == null) {
            return;
        }

        if (projectEntity.getIsMute()) {
            getBeautifyController().setMute(false);
            ToastUtils.show(R.string.timeline_volume_open);
        } else {
            getBeautifyController().setMute(true);
            ToastUtils.show(R.string.timeline_volume_close);
        }

        refreshVolumeIcon();
    }

    /**
     * Pauses playback, then works in the background behind the loading dialog. With reserve true
     * it saves orientation and project, and writes the word list to the database only when the
     * orientation differs from the snapshot's and words exist. With reserve false it applies the
     * snapshot back onto the project. Both paths report statistics and open BeautifyActivity with
     * "project_id", then finish.
     */
    private void finishEditing(final boolean reserve) {
        getPlaybackController().pause();
        executeTask(new AsyncTask<Void, Void, Bundle>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading();
            }

            @Override
            protected Bundle doInBackground(Void... params) {
                Bundle extras = new Bundle();
                ProjectEntity project = projectModel.getProject();
                if (reserve) {
                    saveOrientation();
                    projectModel.save();
                    if (!OrientationUtils.isSameOrientation(projectModel.getProject().getOrientation(), oldInfo.getOrientation()) && ListUtils.isNotEmpty(project.getWordList())) {
                        DBHelper.getInstance().updateWordItemList(project.getId(), project.getWordList());
                    }
                } else {
                    oldInfo.applyToProject(project);
                }
                extras.putLong("project_id", project.getId());
                statisticsModel.setGlobalMute(projectModel.getProject().getIsMute());
                statisticsModel.setOrientation(projectModel.getProject().getOrientation());
                statisticsModel.reportClipStatistics(reserve);
                return extras;
            }

            @Override
            protected void onPostExecute(Bundle result) {
                super.onPostExecute(result);

                hideLoading();
                openActivity(BeautifyActivity.class, result);
                finish();
            }
        }, true);
    }

    /**
     * Drags start only on long press, not on move. The adapter is wrapped by the drag manager
     * before being set on the list. A drag start pauses playback and flags the adapter as dragging
     * until the drag finishes.
     */
    private void setupTimelineAdapter() {
        if (timelineAdapter == null) {
            final RecyclerViewDragDropManager touchManager = new RecyclerViewDragDropManager();
            touchManager.setInitiateOnMove(false);
            touchManager.setInitiateOnLongPress(true);
            timelineAdapter = new TimelineAdapter(this, getProject().getTimelineList());
            timelineAdapter.setListener(this);
            timelineRecycler.setLayoutManager(new SlowerLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            // A null ItemAnimator turns off RecyclerView change animations, so the frequent
            // notifyItemChanged calls from scrollToProgress redraw without animating.
            RecyclerView.ItemAnimator itemAnimator = null;
            timelineRecycler.setItemAnimator(itemAnimator);
            timelineRecycler.setAdapter(touchManager.createWrappedAdapter(timelineAdapter));
            touchManager.attachRecyclerView(timelineRecycler);

            touchManager.setOnItemDragEventListener(new RecyclerViewDragDropManager.OnItemDragEventListener() {
                @Override
                public void onItemDragStarted(int position) {
                    getPlaybackController().pause();
                    timelineAdapter.setDragging(true);
                }

                @Override
                public void onItemDragPositionChanged(int fromPosition, int toPosition) {

                }

                @Override
                public void onItemDragMoveDistanceUpdated(int fromPosition, int toPosition) {

                }

                @Override
                public void onItemDragFinished(int position, int result, boolean shouldStartAnim) {
                    timelineAdapter.setDragging(false);
                }
            });
        } else {
            timelineAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Seeks both the player and the seek bar to the start of the chosen clip, then scrolls the
     * list to it.
     */
    @Override
    public void onItemSelected(int position, TimelineEntity entity) {
        long progress = getBeautifyController().getProgressOf(position);
        getPlaybackController().seekTo(progress);
        seekBar.setProgress((int) progress);
        RecyclerUtils.scrollToPosition(timelineRecycler, position);
    }

    @Override
    public void onItemEditRequested(int position, TimelineEntity entity) {
        // Playback is stopped before the editor screen takes over.
        getPlaybackController().stop();
        openCuttingEdit(position);
    }

    /**
     * Hides the guide and passes the clip index, project id, seek position and snapshot to
     * CuttingEditActivity, then finishes this activity. onCreate reads these same extras on
     * return.
     */
    private void openCuttingEdit(int index) {
        userGuide.hide();
        Bundle args = new Bundle();
        args.putInt("init_index", index);
        args.putLong("project_id", project.getId());
        args.putLong("init_progress", seekBar.getProgress());
        args.putParcelable("init_old_info", oldInfo);
        openActivity(CuttingEditActivity.class, args);

        finish();
    }

    /**
     * Removes the clip from the controller's list and restarts playback from 0. The list scrolls
     * back to the first clip unless the removed clip was the first one.
     */
    @Override
    public void onItemRemoved(int position, TimelineEntity entity) {
        getPlaybackController().pause();
        getBeautifyController().getTimelineList().remove(position);
        getIntent().putExtra("init_progress", 0L);
        reloadTimeline(position != 0);
    }

    /**
     * Marks the reorder for statistics and restarts playback from 0 with the list scrolled back to
     * the first clip.
     */
    @Override
    public void onItemsReordered(int from, int to) {
        statisticsModel.setMaterialsReordered(true);
        getIntent().putExtra("init_progress", 0L);
        reloadTimeline(true);
    }

    /**
     * Left empty: the play icon is changed through showPlayingState and showPausedState instead of
     * these start, pause and stop callbacks.
     */
    public void onPlaybackStart() {

    }

    public void onPlaybackPause() {

    }

    public void onPlaybackStop() {

    }
}
