/*
 * Holds typed references to a FrameLayout and a RecyclerView from the activity_change_order
 * layout, and offers static inflate and bind overloads that resolve to
 * R.layout.activity_change_order. Overloads without a component argument supply
 * DataBindingUtil.getDefaultComponent() and defer to the deprecated ones that take it. Those
 * either inflate through ViewDataBinding.inflateInternal or bind an existing view, then cast the
 * result to this type.
 */
package com.renvozo.airvid.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class ActivityChangeOrderBinding extends android.databinding.ViewDataBinding {
    @NonNull
    public final FrameLayout flConfirm;
    @NonNull
    public final RecyclerView rvOrderPager;
    /**
     * Protected, so instances are concrete subclasses that pass in the two views after the base
     * constructor has taken the root and binding component.
     */
    protected ActivityChangeOrderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout flConfirm, RecyclerView rvOrderPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.flConfirm = flConfirm;
        this.rvOrderPager = rvOrderPager;
    }
    @NonNull
    public static ActivityChangeOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityChangeOrderBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ActivityChangeOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ActivityChangeOrderBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.renvozo.airvid.R.layout.activity_change_order, root, attachToRoot, component);
    }
    @NonNull
    public static ActivityChangeOrderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ActivityChangeOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent and attachToRoot false, the inflated root comes back detached.
        return (ActivityChangeOrderBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.renvozo.airvid.R.layout.activity_change_order, null, false, component);
    }
    @Deprecated
    public static ActivityChangeOrderBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds an already inflated view tree against the activity_change_order layout instead of
        // inflating a new one.
        return (ActivityChangeOrderBinding)bind(component, view, com.renvozo.airvid.R.layout.activity_change_order);
    }
}
