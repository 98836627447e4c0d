/*
 * Room data access for music tracks: reads by category, either all tracks or STATUS 1 only, with
 * the highest SORT first. It also offers REPLACE inserts, key-matched updates and deletes, and a
 * full clear.
 */
package com.renvozo.airvid.db.music;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Update;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.renvozo.airvid.entity.music.MusicEntity;

import java.util.List;

@Dao
public interface MusicDao {

    @Query("SELECT * FROM MUSIC WHERE CATEGORY_ID = :categoryId ORDER BY SORT DESC")
    List<MusicEntity> getMusicByCategory(String categoryId);

    @Query("SELECT * FROM MUSIC WHERE CATEGORY_ID = :categoryId AND STATUS = 1 ORDER BY SORT DESC")
    List<MusicEntity> getActiveMusicByCategory(String categoryId);

    @Query("SELECT * FROM MUSIC")
    List<MusicEntity> getAllMusic();

    @Delete
    void deleteMusic(MusicEntity music);

    @Delete
    void deleteAllMusic(List<MusicEntity> musics);

    @Update
    void updateAllMusic(List<MusicEntity> musics);

    @Update
    void updateMusic(MusicEntity music);

    // onConflict 1: replace existing rows
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void replaceMusic(MusicEntity music);

    /**
     * Each list item is inserted or, when its key already exists, replaces the stored row; all
     * other rows stay.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void replaceAllMusic(List<MusicEntity> musics);

    @Query("DELETE FROM MUSIC")
    void clearMusic();
}
