/*
 * Lets the user pick photos and videos from paged album tabs into a selection list, then turns
 * that list into timeline clips. The activity owns selectedMedia, and SelectorFragment shows and
 * edits that same list, calling back into getTotalDuration and onCompleteClicked. On completion, a
 * total above 300000 goes to TimelineManageActivity for editing. Otherwise an AsyncTask converts,
 * filters and combines the clips while progress arrives over EventBus. The resulting timelines go
 * to BeautifyActivity when the screen was opened from home, or back to the caller as an activity
 * result.
 */
package com.renvozo.airvid.album;

import android.app.Fragment;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.renvozo.airvid.R;
import com.renvozo.airvid.analytics.EventLogger;
import com.renvozo.airvid.statistics.ExportStatistics;
import com.renvozo.airvid.album.adapter.AlbumPagerAdapter;
import com.renvozo.airvid.album.event.DismissProgressEvent;
import com.renvozo.airvid.album.event.MediaChangedEvent;
import com.renvozo.airvid.album.event.ShowProgressEvent;
import com.renvozo.airvid.album.provider.MediaModel;
import com.renvozo.airvid.base.NiceCutFragmentActivity;
import com.renvozo.airvid.edit.beautify.BeautifyActivity;
import com.renvozo.airvid.edit.timeline.TimelineFragment;
import com.renvozo.airvid.edit.timeline.TimelineManageActivity;
import com.renvozo.airvid.edit.timeline.event.TimelineDataEvent;
import com.renvozo.airvid.edit.timeline.event.TimelineEvent;
import com.renvozo.airvid.edit.timeline.processor.TimelineProcessor;
import com.renvozo.airvid.edit.timeline.model.TimelineModel;
import com.renvozo.airvid.entity.TimelineEntity;
import com.renvozo.airvid.utils.ClickUtils;
import com.renvozo.airvid.utils.DraftUtils;
import com.renvozo.airvid.utils.ListUtils;
import com.renvozo.airvid.utils.OrientationUtils;
import com.renvozo.airvid.widget.PagerSlidingTabStrip;
import com.renvozo.airvid.widget.TopBarView;
import com.renvozo.airvid.widget.dialog.LoadingDialog;
import com.renvozo.airvid.widget.toast.ToastUtils;
import com.renvozo.airvid.widget.viewpager.BaseViewPager;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.library.common.file.FileUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 多媒体选择
 */
public class MediaProvideActivity extends NiceCutFragmentActivity implements View.OnClickListener {
    public static final String TAG = "MediaProvideActivity";

    private BaseViewPager viewPager;
    private SelectorFragment selectorFragment;
    private AlbumPagerAdapter albumAdapter;
    /**
     * Index of the album tab last selected; it is saved in onSaveInstanceState and applied again
     * by initViews after recreation.
     */
    private int currentPage;
    /**
     * Converts the selected MediaModel entries into TimelineEntity lists, both for the combine
     * task and for the timeline manager; it is created with -1 in onCreate.
     */
    private TimelineModel timelineModel;
    /**
     * Read from the intent with a default of true, so a caller that leaves out the extra gets the
     * home route to BeautifyActivity.
     */
    private boolean fromHome; //标记是否是从home界面进入的
    private TimelineProcessor timelineProcessor;
    /**
     * The current combine task; startCombineTask cancels any earlier one before replacing it.
     */
    private AsyncTask<Void, ?, ?> exportTask;

    protected LoadingDialog progressDialog;
    private TimelineFragment timelineFragment;

    /**
     * 所有已选的素材
     */
    private ArrayList<MediaModel> selectedMedia = new ArrayList<>();
    /**
     * True from startCombineTask until the task finishes or is cancelled; it is saved across
     * recreation so onRestoreInstanceState can restart the combine.
     */
    private boolean isCutting = false;
    /**
     * Screen orientation taken when combining started; the field starts at -1, while a restore
     * without a saved value yields 1.
     */
    private int cuttingOrientation = -1;
    private String pendingFilePath = null; //用于存放拍摄的图片绝对路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_media_provide);

        selectorFragment = (SelectorFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_selector);

