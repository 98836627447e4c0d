package com.renvozo.airvid.edit.sticker;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.airvid.entity.StickerEntity;
import com.renvozo.library.util.device.DeviceUtils;

import java.util.List;

/** The sticker materials' cells: each sticker's name, grey until it is usable (state 1 or built in). */
class StickerListAdapter extends RecyclerView.Adapter<StickerListAdapter.StickerHolder> {

    interface OnStickerClickListener {
        void onStickerClick(View view, int position);
    }

    private final Context context;
    private final List<StickerEntity> stickers;
    private OnStickerClickListener listener;

    StickerListAdapter(Context context, RecyclerView.LayoutManager layoutManager, List<StickerEntity> stickers) {
        this.context = context;
        this.stickers = stickers;
    }

    void setOnStickerClickListener(OnStickerClickListener listener) {
        this.listener = listener;
    }

    /** Redraws the cell of that sticker (found by id) with its new state. */
    void updateSticker(StickerEntity entity) {
        for (int i = 0; i < stickers.size(); i++) {
            if (stickers.get(i).getId() == entity.getId()) {
                stickers.set(i, entity);
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(DeviceUtils.dip2px(72), ViewGroup.LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER);
        return new StickerHolder(view);
    }

    @Override
    public void onBindViewHolder(final StickerHolder holder, int position) {
        StickerEntity sticker = stickers.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(sticker.getName());
        view.setTextColor(!sticker.getIsOnline() || sticker.getState() == 1 ? Color.WHITE : Color.GRAY);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStickerClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    static class StickerHolder extends RecyclerView.ViewHolder {
        StickerHolder(View itemView) {
            super(itemView);
        }
    }
}
