/*
 * Frame that hosts the camera preview and sizes itself to the preview aspect ratio. The
 * constructor adds a black cover view first. Callers then add one preview view (SurfaceView,
 * GLSurfaceView, TextureView or a custom view), each filling the frame, and the focus indicator is
 * kept above it. setAspectRatio stores the ratio and, once onSizeChanged has supplied the first
 * size, calls layoutPreview. layoutPreview rewrites this frame's own RelativeLayout parameters
 * either to crop, overflowing the parent while centered, or to fit inside, top-aligned and
 * centered horizontally. The fitted size is posted on the default EventBus.
 */
package com.renvozo.camera.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.renvozo.camera.CameraApplication;
import com.renvozo.camera.event.PreviewSizeEvent;
import com.renvozo.camera.model.CameraConfig;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.DeviceUtils;

import de.greenrobot.event.EventBus;

public class PreviewFrameLayout extends RelativeLayout {
    private TextureView textureView;
    private SurfaceView surfaceView;
    private GLSurfaceView glSurfaceView;
    private View coverView;
    private Object customCameraView;

    private Point viewSize = new Point();
    private Point offset = new Point();
    private FaceView faceView;

    /**
     * Width over height of the preview in portrait, or its inverse in landscape; layoutPreview
     * divides by it, so it must stay positive.
     */
    private double aspectRatio;
    /**
     * Set on the first onSizeChanged only, so viewSize keeps the first measured size even after
     * layoutPreview resizes this frame.
     */
    private boolean sizeInitialized = false;
    /**
     * Last layout mode applied; it is compared with CameraConfig.previewLayout so that a change of
     * global mode alone still triggers a re-layout.
     */
    private CameraConfig.PREVIEW_LAYOUT previewLayout = CameraConfig.PREVIEW_LAYOUT.CROP;
    private FocusIndicator focusIndicator;

    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCoverView(context);
        // Starts with the screen width over height; viewSize is still zero here, so setAspectRatio
        // only stores the ratio and no layout happens yet.
        setAspectRatio((float) DeviceUtils.getScreenWidth(CameraApplication.getAppContext()) / DeviceUtils.getScreenHeight(CameraApplication.getAppContext()));
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void initCoverView(Context context) {

        coverView = new View(context);
        coverView.setBackgroundColor(0xff000000);

        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added before any preview view, so later views stack above it until showCoverView brings
        // it back to the front.
        addView(coverView, lp);
    }

    public void addCustomCameraView(Object cameraView) {
        customCameraView = cameraView;
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView((View) customCameraView, lp);
        // A newly added child draws above earlier ones, so the focus indicator is raised again to
        // stay visible over the preview.
        if (null != focusIndicator) {
            ((View) focusIndicator).bringToFront();
        }
    }

    public void addGLSurfaceView() {
        glSurfaceView = new GLSurfaceView(getContext());
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(glSurfaceView, lp);
        if (null != focusIndicator) {
            ((View) focusIndicator).bringToFront();
        }
    }

