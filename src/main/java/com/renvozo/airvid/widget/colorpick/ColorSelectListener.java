package com.renvozo.airvid.widget.colorpick;

/** Hears the colour index picked on a TextColorPickerView, while dragging and on release. */
public interface ColorSelectListener {
    void onColorSelected(TextColorPickerView view, int index);
}
