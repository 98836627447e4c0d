/*
 * Walks the box tree recursively, going down only into container boxes, and reads header fields
 * into one shared Mp4. The tkhd and mdhd values wait in private fields until the trak's hdlr says
 * whether they describe video or audio, and only the first video track and the first audio track
 * are kept. The write methods build each box in memory, with its length first, so the box tree is
 * nested byte arrays.
 */
package com.renvozo.enginestub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the stream facts of an MP4 (ISO BMFF) from its boxes (mvhd, tkhd, mdhd, hdlr, stsz), and
 * writes a small MP4 with given facts, for the stand-in engine and editor.
 */
public final class Mp4 {
    public int width, height, rotation, videoSamples;
    public long durationUs, videoDurationUs, audioDurationUs, videoBytes, audioBytes, mdatBytes;
    public boolean hasVideo, hasAudio, watermark;

    public int showWidth() {
        return rotation % 180 == 0 ? width : height;
    }

    public int showHeight() {
        return rotation % 180 == 0 ? height : width;
    }

    public long videoBitrate() {
        long bytes = videoBytes > 0 ? videoBytes : mdatBytes;
        long us = videoDurationUs > 0 ? videoDurationUs : durationUs;
        return us > 0 ? bytes * 8 * 1000000L / us : 0;
    }

    public long audioBitrate() {
        return audioDurationUs > 0 ? audioBytes * 8 * 1000000L / audioDurationUs : 0;
    }

    public float frameRate() {
        return videoDurationUs > 0 ? videoSamples * 1000000f / videoDurationUs : 0;
    }

