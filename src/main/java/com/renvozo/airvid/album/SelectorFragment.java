/*
 * Shows the activity's current selection as a horizontal strip of thumbnails, with a running
 * duration and a complete button. The adapter is built on the same list that
 * MediaProvideActivity.getSelectedMedia returns, so the activity changes that list and then calls
 * refresh. A tap on a thumbnail removes that item here and announces it with a MediaRemovedEvent.
 * loadData drops selected items whose files no longer exist, and the complete button hands control
 * back to onCompleteClicked.
 */
package com.renvozo.airvid.album;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.airvid.R;
import com.renvozo.airvid.album.event.MediaRemovedEvent;
import com.renvozo.airvid.album.provider.MediaModel;
import com.renvozo.airvid.utils.ClickUtils;
import com.renvozo.airvid.utils.ListUtils;
import com.renvozo.airvid.utils.TimeUtils;
import com.renvozo.airvid.utils.ViewUtils;
import com.renvozo.airvid.widget.recyclerview.decoration.SpaceItemDecoration;
import com.renvozo.airvid.widget.recyclerview.layoutmanager.BaseLinearLayoutManager;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.library.common.file.FileUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材选择栏
 */
public class SelectorFragment extends AlbumBaseFragment implements View.OnClickListener {
    public static final String TAG = "SelectorFragment";
    private RecyclerView recyclerView;
    private SelectorAdapter adapter;
    private Button completeButton;
    private TextView emptyText; // 未选择素材的时候显示
    private TextView timeText, timeExceedText; // 时间轴

