/*
 * Builds an ARGB_8888 bitmap the size of the item and paints its layers onto one canvas, so
 * whatever is drawn later covers what was drawn earlier. drawImage is the shared helper for the
 * background and for each image piece. Any piece without its own frameRect is stretched over the
 * whole bitmap. All text pieces share one anti-aliased Paint, which is reset for colour, typeface
 * and size before each piece is drawn.
 */
package com.renvozo.airvid.edit.word.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.renvozo.airvid.edit.word.config.WordConfig;

/**
 * Draws one word item, in its design units, to a bitmap: the background image, the image pieces,
 * then each text piece's display text in its frame.
 */
public class UnitConverter {
    private final long projectId;

    public UnitConverter(long projectId) {
        this.projectId = projectId;
    }

    public Bitmap createBitmap(WordConfig.WordItemModel item) {
        // Bitmap.createBitmap throws on a width or height of 0 or less, so each side is clamped to
        // at least 1. An item that is 0 wide gives a bitmap 1 pixel wide.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, item.width), Math.max(1, item.height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect whole = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawImage(canvas, item.backgroundImagePath, whole);
        if (item.imagePieces != null) {
            for (WordConfig.WordPieceModel piece : item.imagePieces) {
                drawImage(canvas, piece.imagePath, piece.frameRect != null ? piece.frameRect : whole);
            }
        }
        if (item.textPieces != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            for (WordConfig.WordPieceModel piece : item.textPieces) {
                Rect frame = piece.frameRect != null ? piece.frameRect : whole;
                String text = piece.getDisplayText();
                if (TextUtils.isEmpty(text)) {
                    continue;
                }
                paint.setColor(piece.color);
                paint.setTypeface(piece.isBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                // A size of 0 or less falls back to the frame height, so text in a 40-pixel-high
                // frame is drawn 40 pixels tall.
                paint.setTextSize(piece.size > 0 ? piece.size : frame.height());
                float x = frame.left;
                // With a frame from 0 to 200 and text 80 wide, align 1 gives x = 100 - 40 = 60 and
                // align 2 gives x = 200 - 80 = 120. Any other value keeps the left edge.
                if (piece.align == 1) {
                    x = frame.centerX() - paint.measureText(text) / 2;
                } else if (piece.align == 2) {
                    x = frame.right - paint.measureText(text);
                }
                // drawText takes a baseline, so raising it by the descent makes the lowest letter
                // strokes end at the frame's bottom.
                canvas.drawText(text, x, frame.bottom - paint.descent(), paint);
            }
        }
        return bitmap;
    }

    private static void drawImage(Canvas canvas, String path, Rect frame) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // decodeFile returns null for a missing or undecodable file, and that layer is then
        // skipped.
        Bitmap image = BitmapFactory.decodeFile(path);
        if (image != null) {
            // A null source rect scales the whole image into the frame, whatever its aspect.
            canvas.drawBitmap(image, null, frame, null);
        }
    }
}
