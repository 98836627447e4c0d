/*
 * Lets the user search online music by keyword, browse results in a grid, download and preview a
 * track, trim it with a two-thumb range bar, and hand the chosen track and range back to the
 * caller. A search or a page load runs the search API on a background task, keeps results of 3 s
 * to 15 min, and rebuilds or refreshes the grid adapter over the shared musicList. Tapping a
 * downloaded item makes it currentMusic, resets the range and plays it through the play
 * controller, whose callbacks drive the play icon and the range bar progress. Download and state
 * events from EventBus update grid items tagged with type id -4. Paging state, the list, the
 * selection and the range indices are saved and restored across recreation.
 */
package com.renvozo.airvid.material.music;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvozo.airvid.R;
import com.renvozo.airvid.base.NiceCutFragmentActivity;
import com.renvozo.airvid.entity.MusicEntity;
import com.renvozo.airvid.material.util.FilterNameLocalizer;
import com.renvozo.airvid.material.music.event.MusicStateChangedEvent;
import com.renvozo.airvid.material.music.manager.MusicDownloadManager;
import com.renvozo.airvid.material.music.manager.MusicPlayController;
import com.renvozo.airvid.material.music.kuwo.KuwoMusicApi;
import com.renvozo.airvid.utils.ClickUtils;
import com.renvozo.airvid.utils.InputMethodUtils;
import com.renvozo.airvid.utils.ListUtils;
import com.renvozo.airvid.utils.TimeUtils;
import com.renvozo.airvid.utils.ViewUtils;
import com.renvozo.airvid.widget.dialog.LoadingDialog;
import com.renvozo.airvid.widget.toast.ToastUtils;
import com.renvozo.airvid.widget.pulltorefresh.HeaderGridView;
import com.renvozo.airvid.widget.pulltorefresh.PullToRefreshBase;
import com.renvozo.airvid.widget.pulltorefresh.PullToRefreshGridView;
import com.renvozo.airvid.widget.rangebar.RangeBar;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.library.util.net.NetUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能:音乐搜索
 */
public class MusicSearchActivity extends NiceCutFragmentActivity implements View.OnClickListener, TextView.OnEditorActionListener, MusicPlayController.PlayControllerListener, MusicListAdapter.MusicListAdapterListener, PullToRefreshBase.OnLastItemVisibleListener, RangeBar.OnProgressChangeListener, RangeBar.OnRangeBarChangeListener, RangeBar.OnTouchRangeBarThumbListener {
    /**
     * Created in onCreate with this activity as its listener and released in onDestroy; play,
     * pause, seek and range calls all go through it.
     */
    private MusicPlayController playController;
    private LoadingDialog loadingDialog;

    /**
     * The same list object is handed to the adapter, so adding to or clearing it followed by
     * notifyDataSetChanged is how the grid changes; restoring state replaces it before any adapter
     * exists.
     */
    private ArrayList<MusicEntity> musicList = new ArrayList<MusicEntity>();
    private MusicListAdapter adapter;
    private String searchKeyword;
    /**
     * Index of the last page loaded: a new search fetches page 0, and loadMore asks for
     * currentPage + 1 and increments only when that page returns entries.
     */
    private int currentPage = 0;
    /**
     * Cleared once a page comes back empty or shorter than the API page size, which ends paging
     * until the next search sets it again.
     */
    private boolean canLoadMore = true;
    /**
     * Stays false until the first search, so an empty grid at startup shows no empty view.
     */
    private boolean canShowEmpty = false;
    private boolean isPortrait;

    private PullToRefreshGridView musicGridView;
    private View emptyView;
    private EditText searchEditText;
    private Button useButton;

