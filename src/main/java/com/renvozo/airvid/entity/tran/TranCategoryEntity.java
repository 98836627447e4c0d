/*
 * Maps one transition category to the TRAN_CATEGORY Room table and to server JSON, keyed by a
 * non-null category id.
 */
package com.renvozo.airvid.entity.tran;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Entity(tableName = "TRAN_CATEGORY")
public class TranCategoryEntity implements Serializable {

    /**
     * Stored in the column "_id" but read from the JSON key category_id. As primary key it must be
     * non-null, and inserting a duplicate id conflicts with the existing row.
     */
    @PrimaryKey
    @ColumnInfo(name = "_id")
    @SerializedName("category_id")
    @NonNull
    private String categoryId;
    @ColumnInfo(name = "IS_AVAILABLE")
    @SerializedName("is_available")
    private int isAvailable;
    /**
     * Has no SerializedName, so Gson could only fill it from a JSON key named isLocal.
     */
    @ColumnInfo(name = "IS_LOCAL")
    private int isLocal;
    @ColumnInfo(name = "NAME")
    private String name;
    /**
     * The NAME and SORT columns have no serialized names, so Gson matches the plain field names
     * name and sort.
     */
    @ColumnInfo(name = "SORT")
    private int sort;


    public String getCategoryId() {
        return categoryId;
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
