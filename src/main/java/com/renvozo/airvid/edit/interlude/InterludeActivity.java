/*
 * Lets the user pick a transition for the current project while previewing it. onCreate sets up
 * the type helper, repository, statistics model and views. It then loads local transitions,
 * chained to the online ones, on background tasks, and each load rebuilds or refreshes the list.
 * Choosing an item checks its material files off the main thread before the beautify controller
 * applies it. Callbacks from PlaybackController drive the loading indicator, the play button and
 * the seek bar. Both top-bar buttons and back return to BeautifyActivity, log a statistics event
 * and finish this screen.
 */
package com.renvozo.airvid.edit.interlude;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.renvozo.airvid.R;
import com.renvozo.airvid.edit.base.AbsMTMVCoreActivity;
import com.renvozo.airvid.edit.beautify.BeautifyActivity;
import com.renvozo.airvid.edit.beautify.controller.PlaybackController;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.InterludeEntity;
import com.renvozo.airvid.material.interlude.data.InterludeMaterialEvent;
import com.renvozo.airvid.material.interlude.data.InterludeRepository;
import com.renvozo.airvid.material.interlude.data.MaterialFileMapping;
import com.renvozo.airvid.utils.ClickUtils;
import com.renvozo.airvid.utils.DraftUtils;
import com.renvozo.airvid.utils.ListUtils;
import com.renvozo.airvid.utils.LocalDataUtils;
import com.renvozo.airvid.utils.RecyclerUtils;
import com.renvozo.airvid.utils.ViewUtils;
import com.renvozo.airvid.widget.ClipSeekBar;
import com.renvozo.airvid.widget.TopBarView;
import com.renvozo.airvid.widget.toast.ToastUtils;
import com.renvozo.airvid.widget.recyclerview.layoutmanager.BaseLinearLayoutManager;
import com.renvozo.airvid.widget.recyclerview.layoutmanager.SlowerLinearLayoutManager;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.library.common.file.FileUtils;
import com.renvozo.mtmvcore.application.MTMVPlayer;

import java.io.File;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * <p>转场页面</p>
 */

public class InterludeActivity extends AbsMTMVCoreActivity implements View.OnClickListener, PlaybackController.PlaybackListener {
    public static final String TAG = InterludeActivity.class.getSimpleName();

