/*
 * Supplies the font-specific hooks that BaseAPI's update routine calls while it compares online
 * materials with local ones. It saves the new materials hash, reads local rows from
 * FontRepository, passes changed lists back to the repository, and handles font files that were
 * already downloaded.
 */
package com.renvozo.airvid.net

import android.text.TextUtils
import com.renvozo.airvid.db.text.FontRepository
import com.renvozo.airvid.entity.text.font.FontMaterialEntity
import com.renvozo.airvid.utils.FileUtil
import com.renvozo.airvid.utils.sp.ApplicationConfig
import java.io.File

class MaterialSyncCallback : BaseAPI.UpdateStrategy<FontMaterialEntity> {
    override fun onHashUpdated(hash: String?) {
        ApplicationConfig.setFontMaterialsUpdateHash(hash)
    }

    override fun getLocalEntities(): List<FontMaterialEntity>? {
        return FontRepository.instance.loadAllLocalMaterials()
    }

    override fun onUpdated(updateList: List<FontMaterialEntity>) {
        FontRepository.instance.deleteMaterials(updateList)
    }

    override fun onDeleted(deleteList: List<FontMaterialEntity>) {
        FontRepository.instance.updateMaterials(deleteList)
    }

    override fun removeInvalid(deleteList: List<FontMaterialEntity>) {
        FontRepository.instance.insertMaterials(deleteList)
    }

    /**
     * If a file was saved, it is deleted along with its path. savePath is then cleared in every
     * case, so shouldUpdate reports false for this entity afterwards.
     */
    override fun onDownload(localEntity: FontMaterialEntity) {
        if (shouldUpdate(localEntity)) {
            FileUtil.deleteFile(File(localEntity.savePath), true)
        }
        localEntity.savePath = null
    }

    override fun onLocalOverride(localEntity: FontMaterialEntity, onlineEntity: FontMaterialEntity) {
    }

    /**
     * Copies savePath and isRedShowed onto the online entity, so that a row replaced from online
     * data keeps its downloaded file location and red flag state.
     */
    override fun onEntityChanged(onlineEntity: FontMaterialEntity, localEntity: FontMaterialEntity) {
        onlineEntity.savePath = localEntity.savePath
        onlineEntity.isRedShowed = localEntity.isRedShowed
    }

    /**
     * An entity counts as downloaded exactly when its savePath is non-empty.
     */
    override fun shouldUpdate(entity: FontMaterialEntity): Boolean {
        return !TextUtils.isEmpty(entity.savePath)
    }
}
