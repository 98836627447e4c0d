package com.renvozo.airvid.edit.share;

import android.widget.SeekBar;

/** The cover chooser's seek bar: each position shows its sampled frame (10 positions a frame). */
class SeekListener implements SeekBar.OnSeekBarChangeListener {
    private final VideoCoverChooseActivity activity;

    SeekListener(VideoCoverChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            activity.previewView.setImageBitmap(activity.getFrameBitmap(progress / 10));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
