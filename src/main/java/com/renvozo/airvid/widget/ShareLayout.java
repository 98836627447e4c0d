/*
 * Builds a horizontal row of text buttons, one for each of the five fixed share targets, and
 * reports a tap as the tapped ShareTarget. The click handlers read the listener field only when
 * tapped, so setShareClickListener may be called after construction, and a null listener makes
 * taps do nothing.
 */
package com.renvozo.airvid.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.airvid.R;
import com.renvozo.airvid.share.ShareConstant;
import com.renvozo.airvid.share.ShareTarget;
import com.renvozo.library.util.device.DeviceUtils;

/** The older share screen's row of targets; a tap hands the target to the listener. */
public class ShareLayout extends LinearLayout {

    public interface OnShareClickListener {
        void onShareClick(ShareTarget target);
    }

    /**
     * The order of this array is the left-to-right order of the buttons.
     */
    private static final ShareTarget[] TARGETS = {
            new ShareTarget(ShareConstant.YOUTUBE, R.string.share_target_youtube),
            new ShareTarget(ShareConstant.INSTAGRAM, R.string.share_target_instagram),
            new ShareTarget(ShareConstant.WEIXIN_FRIEND, R.string.share_target_wechat),
            new ShareTarget(ShareConstant.QZONE, R.string.share_target_qzone),
            new ShareTarget(ShareConstant.MORE, R.string.share_target_more),
    };

    private OnShareClickListener listener;

    /**
     * Only the XML-inflation constructor exists, and the buttons are made here once, so TARGETS
     * alone decides what the row shows.
     */
    public ShareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (final ShareTarget target : TARGETS) {
            TextView button = new TextView(context);
            button.setText(target.getLabelRes());
            button.setTextColor(Color.WHITE);
            button.setGravity(Gravity.CENTER);
            button.setTag(target.getConstant());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onShareClick(target);
                    }
                }
            });
            // Zero width with weight 1 gives every button an equal share of the row; the height is
            // 56 dp converted to pixels.
            addView(button, new LayoutParams(0, DeviceUtils.dip2px(56), 1));
        }
    }

    public void setShareClickListener(OnShareClickListener listener) {
        this.listener = listener;
    }
}
