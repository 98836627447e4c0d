/*
 * Adapts filter entities to MaterialNameAdapter. The base takes the context and the list; this
 * subclass supplies each item's type id and forwards the filter-typed click listener and item
 * updates to the base methods.
 */
package com.renvozo.airvid.edit.filter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.renvozo.airvid.edit.base.MaterialNameAdapter;
import com.renvozo.airvid.entity.FilterEntity;

import java.util.List;

/** The filter screen's cells: each filter's name; the project's filter is marked. */
class FilterAdapter extends MaterialNameAdapter<FilterEntity> {

    /**
     * Adds no methods; it only narrows the base cell listener to a filter-specific type.
     */
    interface OnFilterClickListener extends OnCellClickListener {
    }

    FilterAdapter(Context context, RecyclerView.LayoutManager layoutManager, List<FilterEntity> filters) {
        super(context, filters);
    }

    @Override
    protected int getTypeId(FilterEntity item) {
        return item.getTypeId();
    }

    void setOnFilterClickListener(OnFilterClickListener listener) {
        setOnCellClickListener(listener);
    }

    void updateFilter(FilterEntity entity) {
        updateItem(entity);
    }
}
