/*
 * Lists the project's stickers as plain numbered text cells. It reads the list from the project
 * controller on every count and every click instead of holding a copy. Cell n shows n + 1, and a
 * tap reports the cell's current position with the sticker at that index. A project with no
 * sticker list shows no cells.
 */
package com.renvozo.airvid.edit.sticker;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.airvid.edit.sticker.controller.StickerProjectController;
import com.renvozo.airvid.entity.StickerItemEntity;
import com.renvozo.library.util.device.DeviceUtils;

import java.util.Collections;
import java.util.List;

/** The stickers placed in the project, one numbered cell each. */
class StickerItemAdapter extends RecyclerView.Adapter<StickerItemAdapter.ItemHolder> {

    interface OnStickerItemClickListener {
        void onStickerItemClick(int listPosition, StickerItemEntity stickerItemEntity);
    }

    private final Context context;
    private final StickerProjectController projectController;
    private OnStickerItemClickListener listener;

    StickerItemAdapter(Context context, StickerProjectController projectController) {
        this.context = context;
        this.projectController = projectController;
    }

    void setOnStickerItemClickListener(OnStickerItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null list counts as empty, so getItemCount returns 0.
     */
    private List<StickerItemEntity> items() {
        List<StickerItemEntity> items = projectController.getProject().getStickerList();
        return items != null ? items : Collections.<StickerItemEntity>emptyList();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // Each cell is 56 dp wide and fills the list's height.
        view.setLayoutParams(new RecyclerView.LayoutParams(DeviceUtils.dip2px(56), ViewGroup.LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        ((TextView) holder.itemView).setText(String.valueOf(position + 1));
        // The click reads the holder's position at click time, because the bound position can go
        // stale after moves or removals. NO_POSITION, which occurs while a layout is pending, is
        // ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    // The entity is looked up in the live list, so it matches what the project
                    // holds at that moment.
                    listener.onStickerItemClick(position, items().get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items().size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