    /**
     * 返回已选择的素材
     */
    public ArrayList<MediaModel> getSelectedMedia() {
        // Casts the host, so the fragment only works inside MediaProvideActivity.
        return ((MediaProvideActivity) getActivity()).getSelectedMedia();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selector, container, false);
        completeButton = (Button) view.findViewById(R.id.btn_album_complete);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_album_selector);
        timeText = (TextView) view.findViewById(R.id.tv_album_time);
        timeExceedText = (TextView) view.findViewById(R.id.tv_album_time_exceed);
        emptyText = (TextView) view.findViewById(R.id.tv_album_empty);
        completeButton.setOnClickListener(this);
        // The duration row is hidden but keeps its space when the caller did not come from home;
        // the extra defaults to true, as in the activity.
        final boolean fromHome = getActivity().getIntent().getBooleanExtra("init_is_from_home", true);
        view.findViewById(R.id.layout_album_time).setVisibility(fromHome ? View.VISIBLE : View.INVISIBLE);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new BaseLinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, DeviceUtils.dip2px(7), 0));
        // The adapter keeps a reference to the shared list rather than a copy, so additions and
        // removals by either side show up after a notify call.
        adapter = new SelectorAdapter(getActivity(), getSelectedMedia());
        adapter.setOnItemClickListener(new SelectorAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                if(ClickUtils.isFastClick()) {
                    return;
                }
                // The position was captured when the view was bound, so a stale tap past the end
                // of the list is ignored.
                if (getSelectedMedia().size() <= position) {
                    return;
                }

                MediaModel model = getSelectedMedia().get(position);
                // The event is posted before the item is removed, so a subscriber called during
                // post still finds it in the selection.
                MediaRemovedEvent event = new MediaRemovedEvent(model);
                EventBus.getDefault().post(event);
                getSelectedMedia().remove(model);
                adapter.notifyItemRemoved(position);
                // Rebinding every following item refreshes the positions held by their click
                // listeners; removing index 1 from three items rebinds the single item now at
                // index 1.
                adapter.notifyItemRangeChanged(position, getSelectedMedia().size() - position);

                updateCompleteButton();
                updateTimeText();
                if (adapter.getItemCount() > 0) {
                    ViewUtils.show(recyclerView);
                    ViewUtils.hide(emptyText);
                } else {
                    ViewUtils.hide(recyclerView);
                    ViewUtils.show((View) emptyText);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        updateTimeText();
    }

    @Override
    protected void loadData() {
        checkMissingFiles();
    }

    /**
     * Checks each selected path on a background thread and, if any files are gone, removes those
     * items from the live selection and refreshes on the main thread.
     */
    private void checkMissingFiles() {
        // Copied here on the main thread, because the list is shared with the UI thread.
        final ArrayList<MediaModel> selectedCopy = ListUtils.isNotEmpty(getSelectedMedia())
                ? new ArrayList<MediaModel>(getSelectedMedia()) : null;
        executeTask(new AsyncTask<Void, List<MediaModel>, List<MediaModel>>() {

            protected List<MediaModel> findMissingFiles(Void... params) {
                // The copy is null when the selection was empty, so the background step returns
                // null and nothing changes.
                if (ListUtils.isNotEmpty(selectedCopy)) {
                    List<MediaModel> models = new ArrayList<>();
                    for (MediaModel mediaModel : selectedCopy) {
                        if (!FileUtils.isFileExist(mediaModel.getPath())) {
                            models.add(mediaModel);
                            Debug.e(TAG, mediaModel.getPath() + " removed");
                        }
                    }
                    return models;
                }
                return null;
            }

            @Override
            protected List<MediaModel> doInBackground(Void... params) {
                return findMissingFiles(params);
            }

            protected void onMissingFilesFound(List<MediaModel> models) {
                super.onPostExecute(models);
                if (ListUtils.isNotEmpty(models)) {
                    // Runs on the main thread, and the copy holds the same objects as the live
                    // list, so removeAll finds them even if the user changed the selection in the
                    // meantime.
                    getSelectedMedia().removeAll(models);
                    refresh();
                }
            }

            @Override
            protected void onPostExecute(List<MediaModel> o) {
                onMissingFilesFound(o);
            }
        }, true);
    }

    @Override
    public void onClick(View v) {
        if(ClickUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.btn_album_complete) {
            // The click may arrive after the fragment has detached, when there is no host to call.
            if (getActivity() != null) {
                ((MediaProvideActivity) getActivity()).onCompleteClicked();
            }
        }
    }

    private void updateTimeText() {
        long duration = ((MediaProvideActivity) getActivity()).getTotalDuration();
        // The warning shows above 300000, the same limit at which onCompleteClicked sends the user
        // to the timeline manager instead of combining.
        timeExceedText.setVisibility(duration > 300000L ? View.VISIBLE : View.GONE);
        timeText.setText(TimeUtils.formatTime(duration));
    }

    private void updateCompleteButton() {
        // The label shows the item count through an HTML-formatted string; with nothing selected,
        // the button is disabled and shows the plain label.
        if (adapter.getItemCount() > 0) {
            completeButton.setEnabled(true);
            completeButton.setText(Html.fromHtml(getString(R.string.album_complete_num, adapter.getItemCount())));
        } else {
            completeButton.setEnabled(false);
            completeButton.setText(R.string.album_complete);
        }
    }

    /**
     * 设置为最后一个素材可见
     */
    public void refresh() {
        // Does nothing until onViewCreated has built the adapter; it scrolls to the last item, or
        // to 0 when the list is empty, and switches between the strip and the empty text.
        if (adapter != null) {
            updateCompleteButton();
            adapter.notifyDataSetChanged();
            recyclerView.smoothScrollToPosition(adapter.getItemCount() > 0 ? adapter.getItemCount() - 1 : 0);
            updateTimeText();
            if (adapter.getItemCount() > 0) {
                ViewUtils.show(recyclerView);
                ViewUtils.hide(emptyText);
            } else {
                ViewUtils.hide(recyclerView);
                ViewUtils.show((View) emptyText);
            }
        }
    }

    /**
     * 已选素材adapter
     */
    private static class SelectorAdapter extends RecyclerView.Adapter<SelectorAdapter.MediaViewHolder> {

        private Context context;
        private OnItemClickListener listener;
        private List<MediaModel> items;

        public interface OnItemClickListener {
            void onItemClick(View v, int position);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        public SelectorAdapter(Context context, List<MediaModel> models) {
            this.items = models;
            this.context = context;
        }

        @Override
        public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MediaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_selector, parent, false));
        }

        @Override
        public void onBindViewHolder(final MediaViewHolder holder, final int position) {
            // The listener keeps this bind's position, which stays right only because a removal
            // rebinds every later item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, position);
                    }
                }
            });
            MediaModel model = items.get(position);
            // Type 1 items get the video badge; all others hide it.
            holder.videoTag.setVisibility(model.getType() == 1 ? View.VISIBLE : View.GONE);
            // Glide loads the item's URI string into the thumbnail and shows the empty-album
            // drawable until the image arrives.
            com.bumptech.glide.Glide.with(context).load(model.getUri().toString())
                    .apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.ic_album_empty)).into(holder.thumbnail);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }

        class MediaViewHolder extends RecyclerView.ViewHolder {

            ImageView thumbnail;
            ImageView cancelIcon;
            View videoTag;

            public MediaViewHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.iv_album_selector_icon);
                cancelIcon = (ImageView) itemView.findViewById(R.id.iv_album_selector_cancel);
                videoTag = itemView.findViewById(R.id.layout_album_selector_video_tag);
            }
        }

    }
}
