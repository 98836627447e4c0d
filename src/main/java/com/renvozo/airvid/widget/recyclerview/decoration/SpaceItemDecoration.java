package com.renvozo.airvid.widget.recyclerview.decoration;

/** The same offsets (left, top, right, bottom, in px) around every item. */
public class SpaceItemDecoration extends RectOffsetDecoration {
    public SpaceItemDecoration(int left, int top, int right, int bottom) {
        super(left, top, right, bottom);
    }
}
