package common.util.debug.check;

import android.util.Log;

/**
 * The engine's debug assertions: a failed check is logged with the caller's stack.
 */
public final class DebugAssert {

    private DebugAssert() {
    }

    public static void check(boolean condition) {
        check(condition, "check failed");
    }

    public static void check(boolean condition, String message) {
        if (!condition) {
            Log.e("DebugAssert", message, new AssertionError(message));
        }
    }
}
