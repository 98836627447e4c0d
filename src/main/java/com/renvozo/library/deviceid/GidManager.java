package com.renvozo.library.deviceid;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.renvozo.library.deviceid.gid.GidConstants;
import com.renvozo.library.deviceid.gid.GidInfo;
import com.renvozo.library.deviceid.util.ChannelType;
import com.renvozo.library.deviceid.util.GidEnvironment;
import com.renvozo.library.deviceid.util.JsonUtil;

/** Entry point of the device-id (GID) SDK: configured through a builder, then started. */
public class GidManager {
    private static final GidManager INSTANCE = new GidManager();

    private Application application;
    private GidEnvironment environment = GidEnvironment.RELEASE;
    private ChannelType channelType = ChannelType.OTHER;
    private boolean enabled = true;
    private volatile GidInfo gidInfo;

    public static GidManager getInstance() {
        return INSTANCE;
    }

    public Builder createBuilder(Application application) {
        return new Builder(application);
    }

    /** The current GID, null until one has been obtained. */
    public GidInfo getGidInfo() {
        return gidInfo;
    }

    /**
     * Takes the GID the analytics refresh stored. Once started and enabled, a GID other than the
     * current one is kept and sent as the local broadcast INTENT_UPDATE_GID_INFO_SUCCESS, whose
     * extra of the same name holds the GidInfo JSON.
     */
    public void update(String id, int status, long updateAt) {
        final GidInfo old = gidInfo;
        if (application == null || !enabled || TextUtils.isEmpty(id)
                || old != null && id.equals(old.getId()) && old.getStatus() == status && old.getUpdateAt() == updateAt) {
            return;
        }
        gidInfo = new GidInfo(id, status, updateAt);
        LocalBroadcastManager.getInstance(application).sendBroadcast(new Intent(GidConstants.INTENT_UPDATE_GID_INFO_SUCCESS)
                .putExtra(GidConstants.INTENT_UPDATE_GID_INFO_SUCCESS, JsonUtil.toJson(gidInfo)));
    }

    public class Builder {
        private final Application app;
        private GidEnvironment env = GidEnvironment.RELEASE;
        private ChannelType channel = ChannelType.OTHER;
        private boolean on = true;

        Builder(Application application) {
            app = application;
        }

        public Builder setEnvironment(GidEnvironment environment) {
            env = environment;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            on = enabled;
            return this;
        }

        public Builder setChannelType(ChannelType channelType) {
            channel = channelType;
            return this;
        }

        public void start() {
            application = app;
            environment = env;
            channelType = channel;
            enabled = on;
        }
    }
}
