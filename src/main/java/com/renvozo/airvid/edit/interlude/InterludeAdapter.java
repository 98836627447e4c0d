package com.renvozo.airvid.edit.interlude;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.airvid.entity.InterludeEntity;
import com.renvozo.library.util.device.DeviceUtils;

import java.util.List;

/** The interlude screen's cells: each interlude's name; the project's interlude is marked. */
class InterludeAdapter extends RecyclerView.Adapter<InterludeAdapter.InterludeHolder> {

    interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private final Context context;
    private final List<InterludeEntity> interludes;
    private int selectedTypeId;
    private OnItemClickListener listener;

    InterludeAdapter(Context context, RecyclerView.LayoutManager layoutManager, List<InterludeEntity> interludes) {
        this.context = context;
        this.interludes = interludes;
    }

    void setSelectedTypeId(int typeId) {
        selectedTypeId = typeId;
    }

    int getSelectedTypeId() {
        return selectedTypeId;
    }

    /** The position of the selected interlude, -1 when it isn't listed. */
    int getSelectedPosition() {
        for (int i = 0; i < interludes.size(); i++) {
            if (interludes.get(i).getTypeId() == selectedTypeId) {
                return i;
            }
        }
        return -1;
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Redraws the cell of that interlude (found by id) with its new state. */
    void updateItem(InterludeEntity entity) {
        for (int i = 0; i < interludes.size(); i++) {
            if (interludes.get(i).getId() == entity.getId()) {
                interludes.set(i, entity);
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public InterludeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(DeviceUtils.dip2px(72), ViewGroup.LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER);
        return new InterludeHolder(view);
    }

    @Override
    public void onBindViewHolder(final InterludeHolder holder, int position) {
        InterludeEntity interlude = interludes.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(interlude.getName());
        view.setTextColor(interlude.getTypeId() == selectedTypeId ? Color.YELLOW : Color.WHITE);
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
        return interludes.size();
    }

    static class InterludeHolder extends RecyclerView.ViewHolder {
        InterludeHolder(View itemView) {
            super(itemView);
        }
    }
}
