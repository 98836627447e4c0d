/*
 * Sorts media items by duration. When ascending is true, left minus right puts shorter items
 * first; otherwise right minus left puts longer items first.
 */
package com.renvozo.airvid.album.provider;

import java.util.Comparator;

class MediaModelComparator implements Comparator<MediaModel> {
    private boolean ascending;

    MediaModelComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(MediaModel lhs, MediaModel rhs) {
        long lhsDuration = lhs.getDuration();
        long rhsDuration = rhs.getDuration();

        return (int) (ascending ? lhsDuration - rhsDuration : rhsDuration - lhsDuration);
    }
}
