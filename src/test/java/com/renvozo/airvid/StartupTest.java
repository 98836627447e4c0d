/*
 * Robolectric tests of app start. The splash activity opens the home activity after a delay, and
 * home shows the protocol dialog until the user agrees. The splash opens nothing while it is
 * stopped. Each test advances the main looper's clock with idleFor, so delays run without real
 * waiting.
 */
package com.renvozo.airvid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.renvozo.airvid.utils.sp.ApplicationConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class StartupTest extends AppTestBase {

    @Test
    public void splashOpensHomeWhichAsksForTheProtocolUntilAgreed() {
        StartupActivity startup = Robolectric.setupActivity(StartupActivity.class);
        // idleFor moves the looper's clock 700 ms ahead and runs whatever falls due, which is
        // enough for the splash's timer to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // getNextStartedActivity removes the intent from the shadow's queue, so a later call sees
        // only newer starts.
        Intent next = shadowOf(startup).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(startup.isFinishing());

        // Home is built from the splash's own intent, so it starts just as the splash launched it.
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The agree button starts out disabled. The test ticks the not-in-EU box before pressing
        // agree, and both choices are then read back from ApplicationConfig.
        assertFalse(dialog.findViewById(R.id.tv_agree).isEnabled());
        dialog.findViewById(R.id.ctv_not_in_eu).performClick();
        dialog.findViewById(R.id.tv_agree).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ApplicationConfig.isAgreeProtocol());
        assertFalse(ApplicationConfig.isInEu());
        first.pause().stop().destroy();

        // Resetting the dialog record means the null at the end shows that the second home showed
        // no dialog, not merely that an old dialog was dropped.
        ShadowDialog.reset();
        Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void leavingTheSplashEarlyOpensNoHomeUntilTheUserComesBack() {
        ActivityController<StartupActivity> c = Robolectric.buildActivity(StartupActivity.class).setup();
        // After 300 ms the splash is stopped. Another 1000 ms brings the total to 1300 ms, past
        // the 700 ms that sufficed above, and still nothing is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        c.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(null, shadowOf(c.get()).getNextStartedActivity());

        // After the user comes back, a further 700 ms is enough for the hand-over to home.
        c.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(HomeActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
