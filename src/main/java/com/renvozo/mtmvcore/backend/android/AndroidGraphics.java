/*
 * Display layer that builds the GL view the configuration asks for (GLSurfaceView20 or
 * TextureView20), serves as its renderer and turns its touch events into listener calls.
 * onSurfaceCreated runs on the GL thread: it captures the current EGL context and display,
 * optionally creates a shared context that reaches the listener through an EGLContextDelegate, and
 * builds the shader program. onSurfaceChanged stores the size, calls the listener's create once
 * and resize every time. Each onDrawFrame clears the screen, lets the listener render, then draws
 * the holder's texture as a full-screen quad while tracking delta time and fps. The running and
 * destroyed flags, guarded by lock, tie frame drawing to the release, dispose and reset calls.
 */
package com.renvozo.mtmvcore.backend.android;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.renvozo.debug.Logger;
import com.renvozo.flymedia.glx.utils.GlxRuntimeException;
import com.renvozo.media.mtmvcore.MTMVConfig;
import com.renvozo.mtmvcore.application.EGLContextDelegate;
import com.renvozo.mtmvcore.backend.android.offscreen.GlResourceHolder;
import com.renvozo.mtmvcore.backend.android.surfaceview.EGLConfigChooserImpl;
import com.renvozo.mtmvcore.backend.android.surfaceview.EGLViewConfig;
import com.renvozo.mtmvcore.backend.android.surfaceview.GLSurfaceView20;
import com.renvozo.mtmvcore.backend.android.surfaceview.MTTextureView;
import com.renvozo.mtmvcore.backend.android.surfaceview.TextureView20;

import core.graphics.device.api.Graphics;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

/**
 * 功能： 显示设备层。
 */
public class AndroidGraphics implements Graphics, GLSurfaceView.Renderer, View.OnTouchListener {
    private static final String TAG = "AndroidGraphics";
    /**
     * Read by setContinuousRendering: when true, continuous mode is kept whatever the caller
     * passes.
     */
    static volatile boolean alwaysRender = false;
    /**
     * Passes the quad's position and texture coordinate straight through, so no matrix is applied.
     */
    private static final String VERTEX_SHADER =
            "attribute vec2 a_TextureCoordinates;\n" +
                    "attribute vec4 a_Position;\n" +
                    "varying vec2 v_TextureCoordinates;\n" +
                    "void main()\n" +
                    "{\n" +
                    "    v_TextureCoordinates = a_TextureCoordinates;\n" +
                    "    gl_Position = a_Position;\n" +
                    "}";
    /**
     * Samples the texture on the unit that bindTexture writes into u_TextureUnit, which is always
     * unit 0.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
                    "uniform sampler2D u_TextureUnit;\n" +
                    "varying vec2 v_TextureCoordinates;\n" +
                    "void main()\n" +
                    "{\n" +
                    "    gl_FragColor = texture2D(u_TextureUnit, v_TextureCoordinates);\n" +
                    "}";
    /**
     * GLES版本
     **/
    private static final int ES_VERSION = 2;
    /**
     * 最小GLES版本
     **/
    private static final int MIN_ES_VERSION = 2;
    /**
     * 每个float的字节数
     **/
    public static final int BYTES_PER_FLOAT = 4;

    /**
     * One vertex is four floats (X, Y, S, T), so the stride is 4 * 4 = 16 bytes for both
     * attributes.
     */
    private static final int VERTEX_STRIDE = 4 * BYTES_PER_FLOAT;
    private static final String ATTRIB_POSITION = "a_Position";
    private static final String UNIFORM_TEXTURE_UNIT = "u_TextureUnit";
    private static final String ATTRIB_TEXTURE_COORDS = "a_TextureCoordinates";

