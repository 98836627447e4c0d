/*
 * Checks that an export from the editor carries a watermark exactly when the watermark switch in
 * ApplicationConfig is on. exportCarriesWatermark opens the editor, taps confirm, idles the main
 * looper so the export can finish, and reads the watermark flag from the MP4 whose path is passed
 * to the next screen.
 */
package com.renvozo.airvid.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.edit.EditActivity;
import com.renvozo.airvid.edit.EditActivityTest;
import com.renvozo.airvid.utils.sp.ApplicationConfig;
import com.renvozo.enginestub.Mp4;

import org.junit.Test;

public class WatermarkExportTest extends AppTestBase {

    private static boolean exportCarriesWatermark() throws Exception {
        EditActivity a = EditActivityTest.open().get();
        a.viewBinding.ivConfirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return Mp4.read(shadowOf(a).getNextStartedActivity().getStringExtra("videoPath")).watermark;
    }

    @Test
    public void theExportCarriesTheWatermarkOnlyWhileTheSwitchIsOn() throws Exception {
        ApplicationConfig.setWaterMarkSwitch(false);
        assertEquals(false, exportCarriesWatermark());
        ApplicationConfig.setWaterMarkSwitch(true);
        assertEquals(true, exportCarriesWatermark());
    }
}
