package com.renvozo.airvid.db.frame;

import android.arch.persistence.room.b_2;
import android.arch.persistence.room.e0;
import android.arch.persistence.room.e_2;
import android.arch.persistence.room.m;
import android.arch.persistence.room.q;

import com.renvozo.airvid.entity.frame.FrameMaterialEntity;

import java.util.List;

@b_2
public interface FrameMaterialDao {

    // onConflict 1: replace existing rows
    @m(onConflict = 1)
    void insertMaterials(List<FrameMaterialEntity> materials);

    @e_2
    void deleteMaterial(FrameMaterialEntity material);

    @e_2
    void deleteMaterials(List<FrameMaterialEntity> materials);

    @e0
    void updateMaterial(FrameMaterialEntity material);

    @e0
    void updateMaterials(List<FrameMaterialEntity> matList);

    @m(onConflict = 1)
    void replaceMaterial(FrameMaterialEntity material);

    @q("SELECT * FROM FRAME_MATERIAL")
    List<FrameMaterialEntity> getAllMaterials();

    /**
     * Recommended materials come first, then local ones, then higher SORT. FrameRepository may
     * still move a category's default material ahead of this order.
     */
    @q("SELECT * FROM FRAME_MATERIAL WHERE CATEGORY_ID == :categoryId ORDER BY RECOMMEND DESC, IS_LOCAL DESC, SORT DESC")
    List<FrameMaterialEntity> getMaterialsByCategory(String categoryId);

    /**
     * Same order as getMaterialsByCategory, but only rows with STATUS = 1.
     */
    @q("SELECT * FROM FRAME_MATERIAL WHERE CATEGORY_ID == :categoryId AND STATUS = 1 ORDER BY RECOMMEND DESC, IS_LOCAL DESC, SORT DESC")
    List<FrameMaterialEntity> getActiveMaterialsByCategory(String categoryId);

    @q("SELECT * FROM FRAME_MATERIAL WHERE IS_LOCAL == 1 ORDER BY SORT ASC")
    List<FrameMaterialEntity> getLocalMaterials();

    /**
     * Removes only rows with IS_LOCAL == 1, while clearAll removes every row.
     */
    @q("DELETE FROM FRAME_MATERIAL WHERE IS_LOCAL == 1")
    void deleteLocalMaterials();

    @q("SELECT * FROM FRAME_MATERIAL WHERE _id == :mId")
    FrameMaterialEntity getMaterialById(String mId);

    @q("DELETE FROM FRAME_MATERIAL")
    void clearAll();
}
