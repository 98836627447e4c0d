/*
 * Room data access for frame materials: batch and single upserts, updates and deletes matched by
 * primary key, and queries by category, local flag or id, plus bulk clears.
 */
package com.renvozo.airvid.db.frame;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Update;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.renvozo.airvid.entity.frame.FrameMaterialEntity;

import java.util.List;

@Dao
public interface FrameMaterialDao {

    // onConflict 1: replace existing rows
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertMaterials(List<FrameMaterialEntity> materials);

    @Delete
    void deleteMaterial(FrameMaterialEntity material);

    @Delete
    void deleteMaterials(List<FrameMaterialEntity> materials);

    @Update
    void updateMaterial(FrameMaterialEntity material);

    @Update
    void updateMaterials(List<FrameMaterialEntity> matList);

    /**
     * Follows the same REPLACE rule as insertMaterials, for one row: an existing row with the same
     * key is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void replaceMaterial(FrameMaterialEntity material);

    @Query("SELECT * FROM FRAME_MATERIAL")
    List<FrameMaterialEntity> getAllMaterials();

    /**
     * Within a category, rows with a higher RECOMMEND come first, then IS_LOCAL 1 before 0, then a
     * higher SORT.
     */
    @Query("SELECT * FROM FRAME_MATERIAL WHERE CATEGORY_ID == :categoryId ORDER BY RECOMMEND DESC, IS_LOCAL DESC, SORT DESC")
    List<FrameMaterialEntity> getMaterialsByCategory(String categoryId);

    /**
     * Uses the same ordering as getMaterialsByCategory but keeps only rows whose STATUS is 1.
     */
    @Query("SELECT * FROM FRAME_MATERIAL WHERE CATEGORY_ID == :categoryId AND STATUS = 1 ORDER BY RECOMMEND DESC, IS_LOCAL DESC, SORT DESC")
    List<FrameMaterialEntity> getActiveMaterialsByCategory(String categoryId);

    @Query("SELECT * FROM FRAME_MATERIAL WHERE IS_LOCAL == 1 ORDER BY SORT ASC")
    List<FrameMaterialEntity> getLocalMaterials();

    @Query("DELETE FROM FRAME_MATERIAL WHERE IS_LOCAL == 1")
    void deleteLocalMaterials();

    /**
     * Returns a single entity; when no row has this _id, Room returns null.
     */
    @Query("SELECT * FROM FRAME_MATERIAL WHERE _id == :mId")
    FrameMaterialEntity getMaterialById(String mId);

    @Query("DELETE FROM FRAME_MATERIAL")
    void clearAll();
}
