/*
 * Holds one downloadable word-style item: catalogue metadata (name, URL, thumbnails, version
 * bounds, lock and order) plus local download status (path, state, progress, download time).
 * MaterialJsonModel.toWordEntity fills it from a catalogue record. The accessors marked as
 * overrides let shared Downloadable code read the id, URL and version bounds and write back the
 * path, state, progress and download time. Instances pass between Android components as a
 * Parcelable: writeToParcel flattens every field, and the Parcel constructor, reached through
 * CREATOR, reads them back in the same order.
 */
package com.renvozo.airvid.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvozo.airvid.material.base.Downloadable;

public class WordStyleEntity implements Parcelable, Downloadable {

    private long id;
    private String url;
    private String path;
    private String name;
    private String thumb;
    private int state;
    private int progress;
    private long downloadTime;
    /**
     * Copied from the catalogue's minversion and maxversion, and also exposed through the
     * Downloadable overrides, unlike the show bounds below.
     */
    private int minVersion;
    private int maxVersion;
    /**
     * Show bounds come from the catalogue's visiable_minversion and visiable_maxversion fields and
     * are kept apart from minVersion and maxVersion.
     */
    private int minShowVersion;
    private int maxShowVersion;
    private boolean isLock;
    private boolean isOnline;
    private int typeId;
    private int outputType;
    /**
     * Filled from the catalogue's file_md5 string; this class only stores it.
     */
    private String MD5;
    private int order;
    private String thumbBack;

    /**
     * Leaves every field at its Java default (0, false or null), which is the starting state
     * MaterialJsonModel.toWordEntity then fills through setters.
     */
    public WordStyleEntity() {
    }

    public WordStyleEntity(long id) {
        this.id = id;
    }

    /**
     * Arguments follow the same order as the field declarations and the parcel layout, so keeping
     * the three in step makes them easy to compare.
     */
    public WordStyleEntity(long id, String url, String path, String name, String thumb, int state, int progress, long downloadTime, int minVersion, int maxVersion, int minShowVersion, int maxShowVersion, boolean isLock, boolean isOnline, int typeId, int outputType, String MD5, int order, String thumbBack) {
        this.id = id;
        this.url = url;
        this.path = path;
        this.name = name;
        this.thumb = thumb;
        this.state = state;
        this.progress = progress;
        this.downloadTime = downloadTime;
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
        this.minShowVersion = minShowVersion;
        this.maxShowVersion = maxShowVersion;
        this.isLock = isLock;
        this.isOnline = isOnline;
        this.typeId = typeId;
        this.outputType = outputType;
        this.MD5 = MD5;
        this.order = order;
        this.thumbBack = thumbBack;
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

    @Override
    public String getPath() {
        return this.path;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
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

    public int getTypeId() {
        return this.typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getOutputType() {
        return this.outputType;
    }

    public void setOutputType(int outputType) {
        this.outputType = outputType;
    }

    public String getMD5() {
        return this.MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    public int getOrder() {
        return this.order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getThumbBack() {
        return this.thumbBack;
    }

    public void setThumbBack(String thumbBack) {
        this.thumbBack = thumbBack;
    }

    /**
     * Returns 0 because none of the flattened fields is a file descriptor, the only special
     * content this bitmask reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor reads back one for one. Adding,
     * removing or reordering a write without the matching read shifts every later value; for
     * example, swapping the state and progress writes would silently swap those two values on the
     * receiving side. flags is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.url);
        dest.writeString(this.path);
        dest.writeString(this.name);
        dest.writeString(this.thumb);
        dest.writeInt(this.state);
        dest.writeInt(this.progress);
        dest.writeLong(this.downloadTime);
        dest.writeInt(this.minVersion);
        dest.writeInt(this.maxVersion);
        dest.writeInt(this.minShowVersion);
        dest.writeInt(this.maxShowVersion);
        // Each boolean is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isLock ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isOnline ? (byte) 1 : (byte) 0);
        dest.writeInt(this.typeId);
        dest.writeInt(this.outputType);
        dest.writeString(this.MD5);
        dest.writeInt(this.order);
        dest.writeString(this.thumbBack);
    }

    /**
     * Reads in exactly the order writeToParcel writes; strings written as null come back as null.
     */
    protected WordStyleEntity(Parcel in) {
        this.id = in.readLong();
        this.url = in.readString();
        this.path = in.readString();
        this.name = in.readString();
        this.thumb = in.readString();
        this.state = in.readInt();
        this.progress = in.readInt();
        this.downloadTime = in.readLong();
        this.minVersion = in.readInt();
        this.maxVersion = in.readInt();
        this.minShowVersion = in.readInt();
        this.maxShowVersion = in.readInt();
        // Any nonzero byte reads as true, so the 1 written above round-trips to true and 0 to
        // false.
        this.isLock = in.readByte() != 0;
        this.isOnline = in.readByte() != 0;
        this.typeId = in.readInt();
        this.outputType = in.readInt();
        this.MD5 = in.readString();
        this.order = in.readInt();
        this.thumbBack = in.readString();
    }

    /**
     * Android looks up this public static field by name to rebuild instances from a Parcel, so it
     * must keep this name and stay public static final.
     */
    public static final Parcelable.Creator<WordStyleEntity> CREATOR = new Parcelable.Creator<WordStyleEntity>() {
        @Override
        public WordStyleEntity createFromParcel(Parcel source) {
            return new WordStyleEntity(source);
        }

        @Override
        public WordStyleEntity[] newArray(int size) {
            // Returns an array of nulls of the requested length, which the framework fills when
            // unmarshalling arrays.
            return new WordStyleEntity[size];
        }
    };
}
