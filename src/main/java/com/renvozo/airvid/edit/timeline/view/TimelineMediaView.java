/*
 * Shows one timeline clip as a stack of three inflated views: a TextureView that callers take to
 * render video, a pause marker and a thumbnail image. loadThumb fills the thumbnail with a frame
 * taken at the entity's start. Callers show the thumbnail and marker while the clip is idle and
 * call hideThumbAndPauseTag once playback has something to show. adjustTextureSize sizes the
 * texture to the clip's aspect ratio inside a 9:16 or 16:9 box.
 */
package com.renvozo.airvid.edit.timeline.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvozo.airvid.R;
import com.renvozo.airvid.entity.TimelineEntity;
import com.renvozo.airvid.utils.VideoThumbLoader;
import com.renvozo.airvid.utils.ViewUtils;

public class TimelineMediaView extends FrameLayout {

    private TextureView textureView;
    private View pauseTagView;
    private ImageView thumbView;

    public TimelineMediaView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public TimelineMediaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TimelineMediaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflated with no parent, so the layout root's own layout attributes are dropped and
        // addView gives it FrameLayout's default parameters.
        View container = View.inflate(context, R.layout.widget_timeline_texture, null);
        textureView = (TextureView) container.findViewById(R.id.media_view_texture);
        pauseTagView = container.findViewById(R.id.media_view_pause_tag);
        thumbView = (ImageView) container.findViewById(R.id.media_view_thumb);
        addView(container);
    }

    public ImageView getThumbImageView() {
        return thumbView;
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public void showPauseTag() {
        ViewUtils.show(pauseTagView);
    }

    public void hidePauseTag() {
        ViewUtils.hide(pauseTagView);
    }

    public void showThumb() {
        ViewUtils.show(thumbView);
    }

    public void hideThumb() {
        // Does nothing unless the thumbnail is currently visible. On API 23 and up it starts a 200
        // ms fade-out; below that the thumbnail simply disappears.
        if (thumbView != null && thumbView.getVisibility() == VISIBLE) {
            if (Build.VERSION.SDK_INT >= 23) {
                Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
                anim.setDuration(200);
                thumbView.startAnimation(anim);
            }
            thumbView.setVisibility(GONE);
        }
    }

    public void hideThumbAndPauseTag() {
        // Both hides are posted to the thumbnail's message queue, so they run on the UI thread
        // after work already queued there, and may be called from other threads.
        if (thumbView != null && pauseTagView != null) {
            thumbView.post(new Runnable() {
                @Override
                public void run() {
                    hideThumb();
                    hidePauseTag();
                }
            });
        }
    }

    public void loadThumb(Activity activity, TimelineEntity entity) {
        // Returns early when the activity is finishing or destroyed, or the entity is null. The
        // entity's start is cast to int and passed as the frame position; the thumbnail is set
        // only when a bitmap arrives.
        if (activity.isFinishing()) {
            return;
        }
        if (activity.isDestroyed()) {
            return;
        }
        if (entity == null) {
            return;
        }
        VideoThumbLoader.loadFrame(activity, entity.getThumbUri(), (int) entity.getStart())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> glideAnimation) {
                        if (resource != null) {
                            thumbView.setImageBitmap(resource);
                        }
                    }
                });
    }

    // Fits the texture into a 9:16 frame (byHeight) or a 16:9 frame keeping the video's aspect ratio.
    public void adjustTextureSize(int size, boolean byHeight, TimelineEntity entity) {
        // Worked examples: byHeight with size 1080 and a 1920x1080 video gives ratio 0.5625, so
        // the texture is 1080 wide and 607 high. A 1080x2400 video gives ratio 2.22, over 16/9, so
        // the height is capped at 1920 and the width becomes 1920 / 2400 * 1080 = 864.
        int width = entity.getWidth();
        int height = entity.getHeight();
        if (byHeight) {
            float ratio = height / (float) width;
            if (ratio <= 16f / 9f) {
                textureView.getLayoutParams().height = (int) (ratio * size);
                textureView.getLayoutParams().width = size;
            } else {
                int newHeight = (int) (size / 9f * 16f);
                textureView.getLayoutParams().height = newHeight;
                textureView.getLayoutParams().width = (int) (newHeight / (float) height * width);
            }
        } else {
            // In the 16:9 box with size 1920, a 1920x1080 video (ratio 0.5625) takes the height
            // 1080 and width 1920. A 2400x1080 video (ratio 0.45) fills the width 1920 and gets
            // height 864. The layout params are changed in place.
            float ratio = height / (float) width;
            if (ratio >= 9f / 16f) {
                int newHeight = (int) (size / 16f * 9f);
                textureView.getLayoutParams().width = (int) (width / (float) height * newHeight);
                textureView.getLayoutParams().height = newHeight;
            } else {
                textureView.getLayoutParams().width = size;
                textureView.getLayoutParams().height = (int) (ratio * size);
            }
        }
    }
}
