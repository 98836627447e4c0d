package com.renvozo.airvid.edit.cutting.edit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.renvozo.airvid.R;
import com.renvozo.airvid.entity.TimelineEntity;

import java.util.List;

/**
 * Splits the clip in two at the play position, which the bar follows and sets; each part keeps at
 * least one second.
 */
public class SplitEditOperation extends EditOperation implements SeekBar.OnSeekBarChangeListener {
    private static final long MIN_PART = 1000;
    private SeekBar bar;

    public static SplitEditOperation newInstance() {
        return new SplitEditOperation();
    }

    @Override
    protected int getTitleId() {
        return R.string.cutting_split;
    }

    @Override
    protected View createControl(ViewGroup parent) {
        bar = new SeekBar(parent.getContext());
        bar.setMax((int) (getEntity().getDuration() / getEntity().getSpeed()));
        bar.setProgress(bar.getMax() / 2);
        bar.setOnSeekBarChangeListener(this);
        return bar;
    }

    @Override
    public void updateProgress(long progress) {
        if (bar != null) {
            bar.setProgress((int) progress);
        }
    }

    /** The clip ends at the split; a copy after it plays the rest. */
    @Override
    protected void apply(TimelineEntity entity) {
        long at = (long) (Math.max(MIN_PART, Math.min(bar.getMax() - MIN_PART, bar.getProgress())) * entity.getSpeed());
        TimelineEntity rest = entity.clone();
        rest.setId(null);
        rest.setStart(entity.getStart() + at);
        rest.setDuration(entity.getDuration() - at);
        entity.setDuration(at);
        List<TimelineEntity> clips = getEditActivity().getProject().getTimelineList();
        clips.add(clips.indexOf(entity) + 1, rest);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            getEditActivity().getPlaybackController().seekTo(progress);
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