    public void addSurfaceView() {
        surfaceView = new SurfaceView(getContext());
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(surfaceView, lp);
        if (null != focusIndicator) {
            ((View) focusIndicator).bringToFront();
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void addTextureView() {
        textureView = new TextureView(getContext());
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(textureView, lp);
        if (null != focusIndicator) {
            ((View) focusIndicator).bringToFront();
        }
    }

    public View getCustomCameraView() {
        return (View) customCameraView;
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public GLSurfaceView getGLSurfaceView() {
        return glSurfaceView;
    }

    public FaceView getFaceView() {
        return faceView;
    }

    public FocusIndicator getFocusIndicator() {
        // Created lazily as a FocusIndicatorView filling the frame; after this, setFocusIndicator
        // can no longer be called.
        if (null == focusIndicator) {
            FocusIndicatorView focusIndicatorView = new FocusIndicatorView(getContext());
            focusIndicator = focusIndicatorView;
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(focusIndicatorView, lp);
        }
        return focusIndicator;
    }

    public void setFocusIndicator(FocusIndicator indicator) {
        // Only one indicator may be set: a second call, or a call after getFocusIndicator created
        // the default one, throws.
        if (null != focusIndicator) {
            throw new ExceptionInInitializerError("FocusIndicator has inited");
        }
        focusIndicator = indicator;
    }

    public void showCoverView() {
        coverView.bringToFront();
        coverView.setVisibility(View.VISIBLE);
    }
    public View getCoverView(){
        return  coverView;
    }

    public void setAspectRatio(double ratio) {
        if (ratio <= 0.0) throw new IllegalArgumentException();
        if (aspectRatio != ratio || previewLayout != CameraConfig.previewLayout) {
            Debug.d("Camera_PreviewFrameLayout", "setAspectRatio ratio = " + ratio);
            if (CameraConfig.portraitOrientation) { // portrait orientation
                aspectRatio = ratio;
            } else { // landscape orientation
                aspectRatio = 1 / ratio;
            }
            previewLayout = CameraConfig.previewLayout;

            // Layout waits for a known size; before the first onSizeChanged the ratio is only
            // stored.
            if (viewSize.x != 0 && viewSize.y != 0) {
                layoutPreview(viewSize.x, viewSize.y);
            }
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!sizeInitialized) {
            sizeInitialized = true;
            viewSize.x = w;
            viewSize.y = h;
        }

    }

    /**
     * Returns the same Point instance that layoutPreview updates, so callers see later changes; it
     * stays at zero unless the CROP TextureView path has run.
     */
    public Point getOffset() {
        return offset;
    }

    /**
     * width and height come from viewSize. Casts getLayoutParams to RelativeLayout.LayoutParams,
     * so the parent must be a RelativeLayout.
     */
    private void layoutPreview(int width, int height) {
        if (CameraConfig.previewLayout == CameraConfig.PREVIEW_LAYOUT.CROP) {
            // CROP resizes only when a TextureView is an attached child; any other preview simply
            // fills the parent, centered.
            if (textureView != null && indexOfChild(textureView) != -1) { // layout when has TextureView view
                int paddingWidth = getPaddingLeft() + getPaddingRight();
                int paddingHeight = getPaddingTop() + getPaddingBottom();
                int realWidth = width - paddingWidth;
                int realHeight = height - paddingHeight;
                int finalWidth;
                int finalHeight;

                // Scales up so the preview covers the whole area and overflows one side. Example:
                // for 1080x1920 at ratio 0.75, 1080 is not above 1440, so the height stays 1920
                // and the width becomes 1440.
                if ((double) realWidth > aspectRatio * (double) realHeight) { // image is too wide
                    finalWidth = realWidth;
                    finalHeight = (int) ((double) finalWidth / aspectRatio + 0.5);
                } else { // image is too tall
                    finalHeight = realHeight;
                    finalWidth = (int) ((double) finalHeight * aspectRatio + 0.5);
                }

                finalWidth += paddingWidth;
                finalHeight += paddingHeight;

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
                lp.width = finalWidth;
                lp.height = finalHeight;

                // The overflow is split evenly. In the example, (1440 - 1080) / 2 gives 180, and
                // negative margins of 180 on the left and right center the preview, cropping 180
                // pixels from each side.
                int currentOffsetX = (finalWidth - viewSize.x) / 2;
                int currentOffsetY = (finalHeight - viewSize.y) / 2;

                offset.x = currentOffsetX;
                offset.y = currentOffsetY;

                lp.leftMargin = -currentOffsetX;
                lp.rightMargin = lp.leftMargin;
                lp.topMargin = -currentOffsetY;
                lp.bottomMargin = lp.topMargin;
                setLayoutParams(lp);
            } else {
                LayoutParams lp = (LayoutParams) getLayoutParams();
                lp.width = LayoutParams.MATCH_PARENT;
                lp.height = LayoutParams.MATCH_PARENT;
                lp.topMargin = 0;
                lp.bottomMargin = 0;
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                setLayoutParams(lp);
            }

        } else if (CameraConfig.previewLayout == CameraConfig.PREVIEW_LAYOUT.INSIDE) {
            int paddingWidth = getPaddingLeft() + getPaddingRight();
            int paddingHeight = getPaddingTop() + getPaddingBottom();
            int realWidth = width - paddingWidth;
            int realHeight = height - paddingHeight;
            int finalWidth;
            int finalHeight;

            // Fits within the area instead. Example: for 1080x1920 at ratio 0.75, the width stays
            // 1080 and the height becomes 1080 / 0.75 + 0.5, truncated to 1440, which leaves space
            // below.
            if ((double) realWidth > aspectRatio * (double) realHeight) { // image is too wide
                finalHeight = realHeight;
                finalWidth = (int) ((double) finalHeight * aspectRatio + 0.5);

            } else { // image is too tall
                finalWidth = realWidth;
                finalHeight = (int) ((double) finalWidth / aspectRatio + 0.5);
            }
            finalWidth += paddingWidth;
            finalHeight += paddingHeight;


            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            lp.width = finalWidth;
            lp.height = finalHeight;
            // Pins the fitted preview to the top and centers it horizontally.
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            setLayoutParams(lp);
            Debug.e("Camera_PreviewFrameLayout", "previewWidth = " + finalWidth + " previewHeight = " + finalHeight);
            // Only this INSIDE branch announces the final size, padding included, to subscribers.
            EventBus.getDefault().post(new PreviewSizeEvent(finalWidth, finalHeight));

        }

    }
}
