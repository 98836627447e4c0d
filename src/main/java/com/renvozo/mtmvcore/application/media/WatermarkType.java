/*
 * Only holds integer codes for the image watermark choice.
 */
package com.renvozo.mtmvcore.application.media;

/**
 * 图片水印类型
 */
public final class WatermarkType {
    public static final int WATERMARK_NONE = -1;    // 无水印
    public static final int WATERMARK_DEFAULT = 1;  // 默认水印
}
