package com.renvozo.airvid.edit

import android.arch.lifecycle.MutableLiveData
import com.renvozo.airvid.edit.bean.subtitle.SubtitleEntity

/**
 * Creates a new, empty LiveData for a backed-up subtitle.
 */
internal object BackupSubtitleLiveData : () -> MutableLiveData<SubtitleEntity> {
    /**
     * Each call returns a fresh instance with no value set, so callers never share one.
     */
    override fun invoke(): MutableLiveData<SubtitleEntity> = MutableLiveData<SubtitleEntity>()
}
