/*
 * Hosts the GL graphics layer inside an Activity that is held only weakly and reached through
 * LifecycleHolder. The expected order starts with attach, which registers this object as the
 * host's lifecycle and stores the weak reference. One of initialize, initializeWithConfig,
 * createView or createViewWithInput then builds AndroidGraphics and applies window settings, and
 * the lifecycle callbacks drive graphics from then on. Most methods dereference activityRef.get()
 * directly, so they need attach first and a live Activity. clearActivity undoes attach so that
 * another Activity can be attached. Logging is filtered by logLevel, and runnables and lifecycle
 * listeners are held in SafeArray fields exposed through the host interface.
 */
package com.renvozo.mtmvcore.backend.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;

import com.renvozo.debug.Logger;
import com.renvozo.flymedia.glx.utils.GlxNativesLoader;
import com.renvozo.flymedia.glx.utils.GlxRuntimeException;
import com.renvozo.flymedia.glx.utils.SafeArray;
import com.renvozo.mtmvcore.backend.android.offscreen.GlResourceHolder;
import com.renvozo.mtmvcore.backend.android.surfaceview.DefaultViewFactory;

import engine.glx.core.app.ApplicationListener;
import engine.glx.core.app.Graphics;
import engine.glx.core.app.LifecycleListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public final class AndroidActivityApplication<T extends Activity & LifecycleHolder> implements AndroidApplicationHost,ActivityCallback{

	static {
		// GlxNativesLoader.load runs once at class initialization, before any instance exists and
		// so before any AndroidGraphics is created.
		GlxNativesLoader.load();
	}

	/**
	 * Weak, so this object does not keep the Activity alive. It is null until attach, and get()
	 * returns null once the reference is cleared or collected.
	 */
	private WeakReference<T> activityRef;
	/**
	 * Lets the first onResume skip markSurfaceReset.
	 */
	private boolean firstResume = true;
	/**
	 * Handed to AndroidGraphics; initialize passes null here.
	 */
	private GlResourceHolder inputHandler;

	/**
	 * Shared setup for the full-screen Activity path (isForView false) and the embedded view path
	 * (isForView true). attach must run first, since activityRef is dereferenced. Throws
	 * GlxRuntimeException when the SDK level is below MIN_API_LEVEL (8).
	 */
	private void initializeInternal(ApplicationListener listener, AndroidApplicationConfiguration config, boolean isForView,GlResourceHolder inputHandler) {
		if (this.getSdkVersion() < MIN_API_LEVEL) throw new GlxRuntimeException("Library requires Android API Level " + MIN_API_LEVEL + " or later.");
		this.inputHandler = inputHandler;
		// A null viewFactory in the configuration falls back to DefaultViewFactory.
		this.graphics = new AndroidGraphics(this, config, config.viewFactory == null ? new DefaultViewFactory() : config.viewFactory, this.inputHandler);

		this.activityRef.get().getFilesDir();
		this.listener = listener;
		// new Handler() binds to the calling thread's Looper, so initialization must run on a
		// thread that has one.
		this.handler = new Handler();
		this.useVisibilityListener = config.useImmersiveMode;
		this.hideStatusBarEnabled = config.hideStatusBar;

		// Only the Activity path takes over the window and content; the view path leaves both
		// alone and just returns the view.
		if(!isForView) {
			try {
				// requestWindowFeature throws once content has been set, so the failure is logged
				// and setup continues.
				this.activityRef.get().requestWindowFeature(Window.FEATURE_NO_TITLE);
			} catch (Exception ex) {
				logInfoException("AndroidApplication", "Content already displayed, cannot request FEATURE_NO_TITLE", ex);
			}

			this.activityRef.get().getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,LayoutParams.FLAG_FULLSCREEN);
			this.activityRef.get().getWindow().clearFlags(LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			// The graphics view becomes the Activity's whole content, centered and filling the
			// parent.
			this.activityRef.get().setContentView(this.graphics.getView(), this.createLayoutParams());
		}

		// These three calls run on both paths, so window flags change even when only an embedded
		// view is created.
		this.keepScreenOn(config.keepScreenOn);
		this.hideStatusBar(hideStatusBarEnabled);
		this.setImmersiveMode(useVisibilityListener);

		// The visibility listener class is loaded by name so that it is only touched on API 19+
		if(useVisibilityListener && getSdkVersion() >= Build.VERSION_CODES.KITKAT) {
			try {
				// The class is loaded by name. Any failure to load it, instantiate it or invoke
				// createListener with this host is logged, and initialization still completes.
				Class<?> clazz = Class.forName("com.renvozo.mtmvcore.backend.android.h");
				Object visibilityListener = clazz.newInstance();
				Method method = clazz.getDeclaredMethod("createListener", new Class[]{AndroidApplicationHost.class});
				method.invoke(visibilityListener, this);
			} catch(Exception e) {
				logInfoException("AndroidApplication", "Failed to create AndroidVisibilityListener", e);
			}
		}
	}

	private FrameLayout.LayoutParams createLayoutParams() {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams( LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		return layoutParams;
	}

	/**
	 * Does nothing below API 11 or when isFullScreen is false. setSystemUiVisibility is called by
	 * reflection. On API 11 to 13 it is called first with 0 and then with 1; later levels get only
	 * the second call. Reflection failures are logged rather than thrown.
	 */
	protected void hideStatusBar(boolean isFullScreen) {
		if(isFullScreen && getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
			View view = this.activityRef.get().getWindow().getDecorView();

			try {
				Method runnable = View.class.getMethod("setSystemUiVisibility", new Class[]{Integer.TYPE});
				if(this.getSdkVersion() <= Build.VERSION_CODES.HONEYCOMB_MR2) {
					runnable.invoke(view, new Object[]{Integer.valueOf(0)});
				}

				runnable.invoke(view, new Object[]{Integer.valueOf(1)});
			} catch (Exception e) {
				this.logInfoException("AndroidApplication", "Can\'t hide status bar", e);
			}
		}

	}

	@Override
	public void onResume(Activity activity) {
		if(graphics != null) {
			graphics.onResume2();
		}
		if(!firstResume) {
			graphics.markSurfaceReset();
		} else {
			firstResume = false;
		}
	}

	@Override
	public void onPause(Activity activity) {
		// Saves the instance's continuous-rendering flag and the static
		// AndroidGraphics.alwaysRender, forces both to true around queueRender and the optional
		// release, then restores them.
		boolean isContinuous = this.graphics.isContinuousRendering();
		boolean wasPaused = AndroidGraphics.alwaysRender;
		AndroidGraphics.alwaysRender = true;
		this.graphics.setContinuousRendering(true);
		this.graphics.queueRender();
		// The view is released only when the Activity is finishing, not on an ordinary pause.
		if(this.activityRef.get().isFinishing()) {
			this.graphics.releaseView();
		}

		// Both modes are restored before onPause2, so onPause2 sees the values that were in effect
		// before onPause.
		AndroidGraphics.alwaysRender = wasPaused;
		this.graphics.setContinuousRendering(isContinuous);
		this.graphics.onPause2();
	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void runOnUiThread(Runnable runnable) {

	}

	@Override
	public SafeArray<Runnable> getMainThreadRunnables() {
		return mainThreadRunnables;
	}

	@Override
	public WindowManager getWindowManager2() {
		return this.activityRef.get().getWindowManager();
	}

	@Override
	public Window getWindow2() {
		return this.activityRef.get().getWindow();
	}

	@Override
	public Context getContext() {
		return this.activityRef.get();
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public AssetManager getAssets2() {
		Context context = this.getContext();
		// Prefers the application context's AssetManager and falls back to the Activity's. Returns
		// null once the Activity reference is gone.
		return context != null ? (context.getApplicationContext() != null ? context.getApplicationContext().getAssets() : context.getAssets()) : null;
	}

	@Override
	public SafeArray<LifecycleListener> getLifecycleListeners() {
		return lifecycleListeners;
	}

	/**
	 * Requires attach to have run, because activityRef is dereferenced. Does nothing if the
	 * Activity has already been collected; otherwise it unregisters the lifecycle and clears the
	 * reference so attach accepts a new Activity.
	 */
	public void clearActivity() {
		if(activityRef.get() != null) {
			activityRef.get().setLifecycle(null);
			activityRef.clear();
		}
	}

	@Override
	public int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public void initialize (final ApplicationListener listener) {
		// Uses a default configuration and no input holder, then takes the full-screen Activity
		// path.
		this.initializeWithConfig(listener, new AndroidApplicationConfiguration(), null);
	}

	/**
	 * Embedded-view path: sets up graphics without replacing the Activity's content and returns
	 * the graphics view for the caller to place.
	 */
	public View createView(final ApplicationListener listener, AndroidApplicationConfiguration config, GlResourceHolder inputHandler) {
		this.initializeInternal(listener,config,true,inputHandler);
		return this.graphics.getView();
	}

	/**
	 * Only ever adds FLAG_KEEP_SCREEN_ON; passing false does not clear a flag that was set
	 * earlier.
	 */
	protected void keepScreenOn(boolean enable) {
		if(enable) {
			this.activityRef.get().getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

	}

	@Override
	public void logDebugException(String tag, String message, Throwable exception) {
		if(this.logLevel >= 3) Logger.debug(tag, message, exception);
	}

	public void initializeWithConfig(final ApplicationListener listener, AndroidApplicationConfiguration config,GlResourceHolder inputHandler) {
		this.initializeInternal(listener,config,false,inputHandler);
	}

	@Override
	public Graphics getGraphics() {
		return this.graphics;
	}

	public View createViewWithInput(ApplicationListener applicationListener, GlResourceHolder inputHandler) {
		return this.createView(applicationListener, new AndroidApplicationConfiguration(),inputHandler);
	}

	@Override
	public void postRunnable(Runnable runnable) {
		// Needs a listener from a prior initialize or createView. The runnable goes to the
		// listener's runRunnableInOffscreenThread, not to this host's Handler.
		this.getApplicationListener().runRunnableInOffscreenThread(runnable);
	}



	@Override
	public void logInfo(String tag, String message) {
		if(this.logLevel >= 1) Logger.info(tag, message);
	}

	@Override
	public void logWarning(String tag, String message) {
		if(this.logLevel >= 2) Logger.warn(tag, message);
	}

	@Override
	public ApplicationListener getApplicationListener() {
		return this.listener;
	}

	private final SafeArray<Runnable> mainThreadRunnables = new SafeArray<>();

	/**
	 * Threshold for the log helpers: error and plain info need 1 or more, warning and
	 * info-with-exception need 2, and debug needs 3. The default of 2 therefore drops debug
	 * output.
	 */
	private int logLevel = 2;
	protected AndroidGraphics graphics;
	protected ApplicationListener listener;
	public Handler handler;
	private boolean useVisibilityListener = false;
	private boolean hideStatusBarEnabled = false;
	private final SafeArray<Runnable> pendingRunnables = new SafeArray<>();
	/**
	 * Holds -1 until onResumeWithFocus runs, then 1 if that call reported a return from background
	 * and 0 otherwise.
	 */
	private int resumeState = -1;

	private final SafeArray<LifecycleListener> lifecycleListeners = new SafeArray<LifecycleListener>();

	@Override
	public SafeArray<Runnable> getPendingRunnables() {
		return pendingRunnables;
	}

	@Override
	public void logInfoException(String tag, String message, Throwable exception) {
		if(this.logLevel >= 2) Logger.info(tag, message, exception);
	}

	@Override
	public void attachObject(Object context) {
		// The cast throws ClassCastException if the object is not an Activity.
		onAttached((Activity)context);
	}

	@Override
	public void addLifecycleListener(LifecycleListener listener) {
		// Additions and removals both lock the list itself.
		synchronized(this.lifecycleListeners) {
			this.lifecycleListeners.add(listener);
		}
	}

	public void attach(@NonNull T host) {
		// Refuses a second attach while the previous Activity is still reachable; a cleared or
		// collected reference counts as detached.
		if(this.activityRef != null && this.activityRef.get() != null) {
			throw new IllegalStateException( "AndroidApplication has been attached to a activity, Please detach last one first.");
		} else {
			// Registers this object as the host's lifecycle before storing the reference;
			// clearActivity reverses both steps.
			host.setLifecycle(this);
			this.activityRef = new WeakReference<T>(host);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(this.graphics != null) {
			// Input is enabled only while the window has focus. Before graphics exists the change
			// is ignored.
			this.graphics.setInputEnabled(hasFocus);
		}
	}

	public void onAttached(Activity activityHost) {

	}

	@Override
	public void onResumeWithFocus(Activity activity, boolean enterFromBackground) {
		// Reapplies the immersive and status-bar settings chosen at initialization, then records
		// in resumeState whether the resume came from background.
		this.setImmersiveMode(useVisibilityListener);
		this.hideStatusBar(hideStatusBarEnabled);
		if(enterFromBackground) {
			resumeState = 1;
		} else {
			resumeState = 0;
		}
	}

	@Override
	@TargetApi(19)
	public void setImmersiveMode(boolean enable) {
		// On API 19 and above, applies a fixed visibility flag set to the Activity's decor view
		// through reflection. Failures are logged and the call returns normally.
		if(enable && getSdkVersion() >= Build.VERSION_CODES.KITKAT) {
			View view = this.activityRef.get().getWindow().getDecorView();

			try {
				int e = 5894;
				Method GdxTypeName = View.class.getMethod("setSystemUiVisibility", new Class[]{Integer.TYPE});
				GdxTypeName.invoke(view, new Object[]{Integer.valueOf(e)});
			} catch (Exception ex) {
				this.logInfoException("AndroidApplication", "Can\'t set immersive mode", ex);
			}
		}

	}

	@Override
	public void onActivityDetached(Activity activity) {

	}

	@Override
	public void logDebug(String tag, String message) {
		if(this.logLevel >= 3) Logger.debug(tag, message);
	}

	@Override
	public void logError(String tag, String message, Throwable exception) {
		if(this.logLevel >= 1) Logger.error(tag, message, exception);
	}

	@Override
	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	@Override
	public int getLogLevel() {
		return logLevel;
	}


	@Override
	public void removeLifecycleListener(LifecycleListener listener) {
		synchronized(this.lifecycleListeners) {
			// Removes the listener under the same lock that addLifecycleListener uses.
			this.lifecycleListeners.removeValue(listener, true);
		}
	}
}
