// Synthetic views of layout item_text_template_material_custom, as the Kotlin Android Extensions plugin generates them.
package kotlinx.android.synthetic.main.item_text_template_material_custom.view

import com.renvozo.airvid.R

val android.view.View.vCustomBtn: android.widget.TextView get() = findViewById(R.id.vCustomBtn)
