/*
 * Carries one word overlay of a project: its text, timing, order, path, position, size and owning
 * projectId, plus the style config and render group that are set in memory. updateConfig flattens
 * the config into the stored columns, so it has to run before a row is written or the columns keep
 * stale values. writeToParcel and the Parcel constructor carry only the twelve constructor fields,
 * in one fixed order. config, group and firstOrLastItem are not in the parcel, so an item rebuilt
 * from a parcel has them null, null and false until they are set again.
 */
package com.renvozo.airvid.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.renvozo.airvid.edit.word.config.WordConfig;
import com.renvozo.media.mtmvcore.MTTextTemplateGroup;

/**
 * Row of T_WORD_ITEM (WordItemEntityDao): one word overlay of a project; a ProjectEntity parcels its list.
 */
public class WordItemEntity implements Parcelable {
    private Long id;
    private String content;
    private int start;
    private int duration;
    private int order;
    private String path;
    private float centerX;
    private float centerY;
    private int width;
    private int height;
    private String eachTextWidth;
    private long projectId;
    /**
     * Not written to the parcel; its values reach storage only through updateConfig.
     */
    private WordConfig.WordItemModel config;
    /** The engine group that renders this item; not stored, not copied. */
    private transient MTTextTemplateGroup group;
    /** The style's first or last item, which the word screen does not let the user delete. */
    private transient boolean firstOrLastItem;

    /**
     * Fills the twelve stored fields; config and group start null and firstOrLastItem starts
     * false.
     */
    public WordItemEntity(Long id, String content, int start, int duration, int order, String path, float centerX, float centerY, int width, int height, String eachTextWidth, long projectId) {
        this.id = id;
        this.content = content;
        this.start = start;
        this.duration = duration;
        this.order = order;
        this.path = path;
        this.centerX = centerX;
        this.centerY = centerY;
        this.width = width;
        this.height = height;
        this.eachTextWidth = eachTextWidth;
        this.projectId = projectId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getEachTextWidth() {
        return eachTextWidth;
    }

    public void setEachTextWidth(String eachTextWidth) {
        this.eachTextWidth = eachTextWidth;
    }

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    /**
     * Called by DBHelper before the rows are written, to copy the item's word config into its
     * columns: the config as JSON in content, its size and centre (design units) in the others.
     * Without a config the columns keep what the setters gave.
     */
    public void updateConfig(Gson gson) {
        // With a null config nothing changes, so an item that was never given a config keeps the
        // content and geometry from its setters or the constructor.
        if (config != null) {
            // Replaces any earlier content text with the whole config as JSON.
            content = gson.toJson(config);
            width = config.width;
            height = config.height;
            // The centre is the config's left edge plus half its width, divided as float: x 100
            // and width 51 give centerX 125.5, where integer halving would give 125.
            centerX = config.x + config.width / 2f;
            centerY = config.y + config.height / 2f;
        }
    }

    public MTTextTemplateGroup getGroup() {
        return group;
    }

    public void setGroup(MTTextTemplateGroup group) {
        this.group = group;
    }

    public boolean isFirstOrLastItem() {
        return firstOrLastItem;
    }

    public void setFirstOrLastItem(boolean firstOrLastItem) {
        this.firstOrLastItem = firstOrLastItem;
    }

    /** The word style item this overlay shows (set by the word screen). */
    public WordConfig.WordItemModel getConfig() {
        return config;
    }

    public void setConfig(WordConfig.WordItemModel config) {
        this.config = config;
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag before the value, so a null id is written too and comes
        // back as null from readValue.
        dest.writeValue(id);
        // The write order must match the reads in the Parcel constructor field by field;
        // writeString also accepts null for content, path and eachTextWidth.
        dest.writeString(content);
        dest.writeInt(start);
        dest.writeInt(duration);
        dest.writeInt(order);
        dest.writeString(path);
        dest.writeFloat(centerX);
        dest.writeFloat(centerY);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(eachTextWidth);
        dest.writeLong(projectId);
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field must be added to both at the
     * same position, or every field after it would get another field's value.
     */
    protected WordItemEntity(Parcel in) {
        // The cast is safe here because writeToParcel wrote either a Long or null for this slot.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.content = in.readString();
        this.start = in.readInt();
        this.duration = in.readInt();
        this.order = in.readInt();
        this.path = in.readString();
        this.centerX = in.readFloat();
        this.centerY = in.readFloat();
        this.width = in.readInt();
        this.height = in.readInt();
        this.eachTextWidth = in.readString();
        this.projectId = in.readLong();
    }

    /**
     * Android rebuilds parcelled items through a public static field that must be named CREATOR;
     * newArray only sizes arrays for the framework.
     */
    public static final Creator<WordItemEntity> CREATOR = new Creator<WordItemEntity>() {
        @Override
        public WordItemEntity createFromParcel(Parcel source) {
            return new WordItemEntity(source);
        }

        @Override
        public WordItemEntity[] newArray(int size) {
            return new WordItemEntity[size];
        }
    };
}
