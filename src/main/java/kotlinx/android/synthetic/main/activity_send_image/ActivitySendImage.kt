// Synthetic views of layout activity_send_image, as the Kotlin Android Extensions plugin generates them.
package kotlinx.android.synthetic.main.activity_send_image

import android.app.Activity
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.renvozo.airvid.R

val Activity.vIvBack get() = findViewById<ImageView>(R.id.vIvBack)
val Activity.vIvImg get() = findViewById<ImageView>(R.id.vIvImg)
val Activity.vCbOriginal get() = findViewById<CheckBox>(R.id.vCbOriginal)
val Activity.vTvSend get() = findViewById<TextView>(R.id.vTvSend)
