/*
 * Edits the text pieces and color of one word item for a project and shows a live preview.
 * onCreate reads the project id, item and style from the intent, and closes the activity at once
 * if the item or style parcel is missing. The preview is built after its container's first layout
 * pass, and the text fields are built only after that. The text watchers, the focus handlers and
 * the color picker all write into the shared wordItem and call refreshPreview. A global layout
 * listener on the content view tracks the soft keyboard to size the bottom panel and keep the
 * radio group in step, and the right top-bar label returns the edited item with flags saying
 * whether its color or content changed.
 */
package com.renvozo.airvid.edit.word;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renvozo.airvid.R;
import com.renvozo.airvid.base.NiceCutActivity;
import com.renvozo.airvid.base.listener.SimpleTextWatcher;
import com.renvozo.airvid.edit.word.config.WordConfig;
import com.renvozo.airvid.edit.word.view.EditTextItemView;
import com.renvozo.airvid.edit.word.view.WordEditPreviewLayout;
import com.renvozo.airvid.entity.WordStyleEntity;
import com.renvozo.airvid.utils.ClickUtils;
import com.renvozo.airvid.utils.EmojiUtils;
import com.renvozo.airvid.utils.InputMethodUtils;
import com.renvozo.airvid.utils.ListUtils;
import com.renvozo.airvid.widget.TopBarView;
import com.renvozo.airvid.widget.colorpick.ColorPickerView;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.DeviceUtils;

