/*
 * Binds a 0 to 100 slider to the clip entity's volume, which is stored as a fraction from 0 to 1.
 * The slider starts at the entity's current volume. Each move by the user writes the new level to
 * the entity and the playback controller, refreshes the activity's volume icon, then calls
 * onChanged.
 */
package com.renvozo.airvid.edit.cutting.edit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.renvozo.airvid.R;

/** Sets the clip's volume (0 to 100 %), heard at once. */
public class VolumeEditOperation extends EditOperation implements SeekBar.OnSeekBarChangeListener {

    public static VolumeEditOperation newInstance() {
        return new VolumeEditOperation();
    }

    @Override
    protected int getTitleId() {
        return R.string.cutting_volume;
    }

    @Override
    protected View createControl(ViewGroup parent) {
        SeekBar bar = new SeekBar(parent.getContext());
        bar.setMax(100);
        // The stored fraction is turned into progress by rounding, so a volume of 0.456 shows as
        // 46.
        bar.setProgress(Math.round(getEntity().getVolume() * 100));
        bar.setOnSeekBarChangeListener(this);
        return bar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Progress is turned back into a fraction, so 46 becomes 0.46. A round trip can shift
            // the stored volume by up to 0.005.
            getEntity().setVolume(progress / 100f);
            getEditActivity().getPlaybackController().setVolume(progress / 100f);
            getEditActivity().updateVolumeIcon();
            onChanged();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
