/*
 * Shows one music type's stored songs in a three-column grid and reacts to taps and EventBus
 * traffic. The type id travels in the arguments under "type_id", set by newInstance. load queries
 * the store by that id, highest Order first, into the list the adapter reads, and marks
 * MusicModel's current song. A tap on a downloaded song selects it and posts select and play
 * events. Plain MusicEntity events from the download manager update single cells, and a
 * MusicRefreshEvent reloads the whole list.
 */
package com.renvozo.airvid.material.music;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.MusicEntity;
import com.renvozo.airvid.entity.MusicEntityDao;
import com.renvozo.airvid.material.music.event.MusicPlayEvent;
import com.renvozo.airvid.material.music.event.MusicRefreshEvent;
import com.renvozo.airvid.material.music.event.MusicSelectEvent;
import com.renvozo.airvid.material.music.manager.MusicDownloadManager;
import com.renvozo.airvid.material.music.model.MusicModel;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The stored songs of one music type (MusicPagerAdapter's page). A downloaded song is chosen and
 * played (MusicSelectEvent, MusicPlayEvent); another one is downloaded.
 */
public class MusicListFragment extends Fragment implements MusicListAdapter.MusicListAdapterListener {
    private final List<MusicEntity> musicList = new ArrayList<>();
    private MusicListAdapter adapter;

    static MusicListFragment newInstance(long typeId) {
        MusicListFragment fragment = new MusicListFragment();
        Bundle args = new Bundle();
        args.putLong("type_id", typeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(getContext());
        grid.setNumColumns(3);
        // The adapter must exist before load runs, because load calls setSelectedId on it.
        adapter = new MusicListAdapter(getContext(), grid, getArguments().getLong("type_id"), musicList);
        adapter.setListener(this);
        grid.setAdapter(adapter);
        load();
        // Registration happens after the first load and is undone in onDestroyView, so events
        // reach only a grid that is showing.
        EventBus.getDefault().register(this);
        return grid;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void load() {
        musicList.clear();
        musicList.addAll(DBHelper.getInstance().getMusicEntityDao().queryBuilder()
                .where(MusicEntityDao.Properties.TypeId.eq(getArguments().getLong("type_id")))
                .orderDesc(MusicEntityDao.Properties.Order).list());
        MusicEntity current = MusicModel.getCurrentMusic();
        adapter.setSelectedId(current == null ? -1 : current.getId());
    }

    @Override
    public void onMusicItemClick(MusicEntity entity) {
        if (entity.getState() == 1) {
            adapter.setSelectedId(entity.getId());
            EventBus.getDefault().post(new MusicSelectEvent(entity));
            EventBus.getDefault().post(new MusicPlayEvent(entity));
        } else if (entity.getState() != 2) {
            MusicDownloadManager.getInstance().download(getContext(), entity);
        }
    }

    /**
     * EventBus delivers this on the main thread, which the adapter's notifyDataSetChanged needs.
     */
    public void onEventMainThread(MusicEntity entity) {
        adapter.updateItem(entity);
    }

    public void onEventMainThread(MusicRefreshEvent event) {
        load();
    }
}
