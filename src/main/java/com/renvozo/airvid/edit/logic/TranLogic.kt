/*
 * Builds the transition panel: one button per gap between timeline clips and a material list
 * loaded through the view model. A tap on a material writes its lua path into transitionPathList
 * at the chosen gap and its entity into tagBeanList at gap + 1. The state then goes to the
 * activity and is stored in the project. Materials that need downloading go through Downloader.
 * When the download this panel started last completes, that material is applied as if it had been
 * tapped. The done button drops the Downloader and adapter observers registered in show().
 */
package com.renvozo.airvid.edit.logic

import android.arch.lifecycle.Observer
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.liulishuo.okdownload.core.cause.EndCause
import com.renvozo.airvid.Downloader
import com.renvozo.airvid.R
import com.renvozo.airvid.db.draft.ProjectManager
import com.renvozo.airvid.edit.EditActivity
import com.renvozo.airvid.edit.adapter.TranAdapter
import com.renvozo.airvid.edit.bean.TranStateBean
import com.renvozo.airvid.edit.bean.TranTagBean
import com.renvozo.airvid.entity.BaseDownloadEntity
import com.renvozo.airvid.entity.tran.TranMaterialEntity
import java.io.File

/** The transition panel: a transition per gap between clips, applied through EditEffectManager and kept in the project; one not yet downloaded is applied once its download ends. */
class TranLogic(private val activity: EditActivity, private val container: ViewGroup) : TranAdapter.TranAdapterListener, Downloader.Observer {
    /**
     * N clips give N - 1 gaps. A single clip gives 0, and material taps are then ignored.
     */
    private val gaps = activity.viewModel.getTimelineEntityList().size - 1
    private val state = ProjectManager.instance.curProject?.tran ?: TranStateBean()
    /**
     * Index of the selected gap, from 0 to gaps - 1.
     */
    private var gap = 0
    private var adapter: TranAdapter? = null
    /**
     * Only the latest download request is applied when its download ends; earlier requests just
     * finish.
     */
    private var downloading: TranMaterialEntity? = null
    private lateinit var gapList: LinearLayout

    init {
        // One path slot per gap, each null until a material is chosen.
        if (state.transitionPathList == null) state.transitionPathList = arrayOfNulls(gaps)
        // Tags run from 0 to gaps + 1, and gap i uses tag i + 1. For example, 3 clips give 2 gaps
        // and 4 tags, and gaps 0 and 1 use tags 1 and 2.
        if (state.tagBeanList == null) state.tagBeanList = ArrayList((0 until gaps + 2).map { TranTagBean(it) })
    }

    fun show() {
        val view = LayoutInflater.from(activity).inflate(R.layout.pop_edit_tran, container, false)
        gapList = view.findViewById(R.id.ll_edit_tran_gaps)
        for (i in 0 until gaps) {
            gapList.addView(TextView(activity, null, 0, R.style.EditTool).apply {
                // Labels count from 1, so gap 0 reads as between clips 1 and 2.
                text = activity.getString(R.string.edit_tran_gap, i + 1, i + 2)
                setOnClickListener { gap = i; showSelected() }
            }, LinearLayout.LayoutParams(-2, -1))
        }
        val list = view.findViewById<RecyclerView>(R.id.rv_edit_tran)
        list.layoutManager = LinearLayoutManager(activity)
        activity.viewModel.getTranData().observe(activity, Observer {
            it ?: return@Observer
            // Each new material list unregisters the old adapter's downloader observer before the
            // new adapter registers its own.
            adapter?.unregisterDownloaderObserver()
            adapter = TranAdapter(it.tranCategoryEntities, it.tranEntities, false).apply { tranAdapterListener = this@TranLogic; registerDownloaderObserver() }
            list.adapter = adapter
            showSelected()
        })
        activity.viewModel.loadTranData()
        // Receives the end of downloads started in onDownload.
        Downloader.registerObserver(this)
        view.findViewById<View>(R.id.tv_edit_tran_done).setOnClickListener {
            container.removeAllViews()
            adapter?.unregisterDownloaderObserver()
            Downloader.unregisterObserver(this)
        }
        container.removeAllViews()
        container.addView(view)
    }

    private fun showSelected() {
        for (i in 0 until gapList.childCount) {
            (gapList.getChildAt(i) as TextView).setTextColor(activity.resources.getColor(if (i == gap) R.color.color_7171f0 else R.color.color_424456))
        }
        adapter?.apply {
            // The adapter marks the material stored for the chosen gap, or none if nothing is
            // stored.
            setSelectedMaterial(state.tagBeanList?.getOrNull(gap + 1)?.entity)
            notifyDataSetChanged()
        }
    }

    /**
     * Left empty; materials are applied in onMaterialItemClick.
     */
    override fun onItemClick(view: View, position: Int, materialEntity: TranMaterialEntity) {}

    override fun onDownload(materialEntity: TranMaterialEntity) {
        downloading = materialEntity
        Downloader.start(materialEntity)
    }

    override fun progress(entity: BaseDownloadEntity, progress: Int) {}

    override fun taskEnd(entity: BaseDownloadEntity, cause: EndCause) {
        // The check and the apply run on the UI thread.
        activity.runOnUiThread {
            // Only a completed download of the material requested last is applied, and only while
            // the activity is not finishing. It goes to whichever gap is selected at that moment;
            // the positions are passed as 0 and are not read.
            if (cause == EndCause.COMPLETED && entity === downloading && !activity.isFinishing) onMaterialItemClick(container, 0, 0, downloading!!)
        }
    }

    override fun onMaterialItemClick(view: View, categoryPosition: Int, materialPosition: Int, materialEntity: TranMaterialEntity) {
        if (gaps <= 0) return
        // Material id "AORI0000" gives an empty path and canAdd true. Any other material uses
        // run.lua in its unzipped folder.
        val path = if (materialEntity.mId == "AORI0000") "" else materialEntity.upZipPath + File.separator + "run.lua"
        state.transitionPathList!![gap] = path
        state.tagBeanList!![gap + 1].apply {
            entity = materialEntity
            canAdd = path.isEmpty()
        }
        activity.applyTransitions(state)
        ProjectManager.instance.modifyProject { tran = state }
        showSelected()
    }
}
