/*
 * Sends analytics events to Firebase Analytics and mirrors each one to the debug log under the
 * VVAnalytics tag.
 */
package com.renvozo.airvid.event

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.Debug.Debug
import kotlin.LazyThreadSafetyMode

class LEUtil {

    companion object {

        private const val logTag = "VVAnalytics"
        /**
         * Created on first use and shared by every later call; SYNCHRONIZED gives concurrent first
         * calls the same instance.
         */
        private val mFA: FirebaseAnalytics by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FirebaseAnalytics.getInstance(BaseApplication.getApplication()) }

        @JvmStatic
        fun logEventWithKey(event: String, key: String, value: String?) {
            // Wraps one key/value pair in a fresh Bundle; a null value is still put under the key.
            var bundle = Bundle()
            bundle.putString(key, value)
            logEvent(event, bundle)
        }

        @JvmStatic
        fun logEvent(event: String, bundle: Bundle? = null) {
            mFA.logEvent(event, bundle)
            // Events sent without a bundle log only their name.
            if (null != bundle) {
                Debug.i(logTag, "$event:$bundle")
            } else {
                Debug.i(logTag, "$event")
            }
        }
    }


}
