/*
 * Holds one subtitle's text, timing, style and placement, plus an optional link to its bubble.
 * setTextBubbleEntity keeps the link and bubbleId in step. getCaptionInfo and setCaptionInfo move
 * the style, place and text between this entity and the editor's SubtitleCaptionInfo.
 * writeToParcel and the Parcel constructor copy the twenty fields in one matching order. Neither
 * the linked bubble object nor the session is parcelled, so a copy keeps only the bubble's id.
 * clone is shallow, so a copy shares the same bubble object.
 */
package com.renvozo.airvid.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvozo.airvid.edit.subtitle.captionlayout.SubtitleCaptionInfo;

/**
 * Row of T_SUBTITLE (SubtitleEntityDao): one subtitle of a project, with its bubble (T_TEXT_BUBBLE,
 * joined on bubbleId by the DAO's deep load). A ProjectEntity parcels its list.
 */
public class SubtitleEntity implements Parcelable, Cloneable {
    /**
     * A boxed Long, so the id can be absent. writeToParcel uses writeValue for it so that a null
     * id survives the round trip.
     */
    private Long id;
    private String content;
    private long start;
    private long duration;
    private long order;
    private float textSize;
    private int textColor;
    private String fontName;
    private String fontPath;
    private float degree;
    private String textImagePath;
    private int textPadding;
    private int width;
    private int height;
    private float relativeCenterX;
    private float relativeCenterY;
    private int autoLocate;
    private float bubbleScale;
    /**
     * 0 means no bubble, which is what setTextBubbleEntity stores for a null bubble.
     */
    private long bubbleId;
    private long projectId;

