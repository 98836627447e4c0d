// Synthetic views of layout fragment_text_timeline, as the Kotlin Android Extensions plugin generates them.
package kotlinx.android.synthetic.main.fragment_text_timeline

import com.renvozo.airvid.R

/**
 * These getters read the fragment's view with !!, so they throw when the fragment has no view yet
 * or no longer has one. Each read walks the view tree again.
 */
val android.support.v4.app.Fragment.vIvPlay: android.widget.ImageView get() = view!!.findViewById(R.id.vIvPlay)
val android.support.v4.app.Fragment.vTvCurrentTime: android.widget.TextView get() = view!!.findViewById(R.id.vTvCurrentTime)
val android.support.v4.app.Fragment.vTvTotalTime: android.widget.TextView get() = view!!.findViewById(R.id.vTvTotalTime)
val android.support.v4.app.Fragment.vIvSoundEffect: android.widget.ImageView get() = view!!.findViewById(R.id.vIvSoundEffect)
val android.support.v4.app.Fragment.vIvDelete: android.widget.ImageView get() = view!!.findViewById(R.id.vIvDelete)
/**
 * The declared type fixes findViewById's type argument. A view of another class under this id
 * fails with a ClassCastException at the read.
 */
val android.support.v4.app.Fragment.vSubtitleContainer: com.renvozo.airvid.widget.subtitle.ScrollGroupView get() = view!!.findViewById(R.id.vSubtitleContainer)
val android.support.v4.app.Fragment.vSubtitleGroup: com.renvozo.airvid.widget.subtitle.SubtitleGroupView get() = view!!.findViewById(R.id.vSubtitleGroup)
val android.support.v4.app.Fragment.vFrameRv: com.renvozo.airvid.widget.subtitle.FrameRecyclerView get() = view!!.findViewById(R.id.vFrameRv)
/**
 * vTopLine is typed as a plain View, so only View members such as visibility and layout params are
 * reachable through it.
 */
val android.support.v4.app.Fragment.vTopLine: android.view.View get() = view!!.findViewById(R.id.vTopLine)
val android.support.v4.app.Fragment.vTvAddText: android.widget.TextView get() = view!!.findViewById(R.id.vTvAddText)
val android.support.v4.app.Fragment.vIvApply: android.widget.ImageView get() = view!!.findViewById(R.id.vIvApply)
