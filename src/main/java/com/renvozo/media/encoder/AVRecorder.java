/*
 * Records one required video track and one optional audio track through a MediaEncoder, with video
 * drawn by OpenGL ES into the encoder's input surface. start builds and configures the encoder and
 * registers callbacks; these callbacks only set request flags, or start and join the audio thread,
 * while all EGL work stays on the caller's GL thread. updateGLContext must run on that thread
 * before drawFrame: it captures the thread's current context and display and picks a recordable
 * config. Each drawFrame then applies any pending destroy or create of the encoder-side EGL
 * surface, draws the texture onto it, swaps it to the encoder and makes the screen surfaces
 * current again.
 */
package com.renvozo.media.encoder;

import android.annotation.TargetApi;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Build;
import android.view.Surface;

import com.renvozo.debug.Logger;
import com.renvozo.opengl.GlBufferUtil;
import com.renvozo.opengl.TextureRenderer;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * AVRecorder目前只支持一路视频(必须)，一路辅助音频(可选)。主要用于边编码边显示的场景。<br>
 * 接入AVRecorder的常规操作步骤如下：<br>
 * 1.AVRecorder recorder = new AVRecorder();<br>
 * 2.recorder.setAudioSource(audioSource);<br>
 * 3.recorder.start(config);<br>
 * 4.在需要输出视频帧的GLES environment中，调用recorder.updateGLContext(); drawFrame之前调用<br>
 * 5.recorder.drawFrame(textureId, presentationTimeInMillisecond);绘制帧<br>
 * 6.recorder.stop();<br>
 * <br>
 * 注意 <br>
 * 1.所有的接口调用建议在同一线程，否则要注意多线程同步问题。
 **/
public class AVRecorder {
	public static final String TAG = "MTAVRecorder";

	public interface AudioSource {
		public int read(ByteBuffer buffer, int size);
	}

	protected MediaEncoder encoder;

