package com.renvozo.airvid.material.word.data;

import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.WordStyleEntity;
import com.renvozo.airvid.material.base.MaterialJsonModel;
import com.renvozo.airvid.material.base.MaterialProvider;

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
