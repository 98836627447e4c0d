/*
 * Robolectric tests for the social-share library. They check that the login screens load their
 * authorization pages into a WebView and that the Momo answer screen reports its result. Twitter
 * and Renren actions run against a local ContentServer, whose URL reaches the clients through a
 * system property. Each server test sets that property, runs the platform that PlatformLoader
 * returns for a host activity, and clears the property and stops the server in finally. Results
 * are compared as lists of SnsError codes, gathered in arrival order by the shared collect
 * listener.
 */
package com.renvozo.libmtsns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.contentserver.ContentServer;
import com.renvozo.libmtsns.Twitter.PlatformTwitter;
import com.renvozo.libmtsns.Twitter.TwitterShareAction;
import com.renvozo.libmtsns.Momo.MomoBaseActivity;
import com.renvozo.libmtsns.Momo.PlatformMomo;
import com.renvozo.libmtsns.Renren.PlatformRenren;
import com.renvozo.libmtsns.Renren.RenrenUserInfoRequest;
import com.renvozo.libmtsns.Renren.base.RenrenLoginActivity;
import com.renvozo.libmtsns.Tumblr.base.TumblrLoginActivity;
import com.renvozo.libmtsns.Twitter.base.TwitterLoginActivity;
import com.renvozo.libmtsns.Twitter.token.TwitterTokenKeeper;
import com.renvozo.libmtsns.framwork.PlatformLoader;
import com.renvozo.libmtsns.framwork.error.SnsError;
import com.renvozo.libmtsns.framwork.i.SnsResult;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import twitter4j.auth.AccessToken;

public class SnsTest extends AppTestBase {

    @Test
    public void loginScreensOpenTheirAuthorizationPages() {
        // Both login screens get the same URL, each under its own extra key (oauth_url for
        // Twitter, login_url for Tumblr), and each must load it unchanged.
        String url = "http://127.0.0.1:9/oauth/authorize?oauth_token=t";
        for (Activity a : Arrays.asList(
                Robolectric.buildActivity(TwitterLoginActivity.class, new Intent().putExtra("oauth_url", url)).setup().get(),
                Robolectric.buildActivity(TumblrLoginActivity.class, new Intent().putExtra("login_url", url)).setup().get())) {
            assertEquals(url, shadowOf((WebView) a.findViewById(ViewIds.sns_webview)).getLastLoadedUrl());
        }
        // Renren's login screen gets no extra, so only the fixed authorize prefix up to client_id=
        // is checked and the rest of its URL is left open.
        Activity renren = Robolectric.buildActivity(RenrenLoginActivity.class).setup().get();
        assertTrue(shadowOf((WebView) renren.findViewById(ViewIds.sns_renren_web)).getLastLoadedUrl()
                .startsWith("https://graph.renren.com/oauth/authorize?client_id="));
    }

