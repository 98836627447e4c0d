/*
 * Lets the user pick, trim and set the volume of a project's background music, then writes the
 * choice into the project and moves on to the next screen. onCreate loads the project by id and
 * wraps it in a MusicModel, then loadMusicTypes and refreshMusicList fill the tabbed pager on
 * background tasks. The pager's pages talk back through EventBus select and play events. RangeBar
 * and player callbacks keep trim range, playback position and play icon in step, and the selected
 * track is shared through MusicModel's static current music. Confirm, remove and back all end in
 * finishEditing, which opens BeautifyActivity or CameraConfirmActivity according to the launch
 * intent.
 */
package com.renvozo.airvid.material.music;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvozo.airvid.R;
import com.renvozo.airvid.base.NiceCutFragmentActivity;
import com.renvozo.airvid.base.listener.PageChangeListener;
import com.renvozo.airvid.camera.CameraConfirmActivity;
import com.renvozo.airvid.edit.beautify.BeautifyActivity;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.MusicEntity;
import com.renvozo.airvid.entity.MusicTypeEntity;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.material.util.FilterNameLocalizer;
import com.renvozo.airvid.material.music.event.MusicRefreshEvent;
import com.renvozo.airvid.material.music.event.MusicPlayEvent;
import com.renvozo.airvid.material.music.event.MusicSelectEvent;
import com.renvozo.airvid.material.music.loader.MusicDataLoader;
import com.renvozo.airvid.material.music.manager.MusicPlayController;
import com.renvozo.airvid.material.music.model.MusicModel;
import com.renvozo.airvid.material.music.widget.TouchRelativeLayout;
import com.renvozo.airvid.material.music.widget.VerticalSeekBar;
import com.renvozo.airvid.setting.AppSettings;
import com.renvozo.airvid.utils.ClickUtils;
import com.renvozo.airvid.utils.ListUtils;
import com.renvozo.airvid.utils.TimeUtils;
import com.renvozo.airvid.utils.ViewUtils;
import com.renvozo.airvid.widget.dialog.LoadingDialog;
import com.renvozo.airvid.widget.toast.ToastUtils;
import com.renvozo.airvid.widget.rangebar.RangeBar;
import com.renvozo.airvid.widget.viewpager.BaseViewPager;
import com.renvozo.library.common.file.FileUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

