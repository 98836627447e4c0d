/*
 * Typed handle to the fragment_album_video layout: the constructor sets three view fields once,
 * and static factories inflate that layout or bind an existing view, then cast the result to this
 * type. The overloads without a component argument fetch DataBindingUtil.getDefaultComponent() and
 * forward to the deprecated overloads, which pass R.layout.fragment_album_video to inflateInternal
 * or bind.
 */
package com.renvozo.airvid.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.airvid.R;
import com.renvozo.airvid.widget.CommonScrollbar;

public abstract class AlbumVideoBinding extends ViewDataBinding {
    @NonNull
    public final CommonScrollbar scrollbar;
    @NonNull
    public final RecyclerView rvAlbumVideo;
    @NonNull
    public final TextView tvAlbumEmpty;
    /**
     * The three views arrive already cast; AlbumVideoBindingImpl passes them positionally, so the
     * parameter order here must match its casts.
     */
    protected AlbumVideoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CommonScrollbar scrollbar
        , RecyclerView rvAlbumVideo
        , TextView tvAlbumEmpty
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.scrollbar = scrollbar;
        this.rvAlbumVideo = rvAlbumVideo;
        this.tvAlbumEmpty = tvAlbumEmpty;
    }


    @NonNull
    public static AlbumVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false the new tree takes layout params from root but is not added to
        // it; with true it is added.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static AlbumVideoBinding bind(@NonNull View view) {
        // For a view tree already inflated from fragment_album_video; the result is cast to this
        // type.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static AlbumVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object _bindingComponent) {
        return (AlbumVideoBinding) inflateInternal(inflater, R.layout.fragment_album_video, root, attachToRoot, _bindingComponent);
    }
    @NonNull
    public static AlbumVideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static AlbumVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object _bindingComponent) {
        // No parent is given, so the root gets no parent layout params and the caller must attach
        // it.
        return (AlbumVideoBinding) inflateInternal(inflater, R.layout.fragment_album_video, null, false, _bindingComponent);
    }
    @Deprecated
    public static AlbumVideoBinding bind(@NonNull View view, @Nullable Object _bindingComponent) {
        return (AlbumVideoBinding)bind(_bindingComponent, view, R.layout.fragment_album_video);
    }
}
