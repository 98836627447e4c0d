/*
 * Builds native-order direct float buffers that GL calls can read vertex data from.
 */
package com.renvozo.opengl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Direct buffers for GL vertex data.
 */
public final class GlBufferUtil {

    private GlBufferUtil() {
    }

    public static FloatBuffer createFloatBuffer(float[] coords) {
        // Each float takes 4 bytes, so 8 coordinates allocate 32 bytes, and native byte order lets
        // GL read the floats as they are.
        FloatBuffer buffer = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewinding to 0 after the put makes GL read from the first coordinate and not from the
        // end.
        buffer.put(coords).position(0);
        return buffer;
    }
}
