package com.renvozo.library.deviceid;

import android.app.Application;

import com.renvozo.library.deviceid.gid.GidInfo;
import com.renvozo.library.deviceid.util.ChannelType;
import com.renvozo.library.deviceid.util.GidEnvironment;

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
