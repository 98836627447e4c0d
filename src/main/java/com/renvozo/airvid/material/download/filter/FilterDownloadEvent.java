/*
 * Holds the downloaded filter entity for subscribers. It is set once and cannot be replaced.
 */
package com.renvozo.airvid.material.download.filter;

import com.renvozo.airvid.entity.FilterEntity;

/** A filter material finished downloading. */
public class FilterDownloadEvent {
    private final FilterEntity filter;

    public FilterDownloadEvent(FilterEntity filter) {
        this.filter = filter;
    }

    public FilterEntity getFilter() {
        return filter;
    }
}
