package com.renvozo.airvid.edit.word.view;

import android.content.Context;
import android.graphics.Rect;

/**
 * The word screen's edit frame over the selected item: a WordItemMaskView whose tap asks for the
 * editor, whose drag moves the item and whose delete dot deletes it.
 */
public class WordTextView extends WordItemMaskView {

    public interface WordTextListener {
        void onTextRectChanged(Rect rect);

        void onEditRequested();

        void onTextDeleted();
    }

    public WordTextView(Context context) {
        super(context);
    }

    public void setOnTouchEventListener(final WordTextListener listener) {
        setOnTouchEventListener(new WordItemTouchListener() {
            @Override
            public void onTap() {
                listener.onEditRequested();
            }

            @Override
            public void onDragStart() {
            }

            @Override
            public void onDragEnd(Rect bounds) {
                listener.onTextRectChanged(bounds);
            }

            @Override
            public void onDelete() {
                listener.onTextDeleted();
            }
        });
    }

    /** The preview's size: its orientation sets the screen the frame may be dragged over. */
    public void setLayoutSize(int width, int height) {
        setOrientation(width <= height ? 1 : 2);
    }

    /** Puts the frame around this rectangle of the preview. */
    public void setTextRect(Rect rect) {
        updateLayout(rect);
    }
}
