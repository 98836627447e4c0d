/*
 * Holds one music category as a Room row in MUSIC_CATEGORY and as a Gson-parsed object. Its tracks
 * ride along in musicEntities, which the table does not store, so a category loaded from the
 * database has that list null until it is set.
 */
package com.renvozo.airvid.entity.music;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Entity(tableName = "MUSIC_CATEGORY")
public class MusicCategoryEntity implements Serializable {
    /**
     * Primary key, read from the JSON key category_id; Room requires it to be non-null.
     */
    @ColumnInfo(name = "_id")
    @PrimaryKey
    @SerializedName("category_id")
    @NonNull
    private String categoryId;
    /**
     * An int availability flag from is_available, stored as a column rather than as a boolean.
     */
    @ColumnInfo(name = "IS_AVAILABLE")
    @SerializedName("is_available")
    private int isAvailable;
    /**
     * Gson fills this from a JSON key named musicEntities, since no SerializedName overrides the
     * field name. Room leaves it out of the table.
     */
    @Ignore
    private List<MusicEntity> musicEntities;
    @ColumnInfo(name = "NAME")
    private String name;
    @ColumnInfo(name = "SORT")
    private int sort;

    public String getCategoryId() {
        return categoryId;
    }

    public int getIsAvailable() {
        return isAvailable;
    }

    public List<MusicEntity> getMusicEntities() {
        return musicEntities;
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

    public void setMusicEntities(List<MusicEntity> musicEntities) {
        this.musicEntities = musicEntities;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
