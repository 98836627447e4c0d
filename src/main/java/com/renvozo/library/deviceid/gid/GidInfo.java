package com.renvozo.library.deviceid.gid;

/** A GID as the server set it: id, status and update time (ms). */
public class GidInfo {
    private String id;
    private int status;
    private long updateAt;

    public GidInfo(String id, int status, long updateAt) {
        this.id = id;
        this.status = status;
        this.updateAt = updateAt;
    }

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public long getUpdateAt() {
        return updateAt;
    }
}
