/*
 * Holds one frame category both as a Room row in FRAME_CATEGORY and as an object Gson parses from
 * JSON, with plain getters and setters over its fields. The category's frames travel in frameList,
 * which the table does not store. A category read back from the database therefore carries only
 * the flat columns until frameList is set again.
 */
package com.renvozo.airvid.entity.frame;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Entity(tableName = "FRAME_CATEGORY")
public class FrameCategoryEntity implements Serializable {

    /**
     * Primary key of the table. JSON supplies it under category_id, and Room requires it to be
     * non-null.
     */
    @ColumnInfo(name = "_id")
    @PrimaryKey
    @SerializedName(value = "category_id")
    @NonNull
    private String categoryId;
    /**
     * Room ignores this field, so a category loaded from the table has it null. Gson still fills
     * it from a JSON key named frameList, since no SerializedName overrides the field name.
     */
    @Ignore
    private List<FrameMaterialEntity> frameList;
    /**
     * Stored as an int flag rather than a boolean, as is IS_LOCAL below.
     */
    @ColumnInfo(name = "IS_AVAILABLE")
    @SerializedName(value = "is_available")
    private int isAvailable;
    @ColumnInfo(name = "IS_LOCAL")
    private int isLocal;
    @ColumnInfo(name = "NAME")
    private String name;
    @ColumnInfo(name = "SORT")
    private int sort;

    public String getCategoryId() {
        return categoryId;
    }

    public List<FrameMaterialEntity> getFrameList() {
        return frameList;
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

    public void setFrameList(List<FrameMaterialEntity> frameList) {
        this.frameList = frameList;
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
