// Stand-in for the apm RuntimeHook SDK, which can't be had here: keeps the attached context and the crashes it is handed, and passes each crash on unchanged.
package apm.runtime.hook.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class RuntimeHook {
    private static Context sContext;
    private static final List<Throwable> sCrashes = new ArrayList<>();

    public static void onAttachBaseContext(Context context) {
        sContext = context;
    }

    public static synchronized Throwable onUncaughtException(Thread.UncaughtExceptionHandler handler, Throwable e) {
        sCrashes.add(e);
        return e;
    }

    public static Context getContext() {
        return sContext;
    }

    public static synchronized List<Throwable> getCrashes() {
        return new ArrayList<>(sCrashes);
    }
}
