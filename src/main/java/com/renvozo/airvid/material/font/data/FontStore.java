package com.renvozo.airvid.material.font.data;

import com.renvozo.airvid.edit.font.model.FontApi;
import com.renvozo.airvid.edit.font.model.FontModel;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.FontEntity;
import com.renvozo.airvid.material.base.MaterialJsonModel;
import com.renvozo.airvid.material.base.MaterialProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The fonts the subtitle editor offers, read from the store: the online ones of this version, then
 * the local ones. The list object stays the same across loads, so an adapter built on it sees the
 * reloaded fonts.
 */
public class FontStore {
    /** Fonts are fetched as the material screens fetch theirs; a fetched font's row is stored whole. */
    private static final MaterialProvider<FontEntity> FETCHER = new MaterialProvider<FontEntity>("font") {
        @Override
        protected List<FontEntity> queryStore() {
            return DBHelper.getInstance().getAllFont();
        }

        @Override
        protected void storeAll(List<FontEntity> list) {
            DBHelper.getInstance().updateFontList(list);
        }

        @Override
        protected void store(FontEntity material) {
            DBHelper.getInstance().updateFont(material);
        }

        @Override
        protected FontEntity convert(MaterialJsonModel model) {
            return model.toFontEntity();
        }
    };

    private final List<FontEntity> fontList = new ArrayList<>();

    /** Reads the fonts again; runs off the main thread. */
    public List<FontEntity> load() {
        List<FontEntity> fonts = DBHelper.getInstance().getAllFont();
        synchronized (fontList) {
            fontList.clear();
            fontList.addAll(fonts);
        }
        return fontList;
    }

    /** Stores the server's font list (its first page), when there is one, then reads the fonts again. */
    public List<FontEntity> syncFonts() {
        FontModel page = FontApi.fetchFontPage(1);
        if (page != null) {
            DBHelper.getInstance().updateFontList(page.toFontEntityList());
        }
        return load();
    }

    /** Downloads the font's file unless it is there or coming; its states are posted on EventBus as the font itself (MaterialProvider.download). */
    public void downloadIfMissing(FontEntity font) {
        FETCHER.downloadIfMissing(font);
    }

    public List<FontEntity> getFontList() {
        return fontList;
    }
}
