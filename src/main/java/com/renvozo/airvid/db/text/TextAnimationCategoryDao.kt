/*
 * Room DAO for TEXT_ANIMATION_CATEGORY, where IS_LOCAL splits rows into local ones (1) and online
 * ones (0). deleteOnline clears just the online rows and leaves local categories in place, and the
 * local queries read those kept rows back.
 */
package com.renvozo.airvid.db.text

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

import com.renvozo.airvid.entity.text.anim.TextAnimationCategoryEntity

@Dao
interface TextAnimationCategoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(entities: List<TextAnimationCategoryEntity>)

    @Query("DELETE FROM TEXT_ANIMATION_CATEGORY")
    fun deleteAll()

    /**
     * Deletes only rows with IS_LOCAL = 0, so local categories stay.
     */
    @Query("DELETE FROM TEXT_ANIMATION_CATEGORY WHERE IS_LOCAL = 0")
    fun deleteOnline()
    @Query("SELECT * FROM TEXT_ANIMATION_CATEGORY ORDER BY SORT DESC")
    fun loadAll(): List<TextAnimationCategoryEntity>

    /**
     * Returns an Array, whereas the template category DAO returns its local ids as a List.
     */
    @Query("SELECT _id FROM TEXT_ANIMATION_CATEGORY WHERE IS_LOCAL = 1")
    fun loadLocalIds(): Array<String>


    @Query("SELECT * FROM TEXT_ANIMATION_CATEGORY WHERE IS_LOCAL = 1")
    fun loadLocal(): List<TextAnimationCategoryEntity>

}
