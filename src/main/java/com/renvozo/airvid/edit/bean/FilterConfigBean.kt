/*
 * Holds the filter settings for an edit: an alpha plus seven adjustments, each kept as a float
 * value paired with an integer slider progress. Defaults put most sliders at 50 with value 0, but
 * sharpen and noise start at progress 0. copyFrom overwrites every field in place from another
 * instance.
 */
package com.renvozo.airvid.edit.bean

/**
 * Description: 滤镜配置
 */
data class FilterConfigBean(
    var alpha: Int = 80,
    var bright: Float = 0.0f,
    var brightProgress: Int = 50,
    var contrast: Float = 0.0f,
    var contrastProgress: Int = 50,
    var temperature: Float = 0.0f,
    var temperatureProgress: Int = 50,
    var saturation: Float = 0.0f,
    var saturationProgress: Int = 50,
    var vignette: Float = 0.0f,
    var vignetteProgress: Int = 50,
    var sharpen: Float = 0.0f,
    var sharpenProgress: Int = 0,
    var noise: Float = 0.0f,
    var noiseProgress: Int = 0
) {

    /**
     * Copies field by field into this same object instead of returning a new one, so every holder
     * of this reference sees the new settings, while other stays unchanged.
     */
    fun copyFrom(other: FilterConfigBean) {
        this.alpha = other.alpha

        this.bright = other.bright
        this.brightProgress = other.brightProgress

        this.contrast = other.contrast
        this.contrastProgress = other.contrastProgress

        this.temperature = other.temperature
        this.temperatureProgress = other.temperatureProgress

        this.saturation = other.saturation
        this.saturationProgress = other.saturationProgress

        this.vignette = other.vignette
        this.vignetteProgress = other.vignetteProgress

        this.sharpen = other.sharpen
        this.sharpenProgress = other.sharpenProgress

        this.noise = other.noise
        this.noiseProgress = other.noiseProgress
    }

}
