/*
 * Typed entry point for the activity_startup layout, which exposes no views by id. The constructor
 * only forwards to ViewDataBinding, so the binding holds nothing beyond its root. The static
 * inflate and bind methods pass R.layout.activity_startup to the data-binding library, which
 * builds or wraps the tree and returns the concrete binding cast to this type.
 */
package com.renvozo.airvid.databinding;

public abstract class ActivityStartupBinding extends android.databinding.ViewDataBinding {
    /**
     * Takes no view arguments, since nothing in this layout is mapped by id.
     */
    protected ActivityStartupBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    @android.support.annotation.NonNull
    public static ActivityStartupBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Wraps an existing tree of this layout instead of inflating a new one.
     */
    public static ActivityStartupBinding bind(@android.support.annotation.NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @android.support.annotation.NonNull
    public static ActivityStartupBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable Object component) {
        return android.databinding.ViewDataBinding.<ActivityStartupBinding>inflateInternal(inflater, com.renvozo.airvid.R.layout.activity_startup, root, attachToRoot, component);
    }
    @Deprecated
    @android.support.annotation.NonNull
    public static ActivityStartupBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable Object component) {
        return android.databinding.ViewDataBinding.<ActivityStartupBinding>inflateInternal(inflater, com.renvozo.airvid.R.layout.activity_startup, null, false, component);
    }
    @android.support.annotation.NonNull
    public static ActivityStartupBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityStartupBinding bind(@android.support.annotation.NonNull android.view.View view, @android.support.annotation.Nullable Object component) {
        return (ActivityStartupBinding)bind(component, view, com.renvozo.airvid.R.layout.activity_startup);
    }
}
