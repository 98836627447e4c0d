/*
 * Compiles and links one shader program in the constructor, on the GL context current at that
 * time. drawTexture then draws a four-vertex triangle-strip quad once for each texture it binds.
 * Each draw maps 2D positions through uMatrix and can blend the sampled colour toward uColor.
 * release deletes the program and zeroes it, so a second call does nothing.
 */
package com.renvozo.opengl;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Draws a texture on a quad with GLES 2.0, on the GL context current when it is created. A
 * non-zero blend mode mixes the texture with the given colour by its alpha.
 */
public class TextureRenderer {

    private static final String VERTEX_SHADER = "uniform mat4 uMatrix;\n"
            + "attribute vec4 aPosition;\nattribute vec2 aTexCoord;\nvarying vec2 vTexCoord;\n"
            + "void main() {\n  gl_Position = uMatrix * aPosition;\n  vTexCoord = aTexCoord;\n}\n";
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "uniform sampler2D uTexture;\nuniform vec4 uColor;\nuniform float uBlend;\nvarying vec2 vTexCoord;\n"
            + "void main() {\n  vec4 c = texture2D(uTexture, vTexCoord);\n"
            + "  gl_FragColor = mix(c, vec4(uColor.rgb, 1.0), uBlend * uColor.a);\n}\n";

    /**
     * Caps how many of the textures passed to drawTexture are drawn.
     */
    private final int textureCount;
    private int program;

    public TextureRenderer(int textureCount) {
        this.textureCount = textureCount;
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public void drawTexture(FloatBuffer vertices, FloatBuffer texCoords, int[] textures, int target,
                            int blendMode, float[] color, float[] matrix) {
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(position);
        // Size 2 means vertices holds x,y pairs, so the quad needs 8 floats in both vertices and
        // texCoords.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMatrix"), 1, false, matrix, 0);
        GLES20.glUniform4fv(GLES20.glGetUniformLocation(program, "uColor"), 1, color, 0);
        // Any non-zero blend mode maps to full blending, so modes 1 and 2 behave alike here.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uBlend"), blendMode == 0 ? 0f : 1f);
        // Each texture goes to its own texture unit and redraws the whole quad over the previous
        // one. With textureCount 2 and one texture, only one draw happens.
        for (int i = 0; i < Math.min(textureCount, textures.length); i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(target, textures[i]);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), i);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
        // Turns the attribute arrays off again so later GL code does not inherit them pointing at
        // these buffers.
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
