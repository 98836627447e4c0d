package com.renvozo.airvid.material.data.loader;

import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.StickerEntity;
import com.renvozo.airvid.material.base.MaterialJsonModel;
import com.renvozo.airvid.material.base.MaterialProvider;

import java.util.ArrayList;
import java.util.List;

/** The sticker materials: the store's (built-in and online), synced with the content server's list. */
public class MaterialStickerLoader extends MaterialProvider<StickerEntity> {
    private final boolean onlyDownloaded;

    /** onlyDownloaded: online stickers only once downloaded. */
    public MaterialStickerLoader(boolean onlyDownloaded) {
        super("sticker");
        this.onlyDownloaded = onlyDownloaded;
    }

    /** The stored stickers, now in getStickerList(). */
    public List<StickerEntity> loadCachedStickers() {
        load();
        return new ArrayList<>(getStickerList());
    }

    /** Syncs the server's list into the store, then reloads the stored stickers. */
    public List<StickerEntity> refreshStickers() {
        sync();
        return loadCachedStickers();
    }

    public List<StickerEntity> getStickerList() {
        return getMaterialList();
    }

    @Override
    protected List<StickerEntity> queryStore() {
        List<StickerEntity> stickers = new ArrayList<>();
        for (StickerEntity sticker : DBHelper.getInstance().getAllSticker()) {
            if (!onlyDownloaded || !sticker.getIsOnline() || sticker.getState() == 1) {
                stickers.add(sticker);
            }
        }
        return stickers;
    }

    @Override
    protected void storeAll(List<StickerEntity> list) {
        DBHelper.getInstance().updateStickerList(list);
    }

    @Override
    protected void store(StickerEntity material) {
        DBHelper.getInstance().updateSticker(material);
    }

    @Override
    protected StickerEntity convert(MaterialJsonModel model) {
        return model.toStickerEntity();
    }
}
