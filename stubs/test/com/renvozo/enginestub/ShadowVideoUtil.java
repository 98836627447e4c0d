/*
 * Robolectric shadow for VideoUtil's static calls in tests: generateVideoThumb returns -1 when
 * Mp4.read gives null, a non-positive size or a write fails, else 0, and ppm2Bitmap reads
 * whitespace-split header tokens, returning null unless the magic is P6 or when parsing throws.
 */
package com.renvozo.enginestub;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.renvozo.core.VideoUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the native video thumbnailer: for each time (seconds) it writes frameN.ppm into
 * the folder, a binary PPM of the video's size (from its MP4 boxes, at most 64 px wide) whose grey
 * level grows with the time; and it reads a PPM back into a bitmap.
 */
@Implements(VideoUtil.class)
public class ShadowVideoUtil {

    @Implementation
    protected static int generateVideoThumb(String videoPath, String thumbPath, double[] steps) {
        Mp4 video = Mp4.read(videoPath);
        if (video == null || video.width <= 0 || video.height <= 0) {
            return -1;
        }
        int width = Math.min(64, video.width);
        int height = Math.max(1, video.height * width / video.width);
        double total = Math.max(0.001, video.durationUs / 1e6);
        try {
            for (int i = 0; i < steps.length; i++) {
                int grey = (int) Math.min(255, 255 * steps[i] / total);
                try (OutputStream out = new FileOutputStream(new File(thumbPath, "frame" + i + ".ppm"))) {
                    out.write(("P6\n" + width + " " + height + "\n255\n").getBytes(StandardCharsets.US_ASCII));
                    byte[] pixels = new byte[width * height * 3];
                    java.util.Arrays.fill(pixels, (byte) grey);
                    out.write(pixels);
                }
            }
        } catch (IOException e) {
            return -1;
        }
        return 0;
    }

    @Implementation
    protected static Bitmap ppm2Bitmap(String ppmPath) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(ppmPath))) {
            if (!"P6".equals(token(in))) {
                return null;
            }
            int width = Integer.parseInt(token(in));
            int height = Integer.parseInt(token(in));
            token(in); // max value, 255
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    bitmap.setPixel(x, y, Color.rgb(in.read(), in.read(), in.read()));
                }
            }
            return bitmap;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static String token(InputStream in) throws IOException {
        StringBuilder text = new StringBuilder();
        for (int c = in.read(); c != -1; c = in.read()) {
            if (Character.isWhitespace(c)) {
                if (text.length() > 0) {
                    break;
                }
            } else {
                text.append((char) c);
            }
        }
        return text.toString();
    }
}
