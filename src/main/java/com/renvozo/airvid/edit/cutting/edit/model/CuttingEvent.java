package com.renvozo.airvid.edit.cutting.edit.model;

/**
 * Posted by CuttingModel while a clip is reversed: 0 began, 1 done, 2 failed or cancelled, 3
 * progress (0 to 100).
 */
public class CuttingEvent {
    private final int type;
    private final int progress;

    public CuttingEvent(int type, int progress) {
        this.type = type;
        this.progress = progress;
    }

    public int getType() {
        return type;
    }

    public int getProgress() {
        return progress;
    }
}
