// Synthetic views of layout activity_feedback, as the Kotlin Android Extensions plugin generates them.
package kotlinx.android.synthetic.main.activity_feedback

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.renvozo.airvid.R

/**
 * Every read repeats findViewById on the activity. Before setContentView, or with another layout
 * shown, the read gives null.
 */
val Activity.vIvBack get() = findViewById<ImageView>(R.id.vIvBack)
val Activity.vRvChat get() = findViewById<RecyclerView>(R.id.vRvChat)
val Activity.vEtContact get() = findViewById<EditText>(R.id.vEtContact)
val Activity.vEtContent get() = findViewById<EditText>(R.id.vEtContent)
val Activity.vTvImage get() = findViewById<TextView>(R.id.vTvImage)
/**
 * vIvBack and vTvSend also exist as Activity getters in the activity_send_image package. Which one
 * a caller reaches depends on the synthetic package it imports.
 */
val Activity.vTvSend get() = findViewById<TextView>(R.id.vTvSend)
