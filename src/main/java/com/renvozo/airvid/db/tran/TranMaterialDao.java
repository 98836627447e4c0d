package com.renvozo.airvid.db.tran;

import android.arch.persistence.room.e0;
import android.arch.persistence.room.m;
import android.arch.persistence.room.q;

import com.renvozo.airvid.entity.tran.TranMaterialEntity;

import java.util.List;

@android.arch.persistence.room.b_2
public interface TranMaterialDao {

    @q("DELETE FROM TRAN_MATERIAL")
    void deleteAll();

    /**
     * Keeps only STATUS = 1 rows. The order matches getAllByCategory: local first, then higher
     * SORT.
     */
    @q("SELECT * FROM TRAN_MATERIAL WHERE CATEGORY_ID == :categoryId AND STATUS = 1 ORDER BY IS_LOCAL DESC, SORT DESC")
    List<TranMaterialEntity> getByCategoryAvailable(String categoryId);

    @q("SELECT * FROM TRAN_MATERIAL WHERE CATEGORY_ID == :categoryId ORDER BY IS_LOCAL DESC, SORT DESC")
    List<TranMaterialEntity> getAllByCategory(String categoryId);

    @q("DELETE FROM TRAN_MATERIAL WHERE IS_LOCAL = 1")
    void deleteLocal();

    @android.arch.persistence.room.e_2
    void deleteEntities(List<TranMaterialEntity> entities);

    /**
     * Unlike the other queries, local rows here come in ascending SORT order.
     */
    @q("SELECT * FROM TRAN_MATERIAL WHERE IS_LOCAL == 1 ORDER BY SORT ASC")
    List<TranMaterialEntity> getLocalSorted();

    /**
     * Rows are grouped by category, and each group is ordered local first, then by descending
     * SORT.
     */
    @q("SELECT * FROM TRAN_MATERIAL ORDER BY CATEGORY_ID ASC, IS_LOCAL DESC, SORT DESC")
    List<TranMaterialEntity> getAllSortedByCategory();

    // 1: replace rows on conflict
    @m(onConflict = 1)
    void insertAll(List<TranMaterialEntity> materialEntity);

    @e0
    void update(TranMaterialEntity entity);

    @e0
    void updateAll(List<TranMaterialEntity> entities);
}
