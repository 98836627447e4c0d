/*
 * Adds the columns shared by downloadable materials on top of the download fields of its parent.
 * Each field has a Room column name and, where the JSON key differs from the field name, a Gson
 * key, so one object can be filled from server JSON and also stored as a row. The class has no
 * @Entity: the concrete subclass names the table, and Room adds these inherited fields to it.
 * Subclasses must implement getIsLocal.
 */
package com.renvozo.airvid.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public abstract class BaseMaterialEntity extends BaseDownloadEntity implements
        Serializable {

    /**
     * This is the primary key, so it must be non-null. The server sends it as m_id, and the column
     * is _id.
     */
    @NonNull
    @PrimaryKey
    @SerializedName("m_id")
    @ColumnInfo(name = "_id")
    protected String mId;                  // id
    /**
     * FilterMaterialEntity returns this value unchanged from downloadUrl, so it serves as the
     * remote address.
     */
    @ColumnInfo(name = "FILE")
    protected String file;                 // 下载路径
    @ColumnInfo(name = "NAME")
    protected String name;
    @SerializedName("category_id")
    @ColumnInfo(name = "CATEGORY_ID")
    protected String categoryId;
    @SerializedName("material_md5")
    @ColumnInfo(name = "MATERIAL_MD5")
    protected String materialMd5;
    @SerializedName("is_available")
    @ColumnInfo(name = "IS_AVAILABLE")
    protected int isAvailable;             // 是否可用
    @SerializedName("download_type")
    @ColumnInfo(name = "DOWNLOAD_TYPE")
    protected int downloadType;            // 下载方式
    /**
     * 排序
     */
    @ColumnInfo(name = "SORT")
    protected int sort;
    @ColumnInfo(name = "STATUS")
    protected int status;

    // 判断是否是本地资源
    public abstract int getIsLocal();

    public String getCategoryId() {
        return categoryId;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public String getFile() {
        return file;
    }

    public int getIsAvailable() {
        return isAvailable;
    }

    public String getMId() {
        return mId;
    }

    public String getMaterialMd5() {
        return materialMd5;
    }

    public String getName() {
        return name;
    }

    public int getSort() {
        return sort;
    }

    public int getStatus() {
        return status;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setIsAvailable(int isAvailable) {
        this.isAvailable = isAvailable;
    }

    public void setMId(String mId) {
        this.mId = mId;
    }

    public void setMaterialMd5(String materialMd5) {
        this.materialMd5 = materialMd5;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
