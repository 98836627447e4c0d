/*
 * Shows text-animation materials grouped by category in a horizontal list, lets the user apply or
 * download one, and posts the chosen animation's config on the EventBus. Category data comes from
 * a fragment-scoped view model: an empty result triggers a remote material request, while a filled
 * one refreshes the list and, after the next layout, restores the selection from the current edit
 * content. While the fragment is visible it observes the Downloader, so progress and end callbacks
 * update rows, and a completed download of the last clicked or requested entity is applied. Sticky
 * edit-object change events resync the selection, and hiding the fragment persists which red-dot
 * markers have been seen. EventBus registration in onCreate is paired with unregistration in
 * onDestroy.
 */
package com.renvozo.airvid.edit.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.liulishuo.okdownload.core.cause.EndCause
import com.renvozo.airvid.Downloader
import com.renvozo.airvid.R
import com.renvozo.airvid.db.text.TextAnimationRepository
import com.renvozo.airvid.edit.EditViewModel
import com.renvozo.airvid.edit.adapter.TextAnimAdapter
import com.renvozo.airvid.edit.bean.JsonConfig
import com.renvozo.airvid.edit.bean.TextAnimConfig
import com.renvozo.airvid.edit.bean.event.CurrentEditObjChangeEvent
import com.renvozo.airvid.edit.bean.event.TextAnimationEvent
import com.renvozo.airvid.edit.viewmodel.TextAnimationViewModel
import com.renvozo.airvid.entity.BaseDownloadEntity
import com.renvozo.airvid.entity.text.anim.TextAnimationCategoryEntity
import com.renvozo.airvid.entity.text.anim.TextAnimationEntity
import com.renvozo.airvid.event.LEUtil
import com.renvozo.airvid.kotlinx.showUpgradeDialog
import com.renvozo.airvid.net.TextAnimAPI
import kotlinx.android.synthetic.main.fragment_text_anim.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.util.ArrayList

/**
 * Describe : 文字动画
 */
