package com.renvozo.webview.mtscript;

/** A script that waits to run when its page comes back to the front; read once. */
public final class ScriptCache {

    private static String pendingScript;

    private ScriptCache() {
    }

    public static synchronized String getPendingScript() {
        String script = pendingScript;
        pendingScript = null;
        return script;
    }
}
