/*
 * Room data access for frame categories: insertAll upserts a batch, and loadAll returns every
 * category ordered by SORT, lowest first.
 */
package com.renvozo.airvid.db.frame;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.renvozo.airvid.entity.frame.FrameCategoryEntity;

import java.util.List;

@Dao
public interface FrameCategoryDao {

    // onConflict 1: replace existing rows
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<FrameCategoryEntity> categories);

    /**
     * Rows with equal SORT values come back in no fixed order.
     */
    @Query("SELECT * FROM FRAME_CATEGORY ORDER BY SORT ASC")
    List<FrameCategoryEntity> loadAll();
}
