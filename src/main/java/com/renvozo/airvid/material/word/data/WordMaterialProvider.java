package com.renvozo.airvid.material.word.data;

import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.WordStyleEntity;
import com.renvozo.airvid.material.base.MaterialJsonModel;
import com.renvozo.airvid.material.base.MaterialProvider;

import java.util.ArrayList;
import java.util.List;

/** The word materials: with includeLocal the built-in ones too, else the server's alone. */
public class WordMaterialProvider extends MaterialProvider<WordStyleEntity> {
    private final boolean includeLocal;

    /** The screen orientation the styles are shown for. */
    private final int orientation;

    public WordMaterialProvider(boolean includeLocal, int orientation) {
        super("word");
        this.includeLocal = includeLocal;
        this.orientation = orientation;
    }

    /** The styles the word screen lists (the list that queryStyles and queryDefaultStyles fill). */
    public List<WordStyleEntity> getStyles() {
        return getMaterialList();
    }

    /** Syncs the store with the content server's list, fills the list from it and returns what it holds now. */
    public List<WordStyleEntity> queryStyles() {
        sync();
        load();
        return new ArrayList<>(getMaterialList());
    }

    /** Puts the built-in (not online) styles of the store ahead of the list, and returns them. */
    public synchronized List<WordStyleEntity> queryDefaultStyles() {
        List<WordStyleEntity> defaults = new ArrayList<>();
        for (WordStyleEntity style : DBHelper.getInstance().getAllWordStyle()) {
            if (!style.getIsOnline()) {
                defaults.add(style);
            }
        }
        List<WordStyleEntity> list = getMaterialList();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (!list.get(i).getIsOnline()) {
                list.remove(i);
            }
        }
        list.addAll(0, defaults);
        return defaults;
    }

    @Override
    protected List<WordStyleEntity> queryStore() {
        return includeLocal ? DBHelper.getInstance().getAllWordStyle() : DBHelper.getInstance().getAllOnlineWord();
    }

    @Override
    protected void storeAll(List<WordStyleEntity> list) {
        DBHelper.getInstance().updateWordStyleList(list);
    }

    @Override
    protected void store(WordStyleEntity material) {
        DBHelper.getInstance().getWordStyleEntityDao().update(material);
    }

    @Override
    protected WordStyleEntity convert(MaterialJsonModel model) {
        return model.toWordEntity();
    }
}
