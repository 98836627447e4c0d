package com.renvozo.airvid.edit.cutting.edit;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.renvozo.airvid.R;
import com.renvozo.airvid.entity.TimelineEntity;

import java.util.List;

/**
 * Splits the clip in two at the play position, which the bar (over the clip) follows and sets;
 * each part keeps at least one second. While it is open the whole source plays.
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getEditActivity().applyChanges(true);
    }

    /** The play position in the source (at the clip's speed), from the clip's start. */
    @Override
    public void updateProgress(long progress) {
        if (bar != null) {
            bar.setProgress((int) (progress - getEntity().getStart() / getEntity().getSpeed()));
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
            getEditActivity().getPlaybackController().seekTo((long) (getEntity().getStart() / getEntity().getSpeed()) + progress);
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
