/*
 * Concrete binding for dialog_gdpr_protocol that maps the root and five ids into a six-slot array.
 * The private constructor hands those views to the superclass in its declared order. The dirty
 * flag is the only state: set at construction and on invalidateAll, cleared by executeBindings. No
 * variables or fields are bound.
 */
package com.renvozo.airvid.databinding;

import android.support.annotation.Nullable;
import android.view.View;

public class DialogGdprProtocolBindingImpl extends DialogGdprProtocolBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the five ids take slots 1 to 5, in an order that differs from the
        // constructor's argument order.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.renvozo.airvid.R.id.ll_select_area, 1);
        sViewsWithIds.put(com.renvozo.airvid.R.id.ctv_in_eu, 2);
        sViewsWithIds.put(com.renvozo.airvid.R.id.ctv_not_in_eu, 3);
        sViewsWithIds.put(com.renvozo.airvid.R.id.tv_disagree, 4);
        sViewsWithIds.put(com.renvozo.airvid.R.id.tv_agree, 5);
    }
    // views
    @android.support.annotation.NonNull
    private final android.widget.LinearLayout mboundView0;

    public DialogGdprProtocolBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        // 6 is the root slot plus the five mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private DialogGdprProtocolBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root,
                                       Object[] bindings) {
        // Slots are reordered here: ctvInEu from slot 2, ctvNotInEu from 3, llSelectArea from 1,
        // tvAgree from 5 (tv_agree) and tvDisagree from 4 (tv_disagree).
        super(bindingComponent, root, 0
            , (android.widget.CheckedTextView) bindings[2]
            , (android.widget.CheckedTextView) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            , (com.renvozo.airvid.widget.AutoFitTextView) bindings[5]
            , (com.renvozo.airvid.widget.AutoFitTextView) bindings[4]
            );
        // The root must be a LinearLayout, or the cast throws ClassCastException.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after all fields are set, marking the binding dirty and requesting a rebind.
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
        // Clearing the flags is the whole bind step.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
