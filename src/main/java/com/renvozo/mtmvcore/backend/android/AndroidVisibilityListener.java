/*
 * Re-applies immersive mode each time the system UI visibility changes, using a listener on the
 * window's decor view.
 */
package com.renvozo.mtmvcore.backend.android;

import android.view.View;

public class AndroidVisibilityListener {

	public void createListener (final AndroidApplicationBase base) {
		try {
			base.getApplicationWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				public void onSystemUiVisibilityChange (int visibility) {
					// Runs the change later through the application's handler, not inside the
					// callback.
					base.getHandler().post(new Runnable() {
						public void run () {
							base.useImmersiveMode(true);
						}
					});
				}
			});
		} catch (Throwable e) {
			// If registering fails, the error is logged and immersive mode is not re-applied.
			base.log("AndroidApplication", "Can't create OnSystemUiVisibilityChangeListener, unable to use immersive mode.", e);
		}
	}
}
