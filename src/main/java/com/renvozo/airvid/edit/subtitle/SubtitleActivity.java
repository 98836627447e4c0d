/*
 * Drives a subtitle editor over a video preview, with one screen whose controls change with the
 * EditMode held in editMode. Tapping add creates a subtitle at the seek bar time and opens style
 * selection. Next opens RANGEBAR_START; the set-time button plays through RANGEBAR_END, and a
 * second press turns the stopped position into the duration and lands in RANGEBAR. The selected
 * subtitle is both subtitleModel's current subtitle and the focused caption view in captionLayout,
 * hidden from the player's own render while selected and committed back to it by fixOrientation.
 * Font and bubble lists load in the background, then sync, and EventBus events refresh single
 * rows.
 */
package com.renvozo.airvid.edit.subtitle;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvozo.airvid.R;
import com.renvozo.airvid.analytics.EventLogger;
import com.renvozo.airvid.base.BaseDialogFragment;
import com.renvozo.airvid.edit.base.AbsMTMVCoreActivity;
import com.renvozo.airvid.edit.beautify.BeautifyActivity;
import com.renvozo.airvid.edit.beautify.controller.PlaybackController;
import com.renvozo.airvid.edit.font.FontMoreActivity;
import com.renvozo.airvid.edit.subtitle.captionlayout.CaptionLayout;
import com.renvozo.airvid.edit.subtitle.captionlayout.FlexibleCaptionView;
import com.renvozo.airvid.edit.subtitle.captionlayout.SubtitleCaptionInfo;
import com.renvozo.airvid.edit.subtitle.event.FontSelectedEvent;
import com.renvozo.airvid.edit.subtitle.event.SubtitleChangeEvent;
import com.renvozo.airvid.edit.subtitle.model.SubtitleEditModel;
import com.renvozo.airvid.edit.subtitle.model.SubtitleStatisticsModel;
import com.renvozo.airvid.edit.word.model.WordLayoutUtils;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.FontEntity;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.entity.SubtitleEntity;
import com.renvozo.airvid.entity.TextBubbleEntity;
import com.renvozo.airvid.material.bubble.data.BubbleDataModel;
import com.renvozo.airvid.material.bubble.data.BubbleFetchedEvent;
import com.renvozo.airvid.material.font.data.FontDownloadEvent;
import com.renvozo.airvid.material.font.data.FontStore;
import com.renvozo.airvid.utils.ClickUtils;
import com.renvozo.airvid.utils.FontUtils;
import com.renvozo.airvid.utils.ListUtils;
import com.renvozo.airvid.utils.RecyclerUtils;
import com.renvozo.airvid.utils.ScreenUtils;
import com.renvozo.airvid.utils.TimeUtils;
import com.renvozo.airvid.utils.ViewUtils;
import com.renvozo.airvid.widget.GuideViewGroup;
import com.renvozo.airvid.widget.TimeSpinnerLayout;
import com.renvozo.airvid.widget.TopBarView;
import com.renvozo.airvid.widget.colorpick.ColorPickerView;
import com.renvozo.airvid.widget.rangebar.RangeBar;
import com.renvozo.airvid.widget.recyclerview.decoration.SpaceItemDecoration;
import com.renvozo.airvid.widget.recyclerview.layoutmanager.BaseLinearLayoutManager;
import com.renvozo.airvid.widget.recyclerview.layoutmanager.SlowerLinearLayoutManager;
import com.renvozo.airvid.widget.toast.ToastUtils;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.mtmvcore.application.MTMVPlayer;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Acts as its own listener for clicks, style tabs, playback callbacks, subtitle list taps, color
 * picks and range bar changes, so every input lands in this activity and is routed by editMode.
 */
