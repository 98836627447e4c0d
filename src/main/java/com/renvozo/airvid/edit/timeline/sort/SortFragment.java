/*
 * Shows the sorter's clips as square cards in a single row or column, where the user can drag
 * clips into a new order or tap one to pick it. onCreateView reads the arguments that newInstance
 * stores, takes the clip list from the host activity's sorter, and builds the list view, its
 * adapter and a drag helper in code. Each drag step calls moveClip, which has the sorter reorder
 * and store the list, then shifts selectedPosition and moves the card. The host must be a
 * TimelineSortActivity, because host casts getActivity to that type.
 */
package com.renvozo.airvid.edit.timeline.sort;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.airvid.utils.TimeUtils;
import com.renvozo.airvid.edit.timeline.sort.sorter.Sorter;
import com.renvozo.airvid.entity.TimelineEntity;
import com.renvozo.library.util.display.DensityUtil;

import java.util.List;

/**
 * The clips of the sort screen in a row: a long press drags a clip to another place (the
 * activity's sorter stores it), a tap selects the clip and closes the screen.
 */
public class SortFragment extends Fragment {
    /**
     * Index of the highlighted clip, kept in step with every move so getSelectedPosition reports
     * where the selected clip now lies.
     */
    private int selectedPosition;
    private RecyclerView recyclerView;

    /**
     * The orientation is a Configuration value: landscape gives a vertical list, and any other
     * value gives a horizontal one. scrollToPosition is also the first selection.
     */
    public static SortFragment newInstance(int orientation, int scrollToPosition) {
        SortFragment fragment = new SortFragment();
        Bundle args = new Bundle();
        args.putInt("orientation", orientation);
        args.putInt("position", scrollToPosition);
        fragment.setArguments(args);
        return fragment;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    private TimelineSortActivity host() {
        return (TimelineSortActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each new view resets the selection to the argument value.
        selectedPosition = getArguments().getInt("position");
        // The adapter keeps this list object for its whole life, and moveClip only reports the
        // move to it, so the cards match the new order only while the sorter reorders this same
        // list.
        final List<TimelineEntity> clips = host().getSorter().getTimelineList();
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext(),
                getArguments().getInt("orientation") == Configuration.ORIENTATION_LANDSCAPE ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL, false));
        final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView view = new TextView(parent.getContext());
                int size = DensityUtil.dp2px(72);
                view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
                view.setGravity(Gravity.CENTER);
                view.setTextColor(Color.WHITE);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                TextView view = (TextView) holder.itemView;
                // The label is the one-based place over the clip's duration, so the clip at
                // position 0 shows "1" above its formatted time.
                view.setText((position + 1) + "\n" + TimeUtils.formatDuration(clips.get(position).getDuration()));
                // Only a rebind recolours a card; a move keeps its colour with it, so the selected
                // card stays blue as it travels.
                view.setBackgroundColor(position == selectedPosition ? 0xFF1E88E5 : 0xFF455A64);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time rather than captured at bind time,
                        // because drags move cards without rebinding them.
                        host().selectPosition(holder.getAdapterPosition());
                    }
                });
            }

            @Override
            public int getItemCount() {
                return clips.size();
            }
        };
        recyclerView.setAdapter(adapter);
        // Dragging is allowed in all four directions so that both list orientations can be
        // reordered. Swipe flags of 0 turn swiping off, so onSwiped has nothing to do.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                // Returning false when the sorter refuses the move stops the helper from treating
                // the two cards as swapped.
                return moveClip(from.getAdapterPosition(), to.getAdapterPosition());
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            }
        }).attachToRecyclerView(recyclerView);
        recyclerView.scrollToPosition(selectedPosition);
        return recyclerView;
    }

    /** Moves a clip through the activity's sorter; the selection follows the moved clips. */
    boolean moveClip(int from, int to) {
        Sorter sorter = host().getSorter();
        if (sorter == null || !sorter.move(from, to)) {
            return false;
        }
        // The selected clip itself moved, so the selection follows it to its new index.
        if (selectedPosition == from) {
            selectedPosition = to;
        } else if (from < selectedPosition && to >= selectedPosition) {
            selectedPosition--;
        } else if (from > selectedPosition && to <= selectedPosition) {
            selectedPosition++;
        }
        // The adapter is told only after the sorter has changed the list, so that its positions
        // match the data.
        recyclerView.getAdapter().notifyItemMoved(from, to);
        return true;
    }
}
