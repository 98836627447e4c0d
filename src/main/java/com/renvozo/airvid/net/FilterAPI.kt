/*
 * Keeps the filter categories and materials in the local database in step with the server, on a
 * background thread. requestMaterialInfoAsync drives each run: it seeds the database from bundled
 * JSON files when tables are empty, fetches categories and merges them, then fetches materials and
 * hands them to the inherited updateMaterials with MaterialCallback, which maps each merge step
 * onto FilterDataManager. Stored update hashes in ApplicationConfig are sent with each request and
 * decide whether an online list is applied. The AtomicBoolean lets only one run proceed at a time
 * across the singleton.
 */
package com.renvozo.airvid.net

import android.support.annotation.WorkerThread
import android.text.TextUtils
import com.google.gson.Gson
import com.renvozo.airvid.db.filter.FilterDataManager
import com.renvozo.airvid.entity.filter.FilterCategoryDataEntity
import com.renvozo.airvid.entity.filter.FilterCategoryEntity
import com.renvozo.airvid.entity.filter.FilterMaterialDataEntity
import com.renvozo.airvid.entity.filter.FilterMaterialEntity
import com.renvozo.airvid.utils.FileUtil
import com.renvozo.airvid.utils.sp.ApplicationConfig
import com.renvozo.airvid.utils.thread.AbsNamedRunnable
import com.renvozo.airvid.utils.thread.ThreadExecutor
import com.renvozo.library.util.Debug.Debug
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

class FilterAPI private constructor() : BaseAPI<FilterMaterialEntity>() {
    /**
     * Set by compareAndSet before a run is queued and cleared when the runnable finishes, so calls
     * made while a run is pending or active do nothing.
     */
    private val isUpdating = AtomicBoolean(false)
    /**
     * Both JSON paths are built once, when the singleton is created.
     */
    private val localCategoryJsonPath = FileUtil.getFilesDirPath(null) + FileUtil.FILTER_LOCAL_DIR_PATH + File.separator + "filter_category.json"
    private val localMaterialJsonPath = FileUtil.getFilesDirPath(null) + FileUtil.FILTER_LOCAL_DIR_PATH + File.separator + "filter_material.json"

    /**
     * The stored category hash goes into the common params; the caller skips a null result.
     */
    private fun getCategorySync(): FilterCategoryDataEntity? {
        val http = HttpHelper()
        http.url = ApiUrls.categoryFilterVUrl
        http.method = HttpHelper.Method.GET
        http.params = HttpHelper.createCommonParams(ApplicationConfig.getFilterCategoryUpdateHash())
        return http.requestSync("GetFilterCategoryTask", FilterCategoryDataEntity::class.java)
    }

    private fun getMaterialSync(): FilterMaterialDataEntity? {
        val http = HttpHelper()
        http.url = ApiUrls.materialFilterVUrl
        http.method = HttpHelper.Method.GET
        http.params = HttpHelper.createCommonParams(ApplicationConfig.getFilterMaterialsUpdateHash())
        return http.requestSync("GetFilterMaterialTask", FilterMaterialDataEntity::class.java)
    }

    /**
     * Compares the stored material hash with the online one inside the inherited merge;
     * MaterialCallback stores the new hash through onHashUpdated.
     */
    @WorkerThread
    private fun updateMaterials(onlineList: List<FilterMaterialEntity>?, onlineHash: String?) {
        updateMaterials(onlineList, ApplicationConfig.getFilterMaterialsUpdateHash(), onlineHash, MaterialCallback())
    }

