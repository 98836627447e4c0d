/*
 * Holds a native manager handle supplied by the caller and forwards group operations to native
 * code with it. updateGroup lets the group refresh itself: a rebuilt group is added again as a new
 * entry, otherwise native code is asked to update the existing one. release frees the native side
 * and zeroes the handle, and finalize throws if release was never called.
 */
package com.renvozo.media.mtmvcore;

public class MTTextTemplateManager {
    protected long nativeHandle;
    protected boolean released;

    public MTTextTemplateManager(long handle) {
        released = false;
        nativeHandle = handle;
    }

    /**
     * Accepts null and returns 0 for it.
     */
    protected static long getHandle(MTTextTemplateManager manager) {
        return manager == null ? 0 : manager.nativeHandle;
    }

    private native long getText(long nativeHandle, int index);

    private native int getTextsNum(long nativeHandle);

    private native void addText(long nativeHandle, long textGroup);

    private native void updateText(long nativeHandle, long textGroup);

    private native boolean removeText(long nativeHandle, int index);

    private native void removeAllTexts(long nativeHandle);

    private native void native_cleanup(long nativeHandle);

    private native void native_finalize(long nativeHandle);

    private native void setTextTemplateType(long nativeHandle, int templateType, long segmentStart);

    public void setTemplateType(int templateType, long segmentStart) {
        setTextTemplateType(nativeHandle, templateType, segmentStart);
    }

    public void addGroup(MTTextTemplateGroup group) {
        addText(nativeHandle, MTMVGroup.getCPtr(group));
    }

    public void updateGroup(MTTextTemplateGroup group, TextTemplateConfig config) {
        // True means the group now has a new native handle, so it is added rather than updated.
        if (group.refresh(config)) {
            addGroup(group);
        } else
            updateText(nativeHandle, MTMVGroup.getCPtr(group));
    }

    /**
     * Unlike release, this keeps the handle and leaves released false.
     */
    public void cleanup() {
        native_cleanup(nativeHandle);
    }

    public void release() {
        native_finalize(nativeHandle);
        // After this, later calls pass 0 as the handle, and a second release passes 0 to
        // native_finalize.
        nativeHandle = 0;
        released = true;
    }

    public int getTextCount() {
        return getTextsNum(nativeHandle);
    }

    public void clearTexts() {
        removeAllTexts(nativeHandle);
    }

    @Override
    protected void finalize() throws Throwable {
        // Throwing from finalize makes a missing release call visible.
        if (!released)
            throw new RuntimeException("MTTextTemplateManager native res leak, please call func `release` ");
        super.finalize();
    }
}
