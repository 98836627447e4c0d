/*
 * Room DAO for TEXT_ANIMATION_MATERIAL. It offers batch insert-or-replace, updates and deletes
 * matched by primary key, and reads that filter on IS_LOCAL, IS_AVAILABLE and STATUS.
 */
package com.renvozo.airvid.db.text

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

import com.renvozo.airvid.entity.text.anim.TextAnimationEntity

@Dao
interface TextAnimationDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(animations: List<TextAnimationEntity>)

    @Delete
    fun delete(animations: List<TextAnimationEntity>)

    @Update
    fun updateAll(animations: List<TextAnimationEntity>)

    @Update
    fun update(animation: TextAnimationEntity)

    @Query("DELETE FROM TEXT_ANIMATION_MATERIAL")
    fun deleteAll()

    @Query("SELECT * FROM TEXT_ANIMATION_MATERIAL WHERE IS_LOCAL = 1")
    fun loadLocal(): List<TextAnimationEntity>

    /**
     * IS_LOCAL DESC puts local rows (1) before online rows (0), and SORT DESC orders rows within
     * each group. A local row with SORT 2 therefore precedes an online row with SORT 9.
     */
    @Query("SELECT * FROM TEXT_ANIMATION_MATERIAL WHERE IS_AVAILABLE = 1 ORDER BY IS_LOCAL DESC, SORT DESC")
    fun loadAvailable(): List<TextAnimationEntity>

    /**
     * Same ordering as loadAvailable, but also requires STATUS = 1.
     */
    @Query("SELECT * FROM TEXT_ANIMATION_MATERIAL WHERE IS_AVAILABLE = 1 AND STATUS = 1 ORDER BY IS_LOCAL DESC, SORT DESC")
    fun loadAvailableEnabled(): List<TextAnimationEntity>

    /**
     * The return type is nullable, so Room returns null when no row has this id.
     */
    @Query("SELECT * FROM TEXT_ANIMATION_MATERIAL WHERE _id = :id ")
    fun findById(id: String): TextAnimationEntity?
}
