/*
 * Single-method contract that maps a list of buckets to a filtered list.
 */
package com.renvozo.airvid.album.provider;

import java.util.List;

public interface BucketListFilter {

    List<BucketModel> filterBuckets(List<BucketModel> buckets);
}
