/*
 * Collects flags about what the user did in the timeline editor and, when reportClipStatistics is
 * called, turns them into one analytics event named "clip" with five question-and-answer entries.
 * checkMaterial and checkSameVideo can only turn their flags on, and once on they return at once;
 * the remaining flags and the orientation come from the setters. All state survives parcelling
 * through writeToParcel and the Parcel constructor, which must stay in the same field order.
 */
package com.renvozo.airvid.edit.timeline.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvozo.airvid.analytics.EventLogger;
import com.renvozo.airvid.entity.TimelineEntity;
import com.renvozo.airvid.utils.ListUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimelineStatisticsModel implements Parcelable {

    private boolean hasMaterial;
    private boolean sameVideoImported;
    private boolean materialsReordered;
    private boolean volumeAdjusted;
    private boolean orientationChecked;
    private int orientation;
    private boolean globalMute;

    public void setGlobalMute(boolean globalMute) {
        this.globalMute = globalMute;
    }

    public void setMaterialsReordered(boolean materialsReordered) {
        this.materialsReordered = materialsReordered;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setVolumeAdjusted(boolean volumeAdjusted) {
        this.volumeAdjusted = volumeAdjusted;
    }

    public void setOrientationChecked(boolean orientationChecked) {
        this.orientationChecked = orientationChecked;
    }

    /**
     * Each of the five entries gets the same "invalid operation" label when its action never
     * happened, and otherwise an answer chosen by satisfied. For example, with orientationChecked
     * true, satisfied true and orientation 9, the orientation entry gets the portrait label. With
     * satisfied false, every action that did happen gets the "not satisfied" label.
     */
    public void reportClipStatistics(boolean satisfied) {
        Map<String, String> map = new HashMap<>();
        String value;
        if (orientationChecked) {
            if (satisfied) {
                // orientation values 1 and 9 count as portrait
                boolean vertical = orientation == 1 || orientation == 9;
                value = vertical ? "竖屏" : "横屏";
            } else {
                value = "不满意";
            }
        } else {
            value = "无效操作";
        }
        map.put("对哪个视频方向满意", value);
        if (hasMaterial) {
            value = satisfied ? "满意" : "不满意";
        } else {
            value = "无效操作";
        }
        map.put("再次导入素材是否满意", value);
        if (sameVideoImported) {
            value = satisfied ? "满意" : "不满意";
        } else {
            value = "无效操作";
        }
        map.put("导入相同视频是否满意", value);
        if (volumeAdjusted) {
            if (satisfied) {
                value = globalMute ? "关" : "开";
            } else {
                value = "不满意";
            }
        } else {
            value = "无效操作";
        }
        map.put("对哪个全局音量状态满意", value);
        if (materialsReordered) {
            value = satisfied ? "满意" : "不满意";
        } else {
            value = "无效操作";
        }
        map.put("对调整素材顺序是否满意", value);
        EventLogger.logEvent("clip", map);
    }

    /**
     * Scans for the first entity whose type is 1 and stops there. An empty list leaves the flag
     * false. Once the flag is set, later calls return without looking at the list.
     */
    public void checkMaterial(List<TimelineEntity> entities) {
        if (hasMaterial) {
            return;
        }
        for (TimelineEntity entity : entities) {
            if (entity.getType() == 1) {
                hasMaterial = true;
                break;
            }
        }
    }

    /**
     * Sets the flag when any path in before equals the path of a type-1 entity in after. Entities
     * in before with a null path are skipped. An empty before list returns without scanning.
     */
    public void checkSameVideo(List<TimelineEntity> before, List<TimelineEntity> after) {
        if (sameVideoImported) {
            return;
        }
        if (ListUtils.isEmpty(before)) {
            return;
        }
        for (TimelineEntity entityBefore : before) {
            for (TimelineEntity entityAfter : after) {
                if (entityAfter.getType() == 1) {
                    if (entityBefore.getPath() != null && entityBefore.getPath().equals(entityAfter.getPath())) {
                        sameVideoImported = true;
                        // This break leaves only the inner loop, so the outer loop checks the flag
                        // again below.
                        break;
                    }
                }
            }
            if (sameVideoImported) {
                break;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as single bytes; this write order must match the read order in the
        // Parcel constructor, or fields get swapped on restore.
        dest.writeByte(this.hasMaterial ? (byte) 1 : (byte) 0);
        dest.writeByte(this.sameVideoImported ? (byte) 1 : (byte) 0);
        dest.writeByte(this.materialsReordered ? (byte) 1 : (byte) 0);
        dest.writeByte(this.volumeAdjusted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.orientationChecked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.orientation);
        dest.writeByte(this.globalMute ? (byte) 1 : (byte) 0);
    }

    public TimelineStatisticsModel() {
    }

    protected TimelineStatisticsModel(Parcel in) {
        this.hasMaterial = in.readByte() != 0;
        this.sameVideoImported = in.readByte() != 0;
        this.materialsReordered = in.readByte() != 0;
        this.volumeAdjusted = in.readByte() != 0;
        this.orientationChecked = in.readByte() != 0;
        this.orientation = in.readInt();
        this.globalMute = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TimelineStatisticsModel> CREATOR = new Parcelable.Creator<TimelineStatisticsModel>() {
        @Override
        public TimelineStatisticsModel createFromParcel(Parcel source) {
            return new TimelineStatisticsModel(source);
        }

        @Override
        public TimelineStatisticsModel[] newArray(int size) {
            return new TimelineStatisticsModel[size];
        }
    };
}
