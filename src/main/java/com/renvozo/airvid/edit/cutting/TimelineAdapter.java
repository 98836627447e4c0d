/*
 * Shows the project's clip list, kept by reference, as a draggable row of thumbnails. Each bind
 * recomputes the marked clip's elapsed time from currentEntity and currentProgress, which the host
 * sets before redrawing. Taps and removals reach the Listener with the position at tap time and
 * are ignored while dragging. A drag reorders the shared list itself in onMoveItem and then tells
 * the Listener, and drag start and end redraw every row.
 */
package com.renvozo.airvid.edit.cutting;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.renvozo.airvid.R;
import com.renvozo.airvid.entity.TimelineEntity;
import com.renvozo.airvid.utils.TimeUtils;

import java.util.List;

/**
 * The cutting screen's row of clips: the clip under the play position is marked and shows the time
 * played in it; a tap selects a clip, a tap on the marked one edits it; a held clip is dragged.
 */
public class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.Holder>
        implements DraggableItemAdapter<TimelineAdapter.Holder> {

    public interface Listener {
        void onItemSelected(int position, TimelineEntity entity);

        void onItemEditRequested(int position, TimelineEntity entity);

        void onItemRemoved(int position, TimelineEntity entity);

        void onItemsReordered(int from, int to);
    }

    private final Context context;
    private final List<TimelineEntity> clips;
    private Listener listener;
    /**
     * Compared by identity with each bound clip to choose the marked row.
     */
    private TimelineEntity currentEntity;
    /**
     * Play position in ms over the whole project, in played time.
     */
    private long currentProgress;
    /**
     * Set by the host around a drag; while true, taps and removals are ignored.
     */
    private boolean dragging;

    public TimelineAdapter(Context context, List<TimelineEntity> clips) {
        this.context = context;
        this.clips = clips;
        setHasStableIds(true);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public TimelineEntity getCurrentEntity() {
        return currentEntity;
    }

    public void setCurrentEntity(TimelineEntity currentEntity) {
        this.currentEntity = currentEntity;
    }

    public void setCurrentProgress(long currentProgress) {
        this.currentProgress = currentProgress;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    @Override
    public int getItemCount() {
        return clips.size();
    }

    @Override
    public long getItemId(int position) {
        // The id follows the clip object, not its index, so a moved clip keeps its id through
        // reorders.
        return System.identityHashCode(clips.get(position));
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_cutting_timeline, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final TimelineEntity entity = clips.get(position);
        boolean current = entity == currentEntity;
        // Played length is source duration over speed: a 4000 ms clip at 2x lasts 2000 ms.
        long length = (long) (entity.getDuration() / entity.getSpeed());
        // Start is the summed played length of every earlier clip. With a 2000 ms clip at 0.5x
        // (4000 played) before a 3000 ms clip at 1x, the second starts at 4000, and at progress
        // 5500 it shows 1500, clamped to 0..3000.
        long start = 0;
        for (int i = 0; i < position; i++) {
            start += clips.get(i).getDuration() / clips.get(i).getSpeed();
        }
        holder.itemView.setSelected(current);
        holder.duration.setText(TimeUtils.formatDuration(current ? Math.max(0, Math.min(length, currentProgress - start)) : length));
        // Removal is offered only while more than one clip is left, so the last clip cannot be
        // removed from its row.
        holder.remove.setVisibility(clips.size() > 1 ? View.VISIBLE : View.GONE);
        Glide.with(context).load(entity.getPath()).into(holder.thumb);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time because the one bound earlier goes stale after
                // moves; NO_POSITION means the row has no current position.
                int at = holder.getAdapterPosition();
                if (dragging || listener == null || at == RecyclerView.NO_POSITION) {
                    return;
                }
                // Checked at tap time, so a row bound before the selection changed still picks
                // edit or select correctly.
                if (entity == currentEntity) {
                    listener.onItemEditRequested(at, entity);
                } else {
                    listener.onItemSelected(at, entity);
                }
            }
        });
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int at = holder.getAdapterPosition();
                if (!dragging && listener != null && at != RecyclerView.NO_POSITION) {
                    listener.onItemRemoved(at, entity);
                    // Rebinds every row after the listener acts, since later clips' start times
                    // and the remove buttons may change.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public boolean onCheckCanStartDrag(Holder holder, int position, int x, int y) {
        // Any row can be dragged from any touch point.
        return true;
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(Holder holder, int position) {
        return null;
    }

    /** The clip moves in the project's list; the screen then plays the new order. */
    @Override
    public void onMoveItem(int from, int to) {
        if (from == to) {
            return;
        }
        // Removes, then inserts at the target index: moving 0 to 2 in [A,B,C] gives [B,C,A]. The
        // list is the caller's, so the project's clip order changes here.
        clips.add(to, clips.remove(from));
        if (listener != null) {
            listener.onItemsReordered(from, to);
        }
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return true;
    }

    @Override
    public void onItemDragStarted(int position) {
        // Full redraw so every row's start time and marking match the current order.
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        notifyDataSetChanged();
    }

    static class Holder extends AbstractDraggableItemViewHolder {
        final ImageView thumb;
        final TextView duration;
        final View remove;

        Holder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.timeline_item_thumb);
            duration = (TextView) itemView.findViewById(R.id.timeline_item_duration);
            remove = itemView.findViewById(R.id.timeline_item_remove);
        }
    }
}
