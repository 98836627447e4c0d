/*
 * Cuts a time range out of an opened video and re-encodes it at a reduced size. doOpen caches the
 * size, rotation and duration and remembers the input path. doCutVideoWithTime hands the work to
 * VideoEditorHardwareWrapper, whose thread calls extractMpegFrames. That method picks the tracks,
 * builds a VideoEncoderCore, then runs one of two doExtract loops: a MediaCodec decoder drawing
 * through a CodecOutputSurface when hardware decode is supported, otherwise FFCodec producing YUV
 * buffers. The volatile abort_request and any_working flags are shared between the caller, the
 * worker thread and AnyEditorWaitTask.
 */
package com.renvozo.media.editor;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.renvozo.media.editor.source.AndroidSampleExtractor;
import com.renvozo.media.editor.source.DefaultSampleSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.InvalidParameterException;
import java.util.ArrayList;

/**
 * Implements the do* hooks of MTMVVideoEditor; every getter returns what the last successful
 * doOpen cached.
 */
@TargetApi(16)
class VideoEditorHardware extends MTMVVideoEditor {

    private static final boolean VERBOSE = false;
    private static final boolean DEBUG_FRAME = false;
    private static final String TAG = "VideoEditorHardware";
    /**
     * Slots in the two-element trackIndices arrays, not track numbers in the file.
     */
    private static final int TRACK_INDEX_VIDEO = 0;
    private static final int TRACK_INDEX_AUDIO = 1;
    /**
     * Size given to replaceBuffer for every audio SampleHolder, 2048.
     */
    private static final int AUDIO_BUFFER_SIZE = 1024 * 2;

    /**
     * Bit rate passed to the VideoEncoderCore created in extractMpegFrames.
     */
    static final int BIT_RATE = 4000000;
    private static final File FILES_DIR = Environment.getExternalStorageDirectory();

    private final Context mContext;

    /**
     * Width and height are the stored frame size before rotation; doGetShowWidth and
     * doGetShowHeight swap them for 90 and 270.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private double mVideoDuration;
    private int mVideoRotation = 0;

    /**
     * Set only when doOpen succeeds; both the hardware path and the wrapper's fallback read the
     * input from here.
     */
    String mInputFileName;

    /**
     * Created per cut in extractMpegFrames but drained and released by the wrapper, so it outlives
     * the method that builds it.
     */
    VideoEncoderCore videoEncoderCore;

    public VideoEditorHardware(Context c) {
        this.mContext = c;
    }

    @Override
    protected boolean doOpen(String fileName) throws IOException {
        boolean bOk = false;
        if (Build.VERSION.SDK_INT > 16) {
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            try {
                retr.setDataSource(fileName);
                mVideoRotation = Integer.parseInt(retr.extractMetadata(24));
                mVideoWidth = Integer.parseInt(retr.extractMetadata(18));
                mVideoHeight = Integer.parseInt(retr.extractMetadata(19));
                // Dividing by 1000.0 keeps the fraction, so 12345 becomes 12.345 rather than 12.
                mVideoDuration = Integer.parseInt(retr.extractMetadata(9)) / 1000.0;
            } finally {
                // Released in finally so the retriever is freed even when a parse throws.
                retr.release();
            }
        } else {
            VideoEditer mVideoEditorInternal = new VideoEditer();
            mVideoEditorInternal.open(fileName);
            mVideoRotation = mVideoEditorInternal.getVideoRotation();
            mVideoWidth = mVideoEditorInternal.getVideoWidth();
            mVideoHeight = mVideoEditorInternal.getVideoHeight();
            mVideoDuration = mVideoEditorInternal.getVideoDuration();
            mVideoEditorInternal.close();
        }
        // A zero in any field fails the open and leaves mInputFileName unchanged.
        if (mVideoHeight == 0 || mVideoWidth == 0 || mVideoDuration == 0.0) {
            bOk = false;
        } else {
            mInputFileName = fileName;
            bOk = true;
        }

        return bOk;
    }

