// Synthetic views of layout fragment_text_input, as the Kotlin Android Extensions plugin generates them.
package kotlinx.android.synthetic.main.fragment_text_input

import com.renvozo.airvid.R

val android.support.v4.app.Fragment.vInputEdit: android.widget.EditText get() = view!!.findViewById(R.id.vInputEdit)
