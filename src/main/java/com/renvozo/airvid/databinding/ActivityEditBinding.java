/*
 * Exposes typed references to the views of the activity_edit layout. These are image and text
 * views, two seek bars, linear, relative and frame layouts, two RatioRelativeLayouts, a CardView,
 * a scroll view, color picker widgets and a ViewStubProxy. Static inflate and bind overloads
 * resolve to R.layout.activity_edit. Those without a component argument fill in
 * DataBindingUtil.getDefaultComponent() and call the deprecated overloads, which inflate through
 * ViewDataBinding.inflateInternal or bind an existing view and cast the result. The protected
 * constructor only stores views, so a concrete subclass such as EditBindingImpl decides which
 * inflated view lands in each field.
 */
package com.renvozo.airvid.databinding;

import android.databinding.ViewStubProxy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvozo.airvid.widget.EditHorizonScrollView;
import com.renvozo.airvid.widget.GetColorTouchView;
import com.renvozo.airvid.widget.GetColorView;
import com.renvozo.ratiorelativelayout.RatioRelativeLayout;

public abstract class ActivityEditBinding extends android.databinding.ViewDataBinding {
    @NonNull
    public final CardView cardView;
    /**
     * funcTipsStart1 to funcTipsStart3 are three separate ImageViews, so showing or hiding them
     * takes one call per view.
     */
    @NonNull
    public final ImageView funcTipsStart1;
    @NonNull
    public final ImageView funcTipsStart2;
    @NonNull
    public final ImageView funcTipsStart3;
    @NonNull
    public final GetColorView colorPickerView;
    @NonNull
    public final GetColorTouchView colorPickerTouchView;
    @NonNull
    public final ImageView ivBack;
    /**
     * Typed as a TextView, so only TextView methods apply to this field.
     */
    @NonNull
    public final TextView ivConfirm;
    @NonNull
    public final ImageView ivEditPlay;
    @NonNull
    public final ImageView ivEditPlayerMask;
    @NonNull
    public final ImageView ivEditSave;
    @NonNull
    public final ImageView ivEditExtra;
    @NonNull
    public final LinearLayout llEditSeek;
    @NonNull
    public final LinearLayout llEditSeekBelow;
    @NonNull
    public final FrameLayout flEditBottomContainer;
    /**
     * The layout's root view. rrlTop is a different RatioRelativeLayout inside that tree, so the
     * two must not be confused when sizing.
     */
    @NonNull
    public final RatioRelativeLayout rrlRoot;
    @NonNull
    public final RelativeLayout rlEditIsStay;
    @NonNull
    public final RelativeLayout rlEditSaveLoading;
    @NonNull
    public final FrameLayout flBottomOverlay;
    @NonNull
    public final RatioRelativeLayout rrlTop;
    /**
     * sbEditPlay and sbEditPlayBelow are separate widgets with their own current-time and
     * total-time labels, so setting progress on one does not move the other.
     */
    @NonNull
    public final SeekBar sbEditPlay;
    @NonNull
    public final SeekBar sbEditPlayBelow;
    @NonNull
    public final TextView tvEditCancelSaving;
    @NonNull
    public final TextView tvEditCrop;
    @NonNull
    public final TextView tvEditCurrentTime;
    @NonNull
    public final TextView tvEditCurrentTimeBelow;
    @NonNull
    public final TextView tvEditFilter;
    @NonNull
    public final TextView tvEditFrame;
    @NonNull
    public final TextView tvEditMusic;
    @NonNull
    public final TextView tvEditRatio;
    @NonNull
    public final TextView tvEditSaveProgress;
    @NonNull
    public final TextView tvEditSpeed;
    @NonNull
    public final TextView tvEditText;
    @NonNull
    public final TextView tvEditTips;
    @NonNull
    public final TextView tvEditTotalTime;
    @NonNull
    public final TextView tvEditTotalTimeBelow;
    @NonNull
    public final TextView tvEditTransition;
    /**
     * vBottom, vTop and vExtra are plain View references, so only View methods such as visibility
     * or layout params apply without a cast.
     */
    @NonNull
    public final View vBottom;
    @NonNull
    public final LinearLayout llDeleteDraft;
    @NonNull
    public final LinearLayout llCancel;
    @NonNull
    public final LinearLayout llEditBottom;
    @NonNull
    public final LinearLayout llTipsOverlay;
    @NonNull
    public final RelativeLayout rlBottomTip;
    /**
     * Declared as the project's EditHorizonScrollView rather than a stock scroll view, so its own
     * methods are reachable without a cast.
     */
    @NonNull
    public final EditHorizonScrollView hsvEditTools;
    @NonNull
    public final View vTop;
    @NonNull
    public final View vExtra;
    @NonNull
    public final TextView tvDeleteDraft;
    @NonNull
    public final TextView tvCancel;
    @NonNull
    public final TextView tvSaveDraft;
    /**
     * Wraps a ViewStub, whose layout is not in the view tree until it is inflated. Callers check
     * isInflated() or inflate through getViewStub() before touching its root or binding.
     */
    @NonNull
    public final ViewStubProxy stubSaveProgress;
    /**
     * Arguments are matched purely by position, and many share a type. Reordering the TextView
     * parameters, for example, would still compile but bind the wrong view to each field, so the
     * subclass call must follow this exact order.
     */
    protected ActivityEditBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CardView cardView, ImageView funcTipsStart1, ImageView funcTipsStart2, ImageView funcTipsStart3, GetColorView colorPickerView, GetColorTouchView colorPickerTouchView, ImageView ivBack, TextView ivConfirm, ImageView ivEditPlay, ImageView ivEditPlayerMask, ImageView ivEditSave, ImageView ivEditExtra, LinearLayout llEditSeek, LinearLayout llEditSeekBelow, FrameLayout flEditBottomContainer, RatioRelativeLayout rrlRoot, RelativeLayout rlEditIsStay, RelativeLayout rlEditSaveLoading, FrameLayout flBottomOverlay, RatioRelativeLayout rrlTop, SeekBar sbEditPlay, SeekBar sbEditPlayBelow, TextView tvEditCancelSaving, TextView tvEditCrop, TextView tvEditCurrentTime, TextView tvEditCurrentTimeBelow, TextView tvEditFilter, TextView tvEditFrame, TextView tvEditMusic, TextView tvEditRatio, TextView tvEditSaveProgress, TextView tvEditSpeed, TextView tvEditText, TextView tvEditTips, TextView tvEditTotalTime, TextView tvEditTotalTimeBelow, TextView tvEditTransition, View vBottom, LinearLayout llDeleteDraft, LinearLayout llCancel, LinearLayout llEditBottom, LinearLayout llTipsOverlay, RelativeLayout rlBottomTip, EditHorizonScrollView hsvEditTools, View vTop, View vExtra, TextView tvDeleteDraft, TextView tvCancel, TextView tvSaveDraft, ViewStubProxy stubSaveProgress) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = cardView;
        this.funcTipsStart1 = funcTipsStart1;
        this.funcTipsStart2 = funcTipsStart2;
        this.funcTipsStart3 = funcTipsStart3;
        this.colorPickerView = colorPickerView;
        this.colorPickerTouchView = colorPickerTouchView;
        this.ivBack = ivBack;
        this.ivConfirm = ivConfirm;
        this.ivEditPlay = ivEditPlay;
        this.ivEditPlayerMask = ivEditPlayerMask;
        this.ivEditSave = ivEditSave;
        this.ivEditExtra = ivEditExtra;
        this.llEditSeek = llEditSeek;
        this.llEditSeekBelow = llEditSeekBelow;
        this.flEditBottomContainer = flEditBottomContainer;
        this.rrlRoot = rrlRoot;
        this.rlEditIsStay = rlEditIsStay;
        this.rlEditSaveLoading = rlEditSaveLoading;
        this.flBottomOverlay = flBottomOverlay;
        this.rrlTop = rrlTop;
        this.sbEditPlay = sbEditPlay;
        this.sbEditPlayBelow = sbEditPlayBelow;
        this.tvEditCancelSaving = tvEditCancelSaving;
        this.tvEditCrop = tvEditCrop;
        this.tvEditCurrentTime = tvEditCurrentTime;
        this.tvEditCurrentTimeBelow = tvEditCurrentTimeBelow;
        this.tvEditFilter = tvEditFilter;
        this.tvEditFrame = tvEditFrame;
        this.tvEditMusic = tvEditMusic;
        this.tvEditRatio = tvEditRatio;
        this.tvEditSaveProgress = tvEditSaveProgress;
        this.tvEditSpeed = tvEditSpeed;
        this.tvEditText = tvEditText;
        this.tvEditTips = tvEditTips;
        this.tvEditTotalTime = tvEditTotalTime;
        this.tvEditTotalTimeBelow = tvEditTotalTimeBelow;
        this.tvEditTransition = tvEditTransition;
        this.vBottom = vBottom;
        this.llDeleteDraft = llDeleteDraft;
        this.llCancel = llCancel;
        this.llEditBottom = llEditBottom;
        this.llTipsOverlay = llTipsOverlay;
        this.rlBottomTip = rlBottomTip;
        this.hsvEditTools = hsvEditTools;
        this.vTop = vTop;
        this.vExtra = vExtra;
        this.tvDeleteDraft = tvDeleteDraft;
        this.tvCancel = tvCancel;
        this.tvSaveDraft = tvSaveDraft;
        this.stubSaveProgress = stubSaveProgress;
    }
    @NonNull
    public static ActivityEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // root and attachToRoot pass straight to the layout inflater, so with attachToRoot true
        // the inflated tree is added to root.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityEditBinding bind(@NonNull View view) {
        // Wraps an already inflated activity_edit tree rather than inflating a new one, using the
        // default component.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ActivityEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ActivityEditBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.renvozo.airvid.R.layout.activity_edit, root, attachToRoot, component);
    }
    @NonNull
    public static ActivityEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ActivityEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and attachToRoot false, so the root comes back detached for the
        // caller to place.
        return (ActivityEditBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.renvozo.airvid.R.layout.activity_edit, null, false, component);
    }
    @Deprecated
    public static ActivityEditBinding bind(@NonNull View view, @Nullable Object component) {
        // Casts the base bind result to this type, so the view passed in must come from the
        // activity_edit layout.
        return (ActivityEditBinding)bind(component, view, com.renvozo.airvid.R.layout.activity_edit);
    }
}
