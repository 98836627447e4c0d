package com.renvozo.airvid.db.frame;

import android.arch.persistence.room.b_2;
import android.arch.persistence.room.m;
import android.arch.persistence.room.q;

import com.renvozo.airvid.entity.frame.FrameCategoryEntity;

import java.util.List;

@b_2
public interface FrameCategoryDao {

    // onConflict 1: replace existing rows
    @m(onConflict = 1)
    void insertAll(List<FrameCategoryEntity> categories);

    /**
     * Categories come back lowest SORT first, and an empty table gives an empty list.
     */
    @q("SELECT * FROM FRAME_CATEGORY ORDER BY SORT ASC")
    List<FrameCategoryEntity> loadAll();
}
