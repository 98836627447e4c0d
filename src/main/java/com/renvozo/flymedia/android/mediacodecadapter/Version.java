package com.renvozo.flymedia.android.mediacodecadapter;

/**
 * Row of VERSION (VersionDao): the version of the media-codec configs kept in the store.
 */
public class Version {
    private Long id;
    private int versionCode;

    public Version(Long id, int versionCode) {
        this.id = id;
        this.versionCode = versionCode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

}
