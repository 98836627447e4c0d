/*
 * Wraps an inflated background panel whose root is a ScrollView: seven view ids fill slots 1 to 7
 * of an eight-slot array, and the private constructor casts them into BackgroundBinding's fields
 * in that class's parameter order. It reads no variables and observes no fields; its only state is
 * a dirty long under this object's lock, set to 1 by invalidateAll, tested by hasPendingBindings
 * and cleared by executeBindings.
 */
package com.renvozo.airvid.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import com.renvozo.airvid.R;

public class BackgroundBindingImpl extends BackgroundBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Id names differ from field names: rcv_edit_frame_color_picker at slot 1 becomes
        // colorPicker, and iv_edit_frame_color_picker at slot 3 becomes pickerIcon.
        sViewsWithIds.put(R.id.rcv_edit_frame_color_picker, 1);
        sViewsWithIds.put(R.id.rcv_edit_frame_color_picker_bg, 2);
        sViewsWithIds.put(R.id.iv_edit_frame_color_picker, 3);
        sViewsWithIds.put(R.id.rcv_edit_frame_color, 4);
        sViewsWithIds.put(R.id.rcv_edit_frame_blur, 5);
        sViewsWithIds.put(R.id.tv_texture, 6);
        sViewsWithIds.put(R.id.rcv_edit_frame_texture, 7);
    }
    @NonNull
    private final ScrollView rootLayout;

    public BackgroundBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the root slot plus the seven table slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private BackgroundBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // rcvEditFrameBlur is slot 5 and rcvEditFrameColor is slot 4. Both are RecyclerViews, so mixing them up
        // compiles and runs but hands back the wrong lists.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.support.v7.widget.RecyclerView) bindings[5]
            , (android.support.v7.widget.RecyclerView) bindings[4]
            , (com.renvozo.airvid.widget.RGBCircleView) bindings[1]
            , (com.renvozo.airvid.widget.RGBCircleView) bindings[2]
            , (android.support.v7.widget.RecyclerView) bindings[7]
            , (android.widget.TextView) bindings[6]
            );
        // The cast throws ClassCastException if the layout root is anything but a ScrollView.
        this.rootLayout = (android.widget.ScrollView) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count passed to super is 0, so nothing is observed and this reports no
        // change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing to 0 makes hasPendingBindings report false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
