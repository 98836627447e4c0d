/*
 * Feeds a GridView with one music type's songs, from a list the caller owns and refills; each cell
 * shows the name, the singer and a label picked from the state. Taps go to the listener given to
 * setListener. Download changes arrive through updateItem, which writes them into the shared
 * entities and redraws. setSelectedId marks one song by id, and -1 is the starting value.
 */
package com.renvozo.airvid.material.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.renvozo.airvid.R;
import com.renvozo.airvid.entity.MusicEntity;

import java.util.List;

/** A grid of songs of one type: name, singer and download state; the selected one stands out. */
public class MusicListAdapter extends BaseAdapter {

    public interface MusicListAdapterListener {
        void onMusicItemClick(MusicEntity entity);
    }

    private final Context context;
    private final long typeId;
    /**
     * This is the caller's own list object, not a copy, so the caller's clear and addAll show here
     * after notifyDataSetChanged.
     */
    private final List<MusicEntity> musicList;
    private long selectedId = -1;
    private MusicListAdapterListener listener;

    public MusicListAdapter(Context context, GridView gridView, long typeId, List<MusicEntity> musicList) {
        this.context = context;
        this.typeId = typeId;
        this.musicList = musicList;
    }

    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    public void setListener(MusicListAdapterListener listener) {
        this.listener = listener;
    }

    /** Takes the new download state of the list's song with the same id (and this list's type). */
    public void updateItem(MusicEntity entity) {
        // Songs of other types are ignored, so every page's adapter can receive the same download
        // event and only the owning one changes.
        if (entity.getTypeId() != typeId) {
            return;
        }
        for (MusicEntity music : musicList) {
            // Songs are matched by id, not by object, since the posted entity need not be the same
            // instance as the one in this list.
            if (music.getId() == entity.getId()) {
                music.setState(entity.getState());
                music.setPath(entity.getPath());
                music.setProgress(entity.getProgress());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    @Override
    public MusicEntity getItem(int position) {
        return musicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return musicList.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_music, parent, false);
        }
        final MusicEntity music = musicList.get(position);
        ((TextView) view.findViewById(R.id.music_item_name)).setText(music.getName());
        ((TextView) view.findViewById(R.id.music_item_author)).setText(music.getAuthor());
        // State 1 shows the "use" label and 2 shows "downloading"; any other value, such as 3
        // after a failed download, shows "download".
        int state = music.getState();
        ((TextView) view.findViewById(R.id.music_item_state)).setText(state == 1 ? R.string.material_use
                : state == 2 ? R.string.material_downloading : R.string.material_download);
        // The selection is set on every bind because cells are recycled, and a reused view would
        // otherwise keep an old selected flag.
        view.setSelected(music.getId() == selectedId);
        // A fresh click listener is set on each bind, so a recycled cell reports the song now at
        // its position. The field listener is read at click time, so setting it after binding
        // still works.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMusicItemClick(music);
                }
            }
        });
        return view;
    }
}
