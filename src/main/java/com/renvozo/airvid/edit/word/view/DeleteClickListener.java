package com.renvozo.airvid.edit.word.view;

import android.view.View;

/**
 * The delete dot of a WordItemMaskView: hands the tap to the mask's touch listener.
 */
class DeleteClickListener implements View.OnClickListener {
    private final WordItemMaskView maskView;

    DeleteClickListener(WordItemMaskView maskView) {
        this.maskView = maskView;
    }

    @Override
    public void onClick(View v) {
        if (maskView.touchListener != null) {
            maskView.touchListener.onDelete();
        }
    }
}
