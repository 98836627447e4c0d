/*
 * Generic holder whose data list and update string both start null until their setters run, so
 * readers must allow for a null list.
 */
package com.renvozo.airvid.entity;

import java.util.List;

/**
 * 素材接口的返回数据：data 为列表，update 为数据的哈希
 */
public class BaseDataEntity<T> {
    private List<T> data;
    private String update;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }
}
