// Synthetic views of layout activity_draft_box, as the Kotlin Android Extensions plugin generates them.
package kotlinx.android.synthetic.main.activity_draft_box

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.renvozo.airvid.R

/**
 * Each getter calls findViewById again on every read, with no caching. It returns null before
 * setContentView, or when the activity shows a layout without that id.
 */
val Activity.vRvDrafts get() = findViewById<RecyclerView>(R.id.vRvDrafts)
/**
 * This view is read as a TextView whatever its prefix suggests, so callers get only TextView
 * methods from it.
 */
val Activity.vIvClose get() = findViewById<TextView>(R.id.vIvClose)
val Activity.vTvCancel get() = findViewById<TextView>(R.id.vTvCancel)
val Activity.vTvTitle get() = findViewById<TextView>(R.id.vTvTitle)
val Activity.vTvBatch get() = findViewById<TextView>(R.id.vTvBatch)
val Activity.vTvEmpty get() = findViewById<TextView>(R.id.vTvEmpty)
val Activity.vTvDelete get() = findViewById<TextView>(R.id.vTvDelete)
