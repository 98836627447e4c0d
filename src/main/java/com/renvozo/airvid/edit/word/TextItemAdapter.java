/*
 * Binds each word item of the given list to a card. The card shows the item drawn by the edit
 * model at its preview size and the item's start time, and it is marked when the item is the
 * model's selected item. Taps only reach the listener; the adapter never changes the selection
 * itself, so the caller must update the model and rebind for the mark to move.
 */
package com.renvozo.airvid.edit.word;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.airvid.R;
import com.renvozo.airvid.edit.word.model.WordEditModel;
import com.renvozo.airvid.entity.WordItemEntity;
import com.renvozo.airvid.utils.TimeUtils;

import java.util.List;

/** The cards of the word items: each item drawn, with its start time; the selected one marked. */
public class TextItemAdapter extends RecyclerView.Adapter<TextItemAdapter.Holder> {

    public interface ItemSelectListener {
        void onItemSelected(int position, WordItemEntity item);
    }

    private final Context context;
    private final List<WordItemEntity> items;
    private final WordEditModel editModel;
    private ItemSelectListener listener;

    public TextItemAdapter(Context context, List<WordItemEntity> items, WordEditModel editModel) {
        this.context = context;
        // The list is kept as given, so changes made to it elsewhere, such as sorting, adding or
        // deleting, appear here after a notify call.
        this.items = items;
        this.editModel = editModel;
    }

    public void setItemSelectListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    /** The item's card, or -1. */
    public int indexOf(WordItemEntity item) {
        // There is no header card here, unlike StyleAdapter, so a list index is also the card
        // position. Lookup uses the list's equals test.
        return items.indexOf(item);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_word_text, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final WordItemEntity item = items.get(position);
        // The comparison is by identity, so an equal but separate entity is not marked.
        holder.itemView.setSelected(item == editModel.getSelectedItem());
        // A new bitmap is drawn on every bind. An item without a config gets null, which leaves
        // the image empty.
        holder.image.setImageBitmap(editModel.getItemBitmap(item));
        holder.time.setText(TimeUtils.formatTime(item.getStart()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time, since cards can move after binding; the
                    // item is the one captured at bind time.
                    listener.onItemSelected(holder.getAdapterPosition(), item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView time;

        Holder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.word_text_image);
            time = (TextView) view.findViewById(R.id.word_text_time);
        }
    }
}
