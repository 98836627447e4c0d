/*
 * Hub screen for editing one video project: it finds or creates the project, loads it off the main
 * thread, plays it, and sends the user to the screen for each editing feature. restoreState
 * chooses where the project comes from: saved state, a project id in the intent, or a timeline
 * list in the intent for a new project. LoadProjectTask then waits for local data, builds and
 * saves the project when needed, and wires a BeautifyController to the playback controller.
 * onPostExecute either loads the player or finishes with a toast. The EventBus registration held
 * between onCreate and onDestroy brings in project-change events, which refresh the button check
 * marks, and missing-music events, which show a toast.
 */
package com.renvozo.airvid.edit.beautify;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.airvid.R;
import com.renvozo.airvid.analytics.EventLogger;
import com.renvozo.airvid.edit.base.AbsBeautifyActivity;
import com.renvozo.airvid.edit.beautify.controller.BeautifyController;
import com.renvozo.airvid.edit.beautify.controller.PlaybackController;
import com.renvozo.airvid.project.event.ProjectChangedEvent;
import com.renvozo.airvid.edit.cutting.CuttingActivity;
import com.renvozo.airvid.edit.filter.FilterActivity;
import com.renvozo.airvid.edit.interlude.InterludeActivity;
import com.renvozo.airvid.edit.share.ShareActivity;
import com.renvozo.airvid.edit.subtitle.SubtitleActivity;
import com.renvozo.airvid.edit.word.WordActivity;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.material.music.MusicActivity;
import com.renvozo.airvid.material.music.event.MusicFileMissingEvent;
import com.renvozo.airvid.project.UserVideosActivity;
import com.renvozo.airvid.utils.ClickUtils;
import com.renvozo.airvid.utils.DraftUtils;
import com.renvozo.airvid.utils.ListUtils;
import com.renvozo.airvid.utils.LocalDataUtils;
import com.renvozo.airvid.utils.ScreenUtils;
import com.renvozo.airvid.utils.TimeUtils;
import com.renvozo.airvid.widget.dialog.Dialogs;
import com.renvozo.airvid.widget.toast.ToastUtils;
import com.renvozo.library.util.Debug.Debug;

import de.greenrobot.event.EventBus;

/**
 * Acts as its own playback listener and as the click listener for every button, so all player
 * callbacks and taps arrive here.
 */
public class BeautifyActivity extends AbsBeautifyActivity implements View.OnClickListener {

    public static final String TAG = "BeautifyActivity";

    /**
     * -1 means no project id was given; the value is kept when the intent carries no project_id.
     */
    private long projectId = -1L; // 当前编辑工程

    /**
     * Set in restoreState only when a timeline list arrives without a project id. LoadProjectTask
     * reads it to decide whether to build a new project, and clears it once it has run.
     */
    private boolean createFromTimeline = false; // 是否由时间轴列表新建工程
    /**
     * Starts true because the bars begin on screen; toggleBars flips it on each tap on the content
     * area.
     */
    private boolean barsVisible = true; // 按钮显隐状态

    private ViewGroup bottomLayout; // 底部按钮区域
    private ViewGroup topBar; // 顶部标题区域
    private TextView currentTimeView; // 当前播放时间
    private TextView totalTimeView; // 视频总时长
    private ImageView playSwitch; // 暂停/播放按钮
    private CheckedTextView timelineButton; // 时间轴按钮
    private CheckedTextView filterButton; // 滤镜按钮
    private CheckedTextView interludeButton; // 转场按钮
    private CheckedTextView wordTemplateButton; // 文字模板按钮
    private CheckedTextView subtitleButton; // 手动字幕按钮
    private CheckedTextView musicButton; // 音乐按钮

    @Override
    protected int getLayoutId() {
        return R.layout.activity_beautify;
    }

