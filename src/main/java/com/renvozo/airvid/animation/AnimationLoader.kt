/*
 * Builds APNG animation loaders from an asset path, a file path or a resource id. Each wraps its
 * source in a provider and passes it to SafeDecoderBase. SafeApngDecoder is supplied as the frame
 * decoder, so rendering goes through its exception-catching step.
 */
package com.renvozo.airvid.animation

import android.content.Context
import c.d.a.a.f.a_2
import c.d.a.a.f.c_2
import c.d.a.a.f.d_2
import c.d.a.a.f.e_2
import com.github.penfeizhou.animation.decode.FrameSeqDecoder

/**
 * Desc: AnimationLoader for apng(png)
 */
class AnimationLoader : SafeDecoderBase {

    constructor(provider: d_2) : super(provider)

    /**
     * Returns a new loader and leaves this one unchanged; fromFile and fromResource follow the
     * same pattern.
     */
    fun fromAsset(context: Context, assetPath: String): AnimationLoader {
        return AnimationLoader(a_2(context, assetPath))
    }

    fun fromFile(filePath: String): AnimationLoader {
        return AnimationLoader(c_2(filePath))
    }

    fun fromResource(context: Context, resId: Int): AnimationLoader {
        return AnimationLoader(e_2(context, resId))
    }

    /**
     * Every loader decodes with SafeApngDecoder, sharing the provider and render listener passed
     * here.
     */
    override fun a(provider: d_2?, listener: FrameSeqDecoder.RenderListener?): FrameSeqDecoder<*, *> {
        return SafeApngDecoder(provider, listener)
    }

}
