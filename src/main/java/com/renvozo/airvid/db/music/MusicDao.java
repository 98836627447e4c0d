package com.renvozo.airvid.db.music;

import android.arch.persistence.room.b_2;
import android.arch.persistence.room.e0;
import android.arch.persistence.room.e_2;
import android.arch.persistence.room.m;
import android.arch.persistence.room.q;

import com.renvozo.airvid.entity.music.MusicEntity;

import java.util.List;

@b_2
public interface MusicDao {

    /**
     * Highest SORT first, the same direction as music categories.
     */
    @q("SELECT * FROM MUSIC WHERE CATEGORY_ID = :categoryId ORDER BY SORT DESC")
    List<MusicEntity> getMusicByCategory(String categoryId);

    /**
     * Same order as getMusicByCategory, limited to STATUS = 1 rows.
     */
    @q("SELECT * FROM MUSIC WHERE CATEGORY_ID = :categoryId AND STATUS = 1 ORDER BY SORT DESC")
    List<MusicEntity> getActiveMusicByCategory(String categoryId);

    @q("SELECT * FROM MUSIC")
    List<MusicEntity> getAllMusic();

    @e_2
    void deleteMusic(MusicEntity music);

    @e_2
    void deleteAllMusic(List<MusicEntity> musics);

    @e0
    void updateAllMusic(List<MusicEntity> musics);

    @e0
    void updateMusic(MusicEntity music);

    // onConflict 1: replace existing rows
    @m(onConflict = 1)
    void replaceMusic(MusicEntity music);

    /**
     * Batch form of replaceMusic, so rows whose key already exists are overwritten.
     */
    @m(onConflict = 1)
    void replaceAllMusic(List<MusicEntity> musics);

    @q("DELETE FROM MUSIC")
    void clearMusic();
}
