/*
 * Records whether the user actually changed the filter, soft-focus or dark-corner setting during a
 * filter session, and when the session ends turns those flags into one analytics event.
 * FilterActivity sets the flags as controls are used and calls statistics once on confirm or
 * cancel. The class is Serializable so the flags can be kept in the activity's saved instance
 * state.
 */
package com.renvozo.airvid.edit.filter;

import com.renvozo.airvid.analytics.EventLogger;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.FilterEntity;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.material.util.FilterNameLocalizer;
import com.renvozo.library.util.device.LocalizeUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FilterStatisticsModel implements Serializable {

    /**
     * 滤镜选择操作是否有效（选中了不同的滤镜就是有效操作）
     */
    private boolean isFilterSelectValid;

    /**
     * 美颜操作是否有效（只要勾选或取消了美颜选项就是有效操作）
     */
    private boolean isFilterBeautifyValid;


    /**
     * 暗角操作是否有效（只要勾选或取消了暗角选项就是有效操作）
     */
    private boolean isFilterDarkCornerValid;

    public void setFilterSelectValid(boolean isvalid) {
        this.isFilterSelectValid = isvalid;
    }

    public void setFilterBeautifyValid(boolean isvalid) {
        this.isFilterBeautifyValid = isvalid;
    }

    public void setFilterDarkCornerValid(boolean isValid) {
        this.isFilterDarkCornerValid = isValid;
    }

    /**
     * Each of the three keys gets the invalid-operation value when its flag is unset, the
     * dissatisfied value on cancel, and otherwise the chosen state. For example, with isSure true
     * and soft focus on, the beauty key gets the enabled value.
     */
    public void statistics(final ProjectEntity project, boolean isSure) {
        Map<String, String> map = new HashMap<String, String>();
        if (isFilterSelectValid) {
            // 保存有效操作
            FilterEntity filterEntity = DBHelper.getInstance().getFilterByTypeId(project.getFilterTypeId());
            if (filterEntity != null) {
                // On confirm the stored filter name is localised for the current locale before
                // logging.
                map.put("对哪个滤镜满意", isSure ? FilterNameLocalizer.localize(filterEntity.getName(), LocalizeUtil.isZhCNLocale()) : "不满意");
            }
        } else {
            // 未操作记为无效操作
            map.put("对哪个滤镜满意", "无效操作");
        }
        if (isFilterBeautifyValid) {
            map.put("对美颜哪个状态满意", isSure ? project.getIsSoftFocus() ? "开启美颜" : "关闭美颜" : "不满意");
        } else {
            map.put("对美颜哪个状态满意", "无效操作");
        }
        if (isFilterDarkCornerValid) {
            map.put("对暗角哪个状态满意", isSure ? project.getIsDarkCorner() ? "开启暗角" : "关闭暗角" : "不满意");
        } else {
            map.put("对暗角哪个状态满意", "无效操作");
        }

        // 记录统计事件
        EventLogger.logEvent("filter", map);
    }

}