    @Override
    protected void doClose() {

    }

    @Override
    protected int doGetVideoWidth() {
        return mVideoWidth;
    }

    @Override
    protected int doGetVideoHeight() {
        return mVideoHeight;
    }

    @Override
    protected double doGetVideoDuration() {
        return mVideoDuration;
    }

    @Override
    protected int doGetVideoRotation() {
        return mVideoRotation;
    }

    @Override
    protected int doGetShowWidth() {
        int res = 0;
        if (mVideoRotation == 90 || mVideoRotation == 270) {
            res = mVideoHeight;
        } else {
            res = mVideoWidth;
        }
        return res;
    }

    @Override
    protected int doGetShowHeight() {
        int res = 0;
        if (mVideoRotation == 90 || mVideoRotation == 270) {
            res = mVideoWidth;
        } else {
            res = mVideoHeight;
        }
        return res;
    }

    /**
     * abort_request is set by doAbort and polled by both doExtract loops, the wrapper and
     * AnyEditorWaitTask; volatile because those run on other threads.
     */
    volatile boolean abort_request = false;
    /**
     * True only while doCutVideoWithTime is running the wrapper.
     */
    volatile boolean any_working = false;

    @Override
    protected void doAbort() {
        // An abort is recorded only while a cut runs, so a stray call never poisons the next cut.
        if (any_working) {
            abort_request = true;
        }
    }

    @Override
    protected boolean doIsAborted() {
        return !any_working;
    }


    @Override
    protected boolean doCutVideoWithTime(String output_file, double start, double end) throws Exception {
        boolean ret = false;
        try {
            if (getListener() != null) getListener().videoEditorProgressBegan(this);
            any_working = true;
            VideoEditorHardwareWrapper.runTest(this, output_file, start, end);
            any_working = false;
            ret = abort_request ? false : new File(output_file).exists();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            any_working = false;
            if (getListener() != null) {
                if (abort_request) {
                    getListener().videoEditorProgressCanceled(this);
                } else {
                    getListener().videoEditorProgressEnded(this);
                }
            }
            if (!ret) {
                if (!abort_request) {
                    throw new Exception("Do cut video fail!");
                }
            }
            abort_request = false;
        }
        return ret;
    }

