/*
 * Typed handle to the fragment_background layout, exposing seven views: an icon, two RGBCircleView
 * color pickers, three RecyclerViews and a label. The constructor stores the views it receives,
 * and the static inflate and bind overloads get a binding for that layout through inflateInternal
 * or bind and cast it to this type. Overloads without a component argument supply
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated ones.
 */
package com.renvozo.airvid.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.airvid.R;
import com.renvozo.airvid.widget.RGBCircleView;

public abstract class BackgroundBinding extends ViewDataBinding {
    @NonNull
    public final ImageView pickerIcon;
    @NonNull
    public final RecyclerView rcvEditFrameBlur;
    @NonNull
    public final RecyclerView rcvEditFrameColor;
    @NonNull
    public final RGBCircleView colorPicker;
    @NonNull
    public final RGBCircleView colorPickerBg;
    @NonNull
    public final RecyclerView rcvEditFrameTexture;
    @NonNull
    public final TextView textureLabel;
    /**
     * Arguments are positional and several share a type: colorPicker and colorPickerBg are both
     * RGBCircleView and three are RecyclerView, so a swap here or in BackgroundBindingImpl
     * compiles but binds the wrong views.
     */
    protected BackgroundBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView pickerIcon
        , RecyclerView rcvEditFrameBlur
        , RecyclerView rcvEditFrameColor
        , RGBCircleView colorPicker
        , RGBCircleView colorPickerBg
        , RecyclerView rcvEditFrameTexture
        , TextView textureLabel
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.pickerIcon = pickerIcon;
        this.rcvEditFrameBlur = rcvEditFrameBlur;
        this.rcvEditFrameColor = rcvEditFrameColor;
        this.colorPicker = colorPicker;
        this.colorPickerBg = colorPickerBg;
        this.rcvEditFrameTexture = rcvEditFrameTexture;
        this.textureLabel = textureLabel;
    }


    @NonNull
    public static BackgroundBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot true adds the inflated tree to root; false only uses root for layout
        // params.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static BackgroundBinding bind(@NonNull View view) {
        // For a view tree already inflated from fragment_background; the result is cast to this
        // type.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static BackgroundBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object _bindingComponent) {
        return (BackgroundBinding) inflateInternal(inflater, R.layout.fragment_background, root, attachToRoot, _bindingComponent);
    }
    @NonNull
    public static BackgroundBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static BackgroundBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object _bindingComponent) {
        // Same as the three-argument form with no parent, so the returned root is not attached
        // anywhere.
        return (BackgroundBinding) inflateInternal(inflater, R.layout.fragment_background, null, false, _bindingComponent);
    }
    @Deprecated
    public static BackgroundBinding bind(@NonNull View view, @Nullable Object _bindingComponent) {
        // The layout id passed to bind selects the binding for fragment_background, which is then
        // cast to this type.
        return (BackgroundBinding)bind(_bindingComponent, view, R.layout.fragment_background);
    }
}