public class SubtitleActivity extends AbsMTMVCoreActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        PlaybackController.PlaybackListener, SubtitleAdapter.OnSubtitleClickListener, ColorPickerView.OnColorSelectedListener,
        RangeBar.OnRangeBarChangeListener {
    public static final String TAG8 = "SubtitleActivity";
    /**
     * Floor in milliseconds for a subtitle's duration in finishSetTime and onRangeChanged, and the
     * range bar's minimum thumb gap, capped at the video length: an 800 ms video gives a gap of
     * 800, a 10000 ms video a gap of 1000.
     */
    private static final int MIN_SUBTITLE_DURATION = 1000;

    private TopBarView topBar;
    /**
     * Shows the time spinner guide when RANGEBAR opens and the range bar guide from setupRangeBar.
     */
    private GuideHelper guideHelper;
    // 主编辑页
    private ViewGroup bottomLayout;
    /**
     * Holds the editable caption view of the selected subtitle; most edits go through
     * getCurrentFocusCaptionView(), which can return null when nothing is selected.
     */
    private CaptionLayout captionLayout;
    private ImageView playSwitch;
    private RecyclerView subtitleRecyclerView;
    private ImageButton addButton;
    private SeekBar seekBar;
    /**
     * Indexes are used as milliseconds because the tick count is set to the video duration plus
     * one in initViews.
     */
    private RangeBar rangeBar;
    /**
     * Floating time label placed above the active range bar thumb by onRangeChanged and
     * showTimeBubble.
     */
    private TextView timeTextView;
    private Button setTimeButton;

    /**
     * Wraps the preview; its children are resized to a 16:9 or 9:16 box once the first layout pass
     * ends.
     */
    private TimeSpinnerLayout timeSpinnerLayout;

    // 样式选择画面
    private View styleLayout;
    private RadioGroup styleRadioGroup;
    private RadioButton bubbleRadioButton;
    private RecyclerView fontRecyclerView;
    private RecyclerView bubbleRecyclerView;
    // 颜色选择
    private View colorContentLayout;
    private ImageView colorImageView;
    private TextView keyboardInputTextView;
    private ColorPickerView colorPickerView;

    private SubtitleEditModel subtitleModel;
    private FontStore fontDataModel;
    private BubbleDataModel bubbleDataModel;
    private SubtitleAdapter subtitleAdapter;
    private FontAdapter fontAdapter;
    private BubbleAdapter bubbleAdapter;
    /**
     * Shared by the font and bubble lists; each adapter is built once, so the decoration is added
     * once per list.
     */
    private final SpaceItemDecoration itemDecoration = new SpaceItemDecoration(DeviceUtils.dip2px(5), 0, DeviceUtils.dip2px(5), 0);

    /**
     * SEEKBAR browses, RANGEBAR edits the selected subtitle's start and end with two thumbs,
     * STYLE_SELECT edits bubble, font, color and text, and RANGEBAR_START/RANGEBAR_END record
     * timing while the video plays.
     */
    private enum EditMode {
        SEEKBAR,
        RANGEBAR,
        STYLE_SELECT,
        RANGEBAR_START,
        RANGEBAR_END
    }

    /**
     * Changed only inside switchMode, which also rebuilds the controls for the new mode.
     */
    private EditMode editMode = EditMode.SEEKBAR;
    /**
     * True when style selection was opened for a subtitle that already has timing; it decides
     * whether leaving style selection deletes the subtitle or reverts it, and whether Next goes to
     * RANGEBAR or RANGEBAR_START.
     */
    private boolean editExisting = false;
    /**
     * Clone of the current subtitle taken when style selection opens; applyStyleChanges hands it
     * back to the model.
     */
    private SubtitleEntity backupEntity;
    /**
     * -1 means not yet computed; addCaptionView fills it on first use.
     */
    private float captionSizeLimit = -1;
    /**
     * Collects which editing actions were used; reported in finishEdit and carried across
     * recreation through the saved instance state.
     */
    private SubtitleStatisticsModel statisticsModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The models are built before initViews because the layout listener and seek bar setup
        // there read subtitleModel and the project duration.
        subtitleModel = new SubtitleEditModel(getProject());
        fontDataModel = new FontStore();
        bubbleDataModel = new BubbleDataModel();
        statisticsModel = new SubtitleStatisticsModel();
        initViews();
        loadFontList(true);
        loadBubbles();
        // Registration comes after the views and models exist because the onEventMainThread
        // handlers touch both.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the bus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subtitle;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (statisticsModel != null) {
            // Stored under the same key that onRestoreInstanceState reads, which then replaces the
            // fresh model onCreate made.
            outState.putSerializable("key_statistics", statisticsModel);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        statisticsModel = (SubtitleStatisticsModel) savedInstanceState.getSerializable("key_statistics");
    }

    @Override
    public void onClick(View v) {
        // Drops a click that arrives too soon after the previous one, so a double tap cannot add
        // two subtitles or step two modes at once.
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
            // 回放控制
        if (id == R.id.video_play_switch) {
                // The subtitle is read before fixOrientation, which clears the current subtitle;
                // e.g. with the subtitle at 2000 ms and the player at 5000 ms, the player seeks to
                // 2000 before toggling, so playback starts where the subtitle begins.
                SubtitleEntity captionTextEntity = subtitleModel.getCurrentSubtitle();
                fixOrientation();
                if (captionTextEntity != null && getPlaybackController().getPlayer().getCurrentPosition() != captionTextEntity.getStart()) {
                    getPlaybackController().seekTo(captionTextEntity.getStart());
                }
                getPlaybackController().togglePlay();
            // 顶层栏目控制
        } else if (id == R.id.top_bar_left_label) {
                onBackPressed();
        } else if (id == R.id.top_bar_right_label) {
                // In style selection, Next on an existing subtitle returns to RANGEBAR keeping the
                // style edits, while a new subtitle moves on to record its timing; in any other
                // mode the right button saves and leaves.
                if (editMode == EditMode.STYLE_SELECT) {
                    if (editExisting) {
                        switchMode(EditMode.RANGEBAR);
                    } else {
                        setupRangeBar(EditMode.RANGEBAR_START);
                        //点击下一步
                        EventLogger.logEvent("sub_pattern_page","页面按钮点击", "下一步");
                    }
                } else {
                    finishEdit(true);
                }
            // 主编辑页控制
        } else if (id == R.id.btn_subtitle_add) {
                // Pausing and committing the previous selection first keeps only one caption view
                // in the overlay before the new subtitle is created at the seek bar time.
                getPlaybackController().pause();
                fixOrientation();
                addNewSubtitle();
                refreshSubtitleList();
                enterStyleSelect(false);
                EventLogger.logEvent("sub_add_delete","添加或删除字幕","点击添加");
        } else if (id == R.id.btn_subtitle_set_time) {
                // The first press fixes the start and starts playback in RANGEBAR_END; the second
                // press takes the current position as the end.
                if (editMode == EditMode.RANGEBAR_START) {
                    switchMode(EditMode.RANGEBAR_END);
                    getPlaybackController().play();
                } else {
                    finishSetTime(true);
                    //点击结束
                    EventLogger.logEvent("sub_length_page","页面按钮点击","结束");
                }
            // 样式选择页控制
        } else if (id == R.id.tv_subtitle_keyboard_input) {
                showKeyboardInput();
        }
    }

    /**
     * Passes the current orientation so the font page opens in the same orientation.
     */
    private void openFontMore() {
        Bundle args = new Bundle();
        args.putInt("init_orientation", getScreenOrientation());
        openActivity(FontMoreActivity.class, args);
    }

    /**
     * Backing out of style selection deletes a subtitle that was just added, but for an existing
     * subtitle it calls applyStyleChanges and returns to RANGEBAR.
     */
    private void exitStyleSelect() {
        if (!editExisting) {
            deleteCurrentSubtitle();
            switchMode(EditMode.SEEKBAR);
        } else {
            applyStyleChanges();
            switchMode(EditMode.RANGEBAR);
        }
    }

    /**
     * Runs only when a current subtitle, a backup and a focused caption view all exist: the backup
     * is handed to restoreSubtitle, the old caption view is removed, and a new one is built from
     * the subtitle's caption info with fresh bubble info.
     */
    private void applyStyleChanges() {
        SubtitleEntity subtitleEntity = subtitleModel.getCurrentSubtitle();
        FlexibleCaptionView captionView = captionLayout.getCurrentFocusCaptionView();
        if (subtitleEntity != null && backupEntity != null && captionView != null) {
            subtitleModel.restoreSubtitle(backupEntity);
            captionLayout.removeCaptionView(captionView);
            SubtitleCaptionInfo captionInfo = subtitleEntity.getCaptionInfo();
            captionInfo.bubbleInfo = subtitleModel.getBubbleInfo(subtitleEntity);
            addCaptionView(captionInfo);
        }
    }

    /**
     * Duration is the seek bar time minus the start, raised to MIN_SUBTITLE_DURATION: a start of
     * 4000 and a stop at 4600 gives 600, stored as 1000; a stop at 9500 gives 5500.
     */
    private void finishSetTime(boolean save) {
        getPlaybackController().pause();
        SubtitleEntity subtitleEntity = subtitleModel.getCurrentSubtitle();
        if (subtitleEntity != null) {
            long duration = seekBar.getProgress() - subtitleEntity.getStart();
            subtitleEntity.setDuration(duration >= MIN_SUBTITLE_DURATION ? duration : MIN_SUBTITLE_DURATION);
            // The seek bar goes back to the start; the player seeks too only when save is true,
            // since the call from onPlayerPrepared already sought the player there.
            seekBar.setProgress((int) subtitleEntity.getStart());
            if (save) {
                getPlaybackController().seekTo(subtitleEntity.getStart());
            }
            subtitleRecyclerView.smoothScrollToPosition(subtitleAdapter.getPosition(subtitleEntity));
        }
        // Ends in RANGEBAR with both thumbs placed on the new start and end, so the user can
        // fine-tune the recorded timing.
        setupRangeBar(EditMode.RANGEBAR);
        statisticsModel.setSetTimeValid(true);
        getPlaybackController().pause();
    }

    /**
     * Single place where the mode changes; each case sets the visibility of the top bar, bottom
     * controls and caption view, the range bar style, and whether the time spinner reacts.
     */
    private void switchMode(EditMode mode) {
        this.editMode = mode;
        final FlexibleCaptionView captionView = this.captionLayout.getCurrentFocusCaptionView();
        switch (editMode) {
            case RANGEBAR:
                getPlaybackController().pause();
                bottomLayout.setVisibility(View.VISIBLE);
                styleLayout.setVisibility(View.GONE);
                topBar.setLeftButton("", R.drawable.btn_back_close_selector);
                topBar.setTitle(getString(R.string.word_subtitle));
                topBar.setRightButton("", R.drawable.btn_sure_selector);
                topBar.getLeftView().setVisibility(View.VISIBLE);
                topBar.getRightView().setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.INVISIBLE);
                rangeBar.setVisibility(View.VISIBLE);
                rangeBar.resetThumbs();
                rangeBar.showRangeThumbs();
                playSwitch.setVisibility(View.VISIBLE);
                setTimeButton.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
                subtitleRecyclerView.setVisibility(View.VISIBLE);
                captionLayout.setEnabled(true);
                if (captionView != null) {
                    captionView.setEnable(true);
                    captionView.setVisibility(View.VISIBLE);
                }
                // While a subtitle is edited in RANGEBAR the player's own render of it is hidden,
                // so only the editable caption view shows it.
                getBeautifyController().hideSubtitle(subtitleModel.getCurrentSubtitle());
                timeSpinnerLayout.setTimeSpinnerEnable(true);
                guideHelper.showTimeSpinnerGuide();
                rangeBar.setEnabled(true);
                rangeBar.setConnectingLineColor(getResources().getColor(R.color.color_ff5533));
                // Progress is measured from the subtitle start in range modes (see
                // onPlayProgress), so it restarts at zero on each mode change.
                rangeBar.setProgress(0);
                // setMinSpace is posted to the range bar's message queue so it runs after the
                // thumbs were reset and laid out in this pass.
                rangeBar.post(new Runnable() {
                    @Override
                    public void run() {
                        rangeBar.setMinSpace(getVideoDurationMs() > MIN_SUBTITLE_DURATION ? MIN_SUBTITLE_DURATION : getVideoDurationMs());
                    }
                });
                break;
            case SEEKBAR:
                bottomLayout.setVisibility(View.VISIBLE);
                styleLayout.setVisibility(View.GONE);
                topBar.setLeftButton("", R.drawable.btn_back_close_selector);
                topBar.setTitle(getString(R.string.word_subtitle));
                topBar.setRightButton("", R.drawable.btn_sure_selector);
                topBar.getLeftView().setVisibility(View.VISIBLE);
                topBar.getRightView().setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.VISIBLE);
                rangeBar.setVisibility(View.INVISIBLE);
                playSwitch.setVisibility(View.VISIBLE);
                setTimeButton.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
                subtitleRecyclerView.setVisibility(View.VISIBLE);
                captionLayout.setEnabled(true);
                timeSpinnerLayout.setTimeSpinnerEnable(false);
                rangeBar.setEnabled(true);
                rangeBar.setConnectingLineColor(getResources().getColor(R.color.color_ff5533));
                rangeBar.setProgress(0);
                rangeBar.post(new Runnable() {
                    @Override
                    public void run() {
                        rangeBar.setMinSpace(getVideoDurationMs() > MIN_SUBTITLE_DURATION ? MIN_SUBTITLE_DURATION : getVideoDurationMs());
                    }
                });
                break;
            case STYLE_SELECT:
                getPlaybackController().pause();
                // An existing subtitle gets text Cancel/Confirm buttons, a new one gets the back
                // and next icons, which lead to deletion or to timing.
                if (editExisting) {
                    topBar.setLeftButton(getString(R.string.cancel), 0);
                    topBar.setRightButton(getString(R.string.affirm), 0);
                } else {
                    topBar.setLeftButton("", R.drawable.topbar_share_backselector);
                    topBar.setRightButton("", R.drawable.topbar_next_selector);
                }
                topBar.setTitle(getString(R.string.subtitle_style_select));
                bottomLayout.setVisibility(View.GONE);
                styleLayout.setVisibility(View.VISIBLE);
                captionLayout.setEnabled(true);
                if (captionView != null) {
                    captionView.setEnable(true);
                }
                timeSpinnerLayout.setTimeSpinnerEnable(false);
                // Selecting the bubble tab brings the bubble list forward through onCheckedChanged
                // when the tab was not already checked.
                bubbleRadioButton.setChecked(true);
                SubtitleEntity entity = subtitleModel.getCurrentSubtitle();
                if (entity != null) {
                    // The selection is set before setupBubbleAdapter so a first-time adapter is
                    // created with it; the scroll is posted so it runs after the adapter has been
                    // attached.
                    bubbleAdapter.setSelectedBubble(entity.getBubbleId());
                    setupBubbleAdapter();
                    bubbleRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            bubbleRecyclerView.smoothScrollToPosition(bubbleAdapter.getSelectedPosition());
                        }
                    });
                    fontAdapter.setSelectedFont(entity.getFontName());
                    setupFontAdapter();
                    fontRecyclerView.smoothScrollToPosition(fontAdapter.getSelectedPosition());
                    ((GradientDrawable) colorImageView.getBackground()).setColor(entity.getTextColor());
                }
                break;
            // Timing starts with one thumb, no minimum gap and a hidden right button; the caption
            // cannot be dragged, so only the set-time button or back can move on.
            case RANGEBAR_START:
                bottomLayout.setVisibility(View.VISIBLE);
                styleLayout.setVisibility(View.GONE);
                topBar.setTitle(getString(R.string.subtitle_duration_title));
                topBar.getLeftView().setVisibility(View.VISIBLE);
                topBar.getRightView().setVisibility(View.INVISIBLE);
                seekBar.setVisibility(View.INVISIBLE);
                rangeBar.setVisibility(View.VISIBLE);
                rangeBar.resetThumbs();
                rangeBar.showSingleThumb();
                playSwitch.setVisibility(View.GONE);
                setTimeButton.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
                subtitleRecyclerView.setVisibility(View.GONE);
                setTimeButton.setText(R.string.subtitle_duration_start);
                captionLayout.setEnabled(false);
                if (captionView != null) {
                    captionView.setEnable(false);
                    captionView.setVisibility(View.VISIBLE);
                }
                timeSpinnerLayout.setTimeSpinnerEnable(false);
                rangeBar.setEnabled(true);
                rangeBar.setConnectingLineColor(Color.TRANSPARENT);
                rangeBar.setProgressLineColor(getResources().getColor(R.color.color_ff8066));
                rangeBar.setProgress(0);
                rangeBar.post(new Runnable() {
                    @Override
                    public void run() {
                        rangeBar.setMinSpace(0);
                    }
                });
                break;
            // During recording both top bar buttons are hidden and onBackPressed ignores back, so
            // the set-time button is the only way out.
            case RANGEBAR_END:
                getPlaybackController().pause();
                topBar.setTitle(getString(R.string.subtitle_duration_title));
                topBar.getLeftView().setVisibility(View.INVISIBLE);
                topBar.getRightView().setVisibility(View.INVISIBLE);
                seekBar.setVisibility(View.INVISIBLE);
                rangeBar.setVisibility(View.VISIBLE);
                rangeBar.resetThumbs();
                rangeBar.showSingleThumb();
                setTimeButton.setText(R.string.subtitle_duration_stop);
                captionLayout.setEnabled(false);
                if (captionView != null) {
                    captionView.setEnable(false);
                }
                timeSpinnerLayout.setTimeSpinnerEnable(false);
                rangeBar.setEnabled(false);
                rangeBar.setConnectingLineColor(Color.TRANSPARENT);
                rangeBar.post(new Runnable() {
                    @Override
                    public void run() {
                        rangeBar.setMinSpace(getVideoDurationMs() > MIN_SUBTITLE_DURATION ? MIN_SUBTITLE_DURATION : getVideoDurationMs());
                    }
                });
                SubtitleEntity subtitleEntity = subtitleModel.getCurrentSubtitle();
                if (subtitleEntity != null) {
                    // The caption layout is saved first and the subtitle is handed to the player's
                    // render, then the overlay is hidden, so the playing video shows the subtitle
                    // as it will be rendered.
                    saveCaption();
                    getBeautifyController().showSubtitle(subtitleEntity);
                    captionLayout.getCurrentFocusCaptionView().setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    /**
     * Made current before it is added, then shown as the focused caption view that later edits
     * target.
     */
    private void addNewSubtitle() {
        SubtitleEntity subtitleEntity = subtitleModel.createSubtitle(seekBar.getProgress());
        subtitleModel.setCurrentSubtitle(subtitleEntity);
        subtitleModel.addSubtitle(subtitleEntity);
        addCaptionView(subtitleEntity.getCaptionInfo());
    }

    private void saveCaption() {
        FlexibleCaptionView captionView = captionLayout.getCurrentFocusCaptionView();
        if (captionView != null) {
            // The caption view's placement is converted to video coordinates with the
            // video-to-preview scale; a null result leaves the entity untouched.
            SubtitleCaptionInfo captionInfo = captionView.createCaptionInfo(subtitleModel.getVideoToPreviewScale());
            if (captionInfo != null) {
                SubtitleEntity subtitleEntity = subtitleModel.getCurrentSubtitle();
                subtitleEntity.setCaptionInfo(captionInfo);
                subtitleModel.updateSubtitle(subtitleEntity);
                subtitleModel.syncSubtitle(subtitleEntity);
            }
        }
    }

    /**
     * Saving commits the focused caption first so its last drag or resize is written to the
     * project; otherwise the model's changes are discarded.
     */
    private void finishEdit(boolean save) {
        ProjectEntity projectEntity = getBeautifyController().getProject();
        if (save) {
            saveCaption();
            subtitleModel.saveToProject(projectEntity.getId());
        } else {
            subtitleModel.discardChanges();
        }
        statisticsModel.statisticsSubtitle(save);
        // Hidden before BeautifyActivity opens, then this activity finishes, so the user returns
        // to the project with the project id passed along.
        captionLayout.setVisibility(View.INVISIBLE);
        Bundle bundle = new Bundle();
        bundle.putLong("project_id", projectEntity.getId());
        openActivity(BeautifyActivity.class, bundle);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back follows the flow in reverse: style selection exits, timing start returns to style
        // selection, recording ignores back, and any other mode leaves without saving.
        if (editMode == EditMode.STYLE_SELECT) {
            if (!editExisting) {
                EventLogger.logEvent("sub_pattern_page","页面按钮点击","返回");
            }
            exitStyleSelect();
        } else if (editMode == EditMode.RANGEBAR_START) {
            // Reopens style selection as a new subtitle, so a further back deletes it.
            enterStyleSelect(false);
            EventLogger.logEvent("sub_length_page","页面按钮点击","返回");
        } else if (editMode == EditMode.RANGEBAR_END) {
            return;
        } else {
            finishEdit(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recording cannot survive a pause, so a return in RANGEBAR_END restarts timing from the
        // subtitle's start.
        restoreRangeBar();
    }

    /**
     * Only acts in RANGEBAR_END: pauses, moves player and seek bar back to the subtitle start, and
     * drops back to RANGEBAR_START.
     */
    private void restoreRangeBar() {
        if (editMode == EditMode.RANGEBAR_END) {
            getPlaybackController().pause();
            SubtitleEntity entity = subtitleModel.getCurrentSubtitle();
            if (entity != null) {
                getPlaybackController().seekTo(entity.getStart());
                seekBar.setProgress((int) entity.getStart());
            }
            switchMode(EditMode.RANGEBAR_START);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (colorPickerView != null) {
            // The color picker's popup is closed so it is not left open while the activity is
            // paused.
            colorPickerView.dismissPopup();
        }
    }

    public void onEventMainThread(SubtitleChangeEvent event) {
        refreshSubtitleList();
    }

    @Override
    protected PlaybackController.PlaybackListener createPlaybackListener() {
        return this;
    }

    /**
     * Thumb indexes are milliseconds; the left is clamped at 0, the right at the video length, and
     * the duration floored at MIN_SUBTITLE_DURATION: left 2000 and right 2500 give a 1000 ms
     * subtitle ending at 3000.
     */
    @Override
    public void onRangeChanged(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex, int leftThumbChecked) {
        if (subtitleModel == null) {
            return;
        }
        SubtitleEntity entity = subtitleModel.getCurrentSubtitle();
        if (entity != null) {
            if (leftThumbIndex < 0) {
                leftThumbIndex = 0;
            }
            if (rightThumbIndex > getVideoDurationMs()) {
                rightThumbIndex = getVideoDurationMs();
            }
            entity.setStart(leftThumbIndex);
            int subDuration = rightThumbIndex - leftThumbIndex;
            subDuration = subDuration < MIN_SUBTITLE_DURATION ? MIN_SUBTITLE_DURATION : subDuration;
            entity.setDuration(subDuration);
            // leftThumbChecked of 1 means the left thumb is active, so the preview jumps to the
            // start; otherwise it jumps to the subtitle end, 3000 in the example above.
            if (leftThumbChecked == 1) {
                getPlaybackController().seekTo(entity.getStart());
                seekBar.setProgress((int) entity.getStart());
            } else {
                long rightStart = entity.getStart() + entity.getDuration();
                getPlaybackController().seekTo(rightStart);
                seekBar.setProgress((int) rightStart);
            }
        }
        if (rangeBar != null) {
            int timeX;
            if (leftThumbChecked == 1) {
                timeTextView.setText(TimeUtils.formatTime(leftThumbIndex));
                timeX = (int) rangeBar.getThumbLeftX();
            } else {
                timeTextView.setText(TimeUtils.formatTime(rightThumbIndex));
                timeX = (int) rangeBar.getThumbRightX();
            }
            int timeXWidth = timeTextView.getWidth();
            // The label is centered on the thumb and held inside the bottom layout: thumb x 300,
            // range bar left 20 and width 80 give 280, and a 320 px layout pulls it back to 240.
            timeX = (int) (timeX + rangeBar.getLeft() - timeXWidth / 2.0F);
            if (timeX + timeXWidth > bottomLayout.getWidth()) {
                timeX = bottomLayout.getWidth() - timeXWidth;
            }
            ViewUtils.setLeftMargin(timeTextView, timeX);
        }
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
        // Playback stays paused while isPaused() reports true.
        return isPaused();
    }

    @Override
    public void showPlayingState() {
        playSwitch.setImageResource(R.drawable.btn_pause_selector);
        // Starting playback outside the range modes commits and deselects the current subtitle; in
        // those modes it stays selected, since recording edits it.
        if (!isRangeMode()) {
            fixOrientation();
        }
    }

    @Override
    public void showPausedState() {
        playSwitch.setImageResource(R.drawable.btn_play_selector);
    }

    @Override
    public void onDurationReady() {

    }

    public void onPlayStop() {

    }

    public void onPlayComplete() {

    }

    public void onPlayError() {

    }

    @Override
    public void onPlayerPrepared(MTMVPlayer player) {
        // While timing, a prepared player seeks to the subtitle start and, once that seek
        // finishes, the one-shot listener removes itself and ends timing with
        // finishSetTime(false); otherwise playback starts.
        if (isRangeMode()) {
            player.setOnSeekCompleteListener(new MTMVPlayer.SeekCompleteListener() {
                @Override
                public void onSeekComplete(MTMVPlayer seekedPlayer) {
                    seekedPlayer.setOnSeekCompleteListener(null);
                    finishSetTime(false);
                }
            });
            player.seekTo(subtitleModel.getCurrentSubtitle().getStart(), true);
        } else {
            player.start();
        }
    }

    public void onPlayRelease() {

    }

    @Override
    public void onPlayProgress(final long presentationTimeUs, long durationsUs) {
        // Moved to the UI thread because the seek bar and range bar are views.
        SubtitleActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress((int) presentationTimeUs);
                if (isRangeMode() && subtitleModel.getCurrentSubtitle() != null) {
                    // The range bar marker is relative to the subtitle start: start 3000 and
                    // position 4200 put it at 1200.
                    rangeBar.setProgress((int) (presentationTimeUs - subtitleModel.getCurrentSubtitle().getStart()));
                }
            }
        });
    }

    @Override
    public void selectEntity(SubtitleEntity entity, boolean selectedByCanvas) {
        // Tapping the selected subtitle again opens style selection for it as an existing subtitle
        // instead of reselecting it.
        if (entity == subtitleModel.getCurrentSubtitle()) {
            enterStyleSelect(true);
            return;
        }
        // 点击选中文字_字幕
        EventLogger.logEvent("select_text_sub", "选中文字_字幕", selectedByCanvas ? "点击画面选中" : "点击底部卡片选中");
        getPlaybackController().pause();
        fixOrientation();
        selectSubtitle(entity);
    }

    /**
     * Commits the current subtitle: saves its caption, hands it to the player's render, removes
     * its caption view and clears the selection, then returns to SEEKBAR; with nothing selected it
     * only refreshes and resets.
     */
    public void fixOrientation() {
        SubtitleEntity curEntity = subtitleModel.getCurrentSubtitle();
        if (curEntity != null) {
            saveCaption();
            getBeautifyController().showSubtitle(curEntity);
            captionLayout.removeCaptionView(captionLayout.getCurrentFocusCaptionView());
            subtitleModel.setCurrentSubtitle(null);
        }
        refreshSubtitleList();
        resetToSeekBar();
    }

    private boolean isRangeMode() {
        return editMode == EditMode.RANGEBAR_START || editMode == EditMode.RANGEBAR_END;
    }

    private void resetToSeekBar() {
        switchMode(EditMode.SEEKBAR);
        timeTextView.setText(TimeUtils.formatTime(seekBar.getProgress()));
    }

    /**
     * The change listener is detached while the indexes are set, so onRangeChanged does not seek
     * or rewrite the entity for this placement; the end is capped at the video length, so start
     * 8000 with duration 5000 in a 10000 ms video gives indexes 8000 and 10000.
     */
    private void setupRangeBar(EditMode editMode) {
        switchMode(editMode);
        guideHelper.showRangeBarGuide();
        SubtitleEntity entity = subtitleModel.getCurrentSubtitle();
        if (entity == null) {
            return;
        }
        rangeBar.setOnRangeBarChangeListener(null);
        final long duration = entity.getStart() + entity.getDuration() > getVideoDurationMs() ? getVideoDurationMs() : entity.getStart() + entity.getDuration();
        rangeBar.setIndexes((int) entity.getStart(), (int) duration);
        rangeBar.invalidate();
        rangeBar.setOnRangeBarChangeListener(SubtitleActivity.this);
        rangeBar.setOnTouchListener(rangeBarTouchListener);
        timeTextView.setText(TimeUtils.formatTime(entity.getStart()));
    }

    /**
     * The focused caption view is removed even with no current subtitle; the rest runs only when
     * one exists, which also removes it from the player render and returns to SEEKBAR.
     */
    public void deleteCurrentSubtitle() {
        captionLayout.removeCaptionView(captionLayout.getCurrentFocusCaptionView());
        SubtitleEntity subtitleEntity = subtitleModel.getCurrentSubtitle();
        if (subtitleEntity != null) {
            subtitleModel.getSubtitleList().remove(subtitleEntity);
            subtitleModel.setCurrentSubtitle(null);
            refreshSubtitleList();
            getBeautifyController().deleteSubtitle(subtitleEntity);
            resetToSeekBar();
            EventLogger.logEvent("sub_add_delete","添加或删除字幕","点击删除");
        }
    }

    private final FlexibleCaptionView.OnCaptionClickListener captionClickListener = new FlexibleCaptionView.OnCaptionClickListener() {

        @Override
        public void onInsideClick(FlexibleCaptionView captionView) {
            Debug.w(TAG8, "onInsideClick");
            // The subtitle counts as existing unless its duration equals Integer.MAX_VALUE, which
            // sends it through the new-subtitle path.
            enterStyleSelect(subtitleModel.getCurrentSubtitle().getDuration() != Integer.MAX_VALUE);
        }

        @Override
        public void onLeftTopClick(FlexibleCaptionView captionView) {
            Debug.w(TAG8, "onLeftTopClick");
            // Deletion is logged only for a new subtitle in style selection, but the delete runs
            // in every mode.
            if (!editExisting && editMode == EditMode.STYLE_SELECT) {
                // 点击删除
                EventLogger.logEvent("sub_pattern_page","页面按钮点击","文字框-删除");
            }
            deleteCurrentSubtitle();
        }

        @Override
        public void onRightTopClick(FlexibleCaptionView captionView) {
            Debug.w(TAG8, "onRightTopClick");
            // The top-right handle only sets a statistics flag here.
            statisticsModel.setAutoLocateValid(true);
        }
    };
    private final FlexibleCaptionView.OnCaptionTranslateListener captionTranslateListener = new FlexibleCaptionView.OnCaptionTranslateListener() {

        @Override
        public void onGestureStart(FlexibleCaptionView captionView) {
            Debug.e(TAG8, "onGestureStart");
            // Any drag or pinch on the caption marks dragging as used.
            statisticsModel.setDragValid(true);
        }

        @Override
        public void onGestureEnd(FlexibleCaptionView captionView) {
            Debug.e(TAG8, "onGestureEnd");
        }
    };

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Shows exactly one of the four style panels; the keyboard tab also opens the text dialog
        // right away.
        if (checkedId == R.id.rb_subtitle_font) {
                bubbleRecyclerView.setVisibility(View.GONE);
                fontRecyclerView.setVisibility(View.VISIBLE);
                colorContentLayout.setVisibility(View.GONE);
                keyboardInputTextView.setVisibility(View.GONE);
        } else if (checkedId == R.id.rb_subtitle_bubble) {
                bubbleRecyclerView.setVisibility(View.VISIBLE);
                fontRecyclerView.setVisibility(View.GONE);
                colorContentLayout.setVisibility(View.GONE);
                keyboardInputTextView.setVisibility(View.GONE);
        } else if (checkedId == R.id.rb_subtitle_color) {
                bubbleRecyclerView.setVisibility(View.GONE);
                fontRecyclerView.setVisibility(View.GONE);
                colorContentLayout.setVisibility(View.VISIBLE);
                keyboardInputTextView.setVisibility(View.GONE);
                if (subtitleModel.getCurrentSubtitle() != null) {
                    ((GradientDrawable) colorImageView.getBackground()).setColor(subtitleModel.getCurrentSubtitle().getTextColor());
                }
        } else if (checkedId == R.id.rb_subtitle_keyboard) {
                bubbleRecyclerView.setVisibility(View.GONE);
                fontRecyclerView.setVisibility(View.GONE);
                colorContentLayout.setVisibility(View.GONE);
                keyboardInputTextView.setVisibility(View.VISIBLE);
                showKeyboardInput();
        }
        // Bolds only the checked tab; each child of the group is cast to RadioButton.
        for (int i = 0; i < styleRadioGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) styleRadioGroup.getChildAt(i);
            radioButton.getPaint().setFakeBoldText(styleRadioGroup.getCheckedRadioButtonId() == radioButton.getId());
        }
    }

    private final View.OnTouchListener rangeBarTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A touch down starts a seek so the controller can follow the thumb as it
                    // moves.
                    getPlaybackController().beginSeek();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // On release the preview jumps to the thumb that moved, and the list is
                    // re-sorted because a new start can change the order.
                    long p = rangeBar.getCurrentThumb() == 1 ? rangeBar.getLeftIndex() : rangeBar.getRightIndex();
                    getPlaybackController().seekTo(p);
                    seekBar.setProgress((int) p);
                    subtitleModel.sortSubtitles();
                    refreshSubtitleList();
                    statisticsModel.setAdjustTimeValid(true);
                    break;
            }
            // Returning false leaves the touch for the range bar itself to move the thumbs.
            return false;
        }
    };

    /**
     * 滚轮微调选中滑块的时间，偏移量按3000毫秒换算
     */
    private final TimeSpinnerLayout.TimeSpinnerListener timeSpinnerListener = new TimeSpinnerLayout.TimeSpinnerListener() {
        // Base index taken when spinning starts; each offset is applied to this base, not added
        // up: base 5000 with offset 0.5 gives 6500, and a later offset of -0.2 gives 4400.
        private int thumbIndex = 0;

        @Override
        public void onSpinStart() {
            float thumbX;
            if (rangeBar.getThumbChecked() == 1) {
                thumbIndex = rangeBar.getLeftIndex();
                thumbX = rangeBar.getThumbLeftX();
            } else {
                thumbIndex = rangeBar.getRightIndex();
                thumbX = rangeBar.getThumbRightX();
            }
            showTimeBubble(thumbX, thumbIndex);
        }

        @Override
        public void onSpin(float offset) {
            if (rangeBar != null) {
                statisticsModel.setTimeSpinnerValid(true);
                float offsetMs = offset * 3000F;
                if (rangeBar.getThumbChecked() == 1) {
                    rangeBar.setLeftThumbIndex((int) (thumbIndex + offsetMs));
                } else {
                    rangeBar.setRightThumbIndex((int) (thumbIndex + offsetMs));
                }
            }
        }

        @Override
        public void onSpinEnd() {
            hideTimeBubble();
            thumbIndex = 0;
        }
    };

    /**
     * 点击画面选中当前时间点的字幕
     */
    private final View.OnTouchListener captionTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Tapping the preview selects a subtitle only in SEEKBAR and RANGEBAR; in the other
            // modes the touch passes through.
            if (isRangeMode() || editMode == EditMode.STYLE_SELECT) {
                return false;
            }

            // The action is masked so a down event is recognized regardless of pointer index bits;
            // only a hit is consumed.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                int p = seekBar.getProgress();
                Debug.d(TAG8, "click curTime = " + p);
                SubtitleEntity entity = findEntityAt(v, p, event);
                if (entity != null) {
                    selectEntity(entity, true);
                    return true;
                } else {
                    Debug.d(TAG8, "clickNone");
                }
            }
            return false;
        }
    };

    @Override
    public void onColorSelected(ColorPickerView view, int selectedColorIndex) {
        int pickedColor = view.getItemColor(selectedColorIndex);
        FlexibleCaptionView captionView = captionLayout.getCurrentFocusCaptionView();
        // Runs only with a focused caption view and a color different from its current one; the
        // current subtitle is assumed present with it.
        if (captionView != null && captionView.getTextColor() != pickedColor) {
            ((GradientDrawable) colorImageView.getBackground()).setColor(pickedColor);
            SubtitleEntity curEntity = subtitleModel.getCurrentSubtitle();
            curEntity.setTextColor(pickedColor);
            captionView.setTextColor(pickedColor);
            // A bubble subtitle is redrawn through applyBubble from the entity that now holds the
            // new color; plain text only needs setTextColor.
            if (curEntity.getBubbleId() != 0) {
                captionView.applyBubble(curEntity, subtitleModel.getBubbleInfo(curEntity));
            }
            statisticsModel.setColorValid(true);
        }
    }

    private int getVideoDurationMs() {
        // The project duration cast to int; the seek bar, range bar and subtitle times all use it
        // as milliseconds.
        return (int) getBeautifyController().getProject().getDuration();
    }

    private void refreshSubtitleList() {
        if (subtitleAdapter == null) {
            // The adapter is created once over the model's list object, so later edits to that
            // list appear after notifyDataSetChanged.
            subtitleAdapter = new SubtitleAdapter(this, subtitleModel.getSubtitleList(), subtitleModel);
            subtitleRecyclerView.setAdapter(subtitleAdapter);
            subtitleAdapter.setOnSubtitleClickListener(this);
        } else {
            subtitleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides the player's render of the subtitle, moves the player and seek bar to its start, makes
     * it current, shows it as a caption view with bubble info only when it has a bubble, and opens
     * RANGEBAR on its range.
     */
    public void selectSubtitle(SubtitleEntity subtitle) {
        getBeautifyController().hideSubtitle(subtitle);
        getPlaybackController().pause();
        getPlaybackController().seekTo(subtitle.getStart());
        seekBar.setProgress((int) subtitle.getStart());
        subtitleModel.setCurrentSubtitle(subtitle);
        SubtitleCaptionInfo captionInfo = subtitle.getCaptionInfo();
        if (subtitle.getBubbleId() != 0) {
            captionInfo.bubbleInfo = subtitleModel.getBubbleInfo(subtitle);
        }
        addCaptionView(captionInfo);
        refreshSubtitleList();
        subtitleRecyclerView.smoothScrollToPosition(subtitleAdapter.getPosition(subtitle));
        setupRangeBar(EditMode.RANGEBAR);
    }

    private void addCaptionView(SubtitleCaptionInfo captionInfo) {
        // Computed once: the preview-to-screen scale times 180 becomes the caption's upper size,
        // so a scale of 0.75 gives 135.
        if (captionSizeLimit == -1) {
            captionSizeLimit = subtitleModel.getPreviewToScreenScale() * 180;
        }
        FlexibleCaptionView flexibleCaptionView = FlexibleCaptionView.Builder.create(this)
                .setCaptionInfo(captionInfo)
                .setSizeRange(0, captionSizeLimit)
                .build();
        flexibleCaptionView.setOnCaptionClickListener(captionClickListener);
        flexibleCaptionView.setOnCaptionTranslateListener(captionTranslateListener);
        captionLayout.addCaptionView(flexibleCaptionView);
    }

    private void enterStyleSelect(boolean isEditMode) {
        this.editExisting = isEditMode;
        // Opening style selection commits the caption and clones the subtitle as the backup, which
        // needs a current subtitle; if style selection is already open the text dialog opens
        // instead.
        if (editMode != EditMode.STYLE_SELECT) {
            saveCaption();
            backupEntity = subtitleModel.getCurrentSubtitle().clone();
            switchMode(EditMode.STYLE_SELECT);
        } else {
            showKeyboardInput();
        }
    }

    private void showKeyboardInput() {
        // Without a current subtitle there is nothing to edit, so no dialog opens.
        if (subtitleModel.getCurrentSubtitle() == null) {
            return;
        }

        TextEditDialog dialog = TextEditDialog.newInstance(subtitleModel.getCurrentSubtitle().getContent());
        dialog.setOnTextConfirmListener(new TextEditDialog.OnTextConfirmListener() {
            @Override
            public void onTextConfirmed(String content) {
                FlexibleCaptionView flexibleCaptionView = captionLayout.getCurrentFocusCaptionView();
                if (flexibleCaptionView != null) {
                    SubtitleEntity curEntity = subtitleModel.getCurrentSubtitle();
                    curEntity.setContent(content);
                    // A bubble subtitle is redrawn from the entity holding the new text; a plain
                    // one only changes the caption text.
                    if (curEntity.getBubbleId() != 0) {
                        flexibleCaptionView.applyBubble(curEntity, subtitleModel.getBubbleInfo(curEntity));
                    } else {
                        flexibleCaptionView.setText(content);
                    }
                }
                refreshSubtitleList();
                if (statisticsModel != null) {
                    statisticsModel.setEditValid(true);
                }
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // While the dialog shows, the top bar buttons are hidden and the caption is
                // disabled so it cannot be moved under the dialog.
                topBar.setTitle(getString(R.string.subtitle_editor_title));
                topBar.getLeftView().setVisibility(View.INVISIBLE);
                topBar.getRightView().setVisibility(View.INVISIBLE);
                FlexibleCaptionView captionView = captionLayout.getCurrentFocusCaptionView();
                if (captionView != null) {
                    captionView.setEnable(false);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissal restores the style selection title and buttons; immersive mode is
                // reapplied on a posted task, after the dialog is gone.
                topBar.setTitle(getString(R.string.subtitle_style_select));
                topBar.getLeftView().setVisibility(View.VISIBLE);
                topBar.getRightView().setVisibility(View.VISIBLE);
                FlexibleCaptionView captionView = captionLayout.getCurrentFocusCaptionView();
                if (captionView != null) {
                    captionView.setEnable(true);
                }
                topBar.post(new Runnable() {
                    @Override
                    public void run() {
                        setImmersiveMode(true);
                    }
                });
            }
        });
        dialog.show(getFragmentManager(), TextEditDialog.class.getSimpleName(), true);
    }

    /**
     * Returns the first non-current subtitle whose time window holds progress and whose caption
     * contains the tap; the window excludes the start and includes the end, so start 2000 with
     * duration 1000 matches at 3000 but not at 2000.
     */
    private SubtitleEntity findEntityAt(View view, int progress, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        List<SubtitleEntity> subtitleEntityList = subtitleModel.getSubtitleList();
        for (SubtitleEntity entity : subtitleEntityList) {
            if (entity == subtitleModel.getCurrentSubtitle()) {
                continue;
            }
            if (entity.getStart() < progress && entity.getStart() + entity.getDuration() >= progress) {
                SubtitleCaptionInfo caption = entity.getCaptionInfo();
                if (caption != null && caption.contains(view.getWidth(), view.getHeight(), x, y)) {
                    return entity;
                }
            }
        }
        return null;
    }

    private void showTimeBubble(float timeX, int progress) {
        // Only shown when hidden: the label is placed with the same centering and right-edge clamp
        // as in onRangeChanged, and the pop-in animation is posted to run after the current event.
        if (timeTextView.getVisibility() != View.VISIBLE) {
            timeTextView.setText(TimeUtils.formatTime(progress));
            int timeXWidth = timeTextView.getWidth();
            int left = (int) (timeX + rangeBar.getLeft() - timeXWidth / 2.0F);
            if (left + timeXWidth > bottomLayout.getWidth()) {
                left = bottomLayout.getWidth() - timeXWidth;
            }
            ViewUtils.setLeftMargin(timeTextView, left);
            timeTextView.post(new Runnable() {
                @Override
                public void run() {
                    timeTextView.setVisibility(View.VISIBLE);
                    timeTextView.clearAnimation();
                    timeTextView.startAnimation(AnimationUtils.loadAnimation(getActivityContext(), R.anim.timeline_volume_pop_in));
                }
            });
        }
    }

    private void hideTimeBubble() {
        // Only hides a visible label, so repeated release or spin-end calls do not replay the
        // animation.
        if (timeTextView.getVisibility() == View.VISIBLE) {
            timeTextView.setVisibility(View.INVISIBLE);
            timeTextView.clearAnimation();
            timeTextView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.timeline_volume_pop_out));
        }
    }

    private void initViews() {
        topBar = ((TopBarView) findViewById(R.id.top_bar));
        topBar.setOnRightClickListener(this);
        topBar.setOnLeftClickListener(this);
        // The centered title is dimmed in portrait and hidden in landscape.
        if (isPortrait()) {
            topBar.getCenterTitleView().setTextColor(getResources().getColor(R.color.white_50));
        } else {
            topBar.getCenterTitleView().setVisibility(View.GONE);
        }

        guideHelper = new GuideHelper((GuideViewGroup) findViewById(R.id.subtitle_user_guide_layout));

        addButton = ((ImageButton) findViewById(R.id.btn_subtitle_add));
        addButton.setOnClickListener(this);

        bottomLayout = (ViewGroup) findViewById(R.id.bottom_layout);

        captionLayout = ((CaptionLayout) findViewById(R.id.captionLayout_container));

        playSwitch = ((ImageView) findViewById(R.id.video_play_switch));
        playSwitch.setOnClickListener(this);
        subtitleRecyclerView = ((RecyclerView) findViewById(R.id.rv_subtitle));
        seekBar = ((SeekBar) findViewById(R.id.seekbar));
        rangeBar = ((RangeBar) findViewById(R.id.rangebar));
        timeTextView = (TextView) findViewById(R.id.word_item_time_tv);
        setTimeButton = (Button) findViewById(R.id.btn_subtitle_set_time);
        setTimeButton.setOnClickListener(this);
        captionLayout.setOnTouchListener(captionTouchListener);

        timeSpinnerLayout = (TimeSpinnerLayout) findViewById(R.id.layout_content);
        timeSpinnerLayout.setTimeSpinnerListener(timeSpinnerListener);
        ViewUtils.setTopMargin(timeSpinnerLayout, DeviceUtils.dip2px(this.isPortrait() ? 44 : 10));
        // 布局完成后按预览比例设置画面尺寸
        timeSpinnerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // One-shot: the listener removes itself so the sizes below are computed once.
                timeSpinnerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                final int bottomHeight = timeSpinnerLayout.getHeight();
                boolean isPortrait = isPortrait();
                // Width comes from height at 9:16 in portrait or 16:9 in landscape: portrait
                // height 640 gives 360, landscape height 360 gives 640.
                int bottomWidth = (int) (bottomHeight / (isPortrait ? 16F : 9F) * (!isPortrait ? 16F : 9F));
                for (int i = 0; i < timeSpinnerLayout.getChildCount(); i++) {
                    View child = timeSpinnerLayout.getChildAt(i);
                    child.getLayoutParams().width = bottomWidth;
                    child.getLayoutParams().height = bottomHeight;
                }
                getMtmvApplication().setSurfaceWidth(bottomWidth);
                getMtmvApplication().setSurfaceHeight(bottomHeight);
                // Video-to-preview is output width over preview width (1080 over 360 gives 3.0);
                // preview-to-screen is preview width over screen width; saveCaption and
                // addCaptionView depend on these.
                float scaleVideoToPreview = getMtmvApplication().getOutput_width() * 1F / getMtmvApplication().getSurfaceWidth();
                float scalePreviewToScreen = getMtmvApplication().getSurfaceWidth() * 1F / ScreenUtils.getScreenWidth(isPortrait);
                Debug.w(TAG8, "scaleVideoToPreview = " + scaleVideoToPreview + " scalePreviewToScreen = " + scalePreviewToScreen);
                subtitleModel.setPreviewScales(scaleVideoToPreview, scalePreviewToScreen);
                WordLayoutUtils.setPreviewSize(bottomWidth, bottomHeight, isPortrait);
                refreshSubtitleList();
                timeSpinnerLayout.requestLayout();
            }
        });
        // Orientation 0 is horizontal, as in the other two lists.
        subtitleRecyclerView.setLayoutManager(new SlowerLinearLayoutManager(this, 0, false));
        // 滚动条控制
        seekBar.setMax(getVideoDurationMs());
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        // Opens at the time passed as init_progress, 0 if absent; the label is set here only for
        // 0.
        final int progress = (int) getIntent().getLongExtra("init_progress", 0);
        seekBar.setProgress(progress);
        if (progress == 0) {
            timeTextView.setText(TimeUtils.formatTime(0));
        }
        //时间轴控制
        rangeBar.setCheckThumbEnable(true);
        rangeBar.setTickHeight(0F);
        rangeBar.setOnRangeBarChangeListener(SubtitleActivity.this);
        // One tick per millisecond plus one, so indexes run from 0 to the video duration.
        rangeBar.setTickCount(getVideoDurationMs() + 1);
        rangeBar.setOnTouchRangeBarThumbListener(new RangeBar.OnTouchRangeBarThumbListener() {
            @Override
            public void onThumbTouched(float timeX, int value) {
                // Touching a thumb shows the time label above it, and releasing hides it.
                showTimeBubble(timeX, value);
            }

            @Override
            public void onThumbReleased(int value) {
                hideTimeBubble();
            }
        });
        styleLayout = findViewById(R.id.layout_bottom_style);
        styleRadioGroup = ((RadioGroup) findViewById(R.id.rg_subtitle_edit));
        bubbleRadioButton = ((RadioButton) findViewById(R.id.rb_subtitle_bubble));
        colorContentLayout = findViewById(R.id.layout_color_content);
        colorImageView = ((ImageView) findViewById(R.id.iv_color));
        fontRecyclerView = ((RecyclerView) findViewById(R.id.rv_subtitle_font));
        fontRecyclerView.setLayoutManager(new SlowerLinearLayoutManager(this, 0, false));
        bubbleRecyclerView = ((RecyclerView) findViewById(R.id.rv_subtitle_bubble));
        bubbleRecyclerView.setLayoutManager(new SlowerLinearLayoutManager(this, 0, false));
        keyboardInputTextView = ((TextView) findViewById(R.id.tv_subtitle_keyboard_input));
        keyboardInputTextView.setOnClickListener(this);
        styleRadioGroup.setOnCheckedChangeListener(this);
        colorPickerView = ((ColorPickerView) findViewById(R.id.colorpicker));
        colorPickerView.setThumbCircle(true);
        colorPickerView.setListener(this);
        // With the English label on a screen 500 px wide or less, the keyboard tab gets a shorter
        // label to fit.
        if ("Keyboard".equals(getString(R.string.keyboard)) && DeviceUtils.getScreenWidth() <= 500) {
            ((RadioButton) findViewById(R.id.rb_subtitle_keyboard)).setText("KYBD");
        }
    }


    /**
     * Loads the font list in the background, fills the list if it is not empty, then, when
     * needSync is true, starts a sync; reloads after a new font arrives skip the sync.
     */
    private void loadFontList(final boolean needSync) {
        executeTask(new AsyncTask<Void, Object, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                return fontDataModel.load();
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if (!ListUtils.isEmpty(fontDataModel.getFontList())) {
                    setupFontAdapter();
                }
                if (needSync) {
                    reloadFonts();
                }
            }
        }, true);
    }

    /**
     * Syncs the font list in the background and refreshes the adapter whatever the result.
     */
    private void reloadFonts() {
        executeTask(new AsyncTask<Void, Object, List<FontEntity>>() {
            @Override
            protected List<FontEntity> doInBackground(Void... params) {
                return fontDataModel.syncFonts();
            }

            @Override
            protected void onPostExecute(List<FontEntity> entities) {
                setupFontAdapter();
            }
        }, true);
    }

    /**
     * Local bubbles are shown first, scrolled so the item before the selected one leads the row; a
     * sync then follows whether or not any were found.
     */
    private void loadBubbles() {
        executeTask(new AsyncTask<Void, Object, List<TextBubbleEntity>>() {
            @Override
            protected List<TextBubbleEntity> doInBackground(Void... params) {
                return bubbleDataModel.loadLocalBubbles();
            }

            @Override
            protected void onPostExecute(List<TextBubbleEntity> entityList) {
                super.onPostExecute(entityList);
                if (!ListUtils.isEmpty(entityList)) {
                    setupBubbleAdapter();
                    int index = bubbleAdapter.getSelectedPosition();
                    if (index > 0) {
                        bubbleRecyclerView.scrollToPosition(index - 1);
                    }
                }
                reloadBubbles();
            }
        }, true);
    }

    /**
     * Syncs bubbles in the background and refreshes the list with the result.
     */
    private void reloadBubbles() {
        executeTask(new AsyncTask<Void, Object, List<TextBubbleEntity>>() {
            @Override
            protected List<TextBubbleEntity> doInBackground(Void... params) {
                return bubbleDataModel.syncBubbles();
            }

            @Override
            protected void onPostExecute(List<TextBubbleEntity> entityList) {
                setupBubbleAdapter();
            }
        }, true);
    }

    /**
     * Built once over the model's bubble list; later calls only notify. A pick assigns the bubble
     * to the current subtitle, centers it and redraws the caption.
     */
    private void setupBubbleAdapter() {
        if (bubbleAdapter == null) {
            BaseLinearLayoutManager linearLayoutManager = (BaseLinearLayoutManager) bubbleRecyclerView.getLayoutManager();
            bubbleAdapter = new BubbleAdapter(SubtitleActivity.this, linearLayoutManager, bubbleDataModel.getBubbles());
            bubbleRecyclerView.setAdapter(bubbleAdapter);
            bubbleRecyclerView.addItemDecoration(itemDecoration);
            bubbleAdapter.setOnBubbleSelectedListener(new BubbleAdapter.OnBubbleSelectedListener() {
                @Override
                public void onBubbleSelected(TextBubbleEntity bubbleEntity) {
                    SubtitleEntity subtitleEntity = subtitleModel.getCurrentSubtitle();
                    subtitleEntity.setTextBubbleEntity(bubbleEntity);
                    RecyclerUtils.scrollToCenter(bubbleRecyclerView, bubbleAdapter.getSelectedPosition());
                    FlexibleCaptionView captionView = captionLayout.getCurrentFocusCaptionView();
                    if (captionView != null) {
                        captionView.applyBubble(subtitleEntity, subtitleModel.getBubbleInfo(subtitleEntity));
                    }
                }
            });
        } else {
            bubbleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Built once over the model's font list; later calls only notify, and the item animator is
     * removed so row updates redraw without the default change animation.
     */
    private void setupFontAdapter() {
        if (fontAdapter == null) {
            BaseLinearLayoutManager linearLayoutManager = (BaseLinearLayoutManager) fontRecyclerView.getLayoutManager();
            fontAdapter = new com.renvozo.airvid.edit.subtitle.FontAdapter(this, linearLayoutManager, fontDataModel.getFontList());
            fontRecyclerView.setAdapter(fontAdapter);
            fontRecyclerView.setItemAnimator(null);
            fontRecyclerView.addItemDecoration(itemDecoration);
            fontAdapter.setOnFontSelectedListener(new FontAdapter.OnFontSelectedListener() {
                @Override
                public void onFontSelected(FontEntity entity) {
                    applyFont(entity);
                }

                @Override
                public void onFontMoreClick() {
                    openFontMore();
                }
            });
        } else {
            fontAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The font name and path go to the current subtitle when there is one; the list recenters and
     * the caption is restyled either way.
     */
    private void applyFont(FontEntity fontEntity) {
        SubtitleEntity subtitleEntity = subtitleModel.getCurrentSubtitle();
        if (subtitleEntity != null) {
            subtitleEntity.setFontName(fontEntity.getName());
            subtitleEntity.setFontPath(fontEntity.getPath());
        }
        RecyclerUtils.scrollToCenter(fontRecyclerView, fontAdapter.getSelectedPosition());
        applyTypeface(fontEntity.getName());
    }

    /**
     * Does nothing when no typeface is found for the name; a bubble subtitle is redrawn from its
     * entity, a plain one gets the typeface directly.
     */
    private void applyTypeface(String fontName) {
        Typeface typeface = FontUtils.getTypeface(this, fontName);
        if (typeface != null) {
            FlexibleCaptionView captionView = captionLayout.getCurrentFocusCaptionView();
            if (captionView != null) {
                SubtitleEntity curEntity = subtitleModel.getCurrentSubtitle();
                if (curEntity.getBubbleId() != 0) {
                    captionView.applyBubble(curEntity, subtitleModel.getBubbleInfo(curEntity));
                } else {
                    captionView.setTextTypeface(typeface);
                }
            }
        }

    }

    /**
     * Redraws the row of the changed font, found with indexOf on the model's list.
     */
    public void onEventMainThread(FontEntity downloadEvent) {
        if (downloadEvent != null && fontDataModel.getFontList() != null) {
            fontAdapter.notifyItemChanged(fontDataModel.getFontList().indexOf(downloadEvent));
            if (downloadEvent.getState() == 3) {
                ToastUtils.show(R.string.download_failure);
            }
        }
    }

    /**
     * A font already in the list only redraws its row; an unknown one reloads the list without
     * syncing.
     */
    public void onEventMainThread(FontDownloadEvent fontListFetchedEvent) {
        FontEntity fontEntity = fontListFetchedEvent.getFont();
        if (fontEntity != null && fontDataModel.getFontList() != null) {
            if (fontDataModel.getFontList().contains(fontEntity)) {
                //更新正在显示的字体列表
                fontAdapter.notifyItemChanged(fontDataModel.getFontList().indexOf(fontEntity));
            } else {
                //新增字体，重新加载整个字体列表
                loadFontList(false);
            }
        }
    }

    /**
     * Redraws the row of the changed bubble, found with indexOf on the model's list.
     */
    public void onEventMainThread(TextBubbleEntity event) {
        if (event != null && bubbleDataModel.getBubbles() != null) {
            bubbleAdapter.notifyItemChanged(bubbleDataModel.getBubbles().indexOf(event));
            if (event.getState() == 3) {
                ToastUtils.show(R.string.download_failure);
            }
        }
    }

    /**
     * Redraws the fetched bubble's row.
     */
    public void onEventMainThread(BubbleFetchedEvent fetchedEvent) {
        TextBubbleEntity bubbleEntity = fetchedEvent.getBubbleEntity();
        if (bubbleEntity != null && bubbleDataModel.getBubbles() != null) {
            bubbleAdapter.notifyItemChanged(bubbleDataModel.getBubbles().indexOf(bubbleEntity));
        }
    }

    /**
     * Handles a font picked on the font page: the font is read from the database by id, applied to
     * the current subtitle, marked selected and scrolled into view.
     */
    public void onEventMainThread(FontSelectedEvent event) {
        FontEntity fontEntity = DBHelper.getInstance().getFontEntityById(event.getFontId());
        if (fontEntity != null) {
            applyFont(fontEntity);
            fontAdapter.setSelectedFont(fontEntity.getName());
            setupFontAdapter();
            fontRecyclerView.smoothScrollToPosition(fontAdapter.getSelectedPosition());
        }
    }

}
