/*
 * Reconciles a freshly fetched remote material list with the locally stored entities and reports
 * the outcome through UpdateStrategy callbacks. updateMaterials reads the local list and matches
 * entries by mId. It removes matched or discarded items from the caller's list, then reports
 * deletions and updates. After that it starts the auto-downloads and finally records the new hash.
 * Subclasses supply only isDownloaded, which controls both auto-download and the onDownload calls.
 */
package com.renvozo.airvid.net

import android.text.TextUtils
import com.renvozo.airvid.Downloader
import com.renvozo.airvid.entity.BaseMaterialEntity
import com.renvozo.airvid.utils.NetworkUtils

abstract class BaseAPI<T : BaseMaterialEntity> {

    /**
     * Nothing runs and no hash is recorded when the hashes are equal (two nulls count as equal) or
     * the remote list is null or empty.
     */
    fun updateMaterials(originMaterials: List<T>?, oldHash: String?, newHash: String?,
                        updateStrategy: UpdateStrategy<T>, isFirstLaunch: Boolean = true) {
        if (oldHash == newHash || originMaterials.isNullOrEmpty()) return

        val localEntities = updateStrategy.getLocalEntities()
        // 本地没有数据
        if (localEntities.isNullOrEmpty()) {
            val autoDownloadList = arrayListOf<T>()
            // The cast requires an ArrayList. Removals through the iterator change the caller's
            // own list.
            val byList: ArrayList<T> = originMaterials as ArrayList<T>
            val listIterator = byList.listIterator()
            while (listIterator.hasNext()) {
                val remoteEntity = listIterator.next()
                // 移除 status 为 0 的远程素材
                if (remoteEntity.status == 0) {
                    listIterator.remove()
                    continue
                }
                if (shouldAutoDownload(remoteEntity)) {
                    autoDownloadList.add(remoteEntity)
                }
            }
            // removeInvalid gets the remote list after its status-0 entries have been removed.
            updateStrategy.removeInvalid(originMaterials)
            downloadEntities(autoDownloadList)
        } else {
            // addList is not about additions. It gathers the entities reported through onDeleted:
            // status-0 remote entries that shouldUpdate rejects, and non-local entities that are
            // missing remotely.
            val addList = arrayListOf<T>()
            val updateList = arrayListOf<T>()
            val localExploreList = arrayListOf<T>()
            val autoDownloadList = arrayListOf<T>()
            // Each local entity scans the remote entries still left. A matched entry is removed,
            // so later scans are shorter and the entries that remain at the end are the unmatched
            // ones.
            for (localEntity in localEntities) {
                val byList: ArrayList<T> = originMaterials as ArrayList<T>
                val listIterator = byList.listIterator()
                var isFound = false
                while (listIterator.hasNext()) {
                    val remoteEntity = listIterator.next()
                    if (remoteEntity.mId != localEntity.mId) {
                        continue
                    }
                    // 本地的素材为Local素材,优先保留本地的缓存数据
                    when (localEntity.isLocal) {
                        // A local override always drops the remote copy. onLocalOverride and the
                        // extra onUpdated report happen only when isFirstLaunch is false.
                        1 -> {
                            if (!isFirstLaunch) {
                                updateStrategy.onLocalOverride(localEntity, remoteEntity)
                                localExploreList.add(localEntity)
                            }
                            listIterator.remove()
                        }
                        else -> {
                            // 只有md5或文件不同,或旧hash为空时才处理远程素材
                            if (remoteEntity.materialMd5 != localEntity.materialMd5 ||
                                    TextUtils.isEmpty(oldHash) || remoteEntity.file != localEntity.file) {
                                // Reached when md5 or file differ, or oldHash is empty. For
                                // example, a remote entry with status 0 goes to onDeleted only if
                                // shouldUpdate(local) is false; otherwise it is still merged as an
                                // update.
                                if (remoteEntity.status == 0 && !updateStrategy.shouldUpdate(localEntity)) {
                                    addList.add(remoteEntity)
                                } else {
                                    // onDownload is called with the local entity before
                                    // onEntityChanged copies the remote fields into it, so it
                                    // still sees the old file.
                                    if (remoteEntity.file != localEntity.file && isDownloaded(localEntity)) {
                                        updateStrategy.onDownload(localEntity)
                                    }
                                    // 将remote素材的信息更新到local中
                                    updateStrategy.onEntityChanged(remoteEntity, localEntity)
                                    updateList.add(remoteEntity)
                                    //如果新的远程素材设置了自动拉取,放入自动拉取列表
                                    if (shouldAutoDownload(remoteEntity)) {
                                        autoDownloadList.add(remoteEntity)
                                    }
                                }
                            }
                            // The remote entry is removed even when nothing changed, so an
                            // unchanged match is not treated as new later.
                            listIterator.remove()
                        }
                    }
                    isFound = true
                    // Only the first remote entry with a matching mId is consumed. Duplicates with
                    // the same id stay behind and go through the leftover pass.
                    break
                }

                // 本地存在,远程不存在的素材
                if (localEntity.isLocal != 1 && !isFound) {
                    addList.add(localEntity)
                    if (updateStrategy.shouldUpdate(localEntity)) {
                        updateStrategy.onDownload(localEntity)
                    }
                }
            }

            // 当网络数据与本地缓存数据核对后,删除了对应项后剩余的网络数据
            if (!originMaterials.isNullOrEmpty()) {
                // The leftovers are remote entries with no local match. Status-0 ones are dropped,
                // the rest may be auto-downloaded, and removeInvalid runs only when leftovers
                // existed.
                val byList: ArrayList<T> = originMaterials as ArrayList<T>
                val listIterator = byList.listIterator()
                while (listIterator.hasNext()) {
                    val remoteEntity = listIterator.next()
                    if (remoteEntity.status == 0) {
                        listIterator.remove()
                        continue
                    }
                    if (shouldAutoDownload(remoteEntity)) {
                        autoDownloadList.add(remoteEntity)
                    }
                }
                updateStrategy.removeInvalid(originMaterials)
            }

            // The callbacks run in a fixed order: deletions, then remote updates, then local
            // overrides, then downloads.
            if (addList.isNotEmpty()) {
                updateStrategy.onDeleted(addList)
            }

            if (updateList.isNotEmpty()) {
                updateStrategy.onUpdated(updateList)
            }

            if (localExploreList.isNotEmpty()) {
                updateStrategy.onUpdated(localExploreList)
            }

            addList.clear()
            updateList.clear()
            localExploreList.clear()

            downloadEntities(autoDownloadList)
        }

        // The hash is recorded after downloads have been started, in both branches.
        updateStrategy.onHashUpdated(newHash)
    }

