package com.renvozo.airvid.edit.cutting.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.airvid.R;
import com.renvozo.airvid.base.NiceCutFragment;
import com.renvozo.airvid.edit.cutting.edit.model.CuttingStatisticsModel;
import com.renvozo.airvid.entity.TimelineEntity;

/**
 * A panel of the clip editor: it changes the clip in place while open; OK keeps the change,
 * cancel gives the clip back what it had when the panel opened. The project is stored when the
 * cutting screen saves.
 */
public abstract class EditOperation extends NiceCutFragment {
    private final CuttingStatisticsModel statisticsModel = new CuttingStatisticsModel();
    private long start;
    private long duration;
    private float speed;
    private float volume;

    /** The panel's control, shown above its cancel and OK buttons. */
    protected abstract View createControl(ViewGroup parent);

    /** The panel's title in the top bar. */
    protected abstract int getTitleId();

    protected CuttingEditActivity getEditActivity() {
        return (CuttingEditActivity) getActivity();
    }

    protected TimelineEntity getEntity() {
        return getEditActivity().getTimelineEntity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TimelineEntity entity = getEntity();
        start = entity.getStart();
        duration = entity.getDuration();
        speed = entity.getSpeed();
        volume = entity.getVolume();
        getEditActivity().setTopBarTitle(getString(getTitleId()));
        View view = inflater.inflate(R.layout.fragment_cutting_operation, container, false);
        ViewGroup content = (ViewGroup) view.findViewById(R.id.cutting_operation_content);
        content.addView(createControl(content));
        view.findViewById(R.id.cutting_operation_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(false);
            }
        });
        view.findViewById(R.id.cutting_operation_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(true);
            }
        });
        return view;
    }

    /** Called on each change the user makes, for the satisfaction statistics. */
    protected void onChanged() {
        statisticsModel.setChange(true);
    }

    /** Keeps (confirmed) or undoes the panel's change and closes the panel. */
    public void close(boolean confirmed) {
        TimelineEntity entity = getEntity();
        if (confirmed) {
            apply(entity);
        } else {
            entity.setStart(start);
            entity.setDuration(duration);
            entity.setSpeed(speed);
            entity.setVolume(volume);
        }
        statisticsModel.statistics(this, confirmed, entity);
        if (entity.getType() != 0) {
            getEditActivity().updateVolumeIcon();
        }
        getEditActivity().stopPlayback();
        getEditActivity().closeEditFragment(this);
    }

    /** What OK does beyond keeping the clip as it is now. */
    protected void apply(TimelineEntity entity) {
    }

    /** The play position (ms) of the clip editor's player. */
    public void updateProgress(long progress) {
    }
}
