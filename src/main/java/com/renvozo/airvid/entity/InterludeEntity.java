/*
 * Holds one downloadable interlude item as plain fields. It implements Downloadable so that shared
 * download code can read its id, url and version range, and record its local path, state, progress
 * and download time through the same interface. Every accessor only stores or returns its field,
 * with no validation.
 */
package com.renvozo.airvid.entity;

import com.renvozo.airvid.material.base.Downloadable;

public class InterludeEntity implements Downloadable {
    private long id;
    private String url;
    private String path;
    private String name;
    private String thumb;
    /**
     * Both state and progress are written through Downloadable's setters; their value ranges are
     * decided by the callers.
     */
    private int state;
    private int progress;
    private long downloadTime;
    private int minVersion;
    private int maxVersion;
    private int minShowVersion;
    private int maxShowVersion;
    private boolean isLock;
    private boolean isOnline;
    private int typeId;
    /**
     * This class only stores the checksum text; nothing here computes or compares it.
     */
    private String MD5;
    private int order;

    /**
     * A new instance leaves numbers at 0, booleans false and strings null until setters run.
     */
    public InterludeEntity() {
    }

    public InterludeEntity(long id) {
        this.id = id;
    }

    /**
     * Each argument is assigned to its field as passed, with no checks. Several neighbouring
     * parameters share a type, such as the four int version bounds, so swapping two arguments
     * compiles silently.
     */
    public InterludeEntity(long id, String url, String path, String name, String thumb, int state, int progress, long downloadTime, int minVersion, int maxVersion, int minShowVersion, int maxShowVersion, boolean isLock, boolean isOnline, int typeId, String MD5, int order) {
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
     * The path is writable through Downloadable, presumably so download code can record where the
     * file lands. The url, by contrast, is only readable through it.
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

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    /**
     * Only the setter comes from Downloadable; getDownloadTime is not an interface method.
     */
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

    /**
     * The boolean accessors are named getIsX rather than isX, matching the setIsX setters.
     */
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

}
