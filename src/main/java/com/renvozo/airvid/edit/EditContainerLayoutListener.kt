package com.renvozo.airvid.edit

import android.view.ViewTreeObserver
import com.renvozo.airvid.databinding.ActivityEditBinding

class EditContainerLayoutListener internal constructor(private val binding: ActivityEditBinding, private val activity: EditActivity)
    : ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Runs only once. It unregisters itself so later layout passes don't call onContainerLaidOut
     * again.
     */
    override fun onGlobalLayout() {
        //call back when edit container ui layout
        activity.onContainerLaidOut()

        //remove global listener here
        binding.cardView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
