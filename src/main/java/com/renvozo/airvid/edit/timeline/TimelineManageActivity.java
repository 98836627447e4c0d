/*
 * Shows each clip from the list passed in the launching intent as a page, lets the user trim it
 * with a two-thumb bar while it previews, and then cuts and combines the clips in the background
 * before returning the edited list as the activity result. onCreate loads the list into a
 * TimelineModel, sizes the pager, creates the TimelinePlayer and builds the pages. Each page
 * selection sets up the bar and the player for that clip, and each thumb move writes the clip's
 * start and duration back and refreshes the total time. Saving runs a time check and then the cut
 * task. The isCuttingMedia flag, shared by the UI, player callbacks and tasks, holds playback back
 * while a cut runs.
 */
package com.renvozo.airvid.edit.timeline;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.renvozo.airvid.R;
import com.renvozo.airvid.analytics.EventLogger;
import com.renvozo.airvid.base.NiceCutFragmentActivity;
import com.renvozo.airvid.base.listener.PageChangeListener;
import com.renvozo.airvid.edit.timeline.event.TimelineEvent;
import com.renvozo.airvid.edit.timeline.event.TimelineDataEvent;
import com.renvozo.airvid.edit.timeline.media.TimelinePlayer;
import com.renvozo.airvid.edit.timeline.processor.TimelineProcessor;
import com.renvozo.airvid.edit.timeline.model.TimelineModel;
import com.renvozo.airvid.edit.timeline.model.TimelinePageEvent;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.entity.TimelineEntity;
import com.renvozo.airvid.utils.ClickUtils;
import com.renvozo.airvid.utils.ListUtils;
import com.renvozo.airvid.utils.OrientationUtils;
import com.renvozo.airvid.utils.TimeUtils;
import com.renvozo.airvid.utils.ViewUtils;
import com.renvozo.airvid.widget.GuideViewGroup;
import com.renvozo.airvid.widget.TopBarView;
import com.renvozo.airvid.widget.dialog.CommonDialog;
import com.renvozo.airvid.widget.dialog.LoadingDialog;
import com.renvozo.airvid.widget.toast.ToastUtils;
import com.renvozo.airvid.widget.rangebar.RangeBar;
import com.renvozo.airvid.widget.viewpager.SlowerViewPager;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.library.common.file.FileUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the bar's range callbacks and the page adapter's volume, preview, click and delete
 * callbacks. It also subscribes to EventBus page, progress and data events between onCreate and
 * onDestroy.
 */
