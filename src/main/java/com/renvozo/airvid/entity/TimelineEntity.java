/*
 * Holds one clip of an editing timeline: source path and thumbnail, where it sits (start,
 * duration), which part is kept (cutStart, cutEnd), speed, volume, size and rotation. Several
 * getters treat 0 as unset and write a fallback back into the field: cutEnd falls back to
 * duration, the rotated size to width and height, and speed to 1. The object is copied by Parcel,
 * by Java serialization and by clone, which round-trips through a Parcel. The transient fields are
 * filled only through the long constructor and their setters, and none of these copy paths carries
 * them.
 */
package com.renvozo.airvid.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TimelineEntity implements Parcelable, Cloneable, Serializable {
    private long id;
    private int type;
    private String path;
    private String thumbUri;
    private long start;
    private long duration;
    private float volume;
    private int width;
    private int height;
    private int rotateWidth;
    private int rotateHeight;
    /**
     * 视频总时长
     */
    private long videoTotalDuration;
    private float speed;
    private long cutStart;
    private long cutEnd;
    private int bitrate;

    /**
     * 角度
     */
    private int rotateAngle = 0;
    private int flip = 0;

    /**
     * Columns of the older greenDAO store (TimelineEntityDao) only: transient, so the Room draft's
     * JSON, the parcel and clone() keep what they kept before.
     */
    private transient long projectId;
    private transient int orderID;
    private transient String importPath;
    private transient long rawStart;
    private transient long rawDuration;
    private transient boolean backCameraOpen;

    /**
     * Every number starts at 0 here, so the lazy getters supply cutEnd, the rotated size and the
     * speed.
     */
    public TimelineEntity() {
    }

    /** The row order of TimelineEntityDao.readEntity. */
    public TimelineEntity(Long id, int type, String path, String importPath, String thumbUri, long start,
            long duration, float volume, int width, int height, long videoTotalDuration, int orderID,
            float speed, long rawStart, long rawDuration, long projectId, long cutStart, long cutEnd,
            int bitrate) {
        // The boxed id is unboxed into a primitive field, so a null id throws NullPointerException
        // here, unlike setId, which maps null to 0.
        this.id = id;
        this.type = type;
        this.path = path;
        this.importPath = importPath;
        this.thumbUri = thumbUri;
        this.start = start;
        this.duration = duration;
        this.volume = volume;
        this.width = width;
        this.height = height;
        this.videoTotalDuration = videoTotalDuration;
        this.orderID = orderID;
        this.speed = speed;
        this.rawStart = rawStart;
        this.rawDuration = rawDuration;
        this.projectId = projectId;
        this.cutStart = cutStart;
        this.cutEnd = cutEnd;
        this.bitrate = bitrate;
    }

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public int getOrderID() {
        return orderID;
    }

    public void setOrderID(int orderID) {
        this.orderID = orderID;
    }

    public String getImportPath() {
        return importPath;
    }

    public void setImportPath(String importPath) {
        this.importPath = importPath;
    }

    public long getRawStart() {
        return rawStart;
    }

    public void setRawStart(long rawStart) {
        this.rawStart = rawStart;
    }

    public long getRawDuration() {
        return rawDuration;
    }

    public void setRawDuration(long rawDuration) {
        this.rawDuration = rawDuration;
    }

    public int getBitrate() {
        return bitrate;
    }

    public long getCutEnd() {
        // A value of 0 counts as unset. With duration 5000 and cutEnd 0, this returns 5000 and
        // stores it, so a later setDuration no longer moves cutEnd.
        if (cutEnd == 0) {
            cutEnd = duration;
        }
        return cutEnd;
    }

    public long getCutStart() {
        return cutStart;
    }

    public long getDuration() {
        return duration;
    }

    public int getFlip() {
        return flip;
    }

    public int getHeight() {
        return height;
    }

    /**
     * id is a primitive long, so getId never returns null; 0 means no id yet, and setId(null)
     * clears it to 0.
     */
    public Long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public long getRealDuration() {
        // Returns the trimmed length divided by the speed, and the cast drops the fraction. With
        // cutStart 1000, cutEnd unset, duration 5000 and speed 2, the result is (5000 - 1000) / 2
        // = 2000. getSpeed never returns 0, so the division never divides by zero.
        return (long) ((getCutEnd() - getCutStart()) / getSpeed());
    }

    public int getRotateAngle() {
        return rotateAngle;
    }

    public int getRotateHeight() {
        // A height of 0 means no rotated size was set, so the plain height is used and kept.
        if (rotateHeight == 0) {
            rotateHeight = height;
        }
        return rotateHeight;
    }

    public int getRotateWidth() {
        if (rotateWidth == 0) {
            rotateWidth = width;
        }
        return rotateWidth;
    }

    public float getSpeed() {
        // The long constructor and the parcel constructor can both store 0, so the default of 1 is
        // applied here as well as in setSpeed.
        if (speed == 0) {
            speed = 1;
        }
        return speed;
    }

    public long getStart() {
        return start;
    }

    public String getThumbUri() {
        return thumbUri;
    }

    public int getType() {
        return type;
    }

    public long getVideoTotalDuration() {
        return videoTotalDuration;
    }

    public float getVolume() {
        return volume;
    }

    public int getWidth() {
        return width;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setCutEnd(long cutEnd) {
        this.cutEnd = cutEnd;
    }

    public void setCutStart(long cutStart) {
        this.cutStart = cutStart;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFlip(int flip) {
        this.flip = flip;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(Long id) {
        // Null maps to 0, the value that means no id.
        this.id = id == null ? 0 : id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRotateAngle(int rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public void setRotateHeight(int rotateHeight) {
        this.rotateHeight = rotateHeight;
    }

    public void setRotateWidth(int rotateWidth) {
        this.rotateWidth = rotateWidth;
    }

    public void setSpeed(float speed) {
        this.speed = speed == 0 ? 1 : speed;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setThumbUri(String thumbUri) {
        this.thumbUri = thumbUri;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideoTotalDuration(long videoTotalDuration) {
        this.videoTotalDuration = videoTotalDuration;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Fields are written in a fixed order, and the parcel constructor must read them back in
        // exactly that order. A new field has to go in at the same position in both places. The id
        // is written as a tagged value so that readValue can read it.
        parcel.writeValue(this.id);
        parcel.writeInt(this.type);
        parcel.writeString(this.path);
        parcel.writeString(this.thumbUri);
        parcel.writeLong(this.start);
        parcel.writeLong(this.duration);
        parcel.writeFloat(this.volume);
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
        // The raw fields are written, not the getter results, so an unset 0 stays 0 and the
        // fallbacks apply again after reading.
        parcel.writeInt(this.rotateWidth);
        parcel.writeInt(this.rotateHeight);
        parcel.writeLong(this.videoTotalDuration);
        parcel.writeFloat(this.speed);
        parcel.writeLong(this.cutStart);
        parcel.writeLong(this.cutEnd);
        parcel.writeInt(this.bitrate);
        parcel.writeInt(this.rotateAngle);
        parcel.writeInt(this.flip);
    }

    @Override
    public TimelineEntity clone() {
        // Makes a copy of every parceled field. The transient fields come back at their defaults:
        // 0, null or false.
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        // The parcel must be rewound to the start first, or reading would begin after the written
        // data.
        parcel.setDataPosition(0);
        TimelineEntity result = CREATOR.createFromParcel(parcel);
        // The strings have already been read into the new object, so the parcel can be returned to
        // the pool.
        parcel.recycle();
        return result;
    }

    protected TimelineEntity(Parcel in) {
        // Reads the tagged Long that writeValue wrote, then unboxes it into the primitive id.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.type = in.readInt();
        this.path = in.readString();
        this.thumbUri = in.readString();
        this.start = in.readLong();
        this.duration = in.readLong();
        this.volume = in.readFloat();
        this.width = in.readInt();
        this.height = in.readInt();
        this.rotateWidth = in.readInt();
        this.rotateHeight = in.readInt();
        this.videoTotalDuration = in.readLong();
        this.speed = in.readFloat();
        this.cutStart = in.readLong();
        this.cutEnd = in.readLong();
        this.bitrate = in.readInt();
        this.rotateAngle = in.readInt();
        this.flip = in.readInt();
    }

    public static final Creator<TimelineEntity> CREATOR = new Creator<TimelineEntity>() {
        @Override
        public TimelineEntity createFromParcel(Parcel source) {
            return new TimelineEntity(source);
        }

        @Override
        public TimelineEntity[] newArray(int size) {
            return new TimelineEntity[size];
        }
    };

    /** Whether the clip was filmed with the back camera; clips from the album were not filmed here. */
    public boolean getBackCameraOpen() {
        // This field is transient, so it reads false after a clone or a trip through a Parcel.
        return backCameraOpen;
    }
}
