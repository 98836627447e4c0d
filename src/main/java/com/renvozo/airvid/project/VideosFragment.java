/*
 * Lists the stored projects in a vertical RecyclerView, which VideosAdapter fills from the
 * fragment's projects list. The list is reloaded from DBHelper on every onResume, and the first
 * entry is handed to UserVideosActivity for its thumbnail when that activity is the host. A tap
 * sends a finished project to the player and an unfinished one to BeautifyActivity.
 */
package com.renvozo.airvid.project;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.airvid.R;
import com.renvozo.airvid.edit.beautify.BeautifyActivity;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's projects of the store, newest first: saved videos and drafts. The first one's frame
 * is the screen's background; tapping a saved video plays it, tapping a draft opens it in the editor.
 */
public class VideosFragment extends Fragment {

    /**
     * Owned by the fragment and read by the adapter. It is cleared and refilled in place, so the
     * adapter always reads the same list object.
     */
    private final List<ProjectEntity> projects = new ArrayList<>();
    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_videos, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new VideosAdapter());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than in onCreateView picks up projects saved or changed while
        // another screen was on top.
        loadVideos();
    }

    private void loadVideos() {
        projects.clear();
        projects.addAll(DBHelper.getInstance().getAllProjectList());
        // Without this the RecyclerView keeps showing the old rows after the list has been
        // refilled.
        recyclerView.getAdapter().notifyDataSetChanged();
        // The host may be another activity; only UserVideosActivity gets the first project, or
        // null when the list is empty.
        if (getActivity() instanceof UserVideosActivity) {
            ((UserVideosActivity) getActivity()).showProjectThumbnail(projects.isEmpty() ? null : projects.get(0));
        }
    }

    private void openDraft(ProjectEntity project) {
        // Only the id goes across, as the long extra project_id, whereas playVideo passes the
        // whole entity.
        startActivity(new Intent(getActivity(), BeautifyActivity.class).putExtra("project_id", project.getId().longValue()));
    }

    private void playVideo(ProjectEntity project) {
        Intent intent = new Intent(getActivity(), SavedVideoPlayActivity.class);
        intent.putExtra("project", project);
        startActivity(intent);
    }

    private class VideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_video, parent, false);
            // The subclass is empty because RecyclerView.ViewHolder is abstract; views are looked
            // up in onBindViewHolder instead.
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final ProjectEntity project = projects.get(position);
            // A missing creation time leaves the date empty, so the text starts with the two
            // spaces and then the duration.
            String date = project.getCreateTime() == null ? "" : DateFormat.format("yyyy-MM-dd HH:mm", project.getCreateTime()).toString();
            ((TextView) holder.itemView.findViewById(R.id.tv_video_info)).setText(date + "  " + TimeUtils.formatTime(project.getDuration()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // project is final, so the listener keeps the entity bound here; getIsFinish
                    // chooses between the player and the editor.
                    if (project.getIsFinish()) {
                        playVideo(project);
                    } else {
                        openDraft(project);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return projects.size();
        }
    }
}
