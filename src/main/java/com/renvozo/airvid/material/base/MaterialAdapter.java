/*
 * Binds downloadable materials to rows that show a thumb, a name and a download-state label, and
 * hands a tapped material to the listener. updateMaterial copies a new state, path and progress
 * into the matching row's own object, redraws that row and scrolls the shared layout manager to
 * it. The caller's list is kept as given, not copied, so any change the caller makes to it shows
 * after a notify.
 */
package com.renvozo.airvid.material.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renvozo.airvid.R;

import java.util.List;

/** The pages of an older material screen: thumb, name and download state of each material. */
public class MaterialAdapter extends RecyclerView.Adapter<MaterialAdapter.Holder> {

    /**
     * Receives the row's own material object on each tap.
     */
    public interface OnMaterialSelectListener {
        void onMaterialSelect(Downloadable material);
    }

    private final Context context;
    private final LinearLayoutManager layoutManager;
    /**
     * Every bind reads this list, so it must not shrink between notifies.
     */
    private final List<? extends Downloadable> materials;
    /**
     * This may stay null, and taps are then ignored.
     */
    private OnMaterialSelectListener listener;

    public MaterialAdapter(Context context, LinearLayoutManager layoutManager, List<? extends Downloadable> materials) {
        this.context = context;
        this.layoutManager = layoutManager;
        this.materials = materials;
    }

    public void setOnMaterialSelectListener(OnMaterialSelectListener listener) {
        this.listener = listener;
    }

    /** Shows the new state of the material with the same id, scrolling to it. */
    public void updateMaterial(Downloadable material) {
        // A linear search by id: only the first match changes, and an id not in the list changes
        // nothing.
        for (int i = 0; i < materials.size(); i++) {
            Downloadable old = materials.get(i);
            if (old.getId() == material.getId()) {
                // The values go into the list's object rather than replacing it, so anyone else
                // holding that object sees them.
                old.setState(material.getState());
                old.setPath(material.getPath());
                old.setProgress(material.getProgress());
                notifyItemChanged(i);
                // Brings the changed row on screen.
                layoutManager.scrollToPosition(i);
                return;
            }
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_material, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Downloadable material = materials.get(position);
        holder.name.setText(material.getName());
        int state = material.getState();
        // State 1 reads as use and 2 as downloading. Any other state, such as 3 after a failed
        // download, reads as download.
        holder.state.setText(state == 1 ? R.string.material_use : state == 2 ? R.string.material_downloading : R.string.material_download);
        // A null thumb cancels the view's earlier load and leaves the view empty.
        Glide.with(context).load(material.getThumb()).into(holder.thumb);
        // Each bind sets a new listener that holds this row's material, so a recycled holder's tap
        // goes to the material it shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMaterialSelect(material);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return materials.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView name;
        final TextView state;

        Holder(View view) {
            super(view);
            thumb = (ImageView) view.findViewById(R.id.material_thumb);
            name = (TextView) view.findViewById(R.id.material_name);
            state = (TextView) view.findViewById(R.id.material_state);
        }
    }
}