	// vertex, texture, color buffer
	private static final float VERTEX_COORDS[] = { -1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f };
	/**
	 * Each texture pair matches the vertex pair at the same index with v inverted, so vertex
	 * (-1,-1) samples (0,1); the drawn image is flipped vertically relative to texture space.
	 */
	private static final float TEXTURE_COORDS[] = { 0.0f, 1.0f, 1f, 1f, 0f, 0f, 1f, 0f };
	private static final FloatBuffer VERTEX_BUFFER = GlBufferUtil.createFloatBuffer(VERTEX_COORDS);
	private static final FloatBuffer TEXTURE_BUFFER = GlBufferUtil.createFloatBuffer(TEXTURE_COORDS);
	private static final float BLEND_COLOR[] = { 1, 0, 0, 1f };
	/**
	 * A 4x4 identity matrix in column order, so the renderer applies no extra transform.
	 */
	private static final float IDENTITY_MATRIX[] = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };

	private EncoderConfig config;

	AudioSource audioSource;

	Thread audioThread;

	// video input surface
	Surface inputSurface;


	EGLContext eglContext;
	EGLConfig eglConfig;
	EGLSurface eglSurface;

	MediaEncoder.Size viewport;

	/**
	 * The surfaces current on the calling thread just before a frame is drawn; drawFrame restores
	 * them after the swap so the caller's own rendering continues unchanged.
	 */
	EGLSurface screenDrawSurface;
	EGLSurface screenReadSurface;

	// Whether should create the eglsurface.
	boolean createSurfaceRequested = false;
	// Whether should release the eglsurface.
	boolean destroySurfaceRequested = false;

	/**
	 * Reused each frame to pass the single texture id to the renderer, which takes an array.
	 */
	int[] textureIds = new int[1];

	int[] eglAttribs;

	TextureRenderer renderer;
	EGLDisplay eglDisplay;

	private EGLConfig chooseEglConfig() {

		// RGBA 8888 with ES 2 support, plus the Android recordable attribute, so surfaces made
		// with this config can feed a video encoder.
		eglAttribs = new int[] {

				EGL14.EGL_RED_SIZE, 8,

				EGL14.EGL_GREEN_SIZE, 8,

				EGL14.EGL_BLUE_SIZE, 8,

				EGL14.EGL_ALPHA_SIZE, 8,

				EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,

				EGLExt.EGL_RECORDABLE_ANDROID, 1,

				EGL14.EGL_NONE
		};

		EGLConfig[] configs = new EGLConfig[1];
		int[] numConfigs = new int[1];

		// Only one matching config is requested, and the first result is used as is.
		if (!EGL14.eglChooseConfig(eglDisplay, eglAttribs, 0, configs, 0, configs.length, numConfigs,
				0)) {
			throw new RuntimeException("failed to find valid RGB8888 EGL14 EGLConfig");
		}

		return configs[0];
	}

	/**
	 * start video encoder.<br>
	 * should not be called in multi-thread environment, please do it on a specific thread or sync it on your own.
	 * 
	 * @param config
	 *            config of encoder.
	 */
	public void start(EncoderConfig config) {

		this.config = config;

		encoder = new MediaEncoder();
		encoder.init();

		encoder.setMaxDuration(1200000L);

		encoder.setSegmentEnabled(config.isSegmentEnabled());

		if (config.isSegmentEnabled()) {

			encoder.setAudioSegmentPath(config.getAudioSegmentPath());

			encoder.setVideoSegmentPath(config.getVideoSegmentPath());

			encoder.setAudioSegmentLength(config.getSegmentLength());

			encoder.setVideoSegmentLength(config.getSegmentLength());
		}

		// On status 0 the video input surface is fetched from the encoder.
		encoder.addListener(new MediaEncoder.EncoderListener() {
			@Override
			public void onError(int status) {
				if (status == 0) {
					inputSurface = encoder.createInputSurface();

					Logger.debug(TAG, "createVideoInputSurface complete, mVideoInputSurface is null:"
							+ (inputSurface == null));
				}
			}

			@Override
			public void onStart(int status) {

			}

			@Override
			public void onStop(int status) {

			}

			@Override
			public void onProgress(long progress) {
			}

			@Override
			public void onVideoFileAvailable() {

			}
		});

		// Get notified when video encoding starts/stops.
		// Note: eglSurface is not manipulated directly here, create/destroy of the
		// video eglsurface is done in drawFrame() method.
		encoder.setVideoCallback(new MediaEncoder.VideoCallback() {

			@Override
			public void onVideoStop() {
				// Handled by the next drawFrame call, which destroys the encoder surface before
				// any other step.
				destroySurfaceRequested = true;
				Logger.info(TAG, "call onVideoShouldStop finish, set mRequestDestroyWindowSurface: true");
			}

			@Override
			public void onVideoStart() {
				if (destroySurfaceRequested && eglSurface != null) {
					Logger.info(TAG, "mRequestDestroyWindowSurface has been set to  true, mEglSurface will be set null later");
				}
				createSurfaceRequested = true;
				Logger.info(TAG, "call onVideoShouldStart finish, set mRequestCreateWindowSurface: true");
			}
		});

		// Get notified when audio should be stopped/started (the audio fetch thread is
		// stopped/started too).
		encoder.setAudioCallback(new MediaEncoder.AudioCallback() {

			@Override
			public void onAudioShouldStop() {
				audioFetchStopped = true;
				// Clearing both flags makes the fetch loop exit; join then blocks this callback
				// until the last writeAudio call has returned.
				audioFetchEnabled = false;
				try {
					Logger.debug(TAG, "onAudioShouldStop AudioFetchThread join begin, isAlive" + audioThread.isAlive() + ", state:"
							+ audioThread.getState());
					Logger.debug(TAG, "onAudioShouldStop, current thread, name:"
							+ Thread.currentThread().getName());
					audioThread.join();
					Logger.debug(TAG, "onAudioShouldStop AudioFetchThread join end");
				}
				catch (InterruptedException e) {
					e.printStackTrace();
					Logger.error(TAG, "onAudioShouldStop, InterruptedException:" + e.toString());
				}

				// Note: must set this variable to null so that audioThread will be re-created in onAudioShouldStart
				audioThread = null;
				Logger.info(TAG, "onAudioShouldStop, reset AudioFetchThread to null");
			}

			@Override
			public void onAudioShouldStart() {
				// Any earlier fetch thread is stopped and joined first, so at most one thread uses
				// the shared audio buffers at a time.
				if (null != audioThread) {
					audioFetchStopped = true;
					try {
						Logger.debug(TAG, "onAudioShouldStart AudioFetchThread join begin, isAlive"
								+ audioThread.isAlive() + ", state:" + audioThread.getState());
						audioThread.join();
						Logger.debug(TAG, "onAudioShouldStart AudioFetchThread join end");
					}
					catch (InterruptedException e) {
						e.printStackTrace();
						Logger.error(TAG, "onAudioShouldStart, e:" + e.toString());
					}
				}

				audioFetchStopped = false;
				audioFetchEnabled = true;

				// A new Thread is created each time, because a finished Thread cannot be started
				// again.
				audioThread = new Thread(audioFetcher);
				audioThread.start();

				Logger.info(TAG, "onAudioShouldStart, start AudioFetchThread now");
			}
		});

		applyConfig(config);
	}

	/**
	 * Apply configuration to the encoder.
	 * 
	 * @param config
	 *            config of encoder.
	 */
	public void applyConfig(EncoderConfig config) {

		// Copies each output and format setting straight onto the encoder; segment settings are
		// applied only in start.
		encoder.setOutputPath(config.getOutputPath());
		encoder.setVideoSize(config.getVideoWidth(), config.getVideoHeight());
		encoder.setIFrameInterval(config.getIFrameInterval());
		encoder.setFrameRate(config.getFrameRate());
		encoder.setVideoBitrate(config.getVideoBitrate());
		encoder.setAudioBitrate(config.getAudioBitrate());
		encoder.setAudioSampleRate(config.getAudioSampleRate());
		encoder.setAudioChannelCount(config.getAudioChannelCount());

	}

	public MediaEncoder getEncoder() {

		return encoder;
	}

	/**
	 * stop video encoder.
	 */
	public void stop() {

		// Only the encoder is released here; GL objects are freed separately through
		// releaseGLContext on the GL thread.
		encoder.release();
	}

	/**
	 * Takes the current EGL context and display of the calling thread.<br>
	 * Call it in the GLES environment before drawing frames.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void updateGLContext() {
		Logger.debug(TAG, "updateGLContext");

		// Any surface made with the previous display is destroyed first, which also clears pending
		// create and destroy requests when such a surface existed.
		releaseGLContext();

			renderer = new TextureRenderer(1);

			// The context and display are whatever is current on the calling thread, so this must
			// run inside the GLES environment that later calls drawFrame.
			eglContext = EGL14.eglGetCurrentContext();
			eglDisplay = EGL14.eglGetCurrentDisplay();
			eglConfig = chooseEglConfig();
	}

	public EncoderConfig getConfig() {
		return config;
	}

	public void setAudioSource(AudioSource source) {
		this.audioSource = source;
	}

	public void setAudioFetchEnabled(boolean enabled) {
		this.audioFetchEnabled = enabled;
	}

	volatile boolean audioFetchStopped = false;
	volatile boolean audioFetchEnabled = true;

	/**
	 * 2048 bytes, the same size as audioByteBuffer; the source is asked for at most this many
	 * bytes per read.
	 */
	byte[] audioBuffer = new byte[AUDIO_BUFFER_SIZE * 2];

	Runnable audioFetcher = new Runnable() {

		@Override
		public void run() {

			// When fetching is disabled the loop keeps checking the flags without blocking, until
			// audioFetchStopped is set.
			while (!audioFetchStopped) { // runs until audio fetching is stopped.

				if (audioFetchEnabled) {

					audioByteBuffer.clear();

					// Data is read into the direct buffer, then copied into the heap array that
					// writeAudio takes.
					int read = audioSource.read(audioByteBuffer, audioBuffer.length);

					if (read > 0) {

						audioByteBuffer.get(audioBuffer, 0, read);

						encoder.writeAudio(audioBuffer, read);

					}
				}

			}
			
			Logger.debug(TAG, "AudioFetchRunnable is run finish");
		}
	};

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void releaseGLContext() {
		Logger.debug(TAG, "beforeReleaseGLContext");

		if (renderer != null) {

			renderer.release();
			renderer = null;
		}

		// The flags are reset only when a surface existed, so a request made before any surface
		// was created stays pending.
		if (eglSurface != null) {

			EGL14.eglDestroySurface(eglDisplay, eglSurface);
			eglSurface = null;
			createSurfaceRequested = false;
			destroySurfaceRequested = false;
			Logger.info(TAG, "reset mEglSurface object to null");
		}

		// Only the references are dropped; these surfaces belong to the caller's GL environment
		// and are not destroyed here.
		screenDrawSurface = null;
		screenReadSurface = null;

		eglDisplay = null;
		eglContext = null;

	}

	public boolean drawFrame(int textureId, long presentationTimeMs) {

		// A destroy request wins over a create request in the same call; the create is handled on
		// the next call.
		if (destroySurfaceRequested && eglDisplay != null && eglSurface != null) {
			destroySurfaceRequested = false;
			EGL14.eglDestroySurface(eglDisplay, eglSurface);

			// Note: must reset object to null while it has been destroyed explicitly.
			eglSurface = null;

			Logger.info(TAG, "mRequestDestroyWindowSurface has been set to: true, reset mEglSurface to null");

			// Nothing is drawn for a destroy request.
			return true;
		}

		if (createSurfaceRequested) {
			createSurfaceRequested = false;
			int surfaceAttribs[] = {
					EGL14.EGL_NONE
			};

			// The input surface comes from the encoder's status 0 callback, so it can still be
			// null if that callback has not yet run.
			if (inputSurface == null || !inputSurface.isValid()) {
				Logger.error(TAG, "cannot use mVideoInputSurface obj, it is not valid, mVideoInputSurface:"
						+ inputSurface);
				return false;
			}

			eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, inputSurface, surfaceAttribs, 0);
			if (eglSurface == EGL14.EGL_NO_SURFACE) {
				throw new RuntimeException("create eglSurface failed " + GLUtils.getEGLErrorString(EGL14.eglGetError()));
			}

			// The viewport follows the encoder's video size, not the size of the screen surface,
			// so frames fill the encoded picture.
			viewport = encoder.getVideoSize();

			Logger.info(TAG, "mRequestCreateWindowSurface has been set to: true, createWindowSurface success, mEglSurface is assign");
		}

		// Returning true here means nothing was recorded but nothing failed either, for example
		// before the video has started.
		if (eglSurface == null || eglSurface == EGL14.EGL_NO_SURFACE) { // no surface to draw on
			return true;
		}

		if (eglContext == null || eglContext == EGL14.EGL_NO_CONTEXT) {
			return true;
		}

		
		// Saved before switching so the same draw and read surfaces can be made current again
		// after the frame is sent.
		screenDrawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
		screenReadSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);

		boolean result = false;
		// Up to 10 attempts are made before giving up; the loop stops on the first success.
		for (int i = 0; i < 10; i++) {

			result = EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);

			if (result) {

				break;
			}
		}

		if (!result) {
			Logger.error(TAG, "make current with video input surface failed " + GLUtils.getEGLErrorString(EGL14.eglGetError()));

			if (Build.VERSION.SDK_INT >= 21) {

				Logger.error(TAG, "eglMakeCurrent failed, mEglSurface:" + eglSurface.getNativeHandle() + ", mEglContextRef:" + eglContext.getNativeHandle());
			}

			return false;
		}

		textureIds[0] = textureId;
		GLES20.glViewport(0, 0, viewport.width, viewport.height);

		renderer.drawTexture(VERTEX_BUFFER, TEXTURE_BUFFER, textureIds, GLES20.GL_TEXTURE_2D, 0, BLEND_COLOR, IDENTITY_MATRIX);

		// The encoder is told the frame time before the swap submits the frame.
		encoder.onVideoTimeUpdate(presentationTimeMs);

		// The millisecond time is multiplied by 1000, so 33 ms becomes 33000, and is attached to
		// the frame that eglSwapBuffers then queues to the encoder.
		EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, presentationTimeMs * 1000L);
		EGL14.eglSwapBuffers(eglDisplay, eglSurface);

		result = false;
		for (int i = 0; i < 10; i++) {

			result = EGL14.eglMakeCurrent(eglDisplay, screenDrawSurface, screenReadSurface, eglContext);

			if (result) {

				break;
			}
		}
		// Unlike the earlier switch, failure here throws instead of returning false, because the
		// caller's screen surfaces are no longer current on this thread.
		if (!result) {
			throw new RuntimeException("make current with screen surface failed " + GLUtils.getEGLErrorString(EGL14.eglGetError()));
		}

		return true;
	}

	private static final int AUDIO_BUFFER_SIZE = 1024;
	/**
	 * A direct buffer of 2048 bytes, shared by every fetch thread; only one thread uses it at a
	 * time because onAudioShouldStart joins the old thread first.
	 */
	ByteBuffer audioByteBuffer = ByteBuffer.allocateDirect(AUDIO_BUFFER_SIZE * 2);

}
