/*
 * Shows a four-column grid of the items that MediaStoreHelper.getAllMedia returns, and hands taps
 * to the host, which must be a MediaProvideActivity. The base class calls loadData once the
 * activity exists, and loadData starts loadMedia with cancelOnDestroy true; a reload with false
 * keeps its task running past the host's destruction. The query runs on the AsyncTask pool through
 * the host, and its result replaces the media list on the main thread, where the adapter reads it
 * directly.
 */
package com.renvozo.airvid.album;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renvozo.airvid.R;
import com.renvozo.airvid.album.event.MediaChangedEvent;
import com.renvozo.airvid.album.provider.MediaModel;
import com.renvozo.airvid.album.provider.MediaStoreHelper;
import com.renvozo.airvid.utils.TimeUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/** The old album's page: every image and video in the MediaStore; a tap adds one to the host's selection. */
public class MediaAlbumFragment extends AlbumBaseFragment {
    /**
     * The adapter's only data. It is changed only in onPostExecute, so a change made elsewhere
     * also needs notifyDataSetChanged.
     */
    private final List<MediaModel> media = new ArrayList<>();
    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 4));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // An empty anonymous subclass, as ViewHolder is abstract; the item's views are
                // looked up by id on each bind.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_album_grid, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final MediaModel model = media.get(position);
                TextView duration = (TextView) holder.itemView.findViewById(R.id.tv_video_duration);
                // The duration text is set for images too, but it stays hidden.
                duration.setVisibility(model.getType() == MediaModel.MEDIA_TYPE_VIDEO ? View.VISIBLE : View.GONE);
                duration.setText(TimeUtils.formatTime(model.getDuration()));
                Glide.with(holder.itemView).load(model.getUri().toString())
                        .into((ImageView) holder.itemView.findViewById(R.id.siv_thumb));
                // Set on every bind, so a recycled cell captures its current model.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MediaProvideActivity) getActivity()).getSelectedMedia().add(model);
                        // Posted after the add, so subscribers already find the item in the host's
                        // selection.
                        EventBus.getDefault().post(new MediaChangedEvent(model));
                    }
                });
            }

            @Override
            public int getItemCount() {
                return media.size();
            }
        });
        return recyclerView;
    }

    @Override
    protected void loadData() {
        loadMedia(true);
    }

    /** Reads the MediaStore in the background and shows what it holds. */
    public void loadMedia(final boolean cancelOnDestroy) {
        // Without a host there is no executor or context to load with, so nothing happens.
        if (getActivity() == null) {
            return;
        }
        executeTask(new AsyncTask<Void, Void, List<MediaModel>>() {
            @Override
            protected List<MediaModel> doInBackground(Void... params) {
                return MediaStoreHelper.getAllMedia(getActivity().getApplicationContext());
            }

            @Override
            protected void onPostExecute(List<MediaModel> result) {
                media.clear();
                media.addAll(result);
                // The grid may not exist when the task ends. The list is still updated, and a grid
                // built later shows it, because its adapter reads the same list.
                if (recyclerView != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }, cancelOnDestroy);
    }
}
