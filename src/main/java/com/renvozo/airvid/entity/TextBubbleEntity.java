/*
 * Holds the data of one text-bubble resource: where it is downloaded from and stored, its download
 * state and progress, the version ranges it supports and is shown in, lock and online flags, type,
 * checksum, sort order and output type. The overridden getters and setters serve the Downloadable
 * contract, so code working through that interface can read the url and write back path, state,
 * progress and time on the same object. The remaining fields are plain properties. Instances cross
 * Android component boundaries through Parcelable: writeToParcel flattens every field, and the
 * Parcel constructor, reached through CREATOR, reads them back in the same order.
 */
package com.renvozo.airvid.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvozo.airvid.material.base.Downloadable;

/**
 * 文字气泡实体类
 */
public class TextBubbleEntity implements Parcelable, Downloadable, Cloneable {

    /**
     * Identifier that isBubbleType inspects; zero, the default left by the no-argument
     * constructor, means not a bubble.
     */
    private long id;
    private String url;             // 下载链接
    private String path;            // 资源包地址
    private String name;            // 名字
    private String thumb;           // 缩略图
    private int state;              // 状态
    private int progress;           // 下载进度
    private long downloadTime;      // 下载时间
    private int minVersion;         // 最小支持版本
    private int maxVersion;         // 最大支持版本
    private int minShowVersion;     // 最小展示版本
    private int maxShowVersion;     // 最大展示版本
    private boolean isLock;       // 是否锁定
    private boolean isOnline;       // 是否在线
    private int typeId;             // 类型id
    /**
     * Checksum string kept exactly as given; nothing in this class computes or compares it.
     */
    private String MD5;             // MD5
    private int order;              // 排序
    private int outputType;         // 渲染输出text的类型

    /**
     * 封面
     */
    private String thumbBack;

    /**
     * Leaves every field at its Java default (id 0, strings null, flags false), so isBubbleType
     * returns false until setId is called with a non-zero value.
     */
    public TextBubbleEntity() {
        super();
    }

    /**
     * Sets only the identifier; with a non-zero id the object already counts as a bubble for
     * isBubbleType.
     */
    public TextBubbleEntity(long id) {
        super();
        this.id = id;
    }

    /**
     * Copies each argument into the field of the same name; the argument order matches the field
     * order and the Parcel layout below.
     */
    public TextBubbleEntity(long id, String url, String path, String name, String thumb,
                            int state, int progress, long downloadTime, int minVersion,
                            int maxVersion, int minShowVersion, int maxShowVersion, boolean isLock,
                            boolean isOnline, int typeId, String MD5, int order, int outputType, String thumbBack) {
        super();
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
        this.MD5 = MD5;
        this.order = order;
        this.outputType = outputType;
        this.thumbBack = thumbBack;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getPath() {
        return path;
    }

    /**
     * Part of the Downloadable contract, as the override shows, so code holding only that
     * interface can record where the resource package was stored.
     */
    @Override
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

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    /**
     * No range check is made: any int is stored as given.
     */
    @Override
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    @Override
    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    @Override
    public int getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    @Override
    public int getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(int maxVersion) {
        this.maxVersion = maxVersion;
    }

    public int getMinShowVersion() {
        return minShowVersion;
    }

    public void setMinShowVersion(int minShowVersion) {
        this.minShowVersion = minShowVersion;
    }

    public int getMaxShowVersion() {
        return maxShowVersion;
    }

    public void setMaxShowVersion(int maxShowVersion) {
        this.maxShowVersion = maxShowVersion;
    }

    public boolean getIsLock() {
        return isLock;
    }

    public void setIsLock(boolean isLock) {
        this.isLock = isLock;
    }

    public boolean getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getOutputType() {
        return outputType;
    }

    public void setOutputType(int outputType) {
        this.outputType = outputType;
    }

    public String getThumbBack() {
        return thumbBack;
    }

    public void setThumbBack(String thumbBack) {
        this.thumbBack = thumbBack;
    }

    /**
     * 是否是气泡类型
     */
    public boolean isBubbleType() {
        // Decides on the id alone. For example, new TextBubbleEntity(5) gives true, while new
        // TextBubbleEntity() gives false because id stays 0; no other field is consulted.
        return id != 0L;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format. The Parcel constructor must read the same types
        // in exactly this order, and a new field must be added at the same position in both
        // places, or every later value is read from the wrong offset.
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
        // Booleans are written as a single byte: 1 for true and 0 for false.
        dest.writeByte(this.isLock ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isOnline ? (byte) 1 : (byte) 0);
        dest.writeInt(this.typeId);
        dest.writeString(this.MD5);
        dest.writeInt(this.order);
        dest.writeInt(this.outputType);
        dest.writeString(this.thumbBack);
    }

    /**
     * Rebuilds the object from a Parcel written by writeToParcel; it is protected, so outside code
     * goes through CREATOR.
     */
    protected TextBubbleEntity(Parcel in) {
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
        // Any non-zero byte reads back as true, matching the 1/0 written above.
        this.isLock = in.readByte() != 0;
        this.isOnline = in.readByte() != 0;
        this.typeId = in.readInt();
        this.MD5 = in.readString();
        this.order = in.readInt();
        this.outputType = in.readInt();
        this.thumbBack =  in.readString();
    }

    /**
     * Required by Parcelable for unmarshalling: createFromParcel delegates to the Parcel
     * constructor, and newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<TextBubbleEntity> CREATOR = new Creator<TextBubbleEntity>() {
        public TextBubbleEntity createFromParcel(Parcel source) {
            return new TextBubbleEntity(source);
        }

        public TextBubbleEntity[] newArray(int size) {
            return new TextBubbleEntity[size];
        }
    };
}
