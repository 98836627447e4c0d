// Synthetic views of layout item_text_template_material, as the Kotlin Android Extensions plugin generates them.
package kotlinx.android.synthetic.main.item_text_template_material.view

import com.renvozo.airvid.R

/**
 * These getters extend View, so they search the receiver and its descendants and need no activity
 * or fragment. Each read repeats the search, so keeping the results in a holder saves the walks.
 */
val android.view.View.vItemLayout: android.widget.FrameLayout get() = findViewById(R.id.vItemLayout)
val android.view.View.vBorder: android.widget.FrameLayout get() = findViewById(R.id.vBorder)
val android.view.View.vTemplateImg: android.widget.ImageView get() = findViewById(R.id.vTemplateImg)
val android.view.View.vIvNew: android.widget.ImageView get() = findViewById(R.id.vIvNew)
val android.view.View.vItemLoadingAnim: android.widget.ImageView get() = findViewById(R.id.vItemLoadingAnim)
/**
 * vItemForbidden is typed as a plain View, so only View members are reachable through it.
 */
val android.view.View.vItemForbidden: android.view.View get() = findViewById(R.id.vItemForbidden)
