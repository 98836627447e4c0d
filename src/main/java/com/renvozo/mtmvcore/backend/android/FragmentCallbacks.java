package com.renvozo.mtmvcore.backend.android;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Adds attach callbacks that carry the host Fragment. onAttachWithContext also receives the
 * Context the Fragment is being attached to.
 */
public interface FragmentCallbacks extends ComponentLifecycle<Fragment> {

    /**
     * Called when Fragment contains this implementation is attached to {@code context}.
     *
     * @param fragment The instance of Fragment contains this implementation.
     * @param context  {@link Context}
     */
    void onAttachWithContext(Fragment fragment, Context context);

    /**
     * Callback method to be invoked when Fragment contains this implementation is attached.
     *
     * @param fragment The instance of Fragment contains this implementation.
     */
    void onAttach(Fragment fragment);
}