    /** Null when the file is not an MP4 with a movie header. */
    public static Mp4 read(String path) {
        try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
            Mp4 m = new Mp4();
            m.walk(f, 0, f.length(), null);
            return m.durationUs > 0 || m.hasVideo || m.hasAudio ? m : null;
        } catch (IOException e) {
            return null;
        }
    }

    private int[] track;

    private void walk(RandomAccessFile f, long pos, long end, String parent) throws IOException {
        while (pos + 8 <= end) {
            f.seek(pos);
            long size = f.readInt() & 0xffffffffL;
            String type = type(f.readInt());
            long header = 8;
            if (size == 1) {
                size = f.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            if (size < header) {
                return;
            }
            long body = pos + header;
            switch (type) {
                case "moov": case "mdia": case "minf": case "stbl": case "udta":
                    walk(f, body, pos + size, type);
                    break;
                case "trak":
                    track = new int[]{0, 0, 0};
                    walk(f, body, pos + size, type);
                    break;
                case "mdat":
                    mdatBytes += size - header;
                    break;
                default:
                    box(f, type, body);
            }
            pos += size;
        }
    }

    private long tkW, tkH, mdDur, mdScale;
    private int tkRot;
    private String handler;

    private void box(RandomAccessFile f, String type, long body) throws IOException {
        f.seek(body);
        int version = f.readInt() >>> 24;
        switch (type) {
            case "mvhd": {
                f.skipBytes(version == 1 ? 16 : 8);
                long scale = f.readInt() & 0xffffffffL;
                long dur = version == 1 ? f.readLong() : f.readInt() & 0xffffffffL;
                durationUs = scale > 0 ? dur * 1000000L / scale : 0;
                break;
            }
            case "tkhd": {
                f.skipBytes(version == 1 ? 32 : 20);
                f.skipBytes(16);
                int a = f.readInt(), b = f.readInt();
                f.skipBytes(28);
                tkW = f.readInt() >>> 16;
                tkH = f.readInt() >>> 16;
                tkRot = (int) ((Math.round(Math.toDegrees(Math.atan2(b, a))) + 360) % 360);
                break;
            }
            case "mdhd": {
                f.skipBytes(version == 1 ? 16 : 8);
                mdScale = f.readInt() & 0xffffffffL;
                mdDur = version == 1 ? f.readLong() : f.readInt() & 0xffffffffL;
                break;
            }
            case "hdlr": {
                f.skipBytes(4);
                handler = type(f.readInt());
                long us = mdScale > 0 ? mdDur * 1000000L / mdScale : 0;
                if ("vide".equals(handler) && !hasVideo) {
                    hasVideo = true;
                    width = (int) tkW;
                    height = (int) tkH;
                    rotation = tkRot;
                    videoDurationUs = us;
                } else if ("soun".equals(handler) && !hasAudio) {
                    hasAudio = true;
                    audioDurationUs = us;
                }
                break;
            }
            case "stsz": {
                long sampleSize = f.readInt() & 0xffffffffL;
                int count = f.readInt();
                long bytes = sampleSize * count;
                if (sampleSize == 0) {
                    for (int i = 0; i < count; i++) {
                        bytes += f.readInt() & 0xffffffffL;
                    }
                }
                // Relies on the hdlr of the same trak coming before its stsz, as it does in the
                // files written here.
                if ("vide".equals(handler)) {
                    videoBytes = bytes;
                    videoSamples = count;
                } else if ("soun".equals(handler)) {
                    audioBytes = bytes;
                }
                break;
            }
            case "wmrk":
                watermark = true;
                break;
            default:
        }
    }

    private static String type(int v) {
        return new String(new char[]{(char) (v >>> 24 & 0xff), (char) (v >>> 16 & 0xff), (char) (v >>> 8 & 0xff), (char) (v & 0xff)});
    }

    /** Writes an MP4 of the given size, rotation and lengths (ms), whose video stream has the given bitrate at 30 fps. */
    public static void write(File out, int width, int height, int rotation, long videoMs, long audioMs, long bitrate) throws IOException {
        write(out, width, height, rotation, videoMs, audioMs, bitrate, false);
    }

    /** As above; a watermarked movie carries a udta/wmrk box. */
    public static void write(File out, int width, int height, int rotation, long videoMs, long audioMs, long bitrate, boolean watermark) throws IOException {
        ByteArrayOutputStream moov = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(moov);
        long movieMs = Math.max(videoMs, audioMs);
        d.write(box("mvhd", full(0), ints(0, 0, 1000, (int) movieMs, 0x10000, 0x01000000, 0, 0), matrix(0), new byte[24], ints(3)));
        int frames = (int) Math.max(1, videoMs * 30 / 1000);
        // Per-frame sample size from the bitrate: 1,000,000 bit/s over 2000 ms gives 60 frames and
        // 1000000*2000/8000/60 = 4166 bytes each.
        int sample = (int) Math.max(1, bitrate * videoMs / 8000 / frames);
        d.write(trak(1, "vide", videoMs, width, height, rotation, sample, frames));
        if (audioMs > 0) {
            d.write(trak(2, "soun", audioMs, 0, 0, 0, 371, (int) Math.max(1, audioMs * 44100 / 1024 / 1000)));
        }
        if (watermark) {
            d.write(box("udta", box("wmrk", full(0))));
        }
        try (FileOutputStream fos = new FileOutputStream(out)) {
            fos.write(box("ftyp", "isom".getBytes(), ints(0x200), "isommp41".getBytes()));
            fos.write(box("moov", moov.toByteArray()));
            // The mdat written here is empty, so sizes and bitrates read back from such a file
            // come only from the stsz sample table.
            fos.write(box("mdat"));
        }
    }

    private static byte[] trak(int id, String handler, long ms, int w, int h, int rot, int sample, int count) throws IOException {
        byte[] tkhd = box("tkhd", full(3), ints(0, 0, id, 0, (int) ms, 0, 0, 0, "soun".equals(handler) ? 0x01000000 : 0), matrix(rot), ints(w << 16, h << 16));
        byte[] mdhd = box("mdhd", full(0), ints(0, 0, 1000, (int) ms, 0x55c40000));
        byte[] hdlr = box("hdlr", full(0), ints(0), handler.getBytes(), new byte[13]);
        byte[] stbl = box("stbl", box("stsz", full(0), ints(sample, count)));
        return box("trak", tkhd, box("mdia", mdhd, hdlr, box("minf", stbl)));
    }

    private static byte[] matrix(int rotation) {
        double r = Math.toRadians(rotation);
        int c = (int) Math.round(Math.cos(r)) << 16, s = (int) Math.round(Math.sin(r)) << 16;
        return ints(c, s, 0, -s, c, 0, 0, 0, 0x40000000);
    }

    private static byte[] full(int flags) {
        return ints(flags);
    }

    private static byte[] ints(int... v) {
        byte[] b = new byte[v.length * 4];
        for (int i = 0; i < v.length; i++) {
            b[i * 4] = (byte) (v[i] >>> 24);
            b[i * 4 + 1] = (byte) (v[i] >>> 16);
            b[i * 4 + 2] = (byte) (v[i] >>> 8);
            b[i * 4 + 3] = (byte) v[i];
        }
        return b;
    }

    private static byte[] box(String type, byte[]... parts) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        int len = 8;
        for (byte[] p : parts) {
            len += p.length;
        }
        o.write(ints(len));
        o.write(type.getBytes());
        for (byte[] p : parts) {
            o.write(p);
        }
        return o.toByteArray();
    }
}
