/*
 * Robolectric tests that the default-background screen and the signature editor persist the user's
 * choice through AppSettings and show it again on a fresh instance. The background test expects
 * blur checked before any choice, taps black, then checks both the stored value and a second
 * screen's checkmarks. The signature test needs real wall-clock pauses between taps because the
 * save button ignores taps that come too close together.
 */
package com.renvozo.airvid.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckedTextView;
import android.widget.EditText;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The older default-background and signature screens store the user's choice. */
public class OlderSettingScreensTest extends AppTestBase {

    @Test
    public void defaultBackgroundIsStoredAndShownChecked() {
        // setup() runs create, start and resume, so the checkmarks are already drawn from the
        // stored setting before the assertions.
        SettingDefaultBgActivity screen = Robolectric.buildActivity(SettingDefaultBgActivity.class).setup().get();
        assertTrue(((CheckedTextView) screen.findViewById(R.id.ctv_setting_bg_blur)).isChecked());

        screen.findViewById(R.id.ll_setting_bg_black).performClick();

        assertEquals(SettingDefaultBg.Black, AppSettings.getDefaultBg());
        // A second, new screen proves the choice is read back from storage and is not only held in
        // the first screen's views.
        SettingDefaultBgActivity again = Robolectric.buildActivity(SettingDefaultBgActivity.class).setup().get();
        // Only the chosen row is checked: black on, blur off.
        assertTrue(((CheckedTextView) again.findViewById(R.id.ctv_setting_bg_black)).isChecked());
        assertFalse(((CheckedTextView) again.findViewById(R.id.ctv_setting_bg_blur)).isChecked());
    }

    @Test
    public void signatureIsStoredOnSaveAndAnEmptyOneIsRefused() throws InterruptedException {
        SignatureEditActivity screen = Robolectric.buildActivity(SignatureEditActivity.class).setup().get();
        EditText text = screen.findViewById(R.id.et_signature_content);
        // Three spaces count as an empty signature, so the save below must be refused.
        text.setText("   ");
        pause(); // the screen drops a tap within 300 ms of the last one
        screen.findViewById(R.id.top_bar_right_label).performClick();
        // The refusal shows only as the screen staying open.
        assertFalse(screen.isFinishing());

        // A second pause, so the next tap is not dropped by the same guard.
        pause();
        text.setText("Filmed by Ana");
        screen.findViewById(R.id.top_bar_right_label).performClick();

        // A nonblank text both closes the screen and is stored exactly as typed.
        assertTrue(screen.isFinishing());
        assertEquals("Filmed by Ana", AppSettings.getSignature());
    }

    /**
     * Sleeps 350 ms, leaving a 50 ms margin over the 300 ms tap guard.
     */
    private static void pause() throws InterruptedException {
        Thread.sleep(350); // the tap guard reads the wall clock
    }
}