public class WordEditActivity extends NiceCutActivity
        implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,
        ColorPickerView.OnColorSelectedListener {

    public static final String TAG = WordEditActivity.class.getSimpleName();

    /**
     * Defaults to 0 when the extra is absent; it is only passed on to the preview layout.
     */
    private long projectId;
    private WordStyleEntity wordStyle;
    private WordConfig.WordItemModel wordItem;

    private WordEditPreviewLayout previewLayout;

    private View subtitleBottomLayout;
    private RadioGroup subtitleEditGroup;
    private RadioButton subtitleColorButton;
    private EditText currentEditText;

    private View colorContentLayout;
    private ImageView colorPreview;
    private ColorPickerView colorPicker;

    private View contentView;

    /**
     * Set on every text change, even one containing emoji that is not applied to the piece, and
     * returned as "is_update_content".
     */
    private boolean contentUpdated;
    /**
     * Snapshot of wordItem.layer, which the color swatch uses as its color; finishWithResult
     * compares it with the final value to report a color change.
     */
    private int originalColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_edit);
        Intent intent = getIntent();
        projectId = intent.getLongExtra("project_id", 0);
        wordItem = intent.getParcelableExtra("item");
        wordStyle = intent.getParcelableExtra("word_style");
        // Every later step needs both parcels, so without them the activity closes before any view
        // is wired, leaving contentView and colorPicker null.
        if (wordItem == null || wordStyle == null) {
            finish();
            return;
        }

        // Taken before any edit, because onColorSelected writes the new color into wordItem
        // itself.
        originalColor = wordItem.layer;

        initPreview();

        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // colorPicker is still null when onCreate returned early.
        if (colorPicker != null) {
            colorPicker.dismissPopup();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // contentView stays null if onCreate returned early; otherwise the keyboard listener is
        // removed so it stops running once the activity is destroyed.
        if (contentView != null) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        }
    }

    private void initViews() {
        contentView = findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);

        TopBarView topBarView = (TopBarView) findViewById(R.id.top_bar);
        topBarView.setOnLeftClickListener(this);
        topBarView.setOnRightClickListener(this);

        subtitleBottomLayout = findViewById(R.id.layout_subtitle_bottom);
        subtitleEditGroup = (RadioGroup) findViewById(R.id.rg_subtitle_edit);
        colorContentLayout = findViewById(R.id.layout_color_content);
        colorPreview = (ImageView) findViewById(R.id.iv_color);
        subtitleColorButton = (RadioButton) findViewById(R.id.rb_subtitle_color);
        subtitleEditGroup.setOnCheckedChangeListener(this);

        colorPicker = (ColorPickerView) findViewById(R.id.colorpicker);
        colorPicker.setThumbCircle(false);
        colorPicker.setListener(this);

        // The swatch background is cast to GradientDrawable, so the layout must give it a shape
        // drawable; it gets a 0.5 dp stroke and the starting color.
        GradientDrawable colorDrawable = (GradientDrawable) colorPreview.getBackground();
        colorDrawable.setStroke(DeviceUtils.dip2px(0.5f), getResources().getColor(R.color.black_25));
        colorDrawable.setColor(wordItem.layer);

        // 初始化键盘底部View的高度
        int keyboardHeight = InputMethodUtils.getKeyboardHeight();
        // A stored height of 0 or less means none has been saved yet, so the layout's own height
        // stays; the keyboard listener later measures, applies and saves the real value.
        if (keyboardHeight > 0) {
            subtitleBottomLayout.getLayoutParams().height = keyboardHeight;
        }
    }

    private void initPreview() {
        previewLayout = (WordEditPreviewLayout) findViewById(R.id.word_edit_image_layout);
        final View previewView = findViewById(R.id.word_edit_preview_layout);
        // The preview needs its container's measured size, which exists only after layout; the
        // listener removes itself so the setup runs once.
        previewView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                previewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Half the container width is used with the full height; a 1080 px wide container,
                // for example, gives a 540 px preview width.
                int previewWidth = previewView.getWidth() / 2;
                int previewHeight = previewView.getHeight();
                previewLayout.initPreview(projectId, wordStyle, wordItem, previewWidth, previewHeight);
                previewLayout.refreshPreview();
                // The text watchers call refreshPreview, so the editors are created only after
                // previewLayout has been initialized.
                initTextEditors();
            }
        });
    }

    private void initTextEditors() {
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.word_edit_text_layout);
        // One field is created per editable piece and none for other pieces; an empty or absent
        // list leaves the layout empty.
        if (ListUtils.isNotEmpty(wordItem.textPieces)) {
            // Tracks whether the first editable field has already taken focus.
            boolean focused = false;
            for (final WordConfig.WordPieceModel piece : wordItem.textPieces) {
                if (piece.editable) {
                    EditTextItemView itemView = new EditTextItemView(this);
                    itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    final EditText editText = itemView.getEditText();
                    editText.setText(piece.getDisplayText());
                    editText.addTextChangedListener(new SimpleTextWatcher() {
                        @Override
                        public void afterTextChanged(Editable s) {
                            contentUpdated = true;
                            // Text containing emoji is not cached and the preview is not
                            // refreshed, although contentUpdated is still set.
                            if (!EmojiUtils.containsEmoji(s.toString())) {
                                piece.setCachedText(s.toString());
                                // When the field is cleared, the hint becomes whatever
                                // getDisplayText returns once the empty text has been cached.
                                if (s.length() == 0) {
                                    String hint = piece.getDisplayText();
                                    editText.setHint(hint);
                                }
                                previewLayout.refreshPreview();
                            }
                        }
                    });
                    editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            // Only gaining focus matters: it records the field that
                            // onCheckedChanged shows or hides the keyboard for, and highlights the
                            // matching piece in the preview.
                            if (hasFocus) {
                                currentEditText = editText;
                                previewLayout.highlightPiece(piece);
                            }
                        }
                    });
                    contentLayout.addView(itemView);
                    // Only the first editable field takes focus; currentEditText is also assigned
                    // directly here.
                    if (!focused) {
                        focused = true;
                        editText.requestFocus();
                        // A selection at the text length puts the caret after the last character;
                        // any exception is only printed.
                        try {
                            editText.setSelection(editText.getText().length());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        currentEditText = editText;
                    }
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Keyboard mode forces the soft input visible for currentEditText; color mode forces it
        // hidden and shows the color panel.
        if (checkedId == R.id.rb_subtitle_keyboard) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                InputMethodUtils.showKeyboard(this, currentEditText);
        } else if (checkedId == R.id.rb_subtitle_color) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                InputMethodUtils.hideKeyboard(this, currentEditText);
                colorContentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped, so finish or finishWithResult runs once per burst.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // Closes the keyboard and finishes without setting a result.
        if (v.getId() == R.id.top_bar_left_label) {
                InputMethodUtils.closeKeyboard(this);
                finish();
        } else if (v.getId() == R.id.top_bar_right_label) {
                finishWithResult();
        }
    }

    @Override
    public void onColorSelected(ColorPickerView view, int position) {
        // The picker reports a position that is resolved to a color; the color fills the swatch
        // and is written to wordItem.layer.
        int color = view.getItemColor(position);
        GradientDrawable colorDrawable = (GradientDrawable) colorPreview.getBackground();
        colorDrawable.setColor(color);
        wordItem.setLayer(color);
        previewLayout.refreshPreview();
    }

    private void finishWithResult() {
        InputMethodUtils.closeKeyboard(this);
        Intent intent = new Intent();
        intent.putExtra("result_item", wordItem);
        // For example, starting at 0xFFFFFFFF and picking 0xFF000000 gives true, while picking the
        // starting color back gives false.
        intent.putExtra("is_update_color", originalColor != wordItem.layer);
        intent.putExtra("is_update_content", contentUpdated);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Called when the keyboard appears; checking the radio runs onCheckedChanged, which shows the
     * keyboard for currentEditText.
     */
    private void selectKeyboardRadio() {
        subtitleEditGroup.check(R.id.rb_subtitle_keyboard);
    }

    /**
     * Runs after the keyboard has closed: if the group still shows keyboard mode, it switches to
     * color, and through onCheckedChanged the color panel is shown.
     */
    private void syncColorRadio() {
        int checkedId = subtitleEditGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.rb_subtitle_keyboard) {
            subtitleColorButton.setChecked(true);
        }
    }

    /**
     * Detects the soft keyboard on every layout pass by comparing the root view height with the
     * window's visible frame.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        private final Rect visibleFrame = new Rect();
        // Height differences of 100 dp or less are not treated as a keyboard.
        private final int keyboardThreshold = DeviceUtils.dip2px(100.0f);
        private boolean keyboardVisible = false;
        private int lastKeyboardHeight = 0;

        Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                syncColorRadio();
            }
        };

        @Override
        public void onGlobalLayout() {
            contentView.getWindowVisibleDisplayFrame(visibleFrame);
            // For example, a 2000 px root and a 1200 px visible frame give 800, which is above the
            // threshold, so the keyboard is taken as open and 800 px tall.
            int heightDiff = contentView.getRootView().getHeight() - visibleFrame.height();
            if (heightDiff > keyboardThreshold) {
                // 显示键盘
                if (!keyboardVisible) {
                    keyboardVisible = true;
                    // Cancels a pending switch to color mode from an earlier close, so reopening
                    // the keyboard quickly keeps keyboard mode.
                    contentView.removeCallbacks(refreshRunnable);
                    selectKeyboardRadio();
                }
                // The bottom panel is resized only when the height changes, and the value is saved
                // so initViews can use it next time.
                if (lastKeyboardHeight != heightDiff) {
                    lastKeyboardHeight = heightDiff;
                    Debug.d(TAG, "mKeyboardHeight = " + lastKeyboardHeight);
                    ViewGroup.LayoutParams layoutParams = subtitleBottomLayout.getLayoutParams();
                    layoutParams.height = lastKeyboardHeight;
                    subtitleBottomLayout.setLayoutParams(layoutParams);
                    InputMethodUtils.saveKeyboardHeight(lastKeyboardHeight);
                }
            } else {
                // 键盘收起
                if (keyboardVisible) {
                    keyboardVisible = false;
                    contentView.removeCallbacks(refreshRunnable);
                    // The switch to color mode waits 100 ms and is cancelled if the keyboard
                    // reappears first, so a brief hide and show does not change the mode.
                    contentView.postDelayed(refreshRunnable, 100);
                }
            }
            Debug.d(TAG, "heightDiff = " + heightDiff);
        }
    };

}
