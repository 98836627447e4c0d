/*
 * Wraps the font material DAO taken from VVDatabase as a single shared instance, meant to be
 * called off the main thread. Every public method is @Synchronized on that instance, so DAO calls
 * made through it run one at a time. getDefaultFont resolves the save path of a region-dependent
 * material and falls back to the last non-empty stored save path, or to an empty string.
 */
package com.renvozo.airvid.db.text

import android.support.annotation.WorkerThread
import com.renvozo.airvid.AirVidApplication
import com.renvozo.airvid.db.VVDatabase
import com.renvozo.airvid.entity.text.font.FontMaterialEntity
import com.renvozo.airvid.kotlinx.isNotChina

class FontRepository private constructor() {

    private val materialDao: FontMaterialDao

    init {
        materialDao = VVDatabase.getInstance(AirVidApplication.instance)
                .fontMaterialDao
    }

    companion object {
        /**
         * Created on first access; the SYNCHRONIZED lazy mode makes concurrent first callers share
         * one instance.
         */
        val instance: FontRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            FontRepository()
        }
    }

    @WorkerThread
    @Synchronized
    fun updateMaterial(entity: FontMaterialEntity) {
        materialDao.update(entity)
    }

    @WorkerThread
    @Synchronized
    fun insertMaterials(entities: List<FontMaterialEntity>) {
        materialDao.insertAll(entities)
    }

    @WorkerThread
    @Synchronized
    fun loadAllMaterials(): List<FontMaterialEntity> = materialDao.loadLocalFonts()

    @WorkerThread
    @Synchronized
    fun loadAllLocalMaterials(): List<FontMaterialEntity> = materialDao.loadAll()

    @WorkerThread
    @Synchronized
    fun loadAllMaterialsWithoutForbidden(): List<FontMaterialEntity> = materialDao.loadAvailable()

    @WorkerThread
    @Synchronized
    fun updateMaterialSort(id: String, sort: Int) {
        materialDao.updateSort(id, sort)
    }

    @WorkerThread
    @Synchronized
    fun loadMaterialById(id: String): FontMaterialEntity? {
        return materialDao.findById(id)
    }

    @WorkerThread
    @Synchronized
    fun deleteMaterials(entities: List<FontMaterialEntity>) {
        materialDao.updateAll(entities)
    }

    @WorkerThread
    @Synchronized
    fun updateMaterials(entities: List<FontMaterialEntity>) {
        materialDao.delete(entities)
    }

    @WorkerThread
    @Synchronized
    fun getDefaultFont(): String {
        // isNotChina decides which material id is treated as the default font.
        val materialId = if (isNotChina) "TF001" else "TF012"
        var savePath: String? = materialDao.findById(materialId)
                ?.savePath
        if (savePath.isNullOrEmpty()) {
            // 默认字体不可用时，改用本地最后一个有效的字体路径
            val savePathList = materialDao.loadLocalSavePaths()
            // With no stored paths at all there is no font to fall back on, so an empty string is
            // returned.
            if (savePathList.isNullOrEmpty()) {
                return ""
            }
            // There is no break, so each non-empty path overwrites savePath and the last one wins.
            // For example, [a, "", b] yields b, and a list of only empty paths leaves savePath
            // empty.
            for (path in savePathList) {
                if (!path.isNullOrEmpty()) {
                    savePath = path
                }
            }
        }
        return savePath ?: ""
    }

    @WorkerThread
    @Synchronized
    fun deleteAllMaterials() {
        materialDao.deleteAll()
    }

    @WorkerThread
    @Synchronized
    fun getSavePathById(id: String?): String {
        return materialDao.getSavePath(id)
    }


}
