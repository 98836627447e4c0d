/*
 * Describes one downloadable frame material as a FRAME_MATERIAL row, a Gson object, a Parcelable
 * and a download item, on top of the inherited material fields. The download hooks take the URL
 * from the inherited file value, the save location from the material id through FileUtil, and a
 * unique key from the FRAME type name plus that id. The association list is kept in one text
 * column through the nested Gson type converter. writeToParcel and the Parcel constructor must
 * keep the same field order, because a Parcel is read back purely by position.
 */
package com.renvozo.airvid.entity.frame;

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
import com.google.gson.reflect.TypeToken;
import com.renvozo.airvid.entity.BaseDownloadEntity;
import com.renvozo.airvid.entity.BaseMaterialEntity;
import com.renvozo.airvid.utils.FileUtil;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Objects;

@Entity(tableName = "FRAME_MATERIAL")
@TypeConverters({FrameMaterialEntity.AssociationTypeConverter.class})
public class FrameMaterialEntity extends BaseMaterialEntity implements Serializable, Parcelable {
    // Stored as one JSON text column through AssociationTypeConverter. Each entry points at a
    // category id and a material id, with a type value.
    @ColumnInfo(name = "ASSOCIATION")
    private List<AssociationEntity> association;
    @ColumnInfo(name = "ICON")
    private String icon;
    @ColumnInfo(name = "IS_RED")
    @SerializedName(value = "is_red")
    private int isRed;
    @ColumnInfo(name = "IS_RED_SHOWED")
    private int isRedShowed;
    @ColumnInfo(name = "RECOMMEND")
    private int recommend;
    @ColumnInfo(name = "RGB")
    private String rgb;
    @ColumnInfo(name = "IS_LOCAL")
    private int isLocal;
    // The field name differs from its column: Room maps it to UNZIP_PATH, while Gson uses the
    // field name upZipPath.
    @ColumnInfo(name = "UNZIP_PATH")
    private String upZipPath;
    @ColumnInfo(name = "PLAY_TYPE")
    @SerializedName(value = "play_type")
    private int playType;

    // The download URL is the inherited file value as returned by getFile.
    @Override
    public String downloadUrl() {
        return getFile();
    }

    public List<AssociationEntity> getAssociation() {
        return association;
    }

    public String getIcon() {
        return icon;
    }

    // Answers from this class's own IS_LOCAL column.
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

    public int getPlayType() {
        return playType;
    }

    public int getRecommend() {
        return recommend;
    }

    public String getRgb() {
        return rgb;
    }

    // Returns null when the id is null or empty, because the zip path is built from the id.
    // Otherwise FileUtil derives the frame zip file for that id.
    @Override
    public File getSaveFile() {
        if (TextUtils.isEmpty(getMId())) {
            return null;
        }
        return FileUtil.INSTANCE.getFrameMaterialZipFile(getMId());
    }

    @Override
    public BaseDownloadEntity.Type getType() {
        return BaseDownloadEntity.Type.FRAME;
    }

    // An empty id yields "" instead of a bare type prefix. Otherwise the key is the FRAME type's
    // name followed by the id, which keeps keys of different material types apart whenever their
    // type names differ.
    @Override
    public String getUniqueId() {
        if (TextUtils.isEmpty(getMId())) {
            return "";
        }
        return getType().getName() + getMId();
    }

    public String getUpZipPath() {
        return upZipPath;
    }

    public void setAssociation(List<AssociationEntity> association) {
        this.association = association;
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

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public void setRgb(String rgb) {
        this.rgb = rgb;
    }

    public void setUpZipPath(String upZipPath) {
        this.upZipPath = upZipPath;
    }

    // A reference carried in the association list. It is Serializable so that the enclosing
    // entity's list can be Java-serialized with it. Gson reads category_id and m_id from those
    // keys and type from the key "type".
    public static class AssociationEntity implements Serializable {

        @SerializedName(value = "category_id")
        private String categoryId;
        @SerializedName(value = "m_id")
        private String mId;
        private int type;

        public String getCategoryId() {
            return categoryId;
        }

        public String getMId() {
            return mId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public void setMId(String mId) {
            this.mId = mId;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    // Room calls these methods to store the association list as JSON text and to rebuild it on
    // read.
    public static class AssociationTypeConverter {
        @TypeConverter
        public List<AssociationEntity> json2List(String json) {
            // The TypeToken keeps the generic element type that erasure would otherwise lose, so
            // Gson builds AssociationEntity objects instead of generic maps.
            java.lang.reflect.Type type = new TypeToken<List<AssociationEntity>>() {
            }.getType();
            return new Gson().fromJson(json, type);
        }

        @TypeConverter
        public String list2Json(List<AssociationEntity> stickerEntity) {
            return new Gson().toJson(stickerEntity);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Writes the inherited and own fields in a fixed order that the Parcel constructor mirrors.
    // The association list is not written, so a parceled copy arrives with that list null.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mId);
        dest.writeString(this.categoryId);
        dest.writeInt(this.downloadType);
        dest.writeString(this.file);
        dest.writeString(this.icon);
        dest.writeInt(this.isAvailable);
        dest.writeInt(this.isRed);
        dest.writeInt(this.isRedShowed);
        dest.writeString(this.materialMd5);
        dest.writeString(this.name);
        dest.writeInt(this.recommend);
        dest.writeString(this.rgb);
        dest.writeInt(this.sort);
        dest.writeInt(this.status);
        dest.writeInt(this.isLocal);
        dest.writeString(this.upZipPath);
        dest.writeString(this.savePath);
        dest.writeInt(this.playType);
    }

    public FrameMaterialEntity() {
    }

    // Builds an entity keyed only by its id, with all other fields at their defaults.
    public FrameMaterialEntity(@NonNull String mId) {
        this.mId = mId;
    }

    // Reads back in exactly the order of writeToParcel. If the parcel held a null id,
    // requireNonNull throws NullPointerException.
    protected FrameMaterialEntity(Parcel in) {
        this.mId = Objects.requireNonNull(in.readString());
        this.categoryId = in.readString();
        this.downloadType = in.readInt();
        this.file = in.readString();
        this.icon = in.readString();
        this.isAvailable = in.readInt();
        this.isRed = in.readInt();
        this.isRedShowed = in.readInt();
        this.materialMd5 = in.readString();
        this.name = in.readString();
        this.recommend = in.readInt();
        this.rgb = in.readString();
        this.sort = in.readInt();
        this.status = in.readInt();
        this.isLocal = in.readInt();
        this.upZipPath = in.readString();
        this.savePath = in.readString();
        this.playType = in.readInt();
    }

    // The Parcelable factory, which the platform looks up by this exact field name when
    // unparceling.
    public static final Creator<FrameMaterialEntity> CREATOR = new Creator<FrameMaterialEntity>() {
        @Override
        public FrameMaterialEntity createFromParcel(Parcel source) {
            return new FrameMaterialEntity(source);
        }

        @Override
        public FrameMaterialEntity[] newArray(int size) {
            return new FrameMaterialEntity[size];
        }
    };
}
