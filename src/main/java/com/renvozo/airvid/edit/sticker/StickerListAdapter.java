package com.renvozo.airvid.edit.sticker;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvozo.airvid.edit.base.MaterialNameAdapter;
import com.renvozo.airvid.entity.StickerEntity;

import java.util.List;

/** The sticker materials' cells: each sticker's name, grey until it is usable (state 1 or built in). */
class StickerListAdapter extends MaterialNameAdapter<StickerEntity> {

    interface OnStickerClickListener {
        void onStickerClick(View view, int position);
    }

    StickerListAdapter(Context context, RecyclerView.LayoutManager layoutManager, List<StickerEntity> stickers) {
        super(context, stickers);
    }

    @Override
    protected int getTypeId(StickerEntity item) {
        return item.getTypeId();
    }

    @Override
    protected int getTextColor(StickerEntity sticker) {
        return !sticker.getIsOnline() || sticker.getState() == 1 ? Color.WHITE : Color.GRAY;
    }

    void setOnStickerClickListener(final OnStickerClickListener listener) {
        setOnCellClickListener(new OnCellClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                listener.onStickerClick(view, position);
            }
        });
    }

    /** Redraws the cell of that sticker (found by id) with its new state. */
    void updateSticker(StickerEntity entity) {
        updateItem(entity);
    }
}
