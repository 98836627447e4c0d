package com.renvozo.libmtsns.Twitter.token;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvozo.libmtsns.Twitter.model.TwitterUser;

import twitter4j.auth.AccessToken;

/** Keeps the Twitter access token and the signed-in user in the app's preferences. */
public final class TwitterTokenKeeper {

    private static final String PREFS = "sns_twitter";

    private TwitterTokenKeeper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean hasToken(Context context) {
        return prefs(context).contains("token") && prefs(context).contains("secret");
    }

    public static AccessToken readAccessToken(Context context) {
        return new AccessToken(prefs(context).getString("token", null), prefs(context).getString("secret", null));
    }

    public static void writeAccessToken(Context context, AccessToken token) {
        prefs(context).edit().putString("token", token.getToken()).putString("secret", token.getTokenSecret()).apply();
    }

    public static void writeScreenName(Context context, String screenName) {
        prefs(context).edit().putString("screen_name", screenName).apply();
    }

    /** Stores the user (as JSON) with the time it was read; returns whether it was written. */
    public static boolean writeUser(Context context, String userJson) {
        return prefs(context).edit().putString("user", userJson).putLong("user_time", System.currentTimeMillis()).commit();
    }

    public static TwitterUser readUser(Context context) {
        try {
            return new Gson().fromJson(prefs(context).getString("user", null), TwitterUser.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /** True when no user is stored or it was read more than intervalSeconds ago. */
    public static boolean isUserExpired(Context context, long intervalSeconds) {
        long time = prefs(context).getLong("user_time", 0);
        return !prefs(context).contains("user") || System.currentTimeMillis() - time > intervalSeconds * 1000;
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
