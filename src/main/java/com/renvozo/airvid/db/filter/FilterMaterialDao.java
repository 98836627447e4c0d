/*
 * Declares Room operations on the FILTER_MATERIAL table: replace-on-conflict inserts, key-based
 * updates and deletes, bulk clears and sorted reads. getAllSorted and getEnabledSorted group rows
 * by CATEGORY_ID. Those two and getByCategoryId put higher IS_LOCAL first and then run from the
 * highest SORT down. getLocalSorted instead orders by ascending SORT.
 */
package com.renvozo.airvid.db.filter;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.renvozo.airvid.entity.filter.FilterMaterialEntity;

import java.util.List;

import static android.arch.persistence.room.OnConflictStrategy.REPLACE;

@Dao
public interface FilterMaterialDao {

    @Insert(onConflict = REPLACE)
    void insert(FilterMaterialEntity materialEntity);

    @Query("DELETE FROM FILTER_MATERIAL")
    void clear();

    @Update
    void updateAll(List<FilterMaterialEntity> materialEntityList);

    @Update
    void update(FilterMaterialEntity materialEntity);

    @Delete
    void delete(FilterMaterialEntity materialEntity);

    @Delete
    void deleteAll(List<FilterMaterialEntity> materialEntityList);

    @Insert(onConflict = REPLACE)
    void insertAll(List<FilterMaterialEntity> materialEntityList);

    /**
     * The return type is a single entity, so no match yields null, and only the first row is used
     * if several match.
     */
    @Query("SELECT * FROM FILTER_MATERIAL WHERE _id == :mId")
    FilterMaterialEntity getById(String mId);

    @Query("SELECT * FROM FILTER_MATERIAL ORDER BY CATEGORY_ID ASC, IS_LOCAL DESC, SORT DESC")
    List<FilterMaterialEntity> getAllSorted();

    @Query("SELECT * FROM FILTER_MATERIAL WHERE IS_LOCAL == 1 ORDER BY SORT ASC")
    List<FilterMaterialEntity> getLocalSorted();

    /**
     * Only rows whose STATUS is exactly 1 are returned; any other value is left out.
     */
    @Query("SELECT * FROM FILTER_MATERIAL WHERE STATUS == 1 ORDER BY CATEGORY_ID ASC, IS_LOCAL DESC, SORT DESC")
    List<FilterMaterialEntity> getEnabledSorted();

    @Query("SELECT * FROM FILTER_MATERIAL WHERE CATEGORY_ID == :categoryId ORDER BY IS_LOCAL DESC, SORT DESC")
    List<FilterMaterialEntity> getByCategoryId(String categoryId);

    /**
     * Rows with IS_LOCAL 0 or any other value are left in place.
     */
    @Query("DELETE FROM FILTER_MATERIAL WHERE IS_LOCAL = 1")
    void deleteLocal();

}
