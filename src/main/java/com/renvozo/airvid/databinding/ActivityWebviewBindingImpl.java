/*
 * Concrete binding for activity_webview. The public constructor collects the root plus the
 * tvTitle, ivBack and webview views into a four-slot array. The private constructor passes those
 * views to the superclass in field order. No variables or fields are observed, so the dirty flag
 * is the only state: set on construction and invalidateAll, cleared by executeBindings.
 */
package com.renvozo.airvid.databinding;

import android.support.annotation.Nullable;
import android.view.View;

public class ActivityWebviewBindingImpl extends ActivityWebviewBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root LinearLayout. The ids tvTitle, ivBack and webview take slots 1, 2 and
        // 3.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.renvozo.airvid.R.id.tvTitle, 1);
        sViewsWithIds.put(com.renvozo.airvid.R.id.ivBack, 2);
        sViewsWithIds.put(com.renvozo.airvid.R.id.webview, 3);
    }
    // views
    @android.support.annotation.NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityWebviewBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        // 4 is the root slot plus the three mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityWebviewBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root,
                                       Object[] bindings) {
        // Field names differ from the ids: backIcon gets ivBack from slot 2, titleText gets
        // tvTitle from slot 1, and webView gets webview from slot 3.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (com.renvozo.airvid.widget.AutoFitTextView) bindings[1]
            , (android.webkit.WebView) bindings[3]
            );
        // The root must be a LinearLayout, or the cast throws ClassCastException.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called last so the scheduled rebind sees every field assigned.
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
            // Any nonzero flag counts as pending; only executeBindings resets it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports every variable as accepted but does not keep it.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // With no expressions to evaluate, only the flags are cleared.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