    /**
     * Runs on the wrapper's thread. Enables every video and audio track at the start time, with a
     * later track of the same kind taking the slot, reads each format, then builds the encoder and
     * a decoder. The finally block frees decoder, surface, source and FFCodec but not
     * videoEncoderCore, which the caller drains and releases.
     */
    final void extractMpegFrames(String output_file, double start, double end) throws IOException {
        MediaCodec decoder = null;
        DefaultSampleSource sampleSource = null;
        // Filled by computeFinalSaveSize with output width, height and rotation.
        int[] saveSize = new int[3];
        // -1 marks a kind of track that was not found.
        int trackIndices[] = {-1, -1};
        final SampleHolder sample = new SampleHolder(0);
        final MediaFormatHolder formatHolder = new MediaFormatHolder();
        CodecOutputSurface outputSurface = null;
        FFCodec ffCodec = null;
        computeFinalSaveSize(saveSize);
        // computeFinalSaveSize leaves width and height at 0 when the scaled size is 1 or less.
        if (saveSize[0] == 0 && saveSize[1] == 0) {
            throw new IllegalStateException("Output video size is zero.! please check input !!");
        }

        int mOutputWidth = saveSize[0];
        int mOutputHeight = saveSize[1];
        int mOutputRotate = saveSize[2];

        try {
            File inputFile = new File(mInputFileName);
            if (!inputFile.canRead()) {
                throw new FileNotFoundException("Unable to read " + inputFile);
            }
            sampleSource = new DefaultSampleSource(new AndroidSampleExtractor(mContext, Uri.parse(inputFile.toString()), null), 2);
            if (!sampleSource.prepare()) {
                throw new IllegalStateException("Input file sample source prepare fail!");
            }
            MediaFormat decoderInputVideoFormat = null;
            MediaFormat decoderInputAudioFormat = null;
            // Seconds to microseconds, e.g. 1.5 becomes 1500000.
            long start_us = (long) (start * 1000000);
            int num = sampleSource.getTrackCount();
            for (int i = 0; i < num; i++) {
                TrackInfo info = sampleSource.getTrackInfo(i);
                if (info.mimeType.startsWith("video/")) {
                    sampleSource.enable(i, start_us);
                    trackIndices[TRACK_INDEX_VIDEO] = i;
                } else if (info.mimeType.startsWith("audio/")) {
                    sampleSource.enable(i, start_us);
                    trackIndices[TRACK_INDEX_AUDIO] = i;
                }
            }
            // Keeps reading until the source yields a format; with no video track found, the
            // condition ends the loop after one pass.
            do {
                int result = sampleSource.readData(trackIndices[TRACK_INDEX_VIDEO], start_us,
                        formatHolder, sample, false);
                if (result == -4) { // format read
                    decoderInputVideoFormat = formatHolder.format;
                }
            } while (decoderInputVideoFormat == null && trackIndices[TRACK_INDEX_VIDEO] >= 0);
            // A null audio format here means the output gets no audio track.
            do {
                int result = sampleSource.readData(trackIndices[TRACK_INDEX_AUDIO], start_us,
                        formatHolder, sample, false);
                if (result == -4) { // format read
                    decoderInputAudioFormat = formatHolder.format;
                }
            } while (decoderInputAudioFormat == null && trackIndices[TRACK_INDEX_AUDIO] >= 0);

            File file = new File(output_file);
            // Removed first so the encoder writes a fresh file.
            if (file.exists()) {
                file.delete();
            }
            videoEncoderCore = new VideoEncoderCore(mContext, mOutputWidth, mOutputHeight, BIT_RATE, file, mOutputRotate);
            if (decoderInputAudioFormat != null) {
                // Audio samples are later written to this track without decoding, so it takes the
                // input's own audio format.
                videoEncoderCore.addAudioTrack(decoderInputAudioFormat.getFrameworkMediaFormatV16());
            }
            // Hardware path: MediaCodec decodes onto the surface and each frame is redrawn into
            // the encoder; otherwise FFCodec decodes in software.
            if (videoEncoderCore.getHardwareDecodeSupport()) {
                outputSurface = new CodecOutputSurface(mOutputWidth, mOutputHeight, this);
                decoder = MediaCodec.createDecoderByType(decoderInputVideoFormat.mimeType);
                decoder.configure(decoderInputVideoFormat.getFrameworkMediaFormatV16(), outputSurface.getSurface(), null, 0);
                decoder.start();
                doExtract(sampleSource, trackIndices, decoder, outputSurface, start, end);
            } else {
                ffCodec = new FFCodec(sOutputSizeWidth, sOutputSizeHeight, inputFile.toString());
                // FFCodec is given the encoder's actual color format before start, since its YUV
                // buffers go straight to feedInputBuffer.
                ffCodec.setTargetYuv(videoEncoderCore.getColorFormatReal());
                if (!ffCodec.start()) {
                    throw new IllegalStateException("ffCodec start fail!");
                }
                doExtract(ffCodec, start, end);
            }

        } finally {
            // The decoder is stopped and released before the surface it renders into.
            if (decoder != null) {
                decoder.stop();
                decoder.release();
            }
            if (outputSurface != null) {
                outputSurface.release();
            }
            if (sampleSource != null) {
                sampleSource.release();
                sampleSource.release();
            }
            if (ffCodec != null) {
                ffCodec.stop();
                ffCodec.release();
            }
        }
    }

