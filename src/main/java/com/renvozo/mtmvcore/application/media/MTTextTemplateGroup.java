/*
 * Builds and updates a native text-template group made of sprite tracks. create asks the native
 * layer for a group and, given a nonzero handle, applyParams sets the group's color, size and
 * center. It then adds one track per single-sprite line, one per character on lines with character
 * widths, and one per extra sprite. Every added track is also kept in tracks in creation order,
 * and updateTracks later walks that list by index to move and retexture the same tracks.
 * updateFromParams chooses between a full rebuild and that in-place update.
 */
package com.renvozo.mtmvcore.application.media;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态文字组
 */
public class MTTextTemplateGroup extends MTMVGroup {
    /**
     * The top-left corner is the center minus half the size, so center 360 and width 200 give 260.
     * Sprite positions are offsets from this corner.
     */
    protected float originX;    // 左上角x坐标
    protected float originY;    // 左上角y坐标
    /**
     * Holds every track added through addTrack, in order. updateTracks matches tracks to sprite
     * infos purely by this order.
     */
    protected List<MTITrack> tracks = new ArrayList<>();    // 数据源

    protected MTTextTemplateGroup(long cptr) {
        super(cptr);
    }

    @Override
    public boolean addTrack(MTITrack track) {
        // Appended before the native add, so the list mirrors creation order.
        tracks.add(track);
        return super.addTrack(track);
    }

    public static MTTextTemplateGroup create(TextTemplateParams params) {
        MTTextTemplateGroup textTemplateGroup = null;
        int type = params.getType();
        long id = params.getTemplateId();
        // A result of 0 means no native group was made, so create returns null and applies no
        // params.
        long cptr = TimeLineJNI.MTTextTemplateGroup_CreateTextTemplateGroup(type, id);
        if (cptr != 0) {
            textTemplateGroup = new MTTextTemplateGroup(cptr);
            textTemplateGroup.applyParams(params);
        }
        return textTemplateGroup;
    }

    private void applyParams(TextTemplateParams params) {
        setTextColorRGB(params.getTextColor());
        setWidthAndHeight(params.getWidth(), params.getHeight());
        setCenter(params.getCenterX(), params.getCenterY());
        // The origin must be set before any track is placed, because applySpriteInfo and
        // applyCharSlice both read it.
        originX = params.getCenterX() - params.getWidth() / 2.0f;
        originY = params.getCenterY() - params.getHeight() / 2.0f;
        List<TextSpriteInfo> spriteInfos = params.getSpriteInfos();
        int nLineText = spriteInfos.size();
        // The native group gets the line count first and then each line's character count through
        // setTextNums. A line without character widths counts as one.
        setTextLines(nLineText);
        for (int i = 0; i < nLineText; i++) {
            TextSpriteInfo spriteInfo = spriteInfos.get(i);
            List<Integer> charWidths = spriteInfo.getCharWidths();
            if (charWidths == null || charWidths.isEmpty()) {
                setTextNums(i, 1);
                MTSpriteTrack track = MTSpriteTrack.createTextTemplateTrack(spriteInfo.getTexturePath());
                applySpriteInfo(track, spriteInfo);
                addTrack(track);
            } else {
                // 每个字一个轨道，按字宽切分纹理UV
                int nWord = charWidths.size();
                setTextNums(i, nWord);
                // Running sum of the earlier character widths, which is the slice's left edge in
                // the line texture. Widths 30 and 70 give lefts of 0 and 30.
                int currentWidth = 0;
                for (int j = 0; j < nWord; j++) {
                    MTSpriteTrack track = MTSpriteTrack.createTextTemplateTrack(spriteInfo.getTexturePath());
                    int charWidth = charWidths.get(j);
                    applyCharSlice(track, spriteInfo, currentWidth, charWidth);
                    currentWidth += charWidth;
                    addTrack(track);
                }
            }
        }
        // Extra sprites get their tracks after all line tracks, and updateTracks looks for them at
        // that offset.
        List<TextSpriteInfo> extraSpriteInfos = params.getExtraSpriteInfos();
        int nExtraSprite = extraSpriteInfos.size();
        for (int i = 0; i < nExtraSprite; i++) {
            TextSpriteInfo spriteInfo = extraSpriteInfos.get(i);
            MTSpriteTrack track = MTSpriteTrack.createTextTemplateTrack(spriteInfo.getTexturePath());
            applySpriteInfo(track, spriteInfo);
            addTrack(track);
        }
    }

    private void applySpriteInfo(MTSpriteTrack track, TextSpriteInfo spriteInfo) {
        track.updateTexture(spriteInfo.getTexturePath());
        // A sprite's x and y are its center relative to the group's top-left origin.
        float centerX = originX + spriteInfo.getX();
        float centerY = originY + spriteInfo.getY();
        track.setCenter(centerX, centerY);
        track.setWidthAndHeight(spriteInfo.getWidth(), spriteInfo.getHeight());
    }

