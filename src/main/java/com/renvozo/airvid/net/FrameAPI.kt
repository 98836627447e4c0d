/*
 * Keeps the local list of frame materials in step with the server. It first fills an empty
 * repository from the two JSON files under the frames directory, then fetches the server's
 * material list and merges it through BaseAPI's updateMaterials. MaterialCallback is the set of
 * hooks that merge calls to read, write and clean up repository entries. The work runs on a
 * background thread, and an atomic flag lets only one update run at a time. The class is used
 * through the lazily created INSTANCE.
 */
package com.renvozo.airvid.net

import android.support.annotation.WorkerThread
import android.text.TextUtils
import com.google.gson.Gson
import com.renvozo.airvid.db.frame.FrameRepository
import com.renvozo.airvid.entity.frame.FrameCategoryDataEntity
import com.renvozo.airvid.entity.frame.FrameMaterialDataEntity
import com.renvozo.airvid.entity.frame.FrameMaterialEntity
import com.renvozo.airvid.utils.FileUtil
import com.renvozo.airvid.utils.sp.ApplicationConfig
import com.renvozo.airvid.utils.thread.AbsNamedRunnable
import com.renvozo.airvid.utils.thread.ThreadExecutor
import com.renvozo.library.util.Debug.Debug
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

class FrameAPI private constructor() : BaseAPI<FrameMaterialEntity>() {
    /**
     * Set by compareAndSet when a task starts and cleared when it ends, so calls made while a task
     * is running are ignored.
     */
    private val isUpdating = AtomicBoolean(false)
    private val localCategoryJsonPath: String
    private val localMaterialJsonPath: String

    /**
     * Each read builds a new HttpHelper and makes a synchronous GET that sends the stored category
     * hash.
     */
    private val categorySync: FrameCategoryDataEntity?
        get() {
            val httpHelper = HttpHelper()
            httpHelper.url = ApiUrls.categoryBorderUrl
            httpHelper.method = HttpHelper.Method.GET
            httpHelper.params = HttpHelper.createCommonParams(ApplicationConfig.getFrameCategoryUpdateHash())
            return httpHelper.requestSync("GetFrameCategoryTask", FrameCategoryDataEntity::class.java)
        }

    /**
     * Like categorySync, but it sends the stored materials hash. Each read starts a new request.
     */
    private val materialsSync: FrameMaterialDataEntity?
        get() {
            val httpHelper = HttpHelper()
            httpHelper.url = ApiUrls.materialBorderUrl
            httpHelper.method = HttpHelper.Method.GET
            httpHelper.params = HttpHelper.createCommonParams(ApplicationConfig.getFrameMaterialsUpdateHash())
            return httpHelper.requestSync("GetFrameMaterialTask", FrameMaterialDataEntity::class.java)
        }

    init {
        // Both files must exist, or requestMaterialInfoAsync skips all local seeding and the
        // network fetch.
        localCategoryJsonPath = FileUtil.getFilesDirPath(null) + FileUtil.FRAME_LOCAL_DIR_PATH + File.separator + "frame_category.json"
        localMaterialJsonPath = FileUtil.getFilesDirPath(null) + FileUtil.FRAME_LOCAL_DIR_PATH + File.separator + "frame_material.json"
    }

    /**
     * Acts only when the repository has no categories. An empty file, or parsed data with no
     * entries, leaves the repository unchanged.
     */
    private fun updateLocalCategories() {
        val repository = FrameRepository.getInstance()
        val categories = repository.getCategories()
        if (categories == null || categories.isEmpty()) {
            val json = FileUtil.getJsonFromFile(localCategoryJsonPath)
            if (!TextUtils.isEmpty(json)) {
                val categoryDataEntity = Gson().fromJson(json, FrameCategoryDataEntity::class.java)
                if (categoryDataEntity.getData() != null && !categoryDataEntity.getData().isEmpty()) {
                    repository.saveCategories(categoryDataEntity.getData())
                }
            }
        }
    }

    private fun updateLocalMaterials() {
        val repository = FrameRepository.getInstance()
        val materials = repository.getLocalMaterials()
        if (materials == null || materials.isEmpty()) {
            val json = FileUtil.getJsonFromFile(localMaterialJsonPath)
            if (!TextUtils.isEmpty(json)) {
                val materialDataEntity = Gson().fromJson(json, FrameMaterialDataEntity::class.java)
                val entities = materialDataEntity.getData()
                if (entities != null && !entities.isEmpty()) {
                    // The JSON stores paths relative to the frames directory. For example, icon
                    // "a.png" becomes base + "a.png", and categoryId 3 with mId 12 gives an unzip
                    // path of base + "3/12".
                    val base = FileUtil.getFilesDirPath(null) + FileUtil.FRAME_LOCAL_DIR_PATH + File.separator
                    for (entity in entities) {
                        entity.icon = base + entity.icon
                        entity.upZipPath = base + entity.categoryId + File.separator + entity.mId
                    }
                    repository.addMaterials(entities)
                }
            }
        }
    }

