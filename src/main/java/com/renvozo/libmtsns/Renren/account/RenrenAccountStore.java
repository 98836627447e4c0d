/*
 * Wraps a private SharedPreferences file named sns_renren. The tokens come from the
 * RenrenWebViewClient sign-in, and the user name and albums come from the request callbacks, each
 * saved with a time in milliseconds. The needUpdate checks compare that time with an interval
 * given in seconds, and clearAccount wipes every key at once.
 */
package com.renvozo.libmtsns.Renren.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvozo.libmtsns.Renren.base.RenrenAlbum;

import java.util.List;

/** Keeps the Renren sign-in, the user's name and albums, with the time each was read. */
public final class RenrenAccountStore {

    private RenrenAccountStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("sns_renren", Context.MODE_PRIVATE);
    }

    public static void saveToken(Context context, String accessToken, String shareToken) {
        // apply() writes to disk in the background, but later reads in the same process already
        // see the new values.
        prefs(context).edit().putString("access_token", accessToken).putString("share_token", shareToken).apply();
    }

    public static boolean isLoggedIn(Context context) {
        // Being signed in means only that an access token is stored. The share token is not
        // checked.
        return getAccessToken(context) != null;
    }

    public static String getAccessToken(Context context) {
        return prefs(context).getString("access_token", null);
    }

    public static String getShareToken(Context context) {
        return prefs(context).getString("share_token", null);
    }

    public static void saveUserName(Context context, String name) {
        prefs(context).edit().putString("user_name", name).putLong("user_time", System.currentTimeMillis()).apply();
    }

    public static String getUserName(Context context) {
        return prefs(context).getString("user_name", null);
    }

    public static boolean needUpdateUserInfo(Context context, long intervalSeconds) {
        // With no saved time, the default of 0 makes the age huge, so this stays true until a name
        // is saved. For example, a name saved 10 minutes ago checked against 3600 s compares
        // 600000 > 3600000, which is false.
        return System.currentTimeMillis() - prefs(context).getLong("user_time", 0) > intervalSeconds * 1000;
    }

    public static void saveAlbums(Context context, List<RenrenAlbum> albums) {
        // The albums are stored as Gson JSON, and getAlbums reads them back with a TypeToken for
        // the list type.
        prefs(context).edit().putString("albums", new Gson().toJson(albums)).putLong("albums_time", System.currentTimeMillis()).apply();
    }

    public static List<RenrenAlbum> getAlbums(Context context) {
        String json = prefs(context).getString("albums", null);
        // Returns null when no albums have been saved.
        return json == null ? null : new Gson().<List<RenrenAlbum>>fromJson(json, new TypeToken<List<RenrenAlbum>>() { }.getType());
    }

    public static boolean needUpdateAlbums(Context context, long intervalSeconds) {
        return System.currentTimeMillis() - prefs(context).getLong("albums_time", 0) > intervalSeconds * 1000;
    }

    public static void clearAccount(Context context) {
        // Removes the tokens, the name, the albums and both save times.
        prefs(context).edit().clear().apply();
    }
}
