/*
 * Holds one downloadable font with many of the same download, version and lock fields as the
 * filter entity, plus a language code. It can also be passed between Android components as a
 * Parcel. Download code reaches it through Downloadable, while writeToParcel and the Parcel
 * constructor, used through CREATOR, flatten it and rebuild it. Those two methods must handle the
 * fields in the same order. The parcel carries fifteen of the seventeen fields: language and MD5
 * are not written, so a copy rebuilt from a parcel has language 0 and MD5 null.
 */
package com.renvozo.airvid.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvozo.airvid.material.base.Downloadable;

public class FontEntity implements Parcelable, Downloadable {
    private long id;

    private String url;

    private String name;

    private String thumb;

    private String path;

    private int state;

    private int progress;

    private long downloadTime;

    private int minVersion;

    private int maxVersion;

    private int minShowVersion;

    private int maxShowVersion;

    private boolean isLock;

    private boolean isOnline;

    /**
     * Of these last three fields only order is part of the parcel; language and MD5 are set only
     * through the constructor or their setters.
     */
    private int order;
    private int language;
    private String MD5;

    /**
     * Leaves strings null, numbers 0 and flags false.
     */
    public FontEntity() {
    }

    public FontEntity(long id) {
        this.id = id;
    }

    /**
     * Unlike the Parcel constructor, this one sets all seventeen fields, including language and
     * MD5.
     */
    public FontEntity(long id, String url, String name, String thumb, String path, int state,
                      int progress, long downloadTime, int minVersion, int maxVersion, int minShowVersion, int maxShowVersion,
                      boolean isLock, boolean isOnline, int order, int language, String MD5) {
        this.id = id;
        this.url = url;
        this.name = name;
        this.thumb = thumb;
        this.path = path;
        this.state = state;
        this.progress = progress;
        this.downloadTime = downloadTime;
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
        this.minShowVersion = minShowVersion;
        this.maxShowVersion = maxShowVersion;
        this.isLock = isLock;
        this.isOnline = isOnline;
        this.order = order;
        this.language = language;
        this.MD5 = MD5;
    }

    @Override
    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return this.thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    @Override
    public String getPath() {
        return this.path;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int getState() {
        return this.state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int getProgress() {
        return this.progress;
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getDownloadTime() {
        return this.downloadTime;
    }

    @Override
    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    @Override
    public int getMinVersion() {
        return this.minVersion;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    @Override
    public int getMaxVersion() {
        return this.maxVersion;
    }

    public void setMaxVersion(int maxVersion) {
        this.maxVersion = maxVersion;
    }

    public int getMinShowVersion() {
        return this.minShowVersion;
    }

    public void setMinShowVersion(int minShowVersion) {
        this.minShowVersion = minShowVersion;
    }

    public int getMaxShowVersion() {
        return this.maxShowVersion;
    }

    public void setMaxShowVersion(int maxShowVersion) {
        this.maxShowVersion = maxShowVersion;
    }

    public boolean getIsLock() {
        return this.isLock;
    }

    public void setIsLock(boolean isLock) {
        this.isLock = isLock;
    }

    public boolean getIsOnline() {
        return this.isOnline;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public int getOrder() {
        return this.order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getLanguage() {
        return this.language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public String getMD5() {
        return this.MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    /**
     * Returning 0 marks the parcel as holding no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is a contract with FontEntity(Parcel). A field added, removed or moved
        // here must change there in the same way; otherwise each later read takes bytes meant for
        // another field.
        dest.writeLong(this.id);
        dest.writeString(this.url);
        dest.writeString(this.name);
        dest.writeString(this.thumb);
        dest.writeString(this.path);
        dest.writeInt(this.state);
        dest.writeInt(this.progress);
        dest.writeLong(this.downloadTime);
        dest.writeInt(this.minVersion);
        dest.writeInt(this.maxVersion);
        dest.writeInt(this.minShowVersion);
        dest.writeInt(this.maxShowVersion);
        // Each flag is stored as one byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true. For example, isLock true and isOnline false are written as 1 then
        // 0 and read back as true, false.
        dest.writeByte(this.isLock ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isOnline ? (byte) 1 : (byte) 0);
        dest.writeInt(this.order);
    }

    /**
     * Android looks up this static CREATOR field to rebuild FontEntity objects from a parcel.
     * createFromParcel hands off to the protected Parcel constructor, and newArray returns an
     * array of the requested size filled with null.
     */
    public static final Creator<FontEntity> CREATOR = new Creator<FontEntity>() {
        @Override
        public FontEntity createFromParcel(Parcel source) {
            return new FontEntity(source);
        }

        @Override
        public FontEntity[] newArray(int size) {
            return new FontEntity[size];
        }
    };

    /**
     * Reads the fields back in write order: id as a long, four strings, state and progress as
     * ints, downloadTime as a long, four version ints, two flag bytes, then order. Fields not read
     * here keep their defaults.
     */
    protected FontEntity(Parcel in) {
        this.id = in.readLong();
        this.url = in.readString();
        this.name = in.readString();
        this.thumb = in.readString();
        this.path = in.readString();
        this.state = in.readInt();
        this.progress = in.readInt();
        this.downloadTime = in.readLong();
        this.minVersion = in.readInt();
        this.maxVersion = in.readInt();
        this.minShowVersion = in.readInt();
        this.maxShowVersion = in.readInt();
        this.isLock = in.readByte() != 0;
        this.isOnline = in.readByte() != 0;
        this.order = in.readInt();
    }
}
