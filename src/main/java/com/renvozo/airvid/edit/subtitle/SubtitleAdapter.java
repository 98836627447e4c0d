/*
 * Shows one card per subtitle, 80dp wide and at most two lines, ending in an ellipsis. Each card
 * holds the formatted start time, a line break, then the text. A card is yellow when its subtitle
 * is the very object the model holds as the current subtitle. A tap passes the subtitle to the
 * listener with selectedByCanvas set to false. The adapter does not change the marking itself, so
 * the listener has to update the model and redraw the list.
 */
package com.renvozo.airvid.edit.subtitle;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.airvid.edit.subtitle.model.SubtitleEditModel;
import com.renvozo.airvid.entity.SubtitleEntity;
import com.renvozo.airvid.utils.TimeUtils;
import com.renvozo.library.util.device.DeviceUtils;

import java.util.List;

/**
 * The subtitle cards under the preview: one per subtitle, its start time and text; the one being
 * edited is marked. A tap selects the subtitle.
 */
public class SubtitleAdapter extends RecyclerView.Adapter<SubtitleAdapter.Holder> {

    public interface OnSubtitleClickListener {
        void selectEntity(SubtitleEntity entity, boolean selectedByCanvas);
    }

    private final Context context;
    private final List<SubtitleEntity> subtitles;
    private final SubtitleEditModel model;
    private OnSubtitleClickListener listener;

    public SubtitleAdapter(Context context, List<SubtitleEntity> subtitles, SubtitleEditModel model) {
        this.context = context;
        this.subtitles = subtitles;
        this.model = model;
    }

    public void setOnSubtitleClickListener(OnSubtitleClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks the subtitle up with indexOf, which compares by equals. A subtitle that is not in the
     * list gives -1, which becomes 0, so a scroll to it lands on the first card.
     */
    public int getPosition(SubtitleEntity subtitle) {
        return Math.max(0, subtitles.indexOf(subtitle));
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(DeviceUtils.dip2px(80), ViewGroup.LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER);
        view.setMaxLines(2);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final SubtitleEntity subtitle = subtitles.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(TimeUtils.formatTime(subtitle.getStart()) + "\n" + subtitle.getContent());
        // Compares references, so a copy with equal fields is not marked.
        view.setTextColor(subtitle == model.getCurrentSubtitle() ? Color.YELLOW : Color.WHITE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // No redraw happens here; the yellow card moves only after the listener
                    // changes the model's current subtitle and notifies this adapter.
                    listener.selectEntity(subtitle, false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return subtitles.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
