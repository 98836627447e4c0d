/*
 * Builds a native group of sprite tracks from a TextTemplateConfig and keeps a Java list of those
 * tracks in step with it. create gets a group handle from native code, then applyConfig sets
 * colour, size and centre, declares the line count, and adds tracks line by line followed by one
 * track per extra. Because every track goes through addTrack2, the tracks list holds lines first,
 * then extras, in insertion order. refresh relies on that order to update sprites in place; when
 * the layout does not fit, it recycles the native group and rebuilds it from the config. originX
 * and originY form the shared base for all sprite positions.
 */
package com.renvozo.media.mtmvcore;

import java.util.ArrayList;
import java.util.List;

/**
 * Mtv group with {@link MTITrack}s
 */
public class MTTextTemplateGroup extends MTMVGroup {
    /**
     * Mirrors the native group's tracks in insertion order; updateInPlace reads sprites by index
     * from it.
     */
    protected List<MTITrack> tracks = new ArrayList<>();
    /**
     * Left edge of the group, centerX minus half the width: a centre of 200 with width 100 gives
     * 150. Element offsets are added to it.
     */
    protected float originX;
    protected float originY;

    protected MTTextTemplateGroup(long nativeContext) {
        super(nativeContext);
    }

    private native static long createTextTemplateGroup(int resId, long start);

    /**
     * applyConfig runs only when native creation returned a nonzero handle; otherwise null is
     * returned.
     */
    public static MTTextTemplateGroup create(TextTemplateConfig config) {
        long nativeHandle = createTextTemplateGroup(config.getId(), config.getStartPos());
        MTTextTemplateGroup group = null;
        if (nativeHandle != 0) {
            group = new MTTextTemplateGroup(nativeHandle);
            group.applyConfig(config);
        }
        return group;
    }

    private void applyConfig(TextTemplateConfig config) {
        setTextColorRgb(config.getColor());
        setSize(config.getWidth(), config.getHeight());
        setCenter2(config.getCenterX(), config.getCenterY());
        // The origin must be set before the updateSprite calls below, because updateSprite reads
        // originX and originY.
        originX = config.getCenterX() - config.getWidth() / 2.0f;
        originY = config.getCenterY() - config.getHeight() / 2.0f;
        List<TextTemplateElement> lines = config.getLines();
        int nLines = lines.size();
        // The line count is declared before the per-line counts are set with setTextNums2 inside
        // the loop.
        setTextLines2(nLines);
        for (int i = 0; i < nLines; i++) {
            TextTemplateElement e = lines.get(i);
            List<Integer> widths = e.getWidths();
            // With no glyph widths, one sprite covers the whole line and the line counts as a
            // single character.
            if (widths == null || widths.isEmpty()) {
                setTextNums2(i, 1);
                MTSpriteTrack track = MTSpriteTrack.CreateTextTemplateTrack(e.getTexturePath());
                updateSprite(track, e);
                addTrack2(track);
            } else {
                // one track per glyph, each showing its slice of the line texture
                int nGlyphs = widths.size();
                setTextNums2(i, nGlyphs);
                int width = e.getWidth();
                int height = e.getHeight();
                float centerY = originY + e.getOffsetY();
                // The element offset marks the line's centre, so subtracting half its width gives
                // its left edge: originX 150, offsetX 60 and width 40 give 190.
                float centerX = originX + e.getOffsetX() - width / 2.0f;
                int advance = 0;
                float uRangeStart = 0.0f;
                for (int j = 0; j < nGlyphs; j++) {
                    MTITrack track = MTSpriteTrack.CreateTextTemplateTrack(e.getTexturePath());
                    int dw = widths.get(j);
                    // Each glyph's centre is the left edge plus the widths before it plus half its
                    // own width; with widths [10, 30] and a left edge of 190, the centres are 195
                    // and 215.
                    track.setCenter(centerX + advance + dw / 2.0f, centerY);
                    track.setWidthAndHeight(dw, height);
                    advance += dw;
                    // The u range is the cumulative fraction of the line texture width. Widths
                    // [10, 30] with width 40 give 0 to 0.25, then 0.25 to 1.0. The float division
                    // means a width of 0 yields Infinity or NaN rather than an exception.
                    float uRangeEnd = advance / (float) width;
                    // Each glyph uses the full texture height, from v 0 to v 1.
                    track.setUV(uRangeStart, uRangeEnd, 0.0f, 1.0f);
                    uRangeStart = uRangeEnd;
                    addTrack2(track);
                }
            }
        }
        // Extras are added after all lines, so they follow the line tracks in the tracks list.
        List<TextTemplateElement> extras = config.getExtras();
        int nExtras = extras.size();
        for (int i = 0; i < nExtras; i++) {
            TextTemplateElement e = extras.get(i);
            MTSpriteTrack track = MTSpriteTrack.CreateTextTemplateTrack(e.getTexturePath());
            updateSprite(track, e);
            addTrack2(track);
        }
    }