    /**
     * Returns true when the database holds local categories, seeding them first from the JSON file
     * if the table is empty. With the file present and an empty table, an empty or blank JSON
     * gives false; with no file, the answer depends only on the database.
     */
    private fun isCategoryCacheStale(): Boolean {
        val dbManager = FilterDataManager.getInstance()
        val localCategories = dbManager.getLocalCategories()
        val localCategoryJsonFile = File(localCategoryJsonPath)
        if (localCategoryJsonFile.exists()) {
            if (localCategories == null || localCategories.isEmpty()) {
                val localCategoryJson = FileUtil.getJsonFromFile(localCategoryJsonPath)
                if (!TextUtils.isEmpty(localCategoryJson)) {
                    val gson = Gson()
                    val localCategory = gson.fromJson<FilterCategoryDataEntity>(localCategoryJson, FilterCategoryDataEntity::class.java)
                    if (localCategory.data == null || localCategory.data.isEmpty()) {
                        return false
                    } else {
                        dbManager.insertCategories(localCategory.data)
                        return true
                    }
                } else {
                    return false
                }
            } else {
                return true
            }
        } else {
            return !(localCategories == null || localCategories.isEmpty())
        }
    }

    fun requestMaterialInfoAsync() {
        if (isUpdating.compareAndSet(false, true)) {// 同步加锁
            ThreadExecutor.executeSlow(object : AbsNamedRunnable("UpdateFilterMaterialInfoTask") {
                override fun execute() {
                    try {
                        // Nothing is fetched unless the material JSON exists and local categories
                        // are present after seeding.
                        if (File(localMaterialJsonPath).exists() && isCategoryCacheStale()) {
                            val filterCategoryDataEntity = getCategorySync()
                            if (filterCategoryDataEntity != null) {
                                // Categories are merged before materials.
                                updateCategories(filterCategoryDataEntity!!.data, filterCategoryDataEntity!!.update)
                            }
                            // Seeds bundled materials into the database before the online merge,
                            // so they are among the local entities it compares against.
                            updateLocalMaterials()
                            val filterMaterialDataEntity = getMaterialSync()
                            if (filterMaterialDataEntity != null) {
                                updateMaterials(filterMaterialDataEntity!!.data, filterMaterialDataEntity!!.update)
                            }
                        }
                    } catch (e: Exception) {
                        Debug.d(TAG, e)
                    }

                    // Outside the try, so the flag is cleared after both success and a caught
                    // exception; otherwise no later call could start a run.
                    isUpdating.set(false)// 执行完毕后解锁
                }
            })
        }
    }

    @WorkerThread
    private fun updateCategories(onlineCategories: List<FilterCategoryEntity>?, onlineHash: String?) {
        // An unchanged hash or an empty online list leaves the table and the stored hash as they
        // are.
        if (ApplicationConfig.getFilterCategoryUpdateHash() == onlineHash) {
            return
        }
        if (onlineCategories == null || onlineCategories.isEmpty()) {
            return
        }
        val dbManager = FilterDataManager.getInstance()

        val localCategoryIds = dbManager.localCategoryIds
        // Mutates the caller's list in place and needs it to be an ArrayList. Online entries whose
        // id is already a local category are dropped, e.g. local ids {1, 2} and online [1, 3, 4]
        // leave [3, 4] to insert.
        val iterator = (onlineCategories as ArrayList<FilterCategoryEntity>).listIterator()
        while (iterator.hasNext()) {
            val onlineEntity = iterator.next()
            if (localCategoryIds.contains(onlineEntity.categoryId)) {
                iterator.remove()
                continue
            }
        }

        // All non-local rows are replaced by the filtered online set.
        dbManager.deleteNonLocalCategories()
        dbManager.insertCategories(onlineCategories)
        // Saved last, so if an earlier step throws, the old hash stays and the next run tries
        // again.
        ApplicationConfig.setFilterCategoryUpdateHash(onlineHash)
    }

