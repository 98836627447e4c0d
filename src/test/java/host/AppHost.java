/*
 * Runs the app as a console program that prints what it shows instead of asserting. The server is
 * started and its URL published in @BeforeClass, before start() launches anything. launch()
 * follows the launcher to the next screen and hands each screen and any showing dialog to dump(),
 * which prints visible text as a flat list. @AfterClass prints the requests only once they stop
 * arriving.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.renvozo.contentserver.ContentServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;

/**
 * The start command's host: creates the manifest's Application, starts the launcher activity, lets
 * the clock pass the splash and prints the screen it reaches. With -Dagree=true the protocol
 * dialog is agreed to, and a second launch is printed too. The app talks to the local content
 * server, whose requests are printed at the end.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ContentServer(new File("stubs/content"));
        server.start();
        com.renvozo.contentserver.FeedbackRoutes.register(server);
        com.renvozo.contentserver.AnalyticsRoutes.register(server);
        System.setProperty("airvid.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // Sample the request count, wait 1.5 s and repeat while it changed, so requests from late
        // background work are still printed; with counts 3, 5, 5 the loop ends after the second
        // window.
        int seen;
        do {
            seen = server.requests().size();
            Thread.sleep(1500);
        } while (seen != server.requests().size());
        System.out.println("Content server requests: " + String.join("\n  ", server.requests()));
        server.stop();
    }

    @Test
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The external directory is registered with 100,000 blocks, of which 50,000 are free and
        // available, so the app sees a mounted card that is half full.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity screen = launch();
        // Boolean.getBoolean is true only when the system property agree is set to true, in any
        // letter case.
        if (Boolean.getBoolean("agree")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("-- agreeing to the protocol, then launching again --");
                dialog.findViewById(com.renvozo.airvid.R.id.ctv_in_eu).performClick();
                dialog.findViewById(com.renvozo.airvid.R.id.tv_agree).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Clearing the recorded dialogs keeps the second launch from seeing and printing the
            // first launch's protocol dialog.
            ShadowDialog.reset();
            launch();
        }
    }

    private Activity launch() throws Exception {
        // This resolves the launcher activity from the manifest; with no launcher it returns null
        // and the next line throws.
        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, main).setup().get();
        print(splash);
        // Advancing the clock by one second runs the splash's delayed work, but only work due
        // within that second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // If the splash started nothing within that second, it is returned, and no dialog is
        // printed.
        if (next == null) {
            return splash;
        }
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(cls, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            dump(dialog.getWindow().getDecorView(), "    ");
        }
        return screen;
    }

    private static void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getName());
        dump(activity.getWindow().getDecorView(), "  ");
    }

    private static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only visible views with non-empty text are printed, and a hidden group hides its whole
        // subtree. The order of the checks matters because Button is a clickable TextView, so a
        // disabled Button "OK" prints as "button: OK (disabled)" rather than as control.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String kind = view instanceof Button ? "button" : view instanceof CheckedTextView ? "option"
                    : view.isClickable() ? "control" : "text";
            System.out.println(indent + kind + ": " + ((TextView) view).getText()
                    + (view.isEnabled() ? "" : " (disabled)"));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent);
            }
        }
    }
}
