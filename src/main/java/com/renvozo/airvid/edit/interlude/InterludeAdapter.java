/*
 * Adapts interlude entities to MaterialNameAdapter. It supplies each item's type id and forwards
 * an interlude-typed click listener to the base.
 */
package com.renvozo.airvid.edit.interlude;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.renvozo.airvid.edit.base.MaterialNameAdapter;
import com.renvozo.airvid.entity.InterludeEntity;

import java.util.List;

/** The interlude screen's cells: each interlude's name; the project's interlude is marked. */
class InterludeAdapter extends MaterialNameAdapter<InterludeEntity> {

    /**
     * Adds no methods; it only narrows the listener type that setOnItemClickListener accepts.
     */
    interface OnItemClickListener extends OnCellClickListener {
    }

    InterludeAdapter(Context context, RecyclerView.LayoutManager layoutManager, List<InterludeEntity> interludes) {
        super(context, interludes);
    }

    @Override
    protected int getTypeId(InterludeEntity item) {
        return item.getTypeId();
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        setOnCellClickListener(listener);
    }
}
