/*
 * Maps an activity to a PageInfo whose page name is chosen by the flags. resolve caches one
 * PageInfo per activity hashCode in soft references and, on a hit, refreshes only its intent.
 * resolveName returns null for @NoPageTrack classes. Otherwise it tries Identifiable.getId, then a
 * cached name for the class, then @PageName, then the class name.
 */
package com.renvozo.library.lifecycle;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.renvozo.library.client.Identifiable;
import com.renvozo.library.annotation.NoPageTrack;
import com.renvozo.library.annotation.PageName;
import com.renvozo.library.core.base.contract.Resolver;
import com.renvozo.library.core.base.state.page.PageInfo;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class ActivityPageResolver implements Resolver<Activity, PageInfo> {

    private Map<Class<Activity>, SoftReference<PageRecord>> classCache = new HashMap<>();
    /**
     * Soft references, so entries can vanish under memory pressure; resolve then builds a new
     * PageInfo.
     */
    private SparseArray<SoftReference<PageInfo>> pageCache = new SparseArray<>();
    // bit 0x1: name from Identifiable, bit 0x10: name from @PageName, bit 0x100: class name
    private final int flags;

    public ActivityPageResolver(int flags) {
        this.flags = flags;
    }

    @Nullable
    private String resolveName(final Activity activity) {
        final Class<Activity> type;
        final String name;

        type = (Class<Activity>) activity.getClass();
        if (type.getAnnotation(NoPageTrack.class) != null) {
            return null;
        }

        if ((flags & 1) == 1
                && activity instanceof Identifiable) {
            name = ((Identifiable) activity).getId();
        } else {
            name = null;
        }

        if (!TextUtils.isEmpty(name)) {
            return name;
        }

        // A cached record is reused before @PageName is read again, so the annotation lookup
        // happens at most once per class while the cache entry survives.
        final PageRecord record = getCachedRecord(type);
        if (record != null) {
            return record.name;
        }

        String result = name;
        if ((flags & 0x10) == 0x10) {
            final PageName pageName = type.getAnnotation(PageName.class);
            if (pageName != null) {
                result = pageName.value();

                putCachedRecord(type, new PageRecord(result));
            }
        }

        if (!TextUtils.isEmpty(result)) {
            return result;
        }

        if ((flags & 0x100) == 0x100) {
            result = type.getName();

            putCachedRecord(type, new PageRecord(result));
        }

        return result;
    }

    @Nullable
    private PageRecord getCachedRecord(Class<Activity> type) {
        SoftReference<PageRecord> reference = classCache.get(type);
        if (reference != null) {
            return reference.get();
        }
        return null;
    }

    private void putCachedRecord(Class<Activity> type, PageRecord record) {
        classCache.put(type, new SoftReference<>(record));
    }

    @Nullable
    private PageInfo getCachedPage(int identity) {
        SoftReference<PageInfo> reference = pageCache.get(identity);
        if (reference != null) {
            return reference.get();
        }
        return null;
    }

    private void putCachedPage(int identity, PageInfo info) {
        pageCache.put(identity, new SoftReference<>(info));
    }

    /**
     * A hit returns the same PageInfo object and only updates its intent, so the page name stays
     * as first resolved.
     */
    @NonNull
    @Override
    public PageInfo resolve(Activity src) {
        final int identity = src.hashCode();

        final PageInfo cache = getCachedPage(identity);
        if (cache != null) {
            cache.updateIntent(src.getIntent());
            return cache;
        }

        final String name = resolveName(src);
        final PageInfo info = new PageInfo(identity, name, src.getIntent());
        putCachedPage(identity, info);
        return info;
    }

    private static class PageRecord {
        @Nullable
        String name;

        PageRecord(@Nullable String name) {
            this.name = name;
        }
    }
}
