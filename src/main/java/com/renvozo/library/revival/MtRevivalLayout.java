/*
 * A FrameLayout that holds ads and reads its settings from XML styled attributes when it is built.
 * It then creates one AdAgent bound to itself. The attributes are loaded before the agent is
 * constructed, so any getter the agent calls already returns the XML values. refresh and release
 * pass straight through to the agent. The callback getters drop their stored callback once
 * ContextUtils reports that the view's context is no longer alive.
 */
package com.renvozo.library.revival;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.renvozo.library.revival.agent.AdAgent;
import com.renvozo.library.revival.callback.ClickCallback;
import com.renvozo.library.revival.callback.DefaultUICallback;
import com.renvozo.library.revival.callback.OpenWebViewActivityListener;
import com.renvozo.library.revival.config.RevivalConfigurer;
import com.renvozo.library.revival.util.ContextUtils;
import com.renvozo.library.revival.util.Logger;

public class MtRevivalLayout extends FrameLayout implements RevivalConfigurer<AdAgent> {
    private final AdAgent adAgent;
    private static final String TAG = MtRevivalLayout.class.getSimpleName();
    /**
     * True only when the XML gives layout_width as match_parent and layout_height as wrap_content.
     */
    private boolean fullWidthWrapHeight = false;

    private String spaceId;
    private long refreshDelay;
    private boolean clearLastBeforeDelay;
    private long fadeInAnimationTime;
    private boolean enableRemove;

    private ClickCallback clickCallback;
    private DefaultUICallback defaultUICallback;
    private OpenWebViewActivityListener openWebViewActivityListener;

    public MtRevivalLayout(Context context) {
        this(context, null);
    }

    public MtRevivalLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MtRevivalLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
        adAgent = new AdAgent(this);
    }

    private void loadAttributes(@NonNull Context context, @NonNull AttributeSet attrs) {
        // The AttributeSet may be null when the shorter constructors are used, and the array then
        // yields the defaults below.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.mtActivator, 0, 0);
        // On a null array every field keeps its Java default, so spaceId stays null rather than
        // "".
        if (a == null) {
            return;
        }

        try {
            spaceId = a.getString(R.styleable.mtActivator_space_id);
            // Missing attributes fall back to 300 for both refresh delay and fade-in time, false
            // for clearing, and true for removal.
            refreshDelay = a.getInt(R.styleable.mtActivator_refresh_delay, 300);
            clearLastBeforeDelay = a.getBoolean(R.styleable.mtActivator_clear_last_before_delay, false);
            fadeInAnimationTime = a.getInt(R.styleable.mtActivator_fade_in_animation_time, 300);
            enableRemove = a.getBoolean(R.styleable.mtActivator_enable_remove, true);
            int layoutHeight = a.getLayoutDimension(R.styleable.mtActivator_android_layout_height, "layout_height");
            int layoutWidth = a.getLayoutDimension(R.styleable.mtActivator_android_layout_width, "layout_width");
            fullWidthWrapHeight = (layoutWidth == LayoutParams.MATCH_PARENT
                    && layoutHeight == LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            // A failure part way through keeps the values already read, and only this layout flag
            // is reset.
            fullWidthWrapHeight = false;
        } finally {
            // Recycled in finally so the TypedArray is returned on both the success and the
            // failure path.
            a.recycle();
        }

        // Maps both a missing and an empty space_id to "", so getSpaceId is non-null after a
        // successful read.
        if (TextUtils.isEmpty(spaceId)) {
            spaceId = "";
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.log(TAG, "onAttachedToWindow.");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.log(TAG, "onDetachedFromWindow mAdAgent.release(), ActivityName : " + ((Activity) getContext()).getClass().getSimpleName());
    }

    public long getRefreshDelay() {
        return refreshDelay;
    }

    public boolean getClearLastBeforeDelay() {
        return clearLastBeforeDelay;
    }

    public long getFadeInAnimationTime() {
        return fadeInAnimationTime;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public boolean getEnableRemove() {
        return enableRemove;
    }

    /**
     * 刷新广告位.
     */
    @UiThread
    public void refresh() {
        if (adAgent != null) {
            // The cast gives the null argument the static type String, which selects that refresh
            // overload.
            adAgent.refresh((String) null);
        }
    }

    public RevivalConfigurer<AdAgent> setDefaultUICallback(DefaultUICallback callback) {
        defaultUICallback = callback;
        return this;
    }

    public RevivalConfigurer<AdAgent> setOpenWebViewActivityListener(OpenWebViewActivityListener listener) {
        this.openWebViewActivityListener = listener;
        return this;
    }

    public void release() {
        adAgent.release();
    }

    public OpenWebViewActivityListener getOpenWebViewActivityListener() {
        return openWebViewActivityListener;
    }

    public DefaultUICallback getDefaultUICallback() {
        // The field is cleared, not just hidden, so the callback reference is dropped and stays
        // null until it is set again.
        if (!ContextUtils.isContextAlive(getContext())) {
            defaultUICallback = null;
        }
        return defaultUICallback;
    }

    public ClickCallback getClickCallback() {
        if (!ContextUtils.isContextAlive(getContext())) {
            clickCallback = null;
        }
        return clickCallback;
    }

    void setNeedImgCacheBeforeShow(boolean needImgCacheBeforeShow) {
        adAgent.setNeedImgCacheBeforeShow(needImgCacheBeforeShow);
    }
}
