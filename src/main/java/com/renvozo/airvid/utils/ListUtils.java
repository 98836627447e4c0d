package com.renvozo.airvid.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListUtils {
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    /** A new list of the first list's items followed by the second's; a null list adds none. */
    public static <T> List<T> merge(List<T> first, List<T> second) {
        List<T> merged = new ArrayList<>();
        if (first != null) {
            merged.addAll(first);
        }
        if (second != null) {
            merged.addAll(second);
        }
        return merged;
    }
}