    /**
     * Type 3 always downloads, and type 2 downloads only on Wi-Fi. Downloaded materials never
     * download.
     */
    private fun shouldAutoDownload(entity: T): Boolean {
        if (isDownloaded(entity)) return false
        return entity.downloadType == 3
                || (entity.downloadType == 2 && NetworkUtils.isWIFI)
    }

    /**
     * With retry at its default of true, the list is emptied after every entity has been passed to
     * Downloader.start.
     */
    private fun downloadEntities(list: ArrayList<T>?, retry: Boolean = true) {
        if (list.isNullOrEmpty()) return
        for (it in list) {
            Downloader.start(it)
        }
        if (retry) {
            list.clear()
        }
    }

    /**
     * Consulted by shouldAutoDownload and before onDownload when a file has changed.
     */
    abstract fun isDownloaded(entity: T): Boolean

    interface UpdateStrategy<T> {

        /**
         * A null or empty result sends updateMaterials down the first-sync branch, where no
         * per-entity callbacks run.
         */
        fun getLocalEntities(): List<T>?

        fun shouldUpdate(localEntity: T): Boolean

        fun onLocalOverride(localEntity: T, remoteEntity: T)

        fun onDeleted(entities: List<T>)

        fun onUpdated(entities: List<T>)

        fun onHashUpdated(hash: String?)

        fun onEntityChanged(remoteEntity: T, localEntity: T)

        /**
         * Called with the caller's remote list after matched entries and status-0 entries have
         * been removed.
         */
        fun removeInvalid(entities: List<T>)

        fun onDownload(entity: T)

    }

}
