/*
 * Shows one cell per bubble, 64dp wide and as tall as the list, holding the bubble's name in
 * yellow when its id equals the selected id and white otherwise. The selected id is shared state:
 * setSelectedBubble sets it from outside and a tap sets it from inside, and both redraw every
 * cell. A tap on an online bubble whose state is not 1 starts its download and changes nothing
 * else. Any other tap selects the bubble and hands it to the listener.
 */
package com.renvozo.airvid.edit.subtitle;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.airvid.entity.TextBubbleEntity;
import com.renvozo.airvid.material.bubble.data.BubbleDataModel;
import com.renvozo.library.util.device.DeviceUtils;

import java.util.List;

/**
 * The bubble cells of the subtitle screen, one per bubble by name; the selected one is marked. A
 * tap on an online bubble not yet fetched downloads it; once it is there, a tap selects it.
 */
public class BubbleAdapter extends RecyclerView.Adapter<BubbleAdapter.Holder> {

    public interface OnBubbleSelectedListener {
        void onBubbleSelected(TextBubbleEntity bubbleEntity);
    }

    private final Context context;
    private final List<TextBubbleEntity> bubbles;
    /**
     * Compared with each bubble's getId(). It starts at 0, so until it is set no cell is marked
     * unless some bubble's id is 0.
     */
    private long selectedId;
    private OnBubbleSelectedListener listener;

    public BubbleAdapter(Context context, RecyclerView.LayoutManager layoutManager, List<TextBubbleEntity> bubbles) {
        this.context = context;
        this.bubbles = bubbles;
    }

    public void setOnBubbleSelectedListener(OnBubbleSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws every cell, because both the previously marked cell and the newly marked one change
     * colour.
     */
    public void setSelectedBubble(long bubbleId) {
        selectedId = bubbleId;
        notifyDataSetChanged();
    }

    /**
     * Finds the selected bubble by a linear scan. With ids [5, 8, 9] and 8 selected, this gives 1.
     * When no bubble matches, or the list is empty, it gives 0.
     */
    public int getSelectedPosition() {
        for (int i = 0; i < bubbles.size(); i++) {
            if (bubbles.get(i).getId() == selectedId) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(DeviceUtils.dip2px(64), ViewGroup.LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final TextBubbleEntity bubble = bubbles.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(bubble.getName());
        view.setTextColor(bubble.getId() == selectedId ? Color.YELLOW : Color.WHITE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns right after starting the download, so selectedId and the listener stay
                // untouched. A tap after the state has become 1 selects the bubble.
                if (bubble.getIsOnline() && bubble.getState() != 1) {
                    new BubbleDataModel().downloadIfMissing(bubble);
                    return;
                }
                // Set before the redraw, so the rebinding paints this cell yellow and the
                // previously selected one white.
                selectedId = bubble.getId();
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onBubbleSelected(bubble);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return bubbles.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
