/*
 * Typed handle to the pop_edit_frame layout, exposing fourteen views including the RelativeLayout
 * root, which this class keeps as a public field. The constructor only stores what it receives,
 * while PopEditFrameBindingImpl supplies the casts. The static inflate and bind overloads hand
 * R.layout.pop_edit_frame to inflateInternal or bind and cast the result; the overloads without a
 * component argument forward DataBindingUtil.getDefaultComponent() to the deprecated ones.
 */
package com.renvozo.airvid.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.airvid.R;
import com.renvozo.airvid.widget.indicator.MagicIndicator;

public abstract class PopEditFrameBinding extends ViewDataBinding {
    @NonNull
    public final MagicIndicator indicator;
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final ImageView confirmButton;
    @NonNull
    public final ImageView cropSelectedIcon;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final LinearLayout discardLayout;
    @NonNull
    public final LinearLayout isStayLayout;
    @NonNull
    public final LinearLayout stayLayout;
    @NonNull
    public final RecyclerView videoCropList;
    /**
     * The root view itself; PopEditFrameBindingImpl reads this field to clear the root's tag, so
     * it keeps no separate root field.
     */
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final TextView clipsText;
    @NonNull
    public final TextView fullText;
    /**
     * Typed as plain View, so only View methods are available on it without a cast.
     */
    @NonNull
    public final View closeBackground;
    @NonNull
    public final ViewPager framePager;
    /**
     * Parameters are positional and many share a type (four LinearLayouts, three ImageViews, two
     * TextViews), so reordering here or in PopEditFrameBindingImpl compiles yet binds, say,
     * discardLayout to the stay row.
     */
    protected PopEditFrameBinding(Object _bindingComponent, View _root, int _localFieldCount
        , MagicIndicator indicator
        , ImageView closeButton
        , ImageView confirmButton
        , ImageView cropSelectedIcon
        , LinearLayout container
        , LinearLayout discardLayout
        , LinearLayout isStayLayout
        , LinearLayout stayLayout
        , RecyclerView videoCropList
        , RelativeLayout rootLayout
        , TextView clipsText
        , TextView fullText
        , View closeBackground
        , ViewPager framePager
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.indicator = indicator;
        this.closeButton = closeButton;
        this.confirmButton = confirmButton;
        this.cropSelectedIcon = cropSelectedIcon;
        this.container = container;
        this.discardLayout = discardLayout;
        this.isStayLayout = isStayLayout;
        this.stayLayout = stayLayout;
        this.videoCropList = videoCropList;
        this.rootLayout = rootLayout;
        this.clipsText = clipsText;
        this.fullText = fullText;
        this.closeBackground = closeBackground;
        this.framePager = framePager;
    }


    @NonNull
    public static PopEditFrameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot decides whether the popup tree is added to root or only gets root's layout
        // params.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static PopEditFrameBinding bind(@NonNull View view) {
        // For a view tree already inflated from pop_edit_frame; the result is cast to this type.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static PopEditFrameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object _bindingComponent) {
        return (PopEditFrameBinding) inflateInternal(inflater, R.layout.pop_edit_frame, root, attachToRoot, _bindingComponent);
    }
    @NonNull
    public static PopEditFrameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static PopEditFrameBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object _bindingComponent) {
        // Inflates with no parent; the caller places the returned root itself.
        return (PopEditFrameBinding) inflateInternal(inflater, R.layout.pop_edit_frame, null, false, _bindingComponent);
    }
    @Deprecated
    public static PopEditFrameBinding bind(@NonNull View view, @Nullable Object _bindingComponent) {
        // The layout id passed to bind selects the binding for pop_edit_frame, which is then cast
        // to this type.
        return (PopEditFrameBinding)bind(_bindingComponent, view, R.layout.pop_edit_frame);
    }
}
