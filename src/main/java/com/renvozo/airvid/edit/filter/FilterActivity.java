/*
 * Lets the user pick a colour filter and toggle soft focus and dark corner for a project while its
 * video previews, then returns to BeautifyActivity. onCreate builds the settings, repository and
 * statistics model, wires the views in fixOrientation, then loads local filters followed by online
 * ones on background tasks. The local load sets up the adapter only if it returned filters, while
 * the online load always does. Each change goes straight to the beautify controller. Confirm saves
 * it, while cancel or back copies the settings values back onto the project. The statistics model
 * records which controls were used and is logged on exit, and EventBus delivers download updates
 * to the list.
 */
package com.renvozo.airvid.edit.filter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.renvozo.airvid.R;
import com.renvozo.airvid.edit.base.AbsMTMVCoreActivity;
import com.renvozo.airvid.edit.beautify.BeautifyActivity;
import com.renvozo.airvid.edit.beautify.controller.PlaybackController;
import com.renvozo.airvid.entity.FilterEntity;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.material.download.filter.FilterDownloadEvent;
import com.renvozo.airvid.material.download.filter.FilterMaterialRepository;
import com.renvozo.airvid.utils.ClickUtils;
import com.renvozo.airvid.utils.ListUtils;
import com.renvozo.airvid.utils.RecyclerUtils;
import com.renvozo.airvid.utils.ScreenUtils;
import com.renvozo.airvid.utils.ViewUtils;
import com.renvozo.airvid.widget.GuideViewGroup;
import com.renvozo.airvid.widget.TopBarView;
import com.renvozo.airvid.widget.toast.ToastUtils;
import com.renvozo.airvid.widget.recyclerview.layoutmanager.BaseLinearLayoutManager;
import com.renvozo.airvid.widget.recyclerview.layoutmanager.SlowerLinearLayoutManager;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.mtmvcore.application.MTMVPlayer;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Acts as its own click, checkbox and playback listener; createPlaybackListener hands this
 * instance to the base class.
 */
public class FilterActivity extends AbsMTMVCoreActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PlaybackController.PlaybackListener {

    public static final String TAG = "FilterActivity";
    private ImageView playSwitch;
    private SeekBar seekBar;

    private RecyclerView recyclerView;
    private FilterAdapter adapter;
    /**
     * Same list object the adapter receives in setupAdapter, so positions reported by item clicks
     * index into it directly.
     */
    private List<FilterEntity> filterList;

