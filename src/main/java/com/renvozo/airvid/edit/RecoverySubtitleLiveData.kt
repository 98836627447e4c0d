package com.renvozo.airvid.edit

import android.arch.lifecycle.MutableLiveData
import com.renvozo.airvid.edit.bean.subtitle.SubtitleEntity

/**
 * Creates a new, empty LiveData for the subtitles to recover.
 */
internal object RecoverySubtitleLiveData : () -> MutableLiveData<MutableList<SubtitleEntity>> {
    /**
     * Each call returns a new LiveData for a mutable list, with no value until one is set or
     * posted.
     */
    override fun invoke(): MutableLiveData<MutableList<SubtitleEntity>> = MutableLiveData<MutableList<SubtitleEntity>>()
}