    fun requestMaterialInfoAsync() {
        // Only the caller that flips the flag from false to true schedules a task. Other callers
        // return at once.
        if (isUpdating.compareAndSet(false, true)) {
            ThreadExecutor.executeSlow(object : AbsNamedRunnable("UpdateFrameMaterialInfoTask") {
                override fun execute() {
                    try {
                        val categoryLocalJson = File(localCategoryJsonPath)
                        val materialLocalJson = File(localMaterialJsonPath)
                        if (categoryLocalJson.exists() && materialLocalJson.exists()) {
                            updateLocalCategories()
                            updateLocalMaterials()
                            //update border material
                            val border = materialsSync
                            // The early return skips the reset at the end, so the flag must be
                            // cleared here or later updates would never start.
                            if (border == null) {
                                isUpdating.set(false)
                                return
                            }
                            updateMaterials(border.getData(), border.getUpdate())
                        }
                    } catch (e: Exception) {
                        // The exception is only logged, and the flag is still cleared below.
                        Debug.d(e)
                    }
                    isUpdating.set(false)
                }
            })
        }
    }

    /**
     * Holds the new server hash, which onHashUpdated saves, so the next request sends the hash of
     * this list.
     */
    private class MaterialCallback internal constructor(private val updateHash: String?) : BaseAPI.UpdateStrategy<FrameMaterialEntity> {


        /**
         * Copies the local save and unzip paths and the two flags onto the online entity, so a
         * metadata update keeps download state.
         */
        override fun onEntityChanged(onlineEntity: FrameMaterialEntity, localEntity: FrameMaterialEntity) {
            onlineEntity.setSavePath(localEntity.getSavePath())
            onlineEntity.setUpZipPath(localEntity.getUpZipPath())
            onlineEntity.setIsRedShowed(localEntity.getIsRedShowed())
            onlineEntity.setIsLocal(localEntity.getIsLocal())
        }

        override fun shouldUpdate(entity: FrameMaterialEntity): Boolean {
            // Only materials that have been unpacked count for updating.
            return !TextUtils.isEmpty(entity.getUpZipPath())
        }

        override fun getLocalEntities(): List<FrameMaterialEntity>? {
            return FrameRepository.getInstance().getAllMaterials()
        }

        override fun onDeleted(entities: List<FrameMaterialEntity>) {
            FrameRepository.getInstance().removeMaterials(entities)
        }

        override fun removeInvalid(entities: List<FrameMaterialEntity>) {
            FrameRepository.getInstance().addMaterials(entities)
        }

        override fun onUpdated(entities: List<FrameMaterialEntity>) {
            FrameRepository.getInstance().updateMaterials(entities)
        }

        override fun onDownload(localEntity: FrameMaterialEntity) {
            // Deletes the unpacked files and clears both paths, so isDownloaded reports false
            // until the material is fetched again.
            if (!TextUtils.isEmpty(localEntity.upZipPath)) {
                FileUtil.deleteFile(File(localEntity.upZipPath), true)
            }
            localEntity.setSavePath(null)
            localEntity.setUpZipPath(null)
        }

        override fun onHashUpdated(hash: String?) {
            // Saves the hash given at construction, not the parameter.
            ApplicationConfig.setFrameMaterialsUpdateHash(updateHash)
        }

        override fun onLocalOverride(localEntity: FrameMaterialEntity, onlineEntity: FrameMaterialEntity) {

        }
    }

    override fun isDownloaded(entity: FrameMaterialEntity): Boolean {
        // True if the material is unpacked, or if it has no file to download. For example, an
        // empty upZipPath with an empty file still gives true.
        return !TextUtils.isEmpty(entity.upZipPath)
                || TextUtils.isEmpty(entity.file)
    }

    @WorkerThread
    private fun updateMaterials(currentVersion: List<FrameMaterialEntity>?, updateHash: String?) {
        // Passes the stored hash as the old value and the server's hash as the new one.
        updateMaterials(currentVersion, ApplicationConfig.getFrameMaterialsUpdateHash(), updateHash, MaterialCallback(updateHash))
    }

    companion object {
        /**
         * The constructor is private, so this synchronized lazy value is the only instance.
         */
        val INSTANCE: FrameAPI by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            FrameAPI()
        }
    }
}
