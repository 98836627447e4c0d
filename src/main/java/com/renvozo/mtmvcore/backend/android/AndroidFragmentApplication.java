/*
 * Hosts the GL graphics layer inside a support-library Fragment, held weakly and reached through
 * LifecycleHolder. It mirrors the Activity host but never sets window features or content. attach
 * registers this object as the fragment's lifecycle. createView or createViewWithInput then builds
 * AndroidGraphics and returns its view for the fragment to show, and the fragment's lifecycle
 * callbacks drive graphics afterwards. getWindow2 and getContext return null, and runOnUiThread
 * skips its work, once the fragment reference is gone. On pause the view is released when the
 * fragment, any ancestor fragment, or the Activity is going away.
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
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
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
import java.security.InvalidParameterException;

public final class AndroidFragmentApplication<T extends Fragment & LifecycleHolder> implements AndroidApplicationHost,FragmentCallbacks{
	private static final String TAG = "AndroidFragmentApplication";
	protected Callback callback;
	/**
	 * Weak, so the fragment can be collected; null until attach.
	 */
	private WeakReference<T> fragmentRef;
	/**
	 * Lets the first onResume skip markSurfaceReset.
	 */
	boolean firstResume = true;
	private GlResourceHolder inputHandler;

	static {
		// Native libraries load once at class initialization, before any instance creates
		// graphics.
		GlxNativesLoader.load();
	}

	/**
	 * Walks up the parent chain and returns true as soon as any ancestor is being removed. For
	 * example, a child inside a parent that is being removed counts as going away even though the
	 * child itself is not removing. Requires a live fragment reference.
	 */
	private boolean isParentRemoving() {
		Fragment parent = this.fragmentRef.get().getParentFragment();

		while(parent != null) {
			if(parent.isRemoving()) {
				return true;
			}

			parent = parent.getParentFragment();
		}

		return false;
	}

	@Override
	public void attachObject(Object fragment) {
		// The cast throws ClassCastException if the object is not a Fragment.
		onAttached((Fragment) fragment);
	}

	@Override
	public void onPause(@NonNull Fragment fragment) {
		// Same save, force and restore pattern as the Activity host: both rendering modes are
		// forced to true around queueRender and the optional release, then restored before
		// onPause2.
		boolean isContinuous = this.graphics.isContinuousRendering();
		boolean wasPaused = AndroidGraphics.alwaysRender;
		AndroidGraphics.alwaysRender = true;
		this.graphics.setContinuousRendering(true);
		this.graphics.queueRender();
		// Any one of the three conditions triggers release; a plain pause with the fragment
		// staying in place keeps the view.
		if(fragment.isRemoving() || isParentRemoving() || fragment.getActivity().isFinishing()) {
			this.graphics.releaseView();
		}

		AndroidGraphics.alwaysRender = wasPaused;
		this.graphics.setContinuousRendering(isContinuous);
		this.graphics.onPause2();
	}

	@Override
	public void onResume(Fragment fragment) {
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
	public void runOnUiThread(Runnable runnable) {
		// Drops the runnable without notice when the fragment is gone or has no Activity.
		Activity activity = fragmentRef.get() != null? fragmentRef.get().getActivity() : null;
		if(activity != null) {
			activity.runOnUiThread(runnable);
		}
	}

	public interface Callback {
		void invoke2();
	}

	protected AndroidGraphics graphics;
	protected ApplicationListener listener;

	public Handler handler;

	final SafeArray<Runnable> mainThreadRunnables = new SafeArray<>();

	@Override
	public SafeArray<Runnable> getMainThreadRunnables() {
		return mainThreadRunnables;
	}

	@Override
	public WindowManager getWindowManager2() {
		// Looks up the window service through the fragment's context, so it needs an attached
		// fragment.
		return (WindowManager) this.getContext().getSystemService("window");
	}

	@Override
	public Window getWindow2() {
		return this.fragmentRef.get() != null ? fragmentRef.get().getActivity().getWindow() : null;
	}

	@Override
	public Context getContext() {
		return this.fragmentRef.get() != null ? this.fragmentRef.get().getContext() : null;
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public AssetManager getAssets2() {
		Context context = this.getContext();
		// Prefers the application context's AssetManager and falls back to the fragment context's.
		// Returns null once the fragment reference is gone.
		return context != null ? (context.getApplicationContext() != null ? context.getApplicationContext().getAssets() : context.getAssets()) : null;
	}

	@Override
	public SafeArray<LifecycleListener> getLifecycleListeners() {
		return lifecycleListeners;
	}

	protected FrameLayout.LayoutParams createLayoutParams() {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		return layoutParams;
	}

	/**
	 * Log threshold as in the Activity host: 1 for errors and info, 2 for warnings and
	 * info-with-exception, 3 for debug.
	 */
	int logLevel = 2;

	/**
	 * Undoes attach so that a new fragment can be attached; attach must have run before, since
	 * fragmentRef is dereferenced.
	 */
	public void clearFragment() {
		if(fragmentRef.get() != null) {
			fragmentRef.get().setLifecycle(null);
			fragmentRef.clear();
		}
	}

	@Override
	public int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	@Override
	public void onAttachWithContext(@NonNull Fragment targetFragment, @NonNull Context context) {
		if(!(targetFragment instanceof LifecycleHolder)) {
			throw new InvalidParameterException( "Input fragment object is not instance of class ApplicationLifecycleAdapter." +
					"Please make sure that ApplicationLifecycleAdapter has been implemented by input fragment instance.");
		}
	}

	@Override
	public Graphics getGraphics() {
		return this.graphics;
	}

	public void onAttached(Fragment targetFragment) {
		// When graphics already exists, it is told to finish. Before createView graphics is null
		// and nothing happens.
		if(this.graphics != null) {
			this.graphics.onFinish();
		}
	}

	@Override
	public void postRunnable(Runnable runnable) {
		this.getApplicationListener().runRunnableInOffscreenThread(runnable);
	}

	final SafeArray<Runnable> pendingRunnables = new SafeArray<>();

	@Override
	public void onAttach(@NonNull Fragment host) {
		// Drops any callback held from a previous attachment.
		this.callback = null;
	}

	@Override
	public void logWarning(String tag, String message) {
		if(this.logLevel >= 2) Logger.warn(tag, message);
	}

	final SafeArray<LifecycleListener> lifecycleListeners = new SafeArray<LifecycleListener>();

	@Override
	public void logDebugException(String tag, String message, Throwable exception) {
		if(this.logLevel >= 3) Logger.debug(tag, message, exception);
	}

	@Override
	@TargetApi(19)
	public void setImmersiveMode(boolean enable) {
		if(enable && this.getSdkVersion() >= Build.VERSION_CODES.KITKAT) {
			try {
				// Unlike the Activity host, the flags go to the graphics view rather than the
				// decor view, so graphics must exist; createView builds it just before calling
				// this.
				View view = this.graphics.getView();
				int uiOptions = 5894;
				Method method = View.class.getMethod("setSystemUiVisibility", new Class[]{Integer.TYPE});
				method.invoke(view, new Object[]{Integer.valueOf(uiOptions)});
			} catch (Exception e) {
				this.logInfoException("AndroidFragmentApplication", "Failed to setup immersive mode, a throwable has occurred.", e);
			}
		}

	}

	@Override
	public void logInfoException(String tag, String message, Throwable exception) {
		if(this.logLevel >= 2) Logger.info(tag, message, exception);
	}

	@Override
	public void logInfo(String tag, String message) {
		if(this.logLevel >= 1) Logger.info(tag, message);
	}

	public View createViewWithInput(ApplicationListener applicationListener, GlResourceHolder inputHandler) {
		return this.createView(applicationListener, new AndroidApplicationConfiguration(),inputHandler);
	}

	@Override
	public ApplicationListener getApplicationListener() {
		return this.listener;
	}

	@Override
	public void addLifecycleListener(LifecycleListener listener) {
		synchronized(this.lifecycleListeners) {
			this.lifecycleListeners.add(listener);
		}
	}

	@Override
	public SafeArray<Runnable> getPendingRunnables() {
		return pendingRunnables;
	}


	/**
	 * Rejects a second attach while a previous fragment is still reachable, then registers this
	 * object as the host's lifecycle before keeping the weak reference.
	 */
	public void attach(@NonNull T host) {
		if(this.fragmentRef != null && this.fragmentRef.get() != null) {
			throw new IllegalStateException( "AndroidApplication2 has been attached to a fragment, Please detach last one first.");
		} else {
			host.setLifecycle(this);
			this.fragmentRef = new WeakReference<T>(host);
		}
	}

	/**
	 * Throws GlxRuntimeException below MIN_API_LEVEL and falls back to DefaultViewFactory when the
	 * configuration has none. Of the window settings it applies only immersive mode, and it
	 * returns the view for the fragment to place.
	 */
	public View createView(ApplicationListener listener, AndroidApplicationConfiguration configuration, GlResourceHolder inputHandler) {
		if(this.getSdkVersion() < MIN_API_LEVEL) throw new GlxRuntimeException("Library requires Android API Level " + MIN_API_LEVEL + " or later.");
		this.inputHandler = inputHandler;
		this.graphics = new AndroidGraphics(this, configuration, configuration.viewFactory == null ? new DefaultViewFactory() : configuration.viewFactory,this.inputHandler);
		this.listener = listener;
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one.
		this.handler = new Handler();
		this.setImmersiveMode(configuration.useImmersiveMode);
		// The visibility listener class is loaded by name so that it is only touched on API 19+
		if(configuration.useImmersiveMode && this.getSdkVersion() >= Build.VERSION_CODES.KITKAT) {
			try {
				// The class is loaded by name. Any failure to load it, instantiate it or invoke
				// createListener with this host is logged, and the view is still returned.
				Class<?> clazz = Class.forName("com.renvozo.mtmvcore.backend.android.h");
				Object visibilityListener = clazz.newInstance();
				Method method = clazz.getDeclaredMethod("createListener", new Class[]{AndroidApplicationHost.class});
				method.invoke(visibilityListener, this);
			} catch (Exception e) {
				this.logInfoException( "AndroidFragmentApplication", "Failed to create AndroidVisibilityListener", e);
			}
		}

		return this.graphics.getView();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(this.graphics != null) {
			// Input follows window focus; the change is ignored before createView.
			this.graphics.setInputEnabled(hasFocus);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Starts the intent from the fragment's Activity. With no Activity it logs a warning
		// instead, which only appears at logLevel 2 or above.
		Activity activity = fragmentRef.get() != null? fragmentRef.get().getActivity() : null;

		if(activity != null) {
			activity.startActivity(intent);
		} else {
			logWarning("AndroidFragmentApplication", " Application has not been attached to a Activity. Failed to startActivity for intent：" + intent);
		}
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
