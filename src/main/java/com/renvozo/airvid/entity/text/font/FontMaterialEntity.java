/*
 * Describes one downloadable font as a row of the FONT_MATERIAL table, a Gson target with
 * snake_case JSON keys, and a Parcelable that can be passed between components. The download
 * plumbing reads it through the overridden hooks. downloadUrl returns the inherited file URL,
 * getSaveFile picks the local target from mId and the font file type, and getUniqueId combines the
 * FONT type name with mId. writeToParcel and the Parcel constructor must handle the same fields in
 * the same order.
 */
package com.renvozo.airvid.entity.text.font;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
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

/**
 * The inherited fields such as mId, categoryId, file and status are read and written here, but the
 * key and their columns come from BaseMaterialEntity.
 */
@Entity(tableName = "FONT_MATERIAL")
public class FontMaterialEntity extends BaseMaterialEntity implements Serializable, Parcelable {
    /**
     * The two file-type strings that fontFileType is expected to hold. They are passed on as the
     * extension argument when the save file is built.
     */
    public static final String TYPE_TTF = "ttf";
    public static final String TYPE_OTF = "otf";

    @ColumnInfo(name = "FONT_FILE_TYPE")
    @SerializedName("font_file_type")
    private String fontFileType;//"ttf"
    /**
     * The same value is returned by getIsLocal, so the JSON key font_type also decides how
     * base-class code sees this font's local flag.
     */
    @ColumnInfo(name = "FONT_TYPE")
    @SerializedName("font_type")
    private int fontType;
    @ColumnInfo(name = "ICON")
    private String icon;//icon
    /**
     * Filled from the JSON key is_red. The matching "shown" flag below has no serialized name.
     */
    @ColumnInfo(name = "IS_RED")
    @SerializedName("is_red")
    private int isRed;
    /**
     * With no SerializedName, Gson would match the field name isRedShowed, so this value is
     * normally set on the device rather than by the server.
     */
    @ColumnInfo(name = "IS_RED_SHOWED")
    private int isRedShowed;

    /**
     * The download URL is the inherited file field, not a separate column.
     */
    @Override
    public String downloadUrl() {
        return getFile();
    }

    public String getFontFileType() {
        return fontFileType;
    }


    public int getFontType() {
        return fontType;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Returns fontType rather than a separate isLocal field, unlike the transition entity.
     */
    @Override
    public int getIsLocal() {
        return fontType;
    }

    public int getIsRed() {
        return isRed;
    }

    public int getIsRedShowed() {
        return isRedShowed;
    }

    /**
     * Returns null when mId is null or empty, so callers must null-check before using the file.
     * Otherwise the path depends on both mId and fontFileType, so changing the type changes the
     * target file.
     */
    @Override
    public File getSaveFile() {
        if (TextUtils.isEmpty(getMId()))
            return null;
        return FileUtil.INSTANCE.getFontFile(getMId(), getFontFileType());
    }

    @Override
    public BaseDownloadEntity.Type getType() {
        return BaseDownloadEntity.Type.FONT;
    }

    /**
     * Concatenates the type name and mId with no separator. An empty mId yields "" rather than the
     * bare type name, so entities without an id all share the same empty key.
     */
    @Override
    public String getUniqueId() {
        if (TextUtils.isEmpty(getMId()))
            return "";
        return getType().getName() + getMId();
    }


    public void setFontFileType(String fontFileType) {
        this.fontFileType = fontFileType;
    }

    public void setFontType(int fontType) {
        this.fontType = fontType;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIsRed(int isRed) {
        this.isRed = isRed;
    }

    public void setIsRedShowed(int isRedShowed) {
        this.isRedShowed = isRedShowed;
    }

    public FontMaterialEntity() {
    }

    //region Parcelable

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fifteen values in a fixed order: the ten inherited fields first, then this class's five.
        // The Parcel constructor must read them back in exactly this order and with the same
        // int/string kinds, or every later field is shifted.
        dest.writeString(this.mId);
        dest.writeString(this.categoryId);
        dest.writeInt(this.downloadType);
        dest.writeString(this.file);
        dest.writeInt(this.isAvailable);
        dest.writeString(this.materialMd5);
        dest.writeString(this.name);
        dest.writeInt(this.sort);
        dest.writeInt(this.status);
        dest.writeString(this.savePath);
        dest.writeInt(this.fontType);
        dest.writeString(this.fontFileType);
        dest.writeString(this.icon);
        dest.writeInt(this.isRed);
        dest.writeInt(this.isRedShowed);
    }

    /**
     * Creates an entity keyed only by its id. All other fields keep Java defaults, such as 0 and
     * null.
     */
    public FontMaterialEntity(@NonNull String mId) {
        this.mId = mId;
    }

    protected FontMaterialEntity(Parcel in) {
        // Throws NullPointerException if the parcel carries a null mId, so writing an entity
        // without an id makes it impossible to unparcel.
        this.mId = Objects.requireNonNull(in.readString());
        this.categoryId = in.readString();
        this.downloadType = in.readInt();
        this.file = in.readString();
        this.isAvailable = in.readInt();
        this.materialMd5 = in.readString();
        this.name = in.readString();
        this.sort = in.readInt();
        this.status = in.readInt();
        this.savePath = in.readString();
        this.fontType = in.readInt();
        this.fontFileType = in.readString();
        this.icon = in.readString();
        this.isRed = in.readInt();
        this.isRedShowed = in.readInt();
    }

    /**
     * 0 because the parcel holds only strings and ints, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcelable contract looks up this static CREATOR field to rebuild instances and
     * arrays.
     */
    public static final Creator<FontMaterialEntity> CREATOR = new Creator<FontMaterialEntity>() {
        @Override
        public FontMaterialEntity createFromParcel(Parcel source) {
            return new FontMaterialEntity(source);
        }

        @Override
        public FontMaterialEntity[] newArray(int size) {
            return new FontMaterialEntity[size];
        }
    };

    //endregion

}
