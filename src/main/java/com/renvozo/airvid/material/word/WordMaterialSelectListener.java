/*
 * Routes a tap on a word material. A material in state 1 is posted on the default EventBus for
 * whichever subscriber handles the chosen style. Any other state asks the activity's provider to
 * download it.
 */
package com.renvozo.airvid.material.word;

import com.renvozo.airvid.entity.WordStyleEntity;
import com.renvozo.airvid.material.base.Downloadable;
import com.renvozo.airvid.material.base.MaterialAdapter;
import com.renvozo.airvid.material.word.data.WordMaterialEvent;

import de.greenrobot.event.EventBus;

/** A downloaded material is chosen (posted as WordMaterialEvent); another one is downloaded. */
class WordMaterialSelectListener implements MaterialAdapter.OnMaterialSelectListener {
    private final WordMaterialActivity activity;

    WordMaterialSelectListener(WordMaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMaterialSelect(Downloadable material) {
        // Both branches cast to WordStyleEntity, so the adapter must hold only word styles.
        if (material.getState() == 1) {
            EventBus.getDefault().post(new WordMaterialEvent((WordStyleEntity) material));
        } else {
            activity.materialProvider.downloadIfMissing((WordStyleEntity) material);
        }
    }
}
