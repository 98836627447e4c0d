/*
 * A draggable frame around a word image: the image is inset by half the size of the dot drawable,
 * and a delete dot sits at the frame's top-left so that it centres on the image's corner.
 * updateLayout places the frame from the image bounds and works out drag limits from the screen
 * size. onTouchEvent tells taps from drags by touch slop, moves the frame by raw-coordinate deltas
 * and reports tap, drag start and drag end with the moved bounds to WordItemTouchListener.
 * updateLayout has to run before a drag, since moveBy needs its bounds and limits.
 */
package com.renvozo.airvid.edit.word.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvozo.airvid.R;
import com.renvozo.airvid.utils.ScreenUtils;

public class WordItemMaskView extends RelativeLayout {

    WordItemTouchListener touchListener;
    private ImageView contentImage;
    private ImageView deleteButton;
    private int touchSlop;
    private boolean dragStarted = false;
    private Rect bounds;
    private float downRawX, downRawY;
    private float lastRawX, lastRawY;
    /**
     * Half the intrinsic size of word_edit_dot, used both to inset the image and to offset the
     * frame from the bounds.
     */
    private int halfWidth, halfHeight;
    /**
     * 1 selects portrait screen sizes when the limits are worked out. Any other value uses
     * landscape sizes.
     */
    private int orientation = 1;
    /**
     * The largest margins that keep the frame on screen, set in updateLayout.
     */
    private int maxX, maxY;

    public WordItemMaskView(Context context) {
        super(context);
        initView(context);
    }

    public WordItemMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WordItemMaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setOnTouchEventListener(WordItemTouchListener listener) {
        this.touchListener = listener;
    }

    public void setDeleteViewVisible(boolean visible) {
        if (deleteButton != null) {
            if (visible) {
                deleteButton.setVisibility(VISIBLE);
            } else {
                deleteButton.setVisibility(GONE);
            }
        }
    }

    public void updateLayout(Rect bounds) {
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        // The frame starts half a dot above and left of the image. For example, with bounds
        // (100,200)-(300,260) and a 40×40 dot, the margins are 80 and 180 and the size is 220×80.
        layoutParams.leftMargin = bounds.left - halfWidth;
        layoutParams.topMargin = bounds.top - halfHeight;
        layoutParams.width = bounds.width() + halfWidth;
        layoutParams.height = bounds.height() + halfHeight;
        setLayoutParams(layoutParams);

        // The Rect is kept by reference. moveBy offsets this same object, so the caller's Rect
        // follows the drag.
        this.bounds = bounds;
        boolean isPortrait = orientation == 1;
        maxX = ScreenUtils.getScreenWidth(isPortrait) - layoutParams.width;
        maxY = ScreenUtils.getScreenHeight(isPortrait) - layoutParams.height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
                downRawX = ev.getRawX();
                lastRawX = downRawX;
                downRawY = ev.getRawY();
                lastRawY = downRawY;

                dragStarted = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (touchListener != null) {
                    // Cancel is treated like up. A release within slop on both axes counts as a
                    // tap, and anything else ends a drag with the moved bounds.
                    if (Math.abs(ev.getRawX() - downRawX) < touchSlop && Math.abs(ev.getRawY() - downRawY) < touchSlop) {
                        touchListener.onTap();
                    } else {
                        touchListener.onDragEnd(bounds);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // onDragStart fires once per gesture, the first time either axis leaves the slop.
                // The flag is cleared on each down.
                if (Math.abs(ev.getRawX() - downRawX) >= touchSlop || Math.abs(ev.getRawY() - downRawY) >= touchSlop) {
                    if (touchListener != null && !dragStarted) {
                        dragStarted = true;
                        touchListener.onDragStart();
                    }
                }
                // The frame moves on every move event, even while still inside the slop. The delta
                // is measured from the last event, not from the down.
                moveBy(ev.getRawX() - lastRawX, ev.getRawY() - lastRawY);
                lastRawX = ev.getRawX();
                lastRawY = ev.getRawY();
                break;
        }
        // Always consuming the event claims the down, so the moves and the up of that gesture come
        // here.
        return true;
    }

    public void setImageBitmap(Bitmap bmp) {
        if (contentImage != null) {
            contentImage.setImageBitmap(bmp);
        }
    }

    private void initView(Context context) {
        // A placeholder size. FrameLayout.LayoutParams is a MarginLayoutParams, which the casts in
        // updateLayout and moveBy need.
        setLayoutParams(new FrameLayout.LayoutParams(100, 100));

        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();

        Drawable leftTop = context.getResources().getDrawable(R.drawable.word_edit_dot);
        if (leftTop != null) {
            halfWidth = leftTop.getIntrinsicWidth() / 2;
            halfHeight = leftTop.getIntrinsicHeight() / 2;
        } else {
            return;
        }

        contentImage = new ImageView(context);
        LayoutParams imageParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageParams.leftMargin = halfWidth;
        imageParams.topMargin = halfHeight;
        contentImage.setLayoutParams(imageParams);
        contentImage.setBackgroundResource(R.drawable.shape_rectangle_white_thin);

        deleteButton = new ImageView(context);
        deleteButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        deleteButton.setImageResource(R.drawable.word_edit_dot);
        deleteButton.setOnClickListener(new DeleteClickListener(this));


        addView(contentImage);
        addView(deleteButton);
    }

    private void moveBy(float xDelta, float yDelta) {
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        int xTemp = (int) (layoutParams.leftMargin + xDelta);
        int yTemp = (int) (layoutParams.topMargin + yDelta);
        // The margin can go down to minus half a dot, which lets the image's edge reach the screen
        // edge. With half-width 20 and maxX 500, an xTemp of -35 becomes -20 and 540 becomes 500.
        if (xTemp < -halfWidth) {
            xTemp = -halfWidth;
        }
        if (yTemp < -halfHeight) {
            yTemp = -halfHeight;
        }
        if (xTemp > maxX) {
            xTemp = maxX;
        }
        if (yTemp > maxY) {
            yTemp = maxY;
        }
        layoutParams.leftMargin = xTemp;
        layoutParams.topMargin = yTemp;
        setLayoutParams(layoutParams);

        // The bounds move with the drag, keeping their size. The top-left corner is converted back
        // from frame margin to content position.
        bounds.offsetTo(xTemp + halfWidth, yTemp + halfHeight);
    }
}
