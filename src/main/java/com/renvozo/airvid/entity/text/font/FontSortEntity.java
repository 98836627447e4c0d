/*
 * With no setter, sort stays null unless it is filled reflectively from JSON.
 */
package com.renvozo.airvid.entity.text.font;

import java.util.List;

/**
 * 字体素材 id 的排列顺序
 */
public class FontSortEntity {
    private List<String> sort;

    public List<String> getSort() {
        return sort;
    }
}
