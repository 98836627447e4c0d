/*
 * showPush parses the payload into a PushBean and builds an airvid URI whose host comes from the
 * open type, with type, id and, when present, url and content as query parameters. It wraps that
 * URI in a PendingIntent keyed by the push id and posts a notification on the "push" channel under
 * the same id. showLocalPush feeds a payload carried in an intent into the same path.
 * cancelLocalPush removes the alarm's broadcast, matching it against an intent built the same way.
 * The singleton keeps no state between calls.
 */
package com.renvozo.airvid.getui.core;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvozo.airvid.R;
import com.renvozo.airvid.analytics.EventLogger;
import com.renvozo.airvid.getui.PushSchemeActivity;
import com.renvozo.airvid.getui.bean.PushBean;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Turns a push message (a {@link PushBean} as JSON) into a notification that opens
 * {@link PushSchemeActivity} with the push's scheme URI, and counts the pushes opened.
 */
public class PushHandler {
    /**
     * Used as the notification tag, so this class's notifications are told apart from others with
     * the same id.
     */
    private static final String TAG = "PushHandler";
    private static final String CHANNEL = "push";
    private static final PushHandler INSTANCE = new PushHandler();

    public static PushHandler getInstance() {
        return INSTANCE;
    }

    /** Cancels the alarm that delivers the local push, so it is delivered once. */
    public static void cancelLocalPush(Context context) {
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists. Matching uses request
        // code 0 and the receiver component; the extra is not part of the match.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, localPushIntent(context),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pending != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pending);
            // Cancelling the PendingIntent itself means a later lookup with FLAG_NO_CREATE finds
            // nothing.
            pending.cancel();
        }
    }

    private static Intent localPushIntent(Context context) {
        return new Intent(context, PushBroadcastReceiver.class).putExtra("EXTRA_LOCAL_PUSH", true);
    }

    /** A local push: the payload travels in the intent. */
    public void showLocalPush(Intent intent) {
        try {
            // A missing payload extra gives null, which showPush ignores.
            showPush(intent.getStringExtra("payload"));
        } catch (UnsupportedEncodingException e) {
            Debug.d(e);
        }
    }

    public void showPush(String payload) throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(payload)) {
            return;
        }
        // Malformed JSON throws Gson's unchecked JsonSyntaxException, which is not caught here or
        // in showLocalPush.
        PushBean bean = new Gson().fromJson(payload, PushBean.class);
        Uri.Builder uri = new Uri.Builder().scheme("airvid")
                .authority(PushType.fromValue(bean.getOpenType()).getHost())
                .appendQueryParameter("type", String.valueOf(bean.getOpenType()))
                .appendQueryParameter("id", String.valueOf(bean.getId()));
        if (!TextUtils.isEmpty(bean.getUrl())) {
            uri.appendQueryParameter("url", bean.getUrl());
        }
        if (!TextUtils.isEmpty(bean.getContent())) {
            // The content is form-encoded first, and appendQueryParameter then percent-encodes it
            // again: "a b" becomes "a+b" and then "a%2Bb" in the URI. This step is also why
            // showPush declares UnsupportedEncodingException.
            uri.appendQueryParameter("content", URLEncoder.encode(bean.getContent(), "utf-8"));
        }
        Context context = BaseApplication.getApplication();
        Intent open = new Intent(Intent.ACTION_VIEW, uri.build(), context, PushSchemeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The push id as request code keeps pushes with different ids on separate PendingIntents.
        // FLAG_IMMUTABLE stops the receiver from altering the intent.
        PendingIntent pending = PendingIntent.getActivity(context, bean.getId(), open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Channels exist from Android O on; creating a channel that already exists keeps the
        // user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        // pushTitle and pushContent win whenever they are non-null, even when empty; title and
        // content are used only when they are null.
        builder.setSmallIcon(android.R.drawable.stat_notify_more)
                .setContentTitle(bean.getPushTitle() != null ? bean.getPushTitle() : bean.getTitle())
                .setContentText(bean.getPushContent() != null ? bean.getPushContent() : bean.getContent())
                .setContentIntent(pending)
                .setAutoCancel(true);
        // A later push with the same id replaces this notification instead of adding a second one.
        manager.notify(TAG, bean.getId(), builder.build());
    }

    /** Counts a push opened from its notification; -1 is a scheme with no push id. */
    public void logPushOpened(int pushId) {
        // -1 marks an open without a push id, which is not counted.
        if (pushId != -1) {
            EventLogger.logEvent("push_open", "id", String.valueOf(pushId));
        }
    }
}
