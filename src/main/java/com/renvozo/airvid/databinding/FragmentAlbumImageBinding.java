/*
 * Gives typed access to the views of the fragment_album_image layout: a RecyclerView, a companion
 * scrollbar and an empty-state text. The static inflate and bind methods pass
 * R.layout.fragment_album_image to the data-binding library, which builds or wraps the tree and
 * returns the concrete binding cast to this type. That binding fills the three public final fields
 * through the protected constructor.
 */
package com.renvozo.airvid.databinding;

public abstract class FragmentAlbumImageBinding extends android.databinding.ViewDataBinding {
    @android.support.annotation.NonNull
    public final com.renvozo.airvid.widget.CommonScrollbar scrollbar;
    @android.support.annotation.NonNull
    public final android.support.v7.widget.RecyclerView rvAlbumImage;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvAlbumEmpty;
    /**
     * Views must arrive in the order scrollbar, rvAlbumImage, tvAlbumEmpty. Each is kept in the
     * same-named final field.
     */
    protected FragmentAlbumImageBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , com.renvozo.airvid.widget.CommonScrollbar scrollbar, android.support.v7.widget.RecyclerView rvAlbumImage, android.widget.TextView tvAlbumEmpty
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.scrollbar = scrollbar;
        this.rvAlbumImage = rvAlbumImage;
        this.tvAlbumEmpty = tvAlbumEmpty;
    }
    @android.support.annotation.NonNull
    public static FragmentAlbumImageBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Wraps an existing fragment_album_image tree with the default component.
     */
    public static FragmentAlbumImageBinding bind(@android.support.annotation.NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @android.support.annotation.NonNull
    public static FragmentAlbumImageBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable Object component) {
        return android.databinding.ViewDataBinding.<FragmentAlbumImageBinding>inflateInternal(inflater, com.renvozo.airvid.R.layout.fragment_album_image, root, attachToRoot, component);
    }
    @android.support.annotation.NonNull
    public static FragmentAlbumImageBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @android.support.annotation.NonNull
    public static FragmentAlbumImageBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable Object component) {
        return android.databinding.ViewDataBinding.<FragmentAlbumImageBinding>inflateInternal(inflater, com.renvozo.airvid.R.layout.fragment_album_image, null, false, component);
    }
    @Deprecated
    public static FragmentAlbumImageBinding bind(@android.support.annotation.NonNull android.view.View view, @android.support.annotation.Nullable Object component) {
        return (FragmentAlbumImageBinding)bind(component, view, com.renvozo.airvid.R.layout.fragment_album_image);
    }
}
