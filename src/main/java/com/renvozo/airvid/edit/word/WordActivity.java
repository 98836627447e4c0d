/*
 * Screen where the user picks a text style for the project's video and edits the individual text
 * items drawn over it. onCreate snapshots the project's word list, style and style id as JSON so
 * that leaving without saving can put them back, then loads styles in two background passes.
 * Choosing a style rebuilds the word items off the main thread and hands them to the beautify
 * controller for rendering. Selecting an item hides its rendered MTTextTemplateGroup and lays a
 * single editable WordTextView over it, and the seek bar then moves that item's start time. Edits
 * made in WordEditActivity return through onActivityResult, and every exit path opens
 * BeautifyActivity and finishes.
 */
package com.renvozo.airvid.edit.word;

import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvozo.airvid.R;
import com.renvozo.airvid.analytics.EventLogger;
import com.renvozo.airvid.edit.base.AbsMTMVCoreActivity;
import com.renvozo.airvid.edit.beautify.BeautifyActivity;
import com.renvozo.airvid.edit.beautify.controller.PlaybackController;
import com.renvozo.airvid.edit.word.config.WordConfig;
import com.renvozo.airvid.edit.word.config.WordConfigFactory;
import com.renvozo.airvid.edit.word.model.WordEditModel;
import com.renvozo.airvid.edit.word.model.WordLayoutUtils;
import com.renvozo.airvid.edit.word.model.WordStatisticsModel;
import com.renvozo.airvid.edit.word.view.WordRootLayout;
import com.renvozo.airvid.edit.word.view.WordTextView;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.entity.WordItemEntity;
import com.renvozo.airvid.entity.WordStyleEntity;
import com.renvozo.airvid.material.word.data.WordMaterialProvider;
import com.renvozo.airvid.utils.ClickUtils;
import com.renvozo.airvid.utils.GsonUtils;
import com.renvozo.airvid.utils.ListUtils;
import com.renvozo.airvid.utils.RecyclerUtils;
import com.renvozo.airvid.utils.TimeUtils;
import com.renvozo.airvid.utils.ViewUtils;
import com.renvozo.airvid.widget.ClipSeekBar;
import com.renvozo.airvid.widget.GuideViewGroup;
import com.renvozo.airvid.widget.TopBarView;
import com.renvozo.airvid.widget.toast.ToastUtils;
import com.renvozo.airvid.widget.recyclerview.layoutmanager.BaseLinearLayoutManager;
import com.renvozo.airvid.widget.recyclerview.layoutmanager.SlowerLinearLayoutManager;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.mtmvcore.application.MTMVPlayer;
import com.renvozo.media.mtmvcore.MTTextTemplateGroup;
import com.renvozo.media.mtmvcore.MTTextTemplateManager;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Screen for choosing a text style and editing the text items shown over the video.
 */
public class WordActivity extends AbsMTMVCoreActivity implements View.OnClickListener, PlaybackController.PlaybackListener, StyleAdapter.StyleSelectListener, WordRootLayout.OnItemSelectedListener, WordTextView.WordTextListener {
    private static final String TAG = "WordActivity";

    /**
     * Horizontal list of styles; its adapter is built lazily by initStyleList once a style query
     * returns.
     */
    private RecyclerView styleList;
    private RecyclerView textList;
    /**
     * Holds the text card list; toggleStyleList shows either this layout or styleList, never both.
     */
    private LinearLayout textListLayout;
    private ImageView playSwitch;
    private TextView timeText;
    private ClipSeekBar seekBar;

    /**
     * The one editable overlay shared by all items. It sits in rootLayout only while an item is
     * selected, and its tag holds that item's hidden group so detachTextView can show the group
     * again.
     */
    private WordTextView wordTextView;
    /**
     * Owns the project's word items, the current style and the selected item, which most of the
     * handlers below read and change.
     */
    private WordEditModel editModel;
    private WordRootLayout rootLayout;
    private StyleAdapter styleAdapter;
    private GuideController guideController;
    private ViewGroup bottomLayout;
    private WordMaterialProvider materialProvider;

