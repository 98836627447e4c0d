/*
 * Declares reads, inserts, updates and deletes on TRAN_MATERIAL; the per-category lists put
 * IS_LOCAL = 1 rows first, then order by SORT from high to low.
 */
package com.renvozo.airvid.db.tran;

import android.arch.persistence.room.Update;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.renvozo.airvid.entity.tran.TranMaterialEntity;

import java.util.List;

@android.arch.persistence.room.Dao
public interface TranMaterialDao {

    @Query("DELETE FROM TRAN_MATERIAL")
    void deleteAll();

    /**
     * This is the same as getAllByCategory but keeps only rows whose STATUS is 1.
     */
    @Query("SELECT * FROM TRAN_MATERIAL WHERE CATEGORY_ID == :categoryId AND STATUS = 1 ORDER BY IS_LOCAL DESC, SORT DESC")
    List<TranMaterialEntity> getByCategoryAvailable(String categoryId);

    @Query("SELECT * FROM TRAN_MATERIAL WHERE CATEGORY_ID == :categoryId ORDER BY IS_LOCAL DESC, SORT DESC")
    List<TranMaterialEntity> getAllByCategory(String categoryId);

    @Query("DELETE FROM TRAN_MATERIAL WHERE IS_LOCAL = 1")
    void deleteLocal();

    /**
     * Room matches each entity to its row by primary key, here and in update and updateAll; an
     * entity with no matching row changes nothing.
     */
    @android.arch.persistence.room.Delete
    void deleteEntities(List<TranMaterialEntity> entities);

    /**
     * Unlike the other lists, local rows here run from the lowest SORT to the highest.
     */
    @Query("SELECT * FROM TRAN_MATERIAL WHERE IS_LOCAL == 1 ORDER BY SORT ASC")
    List<TranMaterialEntity> getLocalSorted();

    @Query("SELECT * FROM TRAN_MATERIAL ORDER BY CATEGORY_ID ASC, IS_LOCAL DESC, SORT DESC")
    List<TranMaterialEntity> getAllSortedByCategory();

    // 1: replace rows on conflict
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<TranMaterialEntity> materialEntity);

    @Update
    void update(TranMaterialEntity entity);

    @Update
    void updateAll(List<TranMaterialEntity> entities);
}
