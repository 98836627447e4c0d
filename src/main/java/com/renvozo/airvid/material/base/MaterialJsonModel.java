/*
 * Turns one catalogue record of downloadable material into one of six entity types: filter, word
 * style, interlude, font, sticker or text bubble. Each converter creates a fresh entity and copies
 * the shared fields the same way: id, name, URL, thumbnail, the two version ranges, MD5 and order.
 * In each, islock is mapped to a boolean and isOnline is set to true. They differ only in a few
 * extra fields: the filter also gets its dynamic flag and dynamic thumbnail, and the type id comes
 * from id, from typeid or is not set, depending on the target.
 */
package com.renvozo.airvid.material.base;

import com.renvozo.airvid.entity.FilterEntity;
import com.renvozo.airvid.entity.FontEntity;
import com.renvozo.airvid.entity.InterludeEntity;
import com.renvozo.airvid.entity.StickerEntity;
import com.renvozo.airvid.entity.TextBubbleEntity;
import com.renvozo.airvid.entity.WordStyleEntity;
import com.renvozo.airvid.utils.UnProguard;

public class MaterialJsonModel implements UnProguard {

    public int id;
    public String name;
    public String url;
    public String thumbnail;
    public int minversion;
    public int maxversion;
    /**
     * Copied to each entity's show-version bounds, separate from minversion and maxversion.
     */
    public int visiable_minversion;
    public int visiable_maxversion;
    /**
     * Starts at 0, so a record that never assigns islock converts to unlocked; only the value 1
     * locks.
     */
    public int islock = 0;
    public String file_md5;
    public int order;
    public int typeid;
    public int is_dynamic;
    public String thumb_dynamic;

    /**
     * Besides the shared fields, sets the type id to the record's own id (ignoring typeid) and
     * maps is_dynamic == 1 and thumb_dynamic to the filter's dynamic flag and camera thumbnail.
     */
    public FilterEntity toFilterEntity() {
        FilterEntity entity = new FilterEntity();
        entity.setId(id);
        entity.setName(name);
        entity.setUrl(url);
        entity.setThumb(thumbnail);
        entity.setMinVersion(minversion);
        entity.setMaxVersion(maxversion);
        entity.setMinShowVersion(visiable_minversion);
        entity.setMaxShowVersion(visiable_maxversion);
        entity.setIsLock(islock == 1);
        entity.setIsOnline(true);
        entity.setTypeId(id); // use id as typeId
        entity.setMD5(file_md5);
        entity.setOrder(order);
        entity.setIsDynamic(is_dynamic == 1);
        entity.setThumbCamera(thumb_dynamic);
        return entity;
    }

    /**
     * Sets no type id, output type, path, state or progress, so those keep WordStyleEntity's
     * defaults (0 or null).
     */
    public WordStyleEntity toWordEntity() {
        WordStyleEntity entity = new WordStyleEntity();
        entity.setId(id);
        entity.setName(name);
        entity.setUrl(url);
        entity.setThumb(thumbnail);
        entity.setMinVersion(minversion);
        entity.setMaxVersion(maxversion);
        entity.setMinShowVersion(visiable_minversion);
        entity.setMaxShowVersion(visiable_maxversion);
        entity.setIsLock(islock == 1);
        entity.setIsOnline(true);
        entity.setMD5(file_md5);
        entity.setOrder(order);
        return entity;
    }

    /**
     * The only converter that takes the type id from the typeid field rather than from id.
     */
    public InterludeEntity toInterludeEntity() {
        InterludeEntity entity = new InterludeEntity();
        entity.setId(id);
        entity.setName(name);
        entity.setUrl(url);
        entity.setThumb(thumbnail);
        entity.setMinVersion(minversion);
        entity.setMaxVersion(maxversion);
        entity.setMinShowVersion(visiable_minversion);
        entity.setMaxShowVersion(visiable_maxversion);
        entity.setIsLock(islock == 1);
        entity.setIsOnline(true);
        entity.setMD5(file_md5);
        entity.setOrder(order);
        entity.setTypeId(typeid);
        return entity;
    }

    public FontEntity toFontEntity() {
        FontEntity entity = new FontEntity();
        entity.setId(id);
        entity.setName(name);
        entity.setUrl(url);
        entity.setThumb(thumbnail);
        entity.setMinVersion(minversion);
        entity.setMaxVersion(maxversion);
        entity.setMinShowVersion(visiable_minversion);
        entity.setMaxShowVersion(visiable_maxversion);
        entity.setIsLock(islock == 1);
        entity.setIsOnline(true);
        entity.setMD5(file_md5);
        entity.setOrder(order);
        return entity;
    }

    public StickerEntity toStickerEntity() {
        StickerEntity entity = new StickerEntity();
        entity.setId(id);
        entity.setName(name);
        entity.setUrl(url);
        entity.setThumb(thumbnail);
        entity.setMinVersion(minversion);
        entity.setMaxVersion(maxversion);
        entity.setMinShowVersion(visiable_minversion);
        entity.setMaxShowVersion(visiable_maxversion);
        entity.setIsLock(islock == 1);
        entity.setIsOnline(true);
        entity.setMD5(file_md5);
        entity.setOrder(order);
        return entity;
    }

    /**
     * Like the filter, uses id for the type id, so a bubble with id 12 gets type id 12 whatever
     * typeid holds.
     */
    public TextBubbleEntity toBubbleEntity() {
        TextBubbleEntity entity = new TextBubbleEntity();
        entity.setId(id);
        entity.setName(name);
        entity.setUrl(url);
        entity.setThumb(thumbnail);
        entity.setMinVersion(minversion);
        entity.setMaxVersion(maxversion);
        entity.setMinShowVersion(visiable_minversion);
        entity.setMaxShowVersion(visiable_maxversion);
        entity.setIsLock(islock == 1);
        entity.setIsOnline(true);
        entity.setMD5(file_md5);
        entity.setOrder(order);
        entity.setTypeId(id); // use id as typeId
        return entity;
    }
}
