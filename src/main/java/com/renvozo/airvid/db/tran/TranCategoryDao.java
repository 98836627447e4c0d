/*
 * Declares the queries on the TRAN_CATEGORY table, split by the IS_LOCAL flag, so rows with 1 can
 * be read, listed or deleted apart from rows with 0; getAll returns the IS_LOCAL = 1 rows first.
 */
package com.renvozo.airvid.db.tran;

import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.renvozo.airvid.entity.tran.TranCategoryEntity;

import java.util.List;

@android.arch.persistence.room.Dao
public interface TranCategoryDao {

    @Query("DELETE FROM TRAN_CATEGORY")
    void deleteAll();

    @Query("DELETE FROM TRAN_CATEGORY WHERE IS_LOCAL = 0")
    void deleteNonLocal();

    @Query("SELECT _id FROM TRAN_CATEGORY WHERE IS_LOCAL = 1")
    String[] getLocalIds();

    @Query("DELETE FROM TRAN_CATEGORY WHERE IS_LOCAL = 1")
    void deleteLocal();

    @Query("SELECT * FROM TRAN_CATEGORY WHERE IS_LOCAL = 1")
    List<TranCategoryEntity> getLocal();

    /**
     * Within each IS_LOCAL group, higher SORT values come first.
     */
    @Query("SELECT * FROM TRAN_CATEGORY ORDER BY IS_LOCAL DESC, SORT DESC")
    List<TranCategoryEntity> getAll();

    // 1: replace rows on conflict
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<TranCategoryEntity> transitions);

}
