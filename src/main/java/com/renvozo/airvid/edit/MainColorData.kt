/*
 * Supplies a new, empty LiveData for the first frame's main RGB colors on each call.
 */
package com.renvozo.airvid.edit

import android.arch.lifecycle.MutableLiveData
import com.renvozo.airvid.edit.bean.RGBBean

/**
 * 第一帧主色调
 */
internal object MainColorData : () -> MutableLiveData<List<RGBBean>> {
    override fun invoke(): MutableLiveData<List<RGBBean>> = MutableLiveData<List<RGBBean>>()
}
