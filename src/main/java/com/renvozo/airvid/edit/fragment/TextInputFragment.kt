/*
 * Hosts one text field for editing subtitle text and passes each change to a caller-set callback.
 * For subtitles with no template material it caps the text at 500 characters and posts a request
 * to center the text while it is typed. The fragment is on EventBus only while its view exists, so
 * the sticky TemplateTextEditEvent handler can write the posted text into the field. initView sets
 * isInit, which clearInput and showKeyboard check before touching the field, and lazy loading
 * opens the keyboard.
 */
package com.renvozo.airvid.edit.fragment

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import com.renvozo.airvid.AirVidApplication
import com.renvozo.airvid.R
import com.renvozo.airvid.edit.EditViewModel
import com.renvozo.airvid.edit.bean.event.TemplateTextEditEvent
import com.renvozo.airvid.edit.bean.event.TextAlignEnum
import com.renvozo.airvid.edit.bean.event.TextAlignEvent
import kotlinx.android.synthetic.main.fragment_text_input.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TextInputFragment : LazyBaseFragment() {

    companion object {
        private const val MAX_LINE_COUNT = 20
        //最大字数
        private const val CUSTOM_MAX_TEXT_LENGTH = 500

        fun newInstance() = TextInputFragment()
    }

    /**
     * Scoped to the host activity, so other fragments of that activity share this view model; it
     * is null if there is no activity when first read.
     */
    private val editViewModel: EditViewModel? by lazy {
        activity?.run {
            ViewModelProviders.of(this).get(EditViewModel::class.java)
        }
    }

    //默认显示的文字
    private var defaultText: String = ""
    private var isInit = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_text_input, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sticky events are delivered during registration, so this has to come after the view
        // exists, because the handler writes into vInputEdit.
        EventBus.getDefault().register(this)
    }

    private var onTextChanged: ((String) -> Unit)? = null

    /**
     * Holds one listener only; a later call replaces the earlier one.
     */
    fun onTextChanged(onTextChanged: (String) -> Unit) {
        this.onTextChanged = onTextChanged
    }

    private var onTextSizeOut: ((msg: String) -> Unit)? = null

    fun onTextSizeOut(onTextSizeOut: (msg: String) -> Unit) {
        this.onTextSizeOut = onTextSizeOut
    }

    override fun bindEvent() {
        vInputEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val subtitle = editViewModel?.getCurSubtitle()
                // Only subtitles with an empty templateMaterialPath are cut; template text has no
                // length cap here.
                if (subtitle != null && subtitle.templateMaterialPath.isEmpty()) {
                    if (vInputEdit.length() > CUSTOM_MAX_TEXT_LENGTH) {
                        // Everything past index 500 goes at once. Changing s re-runs
                        // afterTextChanged, and that pass finds the length back at 500.
                        s.delete(CUSTOM_MAX_TEXT_LENGTH, s.length)
                        // The message is input_max_toast formatted with 500, and it is sent once
                        // per cut.
                        onTextSizeOut?.invoke(getString(R.string.input_max_toast, CUSTOM_MAX_TEXT_LENGTH))
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, befor: Int, count: Int) {
                if (text != null) {
                    val subtitle = editViewModel?.getCurSubtitle()
                    // Plain text aligned left is switched to centered while typing
                    if (subtitle != null && subtitle.templateMaterialPath.isEmpty()
                            && subtitle.horizontalAlign == 1) {
                        EventBus.getDefault().post(TextAlignEvent(TextAlignEnum.TO_CENTER))
                    }
                    // Runs for typed text and also for setText from clearInput and the sticky
                    // handler, so callers see programmatic changes too.
                    onTextChanged?.invoke(text.toString())
                }
            }
        })
    }

    override fun initView() {
        // Without this the field could restore its own old text after recreation, and that text
        // would race the sticky event's text.
        vInputEdit.isSaveEnabled = false
        isInit = true
    }

    override fun onLazyLoad() {
        showKeyboard()
    }

    fun clearInput() {
        if (isInit) vInputEdit.setText("")
    }

    fun showKeyboard() {
        if (isInit) {
            vInputEdit?.let {
                it.isFocusable = true
                it.requestFocus()
            }
            val inputManager = AirVidApplication.instance.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The keyboard request only follows once the field has been made focusable and has
            // asked for focus.
            inputManager.showSoftInput(vInputEdit, 0)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun obtainDefultText(templateTextEditEvent: TemplateTextEditEvent) {
        defaultText = templateTextEditEvent.text
        // setText fires the watcher, so the callback gets the default text, and the cursor is then
        // moved to its end.
        vInputEdit.setText(defaultText)
        vInputEdit.setSelection(defaultText.length)
    }
}
