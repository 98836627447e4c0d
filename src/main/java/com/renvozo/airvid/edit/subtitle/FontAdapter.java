package com.renvozo.airvid.edit.subtitle;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.airvid.R;
import com.renvozo.airvid.entity.FontEntity;
import com.renvozo.airvid.entity.SubtitleEntity;
import com.renvozo.airvid.material.font.data.FontStore;
import com.renvozo.library.util.device.DeviceUtils;

import java.util.List;

/**
 * The font cells of the subtitle editor and of the font list screen: one cell per font, showing
 * its name; the subtitle's font is marked. A tap on an online font not yet fetched downloads it;
 * once it is there, a tap hands the font to the click listener.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {

    public interface OnItemClickListener {
        void onItemClick(FontEntity fontEntity);
    }

    /** The subtitle screen's listener: a font was picked (it becomes the selected one), or the "more" cell. */
    public interface OnFontSelectedListener {
        void onFontSelected(FontEntity entity);

        void onFontMoreClick();
    }

    private final Context context;
    private final List<FontEntity> fonts;
    private final SubtitleEntity subtitle;
    private OnItemClickListener listener;
    private OnFontSelectedListener fontSelectedListener;
    private String selectedFont;

    public FontAdapter(Context context, RecyclerView.LayoutManager layoutManager, List<FontEntity> fonts) {
        this(context, layoutManager, fonts, null);
    }

    public FontAdapter(Context context, RecyclerView.LayoutManager layoutManager, List<FontEntity> fonts, SubtitleEntity subtitle) {
        this.context = context;
        this.fonts = fonts;
        this.subtitle = subtitle;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnFontClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnFontSelectedListener(OnFontSelectedListener listener) {
        this.fontSelectedListener = listener;
        notifyDataSetChanged();
    }

    /** Marks the font of that name as the selected one. */
    public void setSelectedFont(String fontName) {
        selectedFont = fontName;
    }

    public int getSelectedPosition() {
        for (int i = 0; i < fonts.size(); i++) {
            if (TextUtils.equals(selectedFont, fonts.get(i).getName())) {
                return i;
            }
        }
        return 0;
    }

    /** Redraws the cell of that font (found by id), after its download state changed. */
    public void updateItem(FontEntity entity) {
        for (int i = 0; i < fonts.size(); i++) {
            if (fonts.get(i).getId() == entity.getId()) {
                fonts.set(i, entity);
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(48)));
        view.setGravity(Gravity.CENTER);
        return new FontHolder(view);
    }

    @Override
    public void onBindViewHolder(FontHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        if (position == fonts.size()) {
            bindMoreCell(view);
            return;
        }
        final FontEntity font = fonts.get(position);
        view.setText(font.getName());
        boolean selected = subtitle != null ? TextUtils.equals(subtitle.getFontName(), font.getName()) : TextUtils.equals(selectedFont, font.getName());
        view.setTextColor(selected ? Color.YELLOW : Color.WHITE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (font.getIsOnline() && font.getState() != 1) {
                    new FontStore().downloadIfMissing(font);
                    return;
                }
                if (listener != null) {
                    listener.onItemClick(font);
                }
                if (fontSelectedListener != null) {
                    selectedFont = font.getName();
                    notifyDataSetChanged();
                    fontSelectedListener.onFontSelected(font);
                }
            }
        });
    }

    /** The subtitle screen's last cell opens the font list screen. */
    private void bindMoreCell(TextView view) {
        view.setText(R.string.subtitle_font_more);
        view.setTextColor(Color.WHITE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontSelectedListener.onFontMoreClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        return (fonts == null ? 0 : fonts.size()) + (fontSelectedListener != null ? 1 : 0);
    }

    static class FontHolder extends RecyclerView.ViewHolder {
        FontHolder(View itemView) {
            super(itemView);
        }
    }
}
