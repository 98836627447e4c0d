/*
 * Shows a scaled preview of one word item and can put a pulsing border around any of its pieces.
 * initPreview has to run first. It fits the item's size into the given area, keeping its aspect
 * ratio, adds the image view and stores the item-to-preview scale. refreshPreview asks the
 * renderer for a bitmap of the item and puts it in that image. highlightPiece multiplies a piece's
 * frame by the same scale to position a border view, which it creates the first time it is needed.
 */
package com.renvozo.airvid.edit.word.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvozo.airvid.R;
import com.renvozo.airvid.edit.word.config.WordConfig;
import com.renvozo.airvid.edit.word.render.UnitConverter;
import com.renvozo.airvid.entity.WordStyleEntity;
import com.renvozo.library.util.device.DeviceUtils;

public class WordEditPreviewLayout extends FrameLayout {
    private UnitConverter renderer;
    private WordConfig.WordItemModel wordItem;
    private ImageView previewImage;
    private View borderView;
    private WordStyleEntity style;

    /**
     * Preview pixels per item unit, written only by initPreview. Until then it is 0, so
     * highlightPiece would size the border at 0x0.
     */
    private float scale;

    public WordEditPreviewLayout(Context context) {
        super(context);
    }

    public WordEditPreviewLayout(Context context,
                                 AttributeSet attrs) {
        super(context, attrs);
    }

    public WordEditPreviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initPreview(long projectId, WordStyleEntity style, WordConfig.WordItemModel wordItem, int width, int height) {
        this.wordItem = wordItem;
        renderer = new UnitConverter(projectId);
        this.style = style;

        // Takes 16dp off each dimension before fitting, so the image is always that much smaller
        // than the area passed in.
        height -= DeviceUtils.dip2px(16.0F);
        width -= DeviceUtils.dip2px(16.0F);

        previewImage = new ImageView(getContext());

        // fit the item into the available area, keeping its aspect ratio
        float ratio = (float) wordItem.width / wordItem.height;
        FrameLayout.LayoutParams params;
        // If the item is relatively wider than the area, the width decides the scale; otherwise
        // the height does. Example: item 400x200 (ratio 2) in a 300x300 area (ratio 1) gives scale
        // 0.75 and a 300x150 image. Item 200x400 (ratio 0.5) gives 300/400 = 0.75 and a 150x300
        // image.
        if (ratio >= (float) width / height) {
            scale = (float) width / wordItem.width;
            params = new FrameLayout.LayoutParams(width,(int) (scale * wordItem.height));
        } else {
            scale = (float) height / wordItem.height;
            params = new FrameLayout.LayoutParams((int) (scale * wordItem.width), height);
        }

        previewImage.setLayoutParams(params);

        addView(previewImage);
    }

    /**
     * Does nothing before initPreview, because previewImage is still null. After that, each call
     * renders and sets a new bitmap.
     */
    public void refreshPreview() {
        if (wordItem != null && previewImage != null) {
            Bitmap bitmap = renderer.createBitmap(wordItem);
            previewImage.setImageBitmap(bitmap);
        }
    }

    public void highlightPiece(WordConfig.WordPieceModel pieceModel) {
        if (borderView == null) {
            createBorderView();
        }

        // Stops any breathing animation still running, so the new one starts from its beginning at
        // the new position.
        borderView.clearAnimation();

        // Item coordinates become margins from the layout's top-left corner. Example: left 100 at
        // scale 0.75 gives leftMargin 75; the int casts drop any fraction.
        int x1 = (int) (pieceModel.frameRect.left * scale);
        int y1 = (int) (pieceModel.frameRect.top * scale);
        int width = (int) (pieceModel.frameRect.width() * scale);
        int height = (int) (pieceModel.frameRect.height() * scale);

        // The cast holds because the border was given FrameLayout.LayoutParams, which extend
        // MarginLayoutParams.
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) borderView.getLayoutParams();
        marginLayoutParams.leftMargin = x1;
        marginLayoutParams.topMargin = y1;
        marginLayoutParams.width = width;
        marginLayoutParams.height = height;

        borderView.setLayoutParams(marginLayoutParams);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.edit_text_border_breath);
        borderView.startAnimation(animation);
    }

    private void createBorderView() {
        borderView = new View(getContext());
        // The 100x100 size is only a placeholder; highlightPiece overwrites width, height and
        // margins straight after.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(100, 100);
        borderView.setLayoutParams(layoutParams);
        borderView.setBackgroundResource(R.drawable.bg_word_text_preview_border);

        // Added after the preview image, so when initPreview ran first the border draws on top of
        // it.
        addView(borderView);
    }
}
