/*
 * Shows a three-column grid of font materials and lets the user apply, download, license-gate or
 * upgrade for a font on the text or subtitle being edited. The view model's list LiveData builds
 * the adapter on first delivery and only swaps its data afterwards. A per-entity LiveData reports
 * download progress, and a finished download of the font last clicked is applied through an
 * EventBus event. EventBus subscription and Downloader observer registration follow visibility in
 * setUserVisibleHint and are removed again in onDestroy. The license case stores a row index and
 * waits for a dismissal event before it starts the download.
 */
package com.renvozo.airvid.edit.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.renvozo.airvid.Downloader
import com.renvozo.airvid.R
import com.renvozo.airvid.db.text.FontRepository
import com.renvozo.airvid.edit.EditViewModel
import com.renvozo.airvid.edit.bean.event.ApplyTextFontEvent
import com.renvozo.airvid.edit.bean.event.CurrentEditObjChangeEvent
import com.renvozo.airvid.edit.bean.event.FontLicenseDialogDismissEvent
import com.renvozo.airvid.edit.bean.event.ShowFontLicenseDialogEvent
import com.renvozo.airvid.edit.viewmodel.TextFontTypeViewModel
import com.renvozo.airvid.entity.text.font.FontMaterialEntity
import com.renvozo.airvid.event.LEUtil
import com.renvozo.airvid.kotlinx.dpToPx
import com.renvozo.airvid.kotlinx.gone
import com.renvozo.airvid.kotlinx.onClick4
import com.renvozo.airvid.kotlinx.showUpgradeDialog
import com.renvozo.airvid.kotlinx.visible
import com.renvozo.airvid.utils.ToastUtil
import com.renvozo.airvid.utils.sp.ApplicationConfig
import com.renvozo.airvid.widget.SectorProgressView
import com.renvozo.airvid.widget.recyclerview.decoration.ColumnBottomDecoration
import java.io.File
import kotlinx.android.synthetic.main.item_text_font.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TextFontTypeFragment : LazyBaseFragment() {

    /**
     * Scoped to this fragment; it supplies the font list and per-font progress, and it is the
     * object registered with Downloader.
     */
    private val textFontTypeViewModel: TextFontTypeViewModel
            by lazy {
                ViewModelProviders.of(this).get(TextFontTypeViewModel::class.java)
            }

    /**
     * Shared with the hosting activity so the current content or subtitle can be read; it is null
     * if no activity is attached on first access.
     */
    private val editViewModel: EditViewModel?
            by lazy {
                activity?.let { ViewModelProviders.of(it).get(EditViewModel::class.java) }
            }

    private var fontAdapter: FontAdapter? = null
    /**
     * The font last applied or sent for download; onDataChanged only auto-applies a finished
     * download whose mId matches this one.
     */
    private var currentEntity: FontMaterialEntity? = null
    /**
     * Adapter index of a font waiting for license confirmation; -1 means no request is pending.
     */
    private var waitingForDownloadIndex = -1

    override fun bindEvent() {
    }

    override fun initView() {
        // Both observers are tied to the fragment lifecycle: the full list builds or refreshes the
        // adapter, and the single entity carries download progress.
        textFontTypeViewModel.apply {
            materialsData.observe(this@TextFontTypeFragment, Observer {
                onAllDataChanged(it)
            })

            materialData.observe(this@TextFontTypeFragment, Observer {
                onDataChanged(it)
            })
        }
    }

    override fun onLazyLoad() {
        // Runs when LazyBaseFragment triggers its lazy load; the result arrives later through
        // materialsData.
        textFontTypeViewModel.getFontMaterials()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContentChangeEvent(changeEvent: CurrentEditObjChangeEvent) {
        // A missing config gives an empty id. If no row matches, pos stays 0 and the first row is
        // highlighted; if several rows match, the last matching index wins.
        val fontID = changeEvent.configEntity?.fontID ?: ""
        var pos = 0
        fontAdapter?.getDataSource()?.forEachIndexed { index, fontMaterialEntity ->
            if (fontMaterialEntity.mId == fontID) {
                pos = index
            }
        }
        fontAdapter?.setSelectedPosition(pos)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_text_font_type, container, false)
    }

    override fun onDestroy() {
        fontAdapter = null

        // The registration made in setUserVisibleHint is undone here as well, since the fragment
        // can be destroyed while it is still visible.
        EventBus.getDefault().unregister(this)
        Downloader.unregisterObserver(textFontTypeViewModel)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFontLicenseDialogDismiss(fontLicenseDialogEvent: FontLicenseDialogDismissEvent) {
        // Dismissal events that arrive while no license request is pending are ignored.
        if (waitingForDownloadIndex == -1) {
            return
        }
        // A declined license clears the pending index without downloading.
        if (!fontLicenseDialogEvent.is2Download) {
            waitingForDownloadIndex = -1
            return
        }

        fontAdapter?.apply {
            // Makes the entity the current target and resets progress to 0 so its row shows the
            // sector view, then starts the download; progress returns through materialData.
            getDataSource()[waitingForDownloadIndex].apply {
                currentEntity = this
                progress = 0

                notifyItemChanged(indexInList)
                Downloader.start(this)
            }
        }
        waitingForDownloadIndex = -1
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Visibility changes before the fragment is attached are ignored.
        if (!isAdded) {
            return
        }

        if (isVisibleToUser) {
            // EventBus throws if a subscriber registers twice, so registration is checked first.
            EventBus.getDefault().run { if (!isRegistered(this@TextFontTypeFragment)) register(this@TextFontTypeFragment) }
            Downloader.registerObserver(textFontTypeViewModel)

        } else {
            EventBus.getDefault().unregister(this)
            Downloader.unregisterObserver(textFontTypeViewModel)
            fontAdapter?.run {
                // On hide, every font flagged new but not yet shown is marked shown, passed to
                // deleteMaterials and redrawn so its badge disappears; when there are none, the
                // return leaves setUserVisibleHint early.
                val needUpdateList = getDataSource()
                        .filter { it.isRed == 1 && it.isRedShowed == 0 }
                if (needUpdateList.isEmpty()) {
                    return
                }
                needUpdateList.forEach { it.isRedShowed = 1 }
                FontRepository.instance.deleteMaterials(needUpdateList)
                notifyDataSetChanged()
            }
        }
    }

    private fun onAllDataChanged(dataList: List<FontMaterialEntity>?) {
        // Without an activity nothing is built, and a later delivery creates the adapter.
        val activity = activity ?: return


        val fa = fontAdapter
        if (fa == null) {
            fontAdapter = FontAdapter(activity, dataList)
            // The current content's font takes priority over the subtitle template's font. For
            // example, with no content and a subtitle font matching row 4, row 4 is selected; with
            // no match, row 0 is selected.
            val fontID =
                    if (editViewModel?.getCurContent() != null) {
                        editViewModel?.getCurContent()?.contentConfig?.fontID
                    } else {
                        editViewModel?.getCurSubtitle()?.templateConfig?.fontID
                    }
            var pos = 0
            dataList?.forEachIndexed { index, fontMaterialEntity ->
                if (fontMaterialEntity.mId == fontID) {
                    pos = index
                }
            }
            fontAdapter?.setSelectedPosition(pos)
            // The handler receives the enum case after the adapter has set its entity and
            // position.
            fontAdapter?.onItemClick {
                when (it) {
                    ClickTypeEnum.APPLY -> {

                        it.entity?.let {
                            currentEntity = it

                            EventBus.getDefault().post(ApplyTextFontEvent(it))
                            LEUtil.logEventWithKey("videoedit_sucai_click","text_font_id",it.mId)
                        }
                    }
                    ClickTypeEnum.DOWNLOAD -> {
                        it.entity?.let {
                            currentEntity = it
                            // Progress comes back through the view model, and onDataChanged
                            // applies the font once the download finishes.
                            Downloader.start(it)
                        }
                    }
                    ClickTypeEnum.UPGRADE -> {
                        activity.showUpgradeDialog()
                    }

                    ClickTypeEnum.SHOW_LICENSE -> {
                        it.entity?.let {
                            // The index is kept until onFontLicenseDialogDismiss reports whether
                            // to download.
                            waitingForDownloadIndex = it.indexInList
                            EventBus.getDefault().post(ShowFontLicenseDialogEvent(it))
                        }
                    }
                }
            }

            requireView().findViewById<RecyclerView>(R.id.rvFont).apply {
                // The decoration is configured with the item count, three columns and 8dp spacing.
                // It is added only on the first build and only for a non-null list, so later size
                // changes do not reconfigure it.
                layoutManager = GridLayoutManager(activity, 3)
                adapter = fontAdapter
                if (dataList != null) {
                    addItemDecoration(
                            ColumnBottomDecoration().apply {
                                configure(dataList.size, 3, dpToPx(8).toInt())
                            }
                    )
                }
            }
            // Zero durations and no change animations let the frequent progress-driven
            // notifyItemChanged calls redraw rows in place without a cross-fade.
            requireView().findViewById<RecyclerView>(R.id.rvFont).itemAnimator?.run {
                changeDuration = 0
                moveDuration = 0
                addDuration = 0
                removeDuration = 0
                if (this is SimpleItemAnimator) {
                    supportsChangeAnimations = false
                }
            }
        } else {
            fa.setDataSource(dataList)
            fa.notifyDataSetChanged()
        }
    }

    private fun onDataChanged(entity: FontMaterialEntity?) {
        if (entity == null) {
            return
        }
        fontAdapter?.notifyItemChanged(entity.indexInList)
        // Progress -1 is the idle or finished state. An empty savePath there counts as a failed
        // download and shows a toast; a saved file for the current target is applied and selected.
        if (entity.progress == -1) {
            if (TextUtils.isEmpty(entity.savePath)) {
                ToastUtil.showToastRes(R.string.net_error)
            } else if (currentEntity != null && currentEntity!!.mId == entity.mId) {
                EventBus.getDefault().post(ApplyTextFontEvent(entity))
                LEUtil.logEventWithKey("videoedit_sucai_click","text_font_id",entity.mId)
                fontAdapter?.setSelectedPosition(entity.indexInList)
            }
        }

        fontAdapter?.notifyItemChanged(entity.indexInList)
    }

    /**
     * Binds font entities to grid cells and turns a click on an idle cell into one ClickTypeEnum
     * case passed to the callback registered with onItemClick.
     */
    class FontAdapter(private val context: Context, fontMaterialEntities: List<FontMaterialEntity>?) : RecyclerView.Adapter<FontViewHolder>() {

        override fun getItemCount(): Int {
            return dataSource.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontViewHolder {
            return FontViewHolder(LayoutInflater.from(context).inflate(R.layout.item_text_font, parent, false))
        }

        /**
         * setDataSource clears this list and copies the references, so later changes to the
         * caller's list do not show until it is set again.
         */
        private val dataSource: MutableList<FontMaterialEntity> = mutableListOf()

        init {
            setDataSource(fontMaterialEntities)
        }

        fun setDataSource(list: List<FontMaterialEntity>?) {
            dataSource.clear()
            if (!list.isNullOrEmpty()) {
                dataSource.addAll(list)
            }
        }

        fun getDataSource(): List<FontMaterialEntity> {
            return dataSource
        }

        private var onItemClick: ((ClickTypeEnum) -> Unit)? = null

        fun onItemClick(onItemClick: (ClickTypeEnum) -> Unit) {
            this.onItemClick = onItemClick
        }

        private var lastSelectedPosition: Int = -1
        private var selectedPosition: Int = -1

        /**
         * The previously selected row and the new one are both redrawn so that only one shows the
         * selected background.
         */
        fun setSelectedPosition(position: Int) {
            lastSelectedPosition = selectedPosition
            selectedPosition = position

            notifyItemChanged(lastSelectedPosition)
            notifyItemChanged(selectedPosition)
        }

        override fun onBindViewHolder(holder: FontViewHolder, position: Int) {
            val entity = dataSource[position]

            holder.itemView.run {
                ivCover.setBackgroundResource(
                        if (selectedPosition == position) {
                            R.drawable.edit_item_selected_bg
                        } else {
                            R.drawable.edit_item_normal_bg
                        }
                )

                Glide.with(context)
                        .load(entity.icon)
                        .priority(Priority.IMMEDIATE)
                        .into(ivCover)

                // The new badge is shown only to non-purchasers, for fonts flagged red that have
                // not been marked shown.
                ivNew.visibility = if (!ApplicationConfig.isPurchased() && entity.isRed == 1 && entity.isRedShowed == 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                // Progress outside 0..100 means no download is running, and the download icon
                // appears only when no saved file exists. For example, progress 40 shows the
                // sector at 40 with the icon hidden, while progress -1 with an existing file shows
                // neither.
                if (entity.progress < 0 || 100 < entity.progress) {
                    spvDownload.gone()
                    ivDownload.visibility =
                            if (TextUtils.isEmpty(entity.savePath) || !File(entity.savePath).exists()) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }

                } else {
                    spvDownload.setProgress(entity.progress)
                    spvDownload.visible()
                    ivDownload.gone()
                }

                onClick4 {
                    // Taps during a download are ignored. The cases are checked in order:
                    // unavailable means upgrade, an existing file is selected and applied, the
                    // listed ids need a license, and anything else starts at progress 0 and
                    // downloads.
                    if (dataSource[position].progress == -1) {
                        onItemClick?.run {
                            val result = when {
                                dataSource[position].isAvailable != 1 -> ClickTypeEnum.UPGRADE

                                !TextUtils.isEmpty(dataSource[position].savePath) && File(dataSource[position].savePath).exists() -> {
                                    setSelectedPosition(position)

                                    ClickTypeEnum.APPLY
                                }

                                // These fonts need the license dialog before downloading
                                dataSource[position].mId == "TF007" || dataSource[position].mId == "TF008" || dataSource[position].mId == "TF011" ->
                                    ClickTypeEnum.SHOW_LICENSE

                                else -> {
                                    dataSource[position].progress = 0
                                    notifyItemChanged(position)

                                    ClickTypeEnum.DOWNLOAD
                                }
                            }
                            // Recording the index lets progress updates and license dismissal
                            // address this row later.
                            dataSource[position].indexInList = position
                            // Enum constants are single instances, so the entity and position set
                            // here are overwritten by the next click of the same type.
                            result.entity = dataSource[position]
                            result.position = position
                            invoke(result)
                        }
                    }
                }
            }
        }
    }

    class FontViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The four outcomes of a cell click, each carrying the clicked entity and its position while
     * it is passed to the fragment's handler.
     */
    enum class ClickTypeEnum {
        APPLY,
        DOWNLOAD,
        UPGRADE,
        SHOW_LICENSE;

        var entity: FontMaterialEntity? = null
        var position: Int = -1
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun createInstance(): TextFontTypeFragment {
            return TextFontTypeFragment()
        }
    }

}
