package com.renvozo.airvid.edit.filter;

import android.app.Activity;

/**
 * Placeholder until the first-commit screen of this name comes into the build (another group of the
 * older editor's screens brings it in): only the name the beautify screen starts. The lead deletes it
 * at merge.
 */
public class FilterActivity extends Activity {
}