    /**
     * Strip order is top-left, top-right, bottom-left, bottom-right, covering all of clip space; T
     * is 1 at the top and 0 at the bottom.
     */
    public static final float[] QUAD_VERTICES = {
            // Order of coordinates: X, Y, S, T
            // Triangle Strip
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f,
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f
    };
    /**
     * 显示宽高，单位像素
     **/
    int width, height;
    /**
     * 帧率
     **/
    protected int fps;
    /**
     * Shader, program and location handles; 0 in a shader or program handle means none or failed,
     * and destroyShaders resets them to 0.
     */
    private int vertexShader;
    private int fragmentShader;
    private int program;
    private int positionLocation;
    private int textureUnitLocation;
    private int texCoordLocation;
    /**
     * Direct buffer in native byte order, as GLES20.glVertexAttribPointer needs for client-side
     * vertex arrays.
     */
    private FloatBuffer vertexBuffer;

    /**是否使用共享Context**/
    private boolean shareContext = false;
    /**Android特有eglcontext**/
    EGLContext eglContext = null;
    /**shareContext为true时候有效，模拟eglContext，提供给上层使用**/
    EGLContext sharedEglContext = null;
    /**shareContext为true时候有效，模拟eglContext对应的eglDisplay。**/
    EGLDisplay eglDisplay = null;

    /**
     * Set again in onSurfaceCreated so the first delta doesn't span the time spent creating the
     * view.
     */
    protected long lastFrameTime = System.nanoTime();
    protected float deltaTime = 0;
    protected long fpsTimer = System.nanoTime();
    /**
     * Starts at -1, so the first frame drawn while running brings it to 0.
     */
    protected long frameCount = -1;
    protected int framesSinceFps = 0;
    /**
     * Makes the listener's create run only on the first onSurfaceChanged.
     */
    volatile boolean surfaceInitialized = false;
    volatile boolean running = false;
    /**
     * Set only by queueRender, and only while running.
     */
    volatile boolean renderQueued = false;
    volatile boolean resetDelta = false;
    volatile boolean destroyed = false;
    private boolean continuousRendering = true;
    private boolean keyboardPending = false;

    View view;
    private boolean multiTouch = false;
    private boolean inputEnabled = false;

    protected final AndroidApplicationConfiguration configuration;
    AndroidApplicationHost app;
    private GlResourceHolder textureSource;

    // Reused buffer for reading EGL config attributes.
    int[] tmpInt = new int[1];

    /**
     * Guards running, destroyed and the view reference against calls arriving from threads other
     * than the GL thread.
     */
    private final Object lock = new Object();

    /**
     * Forwards to the five-argument constructor with isSingleThread set to true.
     */
    public AndroidGraphics(AndroidApplicationHost application, AndroidApplicationConfiguration config,
                           EGLViewConfig eglViewConfig, GlResourceHolder textureSource) {
        this(application, config, eglViewConfig, true, textureSource);
    }

    /**
     * 初始化着色器
     */
    private void initShaders() {
        // 编译/加载着色器，得到着色器程序.
        program = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        // If linking failed, program is 0 here; isReadyToDraw then keeps drawFrame from drawing.
        positionLocation = GLES20.glGetAttribLocation(program, ATTRIB_POSITION);
        textureUnitLocation = GLES20.glGetUniformLocation(program, UNIFORM_TEXTURE_UNIT);
        texCoordLocation = GLES20.glGetAttribLocation(program, ATTRIB_TEXTURE_COORDS);

        // The vertex data is rebuilt on each onSurfaceCreated along with the program.
        vertexBuffer = createVertexBuffer();
    }

