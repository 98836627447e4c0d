/*
 * Adds resume-with-focus and detach notifications to the Activity lifecycle callbacks.
 */
package com.renvozo.mtmvcore.backend.android;

import android.app.Activity;

public interface ActivityCallback extends ComponentLifecycle<Activity>{
	void onResumeWithFocus(Activity activity,boolean enterFromBackground);
	void onActivityDetached(Activity activity);
}
