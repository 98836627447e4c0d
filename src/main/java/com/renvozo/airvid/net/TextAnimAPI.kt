/*
 * Keeps the on-device list of text animation categories and materials in step with the server, as
 * a single shared instance. requestMaterialInfoAsync runs one background task at a time. The task
 * first fills an empty database from the JSON lists stored under the app files directory, then
 * downloads the category list and after that the material list. Each request sends the hash saved
 * after the previous successful update. Categories are written here; materials go through
 * BaseAPI.updateMaterials with a TextAnimSyncCallback.
 */
package com.renvozo.airvid.net

import android.support.annotation.WorkerThread
import android.text.TextUtils
import com.google.gson.Gson
import com.renvozo.airvid.db.text.TextAnimationRepository
import com.renvozo.airvid.entity.text.anim.TextAnimationCategoryDataEntity
import com.renvozo.airvid.entity.text.anim.TextAnimationCategoryEntity
import com.renvozo.airvid.entity.text.anim.TextAnimationDataEntity
import com.renvozo.airvid.entity.text.anim.TextAnimationEntity
import com.renvozo.airvid.entity.text.anim.TextAnimationEntity.ConfigEntity
import com.renvozo.airvid.kotlinx.print
import com.renvozo.airvid.utils.FileUtil
import com.renvozo.airvid.utils.sp.ApplicationConfig
import com.renvozo.airvid.utils.thread.AbsNamedRunnable
import com.renvozo.airvid.utils.thread.ThreadExecutor
import com.renvozo.library.util.Debug.Debug
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.LazyThreadSafetyMode

class TextAnimAPI private constructor() : BaseAPI<TextAnimationEntity>() {
    companion object {

        /**
         * The lazy block is synchronized and the constructor is private, so INSTANCE is the only
         * object other code can reach.
         */
        private val instanceLazy = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { TextAnimAPI() }
        val INSTANCE: TextAnimAPI by instanceLazy

        const val TAG = "TextAnimAPI"
    }

    /**
     * Set by compareAndSet when a task starts and cleared when it ends, so a call made while a
     * task is running does nothing.
     */
    private val isUpdating = AtomicBoolean(false)

    /**
     * Lives under the app files directory, in a folder named by
     * FileUtil.TEXT_ANIMATION_LOCAL_DIR_PATH; the category list path below is built the same way.
     */
    private val localMaterialJsonPath = FileUtil.getFilesDirPath(null) + FileUtil.TEXT_ANIMATION_LOCAL_DIR_PATH + File.separator + "text_animation_material.json"

    private val localCategoryJsonPath = FileUtil.getFilesDirPath(null) + FileUtil.TEXT_ANIMATION_LOCAL_DIR_PATH + File.separator + "text_animation_category.json"

    /**
     * A GET to the material endpoint whose common params carry the stored material hash; the
     * result is whatever requestSync returns.
     */
    private fun getMaterialSync(): TextAnimationDataEntity? =
            with(HttpHelper()) {
                url = ApiUrls.materialFontAnimationUrl
                method = HttpHelper.Method.GET
                params = HttpHelper.createCommonParams(ApplicationConfig.getTextAnimationUpdateHash())
                requestSync("GetTextAnimationMaterialTask", TextAnimationDataEntity::class.java)
            }

    /**
     * Returns false when the local category file is missing and true when the database already has
     * categories. Otherwise it parses the file and returns true only if its data is non-null and
     * was inserted.
     */
    private fun updateLocalCategories(): Boolean {
        val repository = TextAnimationRepository.instance
        if (!File(localCategoryJsonPath).exists()) {
            return false
        }
        val categories = repository.loadLocalCategory()
        when {
            !File(localCategoryJsonPath).exists() -> return !categories.isNullOrEmpty()
            categories.isNullOrEmpty() -> {
                val jsonStr = FileUtil.getJsonFromFile(localCategoryJsonPath)
                if (!TextUtils.isEmpty(jsonStr)) {
                    val entity = Gson().fromJson(jsonStr, TextAnimationCategoryDataEntity::class.java)
                    entity.data?.let {
                        repository.insertCategories(it)
                        return true
                    }
                }
                return false
            }
            else -> return true
        }
    }

