/*
 * Supplies the BaseAPI.UpdateStrategy hooks for text animation materials. Each hook reads or
 * writes TextAnimationRepository, apart from onHashUpdated, which stores the hash in
 * ApplicationConfig. BaseAPI decides when each hook runs.
 */
package com.renvozo.airvid.net

import android.text.TextUtils
import com.renvozo.airvid.db.text.TextAnimationRepository
import com.renvozo.airvid.entity.text.anim.TextAnimationEntity
import com.renvozo.airvid.entity.text.anim.TextAnimationEntity.ConfigEntity
import com.renvozo.airvid.utils.FileUtil
import com.renvozo.airvid.utils.sp.ApplicationConfig
import java.io.File

/**
 * Keeps the local text animation materials in step with the online list.
 */
class TextAnimSyncCallback : BaseAPI.UpdateStrategy<TextAnimationEntity> {
    override fun getLocalEntities(): List<TextAnimationEntity>? {
        return TextAnimationRepository.instance.loadAllMaterials()
    }

    /**
     * Each entity's configEntity is reset before the entities are inserted.
     */
    override fun removeInvalid(entities: List<TextAnimationEntity>) {
        entities.forEach {
            it.configEntity = ConfigEntity()
        }
        TextAnimationRepository.instance.insertMaterials(entities)
    }

    /**
     * Only the sort value is copied from the online entity.
     */
    override fun onLocalOverride(localEntity: TextAnimationEntity, onlineEntity: TextAnimationEntity) {
        localEntity.sort = onlineEntity.sort
    }

    override fun onDeleted(entities: List<TextAnimationEntity>) {
        TextAnimationRepository.instance.deleteMaterials(entities)
    }

    /**
     * A material counts as downloaded when savePath is non-empty; onDownload uses this to decide
     * whether there is a folder to delete.
     */
    override fun shouldUpdate(entity: TextAnimationEntity): Boolean {
        return !TextUtils.isEmpty(entity.savePath)
    }

    /**
     * Copies the local download paths and isRedShowed onto the online entity, so writing the
     * online entity keeps them.
     */
    override fun onEntityChanged(onlineEntity: TextAnimationEntity, localEntity: TextAnimationEntity) {
        onlineEntity.savePath = localEntity.savePath
        onlineEntity.upZipPath = localEntity.upZipPath
        onlineEntity.isRedShowed = localEntity.isRedShowed
    }

    override fun onUpdated(entities: List<TextAnimationEntity>) {
        TextAnimationRepository.instance.insertMaterials(entities)
    }

    override fun onHashUpdated(update: String?) {
        ApplicationConfig.setTextAnimationUpdateHash(update)
    }

    /**
     * Deletes the saved files when present, then clears both paths, so shouldUpdate returns false
     * for this entity afterwards.
     */
    override fun onDownload(localEntity: TextAnimationEntity) {
        if (shouldUpdate(localEntity)) {
            FileUtil.deleteFile(File(localEntity.savePath), true)
        }
        localEntity.savePath = null
        localEntity.upZipPath = null
    }


}
