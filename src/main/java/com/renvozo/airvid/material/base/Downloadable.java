package com.renvozo.airvid.material.base;

/**
 * A material of the older store that is downloaded: where it comes from, where it lies, its
 * download state and progress, and the app versions it is meant for.
 */
public interface Downloadable {
    long getId();

    String getUrl();

    String getPath();

    void setPath(String path);

    int getState();

    void setState(int state);

    int getProgress();

    void setProgress(int progress);

    void setDownloadTime(long downloadTime);

    int getMinVersion();

    int getMaxVersion();

    String getName();

    String getThumb();
}
