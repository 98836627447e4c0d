/*
 * Serves as a row of table FILTER_CATEGORY and as the Gson model of a filter category from the
 * server. It holds the id, name, sort order, icon, availability and a local flag, each read and
 * written through a plain getter and setter.
 */
package com.renvozo.airvid.entity.filter;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Entity(tableName = "FILTER_CATEGORY")
public class FilterCategoryEntity implements Serializable {

    /**
     * This is the primary key, so it must be non-null. Gson fills it from category_id, and Room
     * stores it as _id.
     */
    @SerializedName("category_id")
    @ColumnInfo(name = "_id")
    @NonNull
    @PrimaryKey
    private String categoryId;
    @ColumnInfo(name = "NAME")
    private String name;
    @ColumnInfo(name = "SORT")
    private int sort;
    @ColumnInfo(name = "ICON")
    private String icon;
    @SerializedName("is_available")
    @ColumnInfo(name = "IS_AVAILABLE")
    private int isAvailable;            // 是否可用
    @ColumnInfo(name = "IS_LOCAL")
    private int isLocal;                // 是否是本地文件

    public String getCategoryId() {
        return categoryId;
    }

    public String getIcon() {
        return icon;
    }

    public int getIsAvailable() {
        return isAvailable;
    }

    public int getIsLocal() {
        return isLocal;
    }

    public String getName() {
        return name;
    }

    public int getSort() {
        return sort;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIsAvailable(int isAvailable) {
        this.isAvailable = isAvailable;
    }

    public void setIsLocal(int isLocal) {
        this.isLocal = isLocal;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

}
