package com.renvozo.libmtsns.framwork;

import android.content.Intent;

/**
 * The share SDK's entry for activity results (UserVideosActivity). Written here with the one
 * member that screen calls; no share platform of the SDK is started from that screen, so there
 * is no platform waiting for a result.
 */
public class SnsHelper {

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
