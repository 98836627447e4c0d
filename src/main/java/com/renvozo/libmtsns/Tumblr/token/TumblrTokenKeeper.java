/*
 * Stores and clears the token and secret of a twitter4j AccessToken in a private SharedPreferences
 * file named sns_tumblr.
 */
package com.renvozo.libmtsns.Tumblr.token;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.auth.AccessToken;

/** Keeps the Tumblr access token in the app's preferences. */
public final class TumblrTokenKeeper {

    private TumblrTokenKeeper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("sns_tumblr", Context.MODE_PRIVATE);
    }

    public static boolean hasToken(Context context) {
        // Only the token key is checked.
        return prefs(context).contains("token");
    }

    public static void writeAccessToken(Context context, AccessToken token) {
        prefs(context).edit().putString("token", token.getToken()).putString("secret", token.getTokenSecret()).apply();
    }

    public static void clear(Context context) {
        // Removes both the token and the secret, after which hasToken returns false.
        prefs(context).edit().clear().apply();
    }
}
