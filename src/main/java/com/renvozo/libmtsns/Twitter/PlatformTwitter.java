/*
 * Logs in to Twitter with OAuth through twitter4j, keeps tokens and a cached user profile in
 * TwitterTokenKeeper, and posts a status with an image. doLogin reports a starting status and runs
 * TwitterLoginTask on a new thread. getAuthorizationUrl clears any saved token and fetches a fresh
 * request token, and handleOAuthCallback trades the verifier for an access token, saves it with
 * the profile and notifies the listener. Sharing goes from handleShareEvent to onStatusUpdated on
 * the caller's thread or on a share thread. pendingUpdate marks the one share whose result may
 * still be reported, so cancel or a newer share silences older results.
 */
package com.renvozo.libmtsns.Twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvozo.libmtsns.ShareStringIds;
import com.renvozo.libmtsns.Twitter.model.TwitterUser;
import com.renvozo.libmtsns.Twitter.token.TwitterTokenKeeper;
import com.renvozo.libmtsns.framwork.error.SnsError;
import com.renvozo.libmtsns.framwork.i.SnsAction;
import com.renvozo.libmtsns.framwork.i.SnsPlatform;
import com.renvozo.libmtsns.framwork.i.SnsResult;
import com.renvozo.libmtsns.framwork.util.SNSLog;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class PlatformTwitter extends SnsPlatform {

    /**
     * Built lazily by getTwitter; logout and getAuthorizationUrl set it to null so the next use
     * rebuilds it without the old access token.
     */
    private Twitter twitter;
    /**
     * The latest share in flight. The caller writes it and the share thread reads it, hence
     * volatile; onStatusUpdated reports only while this still refers to its own update.
     */
    private volatile StatusUpdate pendingUpdate;
    private Thread shareThread = null;
    SnsResult listener = null;

    public PlatformTwitter(Activity context) {
        super(context);
    }

    @Override
    protected void doLogin(SnsResult result) {
        if (!isContextValid())
            return;
        callback(65537, SnsError.create(getContext(), -1009), (Object[]) null);
        listener = result;
        Thread loginThread = new Thread(new TwitterLoginTask(this));
        loginThread.start();
    }

    @Override
    protected void doAction(SnsAction action) {
        if (!isContextValid())
            return;
        if (action instanceof TwitterShareAction) {
            handleShareEvent((TwitterShareAction) action);
        } else if (action instanceof TwitterUserAction) {
            handleUserEvent((TwitterUserAction) action);
        }
    }

    private void handleUserEvent(TwitterUserAction userAction) {
        if (userAction == null) {
            callbackAction(userAction.getActionCode(), SnsError.create(getContext(), -1004), userAction.listener);
            return;
        }
        // The cached user is returned with code 0 only while it is within the configured interval;
        // otherwise the saved data is cleared and -1002 is reported.
        if (!TwitterTokenKeeper.isUserExpired(getContext(), ((PlatformTwitterConfig) getPlatformConfig()).getUserInterval())) {
            TwitterUser twitterUser = TwitterTokenKeeper.readUser(getContext());
            SnsError se = SnsError.create(getContext(), 0);
            callbackAction(userAction.getActionCode(), se, userAction.listener, twitterUser);
            return;
        }
        TwitterTokenKeeper.clear(getContext());
        SnsError errorRe = SnsError.create(getContext(),
                -1002);
        callbackAction(userAction.getActionCode(), errorRe, userAction.listener);
    }

    private void handleShareEvent(TwitterShareAction shareAction) {
        // An image is required: a null or empty path, or a path with no file behind it, is
        // answered with -1004 before any request.
        if (shareAction == null || TextUtils.isEmpty(shareAction.imagePath)
                || !new File(shareAction.imagePath).exists()) {
            callbackAction(shareAction.getActionCode(), SnsError.create(getContext(), -1004), shareAction.listener);
            return;
        }
        // A -1001 status reaches the listener before the upload starts.
        callbackAction(shareAction.getActionCode(), new SnsError(-1001, ""), shareAction.listener);
        final StatusUpdate updateStatus = new StatusUpdate(shareAction.text);
        updateStatus.setMedia(new File(shareAction.imagePath));
        // Recorded before posting so onStatusUpdated, on either thread, can tell whether this
        // update is still the current one.
        pendingUpdate = updateStatus;
        // runInCurrentThread blocks the caller for the whole upload; otherwise the
        // TwitterShareTask thread is kept in shareThread so cancel can interrupt it.
        if (shareAction.runInCurrentThread) {
            onStatusUpdated(updateStatus, shareAction);
        } else {
            shareThread = new Thread(new TwitterShareTask(this, updateStatus, shareAction));
            shareThread.start();
        }
    }

    @Override
    protected SnsError getError(int requestType) {
        return null;
    }

    @Override
    public void logout() {
        if (!isContextValid())
            return;
        TwitterTokenKeeper.clear(getContext());
        twitter = null;
        callback(65538, new SnsError(0, getContext().getString(ShareStringIds.logout_success)));
    }

    @Override
    public boolean isAuthorized() {
        return TwitterTokenKeeper.hasToken(getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void cancel(int msg) {
        switch (msg) {
            // Interrupting may not stop a request already under way; clearing pendingUpdate is
            // what keeps that result from being reported.
            case 7001:
                SNSLog.info("Cancel Share Twitter action");
                if (shareThread != null) {
                    shareThread.interrupt();
                    shareThread = null;
                }
                pendingUpdate = null;
                break;

            default:
                break;
        }

    }


    public Twitter getTwitter() {
        if (twitter == null) {
            // Consumer key and secret are read from the config on each rebuild, and a saved access
            // token is attached only if one exists. After getAuthorizationUrl clears the token,
            // the client carries app credentials alone.
            PlatformTwitterConfig config = (PlatformTwitterConfig) getPlatformConfig();
            ConfigurationBuilder builder = new ConfigurationBuilder();
            builder.setOAuthConsumerKey(config.getAppKey());
            builder.setOAuthConsumerSecret(config.getAppSecret());
            Configuration conf = builder.build();
            TwitterFactory factory = new TwitterFactory(conf);
            twitter = factory.getInstance();
            if (TwitterTokenKeeper.hasToken(getContext())) {
                AccessToken token = TwitterTokenKeeper.readAccessToken(getContext());
                twitter.setOAuthAccessToken(token);
            }
        }
        return twitter;
    }

    public String getAuthorizationUrl() {
        // Dropping the client and the saved token first makes the request token come from a fresh
        // client without a user token.
        twitter = null;
        if (TwitterTokenKeeper.hasToken(getContext())) {
            TwitterTokenKeeper.clear(getContext());
        }

        String authorizeUrl = null;
        try {
            PlatformTwitterConfig config = (PlatformTwitterConfig) getPlatformConfig();
            RequestToken requestToken = getTwitter()
                    .getOAuthRequestToken(config.getRediretUrl());
            // On a TwitterException the URL stays null and null is returned.
            authorizeUrl = requestToken.getAuthenticationURL();
        } catch (TwitterException e) {
            e.printStackTrace();
        }

        return authorizeUrl;
    }


    public boolean handleOAuthCallback(Uri uri) {
        //在URL里取出oauth_verifier值请求accesstoken
        String oauth_verifier = uri.getQueryParameter(PlatformTwitterConfig.URL_TWITTER_OAUTH_VERIFIER);
        boolean succeed = false;
        try {
            // The one-argument getOAuthAccessToken relies on the request token stored inside this
            // same client by getAuthorizationUrl, so twitter must not be reset between those two
            // calls.
            AccessToken accessToken = getTwitter().getOAuthAccessToken(oauth_verifier);
            if (accessToken != null) {
                TwitterTokenKeeper.writeAccessToken(getContext(), accessToken);
                // save user
                User user = getTwitter().showUser(accessToken.getUserId());
                // Login counts as successful only if the profile is also stored; succeed stays
                // false when showUser returns null or saving fails.
                succeed = saveUser(user);
            }
        } catch (TwitterException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Either caught exception type leads here with succeed false; failure clears the
            // listener so it is not told of a later success.
            if (succeed) {
                callback(65537, new SnsError(0, getContext().getString(ShareStringIds.login_success)));
                if (listener != null) {
                    listener.onSuccess();
                }
            } else {
                listener = null;
                callback(65537, new SnsError(-1006, getContext().getString(ShareStringIds.login_fail)));
            }
        }
        return succeed;
    }

    private boolean saveUser(User user) {
        // Returns false without saving when the user is null or the context is no longer valid.
        if (user != null && isContextValid()) {
            TwitterUser u = new TwitterUser();
            u.id = user.getId();
            u.screenName = user.getScreenName();
            u.name = user.getName();
            u.location = user.getLocation();
            u.profileImageUrl = user.getProfileImageURL();

            TwitterTokenKeeper.writeScreenName(getContext(), user.getScreenName());
            try {
                Gson userGson = new Gson();
                String userJsonStr = userGson.toJson(u);
                SNSLog.info("userJsonStr:" + userJsonStr);
                // The writeUser result is what handleOAuthCallback uses to decide login success.
                return TwitterTokenKeeper.writeUser(getContext(), userJsonStr);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void onStatusUpdated(StatusUpdate updateStatus, TwitterShareAction shareAction) {
        boolean succeed = false;
        int errorCode = -1;
        boolean invalid = false;
        try {
            getTwitter().updateStatus(updateStatus);
            succeed = true;
        } catch (TwitterException e) {
            errorCode = e.getErrorCode();
            boolean expire = false;
            SNSLog.d("code" + e.getErrorCode() + " msg  e.getMessage()"
                    + e.getMessage() + "  error message = "
                    + e.getErrorMessage());
            // These two messages and this error text mark the token as invalid; any other
            // TwitterException only keeps its code for the checks below.
            if ("No authentication challenges found".equals(e.getMessage())
                    || "Received authentication challenge is null".equals(e
                    .getMessage())
                    || "Invalid or expired token".equals(e.getErrorMessage())) {
                expire = true;
            }
            if (expire) {
                invalid = true;
            }
        } catch (IllegalStateException e) {
            SNSLog.d( "share twitter: succeed false e "
                    + e.getMessage());
            invalid = true;
        }
        // Compared by identity: a cancel, which sets null, or a newer share replaces
        // pendingUpdate, and this result is then dropped without a callback.
        if (pendingUpdate != updateStatus) {
            SNSLog.info("Last update status != update so not callback:" + succeed);
            return;
        }

        pendingUpdate = null;
        SNSLog.info("UpdateStatus callback succeed" + succeed);
        // Checked after pendingUpdate is cleared, so a finished share frees the slot even when
        // nothing can be reported.
        if (!isContextValid()) {
            return;
        }
        if (succeed) {
            callbackAction(shareAction.getActionCode(), new SnsError(0, getContext().getString(ShareStringIds.share_success)), shareAction.listener);
        } else {
            // Checks run in order: an invalid login clears saved data and reports -1002, code 187
            // gets the repeat-message tip, and anything else, including the initial -1, reports
            // -1006. For example, a TwitterException with code 187 and an unrelated message takes
            // the middle branch.
            if (invalid) {
                TwitterTokenKeeper.clear(getContext());
                SnsError valid = SnsError.create(getContext(), -1002);
                callbackAction(shareAction.getActionCode(), valid, shareAction.listener);
            } else {
                if (errorCode == 187) {
                    SnsError valid = new SnsError(187,
                            getContext().getString(ShareStringIds.sns_repeat_same_msg_tips));
                    callbackAction(shareAction.getActionCode(), valid, shareAction.listener);
                } else {
                    SnsError valid = SnsError.create(getContext(), -1006);
                    callbackAction(shareAction.getActionCode(), valid, shareAction.listener);
                }
            }
        }
    }
}
