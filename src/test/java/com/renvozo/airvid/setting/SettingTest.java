/*
 * Robolectric tests of the settings screen and the feedback chat, several of them run against a
 * local ContentServer that registers the feedback routes and records what the app sends. Tests
 * that talk to the server call startServer first, which sets the airvid.server system property to
 * the server's base URL. After each test, stopServer points that property back at loopback port 9
 * and stops any server. Replies arrive on other threads, so waitFor polls a condition while idling
 * the main looper, and texts lays the chat list out at a fixed size so its rows exist to be read.
 */
package com.renvozo.airvid.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.HomeActivity;
import com.renvozo.airvid.R;
import com.renvozo.airvid.entity.feedback.ChatDataEntity;
import com.renvozo.airvid.net.FeedbackAPI;
import com.renvozo.airvid.setting.feedback.FeedbackActivity;
import com.renvozo.airvid.setting.feedback.SendImageActivity;
import com.renvozo.airvid.utils.sp.ApplicationConfig;
import com.renvozo.airvid.web.WebViewActivity;
import com.renvozo.airvid.widget.SwitchView;
import com.renvozo.contentserver.ContentServer;
import com.renvozo.contentserver.FeedbackRoutes;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import javax.imageio.ImageIO;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

public class SettingTest extends AppTestBase {

    /**
     * Null until startServer runs, so stopServer must check it; tests that never start a server
     * leave it null.
     */
    private ContentServer server;

    /** Starts the local content server with the feedback paths and points the app at it. */
    FeedbackRoutes startServer() throws Exception {
        // Each server serves from its own fresh temporary directory, so files from one test don't
        // show up in another.
        server = new ContentServer(Files.createTempDirectory("content").toFile());
        server.start();
        FeedbackRoutes routes = FeedbackRoutes.register(server);
        // Set before any screen is built, so the screens created in the test reach this server.
        System.setProperty("airvid.server", server.baseUrl());
        return routes;
    }

    @After
    public void stopServer() {
        // Resets the address to loopback port 9 rather than leaving it on a stopped server;
        // aTextTheServerDidNotTakeIsMarkedAndNotStored starts no server and expects its send to
        // fail.
        System.setProperty("airvid.server", "http://127.0.0.1:9");
        if (server != null) {
            server.stop();
        }
    }

