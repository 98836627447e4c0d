/*
 * A plain mutable holder with one getter and one setter per field and no checks. An unset field
 * stays null or 0, and nothing ties count to imageCount plus videoCount, so whoever fills it keeps
 * them consistent.
 */
package com.renvozo.airvid.album.provider;

import android.net.Uri;

/** One folder of the host's media store: its id, name and path, a cover and how many images and videos it holds. */
public class BucketModel {
    private String bucketId;
    private String name;
    private String path;
    /**
     * Null until set.
     */
    private Uri coverUri;
    /**
     * Read by getType, whose comment gives its two values; nothing here rejects other values.
     */
    private int type;
    private long dateModified;
    /**
     * Kept apart from the two per-type counts below; setting one does not change the others.
     */
    private int count;
    private int imageCount;
    private int videoCount;

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Uri getCoverUri() {
        return coverUri;
    }

    public void setCoverUri(Uri coverUri) {
        this.coverUri = coverUri;
    }

    /** 0 images, 1 videos. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }
}
