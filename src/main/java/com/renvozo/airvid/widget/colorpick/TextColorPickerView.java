/*
 * Draws a horizontal strip of colors from a typed array resource, with rounded outer corners and
 * an overlay drawable on top, and lets the user drag across it to pick one. onSizeChanged computes
 * the cell width, offsets and bounds that onDraw and onTouchEvent rely on, so touch handling
 * assumes layout has already run. Each touch updates colorIndex, moves a shadowed selector square
 * under the finger, and shows or moves a PopupWindow tinted with the picked color. The listener
 * hears of a selection when a move reaches a new cell and again on release.
 */
package com.renvozo.airvid.widget.colorpick;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.renvozo.airvid.R;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.display.DensityUtil;

/**
 * 文字颜色选择条，按下或滑动时弹出当前颜色的指示框
 */

public class TextColorPickerView extends View {

	private static final String TAG = TextColorPickerView.class.getSimpleName();
	/**
	 * Half the side of the selector square drawn under the finger while pressed.
	 */
	public static final float selectorRadius = DensityUtil.dpToPxF(12F);
	private static final int DEFAULT_ITEM_HEIGHT = DensityUtil.dpToPxInt(13F);

	private Paint colorPaint;
	private Paint selectPaint;
	private float touchX;
	private TypedArray colorArray = null;
	private int colorIndex = -1; // 初始值等于-1表示尚未选择
    /**
     * -1 means not set, so onSizeChanged derives the value from the view size; calling the setter
     * before layout overrides that.
     */
    private int colorItemWidth = -1; // 每个颜色块的宽度
    private int colorItemHeight = -1; // 每个颜色块的高度

	private Rect itemRect = new Rect(0, 0, 0, 0);
	private RectF firstItemRect = new RectF(itemRect);
	private RectF selectRect = new RectF();
	private final int cornerRadius = DensityUtil.dpToPxInt(4F);


	// PopupWindow
	private PopupWindow popupWindow = null;
	private View popupContentView = null;
	private final int popupWidth = DensityUtil.dpToPxInt(52F);
	private final int popupHeight = DensityUtil.dpToPxInt(59F);

	private ColorSelectListener listener = null;

	private Drawable overlayDrawable = null;

	/**
	 * -1 lets onSizeChanged centre the strip horizontally, while setColorItemXOffset before layout
	 * keeps a caller-chosen offset.
	 */
	private int itemXOffset = -1; // 初始值-1
	private int yOffset = 0;
	private Bitmap indicatorBitmap = null;
	private Paint bitmapPaint = new Paint();
	private float popupX = 0F;
	private float popupY = 0F;
	private boolean pressed = false;
	/**
	 * Stays -1 until the first pressed draw, which sets it to half the item height.
	 */
	private float indicatorCenterY = -1F;

	private Handler handler = new PickerHandler(this);

	public TextColorPickerView(Context context) {
		super(context);
        init();
	}