    /**
     * Scales so the shorter input side equals the smaller of sOutputSizeWidth and
     * sOutputSizeHeight, rounds both sides up to multiples of 16, then orients the result.
     * Example: 1920x1080 with limit 480 gives height 480, width 480*1920/1080 = 853, rounded to
     * 864x480. Needs a successful doOpen, as a zero input side throws ArithmeticException.
     */
    private void computeFinalSaveSize(int[] saveSize) {
        float min = sOutputSizeWidth > sOutputSizeHeight ? sOutputSizeHeight : sOutputSizeWidth;
        int outputWidth = 0;
        int outputHeight = 0;
        if (mVideoWidth > mVideoHeight) {
            outputHeight = (int) min;
            outputWidth = outputHeight * mVideoWidth / mVideoHeight;
        } else {
            outputWidth = (int) min;
            outputHeight = outputWidth * mVideoHeight / mVideoWidth;
        }

        // Rounds up to a multiple of 16, e.g. 853 becomes 864 and 480 stays 480.
        outputWidth = ((outputWidth + 15) / 16) * 16;
        outputHeight = ((outputHeight + 15) / 16) * 16;

        if (outputWidth <= 1 || outputHeight <= 1) {
            Log.e("VideoEditorHardware", "invalid video.");
        } else {
            // For a rotated 864x480 result: API 21 and up stores 480x864 with rotation 90, API 18
            // to 20 keep 864x480 with rotation 90, and API 16 and 17 get 480x864 with rotation 0
            // below.
            if (mVideoRotation == 90 || mVideoRotation == 270) {
                if (Build.VERSION.SDK_INT >= 21) {
                    saveSize[0] = outputHeight;
                    saveSize[1] = outputWidth;
                } else {
                    saveSize[0] = outputWidth;
                    saveSize[1] = outputHeight;
                }
            } else {
                saveSize[0] = outputWidth;
                saveSize[1] = outputHeight;
            }
        }
        saveSize[2] = mVideoRotation;
        if (android.os.Build.VERSION.SDK_INT < 18 && android.os.Build.VERSION.SDK_INT >= 16 && (mVideoRotation == 90 || mVideoRotation == 270)) {
            int swap = saveSize[0];
            saveSize[0] = saveSize[1];
            saveSize[1] = swap;
            saveSize[2] = 0;
        }
    }