    @Override
    protected PlaybackController.PlaybackListener createPlaybackListener() {
        // Returning this routes showPlayingState, showPausedState and onDurationReady to this
        // activity.
        return this;
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        if (savedInstanceState != null) { // 恢复上次数据
            // After recreation the project is read again from the database by its saved id, and
            // its stored orientation is requested before the views are built.
            projectId = savedInstanceState.getLong("KEY_CUR_PROJECT_ID");
            project = DBHelper.getInstance().getProject(projectId);
            applyProjectOrientation();
        } else { // 其他页面跳转、由时间轴列表新建工程
            projectId = getIntent().getLongExtra("project_id", -1L);
            // Only an intent with no project id plus a timeline list counts as a new project.
            // project stays null here and is built later in LoadProjectTask, off the main thread.
            if (projectId == -1L && getIntent().hasExtra("init_timeline_list")) { // 由时间轴列表新建工程
                // No project exists yet, so the controller inspects the raw timeline list to
                // decide whether the default orientation must be requested up front.
                if (BeautifyController.needsDefaultOrientation(getIntent().getParcelableArrayListExtra("init_timeline_list"))) {
                    applyDefaultOrientation();
                }
                createFromTimeline = true;
            } else { // 其他页面入口
                // If getProject yields null for this id, LoadProjectTask returns false, and the
                // screen shows a toast and closes.
                project = DBHelper.getInstance().getProject(projectId);
                applyProjectOrientation();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.w(TAG, "BeautifyActivity.onCreate");
        initViews();
        // Paired with unregister in onDestroy; the two onEventMainThread methods below receive
        // nothing outside that window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Debug.e(TAG, "BeautifyActivity.onDestroy");
        EventBus.getDefault().unregister(this);
    }

    /**
     * doInBackground runs on a worker thread and writes the outer project, projectId and
     * createFromTimeline fields. onPostExecute runs on the main thread and reads those fields.
     */
    private class LoadProjectTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // 等待本地数据初始化完成
            while (!LocalDataUtils.isInitFinished()) {
                Debug.e(TAG, "local data init not Finish");
                try {
                    // Polls every 500 ms. An interrupt is only logged and polling continues, so
                    // the loop ends only when local data reports that it has finished.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (createFromTimeline) { // 由时间轴列表新建工程
                // The new project is built from the same intent timeline list and saved to obtain
                // its id. It is then read back from the database, so project holds the stored
                // copy.
                ProjectEntity _projectEntity = BeautifyController.createProject(getIntent().getParcelableArrayListExtra("init_timeline_list"));
                BeautifyController.saveProject(_projectEntity);
                projectId = _projectEntity.getId();
                project = DBHelper.getInstance().getProject(projectId);
            }

            if (project == null) {
                return false;
            } else {
                // A fresh controller is built on each run, so any controller from an earlier run
                // is replaced.
                setBeautifyController(new BeautifyController(project));
                // The playback controller is attached before attach() builds the timeline, and
                // attach() only runs for a non-empty timeline.
                getBeautifyController().setPlaybackController(getPlaybackController());
                BeautifyActivity.this.project = project; // the outer field, which the decompiled accessor set
                // An empty timeline has nothing to play. Returning false makes onPostExecute show
                // the all-clips-removed toast and finish. Both branches clear createFromTimeline,
                // so a later run reuses the saved project instead of creating another.
                if (project.getTimelineList().size() > 0) {
                    getBeautifyController().attach(getMtmvApplication());
                    if (createFromTimeline) {
                        createFromTimeline = false;
                    }
                } else {
                    if (createFromTimeline) {
                        createFromTimeline = false;
                    }
                    return false;
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The task can finish after the user has left, so no UI work is done on a closing
            // screen.
            if (isFinishing() || isDestroyed()) { // 当前页面已退出
                return;
            }
            if (result && project != null) {
                // The seek bar max equals the project duration cast to int, so progress uses the
                // units of getDuration. For example, a duration of 15000 gives a max of 15000.
                seekBar.setMax((int) project.getDuration());
                updateButtonStates();
                getPlaybackController().load(getBeautifyController().getPlayerModel(), true);
            } else {
                ToastUtils.showToast(R.string.tip_all_timeline_remove);
                finish();
            }
        }
    }

    @Override
    protected AsyncTask createInitTask() {
        return new LoadProjectTask();
    }

    @Override
    public void onBackPressed() {
        // Back always ends on the user videos screen through the draft tip, never on the previous
        // screen.
        if (isFinishing()) {
            return;
        }
        EventLogger.logEvent("editpage_draft");
        showDraftTip();
    }

    private void showDraftTip() { // 提示草稿箱对话框
        // DraftUtils decides whether the tip is due. Playback pauses so the video does not run
        // behind the dialog.
        if (DraftUtils.shouldShowDraftTip()) {
            getPlaybackController().pause();

            new Dialogs.AlertDialogBuilder(this).setTitle(R.string.prompt).setMessage(R.string.tip_save_draft).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    exitToUserVideos();
                }
            }).setCancelable(false).setCanceledOnTouchOutside(false).create().show();

            // The tip is marked as shown right after it is displayed, not when OK is pressed.
            DraftUtils.markDraftTipShown();
        } else { // 无需提示，直接退出
            exitToUserVideos();
        }
    }

