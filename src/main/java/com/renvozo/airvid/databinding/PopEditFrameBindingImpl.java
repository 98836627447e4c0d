/*
 * Wraps an inflated edit-frame popup: thirteen view ids fill slots 1 to 13 of a fourteen-slot
 * array, and slot 0, the RelativeLayout root, goes to the superclass along with them. The root is
 * kept in PopEditFrameBinding.rootLayout, so its tag can only be touched after super has run. The
 * binding reads no variables and observes no fields; invalidateAll sets a lock-guarded dirty long
 * to 1, hasPendingBindings tests it and executeBindings clears it.
 */
package com.renvozo.airvid.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.renvozo.airvid.R;

public class PopEditFrameBindingImpl extends PopEditFrameBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot numbers must match the constructor's casts; for example ll_edit_frame_discard is
        // slot 12, read as discardLayout, and ll_edit_frame_is_stay is slot 11, read as
        // isStayLayout.
        sViewsWithIds.put(R.id.ll_container, 1);
        sViewsWithIds.put(R.id.iv_close, 2);
        sViewsWithIds.put(R.id.iv_confirm, 3);
        sViewsWithIds.put(R.id.frame_indicator, 4);
        sViewsWithIds.put(R.id.tv_edit_frame_full, 5);
        sViewsWithIds.put(R.id.tv_edit_frame_clips, 6);
        sViewsWithIds.put(R.id.rcv_edit_frame_video_crop, 7);
        sViewsWithIds.put(R.id.iv_edit_frame_video_crop_selected, 8);
        sViewsWithIds.put(R.id.vp_frame, 9);
        sViewsWithIds.put(R.id.v_edit_frame_close_bg, 10);
        sViewsWithIds.put(R.id.ll_edit_frame_is_stay, 11);
        sViewsWithIds.put(R.id.ll_edit_frame_discard, 12);
        sViewsWithIds.put(R.id.ll_edit_frame_stay, 13);
    }

    public PopEditFrameBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 covers the root slot plus the thirteen table slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private PopEditFrameBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.renvozo.airvid.widget.indicator.MagicIndicator) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[13]
            , (android.support.v7.widget.RecyclerView) bindings[7]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[10]
            , (android.support.v4.view.ViewPager) bindings[9]
            );
        // rootLayout is the inherited field filled from bindings[0] in the super call above.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The bit is set under the lock before requestRebind(), so a concurrent hasPendingBindings
                // sees it.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Returns true for any id and ignores the value.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change can request a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Starts from the all-ones field value or the 1 set by invalidateAll; after this,
            // hasPendingBindings reports false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
