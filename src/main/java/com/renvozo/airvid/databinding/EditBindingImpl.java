/*
 * Concrete binding for activity_edit that locates its fifty views once and has no variables or
 * observed fields. The public constructor runs mapBindings over the inflated tree into a
 * fifty-slot array, placing each view listed in sViewsWithIds at its index and the root at slot 0.
 * The private constructor then casts the slots into ActivityEditBinding's fields in parameter
 * order, except slot 14, a ViewStub that is wrapped in a ViewStubProxy tied to this binding.
 * mDirtyFlags, guarded by synchronized(this), records pending work: invalidateAll sets it and
 * requests a rebind, and executeBindings clears it and then rebinds the stub's layout once
 * inflated.
 */
package com.renvozo.airvid.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class EditBindingImpl extends ActivityEditBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(com.renvozo.airvid.R.id.v_top, 1);
        sViewsWithIds.put(com.renvozo.airvid.R.id.v_bottom, 2);
        sViewsWithIds.put(com.renvozo.airvid.R.id.rrl_top, 3);
        sViewsWithIds.put(com.renvozo.airvid.R.id.iv_back, 4);
        sViewsWithIds.put(com.renvozo.airvid.R.id.iv_confirm, 5);
        sViewsWithIds.put(2131230804, 6);
        sViewsWithIds.put(com.renvozo.airvid.R.id.iv_edit_play, 7);
        sViewsWithIds.put(2131231393, 8);
        sViewsWithIds.put(com.renvozo.airvid.R.id.ll_edit_seek, 9);
        sViewsWithIds.put(com.renvozo.airvid.R.id.tv_edit_current_time, 10);
        sViewsWithIds.put(com.renvozo.airvid.R.id.sb_edit_play, 11);
        sViewsWithIds.put(com.renvozo.airvid.R.id.tv_edit_total_time, 12);
        sViewsWithIds.put(2131230937, 13);
        sViewsWithIds.put(2131231387, 14);
        sViewsWithIds.put(com.renvozo.airvid.R.id.iv_edit_player_mask, 15);
        sViewsWithIds.put(com.renvozo.airvid.R.id.ll_edit_seek_below, 16);
        sViewsWithIds.put(com.renvozo.airvid.R.id.tv_edit_current_time_below, 17);
        sViewsWithIds.put(com.renvozo.airvid.R.id.sb_edit_play_below, 18);
        sViewsWithIds.put(com.renvozo.airvid.R.id.tv_edit_total_time_below, 19);
        sViewsWithIds.put(2131231320, 20);
        sViewsWithIds.put(com.renvozo.airvid.R.id.vLlEditBottom, 21);
        sViewsWithIds.put(com.renvozo.airvid.R.id.tv_edit_crop, 22);
        sViewsWithIds.put(com.renvozo.airvid.R.id.tv_edit_filter, 23);
        sViewsWithIds.put(com.renvozo.airvid.R.id.tv_edit_frame, 24);
        sViewsWithIds.put(com.renvozo.airvid.R.id.tv_edit_text, 25);
        sViewsWithIds.put(com.renvozo.airvid.R.id.tv_edit_music, 26);
        sViewsWithIds.put(com.renvozo.airvid.R.id.tv_edit_transition, 27);
        sViewsWithIds.put(com.renvozo.airvid.R.id.tv_edit_ratio, 28);
        sViewsWithIds.put(com.renvozo.airvid.R.id.tv_edit_speed, 29);
        sViewsWithIds.put(com.renvozo.airvid.R.id.rl_edit_bottom_container, 30);
        sViewsWithIds.put(2131231066, 31);
        sViewsWithIds.put(com.renvozo.airvid.R.id.rl_edit_save_loading, 32);
        sViewsWithIds.put(com.renvozo.airvid.R.id.tv_edit_save_progress, 33);
        sViewsWithIds.put(com.renvozo.airvid.R.id.iv_edit_save, 34);
        sViewsWithIds.put(com.renvozo.airvid.R.id.tv_edit_cancle_saving, 35);
        sViewsWithIds.put(com.renvozo.airvid.R.id.rl_edit_is_stay, 36);
        sViewsWithIds.put(2131231283, 37);
        sViewsWithIds.put(2131231373, 38);
        sViewsWithIds.put(com.renvozo.airvid.R.id.vLLDeleteDraft, 39);
        sViewsWithIds.put(2131231345, 40);
        sViewsWithIds.put(com.renvozo.airvid.R.id.vLlCancel, 41);
        sViewsWithIds.put(2131231337, 42);
        sViewsWithIds.put(2131231300, 43);
        sViewsWithIds.put(com.renvozo.airvid.R.id.tv_edit_tips, 44);
        sViewsWithIds.put(com.renvozo.airvid.R.id.edit_func_tips_start1, 45);
        sViewsWithIds.put(com.renvozo.airvid.R.id.edit_func_tips_start2, 46);
        sViewsWithIds.put(com.renvozo.airvid.R.id.edit_func_tips_start3, 47);
        sViewsWithIds.put(com.renvozo.airvid.R.id.gcvt_frame_color_picker_toucher, 48);
        sViewsWithIds.put(com.renvozo.airvid.R.id.gcv_edit_frame_color_picker, 49);
    }

    public EditBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Fifty slots: the root at 0 plus the 49 mapped ids. The count must grow if an entry is
        // added above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 50, sIncludes, sViewsWithIds));
    }
    private EditBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers follow the map above. For example, R.id.tv_edit_crop maps to 22 and
        // bindings[22] becomes the tvEditCrop argument, while bindings[30], from
        // rl_edit_bottom_container, becomes flEditBottomContainer. Each cast must match the view's
        // real class, or construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.support.v7.widget.CardView) bindings[6]
            , (android.widget.ImageView) bindings[45]
            , (android.widget.ImageView) bindings[46]
            , (android.widget.ImageView) bindings[47]
            , (com.renvozo.airvid.widget.GetColorView) bindings[49]
            , (com.renvozo.airvid.widget.GetColorTouchView) bindings[48]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.FrameLayout) bindings[30]
            , (com.renvozo.ratiorelativelayout.RatioRelativeLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[36]
            , (android.widget.RelativeLayout) bindings[32]
            , (android.widget.FrameLayout) bindings[31]
            , (com.renvozo.ratiorelativelayout.RatioRelativeLayout) bindings[3]
            , (android.widget.SeekBar) bindings[11]
            , (android.widget.SeekBar) bindings[18]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[27]
            , (android.view.View) bindings[2]
            , (android.widget.LinearLayout) bindings[39]
            , (android.widget.LinearLayout) bindings[41]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[37]
            , (android.widget.RelativeLayout) bindings[43]
            , (com.renvozo.airvid.widget.EditHorizonScrollView) bindings[20]
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[8]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[38]
            , new android.databinding.ViewStubProxy((android.view.ViewStub) bindings[14])
            );
        // rrlRoot is slot 0, the root; its tag is cleared once mapping is done.
        this.rrlRoot.setTag(null);
        // Links the proxy to this binding so a layout inflated from the stub can be tracked as
        // this binding's child.
        this.stubSaveProgress.setContainingBinding(this);
        // Stores this binding on the root view so a later bind call on the same view can find it.
        setRootTag(root);
        // Schedules the first executeBindings, since mDirtyFlags becomes 1 rather than zero.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value means work is pending; 0x1L is the single flag this binding
                // uses.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // There are no layout variables; true is reported for any id and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, java.lang.Object object, int fieldId) {
        // No observable fields are registered, since the base was given a local field count of 0,
        // so no field change marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are cleared under the lock before the stub binding runs. An invalidateAll that
        // arrives during that call therefore leaves a fresh pending bit rather than being lost.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // once the stub is inflated, its layout is bound along with this one
        if (stubSaveProgress.getBinding() != null) {
            executeBindingsOn(stubSaveProgress.getBinding());
        }
    }
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;
}