    private FilterMaterialRepository materialRepository;
    /**
     * Built from the project in onCreate. Its filter, soft-focus and dark-corner values are what
     * navigateToBeautify(false) writes back onto the project on cancel.
     */
    private FilterSettings settings;
    /**
     * Replaced by the saved copy in onRestoreInstanceState, so flags set before recreation still
     * count when navigateToBeautify logs them.
     */
    private FilterStatisticsModel statisticsModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filter;
    }

    @Override
    protected PlaybackController.PlaybackListener createPlaybackListener() {
        return this;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        settings = new FilterSettings(getProject());
        materialRepository = new FilterMaterialRepository(false, false);
        statisticsModel = new FilterStatisticsModel();

        // fixOrientation must run before initPlayer so recyclerView is assigned before
        // setupAdapter uses it, and materialRepository must already exist because both load tasks
        // read it.
        fixOrientation();
        initPlayer();
        // Registration enables the two onEventMainThread handlers; it is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (statisticsModel != null) {
            // Keeps the three validity flags across activity recreation; the model is Serializable
            // for this.
            outState.putSerializable("key_statistics", statisticsModel);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        statisticsModel = (FilterStatisticsModel) savedInstanceState.getSerializable("key_statistics");
    }

    @Override
    public void onClick(View v) {
        // When ClickUtils reports a fast click the tap is ignored entirely, including confirm and
        // cancel.
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.video_play_switch) { // play
                getPlaybackController().togglePlay();
        } else if (id == R.id.top_bar_right_label) { // confirm
                navigateToBeautify(true);
        } else if (id == R.id.top_bar_left_label) { // cancel
                navigateToBeautify(false);
        }
    }

    /**
     * isNavigate true persists the current edits through the controller; false undoes them by
     * copying the settings values onto the project. In both cases statistics are logged,
     * BeautifyActivity is opened with the project id, and this activity finishes.
     */
    private void navigateToBeautify(boolean isNavigate) {
        ProjectEntity project = getBeautifyController().getProject();
        if (isNavigate) {
            getBeautifyController().save();
        } else {
            project.setFilterTypeId(settings.getFilterTypeId());
            project.setIsSoftFocus(settings.isSoftFocus());
            project.setIsDarkCorner(settings.isDarkCorner());
        }
        // Called after the save or revert, so the model reads the project's final values.
        statisticsModel.statistics(project, isNavigate);
        Bundle data = new Bundle();
        data.putLong("project_id", project.getId());
        openActivity(BeautifyActivity.class, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back behaves as cancel: edits are reverted rather than saved.
        navigateToBeautify(false);
    }

    @Override
    public void onPlaybackLoading() {
        showLoading();
    }

    @Override
    public void onPlaybackReady() {
        hideLoading();
    }


    @Override
    public boolean shouldStayPaused() {
        return getPlaybackController().isPlaying();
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
    public void onDurationReady() {

    }

    @Override
    public void onPlayerPrepared(MTMVPlayer mtmvPlayer) {
        // Playback starts automatically as soon as the player is prepared.
        mtmvPlayer.start();
    }

    public void onPlayerRelease() {

    }

    public void onSeekStart() {

    }

    public void onSeekEnd() {
    }

    @Override
    public void onPlayProgress(final long progress, long duration) {
        // The seek bar is updated only on the UI thread. Progress is cast to int to match the max
        // set from the project duration in fixOrientation.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress((int) progress);
            }
        });
    }

    /**
     * Binds the top bar, checkboxes, play switch, preview area, filter list and seek bar. Only the
     * title styling and the preview's margin and aspect differ between portrait and landscape.
     */
    public void fixOrientation() {
        TopBarView topBar = (TopBarView) findViewById(R.id.top_bar);
        topBar.setOnRightClickListener(this);
        topBar.setOnLeftClickListener(this);
        if (isPortrait()) {
            topBar.getCenterTitleView().setTextColor(getResources().getColor(R.color.white_50));
        } else {
            topBar.getCenterTitleView().setVisibility(View.GONE);
        }
        // 处理引导逻辑
        new FilterGuide((GuideViewGroup) findViewById(R.id.filter_user_guide_layout)).show();

        CheckBox cbBeautify = (CheckBox) findViewById(R.id.cb_beautify);
        CheckBox cbDark = (CheckBox) findViewById(R.id.cb_dark);
        ProjectEntity project = getBeautifyController().getProject();
        // Checkboxes are set from the project before their listeners are attached, so the initial
        // state neither calls the controller nor marks the statistics flags valid.
        cbBeautify.setChecked(project.getIsSoftFocus());
        cbDark.setChecked(project.getIsDarkCorner());
        cbBeautify.setOnCheckedChangeListener(this);
        cbDark.setOnCheckedChangeListener(this);
        playSwitch = (ImageView) findViewById(R.id.video_play_switch);
        playSwitch.setOnClickListener(this);
        final View layoutContent = findViewById(R.id.layout_content);
        ViewUtils.setMarginTop(layoutContent, DeviceUtils.dip2px(isPortrait() ? 44.0f : 10.0f));
        // Surface size can only be derived once the content view has a measured height, so this
        // waits for the first layout pass.
        layoutContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removed at once so the width is computed a single time, from the first measured
                // height.
                layoutContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (getMtmvApplication() != null) {
                    int height = layoutContent.getHeight();
                    float filterHeightRatio = isPortrait() ? 16.0f : 9.0f;
                    float filterWidthRatio = isPortrait() ? 9.0f : 16.0f;
                    // Width keeps a 9:16 box in portrait and 16:9 in landscape. A portrait height
                    // of 1600 px gives 1600 / 16 * 9 = 900 px; a landscape height of 900 px gives
                    // 900 / 9 * 16 = 1600 px.
                    int width = (int) ((float) height / filterHeightRatio * filterWidthRatio);
                    layoutContent.getLayoutParams().width = width;
                    getMtmvApplication().setSurfaceWidth(width);
                    getMtmvApplication().setSurfaceHeight(height);
                }
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rv_filter);
        recyclerView.setLayoutManager(new SlowerLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setMax((int) project.getDuration());
        // Starts the bar at the position passed in the intent extra, or 0 when absent.
        seekBar.setProgress((int) getIntent().getLongExtra("init_progress", 0));
        seekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * Only a filter different from the current selection is applied and counts as a valid
     * selection; tapping the selected one just scrolls to it.
     */
    private void selectFilter(int position, FilterEntity entity) {
        if (adapter.getSelectedTypeId() != entity.getTypeId()) {
            // 滤镜选择有效操作
            statisticsModel.setFilterSelectValid(true);
            getBeautifyController().setFilter(entity.getTypeId());
            adapter.setSelectedTypeId(entity.getTypeId());
            adapter.notifyDataSetChanged();
        }
        RecyclerUtils.scrollToPosition(recyclerView, position);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.cb_beautify) {
                // Each toggle marks its flag valid whether switched on or off, so toggling twice
                // still counts as used.
                getBeautifyController().setSoftFocus(isChecked);
                ToastUtils.show(isChecked ? R.string.filter_beauty_on : R.string.filter_beauty_off);
                // 美颜操作有效
                statisticsModel.setFilterBeautifyValid(true);
        } else if (id == R.id.cb_dark) {
                getBeautifyController().setDarkCorner(isChecked);
                ToastUtils.show(isChecked ? R.string.filter_dark_corner_on : R.string.filter_dark_corner_off);
                // 暗角操作有效
                statisticsModel.setFilterDarkCornerValid(true);
        }
    }

    /**
     * Loads local filters on a background task and builds the adapter at once when the list is
     * non-empty. stopPlayback then starts the online load regardless of the local result.
     */
    private void initPlayer() {
        executeTask(new AsyncTask<Void, Void, List<FilterEntity>>() {

            @Override
            protected List<FilterEntity> doInBackground(Void... params) {
                return materialRepository.loadLocalFilters();
            }

            @Override
            protected void onPostExecute(List<FilterEntity> o) {
                if (!ListUtils.isEmpty(o)) {
                    setupAdapter();
                }
                stopPlayback();
            }
        }, true);
    }

    /**
     * Loads online filters in the background and then always calls setupAdapter, which creates the
     * adapter if the local load did not, or refreshes it otherwise.
     */
    private void stopPlayback() {
        executeTask(new AsyncTask<Void, Void, List<FilterEntity>>() {

            @Override
            protected List<FilterEntity> doInBackground(Void... params) {
                return materialRepository.loadOnlineFilters();
            }

            @Override
            protected void onPostExecute(List<FilterEntity> o) {
                setupAdapter();
            }
        }, true);
    }

    /**
     * Builds the adapter only once, from the repository's current filter list, preselecting the
     * project's filter type. Later calls just refresh the existing list.
     */
    private void setupAdapter() {
        if (adapter == null) {
            BaseLinearLayoutManager manager = (BaseLinearLayoutManager) recyclerView.getLayoutManager();
            filterList = materialRepository.getFilters();
            adapter = new FilterAdapter(this, manager, filterList);
            adapter.setSelectedTypeId(getBeautifyController().getProject().getFilterTypeId());
            recyclerView.setAdapter(adapter);
            adapter.setOnFilterClickListener(new FilterAdapter.OnFilterClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    FilterEntity entity = filterList.get(position);
                    // 如果在线资源没有下载完毕，则不进行任何操作（状态 1 为下载完成）
                    if (entity.getIsOnline() && entity.getState() != 1) {
                        return;
                    }
                    selectFilter(position, entity);
                }
            });
            // Scrolls to one item before the selection; a position of 0 or below leaves the list
            // where it is.
            int position = adapter.getSelectedPosition();
            if (position > 0) {
                recyclerView.scrollToPosition(position - 1);
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * EventBus delivers per-filter updates here on the main thread. They may arrive before the
     * adapter exists, in which case only the failure toast can show.
     */
    public void onEventMainThread(FilterEntity entity) {
        if (adapter != null) {
            adapter.updateFilter(entity);
        }
        // 状态 3 为下载失败
        if (entity.getState() == 3) {
            ToastUtils.show(R.string.download_failure);
        }
    }

    /**
     * A finished download refreshes the whole list when it exists and passes the filter to
     * ScreenUtils; events without a filter are ignored.
     */
    public void onEventMainThread(FilterDownloadEvent event) {
        FilterEntity entity = event.getFilter();
        if (entity != null) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            ScreenUtils.onFilterDownloaded(entity);
        }
    }
}
