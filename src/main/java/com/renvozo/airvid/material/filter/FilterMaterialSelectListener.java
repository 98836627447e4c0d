/*
 * Handles a tap on a filter material row according to its download state.
 */
package com.renvozo.airvid.material.filter;

import com.renvozo.airvid.entity.FilterEntity;
import com.renvozo.airvid.material.base.Downloadable;
import com.renvozo.airvid.material.base.MaterialAdapter;
import com.renvozo.airvid.material.filter.data.FilterMaterialEvent;

import de.greenrobot.event.EventBus;

/** A downloaded material is chosen (posted as FilterMaterialEvent); another one is downloaded. */
class FilterMaterialSelectListener implements MaterialAdapter.OnMaterialSelectListener {
    private final FilterMaterialActivity activity;

    FilterMaterialSelectListener(FilterMaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMaterialSelect(Downloadable material) {
        // State 1 means downloaded, so the filter is posted for use. Any other state goes to
        // downloadIfMissing, which does nothing at state 2, so a second tap during a download
        // starts no second one.
        if (material.getState() == 1) {
            // The cast holds only while this screen's adapter lists FilterEntity rows.
            EventBus.getDefault().post(new FilterMaterialEvent((FilterEntity) material));
        } else {
            activity.materialProvider.downloadIfMissing((FilterEntity) material);
        }
    }
}
