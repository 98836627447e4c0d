/*
 * Wraps the base class's a(ByteBuffer), getIntrinsicHeight and getIntrinsicWidth in try/catch and
 * logs any Throwable. A failure in a is swallowed with no result, and the size queries fall back
 * to -1. Subclasses such as AnimationLoader inherit these guards and only choose the decoder.
 */
package com.renvozo.airvid.animation

import c.d.a.a.a_2
import c.d.a.a.f.d_2
import com.renvozo.library.util.Debug.Debug
import java.nio.ByteBuffer

/**
 * 基类
 *
 */
abstract class SafeDecoderBase : a_2 {

    constructor(provider: d_2) : super(provider)

    /**
     * A Throwable thrown by the base call ends here, so the caller cannot tell whether the buffer
     * was handled.
     */
    override fun a(byteBuffer: ByteBuffer?) {
        try {
            super.a(byteBuffer)
        } catch (throwable: Throwable) {
            Debug.printThrowable(throwable)
        }
    }

    override fun getIntrinsicHeight(): Int {
        try {
            return super.getIntrinsicHeight()
        } catch (throwable: Throwable) {
            Debug.printThrowable(throwable)
        }

        // Reached only after super threw, so callers must treat -1 as "no size" before using it in
        // layout maths.
        return -1
    }

    override fun getIntrinsicWidth(): Int {
        try {
            return super.getIntrinsicWidth()
        } catch (throwable: Throwable) {
            Debug.printThrowable(throwable)
        }
        return -1
    }

}
