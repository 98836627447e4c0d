/*
 * Hosts a four-page text editor (input, font, style, animation) in a ViewPager driven by a bottom
 * tab bar, with an alignment bar and cancel/done buttons. The current subtitle and content are
 * read from the activity-scoped EditViewModel obtained in onAttach. Choices leave the fragment as
 * EventBus events or through callbacks the host sets with the setOn methods. Setup runs in
 * onViewCreated in a fixed order: it registers on EventBus, then initView builds the pager and bar
 * state, then bindEvent attaches listeners. Callbacks must be set before the view is created,
 * because bindEvent reads onTextChanged only once.
 */
package com.renvozo.airvid.edit.fragment

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renvozo.airvid.R
import com.renvozo.airvid.edit.EditViewModel
import com.renvozo.airvid.edit.bean.event.CurrentEditObjChangeEvent
import com.renvozo.airvid.edit.bean.event.TextAlignEnum
import com.renvozo.airvid.edit.bean.event.TextAlignEvent
import com.renvozo.airvid.edit.bean.event.TextEditActionEvent
import com.renvozo.airvid.event.LEUtil
import com.renvozo.airvid.kotlinx.disable
import com.renvozo.airvid.kotlinx.enabled
import com.renvozo.airvid.kotlinx.gone
import com.renvozo.airvid.kotlinx.hideKeyboard
import com.renvozo.airvid.kotlinx.invisible
import com.renvozo.airvid.kotlinx.isVisible
import com.renvozo.airvid.kotlinx.onClick4
import com.renvozo.airvid.kotlinx.visible
import com.renvozo.airvid.widget.viewpager.AirVidFragmentPagerAdapter
import kotlinx.android.synthetic.main.fragment_text_edit.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Timer
import java.util.TimerTask

class TextEditFragment : Fragment() {
    companion object {
        const val PARAM_TYPE = "param_type"
        const val TYPE_FROM_TEMPLATE = "type_from_template"
        const val TYPE_FROM_OTHER = "type_from_other"

        /**
         * The type is stored in the arguments Bundle so it survives fragment recreation; onCreate
         * reads it back. TYPE_FROM_TEMPLATE hides the tab bar in initView, and any other value,
         * null included, shows it.
         */
        fun newInstance(type: String): TextEditFragment {
            return TextEditFragment().apply {
                arguments = Bundle().apply {
                    putString(PARAM_TYPE, type)
                }
            }
        }
    }

    private var ownerActivity: FragmentActivity? = null
    private var editViewModel: EditViewModel? = null
    /**
     * Child pages are created on first use and then reused for the life of this fragment instance,
     * so the pager and bindEvent work on the same objects.
     */
    private val textInputFragment by lazy {
        TextInputFragment.newInstance()
    }
    private val textFontTypeFragment by lazy {
        TextFontTypeFragment.createInstance()
    }
    private val textStyleFragment by lazy {
        TextStyleFragment.newInstance()
    }

    private val textAnimFragment by lazy {
        TextAnimFragment.newInstance()
    }

    /**
     * Host callbacks are all nullable and invoked with ?., so a callback that was never set is
     * simply skipped.
     */
    private var onClose: (() -> Unit)? = null

    private var onDone: (() -> Unit)? = null

    private var onPageChanged: ((pageEnum: TextEditPageEnum) -> Unit)? = null

    private var onTextChanged: ((text: String) -> Unit)? = null

    /**
     * The list order fixes the pager indices the selected*Page methods use: 0 input, 1 font, 2
     * style, 3 anim.
     */
    private val fragments: List<LazyBaseFragment> by lazy {
        listOf<LazyBaseFragment>(textInputFragment, textFontTypeFragment, textStyleFragment, textAnimFragment)
    }

