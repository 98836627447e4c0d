/*
 * An entity with one field per column, each boxed so it can hold null. The constructor sets all
 * fields together and the setters set them singly.
 */
package com.renvozo.flymedia.android.mediacodecadapter;

/**
 * Row of MEDIA_CODEC_CONFIG (MediaCodecConfigDao): how the hardware codecs behave on one device model.
 * A null flag is not known yet.
 */
public class MediaCodecConfig {
    /**
     * The key is boxed, so a row not yet stored can carry null.
     */
    private Long id;
    private String deviceTitle;
    private Integer colorFormat;
    private Integer colorFormatReal;
    private Boolean drawInvert;
    private Boolean hwEncoderSupport;
    private Boolean hwDecoderSupport;
    private Boolean rotateVideo;
    private Boolean hwSave;

    /**
     * Arguments follow the field order, and all nine are assigned as given, nulls included.
     * Because several parameters share a boxed type, swapping two Boolean arguments still
     * compiles.
     */
    public MediaCodecConfig(Long id, String deviceTitle, Integer colorFormat, Integer colorFormatReal, Boolean drawInvert, Boolean hwEncoderSupport, Boolean hwDecoderSupport, Boolean rotateVideo, Boolean hwSave) {
        this.id = id;
        this.deviceTitle = deviceTitle;
        this.colorFormat = colorFormat;
        this.colorFormatReal = colorFormatReal;
        this.drawInvert = drawInvert;
        this.hwEncoderSupport = hwEncoderSupport;
        this.hwDecoderSupport = hwDecoderSupport;
        this.rotateVideo = rotateVideo;
        this.hwSave = hwSave;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceTitle() {
        return deviceTitle;
    }

    public void setDeviceTitle(String deviceTitle) {
        this.deviceTitle = deviceTitle;
    }

    /**
     * Unboxing a null colour format into an int throws NullPointerException.
     */
    public Integer getColorFormat() {
        return colorFormat;
    }

    public void setColorFormat(Integer colorFormat) {
        this.colorFormat = colorFormat;
    }

    public Integer getColorFormatReal() {
        return colorFormatReal;
    }

    public void setColorFormatReal(Integer colorFormatReal) {
        this.colorFormatReal = colorFormatReal;
    }

    /**
     * Like every Boolean getter here, this returns the boxed value, so assigning a still-null flag
     * to a primitive boolean throws NullPointerException; Boolean.TRUE.equals treats null as
     * false.
     */
    public Boolean getDrawInvert() {
        return drawInvert;
    }

    public void setDrawInvert(Boolean drawInvert) {
        this.drawInvert = drawInvert;
    }

    public Boolean getHwEncoderSupport() {
        return hwEncoderSupport;
    }

    public void setHwEncoderSupport(Boolean hwEncoderSupport) {
        this.hwEncoderSupport = hwEncoderSupport;
    }

    public Boolean getHwDecoderSupport() {
        return hwDecoderSupport;
    }

    public void setHwDecoderSupport(Boolean hwDecoderSupport) {
        this.hwDecoderSupport = hwDecoderSupport;
    }

    public Boolean getRotateVideo() {
        return rotateVideo;
    }

    public void setRotateVideo(Boolean rotateVideo) {
        this.rotateVideo = rotateVideo;
    }

    public Boolean getHwSave() {
        return hwSave;
    }

    public void setHwSave(Boolean hwSave) {
        this.hwSave = hwSave;
    }

}
