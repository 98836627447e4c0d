/*
 * A platform AlertDialog whose rate button starts a view intent for this package's store page;
 * both buttons close the dialog, as AlertDialog buttons do after their handler runs.
 */
package com.renvozo.airvid.widget.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.renvozo.airvid.R

/** Asks for a rating: "Rate" opens the app's store page, "Later" closes. */
class PraiseDialog(context: Context) : AlertDialog(context) {
    init {
        setTitle(R.string.praise_title)
        setMessage(context.getString(R.string.praise_content))
        // runCatching drops the exception startActivity throws when no installed app handles the
        // store intent.
        setButton(BUTTON_POSITIVE, context.getString(R.string.praise_rate)) { _, _ ->
            runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))) }
        }
        setButton(BUTTON_NEGATIVE, context.getString(R.string.praise_later)) { _, _ -> }
    }
}
