/*
 * Reports one analytics event per edit operation through StatisticsUtils.onEvent, taking the event
 * key and title from the operation's type and the result from whether a change was made and
 * whether it was accepted. setChange marks that the user changed something, and statistics reports
 * and then clears that mark, so setChange(true) has to come before statistics. A second report
 * with no new change is logged with the invalid-operation label.
 */
package com.renvozo.airvid.edit.cutting.edit.model;

import com.renvozo.airvid.edit.cutting.edit.CutEditOperation;
import com.renvozo.airvid.edit.cutting.edit.EditOperation;
import com.renvozo.airvid.edit.cutting.edit.SpeedEditOperation;
import com.renvozo.airvid.edit.cutting.edit.SplitEditOperation;
import com.renvozo.airvid.edit.cutting.edit.VolumeEditOperation;
import com.renvozo.airvid.entity.TimelineEntity;
import com.renvozo.airvid.statistics.StatisticsUtils;

import java.io.Serializable;

public class CuttingStatisticsModel implements Serializable {
    private boolean isChange;

    public void setChange(boolean change) {
        isChange = change;
    }

    public void statistics(EditOperation operation, boolean isChooseOk, TimelineEntity timelineEntity) {
        String key = "";
        String statisticsTitle = "";
        boolean isSpeed = operation instanceof SpeedEditOperation;
        if (isSpeed) {
            statisticsTitle = "对几倍速满意";
            key = "clip_speed";
        } else if (operation instanceof VolumeEditOperation) {
            statisticsTitle = "对改变音量是否满意";
            key = "clip_volume";
        } else if (operation instanceof SplitEditOperation) {
            statisticsTitle = "对分割是否满意";
            key = "clip_split";
        } else if (operation instanceof CutEditOperation) {
            statisticsTitle = "对裁剪是否满意";
            key = "clip_cut";
        }
        String res;
        if (isChange) {
            if (isChooseOk) {
                if (isSpeed) {
                    float speed = timelineEntity.getSpeed();
                    // Quarter and half speed get fraction labels; any other speed uses the float's
                    // string form, so 2.0f gives "2.0x".
                    if (speed == 0.25f) {
                        res = "1/4x";
                    } else if (speed == 0.5f) {
                        res = "1/2x";
                    } else {
                        res = speed + "x";
                    }
                } else {
                    res = "满意";
                }
            } else {
                res = "不满意";
            }
        } else {
            res = "无效操作";
        }
        // A confirmed split is reported with the satisfied label even when isChange is false;
        // every other case reports res.
        StatisticsUtils.onEvent(key, statisticsTitle, isChooseOk && operation instanceof SplitEditOperation ? "满意" : res);
        // Clearing the mark makes each change count for only one report.
        isChange = false;
    }
}
