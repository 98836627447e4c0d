/*
 * Shows the saved drafts in a two-column grid that switches between browse mode, where tapping a
 * draft opens it in the editor, and select mode, where taps toggle selection for batch deletion.
 * Each resume reloads the list through the view model inside the activity's main-thread coroutine
 * scope, then shows either the empty state or the grid. Selection counts come back through the
 * view model's selectChangeData observer, which drives the title, the select-all label and the
 * sliding delete button. Single and batch deletion share one confirmation dialog, which calls
 * whatever onDeleteConfirm callback was stored just before it was shown.
 */
package com.renvozo.airvid.draft

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.Html
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import com.renvozo.airvid.R
import com.renvozo.airvid.base.BaseActivity
import com.renvozo.airvid.db.draft.ProjectManager
import com.renvozo.airvid.edit.EditActivity
import com.renvozo.airvid.entity.draft.ProjectDaoEntity
import com.renvozo.airvid.event.LEUtil
import com.renvozo.airvid.kotlinx.gone
import com.renvozo.airvid.kotlinx.isVisible
import com.renvozo.airvid.kotlinx.onClick4
import com.renvozo.airvid.kotlinx.visible
import com.renvozo.airvid.widget.dialog.CommonAlertDialog
import kotlinx.android.synthetic.main.activity_draft_box.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class DraftBoxActivity : BaseActivity(), CoroutineScope {

    /**
     * Delegating to MainScope makes every launch in this class run on the main thread, and
     * cancelling that scope in onDestroy stops all of them at once.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    private val coroutineScope: CoroutineScope = MainScope()

    private val viewModel by lazy { ViewModelProviders.of(this).get(DraftBoxViewModel::class.java) }

    private var draftAdapter: DraftAdapter? = null
    private val draftDamageDialog by lazy {
        CommonAlertDialog.Builder(this)
                .setTitle(R.string.draft_damage_dialog_title)
                .setMessage(R.string.draft_damage_dialog_message)
                .setPositiveButton(R.string.confirm, DialogInterface.OnClickListener { _, _ -> })
                .build()
    }

    /**
     * The dialog is built once and reused, so it cannot know which delete was asked for; callers
     * store their action in onDeleteConfirm before show(), and the buttons pass true or false to
     * it. Back press and outside touch are turned off, so the user answers through one of the two
     * buttons.
     */
    private val deleteConfirmDialog by lazy {
        CommonAlertDialog.Builder(this)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setTitle(R.string.draft_delete_dialog_title)
                .setPositiveButtonColor(R.color.color_ff4c4c)
                .setHighlightButton(R.string.delete, DialogInterface.OnClickListener { _, _ ->
                    LEUtil.logEventWithKey("draft_delete", "button", "删除")
                    onDeleteConfirm?.invoke(true)
                })
                .setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { _, _ ->
                    LEUtil.logEventWithKey("draft_delete", "button", "取消")
                    onDeleteConfirm?.invoke(false)
                })
                .build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showStatusBar(resources.getColor(R.color.color_eff0f4))
        // The layout must be set before initViewModel and bindEvents, because both touch the
        // synthetic view references.
        setContentView(R.layout.activity_draft_box)
        initViewModel()
        bindEvents()
    }

    override fun onDestroy() {
        super.onDestroy()
        // deleteBtnTransIn is lazy, so this line creates it if it was never used.
        deleteBtnTransIn.cancel()
        deleteBtnTransOut?.cancel()
        // Cancelling here stops pending loads and deletes from touching views after the activity
        // is gone.
        coroutineScope.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume shows drafts that changed while the editor was open.
        loadData()
    }


    /**
     * The view model returns null for a position whose draft cannot be opened, and that case shows
     * the damage dialog instead. The database update is launched without waiting, so the editor
     * starts at once while the write is still queued.
     */
    private fun go2Edit(position: Int) {
        val entity = viewModel.checkDraftAvailable(position)
        if (entity != null) {
            entity.updateTime = System.currentTimeMillis()
            entity.source = ProjectDaoEntity.Source.DRAFT
            entity.draftSaved = 1
            launch {
                ProjectManager.instance.updateProject(entity)
            }
            // The current project is set before the editor starts, because the editor is handed
            // only the timeline entities.
            ProjectManager.instance.curProject = entity
            EditActivity.start(this, entity.timelineEntities)
        } else {
            draftDamageDialog.show()
        }
    }


    /**
     * The adapter is created only on the first call and keeps the list passed then; later calls
     * only notify it, so they show new data only if the view model fills that same list.
     */
    private fun onLoadDraftData(projects: MutableList<ProjectDaoEntity>) {
        if (projects.isEmpty()) {
            onEmpty()
            draftAdapter?.notifyDataSetChanged()
        } else {
            change2BrowseMode()
        }
        if (draftAdapter == null) {
            vRvDrafts.run {
                layoutManager = GridLayoutManager(this@DraftBoxActivity, 2)
                draftAdapter = DraftAdapter(projects).apply {
                    setMode(viewModel.getMode())
                    setListener(object : DraftAdapter.DraftAdapterListener {
                        // The same tap opens a draft in browse mode but toggles its selection in
                        // select mode, and only that row is redrawn.
                        override fun onClickItem(position: Int) {
                            if (viewModel.getMode() == DraftModeEnum.MODE_BROWSE) {
                                go2Edit(position)
                            } else {
                                viewModel.changeProjectSelectStatus(position)
                                draftAdapter?.notifyItemChanged(position)
                            }
                        }

                        override fun onDelete(position: Int) {
                            // The position is captured at tap time, and the delete runs only if
                            // the user confirms.
                            onDeleteConfirm = {
                                if (it) {
                                    launch {
                                        viewModel.deleteProject(position)
                                        draftAdapter?.notifyDataSetChanged()
                                    }
                                }
                            }
                            deleteConfirmDialog.show()
                        }
                    })
                }
                adapter = draftAdapter

                // This block runs only while the adapter is null, so the spacing decoration is
                // added once and does not stack.
                addItemDecoration(GridSpacingDecoration())

                visible()
            }
        } else {
            draftAdapter?.notifyDataSetChanged()
        }

    }

    private fun onEmpty() {
        // Forces browse mode, so an empty box never stays in select mode with the delete button
        // showing.
        viewModel.changeMode(DraftModeEnum.MODE_BROWSE, true)
        vTvCancel.gone()
        vIvClose.visible()
        vTvTitle.text = getString(R.string.draft_box)
        vTvBatch.gone()
        vRvDrafts.gone()
        vTvEmpty.visible()
        hideDeleteBtn()
    }

    private fun bindEvents() {
        vIvClose.onClick4 {
            finish()
        }
        vTvBatch.onClick4 {
            // In select mode this button toggles: with 3 of 3 selected, isAllSelected is true, so
            // every draft is unselected; otherwise all are selected.
            if (viewModel.getMode() == DraftModeEnum.MODE_BROWSE) {
                change2SelectMode()
            } else {
                viewModel.setSelectAllProject(!viewModel.isAllSelected())
                draftAdapter?.notifyDataSetChanged()
            }
        }
        vTvCancel.onClick4 {
            change2BrowseMode()
        }
        vTvDelete.onClick4 {
            onDeleteConfirm = {
                if (it) {
                    launch {
                        viewModel.deleteSelectedProjects()
                        draftAdapter?.notifyDataSetChanged()
                        dismissProgressDialog()
                    }
                    // MainScope dispatches the launch to a later turn of the main loop, so the
                    // progress dialog appears before the delete runs, and it is dismissed once the
                    // delete finishes.
                    showProgressDialog(false)
                }

            }
            deleteConfirmDialog.show()
        }
    }

    /**
     * Holds only the most recently armed delete action; each delete request overwrites it before
     * the dialog is shown.
     */
    private var onDeleteConfirm: ((confirm: Boolean) -> Unit)? = null


    private fun initViewModel() {
        // The pair is (selected count, total count). For example, (2, 5) shows 2 in the title, the
        // select-all label and the delete button; (5, 5) switches the label to unselect; any pair
        // with a total of 0 shows the empty state.
        viewModel.selectChangeData.observe(this, Observer {
            it?.let {
                if (it.second == 0) {
                    onEmpty()
                } else {
                    // -1 means the selected count is not to be shown
                    if (it.first != -1) {
                        vTvTitle.text = Html.fromHtml(getString(R.string.draft_selected_count, it.first))
                        vTvBatch.text = if (it.first == it.second) getString(R.string.unselect) else getString(R.string.select_all)
                    }

                    if (it.first > 0) {
                        showDeleteBtn()
                    } else {
                        hideDeleteBtn()
                    }
                }
            }
        })

    }


    /**
     * As with batch delete, the progress dialog appears before the launched load runs and is
     * dismissed after it.
     */
    private fun loadData() {
        launch {
            val projects = viewModel.loadData(true)
            if (projects.isEmpty()) {
                onEmpty()
            } else {
                onLoadDraftData(projects)
            }
            dismissProgressDialog()
            // The event is sent only when fromEditPage is non-null; true and false pick different
            // source labels, and clearing the flag stops later resumes from sending it again.
            fromEditPage?.let {
                LEUtil.logEvent("draftbox_show", Bundle().apply {
                    putString("sources", if (it) "编辑页" else "首页")
                    putString("draft_cnt", projects.size.toString())
                })
            }
            fromEditPage = null
        }
        showProgressDialog(false)
    }


    private fun change2SelectMode() {
        // The title starts at a count of 0, and the delete button stays hidden until the observer
        // reports a selection.
        viewModel.changeMode(DraftModeEnum.MODE_SELECT)
        vTvCancel.visible()
        vIvClose.gone()
        vTvTitle.text = getString(R.string.draft_selected_count, 0)
        vTvBatch.text = getString(R.string.select_all)
        vTvBatch.visible()
        vRvDrafts.visible()
        vTvEmpty.gone()
        hideDeleteBtn()
        draftAdapter?.apply {
            setMode(viewModel.getMode())
            notifyDataSetChanged()
        }
    }

    private fun change2BrowseMode() {
        // Selections are cleared first, so entering select mode again starts with nothing
        // selected.
        viewModel.setSelectAllProject(false)
        viewModel.changeMode(DraftModeEnum.MODE_BROWSE)
        vTvCancel.gone()
        vIvClose.visible()
        vTvTitle.text = getString(R.string.draft_box)
        vTvBatch.text = getString(R.string.batch)
        vTvBatch.visible()
        vRvDrafts.visible()
        vTvEmpty.gone()
        hideDeleteBtn()
        draftAdapter?.apply {
            setMode(viewModel.getMode())
            notifyDataSetChanged()
        }
    }

    private val deleteAnimDuration = 500L

    private val deleteBtnTransIn by lazy {
        // Starts one parent height below its place and slides up to it; fillAfter keeps it at the
        // end position.
        TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F,
                Animation.RELATIVE_TO_PARENT, 1F, Animation.RELATIVE_TO_PARENT, 0F).apply {
            duration = deleteAnimDuration
            fillAfter = true
        }
    }

    private var deleteBtnTransOut: TranslateAnimation? = null


    private fun showDeleteBtn() {
        // The button is left alone if it is already visible and not sliding out; if the slide-out
        // is attached, the slide-in is started over it to reverse the hide.
        if (vTvDelete.isVisible() && vTvDelete.animation !== deleteBtnTransOut) {
            return
        }
        vTvDelete.visible()
        vTvDelete.startAnimation(deleteBtnTransIn)
    }

    private fun hideDeleteBtn() {
        if (!vTvDelete.isVisible()) {
            return
        }
        // The slide-out animation and its listener are made once and reused.
        if (deleteBtnTransOut == null) {
            deleteBtnTransOut = TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F,
                    Animation.RELATIVE_TO_PARENT, 0F, Animation.RELATIVE_TO_PARENT, 1F).apply {
                duration = deleteAnimDuration
                fillAfter = true
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {}

                    override fun onAnimationEnd(animation: Animation?) {
                        // The button is hidden only if this slide-out is still its current
                        // animation, so a slide-in started meanwhile by showDeleteBtn is not
                        // undone.
                        if (vTvDelete.animation === animation) {
                            vTvDelete.gone()
                        }
                    }

                    override fun onAnimationStart(animation: Animation?) {}
                })
            }
        }
        vTvDelete.startAnimation(deleteBtnTransOut)
    }

    companion object {
        /**
         * loadData reads this flag once to choose the event source and then resets it to null.
         */
        var fromEditPage: Boolean? = null
    }
}
