/*
 * Room DAO for TEXT_TEMPLATE_CATEGORY, using IS_LOCAL to tell local categories from online ones.
 */
package com.renvozo.airvid.db.text

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

import com.renvozo.airvid.entity.text.template.TextTemplateCategoryEntity

@Dao
interface TextTemplateCategoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(entities: List<TextTemplateCategoryEntity>)

    @Query("DELETE FROM TEXT_TEMPLATE_CATEGORY")
    fun deleteAll()

    /**
     * Removes only online rows (IS_LOCAL = 0).
     */
    @Query("DELETE FROM TEXT_TEMPLATE_CATEGORY WHERE IS_LOCAL = 0")
    fun deleteOnline()

    /**
     * Local categories come first, then each group is ordered by SORT, highest first.
     */
    @Query("SELECT * FROM TEXT_TEMPLATE_CATEGORY ORDER BY IS_LOCAL DESC , SORT DESC")
    fun loadAll(): List<TextTemplateCategoryEntity>

    @Query("SELECT _id FROM TEXT_TEMPLATE_CATEGORY WHERE IS_LOCAL = 1")
    fun loadLocalIds(): List<String>
}
