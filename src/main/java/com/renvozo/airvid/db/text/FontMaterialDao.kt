/*
 * Room data-access interface for the FONT_MATERIAL table, whose implementation Room generates.
 * Callers bulk-replace rows, edit or delete them, and read them back. Most reads order by SORT
 * descending, so rows with larger SORT values come first, and FONT_TYPE = 1 marks the local fonts.
 */
package com.renvozo.airvid.db.text

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

import com.renvozo.airvid.entity.text.font.FontMaterialEntity

@Dao
interface FontMaterialDao {
    /**
     * With REPLACE, an incoming entity whose primary key already exists overwrites the stored row
     * instead of failing the whole batch.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(entities: List<FontMaterialEntity>)

    @Update
    fun update(entity: FontMaterialEntity)

    @Delete
    fun delete(entires: List<FontMaterialEntity>)

    /**
     * Removes every row, unlike delete, which removes only rows whose keys match the given
     * entities.
     */
    @Query("DELETE FROM FONT_MATERIAL")
    fun deleteAll()

    @Update
    fun updateAll(entities: List<FontMaterialEntity>)

    @Query("SELECT SAVE_PATH FROM FONT_MATERIAL WHERE _id = :id ")
    fun getSavePath(id: String?):String


    @Query("SELECT * FROM FONT_MATERIAL ORDER BY SORT DESC")
    fun loadAll(): List<FontMaterialEntity>

    @Query("SELECT * FROM FONT_MATERIAL WHERE _id = :id")
    fun findById(id: String): FontMaterialEntity?

    @Query("SELECT * FROM FONT_MATERIAL WHERE FONT_TYPE = 1")
    fun loadLocalFonts(): List<FontMaterialEntity>

    /**
     * Only rows with STATUS = 1 are returned.
     */
    @Query("SELECT * FROM FONT_MATERIAL WHERE STATUS =1 ORDER BY SORT DESC")
    fun loadAvailable(): List<FontMaterialEntity>

    /**
     * The element type is nullable so that a local row with a NULL SAVE_PATH comes back as a null
     * entry.
     */
    @Query("SELECT SAVE_PATH FROM FONT_MATERIAL WHERE FONT_TYPE = 1 ORDER BY SORT DESC ")
    fun loadLocalSavePaths(): List<String?>

    /**
     * Changes only SORT, which moves the row within the SORT DESC orderings of loadAll,
     * loadAvailable and loadLocalSavePaths.
     */
    @Query("UPDATE FONT_MATERIAL SET SORT = :sort WHERE _id = :id")
    fun updateSort(id: String, sort: Int)
}