        // On recreation the selection and combine flags come from the bundle; on a fresh start the
        // selection is seeded with the optional "init_media" item from the intent.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("key_current_viewpager_item", 0);
            List<MediaModel> restoreMediaList = savedInstanceState.getParcelableArrayList("key_data_selected");
            if (ListUtils.isNotEmpty(restoreMediaList)) {
                selectedMedia.clear();
                selectedMedia.addAll(restoreMediaList);
                selectorFragment.refresh();
            }
            isCutting = savedInstanceState.getBoolean("key_cutting_media", false);
            cuttingOrientation = savedInstanceState.getInt("key_cutting_orientation", 1);
        } else {
            MediaModel firstMedia = getIntent().getParcelableExtra("init_media");
            if (firstMedia != null) {
                selectedMedia.clear();
                selectedMedia.add(firstMedia);
                selectorFragment.refresh();
            }
        }

        fromHome = getIntent().getBooleanExtra("init_is_from_home", true);
        timelineModel = new TimelineModel(-1L);
        timelineProcessor = new TimelineProcessor();
        // When the requested orientation differs from the current one, the activity asks to rotate
        // and returns early, so this instance skips initViews and EventBus registration and
        // albumAdapter stays null, which the DismissProgressEvent handler checks.
        final int orientation = getIntent().getIntExtra("init_orientation", 1);
        if (!OrientationUtils.isSameOrientation(getScreenOrientation(), orientation)) {
            requestOrientation(orientation);
            Debug.d("setScreenOrientation");
            return;
        }
        initViews();

        EventBus.getDefault().register(this);
    }

    /**
     * Returns the live list, not a copy, so changes made through it show in the selector bar once
     * refresh is called.
     */
    public ArrayList<MediaModel> getSelectedMedia() {
        return selectedMedia;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate has already restored cuttingOrientation; a combine that was
        // interrupted by a rotation is started again from the restored selection, and one
        // interrupted without a rotation is not restarted here.
        final boolean cutting = savedInstanceState.getBoolean("key_cutting_media", false);
        if (cutting) {
            final int orientation = getScreenOrientation();
            if (!OrientationUtils.isSameOrientation(orientation, cuttingOrientation)) {
                startCombineTask();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The combine flags are written only while combining, so a later restore reads false and
        // the default orientation.
        if (isCutting) {
            outState.putBoolean("key_cutting_media", true);
            outState.putInt("key_cutting_orientation", cuttingOrientation);
        }
        if (ListUtils.isNotEmpty(selectedMedia)) {
            outState.putParcelableArrayList("key_data_selected", selectedMedia);
        }
        outState.putInt("key_current_viewpager_item", currentPage);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // An active combine is cancelled and its progress fragment closed;
        // dismissAllowingStateLoss is used because state may already be saved at this point.
        if (timelineProcessor != null && isCutting && timelineFragment != null) {
            timelineProcessor.cancel();
            timelineFragment.dismissAllowingStateLoss();
        }
        super.onDestroy();
        // dismissProgress does nothing once the activity is finishing.
        dismissProgress();
    }

    @Override
    public void onClick(View v) {
        if(ClickUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.top_bar_left_label) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 1003, an existing file at pendingFilePath wins over a URI in the result
        // data, and when neither is there a failure toast is shown. Request 1001 is the timeline
        // manager returning edited clips. Results other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1003:
                    if (pendingFilePath != null && FileUtils.isFileExist(pendingFilePath)) {
                        addMediaFromPath(pendingFilePath);
                        // Cleared so the same capture is not added again on a later result.
                        pendingFilePath = null;
                    } else if (data != null && data.getData() != null) {
                        addMediaFromUri(data.getData());
                    } else {
                        ToastUtils.show(R.string.album_record_failure);
                    }
                    break;
                case 1001:
                    finishWithResult(data);
                    break;
            }
        }
    }

    private void finishWithResult(@Nullable Intent data) {
        // From home, the list edited in the timeline manager is forwarded to BeautifyActivity;
        // otherwise the whole result intent is passed through to this activity's caller.
        if (fromHome) {
            openBeautify(data.<TimelineEntity>getParcelableArrayListExtra("init_timeline_list"));
        } else {
            setResult(RESULT_OK, data);
        }
        finish();
    }

    private void addMediaFromUri(@NonNull Uri data) {
        // createMedia may return null, and then the selection is left unchanged.
        MediaModel model = TimelineModel.createMedia(data, true);
        if (model != null) {
            selectedMedia.add(model);
            selectorFragment.refresh();
        }
    }

    private void addMediaFromPath(@NonNull final String path) {
        // Asks the media scanner to index the new file and, when the scan completes, reloads the
        // first album page (index 0) so the item appears there; the item joins the selection right
        // away, without waiting for the scan.
        DraftUtils.scanMedia(path, new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                ((MediaAlbumFragment) albumAdapter.getItem(0)).loadMedia(false);
            }
        });
        MediaModel model = TimelineModel.createMedia(path, true);
        if (model != null) {
            selectedMedia.add(model);
            selectorFragment.refresh();
        }
    }

    /**
     * 相册下发添加素材指令
     */
    public void onEventMainThread(MediaChangedEvent event) {
        MediaModel model = event.getModel();
        if (model != null) {
            selectorFragment.refresh();
        }
    }

    private void initViews() {
        TopBarView topBarView = (TopBarView) findView(R.id.top_bar);
        topBarView.setOnLeftClickListener(this);
        topBarView.getRightView().setPadding(DeviceUtils.dip2px(16), 0, DeviceUtils.dip2px(15), 0);
        progressDialog = new LoadingDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        viewPager = (BaseViewPager) findViewById(R.id.viewpager_album);
        albumAdapter = new AlbumPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(albumAdapter);

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setViewPager(viewPager);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Pages flagged needProgress keep the loading dialog up until a
                // DismissProgressEvent arrives while the shown page is no longer flagged.
                if (((AlbumBaseFragment) albumAdapter.getPages().get(position)).needProgress) {
                    showProgress();
                }
                albumAdapter.selectPage(position);
            }

            @Override
            public void onPageScrolled(int state, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Posted so the restored tab is selected only after the pager has its adapter and has been
        // laid out.
        if (viewPager.getCurrentItem() != currentPage) {
            viewPager.post(new Runnable() {

                @Override
                public void run() {
                    viewPager.setCurrentItem(currentPage);
                }
            });
        }
    }

    /**
     * Images (type 0) count a fixed 4000 each and other items their own getDuration, so two photos
     * and a 10000 video give 4000 + 4000 + 10000 = 18000; an empty selection gives 0.
     */
    public long getTotalDuration() {
        long total = 0;
        for (MediaModel media : getSelectedMedia()) {
            // 图片按固定时长计算
            if (media.getType() == 0) {
                total += 4000L;
            } else {
                total += media.getDuration();
            }
        }
        return total;
    }

    /**
     * 素材选择确定事件
     */
    public void onCompleteClicked() {
        if (getSelectedMedia().size() == 0) {
            ToastUtils.show(R.string.alert_album_select_none);
            return;
        }
        // Statistics are recorded for every non-empty completion, before the route is chosen.
        long totalDuration = getTotalDuration();
        ExportStatistics.record(getSelectedMedia(), totalDuration);

        // A total above 300000 goes to the timeline manager under request code 1001 instead of
        // being combined here; exactly 300000 still combines.
        if (totalDuration > 300000L) {
            openTimelineManage();
        } else {
            startCombineTask();
        }
    }

    private void startCombineTask() {
        // Set before any work starts, so state saved during a rotation marks the combine as
        // running, along with the orientation it began in.
        isCutting = true;
        cuttingOrientation = getScreenOrientation();
        showProgress();
        // Any earlier task is cancelled before the field is replaced.
        cancelTask(exportTask);
        exportTask = new AsyncTask<Void, Boolean, ArrayList<TimelineEntity>>() {

            @Override
            protected void onPreExecute() {
                EventLogger.logEvent(fromHome ? "combine_source_hp" : "combine_source_clip",
                        "素材合成", "启动合成次数");
            }

            @Override
            protected void onProgressUpdate(Boolean... values) {
                updateCombineProgress(values);
            }

            @Override
            protected ArrayList<TimelineEntity> doInBackground(Void... params) {
                return combineInBackground(params);
            }

            @Override
            protected void onPostExecute(ArrayList<TimelineEntity> timelines) {
                onCombineFinished(timelines);
            }

            @Override
            protected void onCancelled() {
                isCutting = false;
            }

            // The full converted list is returned, but only the clips that filterClips keeps are
            // combined; when none are kept, combineClips is not called.
            protected ArrayList<TimelineEntity> combineInBackground(Void... params) {
                if (timelineModel == null) {
                    return null;
                }
                ArrayList<TimelineEntity> timelines = timelineModel.toTimelineEntities(getSelectedMedia());
                List<TimelineEntity> timelineEntities = timelineProcessor.filterClips(timelines);
                // The first update (false) closes the loading dialog; the second (true) shows the
                // timeline progress fragment, and only when there are clips to combine.
                publishProgress(false);
                if (ListUtils.isNotEmpty(timelineEntities)) {
                    publishProgress(true);
                    timelineProcessor.combineClips(timelineEntities);
                }
                return timelines;
            }

            protected void updateCombineProgress(Boolean... values) {
                if (isFinishing()) {
                    return;
                }
                // A null array, or a null or false first value, is handled as a request to close
                // the dialog.
                if (values != null && values[0] != null && values[0]) {
                    showTimelineFragment();
                } else {
                    dismissProgress();
                }
            }

            protected void onCombineFinished(ArrayList<TimelineEntity> timelines) {
                // Results are dropped once finish() has been called, so a closing activity does
                // not open another screen.
                if (isFinishing()) {
                    return;
                }
                isCutting = false;
                // An empty list, or a processor that still reports work, leaves the user on this
                // screen with nothing opened.
                if (ListUtils.isNotEmpty(timelines) && !timelineProcessor.isProcessing()) {
                    EventLogger.logEvent(fromHome ? "combine_source_hp" : "combine_source_clip",
                            "素材合成", "合成成功次数");
                    if (fromHome) {// 美颜/美型
                        openBeautify(timelines);
                    } else {
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra("result_media_selected", timelines);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        };
        executeTask(exportTask, true);
    }

    /**
     * 打开美颜界面
     */
    private void openBeautify(ArrayList<? extends Parcelable> list) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("init_timeline_list", list);
        openActivity(BeautifyActivity.class, bundle);
        finish();
    }

    /**
     * 打开时间轴管理
     */
    private void openTimelineManage() {
        // The manager receives the home flag, the current orientation and freshly converted
        // timeline entities rather than the media models.
        Bundle bundle = new Bundle();
        bundle.putBoolean("init_is_from_home", fromHome);
        bundle.putInt("init_orientation", getScreenOrientation());
        ArrayList<MediaModel> mediaModels = getSelectedMedia();
        bundle.putParcelableArrayList("init_timeline_list", timelineModel.toTimelineEntities(mediaModels));
        openActivityForResult(TimelineManageActivity.class, bundle, 1001);
    }

    private void showProgress() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        // While finishing, the dialog is left alone.
        if (!isFinishing() && progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void onEventMainThread(ShowProgressEvent event) {
        showProgress();
    }

    public void onEventMainThread(DismissProgressEvent event) {
        if (albumAdapter != null) {
            // Looks up the page now shown; the dialog is dismissed only if that page no longer
            // needs it.
            AlbumBaseFragment fragment = (AlbumBaseFragment) albumAdapter.getPages().get(viewPager.getCurrentItem());
            if (!fragment.needProgress) {
                dismissProgress();
            }
        }
    }


    public void onEventMainThread(TimelineEvent event) {
        // Type 0 shows and type 1 hides the loading dialog; other types are ignored.
        switch (event.getType()) {
            case 0:
                showProgress();
                break;
            case 1:
                dismissProgress();
                break;
        }
    }

    public void onEventMainThread(TimelineDataEvent event) {
        // Progress values are dropped while no timeline fragment has been shown.
        if (timelineFragment != null) {
            timelineFragment.setProgress(event.getData());
        }
    }

    private void showTimelineFragment() {
        // Reuses a fragment already registered under the class-name tag, such as one the fragment
        // manager kept across recreation, or else creates one; the cancel listener is set in both
        // cases.
        Fragment fragment = getFragmentManager().findFragmentByTag(TimelineFragment.class.getSimpleName());
        if (fragment == null) {
            timelineFragment = TimelineFragment.newInstance(getString(R.string.video_processing));
        } else {
            timelineFragment = (TimelineFragment) fragment;
        }
        timelineFragment.setOnProcessCancelListener(new TimelineFragment.OnProcessCancelListener() {
            @Override
            public void onCancel() {
                timelineProcessor.cancel();
                EventLogger.logEvent(fromHome ? "combine_source_hp" : "combine_source_clip",
                        "素材合成", "合成时退出放弃等待");
            }
        });
        timelineFragment.show(getFragmentManager(), TimelineFragment.class.getSimpleName(), true);
    }
}
