/*
 * Abstract base for items that can be downloaded. Only savePath is a Room column. Tag, list index,
 * progress and type carry @Ignore, so Room leaves them out, but Java serialization still writes
 * them because they are not transient. Subclasses supply the remote URL, the local File, the Type
 * and a unique id built from that Type.
 */
package com.renvozo.airvid.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Ignore;

import java.io.File;
import java.io.Serializable;

public abstract class BaseDownloadEntity implements Serializable {
    @ColumnInfo(name = "SAVE_PATH")
    protected String savePath;       // 本地下载路径
    /**
     * 以下字段不存入数据库
     */
    @Ignore
    protected String tag;
    @Ignore
    protected int indexInList;
    /**
     * Stays at -1 until setProgress is called, so -1 means no progress has been reported yet.
     */
    @Ignore
    protected int progress = -1;     // 当前下载进度
    @Ignore
    protected Type type;

    // 远程下载地址
    public abstract String downloadUrl();

    public abstract Type getType();

    public int getIndexInList() {
        return indexInList;
    }

    public int getProgress() {
        return progress;
    }

    public String getSavePath() {
        return savePath;
    }

    public abstract File getSaveFile();

    public String getTag() {
        return tag;
    }

    // 唯一id
    public abstract String getUniqueId();

    public void setIndexInList(int indexInList) {
        this.indexInList = indexInList;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Each kind has a lowercase key from getName. FilterMaterialEntity puts it in front of its id,
     * so FILTER with id 12 gives filter12.
     */
    public enum Type {
        FONT("font"), MUSIC("music"), FRAME("frame"), FILTER("filter"), TRAN("tran"),
        TEXT_TEMPLATE("text_template"), TEXT_ANIMATION("text_animation");

        private Type(String name) {
            this.name = name;
        }

        private String name;

        public String getName() {
            return name;
        }
    }
}
