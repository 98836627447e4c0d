/*
 * Keeps the local transition category and material catalog in step with bundled JSON files and a
 * remote service. One background task does the work: it is started through the singleton's
 * requestMaterialInfoAsync and guarded by an atomic flag. The task first seeds the database from
 * local JSON when the database is empty, then fetches online categories and materials, each
 * request carrying the last stored update hash. Categories are merged here by dropping ids already
 * stored, while materials go to the inherited updateMaterials, with MaterialSyncCallback supplying
 * storage, hash saving and per-entity field carry-over.
 */
package com.renvozo.airvid.net

import android.support.annotation.WorkerThread
import android.text.TextUtils
import com.google.gson.Gson
import com.renvozo.airvid.db.tran.TranDataManager
import com.renvozo.airvid.entity.tran.TranCategoryDataEntity
import com.renvozo.airvid.entity.tran.TranCategoryEntity
import com.renvozo.airvid.entity.tran.TranMaterialDataEntity
import com.renvozo.airvid.entity.tran.TranMaterialEntity
import com.renvozo.airvid.utils.FileUtil
import com.renvozo.airvid.utils.sp.ApplicationConfig
import com.renvozo.airvid.utils.thread.AbsNamedRunnable
import com.renvozo.airvid.utils.thread.ThreadExecutor
import com.renvozo.library.util.Debug.Debug
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.LazyThreadSafetyMode

class TranAPI private constructor() : BaseAPI<TranMaterialEntity>() {
    /**
     * Lets only one sync task run at a time; the task resets it to false once it finishes,
     * including after a caught exception.
     */
    private val isUpdating = AtomicBoolean(false)
    private val localCategoryJsonPath = FileUtil.getFilesDirPath(null) + FileUtil.TRAN_LOCAL_DIR_PATH + File.separator + "tran_category.json"
    private val localMaterialJsonPath = FileUtil.getFilesDirPath(null) + FileUtil.TRAN_LOCAL_DIR_PATH + File.separator + "tran_material.json"

