/*
 * Records which title-editing actions happened as boolean flags and turns them into one analytics
 * event named "title". Every setter except setClickEditExpanded and setOperated also sets operated
 * when given true, and passing false never clears it. reportSatisfaction maps each flag to a
 * satisfied, unsatisfied or no-action value. The parcel code carries all seven flags between
 * components.
 */
package com.renvozo.airvid.edit.word.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvozo.airvid.analytics.EventLogger;
import com.renvozo.airvid.entity.WordStyleEntity;
import com.renvozo.airvid.material.util.FilterNameLocalizer;
import com.renvozo.library.util.device.LocalizeUtil;

import java.util.HashMap;
import java.util.Map;

public class WordStatisticsModel implements Parcelable {

    private boolean clickEditExpanded;

    private boolean timeAdjusted;

    private boolean titleDragged;

    private boolean titleColorChanged;

    private boolean titleTextEdited;

    private boolean titleAdded;

    /**
     * Becomes true once any tracked edit other than expanding the edit panel is recorded, or when
     * set directly; it decides the value of the first report key.
     */
    private boolean operated;

    public void setOperated(boolean operated) {
        this.operated = operated;
    }

    public void setClickEditExpanded(boolean clickEditExpanded) {
        this.clickEditExpanded = clickEditExpanded;
    }

    /**
     * Passing false clears only this flag; operated stays true once it has been set.
     */
    public void setTimeAdjusted(boolean timeAdjusted) {
        this.timeAdjusted = timeAdjusted;
        if (timeAdjusted) {
            operated = true;
        }
    }

    public void setTitleDragged(boolean titleDragged) {
        this.titleDragged = titleDragged;
        if (titleDragged) {
            operated = true;
        }
    }

    public void setTitleColorChanged(boolean titleColorChanged) {
        this.titleColorChanged = titleColorChanged;
        if (titleColorChanged) {
            operated = true;
        }
    }

    public void setTitleTextEdited(boolean titleTextEdited) {
        this.titleTextEdited = titleTextEdited;
        if (titleTextEdited) {
            operated = true;
        }
    }

    public void setTitleAdded(boolean titleAdded) {
        this.titleAdded = titleAdded;
        if (titleAdded) {
            operated = true;
        }
    }

    /**
     * The first key holds the style name only when something was done and the user is satisfied:
     * online styles use their raw name, and other styles use a localized name chosen by whether
     * the locale is zh-CN. A missing style, dissatisfaction and no operation each map to their own
     * fixed value.
     */
    public void reportSatisfaction(boolean satisfied, WordStyleEntity wordStyle) {
        Map<String, String> params = new HashMap<>();
        if (operated) {
            if (satisfied) {
                if (wordStyle != null) {
                    if (wordStyle.getIsOnline()) {
                        params.put("对哪个动态文字满意", wordStyle.getName());
                    } else {
                        params.put("对哪个动态文字满意",
                                FilterNameLocalizer.getLocalizedName(wordStyle.getName(), LocalizeUtil.isZhCNLocale()));
                    }
                } else {
                    params.put("对哪个动态文字满意", "无");
                }
            } else {
                params.put("对哪个动态文字满意", "不满意");
            }
        } else {
            params.put("对哪个动态文字满意", "无效操作");
        }
        // Each remaining key gets the satisfied or unsatisfied value only if its own flag is set,
        // and otherwise the no-action value, regardless of operated; with only titleDragged set
        // and satisfied true, for example, just the drag key is marked satisfied.
        if (clickEditExpanded) {
            params.put("对点击修改展开二级是否满意", satisfied ? "满意" : "不满意");
        } else {
            params.put("对点击修改展开二级是否满意", "无效操作");
        }
        if (timeAdjusted) {
            params.put("对调整时间是否满意", satisfied ? "满意" : "不满意");
        } else {
            params.put("对调整时间是否满意", "无效操作");
        }
        if (titleDragged) {
            params.put("对拖动标题位置是否满意", satisfied ? "满意" : "不满意");
        } else {
            params.put("对拖动标题位置是否满意", "无效操作");
        }
        if (titleColorChanged) {
            params.put("对标题文字颜色是否满意", satisfied ? "满意" : "不满意");
        } else {
            params.put("对标题文字颜色是否满意", "无效操作");
        }
        if (titleTextEdited) {
            params.put("对标题文字编辑是否满意", satisfied ? "满意" : "不满意");
        } else {
            params.put("对标题文字编辑是否满意", "无效操作");
        }
        if (titleAdded) {
            params.put("对添加标题是否满意", satisfied ? "满意" : "不满意");
        } else {
            params.put("对添加标题是否满意", "无效操作");
        }
        EventLogger.logEvent("title", params);
    }


    public WordStatisticsModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag is written as one byte in a fixed order that the Parcel constructor reads back
        // in the same order, so adding a field means changing both.
        dest.writeByte(this.clickEditExpanded ? (byte) 1 : (byte) 0);
        dest.writeByte(this.timeAdjusted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.titleDragged ? (byte) 1 : (byte) 0);
        dest.writeByte(this.titleColorChanged ? (byte) 1 : (byte) 0);
        dest.writeByte(this.titleTextEdited ? (byte) 1 : (byte) 0);
        dest.writeByte(this.titleAdded ? (byte) 1 : (byte) 0);
        dest.writeByte(this.operated ? (byte) 1 : (byte) 0);
    }

    protected WordStatisticsModel(Parcel in) {
        this.clickEditExpanded = in.readByte() != 0;
        this.timeAdjusted = in.readByte() != 0;
        this.titleDragged = in.readByte() != 0;
        this.titleColorChanged = in.readByte() != 0;
        this.titleTextEdited = in.readByte() != 0;
        this.titleAdded = in.readByte() != 0;
        this.operated = in.readByte() != 0;
    }

    public static final Parcelable.Creator<WordStatisticsModel> CREATOR = new Parcelable.Creator<WordStatisticsModel>() {
        @Override
        public WordStatisticsModel createFromParcel(Parcel source) {return new WordStatisticsModel(source);}

        @Override
        public WordStatisticsModel[] newArray(int size) {return new WordStatisticsModel[size];}
    };
}
