/*
 * Keeps text-template categories and materials for the editor and queues downloads of a template
 * together with the fonts and text animations it refers to. Categories and materials are read
 * first from the local repository; only when that yields nothing is the network asked, and the
 * pair it returns fills both shared lists. Every queued item in
 * Downloader.textTemplateDownloadList is tagged with the owning template's mId, so the group of
 * downloads can be tracked. The taskEnd callback removes finished items and posts
 * TextTemplateDownFinishEvent once no item with that tag remains. The observer must be registered
 * for these callbacks to arrive.
 */
package com.renvozo.airvid.edit.viewmodel

import android.arch.lifecycle.ViewModel
import android.text.TextUtils
import com.liulishuo.okdownload.core.cause.EndCause
import com.renvozo.airvid.Downloader
import com.renvozo.airvid.R
import com.renvozo.airvid.db.text.FontRepository
import com.renvozo.airvid.db.text.TextAnimationRepository
import com.renvozo.airvid.edit.bean.event.TextTemplateDownFinishEvent
import com.renvozo.airvid.entity.BaseDownloadEntity
import com.renvozo.airvid.entity.text.anim.TextAnimationEntity
import com.renvozo.airvid.entity.text.font.FontMaterialEntity
import com.renvozo.airvid.entity.text.template.TextTemplateCategoryEntity
import com.renvozo.airvid.entity.text.template.TextTemplateEntity
import com.renvozo.airvid.net.FontAPI
import com.renvozo.airvid.net.TextAnimAPI
import com.renvozo.airvid.net.TextTemplateApi
import com.renvozo.airvid.utils.LocationUtil
import com.renvozo.airvid.utils.MainThreadUtils
import com.renvozo.airvid.utils.ToastUtil
import com.renvozo.library.util.Debug.Debug
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class TextTemplateViewModel : ViewModel(),
        CoroutineScope,
        Downloader.Observer {

    /**
     * Parent of every coroutine launched here; once cancelTask cancels it, later launch calls on
     * this scope are cancelled at once and do not run their body.
     */
    private val job = Job()

    /**
     * Coroutines run on the main dispatcher, so the callbacks passed to the getters are invoked on
     * the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * @return 1:国内, 2:国外
     */
    private val supportCode by lazy {
        // Evaluated once on first use and then fixed for the life of this instance; the code is
        // passed as the region filter to getMaterials.
        if (LocationUtil.isGreaterChina()) {
            1
        } else {
            2
        }
    }
    /**
     * Shared by both getters: either one may fill it from the network pair, so a later category
     * request can be answered from memory.
     */
    private val categorys by lazy { mutableListOf<TextTemplateCategoryEntity>() }
    private var defaultFontPath = ""
    /**
     * Filled by getTextTemplateMaterials, or by the category request's network pair when still
     * empty; it is not keyed by category, so the cached list shown first may belong to the last
     * category loaded.
     */
    private val materials by lazy { mutableListOf<TextTemplateEntity>() }

    fun registerDownloadObserver() {
        // Needed before downloadMaterial so that taskEnd sees the completions and can post the
        // finish event.
        Downloader.registerObserver(this)
    }

    fun unregisterDownloadObserver() {
        Downloader.unregisterObserver(this)
    }


    /**
     * The launched coroutine is dispatched on Main, so this returns the path stored by an earlier
     * fetch (empty on the first call) and the new value is only seen by later callers.
     */
    fun getDefaultFontPath(): String {
        launch {
            defaultFontPath = FontAPI.INSTANCE.getDefaultFont() ?: ""
        }
        return defaultFontPath
    }

    /**
     * onResult 时机
     * 1.在本地数据库获取到结果时会调用一次
     * 2.网络端有新数据时调用一次
     */
    fun getTextTemplateCategory(onResult: (List<TextTemplateCategoryEntity>, String) -> Unit) {
        // A cached list is delivered right away, so onResult can be called twice: once here and
        // once more after the reload below.
        if (categorys.isNotEmpty()) {
            onResult.invoke(categorys, defaultFontPath)
        }
        launch {
            defaultFontPath = FontAPI.INSTANCE.getDefaultFont() ?: ""
            // The database result replaces the cache; when it is non-empty the network is not
            // contacted at all.
            TextTemplateApi.instance.loadAllCategory().apply {
                categorys.clear()
                categorys.addAll(this)
            }
            if (categorys.isNotEmpty()) {
                onResult.invoke(categorys, defaultFontPath)
                return@launch
            }
            // The network returns a pair of categories and materials; either half may be null, and
            // onResult runs only when the categories half is present.
            TextTemplateApi.instance.requestMaterialInfoCoroutine().apply {
                first?.apply {
                    categorys.clear()
                    categorys.addAll(this)
                    onResult.invoke(categorys, defaultFontPath)
                }

                second?.apply {
                    // Materials from this request are kept only when none are cached, so a
                    // category-specific list is not overwritten.
                    if (materials.isEmpty()) materials.addAll(this)
                }
            }
        }
    }

    /**
     * onResult 时机
     * 1.在本地数据库获取到结果时会调用一次
     * 2.网络端有新数据时调用一次
     */
    fun getTextTemplateMaterials(categoryId: String, onResult: (List<TextTemplateEntity>) -> Unit) {
        if (materials.isNotEmpty()) {
            onResult.invoke(materials)
        }
        launch {
            // The local query filters by category and supportCode and its result always replaces
            // the cache, even when it is empty.
            TextTemplateApi.instance.getMaterials(categoryId, supportCode).apply {
                materials.clear()
                materials.addAll(this)
            }
            if (materials.isNotEmpty()) {
                onResult.invoke(materials)
                return@launch
            }
            TextTemplateApi.instance.requestMaterialInfoCoroutine().apply {
                first?.apply {
                    // Categories from the network pair only fill an empty cache, leaving a list
                    // already shown untouched.
                    if (categorys.isEmpty()) categorys.addAll(this)
                }

                second?.apply {
                    materials.clear()
                    materials.addAll(this)
                    onResult.invoke(materials)
                }
            }
        }
    }

    fun cancelTask() {
        // Irreversible for this instance: the Job is not recreated, so the getters launch nothing
        // afterwards.
        job.cancel()
    }

    override fun progress(tag: BaseDownloadEntity, progress: Int) {
    }

    override fun taskEnd(tag: BaseDownloadEntity, cause: EndCause) {
        // Only completion advances the group; every other end cause just reports a failure for the
        // three material types.
        when (cause) {
            EndCause.COMPLETED -> {
                if (Downloader.textTemplateDownloadList.isNotEmpty()) {
                    // The list is a CopyOnWriteArrayList, so iteration runs over a snapshot and
                    // removing the current element inside the loop is allowed.
                    for (model in Downloader.textTemplateDownloadList) {
                        if (tag.uniqueId == model.uniqueId) {
                            val fatherId = model.tag
                            Downloader.textTemplateDownloadList.remove(model)
                            // Example: a template T with one font F and one animation A queues T,
                            // F and A all tagged T.mId; only the third completion finds no entry
                            // left and posts the event.
                            val isExists = Downloader.textTemplateDownloadList.any {
                                it.tag == fatherId
                            }
                            if (!isExists) {
                                Debug.d("完全下载完成，id${fatherId}")
                                EventBus.getDefault().post(TextTemplateDownFinishEvent(fatherId))
                            }
                        }
                    }
                }
            }
            else -> {
                if (tag is TextTemplateEntity || tag is FontMaterialEntity || tag is TextAnimationEntity) {
                    // Download callbacks may arrive off the main thread, so the toast is posted to
                    // it.
                    MainThreadUtils.runOnMainThread(Runnable {
                        Debug.w("下载失败,id:${tag.downloadUrl()}")
                        ToastUtil.showToastRes(R.string.net_error)
                    })
                }
            }
        }
    }

    private fun downloadAssociation(download: TextTemplateEntity, entityList: CopyOnWriteArrayList<BaseDownloadEntity>, fatherId: String): Boolean {
        // With || the local config is consulted only when the online association lists queued
        // nothing.
        return downloadOnlineAssociation(download, entityList, fatherId) || downloadLocalAssociation(download, entityList, fatherId)
    }

    private fun downloadLocalAssociation(download: TextTemplateEntity, entityList: CopyOnWriteArrayList<BaseDownloadEntity>, fatherId: String): Boolean {
        var result = false
        download.configEntity?.actionID?.let {
            result = downloadAnimation(it, entityList, fatherId)
            if (result) {
                Debug.d("关联下载 动画配置文件" + ",isNeedDownload:$result")
            }
        }
        download.configEntity?.fontID?.let {
            // Non-short-circuit or, so the font is still checked even when the animation already
            // needed a download.
            result = result or downloadFont(it, entityList, fatherId)
            if (result) {
                Debug.d("关联下载 字体配置文件" + ",isNeedDownload:$result" + "\"")
            }
        }
        download.configEntity?.apply {
            this.contents?.forEach {
                if (it.actionID != null) {
                    // The font of a content entry is checked only when that entry has an actionID.
                    result = result or downloadAnimation(it.actionID, entityList, fatherId) or downloadFont(it.fontID, entityList, fatherId)
                    if (result) {
                        Debug.d("关联下载 二级关联下载" + ",isNeedDownload:$result" + "\"")
                    }
                }
            }
        }
        return result
    }

    private fun downloadOnlineAssociation(download: TextTemplateEntity, entityList: CopyOnWriteArrayList<BaseDownloadEntity>, fatherId: String): Boolean {
        var isHaveOnlineData = false
        // Each non-empty mId in both association lists is checked, and the result is true if any
        // of them was queued.
        if (!download.associationAnimations.isNullOrEmpty()) {
            for (association in download.associationAnimations!!) {
                if (!TextUtils.isEmpty(association.mId)) {
                    isHaveOnlineData = isHaveOnlineData or downloadAnimation(association.mId, entityList, fatherId)
                    Debug.d("关联下载 动画线上" + ",:isHaveOnlineData:" + isHaveOnlineData)
                }
            }
        }
        if (!download.associationFonts.isNullOrEmpty()) {
            for (association in download.associationFonts!!) {
                if (!TextUtils.isEmpty(association.mId)) {
                    isHaveOnlineData = isHaveOnlineData or downloadFont(association.mId, entityList, fatherId)
                    Debug.d("关联下载 字体线上" + ",:isHaveOnlineData:" + isHaveOnlineData)
                }
            }
        }
        return isHaveOnlineData
    }

    private fun downloadFont(font: String, entityList: CopyOnWriteArrayList<BaseDownloadEntity>, fatherId: String): Boolean {
        // An empty id counts as nothing to download.
        if (font.isEmpty()) {
            return false
        }
        var isNeedDownload = false
        val fontEntity = FontRepository.instance.loadMaterialById(font)
        var isLocalDataNone = true
        if (fontEntity != null) {
            isLocalDataNone = false
            // A known font without a savePath is not on disk yet, so it joins the group and starts
            // downloading; one with a path adds nothing.
            if (fontEntity.savePath.isNullOrEmpty()) {
                fontEntity.tag = fatherId
                entityList.add(fontEntity)
                Downloader.start(fontEntity)
                isNeedDownload = true
                Debug.d("关联下载 " + "下载字体id:" + fontEntity.mId)
            }
        }

        if (isLocalDataNone) {
            // With no database record, an empty placeholder tagged fatherId is added so the group
            // stays incomplete, and the font catalogue is requested again.
            val localDataNoneEntity = FontMaterialEntity()
            localDataNoneEntity.tag = fatherId
            entityList.add(localDataNoneEntity)
            isNeedDownload = true
            Debug.w("关联下载 " + "字体数据尚无，重新请求")
            FontAPI.INSTANCE.requestMaterialInfoAsync()
        }
        return isNeedDownload
    }

    private fun downloadAnimation(animation: String, entityList: CopyOnWriteArrayList<BaseDownloadEntity>, fatherId: String): Boolean {
        if (animation.isEmpty()) {
            return false
        }
        var isNeedDownload = false
        val dropAnimationEntity = TextAnimationRepository.instance.loadMaterialById(animation)
        var isLocalDataNone = true
        if (dropAnimationEntity != null) {
            isLocalDataNone = false
            // Same rule as for fonts, but an animation counts as present once upZipPath is set.
            if (dropAnimationEntity.upZipPath.isNullOrEmpty()) {
                dropAnimationEntity.tag = fatherId
                entityList.add(dropAnimationEntity)
                Downloader.start(dropAnimationEntity)
                isNeedDownload = true
                Debug.d("关联下载 " + "下载动画id:" + dropAnimationEntity.mId)
            }
        }

        if (isLocalDataNone) {
            // Placeholder keeping the group open while the animation catalogue is reloaded.
            val localDataNoneEntity = TextAnimationEntity("", 0, 0, 0, "", "", 0, null)
            localDataNoneEntity.tag = fatherId
            entityList.add(localDataNoneEntity)
            isNeedDownload = true
            Debug.w("关联下载 " + "动画数据尚无，重新请求")
            TextAnimAPI.INSTANCE.requestMaterialInfoAsync()
        }
        return isNeedDownload
    }

    fun downloadMaterial(templatesMaterial: TextTemplateEntity): Boolean {
        var result = false
        templatesMaterial.apply {
            val unusefulData = mutableListOf<BaseDownloadEntity>()
            // Entries left from an earlier request for this template are dropped first, so a retry
            // builds a fresh group and stale items cannot keep the finish event from firing.
            Downloader.textTemplateDownloadList.forEach {
                if (it.tag == this.mId) {
                    unusefulData.add(it)
                }
            }
            if (unusefulData.isNotEmpty()) {
                Downloader.textTemplateDownloadList.removeAll(unusefulData)
            }
            // The template itself is queued and downloaded only when not yet unzipped. Its tag
            // equals its own mId so that it matches the associations' fatherId.
            if (this.upZipPath.isNullOrEmpty()) {
                Downloader.coverOnlineAssociation2Local(templatesMaterial)
                this.tag = this.mId
                Downloader.textTemplateDownloadList.add(this)
                Downloader.start(this)
                result = true
            }
            // 下载关联
            result = result or downloadAssociation(templatesMaterial, Downloader.textTemplateDownloadList, this.mId)
        }
        return result
    }
}
