/*
 * Gives typed access to six views of the activity_album layout: two FrameLayouts, a
 * MagicIndicator, two ImageViews and a BaseViewPager. The static inflate and bind overloads are
 * the only entry points. Those without a component argument supply
 * DataBindingUtil.getDefaultComponent() and pass to the deprecated overloads, which inflate or
 * bind R.layout.activity_album and cast the result to this type. The constructor is protected, so
 * every instance is a concrete subclass such as AlbumBindingImpl that supplies the views.
 */
package com.renvozo.airvid.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvozo.airvid.widget.indicator.MagicIndicator;
import com.renvozo.airvid.widget.viewpager.BaseViewPager;

public abstract class ActivityAlbumBinding extends android.databinding.ViewDataBinding {
    @NonNull
    public final FrameLayout flClose;
    @NonNull
    public final FrameLayout flSelector;
    @NonNull
    public final MagicIndicator indicator;
    @NonNull
    public final ImageView ivAddAni;
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final BaseViewPager vpAlbum;
    /**
     * Each view argument is stored once in a final field and matched by position. Swapping two
     * arguments of the same type, such as flClose and flSelector, would still compile but point
     * each field at the other view.
     */
    protected ActivityAlbumBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout flClose, FrameLayout flSelector, MagicIndicator indicator, ImageView ivAddAni, ImageView ivClose, BaseViewPager vpAlbum) {
        super(_bindingComponent, _root, _localFieldCount);
        this.flClose = flClose;
        this.flSelector = flSelector;
        this.indicator = indicator;
        this.ivAddAni = ivAddAni;
        this.ivClose = ivClose;
        this.vpAlbum = vpAlbum;
    }
    @NonNull
    public static ActivityAlbumBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the default component so callers need not supply one; root and attachToRoot go
        // unchanged to the layout inflater.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityAlbumBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ActivityAlbumBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ActivityAlbumBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.renvozo.airvid.R.layout.activity_album, root, attachToRoot, component);
    }
    @NonNull
    public static ActivityAlbumBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ActivityAlbumBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and attachToRoot false, so the returned root is detached and the
        // caller must add it to a view hierarchy.
        return (ActivityAlbumBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.renvozo.airvid.R.layout.activity_album, null, false, component);
    }
    @Deprecated
    public static ActivityAlbumBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityAlbumBinding)bind(component, view, com.renvozo.airvid.R.layout.activity_album);
    }
}
