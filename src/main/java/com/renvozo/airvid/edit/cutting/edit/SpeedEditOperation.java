/*
 * Builds a select bar of five fixed speeds, marks the clip's current speed, and on a pick sets the
 * clip's speed at once and stops playback. The panel's cancel restores the earlier speed and OK
 * keeps the new one.
 */
package com.renvozo.airvid.edit.cutting.edit;

import android.view.View;
import android.view.ViewGroup;

import com.renvozo.airvid.R;
import com.renvozo.airvid.edit.cutting.edit.view.SelectBarBean;
import com.renvozo.airvid.edit.cutting.edit.view.SelectBarView;

import java.util.ArrayList;

/** Sets the clip's speed, from a quarter to four times. */
public class SpeedEditOperation extends EditOperation implements SelectBarView.OnItemClickListener {
    /**
     * Parallel with LABELS: each index pairs a speed with its label.
     */
    private static final float[] SPEEDS = {0.25f, 0.5f, 1f, 2f, 4f};
    private static final String[] LABELS = {"1/4x", "1/2x", "1x", "2x", "4x"};

    public static SpeedEditOperation newInstance() {
        return new SpeedEditOperation();
    }

    @Override
    protected int getTitleId() {
        return R.string.cutting_speed;
    }

    @Override
    protected View createControl(ViewGroup parent) {
        SelectBarView bar = new SelectBarView(parent.getContext());
        bar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                parent.getResources().getDimensionPixelSize(R.dimen.cutting_operation_control_height)));
        ArrayList<SelectBarBean> beans = new ArrayList<>();
        for (int i = 0; i < SPEEDS.length; i++) {
            // Every entry is enabled and stores its speed as the bean's value.
            beans.add(new SelectBarBean(true, LABELS[i], SPEEDS[i]));
        }
        bar.setBeanList(beans);
        bar.setSelect(getEntity().getSpeed());
        bar.setOnClickItemListener(this);
        return bar;
    }

    @Override
    public void onItemClick(int index, SelectBarBean bean) {
        // The value is read back as the Float stored when the bar was built; the clip changes
        // before OK is pressed.
        getEntity().setSpeed((Float) bean.getValue());
        onChanged();
        getEditActivity().stopPlayback();
    }
}
