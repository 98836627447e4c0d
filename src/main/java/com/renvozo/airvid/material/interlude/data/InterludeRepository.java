package com.renvozo.airvid.material.interlude.data;

import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.InterludeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The interludes the interlude screen lists, from the store: the built-in ones first, then the
 * online ones of this version, synced with the content server's list; online ones not yet
 * downloaded are fetched (state events on EventBus). The list object stays the same, so an adapter
 * built on it sees later loads.
 */
public class InterludeRepository {
    private final boolean onlyDownloaded;
    private final List<InterludeEntity> interludes = new ArrayList<>();
    private final List<InterludeEntity> localInterludes = new ArrayList<>();
    private final InterludeMaterialProvider provider = new InterludeMaterialProvider(false);

    /** onlyDownloaded: online interludes only once downloaded. */
    public InterludeRepository(boolean onlyDownloaded) {
        this.onlyDownloaded = onlyDownloaded;
    }

    public synchronized List<InterludeEntity> getLocalInterludes() {
        localInterludes.clear();
        localInterludes.addAll(DBHelper.getInstance().getAllLocalInterlude());
        interludes.clear();
        interludes.addAll(localInterludes);
        return new ArrayList<>(localInterludes);
    }

    public synchronized List<InterludeEntity> getOnlineInterludes() {
        provider.sync();
        List<InterludeEntity> online = new ArrayList<>();
        for (InterludeEntity interlude : DBHelper.getInstance().getAllOnlineInterlude()) {
            if (!onlyDownloaded || interlude.getState() == 1) {
                online.add(interlude);
            }
            provider.downloadIfMissing(interlude);
        }
        interludes.clear();
        interludes.addAll(localInterludes);
        interludes.addAll(online);
        return online;
    }

    public List<InterludeEntity> getInterludes() {
        return interludes;
    }
}
