/*
 * Wraps an inflated music popup whose root is a LinearLayout: five view ids fill slots 1 to 5 of a
 * six-slot array, and the private constructor casts them into PopEditMusicBinding's fields and
 * keeps slot 0 as its own root. A lock-guarded dirty long is the only state: invalidateAll sets it
 * to 1 and requests a rebind, hasPendingBindings tests it, and executeBindings clears it without
 * writing to any view.
 */
package com.renvozo.airvid.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.renvozo.airvid.R;

public class PopEditMusicBindingImpl extends PopEditMusicBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each number is the array slot the constructor casts; for example music_indicator at 4
        // becomes musicIndicator.
        sViewsWithIds.put(R.id.iv_close, 1);
        sViewsWithIds.put(R.id.cb_original_sound, 2);
        sViewsWithIds.put(R.id.cb_bgm, 3);
        sViewsWithIds.put(R.id.music_indicator, 4);
        sViewsWithIds.put(R.id.vp_music, 5);
    }
    @NonNull
    private final LinearLayout rootLayout;

    public PopEditMusicBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the root slot plus the five table slots, so a new entry needs this raised.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private PopEditMusicBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // cbBgm is slot 3 and cbOriginalSound is slot 2, the reverse of their table
        // order.
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[3]
            , (android.widget.CheckBox) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (com.renvozo.airvid.widget.indicator.MagicIndicator) bindings[4]
            , (com.renvozo.airvid.widget.viewpager.NonSwipeableViewPager) bindings[5]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared, then setRootTag stores this binding on the root view.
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
            // Reports true for every id and drops the value.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
