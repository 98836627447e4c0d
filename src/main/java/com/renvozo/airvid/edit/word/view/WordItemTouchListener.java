package com.renvozo.airvid.edit.word.view;

import android.graphics.Rect;

/**
 * What a WordItemMaskView reports: a tap, the start and end of a drag (with the new content
 * bounds) and a tap on its delete dot.
 */
public interface WordItemTouchListener {
    void onTap();

    void onDragStart();

    void onDragEnd(Rect bounds);

    void onDelete();
}
