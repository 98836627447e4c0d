package com.renvozo.airvid.album;

import android.app.Activity;

/**
 * Placeholder until the first-commit screen of this name comes into the build (another older-generation
 * issue brings it in): only the name the older home screen starts. Delete this folder then.
 */
public class MediaProvideActivity extends Activity {
}
