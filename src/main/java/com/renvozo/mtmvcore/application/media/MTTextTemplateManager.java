/*
 * Passes text-template groups to a native manager. addText registers a group by its handle.
 * updateText first lets the group apply new params, then re-adds the group if it was rebuilt with
 * a new handle and otherwise sends a native update.
 */
package com.renvozo.mtmvcore.application.media;

public class MTTextTemplateManager {
    protected long nativeHandle;

    protected MTTextTemplateManager(long cptr) {
        nativeHandle = cptr;
    }

    public void setTextTemplateType(int textTemplateType) {
        TimeLineJNI.MTTextTemplateManager_setTextTemplateType(nativeHandle, this, textTemplateType);
    }

    public void addText(MTTextTemplateGroup text) {
        TimeLineJNI.MTTextTemplateManager_addText(nativeHandle, this, MTTextTemplateGroup.getNativeHandle(text), text);
    }

    public void updateText(MTTextTemplateGroup text, TextTemplateParams params) {
        boolean recreate = text.updateFromParams(params);
        if (recreate) {
            addText(text);
        } else {
            TimeLineJNI.MTTextTemplateManager_updateText(nativeHandle, this, MTTextTemplateGroup.getNativeHandle(text), text);
        }
    }

    public void removeAllTexts() {
        TimeLineJNI.MTTextTemplateManager_removeAllTexts(nativeHandle, this);
    }
}
