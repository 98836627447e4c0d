/*
 * Typed handle to the pop_edit_music layout, exposing two check boxes, a close ImageView, a
 * MagicIndicator and a NonSwipeableViewPager. The constructor stores the views that
 * PopEditMusicBindingImpl casts for it. The static inflate and bind overloads get a binding for
 * R.layout.pop_edit_music through inflateInternal or bind, then cast it; overloads without a
 * component argument pass DataBindingUtil.getDefaultComponent() to the deprecated ones.
 */
package com.renvozo.airvid.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.renvozo.airvid.R;
import com.renvozo.airvid.widget.indicator.MagicIndicator;
import com.renvozo.airvid.widget.viewpager.NonSwipeableViewPager;

public abstract class PopEditMusicBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox cbBgm;
    @NonNull
    public final CheckBox cbOriginalSound;
    /**
     * Filled from iv_close, slot 1 in PopEditMusicBindingImpl.
     */
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final MagicIndicator musicIndicator;
    @NonNull
    public final NonSwipeableViewPager vpMusic;
    /**
     * cbBgm and cbOriginalSound are both CheckBox. Swapping their order here, or slots
     * 3 and 2 in PopEditMusicBindingImpl, silently binds each handle to the other box.
     */
    protected PopEditMusicBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CheckBox cbBgm
        , CheckBox cbOriginalSound
        , ImageView closeButton
        , MagicIndicator musicIndicator
        , NonSwipeableViewPager vpMusic
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cbBgm = cbBgm;
        this.cbOriginalSound = cbOriginalSound;
        this.closeButton = closeButton;
        this.musicIndicator = musicIndicator;
        this.vpMusic = vpMusic;
    }


    @NonNull
    public static PopEditMusicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot true adds the tree to root; false only applies root's layout params to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static PopEditMusicBinding bind(@NonNull View view) {
        // For a view tree already inflated from pop_edit_music; the result is cast to this type.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static PopEditMusicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object _bindingComponent) {
        return (PopEditMusicBinding) inflateInternal(inflater, R.layout.pop_edit_music, root, attachToRoot, _bindingComponent);
    }
    @NonNull
    public static PopEditMusicBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static PopEditMusicBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object _bindingComponent) {
        // No parent is passed, so the root is returned unattached.
        return (PopEditMusicBinding) inflateInternal(inflater, R.layout.pop_edit_music, null, false, _bindingComponent);
    }
    @Deprecated
    public static PopEditMusicBinding bind(@NonNull View view, @Nullable Object _bindingComponent) {
        // The layout id passed to bind selects the binding for pop_edit_music, which is then cast
        // to this type.
        return (PopEditMusicBinding)bind(_bindingComponent, view, R.layout.pop_edit_music);
    }
}
