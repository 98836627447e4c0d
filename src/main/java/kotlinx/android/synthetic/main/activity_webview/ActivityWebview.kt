// Synthetic views of layout activity_webview, as the Kotlin Android Extensions plugin generates them.
package kotlinx.android.synthetic.main.activity_webview

import android.app.Activity
import android.webkit.WebView
import android.widget.ImageView
import com.renvozo.airvid.R

val Activity.webview get() = findViewById<WebView>(R.id.webview)
val Activity.ivBack get() = findViewById<ImageView>(R.id.ivBack)