    /**
     * 绘制帧
     */
    private void drawFrame() {
        // Skips the frame with no GL calls when the program, buffer or texture isn't available.
        if (!isReadyToDraw()) {
            return;
        }

        GLES20.glUseProgram(program);

        int textureId = 0;
        if (textureSource != null) {
            textureId = textureSource.getTextureId();
        }

        // Binds to unit 0 and points the sampler uniform at it, so the program must already be in
        // use.
        bindTexture(textureId);
        // Both attributes read the same interleaved buffer: offset 0 reads X, Y and offset 2 skips
        // those two floats to read S, T.
        setVertexAttribute(
                vertexBuffer, 0, positionLocation, 2, VERTEX_STRIDE);
        // The four vertices are then drawn as a triangle strip, giving two triangles that fill the
        // viewport.
        setVertexAttribute(
                vertexBuffer, 2, texCoordLocation, 2, VERTEX_STRIDE);
        // 绘制
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private FloatBuffer createVertexBuffer() {
        // 16 floats * 4 bytes = 64 bytes; put leaves the position at 16, which is harmless since
        // setVertexAttribute sets the position before each use.
        return ByteBuffer.allocateDirect(QUAD_VERTICES.length * BYTES_PER_FLOAT)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(QUAD_VERTICES);
    }

    private boolean isReadyToDraw() {
        if (program == 0) {
            return false;
        }
        if (textureSource == null) {
            return false;
        }
        // A texture id of 0 means the holder has nothing to show yet.
        if (textureSource.getTextureId() == 0) {
            return false;
        }
        if (vertexBuffer == null) {
            return false;
        }
        return true;
    }

    /**
     * Issues GL calls, so it needs this view's context current on the calling thread.
     */
    private void destroyShaders() {
        // 解绑纹理
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        if (vertexShader != 0) {
            GLES20.glDeleteShader(vertexShader);
            vertexShader = 0;
        }
        if (fragmentShader != 0) {
            GLES20.glDeleteShader(fragmentShader);
            fragmentShader = 0;
        }
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }

        if (vertexBuffer != null) {
            // clear only resets position and limit; dropping the reference is what makes
            // isReadyToDraw return false.
            vertexBuffer.clear();
            vertexBuffer = null;
        }
        Logger.debug(TAG, "onDestroyShader complete");
    }

    @Override
    public int getWidth() {
        return width;
    }

    protected View createView(AndroidApplicationHost application,
                              EGLViewConfig eglViewConfig) {
        // Fails construction at once on devices with no ES 2.0 config, before any view is made.
        if (!checkGLES20Support()) {
            throw new GlxRuntimeException("Libmtmvcore requires OpenGL ES 2.0");
        }
        //获取EGLConfigChooser
        GLSurfaceView.EGLConfigChooser configChooser = this.createEGLConfigChooser();
        int sdkVersion = Build.VERSION.SDK_INT;

        View view = null;
        // If glViewType matches neither branch, null is returned and the constructor attaches no
        // touch listener.
        if (configuration.glViewType == AndroidApplicationConfiguration.GLViewType.GLSurfaceView) {
            GLSurfaceView glView = new GLSurfaceView20(application.getContext(), eglViewConfig, this, textureSource);

            // createEGLConfigChooser in this class never returns null, so the component-size
            // fallback only applies when a subclass returns null.
            if (configChooser != null) {
                glView.setEGLConfigChooser(configChooser);
            } else {
                glView.setEGLConfigChooser(
                        configuration.r, configuration.g,
                        configuration.b, configuration.a,
                        configuration.depth, configuration.stencil);
            }

            // GLSurfaceView requires the config chooser to be set before setRenderer, which also
            // starts its render thread.
            glView.setRenderer(this);
            view = glView;
        } else if (configuration.glViewType == AndroidApplicationConfiguration.GLViewType.TextureView) {
            TextureView20 textureView = new TextureView20(application.getContext(), eglViewConfig, this, textureSource);

            // The TextureView path asks for an ES 2 context explicitly through its own setter.
            textureView.setEGLContextClientVersion(MIN_ES_VERSION);
            if (configChooser != null) {
                textureView.setEGLConfigChooser(configChooser);
            } else {
                textureView.setEGLConfigChooser(
                        configuration.r, configuration.g,
                        configuration.b, configuration.a,
                        configuration.depth, configuration.stencil);
            }

            textureView.setRenderer(this);
            view = textureView;
        }

        return view;
    }

    @Override
    public boolean isContinuousRendering() {
        return continuousRendering;
    }

