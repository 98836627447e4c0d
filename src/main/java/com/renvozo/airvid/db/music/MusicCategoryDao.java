package com.renvozo.airvid.db.music;

import android.arch.persistence.room.b_2;
import android.arch.persistence.room.m;
import android.arch.persistence.room.q;

import com.renvozo.airvid.entity.music.MusicCategoryEntity;

import java.util.List;

@b_2
public interface MusicCategoryDao {

    // onConflict 1: replace existing rows
    @m(onConflict = 1)
    void insertAll(List<MusicCategoryEntity> categories);

    /**
     * Unlike frame categories, music categories come back highest SORT first.
     */
    @q("SELECT * FROM MUSIC_CATEGORY ORDER BY SORT DESC")
    List<MusicCategoryEntity> loadAll();

    @q("DELETE FROM MUSIC_CATEGORY")
    void deleteAll();
}