    private void setCenter(float x, float y) {
        TimeLineJNI.MTTextTemplateGroup_setCenter(nativeHandle, this, x, y);
    }

    private void setWidthAndHeight(int width, int height) {
        TimeLineJNI.MTTextTemplateGroup_setWidthAndHeight(nativeHandle, this, width, height);
    }

    private void setTextLines(int nline) {
        TimeLineJNI.MTTextTemplateGroup_setTextLines(nativeHandle, this, nline);
    }

    private void setTextNums(int line, int nword) {
        TimeLineJNI.MTTextTemplateGroup_setTextNums(nativeHandle, this, line, nword);
    }

    private void setTextColorRGB(float[] rgbf) {
        // The array needs at least three elements, since indexes 0, 1 and 2 are passed as separate
        // floats.
        TimeLineJNI.MTTextTemplateGroup_setTextColorRGB(nativeHandle, this, rgbf[0], rgbf[1], rgbf[2]);
    }

    boolean updateFromParams(TextTemplateParams params) {
        // Mode 2 rebuilds the native group from scratch, and any other mode updates the existing
        // tracks in place. The return value tells the caller whether the group now has a new
        // native handle.
        boolean recreate = (params.getMode() == 2);
        if (recreate) {
            // Visibility is saved, the group is hidden and the old native group recycled before a
            // new one is made. Visibility is restored only if the new group is created.
            boolean visible = this.isVisible();
            setVisible(false);
            recycle();
            // Cleared because applyParams appends and updateTracks indexes from zero, so stale
            // tracks would shift every index.
            tracks.clear();
            int type = params.getType();
            long id = params.getTemplateId();
            long cptr = TimeLineJNI.MTTextTemplateGroup_CreateTextTemplateGroup(type, id);
            if (cptr != 0) {
                nativeHandle = cptr;
                applyParams(params);
                setVisible(visible);
            }
        } else {
            updateTracks(params);
        }

        return recreate;
    }

    /**
     * Places one character's track over its slice of the line texture; left is the width of the
     * characters before it on the line.
     */
    private void applyCharSlice(MTSpriteTrack track, TextSpriteInfo spriteInfo, int left, int charWidth) {
        int width = spriteInfo.getWidth();
        // This is the left edge of the whole line sprite, since getX is the line's center offset.
        // With width 100 and character widths 30 and 70, the first character is centered at x + 15
        // with u from 0 to 0.3, and the second at x + 65 with u from 0.3 to 1.
        float x = originX + spriteInfo.getX() - width / 2.0f;
        track.setCenter(x + left + charWidth / 2.0f, originY + spriteInfo.getY());
        track.setWidthAndHeight(charWidth, spriteInfo.getHeight());
        track.setUV(left / (float) width, (left + charWidth) / (float) width, 0, 1);
    }

    /**
     * Expects one existing track per sprite info, or per character for lines with character
     * widths, in the order applyParams created them.
     */
    private void updateTracks(TextTemplateParams params) {
        setTextColorRGB(params.getTextColor());
        setWidthAndHeight(params.getWidth(), params.getHeight());
        setCenter(params.getCenterX(), params.getCenterY());
        originX = params.getCenterX() - params.getWidth() / 2.0f;
        originY = params.getCenterY() - params.getHeight() / 2.0f;
        List<TextSpriteInfo> spriteInfos = params.getSpriteInfos();
        int size = spriteInfos.size();
        // Shared cursor into tracks, advanced once per sprite or character in the order
        // applyParams created them. It ends at the first extra-sprite track.
        int index = 0;
        for (int i = 0; i < size; i++) {
            TextSpriteInfo spriteInfo = spriteInfos.get(i);
            List<Integer> charWidths = spriteInfo.getCharWidths();
            if (charWidths == null || charWidths.isEmpty()) {
                applySpriteInfo((MTSpriteTrack) tracks.get(index++), spriteInfo);
            } else {
                int currentWidth = 0;
                for (int j = 0; j < charWidths.size(); j++) {
                    MTSpriteTrack track = (MTSpriteTrack) tracks.get(index++);
                    int charWidth = charWidths.get(j);
                    // applyCharSlice sets no texture, so the texture is updated here.
                    // applySpriteInfo updates its own.
                    track.updateTexture(spriteInfo.getTexturePath());
                    applyCharSlice(track, spriteInfo, currentWidth, charWidth);
                    currentWidth += charWidth;
                }
            }
        }
        List<TextSpriteInfo> extraSpriteInfos = params.getExtraSpriteInfos();
        int extraSize = extraSpriteInfos.size();
        for (int i = 0; i < extraSize; i++) {
            TextSpriteInfo spriteInfo = extraSpriteInfos.get(i);
            // Extra tracks follow all line tracks, so they start at the final cursor.
            applySpriteInfo((MTSpriteTrack) tracks.get(index + i), spriteInfo);
        }
    }

}
