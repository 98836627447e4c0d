/*
 * Lets the user pick stickers for a video project, with two horizontal lists, a play/pause button
 * and a seek bar over a surface sized to the project's aspect ratio. onCreate builds the
 * StickerProjectController before fixOrientation, which reads the project duration from it and
 * finds the views that setupStickerItems then uses. Stickers load in two stages: cached ones
 * first, then a refresh, and each stage ends in setupStickerList. Download updates arrive as
 * StickerEntity events between the EventBus register in onCreate and the unregister in onDestroy.
 * Leaving the screen always returns to BeautifyActivity, saving only from the top bar's right
 * label.
 */
package com.renvozo.airvid.edit.sticker;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.renvozo.airvid.R;
import com.renvozo.airvid.edit.base.AbsMTMVCoreActivity;
import com.renvozo.airvid.edit.beautify.BeautifyActivity;
import com.renvozo.airvid.edit.beautify.controller.PlaybackController;
import com.renvozo.airvid.edit.sticker.controller.StickerProjectController;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.entity.StickerEntity;
import com.renvozo.airvid.entity.StickerItemEntity;
import com.renvozo.airvid.material.data.loader.MaterialStickerLoader;
import com.renvozo.airvid.utils.ClickUtils;
import com.renvozo.airvid.utils.ListUtils;
import com.renvozo.airvid.utils.ViewUtils;
import com.renvozo.airvid.widget.TopBarView;
import com.renvozo.airvid.widget.toast.ToastUtils;
import com.renvozo.airvid.widget.recyclerview.layoutmanager.BaseLinearLayoutManager;
import com.renvozo.airvid.widget.recyclerview.layoutmanager.SlowerLinearLayoutManager;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.mtmvcore.application.MTMVPlayer;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * @description：贴纸页
 */
public class StickerActivity extends AbsMTMVCoreActivity implements View.OnClickListener,PlaybackController.PlaybackListener {

    public static final String TAG = "StickerActivity";

    /**
     * itemRecyclerView shows the stickers already in the project, through StickerItemAdapter over
     * projectController; stickerListRecyclerView shows the sticker catalogue from materialLoader.
     */
    private RecyclerView itemRecyclerView;
    private RecyclerView stickerListRecyclerView;

    /**
     * Only one of these two panels is shown at a time: initPlayer shows stickerListLayout and
     * stopPlayback shows itemLayout.
     */
    private ViewGroup itemLayout;
    private ViewGroup stickerListLayout;

    private SeekBar seekBar;
    private ImageView playSwitch;

    private StickerItemAdapter stickerItemAdapter;
    private StickerListAdapter stickerListAdapter;

    //控制
    private StickerProjectController projectController;

    /**
     * Built with false; setupStickerList reads its getStickerList() after each load stage.
     */
    private MaterialStickerLoader materialLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before fixOrientation, which calls projectController.getProject() to size
        // the seek bar.
        projectController = new StickerProjectController(getProject());
        materialLoader = new MaterialStickerLoader(false);
        fixOrientation();
        // Relies on fixOrientation having already found itemRecyclerView.
        setupStickerItems();
        loadStickers();

        //注册监听
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the register in onCreate, so onEventMainThread stops receiving events once the
        // activity is destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void fixOrientation() {
        TopBarView topBarView = (TopBarView) findViewById(R.id.top_bar);
        topBarView.setOnRightClickListener(this);
        topBarView.setOnLeftClickListener(this);

        // Portrait keeps the title, dimmed to white_50; landscape removes it from the layout.
        if (isPortrait()) {
            topBarView.getCenterTitleView().setTextColor(getResources().getColor(R.color.white_50));
        } else {
            topBarView.getCenterTitleView().setVisibility(View.GONE);
        }

        itemLayout = (ViewGroup) findViewById(R.id.sticker_item_layout);
        stickerListLayout = (ViewGroup) findViewById(R.id.sticker_list_layout);

        ProjectEntity project = projectController.getProject();

