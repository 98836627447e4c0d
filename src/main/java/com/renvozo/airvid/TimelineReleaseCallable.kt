/*
 * Wraps a timeline release as a Callable that returns 0, so the engine can run it.
 */
package com.renvozo.airvid

import com.renvozo.media.mtmvcore.MTMVTimeLine
import java.util.concurrent.Callable

class TimelineReleaseCallable(private val timeline: MTMVTimeLine) : Callable<Int> {

    override fun call(): Int {
        timeline.release()
        return 0
    }
}
