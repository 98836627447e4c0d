package com.renvozo.airvid.data;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.renvozo.airvid.AirVidApplication;
import com.renvozo.airvid.db.VVDatabase;

import java.util.function.BooleanSupplier;

/** Waits for the app's background tasks (ThreadExecutor threads carry a task's name while it runs). */
final class Background {
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Until the main looper is idle and no pool thread runs a task for 300 ms. */
    static void awaitQuiet() throws InterruptedException {
        int[] quiet = {0};
        await(() -> (quiet[0] = busy() ? 0 : quiet[0] + 1) > 15);
    }

    private static boolean busy() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String name = t.getName();
            if (name.matches("(Init|Update|Get|Load|Location).*-\\d+")) return true;
        }
        return false;
    }

    static int count(String sql) {
        try (Cursor c = VVDatabase.getInstance(AirVidApplication.Companion.getInstance()).query(sql, null)) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }
}
