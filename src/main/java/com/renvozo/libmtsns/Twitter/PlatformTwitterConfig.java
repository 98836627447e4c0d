/*
 * Holds the Twitter app settings beyond the base config: the redirect URL used when requesting a
 * request token, the app secret, the verifier query name, and how long a cached user profile
 * counts as fresh, with 3600 as both the default and the lowest value.
 */
package com.renvozo.libmtsns.Twitter;

import com.renvozo.libmtsns.framwork.core.JNI;
import com.renvozo.libmtsns.framwork.i.SnsPlatformConfig;

/**
 * 1，请求临时令牌（authToken & authTokenSecret）
 * 2，引导浏览器跳转到权限页面授权，返回oauth_token & oauth_verify
 * 3，用authToken, authTokenSecret, oauthVerifier这三个参数请求获得accessToken，
 *          这个accessToken和accessTokenSecret是可以所用于该用户的。
 * 4，进行各种操作
 */
public class PlatformTwitterConfig extends SnsPlatformConfig {
    private String RediretUrl;
    private String AppSecret;

    public final static String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";

    private long UserInterval;
    private static final long DEFAULT_USER_INTERVAL = 3600;

    //-----------------------------------------------getter/setter-----------------------------------------------------------

    public String getRediretUrl() {
        return RediretUrl;
    }

    public void setRediretUrl(String rediretUrl) {
        RediretUrl = rediretUrl;
    }

    public String getAppSecret() {
        return JNI.a(AppSecret, false);
    }

    public void setAppSecret(String appSecret) {
        AppSecret = appSecret;
    }

    public long getUserInterval() {
        // An unset interval of 0 falls back to 3600, and setUserInterval never stores less than
        // that. For example, setUserInterval(60) stores 3600, while setUserInterval(7200) keeps
        // 7200.
        if (UserInterval == 0)
            return DEFAULT_USER_INTERVAL;
        return UserInterval;
    }

    public void setUserInterval(long interval) {
        UserInterval = Math.max(interval, DEFAULT_USER_INTERVAL);
    }

}
