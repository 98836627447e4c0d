package com.renvozo.airvid.edit.filter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.airvid.entity.FilterEntity;
import com.renvozo.library.util.device.DeviceUtils;

import java.util.List;

/** The filter screen's cells: each filter's name; the project's filter is marked. */
class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {

    interface OnFilterClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final List<FilterEntity> filters;
    private int selectedTypeId;
    private OnFilterClickListener listener;

    FilterAdapter(Context context, RecyclerView.LayoutManager layoutManager, List<FilterEntity> filters) {
        this.context = context;
        this.filters = filters;
    }

    void setSelectedTypeId(int typeId) {
        selectedTypeId = typeId;
    }

    int getSelectedTypeId() {
        return selectedTypeId;
    }

    /** The position of the selected filter, -1 when it isn't listed. */
    int getSelectedPosition() {
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i).getTypeId() == selectedTypeId) {
                return i;
            }
        }
        return -1;
    }

    void setOnFilterClickListener(OnFilterClickListener listener) {
        this.listener = listener;
    }

    /** Redraws the cell of that filter (found by id) with its new state. */
    void updateFilter(FilterEntity entity) {
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i).getId() == entity.getId()) {
                filters.set(i, entity);
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(DeviceUtils.dip2px(72), ViewGroup.LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER);
        return new FilterHolder(view);
    }

    @Override
    public void onBindViewHolder(final FilterHolder holder, int position) {
        FilterEntity filter = filters.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(filter.getName());
        view.setTextColor(filter.getTypeId() == selectedTypeId ? Color.YELLOW : Color.WHITE);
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
        return filters.size();
    }

    static class FilterHolder extends RecyclerView.ViewHolder {
        FilterHolder(View itemView) {
            super(itemView);
        }
    }
}