    private void exitToUserVideos() { // 退出当前页面，跳转到我的视频页面
        // finish comes before the new screen starts, so this screen does not stay in the back
        // stack.
        finish();
        openActivity(UserVideosActivity.class);
    }

    /**
     * 点击事件监听器
     * @param v View
     */
    @Override
    public void onClick(View v) {
        // Tapping the content area toggles the bars before the fast-click check, so toggling is
        // never throttled. The id then matches none of the branches below.
        if (v.getId() == R.id.content) { // 显示、隐藏顶部、底部区域
            toggleBars();
        }
        if (ClickUtils.isFastClick()) { // 防止重复点击
            return;
        }
        // 防止项目工程数据为空
        if (project == null || getPlaybackController() == null || getBeautifyController() == null) {
            Debug.e(TAG, "mProjectEntity = " + project + " mMTMVPlayerManager = " + getPlaybackController() + " mBeautifyViewModel = " + getBeautifyController());
            return;
        }
        // One bundle is shared by all branches. Each feature branch stops playback, passes the
        // project id and usually the seek position, starts its screen, then finishes this one.
        Bundle _paramBundle = new Bundle();
        int id = v.getId(); // R ids aren't constants here: no switch
        if (id == R.id.top_bar_left_label) { // 返回
                onBackPressed();
        } else if (id == R.id.top_bar_right_label) { // 导出
                EventLogger.logEvent("editpage_share");
                exportVideo(false);
        } else if (id == R.id.btn_timeline) { // 时间轴
                EventLogger.logEvent("editpage_clip");
                gotoCutting();
        } else if (id == R.id.btn_add_filter) { // 滤镜
                EventLogger.logEvent("editpage_filter");
                getPlaybackController().stop();
                _paramBundle.putLong("project_id", project.getId());
                _paramBundle.putLong("init_progress", seekBar.getProgress());
                openActivity(FilterActivity.class, _paramBundle);
                finish();
        } else if (id == R.id.btn_add_interlude) { // 转场过渡
                EventLogger.logEvent("editpage_transition");
                // 时间轴片段数目不足2个时提示
                if (project.getTimelineList() != null && project.getTimelineList().size() <= 1) {
                    ToastUtils.showToast(R.string.tip_cannot_add_interlude_by_count);
                    return;
                }
                // 片段时长不足时提示
                if (!getBeautifyController().isDurationEnough()) {
                    ToastUtils.showToast(R.string.tip_cannot_add_interlude_by_duration);
                    return;
                }
                getPlaybackController().stop();
                _paramBundle.putLong("project_id", project.getId());
                _paramBundle.putLong("init_progress", seekBar.getProgress());
                openActivity(InterludeActivity.class, _paramBundle);
                finish();
        } else if (id == R.id.btn_add_text_subtitle) { // 手动字幕
                EventLogger.logEvent("editpage_subtitle");
                getPlaybackController().stop();
                _paramBundle.putLong("project_id", project.getId());
                _paramBundle.putLong("init_progress", seekBar.getProgress());
                openActivity(SubtitleActivity.class, _paramBundle);
                finish();
        } else if (id == R.id.btn_add_word_template) { // 文字模板
                EventLogger.logEvent("editpage_title");
                getPlaybackController().stop();
                _paramBundle.putLong("project_id", project.getId());
                _paramBundle.putLong("init_progress", seekBar.getProgress());
                openActivity(WordActivity.class, _paramBundle);
                finish();
        } else if (id == R.id.btn_add_music) { // 添加音乐
                EventLogger.logEvent("editpage_music");
                getPlaybackController().stop();
                _paramBundle.putLong("project_id", project.getId());
                // The music screen gets a type index copied from this screen's result_type_index
                // extra, defaulting to 2. It gets no seek position.
                _paramBundle.putInt("type_index", getIntent().getIntExtra("result_type_index", 2));
                openActivity(MusicActivity.class, _paramBundle);
                finish();
        } else if (id == R.id.video_play_switch) { // 暂停/播放按钮
                getPlaybackController().togglePlay();
        }
    }

