/*
 * Wraps overridePendingTransition with fixed enter and exit animation pairs, so a call only takes
 * effect right after the activity starts another one or finishes.
 */
package com.renvozo.airvid.utils

import android.app.Activity
import com.renvozo.airvid.R

object ActivityTransitionUtil {
    fun transitionPushDown(activity: Activity) {
        // An enter resource of 0 gives the incoming window no animation, so only the outgoing
        // screen animates.
        activity.overridePendingTransition(0, R.anim.push_down_in)
    }

    fun transitionPushUp(activity: Activity) {
        activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out)
    }

    fun transitionSlideRight(activity: Activity) {
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out)
    }

    fun transitionSlideLeft(activity: Activity) {
        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out)
    }
}
