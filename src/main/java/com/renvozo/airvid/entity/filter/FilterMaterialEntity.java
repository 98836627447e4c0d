/*
 * Describes one downloadable filter, stored as a row of FILTER_MATERIAL together with the shared
 * material columns it inherits. Its config object is kept in a single CONFIG text column: Room
 * passes it through ConfigTypeConverter, which turns it into JSON with Gson and back again. For
 * downloading, the URL is the file field, the local zip File comes from FileUtil keyed by mId, and
 * the unique id joins the type key and mId. Sixteen fields travel in a Parcel, written and read in
 * the same order. The config and the in-memory download fields (tag, index and progress) are not
 * parceled.
 */
package com.renvozo.airvid.entity.filter;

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

@Entity(tableName = "FILTER_MATERIAL")
@TypeConverters({FilterMaterialEntity.ConfigTypeConverter.class})
public class FilterMaterialEntity extends BaseMaterialEntity implements Serializable, Parcelable {

    public static final String TYPE_MAP64 = "map64";
    public static final String TYPE_LIVE = "live";
    public static final String CONFIG_JSON = "config.json";

    @ColumnInfo(name = "ICON")
    private String icon;
    @SerializedName("is_red")
    @ColumnInfo(name = "IS_RED")
    private int isRed;                                // 服务器数据
    @ColumnInfo(name = "IS_RED_SHOWED")
    private int isRedShowed;
    @ColumnInfo(name = "IS_LOCAL")
    private int isLocal;                              // 判断是否是本地已解压文件
    @ColumnInfo(name = "MD5")
    private String md5;                               // 服务器文件的md5

    // Stored as JSON text through ConfigTypeConverter, not as separate columns.
    @ColumnInfo(name = "CONFIG")
    private FilterMaterialEntity.ConfigEntity configEntity;  // config实体 用于配置滤镜
    @ColumnInfo(name = "UNZIP_PATH")
    private String upZipPath;                                // 解压文件保存路径

    public FilterMaterialEntity() {
    }

    // Sets only the id, which is the field the non-null primary key rule requires.
    public FilterMaterialEntity(@NonNull String mId) {
        this.mId = mId;
    }

    public static class ConfigTypeConverter {
        @TypeConverter
        public String entity2Json(FilterMaterialEntity.ConfigEntity type) {
            Gson gson = new Gson();
            return gson.toJson(type);
        }

        /**
         * Keys missing from the JSON keep the defaults of ConfigEntity, because Gson builds it
         * with its no-argument constructor.
         */
        @TypeConverter
        public FilterMaterialEntity.ConfigEntity json2Entity(String json) {
            Gson gson = new Gson();
            return gson.fromJson(json, FilterMaterialEntity.ConfigEntity.class);
        }
    }

    // The download URL is the server file field, returned unchanged.
    @Override
    public String downloadUrl() {
        return getFile();
    }

    public FilterMaterialEntity.ConfigEntity getConfigEntity() {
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

    public String getMd5() {
        return md5;
    }

    @Override
    public File getSaveFile() {
        // A null or empty mId returns null, so callers must check for null before using the file.
        // Otherwise FileUtil builds the zip path from the id.
        if (TextUtils.isEmpty(getMId())) {
            return null;
        }
        return FileUtil.INSTANCE.getFilterMaterialZipFile(getMId());
    }

    @Override
    public BaseDownloadEntity.Type getType() {
        return BaseDownloadEntity.Type.FILTER;
    }

    @Override
    public String getUniqueId() {
        // An empty id returns an empty string. Otherwise the result is the type key plus the id,
        // so mId 7 gives filter7.
        if (TextUtils.isEmpty(getMId())) {
            return "";
        }
        return getType().getName() + getMId();
    }

    public String getUpZipPath() {
        return upZipPath;
    }

    public void setConfigEntity(FilterMaterialEntity.ConfigEntity configEntity) {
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

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setUpZipPath(String upZipPath) {
        this.upZipPath = upZipPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order must match the parcel constructor field by field. savePath comes from the base
        // class.
        parcel.writeString(this.mId);
        parcel.writeString(this.categoryId);
        parcel.writeInt(this.downloadType);
        parcel.writeString(this.file);
        parcel.writeString(this.icon);
        parcel.writeInt(this.isAvailable);
        parcel.writeInt(this.isRed);
        parcel.writeInt(this.isRedShowed);
        parcel.writeString(this.md5);
        parcel.writeString(this.materialMd5);
        parcel.writeString(this.name);
        parcel.writeInt(this.sort);
        parcel.writeInt(this.status);
        parcel.writeInt(this.isLocal);
        parcel.writeString(this.upZipPath);
        parcel.writeString(this.savePath);
    }

    protected FilterMaterialEntity(Parcel in) {
        // A null id in the parcel throws NullPointerException, which keeps the non-null primary
        // key rule.
        this.mId = Objects.requireNonNull(in.readString());
        this.categoryId = in.readString();
        this.downloadType = in.readInt();
        this.file = in.readString();
        this.icon = in.readString();
        this.isAvailable = in.readInt();
        this.isRed = in.readInt();
        this.isRedShowed = in.readInt();
        this.md5 = in.readString();
        this.materialMd5 = in.readString();
        this.name = in.readString();
        this.sort = in.readInt();
        this.status = in.readInt();
        this.isLocal = in.readInt();
        this.upZipPath = in.readString();
        this.savePath = in.readString();
    }

    public static final Creator<FilterMaterialEntity> CREATOR = new Creator<FilterMaterialEntity>() {
        @Override
        public FilterMaterialEntity createFromParcel(Parcel source) {
            return new FilterMaterialEntity(source);
        }

        @Override
        public FilterMaterialEntity[] newArray(int size) {
            return new FilterMaterialEntity[size];
        }
    };

    // Holds filter settings parsed from JSON. It is Serializable but not Parcelable, and
    // writeToParcel does not include it.
    public static class ConfigEntity implements Serializable {

        private String name;
        private String id;
        private String type;                // 判断是否为实况 live
        private String filename;
        /**
         * Read from the JSON key isShowAlpha. When that key is absent, the field keeps true from
         * its initializer.
         */
        @SerializedName(value = "isShowAlpha")
        private boolean showAlpha = true;       //true 可调透明度，默认
        /**
         * Stays 0 when the JSON has no alpha key.
         */
        private int alpha;

        public int getAlpha() {
            return alpha;
        }

        public String getFilename() {
            return filename;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public boolean isShowAlpha() {
            return showAlpha;
        }

        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setShowAlpha(boolean showAlpha) {
            this.showAlpha = showAlpha;
        }

        public void setType(String type) {
            this.type = type;
        }

    }

}