    protected boolean checkGLES20Support() {
        // Probes the default display on its own: initialize, ask for any config with at least 4
        // bits per RGB channel that can render ES 2, terminate, and report whether one matched.
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(display, new int[2]);

        int[] configAttrs =
                {
                        EGL10.EGL_RED_SIZE, 4,
                        EGL10.EGL_GREEN_SIZE, 4,
                        EGL10.EGL_BLUE_SIZE, 4,
                        EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                        EGL10.EGL_NONE
                };

        // Up to 10 configs are requested; only the count in num_config is used.
        EGLConfig[] configs = new EGLConfig[10];
        int[] num_config = new int[1];
        egl.eglChooseConfig(display, configAttrs, configs, 10, num_config);
        egl.eglTerminate(display);

        return num_config[0] > 0;
    }

    /**
     * Stops drawing and drops the view, then asks the listener to reset its FBO in the offscreen
     * GL environment.
     */
    void releaseView() {
        synchronized (lock) {
            running = false;
            destroyed = true;
            if (view != null) {
                view = null;
                Logger.debug(TAG, "set glsurfaceview to null");
            }
        }

        // Runs after the lock is released, so the listener call isn't made while holding it.
        app.getApplicationListener().requestResetFboInOffscreenGlEnv(true);
        Logger.info(TAG, "AndroidGraphics destroyed");
    }

    /**
     * Stops drawing, frees the shader objects and destroys only the shared context; eglContext
     * belongs to the view and is left alone.
     */
    public void dispose() {
        synchronized (lock) {
            running = false;
            destroyed = true;
        }
        destroyShaders();

        if (shareContext && sharedEglContext != null) {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            // eglDisplay is the display captured in onSurfaceCreated, the one the shared context
            // was created on.
            egl.eglDestroyContext(eglDisplay, sharedEglContext);

            sharedEglContext = null;
            eglDisplay = null;
        }

        app.log(TAG, "destroyed when AndroidGraphics dispose");
    }

    public EGLContext getEglContext() {
        return eglContext;
    }

    protected GLSurfaceView.EGLConfigChooser createEGLConfigChooser() {
        return new EGLConfigChooserImpl(
                configuration.r, configuration.g,
                configuration.b, configuration.a,
                configuration.depth, configuration.stencil, configuration.numSamples);
    }

