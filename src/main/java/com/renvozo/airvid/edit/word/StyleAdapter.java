/*
 * Card 0 is the "none" card and card i+1 is styles[i], so every conversion between a card and a
 * style index adds or subtracts one. The selection is kept as a style id, and getSelectedPosition
 * turns it back into a card by scanning the list. Each tap goes to onCardClick, which starts a
 * download, reports a return to the selected style, or changes the selection and redraws every
 * card, and then tells the listener. updateStyle copies download state from another entity into
 * the matching entity in the list.
 */
package com.renvozo.airvid.edit.word;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renvozo.airvid.R;
import com.renvozo.airvid.entity.WordStyleEntity;
import com.renvozo.airvid.material.word.data.WordMaterialProvider;
import com.renvozo.airvid.widget.recyclerview.layoutmanager.BaseLinearLayoutManager;

import java.util.List;

/**
 * The word styles, after a first "none" card. Tapping an online style that isn't downloaded yet
 * downloads it; tapping the selected style again goes back to its text list.
 */
public class StyleAdapter extends RecyclerView.Adapter<StyleAdapter.Holder> {

    public interface StyleSelectListener {
        void onStyleSelected(int position, WordStyleEntity styleEntity);

        void onNoStyleSelected();

        void onStyleBack(int position, WordStyleEntity styleEntity);
    }

    private final Context context;
    private final BaseLinearLayoutManager layoutManager;
    private final List<WordStyleEntity> styles;
    private StyleSelectListener listener;
    /**
     * Null means the "none" card is selected.
     */
    private Long selectedStyleId;

    public StyleAdapter(Context context, BaseLinearLayoutManager layoutManager, List<WordStyleEntity> styles) {
        this.context = context;
        this.layoutManager = layoutManager;
        this.styles = styles;
    }

    public void setStyleSelectListener(StyleSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedStyleId(Long styleId) {
        selectedStyleId = styleId;
        notifyDataSetChanged();
    }

    /** The selected style's card, or the "none" card (0). */
    public int getSelectedPosition() {
        // Because the loop condition tests for null, a null id returns 0 without scanning.
        for (int i = 0; selectedStyleId != null && i < styles.size(); i++) {
            if (styles.get(i).getId() == selectedStyleId) {
                return i + 1;
            }
        }
        return 0;
    }

    /** Shows the new download state of the style with the same id, scrolling to it. */
    public void updateStyle(WordStyleEntity style) {
        for (int i = 0; i < styles.size(); i++) {
            WordStyleEntity old = styles.get(i);
            if (old.getId() == style.getId()) {
                // Only the state, path and progress are copied; the list keeps its own entity, so
                // the captured references in bound click listeners stay valid.
                old.setState(style.getState());
                old.setPath(style.getPath());
                old.setProgress(style.getProgress());
                // The style at index 2, for example, redraws and scrolls to card 3.
                notifyItemChanged(i + 1);
                layoutManager.scrollToPosition(i + 1);
                return;
            }
        }
    }

    public void release() {
        listener = null;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_word_style, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Card 0 has no style, so null stands for the "none" card in every check below.
        final WordStyleEntity style = position == 0 ? null : styles.get(position - 1);
        boolean selected = position == getSelectedPosition();
        holder.itemView.setSelected(selected);
        holder.name.setText(style == null ? context.getString(R.string.word_style_none) : style.getName());
        // The download label shows for online styles in any state other than 1, which is the same
        // test onCardClick uses to start a download. State 2 picks the downloading text and all
        // other states pick the download text.
        holder.state.setVisibility(style != null && style.getIsOnline() && style.getState() != 1 ? View.VISIBLE : View.GONE);
        holder.state.setText(style != null && style.getState() == 2 ? R.string.material_downloading : R.string.material_download);
        if (style != null && style.getThumb() != null) {
            Glide.with(context).load(style.getThumb()).into(holder.thumb);
        } else {
            // Loading null clears the image, so a recycled card does not keep the thumbnail of the
            // style it showed before.
            Glide.with(context).load((String) null).into(holder.thumb);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The style is captured at bind time, and onCardClick works out its card again
                // with indexOf.
                onCardClick(style);
            }
        });
    }

    private void onCardClick(WordStyleEntity style) {
        int position = style == null ? 0 : styles.indexOf(style) + 1;
        // A download leaves the selection unchanged, yet still falls through to onStyleSelected
        // below.
        if (style != null && style.getIsOnline() && style.getState() != 1) {
            new WordMaterialProvider(false, 0).downloadIfMissing(style);
        } else if (position == getSelectedPosition() && style != null) {
            if (listener != null) {
                listener.onStyleBack(position, style);
            }
            return;
        } else {
            selectedStyleId = style == null ? null : style.getId();
            // Every card is redrawn because both the old and the new selected cards need a rebind.
            notifyDataSetChanged();
        }
        if (listener != null) {
            if (style == null) {
                listener.onNoStyleSelected();
            } else {
                listener.onStyleSelected(position, style);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra card is the "none" card at position 0.
        return styles.size() + 1;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView name;
        final TextView state;

        Holder(View view) {
            super(view);
            thumb = (ImageView) view.findViewById(R.id.word_style_thumb);
            name = (TextView) view.findViewById(R.id.word_style_name);
            state = (TextView) view.findViewById(R.id.word_style_state);
        }
    }
}
