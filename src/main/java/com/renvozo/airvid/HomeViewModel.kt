/*
 * Decides, when the observed lifecycle is created, which startup dialog to show, if any, and
 * publishes it as an int state through onShowDialog.
 */
package com.renvozo.airvid

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.OnLifecycleEvent
import com.renvozo.airvid.utils.FileUtil
import com.renvozo.airvid.utils.sp.ApplicationConfig

class HomeViewModel(application: Application) : AndroidViewModel(application), LifecycleObserver {
    /**
     * Values are set with postValue, so a state may be set from any thread and observers receive
     * it on the main thread.
     */
    val onShowDialog: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }

    /**
     * Without protocol agreement it posts STATE_PROTOCOL_REQUIRED (0); with agreement but no
     * usable external storage it posts STATE_RESOURCE_MISSING (3); otherwise it posts nothing, so
     * observers get no value.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun checkProtocol() {
        if (ApplicationConfig.isAgreeProtocol()) {
            if (!FileUtil.isExternalStorageAvailable()) {
                onShowDialog.postValue(STATE_RESOURCE_MISSING)
            }
        } else {
            onShowDialog.postValue(STATE_PROTOCOL_REQUIRED)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun clearCache() {

    }

    companion object {

        const val STATE_PROTOCOL_REQUIRED = 0

        const val STATE_READY = 1

        const val STATE_REVIEW = 2

        const val STATE_RESOURCE_MISSING = 3
    }
}
