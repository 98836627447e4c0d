package com.renvozo.airvid.edit.base;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.airvid.material.base.Downloadable;
import com.renvozo.library.util.device.DeviceUtils;

import java.util.List;

/**
 * The older effect screens' row of materials: a cell with each material's name, the one of the
 * project's type marked (or another colour rule, see getTextColor).
 */
public abstract class MaterialNameAdapter<T extends Downloadable> extends RecyclerView.Adapter<MaterialNameAdapter.Holder> {

    public interface OnCellClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final List<T> items;
    private int selectedTypeId;
    private OnCellClickListener listener;

    protected MaterialNameAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /** The material's type, which the project keeps to name its choice. */
    protected abstract int getTypeId(T item);

    /** The cell's text colour: yellow for the selected material, white for the others. */
    protected int getTextColor(T item) {
        return getTypeId(item) == selectedTypeId ? Color.YELLOW : Color.WHITE;
    }

    public void setSelectedTypeId(int typeId) {
        selectedTypeId = typeId;
    }

    public int getSelectedTypeId() {
        return selectedTypeId;
    }

    /** The position of the selected material, -1 when it isn't listed. */
    public int getSelectedPosition() {
        for (int i = 0; i < items.size(); i++) {
            if (getTypeId(items.get(i)) == selectedTypeId) {
                return i;
            }
        }
        return -1;
    }

    protected void setOnCellClickListener(OnCellClickListener listener) {
        this.listener = listener;
    }

    /** Redraws the cell of that material (found by id) with its new state. */
    public void updateItem(T entity) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == entity.getId()) {
                items.set(i, entity);
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(DeviceUtils.dip2px(72), ViewGroup.LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        T item = items.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(item.getName());
        view.setTextColor(getTextColor(item));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
