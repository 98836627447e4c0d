/*
 * Declares the Room queries over the FILTER_CATEGORY table. The IS_LOCAL column splits rows into a
 * local set (1) and a non-local set (0), which can be read, listed by id or deleted separately.
 * Inserts replace any row with a clashing key instead of failing.
 */
package com.renvozo.airvid.db.filter;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.renvozo.airvid.entity.filter.FilterCategoryEntity;

import java.util.List;

import static android.arch.persistence.room.OnConflictStrategy.REPLACE;

@Dao
public interface FilterCategoryDao {

    @Query("SELECT * FROM FILTER_CATEGORY ORDER BY SORT ASC")
    List<FilterCategoryEntity> getAll();

    @Insert(onConflict = REPLACE)
    void insertAll(List<FilterCategoryEntity> categoryEntityList);

    @Query("DELETE FROM FILTER_CATEGORY")
    void deleteAll();

    @Query("DELETE FROM FILTER_CATEGORY WHERE IS_LOCAL = 0")
    void deleteNonLocal();

    /**
     * Unlike getAll, rows with higher IS_LOCAL come first, and each group runs from the highest
     * SORT down.
     */
    @Query("SELECT _id FROM FILTER_CATEGORY ORDER BY IS_LOCAL DESC, SORT DESC")
    String[] getAllIds();

    @Query("SELECT _id FROM FILTER_CATEGORY WHERE IS_LOCAL = 1")
    String[] getLocalIds();

    @Query("DELETE FROM FILTER_CATEGORY WHERE IS_LOCAL = 1")
    void deleteLocal();

    @Query("SELECT * FROM FILTER_CATEGORY WHERE IS_LOCAL = 1")
    List<FilterCategoryEntity> getLocal();

    @Query("SELECT * FROM FILTER_CATEGORY WHERE IS_LOCAL = 0")
    List<FilterCategoryEntity> getNonLocal();

}
