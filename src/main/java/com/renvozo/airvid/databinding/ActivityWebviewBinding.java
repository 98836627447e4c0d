/*
 * Gives typed access to the views of the activity_webview layout: a back icon, a title and a
 * WebView. The static inflate and bind methods pass R.layout.activity_webview to the data-binding
 * library, which builds or wraps the tree and returns the concrete binding cast to this type. That
 * binding fills the three public final fields through the protected constructor. Callers use those
 * fields instead of looking views up by id.
 */
package com.renvozo.airvid.databinding;

public abstract class ActivityWebviewBinding extends android.databinding.ViewDataBinding {
    @android.support.annotation.NonNull
    public final android.widget.ImageView backIcon;
    @android.support.annotation.NonNull
    public final com.renvozo.airvid.widget.AutoFitTextView titleText;
    @android.support.annotation.NonNull
    public final android.webkit.WebView webView;
    /**
     * The three views have distinct types, so an out-of-order argument list fails to compile
     * instead of filling the wrong field.
     */
    protected ActivityWebviewBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.ImageView backIcon, com.renvozo.airvid.widget.AutoFitTextView titleText, android.webkit.WebView webView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backIcon = backIcon;
        this.titleText = titleText;
        this.webView = webView;
    }
    @android.support.annotation.NonNull
    public static ActivityWebviewBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Binds a tree that already holds this layout, using the default component.
     */
    public static ActivityWebviewBinding bind(@android.support.annotation.NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @android.support.annotation.NonNull
    public static ActivityWebviewBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable Object component) {
        return android.databinding.ViewDataBinding.<ActivityWebviewBinding>inflateInternal(inflater, com.renvozo.airvid.R.layout.activity_webview, root, attachToRoot, component);
    }
    @android.support.annotation.NonNull
    public static ActivityWebviewBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @android.support.annotation.NonNull
    public static ActivityWebviewBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable Object component) {
        return android.databinding.ViewDataBinding.<ActivityWebviewBinding>inflateInternal(inflater, com.renvozo.airvid.R.layout.activity_webview, null, false, component);
    }
    @Deprecated
    public static ActivityWebviewBinding bind(@android.support.annotation.NonNull android.view.View view, @android.support.annotation.Nullable Object component) {
        return (ActivityWebviewBinding)bind(component, view, com.renvozo.airvid.R.layout.activity_webview);
    }
}