    @Override
    public void showPlayingState() { // 播放
        playSwitch.setImageResource(R.drawable.btn_pause_selector);
    }

    @Override
    public void showPausedState() { // 暂停
        playSwitch.setImageResource(R.drawable.btn_play_selector);
    }

    @Override
    public void onDurationReady() { // 刷新播放时间
        super.onDurationReady();
        // The current position comes from the seek bar, while the total comes from the player once
        // its duration is known.
        long duration = getPlaybackController().getDuration();
        setTimerText(seekBar.getProgress(), duration);
    }

    /**
     * 设置时间值
     * @param progress 当前播放位置
     * @param duration 视频总时长
     */
    public void setTimerText(long progress, long duration) {
        currentTimeView.setText(TimeUtils.formatTime(progress));
        totalTimeView.setText(TimeUtils.formatTime(duration));
    }

    /**
     * 恢复播放按钮图标
     */
    protected void onPlayStopped() {
        // A stop resets the icon to play, the same icon used for the paused state.
        playSwitch.setImageResource(R.drawable.btn_play_selector);
    }

    /**
     * 设置页面方向
     */
    private void applyProjectOrientation() {
        if (project != null) {
            requestOrientation(project.getOrientation());
        }
    }

    private void applyDefaultOrientation() { // 设置默认方向
        requestOrientation(0);
    }

    /**
     * 显示控件初始化
     */
    private void initViews() {
        topBar = (ViewGroup) findViewById(R.id.top_bar);
        bottomLayout = (ViewGroup) findViewById(R.id.bottom_layout);
        findViewById(R.id.top_bar_left_label).setOnClickListener(this);
        findViewById(R.id.top_bar_right_label).setOnClickListener(this);
        currentTimeView = (TextView) findViewById(R.id.top_bar_timer_left);
        totalTimeView = (TextView) findViewById(R.id.top_bar_timer_right);
        timelineButton = (CheckedTextView) findViewById(R.id.btn_timeline);
        filterButton = (CheckedTextView) findViewById(R.id.btn_add_filter);
        interludeButton = (CheckedTextView) findViewById(R.id.btn_add_interlude);
        wordTemplateButton = (CheckedTextView) findViewById(R.id.btn_add_word_template);
        subtitleButton = (CheckedTextView) findViewById(R.id.btn_add_text_subtitle);
        musicButton = (CheckedTextView) findViewById(R.id.btn_add_music);
        playSwitch = (ImageView) findViewById(R.id.video_play_switch);
        findViewById(R.id.content).setOnClickListener(this);
        timelineButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        interludeButton.setOnClickListener(this);
        wordTemplateButton.setOnClickListener(this);
        subtitleButton.setOnClickListener(this);
        musicButton.setOnClickListener(this);
        playSwitch.setOnClickListener(this);

        // 设置操作区域尺寸
        boolean _isPortrait = isPortrait();
        ViewGroup _actionContainer = (ViewGroup) findViewById(R.id.layout_action_container);
        if (_isPortrait) {
            _actionContainer.getLayoutParams().width = ScreenUtils.getContainerWidth(true);
        } else {
            _actionContainer.getLayoutParams().height = ScreenUtils.getContainerHeight(false);
        }
    }

