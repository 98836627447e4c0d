/*
 * Process-wide access point for text template categories and materials. The companion's instance
 * is created lazily, and the VVDatabase and both DAOs are only obtained the first time a method
 * touches them. Every public method is @Synchronized on the repository, so at most one of them
 * runs at a time per instance. They are marked @WorkerThread because each one makes a blocking
 * Room call.
 */
package com.renvozo.airvid.db.text

import android.support.annotation.WorkerThread
import com.renvozo.airvid.AirVidApplication
import com.renvozo.airvid.db.VVDatabase
import com.renvozo.airvid.entity.text.template.TextTemplateCategoryEntity
import com.renvozo.airvid.entity.text.template.TextTemplateEntity
import kotlin.LazyThreadSafetyMode

class TextTemplateRepository {
    /**
     * Opens the database on the first DAO access, using the application instance as the context.
     */
    private val db: VVDatabase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        VVDatabase.getInstance(AirVidApplication.instance)
    }
    private val categoryDao: TextTemplateCategoryDao by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        db.getTextTemplateCategoryDao()
    }
    private val materialDao: TextTemplateDao by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        db.getTextTemplateDao()
    }

    companion object {
        /**
         * SYNCHRONIZED lazy guarantees a single repository even if several threads first read
         * instance at the same moment.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            TextTemplateRepository()
        }
    }

    /**
     * Removes local and online categories alike. deleteAllOnlineCategory removes only the online
     * ones.
     */
    @WorkerThread
    @Synchronized
    fun deleteAllCategory() = categoryDao.deleteAll()

    @WorkerThread
    @Synchronized
    fun deleteAllOnlineCategory() = categoryDao.deleteOnline()

    @WorkerThread
    @Synchronized
    fun deleteAllLocalCategory() {

    }

    @WorkerThread
    @Synchronized
    fun deleteAllMaterials() = materialDao.deleteAll()

    @WorkerThread
    @Synchronized
    fun deleteAllLocalMaterials() {

    }

    /**
     * Local categories come first, then higher SORT values, as defined by the category DAO query.
     */
    @WorkerThread
    @Synchronized
    fun loadAllCategory(): List<TextTemplateCategoryEntity> = categoryDao.loadAll()


    @WorkerThread
    @Synchronized
    fun loadLocalCategoryIds(): List<String> = categoryDao.loadLocalIds()

    @WorkerThread
    @Synchronized
    fun loadAllTextTemplateMaterials(): List<TextTemplateEntity> = materialDao.queryAll()

    @WorkerThread
    @Synchronized
    fun loadLocalTextTemplateMaterials(): List<TextTemplateEntity> = materialDao.queryLocal()

    /**
     * The category id and supportArea are passed unchanged to the material DAO, which decides the
     * filtering. The sibling methods below differ only in which DAO query they call.
     */
    @WorkerThread
    @Synchronized
    fun getTextTemplateMaterials(id: String, supportArea: Int): List<TextTemplateEntity> = materialDao.queryByCategory(id, supportArea)

    @WorkerThread
    @Synchronized
    fun getTextTemplateMaterialsWithoutAR(id: String, supportArea: Int): List<TextTemplateEntity> = materialDao.queryStatusByCategoryExcludingIds(id, supportArea)

    @WorkerThread
    @Synchronized
    fun getTextTemplateMaterialsWithoutARWithoutForbidden(id: String, supportArea: Int): List<TextTemplateEntity> = materialDao.queryByCategoryExcludingIds(id, supportArea)

    @WorkerThread
    @Synchronized
    fun getTextTemplateMaterialsWithoutForbidden(id: String, supportArea: Int): List<TextTemplateEntity> = materialDao.queryAvailableByCategory(id, supportArea)


    /**
     * The category DAO uses REPLACE, so categories whose ids already exist overwrite the stored
     * rows.
     */
    @WorkerThread
    @Synchronized
    fun insertCategories(entities: List<TextTemplateCategoryEntity>) = categoryDao.insertAll(entities)

    @WorkerThread
    @Synchronized
    fun insertTextTemplateMaterials(entities: List<TextTemplateEntity>) = materialDao.insertOrReplaceAll(entities)

    /**
     * Updates match by primary key, so entities without a stored row change nothing.
     */
    @WorkerThread
    @Synchronized
    fun updateTextTemplateMaterials(entities: List<TextTemplateEntity>) = materialDao.updateAll(entities)

    @WorkerThread
    @Synchronized
    fun updateTextTemplateMaterial(entity: TextTemplateEntity) = materialDao.update(entity)


    @WorkerThread
    @Synchronized
    fun deleteTextTemplateMaterials(entities: List<TextTemplateEntity>) = materialDao.deleteAll(entities)

    @WorkerThread
    @Synchronized
    fun deleteTextTemplateMaterial(entity: TextTemplateEntity) {

    }


}