    private RecyclerView recyclerView;
    private InterludeAdapter adapter;
    private ImageView playSwitch;
    /**
     * Built from the project in onCreate; its selected type id is written back to the project when
     * the user cancels.
     */
    private InterludeTypeHelper typeHelper;
    private ClipSeekBar seekBar;
    private InterludeRepository materialManager;
    /**
     * The repository's list, taken once when the adapter is built; positions from item clicks
     * index into it.
     */
    private List<InterludeEntity> interludeList;
    /**
     * Kept across recreation through the saved-state bundle, so the selection flag is not lost.
     */
    private InterludeStatisticsModel statisticsModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeHelper = new InterludeTypeHelper(getProject());
        materialManager = new InterludeRepository(false);
        statisticsModel = new InterludeStatisticsModel();
        initViews();
        loadLocalInterludes();
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_interlude;
    }

    @Override
    protected PlaybackController.PlaybackListener createPlaybackListener() {
        return this;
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
            outState.putSerializable("key_statistics", statisticsModel);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Replaces the instance made in onCreate with the saved one.
        statisticsModel = (InterludeStatisticsModel) savedInstanceState.getSerializable("key_statistics");
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }

        int id = v.getId();
        // The right label confirms, and the left label cancels.
        if (id == R.id.top_bar_right_label) {
                jumpToBeautify(true);
        } else if (id == R.id.top_bar_left_label) {
                jumpToBeautify(false);
        } else if (id == R.id.video_play_switch) {
                getPlaybackController().togglePlay();
        }
    }

    /**
     * Back acts like the left label, returning to BeautifyActivity instead of simply finishing.
     */
    @Override
    public void onBackPressed() {
        jumpToBeautify(false);
    }

    public void onPreviewReady() {
    }

    @Override
    public void onPlaybackLoading() {
        showLoading();
    }

    @Override
    public void onDurationReady() {
        if (isFinishing()) {
            return;
        }

        // The player's duration becomes both the seek bar range and the project's stored duration.
        long duration = getPlaybackController().getDuration();
        seekBar.setMax((int) duration);
        getBeautifyController().getProject().setDuration(duration);

        // A type id of -1 clears the clip markers; any other id draws the clip helper's points on
        // the seek bar.
        if (getBeautifyController().getProject().getInterludeTypeId() != -1) {
            seekBar.setClipPoints(getBeautifyController().getClipHelper().getClipPoints());
        } else {
            seekBar.clearClipPoints();
        }
    }

    public void onSeekStart() {

    }

    public void onSeekEnd() {

    }

    @Override
    public void onPlaybackReady() {
        hideLoading();
    }

    @Override
    public boolean shouldStayPaused() {
        // Playback stays paused while the activity itself is paused.
        return isPaused();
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
    public void onPlayerPrepared(MTMVPlayer mtmvPlayer) {
        // Playback starts as soon as the player is prepared.
        mtmvPlayer.start();
    }

    @Override
    public void onPlayProgress(final long progress, long maxDuration) {
        // The update is posted to the UI thread so the seek bar is touched only there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress((int) progress);
            }
        });
    }

    public void initViews() {
        TopBarView topBarView = (TopBarView) findViewById(R.id.top_bar);
        topBarView.setOnRightClickListener(this);
        topBarView.setOnLeftClickListener(this);
        // In portrait the title is dimmed; in landscape it is hidden.
        if (isPortrait()) {
            topBarView.getCenterTitleView().setTextColor(getResources().getColor(R.color.white_50));
        } else {
            topBarView.getCenterTitleView().setVisibility(View.GONE);
        }

        playSwitch = (ImageView) findViewById(R.id.video_play_switch);
        playSwitch.setOnClickListener(this);

        final View content = findViewById(R.id.layout_content);
        ViewUtils.setMarginTop(content, DeviceUtils.dip2px(isPortrait() ? 44 : 10));
        // The surface size needs the laid-out content height, so it is computed on the first
        // global layout; the listener removes itself first so this runs once.
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (getMtmvApplication() != null) {
                    int height = content.getHeight();
                    // The width follows a 9:16 frame in portrait and 16:9 in landscape. A portrait
                    // height of 1600 gives width 900, and a landscape height of 900 gives width
                    // 1600.
                    int width = (int) (height / ((isPortrait()) ? 16f : 9f) * ((!isPortrait()) ? 16f : 9f));
                    content.getLayoutParams().width = width;
                    getMtmvApplication().setSurfaceWidth(width);
                    getMtmvApplication().setSurfaceHeight(height);
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rv_interlude);
        recyclerView.setLayoutManager(new SlowerLinearLayoutManager(this, SlowerLinearLayoutManager.HORIZONTAL, false));

        seekBar = (ClipSeekBar) findViewById(R.id.seekbar);
        seekBar.setMax((int) getBeautifyController().getProject().getDuration());
        // The starting position comes from the init_progress extra, or 0 if absent.
        seekBar.setProgress((int) getIntent().getLongExtra("init_progress", 0));
        seekBar.setIsPinThumbType(false);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * Confirm resets the interlude through the beautify controller, and cancel writes typeHelper's
     * selected type id back into the project. Statistics are logged after that step, so they read
     * the project's resulting type id. BeautifyActivity is then opened for the same project id.
     */
    private void jumpToBeautify(boolean isConfirm) {
        if (isConfirm) {
            getBeautifyController().resetInterlude();
        } else {
            getBeautifyController().getProject().setInterludeTypeId(typeHelper.getSelectedTypeId());
        }

        statisticsModel.statistics(getBeautifyController().getProject(), isConfirm);
        Bundle bundle = new Bundle();
        bundle.putLong("project_id", getBeautifyController().getProject().getId());
        openActivity(BeautifyActivity.class, bundle);
        finish();
    }

    private void loadLocalInterludes() {
        executeTask(new AsyncTask<Void, Void, List<InterludeEntity>>() {
            @Override
            protected List<InterludeEntity> doInBackground(Void... params) {
                // The returned list only decides whether to refresh; refreshList reads the
                // repository's own list.
                return materialManager.getLocalInterludes();
            }

            @Override
            protected void onPostExecute(List<InterludeEntity> interludeEntities) {
                if (!ListUtils.isEmpty(interludeEntities)) {
                    refreshList();
                }
                // The online load is chained after the local one whatever its result, so the two
                // never run at once.
                loadOnlineInterludes();
            }
        }, true);
    }

    private void loadOnlineInterludes() {
        executeTask(new AsyncTask<Void, Void, List<InterludeEntity>>() {
            @Override
            protected List<InterludeEntity> doInBackground(Void... params) {

                return materialManager.getOnlineInterludes();
            }

            @Override
            protected void onPostExecute(List<InterludeEntity> data) {
                // The list is refreshed even when the online result is empty.
                refreshList();
            }
        }, true);
    }

    private void refreshList() {
        // The first call builds the adapter, its selection and the click handling; later calls
        // only notify it.
        if (adapter == null) {
            BaseLinearLayoutManager mLayoutManager = (BaseLinearLayoutManager) recyclerView.getLayoutManager();
            interludeList = materialManager.getInterludes();
            adapter = new InterludeAdapter(this, mLayoutManager, interludeList);
            // 默认选中
            adapter.setSelectedTypeId(getBeautifyController().getProject().getInterludeTypeId());
            recyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(new InterludeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, final int pos) {
                    if (ClickUtils.isFastClick()) {
                        return;
                    }

                    final InterludeEntity entity = interludeList.get(pos);
                    // Online items whose state is not 1 cannot be selected yet.
                    if (entity.getIsOnline() && entity.getState() != 1) {
                        return;
                    }
                    // Tapping the current selection does nothing. A different item starts the file
                    // check and marks the statistics as valid straight away.
                    if (adapter.getSelectedTypeId() != entity.getTypeId()) {
                        selectInterlude(entity, pos);
                        statisticsModel.setSelectValid(true);
                    }
                }
            });

            // Scrolls so the item just before the selection leads the row. A selection at position
            // 4 scrolls to 3, and position 0 needs no scroll.
            int position = adapter.getSelectedPosition();
            if (position > 0) {
                recyclerView.scrollToPosition(position - 1);
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void selectInterlude(final InterludeEntity entity, final int position) {
        // Playback is paused and loading shown before the file check starts.
        getPlaybackController().pause();
        showLoading();
        executeTask(new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                Map<Integer, String[]> map = MaterialFileMapping.getInstance().getFileMap();
                // Types missing from the file map skip the check. At the first missing file, an
                // online entity is reset to state 0 and saved, while a local one clears the local
                // cache. The result is then false, so the selection is not applied.
                if (map.containsKey(entity.getTypeId())) {
                    String[] paths = map.get(entity.getTypeId());
                    for (String path : paths) {
                        String resPath = DraftUtils.getRootDir().getAbsolutePath() + File.separator + path;
                        if (!FileUtils.isFileExist(resPath)) {
                            Debug.e(TAG, entity.getIsOnline() + " interlude material lose");
                            // 数据库有数据但是缺少素材
                            if (entity.getIsOnline()) {
                                entity.setState(0);
                                DBHelper.getInstance().updateInterlude(entity);
                            } else {
                                LocalDataUtils.clearLocalCache();
                            }
                            return false;
                        }
                    }
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // When files are missing, loading is hidden and the list redrawn to show the reset
                // state, and the selection stays as it was.
                if (!aBoolean) {
                    hideLoading();
                    adapter.notifyDataSetChanged();
                    return;
                }
                // On success, the controller applies the type, the adapter marks it and the list
                // scrolls to it. Loading is not hidden here; hideLoading is called from
                // onPlaybackReady.
                getBeautifyController().setInterludeSelected(entity.getTypeId(), true);
                adapter.setSelectedTypeId(entity.getTypeId());
                adapter.notifyDataSetChanged();
                RecyclerUtils.scrollTo(recyclerView, position);
            }
        }, true);
    }

    public void onEventMainThread(InterludeEntity entity) {
        if (entity != null) {
            // State 3 shows the download failure toast. The list may not be shown yet (its
            // downloads start with the online load).
            if (adapter != null) {
                adapter.updateItem(entity);
            }
            if (entity.getState() == 3) {
                ToastUtils.showToast(R.string.download_failure);
            }
        }
    }

    /**
     * Any change to transition material rebuilds or refreshes the list.
     */
    public void onEventMainThread(InterludeMaterialEvent event) {
        refreshList();
    }
}