        playSwitch = (ImageView) findViewById(R.id.video_play_switch);
        playSwitch.setOnClickListener(this);

        itemRecyclerView = (RecyclerView) findViewById(R.id.sticker_item_rv);
        itemRecyclerView.setLayoutManager(new SlowerLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        stickerListRecyclerView = (RecyclerView) findViewById(R.id.sticker_list_rv);
        stickerListRecyclerView.setLayoutManager(new SlowerLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        seekBar = (SeekBar) findViewById(R.id.video_seekbar);
        // The seek bar runs in the project's duration units, cast to int, and starts at the
        // init_progress extra, or 0 if absent.
        seekBar.setMax((int) project.getDuration());
        seekBar.setProgress((int) getIntent().getLongExtra("init_progress", 0L));
        // 监听拖动进度条
        seekBar.setOnSeekBarChangeListener(seekBarListener);

        //点击添加贴纸
        findViewById(R.id.btn_sticker_add).setOnClickListener(this);
        findViewById(R.id.sticker_list_layout_back).setOnClickListener(this);

        final View layoutContent = findViewById(R.id.layout_content);

        //根据高度动态计算宽度
        ViewUtils.setMarginTop(layoutContent, DeviceUtils.dip2px(isPortrait() ? 44 : 10));
        // The width can only be computed once the content view has a measured height, so the work
        // waits for the first layout pass.
        layoutContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the resize runs a single time; otherwise each later layout
                // pass would set the width and surface size again.
                layoutContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                if (getMtmvApplication() == null) return;

                int height = layoutContent.getHeight();
                // Keeps 9:16 in portrait and 16:9 in landscape: a portrait height of 1600 gives
                // 1600 / 16 * 9 = 900, a landscape height of 900 gives 900 / 9 * 16 = 1600.
                int width = (int) ((float) height / (isPortrait() ? 16.0F : 9.0F) * (isPortrait() ? 9.0F : 16.0F));
                layoutContent.getLayoutParams().width = width;
                // The player surface gets the same size as the view, so rendering matches the
                // resized content area.
                getMtmvApplication().setSurfaceWidth(width);
                getMtmvApplication().setSurfaceHeight(height);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Fast repeat taps are dropped before any action runs.
        if (ClickUtils.isFastDoubleClick()) return;

        int id = v.getId();
        // Play toggles playback, the top-bar labels leave through goToBeautify, the add button
        // shows the sticker catalogue and the catalogue's back button shows the item strip again.
        if (id == R.id.video_play_switch) {
                getPlaybackController().togglePlay();
        } else if (id == R.id.top_bar_right_label) {
                goToBeautify(true);
        } else if (id == R.id.top_bar_left_label) {
                goToBeautify(false);
        } else if (id == R.id.btn_sticker_add) {
                initPlayer();
        } else if (id == R.id.sticker_list_layout_back) {
                stopPlayback();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sticker;
    }

    /**
     * Reads the project from the beautify controller, saves it only when isSave is true, then
     * opens BeautifyActivity with that project's id under project_id and finishes this screen.
     */
    private void goToBeautify(boolean isSave) {
        ProjectEntity project = getBeautifyController().getProject();
        if (isSave) {
            getBeautifyController().saveProject();
        }

        Bundle bundle = new Bundle();
        bundle.putLong("project_id", project.getId());
        openActivity(BeautifyActivity.class, bundle);
        finish();
    }

    @Override
    protected PlaybackController.PlaybackListener createPlaybackListener() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // Back works like the top bar's left label, leaving without saving.
        goToBeautify(false);
    }

    /**
     * Replaces the chosen-item strip with the sticker catalogue and fades the catalogue in.
     */
    private void initPlayer() {
        stickerListLayout.setVisibility(View.VISIBLE);
        itemLayout.setVisibility(View.GONE);

        stickerListLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
    }

    /**
     * Brings back the chosen-item strip in place of the catalogue, fading it in.
     */
    private void stopPlayback() {
        itemLayout.setVisibility(View.VISIBLE);
        stickerListLayout.setVisibility(View.GONE);

        itemLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));

    }

    @Override
    public boolean shouldStayPaused() {
        // Reports true exactly while the playback controller says it is playing.
        return getPlaybackController().isPlaying();
    }

    public void onSeekStart() {

    }

    public void onSeekEnd() {

    }

    @Override
    public void onPlayerPrepared(MTMVPlayer player) {
        // Playback starts as soon as the player is prepared, with no user action.
        player.start();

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

    public void onPlayerRelease() {

    }

    @Override
    public void onPlayProgress(final long position, long duration) {
        // Posted to the UI thread so the seek bar is only changed there, whatever thread reports
        // progress; the long position is cast to int to match the int max set from the duration.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress((int) position);
            }
        });

    }

    /**
     * Cached stickers are read in the background first; their result decides only whether the list
     * is set up early, and the refresh in loadStickerItems always follows.
     */
    private void loadStickers() {
        // 加载贴纸列表
        executeTask(new AsyncTask<Void, Void, List<StickerEntity>>() {
            @Override
            protected List<StickerEntity> doInBackground(Void... voids) {
                return materialLoader.loadCachedStickers();
            }

            @Override
            protected void onPostExecute(List<StickerEntity> stickerEntities) {
                // With an empty or null cache the list waits for the refresh; the refresh still
                // runs when the cache had data.
                if (!ListUtils.isEmpty(stickerEntities)) {
                    setupStickerList();
                }
                loadStickerItems();
            }
        }, true);
    }

    /**
     * 装配贴纸列表
     */
    private void setupStickerList() {
        // The first call creates the adapter over materialLoader.getStickerList(); later calls
        // only notify it, with no new list passed.
        if (stickerListAdapter == null) {
            BaseLinearLayoutManager layoutManager = (BaseLinearLayoutManager) stickerListRecyclerView.getLayoutManager();
            stickerListAdapter = new StickerListAdapter(this, layoutManager, materialLoader.getStickerList());
            stickerListAdapter.setOnStickerClickListener(new StickerListAdapter.OnStickerClickListener() {
                @Override
                public void onStickerClick(View view, int position) {

                }
            });
            stickerListRecyclerView.setAdapter(stickerListAdapter);
        } else {
            stickerListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 装配已选贴纸列表
     */
    private void setupStickerItems() {
        // The first call creates the adapter over projectController; any later call only notifies
        // it.
        if (stickerItemAdapter == null) {
            stickerItemAdapter = new StickerItemAdapter(this, projectController);
            stickerItemAdapter.setOnStickerItemClickListener(new StickerItemAdapter.OnStickerItemClickListener() {
                @Override
                public void onStickerItemClick(int listPosition, StickerItemEntity stickerItemEntity) {

                }
            });
            itemRecyclerView.setAdapter(stickerItemAdapter);
        } else {
            stickerItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新贴纸列表
     */
    private void loadStickerItems() {
        // The refreshed list returned here is not used directly; setupStickerList reads the
        // stickers from materialLoader again.
        executeTask(new AsyncTask<Void, Void, List<StickerEntity>>() {

            @Override
            protected List<StickerEntity> doInBackground(Void... voids) {
                return materialLoader.refreshStickers();
            }

            @Override
            protected void onPostExecute(List<StickerEntity> musicEntities) {
                setupStickerList();
            }
        }, true);
    }

    //贴纸下载监听
    public void onEventMainThread(StickerEntity stickerEntity) {
        // EventBus delivers this on the main thread because of the onEventMainThread name, so the
        // adapter can be changed here; null events are ignored.
        if (stickerEntity != null) {
            if (stickerListAdapter != null) {
                stickerListAdapter.updateSticker(stickerEntity);
            }
            // State 3 is the only one that shows the download-failure toast; the adapter is
            // updated for every state.
            if (stickerEntity.getState() == 3) {
                ToastUtils.show(R.string.download_failure);
            }
        }
    }

}
