package com.renvozo.media.editor.source;

import com.renvozo.media.editor.MediaFormatHolder;
import com.renvozo.media.editor.SampleHolder;
import com.renvozo.media.editor.TrackInfo;

import java.io.IOException;

/**
 * Source of per-track samples. Every index argument is a position in the array from getTrackInfos,
 * in the range [0, number of tracks - 1].
 */
public interface SampleExtractor {
    /**
     * Prepares the extractor.
     *
     * @throws IOException if an error occurred preparing the media.
     */
    boolean prepare() throws IOException;

    /**
     * Returns information about the tracks.
     *
     * @return the track information.
     */
    TrackInfo[] getTrackInfos();

    /**
     * Returns the buffered position.
     *
     * @return the buffered position in microseconds
     */
    long getBufferedPositionUs() throws IllegalAccessException;

    /**
     * Fills in the format for the specified track.
     *
     * @param index        the index of the track, in the range [0, number of tracks - 1].
     * @param formatHolder a {@link MediaFormatHolder} to populate with the MediaFormat for the specified track.
     */
    void getTrackMediaFormat(int index, MediaFormatHolder formatHolder);

    /**
     * Selects the specified track for consumption of samples.
     *
     * @param index The track index
     */
    void selectTrack(int index);


    /**
     * Deselects the specified track.
     *
     * @param index The track index
     */
    void deselectTrack(int index);

    /**
     * Seeks to the specified time.
     *
     * @param positionUs The seek position.
     */
    void seekTo(long positionUs);


    /**
     * read a sample.
     *
     * @param index the index of the track, in the range [0, number of tracks - 1].
     * @param sample A {@link SampleHolder} into which the sample should be read.
     */
    int readSample(int index, SampleHolder sample);

    /**
     * Releases the extractor.
     */
    void release();
}
