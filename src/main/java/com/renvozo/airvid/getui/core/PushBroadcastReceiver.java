/*
 * Receives push broadcasts and dispatches them by intent contents. A local-push flag shows and
 * then cancels a local notification through PushHandler. Action 10001 turns the byte payload into
 * a string for PushHandler.showPush. Action 10002 stores the client id and decides whether to
 * report it through PushClientIdApi, keeping the previous id and a report key in PushClientIdStore
 * between broadcasts.
 */
package com.renvozo.airvid.getui.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.airvid.setting.feedback.PushClientIdApi;
import com.renvozo.airvid.net.FeedbackAPI;
import com.renvozo.airvid.utils.AppVersion;
import com.renvozo.airvid.utils.ActionThrottler;
import com.renvozo.library.util.Debug.Debug;

import java.io.UnsupportedEncodingException;

public class PushBroadcastReceiver extends BroadcastReceiver
{
    static final String TAG;
    
    static {
        TAG = PushBroadcastReceiver.class.getSimpleName();
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // This check comes first, so a local push is never read for an action even if it carries
        // other extras.
        if (intent.getBooleanExtra("EXTRA_LOCAL_PUSH", false)) {
            Debug.w(PushBroadcastReceiver.TAG, "EXTRA_LOCAL_PUSH:true ");
            PushHandler.getInstance().showLocalPush(intent);
            PushHandler.cancelLocalPush(context);
        }
        else {
            final Bundle extras = intent.getExtras();
            Debug.w(PushBroadcastReceiver.TAG, "Push onReceive! bundle=" + extras);
            if (extras == null) {
                Debug.e(PushBroadcastReceiver.TAG, "Push bundle == null");
            }
            else {
                Label_0208: {
                    // Any other action value, including 0 when the extra is absent, falls to
                    // default and is ignored.
                    switch (extras.getInt("action")) {
                        default: {
                            break Label_0208;
                        }
                        case 10001: {
                            final byte[] byteArray = extras.getByteArray("payload");
                            if (byteArray != null && byteArray.length > 0) {
                                // Decoded with the platform default charset; a null or zero-length
                                // payload is dropped.
                                final String payload = new String(byteArray);
                                Debug.w(PushBroadcastReceiver.TAG, PushBroadcastReceiver.TAG + "Got Payload:" + payload);
                                this.handlePayload(payload);
                                break;
                            }
                            break;
                        }
                        case 10002: {
                            // When ActionThrottler reports a call within the 2000 interval, this
                            // client-id broadcast is skipped and nothing is saved.
                            if (ActionThrottler.INSTANCE.isWithinInterval(2000)) {
                                break;
                            }
                            final String clientId = extras.getString("clientid");
                            Debug.w(PushBroadcastReceiver.TAG, "cid:" + clientId);
                            if (!TextUtils.isEmpty(clientId)) {
                                this.handleClientId(context, clientId);
                                break;
                            }
                            break;
                        }
                    }
                }
            }
        }
    }
    
    private void handlePayload(final String payload) {
        try {
            PushHandler.getInstance().showPush(payload);
        }
        catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            Debug.d(ex);
        }
    }
    
    private void handleClientId(final Context context, final String clientId) {
        PushClientIdStore.saveClientId(clientId);
        // The old id must be read before saveOldClientId overwrites it at the end, or the change
        // check would always see the new id.
        final String oldClientId = PushClientIdStore.getOldClientId();
        final String reportKey = FeedbackAPI.INSTANCE.getTOKEN() + "_" + AppVersion.INSTANCE.getVersionName();
        // The branches are exclusive. A changed id (old "A", new "B") reports only the replaced
        // "A". Otherwise a full report is sent when there is no old id, when the token_version key
        // differs from the stored one, or when the last report failed.
        if (!TextUtils.isEmpty(oldClientId) && !oldClientId.equals(clientId)) {
            sendCidToServer(oldClientId);
        }
        else if (TextUtils.isEmpty(oldClientId) || !reportKey.equals(PushClientIdStore.getReportKey()) || PushClientIdStore.isReportFailed()) {
            reportClientId(reportKey);
        }
        PushClientIdStore.saveOldClientId(clientId);
    }
    
    private static void reportClientId(final String reportKey) {
        PushClientIdApi.reportClientId(new ClientIdReportCallback(reportKey));
    }
    
    private static void sendCidToServer(final String oldClientId) {
        PushClientIdApi.reportReplacedClientId(oldClientId, null);
    }
}
