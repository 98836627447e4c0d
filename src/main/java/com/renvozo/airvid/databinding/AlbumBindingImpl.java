/*
 * Concrete binding for activity_album that finds its views once and has no variables or observed
 * fields. The public constructor walks the inflated tree with mapBindings into a seven-slot array,
 * placing each id-bearing view at the index given by sViewsWithIds. The private constructor then
 * hands those slots to ActivityAlbumBinding. mDirtyFlags, guarded by synchronized(this), is the
 * only mutable state: invalidateAll sets it and requests a rebind, and executeBindings just clears
 * it.
 */
package com.renvozo.airvid.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class AlbumBindingImpl extends ActivityAlbumBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(com.renvozo.airvid.R.id.fl_close, 1);
        sViewsWithIds.put(com.renvozo.airvid.R.id.iv_close, 2);
        sViewsWithIds.put(com.renvozo.airvid.R.id.indicator, 3);
        sViewsWithIds.put(com.renvozo.airvid.R.id.vp_album, 4);
        sViewsWithIds.put(com.renvozo.airvid.R.id.fl_selector, 5);
        sViewsWithIds.put(com.renvozo.airvid.R.id.iv_add_ani, 6);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rlRoot;

    public AlbumBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root at 0 plus the six ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private AlbumBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[5]
            , (com.renvozo.airvid.widget.indicator.MagicIndicator) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (com.renvozo.airvid.widget.viewpager.BaseViewPager) bindings[4]
            );
        this.rlRoot = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's tag once its slot is filled, leaving the tag free for other use.
        this.rlRoot.setTag(null);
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // There are no layout variables, yet true is returned for any id and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, java.lang.Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to write to views. Clearing the flags makes hasPendingBindings
            // false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;
}
