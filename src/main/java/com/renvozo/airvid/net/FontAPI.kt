/*
 * Keeps the local font material table in step with the server. requestMaterialInfoAsync is the
 * entry point: it lets only one run start at a time, then on a slow background thread seeds the
 * table from a local JSON file if the table is empty, fetches the online material list and passes
 * it to the BaseAPI diff with a MaterialSyncCallback, and finally fetches a regional sort order
 * and writes it into the table. Update hashes stored in ApplicationConfig go out with each request
 * and are compared so unchanged data is not applied again.
 */
package com.renvozo.airvid.net

import android.support.annotation.WorkerThread
import android.text.TextUtils
import com.google.gson.Gson
import com.renvozo.airvid.db.text.FontRepository
import com.renvozo.airvid.entity.text.font.FontMaterialDataEntity
import com.renvozo.airvid.entity.text.font.FontMaterialEntity
import com.renvozo.airvid.entity.text.font.FontSortDataEntity
import com.renvozo.airvid.entity.text.font.FontSortEntity
import com.renvozo.airvid.utils.FileUtil
import com.renvozo.airvid.utils.LocationUtil
import com.renvozo.airvid.utils.sp.ApplicationConfig
import com.renvozo.airvid.utils.thread.AbsNamedRunnable
import com.renvozo.airvid.utils.thread.ThreadExecutor
import com.renvozo.library.util.Debug.Debug
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FontAPI private constructor() : BaseAPI<FontMaterialEntity>() {
    companion object {
        const val TAG = "FontAPI"
        const val SORT_CN_KEY = "TextFontSort_CN"
        const val SORT_OTHER_KEY = "TextFontSort_Other"
        /**
         * The single shared instance, created on first access under a lock, since the constructor
         * is private.
         */
        val INSTANCE: FontAPI by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            FontAPI()
        }
    }

    /**
     * True while an update task is queued or running; the compareAndSet in
     * requestMaterialInfoAsync lets only one task start until this is reset.
     */
    private val isUpdating: AtomicBoolean = AtomicBoolean(false)

    private val localMaterialJsonPath = FileUtil.getFilesDirPath(null) + FileUtil.FONT_LOCAL_DIR_PATH + File.separator + "font_material.json"

    /**
     * Does the same repository read as getDefaultFontSync, but moved onto the IO dispatcher so
     * coroutine callers do not block their own thread.
     */
    suspend fun getDefaultFont(): String = withContext(Dispatchers.IO) {
        FontRepository.instance.getDefaultFont()
    }

    fun getDefaultFontSync(): String {
        return FontRepository.instance.getDefaultFont()
    }

    /**
     * Seeds the table only when it holds no materials at all; once any row exists the JSON file is
     * never read. Icons in the file are prefixed with the local font directory, and savePath is
     * rebuilt from the material id and file type before insertion.
     */
    private fun updateLocalMaterials() {
        val repository = FontRepository.instance
        val list = repository.loadAllMaterials()
        if (null == list || list.isEmpty()) {
            val json = FileUtil.getJsonFromFile(localMaterialJsonPath)
            if (!TextUtils.isEmpty(json)) {
                val data = Gson().fromJson<FontMaterialDataEntity>(json, FontMaterialDataEntity::class.java)
                val fontList = data.data
                if (null != fontList && !fontList.isEmpty()) {
                    val localDir = FileUtil.getFilesDirPath(null) + FileUtil.FONT_LOCAL_DIR_PATH + File.separator
                    for (font in fontList) {
                        font.icon = localDir + font.icon
                        font.savePath = localDir + FileUtil.getFontFileName(font.mId, font.fontFileType)
                    }
                    repository.insertMaterials(fontList)
                }
            }
        }
    }

    private fun updateMaterialSort() {
        // Prefer the sort of the user's region, fall back to the other one when it is not enabled
        val sort = if (LocationUtil.isGreaterChina()) {
            getFontSort(SORT_CN_KEY)?.takeIf {
                it.status == 1
            } ?: getFontSort(SORT_OTHER_KEY)
        } else {
            getFontSort(SORT_OTHER_KEY)?.takeIf {
                it.status == 1
            } ?: getFontSort(SORT_CN_KEY)
        }
        // Stops when the stored hash equals this sort's update value; if both lookups failed, sort
        // is null, and a stored null hash also matches, so nothing is applied.
        if (ApplicationConfig.getFontSortUpdateHash() == sort?.update) {
            return
        }
        val array = (sort?.value as FontSortEntity?)?.sort
        // The hash is saved only after an enabled, non-empty sort is written, so a disabled or
        // empty result is fetched and checked again on the next run.
        if (null != array && array.isNotEmpty() && sort?.status == 1) {
            val repository = FontRepository.instance
            // Earlier entries get a higher sort value
            val end = array.size - 1
            // For entries a, b, c, end is 2, so a gets 2, b gets 1 and c gets 0.
            array.forEachIndexed { index, s ->
                repository.updateMaterialSort(s, end - index)
            }
            ApplicationConfig.setFontSortUpdateHash(sort.update)
        }
    }

    private fun getMaterialSync(): FontMaterialDataEntity? {
        val httpHelper = HttpHelper()
        httpHelper.url = ApiUrls.materialFontUrl
        httpHelper.method = HttpHelper.Method.GET
        httpHelper.params = HttpHelper.createCommonParams(ApplicationConfig.getFontMaterialsUpdateHash())
        return httpHelper.requestSync("GetFontMaterialTask", FontMaterialDataEntity::class.java)
    }

    fun requestMaterialInfoAsync() {
        // Only the caller that flips false to true schedules a task; calls made while a task is
        // pending return without doing anything.
        if (isUpdating.compareAndSet(false, true)) {
            ThreadExecutor.executeSlow(object : AbsNamedRunnable("UpdateFontMaterialInfoTask") {
                override fun execute() {
                    try {
                        // Seeding comes first so the online diff sees those rows, and the sort
                        // comes last so it can set values on rows the earlier steps inserted.
                        updateLocalMaterials()

                        val dataEntity = getMaterialSync()
                        if (null != dataEntity) {
                            updateMaterials(dataEntity.data, dataEntity.update)
                        }

                        updateMaterialSort()

                        Debug.d("字体路径重新整合完毕")
                    } catch (e: Exception) {
                        Debug.d(TAG, e)
                    }
                    // Reset after the try/catch, so a run that threw an Exception still allows
                    // later calls to start a new task.
                    isUpdating.set(false)
                }
            })
        }
    }

    /**
     * Returns null on any exception, which lets the elvis fallback in updateMaterialSort try the
     * other region's key.
     */
    private fun getFontSort(key: String): FontSortDataEntity? {
        var result: FontSortDataEntity? = null
        try {
            val httpClient = HttpHelper()
            httpClient.url = ApiUrls.advancedSwitchUrl
            httpClient.method = HttpHelper.Method.GET
            val params = HttpHelper.createCommonParams(ApplicationConfig.getFontSortUpdateHash())
            params.put("key", key)
            httpClient.params = params
            result = httpClient.requestSync("GetFontSortTask:$key", FontSortDataEntity::class.java)
        } catch (e: Exception) {
            Debug.e(TAG, e)
        }
        return result
    }

    @WorkerThread
    private fun updateMaterials(onlineEntities: List<FontMaterialEntity>?, updateHash: String?) {
        // Passes the stored materials hash along with the server's new hash, plus a fresh
        // MaterialSyncCallback that supplies the font-specific steps.
        updateMaterials(onlineEntities, ApplicationConfig.getFontMaterialsUpdateHash(), updateHash, MaterialSyncCallback(), false)
    }

    override fun isDownloaded(entity: FontMaterialEntity): Boolean {
        return !TextUtils.isEmpty(entity.savePath) || TextUtils.isEmpty(entity.file)
    }
}
