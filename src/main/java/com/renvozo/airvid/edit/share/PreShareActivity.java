/*
 * Shows the finished video's cover and routes the user from here to sharing, to cover choosing, or
 * back to beautifying. onCreate looks up the project by the "project_id" extra, applies its
 * orientation, wires the views and then fills the preview. The preview prefers the stored
 * thumbnail file, falls back to decoding a thumbnail from the saved video, and closes the screen
 * when neither source is usable. A new cover picked in VideoCoverChooseActivity comes back through
 * onActivityResult under request code 1001. That cover is shown at once and handed to a background
 * task that saves it.
 */
package com.renvozo.airvid.edit.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renvozo.airvid.R;
import com.renvozo.airvid.base.NiceCutFragmentActivity;
import com.renvozo.airvid.edit.beautify.BeautifyActivity;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.utils.CoverUtils;
import com.renvozo.airvid.utils.ThumbnailLoader;
import com.renvozo.airvid.widget.TopBarView;
import com.renvozo.airvid.widget.dialog.LoadingDialog;
import com.renvozo.core.VideoUtil;
import com.renvozo.library.common.file.FileUtils;
import com.renvozo.library.util.device.DensityUtil;
import com.renvozo.airvid.widget.toast.ToastUtils;

import java.io.File;

public class PreShareActivity extends NiceCutFragmentActivity implements View.OnClickListener {

    public static final String TAG = PreShareActivity.class.getSimpleName();

    /**
     * Fixed landscape preview size, applied to the preview container in initViews; the two values
     * keep a 314.67 : 177 ratio.
     */
    public static final int IMAGE_WIDTH = DensityUtil.dipToPx(314.66666f);
    public static final int IMAGE_HEIGHT = DensityUtil.dipToPx(177f); // 16 : 9

    ProjectEntity project;

    ImageView coverView;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.airvid_pre_share);

        // The project must exist because every later step dereferences it without a null check.
        long projectID = getIntent().getLongExtra("project_id", -1l);
        project = DBHelper.getInstance().getProject(projectID);

        applyOrientation();
        initViews();

        refreshPreview();
    }

    private void refreshPreview() {
        // The thumbnail file wins when present; the saved video is only consulted when it is
        // missing.
        if (!FileUtils.isFileExist(project.getThumbPath())) {
            if (!FileUtils.isFileExist(project.getSavePath())) {
                finish();
            } else {
                // An unreadable video is deleted and its path cleared in the database, so later
                // screens see the project as having no saved output.
                if (!CoverUtils.isVideoValid(this, project.getSavePath())) {
                    FileUtils.deleteFile(project.getSavePath());

                    project.setSavePath("");
                    DBHelper.getInstance().updateProject(project);

                    ToastUtils.showToast(R.string.air_v1_missing_source);
                    finish();
                } else {
                    showProgress();
                    // Frame 0 is requested with the video's last-modified time as the key, so a
                    // re-exported file at the same path yields a fresh thumbnail.
                    ThumbnailLoader.loadThumbnail(this, project.getSavePath(), 0l, String.valueOf(new File(project.getSavePath()).lastModified()), new ThumbnailCallback(this));
                }
            }
        } else {
            // The signature is the thumbnail's last-modified time, so Glide's cache is bypassed
            // whenever the cover file is rewritten, for example after saveCover.
            Glide.with(this)
                    .load(project.getThumbPath())
                    .apply(com.bumptech.glide.request.RequestOptions.signatureOf(new com.bumptech.glide.signature.ObjectKey(String.valueOf(new File(project.getThumbPath()).lastModified()))))
                    .into(coverView);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.top_bar_left_label) {
                goToBeautify();
        } else if (view.getId() == R.id.top_bar_right_label) {
                goToShare();
        } else if (view.getId() == R.id.tab_huacai || view.getId() == R.id.iv_preview) {
                goToCoverChoose();
        }
    }

    private void goToShare() {
        Bundle bundle = new Bundle();
        bundle.putLong("project_id", project.getId());

        openActivity(ShareActivity.class, bundle);
    }

    private void goToCoverChoose() {
        Bundle bundle = new Bundle();
        // The duration is narrowed from long to int; the chooser only uses it when it cannot read
        // the duration from the file itself.
        bundle.putInt("init_cover_index", CoverUtils.getCoverIndex(project.getId()));
        bundle.putInt("init_orientation", project.getOrientation());
        bundle.putInt("init_video_duration", (int) project.getDuration());
        bundle.putString("init_video_path", project.getSavePath());

        // 1001 must match the request code checked in onActivityResult, or the chosen cover is
        // ignored.
        openActivityForResult(VideoCoverChooseActivity.class, bundle, 1001);
    }

    @Override
    public void onBackPressed() {
        goToBeautify();
    }

    private void goToBeautify() {
        Bundle bundle = new Bundle();
        bundle.putLong("project_id", project.getId());

        openActivity(BeautifyActivity.class, bundle);
        // Finishing keeps this screen off the back stack, so returning from beautify does not land
        // here again.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read without a null check; the chooser always attaches an Intent when it returns
        // RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            final int newCover = data.getIntExtra("init_cover_index", 0);
            // The index is stored before the bitmap is decoded, so it is kept even when the frame
            // file fails to load.
            CoverUtils.saveCoverIndex(project.getId(), newCover);

            Bitmap cover = VideoUtil.loadThumbBitmap(data.getStringExtra("init_cover_path"));
            // With a null bitmap the preview and the saved cover stay unchanged.
            if (cover != null) {
                coverView.setImageBitmap(cover);

                saveCover(cover);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps a showing dialog from outliving its window.
        hideProgress();
        super.onDestroy();
    }

    private void applyOrientation() {
        requestOrientation(project.getOrientation());
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        // Back can dismiss the dialog, but touches outside it cannot.
        loadingDialog.setCancelable(true);

        TopBarView topBarView = (TopBarView) findViewById(R.id.top_bar);
        topBarView.setOnLeftClickListener(this);
        topBarView.setOnRightClickListener(this);

        coverView = (ImageView) findViewById(R.id.iv_preview);
        coverView.setOnClickListener(this);
        findViewById(R.id.tab_huacai).setOnClickListener(this);

        // The layout params are changed in place during onCreate, before the first layout pass, so
        // the new size takes effect without calling setLayoutParams.
        if (isLandscape()) {
            View previewContainer = findViewById(R.id.fl_preview_container);
            ViewGroup.LayoutParams lp = previewContainer.getLayoutParams();
            lp.width = IMAGE_WIDTH;
            lp.height = IMAGE_HEIGHT;
        }
    }

    /**
     * Shows the loading dialog, then runs SaveCoverTask with the chosen bitmap through
     * executeTask.
     */
    final void saveCover(Bitmap bitmap) {
        showProgress();
        executeTask(new SaveCoverTask(this, bitmap), true);
    }

    protected void showProgress() {
        // Skipped while finishing, since refreshPreview can call finish before the dialog would
        // appear.
        if (!isFinishing() && loadingDialog != null) {
            loadingDialog.show();
        }
    }

    protected void hideProgress() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