    /**
     * Fills the materials table from the local JSON file only when the table is empty. Each item
     * gets its paths and config before all items are inserted in one call.
     */
    private fun updateLocalMaterials() {
        val repository = TextAnimationRepository.instance
        if (!File(localMaterialJsonPath).exists()) {
            return
        }
        val materials = repository.loadAllLocalMaterials()
        if (materials.isNullOrEmpty()) {
            val localJsonStr = FileUtil.getJsonFromFile(localMaterialJsonPath)
            if (!TextUtils.isEmpty(localJsonStr)) {
                val materialDataEntity = Gson().fromJson(localJsonStr, TextAnimationDataEntity::class.java)
                val entities = materialDataEntity.data
                if (entities != null && !entities.isEmpty()) {
                    val localParentPath = FileUtil.getFilesDirPath(null) + FileUtil.TEXT_ANIMATION_LOCAL_DIR_PATH + File.separator
                    for (item in entities) {
                        item.configEntity = ConfigEntity()
                        // For categoryId "c1" and mId "m2" this gives <parent>c1/m2 as both
                        // savePath and upZipPath, and the icon <parent>c1/m2/m2.gif.
                        val savePath = localParentPath + item.categoryId + File.separator + item.mId
                        if ("TMA000" == item.mId) {
                            item.icon = savePath + File.separator + item.mId + ".png"
                        } else {
                            item.icon = savePath + File.separator + item.mId + ".gif"
                        }
                        item.savePath = savePath
                        item.upZipPath = savePath
                        // A bad config.json is only logged. The item keeps the default
                        // ConfigEntity set above, and the loop moves on.
                        try {
                            val configPath = item.upZipPath + File.separator + "config.json"
                            if (File(configPath).exists()) {
                                val configStr = FileUtil.getJsonFromFile(configPath)
                                if (configStr != null && configStr.isNotEmpty()) {
                                    val config = Gson().fromJson(configStr, ConfigEntity::class.java)
                                    if (config != null) {
                                        item.configEntity = config
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            Debug.w("解析文字动画config错误：id: ${item.mId} msg:${e.message}")
                        }

                    }
                    repository.insertMaterials(entities)
                }
            }
        }
    }

    /**
     * True when savePath is set, or when file is empty and so there is nothing to fetch.
     */
    override fun isDownloaded(entity: TextAnimationEntity): Boolean {
        return !TextUtils.isEmpty(entity.savePath) || TextUtils.isEmpty(entity.file)
    }

    private fun getCategorySync(): TextAnimationCategoryDataEntity? =
            with(HttpHelper()) {
                url = ApiUrls.categoryFontAnimationUrl
                method = HttpHelper.Method.GET
                params = HttpHelper.createCommonParams(ApplicationConfig.getTextAnimationCategoryUpdateHash())
                requestSync("GetTextAnimationCategoryTask", TextAnimationCategoryDataEntity::class.java)
            }

    fun requestMaterialInfoAsync(requestFinish: (() -> Unit)? = null) {
        if (isUpdating.compareAndSet(false, true)) {
            ThreadExecutor.executeSlow(object : AbsNamedRunnable("UpdateTextAnimationTask") {
                override fun execute() {
                    TAG.print("动画开始请求")
                    // Local seeding runs before each online update, so loadLocalCategoryIds in
                    // updateCategories already sees the seeded categories. Any exception stops the
                    // remaining steps and skips requestFinish.
                    try {
                        updateLocalCategories()
                        val categories = getCategorySync()
                        if (categories != null) {
                            updateCategories(categories.data, categories.update)
                        }
                        updateLocalMaterials()
                        val materials = getMaterialSync()
                        if (materials != null) {
                            updateMaterials(materials.data, materials.update)
                        }
                        // Called on the worker thread, and only when every step before it
                        // completed without an exception.
                        requestFinish?.invoke()
                    } catch (e: Exception) {
                        Debug.d(TAG, e)
                    }
                    // Reached after success and after a caught exception alike, so the next call
                    // can start a new task.
                    isUpdating.set(false)
                }
            })
        }
    }

    @WorkerThread
    private fun updateCategories(categories: List<TextAnimationCategoryEntity>?, update: String?) {
        // An update value equal to the stored category hash means nothing is written.
        if (ApplicationConfig.getTextAnimationCategoryUpdateHash() == update) {
            return
        }
        // A null or empty list leaves the stored hash unchanged, so the next request sends the old
        // hash again.
        if (categories.isNullOrEmpty()) {
            return
        }

        val repository = TextAnimationRepository.instance
        val localIds = repository.loadLocalCategoryIds()
        // Removes entries from the response list in place, which works only when the runtime list
        // is an ArrayList.
        val iterator = (categories as ArrayList).listIterator()
        while (iterator.hasNext()) {
            // With local ids {a} and an online list [a, b], only b is left to insert.
            if (localIds.contains(iterator.next().categoryId)) {
                iterator.remove()
            }
        }
        // The hash is saved last, so if anything here throws, the old hash stays and the next run
        // tries again.
        repository.deleteAllOnlineCategory()
        repository.insertCategories(categories)
        ApplicationConfig.setTextAnimationCategoryUpdateHash(update)
    }

    @WorkerThread
    private fun updateMaterials(materials: List<TextAnimationEntity>?, update: String?) {
        // Passes the stored material hash, the new hash and a fresh TextAnimSyncCallback to the
        // generic update in BaseAPI.
        updateMaterials(materials,
                ApplicationConfig.getTextAnimationUpdateHash(), update, TextAnimSyncCallback(), false)
    }

}
