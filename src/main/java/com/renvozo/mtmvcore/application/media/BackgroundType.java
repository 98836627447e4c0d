/*
 * Integer codes for the background kind: black, white or Gaussian, numbered 1 to 3.
 */
package com.renvozo.mtmvcore.application.media;

/**
 * 背景类型
 */
public final class BackgroundType {
    public static final int BACKGROUND_BLACK = 1;//黑色背景
    public static final int BACKGROUND_WHITE = 2;//白色背景
    public static final int BACKGROUND_GAUSS = 3;//高斯背景
}
