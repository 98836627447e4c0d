/*
 * Screen for editing the user's signature text. onCreate sets up the top bar and edit field, then
 * loadSignature fills the field from AppSettings with the cursor at the end. The right top bar
 * label triggers saveSignature, which validates the trimmed text and, if it passes, posts a
 * SignatureChangedEvent and closes the screen.
 */
package com.renvozo.airvid.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.renvozo.airvid.R;
import com.renvozo.airvid.analytics.EventLogger;
import com.renvozo.airvid.base.NiceCutFragmentActivity;
import com.renvozo.airvid.setting.event.SignatureChangedEvent;
import com.renvozo.airvid.utils.ClickUtils;
import com.renvozo.airvid.utils.EmojiUtils;
import com.renvozo.airvid.widget.AutoFitEditText;
import com.renvozo.airvid.widget.TopBarView;
import com.renvozo.airvid.widget.toast.ToastUtils;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.device.DeviceUtils;

import de.greenrobot.event.EventBus;

/**
 * Description: 用户签名编辑类
 */
public class SignatureEditActivity extends NiceCutFragmentActivity implements View.OnClickListener {

    private AutoFitEditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature_edit);
        initViews();
        // Runs after initViews because it writes into editText.
        loadSignature();
    }

    private void initViews() {
        TopBarView topBarView = (TopBarView)findViewById(R.id.top_bar);
        topBarView.setOnRightClickListener(this);
        topBarView.setOnLeftClickListener(this);
        topBarView.getBottomLineView().setVisibility(View.INVISIBLE);
        topBarView.getRightView().setPadding(DeviceUtils.dip2px(15.0F), 0, DeviceUtils.dip2px(10.0F), 0);
        editText = (AutoFitEditText)findViewById(R.id.et_signature_content);
    }

    private void loadSignature() {
        String signature = AppSettings.getSignature();
        editText.setText(signature);
        try {
            // Moves the cursor after the last character; a failure here is only printed, and focus
            // is still requested.
            editText.setSelection(editText.getText().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        editText.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils flags as fast repeats are ignored for both labels.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        // R ids aren't constants in this build, so no switch.
        if (v.getId() == R.id.top_bar_right_label) {
            saveSignature();
        } else if (v.getId() == R.id.top_bar_left_label) {
            finish();
        }
    }

    private void saveSignature() {
        String signature = editText.getText().toString().trim();
        // The text was trimmed first, so a signature of only spaces counts as empty and is refused
        // with a toast.
        if (TextUtils.isEmpty(signature)) {
            ToastUtils.show(R.string.alert_empty_signature);
            return;
        }

        if (EmojiUtils.containsEmoji(signature)) {
            ToastUtils.show(R.string.signature_has_emoji);
            return;
        }

        // Analytics fire only when the text differs from the default signature string.
        if (!TextUtils.equals(signature, BaseApplication.getApplication().getString( R.string.default_signature_value))) {
            EventLogger.logEvent("signature");
        }

        // Nothing here writes AppSettings; the new text leaves this screen only through this
        // event.
        EventBus.getDefault().post(new SignatureChangedEvent(signature));
        finish();
    }

}
