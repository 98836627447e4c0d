/*
 * A RelativeLayout that ignores the usual layout rules and places each visible child from
 * coordinates in its tag, scaled from a 720x1280 design to the screen. initScale computes the
 * screen's width and height ratios once, at construction, and takes the smaller as the uniform
 * scale.
 */
package com.renvozo.airvid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.renvozo.library.util.device.DeviceUtils;

public class AutoLayoutViewGroup extends RelativeLayout {

    private double scale = 0;
    private double modifyHeightScale = 0;
    private double modifyWidthScale = 0;

    private boolean widthScaleFlag = false;

    public AutoLayoutViewGroup(Context context) {
        super(context);
        initScale();
    }

    public AutoLayoutViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScale();
    }

    public AutoLayoutViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScale();
    }

    private void initScale() {
        modifyWidthScale = DeviceUtils.getScreenWidth() / 720d;
        modifyHeightScale = DeviceUtils.getScreenHeight() / 1280d;

        // For example, 1080x1600 gives a width ratio of 1.5 and a height ratio of 1.25, so scale
        // is 1.25. Equal ratios pick the height ratio.
        if (modifyWidthScale < modifyHeightScale) {
            scale = modifyWidthScale;
            widthScaleFlag = true;
        } else {
            scale = modifyHeightScale;
            widthScaleFlag = false;
        }
        Log.e("AutoLayoutViewGroup", "initScaleValue = " + widthScaleFlag);
    }



    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
            for (int i = 0, size = this.getChildCount(); i < size; i++) {
                View v = getChildAt(i);
                if (v.getVisibility() == View.GONE) {
                    continue;
                }
                // 子View的tag格式为 "left,top,width,height"，按720x1280设计稿缩放
                String tag = (String) v.getTag();
                // Children without a tag are not laid out here and keep any earlier position. A
                // tag must be a String holding four integers, or this code throws.
                if (tag != null) {
                    String[] lefts = tag.split(",");
                    // Left uses the width ratio plus half the width lost to the smaller scale,
                    // which centres the box. With tag 100,200,300,400 and the ratios above, left
                    // is ceil(150 + 300*0.25/2) = 188, top is 250, width 375 and height 500.
                    int left = (int) Math.ceil(Integer.valueOf(lefts[0]) * modifyWidthScale
                            + Integer.valueOf(lefts[2]) * Math.abs(modifyWidthScale - scale) / 2);

                    // 特殊处理 Nexus 10
                    if ("Nexus 10".equals(DeviceUtils.getDeviceMode())) {
                        left += 50;
                    }

                    int top = (int) Math.ceil(Integer.valueOf(lefts[1]) * scale);
                    int width = (int) Math.ceil(Integer.valueOf(lefts[2]) * scale);
                    int height = (int) Math.ceil(Integer.valueOf(lefts[3]) * scale);
                    v.layout(left, top, left + width, top + height);
                }
            }
    }

}
