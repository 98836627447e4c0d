/*
 * An EditText that rejects any edit that leaves an emoji in the text. A watcher saves the text
 * before each change. When the new text contains an emoji according to EmojiUtils, it puts the
 * saved text back and moves the cursor to the end.
 */
package com.renvozo.airvid.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.renvozo.airvid.utils.EmojiUtils;

/**
 * 不支持emjoy表情的EditText
 */
public class NoEmojiEditText extends EditText {

    public NoEmojiEditText(final Context context) {
        super(context);
        initListener();
    }

    public NoEmojiEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initListener();
    }

    public NoEmojiEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initListener();
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    private String lastText;

    private void initListener() {
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Taken before every change, so it holds the text as it stood before this edit.
                lastText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.equals(lastText) && EmojiUtils.containsEmoji(s.toString())) {
                    // The revert calls the watcher again; the restored text passes the check when
                    // it has no emoji, so the revert stops there. An edit or paste holding even
                    // one emoji is dropped whole.
                    setText(lastText);
                    try {
                        // Puts the cursor at the end of the restored text.
                        Selection.setSelection(getText(), getText().length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

}
