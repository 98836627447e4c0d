/*
 * Runs Tumblr's OAuth login through twitter4j and keeps the result in TumblrTokenKeeper; share
 * actions are ignored. doLogin builds the consumer configuration and an OAuthAuthorization,
 * reports a starting status, stores the listener and hands off to TumblrLoginTask on a new thread.
 * handleOAuthCallback reads oAuthAuthorization and requestToken, so both must hold the
 * request-phase values before the callback URL is handled. It exchanges the verifier for an access
 * token, saves it and reports success or failure. cancelLogin drops the listener and reports
 * cancellation.
 */
package com.renvozo.libmtsns.Tumblr;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renvozo.libmtsns.ShareStringIds;
import com.renvozo.libmtsns.Tumblr.token.TumblrTokenKeeper;
import com.renvozo.libmtsns.framwork.error.SnsError;
import com.renvozo.libmtsns.framwork.i.SnsAction;
import com.renvozo.libmtsns.framwork.i.SnsPlatform;
import com.renvozo.libmtsns.framwork.i.SnsResult;
import com.renvozo.libmtsns.framwork.util.SNSLog;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.AuthorizationFactory;
import twitter4j.auth.OAuthAuthorization;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class PlatformTumblr extends SnsPlatform {

    public PlatformTumblr(Activity context) {
        super(context);
    }

    @Override
    protected void doAction(SnsAction action) {
        if (!isContextValid()) {
            return;
        }
        //Tumblr 平台不处理任何操作
        return;
    }

    public void cancelLogin() {

        // Cleared before reporting, so a later successful handleOAuthCallback will not call
        // onSuccess on this listener.
        listener = null;
        callback(65537, new SnsError(-1008,
                getContext().getString(ShareStringIds.login_cancel)));
    }

    @Override
    protected SnsError getError(int requestType) {
        return null;
    }

    @Override
    public void logout() {
        if (!isContextValid()) {
            return;
        }
        TumblrTokenKeeper.clear(getContext());
        callback(65538, new SnsError(0, getContext().getString(ShareStringIds.logout_success)));
    }

    @Override
    public boolean isAuthorized() {
        return TumblrTokenKeeper.hasToken(getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void cancel(int msg) {

    }

    /**
     * doLogin builds configuration and oAuthAuthorization anew on each call; handleOAuthCallback
     * uses oAuthAuthorization together with requestToken, and all three are null until set.
     */
    public Configuration configuration;
    public OAuthAuthorization oAuthAuthorization;
    public RequestToken requestToken;

    /**
     * Set by doLogin; handleOAuthCallback calls onSuccess on it only after a token was saved,
     * while cancel and failure clear it.
     */
    SnsResult listener = null;

    @Override
    protected void doLogin(final SnsResult listener) {
        if (!isContextValid()) {
            return;
        }
        PlatformTumblrConfig config = (PlatformTumblrConfig) getPlatformConfig();
        if (config == null) {
            return;
        }
        // Reported before the OAuth setup and the login thread start, so the caller hears a status
        // before any result.
        callback(65537, SnsError.create(getContext(), -1009),
                (Object[]) null);
        this.listener = listener;

        ConfigurationBuilder mOauthConf = new ConfigurationBuilder();
        mOauthConf.setOAuthConsumerKey(config.getAppKey());
        mOauthConf.setOAuthConsumerSecret(config.getAppSecret());
        mOauthConf.setOAuthRequestTokenURL(PlatformTumblrConfig.REQUEST_URL);
        mOauthConf.setOAuthAuthorizationURL(PlatformTumblrConfig.AUTHORIZE_URL);
        mOauthConf.setOAuthAccessTokenURL(PlatformTumblrConfig.ACCESS_TOKEN_URL);
        //获得config
        configuration = mOauthConf.build();
        //Get oauthAuthorization
        oAuthAuthorization = (OAuthAuthorization) AuthorizationFactory.getInstance(configuration);

        // The rest of the flow runs in TumblrLoginTask on its own thread, so doLogin returns right
        // away.
        Thread loginThread = new Thread(new TumblrLoginTask(this));

        loginThread.start();
    }

    public boolean handleOAuthCallback(Uri uri) {
        boolean isSupport = false;
        AccessToken accessToken = null;
        // ACCESS PHASE

        String verifier = uri.getQueryParameter(PlatformTumblrConfig.URL_TUMBLR_OAUTH_VERIFIER);
        try {
            // A TwitterException here leaves isSupport false, so the finally block reports
            // failure.
            accessToken = oAuthAuthorization.getOAuthAccessToken(requestToken, verifier);
            if (null != accessToken) {
                TumblrTokenKeeper.writeAccessToken(getContext(), accessToken);
                SNSLog.info("accessToken useName:" + accessToken.getScreenName());
                isSupport = true;
            }

        } catch (TwitterException e) {
            e.printStackTrace();
        } finally {
            // Reporting sits in finally, so an outcome is reported whether the exchange returned
            // or threw; isSupport is true only once the token was written.
            if (isSupport) {
                callback(65537, new SnsError(0,
                        getContext().getString(ShareStringIds.login_success)));
                if (listener != null) {
                    listener.onSuccess();

                }
            } else {
                listener = null;
                callback(65537, new SnsError(-1006,
                        getContext().getString(ShareStringIds.login_fail)));
            }
        }
        return isSupport;
    }
}