    @Override
    public int getHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }

    public View getView() {
        return view;
    }

    /**
     * Forwards pause to whichever view type was built; the two instanceof checks cover both
     * branches of createView.
     */
    public void onPause2() {
        if (view != null) {
            if (view instanceof GLSurfaceView) {
                GLSurfaceView view = (GLSurfaceView) this.view;
                view.onPause();
            }

            if (view instanceof TextureView20) {
                TextureView20 textureView20 = (TextureView20) this.view;
                textureView20.onPause();
            }
        }
    }

    public void onResume2() {
        if (view != null) {
            if (view instanceof GLSurfaceView) {
                GLSurfaceView view = (GLSurfaceView) this.view;
                view.onResume();
            }

            if (view instanceof TextureView20) {
                TextureView20 textureView20 = (TextureView20) this.view;
                textureView20.onResume();
            }
        }
    }

    /**
     * Has no effect before the surface has set running, or after release or dispose.
     */
    void queueRender() {
        synchronized (lock) {
            if (!running) {
                return;
            }
            renderQueued = true;
        }
    }

    /**
     * Looks up setPreserveEGLContextOnPause by name on the view's runtime class and calls it with
     * true; a lookup or call failure is only logged.
     */
    protected void preserveEGLContextOnPause() {
        if (this.view == null) {
            Logger.error(TAG, "cannot set mPreserveEGLContextOnPause attribute to view, view is null");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (this.view instanceof GLSurfaceView20 || this.view instanceof MTTextureView) {
                try {
                    Method method = this.view.getClass().getMethod("setPreserveEGLContextOnPause", boolean.class);
                    method.invoke(this.view, true);
                } catch (Exception e) {
                    app.log(TAG, "Method GLSurfaceView " +
                            "or MTTextureView setPreserveEGLContextOnPause not found, e:" + e.toString());
                }
            }
        }
    }

    /**
     * 标记surface是否重新初始化
     */
    void markSurfaceReset() {
        // After this, the next onDrawFrame reports a delta of 0 instead of the whole gap since the
        // last frame.
        synchronized (lock) {
            running = true;
            resetDelta = true;
        }
    }

    @Override
    public void onDrawFrame(GL10 glUnused) {
        // Delta in seconds: a 16,666,667 ns gap gives about 0.0167 s.
        long time = System.nanoTime();
        // 计算渲染间隔，单位秒
        deltaTime = (time - lastFrameTime) / 1000000000.0f;
        lastFrameTime = time;

        // The first frame after markSurfaceReset reports a delta of 0.
        if (resetDelta) {
            // 重新初始化，delta置为0
            deltaTime = 0;
            resetDelta = false;
        }

        // running is read once under the lock so the whole frame acts on the same value.
        boolean isRunning;
        synchronized (lock) {
            isRunning = running;
        }

        // The viewport is set and the screen cleared to opaque black every frame, even when
        // nothing is drawn afterwards.
        glUnused.glViewport(0, 0, width, height);// 设置窗口尺寸
        glUnused.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        glUnused.glClear(GL10.GL_COLOR_BUFFER_BIT);
        if (isRunning) {
            // While the listener is saving in the background, neither its render nor the quad draw
            // runs, yet frameCount still advances.
            if (!app.getApplicationListener().isBackgroundSaving()) {
                app.getApplicationListener().render();
                drawFrame();
            }
            frameCount++;
        }

        // Once more than one second has passed since fpsTimer, the count is published; e.g. 61
        // frames in 1.01 s gives fps 61. The frame that triggers the reset counts toward the next
        // window.
        if (time - fpsTimer > 1000000000) {
            fps = framesSinceFps;
            framesSinceFps = 0;
            fpsTimer = time;
        }
        framesSinceFps++;
    }

    @Override
    public void onSurfaceChanged(GL10 glUnused, int newWidth, int newHeight) {
        Logger.debug(TAG, "onSurfaceChanged, width:" + newWidth + ", height:" + newHeight);
        // These values override the display size taken in onSurfaceCreated.
        width = newWidth;
        height = newHeight;
        glUnused.glViewport(0, 0, width, height);
        // First size change only: create, then running is set so onDrawFrame starts rendering;
        // resize follows on every call, the first included.
        if (!surfaceInitialized) {
            app.getApplicationListener().create(newWidth, newHeight);
            surfaceInitialized = true;

            synchronized (this) {
                running = true;
            }
        }
        app.getApplicationListener().resize(newWidth, newHeight);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Logger.debug(TAG, "onSurfaceCreated");
        EGL10 egl = (EGL10) EGLContext.getEGL();
        eglContext = egl.eglGetCurrentContext();
        eglDisplay = egl.eglGetCurrentDisplay();

        // The shared context is created on the same display and config with eglContext as its
        // share context, so textures made in one are visible in the other.
        if (shareContext) {
            final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

            int[] attributeList = {
                    EGL_CONTEXT_CLIENT_VERSION, 2,
                    EGL10.EGL_NONE
            };

            // Requests an ES 2 context through the attribute named EGL_CONTEXT_CLIENT_VERSION.
            sharedEglContext = egl.eglCreateContext(eglDisplay, config, eglContext, attributeList);

            EGLContextDelegate delegate = new EGLContextDelegate(egl, sharedEglContext, config);
            app.getApplicationListener().setEGLDelegate(delegate);
        }

        logGLInfo(gl);
        logEGLConfig(config);

        // The display size is only a starting value until onSurfaceChanged gives the real surface
        // size.
        Display display = app.getWindowManager2().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
        lastFrameTime = System.nanoTime();
        gl.glViewport(0, 0, width, height);
        // Runs last, with the new context current, so the program and buffer belong to it.
        initShaders();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false when input is off leaves the event for the view to handle.
        if (inputEnabled == false) {
            return false;
        }

        int pointerCount = event.getPointerCount();
        float[] x = new float[pointerCount];
        float[] y = new float[pointerCount];
        int[] pointer = new int[pointerCount];

        // The first touch after a keyboard request hides the soft keyboard and returns focus to
        // the view.
        if (keyboardPending == true) {
            InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            view.requestFocus();
            keyboardPending = false;
        }

        for (int i = 0; i < pointerCount; i++) {
            pointer[i] = event.getPointerId(i);
            x[i] = event.getX(i);
            y[i] = event.getY(i);
        }

        // Masking strips the pointer index from the action code, so pointer down and up events
        // match their cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                app.getApplicationListener().touchDown(pointer[0], x[0], y[0]);
                break;
            case MotionEvent.ACTION_UP:
                app.getApplicationListener().touchUp(pointer[0], x[0], y[0]);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The shift yields the pointer index, not its id: an action of 0x0105 gives index
                // 1.
                int pointerDownIndex = event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                // Without multitouch only the pointer at index 0 is forwarded.
                if (multiTouch == true || pointerDownIndex == 0) {
                    app.getApplicationListener().touchDown(pointer[pointerDownIndex], x[pointerDownIndex], y[pointerDownIndex]);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int pointerUpIndex = event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                if (multiTouch == true || pointerUpIndex == 0) {
                    app.getApplicationListener().touchUp(pointer[pointerUpIndex], x[pointerUpIndex], y[pointerUpIndex]);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (multiTouch == true) {
                    app.getApplicationListener().touchMove(pointer, x, y);
                } else {
                    // Single-touch mode looks up pointer id 0 by id, not by index, and sends only
                    // that one; if id 0 is absent nothing is sent.
                    for (int i = 0; i < pointerCount; i++) {
                        if (pointer[i] == 0) {
                            app.getApplicationListener().touchMove(new int[]{0}, new float[]{x[i]}, new float[]{y[i]});
                            break;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (multiTouch == true) {
                    app.getApplicationListener().touchCancel(pointer, x, y);
                } else {
                    for (int i = 0; i < pointerCount; i++) {
                        if (pointer[i] == 0) {
                            app.getApplicationListener().touchCancel(new int[]{0}, new float[]{x[i]}, new float[]{y[i]});
                            break;
                        }
                    }
                }
                break;
        }

        // Every event that reaches this point is consumed.
        return true;
    }

    public void onFinish() {
    }

    /**
     * The view is created before preserveEGLContextOnPause runs, since that call needs it;
     * createView throws if ES 2.0 is unsupported.
     */
    public AndroidGraphics(AndroidApplicationHost application, AndroidApplicationConfiguration config,
                           EGLViewConfig eglViewConfig, boolean isSingleThread, GlResourceHolder textureSource) {
        configuration = config;
        app = application;
        this.textureSource = textureSource;
        view = createView(application, eglViewConfig);

        if (view != null) {
            view.setOnTouchListener(this);
        }
        preserveEGLContextOnPause();
        MTMVConfig.setContext(application.getContext());
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    private void logGLInfo(GL10 gl) {
        app.log(TAG, "OGL renderer: " + gl.glGetString(GL10.GL_RENDERER));
        app.log(TAG, "OGL vendor: " + gl.glGetString(GL10.GL_VENDOR));
        app.log(TAG, "OGL version: " + gl.glGetString(GL10.GL_VERSION));
        app.log(TAG, "OGL extensions: " + gl.glGetString(GL10.GL_EXTENSIONS));
    }

    private void logEGLConfig(EGLConfig config) {
        // Samples is the larger of the standard count and the count under EGL_COVERAGE_SAMPLES_NV;
        // any failed query counts as 0.
        final int EGL_COVERAGE_SAMPLES_NV = 0x30E1;
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
        int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
        int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
        int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
        int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
        int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
        int samples = Math.max(getConfigAttrib(egl, display, config, EGL10.EGL_SAMPLES, 0), getConfigAttrib(egl, display, config, EGL_COVERAGE_SAMPLES_NV, 0));
        boolean coverageSample = getConfigAttrib(egl, display, config, EGL_COVERAGE_SAMPLES_NV, 0) != 0;

        app.log(TAG, "framebuffer: (" + r + ", " + g + ", " + b + ", " + a + ")");
        app.log(TAG, "depthbuffer: (" + d + ")");
        app.log(TAG, "stencilbuffer: (" + s + ")");
        app.log(TAG, "samples: (" + samples + ")");
        app.log(TAG, "coverage sampling: (" + coverageSample + ")");
    }

    /**
     * Writes into the shared tmpInt and returns defValue when the query fails.
     */
    private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defValue) {
        if (egl.eglGetConfigAttrib(display, config, attribute, tmpInt)) return tmpInt[0];
        return defValue;
    }

    /* 上层逻辑的设置*/
    @Override
    public void setContinuousRendering(boolean isContinuous) {
        // With no view the call does nothing; render mode reaches GLSurfaceView only, so for a
        // TextureView just the flag changes.
        if (view != null) {
            // Start/stop RenderThread's loop depending on isContinuous
            continuousRendering = alwaysRender || isContinuous;
            int mode = continuousRendering ? GLSurfaceView.RENDERMODE_CONTINUOUSLY
                    : GLSurfaceView.RENDERMODE_WHEN_DIRTY;

            if (view instanceof GLSurfaceView) {
                GLSurfaceView view = (GLSurfaceView) this.view;
                view.setRenderMode(mode);
            }
        }
    }

    @Override
    public void requestRender2() {
        // Only a GLSurfaceView gets the request; other view types ignore it.
        if (view != null && view instanceof GLSurfaceView) {
            GLSurfaceView view = (GLSurfaceView) this.view;
            view.requestRender();
        }
    }

    /**
     * Texture unit 0 matches the uniform value set just below.
     */
    public void bindTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // 指定使用0号纹理单元
        GLES20.glUniform1i(textureUnitLocation, 0);
    }

    public void setVertexAttribute(
            FloatBuffer vertexBuffer, int offset, int attributeLocation,
            int componentCount, int stride) {
        // Position is counted in floats, so an offset of 2 makes the pointer start at the first S
        // value.
        this.vertexBuffer.position(offset);
        GLES20.glVertexAttribPointer(attributeLocation, componentCount,
                GLES20.GL_FLOAT, false, stride, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(attributeLocation);
        // Resetting to 0 leaves a known position for the next attribute setup.
        this.vertexBuffer.position(0);
    }

    /**
     * Shader handles go into fields so destroyShaders can delete them later; returns 0 on any
     * compile, create or link failure.
     */
    private int createProgram(String vertexShaderSource, String fragmentShaderSource) {
        vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
        Logger.info(TAG, "create shader environment, vertexShader:" + vertexShader);
        if (vertexShader == 0) {
            return 0;
        }
        fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
        if (fragmentShader == 0) {
            return 0;
        }

        Logger.info(TAG, "create shader environment, pixelShader:" + fragmentShader);
        // 创建GPU程序
        int program = GLES20.glCreateProgram();
        Logger.debug(TAG, "create shader environment, program:" + program);
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            //链接着色器
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            // 获取GPU对象的链接状态
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);

            // A program that fails to link is deleted and 0 is returned.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Logger.error("ES20_ERROR", "Could not link program: ");
                Logger.error("ES20_ERROR", GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }

    /**
     * Returns 0 when the shader can't be created or won't compile, after logging its info log.
     */
    private int compileShader(int shaderType, String shaderSource) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            //加载着色器代码
            GLES20.glShaderSource(shader, shaderSource);
            // 编译
            GLES20.glCompileShader(shader);
            int[] compileStatus = new int[1];
            //检测编译状态
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
            //如果编译失败则显示错误日志并删除此shader
            if (compileStatus[0] == 0) {
                Logger.error("ES20_ERROR", "Could not compile shader " + shaderType + ":");
                Logger.error("ES20_ERROR", GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }

        return shader;
    }
}
