/*
 * Describes one downloadable transition effect as a row of TRAN_MATERIAL, a Gson target and a
 * Parcelable. Its nested ConfigEntity carries timing values and is stored in a single CONFIG
 * column as JSON through ConfigTypeConverter. The download path runs through downloadUrl, which
 * gives the inherited file URL, and getSaveFile, which gives a zip file named after mId. A
 * separate UNZIP_PATH column holds a path string. Parcel writes and reads must stay in matching
 * order, with the config written last as a Serializable.
 */
package com.renvozo.airvid.entity.tran;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.TypeConverter;
import android.arch.persistence.room.TypeConverters;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.renvozo.airvid.entity.BaseDownloadEntity;
import com.renvozo.airvid.entity.BaseMaterialEntity;
import com.renvozo.airvid.utils.FileUtil;

import java.io.File;
import java.io.Serializable;
import java.util.Objects;

/**
 * Registering the converter on the entity lets Room store the ConfigEntity field, which it cannot
 * map to a column by itself.
 */
@TypeConverters(TranMaterialEntity.ConfigTypeConverter.class)
@Entity(tableName = "TRAN_MATERIAL")
public class TranMaterialEntity extends BaseMaterialEntity implements Serializable, Parcelable {
    /**
     * Fixed file names given as constants. Nothing in this class reads them.
     */
    public static final String CONFIG_JSON = "config.json";
    public static final String RUN_LUA = "run.lua";

    /**
     * Allowed values for scenes: 1 means the transition supports the first and last scenes, 2
     * means it does not.
     */
    public static final int SCENES_SUPPORT_FIRST_LAST = 1;//支持首末
    public static final int SCENES_NOT_SUPPORT_FIRST_LAST = 2;//不支持首末

    @ColumnInfo(name = "ICON")
    private String icon;
    @ColumnInfo(name = "IS_RED")
    @SerializedName(("is_red"))
    private int isRed;
    @ColumnInfo(name = "IS_RED_SHOWED")
    private int isRedShowed;
    /**
     * Defaults to 2, the not-supported value. An entity created with the no-arg constructor keeps
     * that value unless the data or setScenes sets it.
     */
    @ColumnInfo(name = "SCENES")
    private int scenes = SCENES_NOT_SUPPORT_FIRST_LAST;//转场列表中的转场适合的使用场景，1=支持首尾两场景，2=不支持
    /**
     * Stored as one JSON text column through ConfigTypeConverter rather than as separate duration
     * columns.
     */
    @ColumnInfo(name = "CONFIG")
    private ConfigEntity configEntity;

    @ColumnInfo(name = "IS_LOCAL")
    private int isLocal;
    /**
     * Column UNZIP_PATH, while the field and accessors are spelled upZipPath. Renaming the field
     * does not change the column.
     */
    @ColumnInfo(name = "UNZIP_PATH")
    private String upZipPath;

    @Override
    public String downloadUrl() {
        return getFile();
    }

