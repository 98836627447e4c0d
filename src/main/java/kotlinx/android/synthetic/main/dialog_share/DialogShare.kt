// Synthetic views of layout dialog_share, as the Kotlin Android Extensions plugin generates them.
package kotlinx.android.synthetic.main.dialog_share

import android.app.Dialog
import android.widget.ImageView
import android.widget.TextView
import com.renvozo.airvid.R

val Dialog.mTitleText get() = findViewById<TextView>(R.id.mTitleText)
val Dialog.mContentText get() = findViewById<TextView>(R.id.mContentText)
val Dialog.mConfirmBtn get() = findViewById<TextView>(R.id.mConfirmBtn)
val Dialog.mCloseBtn get() = findViewById<ImageView>(R.id.mCloseBtn)
