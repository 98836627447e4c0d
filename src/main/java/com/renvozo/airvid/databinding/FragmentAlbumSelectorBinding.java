/*
 * Gives typed access to the views of the fragment_album_selector layout: a title, a content
 * container, a RecyclerView and three further texts. The static inflate and bind methods pass
 * R.layout.fragment_album_selector to the data-binding library, which builds or wraps the view
 * tree and returns the binding cast to this type. The protected constructor stores each view it is
 * given in a public final field. Methods without a component fall back to DataBindingUtil's
 * default.
 */
package com.renvozo.airvid.databinding;

public abstract class FragmentAlbumSelectorBinding extends android.databinding.ViewDataBinding {
    @android.support.annotation.NonNull
    public final android.widget.TextView titleText;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout contentLayout;
    @android.support.annotation.NonNull
    public final android.support.v7.widget.RecyclerView recyclerView;
    @android.support.annotation.NonNull
    public final android.widget.TextView firstText;
    @android.support.annotation.NonNull
    public final android.widget.TextView secondText;
    @android.support.annotation.NonNull
    public final android.widget.TextView thirdText;
    /**
     * The six views are positional: titleText, contentLayout, recyclerView, firstText, secondText,
     * thirdText. Four of them are TextViews, so swapping any two of those still compiles but fills
     * the wrong fields. _localFieldCount goes to the superclass as the number of observed fields.
     */
    protected FragmentAlbumSelectorBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.TextView titleText, android.widget.LinearLayout contentLayout, android.support.v7.widget.RecyclerView recyclerView, android.widget.TextView firstText, android.widget.TextView secondText, android.widget.TextView thirdText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }
    @android.support.annotation.NonNull
    public static FragmentAlbumSelectorBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Binds a tree that already holds this layout instead of inflating a new one.
     */
    public static FragmentAlbumSelectorBinding bind(@android.support.annotation.NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @android.support.annotation.NonNull
    public static FragmentAlbumSelectorBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable Object component) {
        return android.databinding.ViewDataBinding.<FragmentAlbumSelectorBinding>inflateInternal(inflater, com.renvozo.airvid.R.layout.fragment_album_selector, root, attachToRoot, component);
    }
    @android.support.annotation.NonNull
    public static FragmentAlbumSelectorBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @android.support.annotation.NonNull
    public static FragmentAlbumSelectorBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable Object component) {
        return android.databinding.ViewDataBinding.<FragmentAlbumSelectorBinding>inflateInternal(inflater, com.renvozo.airvid.R.layout.fragment_album_selector, null, false, component);
    }
    @Deprecated
    public static FragmentAlbumSelectorBinding bind(@android.support.annotation.NonNull android.view.View view, @android.support.annotation.Nullable Object component) {
        return (FragmentAlbumSelectorBinding)bind(component, view, com.renvozo.airvid.R.layout.fragment_album_selector);
    }
}
