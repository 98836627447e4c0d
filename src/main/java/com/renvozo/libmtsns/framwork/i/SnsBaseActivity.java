package com.renvozo.libmtsns.framwork.i;

import android.app.Activity;

/** The base of the platforms' own screens (their login pages). */
public class SnsBaseActivity extends Activity {
}
