/*
 * Shows one category of text templates in a three-column grid and reports the user's chosen
 * template through a callback. onCreate reads the category and entry source from the arguments,
 * and onLazyLoad fetches that category's materials from the view model. When opened from the text
 * button, it auto-selects or downloads the template with id TTA0001. EventBus handlers on the main
 * thread update the adapter's downloading and checked flags when a download finishes or another
 * template is checked. The adapter is flagged to forbid AR templates once the editor's ARText
 * subtitle count reaches a device-level limit, and red markers are saved as shown when the
 * fragment is hidden or detached.
 */
package com.renvozo.airvid.edit.fragment

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renvozo.airvid.R
import com.renvozo.airvid.db.text.TextTemplateRepository
import com.renvozo.airvid.edit.EditViewModel
import com.renvozo.airvid.edit.adapter.TextTemplateListAdapter
import com.renvozo.airvid.edit.bean.event.TextTemplateCheckedEvent
import com.renvozo.airvid.edit.bean.event.TextTemplateDownFinishEvent
import com.renvozo.airvid.edit.viewmodel.TextTemplateViewModel
import com.renvozo.airvid.entity.text.TextConst
import com.renvozo.airvid.entity.text.template.TextTemplateEntity
import com.renvozo.airvid.utils.DeviceLevelUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TextTemplateListFragment : LazyBaseFragment() {
    private val textTemplateViewModel by lazy { ViewModelProviders.of(this).get(TextTemplateViewModel::class.java) }

    /**
     * Set through onCheckedTemplate(). It receives null when the selection is cleared and the
     * entity when one is chosen, and nothing is reported if it is unset.
     */
    private var onCheckedTemplate: ((TextTemplateEntity?) -> Unit)? = null

    private var categoryId: String? = null
    private var from: String = FROM_TEXT_BTN


    var isForbiddenAR = false
    /**
     * The template last picked or auto-chosen. observeDownFinish checks a finished download only
     * if it matches this entity, so a download that ends after the user picked another template
     * does not take the selection.
     */
    private var currentTemplateEntity: TextTemplateEntity? = null

    /**
     * The first callback reports a cleared selection as null, the second reports and records the
     * pick, and the last only records it without reporting.
     */
    private val templateAdapter by lazy {
        TextTemplateListAdapter(emptyList()
                , textTemplateViewModel
                , {
            //清除
            onCheckedTemplate?.invoke(null)
        }, {
            //选中
            onCheckedTemplate?.invoke(it)
            currentTemplateEntity = it
        }, {}, {
            currentTemplateEntity = it
        })
    }

    /**
     * Scoped to the activity so the subtitles are the editor's shared list; it is null when the
     * fragment has no activity.
     */
    private val editViewModel by lazy { this.activity?.let { ViewModelProviders.of(it).get(EditViewModel::class.java) } }


    private fun checkIsARForbidden() {
        // Only the TTA category is limited. The test runs after each subtitle while counting, and
        // the flag is only ever set here, never cleared. Example: on a high device with ten ARText
        // subtitles, count reaches 10 on the tenth one and AR templates are forbidden.
        if (categoryId == "TTA") {
            var count = 0
            editViewModel?.getSubtitles()?.forEach {
                if (it.type == "ARText") {
                    count++
                }
                if (DeviceLevelUtil.isHighDevice() && count >= AR_COUNT_LEVEL_MID) {
                    isForbiddenAR = true
                    templateAdapter.isForbiddenAR = isForbiddenAR
                    templateAdapter.notifyDataSetChanged()
                } else if (DeviceLevelUtil.isVHighevice() && count >= AR_COUNT_LEVEL_HIGH) {
                    isForbiddenAR = true
                    templateAdapter.isForbiddenAR = isForbiddenAR
                    templateAdapter.notifyDataSetChanged()
                } else if ((DeviceLevelUtil.isLowDevice() || DeviceLevelUtil.isMidDevice()) && count >= AR_COUNT_LEVEL_LOW) {
                    isForbiddenAR = true
                    templateAdapter.isForbiddenAR = isForbiddenAR
                    templateAdapter.notifyDataSetChanged()
                }
            }

        }

    }

    override fun initView() {
        this.activity?.let {
            // Three templates per row.
            requireView().findViewById<RecyclerView>(R.id.vTemplateList).apply {
                layoutManager = GridLayoutManager(it, 3)
            }
            requireView().findViewById<RecyclerView>(R.id.vTemplateList).adapter = templateAdapter
        }
    }

    override fun onLazyLoad() {
        initMaterialList()
    }

    private fun initMaterialList() {
        categoryId?.let { category ->
            textTemplateViewModel.getTextTemplateMaterials(category) { list ->
                if (from == FROM_TEXT_BTN) {
                    // If downloadMaterial returns true, the entity waits as downloading until the
                    // finish event checks it; if false, it is checked and reported at once.
                    val entity = list.firstOrNull { it.mId == "TTA0001" }
                    entity?.let {
                        currentTemplateEntity = it
                        if (textTemplateViewModel.downloadMaterial(entity)) {
                            entity.downloading = true
                        } else {
                            entity.isChecked = true
                            entity.downloading = false
                            onCheckedTemplate?.invoke(entity)
                        }
                    }
                }
                templateAdapter.items = list
                // Runs after the new items are set and before the redraw, so the grid is drawn
                // with the current AR flag.
                checkIsARForbidden()
                templateAdapter.notifyDataSetChanged()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun observeDownFinish(event: TextTemplateDownFinishEvent) {
        // Only the visible list reacts. The matching item always stops downloading, but it is
        // checked only if it is still the current choice and is not a forbidden AR id; return@let
        // leaves just the inner block, so the redraw still runs.
        if (userVisibleHint) {
            templateAdapter.items.firstOrNull { it.mId == event.templateId }?.let { entity ->
                entity.downloading = false
                currentTemplateEntity?.let {
                    if (it.mId == event.templateId) {
                        if (templateAdapter.isForbiddenAR && TextConst.AR_ID_LIST.contains(it.mId)) {
                            return@let
                        }
                        entity.isChecked = true
                        onCheckedTemplate?.invoke(entity)
                    }
                }
            }
            templateAdapter.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun obtainTextTemplateCheckedEvent(textTemplateCheckedEvent: TextTemplateCheckedEvent) {
        // Unchecks the first other checked item so that the event's id stays the only checked one;
        // just one other item is cleared.
        val selectEntry = templateAdapter.items.firstOrNull { it.isChecked && it.mId != textTemplateCheckedEvent.id }
        if (selectEntry != null) {
            selectEntry.isChecked = false
        }
        templateAdapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            categoryId = it.getString(KEY_CATEGORY_ID)
            from = it.getString(KEY_FROM, FROM_TEXT_BTN)
        }
        // Paired with the unregister call in onDestroy, so events arrive for the fragment's whole
        // lifetime.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_text_template_list, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Counterpart of the registration in bindEvent.
        textTemplateViewModel.unregisterDownloadObserver()
        EventBus.getDefault().unregister(this)
    }

    override fun onDetach() {
        super.onDetach()
        setRedShowed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // isAdded guards calls made before attachment. When hidden, red markers are saved as shown
        // and the AR limit is checked again.
        if (isAdded && !isVisibleToUser) {
            setRedShowed()
            checkIsARForbidden()
        }
    }

    private fun setRedShowed() {
        val list = ArrayList<TextTemplateEntity>()
        // Collects red items not yet marked shown; map is used only for its side effect. When
        // nothing matches, no update is written and no redraw happens.
        templateAdapter.items
                .filter { it.isRed == 1 && it.isRedShowed == 0 }
                .map { list.add(it) }
        if (list.isNotEmpty()) {
            list.forEach { it.isRedShowed = 1 }
            TextTemplateRepository.instance.updateTextTemplateMaterials(list)
            templateAdapter.notifyDataSetChanged()
        }
    }

    override fun bindEvent() {
        textTemplateViewModel.registerDownloadObserver()
    }

    fun onCheckedTemplate(onCheckedTemplate: (TextTemplateEntity?) -> Unit) {
        this.onCheckedTemplate = onCheckedTemplate
    }

    companion object {
        /**
         * Arguments are read back in onCreate, with from defaulting to the text-button source.
         */
        fun newInstance(categoryId: String, from: String): TextTemplateListFragment {
            val f = TextTemplateListFragment()
            val bundle = Bundle()
            bundle.putString(KEY_FROM, from)
            bundle.putString(KEY_CATEGORY_ID, categoryId)
            f.arguments = bundle
            return f
        }

        private const val KEY_CATEGORY_ID = "key_category_id"

        private const val KEY_FROM = "key_from"
        private const val FROM_TIMELINE = "from_timeline"
        private const val FROM_TEXT_BTN = "from_text_btn"


        /**
         * ARText subtitle limits: 5 on low and mid devices, 10 on high devices, 20 on very high
         * devices.
         */
        private const val AR_COUNT_LEVEL_LOW = 5
        private const val AR_COUNT_LEVEL_MID = 10
        private const val AR_COUNT_LEVEL_HIGH = 20
    }
}