    /** The texts of the chat rows' views with this id that show. */
    static List<String> texts(Activity activity, int id) {
        // Measuring and laying out at 720 by 1280 makes the RecyclerView bind its rows; only rows
        // that fit in that height become children, so a long chat is read only in part.
        RecyclerView chat = activity.findViewById(R.id.vRvChat);
        chat.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        chat.layout(0, 0, 720, 1280);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < chat.getChildCount(); i++) {
            // Every row is expected to hold a view with this id; a row without one makes the next
            // line throw.
            TextView view = chat.getChildAt(i).findViewById(id);
            // Rows where the view is hidden add nothing to the list.
            if (view.getVisibility() == View.VISIBLE) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 10 seconds of wall-clock time; each round first fails if the
        // time is up, then idles the main looper so callbacks posted from network threads can run.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); Thread.sleep(20)) {
            // The failure message lists the server's recorded requests, when there is a server, to
            // show what the app did send.
            assertTrue("timed out " + (server == null ? "" : server.requests()), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void homeOpensSettingsWhereTheWatermarkSwitchIsStored() {
        // The switch is stored as on first, so the screen must show it checked before the tap
        // turns it off.
        ApplicationConfig.setWaterMarkSwitch(true);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.btn_home_setting).performClick();
        // Robolectric records the started intent instead of launching it, and the settings screen
        // is then built from that same intent.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        SwitchView switchView = setting.findViewById(R.id.switch_view);
        assertTrue(switchView.isChecked());
        switchView.performClick();
        assertFalse(ApplicationConfig.isWaterMarkSwitch());
        // A fresh settings screen reads the stored value again, showing the tap was persisted and
        // not only drawn.
        SwitchView reopened = Robolectric.setupActivity(SettingActivity.class).findViewById(R.id.switch_view);
        assertFalse(reopened.isChecked());
    }

    @Test
    public void findUsOpensItsPageInTheWebViewWhichNeedsAUrl() {
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        setting.findViewById(R.id.vRlFindUs).performClick();
        Intent page = shadowOf(setting).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView view = web.findViewById(R.id.webview);
        // The page loaded is the URL taken from the setting_find_us_url string resource.
        assertEquals(setting.getString(R.string.setting_find_us_url), shadowOf(view).getLastLoadedUrl());
        // Started without that intent, the web screen is expected to finish at once.
        assertTrue(Robolectric.setupActivity(WebViewActivity.class).isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void feedbackSendsATextAndAnImageThatTheServerKeepsAndShowsAgainOnReopening() throws Exception {
        FeedbackRoutes routes = startServer();
        // The messages the app sends are listed on the server under this token, which
        // routes.chat(token) reads.
        String token = FeedbackAPI.INSTANCE.getTOKEN();
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        FeedbackActivity activity = controller.get();
        // The screen counts as ready once the hint message shows as a chat row.
        waitFor(() -> texts(activity, R.id.vTvChatText).contains(activity.getString(R.string.message_hint)));
        ((EditText) activity.findViewById(R.id.vEtContact)).setText("me@mail.example");
        ((EditText) activity.findViewById(R.id.vEtContent)).setText("Export stops at 99%");
        activity.findViewById(R.id.vTvSend).performClick();
        // One message on the server means the text send has arrived.
        waitFor(() -> routes.chat(token).size() == 1);

        File photo = new File(activity.getCacheDir(), "photo.jpg");
        // Fills a 64 by 64 image so the JPEG has varying content: pixel i goes to column i%64 and
        // row i/64 with colour i*7919, e.g. i = 65 lands at column 1, row 1.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64 * 64; i++) {
            image.setRGB(i % 64, i / 64, i * 7919);
        }
        ImageIO.write(image, "jpg", photo);
        activity.findViewById(R.id.vTvImage).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // Answers the image picker with the photo's file URI, which makes the feedback screen
        // start the preview screen read on the next line.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent preview = shadowOf(activity).getNextStartedActivity();
        SendImageActivity send = Robolectric.buildActivity(SendImageActivity.class, preview).setup().get();
        send.findViewById(R.id.vTvSend).performClick();
        // The preview screen sends and finishes by itself; its result is then handed back to the
        // feedback screen by hand through receiveResult.
        waitFor(send::isFinishing);
        shadowOf(activity).receiveResult(preview, Activity.RESULT_OK, shadowOf(send).getResultIntent());
        // Two messages on the server: the text and then the picture.
        waitFor(() -> routes.chat(token).size() == 2);
        // The picture is expected at index 0 of the server's list, ahead of the earlier text.
        Map<String, Object> sent = routes.chat(token).get(0);
        assertEquals("image", sent.get("contentType"));
        // The contact typed before the text send is carried on the picture message too.
        assertEquals("me@mail.example", sent.get("contact"));
        String url = sent.get("content").toString();
        // The last path segment of the content URL names the stored file, e.g. a URL ending in
        // /abc.jpg looks up abc.jpg, and that file must not be empty.
        assertTrue(routes.files().get(url.substring(url.lastIndexOf('/') + 1)).length > 0);
        // The first screen is destroyed so the reopened one has to load the chat anew.
        controller.pause().stop().destroy();

        FeedbackActivity reopened = Robolectric.setupActivity(FeedbackActivity.class);
        // Waits for three chat rows, then checks that the first text is among those shown.
        waitFor(() -> reopened.<RecyclerView>findViewById(R.id.vRvChat).getAdapter().getItemCount() == 3);
        assertTrue(texts(reopened, R.id.vTvChatText).contains("Export stops at 99%"));
    }

    @Test
    public void turningTheScreenShowsTheChatOnce() throws Exception {
        FeedbackRoutes routes = startServer();
        // The reply is already on the server before the screen opens.
        routes.reply(FeedbackAPI.INSTANCE.getTOKEN(), "Thanks, fixed in the next version");
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        waitFor(() -> texts(controller.get(), R.id.vTvChatText).contains("Thanks, fixed in the next version"));
        // recreate() replaces the screen as a configuration change such as turning the screen
        // would.
        controller.recreate();
        RecyclerView chat = controller.get().findViewById(R.id.vRvChat);
        waitFor(() -> chat.getAdapter().getItemCount() > 0);
        // Exactly two rows are expected; loading the chat a second time on top of the restored one
        // would raise the count.
        assertEquals(2, chat.getAdapter().getItemCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureThatCannotBeDecodedIsSentAsItIs() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.jpg");
        // 2048 zero bytes cannot be decoded as an image.
        Files.write(picture.toPath(), new byte[2048]);
        Intent preview = new Intent().putExtra(SendImageActivity.EXTRA_URI_NAME, Uri.fromFile(picture))
                .putExtra(SendImageActivity.EXTRA_PATH_NAME, picture.getPath());
        SendImageActivity send = Robolectric.buildActivity(SendImageActivity.class, preview).setup().get();
        send.findViewById(R.id.vTvSend).performClick();
        waitFor(send::isFinishing);
        // The result carries the original path, so the file that could not be decoded is passed on
        // unchanged.
        assertEquals(picture.getPath(), shadowOf(send).getResultIntent().getStringExtra(SendImageActivity.EXTRA_PATH_NAME));
    }

    @Test
    public void aTextTheServerDidNotTakeIsMarkedAndNotStored() throws Exception {
        // No server is started here, so the send goes to the loopback port 9 address and is
        // expected to fail.
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        FeedbackActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.vEtContent)).setText("Hello");
        activity.findViewById(R.id.vTvSend).performClick();
        // Exactly one row shows its error view, marking the failed text.
        waitFor(() -> texts(activity, R.id.vTvChatError).size() == 1);
        // Pausing and stopping lets the screen save its chat list before the check.
        controller.pause().stop();
        // One stored entry after the failed send; the test takes this to mean the failed text was
        // not stored.
        assertEquals(1, ApplicationConfig.getFeedbackChatList().size());
    }

    @Test
    public void aNewReplyOnTheServerLightsTheDotUntilTheChatIsRead() throws Exception {
        FeedbackRoutes routes = startServer();
        // An empty chat is stored locally before the reply appears on the server.
        ApplicationConfig.saveFeedbackChatList(new ChatDataEntity());
        routes.reply(FeedbackAPI.INSTANCE.getTOKEN(), "Thanks, fixed in the next version");
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        View dot = controller.get().findViewById(R.id.image_second);
        // The dot shows once the settings screen has picked up the server's reply.
        waitFor(() -> dot.getVisibility() == View.VISIBLE);

        ActivityController<FeedbackActivity> feedback = Robolectric.buildActivity(FeedbackActivity.class).setup();
        waitFor(() -> texts(feedback.get(), R.id.vTvChatText).contains("Thanks, fixed in the next version"));
        // Reading the chat and closing it, then pausing and resuming settings, makes settings
        // check again, and the dot must hide.
        feedback.pause().stop().destroy();
        controller.pause().resume();
        waitFor(() -> dot.getVisibility() == View.GONE);
    }
}
