package com.renvozo.library.analytics.sdk.content;

/**
 * 管理获取 {@link AnalyticsContext} 的接口
 */
public interface ProviderHolder {

    void setProvider(AnalyticsContext provider);

    AnalyticsContext getProvider();

}
