package com.renvozo.airvid.base.recycler;

import com.renvozo.airvid.widget.recyclerview.decoration.RectOffsetDecoration;

/** The same offsets (left, top, right, bottom, in px) around every item. */
public class SpacingItemDecoration extends RectOffsetDecoration {
    public SpacingItemDecoration(int left, int top, int right, int bottom) {
        super(left, top, right, bottom);
    }
}
