/*
 * Two video output sizes, each a width and height pair; LOW is 360 by 640.
 */
package com.renvozo.airvid.setting;

/**
 * Description: 视频质量类型
 */
public enum  VideoQuality {

    HD(480, 854), LOW(360, 640);

    public int width;
    public int height;

    VideoQuality(int width, int height) {
        this.width  = width;
        this.height = height;
    }
}