    /**
     * Takes all twenty fields in declaration order. The bubble object itself is not set here, only
     * its id.
     */
    public SubtitleEntity(Long id, String content, long start, long duration, long order, float textSize, int textColor, String fontName, String fontPath, float degree, String textImagePath, int textPadding, int width, int height, float relativeCenterX, float relativeCenterY, int autoLocate, float bubbleScale, long bubbleId, long projectId) {
        this.id = id;
        this.content = content;
        this.start = start;
        this.duration = duration;
        this.order = order;
        this.textSize = textSize;
        this.textColor = textColor;
        this.fontName = fontName;
        this.fontPath = fontPath;
        this.degree = degree;
        this.textImagePath = textImagePath;
        this.textPadding = textPadding;
        this.width = width;
        this.height = height;
        this.relativeCenterX = relativeCenterX;
        this.relativeCenterY = relativeCenterY;
        this.autoLocate = autoLocate;
        this.bubbleScale = bubbleScale;
        this.bubbleId = bubbleId;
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

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getOrder() {
        return order;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public float getDegree() {
        return degree;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }

    public String getTextImagePath() {
        return textImagePath;
    }

    public void setTextImagePath(String textImagePath) {
        this.textImagePath = textImagePath;
    }

    public int getTextPadding() {
        return textPadding;
    }

    public void setTextPadding(int textPadding) {
        this.textPadding = textPadding;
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

    public float getRelativeCenterX() {
        return relativeCenterX;
    }

    public void setRelativeCenterX(float relativeCenterX) {
        this.relativeCenterX = relativeCenterX;
    }

    public float getRelativeCenterY() {
        return relativeCenterY;
    }

    public void setRelativeCenterY(float relativeCenterY) {
        this.relativeCenterY = relativeCenterY;
    }

    public int getAutoLocate() {
        return autoLocate;
    }

    public void setAutoLocate(int autoLocate) {
        this.autoLocate = autoLocate;
    }

    public float getBubbleScale() {
        return bubbleScale;
    }

    public void setBubbleScale(float bubbleScale) {
        this.bubbleScale = bubbleScale;
    }

    public long getBubbleId() {
        return bubbleId;
    }

    /**
     * Changes only the id, so textBubbleEntity can now point to a different bubble than bubbleId.
     */
    public void setBubbleId(long bubbleId) {
        this.bubbleId = bubbleId;
    }

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    /**
     * Not written to the parcel and not carried into a parcelled copy.
     */
    private transient DaoSession daoSession;
    /**
     * Not parcelled either. After a round trip only bubbleId tells which bubble this subtitle
     * used.
     */
    private TextBubbleEntity textBubbleEntity;

    /** Called by SubtitleEntityDao when the entity is attached to a session. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /** The bubble joins on bubbleId, so setting it sets that too (0 for none). */
    public void setTextBubbleEntity(TextBubbleEntity textBubbleEntity) {
        this.textBubbleEntity = textBubbleEntity;
        // A bubble with id 7 sets bubbleId to 7, and null sets it to 0.
        this.bubbleId = textBubbleEntity == null ? 0 : textBubbleEntity.getId();
    }

    public TextBubbleEntity getTextBubbleEntity() {
        return textBubbleEntity;
    }

    /** The caption the subtitle screen edits, made from this subtitle's style, place and text. */
    public SubtitleCaptionInfo getCaptionInfo() {
        // Each call builds a new SubtitleCaptionInfo from this entity.
        return new SubtitleCaptionInfo(this);
    }

    /** Takes the style, place and text of an edited caption; the font stays the one the screen set on this subtitle. */
    public void setCaptionInfo(SubtitleCaptionInfo info) {
        // Only the text, angle, colour, size, dimensions, padding and relative centre change.
        // Timing, order, text image path, autoLocate, bubble, scale, id and project stay as they
        // are.
        content = info.content;
        degree = info.degree;
        textColor = info.textColor;
        textSize = info.textSize;
        width = info.width;
        height = info.height;
        textPadding = info.padding;
        relativeCenterX = info.relativeCenterX;
        relativeCenterY = info.relativeCenterY;
    }

    @Override
    public SubtitleEntity clone() {
        try {
            // Object.clone copies field by field, so the copy shares the same textBubbleEntity and
            // daoSession objects with this one.
            return (SubtitleEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be thrown because the class implements Cloneable. AssertionError marks that
            // as impossible rather than making callers catch it.
            throw new AssertionError(e);
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag ahead of the value, which lets a null id be written and
        // read back.
        dest.writeValue(id);
        dest.writeString(content);
        dest.writeLong(start);
        dest.writeLong(duration);
        dest.writeLong(order);
        dest.writeFloat(textSize);
        dest.writeInt(textColor);
        dest.writeString(fontName);
        dest.writeString(fontPath);
        dest.writeFloat(degree);
        dest.writeString(textImagePath);
        dest.writeInt(textPadding);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeFloat(relativeCenterX);
        dest.writeFloat(relativeCenterY);
        dest.writeInt(autoLocate);
        dest.writeFloat(bubbleScale);
        dest.writeLong(bubbleId);
        dest.writeLong(projectId);
    }

    /**
     * Reads must follow writeToParcel exactly. Reading a float where a long was written, for
     * example, would shift every field after it.
     */
    protected SubtitleEntity(Parcel in) {
        // readValue returns the Long or null that writeValue stored, and the cast restores the
        // boxed id.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.content = in.readString();
        this.start = in.readLong();
        this.duration = in.readLong();
        this.order = in.readLong();
        this.textSize = in.readFloat();
        this.textColor = in.readInt();
        this.fontName = in.readString();
        this.fontPath = in.readString();
        this.degree = in.readFloat();
        this.textImagePath = in.readString();
        this.textPadding = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.relativeCenterX = in.readFloat();
        this.relativeCenterY = in.readFloat();
        this.autoLocate = in.readInt();
        this.bubbleScale = in.readFloat();
        this.bubbleId = in.readLong();
        this.projectId = in.readLong();
    }

    /**
     * Android finds this field by name to rebuild a parcelled subtitle.
     */
    public static final Creator<SubtitleEntity> CREATOR = new Creator<SubtitleEntity>() {
        @Override
        public SubtitleEntity createFromParcel(Parcel source) {
            return new SubtitleEntity(source);
        }

        @Override
        public SubtitleEntity[] newArray(int size) {
            // Returns an array of empty slots, which the framework fills in itself.
            return new SubtitleEntity[size];
        }
    };
}