class TextAnimFragment: LazyBaseFragment(),
    TextAnimAdapter.TextAnimationListener,
    Downloader.Observer {


    /**
     * The adapter holds this same list instance, so it is only ever cleared and refilled in place,
     * followed by a notify call so the adapter redraws.
     */
    private val categoryList = ArrayList<TextAnimationCategoryEntity>()

    /**
     * The entity most recently clicked or sent to download; taskEnd compares ended downloads
     * against it by mId to decide whether to auto-apply.
     */
    private var currentEntity: TextAnimationEntity? = null

    override fun bindEvent() {
        textAnimationViewModel.categoryData.observe(this, Observer<List<TextAnimationCategoryEntity>> { t ->
            if (t.isNullOrEmpty()){
                // Null or empty data leaves the current list and selection untouched.
                TextAnimAPI.INSTANCE.requestMaterialInfoAsync()
            }else{
                categoryList.clear()
                categoryList.addAll(t)
                animationAdapter.notifyDataSetChanged()
                //数据填充完成后，设置选中状态；
                vRcvEditTextAnim.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        activity?.runOnUiThread {
                            var actionID = ""
                            // the subtitle's template config is used only when the content has no config
                            editViewModel?.getCurContent()?.contentConfig?.let {
                                actionID = it.actionID
                            } ?: editViewModel?.getCurSubtitle()?.templateConfig?.let {
                                actionID = it.actionID
                            }
                            // With no action ID on either config, "TMA000" is selected, the same
                            // ID that setAnimationEffect handles by posting a config without JSON
                            // layers.
                            if (actionID.isEmpty()) {
                                animationAdapter.setSelectedId("TMA000")
                            } else {
                                animationAdapter.setSelectedId(actionID)
                            }
                        }
                        vRcvEditTextAnim.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }

                })

            }

        })

    }
    override fun initView() {
        vRcvEditTextAnim.adapter = animationAdapter
        vRcvEditTextAnim.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
    }


    override fun onLazyLoad() {
        textAnimationViewModel.loadData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_text_anim, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun recevieTrackChange( event: CurrentEditObjChangeEvent ){
        // Being sticky, the last event is also delivered at registration in onCreate; it is
        // dropped while the fragment is not visible, and a missing config selects the empty ID.
        if (!userVisibleHint) return
        val actionID = event.configEntity?.actionID ?: ""
        animationAdapter.setSelectedId(actionID)
    }
    companion object {
        fun newInstance(): TextAnimFragment {
            return TextAnimFragment()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can be set before the fragment is attached, when neither observer registration
        // nor adapter updates should happen.
        if (!isAdded) return
        if (isVisibleToUser) {
            // Download callbacks reach this fragment only while it is visible to the user.
            Downloader.registerObserver(this)
        } else {
            Downloader.unregisterObserver(this)
            // On hide, items flagged red but not yet shown are marked shown and saved category by
            // category, and the adapter is refreshed only for categories where something changed.
            for (entity in categoryList){
                val list = ArrayList<TextAnimationEntity>()
                for (material in entity.animationEntityList){
                    if (material.isRed == 1 && material.isRedShowed == 0) {
                        list.add(material)
                    }
                }
                if (list.isNotEmpty()) {
                    for (material in list) {
                        material.isRedShowed = 1
                    }
                    TextAnimationRepository.instance.insertMaterials(list)
                    animationAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Downloader callbacks may arrive off the main thread, so the row update is posted to the UI
     * thread; tags of other entity types are ignored.
     */
    override fun progress(tag: BaseDownloadEntity, progress: Int) {
        activity?.runOnUiThread {
            if (tag is TextAnimationEntity) {
                tag.progress = progress
                animationAdapter.updateItem(tag)
            }
        }
    }

    override fun onShowUpgradeDialog(view: View, position: Int) {
        activity?.showUpgradeDialog()
    }

    override fun taskEnd(tag: BaseDownloadEntity, cause: EndCause) {
        activity?.runOnUiThread {
            if (tag is TextAnimationEntity) {
                // Progress is reset to -1 whatever the end cause, so a failed or cancelled
                // download also leaves the progress state.
                tag.progress = -1
                // Only the entity most recently clicked or sent to download is selected and
                // applied when its download completes; other ended downloads just refresh their row.
                currentEntity?.let((fun(entity: TextAnimationEntity) {
                    if ( tag.mId == entity.mId && cause == EndCause.COMPLETED){
                        animationAdapter.setSelectedId(tag.mId)
                        setAnimationEffect(tag)
                    }
                }))
                animationAdapter.updateItem(tag)
            }
        }
    }

    override fun onItemClick(view: View, position: Int, entity: TextAnimationEntity) {
        currentEntity = entity
        setAnimationEffect(entity)
        currentEntity = entity
    }

    private fun setAnimationEffect(entity: TextAnimationEntity) {
        // Falls back to 1000 ms when the entity has no config or no time offset.
        val animationTimeline = entity.configEntity?.timeOffset?: 1000L
        if ("TMA000" == entity.mId){
            EventBus.getDefault().post(TextAnimationEvent(TextAnimConfig(entity.mId, null, null, 1000L, entity.upZipPath + File.separator, "",  true)))
            LEUtil.logEventWithKey("videoedit_sucai_click", "text_motion_id", "none")
        } else {
            // Up to three layer files, numbered 0 to 2, are included only if present; for example,
            // with only _0.json and _2.json on disk the list is [("_0.json", 0), ("_2.json", 2)].
            val json0Path = entity.upZipPath + File.separator + "_0.json"
            val json1Path = entity.upZipPath + File.separator + "_1.json"
            val json2Path = entity.upZipPath + File.separator + "_2.json"
            val audioPath = entity.upZipPath + File.separator + "_bg.mp3"
            val configList = ArrayList<JsonConfig>()
            if (File(json0Path).exists()) {
                configList.add(JsonConfig("_0.json", 0))
            }
            if (File(json1Path).exists()) {
                configList.add(JsonConfig("_1.json", 1))
            }
            if (File(json2Path).exists()) {
                configList.add(JsonConfig("_2.json", 2))
            }
            // When none of the layer files exists, nothing is posted, though the click is still
            // logged below.
            if (configList.isNotEmpty()) {
                // The background audio path is passed only if _bg.mp3 exists in the unzipped
                // folder.
                if (File(audioPath).exists()) {
                    EventBus.getDefault().post(TextAnimationEvent(TextAnimConfig(entity.mId, configList, audioPath, animationTimeline, entity.upZipPath + File.separator, entity.upZipPath )))
                } else {
                    EventBus.getDefault().post(TextAnimationEvent(TextAnimConfig(entity.mId, configList, null, animationTimeline, entity.upZipPath + File.separator , entity.upZipPath )))
                }

            }
            LEUtil.logEventWithKey("videoedit_sucai_click", "text_motion_id", "TXMO" + entity.mId)
        }
    }

    override fun onDownload(view: View, materialEntity: TextAnimationEntity) {
        // Marks this entity as the one to apply when taskEnd reports its completion.
        Downloader.start(materialEntity)
        currentEntity = materialEntity
    }

    /**
     * Created on first use with a reference to categoryList, and reports clicks, download and
     * upgrade requests back to this fragment.
     */
    private val animationAdapter by lazy {
        TextAnimAdapter(categoryList)
            .apply {
                setListener(this@TextAnimFragment)
            }
    }

    private val editViewModel by lazy {
        // Scoped to the host activity, so the fragment reads the same current content and subtitle
        // as the activity's other screens.
        activity?.let { activity -> ViewModelProviders.of(activity).get(EditViewModel::class.java) }
    }

    private val textAnimationViewModel by lazy {
        // Scoped to this fragment, so its category data lives as long as the fragment.
        ViewModelProviders.of(this).get(TextAnimationViewModel::class.java)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The Downloader unregistration also covers a fragment destroyed while still visible,
        // since hiding is the only other place it happens.
        Downloader.unregisterObserver(this)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
