/*
 * Settings screen for picking one of three default backgrounds. onCreate binds the three rows and
 * the top bar to this activity as click listener, then refreshBgState reads the stored choice and
 * marks the matching row. A tap goes through onClick to selectBg, which logs the pick, stores it
 * in AppSettings, posts a SettingBgChangedEvent on the default EventBus and redraws the rows from
 * the stored value.
 */
package com.renvozo.airvid.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;

import com.renvozo.airvid.R;
import com.renvozo.airvid.analytics.EventLogger;
import com.renvozo.airvid.base.NiceCutFragmentActivity;
import com.renvozo.airvid.setting.event.SettingBgChangedEvent;
import com.renvozo.airvid.widget.TopBarView;

import de.greenrobot.event.EventBus;

/**
 * Description: 设置默认背景
 */
public class SettingDefaultBgActivity extends NiceCutFragmentActivity implements View.OnClickListener {

    private CheckedTextView blurView;
    private CheckedTextView blackView;
    private CheckedTextView whiteView;
    /**
     * Last value read from AppSettings by refreshBgState; selectBg compares against it to skip
     * repeat taps.
     */
    private SettingDefaultBg currentBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_default_bg);
        initViews();
        // Must follow initViews, since refreshBgState writes to the three CheckedTextView fields
        // found there.
        refreshBgState();
    }

    private void initViews() {
        ((TopBarView)findView(R.id.top_bar)).setOnLeftClickListener(this);
        findViewById(R.id.ll_setting_bg_blur).setOnClickListener(this);
        findViewById(R.id.ll_setting_bg_black).setOnClickListener(this);
        findViewById(R.id.ll_setting_bg_white).setOnClickListener(this);

        blurView    = (CheckedTextView)findView(R.id.ctv_setting_bg_blur);
        blackView   = (CheckedTextView)findView(R.id.ctv_setting_bg_black);
        whiteView   = (CheckedTextView)findView(R.id.ctv_setting_bg_white);
    }


    /**
     * Exactly one row ends up checked, bold and showing the select icon on its right, and the
     * other two are cleared; if the stored value matched none of the three constants, the rows
     * keep whatever state they had.
     */
    private void refreshBgState() {

        currentBg = AppSettings.getDefaultBg();

        if (currentBg == SettingDefaultBg.Blur) {
            blurView.setChecked(true);
            blackView.setChecked(false);
            whiteView.setChecked(false);
            blurView.getPaint().setFakeBoldText(true);
            blackView.getPaint().setFakeBoldText(false);
            whiteView.getPaint().setFakeBoldText(false);
            blurView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_timeline_orientation_select, 0);
            blackView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            whiteView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (currentBg == SettingDefaultBg.Black) {
            blurView.setChecked(false);
            blackView.setChecked(true);
            whiteView.setChecked(false);
            blurView.getPaint().setFakeBoldText(false);
            blackView.getPaint().setFakeBoldText(true);
            whiteView.getPaint().setFakeBoldText(false);
            blurView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            blackView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_timeline_orientation_select, 0);
            whiteView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (currentBg == SettingDefaultBg.White) {
            blurView.setChecked(false);
            blackView.setChecked(false);
            whiteView.setChecked(true);
            blurView.getPaint().setFakeBoldText(false);
            blackView.getPaint().setFakeBoldText(false);
            whiteView.getPaint().setFakeBoldText(true);
            blurView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            blackView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            whiteView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_timeline_orientation_select, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // R ids aren't constants in this build, so no switch.
        int id = v.getId();
        // The top bar's left label closes the screen without changing the setting.
        if (id == R.id.top_bar_left_label) {
            finish();
        } else if (id == R.id.ll_setting_bg_blur) {
            selectBg(SettingDefaultBg.Blur);
        } else if (id == R.id.ll_setting_bg_black) {
            selectBg(SettingDefaultBg.Black);
        } else if (id == R.id.ll_setting_bg_white) {
            selectBg(SettingDefaultBg.White);
        }
    }

    private void selectBg(SettingDefaultBg bg) {
        // Tapping the already selected row does nothing, so no duplicate analytics event, write or
        // bus post happens.
        if (currentBg == bg) {
            return;
        }

        trackBgSelection(bg);

        // Must be stored before refreshBgState runs, because that method rereads the choice from
        // AppSettings rather than using bg.
        AppSettings.setDefaultBg(bg);
        EventBus.getDefault().post(new SettingBgChangedEvent(bg));

        refreshBgState();
    }

    /**
     * Description: 背景选择统计
     */
    private void trackBgSelection(SettingDefaultBg bg) {
        // Maps the choice to a label; any value other than Blur or Black is logged as "White".
        EventLogger.logEvent("setting_background", "背景选择",
                bg == SettingDefaultBg.Blur ? "Blur" : (bg == SettingDefaultBg.Black ? "Black" : "White"));
    }
}
