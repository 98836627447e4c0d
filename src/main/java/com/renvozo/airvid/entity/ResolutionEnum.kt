/*
 * Three fixed output sizes. Their ratio is width divided by height, for example 1280 / 720 ≈ 1.78.
 */
package com.renvozo.airvid.entity

/**
 * 输出分辨率：width 为长边，height 为短边
 */
enum class ResolutionEnum(val width: Int, val height: Int) {
    R_640P(1136, 640), R_720P(1280, 720), R_1080P(1920, 1080);

    val ratio: Float
        get() = 1.0f * width / height
}
