package com.renvozo.webcore;

/** Told when the web core is ready; x5Core says whether the X5 core was loaded. */
public interface WebCoreInitCallback {
    void onInitFinished(boolean x5Core);
}
