package com.renvozo.airvid.getui.core;

import com.renvozo.airvid.net.HttpHelper;

/** The answer to a client id report: the report key is kept once the server accepts it. */
public class ClientIdReportCallback implements HttpHelper.Callback {
    private final String reportKey;

    public ClientIdReportCallback(String reportKey) {
        this.reportKey = reportKey;
    }

    @Override
    public void onSuccess(String result) {
        PushClientIdStore.setReported(reportKey);
    }

    @Override
    public void onError(HttpHelper.ErrorCode errorCode, String message) {
        PushClientIdStore.setReportFailed();
    }
}
