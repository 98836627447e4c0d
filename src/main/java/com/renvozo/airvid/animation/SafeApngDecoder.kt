/*
 * Extends the APNG decoder so that any Throwable raised while rendering one frame is logged
 * through Debug.printThrowable and swallowed instead of reaching the caller.
 */
package com.renvozo.airvid.animation

import c.d.a.a.f.d_2
import com.github.penfeizhou.animation.apng.decode.APNGDecoder
import com.github.penfeizhou.animation.decode.Frame
import com.github.penfeizhou.animation.decode.FrameSeqDecoder
import com.renvozo.library.util.Debug.Debug

/**
 * Apng解码
 *
 */
class SafeApngDecoder : APNGDecoder {

    constructor(provider: d_2?, listener: FrameSeqDecoder.RenderListener?) : super(provider, listener)

    // 捕获渲染帧时抛出的异常
    protected override fun renderFrame(reader: Frame<*, *>?) {
        // Catching Throwable rather than Exception also stops Errors here, not only exceptions.
        try {
            super.renderFrame(reader)
        } catch (throwable: Throwable) {
            Debug.printThrowable(throwable)
        }

    }
}
