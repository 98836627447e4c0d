package com.renvozo.airvid.material.font.data;

import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.FontEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The fonts the subtitle editor offers, read from the store: the online ones of this version, then
 * the local ones. The list object stays the same across loads, so an adapter built on it sees the
 * reloaded fonts.
 */
public class FontStore {
    private final List<FontEntity> fontList = new ArrayList<>();

    /** Reads the fonts again; runs off the main thread. */
    public void load() {
        List<FontEntity> fonts = DBHelper.getInstance().getAllFont();
        synchronized (fontList) {
            fontList.clear();
            fontList.addAll(fonts);
        }
    }

    public List<FontEntity> getFontList() {
        return fontList;
    }
}
