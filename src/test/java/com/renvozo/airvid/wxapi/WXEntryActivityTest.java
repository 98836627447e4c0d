/*
 * Checks that WXEntryActivity, started with a WeChat share response, passes that response to
 * onResponse and finishes. SeenEntry subclasses the entry to keep whatever onResponse was given,
 * and the test builds the intent extras the WeChat SDK reads, with a checksum computed by the SDK
 * from the content string, the SDK version and the sending package.
 */
package com.renvozo.airvid.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.renvozo.airvid.AppTestBase;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WXEntryActivityTest extends AppTestBase {
    /** The entry, seen from outside: what it was handed. */
    public static class SeenEntry extends WXEntryActivity {
        /**
         * Null until onResponse runs.
         */
        BaseResp seen;

        @Override
        protected void onResponse(BaseResp resp) {
            seen = resp;
            // The super call keeps the entry's own handling, which is expected to close the
            // screen.
            super.onResponse(resp);
        }
    }

    /** WeChat starts the entry with a share response, signed the way its SDK checks. */
    @Test
    public void handlesShareResponseAndCloses() {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = SendMessageToWX.Resp.ErrCode.ERR_OK;
        Bundle bundle = new Bundle();
        // The response's fields go into the bundle under the SDK's own keys.
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=";
        int sdkVersion = 0x27000D00;
        Intent intent = new Intent().putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_wxapi_command_type", resp.getType())
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));

        // Only create() is run, so the response must be handled and the finish requested during
        // onCreate.
        SeenEntry entry = Robolectric.buildActivity(SeenEntry.class, intent).create().get();
        assertEquals(resp.getType(), entry.seen.getType());
        assertEquals(BaseResp.ErrCode.ERR_OK, entry.seen.errCode);
        assertTrue(entry.isFinishing());
    }
}
