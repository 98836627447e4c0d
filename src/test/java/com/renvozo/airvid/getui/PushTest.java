/*
 * Sends a push broadcast with action 10001 and a JSON payload to PushBroadcastReceiver and follows
 * it to the end. The broadcast must produce a notification titled from pushTitle, and its content
 * intent opens PushSchemeActivity. That screen must start WebViewActivity on the payload's url and
 * toast the content text. Comparing the extras' toString with those of WebViewActivity.newIntent
 * checks the url arrives unchanged, query string included.
 */
package com.renvozo.airvid.getui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.getui.core.PushBroadcastReceiver;
import com.renvozo.airvid.web.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PushTest extends AppTestBase {
    @Test
    public void payloadBecomesNotificationThatOpensItsPage() {
        Context app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putInt("action", 10001);
        extras.putByteArray("payload", ("{\"id\":7,\"openType\":4,\"url\":\"https://example.org/a?b=1\","
                + "\"content\":\"50% off & more\",\"pushTitle\":\"News\"}").getBytes());
        new PushBroadcastReceiver().onReceive(app, new Intent().putExtras(extras));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("News", shadowOf(notification).getContentTitle().toString());
        // getSavedIntent unwraps the notification's PendingIntent so the scheme screen can be
        // built from it directly.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();

        PushSchemeActivity scheme = Robolectric.buildActivity(PushSchemeActivity.class, open).setup().get();
        Intent web = shadowOf(scheme).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(WebViewActivity.newIntent(scheme, "https://example.org/a?b=1").getExtras().toString(),
                web.getExtras().toString());
        // The toast uses a custom view, so its text is read from tv_text; "%" and "&" must come
        // through as written.
        android.widget.TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.renvozo.airvid.R.id.tv_text);
        assertEquals("50% off & more", toast.getText().toString());
    }
}
