/*
 * Wires the home screen's buttons to the album, settings and draft box screens, and turns the
 * dialog states that HomeViewModel publishes into dialogs. The view model is observed through
 * onShowDialog and is also added as an observer of this activity's lifecycle, so it can react to
 * lifecycle events and set a state. The protocol state opens the GDPR dialog, whose answers go to
 * ApplicationConfig, and the missing-resource state opens a plain alert.
 */
package com.renvozo.airvid

import android.app.AlertDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.renvozo.airvid.base.BaseActivity
import com.renvozo.airvid.setting.SettingActivity
import com.renvozo.airvid.utils.sp.ApplicationConfig
import com.renvozo.airvid.widget.dialog.GDPRProtocolDialog

/**
 * The home screen. HomeViewModel decides on create whether the protocol or the storage dialog shows.
 */
class HomeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        findViewById<android.view.View>(R.id.btn_home_import).setOnClickListener { startActivity(android.content.Intent(this, com.renvozo.airvid.album.AlbumActivity::class.java)) }
        val viewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)
        // Any other state value is ignored, so a new state needs its own branch here.
        viewModel.onShowDialog.observe(this, Observer { state ->
            when (state) {
                HomeViewModel.STATE_PROTOCOL_REQUIRED -> showProtocolDialog()
                HomeViewModel.STATE_RESOURCE_MISSING -> AlertDialog.Builder(this)
                        .setMessage(R.string.home_sdcard_tips)
                        .setPositiveButton(R.string.know_it, null)
                        .show()
            }
        })
        // LiveData hands a state that was set to the observer above only while this activity is at
        // least started.
        lifecycle.addObserver(viewModel)
        findViewById<View>(R.id.btn_home_setting).setOnClickListener { startActivity(Intent(this, SettingActivity::class.java)) }
        findViewById<View>(R.id.btn_home_draft).setOnClickListener { com.renvozo.airvid.draft.DraftBoxActivity.fromEditPage = false; startActivity(Intent(this, com.renvozo.airvid.draft.DraftBoxActivity::class.java)) }
    }

    private fun showProtocolDialog() {
        GDPRProtocolDialog.Builder(this)
                .setOnSelectedListener(object : GDPRProtocolDialog.OnSelectedListener {
                    override fun onConfirmed(isAgree: Boolean, inEuArea: Boolean) {
                        // Both answers are stored as given, including a refusal.
                        ApplicationConfig.setAgreeProtocol(isAgree)
                        ApplicationConfig.setInEu(inEuArea)
                    }
                })
                .build()
                .show()
    }
}
