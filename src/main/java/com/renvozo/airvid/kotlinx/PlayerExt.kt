package com.renvozo.airvid.kotlinx

import android.app.Activity
import com.renvozo.airvid.R
import com.renvozo.airvid.widget.dialog.UpgradeDialog
import com.renvozo.mtmvcore.application.MTMVPlayer

fun exStart(player: MTMVPlayer) {
    if (!player.isPlaying) player.start()
}

fun exPause(player: MTMVPlayer) {
    if (player.isPlaying) player.pause()
}

/** Tells the user this material needs a newer version of the app. */
fun Activity.showUpgradeDialog() {
    if (isFinishing) return
    UpgradeDialog.Builder(this).apply { content = getString(R.string.dialog_element_not_supported) }.build().show()
}
