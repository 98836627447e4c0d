package com.renvozo.airvid.edit.interlude;

import com.renvozo.airvid.analytics.EventLogger;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.InterludeEntity;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.material.util.FilterNameLocalizer;
import com.renvozo.library.util.device.LocalizeUtil;

import java.io.Serializable;

/**
 * Records whether the user picked a different transition and logs one outcome event when the
 * screen is left. It is Serializable so InterludeActivity can keep it in its saved state.
 */
public class InterludeStatisticsModel implements Serializable {
    private boolean isSelectValid;

    public void setSelectValid(boolean selectValid) {
        this.isSelectValid = selectValid;
    }

    /**
     * With a valid selection, confirm logs the localized name of the project's transition as found
     * in the database, and cancel logs a dissatisfied label. Without a selection, a fixed
     * invalid-operation label is logged. Nothing is logged if the database has no entity for that
     * id.
     */
    public void statistics(ProjectEntity projectEntity, boolean isSatisfy) {
        if (isSelectValid) {
            InterludeEntity entity = DBHelper.getInstance().getInterludeById(projectEntity.getInterludeTypeId());
            if (entity != null) {
                EventLogger.logEvent("transition", "对哪个转场满意", isSatisfy ? FilterNameLocalizer.localize(entity
                        .getName(), LocalizeUtil.isZhCNLocale()) : "不满意");
            }
        } else {
            // 没有转场操作
            EventLogger.logEvent("transition", "对哪个转场满意", "无效操作");
        }
    }

}