    companion object {
        const val TAG = "TranAPI"

        /**
         * Synchronized lazy init, so the single instance is built on first access even when
         * threads race.
         */
        val INSTANCE: TranAPI by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TranAPI() }
    }

    private fun getCategorySync(): TranCategoryDataEntity? {
        return HttpHelper().apply {
            url = ApiUrls.categoryTransitionUrl
            method = HttpHelper.Method.GET
            // The stored category hash goes out with the common params, so the response carries
            // the server's current hash for comparison in updateCategories.
            params = HttpHelper.createCommonParams(ApplicationConfig.getTranCategoryUpdateHash())
        }.requestSync("GetTranCategoryTask", TranCategoryDataEntity::class.java)
    }

    private fun getMaterialSync(): TranMaterialDataEntity? {
        return HttpHelper().apply {
            url = ApiUrls.materialTransitionUrl
            method = HttpHelper.Method.GET
            params = HttpHelper.createCommonParams(ApplicationConfig.getTranMaterialsUpdateHash())
        }.requestSync("GetTranMaterialTask", TranMaterialDataEntity::class.java)
    }

    /**
     * Returns whether categories are usable locally. If the JSON exists and the database already
     * has categories, it returns true without reading the file. If the database is empty, it
     * imports from the JSON and returns false when the file is empty or has no data. Without the
     * JSON, the result is simply whether the database has categories.
     */
    private fun updateLocalCategories(): Boolean {
        val dataManager = TranDataManager.getInstance()
        val categories = dataManager.categoryList

        val categoryAssetsFile = File(localCategoryJsonPath)
        if (categoryAssetsFile.exists()) {//资源中json存在
            if (categories == null || categories.isEmpty()) {//但数据库中数据没有导入成功
                val json = FileUtil.getJsonFromFile(localCategoryJsonPath)
                val categoryDataEntity = if (!TextUtils.isEmpty(json)) {
                    Gson().fromJson<TranCategoryDataEntity>(json, TranCategoryDataEntity::class.java)
                } else {
                    null
                }
                return if (categoryDataEntity?.data != null && !categoryDataEntity.data.isEmpty()) {
                    dataManager.saveCategories(categoryDataEntity.data)
                    true
                } else {
                    false
                }
            }
            return true
        } else {//资源中json不存在
            return categories != null && !categories.isEmpty()
        }
    }

    /**
     * Runs only when the database holds no local materials, so the bundled JSON is imported once
     * and later calls leave stored entries alone.
     */
    private fun updateLocalMaterials() {
        val dataManager = TranDataManager.getInstance()
        val materials = dataManager.localMaterials
        if (materials == null || materials.isEmpty()) {
            val json = FileUtil.getJsonFromFile(localMaterialJsonPath)
            val materialDataEntity = if (!TextUtils.isEmpty(json)) {
                val gsonLocal = Gson()
                gsonLocal.fromJson<TranMaterialDataEntity>(json, TranMaterialDataEntity::class.java)
            } else {
                null
            }
            if (materialDataEntity?.data != null && !materialDataEntity.data.isEmpty()) {
                val prefix = FileUtil.getFilesDirPath(null) + FileUtil.TRAN_LOCAL_DIR_PATH + File.separator
                val gson = Gson()
                for (material in materialDataEntity.data) {
                    // Relative paths from the JSON become absolute under the local transition
                    // directory. For example, icon "a.png" with categoryId 3 and mId 7 gives
                    // prefix+"a.png" and an unzip path of prefix+"3/7".
                    material.icon = prefix + material.icon
                    material.upZipPath = prefix + material.categoryId + File.separator + material.mId
                    // A missing or malformed config.json is only logged, and the material is still
                    // saved with configEntity left unset.
                    try {
                        val configEntity = gson.fromJson(FileUtil.getJsonFromFile(
                                material.upZipPath + File.separator + "config.json"),
                                TranMaterialEntity.ConfigEntity::class.java)
                        material.configEntity = configEntity
                    } catch (e: Exception) {
                        Debug.d(TAG, "解析滤镜config错误：${e.message}")
                    }
                }
                dataManager.saveMaterials(materialDataEntity.data)
            }
        }
    }

    @WorkerThread
    private fun updateMaterials(onlineEntities: List<TranMaterialEntity>?, updateHash: String?) {
        // The stored hash and the server's hash are both passed on, together with the callback
        // that handles storage for materials.
        updateMaterials(onlineEntities,
                ApplicationConfig.getTranMaterialsUpdateHash(),
                updateHash,
                MaterialSyncCallback)
    }

    fun requestMaterialInfoAsync() {
        // A call made while a sync is running is dropped, not queued.
        if (isUpdating.compareAndSet(false, true)) {
            ThreadExecutor.executeSlow(object : AbsNamedRunnable("UpdateFilterMaterialInfoTask") {
                override fun execute() {
                    try {
                        // Short-circuit: when the material JSON is absent, updateLocalCategories
                        // is never called and no network request is made.
                        if (File(localMaterialJsonPath).exists() && updateLocalCategories()) {
                            val categoryDataEntity = getCategorySync()
                            if (categoryDataEntity != null) {
                                updateCategories(categoryDataEntity.data, categoryDataEntity.update)
                            }

                            // Local materials are seeded before the online material sync, so the
                            // sync has local entries to compare against.
                            updateLocalMaterials()

                            val materialDataEntity = getMaterialSync()
                            if (materialDataEntity != null) {
                                updateMaterials(materialDataEntity.data, materialDataEntity.update)
                            }
                        }
                    } catch (e: Exception) {
                        Debug.d(TAG, e)
                    }
                    isUpdating.set(false)
                }
            })
        }
    }

    @WorkerThread
    private fun updateCategories(onlineEntities: List<TranCategoryEntity>?, updateHash: String?) {
        // An unchanged hash means the server has nothing new; the hash is not stored either when
        // the online list is empty.
        if (ApplicationConfig.getTranCategoryUpdateHash() == updateHash) {
            return
        }
        if (onlineEntities == null || onlineEntities.isEmpty()) {
            return
        }
        val dataManager = TranDataManager.getInstance()
        val localCategoryIds = dataManager.categoryNames
        // Drop online categories that already exist locally
        val iterator = (onlineEntities as ArrayList<TranCategoryEntity>).listIterator()
        while (iterator.hasNext()) {
            val it = iterator.next()
            if (localCategoryIds.contains(it.categoryId)) {
                iterator.remove()
            }
        }
        dataManager.clearCategoryCache()
        dataManager.saveCategories(onlineEntities)
        // The hash is stored only after saving, so a failure before this point leads to a retry on
        // the next sync.
        ApplicationConfig.setTranCategoryUpdateHash(updateHash)
    }

    override fun isDownloaded(entity: TranMaterialEntity): Boolean {
        // Counts as downloaded when an unzip path exists, or when there is no file to fetch at
        // all. An entity with an empty file and no unzip path is therefore treated as downloaded.
        return !TextUtils.isEmpty(entity.upZipPath) || TextUtils.isEmpty(entity.file)
    }

    object MaterialSyncCallback : BaseAPI.UpdateStrategy<TranMaterialEntity> {
        override fun getLocalEntities(): List<TranMaterialEntity>? {
            return TranDataManager.getInstance().materials
        }

        override fun removeInvalid(entities: List<TranMaterialEntity>) {
            TranDataManager.getInstance().saveMaterials(entities)
        }

        override fun onHashUpdated(hash: String?) {
            ApplicationConfig.setTranMaterialsUpdateHash(hash)
        }

        override fun shouldUpdate(entity: TranMaterialEntity): Boolean {
            // Only materials that have already been unzipped are candidates for updating.
            return !TextUtils.isEmpty(entity.upZipPath)
        }

        override fun onLocalOverride(localEntity: TranMaterialEntity, onlineEntity: TranMaterialEntity) {
        }

        /**
         * Deletes the unzipped folder and clears the paths and config, so the material reads as
         * not downloaded whenever it has a file.
         */
        override fun onDownload(localEntity: TranMaterialEntity) {
            if (!TextUtils.isEmpty(localEntity.upZipPath)) {
                FileUtil.deleteFile(File(localEntity.upZipPath!!), true)
            }
            localEntity.savePath = null
            localEntity.upZipPath = null
            localEntity.configEntity = null
        }

        override fun onEntityChanged(onlineEntity: TranMaterialEntity, localEntity: TranMaterialEntity) {
            // Local download state, the red-dot flag and the local marker are copied onto the
            // online record, so replacing a record keeps what the user already has.
            onlineEntity.savePath = localEntity.savePath
            onlineEntity.upZipPath = localEntity.upZipPath
            onlineEntity.configEntity = localEntity.configEntity
            onlineEntity.isRedShowed = localEntity.isRedShowed
            onlineEntity.isLocal = localEntity.isLocal
        }

        override fun onDeleted(entities: List<TranMaterialEntity>) {
            TranDataManager.getInstance().deleteMaterials(entities)
        }

        override fun onUpdated(entities: List<TranMaterialEntity>) {
            TranDataManager.getInstance().updateMaterials(entities)
        }
    }


}
