package com.renvozo.libmtsns.framwork.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import android.content.pm.PackageManager;

/** Package lookups of the share SDK. */
public final class PackageUtil {

    private PackageUtil() {
    }

    /** 1 when the app with that package is installed, else 0. */
    public static int getInstallState(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return 1;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /** Decodes an image file at about maxWidth x maxHeight or larger (power-of-two sampling). */
    public static Bitmap loadBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= maxWidth && options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap loadScaledBitmap(String path, int width, int height, boolean recycle, boolean fill) {
        return scaleBitmap(loadBitmap(path, width, height), width, height, true, fill);
    }

    /**
     * Scales to fit inside width x height (with fill, to cover it), keeping the aspect ratio;
     * with recycle the source is recycled when a new bitmap was made.
     */
    public static Bitmap scaleBitmap(Bitmap source, float width, float height, boolean recycle, boolean fill) {
        if (source == null) {
            return null;
        }
        float sx = width / source.getWidth();
        float sy = height / source.getHeight();
        float scale = fill ? Math.max(sx, sy) : Math.min(sx, sy);
        Bitmap scaled = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)), true);
        if (recycle && scaled != source) {
            source.recycle();
        }
        return scaled;
    }

    /** JPEG bytes of the bitmap at quality, lowered step by step until within maxSize. */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean lowerToFit, int maxSize, int quality) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (lowerToFit && out.size() > maxSize && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
