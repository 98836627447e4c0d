/*
 * Builds a vertical panel in code with a done button, a reset button and seven labelled 0 to 100
 * sliders, each bound to one adjustment of the filter config for filterId. A slider move writes
 * the value and its raw progress into every target config (all clips, or only the clip at
 * position), then reports the first target's values to the change listener. Releasing a slider,
 * pressing done and resetting each invoke the inherited save listener. allState is lateinit, so
 * the fragment must come from newInstance before its view is built.
 */
package com.renvozo.airvid.edit.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.renvozo.airvid.R
import com.renvozo.airvid.edit.bean.FilterAllStateBean
import com.renvozo.airvid.edit.bean.FilterConfigBean

/** The filter adjust panel: brightness, contrast, temperature, saturation, vignette, sharpen and noise of the chosen filter. */
class FilterAdjustFragment : FilterBaseFragment() {
    companion object {
        /**
         * allState must be supplied here because it has no default, and configs and initView both
         * read it.
         */
        fun newInstance(allState: FilterAllStateBean, filterId: String, isAll: Boolean, position: Int) = FilterAdjustFragment().apply {
            this.allState = allState
            this.filterId = filterId
            this.isAll = isAll
            this.position = position
        }
    }

    private lateinit var allState: FilterAllStateBean
    private var filterId = ""
    private var isAll = true
    private var position = 0
    private var backListener: (() -> Unit)? = null
    private var rootHeightListener: ((Boolean, Int) -> Unit)? = null
    /**
     * Receives isAll and position, then bright, contrast, temperature, saturation, vignette,
     * sharpen and noise of the first target config.
     */
    private var changeListener: ((Boolean, Int, Float?, Float?, Float?, Float?, Float?, Float?, Float?) -> Unit)? = null
    private var resetListener: ((Boolean, Int) -> Unit)? = null
    /**
     * The order fixes each slider's index, from 0 for bright to 6 for noise. It matches the when
     * branches in change and both progress arrays.
     */
    private val names = intArrayOf(R.string.edit_filter_bright, R.string.edit_filter_contrast, R.string.edit_filter_temperature,
            R.string.edit_filter_saturation, R.string.edit_filter_vignette, R.string.edit_filter_sharpen, R.string.edit_filter_noise)

    fun setOnBackListener(l: () -> Unit) { backListener = l }
    fun setOnRootHeightListener(l: (Boolean, Int) -> Unit) { rootHeightListener = l }
    fun setOnAdjustChangeListener(l: (Boolean, Int, Float?, Float?, Float?, Float?, Float?, Float?, Float?) -> Unit) { changeListener = l }
    fun setOnAdjustResetListener(l: (Boolean, Int) -> Unit) { resetListener = l }

    /** The configs this panel edits: the filter's config on every clip, or on the chosen one. */
    private fun configs() = allState.list.filterIndexed { i, _ -> isAll || i == position }
            .map { s -> s.filterMap[filterId] as? FilterConfigBean ?: FilterConfigBean().also { s.filterMap[filterId] = it } }

    /**
     * The root is a plain LinearLayout with a fixed id; initView and reset cast the view back to
     * it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; id = R.id.ll_edit_filter_adjust }

    override fun initView() {
        val root = view as LinearLayout
        // Done saves through onBackPressed before telling the host to go back.
        root.addView(TextView(context).apply { setText(R.string.edit_done); setOnClickListener { onBackPressed(); backListener?.invoke() } })
        root.addView(TextView(context).apply { setText(R.string.edit_filter_reset); setOnClickListener { reset() } })
        // Sliders start from the first target config, and other clips may hold different values
        // until a slider moves. configs creates and stores any missing config, so this fallback
        // applies only when the state list is empty or position is outside it.
        val c = configs().firstOrNull() ?: FilterConfigBean()
        val progress = intArrayOf(c.brightProgress, c.contrastProgress, c.temperatureProgress, c.saturationProgress, c.vignetteProgress, c.sharpenProgress, c.noiseProgress)
        for (i in names.indices) {
            root.addView(TextView(context).apply { setText(names[i]) })
            root.addView(SeekBar(context).apply {
                max = 100
                this.progress = progress[i]
                // The tag is the slider's index, which reset uses to find it again.
                tag = i
                setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar, p: Int, fromUser: Boolean) { if (fromUser) change(i, p) }
                    override fun onStartTrackingTouch(seekBar: SeekBar) {}
                    // Saving happens when the thumb is released, not on every step of the move.
                    override fun onStopTrackingTouch(seekBar: SeekBar) { saveListener?.invoke() }
                })
            })
        }
        // Posted so the root has been measured before its height is reported.
        root.post { rootHeightListener?.invoke(false, root.measuredHeight) }
    }

    /** Progress 0..100: the first five are centred at 50 (-1..1), sharpen and noise run 0..1. */
    private fun change(i: Int, p: Int) {
        // Example: progress 75 on contrast gives (75 - 50) / 50 = 0.5, progress 75 on noise gives
        // 0.75, and progress 0 on bright gives -1.
        val v = if (i < 5) (p - 50) / 50f else p / 100f
        configs().forEach {
            when (i) {
                0 -> { it.bright = v; it.brightProgress = p }
                1 -> { it.contrast = v; it.contrastProgress = p }
                2 -> { it.temperature = v; it.temperatureProgress = p }
                3 -> { it.saturation = v; it.saturationProgress = p }
                4 -> { it.vignette = v; it.vignetteProgress = p }
                5 -> { it.sharpen = v; it.sharpenProgress = p }
                else -> { it.noise = v; it.noiseProgress = p }
            }
        }
        // Only the first target is reported. In all-clips mode the other clips share the moved
        // field but may differ in the rest.
        val c = configs().firstOrNull() ?: return
        changeListener?.invoke(isAll, position, c.bright, c.contrast, c.temperature, c.saturation, c.vignette, c.sharpen, c.noise)
    }

    private fun reset() {
        // Each target config is replaced by defaults, except alpha, which is carried over.
        configs().forEach { it.copyFrom(FilterConfigBean(alpha = it.alpha)) }
        resetListener?.invoke(isAll, position)
        saveListener?.invoke()
        // Sliders are then moved to the default progress by code, so the fromUser check keeps
        // change from running again.
        val root = view as? LinearLayout ?: return
        val d = FilterConfigBean()
        val progress = intArrayOf(d.brightProgress, d.contrastProgress, d.temperatureProgress, d.saturationProgress, d.vignetteProgress, d.sharpenProgress, d.noiseProgress)
        for (i in names.indices) root.findViewWithTag<SeekBar>(i)?.progress = progress[i]
    }

    fun onBackPressed() {
        saveListener?.invoke()
    }

    override fun bindEvent() {}
    override fun onLazyLoad() {}
}
