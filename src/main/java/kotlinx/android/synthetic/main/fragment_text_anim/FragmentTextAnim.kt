// Synthetic views of layout fragment_text_anim, as the Kotlin Android Extensions plugin generates them.
package kotlinx.android.synthetic.main.fragment_text_anim

import com.renvozo.airvid.R

val android.support.v4.app.Fragment.vRcvEditTextAnim: android.support.v7.widget.RecyclerView get() = view!!.findViewById(R.id.vRcvEditTextAnim)
