// Synthetic views of layout item_text_anim_item, as the Kotlin Android Extensions plugin generates them.
package kotlinx.android.synthetic.main.item_text_anim_item.view

import com.renvozo.airvid.R

val android.view.View.ivCover: android.widget.ImageView get() = findViewById(R.id.ivCover)
val android.view.View.ivNew: android.widget.ImageView get() = findViewById(R.id.ivNew)
val android.view.View.ivMusic: android.widget.ImageView get() = findViewById(R.id.ivMusic)
val android.view.View.spvDownload: com.renvozo.airvid.widget.SectorProgressView get() = findViewById(R.id.spvDownload)
val android.view.View.ivDownload: android.widget.ImageView get() = findViewById(R.id.ivDownload)
