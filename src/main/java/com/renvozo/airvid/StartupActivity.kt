/*
 * Shows the startup layout and, each time the activity becomes visible, schedules a hand-off to
 * HomeActivity; leaving the screen cancels that pending hand-off.
 */
package com.renvozo.airvid

import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.os.Handler
import com.renvozo.airvid.base.BaseActivity
import com.renvozo.airvid.databinding.ActivityStartupBinding

class StartupActivity : BaseActivity() {
    private var binding: ActivityStartupBinding? = null
    /**
     * Created on the thread that builds the activity, the main thread, so openHome runs there.
     */
    private val handler = Handler()
    private val openHome = object : Runnable {
        override fun run() {
            startActivity(Intent(this@StartupActivity, HomeActivity::class.java))
            overridePendingTransition(0, 0)
            finish()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView<ActivityStartupBinding>(this, R.layout.activity_startup)
    }

    override fun onStart() {
        super.onStart()
        // After 700 ms on screen it opens HomeActivity with no transition. It then finishes, so
        // Back does not return here.
        handler.postDelayed(openHome, 700)
    }

    override fun onStop() {
        // Removing the callback stops HomeActivity from opening while this screen is not visible;
        // onStart posts again with a fresh 700 ms delay on return.
        handler.removeCallbacks(openHome)
        super.onStop()
    }
}
