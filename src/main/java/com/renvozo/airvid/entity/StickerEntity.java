/*
 * A plain record for a downloadable sticker: remote url, local path, name, thumbnail, download
 * state, progress and time, version bounds, display bounds, lock and online flags, type, checksum
 * string and order. It offers getters and setters only, with no validation or derived values. Some
 * accessors implement the Downloadable contract and the others are sticker-specific.
 */
package com.renvozo.airvid.entity;

import com.renvozo.airvid.material.base.Downloadable;

public class StickerEntity implements Downloadable {

  /**
   * A primitive long, so an unset id reads as 0 rather than null.
   */
  private long id;
  /**
   * 远程URL
   */
  private String url;

  /**
   * 本地路径
   */
  private String path;

  /**
   * 贴纸名字
   */
  private String name;

  /**
   * 贴纸缩略图
   */
  private String thumb;

  /**
   * 下载状态
   */
  private int state;

  /**
   * 下载进度
   */
  private int progress;

  /**
   * 下载时间
   */
  private long downloadTime;

  /**
   * APP 最低版本
   */
  private int minVersion;

  /**
   * APP 最高版本
   */
  private int maxVersion;

  /**
   * 最低显示版本
   */
  private int minShowVersion;

  /**
   * 最高显示版本
   */
  private int maxShowVersion;

  /**
   * 是否锁定
   */
  private boolean isLock;

  /**
   * 是否为在线素材
   */
  private boolean isOnline;

  /**
   * 贴纸类型Id
   */
  private int typeId;

  private String MD5;

  /**
   * Stored as given; nothing in this class sorts or compares by it.
   */
  private int order;


  public StickerEntity() {
  }

  /**
   * Sets only the id. Strings stay null, numbers stay 0 and flags stay false.
   */
  public StickerEntity(long id) {
    this.id = id;
  }

  /**
   * Copies every argument straight into its field. No range checks are made on state, progress or
   * versions.
   */
  public StickerEntity(long id, String url, String path, String name, String thumb, int state, int progress, long downloadTime, int minVersion, int maxVersion, int minShowVersion, int maxShowVersion, boolean isLock, boolean isOnline, int typeId, String MD5, int order) {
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
    // Stores any int as given; no bounds are applied to progress here.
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
    // Kept exactly as set; this class never computes or checks it.
    this.MD5 = MD5;
  }

  public int getOrder() {
    return order;
  }

  public void setOrder(int order) {
    this.order = order;
  }

}