    private var paramType: String? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        (context as? FragmentActivity)?.run {
            ownerActivity = this
        }
        ownerActivity?.let {
            editViewModel = ViewModelProviders.of(it).get(EditViewModel::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        paramType = arguments?.getString(PARAM_TYPE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_text_edit, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Unregistering here pairs with the registration in onViewCreated, so the subscriber never
        // touches views after they are gone.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // This clears the references taken in onAttach; getOwnerActivity then falls back to
        // activity.
        this.ownerActivity = null
        this.editViewModel = null
    }

    override fun onPause() {
        super.onPause()
        // The keyboard is hidden whenever the fragment leaves the foreground, not only on tab
        // switches.
        activity?.let {
            hideKeyboard(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration waits until the view exists because the subscriber updates the alignment
        // buttons. Unregistering happens in onDestroyView.
        EventBus.getDefault().register(this)
        initView()
        bindEvent()
    }

    private fun getOwnerActivity(): FragmentActivity? {
        return ownerActivity ?: activity
    }

    private fun hideKeyboard() {
        activity?.run {
            hideKeyboard(this)
        }
    }

    private fun initAlignBar() {
        // The subtitle's horizontalAlign is the starting value, or 1 (center) when there is no
        // subtitle; the current content's value wins if content exists. Example: subtitle 2,
        // content 0 selects the left button. A value outside 0..2 leaves all three buttons
        // unselected after resetAlignBtnIcon.
        var textAlign: Int = editViewModel?.getCurSubtitle()?.horizontalAlign
                ?: 1
        editViewModel?.getCurContent()?.let {
            textAlign = it.horizontalAlign
        }
        resetAlignBtnIcon()
        when (textAlign) {
            0 -> {
                vAlignLeftBtn.setImageResource(R.drawable.ic_text_align_left_selected)
            }
            1 -> {
                vAlignCenterBtn.setImageResource(R.drawable.ic_text_align_center_selected)
            }
            2 -> {
                vAlignRightBtn.setImageResource(R.drawable.ic_text_align_right_selected)
            }
        }
    }

    private fun initView() {
        mPager.adapter = PagerAdapter(childFragmentManager, fragments)
        // A limit of 4 covers the other three pages, so no child page is destroyed when switching
        // tabs.
        mPager.offscreenPageLimit = 4
        initAlignBar()
        if (paramType == TYPE_FROM_TEMPLATE) {
            vTab.gone()
        } else {
            vTab.visible()
        }
        val config = editViewModel?.getCurSubtitle()?.templateConfig
        val textType = config?.type
        // This checks templateConfig.type, while the done button checks the subtitle's own type
        // field.
        if ("ARText" == textType) {
            //AR文字模板不需要支持动画
            mTextAnimBtn.setImageResource(R.drawable.ic_text_anim_disable)
            mTextAnimBtn.disable()
        } else {
            mTextAnimBtn.setImageResource(R.drawable.ic_text_anim_normal)
            mTextAnimBtn.enabled()
        }
    }

    private fun bindEvent() {
        textInputFragment.onTextSizeOut { msg ->
            if (!vTextLengthToast.isVisible()) {
                vTextLengthToast.text = msg
                vTextLengthToast.visible()
                // hide the length hint again after 3 seconds
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        // TimerTask runs off the main thread, so the view change is posted back;
                        // if the fragment has no activity by then, the hide is skipped.
                        activity?.runOnUiThread {
                            vTextLengthToast.invisible()
                        }
                    }
                }, 3000L)
            }
        }

        // The listener is attached only if onTextChanged was already set when bindEvent runs. If
        // it is set later, it is never wired.
        onTextChanged?.let { it ->
            textInputFragment.onTextChanged { text ->
                it.invoke(text)
                mTextFontBtn?.let { fontBtn ->
                    mTextStyleBtn?.let { styleBtn ->
                        mTextAnimBtn?.let { animBtn ->
                            if (text.isNotEmpty()) {
                                // The font button's enabled state stands as the flag for all three
                                // buttons, so each branch runs once per empty/non-empty
                                // transition. On enable, the anim button stays disabled for an
                                // ARText template; on disable, it is disabled regardless of type.
                                if (!fontBtn.isEnabled) {
                                    fontBtn.setImageResource(R.drawable.ic_font_normal)
                                    fontBtn.enabled()
                                    styleBtn.setImageResource(R.drawable.ic_text_style_normal)
                                    styleBtn.enabled()
                                    val config = editViewModel?.getCurSubtitle()?.templateConfig
                                    val textType = config?.type
                                    if ("ARText" != textType) {
                                        animBtn.setImageResource(R.drawable.ic_text_anim_normal)
                                        animBtn.enabled()
                                    }
                                }
                            } else {
                                if (fontBtn.isEnabled) {
                                    fontBtn.setImageResource(R.drawable.ic_font_disable)
                                    fontBtn.disable()
                                    styleBtn.setImageResource(R.drawable.ic_text_style_disable)
                                    styleBtn.disable()
                                    animBtn.setImageResource(R.drawable.ic_text_anim_disable)
                                    animBtn.disable()
                                }
                            }
                        }
                    }
                }
            }
        }

        mCancelBtn.onClick4 {
            onClose?.invoke()
            // Action codes posted here: -1 for cancel, 1 for done, and 0 for switching to the
            // input, font or style page.
            EventBus.getDefault().post(TextEditActionEvent(-1))
        }

        mDoneBtn.onClick4 {
            // Done proceeds only when there is something to commit: a non-empty
            // templateMaterialPath for type ARText, otherwise non-empty text. Otherwise the click
            // does nothing. The order is releaseSubtitle, then the host's onDone, then the event.
            editViewModel?.getCurSubtitle()?.run {
                val isTypeAR = this.type == "ARText"
                if (isTypeAR) {
                    if (this.templateMaterialPath.isNotEmpty()) {
                        editViewModel?.releaseSubtitle()
                        onDone?.invoke()
                        EventBus.getDefault().post(TextEditActionEvent(1))
                    }
                } else {
                    if (this.text.isNotEmpty()) {
                        editViewModel?.releaseSubtitle()
                        onDone?.invoke()
                        EventBus.getDefault().post(TextEditActionEvent(1))
                    }
                }
            }
        }

        mInputTextBtn.onClick4 {
            selectedInputPage()
        }

        mTextFontBtn.onClick4 {
            selectedFontPage()
        }

        mTextStyleBtn.onClick4 {
            selectedStylePage()
        }

        mTextAnimBtn.onClick4 {
            selectedAnimPage()
        }

        vAlignCenterBtn.onClick4 {
            // Alignment buttons post the change and set their icons locally. When a
            // CurrentEditObjChangeEvent arrives, initAlignBar rebuilds the icons from the model.
            EventBus.getDefault().post(TextAlignEvent(TextAlignEnum.TO_CENTER))
            resetAlignBtnIcon()
            vAlignCenterBtn.setImageResource(R.drawable.ic_text_align_center_selected)
            LEUtil.logEventWithKey("videoedit_sucai_click", "text_action", "居中")
        }

        vAlignLeftBtn.onClick4 {
            EventBus.getDefault().post(TextAlignEvent(TextAlignEnum.TO_LEFT))
            resetAlignBtnIcon()
            vAlignLeftBtn.setImageResource(R.drawable.ic_text_align_left_selected)
            LEUtil.logEventWithKey("videoedit_sucai_click", "text_action", "左对齐")

        }

        vAlignRightBtn.onClick4 {
            EventBus.getDefault().post(TextAlignEvent(TextAlignEnum.TO_RIGHT))
            resetAlignBtnIcon()
            vAlignRightBtn.setImageResource(R.drawable.ic_text_align_right_selected)
            LEUtil.logEventWithKey("videoedit_sucai_click", "text_action", "右对齐 ")
        }
    }

    private fun resetAlignBtnIcon() {
        vAlignCenterBtn.setImageResource(R.drawable.ic_text_align_center)
        vAlignLeftBtn.setImageResource(R.drawable.ic_text_align_left)
        vAlignRightBtn.setImageResource(R.drawable.ic_text_align_right)
    }

    /**
     * This restores unselected icons only; the buttons' enabled state is untouched, so a disabled
     * anim button keeps its disabled icon here.
     */
    private fun resetTabBtn() {
        //底部tab
        mInputTextBtn.setImageResource(R.drawable.ic_text_keyboard)
        mTextFontBtn.setImageResource(R.drawable.ic_font_normal)
        mTextStyleBtn.setImageResource(R.drawable.ic_text_style_normal)

        val config = editViewModel?.getCurSubtitle()?.templateConfig
        val textType = config?.type
        if ("ARText" == textType) {
            //AR文字模板不需要支持动画
            mTextAnimBtn.setImageResource(R.drawable.ic_text_anim_disable)
        } else {
            mTextAnimBtn.setImageResource(R.drawable.ic_text_anim_normal)
        }
    }

    private fun selectedInputPage() {
        // Returning to the input page first clears the input. It is the only page switch that does
        // not hide the keyboard.
        textInputFragment.clearInput()
        onPageChanged?.invoke(TextEditPageEnum.INPUT)
        resetTabBtn()
        mInputTextBtn.setImageResource(R.drawable.ic_text_keyboard_selected)
        mPager.setCurrentItem(0, false)
        EventBus.getDefault().post(TextEditActionEvent(0))
    }

    private fun selectedFontPage() {
        onPageChanged?.invoke(TextEditPageEnum.FONT)
        resetTabBtn()
        mTextFontBtn.setImageResource(R.drawable.ic_font_selected)
        mPager.setCurrentItem(1, false)
        EventBus.getDefault().post(TextEditActionEvent(0))
        hideKeyboard()
    }

    private fun selectedStylePage() {
        onPageChanged?.invoke(TextEditPageEnum.STYLE)
        resetTabBtn()
        mTextStyleBtn.setImageResource(R.drawable.ic_text_style_selected)
        mPager.setCurrentItem(2, false)
        EventBus.getDefault().post(TextEditActionEvent(0))
        hideKeyboard()
    }

    /**
     * Unlike the other three page switches, this one posts no TextEditActionEvent.
     */
    private fun selectedAnimPage() {
        onPageChanged?.invoke(TextEditPageEnum.ANIM)
        resetTabBtn()
        mTextAnimBtn.setImageResource(R.drawable.ic_text_anim_selected)
        mPager.setCurrentItem(3, false)
        hideKeyboard()
    }

    fun clearTextInput() {
        textInputFragment.clearInput()
    }

    fun setOnClose(onClose: () -> Unit) {
        this.onClose = onClose
    }

    fun setOnDone(onDone: () -> Unit) {
        this.onDone = onDone
    }

    fun setOnTextChanged(onTextChanged: (text: String) -> Unit) {
        this.onTextChanged = onTextChanged
    }

    fun setOnPageChanged(onPageChanged: (pageEnum: TextEditPageEnum) -> Unit) {
        this.onPageChanged = onPageChanged
    }

    /**
     * Runs on the main thread so it can update the alignment buttons. It receives events only
     * between onViewCreated and onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun obtainCheckedObjChangeEvent(currentEditObjChangeEvent: CurrentEditObjChangeEvent) {
        initAlignBar()
    }

    /**
     * getItem hands back the instances held in the list rather than building new ones. That keeps
     * the pages identical to the fields bindEvent configured.
     */
    class PagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>) : AirVidFragmentPagerAdapter(fm) {
        override fun getItem(i: Int): Fragment {
            return fragments[i]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }
}
