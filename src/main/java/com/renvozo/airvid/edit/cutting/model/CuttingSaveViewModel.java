/*
 * Snapshot of a project's editable state that can travel in a Parcel: the timeline and word lists
 * as Gson JSON, plus orientation, the mute flag and the summed clip duration. It is built from a
 * ProjectEntity and later written back with applyToProject, which replaces the project's timeline
 * and word list contents with newly deserialized objects. Edits made to the project after the
 * snapshot are therefore discarded.
 */
package com.renvozo.airvid.edit.cutting.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.entity.TimelineEntity;
import com.renvozo.airvid.entity.WordItemEntity;
import com.renvozo.airvid.utils.GsonUtils;

import java.util.List;

public class CuttingSaveViewModel implements Parcelable {
    private int duration;//总时长
    private int orientation;
    private boolean isMute;
    private String timelineJson;
    private String wordJson;

    public int getOrientation() {
        return orientation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these fields in exactly this order, so adding a field means
        // changing both.
        dest.writeInt(this.duration);
        dest.writeInt(this.orientation);
        dest.writeByte(this.isMute ? (byte) 1 : (byte) 0);
        dest.writeString(this.timelineJson);
        dest.writeString(this.wordJson);
    }

    /**
     * Leaves both JSON strings null, so applyToProject on such an instance only sets orientation
     * and mute and keeps the existing lists.
     */
    public CuttingSaveViewModel() {
    }

    public CuttingSaveViewModel(ProjectEntity project) {
        timelineJson = GsonUtils.getGson().toJson(project.getTimelineList());
        wordJson = GsonUtils.getGson().toJson(project.getWordList());
        orientation = project.getOrientation();
        duration = 0;
        isMute = project.getIsMute();
        // Null timeline entries are skipped in the sum: durations 1000, null and 2500 give 3500.
        for (TimelineEntity entity : project.getTimelineList()) {
            if (entity != null) {
                duration += entity.getDuration();
            }
        }
    }

    protected CuttingSaveViewModel(Parcel in) {
        this.duration = in.readInt();
        this.orientation = in.readInt();
        this.isMute = in.readByte() != 0;
        this.timelineJson = in.readString();
        this.wordJson = in.readString();
    }

    public static final Creator<CuttingSaveViewModel> CREATOR = new Creator<CuttingSaveViewModel>() {
        @Override
        public CuttingSaveViewModel createFromParcel(Parcel source) {
            return new CuttingSaveViewModel(source);
        }

        @Override
        public CuttingSaveViewModel[] newArray(int size) {
            return new CuttingSaveViewModel[size];
        }
    };

    public void restoreWords(List<WordItemEntity> wordList) {
        if (!TextUtils.isEmpty(wordJson)) {
            // The list is cleared and refilled in place, so other holders of the same list object
            // see the restored words.
            wordList.clear();
            List<WordItemEntity> temWords = GsonUtils.getGson().fromJson(wordJson, new TypeToken<List<WordItemEntity>>() {
            }.getType());
            wordList.addAll(temWords);
        }
    }

    public void applyToProject(ProjectEntity projectEntity) {
        projectEntity.setOrientation(orientation);
        projectEntity.setIsMute(isMute);
        List<TimelineEntity> timelineList = projectEntity.getTimelineList();
        if (!TextUtils.isEmpty(timelineJson)) {
            // An empty or null snapshot leaves the existing timeline untouched instead of clearing
            // it.
            timelineList.clear();
            List<TimelineEntity> temTimeLines = GsonUtils.getGson().fromJson(timelineJson, new TypeToken<List<TimelineEntity>>() {
            }.getType());
            timelineList.addAll(temTimeLines);
        }

        restoreWords(projectEntity.getWordList());
    }
}
