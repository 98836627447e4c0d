/*
 * Keeps the text template categories and materials in the local repository in step with the
 * server. One shared instance runs one refresh at a time, guarded by an atomic flag. Each refresh
 * first loads the bundled JSON files under the files directory into the repository if its tables
 * are empty. It then fetches categories and then materials over HTTP, sending the last stored
 * update hash with each request. Categories replace the stored online ones; materials go through
 * the base class update strategy, whose callbacks keep local paths and merge the online font and
 * animation links into downloaded configs.
 */
package com.renvozo.airvid.net

import android.support.annotation.WorkerThread
import android.text.TextUtils
import com.google.gson.Gson
import com.renvozo.airvid.db.text.TextTemplateRepository
import com.renvozo.airvid.entity.text.template.TextTemplateCategoryDataEntity
import com.renvozo.airvid.entity.text.template.TextTemplateCategoryEntity
import com.renvozo.airvid.entity.text.template.TextTemplateEntity
import com.renvozo.airvid.entity.text.template.TextTemplateMaterialDataEntity
import com.renvozo.airvid.kotlinx.logError
import com.renvozo.airvid.utils.FileUtil
import com.renvozo.airvid.utils.sp.ApplicationConfig
import com.renvozo.airvid.utils.thread.AbsNamedRunnable
import com.renvozo.airvid.utils.thread.ThreadExecutor
import com.renvozo.library.util.Debug.Debug
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TextTemplateApi private constructor() : BaseAPI<TextTemplateEntity>(){
    companion object {
        const val TAG = "TextTemplateApi"
        /**
         * The SYNCHRONIZED lazy creates only one instance, even when several threads ask for it at
         * the same time.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TextTemplateApi() }
        val instance: TextTemplateApi
            get() = instanceLazy.value
    }

    /**
     * Both request methods set this with compareAndSet, so a refresh asked for while another runs
     * does nothing: the async form just returns, and the coroutine form returns a pair of nulls.
     * It is cleared after the try/catch, so a caught exception still releases it.
     */
    private val isUpdating = AtomicBoolean(false)

    /**
     * These are the paths of the bundled seed files, built once when the instance is created.
     */
    private val localCategoryJsonPath = FileUtil.getFilesDirPath(null) + FileUtil.TEXT_TEMPLATE_LOCAL_DIR_PATH + "${File.separator}text_template_category.json"
    private val localMaterialJsonPath = FileUtil.getFilesDirPath(null) + FileUtil.TEXT_TEMPLATE_LOCAL_DIR_PATH + "${File.separator}text_template_material.json"

    /**
     * 加载本地的材料
     */
    private fun updateLocalMaterials() {
        val repo = TextTemplateRepository.instance
        val localData = repo.loadLocalTextTemplateMaterials()
        // Any stored local material means the seed file has already been imported, so it is
        // skipped.
        if (!localData.isNullOrEmpty()) {
            return
        }

        if (!File(localMaterialJsonPath).exists()) return
        val json = FileUtil.getJsonFromFile(localMaterialJsonPath)
        if (TextUtils.isEmpty(json)) return
        val entity = Gson().fromJson(json, TextTemplateMaterialDataEntity::class.java)
        val data = entity.data
        if (!data.isNullOrEmpty()) {
            // For example, with categoryId "c1" and mId "m1", icon becomes <dir>c1/m1/m1.png, and
            // both upZipPath and savePath become <dir>c1/m1. So seeded items count as already
            // unzipped.
            val localDramaTemplatePath = FileUtil.getFilesDirPath(null) + FileUtil.TEXT_TEMPLATE_LOCAL_DIR_PATH + File.separator
            for (bean in data) {
                bean.icon = localDramaTemplatePath + bean.categoryId + File.separator + bean.mId + File.separator + bean.mId + ".png"
                bean.upZipPath = localDramaTemplatePath + bean.categoryId + File.separator + bean.mId
                bean.savePath = localDramaTemplatePath + bean.categoryId + File.separator + bean.mId
                // The default config is set first, so a config.json that is missing, empty or
                // broken still leaves a non-null config.
                bean.configEntity = TextTemplateEntity.ConfigEntity()
                try {
                    val configPath = bean.upZipPath + File.separator + "config.json"
                    if (File(configPath).exists()) {
                        val configJson = FileUtil.getJsonFromFile(configPath)
                        if (!configJson.isNullOrEmpty()) {
                            val config = Gson().fromJson(configJson, TextTemplateEntity.ConfigEntity::class.java)
                            if (config != null) {
                                bean.configEntity = config
                            }
                        }
                    }
                } catch (e: Exception) {
                    // A parse failure only affects this one item; the loop goes on and the item
                    // keeps its default config.
                    logError(TAG, "解析文字模版config错误：id: ${bean.mId} msg:${e.message}")
                }
            }

            repo.insertTextTemplateMaterials(data)
        }
    }

    private fun getCategorySync(): TextTemplateCategoryDataEntity? {
        val httpHelper = HttpHelper()
        httpHelper.url = ApiUrls.categoryFontTemplateUrl
        httpHelper.method = HttpHelper.Method.GET
        httpHelper.params = HttpHelper.createCommonParams(ApplicationConfig.getTextTemplateCategoryUpdateHash())
        // The result can be null. Callers then skip the category update for this run.
        return httpHelper.requestSync("GetTextTemplateCategoryTask", TextTemplateCategoryDataEntity::class.java)
    }

    private fun getMaterialSync(): TextTemplateMaterialDataEntity? {
        val httpHelper = HttpHelper()
        httpHelper.url = ApiUrls.materialFontTemplateUrl
        httpHelper.method = HttpHelper.Method.GET
        // This uses the material hash, which is stored apart from the category hash.
        httpHelper.params = HttpHelper.createCommonParams(ApplicationConfig.getTextTemplateUpdateHash())
        return httpHelper.requestSync("GetTextTemplateTask", TextTemplateMaterialDataEntity::class.java)
    }

    /**
     * Returns true when categories are stored locally after the call. If a seed file exists and
     * the table is empty, it imports the file and returns true only if the file held data. If the
     * table already has rows, it returns true without reading the file. With no seed file, it
     * returns whether the table has rows.
     */
    private fun updateLocalCategories() : Boolean {
        val repository = TextTemplateRepository.instance
        val localCategoryIds = repository.loadLocalCategoryIds()
        val hasLocalJson = File(localCategoryJsonPath).exists()
        if (hasLocalJson) {
            if (localCategoryIds.isNullOrEmpty()) {
                // 插入本地的json文件到数据库
                val json = FileUtil.getJsonFromFile(localCategoryJsonPath)
                if (!TextUtils.isEmpty(json)) {
                    // A malformed file throws here. Both callers catch the exception, so the rest
                    // of that refresh is skipped.
                    val entity = Gson().fromJson(json, TextTemplateCategoryDataEntity::class.java)
                    entity.data?.let {
                        repository.insertCategories(it)
                        return true
                    }
                }
                return false
            } else {
                return true
            }
        } else {
            return !localCategoryIds.isNullOrEmpty()
        }
    }

    /**
     * Seeding runs before each online update, so the online merge sees the bundled rows.
     * Categories are handled before materials. The blocking network calls run on
     * Dispatchers.Default. Returns the lists as the server sent them, or null where a request
     * failed.
     */
    suspend fun requestMaterialInfoCoroutine() : Pair<List<TextTemplateCategoryEntity>?, List<TextTemplateEntity>?> {
        return withContext(Dispatchers.Default) {
            if (isUpdating.compareAndSet(false, true)) {
                var categoryEntities: List<TextTemplateCategoryEntity>? = null
                var materialEntities: List<TextTemplateEntity>? = null
                try {
                    updateLocalCategories()

                    val categoryData = getCategorySync()
                    categoryEntities = categoryData?.data
                    // The update only runs when both the response and its list are present. A null
                    // anywhere leaves stored data as it is.
                    if (categoryData != null && categoryEntities != null) {
                        updateCategories(categoryEntities, categoryData.update)
                    }

                    updateLocalMaterials()

                    val materialData = getMaterialSync()
                    materialEntities = materialData?.data
                    if (materialData != null && materialEntities != null) {
                        updateMaterials(materialEntities, materialData.update)
                    }

                } catch (ignore: Exception) {
                    logError(TAG, ignore)
                }

                // This is reached after both success and a caught exception.
                isUpdating.set(false)
                Pair(categoryEntities, materialEntities)
            } else {
                Pair<List<TextTemplateCategoryEntity>?, List<TextTemplateEntity>?>(null, null)
            }
        }
    }

    /**
     * 启动材料信息请求
     */
    fun requestMaterialInfoAsync() {
        // This uses the same flag as the coroutine form, so the two entry points exclude each
        // other.
        if (!isUpdating.compareAndSet(false, true)) return

        // This runs on the executor's slow pool. The caller gets no result and must read the
        // repository afterwards.
        ThreadExecutor.executeSlow(object : AbsNamedRunnable("UpdateTextTemplateMaterialInfoTask") {
            override fun execute() {

                try {
                    updateLocalCategories()

                    val categoryData = getCategorySync()
                    categoryData?.data?.let {
                        updateCategories(it, categoryData.update)
                    }

                    updateLocalMaterials()

                    val materialData = getMaterialSync()
                    materialData?.data?.let {
                        updateMaterials(it, materialData.update)
                    }
                } catch (ignore: Exception) {
                    logError(TAG, ignore)
                }
                isUpdating.set(false)
            }
        })
    }

    /**
     * 更新分类
     */
    @WorkerThread
    private fun updateCategories(onlineEntities: MutableList<TextTemplateCategoryEntity>, updateHash: String?) {
        // Equal hashes, including both null, mean nothing changed since the last saved update.
        if (ApplicationConfig.getTextTemplateCategoryUpdateHash() == updateHash) {
            return
        }

        if (onlineEntities.isNullOrEmpty()) return

        val repository = TextTemplateRepository.instance

        val categoriesName = repository.loadLocalCategoryIds()
        // Online categories whose id is already stored are removed in place, and this also changes
        // the caller's list. For example, with stored ids [a, b] and online [b, c], only c is
        // inserted. So a stored category is never duplicated or replaced by its online copy.
        val it = (onlineEntities as ArrayList).listIterator()
        while (it.hasNext()) {
            val entity = it.next()
            if (categoriesName.contains(entity.categoryId)) {
                Debug.d("移除：" + entity.categoryId)
                it.remove()
            }
        }

        // The new hash is saved only after the delete and insert. If an exception happens before
        // that, the old hash stays and the next refresh tries again.
        repository.deleteAllOnlineCategory()
        repository.insertCategories(onlineEntities)
        ApplicationConfig.setTextTemplateCategoryUpdateHash(updateHash)
    }

    @WorkerThread
    private fun updateMaterials(onlineEntities: List<TextTemplateEntity>, updateHash: String?) {
        // The base class gets a mutable copy, plus the stored and new material hashes. The object
        // below supplies the callbacks it uses to read, change and save entities.
        updateMaterials(onlineEntities.toMutableList(), ApplicationConfig.getTextTemplateUpdateHash(), updateHash,
                object : BaseAPI.UpdateStrategy<TextTemplateEntity> {
                    override fun onHashUpdated(updateHash: String?) {
                        ApplicationConfig.setTextTemplateUpdateHash(updateHash)
                    }

                    override fun getLocalEntities(): List<TextTemplateEntity>? {
                        return TextTemplateRepository.instance.loadAllTextTemplateMaterials()
                    }

                    // This deletes the unzipped folder and clears both paths, so the item counts
                    // as not downloaded until it is fetched again.
                    override fun onDownload(localEntity: TextTemplateEntity) {
                        if (!localEntity.upZipPath.isNullOrEmpty()) {
                            Debug.d("删除：" + localEntity.mId)
                            FileUtil.deleteFile(File(localEntity.upZipPath), true)
                        }
                        localEntity.savePath = null
                        localEntity.upZipPath = null
                    }

                    override fun shouldUpdate(entity: TextTemplateEntity): Boolean {
                        Debug.d("删除 判断是否已经下载了：" + entity.mId + " ，是否：" + !TextUtils.isEmpty(entity.upZipPath) + " ")
                        // Only items that have an unzip path, which means downloaded items, answer
                        // true here.
                        return !TextUtils.isEmpty(entity.upZipPath)
                    }

                    // This copies over state that only exists locally: the download paths, the
                    // red-dot flag and the local flag. Without it, an online copy would drop them.
                    override fun onEntityChanged(onlineEntity: TextTemplateEntity, localEntity: TextTemplateEntity) {
                        onlineEntity.savePath = localEntity.savePath
                        onlineEntity.upZipPath = localEntity.upZipPath
                        onlineEntity.isRedShowed = localEntity.isRedShowed
                        onlineEntity.isLocal = localEntity.isLocal
                    }

                    override fun removeInvalid(entities: List<TextTemplateEntity>) {
                        entities.forEach {
                            // Configs are reset to the default before the entities are stored
                            // again.
                            it.configEntity = TextTemplateEntity.ConfigEntity()
                        }
                        TextTemplateRepository.instance.insertTextTemplateMaterials(entities)
                    }

                    override fun onDeleted(entities: List<TextTemplateEntity>) {
                        TextTemplateRepository.instance.deleteTextTemplateMaterials(entities)
                    }

                    override fun onLocalOverride(localEntity: TextTemplateEntity, onlineEntity: TextTemplateEntity) {

                    }

                    override fun onUpdated(entities: List<TextTemplateEntity>) {
                        entities.forEach {
                            // Items that are not downloaded have no config.json to read, so they
                            // are saved without changes.
                            if (!it.upZipPath.isNullOrEmpty()) {
                                // 此项内容资源已经下载
                                if (it.configEntity != null) {
                                    // A config that is already present is trusted. Only a missing
                                    // config is read from config.json before the online links are
                                    // merged in.
                                    coverOnlineAssociation2Local(it)
                                } else {
                                    try {
                                        val configPath = it.upZipPath + File.separator + "config.json"
                                        if (File(configPath).exists()) {
                                            val configJson = FileUtil.getJsonFromFile(configPath)
                                            if (!configJson.isNullOrEmpty()) {
                                                val config = Gson().fromJson(configJson, TextTemplateEntity.ConfigEntity::class.java)
                                                if (config != null) {
                                                    it.configEntity = config
                                                }
                                            }
                                        }
                                    } catch (e: Exception) {
                                        Debug.d(TAG, "文字模板配置信息失败：" + e.message)
                                    }

                                    coverOnlineAssociation2Local(it)
                                }
                            }
                        }

                        TextTemplateRepository.instance.updateTextTemplateMaterials(entities)
                    }

                })
    }

    /**
     * 将线上关联的字体、动画覆盖到本地配置
     */
    private fun coverOnlineAssociation2Local(templateEntity: TextTemplateEntity) {
        try {
            // A missing config starts from the default, so the links can still be applied.
            val configEntity = templateEntity.configEntity ?: TextTemplateEntity.ConfigEntity()

            var contents = configEntity.contents ?: ArrayList()

            // Index 0 sets the top-level fontID; index i > 0 goes to contents[i-1], and a new
            // entry is appended when contents has fewer than i items. For example, with contents
            // size 1 and fonts [f0, f1, f2]: f0 becomes fontID, f1 is set on contents[0], and f2
            // goes into a new appended entry. Fonts with an empty mId leave their slot unchanged.
            if(templateEntity.associationFonts.isNotEmpty()) {
                templateEntity.associationFonts.forEachIndexed { index, entity ->
                    // 遍历所有的
                    if(entity.mId.isNotEmpty()) {

                        if (index <= 0) {
                            configEntity.fontID = entity.mId
                        } else {
                            if(contents.size < index) {
                                val contentEntity  = TextTemplateEntity.ConfigEntity()
                                contentEntity.fontID = entity.mId
                                contents.add(contentEntity)
                            } else {
                                contents[index - 1].fontID = entity.mId
                            }
                        }
                    }
                }
            }

            // Animations use the same index mapping for actionID. They can reuse entries that the
            // font loop just appended: after the example above, animation index 2 sets
            // contents[1].actionID.
            templateEntity.associationAnimations?.let { it1 ->
                it1.forEachIndexed { index, entity ->
                    if(entity.mId.isNotEmpty()) {
                        if (index<=0) {
                            configEntity.actionID = entity.mId
                        } else {
                            if(contents.size< index) {
                                val contentEntity  = TextTemplateEntity.ConfigEntity()
                                contentEntity.actionID = entity.mId
                                contents.add(contentEntity)
                            } else {
                                contents[index - 1].actionID = entity.mId
                            }
                        }
                    }
                }
            }

            // This writes the result back, so a newly created config or contents list is attached
            // to the template.
            configEntity.contents = contents
            templateEntity.configEntity = configEntity
        } catch (e: Exception) {
            // A failure leaves templateEntity.configEntity as it was, although shared objects may
            // already be partly changed.
            logError(TAG, "覆盖线上数据到本地的时候出错：" + e.message)
        }

    }

    override fun isDownloaded(entity: TextTemplateEntity): Boolean {
        // An item counts as downloaded when it has an unzip path, or when it has no file to
        // download at all.
        return !TextUtils.isEmpty(entity.upZipPath) || TextUtils.isEmpty(entity.file)
    }

    /**
     * This moves the blocking repository read off the caller's thread.
     */
    suspend fun loadAllCategory(): List<TextTemplateCategoryEntity> = withContext(Dispatchers.Default) {
        return@withContext TextTemplateRepository.instance.loadAllCategory()
    }

    /**
     * This returns the stored materials for one category, filtered by supportArea in the
     * repository query.
     */
    suspend fun getMaterials(categoryId: String, supportArea: Int): List<TextTemplateEntity> = withContext(Dispatchers.Default) {
        return@withContext TextTemplateRepository.instance.getTextTemplateMaterials(categoryId, supportArea)
    }
}
