/*
 * Holds one page of the online font list as returned by FontApi and turns it into FontEntity
 * objects. toFontEntityList maps each FontDataModel to an online entity with fixed defaults. The
 * static fixFontList then replaces or updates each entity with what the material cache or the
 * database already holds, so fonts that are already downloaded keep their state and local path.
 */
package com.renvozo.airvid.edit.font.model;

import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.FontEntity;
import com.renvozo.airvid.material.base.MaterialItem;
import com.renvozo.airvid.material.font.MaterialManager;
import com.renvozo.airvid.utils.ListUtils;
import com.renvozo.airvid.utils.UnProguard;

import java.util.ArrayList;
import java.util.List;

/**
 * Use for:字体列表数据类
 */

public class FontModel implements UnProguard {
    public int errorCode;
    public int currPage;
    /**
     * FontMoreActivity compares its accumulated list size with this value to decide when to stop
     * paging.
     */
    public int totalCount;
    public int offset;
    public List<FontDataModel> data;
    public String errorMsg;

    public static class FontDataModel implements UnProguard {
        /**
         * 字体idNo
         */
        public String fontIdNo;
        /**
         * 在线字体展示名称
         */
        public String fontName;
        /**
         * 字体预览用文字
         */
        public String fontPreviewText;
        /**
         * 资源类型
         */
        public int fontFromType;
        /**
         * 字体文件预览文字的链接
         */
        public String fontPreviewTextTtfUrl;
        /**
         * 字体下载地址
         */
        public String fontDownloadUrl;
        /**
         * 字体文件大小
         */
        public long fontSize;
        /**
         * 字体下载地址文件包大小
         */
        public float fontDownloadUrlSize;
        /**
         * 价格
         */
        public long price;
        /**
         * 小图URL
         */
        public List<String> fontImg;
    }

    /**
     * Returns an empty list rather than null when data is empty.
     */
    public List<FontEntity> toFontEntityList(){
        List<FontEntity> list = new ArrayList<>();
        if (ListUtils.isNotEmpty(data)) {
            FontEntity entity = null;
            for (FontDataModel model : data) {
                entity = new FontEntity();
                // The numeric id is the hash of the string id. The same font string therefore
                // always yields the same id, which fixFontList uses for its cache and database
                // lookups.
                entity.setId(model.fontIdNo.hashCode());
                entity.setName(model.fontName);
                entity.setThumb(generateThumbString(model.fontImg));
                entity.setUrl(model.fontDownloadUrl);
                entity.setIsOnline(true);
                // Version bounds of 0 to 9999 and state 0 are set the same way for every online
                // font.
                entity.setMaxShowVersion(9999);
                entity.setMaxVersion(9999);
                entity.setMinShowVersion(0);
                entity.setMinVersion(0);
                entity.setState(0);
                list.add(entity);
            }
        }
        return list;
    }

    /**
     * Joins at most the first two image URLs with a pipe. For example, [a, b, c] gives "a|b", [a]
     * gives "a", and an empty list gives an empty string.
     */
    private String generateThumbString(List<String> imgList) {
        String result = "";
        if (ListUtils.isNotEmpty(imgList)) {
            if (imgList.size() > 1) {
                result = imgList.get(0) + "|" + imgList.get(1);
            } else {
                result = imgList.get(0);
            }
        }
        return result;
    }

    /**
     * Returns null for an empty input; otherwise the result has the same length and order as the
     * input.
     */
    public static List<FontEntity> fixFontList(List<FontEntity> list) {
        if (ListUtils.isEmpty(list)) {
            return null;
        }
        List<FontEntity> result = new ArrayList<>();
        FontEntity matchFont = null;
        for (FontEntity sourceFont : list) {
            MaterialManager materialManager = MaterialManager.getInstance();
            // A cached material's entity replaces the fresh one, so the list holds that cached
            // instance. If the cache item has no entity, the fresh one is kept unchanged.
            if (materialManager.isMaterialCached(sourceFont.getId())) {
                MaterialItem item = materialManager.getMaterialItem(sourceFont.getId());
                if (item != null && item.getEntity() != null) {
                    matchFont = (FontEntity) item.getEntity();
                    result.add(matchFont);
                } else {
                    result.add(sourceFont);
                }
            } else {
                // For uncached fonts, the state, path and URL stored in the database are copied
                // onto the fresh entity, while name and thumbnail stay as sent in the page.
                matchFont = DBHelper.getInstance().getFontEntityById(sourceFont.getId());
                if (matchFont != null) {
                    sourceFont.setState(matchFont.getState());
                    sourceFont.setPath(matchFont.getPath());
                    sourceFont.setUrl(matchFont.getUrl());
                }
                result.add(sourceFont);
            }
        }
        return result;
    }
}
