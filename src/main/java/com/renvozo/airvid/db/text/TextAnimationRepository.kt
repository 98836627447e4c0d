/*
 * Stores and reads text animation categories and materials through two DAOs taken from the shared
 * VVDatabase. One process-wide instance holds the database and both DAOs, each built lazily on
 * first use, so the database is fetched only when a method first touches a DAO. Every public
 * method is synchronized on that instance, so category and material calls from different threads
 * run one at a time. Each method forwards straight to a single DAO call and is marked WorkerThread
 * for use off the main thread.
 */
package com.renvozo.airvid.db.text

import android.support.annotation.WorkerThread
import com.renvozo.airvid.AirVidApplication
import com.renvozo.airvid.db.VVDatabase
import com.renvozo.airvid.entity.text.anim.TextAnimationCategoryEntity
import com.renvozo.airvid.entity.text.anim.TextAnimationEntity

class TextAnimationRepository private constructor() {

    companion object {
        /**
         * The private constructor leaves this lazily built instance as the only way to get a
         * repository.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            TextAnimationRepository()
        }
    }

    /**
     * This is resolved from AirVidApplication.instance on first access, so that instance must
     * already be set before any repository method runs.
     */
    private val db by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        VVDatabase.getInstance(AirVidApplication.instance)
    }

    private val categoryDao by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        db.getTextAnimationCategoryDao()
    }

    private val materialDao by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        db.getTextAnimationDao()
    }


    /** 分类操作 **/
    @WorkerThread
    @Synchronized
    fun insertCategories(entities: List<TextAnimationCategoryEntity>) {
        categoryDao.insertAll(entities)
    }

    @WorkerThread
    @Synchronized
    fun deleteAllOnlineCategory() {
        categoryDao.deleteOnline()
    }

    @WorkerThread
    @Synchronized
    fun loadAllCategory(): List<TextAnimationCategoryEntity> {
        return categoryDao.loadAll()
    }

    @WorkerThread
    @Synchronized
    fun loadLocalCategory(): List<TextAnimationCategoryEntity> {
        return categoryDao.loadLocal()
    }

    @WorkerThread
    @Synchronized
    fun loadLocalCategoryIds(): Array<String> {
        return categoryDao.loadLocalIds()
    }

    @WorkerThread
    @Synchronized
    fun deleteAllCategory() {
        categoryDao.deleteAll()
    }


    /** 素材操作 **/
    @WorkerThread
    @Synchronized
    fun loadAllMaterials(): List<TextAnimationEntity> {
        // This delegates to loadAvailable rather than a plain load-all, so the result holds only
        // the rows that query selects.
        return materialDao.loadAvailable()
    }

    @WorkerThread
    @Synchronized
    fun loadAllMaterialsWithoutForbidden(): List<TextAnimationEntity> {
        // This delegates to loadAvailableEnabled, which differs from the loadAvailable query used
        // by loadAllMaterials.
        return materialDao.loadAvailableEnabled()
    }

    @WorkerThread
    @Synchronized
    fun loadAllLocalMaterials(): List<TextAnimationEntity> {
        return materialDao.loadLocal()
    }

    @WorkerThread
    @Synchronized
    fun deleteAllMaterials() {
        materialDao.deleteAll()
    }

    @WorkerThread
    @Synchronized
    fun insertMaterials(entities: List<TextAnimationEntity>) {
        materialDao.insertAll(entities)
    }

    @WorkerThread
    @Synchronized
    fun deleteMaterials(entities: List<TextAnimationEntity>) {
        materialDao.delete(entities)
    }

    @WorkerThread
    @Synchronized
    fun updateMaterial(entity: TextAnimationEntity) {
        materialDao.update(entity)
    }

    @WorkerThread
    @Synchronized
    fun updateMaterials(entities: List<TextAnimationEntity>) {
        materialDao.updateAll(entities)
    }

    @WorkerThread
    @Synchronized
    fun loadMaterialById(id: String): TextAnimationEntity? {
        // The nullable result comes straight from findById, so callers must handle null.
        return materialDao.findById(id)
    }
}
