package com.renvozo.airvid.edit.cutting.edit;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.airvid.R;
import com.renvozo.airvid.entity.TimelineEntity;
import com.renvozo.airvid.widget.rangebar.RangeBar;

/**
 * Trims the clip: a range over its source (a tick per 100 ms) sets where the clip starts and how
 * long it lasts, at least one second. While it is open the whole source plays.
 */
public class CutEditOperation extends EditOperation implements RangeBar.OnRangeBarChangeListener {
    static final int TICK_MS = 100;
    private RangeBar rangeBar;

    public static CutEditOperation newInstance() {
        return new CutEditOperation();
    }

    @Override
    protected int getTitleId() {
        return getEntity().getType() == 0 ? R.string.cutting_cut_image : R.string.cutting_cut;
    }

    @Override
    protected View createControl(ViewGroup parent) {
        TimelineEntity entity = getEntity();
        rangeBar = new RangeBar(parent.getContext(), null);
        rangeBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                parent.getResources().getDimensionPixelSize(R.dimen.cutting_operation_control_height)));
        rangeBar.setTickCount((int) (sourceLength(entity) / TICK_MS) + 1);
        rangeBar.setMinSpace(1000 / TICK_MS);
        rangeBar.setIndexes((int) (entity.getStart() / TICK_MS), (int) ((entity.getStart() + entity.getDuration()) / TICK_MS));
        rangeBar.setOnRangeBarChangeListener(this);
        return rangeBar;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getEditActivity().applyChanges(true);
    }

    /** A video's whole length; a picture's range is its own. */
    private static long sourceLength(TimelineEntity entity) {
        return Math.max(entity.getVideoTotalDuration(), entity.getStart() + entity.getDuration());
    }

    /** The clip keeps the range between the two ends. */
    @Override
    public void onRangeChanged(RangeBar bar, int left, int right, int changed) {
        TimelineEntity entity = getEntity();
        if (changed == 0 || right <= left) {
            return;
        }
        long length = sourceLength(entity);
        entity.setStart(left * TICK_MS);
        entity.setDuration(Math.min(length, (long) right * TICK_MS) - left * TICK_MS);
        onChanged();
        getEditActivity().stopPlayback();
    }

    /** The play position in the source, at the clip's speed, shown from the range's start. */
    @Override
    public void updateProgress(long progress) {
        if (rangeBar != null) {
            rangeBar.setProgress((int) (progress * getEntity().getSpeed() / TICK_MS) - rangeBar.getLeftIndex());
        }
    }
}
