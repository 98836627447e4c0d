/*
 * Sums the length of back-to-back layer III frames after any ID3v2 tag, stopping at the first
 * invalid header instead of searching onward, and returns the total as an audio-only Mp4.
 */
package com.renvozo.enginestub;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Reads an MP3's (MPEG audio layer III) length from its frame headers, for the stand-in editor. */
public final class Mp3 {
    private static final int[] V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[] RATES = {44100, 48000, 32000};

    /** Null when the file holds no layer III frame. */
    public static Mp4 read(String path) {
        byte[] b;
        try {
            b = Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            return null;
        }
        int pos = b.length > 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3'
                ? 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f)) : 0;
        double us = 0;
        while (pos + 4 <= b.length) {
            int h = (b[pos] & 0xff) << 24 | (b[pos + 1] & 0xff) << 16 | (b[pos + 2] & 0xff) << 8 | (b[pos + 3] & 0xff);
            int version = h >>> 19 & 3, bitrate = h >>> 12 & 15, rate = h >>> 10 & 3;
            if ((h >>> 21) != 0x7ff || version == 1 || (h >>> 17 & 3) != 1 || bitrate == 0 || bitrate == 15 || rate == 3) {
                break;
            }
            int sr = RATES[rate] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
            int samples = version == 3 ? 1152 : 576;
            pos += samples / 8 * (version == 3 ? V1 : V2)[bitrate] * 1000 / sr + (h >>> 9 & 1);
            us += samples * 1e6 / sr;
        }
        if (us == 0) {
            return null;
        }
        Mp4 m = new Mp4();
        m.hasAudio = true;
        m.durationUs = m.audioDurationUs = Math.round(us);
        m.audioBytes = b.length;
        return m;
    }
}
