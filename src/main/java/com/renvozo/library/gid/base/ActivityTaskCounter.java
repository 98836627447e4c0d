/*
 * Keeps a two-level table of int states, keyed first by an outer key and then by an inner key.
 * Every method synchronizes on the counter, so table reads and writes don't interleave.
 * ActivityTaskProvider uses a process id as the outer key and a task id as the inner key, stores 1
 * or 2 as the state, and removes the entry on destroy.
 */
package com.renvozo.library.gid.base;

import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.util.SparseIntArray;

final class ActivityTaskCounter {
    /**
     * Maps each outer key to its row. Rows emptied by removeAndGet stay in the table and add zero
     * to count().
     */
    private final SparseArray<SparseIntArray> table = new SparseArray<>();

    /**
     * 保存同步变量
     *
     * @param appKey       key
     * @param activityKey  value
     * @param value        保存数据
     * @param defaultValue 默认数据，无记录时返回默认数据
     * @return 之前保存的数据
     */
    synchronized int putAndGetPrevious(int appKey, int activityKey, int value, int defaultValue) {
        // The first write for an outer key creates its row and reports defaultValue. For example,
        // putAndGetPrevious(100, 7, 1, 0) on an empty table returns 0.
        int previousValue = defaultValue;
        SparseArray<SparseIntArray> table = this.table;
        final SparseIntArray subTable = table.get(appKey);
        if (subTable != null) {
            previousValue = subTable.get(activityKey, defaultValue);
            subTable.put(activityKey, value);
        } else {
            final SparseIntArray newTable = new SparseIntArray();
            newTable.put(activityKey, value);
            table.put(appKey, newTable);
        }
        return previousValue;
    }

    /**
     * 删除数据
     *
     * @param appKey       key
     * @param activityKey  value
     * @param defaultValue 默认数据，无记录时返回默认数据
     * @return 删除前保存的数据
     */
    synchronized int removeAndGet(int appKey, int activityKey, int defaultValue) {
        final SparseIntArray subTable = table.get(appKey);
        if (subTable == null) {
            return defaultValue;
        }
        int previousValue;
        previousValue = subTable.get(activityKey, defaultValue);
        // Deleting an absent inner key does nothing, so a second removal of the same entry returns
        // defaultValue.
        subTable.delete(activityKey);
        return previousValue;
    }

    /**
     * 统计总共有多少个活动Acitivity
     * @return 数量
     */
    synchronized int count() {
        // Sums the entries across all rows. Rows {7, 9} and {3} give 3.
        int count = 0;
        SparseArray<SparseIntArray> table = this.table;

        int elementCount = table.size();
        for (int i = 0; i < elementCount; i++) {
            count += table.valueAt(i).size();
        }
        return count;
    }

    /**
     * 克隆一行数据
     * @param key 键值
     * @return 数据，如无法找到，返回null
     */
    @Nullable
    synchronized SparseIntArray getRow(int key) {
        SparseIntArray sub = table.get(key);
        // Returns a copy, so callers can read it after the lock is released without seeing later
        // changes.
        return sub != null ? sub.clone() : null;
    }
}
