/*
 * Holds the Tumblr app settings beyond the base config: the redirect URL, the app secret, and the
 * fixed OAuth endpoint URLs and verifier query name used by PlatformTumblr and
 * TumblrLoginActivity.
 */
package com.renvozo.libmtsns.Tumblr;

import com.renvozo.libmtsns.framwork.core.JNI;
import com.renvozo.libmtsns.framwork.i.SnsPlatformConfig;

public class PlatformTumblrConfig extends SnsPlatformConfig {

    private String RediretUrl;
    private String AppSecret;

    /**
     * Query parameter name that isOAuthVerifierUrl looks for in page URLs and handleOAuthCallback
     * reads from the callback URI.
     */
    public final static String URL_TUMBLR_OAUTH_VERIFIER = "oauth_verifier";

    public final static String REQUEST_URL = "https://www.tumblr.com/oauth/request_token";
    public final static String AUTHORIZE_URL = "https://www.tumblr.com/oauth/authorize";
    public final static String ACCESS_TOKEN_URL = "https://www.tumblr.com/oauth/access_token";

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

}