    /**
     * JSON snapshots taken in onCreate before any edit; saveAndExit(false) rebuilds the style and
     * word list from them.
     */
    private String wordListJson;
    private String wordStyleJson;
    private TextItemAdapter textItemAdapter;
    /**
     * Flags set by the handlers below, reported once in saveAndExit and carried across activity
     * recreation by onSaveInstanceState.
     */
    private WordStatisticsModel statistics = new WordStatisticsModel();
    /**
     * Style id at open time, put back on the project when the user leaves without saving.
     */
    private Long wordStyleId;

    private Gson gson = GsonUtils.getGson();

    @Override
    protected PlaybackController.PlaybackListener createPlaybackListener() {
        // Returning this routes the playback callbacks further down (loading, ready, progress,
        // play/pause state) to this activity.
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_word;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProjectEntity projectEntity = getProject();
        // The snapshots are serialized to strings here, before initViews or any style change can
        // touch the project.
        editModel = new WordEditModel(projectEntity);
        wordListJson = gson.toJson(projectEntity.getWordList());
        wordStyleJson = gson.toJson(projectEntity.getWordStyleEntity());
        wordStyleId = projectEntity.getWordStyleId();

        materialProvider = new WordMaterialProvider(false, projectEntity.getOrientation());

        // initViews must run first because refreshTextList and refreshSeekBarMarks use the views
        // it looks up; loadStyles only starts background work.
        initViews();
        refreshTextList();
        refreshSeekBarMarks();
        loadStyles();

        // Registration lets onEventMainThread receive WordStyleEntity updates posted on the
        // EventBus.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        if (styleAdapter != null) {
            // The style adapter is released before the base class tears down, and only if a style
            // query ever built it.
            styleAdapter.release();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (statistics != null) {
            // Stored under "key_statistics" and read back under the same key in
            // onRestoreInstanceState.
            outState.putParcelable("key_statistics", statistics);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        statistics = savedInstanceState.getParcelable("key_statistics");
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the left top-bar button: the project is restored from the snapshots,
        // not saved.
        saveAndExit(false);
    }

    private void initViews() {
        guideController = new GuideController((GuideViewGroup) findViewById(R.id.word_user_guide_layout));
        wordTextView = new WordTextView(this);
        wordTextView.setOnTouchEventListener(this);
        rootLayout = (WordRootLayout) findViewById(R.id.word_root_layout);
        rootLayout.setOnItemSelectedListener(this);
        bottomLayout = (ViewGroup) findViewById(R.id.video_bottom_layout);
        TopBarView topBarView = (TopBarView) findViewById(R.id.top_bar);
        topBarView.setOnRightClickListener(this);
        topBarView.setOnLeftClickListener(this);
        // In portrait the title is dimmed; in landscape it is removed to leave room.
        if (isPortrait()) {
            topBarView.getCenterTitleView().setTextColor(getResources().getColor(R.color.white_50));
        } else {
            topBarView.getCenterTitleView().setVisibility(View.GONE);
        }
        findViewById(R.id.word_text_list_layout_style_back).setOnClickListener(this);
        textList = (RecyclerView) findViewById(R.id.word_text_list);
        styleList = (RecyclerView) findViewById(R.id.word_list);
        textListLayout = (LinearLayout) findViewById(R.id.word_text_list_layout);
        findViewById(R.id.word_add_button).setOnClickListener(this);
        timeText = (TextView) findViewById(R.id.word_item_time_tv);
        timeText.setText(TimeUtils.formatTime(0L));
        playSwitch = (ImageView) findViewById(R.id.video_play_switch);
        playSwitch.setOnClickListener(this);
        seekBar = (ClipSeekBar) findViewById(R.id.video_seekbar);
        seekBar.setIsPinThumbType(false);
        // The seek bar works in the project's duration units, cut down to int, so item start times
        // and progress share one scale.
        seekBar.setMax((int) editModel.getProject().getDuration());
        seekBar.setOnSeekBarChangeListener(seekBarListener);

        // Playback position handed over by the caller under "init_progress", 0 when absent.
        int playProgress = (int) getIntent().getLongExtra("init_progress", 0L);
        seekBar.setProgress(playProgress);

        // initStyleList later casts the style list's manager to BaseLinearLayoutManager, so any
        // manager set here must keep passing that cast.
        LinearLayoutManager textListLayoutManager = new SlowerLinearLayoutManager(this);
        textListLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        textList.setLayoutManager(textListLayoutManager);

        LinearLayoutManager styleLayoutManager = new SlowerLinearLayoutManager(this);
        styleLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        styleList.setLayoutManager(styleLayoutManager);

        final View layoutContent = findViewById(R.id.layout_content);
        // The top margin for the video area is 44dp in portrait and 10dp in landscape.
        final int margin = DeviceUtils.dip2px(isPortrait() ? 44 : 10);
        ViewUtils.setTopMargin(layoutContent, margin);
        layoutContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the sizing below runs only on the first
                // layout pass.
                layoutContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (getMtmvApplication() != null) {
                    int height = layoutContent.getHeight();
                    boolean portrait = isPortrait();
                    // Fit a 9:16 (portrait) or 16:9 (landscape) surface into the available height.
                    int width = (int) ((float) height / (portrait ? 16 : 9) * (portrait ? 9 : 16));
                    // With a portrait height of 1600 px the width is 1600 / 16 * 9 = 900; with a
                    // landscape height of 900 px it is 900 / 9 * 16 = 1600.
                    layoutContent.getLayoutParams().width = width;
                    getMtmvApplication().setSurfaceWidth(width);
                    getMtmvApplication().setSurfaceHeight(height);

                    // The overlay root, the WordTextView and WordLayoutUtils all get the surface
                    // size, so touch rectangles and rendered text use the same coordinates.
                    rootLayout.getLayoutParams().width = width;
                    rootLayout.getLayoutParams().height = height;
                    wordTextView.setLayoutSize(width, height);

                    WordLayoutUtils.setLayoutSize(width, height, portrait);
                }
            }
        });

        // rootLayout gets the model's item list so taps on the picture can be matched to items and
        // reported through onItemSelected.
        rootLayout.setItemList(editModel.getWordItems());
    }

    @Override
    protected void onSeekProgress(int progress) {
        super.onSeekProgress(progress);
        // During a seek the time label follows the thumb, and rootLayout gets the time it uses to
        // decide which items are current.
        updateTimeLabel();
        rootLayout.setCurrentTime(progress);
    }

    @Override
    protected void onStartSeek() {
        super.onStartSeek();
        // The time label is shown only while an item is being edited, which is when the overlay is
        // visible.
        if (wordTextView.isShown()) {
            ViewUtils.show((View) timeText);
            Animation in = AnimationUtils.loadAnimation(this, R.anim.timeline_volume_pop_in);
            timeText.startAnimation(in);
            updateTimeLabel();

            statistics.setTimeAdjusted(true);
        }
    }

    @Override
    protected void onSeekFinished(SeekBar seekBar, boolean fromUser) {
        super.onSeekFinished(seekBar, fromUser);
        if (wordTextView.isShown()) {
            ViewUtils.hide(timeText);
            Animation out = AnimationUtils.loadAnimation(this, R.anim.timeline_volume_pop_out);
            timeText.startAnimation(out);
        }

        // The start time is written back only when fromUser is false and the overlay is attached;
        // in every other case the seek just moves playback.
        if (fromUser || wordTextView.getParent() == null) {
            return;
        }

        WordItemEntity itemEntity = editModel.getSelectedItem();
        if (itemEntity == null) {
            return;
        }
        int progress = seekBar.getProgress();
        // The item and its rendered group both take the progress value, so the group starts at the
        // same point the model now records.
        itemEntity.setStart(progress);
        MTTextTemplateGroup group = itemEntity.getGroup();
        if (group != null) {
            // Move the rendered text group to the new start position.
            group.setStartPos(progress);
        }

        // A new start can change both the mark positions and the item order, so marks are redrawn
        // and the list is sorted before the cards refresh.
        refreshSeekBarMarks();
        editModel.sortWordItems();
        refreshTextList();
    }

    private void initStyleList() {
        // The adapter is built once from the provider's style list; later calls, such as the one
        // after the default styles load, only notify it of changes.
        if (styleAdapter == null) {
            BaseLinearLayoutManager manager = (BaseLinearLayoutManager) styleList.getLayoutManager();
            styleAdapter = new StyleAdapter(this, manager, materialProvider.getStyles());
            styleAdapter.setStyleSelectListener(this);
            // The project's stored style id decides which style card starts selected.
            styleAdapter.setSelectedStyleId(editModel.getProject().getWordStyleId());
            styleList.setAdapter(styleAdapter);
        } else {
            styleAdapter.notifyDataSetChanged();
        }
    }

    private void refreshTextList() {
        if (textItemAdapter == null) {
            // The adapter shares the model's item list, so after a change to that list
            // notifyDataSetChanged is enough.
            textItemAdapter = new TextItemAdapter(this, editModel.getWordItems(), editModel);
            textItemAdapter.setItemSelectListener(new TextItemAdapter.ItemSelectListener() {
                @Override
                public void onItemSelected(final int position, final WordItemEntity selected) {
                    // Taps on a bottom card pass smooth as false, which picks the card-specific
                    // log label, scroll and overlay order in selectItem.
                    WordActivity.this.selectItem(position, selected, false);
                }
            });
            textList.setAdapter(textItemAdapter);
        } else {
            textItemAdapter.notifyDataSetChanged();
        }
    }

    private void saveAndExit(boolean save) {
        // Satisfaction is reported with the style current at exit, before a discard puts the old
        // style back.
        statistics.reportSatisfaction(save, editModel.getWordStyle());

        // The project from the beautify controller is the one both saved and restored, and its id
        // is passed on to the next screen.
        ProjectEntity projectEntity = getBeautifyController().getProject();
        if (save) {
            editModel.save();
        } else {
            // Restore the state the project had when this screen was opened.
            projectEntity.setWordStyleId(wordStyleId);
            projectEntity.setWordStyleEntity(gson.fromJson(wordStyleJson, WordStyleEntity.class));
            List<WordItemEntity> wordList = projectEntity.getWordList();
            // The word list is refilled in place (clear then addAll) rather than replaced, so any
            // holder of the same list object sees the restored items; an empty snapshot leaves the
            // list untouched.
            if (!TextUtils.isEmpty(wordListJson)) {
                wordList.clear();
                wordList.addAll(gson.fromJson(wordListJson, new TypeToken<List<WordItemEntity>>() {
                }.getType()));
            }
        }

        // The overlay root is hidden before BeautifyActivity opens and this screen finishes.
        rootLayout.setVisibility(View.INVISIBLE);
        Bundle args = new Bundle();
        args.putLong("project_id", projectEntity.getId());
        openActivity(BeautifyActivity.class, args);
        finish();
    }


    private void loadStyles() {
        // First pass: the provider's queried styles; whether or not they are empty,
        // loadDefaultStyles runs next.
        executeTask(new AsyncTask<Void, Void, List<WordStyleEntity>>() {
            @Override
            protected List<WordStyleEntity> doInBackground(Void... params) {
                return materialProvider.queryStyles();
            }

            @Override
            protected void onPostExecute(List<WordStyleEntity> wordStyleEntities) {
                // With no queried styles the adapter is not built until the default styles arrive
                // in loadDefaultStyles.
                if (ListUtils.isEmpty(wordStyleEntities)) {
                    loadDefaultStyles();
                } else {
                    initStyleList();

                    // Scrolling to one before the selection leaves a card visible ahead of it; a
                    // selection at position 5 scrolls to 4, and position 0 causes no scroll.
                    int index = styleAdapter.getSelectedPosition();
                    if (index > 0) {
                        styleList.scrollToPosition(index - 1);
                    }

                    loadDefaultStyles();
                }
            }
        }, true);
    }

    private void loadDefaultStyles() {
        executeTask(new AsyncTask<Void, Void, List<WordStyleEntity>>() {
            @Override
            protected List<WordStyleEntity> doInBackground(Void... params) {
                // Second pass: onPostExecute ignores the returned list and lets initStyleList
                // build or refresh the adapter from the provider.
                return materialProvider.queryDefaultStyles();
            }

            @Override
            protected void onPostExecute(List<WordStyleEntity> styles) {
                initStyleList();
            }
        }, true);
    }

    @Override
    public void onClick(View v) {
        // Clicks arriving too soon after the previous one are dropped, so a double tap cannot save
        // or exit twice.
        if (ClickUtils.isFastClick()) {
            return;
        }

        int id = v.getId();
        // The left top-bar label discards the edits and the right label saves them; both leave the
        // screen.
        if (id == R.id.top_bar_left_label) {
                saveAndExit(false);
        } else if (id == R.id.top_bar_right_label) {
                saveAndExit(true);
        } else if (id == R.id.word_text_list_layout_style_back) {
                toggleStyleList();
        } else if (id == R.id.word_add_button) {
                // The add flag is set before addTextItem, so it is recorded even if no item can be
                // added.
                statistics.setTitleAdded(true);
                addTextItem();
        } else if (id == R.id.video_play_switch) {
                getPlaybackController().togglePlay();
        }
    }

    @Override
    public void onStyleSelected(int position, final WordStyleEntity styleEntity) {
        // An online style is ignored unless its state is 1; styles not marked online can always be
        // chosen.
        if (styleEntity.getIsOnline() && styleEntity.getState() != 1) {
            return;
        }

        // Items are rebuilt only when no style is set or the ids differ; choosing the current
        // style again just scrolls to it.
        if (editModel.getWordStyle() == null || styleEntity.getId() != editModel.getWordStyle().getId()) {
            statistics.setOperated(true);
            showLoading();
            getPlaybackController().pause();

            // The old items are cleared on the main thread before the background task replaces
            // them.
            editModel.clearWordItems();
            executeTask(new AsyncTask<Void, Void, List<WordItemEntity>>() {
                @Override
                protected List<WordItemEntity> doInBackground(Void... voids) {
                    // doInBackground runs off the main thread and sets the style and item list on
                    // the model there.
                    editModel.setWordStyle(styleEntity);
                    Debug.d(TAG, "current style id is " + styleEntity.getId());
                    // Items cached for this style id are reused; when there are none,
                    // WordConfigFactory builds a fresh set from the project and style.
                    List<WordItemEntity> words = editModel.getCachedWordItems(styleEntity.getId());
                    if (words == null) {
                        words = WordConfigFactory.createWordItems(editModel.getProject(), styleEntity);
                    }
                    editModel.setWordItems(words);
                    editModel.prepareWordItems();
                    return words;
                }

                @Override
                protected void onPostExecute(List<WordItemEntity> words) {
                    // On the main thread the marks and cards are redrawn, the overlay is removed
                    // because the selected item belonged to the old set, and the beautify
                    // controller renders the new items.
                    refreshSeekBarMarks();
                    refreshTextList();
                    detachTextView();
                    textList.smoothScrollToPosition(0);
                    getBeautifyController().applyWordStyle(styleEntity, words);
                }
            }, true);
        }

        // Runs in every case that passes the state check, including reselecting the current style.
        RecyclerUtils.scrollToItem(styleList, position);
    }

    @Override
    public void onNoStyleSelected() {
        // Removing the style empties the model and tells the beautify controller to render no
        // text, then clears the seek bar marks.
        detachTextView();
        statistics.setOperated(true);
        editModel.setWordStyle((WordStyleEntity) null);
        editModel.setWordItems((List<WordItemEntity>) null);
        getBeautifyController().applyWordStyle((WordStyleEntity) null, (List<WordItemEntity>) null);
        refreshSeekBarMarks();
        RecyclerUtils.scrollToItem(styleList, 0);
    }

    @Override
    public void onStyleBack(int position, WordStyleEntity styleEntity) {
        toggleStyleList();
        // Back from a style card returns to the text list and keeps the style list scrolled to
        // that card.
        RecyclerUtils.scrollToItem(styleList, position);
    }

    public void showTextList() {
        statistics.setClickEditExpanded(true);
        // Opening the text list also shows the user guide, which refreshItem hides again once an
        // item is selected.
        guideController.showGuide();
        textListLayout.setVisibility(View.VISIBLE);
        styleList.setVisibility(View.GONE);
        textListLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
    }

    @Override
    public void onPlaybackLoading() {
        showLoading();
    }

    @Override
    public void onPlaybackReady() {
        hideLoading();
    }

    public void stopPlayback() {
        // Do nothing.
    }

    @Override
    public boolean shouldStayPaused() {
        // Playback stays paused until the playback controller reports that it is prepared.
        return !getPlaybackController().isPrepared();
    }

    public void onLoadStart() {
        // Do nothing.
    }

    @Override
    public void onDurationReady() {
        // Do nothing.
    }

    public void onLoadError() {
        // Do nothing.
    }

    @Override
    public void showPlayingState() {
        // Starting playback drops the selection, resets the stored play position to 0 and removes
        // the overlay, so no item stays in edit mode while the video plays.
        editModel.setPlayPosition(0);
        editModel.setSelectedItem(null);
        playSwitch.setImageResource(R.drawable.btn_pause_selector);
        detachTextView();
        refreshTextList();
    }

    @Override
    public void showPausedState() {
        // On pause the seek bar position is stored as the play position.
        editModel.setPlayPosition(seekBar.getProgress());
        playSwitch.setImageResource(R.drawable.btn_play_selector);
    }

    @Override
    public void onBlankClick() {
        // Do nothing.
    }

    public void onSelectionCleared() {
        // Do nothing.
    }

    @Override
    public void onPlayerPrepared(MTMVPlayer player) {
        // Playback starts as soon as the player is prepared.
        player.start();
    }

    @Override
    public void onPlayProgress(final long progress, long duration) {
        // The progress callback may not arrive on the main thread, so the seek bar update is
        // posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress((int) progress);
            }
        });
    }

    private void toggleStyleList() {
        // Switches between the text card layout and the style list; only showing the text list
        // records statistics and shows the guide.
        if (textListLayout.getVisibility() == View.VISIBLE) {
            textListLayout.setVisibility(View.GONE);
            styleList.setVisibility(View.VISIBLE);
            styleList.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        } else {
            showTextList();
        }
    }

    private void refreshSeekBarMarks() {
        // One mark per item start; items starting at 0, 3000 and 8000 give three marks at those
        // positions, and no items clears all marks.
        if (ListUtils.isNotEmpty(editModel.getWordItems())) {
            List<Long> marks = new ArrayList<>();
            for (WordItemEntity item : editModel.getWordItems()) {
                marks.add(Long.valueOf(item.getStart()));
            }
            seekBar.setClipPoints(marks);
        } else {
            seekBar.clearClipPoints();
        }
    }

    /**
     * The overlay is removed first so a previously selected group is shown again. With
     * takeOrderIntoAccount (taps on the picture) the overlay is added before the group is hidden;
     * otherwise the group is hidden first.
     */
    private void refreshItem(WordItemEntity item, boolean takeOrderIntoAccount) {
        guideController.hideGuide();
        detachTextView();
        if (takeOrderIntoAccount) {
            applyItemView(item);
            attachItemGroup(item);
        } else {
            attachItemGroup(item);
            applyItemView(item);
        }
    }

    private void applyItemView(WordItemEntity item) {
        // Without a config the overlay is not added and the seek bar keeps its normal look.
        if (item.getConfig() != null) {
            wordTextView.setTextRect(item.getConfig().getRect());
            wordTextView.setImageBitmap(editModel.getItemBitmap(item));
            // The delete control is hidden for the first and last items.
            wordTextView.setDeleteViewVisible(!item.isFirstOrLastItem());
            rootLayout.addView(wordTextView);
            // The seek bar switches to the pin thumb and jumps to the item's start, so moving it
            // in onSeekFinished shifts this item.
            seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_horizontal_red_none));
            seekBar.setThumb(getResources().getDrawable(R.drawable.seek_thumb_word_pressed));
            seekBar.setIsPinThumbType(true);
            seekBar.setProgress(item.getStart());
        }
    }

    private void attachItemGroup(WordItemEntity item) {
        if (item.getGroup() != null) {
            // Hide the rendered group while the editable view stands in for it.
            item.getGroup().setVisible(false);
            // The tag keeps the hidden group so detachTextView can show it again when the overlay
            // is removed.
            wordTextView.setTag(item.getGroup());
        }
    }

    private void detachTextView() {
        // Does nothing unless the overlay is attached, so calling it repeatedly is harmless.
        if (wordTextView != null && wordTextView.getParent() != null) {
            rootLayout.removeView(wordTextView);
            seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_horizontal_red));
            seekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_beautify_selector));
            seekBar.setIsPinThumbType(false);
            // The seek bar returns to its normal look and the group saved in the tag is shown
            // again and forgotten.
            MTTextTemplateGroup group = (MTTextTemplateGroup) wordTextView.getTag();
            if (group != null) {
                group.setVisible(true);
                wordTextView.setTag(null);
            }
        }
    }

    @Override
    public void onTextRectChanged(final Rect rect) {
        // The drag flag is set even when no item is selected.
        statistics.setTitleDragged(true);
        WordItemEntity item = editModel.getSelectedItem();
        if (item == null) {
            return;
        }
        WordConfig.WordItemModel model = item.getConfig();
        if (model != null) {
            // The new rectangle is stored in the item's config before the template is rebuilt from
            // it.
            model.setPosition(rect);
        }
        applyItemTemplate(item);
    }

    @Override
    public void onEditRequested() {
        // Nothing opens on a too-fast click or with no selected item.
        if (ClickUtils.isFastClick()
                || editModel.getSelectedItem() == null) {
            return;
        }

        Intent intent = new Intent(WordActivity.this, WordEditActivity.class);
        intent.putExtra("project_id", editModel.getProject().getId());
        // The selected item's config travels under "item" and comes back under "result_item" with
        // request code 1001.
        intent.putExtra("item", editModel.getSelectedItem().getConfig());
        intent.putExtra("word_style", editModel.getWordStyle());
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onTextDeleted() {
        // The item is deleted, so unlike detachTextView its group is not made visible again; only
        // the overlay and seek bar are reset.
        editModel.deleteSelectedItem();
        rootLayout.removeView(wordTextView);

        seekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_beautify_selector));
        seekBar.setIsPinThumbType(false);
        seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_horizontal_red));

        refreshTextList();
        refreshSeekBarMarks();
    }

    @Override
    public void onItemSelected(int position, final WordItemEntity item) {
        selectItem(position, item, true);
    }

    private void selectItem(final int position, final WordItemEntity item, final boolean smooth) {
        // Selecting the item that is already selected opens the editor for it instead of selecting
        // it again.
        if (editModel.getSelectedItem() == item) {
            RecyclerUtils.scrollToItem(textList, position);
            onEditRequested();
            return;
        }

        if (smooth) {
            // smooth is true only for selections from the on-screen rootLayout and false for
            // bottom cards, which is what separates the two log labels.
            EventLogger.logEvent("select_text_title", "选中文字_动态文字", "点击画面选中");
        } else {
            EventLogger.logEvent("select_text_title", "选中文字_动态文字", "点击底部卡片选中");
        }
        // Pausing and seeking to the item's start shows the frame where the item appears before
        // the overlay goes up.
        getPlaybackController().pause();
        getPlaybackController().seekTo(item.getStart());
        refreshItem(item, smooth);
        // The selection is set after refreshItem and before refreshTextList, so the card list is
        // redrawn with the new selection.
        editModel.setSelectedItem(item);
        refreshTextList();
        if (smooth) {
            textList.smoothScrollToPosition(position);
        } else {
            RecyclerUtils.scrollToItem(textList, position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an accepted result from the editor opened with request code 1001 is handled.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            WordConfig.WordItemModel model = data.getParcelableExtra("result_item");
            WordItemEntity item = editModel.getSelectedItem();
            if (item == null) {
                return;
            }
            // The returned config replaces the item's, and the overlay bitmap is regenerated from
            // it.
            item.setConfig(model);
            wordTextView.setImageBitmap(editModel.getItemBitmap(item));
            refreshTextList();

            // A color change copies the item's layer to every item and re-renders each one;
            // otherwise only the selected item is updated and re-rendered.
            if (data.getBooleanExtra("is_update_color", false)) {
                statistics.setTitleColorChanged(true);
                Debug.d(TAG, "color changed, update all items.");
                editModel.applyToAllItems(item.getConfig().layer);
                List<WordItemEntity> items = editModel.getWordItems();
                if (items != null) {
                    for (WordItemEntity i : items) {
                        applyItemTemplate(i);
                    }
                }
            } else {
                Debug.d(TAG, "color no change, update current item.");
                editModel.updateItem(item);
                applyItemTemplate(item);
            }

            boolean isContentChanged = data.getBooleanExtra("is_update_content", false);
            // The content flag is written on every result, so a later result without content
            // changes sets it back to false.
            statistics.setTitleTextEdited(isContentChanged);
        }
    }

    private void addTextItem() {
        getPlaybackController().pause();
        // The new item starts at the current seek position; a null result means none was added and
        // nothing else changes.
        WordItemEntity item = editModel.addWordItem(seekBar.getProgress());
        if (item != null) {
            // The beautify controller renders the new item with the current style before it is
            // selected and shown in the overlay.
            getBeautifyController().addWordItem(editModel.getWordStyle(), item);

            editModel.setSelectedItem(item);
            refreshTextList();
            refreshSeekBarMarks();
            refreshItem(item, false);

            // The index is looked up after the refresh because the adapter decides where the new
            // card sits.
            int index = textItemAdapter.indexOf(item);
            if (index != -1) {
                textList.smoothScrollToPosition(index);
            }
        }
    }

    private void applyItemTemplate(WordItemEntity itemEntity) {
        WordStyleEntity wordStyleEntity = editModel.getWordStyle();
        // Parameters come from the current style plus the item's config, so rect or color changes
        // reach the rendered text here.
        com.renvozo.media.mtmvcore.TextTemplateConfig params = getBeautifyController().createTextParams(wordStyleEntity, itemEntity);
        MTTextTemplateManager manager = getBeautifyController().getMediaManager().getTextTemplateManager();

        // Nothing is updated when the manager or the item's group is missing.
        if (manager != null && itemEntity.getGroup() != null) {
            manager.updateGroup(itemEntity.getGroup(), params);
        }
    }

    private void updateTimeLabel() {
        timeText.setText(TimeUtils.formatTime(seekBar.getProgress()));
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) timeText.getLayoutParams();
        int labelWidth = timeText.getWidth();
        // Center the label over the thumb, but keep it inside the bottom layout.
        int labelOriginLeftMargin = seekBar.getLeft() + seekBar.getThumb().getBounds().centerX()
                + seekBar.getPaddingLeft() - labelWidth / 2 - seekBar.getThumbOffset();
        // With a seek bar left of 20, thumb center 1040, padding 16, label width 80 and thumb
        // offset 16 the origin is 1020; 1020 + 80 exceeds a 1080 px bottom layout, so the margin
        // becomes 1000.
        lp.leftMargin = labelOriginLeftMargin + labelWidth > bottomLayout.getWidth() ?
                bottomLayout.getWidth() - labelWidth : labelOriginLeftMargin;
        timeText.setLayoutParams(lp);
    }

    /**
     * EventBus calls this on the main thread with style updates; the matching card is refreshed,
     * and state 3 also shows the download failure toast.
     */
    public void onEventMainThread(WordStyleEntity model) {
        if (model != null) {
            styleAdapter.updateStyle(model);
            if (model.getState() == 3) {
                ToastUtils.show(R.string.download_failure);
            }
        }
    }
}
