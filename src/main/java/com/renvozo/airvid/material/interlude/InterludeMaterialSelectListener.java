/*
 * Routes a tap on an interlude material. State 1 posts it on EventBus as an
 * InterludeMaterialEvent, and any other state hands it to the activity's materialProvider to
 * download. Both branches cast the Downloadable to InterludeEntity, so the adapter that calls this
 * must hold only interlude entities.
 */
package com.renvozo.airvid.material.interlude;

import com.renvozo.airvid.entity.InterludeEntity;
import com.renvozo.airvid.material.base.Downloadable;
import com.renvozo.airvid.material.base.MaterialAdapter;
import com.renvozo.airvid.material.interlude.data.InterludeMaterialEvent;

import de.greenrobot.event.EventBus;

/** A downloaded material is chosen (posted as InterludeMaterialEvent); another one is downloaded. */
class InterludeMaterialSelectListener implements MaterialAdapter.OnMaterialSelectListener {
    private final InterludeMaterialActivity activity;

    InterludeMaterialSelectListener(InterludeMaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMaterialSelect(Downloadable material) {
        if (material.getState() == 1) {
            EventBus.getDefault().post(new InterludeMaterialEvent((InterludeEntity) material));
        } else {
            activity.materialProvider.downloadIfMissing((InterludeEntity) material);
        }
    }
}
