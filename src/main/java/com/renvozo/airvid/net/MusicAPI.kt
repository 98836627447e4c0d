/*
 * Keeps the local music categories and music list in step with the server.
 * requestMaterialInfoAsync runs one sync at a time on a background thread: it fetches categories,
 * then materials, and stops without writing anything if either fetch returns null. Categories are
 * replaced wholesale through MusicManager when their hash changes. Materials go to the base class
 * updateMaterials together with a MusicCacheCallback, whose hooks read, update and delete music
 * rows through MusicManager and then store the new hash.
 */
package com.renvozo.airvid.net

import android.support.annotation.WorkerThread
import android.text.TextUtils
import com.renvozo.airvid.db.music.MusicManager
import com.renvozo.airvid.entity.music.MusicCategoryDataEntity
import com.renvozo.airvid.entity.music.MusicCategoryEntity
import com.renvozo.airvid.entity.music.MusicDataEntity
import com.renvozo.airvid.entity.music.MusicEntity
import com.renvozo.airvid.utils.FileUtil
import com.renvozo.airvid.utils.sp.CropConfig
import com.renvozo.airvid.utils.thread.AbsNamedRunnable
import com.renvozo.airvid.utils.thread.ThreadExecutor
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

class MusicAPI private constructor() : BaseAPI<MusicEntity>() {

    companion object {
        /**
         * Compared with the stored music version at the start of each sync; a mismatch clears both
         * saved hashes before anything is fetched.
         */
        private const val CACHE_VERSION = 1

        /**
         * Created once, on the first read of INSTANCE.
         */
        private val lazyInstance: Lazy<MusicAPI> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MusicAPI() }

        val INSTANCE: MusicAPI
            get() {
                return lazyInstance.value
            }
    }

    /**
     * True while a sync is running; every return path of the sync task sets it back to false.
     */
    private val isUpdating = AtomicBoolean(false)

    private fun getCategorySync(): MusicCategoryDataEntity? {
        val httpHelper = HttpHelper()
        httpHelper.url = ApiUrls.categoryMusicUrl
        httpHelper.method = HttpHelper.Method.GET
        // The last saved category hash is sent with the request.
        httpHelper.params = HttpHelper.createCommonParams(CropConfig.getMusicCategoryUpdateHash())
        return httpHelper.requestSync<MusicCategoryDataEntity>("GetMusicCategoryTask", MusicCategoryDataEntity::class.java)
    }

    private fun getMaterialsSync(): MusicDataEntity? {
        val httpHelper = HttpHelper()
        httpHelper.url = ApiUrls.materialMusicUrl
        httpHelper.method = HttpHelper.Method.GET
        httpHelper.params = HttpHelper.createCommonParams(CropConfig.getMusicMaterialsUpdateHash())
        return httpHelper.requestSync<MusicDataEntity>("GetMusicMaterialsTask", MusicDataEntity::class.java)
    }

    override fun isDownloaded(entity: MusicEntity): Boolean {
        // True when a local copy exists, or when the entity has no file at all; for example, an
        // empty file and a null savePath still count as downloaded.
        return !TextUtils.isEmpty(entity.savePath) || TextUtils.isEmpty(entity.file)
    }

    @WorkerThread
    private fun updateMaterials(onlineEntities: List<MusicEntity>?, updateHash: String?) {
        // Passes both the stored hash and the newly received hash; the callback saves the new one.
        updateMaterials(onlineEntities, CropConfig.getMusicMaterialsUpdateHash(), updateHash, MusicCacheCallback(updateHash))
    }

    fun requestMaterialInfoAsync() {
        // If a sync is already running, this call does nothing.
        if (isUpdating.compareAndSet(false, true)) {
            ThreadExecutor.executeSlow(object : AbsNamedRunnable("UpdateMusicMaterialInfoTask") {
                override fun execute() {

                    // 缓存版本变化时清空已保存的哈希
                    if (CACHE_VERSION != CropConfig.getMusicFunVersion()) {
                        CropConfig.saveMusicCategoryUpdateHash("")
                        CropConfig.saveMusicMaterialsUpdateHash("")
                        CropConfig.saveMusicFunVersion(CACHE_VERSION)
                    }

                    // Both requests finish before either list is written, so a failed second
                    // request leaves the categories untouched too.
                    val categoryDataEntity = getCategorySync()
                    if (categoryDataEntity == null) {
                        isUpdating.set(false)
                        return
                    }
                    val musicDataEntity = getMaterialsSync()
                    if (musicDataEntity == null) {
                        isUpdating.set(false)
                        return
                    }
                    updateCategories(categoryDataEntity.data, categoryDataEntity.update)
                    updateMaterials(musicDataEntity.data, musicDataEntity.update)

                    isUpdating.set(false)
                }
            })
        }
    }

    @WorkerThread
    private fun updateCategories(onlineEntities: List<MusicCategoryEntity>?, updateHash: String?) {
        // A matching hash means nothing changed; a null or empty list also returns early, which
        // leaves the old hash in place.
        if (CropConfig.getMusicCategoryUpdateHash() == updateHash) {
            return
        }
        if (onlineEntities == null || onlineEntities.isEmpty()) {
            return
        }

        val musicManager = MusicManager.getInstance()
        // Clearing first means local categories that are missing from the online list do not
        // survive.
        musicManager.clearCategories()
        musicManager.saveCategories(onlineEntities)

        CropConfig.saveMusicCategoryUpdateHash(updateHash)
    }

    /**
     * 云端的数据缓存策略
     */
    class MusicCacheCallback(private val hash: String?) : BaseAPI.UpdateStrategy<MusicEntity> {

        override fun getLocalEntities(): List<MusicEntity>? =
            MusicManager.getInstance().allMusic

        override fun onUpdated(updatedList: List<MusicEntity>) {
            MusicManager.getInstance().updateMusic(updatedList)
        }

        override fun onDeleted(deletedList: List<MusicEntity>) {
            MusicManager.getInstance().deleteMusic(deletedList)
        }

        override fun removeInvalid(invalidList: List<MusicEntity>) {
            MusicManager.getInstance().saveMusic(invalidList)
        }

        override fun shouldUpdate(onlineEntity: MusicEntity): Boolean {
            // Only online entities that already carry a savePath are reported for update.
            return !TextUtils.isEmpty(onlineEntity.savePath)
        }

        override fun onDownload(localEntity: MusicEntity) {
            if (!TextUtils.isEmpty(localEntity.savePath)) {
                FileUtil.deleteFile(File(localEntity.savePath), true)
            }
            // After this, isDownloaded is false unless the entity has no file.
            localEntity.savePath = null
        }

        override fun onLocalOverride(localEntity: MusicEntity, onlineEntity: MusicEntity) {
            // 不处理
        }

        override fun onEntityChanged(onlineEntity: MusicEntity, localEntity: MusicEntity) {
            // Carries the local download path onto the changed online record, so the downloaded
            // file stays linked to it.
            onlineEntity.savePath = localEntity.savePath
        }

        override fun onHashUpdated(unused: String?) {
            // Ignores its argument and stores the hash given when the callback was built.
            CropConfig.saveMusicMaterialsUpdateHash(hash)
        }
    }

}
