package com.renvozo.airvid.edit.subtitle.captionlayout;

import com.renvozo.airvid.edit.subtitle.model.SubtitleStyleData;
import com.renvozo.airvid.edit.subtitle.model.SubtitleStyleInfo;
import com.renvozo.airvid.entity.SubtitleEntity;
import com.renvozo.mtmvcore.application.MTMVCoreApplication;

/**
 * A subtitle's caption as the subtitle screen shows and edits it: its style and place (sizes in
 * video output pixels, the centre relative to the picture), its text and angle, and the style of
 * its bubble when it has one.
 */
public class SubtitleCaptionInfo extends SubtitleStyleInfo implements Cloneable {
    public String content;
    public float degree;
    public SubtitleStyleData bubbleInfo;

    public SubtitleCaptionInfo(SubtitleEntity entity) {
        super(entity);
        content = entity.getContent();
        degree = entity.getDegree();
    }

    /** Video output pixels per preview pixel, as the engine's preview surface now stands (1 before it is sized). */
    static float videoToPreviewScale() {
        MTMVCoreApplication application = MTMVCoreApplication.getInstance();
        return application.getSurfaceWidth() > 0 ? application.getOutput_width() * 1F / application.getSurfaceWidth() : 1F;
    }

    /** True when the point (x, y) of a preview of that size lies in the caption's box. */
    public boolean contains(int viewWidth, int viewHeight, float x, float y) {
        float scale = videoToPreviewScale();
        float halfWidth = width / scale / 2F;
        float halfHeight = height / scale / 2F;
        float centerX = relativeCenterX * viewWidth;
        float centerY = relativeCenterY * viewHeight;
        return x >= centerX - halfWidth && x <= centerX + halfWidth && y >= centerY - halfHeight && y <= centerY + halfHeight;
    }

    public SubtitleCaptionInfo copy() {
        try {
            return (SubtitleCaptionInfo) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
