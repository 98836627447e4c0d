/*
 * Builds a row of text buttons in root: one for the whole video, then one numbered button per
 * timeline entry, counting from 1. Two fields hold the state, isFull and position. After each
 * change show() recolours every button from them. The three listeners fire only on taps, never
 * from initState.
 */
package com.renvozo.airvid.widget

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.renvozo.airvid.R
import com.renvozo.airvid.entity.TimelineEntity

/**
 * The filter panel's range selector in [root]: "Whole video" or one button per clip. Tapping a clip while
 * in whole mode reports setOnFullClickListener (leave whole mode), tapping "whole" reports
 * setOnSubClipsClickListener, tapping another clip reports setOnSubClipsChangeListener.
 */
class ClipsAndFullView(private val context: Context, root: View, list: ArrayList<TimelineEntity>) {
    private val full: TextView
    private val clips = ArrayList<TextView>()
    private var isFull = true
    private var position = 0
    private var onFull: ((Int) -> Unit)? = null
    private var onSubClips: (() -> Unit)? = null
    private var onChange: ((Int) -> Unit)? = null

    init {
        // root must be a ViewGroup, or this cast throws.
        val group = root as ViewGroup
        // Tapping the whole button while already in whole mode does nothing. Otherwise the mode is
        // set and recoloured before the listener runs.
        full = text(context.getString(R.string.edit_filter_full)) { if (!isFull) { isFull = true; show(); onSubClips?.invoke() } }
        group.addView(full)
        for (i in list.indices) {
            // Each button captures its own index, so the button labelled 3 selects position 2.
            clips.add(text((i + 1).toString()) { select(i) }.also { group.addView(it) })
        }
        show()
    }

    private fun text(s: String, click: () -> Unit) = TextView(context).apply {
        text = s
        setPadding(24, 8, 24, 8)
        setOnClickListener { click() }
        layoutParams = LinearLayout.LayoutParams(-2, -2)
    }

    private fun select(i: Int) {
        val wasFull = isFull
        isFull = false
        position = i
        show()
        // wasFull is read before isFull is cleared. The first clip tap after whole mode goes to
        // onFull; later taps go to onChange, even on the clip already selected.
        if (wasFull) onFull?.invoke(i) else onChange?.invoke(i)
    }

    private fun show() {
        full.setTextColor(if (isFull) Color.parseColor("#7171F0") else Color.parseColor("#9A9BA8"))
        // A clip is highlighted only when it is the selected position and whole mode is off.
        clips.forEachIndexed { i, v -> v.setTextColor(if (!isFull && i == position) Color.parseColor("#7171F0") else Color.parseColor("#9A9BA8")) }
    }

    /**
     * Leaves whole mode without calling any listener. The position is not checked against the clip
     * count.
     */
    fun initState(position: Int) {
        isFull = false
        this.position = position
        show()
    }

    fun setOnFullClickListener(l: (Int) -> Unit) { onFull = l }
    fun setOnSubClipsClickListener(l: () -> Unit) { onSubClips = l }
    fun setOnSubClipsChangeListener(l: (Int) -> Unit) { onChange = l }
}
