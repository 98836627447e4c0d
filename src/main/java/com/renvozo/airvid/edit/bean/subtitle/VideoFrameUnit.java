package com.renvozo.airvid.edit.bean.subtitle;

import java.util.List;

/**
 * One clip of the subtitle frame strip: file, clip length (startTime), clip start in the file
 * (endTime), image flag (enabled); the strip fills in the frame times and count.
 */
public class VideoFrameUnit {
    private final String videoPath;
    private final long startTime;
    private final long endTime;
    private final boolean enabled;
    private List<Integer> frameTimeAt;
    private int trackIndex;

    public VideoFrameUnit(String videoPath, long duration, long cutStart, boolean isImage) {
        this.videoPath = videoPath;
        this.startTime = duration;
        this.endTime = cutStart;
        this.enabled = isImage;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public List<Integer> getFrameTimeAt() {
        return frameTimeAt;
    }

    public void setFrameTimeAt(List<Integer> frameTimeAt) {
        this.frameTimeAt = frameTimeAt;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }
}
