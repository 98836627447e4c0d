package com.renvozo.media.editor;

import java.io.IOException;

/**
 * 样本数据源<br>
 * 通过该接口抽象的描述视频读取流程。
 *
 */
public interface SampleSource {

    /**
     * A return value for {@link #readData(int, long, MediaFormatHolder, SampleHolder, boolean)}.
     */
    public static final int END_OF_STREAM = -1;
    /**
     * A return value for {@link #readData(int, long, MediaFormatHolder, SampleHolder, boolean)}.
     */
    public static final int NOTHING_READ = -2;
    /**
     * A return value for {@link #readData(int, long, MediaFormatHolder, SampleHolder, boolean)}.
     */
    public static final int SAMPLE_READ = -3;
    /**
     * A return value for {@link #readData(int, long, MediaFormatHolder, SampleHolder, boolean)}.
     */
    public static final int FORMAT_READ = -4;
    /**
     * A return value for {@link #readData(int, long, MediaFormatHolder, SampleHolder, boolean)}.
     */
    public static final int DISCONTINUITY_READ = -5;

    int getTrackCount();
    TrackInfo getTrackInfo(int track);
    boolean prepare() throws IOException;
    void enable(int track, long positionUs);
    void disable(int track);
    boolean continueBuffering(long positionUs);
    /**
     * Returns one of the constants declared above. All of them are negative and distinct, so a
     * caller can switch on the result directly.
     */
    int readData(int track, long positionUs, MediaFormatHolder formatHolder,
            SampleHolder sampleHolder, boolean onlyReadDiscontinuity);
    void seekToUs(long timeUs);
    /**
     * IllegalAccessException is a checked exception, so every caller must catch it or declare it.
     */
    long getBufferedPositionUs() throws IllegalAccessException;
    void release();

}
