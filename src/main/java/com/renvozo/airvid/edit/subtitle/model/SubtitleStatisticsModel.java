/*
 * Records which subtitle editing features were used, through seven flags set one by one, and
 * reports them as one analytics event named subtitle. statisticsSubtitle writes one entry per
 * feature: an unused feature is reported as an invalid operation, and a used one gets satisfied or
 * unsatisfied from the single result passed in. The flags persist after reporting, since nothing
 * shown resets them.
 */
package com.renvozo.airvid.edit.subtitle.model;

import com.renvozo.airvid.analytics.EventLogger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * @description：字幕统计
 */
public class SubtitleStatisticsModel implements Serializable{

    /**
     * All flags start false, so a feature whose setter is never called is reported as an invalid
     * operation.
     */
    private boolean isTimeSpinnerValid;
    private boolean isAdjustTimeValid;
    private boolean isDragValid;
    private boolean isEditValid;
    private boolean isColorValid;
    private boolean isSetTimeValid;
    private boolean isAutoLocateValid;

    public void setTimeSpinnerValid(boolean timeSpinnerValid) {
        isTimeSpinnerValid = timeSpinnerValid;
    }

    public void setAdjustTimeValid(boolean adjustTimeValid) {
        isAdjustTimeValid = adjustTimeValid;
    }

    public void setDragValid(boolean dragValid) {
        isDragValid = dragValid;
    }

    public void setEditValid(boolean editValid) {
        isEditValid = editValid;
    }

    public void setColorValid(boolean colorValid) {
        isColorValid = colorValid;
    }

    public void setSetTimeValid(boolean setTimeValid) {
        isSetTimeValid = setTimeValid;
    }

    public void setAutoLocateValid(boolean autoLocateValid) {
        isAutoLocateValid = autoLocateValid;
    }

    /**
     * Example: with only isDragValid set and result false, the drag key gets "不满意" and the other
     * six keys get "无效操作". Note that isAdjustTimeValid feeds the endpoint-sliding key and
     * isTimeSpinnerValid the screen-sliding key.
     */
    public void statisticsSubtitle(boolean result) {
        Map<String, String> map = new HashMap<>();
        if(isAdjustTimeValid){
            map.put("对滑动端点调整时间是否满意",result?"满意":"不满意");
        }else{
            map.put("对滑动端点调整时间是否满意","无效操作");
        }

        if(isTimeSpinnerValid){
            map.put("对滑动屏幕调整时间是否满意",result?"满意":"不满意");
        }else{
            map.put("对滑动屏幕调整时间是否满意","无效操作");
        }

        if(isDragValid){
            map.put("对拖动文字位置是否满意",result?"满意":"不满意");
        }else{
            map.put("对拖动文字位置是否满意","无效操作");
        }

        if(isEditValid){
            map.put("对文字编辑是否满意",result?"满意":"不满意");
        }else{
            map.put("对文字编辑是否满意","无效操作");
        }

        if(isColorValid){
            map.put("对文字颜色是否满意",result?"满意":"不满意");
        }else{
            map.put("对文字颜色是否满意","无效操作");
        }

        if(isSetTimeValid){
            map.put("对设置时长是否满意",result?"满意":"不满意");
        }else{
            map.put("对设置时长是否满意","无效操作");
        }

        if(isAutoLocateValid){
            map.put("对自动位置定位是否满意",result?"满意":"不满意");
        }else{
            map.put("对自动位置定位是否满意","无效操作");
        }

        // All seven keys are always present in the map, so each event has the same shape.
        EventLogger.logEvent("subtitle",map);
    }
}
