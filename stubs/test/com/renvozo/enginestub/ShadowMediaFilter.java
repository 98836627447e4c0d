package com.renvozo.enginestub;

import com.renvozo.media.tools.editor.VideoFilterEdit;
import com.renvozo.media.tools.filter.MediaFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Stands in for the native FFmpeg filter engine: stream facts are read from the MP4's boxes;
 * processing writes an MP4 with the requested size/range at the output path and reports
 * began/progress/ended (or canceled) to the editor.
 */
@Implements(MediaFilter.class)
public class ShadowMediaFilter {
    private Mp4 in;
    private Object user;
    private String output;
    private long bitrate;
    private int outW, outH;
    private float start, duration = -1, speed = 1;
    private volatile boolean aborted;

    @Implementation
    protected static long createUserInfo(Object editor) {
        return NativeStore.put(editor);
    }

    @Implementation
    protected boolean open(String path, long userInfo) {
        user = NativeStore.get(userInfo);
        in = Mp4.read(path);
        if (in == null) {
            in = Mp3.read(path);
        }
        aborted = false;
        return in != null;
    }

    @Implementation
    protected void close() {
        in = null;
    }

    @Implementation
    protected void abort() {
        aborted = true;
    }

    @Implementation
    protected int setOutputFile(String path) {
        output = path;
        File dir = new File(path).getAbsoluteFile().getParentFile();
        return dir != null && (dir.isDirectory() || dir.mkdirs()) ? 0 : -1;
    }

    @Implementation
    protected void setOutputBitrate(long bitrate) {
        this.bitrate = bitrate;
    }

    @Implementation
    protected void setOutputSize(int w, int h) {
        outW = w;
        outH = h;
    }

    @Implementation
    protected void setStartAndDuration(float start, float duration) {
        this.start = start;
        this.duration = duration;
    }

    @Implementation
    protected void setSpeed(float speed) {
        this.speed = speed;
    }

    @Implementation
    protected int process() {
        if (in == null || output == null) {
            return -1;
        }
        double src = in.durationUs / 1e6;
        double len = Math.max(0, Math.min(duration >= 0 ? duration : src, src - start)) / (speed > 0 ? speed : 1);
        post(1, 0, len);
        for (int i = 1; i <= 4 && !aborted; i++) {
            post(2, len * i / 4, len);
        }
        if (aborted) {
            new File(output).delete();
            post(4, 0, len);
            return -1;
        }
        boolean sized = outW > 0 && outH > 0;
        long ms = Math.round(len * 1000);
        try {
            Mp4.write(new File(output), sized ? outW : in.width, sized ? outH : in.height, sized ? 0 : in.rotation,
                    ms, in.hasAudio ? ms : 0, bitrate > 0 ? bitrate : in.videoBitrate());
        } catch (IOException e) {
            return -1;
        }
        post(3, len, len);
        return 0;
    }

    private void post(int what, double a, double b) {
        if (user instanceof VideoFilterEdit) {
            ((VideoFilterEdit) user).postInfo(what, a, b);
        }
    }

    @Implementation
    protected int getVideoWidth() {
        return in != null ? in.width : 0;
    }

    @Implementation
    protected int getVideoHeight() {
        return in != null ? in.height : 0;
    }

    @Implementation
    protected int getShowWidth() {
        return in != null ? in.showWidth() : 0;
    }

    @Implementation
    protected int getShowHeight() {
        return in != null ? in.showHeight() : 0;
    }

    @Implementation
    protected int getVideoRotation() {
        return in != null ? in.rotation : 0;
    }

    @Implementation
    protected long getVideoBitrate() {
        return in != null ? in.videoBitrate() : 0;
    }

    @Implementation
    protected long getAudioBitrate() {
        return in != null ? in.audioBitrate() : 0;
    }

    @Implementation
    protected long getVideoStreamDuration() {
        return in != null ? in.videoDurationUs : 0;
    }

    @Implementation
    protected long getAudioStreamDuration() {
        return in != null ? in.audioDurationUs : 0;
    }

    @Implementation
    protected double getVideoDuration() {
        return in != null ? in.durationUs / 1e6 : 0;
    }

    @Implementation
    protected float getAverageFramerate() {
        return in != null ? in.frameRate() : 0;
    }

    @Implementation
    protected int getStreamNum() {
        return in == null ? 0 : (in.hasVideo ? 1 : 0) + (in.hasAudio ? 1 : 0);
    }

    @Implementation
    protected int getVideoRGBAFrameSize(int[] w, int[] h) {
        if (in == null || !in.hasVideo) {
            return -1;
        }
        w[0] = in.showWidth();
        h[0] = in.showHeight();
        return w[0] * h[0] * 4;
    }

    /** An opaque black frame of the asked size. */
    @Implementation
    protected int getVideoFrame(float time, ByteBuffer buffer, int w, int h) {
        if (in == null || !in.hasVideo || time > in.durationUs / 1e6) {
            return -1;
        }
        for (int i = 0; i < w * h && buffer.remaining() >= 4; i++) {
            buffer.put((byte) 0).put((byte) 0).put((byte) 0).put((byte) 255);
        }
        buffer.rewind();
        return 0;
    }
}