    /**
     * Work loop.  Decodes video frames onto the output surface and sends them to the encoder,
     * and writes the audio samples that lie between startTime and endTime.
     */
    void doExtract(DefaultSampleSource sampleSource, int[] trackIndices, MediaCodec decoder, CodecOutputSurface outputSurface,
                   double startTime, double endTime) {
        // A zero timeout makes every dequeue non-blocking, so one pass serves audio, decoder input
        // and decoder output in turn without stalling.
        final int TIMEOUT_USEC = 0;
        // Indexed by what dequeueInputBuffer returns; the video sample reads straight into that
        // buffer.
        ByteBuffer[] decoderInputBuffers = decoder.getInputBuffers();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int inputChunk = 0;
        int decodeCount = 0;
        long frameSaveTime = 0;
        boolean outputDone = false;
        boolean inputDone = false;
        int inputBufIndex = -1;
        MediaCodec.BufferInfo mAudioDecodedBufferInfo = new MediaCodec.BufferInfo();
        // In-range audio read before the encoder has started is held here and written in order
        // once it starts, instead of being dropped.
        ArrayList<SampleHolder> savedAudioSamples = new ArrayList<SampleHolder>(10);

        long start_us = (long) (startTime * 1000000);

        SampleHolder sample = new SampleHolder(2);
        sample.replaceBuffer(AUDIO_BUFFER_SIZE);
        final SampleHolder videoSample = new SampleHolder(0);
        // Each pass handles at most one audio sample, one video input chunk and one decoded frame;
        // abort_request is checked once per pass.
        while (!outputDone && !abort_request) {
            double ptsSec;
            //get audio, check and write
            int result = sampleSource.readData(trackIndices[TRACK_INDEX_AUDIO], start_us, null, sample, false);
            if (-3 == result) { // sample read
                ptsSec = sample.timeUs / 1000000.0;
                if (ptsSec < startTime || ptsSec > endTime) {
                    // Out-of-range audio is dropped and the holder's buffer reused for the next
                    // read.
                    sample.data.clear();
                } else {
                    // Audio may be written only after the encoder reports started; until then
                    // samples are queued.
                    if (videoEncoderCore.isStarted()) {
                        for (SampleHolder s : savedAudioSamples) {
                            mAudioDecodedBufferInfo.offset = 0;
                            mAudioDecodedBufferInfo.size = s.size;
                            mAudioDecodedBufferInfo.flags = s.flags;
                            mAudioDecodedBufferInfo.presentationTimeUs = s.timeUs;
                            videoEncoderCore.writeAudio(s.data, mAudioDecodedBufferInfo);
                        }
                        if ((savedAudioSamples.size()) > 0) {
                            savedAudioSamples.clear();
                        }
                        // current sample
                        mAudioDecodedBufferInfo.offset = 0;
                        mAudioDecodedBufferInfo.size = sample.size;
                        mAudioDecodedBufferInfo.flags = sample.flags;
                        mAudioDecodedBufferInfo.presentationTimeUs = sample.timeUs;
                        videoEncoderCore.writeAudio(sample.data, mAudioDecodedBufferInfo);
                        sample.data.clear();
                    } else {
                        // keep the sample until the encoder has started; read the next one into a new holder
                        savedAudioSamples.add(sample);
                        sample = new SampleHolder(2);
                        sample.replaceBuffer(AUDIO_BUFFER_SIZE);
                    }
                }
            }
            // A dequeued input buffer is kept across passes until a video sample fills it, so no
            // second one is taken meanwhile.
            if (inputBufIndex < 0 && !inputDone) {
                result = TIMEOUT_USEC;
                inputBufIndex = decoder.dequeueInputBuffer(result);
                if (inputBufIndex >= 0) {
                    // The decoder's own input buffer becomes the sample's target, so readData
                    // fills it with no copy.
                    videoSample.data = decoderInputBuffers[inputBufIndex];
                    videoSample.data.clear();
                }
            }
            if (inputBufIndex >= 0) {
                result = sampleSource.readData(trackIndices[TRACK_INDEX_VIDEO], start_us, null, videoSample, false);
                if (-3 == result && !inputDone) { // sample read
                    // put data, size, timestamp, time
                    decoder.queueInputBuffer(inputBufIndex,
                            0, videoSample.data.position(),
                            videoSample.timeUs, 0);
                    inputBufIndex = -1;
                    inputChunk++;
                } else if (-1 == result) { // end of stream
                    // An empty end-of-stream buffer lets the decoder flush its last frames and
                    // later emit the end-of-stream output that stops the loop; any other read
                    // result keeps the buffer for the next pass.
                    decoder.queueInputBuffer(inputBufIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    inputBufIndex = -1;
                    inputDone = true;
                }
            }
            if (!outputDone) {
                int decoderStatus = decoder.dequeueOutputBuffer(info, TIMEOUT_USEC);
                if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // no output available yet
                } else if (decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // output buffers are not read directly
                } else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The format is read but not kept, as frames reach the encoder through the
                    // surface.
                    decoder.getOutputFormat();
                } else if (decoderStatus < 0) {
                    // fail only logs, so the loop carries on.
                    fail("unexpected result from decoder.dequeueOutputBuffer: " + decoderStatus);
                } else { // decoderStatus >= 0
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                        continue;
                    }
                    boolean doRender = (info.size != 0);
                    // Net effect: only an empty buffer with a negative timestamp skips rendering.
                    if (!doRender && info.size == 0 && info.presentationTimeUs >= 0) {
                        doRender = true;
                    }

                    long time = System.nanoTime();
                    // Releasing with render true sends the frame to the surface; awaitNewImage
                    // then waits for it to arrive before drawing.
                    decoder.releaseOutputBuffer(decoderStatus, doRender);
                    if (doRender) {
                        outputSurface.awaitNewImage();

                        ptsSec = info.presentationTimeUs / 1000000.0; //now
                        double total = endTime - startTime;

                        // Frames before startTime are rendered to the surface but not drawn into
                        // the encoder; the first frame past endTime ends the loop.
                        if (ptsSec >= startTime && ptsSec <= endTime) {
                            outputSurface.drawImage(videoEncoderCore.getInvert(), info.presentationTimeUs);

                            // Passing false collects ready output without ending the stream; the
                            // wrapper calls drainEncoder(true) after extraction.
                            videoEncoderCore.drainEncoder(false);

                            time = System.nanoTime() - time; //total
                            frameSaveTime += time;
                            decodeCount++;
                            if (getListener() != null) {
                                // Progress is in seconds: start 2, end 12 and a frame at 5 report
                                // 3 of 10.
                                getListener().videoEditorProgressChanged(this, ptsSec - startTime, total);
                            }
                        } else if (ptsSec > endTime) {
                            outputDone = true;
                        }
                    }
                }
            }
        }

        int numSaved = decodeCount;
        if (numSaved > 0) {
            // Nanoseconds per frame divided by 1000 gives microseconds, e.g. 1.5e9 ns over 300
            // frames gives 5000.
            Log.e(TAG, "Saving " + numSaved + " frames took " + (frameSaveTime / numSaved / 1000) + " us per frame");
        }
    }

    /**
     * Logs msg if "expected" and "actual" don't match.
     */
    private void assertEquals(String msg, int expected, int actual) {
        // Logs msg at error level on mismatch and never throws, so callers continue.
        if (expected == actual) {
            return;
        }
        Log.e(TAG, msg);
    }

    /**
     * Logs the message.
     */
    private static void fail(String msg) {
        // Logs at debug level only and never stops the caller.
        Log.d(TAG, msg);
    }

    private void assertTrue(boolean val) {
    }

    private void assertEquals(String msg, long expected, long actual) {
    }

    /**
     * Logs msg if "expected" and "actual" don't match.
     */
    private void assertEquals(String msg, String expected, String actual) {
        // A null expected throws NullPointerException; a null actual just counts as a mismatch.
        if (expected.equals(actual)) {
            return;
        }
        Log.e(TAG, msg);
    }

    /**
     * Software counterpart of the MediaCodec loop. FFCodec seeks to startTime, then each pass
     * reads one audio sample, reads one video sample and decodes one frame; a non-negative decode
     * result is the frame's time in microseconds, and frames in range go to the encoder as YUV
     * buffers.
     */
    private void doExtract(FFCodec ffCodec, double startTime, double endTime) {
        boolean outputDone = false;
        boolean inputDone = false;
        int inputChunk = 0;
        int decodeCount = 0;
        long frameSaveTime = 0;
        int[] trackIndices = new int[2];
        trackIndices[TRACK_INDEX_AUDIO] = ffCodec.getAudioTrackIndex();
        trackIndices[TRACK_INDEX_VIDEO] = ffCodec.getVideoTrackIndex();
        MediaCodec.BufferInfo mAudioDecodedBufferInfo = new MediaCodec.BufferInfo();
        ArrayList<SampleHolder> savedAudioSamples = new ArrayList<SampleHolder>(10);

        // InvalidParameterException is unchecked, so it reaches the wrapper's catch-all and
        // triggers the fallback editor.
        if (ffCodec.seekTo((long)(startTime * 1000000)) == false) {
            throw new InvalidParameterException("Seek ffCodec to position " + startTime + " fail!");
        }
        SampleHolder sample = new SampleHolder(2);
        sample.replaceBuffer(AUDIO_BUFFER_SIZE);
        final SampleHolder videoSample = new SampleHolder(0);
        while (!outputDone && !abort_request) {
            double ptsSec;
            //get audio, check and write
            int result = ffCodec.readSample(trackIndices[TRACK_INDEX_AUDIO], sample);
            if (-3 == result) { // sample read
                ptsSec = sample.timeUs / 1000000.0;
                if (ptsSec < startTime || ptsSec > endTime) {
                    sample.data.clear();
                } else {
                    if (videoEncoderCore.isStarted()) {
                        for (SampleHolder s : savedAudioSamples) {
                            mAudioDecodedBufferInfo.offset = 0;
                            mAudioDecodedBufferInfo.size = s.size;
                            mAudioDecodedBufferInfo.flags = s.flags;
                            mAudioDecodedBufferInfo.presentationTimeUs = s.timeUs;
                            videoEncoderCore.writeAudio(s.data, mAudioDecodedBufferInfo);
                        }
                        if ((savedAudioSamples.size()) > 0) {
                            savedAudioSamples.clear();
                        }
                        // current sample
                        mAudioDecodedBufferInfo.offset = 0;
                        mAudioDecodedBufferInfo.size = sample.size;
                        mAudioDecodedBufferInfo.flags = sample.flags;
                        mAudioDecodedBufferInfo.presentationTimeUs = sample.timeUs;
                        videoEncoderCore.writeAudio(sample.data, mAudioDecodedBufferInfo);
                        sample.data.clear();
                    } else {
                        // keep the sample until the encoder has started; read the next one into a new holder
                        savedAudioSamples.add(sample);
                        sample = new SampleHolder(2);
                        sample.replaceBuffer(AUDIO_BUFFER_SIZE);
                    }
                }
                // Advances only on passes where an audio sample was read.
                ffCodec.advance();
            }
            result = ffCodec.readSample(trackIndices[TRACK_INDEX_VIDEO], videoSample);
            if (-3 == result && !inputDone) { // sample read
                inputChunk++;
            } else if (-1 == result) { // end of stream
                inputDone = true;
            } else if (-2 == result) { // nothing read yet
                // With no video sample ready, decoding is skipped and the next pass reads audio
                // again.
                continue;
            }
            if (!outputDone) {
                long time = System.nanoTime();
                int decoderStatus = ffCodec.doDecodeVideo();
                // Once input has ended, any negative decode result is taken to mean nothing is
                // left to decode.
                if (inputDone && decoderStatus < 0) {
                    outputDone = true;
                } else if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // no output available yet
                } else if (decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // nothing to do
                } else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // nothing to do
                } else if (decoderStatus < 0) {
                    fail("unexpected result from decoder.dequeueOutputBuffer: " + decoderStatus);
                } else { // decoderStatus >= 0 is the presentation time in microseconds
                    ptsSec = decoderStatus / 1000000.0; //now
                    double total = endTime - startTime;

                    if (ptsSec >= startTime && ptsSec <= endTime) {
                        // The frame time passed to the encoder is the decode result itself, in
                        // microseconds.
                        videoEncoderCore.feedInputBuffer(ffCodec.getYUVBuffer(), decoderStatus);
                        videoEncoderCore.drainEncoder(false);

                        time = System.nanoTime() - time; //total
                        frameSaveTime += time;
                        decodeCount++;
                        if (getListener() != null) {
                            getListener().videoEditorProgressChanged(this, ptsSec - startTime, total);
                        }
                    } else if (ptsSec > endTime) {
                        outputDone = true;
                    }
                }
            }
        }

        int numSaved = decodeCount;
        if (numSaved > 0) {
            // Same per-frame average as the hardware path: total nanoseconds divided by frames,
            // then by 1000.
            Log.e(TAG, "Saving " + numSaved + " frames took " + (frameSaveTime / numSaved / 1000) + " us per frame");
        }
    }
}
