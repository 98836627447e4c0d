/*
 * Holds one downloadable filter: where it is fetched from and stored, its download state and
 * progress, version bounds, lock and online flags, a type id, a checksum, a sort order and two
 * thumbnails. It implements Downloadable, so download code reads its id, url, path, state,
 * progress and min/max version, and writes back path, state, progress and download time, through
 * that interface. The other fields have plain accessors only. DaoSession registers FilterEntityDao
 * under this class.
 */
package com.renvozo.airvid.entity;

import com.renvozo.airvid.material.base.Downloadable;

public class FilterEntity implements Downloadable {
    /**
     * id is a primitive long, so an entity made with the no-arg constructor has id 0, not null.
     */
    private  long id;
    private  String url;
    private String path;
    private String name;
    private String thumb;
    /**
     * state, progress and downloadTime are the fields that Downloadable lets outside code change.
     * No setter here checks a range.
     */
    private int state;
    private int progress;
    private long downloadTime;
    /**
     * There are two version pairs. minVersion and maxVersion are read through Downloadable, while
     * the show pair is reached only through its own accessors.
     */
    private  int minVersion;
    private  int maxVersion;
    private  int minShowVersion;
    private  int maxShowVersion;
    /**
     * The flags use getIsX and setIsX accessors named after the fields, not the isX form.
     */
    private boolean isLock;
    private boolean isOnline;
    private int typeId;
    private String MD5;
    private int order;
    private boolean isDynamic;
    private String thumbCamera;

    /**
     * Leaves every string null, every number 0 and every flag false until the setters run.
     */
    public FilterEntity() {
    }

    /**
     * Sets only the id; all other fields keep the defaults listed for the no-arg constructor.
     */
    public FilterEntity(long id) {
        this.id = id;
    }

    /**
     * Parameters follow the field order declared above. Several neighbours share a type, such as
     * the four version ints in a row, so passing two of them in swapped positions still compiles
     * but stores the wrong bounds.
     */
    public FilterEntity(long id, String url, String path, String name, String thumb, int state, int progress, long downloadTime, int minVersion, int maxVersion, int minShowVersion, int maxShowVersion, boolean isLock, boolean isOnline, int typeId, String MD5, int order, boolean isDynamic, String thumbCamera) {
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
        this.isDynamic = isDynamic;
        this.thumbCamera = thumbCamera;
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

    /**
     * setPath is part of Downloadable, so download code records where the file was stored through
     * this method.
     */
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

    public boolean getIsDynamic() {
        return this.isDynamic;
    }

    public void setIsDynamic(boolean isDynamic) {
        this.isDynamic = isDynamic;
    }

    public String getThumbCamera() {
        return this.thumbCamera;
    }

    public void setThumbCamera(String thumbCamera) {
        this.thumbCamera = thumbCamera;
    }
}
