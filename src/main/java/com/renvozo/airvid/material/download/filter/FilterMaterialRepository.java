package com.renvozo.airvid.material.download.filter;

import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.FilterEntity;
import com.renvozo.airvid.material.filter.data.FilterMaterialProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters the filter screen lists, from the store: the built-in ones first, then the online
 * ones of this version, synced with the content server's list; online ones not yet downloaded are
 * fetched (state events on EventBus). The list object stays the same, so an adapter built on it
 * sees later loads.
 */
public class FilterMaterialRepository {
    private final boolean includeDynamic;
    private final boolean onlyDownloaded;
    private final List<FilterEntity> filters = new ArrayList<>();
    private final List<FilterEntity> localFilters = new ArrayList<>();
    private final FilterMaterialProvider provider = new FilterMaterialProvider(false);

    /** includeDynamic: with the dynamic (animated) filters too; onlyDownloaded: online ones only once downloaded. */
    public FilterMaterialRepository(boolean includeDynamic, boolean onlyDownloaded) {
        this.includeDynamic = includeDynamic;
        this.onlyDownloaded = onlyDownloaded;
    }

    public synchronized List<FilterEntity> loadLocalFilters() {
        localFilters.clear();
        for (FilterEntity filter : DBHelper.getInstance().getAllFilter(includeDynamic)) {
            if (!filter.getIsOnline()) {
                localFilters.add(filter);
            }
        }
        filters.clear();
        filters.addAll(localFilters);
        return new ArrayList<>(localFilters);
    }

    public synchronized List<FilterEntity> loadOnlineFilters() {
        provider.sync();
        List<FilterEntity> online = DBHelper.getInstance().getAllOnlineFilter(includeDynamic);
        filters.clear();
        filters.addAll(localFilters);
        for (FilterEntity filter : online) {
            if (!onlyDownloaded || filter.getState() == DBHelper.DOWNLOAD_STATE_COMPLETED) {
                filters.add(filter);
            }
            provider.downloadIfMissing(filter);
        }
        return online;
    }

    public List<FilterEntity> getFilters() {
        return filters;
    }
}