	public TextColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
        init();
	}

    public void setListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    public void dismissColorPicker() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        pressed = false;
        invalidate();
    }

	/**
	 * Returns 0 (transparent) when no array is loaded or the index is outside it, including the
	 * initial -1.
	 */
	public int getColorAt(int index) {
		if (colorArray != null && index > -1 && index < colorArray.length()) {
			return colorArray.getColor(index, 0);
		}

		return 0;
	}

    public void setColorIndex(int index) {
        colorIndex = index;
    }

    public void setColorItemWidth(int itemWidth) {
        colorItemWidth = itemWidth;
    }

    public void setColorItemXOffset(int xOffset) {
        itemXOffset = xOffset;
    }

    /**
     * The previously held array is recycled before the new one is stored, so it must not be used
     * afterwards.
     */
    public void setColorArray(TypedArray colorArray) {
        if (this.colorArray != null) {
            this.colorArray.recycle();
        }

        this.colorArray = colorArray;
    }

	private void init() {
		colorPaint = new Paint();
		colorPaint.setColor(Color.RED);
		colorPaint.setAntiAlias(true);

		selectPaint = new Paint();
		selectPaint.setAntiAlias(true);
		selectPaint.setShadowLayer(DensityUtil.dpToPxF(4F), 0F, DensityUtil.dpToPxF(2F), 0x40000000);
		// The shadow layer on selectPaint is applied to a rounded rectangle, so the view is drawn
		// on a software layer where such shadows render.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setFilterBitmap(false);

		indicatorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rv_ic_text_color_picker_indicator);
		Debug.e("Morgan", "Bitmap w:" + indicatorBitmap.getWidth() + " h:" + indicatorBitmap.getHeight());

		if (null == colorArray) {
            // In the layout editor no array is loaded, and onDraw then paints plain gray.
            if (!isInEditMode()) {
                colorArray = getContext().getResources().obtainTypedArray(R.array.rv_color_array);
            }
		}

        //noinspection deprecation
		overlayDrawable = getContext().getResources().getDrawable(R.drawable.rv_ic_text_indicator);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (null == colorArray) {
			canvas.drawColor(Color.GRAY);
			return;
		}

		// The first cell is widened by cornerRadius so its right-hand rounded corners sit under
		// the second cell and only its left edge looks rounded.
		firstItemRect.left = itemXOffset;
		firstItemRect.top = yOffset;
		firstItemRect.right = firstItemRect.left + colorItemWidth + cornerRadius;

		int color = colorArray.getColor(0, 0);
		if (color != 0) {
			colorPaint.setColor(color);
		}

		canvas.drawRoundRect(firstItemRect, cornerRadius, cornerRadius, colorPaint);

		// count is the last index; the loop draws indices 1 to count - 1 as square rects, e.g. 8
		// colors draw 1 to 6 here and index 7 below.
		int count = colorArray.length() - 1;
		itemRect.left = (int) firstItemRect.left;
		for (int index = 1; index < count; index++) {
			itemRect.left += colorItemWidth;
			itemRect.right = itemRect.left + colorItemWidth;

            color = colorArray.getColor(index, 0);
            colorPaint.setColor(color);
            canvas.drawRect(itemRect, colorPaint);
		}

        canvas.save();

        color = colorArray.getColor(count, 0);
        colorPaint.setColor(color);
        firstItemRect.left = itemRect.right;
        firstItemRect.right = firstItemRect.left + colorItemWidth;
        // Clipping to the last cell and drawing a round rect shifted left by cornerRadius leaves
        // only its right corners rounded, without painting over the previous cell.
        canvas.clipRect(firstItemRect);
        firstItemRect.left = itemRect.right - cornerRadius;
        firstItemRect.right = firstItemRect.left + colorItemWidth + cornerRadius;
        canvas.drawRoundRect(firstItemRect, cornerRadius, cornerRadius, colorPaint);

        canvas.restore();

        if (null != overlayDrawable) {
            overlayDrawable.draw(canvas);
        }

        if (pressed) {
            if (indicatorCenterY == -1F) {
                indicatorCenterY = colorItemHeight / 2F;
            }

			// The selector square is centred on the raw touch x and the bar's vertical centre, so
			// it follows the finger instead of snapping to a cell.
			selectRect.left = touchX - selectorRadius;
			selectRect.top = yOffset + indicatorCenterY - selectorRadius;
			selectRect.right = touchX + selectorRadius;
            selectRect.bottom = yOffset + indicatorCenterY + selectorRadius;

            Debug.e(TAG, "mItemRect = " + itemRect);

			selectPaint.setColor(getColorAt(colorIndex));
            canvas.drawRoundRect(selectRect, cornerRadius, cornerRadius, selectPaint);
        }
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);

		if (null != colorArray) {
            int count = colorArray.length();

			if (-1 == colorItemWidth) {
				// Cell width leaves popupWidth spare, e.g. w = 1080, popupWidth = 156 and 12
				// colors give (1080 - 156) / 12 = 77, and itemXOffset below becomes (1080 - 924)
				// >> 1 = 78, centring the strip.
				colorItemWidth = (w - popupWidth) / count;
			}

			if (-1 == colorItemHeight) {
				colorItemHeight = DEFAULT_ITEM_HEIGHT;
			}

            if (itemXOffset == -1) {
                itemXOffset = (w - colorItemWidth * count) >> 1;
            }

			// Centres the bar vertically; the overlay drawable then gets the same bounds as the
			// whole strip.
			yOffset = (h - colorItemHeight) >> 1;
			itemRect.left = itemXOffset;
			itemRect.right = count * colorItemWidth + itemRect.left;
			itemRect.top = yOffset;
			itemRect.bottom = yOffset + colorItemHeight;
			firstItemRect.bottom = yOffset + colorItemHeight;

			if (null != overlayDrawable) {
				overlayDrawable.setBounds(itemRect);
				overlayDrawable.setDither(true);
			}

			popupX = itemXOffset - (indicatorBitmap.getWidth() >> 1);
		}
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			pressed = true;

            // The cast truncates toward zero, so a touch just left of the strip still yields index
            // 0; updatePopupPosition rejects x below itemXOffset plus 1 dp through its locX check.
            int index = (int)((event.getX() - itemXOffset) / colorItemWidth);

			// isNewIndex has to run before updatePopupPosition, which overwrites colorIndex;
			// evaluated afterwards it would always be false.
			boolean added = isNewIndex(index);
			if (updatePopupPosition(index, (int)event.getX(), (int)event.getY())) {
				if (added) {
					showPopup(index);
				}
				invalidate();
			}
		}
            break;
		case MotionEvent.ACTION_MOVE: {
			pressed = true;
            int index = (int)((event.getX() - itemXOffset) / colorItemWidth);
			boolean added = isNewIndex(index);
			if (updatePopupPosition(index, (int)event.getX(), (int)event.getY())) {
				if (added) {
					showPopup(index);

                    // 通知监听者
					if (listener != null && colorIndex > -1) {
						listener.onColorSelected(this, colorIndex);
					}
				}
				invalidate();
			}
		}
            break;
		case MotionEvent.ACTION_UP: {
            if (popupWindow != null) {
				// The popup is not dismissed here; message 1 is posted to the handler instead.
				handler.sendEmptyMessage(1);
			}
            // 通知监听者
            if (listener != null && colorIndex > -1) {
				// Release reports colorIndex even when it has not changed since the last move.
				listener.onColorSelected(this, colorIndex);
			}
			invalidate();
            pressed = false;
		}
            break;
		}

		// Consuming every event keeps MOVE and UP events arriving after DOWN.
		return true;
	}

	private boolean isNewIndex(int index) {
		if (index != colorIndex) {
			return true;
		}
		return false;
	}

	/**
	 * 更新指针位置
	 */
	private boolean updatePopupPosition(int index, int x, int y) {
        boolean success = false;
		if (colorArray != null && index < colorArray.length() && index >= 0) {
			// 更新index
			if (isNewIndex(index)) {
				colorIndex = index;
			}

			// 更新popup的位置
			int locX = x - itemXOffset - DensityUtil.dpToPxInt(1F);
			// locX is measured from the strip start minus 1 dp, and half a cell width is then
			// added.
			if (locX >= 0) {
                locX +=  colorItemWidth >> 1;
                // showAsDropDown offsets from the view's bottom edge, so this negative value moves
                // the popup up by the bar height, popup height, bar offset and a third of the
                // indicator bitmap height.
                int locY = -(colorItemHeight + popupHeight + yOffset + indicatorBitmap.getHeight() / 3);
				popupX = locX;
				popupY = locY;
                success = true;
			}
		}

        return success;
	}

	/**
	 * 显示颜色指示的popup view
	 */
	private void showPopup(int index) {

		if (popupWindow == null) {
			View view = inflate(getContext(), R.layout.rv_popup_composition_panel_track_color_indicator, null);
			popupContentView = view.findViewById(R.id.composition_panel_track_color_indicator_content_view);

			popupWindow = new PopupWindow(view, popupWidth, popupHeight);
		}

        // The content view's background GradientDrawable is recolored in place, so the one
        // inflated layout serves every selection.
        GradientDrawable drawable = (GradientDrawable) popupContentView.getBackground();
		drawable.setColor(getColorAt(index));
		popupContentView.setBackground(drawable);

		if (popupWindow.isShowing()) {
            // While showing, the popup moves to the selected cell's centre in cell widths, e.g.
            // width 77 and index 3 give (int) (77 * 3.5) = 269 px.
            int xOff = (int)(colorItemWidth * (index + 0.5));
            Debug.e(TAG, "xOff = " + xOff);
            popupWindow.update(this, xOff, (int)popupY, popupWidth, popupHeight);
		} else {
			// 以当前View为锚点显示PopupWindow
			popupWindow.showAsDropDown(this, (int)popupX, (int)popupY);
		}
	}
}