    @Test
    public void momoAnswerScreenReportsTheShareResult() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> codes = new ArrayList<>();
        // The assertion below passes only if the answer screen reports to the callback set on this
        // platform instance.
        PlatformLoader.getPlatform(host, PlatformMomo.class).setCallback(collect(codes));
        MomoBaseActivity answer = Robolectric.buildActivity(MomoBaseActivity.class,
                new Intent().putExtra("momo_errcode", 0)).setup().get();
        // Idling runs whatever the answer screen posted to the main looper before the finish and
        // the callback are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answer.isFinishing());
        // An answer with momo_errcode 0 must produce exactly one status, whose SnsError code is 0.
        assertEquals(Arrays.asList(0), codes);
    }

    @Test
    public void shareUploadsTheStatusToTheConfiguredServer() throws Exception {
        List<String> bodies = new ArrayList<>();
        ContentServer server = twitterServer("hello from airvid", bodies);
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            TwitterTokenKeeper.writeAccessToken(host, new AccessToken("token", "secret"));
            List<Integer> codes = new ArrayList<>();
            PlatformLoader.getPlatform(host, PlatformTwitter.class).action(share(host, "hello from airvid", codes));
            shadowOf(Looper.getMainLooper()).idle();
            // The listener must see -1001 and then 0, in that order, and nothing more.
            assertEquals(Arrays.asList(-1001, 0), codes);
            // Exactly one request may arrive, at the endpoint path under the /twitter/ route; a
            // second request or another endpoint fails this.
            assertEquals(Arrays.asList("/twitter/statuses/update_with_media.json"), server.requests());
            assertTrue(bodies.get(0).contains("hello from airvid"));
        } finally {
            // Clearing the property stops later tests from sending Twitter calls to a server that
            // no longer runs.
            System.clearProperty("twitter4j.restBaseURL");
            server.stop();
        }
    }

    @Test
    public void shareAfterLogoutDoesNotPostAsTheLoggedOutAccount() throws Exception {
        ContentServer server = twitterServer("hi", new ArrayList<>());
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            PlatformTwitter twitter = (PlatformTwitter) PlatformLoader.getPlatform(host, PlatformTwitter.class);
            // The sequence is logout, store token, share, logout, share, so the second share comes
            // after the account was logged out.
            twitter.logout();
            TwitterTokenKeeper.writeAccessToken(twitter.getContext(), new AccessToken("token", "secret"));
            List<Integer> codes = new ArrayList<>();
            TwitterShareAction share = share(host, "hi", codes);
            twitter.action(share);
            twitter.logout();
            twitter.action(share);
            shadowOf(Looper.getMainLooper()).idle();
            // Each share reports -1001 first. The first then ends with 0 and the second with
            // -1002, and only the first share may reach the server.
            assertEquals(Arrays.asList(-1001, 0, -1001, -1002), codes);
            assertEquals(1, server.requests().size());
        } finally {
            System.clearProperty("twitter4j.restBaseURL");
            server.stop();
        }
    }

    @Test
    public void renrenUserInfoWithNoUserReportsAnError() throws Exception {
        ContentServer server = new ContentServer(new File("stubs/content"));
        server.start();
        server.handle("/renren", exchange -> {
            // The request body is read to the end and dropped before the reply is sent.
            exchange.getRequestBody().transferTo(new ByteArrayOutputStream());
            // The declared length of 2 is the byte count of the empty JSON array written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("[]".getBytes("UTF-8"));
        });
        System.setProperty("renren.api", server.baseUrl() + "/renren");
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            List<Integer> codes = new ArrayList<>();
            RenrenUserInfoRequest request = new RenrenUserInfoRequest();
            request.forceRefresh = true;
            request.listener = collect(codes);
            PlatformLoader.getPlatform(host, PlatformRenren.class).action(request);
            // The loop waits for two codes: each round sleeps 20 ms and then runs what the main
            // looper has queued, for up to 250 rounds (about 5 s), after which the assert reports
            // whatever arrived.
            for (int i = 0; i < 250 && codes.size() < 2; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // For the empty user list, the expected codes are -1001 and then -1.
            assertEquals(Arrays.asList(-1001, -1), codes);
        } finally {
            System.clearProperty("renren.api");
            server.stop();
        }
    }

    /** A content server whose Twitter route keeps each request body and answers a status with this text. */
    private static ContentServer twitterServer(String text, List<String> bodies) throws Exception {
        ContentServer server = new ContentServer(new File("stubs/content"));
        server.start();
        server.handle("/twitter/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            bodies.add(body.toString("UTF-8"));
            byte[] reply = ("{\"id\":1,\"text\":\"" + text + "\"}").getBytes("UTF-8");
            // The Content-Length is the byte count of the UTF-8 reply, not its character count.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
        });
        // The base URL keeps its trailing slash, so twitter4j's endpoint paths land under the
        // /twitter/ route.
        System.setProperty("twitter4j.restBaseURL", server.baseUrl() + "/twitter/");
        return server;
    }

    /** A share of this text with a small picture, run on the calling thread, its codes kept. */
    private static TwitterShareAction share(Activity host, String text, List<Integer> codes) throws Exception {
        // The file sits in the host's cache dir and is rewritten on every call, so repeated shares
        // in one test reuse the same cover.jpg.
        File image = new File(host.getCacheDir(), "cover.jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        TwitterShareAction share = new TwitterShareAction();
        share.imagePath = image.getPath();
        share.text = text;
        share.runInCurrentThread = true;
        share.listener = collect(codes);
        return share;
    }

    private static SnsResult collect(List<Integer> codes) {
        return new SnsResult() {
            public void onStatus(int code, SnsError error, Object... args) {
                // Only the SnsError's errorCode is kept, and the code argument and args are
                // dropped; a status with a null error would throw here.
                codes.add(error.errorCode);
            }
        };
    }
}
