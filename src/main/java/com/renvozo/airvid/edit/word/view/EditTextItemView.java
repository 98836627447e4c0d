package com.renvozo.airvid.edit.word.view;

import android.content.Context;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * One row of the word editor: an edit field for one editable text piece.
 */
public class EditTextItemView extends FrameLayout {
    private final EditText editText;

    public EditTextItemView(Context context) {
        super(context);
        editText = new EditText(context);
        editText.setSingleLine(true);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }
}