    /**
     * The track is recorded in the Java list before the base call, even if super.addTrack returns
     * false.
     */
    public boolean addTrack2(MTITrack track) {
        tracks.add(track);
        return super.addTrack(track);
    }

    private native void setWidthAndHeight(long nativeContext, int w, int h);

    private void setSize(int width, int height) {
        setWidthAndHeight(mNativeContext, width, height);
    }

    private native void setCenter(long nativeContext, float x, float y);

    private void setCenter2(float x, float y) {
        setCenter(mNativeContext, x, y);
    }

    private native void setTextLines(long nativeContext, int numTextLines);

    private void setTextLines2(int n) {
        setTextLines(mNativeContext, n);
    }

    private native void setTextNums(long nativeContext, int lineIndex, int numChars);

    private void setTextNums2(int lineIndex, int numChars) {
        setTextNums(mNativeContext, lineIndex, numChars);
    }

    private native void setTextColorRGB(long nativeContext, float r, float g, float b);

    /**
     * Expects at least three entries; TextTemplateConfig supplies channels already divided by 255.
     */
    private void setTextColorRgb(float[] rgb) {
        setTextColorRGB(mNativeContext, rgb[0], rgb[1], rgb[2]);
    }

    public int getTextId() {
        return getTextID(mNativeContext);
    }

    private native int getTextID(long nativeContext);

    private native int getCenterX(long nativeContext);

    private native int getCenterY(long nativeContext);

    /**
     * Applies the config, rebuilding the native group when the config type asks for it.
     *
     * @param config config
     * @return true if the group was rebuilt
     */
    public boolean refresh(TextTemplateConfig config) {
        // TYPE_REBUILD, or a layout that is not one track per line followed by the extras,
        // rebuilds; anything else updates the existing tracks in place.
        boolean needRebuild = config.getType() == TextTemplateConfig.TYPE_REBUILD
                || !matchesLineLayout(config);
        // Saves the visibility, hides the group, recycles the native group and empties the list
        // before a new group is created.
        if (needRebuild) {
            boolean visible = isVisible();
            setVisible(false);
            recycle();
            // Cleared so that applyConfig fills the list again from index 0.
            tracks.clear();
            long nativeHandle = createTextTemplateGroup(config.getId(), config.getStartPos());
            if (nativeHandle != 0) {
                // If creation returns zero, mNativeContext keeps the recycled handle, the group
                // stays hidden and refresh returns false.
                mNativeContext = nativeHandle;
                applyConfig(config);
                setVisible(visible);
            } else {
                needRebuild = false;
            }
        } else {
            // The layout matches, so existing sprites are updated and no tracks are created or
            // removed.
            updateInPlace(config);
        }
        // True only when a new native group now backs this object; MTTextTemplateManager then adds
        // it again.
        return needRebuild;
    }

    /**
     * True only when there is exactly one track per line plus one per extra and no line has glyph
     * widths. For example, one line with widths [10, 30] returns false.
     */
    private boolean matchesLineLayout(TextTemplateConfig config) {
        if (tracks.size() != config.getLines().size() + config.getExtras().size()) {
            return false;
        }
        for (TextTemplateElement e : config.getLines()) {
            List<Integer> widths = e.getWidths();
            if (widths != null && !widths.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike applyConfig, this does not call setSize or the line-count setters, but it does apply
     * the start position. The casts hold because applyConfig creates only MTSpriteTrack instances.
     */
    private void updateInPlace(TextTemplateConfig config) {
        setTextColorRgb(config.getColor());
        setStartPos(config.getStartPos());
        setCenter2(config.getCenterX(), config.getCenterY());
        originX = config.getCenterX() - config.getWidth() / 2.0f;
        originY = config.getCenterY() - config.getHeight() / 2.0f;
        List<TextTemplateElement> lines = config.getLines();
        int nLines = lines.size();
        for (int i = 0; i < nLines; i++) {
            TextTemplateElement e = lines.get(i);
            updateSprite((MTSpriteTrack) tracks.get(i), e);
        }
        List<TextTemplateElement> extras = config.getExtras();
        int nExtras = extras.size();
        for (int i = 0; i < nExtras; i++) {
            TextTemplateElement e = extras.get(i);
            updateSprite((MTSpriteTrack) tracks.get(nLines + i), e);
        }
    }

    /**
     * Sets the texture, the position as origin plus the element offset, and then the element's
     * size.
     */
    private void updateSprite(MTSpriteTrack track, TextTemplateElement e) {
        track.updateTexture(e.getTexturePath());
        track.setCenter(originX + e.getOffsetX(), originY + e.getOffsetY());
        track.setWidthAndHeight(e.getWidth(), e.getHeight());
    }
}
