/*
 * Concrete binding for fragment_album_image that maps the root and three ids into a four-slot
 * array and passes the views to the superclass. No variables or fields are observed. The dirty
 * flag is set at construction and by invalidateAll, and cleared by executeBindings.
 */
package com.renvozo.airvid.databinding;

import android.support.annotation.Nullable;
import android.view.View;

public class FragmentAlbumImageBindingImpl extends FragmentAlbumImageBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Root takes slot 0; rv_album_image, csb_album_image and tv_album_empty take slots 1 to 3.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.renvozo.airvid.R.id.rv_album_image, 1);
        sViewsWithIds.put(com.renvozo.airvid.R.id.csb_album_image, 2);
        sViewsWithIds.put(com.renvozo.airvid.R.id.tv_album_empty, 3);
    }
    // views
    @android.support.annotation.NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentAlbumImageBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        // 4 is the root slot plus the three mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentAlbumImageBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root,
                                       Object[] bindings) {
        // The scrollbar field gets csb_album_image from slot 2, rvAlbumImage gets slot 1 and
        // tvAlbumEmpty gets slot 3.
        super(bindingComponent, root, 0
            , (com.renvozo.airvid.widget.CommonScrollbar) bindings[2]
            , (android.support.v7.widget.RecyclerView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        // The root must be a FrameLayout, or the cast throws ClassCastException.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called last so the requested rebind sees a fully built object.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no expressions, so only the flags are reset.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
