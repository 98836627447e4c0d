/*
 * Hosts a VideosFragment and paints a blurred background taken from a chosen project's thumbnail.
 * For a finished project, showProjectThumbnail uses the saved video. For an unfinished one, it
 * uses the first timeline clip at an offset. A frame is loaded with Glide or VideoThumbLoader,
 * blurred on an AsyncTask and faded in. currentPath holds the key of the newest request, so
 * results from an older selection are dropped. The activity also forwards activity results to
 * SnsHelper and calls AppSettings.handleShareLaunch when it is started with init_from_share.
 */
package com.renvozo.airvid.project;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.renvozo.airvid.R;
import com.renvozo.airvid.base.NiceCutFragmentActivity;
import com.renvozo.airvid.base.listener.AnimationEndListener;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.setting.AppSettings;
import com.renvozo.airvid.utils.BlurUtils;
import com.renvozo.airvid.utils.VideoThumbLoader;
import com.renvozo.airvid.widget.TopBarView;
import com.renvozo.libmtsns.framwork.SnsHelper;
import com.renvozo.library.util.Debug.Debug;

public class UserVideosActivity extends NiceCutFragmentActivity implements View.OnClickListener {
    private static final String TAG = UserVideosActivity.class.getSimpleName();


    private VideosFragment fragment;

    private ImageView bgImageView;
    private ImageView bgImageViewBottom;

    private AlphaAnimation fadeAnimation;

    /**
     * The key of the latest requested thumbnail, made of the video path plus the first frame. It
     * is null while the plain background is shown.
     */
    private String currentPath;
    private AsyncTask bitmapTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);

        initViews();
        initFragment(savedInstanceState);

        boolean fromShare = getIntent().getBooleanExtra("init_from_share",false);
        if (fromShare) {
            AppSettings.handleShareLaunch(this);
        }
    }

    private void initFragment(Bundle savedInstanceState) {
        // After recreation, the fragment the manager restored under its tag is reused instead of
        // adding a second copy.
        if (null != savedInstanceState) {
            fragment = (VideosFragment) getSupportFragmentManager().findFragmentByTag(VideosFragment.class.getSimpleName());
        }
        if (null == fragment) {
            fragment = new VideosFragment();
        }
        switchFragment(R.id.content, fragment, VideosFragment.class.getSimpleName());
    }

    private void initViews() {
        bgImageView = (ImageView) findView(R.id.home_bg_iv);
        bgImageViewBottom = (ImageView) findView(R.id.home_bg_iv_bottom);
        TopBarView topBar = (TopBarView) findView(R.id.top_bar);
        topBar.setOnLeftClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_bar_left_label) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Debug.i(TAG, "onActivityResult");
        SnsHelper.onActivityResult(requestCode, resultCode, data);
    }

    public void showProjectThumbnail(final ProjectEntity project) {

        // Any blur still running for an earlier selection is cancelled before a new one starts.
        cancelTask(bitmapTask);

        // With no project, or an unfinished project with no clips, the plain background is shown.
        // Clearing currentPath makes any later key count as changed.
        if (null == project || (!project.getIsFinish() && project.getTimelineList().size() == 0)) {
            showBackground((Bitmap) null);
            currentPath = null;
            return;
        }

        int timeOffset = 0;
        String videoPath = project.getIsFinish() ? project.getSavePath() : project.getTimelineList().get(0).getImportPath();
        if (!project.getIsFinish()) {
            // The offset is the first frame minus the first clip's cut start. For example, 5000
            // and 2000 give 3000 into the imported file.
            timeOffset = (int) (project.getFirstFrame() - project.getTimelineList().get(0).getCutStart());
        }
        if (!TextUtils.isEmpty(videoPath)) {
            // The key changes whenever either the path or the first frame changes.
            final String cacheKey = videoPath + project.getFirstFrame();
            // currentPath is set as soon as the load starts, so the same selection is not reloaded
            // while its result is still pending.
            if (isPathChanged(cacheKey)) {
                loadThumbnail(videoPath, timeOffset, cacheKey, project);
                currentPath = cacheKey;
            }
        }
    }

    private void loadThumbnail(final String path, final int timeOffset, final String cacheKey, final ProjectEntity project) {
        // Loading stops once the activity is finishing or destroyed, because Glide.with throws for
        // a destroyed activity.
        if (UserVideosActivity.this.isFinishing() || UserVideosActivity.this.isDestroyed()) {
            return;
        }
        // A finished project's saved file is loaded directly. Otherwise a frame is extracted at
        // timeOffset, and cacheKey is used as the signature so frames for different keys are not
        // served from the same cache entry.
        if (project.getIsFinish()) {
            Glide.with(UserVideosActivity.this)
                    .asBitmap()
                    .load(path)
                    .into((new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (resource != null) {
                                loadBlurBackground(cacheKey, resource);
                            }
                        }
                    }));
        } else {
            VideoThumbLoader
                    .loadFrame(UserVideosActivity.this, path, timeOffset)
                    .apply(new RequestOptions().signature(new ObjectKey(cacheKey)))
                    .into((new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (resource != null) {
                                loadBlurBackground(cacheKey, resource);
                            }
                        }
                    }));
        }
    }

    private boolean isPathChanged(String path) {
        return !TextUtils.equals(currentPath, path);
    }

    private void loadBlurBackground(final String cacheKey, final Bitmap original) {
        // Each call replaces bitmapTask, so only the latest blur can be cancelled from
        // showProjectThumbnail.
        bitmapTask = (new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return BlurUtils.blur(original, 25);
            }

            @Override
            protected void onPostExecute(Bitmap blurred) {
                onBlurred(blurred);
            }

            protected void onBlurred(Bitmap blurred) {
                // The blur is shown only if its key is still the current one, so a slow result
                // from an earlier selection is discarded.
                if (blurred != null && TextUtils.equals(currentPath, cacheKey)) {
                    showBackground(blurred);
                }
                cancelTask(this);
            }
        });
        executeTask(bitmapTask, true);
    }

    private void showBackground(final Bitmap finalBitmap) {

        // One animation is created and reused. Its listener is replaced on every call, so only the
        // latest bitmap is applied when it ends.
        if (null == fadeAnimation) {
            fadeAnimation = new AlphaAnimation(0, 1);
            fadeAnimation.setDuration(500);
        }

        // At the end of the fade the bottom view gets the same image, so the next fade starts over
        // the background that was last shown.
        fadeAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (null == finalBitmap || null == currentPath) {
                    bgImageViewBottom.setImageResource(R.color.color_1f1f1f);
                } else {
                    bgImageViewBottom.setImageBitmap(finalBitmap);
                }
            }
        });
        // A null bitmap or a cleared currentPath shows a solid color instead of a thumbnail.
        if (null == finalBitmap || null == currentPath) {
            bgImageView.setImageResource(R.color.color_1f1f1f);
        } else {
            bgImageView.setImageBitmap(finalBitmap);
        }
        bgImageView.startAnimation(fadeAnimation);
    }
}
