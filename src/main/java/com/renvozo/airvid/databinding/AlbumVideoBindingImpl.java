/*
 * Wraps an inflated album video view tree whose root is a FrameLayout: three view ids fill slots 1
 * to 3 of a four-slot array, and the private constructor casts them into AlbumVideoBinding's
 * fields. Its only state is one long under this object's lock, which invalidateAll sets to 1,
 * hasPendingBindings tests and executeBindings clears; no view is written during a rebind.
 */
package com.renvozo.airvid.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.renvozo.airvid.R;

public class AlbumVideoBindingImpl extends AlbumVideoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Table order is not field order: rv_album_video is slot 1, but csb_album_video, slot 2,
        // is passed first as the scrollbar.
        sViewsWithIds.put(R.id.rv_album_video, 1);
        sViewsWithIds.put(R.id.csb_album_video, 2);
        sViewsWithIds.put(R.id.tv_album_empty, 3);
    }
    @NonNull
    private final FrameLayout rootLayout;

    public AlbumVideoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the root slot plus the three table slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private AlbumVideoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.renvozo.airvid.widget.CommonScrollbar) bindings[2]
            , (android.support.v7.widget.RecyclerView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        // Slot 0 is the root; the cast throws ClassCastException if the layout's root stops being
        // a FrameLayout.
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves mDirtyFlags at 1, so hasPendingBindings reports true until executeBindings() runs.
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
        // Returns true for any id and ignores the value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so this reports no change for every call.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing under the same lock as invalidateAll() and hasPendingBindings keeps the three consistent
        // across threads.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
