/*
 * Gives the app one static entry point over Glide, so call sites receive GlideRequests instead of
 * the library's base request manager type. Every method forwards straight to a Glide static with
 * the same arguments; the request-manager methods then cast the result to GlideRequests, which
 * throws ClassCastException if Glide hands back a different manager type. The private constructor
 * keeps the class from being instantiated, and the init and tearDown methods are marked as visible
 * only for tests.
 */
package com.renvozo.airvid;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * Static entry points that forward to {@link Glide}.
 */
public final class GlideApp {
    private GlideApp() {
    }

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        return Glide.c(context);
    }

    @NonNull
    public static GlideRequests getRequestManager(@NonNull Context context) {
        return (GlideRequests) Glide.f(context);
    }

    @NonNull
    public static Glide getGlide(@NonNull Context context) {
        return Glide.b(context);
    }

    @Deprecated
    @VisibleForTesting
    public static void init(Glide glide) {
        Glide.init(glide);
    }

    @VisibleForTesting
    public static void init(@NonNull Context context, @NonNull GlideBuilder options) {
        Glide.init(context, options);
    }

    @VisibleForTesting
    public static void tearDown() {
        Glide.k();
    }

    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    @Deprecated
    @NonNull
    public static GlideRequests with(@NonNull android.app.Fragment fragment) {
        // Accepts the framework's android.app.Fragment, deprecated here, next to the
        // support-library Fragment overload above.
        return (GlideRequests) Glide.with(fragment);
    }

    @NonNull
    public static GlideRequests with(@NonNull View view) {
        return (GlideRequests) Glide.with(view);
    }
}
