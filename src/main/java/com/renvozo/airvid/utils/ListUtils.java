package com.renvozo.airvid.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Null-safe list checks of the older code. */
public final class ListUtils {
    private ListUtils() {
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    /** A new list with first's items, then second's; a null list adds nothing. */
    public static <T> List<T> merge(List<? extends T> first, List<? extends T> second) {
        List<T> result = new ArrayList<>();
        if (first != null) {
            result.addAll(first);
        }
        if (second != null) {
            result.addAll(second);
        }
        return result;
    }
}
