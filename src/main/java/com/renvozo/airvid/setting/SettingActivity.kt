/*
 * Wires the settings screen through data binding. The watermark switch reads and writes
 * ApplicationConfig directly, and rows open FeedbackActivity or a WebViewActivity for a
 * string-resource URL. The feedback dot is recomputed on each resume. The activity is its own
 * main-dispatcher coroutine scope and is cancelled in onDestroy.
 */
package com.renvozo.airvid.setting

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.databinding.DataBindingUtil
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.renvozo.airvid.R
import com.renvozo.airvid.base.BaseActivity
import com.renvozo.airvid.databinding.ActivitySettingBinding
import com.renvozo.airvid.kotlinx.onClick4
import com.renvozo.airvid.setting.feedback.FeedbackActivity
import com.renvozo.airvid.utils.sp.ApplicationConfig
import com.renvozo.airvid.web.WebConstants
import com.renvozo.airvid.web.WebViewActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Settings: the watermark switch, feedback (with a dot when a new reply waits) and the find-us and platform pages.
 */
class SettingActivity : BaseActivity(), CoroutineScope by MainScope() {

    private lateinit var binding: ActivitySettingBinding
    private lateinit var viewModel: SettingViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showStatusBar(Color.WHITE)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_setting)
        viewModel = ViewModelProviders.of(this).get(SettingViewModel::class.java)
        binding.imageFirst.onClick4 { finish() }
        // The initial state is set before the listener is attached, so loading it does not write
        // the setting back.
        binding.switchView.isChecked = ApplicationConfig.isWaterMarkSwitch()
        binding.switchView.setOnCheckedChangeListener { _, isChecked -> ApplicationConfig.setWaterMarkSwitch(isChecked) }
        binding.relativeFirst.onClick4 {
            // The dot is hidden at once on tap; onResume recomputes it when the user comes back.
            binding.imageSecond.visibility = View.GONE
            startActivity(Intent(this, FeedbackActivity::class.java))
        }
        binding.vRlFindUs.onClick4 { openWeb(R.string.setting_find_us_url) }
        binding.vLlPlatform.onClick4 { openWeb(R.string.setting_platform_url) }
    }

    override fun onResume() {
        super.onResume()
        // The view model call runs inside a main-scope coroutine, and a non-null result shows the
        // dot.
        launch {
            binding.imageSecond.visibility = if (viewModel.getNewFeedback() != null) View.VISIBLE else View.GONE
        }
    }

    override fun onDestroy() {
        // Cancelling the scope stops a pending onResume coroutine from touching the binding after
        // the activity is gone.
        cancel()
        super.onDestroy()
    }

    private fun openWeb(urlRes: Int) {
        startActivity(Intent(this, WebViewActivity::class.java).putExtra(WebConstants.urlKey, getString(urlRes)))
    }
}
