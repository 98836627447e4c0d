/*
 * Base GID client that reads the status code and ID from the context's info provider. It picks the
 * entry by the subclass's isMainProcess() answer. The ID-listener factory returns null and both
 * context callbacks do nothing until a subclass overrides them.
 */
package com.renvozo.library.gid.base.client;

import android.support.annotation.Nullable;

import com.renvozo.library.gid.base.GidContext;
import com.renvozo.library.gid.base.OptionCallback;
import com.renvozo.library.gid.base.id.IdSource;

public abstract class BaseGidClient implements GidClient, GidContext.ContextCallback {

    final GidContext context;

    public BaseGidClient(GidContext context) {
        this.context = context;
    }

    @Override
    public int getStateCode() {
        // Each call asks the provider again; nothing is cached in the client.
        return context.getInfoProvider().getIdInfo(isMainProcess()).getStatus();
    }

    @Override
    public String getId2() {
        return context.getInfoProvider().getIdInfo(isMainProcess()).getId();
    }

    /* default */
    IdSource.IdChangeListener createIdListener(@Nullable OptionCallback callback) {
        return null;
    }

    @Override
    public void onContextReady(GidContext context) {
    }

    @Override
    public void onIdUpdated(String id) {
    }

    abstract protected boolean isMainProcess();
}
