/*
 * Concrete binding for activity_setting that has no variables and observes no fields. The public
 * constructor scans the inflated tree once with mapBindings, placing the root and the 23 views
 * whose ids appear in sViewsWithIds into a 24-slot array. The private constructor then feeds those
 * slots to the superclass fields. The only state is mDirtyFlags: construction and invalidateAll
 * set it and request a rebind, hasPendingBindings reads it, and executeBindings clears it without
 * touching any view.
 */
package com.renvozo.airvid.databinding;

import android.support.annotation.Nullable;
import android.view.View;

public class ActivitySettingBindingImpl extends ActivitySettingBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array. Slot 0 is reserved for the root, so
        // ids take slots 1 to 23. Adding an id needs a new slot here, a larger count in the
        // mapBindings call and a matching constructor argument.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.renvozo.airvid.R.id.image_first, 1);
        sViewsWithIds.put(com.renvozo.airvid.R.id.vTvWaterMark, 2);
        sViewsWithIds.put(com.renvozo.airvid.R.id.switch_view, 3);
        sViewsWithIds.put(com.renvozo.airvid.R.id.relative_first, 4);
        sViewsWithIds.put(com.renvozo.airvid.R.id.vTvFeedback, 5);
        sViewsWithIds.put(com.renvozo.airvid.R.id.divider, 6);
        sViewsWithIds.put(com.renvozo.airvid.R.id.text_sixth, 7);
        sViewsWithIds.put(com.renvozo.airvid.R.id.vRlFindUs, 8);
        sViewsWithIds.put(com.renvozo.airvid.R.id.vTvFindUs, 9);
        sViewsWithIds.put(com.renvozo.airvid.R.id.vLlPlatform, 10);
        sViewsWithIds.put(com.renvozo.airvid.R.id.image_third, 11);
        sViewsWithIds.put(com.renvozo.airvid.R.id.image_fourth, 12);
        sViewsWithIds.put(com.renvozo.airvid.R.id.image_second, 13);
        sViewsWithIds.put(com.renvozo.airvid.R.id.image_fifth, 14);
        sViewsWithIds.put(com.renvozo.airvid.R.id.text_third, 15);
        sViewsWithIds.put(com.renvozo.airvid.R.id.auto_fit_third, 16);
        sViewsWithIds.put(com.renvozo.airvid.R.id.auto_fit_second, 17);
        sViewsWithIds.put(com.renvozo.airvid.R.id.auto_fit_first, 18);
        sViewsWithIds.put(com.renvozo.airvid.R.id.layout_third, 19);
        sViewsWithIds.put(com.renvozo.airvid.R.id.container, 20);
        sViewsWithIds.put(com.renvozo.airvid.R.id.text_first, 21);
        sViewsWithIds.put(com.renvozo.airvid.R.id.layout_second, 22);
        sViewsWithIds.put(com.renvozo.airvid.R.id.text_second, 23);
    }
    // views
    @android.support.annotation.NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivitySettingBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        // 24 is the root slot 0 plus the 23 id slots. mapBindings walks the tree and stores the
        // view found for slot i in bindings[i].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private ActivitySettingBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root,
                                       Object[] bindings) {
        // Slots do not follow field order. For example, vTvFeedback takes slot 5 and vTvWaterMark
        // takes slot 2. The 0 means there are no observable fields.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[6]
            , (android.widget.FrameLayout) bindings[20]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[8]
            , (com.renvozo.airvid.widget.SwitchView) bindings[3]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (com.renvozo.airvid.widget.AutoFitTextView) bindings[18]
            , (com.renvozo.airvid.widget.AutoFitTextView) bindings[17]
            , (com.renvozo.airvid.widget.AutoFitTextView) bindings[16]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[2]
            );
        // Slot 0 is the root, which must be a LinearLayout or this cast throws ClassCastException.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's view tag once mapping is done, so the tag is free for other use.
        this.mboundView0.setTag(null);
        // Records this binding on the root view, so the binding can later be found from that view.
        setRootTag(root);
        // Runs last so the rebind it schedules sees a fully built object with every field
        // assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Writes the single dirty bit under the lock. requestRebind is called after the lock is
        // released, so it does not hold this monitor while scheduling.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction or invalidateAll until executeBindings resets the flags to 0.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts every variableId and ignores the value, so the caller always gets true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so nothing is observed and a change never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no binding expressions, so the only work is clearing the dirty flags under the
        // same lock used by invalidateAll.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
