/*
 * Lets the user pick a video cover from 20 frames sampled across the video and returns the pick to
 * the caller. onCreate takes the video path from saved state or the launching Intent, closes at
 * once if the file is gone, and otherwise starts ExtractFramesTask behind a non-cancelable loading
 * dialog. extractFrames writes the sampled frames as frameN.ppm files in the cover directory, and
 * getFrameBitmap and getFramePath read them back by index. The 0..199 seek bar selects the frame,
 * and confirmCover returns its index and file path under "init_cover_index" and "init_cover_path".
 */
package com.renvozo.airvid.edit.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.renvozo.airvid.R;
import com.renvozo.airvid.base.NiceCutFragmentActivity;
import com.renvozo.airvid.widget.TopBarView;
import com.renvozo.airvid.widget.dialog.LoadingDialog;
import com.renvozo.airvid.widget.cover.cache.CoverPathProvider;
import com.renvozo.airvid.widget.cover.cache.DirectoryHelper;
import com.renvozo.core.VideoUtil;
import com.renvozo.library.util.Debug.Debug;

import java.io.File;

public class VideoCoverChooseActivity extends NiceCutFragmentActivity implements View.OnClickListener {
    public static final String TAG = VideoCoverChooseActivity.class.getSimpleName();

    int duration;
    int initialCoverIndex;
    ImageView previewView;
    SeekBar seekBar;
    String videoPath;
    private int coverTimeAt = -1;
    /**
     * One sample time in seconds per extracted frame; the size 20 matches the frame count used in
     * extractFrames, confirmCover and getFrameBitmap.
     */
    private double[] frameTimes = new double[20];
    private final SeekBar.OnSeekBarChangeListener seekListener = new SeekListener(this);
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmersiveMode(true);
        setContentView(R.layout.airvid_fragment_reverse);

        if (savedInstanceState != null) {
            // After recreation the path comes from saved state, but coverTimeAt is still read from
            // the Intent in both branches.
            videoPath = savedInstanceState.getString("init_video_path");
            coverTimeAt = getIntent().getIntExtra("EXTRA_COVER_TIME_AT", -1);
        } else {
            videoPath = getIntent().getStringExtra("init_video_path");
            coverTimeAt = getIntent().getIntExtra("EXTRA_COVER_TIME_AT", -1);
        }
        initialCoverIndex = getIntent().getIntExtra("init_cover_index", 0);

        applyOrientation();
        initViews();

        // A missing video ends the screen without setResult, so the caller sees RESULT_CANCELED
        // and keeps its cover.
        if (!new File(videoPath).exists()) {
            finish();
        } else {
            startExtraction();
        }
    }

    /**
     * Reads the duration in milliseconds from the file's metadata; any failure, including a null
     * metadata string making parseInt throw, falls back to the "init_video_duration" extra and
     * then to 0.
     */
    int readVideoDuration(String videoPath) {
        int duration = 0;
        try {
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            try {
                retr.setDataSource(videoPath);
                String durString = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                duration = Integer.parseInt(durString);
            } finally {
                // Released in finally so the retriever is freed even when parsing fails.
                retr.release();
            }
        } catch (Exception e) {
            duration = getIntent().getIntExtra("init_video_duration", 0);
        }
        return duration;
    }

    // Samples 20 frames evenly across the video, from start to end
    final void extractFrames() {
        DirectoryHelper.prepareDirectory(new File(CoverPathProvider.getCoverDir(this)));

        // Dividing by 19 puts the first frame at 0 and the last near the end; e.g. 9500 ms gives a
        // 500 ms step and times 0.0, 0.5 … 9.5 s. Integer division truncates, and a duration under
        // 19 ms gives a 0 step, so every frame is sampled at 0.
        int timeInterval = duration / 19;
        for (int i = 0; i < 20; ++i) {
            frameTimes[i] = i * timeInterval / 1000.0f;
        }

        // The trailing "/" makes the argument a directory prefix; getFramePath expects
        // frame<i>.ppm files inside it.
        VideoUtil.generateThumb(videoPath, CoverPathProvider.getCoverDir(this) + "/", frameTimes);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.top_bar_right_label) {
                confirmCover();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideProgress();
    }

    private void applyOrientation() {
        requestOrientation(getIntent().getIntExtra("init_orientation", 1));
    }

    private void initViews() {
        TopBarView topBarView = (TopBarView) findViewById(R.id.top_bar);
        topBarView.setOnRightClickListener(this);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        // Non-cancelable, so the user cannot reach the seek bar while frames are still being
        // extracted.
        loadingDialog.setCancelable(false);

        previewView = (ImageView) findViewById(R.id.iv_cover);

        seekBar = (SeekBar) findViewById(R.id.sk_preview_time);
        // 200 steps, 10 per frame.
        seekBar.setMax(199);
        seekBar.setOnSeekBarChangeListener(seekListener);
    }


    private void startExtraction() {
        showProgress();
        executeTask(new ExtractFramesTask(this), true);
    }

    private void confirmCover() {
        // Seek bar range 0..199 maps to the 20 extracted frames
        int coverIndex = seekBar.getProgress() / 10;
        Intent data = new Intent();
        data.putExtra("init_cover_index", coverIndex);
        data.putExtra("init_cover_path", getFramePath(coverIndex));

        setResult(RESULT_OK, data);
        finish();
    }

    protected void showProgress() {
        if (!isFinishing() && loadingDialog != null) {
            loadingDialog.show();
        }
    }

    protected void hideProgress() {
        if (!isFinishing() && loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    Bitmap getFrameBitmap(int coverIndex) {
        // Out-of-range indexes, including -1, fall back to the last frame, 19.
        if (coverIndex < 0 || coverIndex >= 20) {
            coverIndex = 19;
        }
        String path = getFramePath(coverIndex);

        Bitmap bitmap = null;
        try {
            // A load failure is logged and yields null, so callers must handle a missing bitmap.
            bitmap = VideoUtil.loadThumbBitmap(path);
        } catch (Exception e) {
            e.printStackTrace();
            Debug.error(TAG, "video cover bitmap error");
        }

        return bitmap;
    }

    @NonNull
    private String getFramePath(int coverIndex) {
        // Must match the names the frame extraction writes; confirmCover sends this path back to
        // the caller as the cover source.
        return CoverPathProvider.getCoverDir(this) + File.separator + "frame" + coverIndex + ".ppm";
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keeps the video path across recreation; onCreate reads it back from savedInstanceState.
        outState.putString("init_video_path", videoPath);
        outState.putInt("EXTRA_COVER_TIME_AT", coverTimeAt);
    }
}