    private fun updateLocalMaterials() {
        val dbManager = FilterDataManager.getInstance()
        val localMaterials = dbManager.getLocalMaterials()
        // Seeding only happens while the local-materials table is empty, so it runs at most once
        // per empty table.
        if (localMaterials != null && !localMaterials.isEmpty()) {
            return
        }
        //如果本地表中没有数据，要先将本地Json文件插入数据库
        val localMaterialJson = FileUtil.getJsonFromFile(localMaterialJsonPath)
        if (!TextUtils.isEmpty(localMaterialJson)) {
            val gson = Gson()
            val localMaterial = gson.fromJson<FilterMaterialDataEntity>(localMaterialJson, FilterMaterialDataEntity::class.java)
            if (localMaterial.data == null || localMaterial.data.isEmpty()) {
                return
            }
            val localMaterialDirPath = FileUtil.getFilesDirPath(null) + FileUtil.FILTER_LOCAL_DIR_PATH + File.separator
            for (localEntity in localMaterial.data) {
                // Relative paths in the JSON are resolved against the filter directory; categoryId
                // 3 and mId 12 give an unzip path ending in the filter directory, then 3, then 12.
                localEntity.icon = localMaterialDirPath + localEntity.icon
                localEntity.upZipPath = localMaterialDirPath + localEntity.categoryId + File.separator + localEntity.mId
                try {
                    val json = FileUtil.getJsonFromFile(localEntity.upZipPath + File.separator + "config.json")
                    // A missing or bad config.json is only logged, so that entry is still inserted
                    // without its config.
                    localEntity.configEntity = gson.fromJson<FilterMaterialEntity.ConfigEntity>(json, FilterMaterialEntity.ConfigEntity::class.java)
                } catch (e: Exception) {
                    Debug.d(TAG, "解析滤镜config错误：" + e.message)
                }

            }
            dbManager.insertMaterials(localMaterial.data)
        }
    }

    class MaterialCallback : BaseAPI.UpdateStrategy<FilterMaterialEntity> {

        override fun getLocalEntities(): List<FilterMaterialEntity>? {
            // Sorted materials are the local side of the comparison.
            return FilterDataManager.getInstance().getSortedMaterials()
        }

        override fun onUpdated(entities: List<FilterMaterialEntity>) {
            FilterDataManager.getInstance().updateMaterials(entities)
        }

        override fun removeInvalid(entities: List<FilterMaterialEntity>) {
            FilterDataManager.getInstance().insertMaterials(entities)
        }

        override fun onDeleted(entities: List<FilterMaterialEntity>) {
            FilterDataManager.getInstance().deleteMaterials(entities)
        }

        /**
         * Keeps the on-device download state (paths, config, red-dot flag, local flag) when an
         * online record replaces a local one.
         */
        override fun onEntityChanged(onlineEntity: FilterMaterialEntity, localEntity: FilterMaterialEntity) {
            onlineEntity.savePath = localEntity.savePath
            onlineEntity.upZipPath = localEntity.upZipPath
            onlineEntity.configEntity = localEntity.configEntity

            onlineEntity.isRedShowed = localEntity.isRedShowed
            onlineEntity.isLocal = localEntity.isLocal
        }

        override fun onLocalOverride(localEntity: FilterMaterialEntity, onlineEntity: FilterMaterialEntity) {

        }

        override fun onHashUpdated(hash: String?) {
            ApplicationConfig.setFilterMaterialsUpdateHash(hash)
        }

        /**
         * 是否需要更新
         */
        override fun shouldUpdate(entity: FilterMaterialEntity): Boolean {
            // Only materials already unzipped locally count as needing an update.
            return !TextUtils.isEmpty(entity.upZipPath)
        }

        /**
         * 删除本地解压文件并清空相关字段
         */
        override fun onDownload(localEntity: FilterMaterialEntity) {
            // Deletes the unzipped folder and clears the fields, so isDownloaded reports false
            // unless the entity has no file.
            if (!TextUtils.isEmpty(localEntity.upZipPath)) {
                FileUtil.deleteFile(File(localEntity.upZipPath), true)
            }
            localEntity.savePath = null
            localEntity.upZipPath = null
            localEntity.configEntity = null
        }
    }

    /**
     * 解压路径不为空，或者没有需要下载的文件时返回true
     */
    override fun isDownloaded(entity: FilterMaterialEntity): Boolean {
        // An entity with no file to fetch counts as downloaded, e.g. an empty file with an empty
        // upZipPath still returns true.
        return !TextUtils.isEmpty(entity.upZipPath) || TextUtils.isEmpty(entity.file)
    }

    companion object {
        const val TAG = "FilterAPI"

        /**
         * The private constructor plus this synchronized lazy value give one shared instance, and
         * with it one shared isUpdating flag.
         */
        val INSTANCE: FilterAPI by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FilterAPI() }
    }
}
