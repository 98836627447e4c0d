/*
 * Has no setters or constructor arguments, so its fields are only set reflectively, as by a JSON
 * parser, and read through the getters; update is kept as raw text.
 */
package com.renvozo.airvid.entity.text.font;

/**
 * 字体排序开关接口的返回数据，status 为 1 时 value 生效
 */
public class FontSortDataEntity {
    private int status;
    private String update;
    private FontSortEntity value;

    public int getStatus() {
        return status;
    }

    public String getUpdate() {
        return update;
    }

    public FontSortEntity getValue() {
        return value;
    }
}
