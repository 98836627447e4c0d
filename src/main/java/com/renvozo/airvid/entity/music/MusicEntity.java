/*
 * Describes one downloadable music track as a MUSIC row, a Gson object, a Parcelable and a
 * download item, on top of the inherited material fields. The download hooks take the URL from the
 * inherited file value, the save file from FileUtil by id, and a unique key from the MUSIC type
 * name plus the id. A second group of fields that Room ignores holds editing state in memory only:
 * duration in milliseconds, cut range, position and video length. getCutEnd falls back to the full
 * duration when no end was set. writeToParcel and the Parcel constructor share one field order,
 * with the category sent as a Serializable value.
 */
package com.renvozo.airvid.entity.music;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.renvozo.airvid.entity.BaseDownloadEntity;
import com.renvozo.airvid.entity.BaseMaterialEntity;
import com.renvozo.airvid.utils.FileUtil;

import java.io.File;
import java.io.Serializable;
import java.util.Objects;

@Entity(tableName = "MUSIC")
public class MusicEntity extends BaseMaterialEntity implements Serializable, Parcelable {
    /**
     * The duration as text. durationMills below is a separate numeric field that this class never
     * derives from this string.
     */
    @ColumnInfo(name = "DURATION")
    private String duration;
    @ColumnInfo(name = "FILE_PREVIEW")
    @SerializedName(value = "file_preview")
    private String filePreview;
    @ColumnInfo(name = "SINGER")
    private String singer;

    /**
     * From here down, Room ignores the fields, so none of them are stored in the table. Of these,
     * only the category is carried through a Parcel.
     */
    @Ignore
    private MusicCategoryEntity musicCategoryEntity;

    @Ignore
    private long durationMills;

    @Ignore
    private long cutStart;

    @Ignore
    private long cutEnd;

    @Ignore
    private int position;

    @Ignore
    private long videoDurationMills;

    @Override
    public String downloadUrl() {
        return getFile();
    }

    /**
     * Defaults the end lazily to the whole track. With durationMills 180000 and cutEnd 0, it
     * returns 180000 and stores it. If durationMills is still 0, cutEnd stays 0 and is checked
     * again on the next call.
     */
    public long getCutEnd() {
        if (this.cutEnd == 0L) {
            this.cutEnd = durationMills;
        }
        return cutEnd;
    }

    public long getCutStart() {
        return cutStart;
    }

    public String getDuration() {
        return duration;
    }

    public long getDurationMills() {
        return durationMills;
    }

    public String getFilePreview() {
        return filePreview;
    }

    /**
     * Always reports 0 instead of reading a stored flag.
     */
    @Override
    public int getIsLocal() {
        return 0;
    }

    public MusicCategoryEntity getMusicCategoryEntity() {
        return musicCategoryEntity;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Returns null for a null or empty id. Otherwise FileUtil derives the music file from the id.
     */
    @Override
    public File getSaveFile() {
        if (TextUtils.isEmpty(getMId())) {
            return null;
        }
        return FileUtil.INSTANCE.getMusicFile(getMId());
    }

    public String getSinger() {
        return singer;
    }

    @Override
    public BaseDownloadEntity.Type getType() {
        return BaseDownloadEntity.Type.MUSIC;
    }

    /**
     * An empty id gives "". Otherwise the key is the MUSIC type name followed by the id.
     */
    @Override
    public String getUniqueId() {
        if (TextUtils.isEmpty(getMId())) {
            return "";
        }
        return getType().getName() + getMId();
    }

    public long getVideoDurationMills() {
        return videoDurationMills;
    }

    public void setCutEnd(long cutEnd) {
        this.cutEnd = cutEnd;
    }

    public void setCutStart(long cutStart) {
        this.cutStart = cutStart;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDurationMills(long durationMills) {
        this.durationMills = durationMills;
    }

    public void setFilePreview(String filePreview) {
        this.filePreview = filePreview;
    }

    public void setMusicCategoryEntity(MusicCategoryEntity musicCategoryEntity) {
        this.musicCategoryEntity = musicCategoryEntity;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setVideoDurationMills(long videoDurationMills) {
        this.videoDurationMills = videoDurationMills;
    }

    /**
     * Room ignores this constructor, so it is not used to build rows. It copies the given values
     * into the inherited and own fields and leaves the editing fields at zero.
     */
    @Ignore
    public MusicEntity(@NonNull String mId, String categoryId, int downloadType, String file, String filePreview, int isAvailable, String materialMd5, String name, String singer, int sort, int status, String savePath, String duration, MusicCategoryEntity musicCategoryEntity) {
        this.mId = mId;
        this.categoryId = categoryId;
        this.downloadType = downloadType;
        this.file = file;
        this.filePreview = filePreview;
        this.isAvailable = isAvailable;
        this.materialMd5 = materialMd5;
        this.name = name;
        this.singer = singer;
        this.sort = sort;
        this.status = status;
        this.savePath = savePath;
        this.duration = duration;
        this.musicCategoryEntity = musicCategoryEntity;
    }

    @Ignore
    public MusicEntity(@NonNull String mId) {
        this.mId = mId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Uses a fixed order that the Parcel constructor must mirror. The cut range, durations,
     * position and video length are not written, so a parceled copy starts them at zero.
     * writeValue stores the category as a Serializable, since that class is not Parcelable, and it
     * also accepts null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mId);
        dest.writeString(this.categoryId);
        dest.writeInt(this.downloadType);
        dest.writeString(this.file);
        dest.writeString(this.filePreview);
        dest.writeInt(this.isAvailable);
        dest.writeString(this.materialMd5);
        dest.writeString(this.name);
        dest.writeString(this.singer);
        dest.writeInt(this.sort);
        dest.writeInt(this.status);
        dest.writeString(this.savePath);
        dest.writeString(this.duration);
        dest.writeValue(this.musicCategoryEntity);
    }

    public MusicEntity() {
    }

    /**
     * If the parcel held a null id, requireNonNull throws NullPointerException.
     */
    protected MusicEntity(Parcel in) {
        this.mId = Objects.requireNonNull(in.readString());
        this.categoryId = in.readString();
        this.downloadType = in.readInt();
        this.file = in.readString();
        this.filePreview = in.readString();
        this.isAvailable = in.readInt();
        this.materialMd5 = in.readString();
        this.name = in.readString();
        this.singer = in.readString();
        this.sort = in.readInt();
        this.status = in.readInt();
        this.savePath = in.readString();
        this.duration = in.readString();
        // Passes the category's class loader so that the Serializable object can be resolved when
        // it is read back.
        this.musicCategoryEntity = (MusicCategoryEntity) in.readValue(MusicCategoryEntity.class.getClassLoader());
    }

    /**
     * The Parcelable factory, which the platform looks up by this exact field name when
     * unparceling.
     */
    public static final Creator<MusicEntity> CREATOR = new Creator<MusicEntity>() {
        @Override
        public MusicEntity createFromParcel(Parcel source) {
            return new MusicEntity(source);
        }

        @Override
        public MusicEntity[] newArray(int size) {
            return new MusicEntity[size];
        }
    };
}
