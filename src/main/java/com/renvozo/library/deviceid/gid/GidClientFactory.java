package com.renvozo.library.deviceid.gid;

import android.content.Context;

import com.renvozo.library.gid.base.GidContext;
import com.renvozo.library.gid.base.SystemInfo;
import com.renvozo.library.gid.base.client.BaseGidClient;
import com.renvozo.library.gid.base.client.NoopGidClient;
import com.renvozo.library.gid.base.client.SetupMainClient;

/** The main process gets the client that sets the device ids up; other processes a no-op one. */
public final class GidClientFactory {
    private GidClientFactory() {
    }

    public static BaseGidClient create(Context context, GidContext gidContext) {
        return SystemInfo.isMainProcess(context)
                ? new SetupMainClient(gidContext)
                : new NoopGidClient(gidContext);
    }
}
