/*
 * Holds every field of a music track and copies it through a Parcel. writeToParcel and the Parcel
 * constructor handle the nineteen fields in one fixed order, and CREATOR ties the two together. A
 * field added to one side has to be added to the other at the same position, or each field read
 * after it comes back with the wrong value.
 */
package com.renvozo.airvid.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Row of T_MUSIC (MusicEntityDao): a music track of the older store, listed under its type (typeId).
 * The music screens hand it on in intents, so it is Parcelable.
 */
public class MusicEntity implements Parcelable {
    /**
     * A primitive long, so a track built with the empty constructor has id 0.
     */
    private long id;
    private String url;
    private String sampleUrl;
    private String path;
    private String name;
    private String thumb;
    private int duration;
    private int state;
    private int progress;
    /**
     * The name is kept in capitals, and its getter and setter are getMD5 and setMD5.
     */
    private String MD5;
    private long downloadTime;
    private String author;
    private String album;
    private boolean isRecommend;
    private boolean isNew;
    private int order;
    private int language;
    private boolean isAssets;
    private long typeId;

    public MusicEntity() {
    }

    /**
     * Takes all nineteen fields in declaration order. Callers building a track from stored values
     * must pass them in this order.
     */
    public MusicEntity(long id, String url, String sampleUrl, String path, String name, String thumb, int duration, int state, int progress, String MD5, long downloadTime, String author, String album, boolean isRecommend, boolean isNew, int order, int language, boolean isAssets, long typeId) {
        this.id = id;
        this.url = url;
        this.sampleUrl = sampleUrl;
        this.path = path;
        this.name = name;
        this.thumb = thumb;
        this.duration = duration;
        this.state = state;
        this.progress = progress;
        this.MD5 = MD5;
        this.downloadTime = downloadTime;
        this.author = author;
        this.album = album;
        this.isRecommend = isRecommend;
        this.isNew = isNew;
        this.order = order;
        this.language = language;
        this.isAssets = isAssets;
        this.typeId = typeId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSampleUrl() {
        return sampleUrl;
    }

    public void setSampleUrl(String sampleUrl) {
        this.sampleUrl = sampleUrl;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public boolean getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    public boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public boolean getIsAssets() {
        return isAssets;
    }

    public void setIsAssets(boolean isAssets) {
        this.isAssets = isAssets;
    }

    public long getTypeId() {
        return typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each field is written in declaration order, and the Parcel constructor reads them back
        // in that same order.
        dest.writeLong(id);
        // writeString accepts null, so a missing url, sampleUrl, path, name or thumb comes back as
        // null after the round trip.
        dest.writeString(url);
        dest.writeString(sampleUrl);
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(thumb);
        dest.writeInt(duration);
        dest.writeInt(state);
        dest.writeInt(progress);
        dest.writeString(MD5);
        dest.writeLong(downloadTime);
        dest.writeString(author);
        dest.writeString(album);
        // Parcel has no boolean write in this form, so each flag goes out as a single byte: 1 for
        // true and 0 for false.
        dest.writeByte(isRecommend ? (byte) 1 : (byte) 0);
        dest.writeByte(isNew ? (byte) 1 : (byte) 0);
        dest.writeInt(order);
        dest.writeInt(language);
        dest.writeByte(isAssets ? (byte) 1 : (byte) 0);
        dest.writeLong(typeId);
    }

    /**
     * Reached only through CREATOR, which Android calls to rebuild a parcelled track.
     */
    protected MusicEntity(Parcel in) {
        this.id = in.readLong();
        this.url = in.readString();
        this.sampleUrl = in.readString();
        this.path = in.readString();
        this.name = in.readString();
        this.thumb = in.readString();
        this.duration = in.readInt();
        this.state = in.readInt();
        this.progress = in.readInt();
        this.MD5 = in.readString();
        this.downloadTime = in.readLong();
        this.author = in.readString();
        this.album = in.readString();
        // Any non-zero byte reads as true, which mirrors the 1 and 0 written above.
        this.isRecommend = in.readByte() != 0;
        this.isNew = in.readByte() != 0;
        this.order = in.readInt();
        this.language = in.readInt();
        this.isAssets = in.readByte() != 0;
        // typeId is the last field written, so it is read last.
        this.typeId = in.readLong();
    }

    /**
     * Android looks up this static field by name to unparcel the class, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<MusicEntity> CREATOR = new Creator<MusicEntity>() {
        @Override
        public MusicEntity createFromParcel(Parcel source) {
            return new MusicEntity(source);
        }

        @Override
        public MusicEntity[] newArray(int size) {
            // Returns an array of empty slots, which the framework fills in itself.
            return new MusicEntity[size];
        }
    };
}
