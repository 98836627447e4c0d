/*
 * Cuts a time range out of a video by decoding it with the platform MediaCodec and re-encoding it,
 * and falls back to a VideoFilterEdit cut when that path throws. doOpen reads the source metadata
 * first. doCutVideo then copies the output size, crop rectangle, mode, frame rate and watermarks
 * from a CutConfig into fields and runs HardwareCutTask on a worker thread, waiting for it to
 * finish. The task calls transcodeWithDecoder, which snaps the start to a key frame, picks the
 * tracks, builds the muxer and decoder, and hands off to encodeLoop. encodeLoop copies audio
 * samples straight into the muxer and draws each decoded video frame through transformMatrix and
 * the watermarks into the muxer's encoder. The aborted and running flags and the static
 * fallbackRunning flag are shared by these steps; most other editor operations throw a
 * RuntimeException.
 */
package com.renvozo.media.tools.editor;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Environment;

import com.renvozo.media.tools.editor.source.DataSource;
import com.renvozo.media.tools.editor.source.SampleExtractor;
import com.renvozo.media.tools.utils.KeyFramePtsExtractor;
import com.renvozo.media.tools.utils.debug.Logger;
import com.renvozo.media.tools.utils.system.SystemUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/********************************************
 * HardWare编码器为主,ffmpeg软件编码器备选
 *
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class HardwareVideoEditor
    extends AbstractVideoEditor {

    private final static String TAG = "VideoEditorHardware";
    private final static boolean DEBUG_ENABLED = false;
    private final static boolean VERBOSE_ENABLED = false;

    /**
     * Each audio sample that encodeLoop caches before the muxer has started gets a fresh
     * allocation of this capacity, so the cache grows by one such buffer per pending sample.
     */
    private final static int BUFFER_SIZE = 2048; // audio sample buffer capacity
    /**
     * 4 * 1000000 = 4,000,000. The constructor applies it through setVideoOutputBitrate, and
     * transcodeWithDecoder passes getVideoOutputBitrate() to VideoMuxer as an int unless a caller
     * changes it.
     */
    private final static int DEFAULT_BITRATE = 4 * 1000000; // 4m

    /**
     * Only MODE_FIT (1) is compared by name. computeOutputSize and buildTransformMatrix test mode
     * 2 as a literal, and every other value, including MODE_NORMAL, takes their plain branches.
     */
    private final static int MODE_NORMAL = 0;
    private final static int MODE_FIT = 1;
    private final static File EXTERNAL_DIR = Environment.getExternalStorageDirectory();

    /**
     * Filled by doOpen from a temporary VideoFilterEdit. This is the stored frame size before
     * rotation; doGetShowWidth and doGetShowHeight swap it for 90 and 270 degrees.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Uses the same unit as CutConfig.endTime, because doCutVideo compares the two and clamps the
     * cut end to this value.
     */
    private double videoDuration;
    /**
     * Rotation in degrees. Only 90, 180 and 270 change the size or crop math; any other value is
     * treated like 0.
     */
    private int videoRotation = 0;

    /**
     * Set only when doOpen succeeds, so a failed open keeps the previous path. The fallback editor
     * reopens this path and transcodeWithDecoder reads from it.
     */
    private String sourcePath;
    private String outputPath;
    /**
     * Requested output size. doCutVideo falls back to the show size when the config does not give
     * both dimensions.
     */
    private int outWidth;
    private int outHeight;
    // Crop
    private int cropWidth;
    /**
     * Crop rectangle in show (rotated) coordinates. buildTransformMatrix maps it back to
     * stored-frame coordinates for each rotation.
     */
    private int cropHeight;
    private int cropX;
    private int cropY;

    private final int videoTrackCount = 2;
    private final int audioTrackCount = 1;
    /**
     * Created anew by each transcodeWithDecoder run. HardwareCutTask drains and releases it after
     * the hardware path and sets it to null when that path fails.
     */
    VideoMuxer muxer;
    /**
     * Both stream durations feed the 10% and 90% thresholds in encodeLoop that reject a short
     * audio track or end input early.
     */
    private long videoStreamDuration;
    private long audioStreamDuration;
    int startOffset;
    int endOffset;
    int trimMode;
    int unusedCounter;
    /**
     * aborted is set only by doAbort while running is true. encodeLoop's main loop and the
     * fallback watcher thread both poll it.
     */
    private boolean aborted = false;
    private boolean running = false;
    /**
     * A 4x4 matrix in the layout used by android.opengl.Matrix. computeOutputSize fills it before
     * the decoder starts, and encodeLoop passes it to drawFrame for every frame.
     */
    private float[] transformMatrix = new float[16];
    /**
     * In mode 2 this is the length the shorter crop side is scaled to. It is also compared with
     * the texture height to choose the scale axis.
     */
    private int referenceSize;
    private long videoBitrate = 0; // 视频码率
    /**
     * Used as the output frame rate when no custom rate is set. encodeLoop also compares it with
     * mOutFrameRate to decide whether to drop frames.
     */
    private float averFrameRate = 0; // 视频帧率

    /**
     * Bit 0 (value 1) marks the audio input as ended and bit 1 (value 2) marks the video input as
     * ended. expectedEndFlags holds the bits of the tracks actually selected; for example, a file
     * with both tracks expects 3.
     */
    private int endFlags = 0;
    private int expectedEndFlags = 0; //期望的 flags

    private Context context;

    /**
     * Rebuilt by every doCutVideo call, and the entries are released at the end of encodeLoop.
     */
    ArrayList<Watermark> watermarks = new ArrayList<Watermark>(2);
    /**
     * Static, so one value is shared by every instance. It is set after the FFmpeg fallback has
     * run and cleared after a hardware run succeeds; while it is true, doCutVideo makes no final
     * listener call of its own.
     */
    private static boolean fallbackRunning = false;
    private CutConfig pendingCutConfig = null;

    /**
     * Applies the default output bitrate before any cut, so getVideoOutputBitrate has a value when
     * the muxer is built.
     */
    HardwareVideoEditor(Context context) {
        this.context = context;
        setVideoOutputBitrate(DEFAULT_BITRATE);
    }

    @Override
    protected long _getVideoBitrate() {
        // Holds the source bitrate read by doOpen, or 0 before any successful open.
        return videoBitrate;
    }

    @Override
    protected long _getAudioBitrate() {
        // Always 0; no audio bitrate is read from the source.
        return 0;
    }

    @Override
    protected boolean doOpen(String sourcePath) {
        VideoFilterEdit editor = new VideoFilterEdit(context);
        if (!editor.open(sourcePath)) {
            Logger.info("[VideoEditorHardware]Open file error!:" + sourcePath);
            editor.release();
            return false;
        }
        videoRotation = editor.getVideoRotation();
        videoWidth = editor.getVideoWidth();
        videoHeight = editor.getVideoHeight();
        videoDuration = editor.getVideoDuration();
        videoStreamDuration = editor.getVideoStreamDuration();
        audioStreamDuration = editor.getAudioStreamDuration();
        videoBitrate = editor.getVideoBitrate();
        averFrameRate = editor.getAverFrameRate();
        editor.close();
        editor.release();
        Logger.debug("[VideoEditorHardware]Message : " + videoHeight + " : " + videoWidth + " : " + videoDuration + " " + videoRotation);
        // A file that opens but reports no usable size or duration is rejected here, before
        // sourcePath is overwritten.
        if (videoHeight == 0 || videoWidth == 0 || videoDuration == 0) { // 数据检查
            return false;
        } else {
            this.sourcePath = sourcePath;
            return true;
        }

    }

    @Override
    protected boolean doCutVideo(CutConfig cutConfig) throws Exception {
        if (cutConfig == null) {
            return false;
        }
        boolean success_flag = false;
        // Kept so the fallback in HardwareCutTask can rerun the same config through FFmpeg.
        pendingCutConfig = cutConfig;
        // The list is per cut; clearing it keeps watermarks from an earlier call (already released
        // by encodeLoop) from being drawn again.
        watermarks.clear();
        try {
            if (cutConfig.outputHeight > 0 && cutConfig.outputWidth > 0) { // 设置了分辨率,否则使用原视频的分辨率
                outWidth = cutConfig.outputWidth;
                outHeight = cutConfig.outputHeight;
            } else {
                outWidth = getShowWidth();
                outHeight = getShowHeight();
            }

            // A single nonzero crop dimension is enough to take both values from the config.
            if (cutConfig.cropWidth != 0 || cutConfig.cropHeight != 0) { // 两者都为0时，使用原分辨率
                cropWidth = cutConfig.cropWidth;
                cropHeight = cutConfig.cropHeight;
            } else {
                // 使用原视频的宽度
                cropWidth = getShowWidth();
                cropHeight = getShowHeight();
            }
            // cropX and cropY are copied even when the crop size falls back to the show size.
            // buildTransformMatrix treats the crop as absent only when both offsets are 0 and the
            // size equals the show size.
            cropX = cutConfig.cropX;
            cropY = cutConfig.cropY;
            outputPath = cutConfig.outputPath;

            if (getListener() != null) {
                getListener().onCanceled(this);
            }

            // From here on doAbort takes effect; the loops check aborted, which is reset here for
            // this run.
            running = true;
            aborted = false;

            // 水印
            Logger.debug("[VideoEditorHardware]ready to add watermark");
            // Watermark.startTime and endTime are written through the class, so every Watermark
            // shares one pair. Each iteration sets it to the cut range.
            for (CutConfig.WatermarkConfig watermarksConfig : cutConfig.watermarks) {
                Logger.info("[VideoEditorHardware]originWatermarks x " + watermarksConfig.x + "y"
                    + watermarksConfig.y);
                Watermark watermark = Watermark.create(watermarksConfig.source, watermarksConfig.x,
                    watermarksConfig.y, watermarksConfig.width, watermarksConfig.height,
                    watermarksConfig.startTime, watermarksConfig.endTime);
                Watermark.startTime = cutConfig.startTime;
                Watermark.endTime = cutConfig.endTime;
                watermarks.add(watermark);
            }


            // End of the cut in seconds. For example, an endTime of 0 or 12.0 on a 10.0-second
            // video both become 10.0.
            double cropMax = cutConfig.endTime;

            // 剪切结束时间大于视频时长,剪切到结束
            if (cutConfig.endTime > videoDuration || cutConfig.endTime == 0) {
                cropMax = videoDuration;
            }
            // Stored in the inherited mode field, which computeOutputSize and buildTransformMatrix
            // read during the transcode.
            mode = cutConfig.getMode();

            this.startOffset = cutConfig.startOffset;
            this.endOffset = cutConfig.endOffset;
            this.trimMode = cutConfig.trimMode;

            this.referenceSize = cutConfig.getReferenceSize();

            // Only rates above 1 replace the default. mHlfFrameDelta is half the frame interval in
            // microseconds; for example, 25 fps gives 1000000 / 25 / 2 = 20000.
            if (cutConfig.getOutFrameRate() > 1) {
                //使用自定义帧率
                mOutFrameRate = cutConfig.getOutFrameRate();
                mHlfFrameDelta = (long) ((1000000.f / mOutFrameRate) / 2);
            }
            // Only a positive angle replaces the default. computeOutputSize swaps the output
            // aspect ratio for 90 and 270.
            if (cutConfig.getOutVideoRotate() > 0) {
                //使用自定义旋转(角度)
                mOutVideoRotate = cutConfig.getOutVideoRotate();
            }
            // Blocks until the worker thread finishes, whichever path it took. It rethrows the
            // task's stored error only when the hardware path failed and the fallback did not
            // succeed.
            HardwareCutTask.runCodecTest(this, context, outputPath, cutConfig.startTime, cropMax);

            // The only success test is the output file's presence. The task deletes that file when
            // the fallback fails or is skipped, so those cases yield false.
            success_flag = new File(outputPath).exists();
            // After an abort the listener receives onEnded, and otherwise onBegan. The call is
            // skipped while fallbackRunning is set.
            if (!fallbackRunning && getListener() != null) {
                if (aborted) {
                    getListener().onEnded(this);
                } else {
                    getListener().onBegan(this);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // A failure during an abort is reported as a false return instead of an exception.
            if (!aborted) {
                throw new Exception("Do cut video fail!");
            }
            running = false;
            return false;
        }
        // Reaching here with no output file and no abort is treated as a failed cut.
        if (!success_flag && !aborted) {
            throw new Exception("Do cut video fail!");
        }
        running = false;
        return success_flag;
    }

    @Override
    protected void doClose() {

    }

    @Override
    public void release() {
        if (muxer != null) {
            muxer.release();
        }
    }

    /**
     * 判断当前是否在运行
     */
    @Override
    protected boolean doIsAborted() {
        // Reports aborted whenever no cut is in progress, including before the first cut and after
        // one has finished. It does not read the aborted flag.
        return !running;
    }

    /**
     * 中止操作
     */
    @Override
    protected void doAbort() {
        // Only sets the flag; the running loops stop on their next check. A call made while no cut
        // is running is ignored.
        if (running) {
            aborted = true;
        }
    }

    /**
     * 软硬编码转换回调类 主要回掉报告的进度问题
     */
    private static class HardwareCutTask
        implements Runnable, EditListener {


        /**
         * The fallback editor, created only on the failure path. onEnded and onBegan release it
         * after forwarding the callback.
         */
        VideoFilterEdit editor = null;
        private HardwareVideoEditor owner;
        private Context context;
        /**
         * Passed to transcodeWithDecoder as its output target and deleted when every attempt
         * fails; the input is always owner.sourcePath.
         */
        private String sourcePath; // 注意这里设置的是outputPath的值
        private double startSeconds;
        private double endSeconds;
        /**
         * Set only when the fallback did not succeed. runCodecTest rethrows it after join.
         */
        private Throwable error;

        private HardwareCutTask(HardwareVideoEditor owner, Context context) {
            this.owner = owner;
            this.context = context;
        }

        @Override
        public void onEnded(AbstractVideoEditor videoEditor) {
            if (owner.getListener() != null) {
                owner.getListener().onEnded(owner);
            }
            if (editor != null) {
                editor.release();
            }
        }

        @Override
        public void onCanceled(AbstractVideoEditor videoEditor) {
            if (owner.getListener() != null) {
                owner.getListener().onCanceled(owner);
            }
        }

        @Override
        public void run() {
            boolean success = false;
            try {
                // When this inherited flag is set, the task throws before any hardware work, so
                // the run goes straight to the fallback path.
                if (owner.hardwareExceptionFlag) {
                    // test : fallback to ffmpeg
                    throw new Throwable("TEST: Hardware to software");
                }

                owner.transcodeWithDecoder(sourcePath, startSeconds, endSeconds);
                // The final drain runs only when not aborted; the muxer is released either way.
                if (!owner.aborted) {
                    owner.muxer.drainEncoder(true);
                }
                owner.muxer.release();
                fallbackRunning = false;
            } catch (Throwable exception) {
                exception.printStackTrace();
                // Releasing inside its own try keeps a failing release from stopping the fallback.
                // Setting the field to null stops owner.release from releasing the muxer again.
                if (owner.muxer != null) {
                    try {
                        owner.muxer.release();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    owner.muxer = null;
                }
                Logger.info("[VideoEditorHardware]Hardware encoder fail! Try to encode with FFmpeg!");
                // After an abort no fallback starts, and the code below then deletes the output
                // file.
                if (!owner.aborted) {
                    // The fallback editor reports back to this task, which forwards its progress,
                    // begin and end callbacks to the owner's listener.
                    editor = new VideoFilterEdit(context);
                    editor.setListener(this);
                    boolean opened = editor.open(owner.sourcePath);
                    // A one-element array lets the anonymous watcher read the stop request that
                    // this thread writes after the cut.
                    final boolean[] UIThreadRunning = {true};
                    Thread uiThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Polls every 30 ms. The watcher stops on abort, on interrupt or on
                            // the stop flag, and calls editor.abort only if the stop came from an
                            // owner abort.
                            while (!owner.aborted && !Thread.interrupted()
                                && UIThreadRunning[0]) {
                                try {
                                    // An interrupt that arrives during sleep throws and clears the
                                    // interrupt status. The loop then leaves only through the stop
                                    // flag or an abort.
                                    Thread.sleep(30);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (owner.aborted) {
                                try {
                                    editor.abort();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    if (opened) {
                        uiThread.start();
                        // Runs the same config the hardware path was given, blocking this thread
                        // until the fallback finishes.
                        success = editor.cutVideo(owner.pendingCutConfig);
                        if (!success) {
                            Logger.info("[VideoEditorHardware]VideoEditorAny cut fail! Please check media file format!");
                        }
                        // Set after the fallback call whatever its result, which makes doCutVideo
                        // skip its own final callback.
                        fallbackRunning = true;
                    } else {
                        success = false;
                    }

                    // Clearing the flag and interrupting stops the watcher after the fallback
                    // returns, waking it if it is asleep.
                    UIThreadRunning[0] = false;
                    uiThread.interrupt();

                    // Only an editor that opened is closed here; release is left to onEnded or
                    // onBegan.
                    if (opened) {
                        editor.close();
                    }
                }
                // delete outputfile
                if (!success) {
                    // Reached when the fallback failed, could not open, or was skipped by an
                    // abort. Removing the output file makes doCutVideo see no file.
                    File tmpFile = new File(sourcePath);
                    if (tmpFile.exists()) {
                        tmpFile.delete();
                    }
                    this.error = exception; // update exception
                }
            }
        }

        public static void runCodecTest(HardwareVideoEditor owner, Context context, String sourcePath,
            double startSeconds, double endSeconds) throws Throwable {
            HardwareCutTask task = new HardwareCutTask(owner, context);
            task.sourcePath = sourcePath;
            task.startSeconds = startSeconds;
            task.endSeconds = endSeconds;
            Thread result = new Thread(task, "codec test");
            result.start();
            result.join();
            if (task.error != null) {
                throw task.error;
            }
        }

        @Override
        public void onProgress(AbstractVideoEditor videoEditor,
            double position, double duration) {
            if (owner.getListener() != null) {
                if (position > duration) {
                    position = duration;
                }
                owner.getListener().onProgress(owner, position, duration);
            }
        }

        @Override
        public void onBegan(AbstractVideoEditor videoEditor) {
            if (owner.getListener() != null) {
                owner.getListener().onBegan(owner);
            }
            if (editor != null) {
                editor.release();
            }
        }
    }

    @Override
    protected int doReverseVideo(String dstFile, int reverseType) {
        throw new RuntimeException("Hardware video reverse has not been done yet! Try software FFmpeg reverse version");
    }

    @Override
    protected int doReverseVideo(CutConfig cutConfig) {
        throw new RuntimeException("Hardware video reverse has not been done yet! Try software FFmpeg reverse version");
    }

    /**
     * Snaps the start to a key frame, selects the first video and first audio tracks, reads their
     * formats, and builds the muxer, output surface and decoder before running encodeLoop. Every
     * Exception is rethrown as IllegalStateException, which sends HardwareCutTask to its fallback.
     * The finally block releases the decoder, surface and extractor on both success and failure.
     */
    private void transcodeWithDecoder(String outputPath, double startSeconds, double endSeconds) {
        // Both the number of tracks to look for and the value handed to SampleExtractor.
        final int COPY_VIDEO_AUDIO = 2;
        // The end flags are reset per run so that bits from an earlier cut cannot end input early.
        endFlags = 0;
        expectedEndFlags = 0;
        {
            int[] trackIndices = {-1, -1};
            SampleExtractor extractor = null;
            MediaCodec ffCodec = null;
            TrackInfo inputTrackFormat;
            OutputSurface surface = null;
            int[] outputSize = new int[3];// width height rotation
            // Scratch buffer used only while reading the track formats below.
            SampleBuffer buffer = new SampleBuffer(0);
            SampleHolder holder = new SampleHolder();
            int saveWidth = 0;
            int saveHeight = 0;
            int saveRotate = 0;

            // Must run first: it needs outWidth, the crop fields, mode and referenceSize from
            // doCutVideo, and it fills transformMatrix, which drawFrame uses later.
            computeOutputSize(outputSize);

            //adjust startSecond for keyframe
            long dstPts = 0;
            // Moves the start back to the key frame at or before it. For example, with key frames
            // [0, 2000000, 4000000] and a start of 3.1 s, dstPts 3100000 lies in [2000000,
            // 4000000) and becomes 2000000. A start at or past the last key frame takes the last
            // one, a single key frame is always used, and a start before the first key frame or a
            // null list keeps the exact time.
            dstPts = (long) (startSeconds * 1000000);
            long[] keyFramePtses = KeyFramePtsExtractor.getKeyFramePtsTimeList(sourcePath);
            if (keyFramePtses != null) {
                if (keyFramePtses.length == 1) {
                    dstPts = keyFramePtses[0];
                } else {
                    if (dstPts >= keyFramePtses[keyFramePtses.length - 1]) {
                        dstPts = keyFramePtses[keyFramePtses.length - 1];
                    } else {
                        for (int i = 1; i < keyFramePtses.length; i++) {
                            if (dstPts >= keyFramePtses[i - 1] && dstPts < keyFramePtses[i]) {
                                dstPts = keyFramePtses[i - 1];
                                break;
                            }
                        }
                    }
                }
            }

            // Rejected only when both sides are 0; after rounding to multiples of 16, any nonzero
            // computed side stays nonzero.
            if (outputSize[0] != 0 || outputSize[1] != 0) {
                saveWidth = outputSize[0];
                saveHeight = outputSize[1];
                saveRotate = outputSize[2];
            } else {
                throw new IllegalStateException("Output video size is zero.! please check input !!");
            }

            try {
                File dstFile = null;
                String source = sourcePath;
                File inputFile = new File(source);
                // Fail early with a clearer message if the input cannot be read.
                if (!inputFile.canRead()) {
                    throw new FileNotFoundException("Unable to read " + inputFile);
                }

                // Reads from the source path opened earlier, not from the outputPath argument.
                extractor = new SampleExtractor(new DataSource(source, null), COPY_VIDEO_AUDIO);
                if (extractor.prepare()) {
                    int trackCount = extractor.getTrackCount();
                    int pendingTrackCount = COPY_VIDEO_AUDIO;
                    // Stops once one video and one audio track are found; later tracks of either
                    // kind are ignored.
                    for (int i = 0; i < trackCount; ++i) {
                        if (pendingTrackCount == 0) {// all tracks found
                            break;
                        }
                        inputTrackFormat = extractor.getTrackInfo(i);
                        if (inputTrackFormat.mimeType.startsWith("video/")) {
                            extractor.selectTrack(i, dstPts);
                            trackIndices[0] = i;
                            // Video sets bit 1 and audio sets bit 0 of the expected flags,
                            // matching the bits encodeLoop sets when each input ends.
                            expectedEndFlags |= 1 << 1;
                            pendingTrackCount--;
                        } else if (inputTrackFormat.mimeType.startsWith("audio/")) {
                            extractor.selectTrack(i, dstPts);
                            trackIndices[1] = i;
                            pendingTrackCount--;
                            expectedEndFlags |= 1;
                            // These audio types throw here. The catch below turns that into
                            // IllegalStateException, so the cut is redone by the fallback.
                            if (inputTrackFormat.mimeType.compareToIgnoreCase("audio/mpeg") == 0 ||
                                inputTrackFormat.mimeType.compareToIgnoreCase("audio/3gpp") == 0 ||
                                inputTrackFormat.mimeType.compareToIgnoreCase("audio/amr-wb") == 0
                                ) {
                                throw new IllegalStateException("Unknown mime type 'audio/mpeg, 3gpp ,amr-wb Software encode replace Mediacodec!");
                            }
                        }
                    }
                    int id;
                    TrackFormat videoFormat_ = null;
                    if (trackIndices[0] >= 0) {
                        // Keeps reading until a format arrives (-4) or nothing is read (-1); any
                        // other result loops again.
                        while (true) {
                            id = extractor.readData(trackIndices[0], dstPts, holder, buffer, false);
                            if (id == -4) { // format read
                                videoFormat_ = holder.format;
                            } else if (id == -1) { // nothing read
                                Logger.debug("[VideoEditorHardware]video track cannot found");
                                break;
                            }
                            if (videoFormat_ != null) {
                                break;
                            }
                        }
                    }
                    TrackFormat audioFormat_ = null;
                    // Same loop for audio. It ends with a null format when the track yields
                    // nothing.
                    if (trackIndices[1] >= 0) {
                        do {
                            id = extractor.readData(trackIndices[1], dstPts, holder, buffer, false);
                            if (id == -4) {
                                audioFormat_ = holder.format;
                            } else if (id == -1) {
                                Logger.debug("[VideoEditorHardware]Audio track cannot found");
                                break;
                            }
                        } while (audioFormat_ == null);
                    }
                    // Removes any earlier output before the muxer writes to the path.
                    dstFile = new File(outputPath);
                    if (dstFile.exists()) {
                        dstFile.delete();
                    }
                    // The rate is truncated, not rounded; for example, no custom rate and a source
                    // at 29.97 give 29.
                    float outRate = mOutFrameRate > 0 ? mOutFrameRate : averFrameRate;
                    int intTagetFramerate = (int) outRate;
                    muxer = new VideoMuxer(context, saveWidth, saveHeight, (int) getVideoOutputBitrate(), dstFile, saveRotate, intTagetFramerate, audioFormat_);
                    Logger.info("[VideoEditorHardware]saveWidth " + saveWidth + " saveHeight " + saveHeight + " outbitrate " + getVideoOutputBitrate() + " audioFormat " + audioFormat_);

                    // The audio track is added only when its format was read, so the output of a
                    // video-only file has no audio track.
                    if (audioFormat_ != null) {
                        muxer.addAudioTrack(audioFormat_.toMediaFormat());
                    }

                    // The decoder renders into this surface, and the surface draws each frame at
                    // the aligned output size.
                    surface = new OutputSurface(saveWidth, saveHeight, this);
                    // If no video format was read, videoFormat_ is null and this call throws. The
                    // catch below turns that into IllegalStateException and the fallback follows.
                    ffCodec = MediaCodec.createDecoderByType(videoFormat_.mimeType);
                    ffCodec.configure(videoFormat_.toMediaFormat(), surface.getSurface(), null /*crypto*/, 0 /*flags*/);
                    ffCodec.start();

                    encodeLoop(extractor, trackIndices, ffCodec, surface, startSeconds, endSeconds);
                } else {
                    throw new IllegalStateException("Input file sample source prepare fail!");
                }
            } catch (Exception ex) {
                // Errors are not caught here, but HardwareCutTask.run catches Throwable, so they
                // also reach the fallback.
                ex.printStackTrace();
                throw new IllegalStateException("ffCodec start fail!");
            } finally {
                // The decoder is stopped and released before the surface it renders to, and the
                // extractor goes last.
                if (ffCodec != null) {
                    ffCodec.stop();
                    ffCodec.release();
                    ffCodec = null;
                }
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                if (extractor != null) {
                    extractor.release();
                    extractor.release();
                    extractor = null;
                }
            }
        }
    }

    private void rotateMatrix(float[] matrix, int degrees) {
        // Rotates in place about the z axis; rotateM multiplies on the right, so it acts before
        // any transform already in the matrix.
        Matrix.rotateM(matrix, 0, degrees, 0, 0, 1);
    }

    /**
     * Fills matrix for drawFrame. With no crop it scales and rotates according to mode. With a
     * crop it maps the crop rectangle, corrected for rotation, onto the full clip space. If the
     * texture size is 0 it leaves the identity.
     */
    private void buildTransformMatrix(int textureWidth, int textureHeight, float[] matrix, int rotation) {
        // The no-crop case needs zero offsets and a crop size equal to the show size, which
        // doCutVideo produces when the config gives no crop size.
        if (cropX == 0 && cropY == 0 && cropWidth == getShowWidth() && cropHeight == getShowHeight()) {
            // 未裁剪: 只做缩放和旋转
            int appliedRotation;
            if (matrix != null) {
                Matrix.setIdentityM(matrix, 0);
                if (mode == MODE_FIT) {
                    if (SystemUtils.ignoreVideoRotation) {
                        appliedRotation = 0;
                    } else {
                        appliedRotation = rotation;
                    }
                    if (appliedRotation != 90 && appliedRotation != 270) {
                        // Scales by texture size over output size; for example, texture 640x360 in
                        // a 1280x720 output scales by 0.5 on both axes.
                        Matrix.scaleM(matrix, 0, (float) textureWidth / outWidth, (float) textureHeight / outHeight, 1.0f);
                    } else {
                        // For 90 and 270 the axes are swapped: height ratio on x and width ratio
                        // on y, wrapped in the rotations below.
                        rotateMatrix(matrix, -appliedRotation);
                        Matrix.scaleM(matrix, 0, (float) textureHeight / outHeight, (float) textureWidth / outWidth, 1.0f);
                    }
                } else if (mode == 2) {
                    if (SystemUtils.ignoreVideoRotation) {
                        appliedRotation = 0;
                    } else {
                        appliedRotation = rotation;
                    }
                    if (appliedRotation != 90 && appliedRotation != 270) {
                        // In mode 2 one factor is used on both axes, keeping the aspect. It is the
                        // width over referenceSize unless the texture height equals referenceSize.
                        if (textureHeight != referenceSize) {
                            Matrix.scaleM(matrix, 0, (float) textureWidth / referenceSize, (float) textureWidth / referenceSize, 1.0f);
                        } else {
                            Matrix.scaleM(matrix, 0, (float) textureHeight / referenceSize, (float) textureHeight / referenceSize, 1.0f);
                        }
                    } else {
                        rotateMatrix(matrix, -appliedRotation);
                        if (textureHeight == referenceSize) {
                            Matrix.scaleM(matrix, 0, (float) textureHeight / referenceSize, (float) textureHeight / referenceSize, 1.0f);
                        } else {
                            Matrix.scaleM(matrix, 0, (float) textureWidth / referenceSize, (float) textureWidth / referenceSize, 1.0f);
                        }
                    }
                } else {
                    // Other modes apply only the video rotation, with no scaling.
                    appliedRotation = rotation;
                }
            } else {
                appliedRotation = rotation;
            }
            // Because rotateM multiplies on the right, the fit and mode-2 branches give
            // R(-r)·S·R(r) for 90 and 270, while the other modes give a plain rotation of the
            // identity.
            if (appliedRotation == 90 || appliedRotation == 270) {
                // 90或者270度
                Matrix.rotateM(matrix, 0, rotation, 0, 0, 1);
            }
            return;
        }
        if (textureWidth != 0 && textureHeight != 0 && matrix != null) {
            float textureW = textureWidth;
            float textureH = textureHeight;
            float scaleWidth;
            float scaleHeight;
            // Compares aspect ratios; for example, a texture of 1280x720 (1.78) with a 720x720
            // crop (1.0) takes the first branch with a scale of 720 / 720 = 1.
            if (textureW * 1.0f / textureH > cropWidth * 1.0f / cropHeight) {
                int scaledCropWidth = cropWidth * textureHeight / cropHeight;
                scaleWidth = textureH / cropHeight;
                scaleHeight = scaleWidth;
            } else {
                float scaledCropHeight = cropHeight * textureWidth / cropWidth;
                // getShowWidth() / cropWidth is integer division; for example, a show width of
                // 1080 and a crop of 720 give 1.
                scaleWidth = textureW / cropWidth * (getShowWidth() / cropWidth);
                scaleHeight = scaledCropHeight / cropHeight * (getShowHeight() / cropHeight);
            }
            float posX, posY;
            float clipWidth, clipHeight;
            float clipViewWidth, clipViewHeight;
            // 按视频旋转修正裁剪区域
            if (SystemUtils.ignoreVideoRotation) {
                posX = cropX;
                posY = cropY;
                clipWidth = cropWidth;
                clipHeight = cropHeight;
                clipViewWidth = getShowWidth();
                clipViewHeight = getShowHeight();
            } else if (rotation == 90) {
                clipWidth = cropHeight;
                clipHeight = cropWidth;
                posX = cropY;
                posY = getShowWidth() - cropWidth - cropX;
                clipViewWidth = getShowHeight();
                clipViewHeight = getShowWidth();
            } else if (rotation == 180) {
                clipWidth = cropWidth;
                clipHeight = cropHeight;
                posX = getShowWidth() - cropX - cropWidth;
                posY = getShowHeight() - cropY - cropHeight;
                clipViewWidth = getShowWidth();
                clipViewHeight = getShowHeight();
            } else if (rotation == 270) {
                clipWidth = cropHeight;
                clipHeight = cropWidth;
                posX = getShowHeight() - cropHeight - cropY;
                posY = cropX;
                clipViewWidth = getShowHeight();
                clipViewHeight = getShowWidth();
            } else {
                posX = cropX;
                posY = cropY;
                clipWidth = cropWidth;
                clipHeight = cropHeight;
                clipViewWidth = getShowWidth();
                clipViewHeight = getShowHeight();
            }
            if (mode == MODE_FIT) {
                if (SystemUtils.ignoreVideoRotation) {
                    rotation = 0;
                }
                if (rotation != 90 && rotation != 270) {
                    Matrix.scaleM(matrix, 0, scaleWidth / outWidth, scaleHeight / outHeight, 1.0f);
                } else {
                    Matrix.scaleM(matrix, 0, scaleHeight / outHeight, scaleWidth / outWidth, 1.0f);
                }
            } else if (mode == 2) {
                if (SystemUtils.ignoreVideoRotation) {
                    rotation = 0;
                }
                if (rotation != 90 && rotation != 270) {
                    if (textureHeight == referenceSize) {
                        Matrix.scaleM(matrix, 0, scaleWidth / referenceSize, scaleWidth / referenceSize, 1.0f);
                    } else {
                        Matrix.scaleM(matrix, 0, scaleHeight / referenceSize, scaleHeight / referenceSize, 1.0f);
                    }
                } else {
                    if (textureHeight == referenceSize) {
                        Matrix.scaleM(matrix, 0, scaleHeight / referenceSize, scaleHeight / referenceSize, 1.0f);
                    } else {
                        Matrix.scaleM(matrix, 0, scaleWidth / referenceSize, scaleWidth / referenceSize, 1.0f);
                    }
                }
            } else {
                Logger.verbose("[VideoEditorHardware]normal model");
            }

            // Maps the rectangle into clip space from -1 to 1 with y flipped. For example, posX
            // 100, width 720 in a view of 1280 gives left 200/1280-1 = -0.84375 and right
            // 1640/1280-1 = 0.28125.
            float clipLeft = 2f * posX / clipViewWidth - 1.0f;
            float clipRight = 2f * (posX + clipWidth) / clipViewWidth - 1.0f;
            float clipBottom = -(2f * (posY + clipHeight) / clipViewHeight - 1.0f);
            float clipTop = -(2f * posY / clipViewHeight - 1.0f);

            // Half-extent and negated centre of the rectangle; the example above gives scaleX
            // 0.5625 and offsetX 0.28125.
            float scaleX = (clipRight - clipLeft) / 2f;
            float scaleY = (clipTop - clipBottom) / 2f;
            float offsetX = -(clipLeft + clipRight) / 2f;
            float offsetY = -(clipBottom + clipTop) / 2f;
            {
                // 重新计算顶点坐标
                Matrix.setIdentityM(matrix, 0);
                float[] transMatrixNew = new float[16];
                float[] transMatrixRe = new float[16];
                Matrix.setIdentityM(transMatrixNew, 0);
                Matrix.setIdentityM(transMatrixRe, 0);
                Matrix.translateM(transMatrixNew, 0, offsetX, offsetY, 0.0f);
                Matrix.scaleM(transMatrixRe, 0, 1.f / (scaleX), 1.f / scaleY, 1f);
                // multiplyMM gives scale·translate, so a vertex is moved first and scaled second.
                // For example, left -0.84375 + 0.28125 = -0.5625, and -0.5625 / 0.5625 = -1, so
                // the crop edge lands on the clip edge.
                Matrix.multiplyMM(matrix, 0, transMatrixRe, 0, transMatrixNew, 0);
            }
            return;
        }
        // Used when the crop branch gets a zero texture size: the matrix falls back to the
        // identity.
        if (matrix != null) {
            Matrix.setIdentityM(matrix, 0);
        }
    }

    /**
     * Fills size with width, height and rotation for the muxer, and builds transformMatrix from
     * the pre-alignment size as a side effect. Both sides are rounded up to multiples of 16, and
     * the rotation slot is always 0.
     */
    private void computeOutputSize(int[] size) {
        float outRatio;
        // A 90 or 270 output rotation inverts the target aspect ratio before it is compared with
        // the crop.
        if (mOutVideoRotate == 90 || mOutVideoRotate == 270) {
            outRatio = 1.f * outHeight / outWidth;
        } else {
            outRatio = 1.f * outWidth / outHeight;
        }

        float cropRatio = 1f * cropWidth / cropHeight;
        int outputWidth, outputHeight;

        // Fits the crop into the output; for example, output 1280x720 (1.78) and crop 720x720
        // (1.0) give outRatio > cropRatio, so 720x720.
        if (mode == MODE_FIT) {
            if (outRatio > cropRatio) {
                outputHeight = outHeight;
                outputWidth = (int) (outputHeight * cropRatio + 0.5f);
            } else {
                outputWidth = outWidth;
                outputHeight = (int) (outputWidth / cropRatio + 0.5f);
            }
        } else if (mode != 2) {
            outputWidth = outWidth;
            outputHeight = outHeight;
        } else {
            // The shorter crop side becomes referenceSize; for example, 540 with a 720x1280 crop
            // gives width 540 and height 540 / 720 * 1280 + 0.5 = 960.
            if (cropWidth <= cropHeight) {
                outputWidth = referenceSize;
                outputHeight = (int) (referenceSize * 1.f / cropWidth * cropHeight + 0.5f);
            } else {
                outputHeight = referenceSize;
                outputWidth = (int) (referenceSize * 1.f / cropHeight * cropWidth + 0.5f);
            }
        }
        Logger.verbose("[VideoEditorHardware]mVideoRotation " + videoRotation);
        // The matrix sees the fitted or scaled size before the mode-1 override and the
        // 16-alignment below.
        buildTransformMatrix(outputWidth, outputHeight, transformMatrix, videoRotation);
        // In mode 1 the encoded frame still takes the full requested size; the fitted size only
        // shaped the matrix.
        if (1 == mode) {
            outputWidth = outWidth;
            outputHeight = outHeight;
        }
        // Rounds up to a multiple of 16; for example, 540 becomes 544 and 960 stays 960.
        outputWidth = ((outputWidth + 15) / 16) * 16;
        outputHeight = ((outputHeight + 15) / 16) * 16;

        size[0] = outputWidth;// width
        size[1] = outputHeight;// height
        size[2] = 0;
    }

    @Override
    protected Bitmap doGetVideoFrame(float percent, int videoWidth, int videoHeight) {
        // Always throws; single-frame extraction is not offered here.
        throw new RuntimeException("Hardware video get video frame not support, Try software FFmpeg get video frame version");
    }

    @Override
    protected int doGetShowWidth() {
        // Returns the width as shown after rotation, so 90 and 270 swap in the stored height.
        if (videoRotation == 90 || videoRotation == 270) {
            return videoHeight;
        }
        return videoWidth;
    }

    @Override
    protected int doGetShowHeight() {
        // Counterpart of doGetShowWidth: for 90 and 270 the stored width becomes the shown height.
        if (videoRotation == 90 || videoRotation == 270) {
            return videoWidth;
        }
        return videoHeight;
    }

    @Override
    protected double doGetVideoDuration() {
        return this.videoDuration;
    }

    @Override
    protected int doGetVideoWidth() {
        return videoWidth;
    }

    @Override
    protected int doGetVideoHeight() {
        return videoHeight;
    }


    /**
     * Single-threaded pump, run until the video output ends or an abort. Each pass reads one audio
     * sample into the muxer, feeds one video sample to the decoder when an input buffer is held,
     * and drains one decoder output into the surface and encoder. All calls are non-blocking
     * except awaitNewImage. After the loop it writes a filler audio sample if none was written,
     * then releases the watermarks.
     */
    void encodeLoop(SampleExtractor extractor, int[] trackIndices, MediaCodec decoder, OutputSurface decodeSurface, double startSeconds, double endSeconds) {
        ByteBuffer[] decoderInputBuffers = decoder.getInputBuffers();
        MediaCodec.BufferInfo decoderOutputBufferInfo = new MediaCodec.BufferInfo();// decoder output
        MediaCodec.BufferInfo audioMuxerInputBuffer = new MediaCodec.BufferInfo();// audio sample info for the muxer
        ArrayList<SampleBuffer> audioSampleBuffers = new ArrayList<>(10);
        //start
        {
            long startTimeUS = (long) (startSeconds * 1E6);
            int frameSaveIndex = 0;
            boolean outputDone = false;
            boolean inputDone = false;
            int decodeInputIndex = -1;//decodeinput index
            boolean audioWritten = false;
            long save_video_presentationTureUs = 0L;
            double videoProgress = 0;
            double audioProgress = 0;
            double endSeconds1 = endSeconds;
            double startSeconds1 = startSeconds;
            long saveTotalTimeNS = 0;
            // Audio samples are never decoded; they go from the extractor straight into the muxer.
            SampleBuffer sampleBufferPCM = new SampleBuffer(2);//extractor读入,muxer输出到文件

            sampleBufferPCM.allocate(BUFFER_SIZE);

            SampleBuffer sampleBufferH264 = new SampleBuffer(0);//extractor读入,送入decoder

            Watermark[] watermarksArray = new Watermark[watermarks.size()];
            watermarks.toArray(watermarksArray);

            // Frame dropping spaces output timestamps from the cut start.
            mLastVideoPts = startTimeUS;
            //循环输入输出
            while (!outputDone && !aborted) {
                //先读入音频
                int bufferIndexPcm = extractor
                    .readData(trackIndices[1], startTimeUS, null, sampleBufferPCM, false);
                // A sample was read. Samples outside the cut are cleared and dropped. Inside it, a
                // started muxer first gets every cached sample in order and then this one, while a
                // muxer that has not started gets the sample added to the cache.
                if (-3 == bufferIndexPcm) { // sample read
                    double saveAudioPresentationSeconds = sampleBufferPCM.timeUs / 1E6;
                    audioProgress = saveAudioPresentationSeconds / endSeconds1;

                    if (saveAudioPresentationSeconds >= startSeconds &&
                        saveAudioPresentationSeconds <= endSeconds1) {
                        if (muxer.isStarted()) {
                            for (SampleBuffer finalSampleBufferPCM : audioSampleBuffers) {
                                audioMuxerInputBuffer.offset = 0;
                                audioMuxerInputBuffer.size = finalSampleBufferPCM.size;
                                audioMuxerInputBuffer.flags = finalSampleBufferPCM.flags;
                                audioMuxerInputBuffer.presentationTimeUs = finalSampleBufferPCM.timeUs;
                                muxer.writeAudioSample(finalSampleBufferPCM.data, audioMuxerInputBuffer);
                            }
                            if (audioSampleBuffers.size() > 0) {
                                audioSampleBuffers.clear();
                            }
                            audioMuxerInputBuffer.offset = 0;
                            audioMuxerInputBuffer.size = sampleBufferPCM.size;
                            audioMuxerInputBuffer.flags = sampleBufferPCM.flags;
                            audioMuxerInputBuffer.presentationTimeUs = sampleBufferPCM.timeUs;
                            muxer.writeAudioSample(sampleBufferPCM.data, audioMuxerInputBuffer);
                            ((Buffer) sampleBufferPCM.data).clear();
                            audioWritten = true;
                        } else {
                            // muxer 未启动,先缓存
                            audioSampleBuffers.add(sampleBufferPCM);
                            // The list holds a reference to the cached buffer, so a fresh one is
                            // allocated for the next read instead of being overwritten.
                            sampleBufferPCM = new SampleBuffer(2);
                            sampleBufferPCM.allocate(BUFFER_SIZE);
                        }
                    } else { // 丢弃buffer
                        ((Buffer) sampleBufferPCM.data).clear();
                    }
                } else if (-1 == bufferIndexPcm) {
                    // Audio has ended: the cache is flushed and bit 0 is set. Input ends only once
                    // every expected track has ended.
                    for (SampleBuffer finalSampleBufferPCM : audioSampleBuffers) {
                        audioMuxerInputBuffer.offset = 0;
                        audioMuxerInputBuffer.size = finalSampleBufferPCM.size;
                        audioMuxerInputBuffer.flags = finalSampleBufferPCM.flags;
                        audioMuxerInputBuffer.presentationTimeUs = finalSampleBufferPCM.timeUs;
                        muxer.writeAudioSample(finalSampleBufferPCM.data, audioMuxerInputBuffer);
                        audioWritten = true;
                    }
                    if (audioSampleBuffers.size() > 0) {
                        audioSampleBuffers.clear();
                    }
                    // end flags
                    endFlags |= 1;

                    Logger.info("[VideoEditorHardware]Read Audio end");
                    if (endFlags == expectedEndFlags) {
                        // Rejects a file whose last audio timestamp is under 10% of the audio
                        // stream duration; for example, with a duration of 10000000, a last
                        // timestamp of 500000 is below 1000000 and throws.
                        if (audioStreamDuration * 0.1 > audioMuxerInputBuffer.presentationTimeUs) {
                            Logger.info("[VideoEditorHardware]audio  IllegalStateException, progress v: " + videoProgress + " a:" + audioProgress);
                            throw new IllegalStateException("Illegal file!");
                        }
                        inputDone = true;
                    }
                }
                //writeInputBufferH264
                if (decodeInputIndex < 0 && !inputDone) {
                    // A timeout of 0 makes this non-blocking. A dequeued index is held across
                    // passes until a sample or end of stream is queued into it.
                    decodeInputIndex = decoder.dequeueInputBuffer(0);
                    if (decodeInputIndex >= 0) {
                        sampleBufferH264.data = decoderInputBuffers[decodeInputIndex];
                        ((Buffer) sampleBufferH264.data).clear();
                    }
                }

                if (decodeInputIndex >= 0) {
                    int trackIndex = trackIndices[0];
                    int bufferIndexH264 = extractor
                        .readData(trackIndex, startTimeUS, null, sampleBufferH264, false);
                    // 添加buffer 进行解码操作
                    if (-3 == bufferIndexH264 && !inputDone) {
                        // The sample size is the buffer position after the read.
                        int chunkSize = sampleBufferH264.data.position();
                        decoder.queueInputBuffer(decodeInputIndex, 0,
                            chunkSize, sampleBufferH264.timeUs, 0);
                        save_video_presentationTureUs = sampleBufferH264.timeUs;
                        videoProgress = save_video_presentationTureUs / (endSeconds1 * 1E6);
                        decodeInputIndex = -1;
                    } else if (-1 == bufferIndexH264) {
                        // Video has ended, but end of stream is queued only when every expected
                        // track has ended, or when both video and audio are past 90% of their
                        // stream durations. For example, a duration of 10000000 needs a last
                        // timestamp over 9000000.
                        endFlags |= 1 << 1;
                        // 结束编码
                        if (endFlags == expectedEndFlags
                            || ((save_video_presentationTureUs > videoStreamDuration * 0.9) && (audioMuxerInputBuffer.presentationTimeUs > audioStreamDuration * 0.9))) {
                            Logger.info("[VideoEditorHardware]video "
                                + " stopContral " + (endFlags == expectedEndFlags));
                            decoder.queueInputBuffer(decodeInputIndex, 0, 0, 0,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);

                            inputDone = true;
                            decodeInputIndex = -1;
                        }
                    }
                }

                if (!outputDone) {//buffer is ready decode & save it to file
                    // A timeout of 0 means the loop keeps pumping audio and input while the
                    // decoder has nothing ready.
                    int decoderStatus = decoder.dequeueOutputBuffer(decoderOutputBufferInfo, 0L);
                    if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER
                        || decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        // nothing to do
                    } else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        decoder.getOutputFormat();
                    } else if (decoderStatus < 0) {
                        logDecoderMessage("unexpected result from decoder.dequeueOutputBuffer: " + decoderStatus);
                    } else {
                        boolean muxDecodeBuffer;
                        // End of stream ends the loop, and continue skips the rendering step.
                        if (((decoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)) {
                            outputDone = true;
                            continue;
                        } else if ((decoderOutputBufferInfo.size != 0)
                            || ((decoderOutputBufferInfo.size == 0 && (decoderOutputBufferInfo.presentationTimeUs >= 0)))) {
                            muxDecodeBuffer = true;
                        } else {
                            muxDecodeBuffer = false;
                        }

                        long decodeStartTimeNS = System.nanoTime();
                        // Passing true renders the buffer to the surface, and awaitNewImage then
                        // waits for that frame before it is drawn.
                        decoder.releaseOutputBuffer(decoderStatus, muxDecodeBuffer);
                        if (muxDecodeBuffer) {
                            decodeSurface.awaitNewImage();

                            long presentationTimeUs = decoderOutputBufferInfo.presentationTimeUs;
                            double presentationTimeSeconds = presentationTimeUs / 1E6;
                            double cutDurationSeconds = endSeconds1 - startSeconds1;
                            // Frames decoded from the earlier key frame but before the cut start
                            // are rendered and discarded here.
                            if (presentationTimeSeconds >= startSeconds1 && presentationTimeSeconds <= endSeconds1) {
                                // 根据帧率丢帧
                                if (mOutFrameRate > 0 && mOutFrameRate < averFrameRate) {
                                    if (presentationTimeUs <= mLastVideoPts) {
                                        Logger.verbose("[VideoEditorHardware]Drop frame");
                                        // A dropped frame still drains the encoder before moving
                                        // on.
                                        muxer.drainEncoder(false);// flush it
                                        continue;
                                    } else {
                                        mLastVideoPts = mLastVideoPts + 2 * mHlfFrameDelta;
                                        decoderOutputBufferInfo.presentationTimeUs = mLastVideoPts;
                                    }
                                }

                                // Draws with the timestamp that may have been rewritten above, so
                                // the kept frames come out evenly spaced.
                                decodeSurface.drawFrame(muxer.getState() == 1, decoderOutputBufferInfo.presentationTimeUs, transformMatrix, watermarksArray);//draw and encode to muxer
                                muxer.drainEncoder(false);
                                saveTotalTimeNS += System.nanoTime() - decodeStartTimeNS;

                                ++frameSaveIndex;

                                // Progress is measured from the cut start, so it runs from 0 to
                                // the cut length.
                                if (getListener() != null) {
                                    getListener().onProgress(this, presentationTimeSeconds - startSeconds1, cutDurationSeconds);
                                }

                            } else if (presentationTimeSeconds > endSeconds1) {
                                // The first frame past the cut end stops the loop without waiting
                                // for the decoder's end of stream.
                                outputDone = true;
                            }
                        }
                    }
                }
            }
            // 没有写入任何音频包时,补一个占位包
            if (!audioWritten && trackIndices[1] >= 0) {
                // Runs only when an audio track was selected and no sample was written; one sample
                // of this size is taken from sampleBufferPCM and stamped with the cut start.
                int sampleSizeAAC = 325;

                audioMuxerInputBuffer.offset = 0;
                sampleBufferPCM.size = sampleSizeAAC;
                audioMuxerInputBuffer.size = sampleBufferPCM.size;
                sampleBufferPCM.flags = 1;
                audioMuxerInputBuffer.flags = sampleBufferPCM.flags;
                audioMuxerInputBuffer.presentationTimeUs = startTimeUS;
                muxer.writeAudioSample(sampleBufferPCM.data, audioMuxerInputBuffer);
                ((Buffer) sampleBufferPCM.data).clear();
            }

            // Watermarks are released here after every loop, whether it finished or was aborted,
            // since doCutVideo builds new ones for each cut.
            int length = watermarksArray.length;
            for (int i = 0; i < length; i++) {
                Watermark watermark = watermarksArray[i];
                if (watermark != null) {
                    watermark.release();
                }
            }

            // Average per frame in microseconds; for example, 3,000,000,000 ns over 300 frames
            // gives 10000 us.
            if (frameSaveIndex > 0) {
                Logger.info("[VideoEditorHardware]Saving " + frameSaveIndex + " frames took " + saveTotalTimeNS / frameSaveIndex / 1000L + " us per frame");
            }
        }
    }


    private static void logDecoderMessage(String msg) {
        // Routed to debug level with the editor's tag prefix.
        Logger.debug("[VideoEditorHardware]" + msg);
    }

    private void logIfEquals(String message, String expected, String actual) {
        // Logs at info level only when the two strings are equal.
        if (expected.equals(actual)) {
            Logger.info("[VideoEditorHardware]" + message);
        }
    }

    private void logIfNotEquals(String message, int expected, int actual) {
        // Logs at info level only when the two ints differ.
        if (expected != actual) {
            Logger.info("[VideoEditorHardware]" + message);
        }
    }

    private void logTimeMismatch(String message, long expected, long actual) {
    }

    private void onAbortChanged(boolean aborted) {
    }

    @Override
    protected void addCombineAudioSrcFile(String mVideoPath, boolean mIsClipAudio, float mProportion) {
        throw new RuntimeException("Hardware video Combine not support, Try software FFmpeg concat version");
    }

    @Override
    protected int doCombineMedia(String audioDstFile, String videoDstFile) {
        throw new RuntimeException("Hardware video combine media not support, Try software FFmpeg concat version");
    }

    @Override
    public void abortCombineMedia() {
        throw new RuntimeException("Hardware video Combine not support, Try software FFmpeg concat version");
    }

    @Override
    public int stripVideo(String outputPath, String tempPath, float startTime, float durationTime) {
        throw new RuntimeException("Hardware video strip video not support, Try software FFmpeg concat version");
    }

    @Override
    protected int doGetVideoRotation() {
        // The rotation read by doOpen, in degrees.
        return videoRotation;
    }

    @Override
    protected String doGetCodecName(int videoOrAudio) {
        // unsupported
        return null;
    }

    @Override
    protected long doGetVideoStreamDuration() {
        return videoStreamDuration;
    }

    @Override
    protected long doGetAudioStreamDuration() {
        return audioStreamDuration;
    }

    @Override
    protected float[] doGetConcatSegmentDuration() {
        return null;
    }

    @Override
    protected int doGetStreamNum() {
        return -1;
    }

    @Override
    protected float doGetAverFramerate() {
        return averFrameRate;
    }

    @Override
    public int getNextResampleOutBufferSizeWithNextInputSize(int inputSize) {
        throw new RuntimeException("Hardware video resample not support, Try software FFmpeg concat version");
    }

    @Override
    public int getNextResampleOutBufferSizeWithNextInputSamples(int inputSamples) {
        throw new RuntimeException("Hardware video resample not support, Try software FFmpeg concat version");
    }

    @Override
    public void initResample(int inChannels, int inSampleRate, int inFormat, int outChannels, int outSampleRate, int outFormat) {
        throw new RuntimeException("Hardware video resample not support, Try software FFmpeg concat version");
    }

    @Override
    public int resample(byte[] inBytes, int bytesCount, byte[] outBytes, int[] channelSampleCount) {
        throw new RuntimeException("Hardware video resample not support, Try software FFmpeg concat version");
    }

    @Override
    public byte[] resample(byte[] inBytes, int bytesCount, int[] channelSampleCount) {
        throw new RuntimeException("Hardware video resample not support, Try software FFmpeg concat version");
    }

    @Override
    public int convertAudio(String mAudioPath, String mAudioDStFile, int sampleRate, int inputSampleSize, int outputSampleSize) {
        throw new RuntimeException("Hardware video convertAudio not support, Try software FFmpeg concat version");
    }

    @Override
    public int cutVideo(String inputFilePath, String endFile, float startTime, float endTime) {
        if (!open(inputFilePath)) {
            return -1;
        }
        CutConfig cutConfig = new CutConfig();
        cutConfig.setMode(1);
        cutConfig.setCutRegion(0, 0, getShowWidth(), getShowHeight(), startTime, endTime);
        cutConfig.setOutput(endFile, getShowWidth(), getShowHeight());
        return cutVideo(cutConfig) ? 0 : -1;
    }

    @Override
    public int getVideoRGBAFrameSize() {
        throw new RuntimeException("Hardware video get video rgba frame size not support, Try software FFmpeg get video frame version");
    }

    @Override
    protected int addConcatVideo(String videoPath) {
        throw new RuntimeException("Hardware video Concat not support, Try software FFmpeg concat version");
    }

    @Override
    protected int doconcatVideo(CutConfig cutConfig) {
        throw new RuntimeException("Hardware video Concat not support, Try software FFmpeg concat version");
    }

    @Override
    protected int doremuxStripMedia(String outputPath, String pmsString, int startTime) {
        throw new RuntimeException("Hardware video strip not support, Try software FFmpeg Strip version");
    }

    @Override
    protected int doGenerateThumb(String raw, String dst, double[] outPts, int outPtsCount) {
        ThumbnailGenerator generater = new ThumbnailGenerator();
        try {
            generater.generate(raw, outPts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

}
