/*
 * Edits one SubtitleEntity passed in through the "subtitle" intent extra, with a text field, a
 * font grid and a color picker behind a radio tab group. Picking a color writes it straight into
 * the entity and the preview. Confirming writes the text into the entity, saves it as Gson JSON
 * under the project id through CoverUtils, and returns it as the "subtitle" result extra. Fonts
 * come from a FontStore filled by a task started at creation, and EventBus events repaint single
 * grid cells. onShowKeyboard and onHideKeyboard keep the checked tab in step with the keyboard,
 * and onDestroy undoes both the EventBus registration and the layout listener.
 */
package com.renvozo.airvid.edit.subtitle;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renvozo.airvid.R;
import com.renvozo.airvid.base.NiceCutFragmentActivity;
import com.renvozo.airvid.edit.subtitle.data.SubtitleSaveData;
import com.renvozo.airvid.entity.FontEntity;
import com.renvozo.airvid.entity.SubtitleEntity;
import com.renvozo.airvid.material.font.data.FontDownloadEvent;
import com.renvozo.airvid.material.font.data.FontStore;
import com.renvozo.airvid.utils.CoverUtils;
import com.renvozo.airvid.utils.FastClickUtil;
import com.renvozo.airvid.utils.GsonUtils;
import com.renvozo.airvid.utils.KeyboardUtils;
import com.renvozo.airvid.utils.FontUtils;
import com.renvozo.airvid.widget.AutoFitEditText;
import com.renvozo.airvid.widget.TopBarView;
import com.renvozo.airvid.widget.colorpick.ColorSelectListener;
import com.renvozo.airvid.widget.colorpick.TextColorPickerView;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.airvid.widget.toast.ToastUtils;

import java.util.List;

import de.greenrobot.event.EventBus;

public class SubtitleEditActivity extends NiceCutFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ColorSelectListener {

    public static final String TAG = SubtitleEditActivity.class.getSimpleName();

    /**
     * The entity under edit, changed in place by color picks and by confirm, and returned as the
     * result.
     */
    SubtitleEntity subtitle;

    /**
     * This is the same list object the adapter was built with, so an index found here is an
     * adapter position for single-cell refreshes.
     */
    List<FontEntity> fonts;
    FontStore fontStore;
    FontAdapter fontAdapter;

    View contentView;