    public ConfigEntity getConfigEntity() {
        return configEntity;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public int getIsLocal() {
        return isLocal;
    }

    public int getIsRed() {
        return isRed;
    }

    public int getIsRedShowed() {
        return isRedShowed;
    }

    /**
     * Returns null for a null or empty mId. Otherwise the zip file location depends only on mId,
     * not on the file type.
     */
    @Override
    public File getSaveFile() {
        if (TextUtils.isEmpty(getMId()))
            return null;
        return FileUtil.INSTANCE.getTranMaterialZipFile(getMId());
    }

    public int getScenes() {
        return scenes;
    }

    @Override
    public BaseDownloadEntity.Type getType() {
        return BaseDownloadEntity.Type.TRAN;
    }

    /**
     * Builds the key the same way as the font entity, but with the TRAN type name in front of mId.
     * An empty mId yields "".
     */
    @Override
    public String getUniqueId() {
        if (TextUtils.isEmpty(getMId()))
            return "";
        return getType().getName() + getMId();
    }

    public String getUpZipPath() {
        return upZipPath;
    }

    public void setConfigEntity(ConfigEntity configEntity) {
        this.configEntity = configEntity;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIsLocal(int isLocal) {
        this.isLocal = isLocal;
    }

    public void setIsRed(int isRed) {
        this.isRed = isRed;
    }

    public void setIsRedShowed(int isRedShowed) {
        this.isRedShowed = isRedShowed;
    }

    public void setScenes(int scenes) {
        this.scenes = scenes;
    }

    public void setUpZipPath(String upZipPath) {
        this.upZipPath = upZipPath;
    }

    /**
     * Room calls entity2Json when writing the CONFIG column and json2Entity when reading it. Both
     * build a new Gson for each call, so they share no state.
     */
    public static class ConfigTypeConverter {
        @TypeConverter
        public String entity2Json(ConfigEntity configEntity) {
            Gson gson = new Gson();
            return gson.toJson(configEntity);
        }

        @TypeConverter
        public ConfigEntity json2Entity(String json) {
            Gson gson = new Gson();
            return gson.fromJson(json, ConfigEntity.class);
        }

    }

    /**
     * Must stay Serializable, because writeToParcel stores it with writeSerializable and the
     * Parcel constructor casts it back.
     */
    public static class ConfigEntity implements Serializable {
        private String name;
        /**
         * The JSON key isForwardDuration fills the boolean forwardDuration. The other fields use
         * their own names as JSON keys.
         */
        @SerializedName("isForwardDuration")
        private boolean forwardDuration;
        private double inDuration;
        private double outDuration;
        private double totalDuration;

        public double getInDuration() {
            return inDuration;
        }

        public String getName() {
            return name;
        }

        public double getOutDuration() {
            return outDuration;
        }

        public double getTotalDuration() {
            return totalDuration;
        }

        public boolean isForwardDuration() {
            return forwardDuration;
        }

        public void setForwardDuration(boolean forwardDuration) {
            this.forwardDuration = forwardDuration;
        }

        public void setInDuration(double inDuration) {
            this.inDuration = inDuration;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOutDuration(double outDuration) {
            this.outDuration = outDuration;
        }

        public void setTotalDuration(double totalDuration) {
            this.totalDuration = totalDuration;
        }
    }


    public TranMaterialEntity() {
    }

    //region Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Seventeen values with inherited and own fields interleaved, for example icon between
        // file and isAvailable. This order differs from the font entity, and the Parcel
        // constructor must mirror it exactly.
        dest.writeString(this.mId);
        dest.writeString(this.categoryId);
        dest.writeInt(this.downloadType);
        dest.writeString(this.file);
        dest.writeString(this.icon);
        dest.writeInt(this.isAvailable);
        dest.writeInt(this.isRed);
        dest.writeInt(this.isRedShowed);
        dest.writeInt(this.scenes);
        dest.writeString(this.materialMd5);
        dest.writeString(this.name);
        dest.writeInt(this.sort);
        dest.writeInt(this.status);
        dest.writeInt(this.isLocal);
        dest.writeString(this.upZipPath);
        dest.writeString(this.savePath);
        // Written last, as a Serializable, so it is read back last too.
        dest.writeSerializable(this.configEntity);
    }

    public TranMaterialEntity(@NonNull String mId) {
        this.mId = mId;
    }

    protected TranMaterialEntity(Parcel in) {
        // Throws NullPointerException when the parcel holds a null mId, so only entities with an
        // id can be unparcelled.
        this.mId = Objects.requireNonNull(in.readString());
        this.categoryId = in.readString();
        this.downloadType = in.readInt();
        this.file = in.readString();
        this.icon = in.readString();
        this.isAvailable = in.readInt();
        this.isRed = in.readInt();
        this.isRedShowed = in.readInt();
        // Overwrites the default of 2 with whatever was written, so a parcelled entity keeps its
        // own scenes value.
        this.scenes = in.readInt();
        this.materialMd5 = in.readString();
        this.name = in.readString();
        this.sort = in.readInt();
        this.status = in.readInt();
        this.isLocal = in.readInt();
        this.upZipPath = in.readString();
        this.savePath = in.readString();
        // The cast relies on the writer having stored a ConfigEntity or null in this slot.
        this.configEntity = (ConfigEntity) in.readSerializable();

    }

    public static final Creator<TranMaterialEntity> CREATOR = new Creator<TranMaterialEntity>() {
        @Override
        public TranMaterialEntity createFromParcel(Parcel source) {
            return new TranMaterialEntity(source);
        }

        @Override
        public TranMaterialEntity[] newArray(int size) {
            return new TranMaterialEntity[size];
        }
    };

    //endregion

}
