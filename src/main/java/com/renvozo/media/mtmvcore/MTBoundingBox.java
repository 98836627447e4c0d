/*
 * A value object for a named rectangle that may be active, plus a transform matrix, built either
 * from existing RectF and Matrix objects or from raw edges and a float array.
 */
package com.renvozo.media.mtmvcore;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.Keep;

@Keep
public class MTBoundingBox {
    public boolean mActive;
    public RectF mRect;
    public Matrix mTransform;
    public String mName;

    /**
     * Stores rect and transform by reference, so later changes made through the caller's objects
     * show up here.
     */
    MTBoundingBox(String name, boolean active, RectF rect, Matrix transform) {
        mName = name;
        mActive = active;
        mRect = rect;
        mTransform = transform;

    }

    /**
     * value goes to Matrix.setValues, which reads its first nine floats as a row-major 3x3 matrix.
     */
    MTBoundingBox(String name, boolean active, float l, float t, float r,
                  float b, float[] value) {
        mName = name;
        mActive = active;
        mRect = new RectF(l, t, r, b);
        mTransform = new Matrix();
        mTransform.setValues(value);
    }

    public static MTBoundingBox create(String name, boolean active, RectF rect,
                                       Matrix transform) {
        return new MTBoundingBox(name, active, rect, transform);
    }

    public static MTBoundingBox create(String name, boolean active, float l,
                                       float t, float r, float b, float[] value) {
        return new MTBoundingBox(name, active, l, t, r, b, value);
    }
}