public class TimelineManageActivity extends NiceCutFragmentActivity implements View.OnClickListener,
        TimelinePagerAdapter.Listener, RangeBar.OnRangeBarChangeListener {

    private static final String TAG = TimelineManageActivity.class.getSimpleName();
    private TopBarView topBar;
    private UserGuideHelper userGuideHelper;
    private RangeBar seekBar;

    private SlowerViewPager viewPager;
    private TextView timeText;
    private TextView totalTimeText;
    private LoadingDialog progressDialog;

    /**
     * Built in initFromBundle from the intent's clip list. Its project supplies the list that the
     * pages, the player and the result all share.
     */
    private TimelineModel projectManager;
    /**
     * Filters and combines clips inside the cut task. It is cancelled from onDestroy or from the
     * processing dialog's cancel button.
     */
    private TimelineProcessor mediaCutter;

    /**
     * Page to open first, taken from saved state or the intent. Once that page reports in through
     * TimelinePageEvent it is set to -1, which no page index can match.
     */
    private int currentPosition = 0;
    /**
     * Computed by adjustPageLayout and handed to every new pager adapter, so the layout must be
     * adjusted before the pages are built.
     */
    private int pageWidth = 0;
    /**
     * Makes the first onResume after onCreate return early, so the player is not resumed before
     * any page has been selected.
     */
    private boolean skipNextResume = true;

    private boolean isFromHome;
    private TimelinePagerAdapter pagerAdapter;

    private TimelinePlayer timelinePlayer;

    /**
     * Written from UI-thread task callbacks and the cancel listener, and read in player callbacks;
     * volatile so each read sees the latest write.
     */
    private volatile boolean isCuttingMedia = false;
    /**
     * Set only by showProcessingDialog. A non-null value means the combining phase of a cut has
     * been reached.
     */
    private TimelineFragment processingDialog;
    /**
     * The cut task last started; it is cancelled before a new one replaces it.
     */
    private AsyncTask<Void, ?, ?> cutTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake during previews and during a long cut.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(R.layout.activity_timeline_manage);
        // A false result means the activity is finishing on an empty list, or a different
        // orientation was requested; either way no views are set up.
        if (initFromBundle(savedInstanceState)) {
            this.initViews();
            this.adjustPageLayout();
            initPlayer();
            this.setupTimelinePages(currentPosition);
        }
        // Registration happens even when setup was skipped, so the unregister in onDestroy always
        // has a match.
        EventBus.getDefault().register(this);
        skipNextResume = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (skipNextResume) {
            skipNextResume = false;
            return;
        }

        // Only video clips have playback to resume, and playback stays paused while a cut runs.
        if (this.isCurrentVideo() && !isCuttingMedia && this.timelinePlayer != null) {
            this.timelinePlayer.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.isCurrentVideo() && this.timelinePlayer != null) {
            this.timelinePlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The cutter is cancelled only if the processing dialog exists, that is, once combining
        // has begun.
        if (mediaCutter != null && isCuttingMedia) {
            if (processingDialog != null) {
                mediaCutter.cancel();
                processingDialog.dismissAllowingStateLoss();
            }
        }
        super.onDestroy();
        dismissProgressDialog();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The pager is null when initFromBundle returned false and initViews never ran; the stored
        // position is saved instead.
        if (viewPager != null) {
            outState.putInt("current", viewPager.getCurrentItem());
        } else {
            outState.putInt("current", currentPosition);
        }
        Debug.w(TAG, "TimelineManageActivity.onSaveInstanceState mIsCuttingMedia = " + isCuttingMedia);
        // The orientation is saved with the flag so onRestoreInstanceState can compare it with the
        // new screen orientation.
        if (isCuttingMedia) {
            outState.putBoolean("key_cutting_media", true);
            outState.putInt("key_cutting_orientation", cuttingOrientation);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Debug.d(TAG, "onRestoreInstanceState() called with: savedInstanceState = [" + savedInstanceState + "]");
        boolean cuttingMedia = savedInstanceState.getBoolean("key_cutting_media");
        // A cut that was running is restarted only when the screen orientation now differs from
        // the one recorded when the cut began; otherwise the restored cutting flag is cleared.
        if (cuttingMedia && !OrientationUtils.isOrientationEqual(getScreenOrientation(), cuttingOrientation)) {
            Debug.e(TAG, "recovery cutMediaAction");
            startCutMedia(false);
        } else {
            isCuttingMedia = false;
        }
    }

    /**
     * Returns true only when the intent holds a non-empty list and the screen already has the
     * orientation the intent asks for. A saved position takes precedence over the intent's
     * starting position.
     */
    private boolean initFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.currentPosition = savedInstanceState.getInt("current");
            this.isCuttingMedia = savedInstanceState.getBoolean("key_cutting_media", false);
            this.cuttingOrientation = savedInstanceState.getInt("key_cutting_orientation", Configuration.ORIENTATION_PORTRAIT);
        } else {
            this.currentPosition = getIntent().getIntExtra("init_position", 0);
        }

        // Defaults to true when the extra is absent; it picks which analytics key the cut events
        // use.
        this.isFromHome = getIntent().getBooleanExtra("init_is_from_home", true);

        this.projectManager = new TimelineModel(-1L);
        this.mediaCutter = new TimelineProcessor();
        List<TimelineEntity> list = getIntent().getParcelableArrayListExtra("init_timeline_list");
        if (!ListUtils.isEmpty(list)) {
            this.projectManager.setTimelineList(list);

            int orientation = getIntent().getIntExtra("init_orientation", Configuration.ORIENTATION_PORTRAIT);
            // If the orientation does not match, a change is requested and layout setup is skipped
            // while the screen differs.
            if (!OrientationUtils.isOrientationEqual(getScreenOrientation(), orientation)) {
                requestOrientation(orientation);
                Debug.d("setScreenOrientation");
                return false;
            } else {
                return true;
            }
        } else {
            // A missing or empty list closes the screen right away.
            this.finish();
            return false;
        }
    }

    private void initViews() {
        this.topBar = (TopBarView) findView(R.id.top_bar);
        topBar.setOnLeftClickListener(this);
        topBar.setOnRightClickListener(this);
        this.userGuideHelper = new UserGuideHelper((GuideViewGroup) this.findViewById(R.id.timeline_user_guide_layout));
        this.topBar.setTitle(this.getString(R.string.timeline_title));

        this.seekBar = (RangeBar) this.findViewById(R.id.seek_bar);
        // In landscape both side margins are 108.5 dp, the same value that is part of the
        // landscape width adjustPageLayout reserves.
        if (isLandscape()) {
            int seekBarHeight = DeviceUtils.dip2px(108.5f);
            ViewUtils.setLeftMargin(seekBar, seekBarHeight);
            ViewUtils.setRightMargin(seekBar, seekBarHeight);
        }
        this.seekBar.setProgressSeekEnable(true);
        this.seekBar.setTickHeight(0);
        this.seekBar.setOnTouchRangeBarThumbListener(new RangeBar.OnTouchRangeBarThumbListener() {
            @Override
            public void onThumbTouched(float touchPositionX, int progress) {
                showSeekBubble(touchPositionX, progress);
            }

            @Override
            public void onThumbReleased(int state) {
                hideSeekBubble();
                TimelineEntity entity = getCurrentTimeline();
                // Type 1 is the video type here, the same test isCurrentVideo uses; other clips
                // have no playback to reposition.
                if (entity != null && entity.getType() == 1) {
                    int start = seekBar.getLeftIndex();
                    int end = seekBar.getRightIndex();
                    int seek;
                    // Releasing the right thumb previews the last two seconds of the range
                    if (state == 2 && ((end - start) > 2000)) {
                        // Example: a range of 1000 to 6000 ms released on the right thumb seeks to
                        // 4000 and sets progress to 3000. A 1500 ms range seeks back to its start.
                        seek = end - 2000;
                    } else {
                        seek = start;
                    }
                    timelinePlayer.seekTo(seek);
                    // Progress is measured from the range's left edge, not from the start of the
                    // source.
                    seekBar.setProgress(seek - start);
                    seekBar.showProgress();
                }
            }
        });

        this.seekBar.setOnChangeProgressListener(new RangeBar.OnProgressChangeListener() {
            @Override
            public void cancelTasks() {
                // Playback pauses while the progress marker is dragged and resumes when the drag
                // ends. Each progress value is passed to seekTo unchanged.
                timelinePlayer.pause();
            }

            @Override
            public void onProgressEnd() {
                timelinePlayer.resume();
            }

            @Override
            public void onProgressChanged2(int progress) {
                timelinePlayer.seekTo(progress);
            }
        });

        this.viewPager = (SlowerViewPager) this.findViewById(R.id.timeline_viewpager);
        this.timeText = (TextView) this.findViewById(R.id.timeline_time);
        this.totalTimeText = (TextView) this.findViewById(R.id.timeline_total_time);

        progressDialog = new LoadingDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // The negative margin equal to the add-button width makes neighbouring pages overlap by
        // that width.
        viewPager.setPageMargin(-getResources().getDimensionPixelSize(R.dimen.timeline_page_add_button_width));
        this.viewPager.addPageChangeListener(pageChangeListener);
    }

    private void adjustPageLayout() {
        int addButtonWidth = getResources().getDimensionPixelSize(R.dimen.timeline_page_add_button_width);
        // Portrait: the page fills the screen less 25 dp per side. The height is the width without
        // the two add buttons, at 16:9. Example: if the page is 930 px and each button is 60 px,
        // the height is (930 − 120) / 9 × 16 = 1440 px.
        if (isPortrait()) {
            int portraitMarginLR = DeviceUtils.dip2px(25);
            pageWidth = DeviceUtils.getScreenWidth() - portraitMarginLR * 2;

            int viewpagerHeight = (int) ((pageWidth - addButtonWidth * 2) / 9.0 * 16.0);
            this.viewPager.getLayoutParams().height = viewpagerHeight;
            this.viewPager.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.viewPager.setPadding(portraitMarginLR, 0, portraitMarginLR, 0);
            this.userGuideHelper.updateLayout(DeviceUtils.getScreenHeight(), viewpagerHeight);
        } else {
            // Landscape reserves 4 + 108.5 + 75.5 = 188 dp for the bar. The pager height is the
            // rest of getScreenWidth(). The page span is that height × 16/9 plus both buttons,
            // centred within getScreenHeight() by equal padding. Example: a height of 500 px gives
            // 888 + 120 = 1008 px, and with 1920 px the padding is 456 px per side.
            int seekBarWidth = DeviceUtils.dip2px(4 + 108.5f + 75.5f);
            int viewpagerHeight = DeviceUtils.getScreenWidth() - seekBarWidth;
            int pageHeight = (int) (viewpagerHeight / 9.0 * 16.0);
            pageWidth = pageHeight + addButtonWidth * 2;
            int marginLeftRight = (int) ((DeviceUtils.getScreenHeight() - pageWidth) / 2.0);
            this.viewPager.setPadding(marginLeftRight, 0, marginLeftRight, 0);
            this.viewPager.getLayoutParams().height = viewpagerHeight;
            this.viewPager.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.userGuideHelper.updateLayout(DeviceUtils.getScreenWidth(), viewpagerHeight);
        }
    }

    /**
     * Needs timelinePlayer and pageWidth to be set first. It is called again after sorting and
     * after a reset, and builds a fresh adapter each time.
     */
    public void setupTimelinePages(int currentPosition) {
        ProjectEntity project = this.projectManager.getProject();
        if (project != null && !ListUtils.isEmpty(project.getTimelineList())) {
            this.totalTimeText.setVisibility(View.VISIBLE);
            this.viewPager.setVisibility(View.VISIBLE);
            this.seekBar.setVisibility(View.VISIBLE);
            List<TimelineEntity> list = project.getTimelineList();

            this.timelinePlayer.setTimelines(list);

            pagerAdapter = new TimelinePagerAdapter(this, timelinePlayer, viewPager, list, pageWidth, false, projectManager.getProject());
            pagerAdapter.setListener(this);
            this.viewPager.setAdapter(pagerAdapter);
            // Keeps at most four pages on each side alive: 3 clips give a limit of 3, and 10 clips
            // give 4.
            this.viewPager.setOffscreenPageLimit(list.size() <= 4 ? list.size() : 4);

            // Clamps the index into the list. Example: −1, passed by a reset, becomes 0, and 7
            // with five clips becomes 4.
            if (currentPosition < 0) {
                currentPosition = 0;
            } else if (currentPosition >= list.size()) {
                currentPosition = list.size() - 1;
            }

            final int cp = currentPosition;
            // Posted so the jump happens after the new adapter has been attached and laid out.
            this.viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentPage(cp, false);
                    // For page 0, handlePageSelected is reached directly instead of relying on a
                    // page-change callback.
                    if (cp == 0) {
                        pageChangeListener.onPageSelected(0);
                    }
                }
            });
        } else {
            this.viewPager.setVisibility(View.GONE);
            this.seekBar.setVisibility(View.INVISIBLE);
            this.totalTimeText.setVisibility(View.INVISIBLE);
        }
    }

    private void initPlayer() {
        this.timelinePlayer = new TimelinePlayer(this, this.viewPager);
        this.timelinePlayer.setListener(new TimelinePlayer.Listener() {
            @Override
            public void onItemReady(final TimelinePagerAdapter.ItemHolder holder, TimelineEntity entity) {
                // While a cut runs or the activity is paused, a ready item is reset on the UI
                // thread instead of being played.
                if (isCuttingMedia || isPaused()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            holder.container.reset();
                        }
                    });
                } else {
                    try {
                        float volume = entity.getVolume();

                        // A muted page plays at volume 0 whatever volume the clip stores.
                        if (holder.muteState != null && holder.muteState.isMute()) {
                            volume = 0;
                        }

                        holder.videoView.setVolume(volume, volume);
                        // Playback starts from the clip's trimmed start, in milliseconds.
                        holder.videoView.seekTo((int) entity.getStart());
                        holder.videoView.start();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }

            @Override
            public void onPositionChanged(long startPosition) {
                if (isCuttingMedia || isPaused()) {
                    return;
                }

                timelinePlayer.resume();
            }

            @Override
            public void onSeekProgress(int position, int duration) {
                TimelineEntity timeline = getCurrentTimeline();
                if (timeline != null) {
                    // Progress is relative to the clip start. Example: player position 5000 with
                    // start 2000 gives 3000.
                    int pos = (int) (position - timeline.getStart());
                    seekBar.setProgress(pos);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Rapid repeated taps are ignored.
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (view.getId() == R.id.top_bar_left_label) {
            this.onBackPressed();
        } else if (view.getId() == R.id.top_bar_right_label) {
            // Save is ignored while a cut is already running.
            if (isCuttingMedia) {
                return;
            }
            confirmSaveTimeline();
        }
    }

    /** Leaving without saving deletes the project that a tap stored for the sort screen. */
    @Override
    public void onBackPressed() {
        projectManager.delete();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The sort screen moved this project's clips; the pages follow, on the clip it returns.
        if (requestCode == TimelineModel.REQUEST_SORT && resultCode == RESULT_OK) {
            setupTimelinePages(data.getIntExtra("result_data_position", 0));
        }
    }

    @Override
    public void onRangeChanged(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, int state) {
        TimelineEntity entity = this.getCurrentTimeline();
        if (entity != null) {
            // Both pins are clamped into the source length before they are stored.
            if (leftPinIndex < 0) {
                leftPinIndex = 0;
            }
            if (rightPinIndex > entity.getVideoTotalDuration()) {
                rightPinIndex = (int) entity.getVideoTotalDuration();
            }

            long duration = rightPinIndex - leftPinIndex;
            // Type 0 clips snap to whole seconds, short ranges to 500 ms
            if (entity.getType() == 0) {
                // Example: 700 ms becomes 500, 751 ms gives 1.251 and then 1000, and 2600 ms gives
                // 3.1 and then 3000. The stored end is start plus the snapped duration, not the
                // right pin.
                if (duration <= 750L) {
                    duration = 500L;
                } else {
                    duration = (long) (duration / 1000.0F + 0.5F) * 1000L;
                }
            }

            entity.setStart(leftPinIndex);
            entity.setDuration(duration);

            // state 1 marks a left-thumb move, which is passed on to the player's range update.
            timelinePlayer.setRange(entity.getStart(), entity.getStart() + entity.getDuration(), state == 1);
            this.updateTotalTime(entity);

            // For the first clip, the left pin also becomes the project's first frame.
            if (viewPager.getCurrentItem() == 0) {
                this.projectManager.getProject().setFirstFrame(leftPinIndex);
            }
        }

        if (rangeBar != null) {
            int x;
            // The time bubble follows the thumb that moved and is centred over it: thumb x plus
            // bar left minus half the text width.
            if (state == 1) {
                timeText.setText(TimeUtils.formatTime(leftPinIndex));
                x = (int) rangeBar.getThumbLeftX();
            } else {
                timeText.setText(TimeUtils.formatTime(rightPinIndex));
                x = (int) rangeBar.getThumbRightX();
            }
            ViewUtils.setLeftMargin(timeText, x + rangeBar.getLeft() - timeText.getWidth() / 2);
        }
    }

    private void updateTotalTime(TimelineEntity entity) {
        // The displayed total never goes below 500 ms, or 1000 ms when the current clip is a
        // video, even if the real total is smaller.
        int minValue = 500;
        if (entity.getType() == 1) {
            minValue = 1000;
        }
        // Recomputes the project duration from every clip before it is read.
        TimelineModel.updateDuration(this.projectManager.getProject(), false);
        long duration = this.projectManager.getProject().getDuration();
        StringBuilder builder = new StringBuilder();
        builder.append(this.getString(R.string.timeline_total_time))
                .append(" <b>").append(TimeUtils.formatTime(duration < minValue ? minValue : duration)).append("</b>");

        // Above 300000 ms (five minutes) a warning line is added and the save button is disabled
        // until the total drops.
        if (duration > 300000L) {
            builder.append("<br/>").append(this.getString(R.string.timeline_total_time_exceed));
            this.topBar.getRightView().setEnabled(false);
        } else {
            this.topBar.getRightView().setEnabled(true);
        }

        // Html.fromHtml renders the bold total and the line break.
        totalTimeText.setText(Html.fromHtml(builder.toString()));
    }

    private void handlePageSelected(int position) {
        // Hides any open time bubble left from the previous page.
        resetSeekBar();

        // The range listener is attached once, on the first page selection.
        if (!seekBar.hasRangeListener()) {
            this.seekBar.setOnRangeBarChangeListener(this);
        }

        timelinePlayer.selectPage(position);

        // Assumes the position is a valid index into the project's list.
        final TimelineEntity entity = projectManager.getProject().getTimelineList().get(position);
        int minValue = 500;
        boolean video = false;
        if (entity.getType() == 1) {
            video = true;
            minValue = 1000;
        }
        int duration = (int) entity.getVideoTotalDuration();
        final int start = (int) entity.getStart();
        int end = (int) (entity.getStart() + entity.getDuration());

        // Trims a stored end that runs past the source. Example: a source of 8000, start 3000 and
        // duration 7000 gives duration 5000 and end 8000.
        if (end > duration) {
            entity.setDuration(duration - start);
            end = duration;
        }

        if (seekBar != null) {
            final boolean videoFinal = video;
            final int finalEndIndex = end;
            final int total = duration;
            final int min = minValue;
            // Bar setup is posted so it runs after the pending layout pass.
            seekBar.post(new Runnable() {
                @Override
                public void run() {
                    seekBar.setProgressSeekEnable(videoFinal);
                    seekBar.setProgress(0);
                    // One tick per millisecond, 0 through total. The minimum thumb gap is 500 or
                    // 1000 ms, or the whole clip if it is shorter; a 300 ms clip gets 300.
                    seekBar.setTickCount(total + 1);
                    seekBar.setMinSpace(total <= min ? total : min);
                    seekBar.setIndexes(start, finalEndIndex);
                }
            });
        }

        // The player is prepared only after selectPage has switched it to this page.
        timelinePlayer.prepare(position);

        this.updateTotalTime(entity);

        // A missing file only raises a toast; the page is still set up.
        if (!FileUtils.isFileExist(entity.getPath())) {
            ToastUtils.showToast(R.string.timeline_no_exist);
        }
    }

    private TimelineEntity getCurrentTimeline() {
        // Returns null when the pager or list is missing or the pager index is out of range.
        if (this.viewPager != null && this.projectManager.getProject() != null && this.projectManager.getProject().getTimelineList() != null) {
            int position = this.viewPager.getCurrentItem();
            if (position >= 0 && position < this.projectManager.getProject().getTimelineList().size()) {
                TimelineEntity entity = this.projectManager.getProject().getTimelineList().get(position);
                return entity;
            }
        }

        return null;
    }

    private boolean isCurrentVideo() {
        TimelineEntity entity = getCurrentTimeline();
        if (entity != null) {
            return entity.getType() == 1;
        }

        return false;
    }

    @Override
    public void onVolumeChanged(float volume) {
        // The volume is applied now and stored on the clip, so onItemReady uses it when the clip
        // plays again.
        timelinePlayer.setVolume(volume);
        TimelineEntity timeline = getCurrentTimeline();
        if (timeline != null) {
            timeline.setVolume(volume);
        }
    }

    @Override
    public void onPreviewStop() {
        timelinePlayer.stop();
    }

    @Override
    public void onItemClick(int position) {
        projectManager.handleItemClick(this, timelinePlayer, position);
    }

    @Override
    public void onItemDeleted(int position) {

    }

    @Override
    public boolean canDelete(int position) {
        // No page may be deleted on this screen.
        return false;
    }

    /**
     * Delivered on the posting thread. Only the first report for the starting page selects it,
     * because currentPosition then becomes −1.
     */
    public void onEvent(TimelinePageEvent event) {
        int position = event.getPosition();
        if (position == currentPosition) {
            pageChangeListener.onPageSelected(currentPosition);
            currentPosition = -1;
        }
    }

    private void finishWithResult() {
        Intent data = new Intent();
        // The cast requires the project's list to be an ArrayList, or a ClassCastException is
        // thrown.
        data.putParcelableArrayListExtra("init_timeline_list", (ArrayList<? extends Parcelable>) projectManager.getProject().getTimelineList());
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void confirmSaveTimeline() {
        // The loading dialog stays up for status 0, since startCutMedia shows it again.
        showProgressDialog();
        timelinePlayer.pause();
        executeTask(new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                return checkCutStatus(params);
            }

            @Override
            protected void onPostExecute(Integer status) {
                handleCheckResult(status);
            }

            // checkCutTime runs off the UI thread; its status code picks a branch in
            // handleCheckResult.
            protected Integer checkCutStatus(Void... params) {
                return projectManager.checkCutTime();
            }

            protected void handleCheckResult(Integer status) {
                switch (status) {
                    case 0:
                        startCutMedia(false);
                        break;
                    case 1:
                        dismissProgressDialog();
                        ToastUtils.showToast(getString(R.string.timeline_max_cut_time_tips, 5));
                        break;
                    case 2:
                        dismissProgressDialog();
                        showExistDialog();
                        break;
                    case 3:
                        dismissProgressDialog();
                        showExistAllDialog();
                        break;
                    // Any status outside 0 to 3 returns the list as it is, with no cut.
                    default:
                        dismissProgressDialog();
                        finishWithResult();
                        break;
                }
            }
        }, true);
    }

    private void showExistAllDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle(R.string.prompt);
        builder.setMessage(R.string.timeline_tip_exist_all_content);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Discards the project and closes without setting a result.
                projectManager.discard();
                finish();
            }
        });

        builder.setNegativeButton(R.string.cancel, null);

        builder.create().show();
    }

    private void showExistDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle(R.string.prompt);
        builder.setMessage(R.string.timeline_tip_exist_content);
        builder.setPositiveButton(R.string.timeline_tip_exist_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cuts after resetting the project and rebuilding the pages from the first clip.
                startCutMedia(true);
            }
        });

        builder.setNegativeButton(R.string.cancel, null);

        builder.create().show();
    }

    /**
     * −1 until a cut starts; after that it holds the orientation at cut start and is saved
     * alongside the cutting flag.
     */
    private int cuttingOrientation = -1;

    private void startCutMedia(final boolean resetPosition) {
        // The flag is set before the task starts, so resume and player callbacks hold off playback
        // from this point.
        isCuttingMedia = true;
        cuttingOrientation = getScreenOrientation();
        showProgressDialog();
        // Any earlier cut task is cancelled before this one replaces it.
        cancelTask(cutTask);
        cutTask = new AsyncTask<Void, Boolean, List<TimelineEntity>>() {

            @Override
            protected void onPreExecute() {
                // Logs a cut-start event under a key chosen by isFromHome.
                EventLogger.logEvent(isFromHome ? "combine_source_hp" : "combine_source_clip", "素材合成",
                        "启动合成次数");
            }

            @Override
            protected List<TimelineEntity> doInBackground(Void... params) {
                return cutMedia(params);
            }

            @Override
            protected void onPostExecute(List<TimelineEntity> list) {
                onCutFinished(list);
            }

            @Override
            protected void onProgressUpdate(Boolean... progress) {
                onCutProgress(progress);

            }

            protected List<TimelineEntity> cutMedia(Void... params) {
                // The reset runs here, while the page rebuild is posted to the UI thread; −1
                // clamps to the first clip.
                if (resetPosition) {
                    projectManager.reset();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setupTimelinePages(-1);
                        }
                    });
                }
                ProjectEntity project = projectManager.getProject();

                if (project == null) {
                    return null;
                }
                List<TimelineEntity> timelines = project.getTimelineList();

                List<TimelineEntity> items = mediaCutter.filterClips(timelines);
                // Publishing false closes the loading dialog. True follows only when some clips
                // need processing, and opens the processing dialog before combining.
                publishProgress(false);
                if (ListUtils.isNotEmpty(items)) {
                    publishProgress(true);
                    mediaCutter.combineClips(items);
                }

                // Returns the whole list, not only the filtered clips.
                return timelines;
            }

            protected void onCutProgress(Boolean... progress) {
                if (isFinishing()) {
                    return;
                }
                // A true value shows the processing dialog; false or null dismisses the loading
                // dialog.
                if (progress != null && progress[0] != null && progress[0]) {
                    showProcessingDialog();
                } else {
                    dismissProgressDialog();
                }
            }

            @Override
            protected void onCancelled() {
                isCuttingMedia = false;
            }

            protected void onCutFinished(List<TimelineEntity> list) {
                // Skipped when the activity is already finishing, leaving the flag unchanged.
                if (isFinishing()) {
                    return;
                }
                isCuttingMedia = false;
                // Succeeds only if the list is non-empty and the cutter has stopped. Each clip's
                // source length becomes its cut length and its start becomes 0; for example, a cut
                // of 2000 to 7000 gives a length of 5000. Otherwise the screen stays open with the
                // flag cleared.
                if (ListUtils.isNotEmpty(list) && !mediaCutter.isProcessing()) {
                    EventLogger.logEvent(isFromHome ? "combine_source_hp" : "combine_source_clip", "素材合成",
                            "合成成功次数");
                    for (TimelineEntity entity : list) {
                        entity.setVideoTotalDuration(entity.getCutEnd() - entity.getCutStart());
                        entity.setStart(0);
                    }
                    finishWithResult();
                }
            }
        };
        executeTask(cutTask, true);
    }

    private void showProcessingDialog() {

        // Reuses a processing fragment the fragment manager still holds, for example after
        // recreation, so a second one is not added.
        Fragment fragment = this.getFragmentManager().findFragmentByTag(TimelineFragment.class.getSimpleName());
        if (fragment != null) {
            processingDialog = (TimelineFragment) fragment;
        } else {
            processingDialog = TimelineFragment.newInstance(getString(R.string.video_processing));
        }

        processingDialog.setOnProcessCancelListener(new TimelineFragment.OnProcessCancelListener() {
            @Override
            public void onCancel() {
                // Cancelling clears the flag and stops the cutter.
                isCuttingMedia = false;
                mediaCutter.cancel();
                EventLogger.logEvent(isFromHome ? "combine_source_hp" : "combine_source_clip", "素材合成",
                        "合成时退出放弃等待");
            }
        });

        processingDialog.show(this.getFragmentManager(), TimelineFragment.class.getSimpleName(), true);
    }

    private void showSeekBubble(float touchPositionX, int progress) {
        // Positioning and the pop-in animation happen only when the bubble is hidden. Every touch
        // still pauses playback and hides the progress marker.
        if (timeText.getVisibility() != View.VISIBLE) {
            timeText.setText(TimeUtils.formatTime(progress));
            ViewUtils.setLeftMargin(timeText, (int) (touchPositionX + seekBar.getLeft() - timeText.getWidth() / 2));
            // The bubble sits 12 dp above the bar's vertical centre.
            ViewUtils.setBottomMargin(timeText, seekBar.getHeight() / 2 + DeviceUtils.dip2px(12));

            // Shown in a posted runnable, after the margin changes are laid out.
            timeText.post(new Runnable() {
                @Override
                public void run() {
                    timeText.setVisibility(View.VISIBLE);
                    timeText.clearAnimation();
                    timeText.startAnimation(AnimationUtils.loadAnimation(TimelineManageActivity.this, R.anim.timeline_volume_pop_in));
                }
            });
        }
        timelinePlayer.pause();
        seekBar.hideProgress();
    }

    private void hideSeekBubble() {
        if (timeText.getVisibility() == View.VISIBLE) {
            timeText.setVisibility(View.INVISIBLE);
            timeText.clearAnimation();
            timeText.startAnimation(AnimationUtils.loadAnimation(TimelineManageActivity.this, R.anim.timeline_volume_pop_out));
        }
    }

    private void resetSeekBar() {
        seekBar.showProgress();
        // Also clears the time bubble when the page changes.
        ViewUtils.hide(timeText);
    }

    /**
     * Delivered on the main thread. Type 0 shows the loading dialog, type 1 hides it, and other
     * types are ignored.
     */
    public void onEventMainThread(TimelineEvent event) {
        switch (event.getType()) {
            case 0:
                showProgressDialog();
                break;
            case 1:
                dismissProgressDialog();
                break;
        }
    }

    private void showProgressDialog() {
        Debug.d("dev", "showProgressDialog");
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        // Dismissal is skipped once the activity is finishing.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    public void onEventMainThread(TimelineDataEvent event) {
        // Progress is dropped until the processing dialog exists.
        if (processingDialog != null) {
            processingDialog.setProgress(event.getData());
        }
    }

    /**
     * Every selection, whether swiped, posted from setupTimelinePages, or reported through
     * TimelinePageEvent, goes through handlePageSelected.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener() {
        @Override
        public void onPageSelected(final int position) {
            Debug.i(TAG, "handleOnPageSelected " + position);
            handlePageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
}
