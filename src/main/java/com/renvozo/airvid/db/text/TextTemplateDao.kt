/*
 * Reads and writes text template rows through Room on the TEXT_TEMPLATE_MATERIAL table. The
 * category queries filter by area, availability and optionally status, and return rows with
 * recommended ones first, then local ones, then higher SORT values.
 */
package com.renvozo.airvid.db.text

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update
import com.renvozo.airvid.entity.text.template.TextTemplateEntity

@Dao
interface TextTemplateDao {

    /**
     * Unlike the other readers, this one orders by SORT ascending.
     */
    @Query(value = "SELECT * FROM TEXT_TEMPLATE_MATERIAL WHERE IS_LOCAL = 1 ORDER BY SORT ASC")
    fun queryLocal(): List<TextTemplateEntity>

    @Query(value = "SELECT * FROM TEXT_TEMPLATE_MATERIAL ORDER BY CATEGORY_ID ASC, IS_LOCAL DESC, SORT DESC")
    fun queryAll(): List<TextTemplateEntity>

    /**
     * Rows with SUPPORT_AREA 0 match any area passed; for example, supportArea 2 returns rows
     * whose area is 2 or 0.
     */
    @Query(value = "SELECT * FROM TEXT_TEMPLATE_MATERIAL WHERE CATEGORY_ID = :categoryId AND (SUPPORT_AREA = :supportArea OR SUPPORT_AREA = 0) AND IS_AVAILABLE = 1 ORDER BY RECOMMEND DESC, IS_LOCAL DESC ,SORT DESC")
    fun queryAvailableByCategory(categoryId: String, supportArea: Int): List<TextTemplateEntity>

    /**
     * Same filter as queryAvailableByCategory, but it also requires STATUS = 1.
     */
    @Query(value = "SELECT * FROM TEXT_TEMPLATE_MATERIAL WHERE CATEGORY_ID = :categoryId AND STATUS = 1 AND (SUPPORT_AREA = :supportArea OR SUPPORT_AREA = 0) AND IS_AVAILABLE = 1 ORDER BY RECOMMEND DESC, IS_LOCAL DESC ,SORT DESC")
    fun queryByCategory(categoryId: String, supportArea: Int): List<TextTemplateEntity>

    /**
     * Applies the queryAvailableByCategory filter and also drops four fixed ids.
     */
    @Query(value = "SELECT * FROM TEXT_TEMPLATE_MATERIAL WHERE CATEGORY_ID = :categoryId AND (SUPPORT_AREA = :supportArea OR SUPPORT_AREA = 0) AND IS_AVAILABLE = 1 AND _id NOT IN( 'TTA0004','TTA0005','TTA0009','TTA0017') ORDER BY RECOMMEND DESC, IS_LOCAL DESC ,SORT DESC")
    fun queryByCategoryExcludingIds(categoryId: String, supportArea: Int): List<TextTemplateEntity>

    @Query(value = "SELECT * FROM TEXT_TEMPLATE_MATERIAL WHERE CATEGORY_ID = :categoryId AND STATUS = 1 AND (SUPPORT_AREA = :supportArea OR SUPPORT_AREA = 0) AND IS_AVAILABLE = 1 AND _id NOT IN( 'TTA0004','TTA0005','TTA0009','TTA0017') ORDER BY RECOMMEND DESC, IS_LOCAL DESC ,SORT DESC")
    fun queryStatusByCategoryExcludingIds(categoryId: String, supportArea: Int): List<TextTemplateEntity>

    @Update
    fun update(textTemplateEntity: TextTemplateEntity)

    @Delete
    fun deleteAll(entityList: List<TextTemplateEntity>)

    /**
     * With REPLACE, an incoming entity whose primary key already exists overwrites the stored row
     * instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrReplaceAll(entityList: List<TextTemplateEntity>)

    @Update
    fun updateAll(entityList: List<TextTemplateEntity>)

    /**
     * Removes every row, whereas deleteAll(list) removes only rows matching the given entities'
     * keys.
     */
    @Query(value = "DELETE FROM TEXT_TEMPLATE_MATERIAL")
    fun deleteAll()
}
