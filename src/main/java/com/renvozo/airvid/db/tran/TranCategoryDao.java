package com.renvozo.airvid.db.tran;

import android.arch.persistence.room.m;
import android.arch.persistence.room.q;

import com.renvozo.airvid.entity.tran.TranCategoryEntity;

import java.util.List;

@android.arch.persistence.room.b_2
public interface TranCategoryDao {

    @q("DELETE FROM TRAN_CATEGORY")
    void deleteAll();

    @q("DELETE FROM TRAN_CATEGORY WHERE IS_LOCAL = 0")
    void deleteNonLocal();

    /**
     * Yields an empty array when no local row exists.
     */
    @q("SELECT _id FROM TRAN_CATEGORY WHERE IS_LOCAL = 1")
    String[] getLocalIds();

    @q("DELETE FROM TRAN_CATEGORY WHERE IS_LOCAL = 1")
    void deleteLocal();

    @q("SELECT * FROM TRAN_CATEGORY WHERE IS_LOCAL = 1")
    List<TranCategoryEntity> getLocal();

    /**
     * Local rows (IS_LOCAL = 1) come before the rest, and within each group a higher SORT comes
     * first.
     */
    @q("SELECT * FROM TRAN_CATEGORY ORDER BY IS_LOCAL DESC, SORT DESC")
    List<TranCategoryEntity> getAll();

    // 1: replace rows on conflict
    @m(onConflict = 1)
    void insertAll(List<TranCategoryEntity> transitions);

}
