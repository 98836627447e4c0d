package com.renvozo.airvid.share.vimeo.okhttp;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/** The one HTTP client of the older uploads; requests carry a tag so they can be cancelled. */
public class OkHttpManager {
    private static final OkHttpManager INSTANCE = new OkHttpManager();
    private final Client client = new Client(new OkHttpClient());

    public static OkHttpManager getInstance() {
        return INSTANCE;
    }

    public Client getClient() {
        return client;
    }

    public static class Client {
        private final OkHttpClient okHttpClient;

        Client(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
        }

        /** Cancels the queued and running requests made with that tag. */
        public void cancelTag(Object tag) {
            for (Call call : okHttpClient.dispatcher().queuedCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
            for (Call call : okHttpClient.dispatcher().runningCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }
}