    /**
     * Built with this activity at field initialization. It is attached to the content view in
     * initViews and removed in onDestroy.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new SubtitleLayoutListener(this);

    private RadioGroup styleGroup;
    private RadioButton fontRadio;

    private AutoFitEditText textEditor;
    private View colorPanel;
    private ImageView colorPreview;

    private RecyclerView fontList;

    View panelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subtitle_list);

        // Registration comes before the null check because onDestroy always unregisters, so the
        // two stay paired even when the activity finishes early.
        EventBus.getDefault().register(this);

        subtitle = getIntent().getParcelableExtra("subtitle");
        // Returning here skips initViews, so contentView stays null, which is the case onDestroy
        // checks for.
        if (subtitle == null) {
            finish();
            return;
        }

        // The store must exist before loadFonts, since setupFontList reads its list.
        fontStore = new FontStore();
        initViews();
        loadFonts();
    }

    private void loadFonts() {
        LoadFontsTask task = new LoadFontsTask(this);
        executeTask(task, true);
    }

    final void reloadFonts() {
        ReloadFontsTask task = new ReloadFontsTask(this);
        executeTask(task, true);
    }

    /**
     * Only the first call builds the 3-column grid and captures the list. Later calls don't read
     * fontStore again and only redraw the list already held.
     */
    final void setupFontList() {
        if (fontAdapter == null) {
            fonts = fontStore.getFontList();
            GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
            fontList.setLayoutManager(layoutManager);

            fontAdapter = new FontAdapter(this, layoutManager, fonts, subtitle);
            fontList.setAdapter(fontAdapter);
            // With no item animator, notifyItemChanged redraws a cell at once instead of
            // cross-fading it.
            fontList.setItemAnimator(null);
            fontAdapter.setOnFontClickListener(new FontItemClickListener(this));
        } else {
            fontAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Debounces taps, so a quick double tap on confirm can't save and finish twice.
        if (FastClickUtil.isFastClick()) {
            return;
        }

        if (v.getId() == R.id.top_bar_left_label) {
                // No result is set, so the caller gets RESULT_CANCELED and the entity it holds is
                // left as it was.
                KeyboardUtils.closeSoftInput(this);
                finish();
        } else if (v.getId() == R.id.top_bar_right_label) {
                confirmSubtitle();
        }
    }

    private void confirmSubtitle() {
        // Only a zero-length text is refused. A text of spaces has length and passes.
        if (TextUtils.isEmpty(textEditor.getText().toString())) {
            ToastUtils.show(R.string.subtitle_empty_content_tip);
        } else {
            // The content is set before saving, so both the saved JSON and the returned entity
            // carry the new text.
            subtitle.setContent(textEditor.getText().toString());

            saveProjectSubtitle();

            KeyboardUtils.closeSoftInput(this);

            Intent intent = new Intent();
            intent.putExtra("subtitle", subtitle);
            setResult(RESULT_OK, intent);

            finish();
        }
    }

    private void saveProjectSubtitle() {
        SubtitleSaveData subtitleSaveData = new SubtitleSaveData(subtitle);
        String json = GsonUtils.getGson().toJson(subtitleSaveData);
        CoverUtils.saveSubtitle(subtitle.getProjectId(), json);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_edittext) {
                // The text tab only brings up the keyboard and leaves the font and color panels as
                // they were.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                KeyboardUtils.showSoftInput(SubtitleEditActivity.this, textEditor);
        } else if (checkedId == R.id.rb_font) {
                // Each of the font and color tabs hides the keyboard and shows exactly one of its
                // two panels.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
                KeyboardUtils.hideSoftInput(SubtitleEditActivity.this, textEditor);
                fontList.setVisibility(View.VISIBLE);
                colorPanel.setVisibility(View.GONE);
        } else if (checkedId == R.id.rb_color) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
                KeyboardUtils.hideSoftInput(SubtitleEditActivity.this, textEditor);
                fontList.setVisibility(View.GONE);
                colorPanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onColorSelected(TextColorPickerView view, int who) {
        // who is a slot index in the picker. Its color goes to both the entity and the preview.
        int color = view.getColorAt(who);
        subtitle.setTextColor(color);
        setPreviewColor(color);
    }

    private void setPreviewColor(int color) {
        // The cast requires the preview's background to be a GradientDrawable, or it throws
        // ClassCastException.
        GradientDrawable drawable = (GradientDrawable) colorPreview.getBackground();
        drawable.setColor(color);
        textEditor.setTextColor(color);
    }

    private void initViews() {
        contentView = findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        TopBarView topBar = (TopBarView) findViewById(R.id.top_bar);
        topBar.setOnLeftClickListener(this);
        topBar.setOnRightClickListener(this);

        panelView = findViewById(R.id.panel_tabs);

        styleGroup = (RadioGroup) findViewById(R.id.rg_style);

        textEditor = (AutoFitEditText) findViewById(R.id.et_subtitle);
        colorPanel = findViewById(R.id.panel_subtitle_color);
        colorPreview = (ImageView) findViewById(R.id.iv_color_preview);
        fontList = (RecyclerView) findViewById(R.id.recyclerView);

        fontRadio = (RadioButton) findViewById(R.id.rb_font);

        styleGroup.setOnCheckedChangeListener(this);
        TextColorPickerView colorPicker = (TextColorPickerView) findViewById(R.id.color_picker);
        colorPicker.setListener(this);

        // When the text is still the default string, all of it is selected so that typing replaces
        // it. Otherwise the cursor goes to the end, so for "Hi" the selection is at 2.
        textEditor.setText(subtitle.getContent());
        try {
            if (TextUtils.equals(subtitle.getContent(), getString(R.string.default_subtitle_content))) {
                textEditor.setSelection(0, textEditor.getText().length());
            } else {
                textEditor.setSelection(textEditor.getText().length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The saved font and color are shown before the user changes anything.
        setFontTypeface(subtitle.getFontName());
        setPreviewColor(subtitle.getTextColor());

        textEditor.requestFocus();
    }

    /**
     * Does nothing when FontUtils returns no typeface or when the editor doesn't exist yet.
     */
    void setFontTypeface(String fontName) {
        Typeface fontTypeface = FontUtils.getTypeface(this, fontName);
        if (fontTypeface != null && textEditor != null) {
            textEditor.setTypeface(fontTypeface);
        }
    }

    /**
     * EventBus delivers onEventMainThread methods on the main thread, so the adapter can be
     * touched here.
     */
    public void onEventMainThread(FontEntity fontEntity) {
        if (fontEntity != null) {
            // Refreshes only the cell of the font that changed, once the font list is built.
            if (fontAdapter != null) {
                fontAdapter.notifyItemChanged(fonts.indexOf(fontEntity));
            }

            if (fontEntity.getState() == 3) {
                ToastUtils.show(R.string.material_need_apply);
            }
        }
    }

    /**
     * Repaints the downloading font's cell. The event is ignored until the grid has been built.
     */
    public void onEventMainThread(FontDownloadEvent event) {
        FontEntity fontEntity = event.getFont();
        if (fontEntity != null && fontAdapter != null) {
            int index = fonts.indexOf(fontEntity);
            fontAdapter.notifyItemChanged(index);
        }
    }

    /**
     * check() fires onCheckedChanged, which shows the keyboard again. The guard avoids a redundant
     * switch when the text tab is already checked.
     */
    final void onShowKeyboard() {
        Debug.debug(TAG, "SubtitleEditActivity.onShowKeyboard");
        textEditor.requestFocus();

        if (styleGroup.getCheckedRadioButtonId() != R.id.rb_edittext) {
            styleGroup.check(R.id.rb_edittext);
        }
    }

    final void onHideKeyboard() {
        Debug.debug(TAG, "SubtitleEditActivity.onHideKeyboard");

        // When the keyboard goes away from the text tab, the font tab is checked. Its change
        // handler then shows the font grid, and a font or color tab stays as it is.
        if (styleGroup.getCheckedRadioButtonId() == R.id.rb_edittext) {
            fontRadio.setChecked(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        // contentView is null when the activity finished before initViews ran.
        if (contentView != null) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }
}
