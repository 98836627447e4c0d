/*
 * Room data access for music categories: a batch upsert, a full read ordered by SORT with the
 * highest first, and deleteAll, which empties the table.
 */
package com.renvozo.airvid.db.music;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.renvozo.airvid.entity.music.MusicCategoryEntity;

import java.util.List;

@Dao
public interface MusicCategoryDao {

    // onConflict 1: replace existing rows
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<MusicCategoryEntity> categories);

    @Query("SELECT * FROM MUSIC_CATEGORY ORDER BY SORT DESC")
    List<MusicCategoryEntity> loadAll();

    /**
     * insertAll alone keeps stored categories that are missing from a new list; this call removes
     * them all.
     */
    @Query("DELETE FROM MUSIC_CATEGORY")
    void deleteAll();
}