    /**
     * 项目数据源修改事件
     * @param event 事件
     */
    public void onEventMainThread(ProjectChangedEvent event) {
        // Delivered on the main thread, so the check marks are recomputed from the current project
        // at once.
        updateButtonStates();
    }

    /**
     * 音乐文件不存在
     * @param event 事件
     */
    public void onEventMainThread(MusicFileMissingEvent event) {
        ToastUtils.showToast(R.string.music_file_no_exist);
    }

    /**
     * 设置按钮选中状态
     */
    private void updateButtonStates() {
        if (project != null) {
            // 滤镜（滤镜||暗角||柔焦）
            filterButton.setChecked((project.getFilterTypeId() != 0) || project.getIsDarkCorner() || project.getIsSoftFocus());
            // 转场
            interludeButton.setChecked(project.getInterludeTypeId() != -1 && getBeautifyController().isDurationEnough());
            // 文字模板
            wordTemplateButton.setChecked((project.getWordStyleId() != null && project.getWordStyleId().longValue() != -1L) && ListUtils.isNotEmpty(project.getWordList()));
            // 手动字幕
            subtitleButton.setChecked(ListUtils.isNotEmpty(project.getSubtitleList()));
            // 音乐
            musicButton.setChecked(!TextUtils.isEmpty(project.getMusicPath()));
        }
    }

    @Override
    protected void onSeekProgress(int currentTime) {
        super.onSeekProgress(currentTime);
        // Keeps the time labels in step while the user drags the seek bar.
        setTimerText(currentTime, getPlaybackController().getDuration());
    }

    /**
     * 设置显隐顶部、底部按钮区域
     */
    private void toggleBars() {
        // Heights are read at tap time, and each bar slides by its own height: the bottom bar
        // down, the top bar up. For example, a 120 px bottom bar animates translationY from 0 to
        // 120 when hiding, and back to 0 when showing.
        int _bottomHeight = bottomLayout.getHeight();
        int _topHeight = topBar.getHeight();
        if (barsVisible) { // 当前为显示状态
            barsVisible = false;
            // 隐藏
            ObjectAnimator.ofFloat(bottomLayout, "TranslationY", 0.0F, _bottomHeight).start();
            ObjectAnimator.ofFloat(topBar, "TranslationY", 0.0F, -_topHeight).start();
        } else { // 当前为隐藏状态
            barsVisible = true;
            // 显示
            ObjectAnimator.ofFloat(bottomLayout, "TranslationY", _bottomHeight, 0.0F).start();
            ObjectAnimator.ofFloat(topBar, "TranslationY", -_topHeight, 0.0F).start();
        }
    }

    /**
     * 跳转到时间轴
     */
    protected void gotoCutting() {
        // Unlike the onClick guard, this checks only project, so a subclass calling it must make
        // sure the playback controller exists.
        if (project != null) {
            getPlaybackController().stop();
            Bundle _paramBundle = new Bundle();
            _paramBundle.putLong("project_id", project.getId());
            _paramBundle.putLong("init_progress", seekBar.getProgress());
            openActivity(CuttingActivity.class, _paramBundle);
            finish();
        }
    }

    /**
     * 跳转到视频分享页面
     */
    @Override
    protected void onExportFinished() {
        Bundle _paramBundle = new Bundle();
        // The share screen receives a flag telling it the export started from this screen, and
        // this screen then finishes.
        _paramBundle.putLong("project_id", project.getId());
        _paramBundle.putBoolean("init_is_from_BeautifyActivity", true);
        openActivity(ShareActivity.class, _paramBundle);
        finish();
    }
}
