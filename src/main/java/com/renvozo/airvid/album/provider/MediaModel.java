/*
 * Holds one image or video item as a plain bean that can pass between Android components in a
 * Parcel. Setters, several with alias names, fill the fields and check none of their values.
 * equals and hashCode compare the path when one is set and mediaId otherwise. writeToParcel and
 * the Parcel constructor move every field except resolution, in one shared order.
 */
package com.renvozo.airvid.album.provider;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class MediaModel implements Parcelable, Cloneable {
    /**
     * Values for mediaType. setMediaType and setType store any int, and a fresh object starts at
     * 0, which equals MEDIA_TYPE_IMAGE.
     */
    public static final int MEDIA_TYPE_IMAGE = 0;
    public static final int MEDIA_TYPE_VIDEO = 1;

    private long mediaId; //媒体id，保证唯一即可
    private String bucketId; //所属目录id，保证唯一即可
    private int mediaType; //媒体类型
    private Uri uri; //获取到的Uri
    private String path; //数据源路径
    private String title; //标题
    private long size; //大小
    private String mimeType; //类型
    private long dateAdded; //媒体添加时间
    private long duration; //时长
    private double latitude; //纬度
    private double longitude; //经度
    private int width; //宽度
    private int height; //高度
    private int rotation; //角度
    private String thumbnail; //获取到的缩略图
    private long dateModified; //修改时间
    private String caption;
    private int selectionOrder; //选择的顺序
    /**
     * transient only keeps this out of Java serialization. writeToParcel still sends it as one
     * byte, so it survives a Parcel round trip.
     */
    private transient boolean selected;//是否已经被选中


    /**
     * Leaves every field at its Java default, with numbers at 0 and references null, so equals and
     * hashCode use mediaId 0 until a path or id is set.
     */
    public MediaModel() {
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getSelectionOrder() {
        return selectionOrder;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && obj.getClass() == MediaModel.class) {
            final MediaModel other = (MediaModel) obj;
            if (path != null) {
                return path.equals(other.path);
            } else {
                return mediaId == other.mediaId;
            }
        }
        return false;
    }

    public long getDateModified() {
        return dateModified;
    }

    public int getRotation() {
        return rotation;
    }

    public long getMediaId() {
        return mediaId;
    }

    @Override
    public int hashCode() {
        // Follows equals by using the path's hash when a path is set. Otherwise it folds the
        // 64-bit id to 32 bits by XOR of its halves, so mediaId 0x100000002 gives 1 ^ 2 = 3.
        return path != null ? path.hashCode() : (int) (mediaId ^ (mediaId >>> 32));
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getDuration() {
        return duration;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public String getPath() {
        return path;
    }

    public String getCaption() {
        return caption;
    }

    public long getSize() {
        return size;
    }

    public int getMediaType() {
        return mediaType;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the constructor's read order field for field. Swapping two
        // lines in only one place shifts every later value. For example, bucketId sits after
        // duration in both places, not where it is declared.
        dest.writeLong(this.mediaId);
        dest.writeInt(this.mediaType);
        dest.writeParcelable(this.uri, flags);
        dest.writeString(this.path);
        dest.writeString(this.title);
        dest.writeLong(this.size);
        dest.writeString(this.mimeType);
        dest.writeLong(this.dateAdded);
        dest.writeLong(this.duration);
        dest.writeString(this.bucketId);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.rotation);
        dest.writeString(this.thumbnail);
        dest.writeLong(this.dateModified);
        dest.writeString(this.caption);
        dest.writeInt(this.selectionOrder);
        // Stored as byte 1 or 0, and the constructor treats any nonzero byte as true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        // 0 tells the framework the parcel carries no file descriptors.
        return 0;
    }

    /**
     * CREATOR uses this to rebuild an object. resolution is not read, so it comes back null.
     */
    protected MediaModel(Parcel in) {
        this.mediaId = in.readLong();
        this.mediaType = in.readInt();
        // The Uri class loader lets readParcelable find the type to build, and a null written by
        // writeParcelable reads back as null.
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.path = in.readString();
        this.title = in.readString();
        this.size = in.readLong();
        this.mimeType = in.readString();
        this.dateAdded = in.readLong();
        this.duration = in.readLong();
        this.bucketId = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.width = in.readInt();
        this.height = in.readInt();
        this.rotation = in.readInt();
        this.thumbnail = in.readString();
        this.dateModified = in.readLong();
        this.caption = in.readString();
        this.selectionOrder = in.readInt();
        this.selected = in.readByte() != 0;
    }

    public void setSelectionOrder(int selectionOrder) {
        this.selectionOrder = selectionOrder;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * The Android framework looks up this public static field to rebuild MediaModel objects and
     * typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<MediaModel> CREATOR = new Parcelable.Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel source) {
            return new MediaModel(source);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };

    // The older album (MediaStoreHelper, MediaProvideActivity) names the same values id, type,
    // description and display name.
    public long getId() {
        return mediaId;
    }

    public void setId(long id) {
        mediaId = id;
    }

    public int getType() {
        return mediaType;
    }

    public void setType(int type) {
        mediaType = type;
    }

    /**
     * Shares the caption field with setCaption, so whichever runs last wins. setDisplayName
     * likewise overwrites title.
     */
    public void setDescription(String description) {
        caption = description;
    }

    public void setDisplayName(String displayName) {
        title = displayName;
    }

    /** The store's "WIDTHxHEIGHT" text; kept only as given. */
    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    /**
     * writeToParcel skips this field, so copies made from a Parcel hold null.
     */
    private transient String resolution;
}
