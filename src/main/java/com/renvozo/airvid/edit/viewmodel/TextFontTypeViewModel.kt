/*
 * Caches font materials in memory and publishes the list and single-item download updates through
 * LiveData. getFontMaterials fills the cache once on a background thread and reposts it on later
 * calls. As a Downloader observer, progress and taskEnd find the cached material by index and
 * unique id, change it in place and post it to materialData. Updates arrive empty-handed until the
 * cache is loaded.
 */
package com.renvozo.airvid.edit.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.liulishuo.okdownload.core.cause.EndCause
import com.renvozo.airvid.Downloader
import com.renvozo.airvid.db.draft.ProjectManager
import com.renvozo.airvid.db.text.FontRepository
import com.renvozo.airvid.entity.BaseDownloadEntity
import com.renvozo.airvid.entity.draft.ProjectDaoEntity
import com.renvozo.airvid.entity.text.font.FontMaterialEntity
import com.renvozo.airvid.utils.thread.AbsNamedRunnable
import com.renvozo.airvid.utils.thread.ThreadExecutor

class TextFontTypeViewModel : ViewModel(), Downloader.Observer {
    val materialsData: MutableLiveData<List<FontMaterialEntity>> by lazy { MutableLiveData<List<FontMaterialEntity>>() }
    val materialData: MutableLiveData<FontMaterialEntity> by lazy { MutableLiveData<FontMaterialEntity>() }
    private val materials by lazy { mutableListOf<FontMaterialEntity>() }

    fun getFontMaterials() {
        // If the repository returns nothing, the cache stays empty and the next call loads again.
        if (materials.isNullOrEmpty()) {
            ThreadExecutor.executeFast(object : AbsNamedRunnable("LoadFontMaterialsTask") {
                override fun execute() {
                    // Album projects skip forbidden materials. Any other source, or no current
                    // project, loads all local materials.
                    val temp = if (ProjectDaoEntity.Source.ALBUM == ProjectManager.instance.curProject?.source) {
                        FontRepository.instance.loadAllMaterialsWithoutForbidden()
                    } else {
                        FontRepository.instance.loadAllLocalMaterials()
                    }
                    // The shared cache itself is cleared, refilled and posted, not a copy.
                    materialsData.postValue(materials.also {
                        it.clear()
                        it.addAll(temp)
                    })
                }
            })
        } else {
            materialsData.postValue(materials)
        }
    }

    override fun progress(tag: BaseDownloadEntity, progress: Int) {
        if (findMaterial(tag)) {
            // The cached entity is updated rather than the tag, so the list keeps the latest
            // state.
            materialData.postValue((materials[tag.indexInList] as FontMaterialEntity).apply {
                indexInList = tag.indexInList
                this.progress = progress
            })
        }
    }

    override fun taskEnd(tag: BaseDownloadEntity, cause: EndCause) {
        if (findMaterial(tag)) {
            materialData.postValue((materials[tag.indexInList] as FontMaterialEntity).apply {
                indexInList = tag.indexInList
                // Progress -1 marks the end. A cause other than COMPLETED leaves savePath empty.
                this.progress = -1
                this.isRedShowed = 1
                this.savePath = if (EndCause.COMPLETED == cause) tag.saveFile.absolutePath else ""
            })
        }
    }

    // True when the entity still matches the loaded material at its recorded index.
    private fun findMaterial(tag: BaseDownloadEntity): Boolean {
        // Bounds are checked before indexing, so an index of -1 returns false instead of throwing.
        return tag is FontMaterialEntity && materials.isNotEmpty() &&
                materials.size > tag.indexInList && tag.indexInList >= 0 &&
                tag.uniqueId == (materials[tag.indexInList] as FontMaterialEntity).uniqueId
    }

}