    private ViewGroup bottomLayout;
    private TextView timeView, songNameView, authorView;
    private ImageView playTagView, thumbView;
    private MusicEntity currentMusic;
    private RangeBar rangeBar;
    /**
     * softInputAdjusted records that the soft input mode was changed so a recreated activity
     * reapplies it; isCutMusic becomes true once any range thumb is touched and is returned with
     * the result.
     */
    private boolean softInputAdjusted = false, isCutMusic = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_search);
        // The caller may fix the orientation through the "init_orientation" extra; without it
        // portrait is requested.
        int orientation = getIntent().getIntExtra("init_orientation", Configuration.ORIENTATION_PORTRAIT);
        requestOrientation(orientation);
        isPortrait = isPortrait();

        playController = new MusicPlayController(this, this);
        // Views must exist before the restore block below, because refreshMusicList and
        // updateCurrentMusic write to them.
        initViews();
        // Paired with the unregister in onDestroy; the two onEventMainThread methods receive
        // download and state events.
        EventBus.getDefault().register(this);

        if (savedInstanceState != null) {
            softInputAdjusted = savedInstanceState.getBoolean("soft_input_mode");
            currentPage = savedInstanceState.getInt("current_page");
            canLoadMore = savedInstanceState.getBoolean("is_can_load_more");
            // The restored list replaces the field while adapter is still null, so
            // refreshMusicList below builds a new adapter over it.
            musicList = savedInstanceState.getParcelableArrayList("music_list");
            currentMusic = savedInstanceState.getParcelable("current_entity");
            canShowEmpty = savedInstanceState.getBoolean("is_can_show_empty");
            searchKeyword = savedInstanceState.getString("search_keyword");
            // Range indices are in milliseconds; if they were never saved because rangeBar was
            // null, getInt yields 0 for both.
            int left = savedInstanceState.getInt("current_left");
            int right = savedInstanceState.getInt("current_right");
            if (softInputAdjusted) {
                setAdjustPanMode();
            }
            refreshMusicList();
            updateCurrentMusic(left, right);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("music_list", musicList);
        outState.putParcelable("current_entity", currentMusic);

        outState.putInt("current_page", currentPage);
        outState.putBoolean("is_can_load_more", canLoadMore);
        outState.putBoolean("is_can_show_empty", canShowEmpty);
        outState.putBoolean("soft_input_mode", softInputAdjusted);
        outState.putString("search_keyword", searchKeyword);

        if (rangeBar != null) {
            outState.putInt("current_left", rangeBar.getLeftIndex());
            outState.putInt("current_right", rangeBar.getRightIndex());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!isPortrait) {
            setAdjustPanMode();
        }
        if (playController != null) {
            playController.pause();
        }
        // A visible time label means a thumb drag was in progress, so the drag is finished as a
        // release, which commits the range to the player.
        if (timeView != null && rangeBar != null && timeView.getVisibility() == View.VISIBLE) {
            onThumbReleased(rangeBar.getCurrentThumb());
        }
    }

    @Override
    protected void onDestroy() {
        if (playController != null) {
            playController.release();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        musicGridView = (PullToRefreshGridView) findViewById(R.id.music_gridview);
        // Pull-to-refresh gestures are turned off; only the last-item-visible callback is hooked
        // up, and paging goes through loadMore.
        musicGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        musicGridView.setOnLastItemVisibleListener(this);
        emptyView = findViewById(R.id.music_empty_view);

        searchEditText = (EditText) findViewById(R.id.music_search_edittext);
        searchEditText.setOnEditorActionListener(this);
        searchEditText.requestFocus();

        useButton = (Button) findViewById(R.id.music_use);
        useButton.setOnClickListener(this);
        findViewById(R.id.music_search_cancel).setOnClickListener(this);

        playTagView = (ImageView) findViewById(R.id.music_play_tag);
        playTagView.setOnClickListener(this);

        bottomLayout = (ViewGroup) findViewById(R.id.bottom_layout);
        timeView = (TextView) findViewById(R.id.music_time_tv);
        timeView.setText(TimeUtils.formatTime(0));
        thumbView = (ImageView) findViewById(R.id.music_current_thumb);
        songNameView = (TextView) findViewById(R.id.music_current_name);
        authorView = (TextView) findViewById(R.id.music_current_author);
        rangeBar = (RangeBar) findViewById(R.id.music_rangebar);
        rangeBar.setProgressSeekEnable(true);
        rangeBar.setOnTouchRangeBarThumbListener(this);
        rangeBar.setOnChangeProgressListener(this);
        rangeBar.setOnRangeBarChangeListener(this);

        HeaderGridView gridView = musicGridView.getRefreshableView();
        // Five columns in landscape, three in portrait.
        gridView.setNumColumns(isLandscape() ? 5 : 3);
        gridView.setPadding(DeviceUtils.dip2px(10), 0, DeviceUtils.dip2px(6.5f), DeviceUtils.dip2px(60));

        // Header row of the grid, holding a link that opens the music provider's page through the
        // search API class.
        ViewGroup heademView = (ViewGroup) View.inflate(this, R.layout.include_music_search_header_view, null);
        ((TextView) heademView.findViewById(R.id.music_search_kuwo_ad)).setOnClickListener(this);
        gridView.addHeaderView(heademView);
    }

    /**
     * With no entries the grid is hidden and the empty view appears only after a search has run;
     * otherwise the adapter is built lazily with type id -4 and the current selection, or just
     * notified when it already exists.
     */
    private void refreshMusicList() {
        if (ListUtils.isEmpty(musicList)) {
            musicGridView.setVisibility(View.INVISIBLE);
            if (canShowEmpty) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            return;
        }

        musicGridView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        if (adapter == null) {
            // -4L tags items of this screen; the EventBus handlers below only act on entities with
            // this type id.
            adapter = new MusicListAdapter(this, (GridView) musicGridView.getRefreshableView(), -4L, musicList);
            if (currentMusic != null) {
                adapter.setSelectedId(currentMusic.getId());
            }
            adapter.setListener(this);
            musicGridView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped so a second tap cannot, for example, finish the activity
        // twice.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId(); // R ids aren't constants in this build, so no switch
        if (id == R.id.music_search_cancel) {
                InputMethodUtils.hideSoftInput(this);
                finish();
        } else if (id == R.id.music_search_kuwo_ad) {
                KuwoMusicApi.openKuwoPage(this);
        } else if (id == R.id.music_use) {
                // With nothing selected the activity finishes without calling setResult, so the
                // caller gets the default cancelled result.
                if (currentMusic != null) {
                    Intent data = new Intent();
                    data.putExtra("data", currentMusic);
                    data.putExtra("left", rangeBar.getLeftIndex());
                    data.putExtra("right", rangeBar.getRightIndex());
                    data.putExtra("isCutMusic", isCutMusic);
                    setResult(Activity.RESULT_OK, data);
                }
                finish();
        } else if (id == R.id.music_play_tag) {
                playController.togglePlay();
        }
    }

    @Override
    public void onMusicItemClick(MusicEntity entity) {
        // States -1, 0 and 3 (3 is the state reported as a download failure below) start a
        // download; state 1 means the file is local and can be played; other states are ignored.
        int state = entity.getState();
        String path;
        switch (state) {
            // not available locally yet: start the download
            case -1:
            case 0:
            case 3:
                MusicDownloadManager.getInstance().download(this, entity);
                break;
            // downloaded: select and play it
            case 1:
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                // Only a different track (compared by path) replaces the selection and resets the
                // range to the full length; tapping the selected track again keeps the trimmed
                // range and just replays it.
                if (currentMusic == null || currentMusic.getPath() == null || !currentMusic.getPath().equals(entity.getPath())) {
                    currentMusic = entity;
                    adapter.setSelectedId(currentMusic.getId());
                    updateCurrentMusic(0, entity.getDuration());
                }
                path = entity.getPath();
                // Entities without a stored path are looked up at the material path built from the
                // "music" category and the entity id.
                if (TextUtils.isEmpty(path)) {
                    path = FilterNameLocalizer.getMaterialPath("music", entity.getId());
                }
                playController.play(path);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Search is triggered only by the keyboard's search action; consuming it returns true
            // so the editor does nothing else with it.
            setAdjustPanMode();
            search(searchEditText.getText().toString().trim());
            return true;
        }
        return false;
    }

    @Override
    public void loadMore() {
        if (!canLoadMore) {
            return;
        }
        if (!NetUtils.canNetworking(this)) {
            ToastUtils.show(R.string.error_network);
            return;
        }
        loadingDialog.show();
        executeTask(new AsyncTask<Void, Void, List<MusicEntity>>() {
            @Override
            protected List<MusicEntity> doInBackground(Void... voids) {
                return KuwoMusicApi.search(searchKeyword, currentPage + 1, isLargeScreen());
            }

            @Override
            protected void onPostExecute(List<MusicEntity> musicEntities) {
                showResult(musicEntities);
            }

            protected void showResult(List<MusicEntity> entities) {
                loadingDialog.dismiss();
                if (ListUtils.isNotEmpty(entities)) {
                    ++currentPage;
                    // Compares the raw page length, so a full page whose items are all filtered
                    // out still allows another load.
                    if (entities.size() < KuwoMusicApi.getPageSize(isLargeScreen())) {
                        canLoadMore = false;
                    }
                    addFilteredMusic(entities);
                    refreshMusicList();
                } else {
                    canLoadMore = false;
                }
            }
        }, true);
    }

    private void search(final String word) {
        // Paging state is reset before the task starts so a following loadMore continues from page
        // 0 of this keyword.
        if (TextUtils.isEmpty(word)) {
            ToastUtils.show(R.string.music_search_cant_empty);
            return;
        }

        if (!NetUtils.canNetworking(this)) {
            ToastUtils.show(R.string.error_network);
            return;
        }

        InputMethodUtils.hideSoftInputFromView(this, searchEditText);

        canShowEmpty = true;
        canLoadMore = true;
        currentPage = 0;
        searchKeyword = word;
        loadingDialog.show();

        executeTask(new AsyncTask<Void, Void, List<MusicEntity>>() {
            @Override
            protected List<MusicEntity> doInBackground(Void... params) {
                // Uses the captured word rather than searchKeyword, so the request matches the
                // text that started it.
                return KuwoMusicApi.search(word, currentPage, isLargeScreen());
            }

            @Override
            protected void onPostExecute(List<MusicEntity> entities) {
                showResult(entities);
            }

            protected void showResult(List<MusicEntity> entities) {
                loadingDialog.dismiss();
                // Results replace the old list instead of appending; a null result leaves the grid
                // empty and, with canShowEmpty set, shows the empty view.
                musicList.clear();
                if (entities != null) {
                    addFilteredMusic(entities);
                }
                // Dropping the adapter makes refreshMusicList create and attach a fresh one, which
                // also reapplies the selected id.
                adapter = null;
                refreshMusicList();
            }
        }, true);
    }

    private void setAdjustPanMode() {
        // The flag is saved in onSaveInstanceState so a recreated activity sets the same soft
        // input mode again.
        softInputAdjusted = true;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    // keeps only music between 3 s and 15 min long
    private void addFilteredMusic(List<MusicEntity> list) {
        int position;
        for (MusicEntity musicEntity : list) {
            position = musicEntity.getDuration();
            // Durations are in milliseconds and both bounds are inclusive: 2999 is dropped, 3000
            // and 900000 are kept, 900001 is dropped.
            if (position >= 3000 && position <= 900000) {
                musicList.add(musicEntity);
            }
        }
    }

    /**
     * Shows the selected track's details and range bar, or hides them when nothing is selected;
     * left and right are millisecond indices handed to the player first.
     */
    private void updateCurrentMusic(int left, int right) {
        final MusicEntity music = currentMusic;
        if (music != null) {
            playController.setRange(left, right);

            ViewUtils.setVisible((View) authorView);
            ViewUtils.setVisible((View) songNameView);
            ViewUtils.setVisible(playTagView);
            ViewUtils.setVisible((View) useButton);

            String name = music.getName() == null ? "" : music.getName();
            songNameView.setText(name);

            // An author of "<unknown>" is treated like a missing one and hides the author label.
            if (music.getAuthor() == null || music.getAuthor().equals("<unknown>")) {
                authorView.setVisibility(View.GONE);
            } else {
                authorView.setText(" - " + music.getAuthor());
            }

            // Posted so the bar is configured on a later main-thread pass, after the current
            // layout work. One tick per millisecond plus one: a 30000 ms track gets 30001 ticks,
            // indexes 0 to 30000, and thumbs kept at least 1000 ms apart.
            rangeBar.post(new Runnable() {
                @Override
                public void run() {
                    rangeBar.setProgressSeekEnable(true);
                    rangeBar.setProgress(0);
                    rangeBar.setTickCount(music.getDuration() + 1);
                    rangeBar.setMinSpace(1000);
                    rangeBar.setIndexes(left, right);
                    ViewUtils.setVisible(rangeBar);
                }
            });

            if (music.getThumb() != null) {
                // Bundled thumbnails are loaded from the asset folder by URI; remote ones also
                // fall back to the default image on error.
                if (music.getIsAssets()) {
                    Glide.with(this).load(Uri.parse("file:///android_asset/" + music.getThumb())).apply(new RequestOptions().placeholder(R.drawable.bg_music_default)).into(thumbView);
                } else {
                    Glide.with(this).load(music.getThumb()).apply(new RequestOptions().placeholder(R.drawable.bg_music_default).error(R.drawable.bg_music_default)).into(thumbView);
                }
            }
        } else {
            ViewUtils.setInvisible(rangeBar);
            ViewUtils.setGone(authorView);
            ViewUtils.setGone(songNameView);
            ViewUtils.setGone(playTagView);
            ViewUtils.setGone(useButton);
        }

    }

    /**
     * Download progress for a single entity; only items of this screen (type -4) are refreshed,
     * and state 3 also shows a failure toast.
     */
    public void onEventMainThread(final MusicEntity musicEntity) {
        if (musicEntity.getTypeId() == -4L) {
            if (adapter != null) {
                adapter.updateItem(musicEntity);
            }
            if (musicEntity.getState() == 3) {
                ToastUtils.show(R.string.download_failure);
            }
        }
    }

    public void onEventMainThread(MusicStateChangedEvent event) {
        final MusicEntity musicEntity = event.getMusicEntity();
        // A state change for an entity of this screen redraws the whole grid, since the changed
        // item's position is not looked up.
        if (musicEntity != null && musicEntity.getTypeId() == -4L) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void disablePlayTag() {
        playTagView.setClickable(false);
    }

    @Override
    public void onPlayCompleted(boolean isPlayCompleted) {
        playTagView.setClickable(true);
        if (isPlayCompleted) {
            if (!isPaused()) {
                playController.start();
            }
        }
    }

    @Override
    public void showPauseIcon() {
        playTagView.setImageResource(R.drawable.music_play_pause_selector);
    }

    @Override
    public void showPlayIcon() {
        playTagView.setImageResource(R.drawable.music_play_start_selector);
    }

    @Override
    public void onProgressChanged(int progress) {
        // The player reports absolute time while the bar's progress is relative to the left thumb:
        // left 5000 and progress 7000 draw at 2000.
        rangeBar.setProgress(progress - rangeBar.getLeftIndex());
    }

    @Override
    public void cancelTasks() {
        playController.pause();
    }

    @Override
    public void onProgressEnd() {
        playController.start();
    }

    @Override
    public void onProgressChanged2(int progress) {
        playController.seekTo(progress);
    }

    @Override
    public void onRangeChanged(RangeBar rangeBar, int left, int right, int index) {
        if (rangeBar != null) {
            int tx;
            if (index == 1) {
                timeView.setText(TimeUtils.formatTime(left));
                tx = (int) rangeBar.getThumbLeftX();
            } else {
                timeView.setText(TimeUtils.formatTime(right));
                tx = (int) rangeBar.getThumbRightX();
            }
            int thumbWidth = timeView.getWidth();
            tx = tx + rangeBar.getLeft() - (thumbWidth / 2) + thumbView.getWidth();
            if (tx + thumbWidth > bottomLayout.getWidth()) {
                tx = bottomLayout.getWidth() - thumbWidth;
            }
            ViewUtils.setPositionX((View) timeView, tx);
        }
    }

    /**
     * Positions the label the same way as onRangeChanged, then makes it visible with a pop-in
     * animation on a posted run; an already visible label is left unchanged.
     */
    private void showTimeTip(float tx, int time) {
        if (timeView.getVisibility() != View.VISIBLE) {
            timeView.setText(TimeUtils.formatTime(time));

            int thumbWidth = timeView.getWidth();
            tx = tx + rangeBar.getLeft() - (thumbWidth / 2) + thumbView.getWidth();
            if (tx + thumbWidth > bottomLayout.getWidth()) {
                tx = bottomLayout.getWidth() - thumbWidth;
            }

            ViewUtils.setPositionX((View) timeView, (int) tx);
            timeView.post(new Runnable() {
                @Override
                public void run() {
                    timeView.setVisibility(View.VISIBLE);
                    timeView.clearAnimation();
                    timeView.startAnimation(AnimationUtils.loadAnimation(MusicSearchActivity.this, R.anim.timeline_volume_pop_in));
                }
            });
        }
    }

    private void hideTimeTip() {
        if (timeView.getVisibility() == View.VISIBLE) {
            timeView.setVisibility(View.INVISIBLE);
            timeView.clearAnimation();
            timeView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.timeline_volume_pop_out));
        }
    }

    @Override
    public void onThumbTouched(float tx, int time) {
        isCutMusic = true;
        playController.pause();
        rangeBar.hideProgress();
        playTagView.setClickable(false);
        showTimeTip(tx, time);
    }

    @Override
    public void onThumbReleased(int currentThumb) {
        hideTimeTip();

        int leftIndex = rangeBar.getLeftIndex();
        int rightIndex = rangeBar.getRightIndex();
        int startTime;
        // right thumb released: preview the last 2 seconds of the range
        if (currentThumb == 2 && rightIndex - leftIndex > 2000) {
            startTime = rightIndex - 2000;
        } else {
            startTime = leftIndex;
        }
        playController.setRange(leftIndex, rightIndex);
        playController.seekTo(startTime);
        rangeBar.setProgress(startTime - leftIndex);

        rangeBar.showProgress();
        playTagView.setClickable(true);

        // Playback resumes only while the activity is in front; a release triggered from onPause
        // leaves it stopped if the activity already counts as paused.
        if (!isPaused()) {
            playController.start();
        }
    }
}