// 音乐列表页
public class MusicActivity extends NiceCutFragmentActivity implements
        RangeBar.OnProgressChangeListener,
        RangeBar.OnRangeBarChangeListener,
        RangeBar.OnTouchRangeBarThumbListener,
        SeekBar.OnSeekBarChangeListener,
        MusicPlayController.PlayControllerListener,
        View.OnClickListener,
        TouchRelativeLayout.TouchCallback {
    /**
     * Shown while music types load; dismissed once a non-empty type list is ready, after the
     * refresh task, or in onDestroy.
     */
    private LoadingDialog progressDialog;

    private BaseViewPager viewPager;
    private SmartTabLayout tabLayout;
    private ImageView playTag;
    private RangeBar rangeBar;
    private TextView currentAuthor;
    private TextView currentName;
    private TextView timeText;
    private ViewGroup bottomLayout;
    private ImageView volumeIcon;
    private VerticalSeekBar volumeSeekBar;
    private RelativeLayout volumeLayout;

    private MusicModel model;
    private MusicPlayController player;

    private ImageView currentThumb;
    private View searchAnim;

    /**
     * Restore values from saved state; -1 or null mean nothing to restore, and each is reset after
     * use so later reloads fall back to the project's stored values.
     */
    private int restoreIndex = -1;
    private int restoreLeft = -1;
    private int restoreRight = -1;
    private String restorePath = null;
    /**
     * Music volume as a fraction from 0 to 1; the seek bar shows it as volume * 100, so 0.35
     * becomes progress 35.
     */
    private float volume;
    /**
     * Icon level from volumeLevelOf: 1 for mute, 2 for low, 3 for high; kept so the icon is only
     * redrawn when the level actually changes.
     */
    private int volumeLevel;
    /**
     * True only while the volume bar is open; it picks the pressed icon variants and gates
     * onProgressChanged, so programmatic setProgress calls do not overwrite volume.
     */
    private Boolean volumeExpanded = false;

    /**
     * 从BeautifyActivity跳转过来
     */
    private boolean fromBeautify = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);

        // A recreated activity reads back the pager page, trim indexes and selected track path
        // written in onSaveInstanceState.
        if (savedInstanceState != null) {
            restoreIndex = savedInstanceState.getInt("current_index", -1);
            restoreLeft = savedInstanceState.getInt("current_left", -1);
            restoreRight = savedInstanceState.getInt("current_right", -1);
            restorePath = savedInstanceState.getString("current_path");
        }

        fromBeautify = getIntent().getBooleanExtra("init_is_from_BeautifyActivity", true);

        // Defaults to -1 when no id is passed; without a project the activity finishes and nothing
        // else is set up.
        long projectId = getIntent().getLongExtra("project_id", -1L);
        ProjectEntity project = DBHelper.getInstance().getProject(projectId);
        if (project == null) {
            finish();
            return;
        }
        model = new MusicModel(project);

        // Starts from the project's stored volume, but a saved-state value wins so an unsaved
        // slider change survives recreation.
        volume = project.getMusicVolume();
        if (savedInstanceState != null) {
            volume = savedInstanceState.getFloat("current_volume");
        }

        // The player, views, data loading and event registration are set up only when
        // requestOrientation returns false.
        if (!requestOrientation(project.getOrientation())) {
            player = new MusicPlayController(this, this);
            player.setVolume(volume);

            initViews();
            loadMusicTypes();

            // Registration lets the onEvent methods below receive select and play events.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The path comes from the static current music, and null is written explicitly when
        // nothing is selected.
        outState.putFloat("current_volume", volume);
        if (viewPager != null) {
            outState.putInt("current_index", viewPager.getCurrentItem());
        }
        if (rangeBar != null) {
            outState.putInt("current_left", rangeBar.getLeftIndex());
            outState.putInt("current_right", rangeBar.getRightIndex());
        }
        if (MusicModel.getCurrentMusic() != null) {
            outState.putString("current_path", MusicModel.getCurrentMusic().getPath());
        } else {
            outState.putString("current_path", null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // If the time bubble is showing, a thumb drag is in progress, so onThumbReleased is run to
        // push the current range into the player before the pause takes hold.
        if (player != null) {
            player.pause();
        }
        if (timeText != null && rangeBar != null && timeText.getVisibility() == View.VISIBLE) {
            onThumbReleased(rangeBar.getCurrentThumb());
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Current music is static, so it is cleared here to keep the next instance from starting
        // with this one's selection.
        MusicModel.setCurrentMusic(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        progressDialog = new LoadingDialog(this);

        viewPager = (BaseViewPager) findViewById(R.id.music_viewpager);
        tabLayout = (SmartTabLayout) findViewById(R.id.music_type);

        findViewById(R.id.top_view_right_button).setOnClickListener(this);
        findViewById(R.id.top_view_left_button).setOnClickListener(this);
        findViewById(R.id.top_view_music_none).setOnClickListener(this);
        findViewById(R.id.music_search).setOnClickListener(this);

        playTag = (ImageView) findViewById(R.id.music_play_tag);
        playTag.setOnClickListener(this);
        bottomLayout = (ViewGroup) findViewById(R.id.bottom_layout);
        timeText = (TextView) findViewById(R.id.music_time_tv);
        timeText.setText(TimeUtils.formatTime(0));

        volumeIcon = (ImageView) findViewById(R.id.volume_iv);
        volumeIcon.setOnClickListener(this);
        // The root layout reports touches through onTouch2, which collapses an open volume bar.
        TouchRelativeLayout trl = (TouchRelativeLayout) findViewById(R.id.main_trl);
        trl.setTouchCallBack(this);
        volumeLayout = (RelativeLayout) findViewById(R.id.volume_rl);
        volumeLayout.setVisibility(View.GONE);

        volumeSeekBar = (VerticalSeekBar) findViewById(R.id.volume_sb);
        volumeSeekBar.setOnSeekBarChangeListener(this);

        // Touches anywhere on the volume strip are forwarded to the seek bar, so the user need not
        // hit the bar itself.
        volumeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                return volumeSeekBar.onTouchEvent(ev);
            }
        });
        // Runs after layout. volumeExpanded is still false here, so onProgressChanged ignores this
        // setProgress and volume is not rewritten; e.g. volume 0.35 gives progress 35, level 2 and
        // the volume_down_normal icon.
        volumeIcon.post(new Runnable() {
            @Override
            public void run() {
                int progress = (int) (volume * 100);
                volumeSeekBar.setProgress(progress);
                volumeLevel = volumeLevelOf(progress);
                updateVolumeIcon();
            }
        });

        currentThumb = (ImageView) findViewById(R.id.music_current_thumb);
        currentName = (TextView) findViewById(R.id.music_current_name);
        currentAuthor = (TextView) findViewById(R.id.music_current_author);

        rangeBar = (RangeBar) findViewById(R.id.music_rangebar);
        rangeBar.setProgressSeekEnable(true);
        rangeBar.setOnTouchRangeBarThumbListener(this);
        rangeBar.setOnChangeProgressListener(this);
        rangeBar.setOnRangeBarChangeListener(this);

        // Consumes every touch on the bottom panel so it does not fall through to the pages
        // beneath.
        bottomLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        tabLayout.setOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabStyle(position);
            }
        });

        showSearchAnim();
    }

    private void showSearchAnim() {
        searchAnim = findViewById(R.id.music_search_anim);
        // The hint plays only once: the shown flag is stored before the animation starts. Repeat
        // count 5 in REVERSE mode gives six 800 ms passes that alternate fading in and out.
        if (AppSettings.shouldShowMusicSearchAnim()) {
            AppSettings.setMusicSearchAnimShown();
            Animation alpha = new AlphaAnimation(0.0f, 1.0f);
            alpha.setDuration(800);
            alpha.setRepeatCount(5);
            alpha.setRepeatMode(Animation.REVERSE);
            alpha.setFillAfter(true);
            searchAnim.setVisibility(View.VISIBLE);
            searchAnim.startAnimation(alpha);
        } else {
            ViewUtils.hide(searchAnim);
        }
    }

    private void loadMusicTypes() {
        progressDialog.show();
        // Initial load: the saved track is restored and cached types are read in the background,
        // then the UI is updated on the main thread.
        executeTask(new AsyncTask<Void, Void, List<MusicTypeEntity>>() { // 初始加载
            @Override
            protected List<MusicTypeEntity> doInBackground(Void... params) {
                // restorePath may be null; it is cleared after use so a later reload does not
                // reapply it.
                model.restoreMusic(restorePath);
                restorePath = null;
                return model.fetchMusicTypes();
            }

            @Override
            protected void onPostExecute(List<MusicTypeEntity> data) {
                ProjectEntity project = model.getProject();
                // A saved trim range takes priority over the project's; e.g. musicStart 3000 with
                // musicDuration 15000 gives the range 3000 to 18000.
                if (restoreLeft != -1 && restoreRight != -1) {
                    updateMusicUi(restoreLeft, restoreRight);
                    restoreLeft = restoreRight = -1;
                } else {
                    updateMusicUi((int) project.getMusicStart(), (int) (project.getMusicStart() + project.getMusicDuration()));
                }
                player.setTypeIndex(model.getSelectedIndex());

                // With cached types the pager appears at once; with none the dialog stays up until
                // refreshMusicList finishes.
                if (!ListUtils.isEmpty(data)) {
                    progressDialog.dismiss();
                    setupViewPager();
                }
                // A refresh follows every initial load, whether or not cached data existed.
                refreshMusicList();
            }
        }, true);
    }

    // 刷新音乐列表
    private void refreshMusicList() {
        // Syncs music data and refetches the types; its result reaches setupViewPager, which
        // builds the pager if it is still missing or otherwise tells the pages to reload.
        executeTask(new AsyncTask<Void, Void, List<MusicTypeEntity>>() {
            @Override
            protected List<MusicTypeEntity> doInBackground(Void... params) {
                MusicDataLoader.syncMusicData();
                return model.fetchMusicTypes();
            }

            @Override
            protected void onPostExecute(List<MusicTypeEntity> data) {
                progressDialog.dismiss();
                setupViewPager();
            }
        }, true);
    }

    // 加载音乐Tab
    private void setupViewPager() {
        // The adapter is built only once; later calls post MusicRefreshEvent so existing pages
        // reload instead of being replaced.
        if (viewPager.getAdapter() == null) { // 首次创建ViewPager
            List<MusicTypeEntity> items = model.getMusicTypes();
            if (items == null) {
                items = new ArrayList<>();
            }
            // The offscreen limit exceeds the page count, so every type page stays alive while
            // switching tabs.
            viewPager.setOffscreenPageLimit(items.size() + 3);
            MusicPagerAdapter adapter = new MusicPagerAdapter(this, getSupportFragmentManager(), items);
            viewPager.setAdapter(adapter);
            tabLayout.setViewPager(viewPager);
            // A restored page index wins over the intent's type_index, which defaults to page 2.
            if (restoreIndex != -1) {
                viewPager.setCurrentItem(restoreIndex);
                restoreIndex = -1;
            } else {
                int typeIndex = getIntent().getIntExtra("type_index", 2);
                viewPager.setCurrentItem(typeIndex);
            }
        } else { // 通知Fragment刷新
            EventBus.getDefault().post(new MusicRefreshEvent(true));
        }
    }

    // 更新Tab标题的字体
    private void updateTabStyle(int selectPosition) {
        // The selected tab's title is bolded and every other title reset; tab views that are null
        // are skipped.
        if (viewPager.getAdapter() != null) {
            int count = viewPager.getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                TextView tv = (TextView) tabLayout.getTabAt(i);
                if (tv != null) {
                    if (i == selectPosition) {
                        tv.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        tv.setTypeface(Typeface.DEFAULT);
                    }
                }
            }
        }
    }

    // 更新RangeBar UI
    private void updateMusicUi(final int start, final int end) {
        // Works from the static current music; with none selected, the range bar and playback
        // controls are hidden.
        final MusicEntity entity = MusicModel.getCurrentMusic();
        if (entity != null) {
            player.setRange(start, end);
            ViewUtils.show(currentAuthor);
            ViewUtils.show(currentName);
            ViewUtils.show(playTag);
            ViewUtils.show(volumeIcon);

            final String name = entity.getName() == null ? "" : entity.getName();
            currentName.setText(name);

            // Authors that are null or the literal "<unknown>" are not shown.
            if (entity.getAuthor() == null || entity.getAuthor().equals("<unknown>")) {
                currentAuthor.setVisibility(View.GONE);
            } else {
                currentAuthor.setText(" - " + entity.getAuthor());
            }

            // Configured in a posted runnable so the bar has been laid out. Tick count is duration
            // + 1 so indexes run from 0 to duration inclusive: a 30000 duration gives 30001 ticks.
            // Min space keeps the two thumbs at least 1000 units apart.
            rangeBar.post(new Runnable() {
                @Override
                public void run() {
                    rangeBar.setProgressSeekEnable(true);
                    rangeBar.setProgress(0);
                    rangeBar.setTickCount(entity.getDuration() + 1);
                    rangeBar.setMinSpace(1000);
                    rangeBar.setIndexes(start, end);
                    ViewUtils.show(rangeBar);
                }
            });
            // Asset thumbnails load through an android_asset URI and others load from the stored
            // value directly; a null thumb leaves the image view unchanged.
            if (entity.getThumb() != null) {
                if (entity.getIsAssets()) {
                    Glide.with(this).load(Uri.parse("file:///android_asset/" + entity.getThumb()))
                            .apply(new RequestOptions().placeholder(R.drawable.bg_music_default)).into(currentThumb);
                } else {
                    Glide.with(this).load(entity.getThumb())
                            .apply(new RequestOptions().placeholder(R.drawable.bg_music_default).error(R.drawable.bg_music_default)).into(currentThumb);
                }
            }
        } else {
            ViewUtils.gone(rangeBar);
            ViewUtils.hide(volumeIcon);
            ViewUtils.hide(currentAuthor);
            ViewUtils.hide(currentName);
            ViewUtils.hide(playTag);
        }
    }

    // 事件监听
    public void onEvent(MusicSelectEvent event) {
        // A new selection resets the range to the whole track, 0 to duration; selecting the track
        // with the same path again keeps the current range.
        MusicEntity entity = event.getEntity();
        if (entity != null) {
            if (MusicModel.getCurrentMusic() == null || MusicModel.getCurrentMusic().getPath() == null
                    || !MusicModel.getCurrentMusic().getPath().equals(entity.getPath())) {
                MusicModel.setCurrentMusic(entity);
                updateMusicUi(0, entity.getDuration());
            }
        }
    }

    /**
     * Entities without a path are played from the material path built from their id.
     */
    public void onEvent(MusicPlayEvent event) {
        MusicEntity entity = event.getEntity();
        String path = entity.getPath();
        if (TextUtils.isEmpty(path)) {
            path = FilterNameLocalizer.getMaterialPath("music", entity.getId());
        }
        player.play(path);
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        // Rapid repeat taps are ignored.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        int i = v.getId();
        if (i == R.id.music_play_tag) {
            player.togglePlay();

        } else if (i == R.id.music_search) {
            // Opening search stops the one-time hint animation.
            if (searchAnim.getVisibility() == View.VISIBLE) {
                searchAnim.clearAnimation();
                searchAnim.setVisibility(View.GONE);
            }
            Bundle bundle = new Bundle();
            bundle.putInt("init_orientation", getScreenOrientation());
            // Request code 1000 is matched in onActivityResult to read the picked track.
            openActivityForResult(MusicSearchActivity.class, bundle, 1000);

        } else if (i == R.id.volume_iv) {
            // Toggles the volume bar; the level is recomputed from the current volume and the icon
            // switches between pressed and normal variants.
            if (volumeLayout.getVisibility() == View.VISIBLE) {
                showVolumeBar(false);
                volumeLevel = volumeLevelOf((int) (volume * 100));
                volumeExpanded = false;
                updateVolumeIcon();
            } else {
                showVolumeBar(true);
                volumeLevel = volumeLevelOf((int) (volume * 100));
                volumeExpanded = true;
                updateVolumeIcon();
            }
        } else if (i == R.id.top_view_left_button) { // "x"返回按钮 (R ids aren't constants here: no switch)
            goBack();
        } else if (i == R.id.top_view_right_button) { // "√"确认选择按钮
            confirmSelectedMusic();
        } else if (i == R.id.top_view_music_none) { // 无音乐按钮
            removeMusic();
        }
    }

    // 确认选择音乐
    private void confirmSelectedMusic() {
        // With no track selected, confirm acts like choosing no music.
        MusicEntity entity = MusicModel.getCurrentMusic();
        if (entity != null) {
            model.selectMusic(entity);
            // A missing file only shows a toast and the activity stays open; otherwise the
            // new-flag is cleared and saved before the range bar's indexes are written to the
            // project.
            if (FileUtils.isFileExist(entity.getPath())) {
                if (entity.getIsNew()) {
                    entity.setIsNew(false);
                    DBHelper.getInstance().updateMusic(entity);
                }
                applyMusicEntity(entity);
            } else {
                ToastUtils.showToast(R.string.music_file_no_exist);
            }
        } else {
            removeMusic();
        }
    }

    // 返回（不保存修改）
    private void goBack() {
        // Leaves without saving: the cleared flag is reset and finishEditing(false) discards
        // changes on the Beautify path.
        model.setMusicCleared(false);
        finishEditing(false);
    }

    // 移除音乐（清除音乐）
    private void removeMusic() {
        // Clears the music: applyMusicEntity(null) zeroes start, duration and path, and the result
        // is saved.
        model.setMusicCleared(true);
        applyMusicEntity(null);
    }

    // 保存或还原project，并进入BeautifyActivity
    private void saveProjectAndOpenBeautify(boolean saveChange) {
        // Saving persists the project; otherwise the model rolls its changes back. The current
        // pager page, or 2 without a pager, is passed on as result_type_index.
        ProjectEntity project = model.getProject();
        if (saveChange) {
            DBHelper.getInstance().insertOrUpdateProject(project);
        } else {
            model.discardChanges();
        }
        MusicModel.setCurrentMusic(null);
        Bundle bundle = new Bundle();
        bundle.putLong("project_id", project.getId());
        bundle.putInt("result_type_index", viewPager != null ? viewPager.getCurrentItem() : 2);
        openActivity(BeautifyActivity.class, bundle);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Search returns the track and its trim range, with 0 as the default for both ends. Cut
        // music is cleared first when the result says the track was cut, and updateProjectMusic
        // then saves and leaves this screen.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            MusicEntity entity = (MusicEntity) data.getParcelableExtra("data");
            int startIndex = data.getIntExtra("left", 0);
            int endIndex = data.getIntExtra("right", 0);
            boolean isCutMusic = data.getBooleanExtra("isCutMusic", false);
            if (isCutMusic) {
                model.clearCutMusic();
            }
            model.selectMusic(entity);
            updateProjectMusic(entity, startIndex, endIndex);
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    // 记录点击完成之后的音频信息
    private void applyMusicEntity(MusicEntity entity) {
        // Uses the range bar's current thumb indexes as the trim range.
        updateProjectMusic(entity, rangeBar.getLeftIndex(), rangeBar.getRightIndex());
    }

    // 更新project音频相关的属性
    private void updateProjectMusic(MusicEntity entity, int startIndex, int endIndex) {
        ProjectEntity project = model.getProject();

        // The volume is written back whether a track or no music is chosen.
        if (project.getMusicVolume() != volume) {
            project.setMusicVolume(volume);
        }

        if (entity != null) {
            project.setMusicPath(entity.getPath());
            // Ends are clamped to the track: start -5 becomes 0, and end 32000 on a 30000 track
            // becomes 30000, giving duration 30000.
            if (startIndex < 0) {
                startIndex = 0;
            }
            if (endIndex > entity.getDuration()) {
                endIndex = entity.getDuration();
            }
            project.setMusicStart(startIndex);
            project.setMusicDuration(endIndex - startIndex);
        } else {
            project.setMusicStart(0);
            project.setMusicDuration(0);
            project.setMusicPath(null);
        }
        // Every change made here is followed by saving and leaving the screen.
        finishEditing(true);
    }

    // 结束编辑并跳转页面
    private void finishEditing(boolean saveChange) {
        // On the camera path saveChange is not used.
        if (fromBeautify) {
            saveProjectAndOpenBeautify(saveChange);
        } else {
            openCameraConfirm();
        }
    }

    // 进入相机待编辑确认页面
    private void openCameraConfirm() {
        Bundle bundle = new Bundle();
        bundle.putLong("project_id", model.getProject().getId());
        // The old project entity from the launch intent is passed through unchanged.
        bundle.putParcelable("init_old_project_entity", getIntent().getParcelableExtra("init_old_project_entity"));
        openActivity(CameraConfirmActivity.class, bundle);
        finish();
    }

    // 以下为RangeBar及播放器的相关回调
    @Override
    public void onThumbTouched(float scale, int progress) {
        // Touching a thumb drops any cut music and pauses playback. The play button is disabled
        // until release so playback cannot restart mid-drag.
        model.clearCutMusic();
        player.pause();
        rangeBar.hideProgress();
        playTag.setClickable(false);
        showTimeBubble(scale, progress);
    }

    @Override
    public void onThumbReleased(int progress) {
        hideTimeBubble();
        final int left = rangeBar.getLeftIndex();
        int right = rangeBar.getRightIndex();
        int current = left;
        // When progress is 2 and the range is longer than 2000, playback restarts 2000 before the
        // right end: left 5000, right 20000 gives current 18000 and bar progress 13000. Otherwise
        // playback restarts from the left end.
        if (progress == 2 && right - left > 2000) {
            current = right - 2000;
        }
        player.setRange(left, right);
        player.seekTo(current);
        rangeBar.setProgress(current - left);
        rangeBar.showProgress();

        playTag.setClickable(true);
        // Playback resumes only when isPaused() returns false.
        if (!this.isPaused()) {
            player.resume();
        }
    }

    @Override
    public void onProgressEnd() {
        playTag.setClickable(false);
    }

    @Override
    public void onSeekFinished(boolean pause) {
        playTag.setClickable(true);
        // Resumes only when the seek reports a pause and the activity is not paused.
        if (pause && !isPaused()) {
            player.resume();
        }
    }

    @Override
    public void showPauseIcon() {
        playTag.setImageResource(R.drawable.music_play_pause_selector);
    }

    @Override
    public void showPlayIcon() {
        playTag.setImageResource(R.drawable.music_play_start_selector);
    }

    @Override
    public void onPlayProgress(int position) {
        // The bar's progress is relative to the left thumb: position 7000 with left 5000 shows
        // 2000.
        rangeBar.setProgress(position - rangeBar.getLeftIndex());
    }

    @Override
    public void cancelTasks() {
        player.pause();
    }

    @Override
    public void resumeTasks() {
        player.resume();
    }

    @Override
    public void onProgressChanged2(int progress) {
        player.seekTo(progress);
    }

    @Override
    public void onRangeChanged(RangeBar ra, int left, int right, int type) {
        if (ra != null) {
            int centerX;
            if (type == 1) {
                timeText.setText(TimeUtils.formatTime(left));
                centerX = (int) ra.getThumbLeftX();
            } else {
                timeText.setText(TimeUtils.formatTime(right));
                centerX = (int) ra.getThumbRightX();
            }
            int personDescWidth = timeText.getWidth();
            int descX = centerX + ra.getLeft() - personDescWidth / 2 + currentThumb.getWidth();
            if (descX + personDescWidth > bottomLayout.getWidth()) {
                descX = bottomLayout.getWidth() - personDescWidth;
            }
            ViewUtils.moveTo(timeText, descX);
        }
    }

    // 显示音乐当前时间
    private void showTimeBubble(float scale, int progress) {
        // Only the first touch positions the bubble, using scale as the thumb's x; later drag
        // updates come through onRangeChanged.
        if (timeText.getVisibility() != View.VISIBLE) {
            timeText.setText(TimeUtils.formatTime(progress));

            int personDescWidth = timeText.getWidth();

            int descX = (int) (scale + rangeBar.getLeft() - personDescWidth / 2 + currentThumb.getWidth());

            if (descX + personDescWidth > bottomLayout.getWidth()) {
                descX = bottomLayout.getWidth() - personDescWidth;
            }

            ViewUtils.moveTo(timeText, descX);

            // Shown in a posted runnable, so the pop-in starts after the move.
            timeText.post(new Runnable() {
                @Override
                public void run() {
                    timeText.setVisibility(View.VISIBLE);
                    timeText.clearAnimation();
                    timeText.startAnimation(AnimationUtils.loadAnimation(MusicActivity.this, R.anim.timeline_volume_pop_in));
                }
            });
        }
    }

    // 隐藏音乐时间气泡
    private void hideTimeBubble() {
        if (timeText.getVisibility() == View.VISIBLE) {
            // INVISIBLE rather than GONE keeps the bubble laid out, so getWidth still gives its
            // size on the next show.
            timeText.setVisibility(View.INVISIBLE);
            timeText.clearAnimation();
            timeText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.timeline_volume_pop_out));
        }
    }

    // 触摸屏幕时收起音量条
    @Override
    public void onTouch2() {
        // Any touch on the root layout collapses an open volume bar back to the normal icon.
        if (volumeLayout.getVisibility() == View.VISIBLE) {
            showVolumeBar(false);
            volumeLevel = volumeLevelOf((int) (volume * 100));
            volumeExpanded = false;
            updateVolumeIcon();
        }
    }

    // SeekBar回调方法
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes are ignored while the bar is closed, which covers the startup setProgress. The
        // icon is redrawn only when the level changes.
        if (volumeExpanded == false) {
            return;
        }
        volume = progress / 100.0f;
        player.setVolume(volume);
        int newLevel = volumeLevelOf(progress);
        if (newLevel != volumeLevel) {
            volumeLevel = newLevel;
            volumeExpanded = true;
            updateVolumeIcon();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Lifting the finger from the volume bar closes it.
        if (volumeLayout.getVisibility() == View.VISIBLE) {
            showVolumeBar(false);
            volumeLevel = volumeLevelOf((int) (volume * 100));
            volumeExpanded = false;
            updateVolumeIcon();
        }
    }

    private void updateVolumeIcon() {
        // Level 1 shows the mute icon, level 3 the up icon and level 2 the down icon, each in
        // pressed or normal form by volumeExpanded.
        if (volumeLevel == 1) {
            if (volumeExpanded) {
                volumeIcon.setImageResource(R.drawable.volume_no_pressed);
            } else {
                volumeIcon.setImageResource(R.drawable.volume_no_normal);
            }
        } else if (volumeLevel == 3) {
            if (volumeExpanded) {
                volumeIcon.setImageResource(R.drawable.volume_up_pressed);
            } else {
                volumeIcon.setImageResource(R.drawable.volume_up_normal);
            }
        } else {
            if (volumeExpanded) {
                volumeIcon.setImageResource(R.drawable.volume_down_pressed);
            } else {
                volumeIcon.setImageResource(R.drawable.volume_down_normal);
            }
        }
    }

    public void showVolumeBar(boolean show) {
        // The visibility is set right after the slide animation starts, so the bar shows or hides
        // as it animates.
        if (show) {
            Animation a = AnimationUtils.loadAnimation(this, R.anim.volume_seekbar_in);
            volumeLayout.startAnimation(a);
            volumeLayout.setVisibility(View.VISIBLE);
        } else {
            Animation a = AnimationUtils.loadAnimation(this, R.anim.volume_seekbar_out);
            volumeLayout.startAnimation(a);
            volumeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps progress to an icon level: 0 gives 1, 35 gives 2, and 50 or more gives 3.
     */
    private int volumeLevelOf(int progress) {
        if (progress == 0) {
            return 1;
        } else if (progress >= 50) {
            return 3;
        } else {
            return 2;
        }
    }
}
