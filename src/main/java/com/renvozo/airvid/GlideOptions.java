/*
 * Builds image request options whose chaining methods return GlideOptions instead of the
 * superclass type, so calls can be chained without casts. Three groups of members work together:
 * six static accessors lazily build and cache shared instances, each from a fresh GlideOptions,
 * one setting call and a final b(); static *Of factories create a fresh instance and apply one
 * setting; and instance overrides forward each call to the superclass and cast the result back.
 * The casts succeed only when the superclass method returns a GlideOptions, which the factories
 * depend on because they start from new GlideOptions().
 */
package com.renvozo.airvid;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import androidx.annotation.f0;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.renvozo.airvid.RequestOptions;

/**
 * Request options whose builder methods return this type, with cached shared
 * instances for common settings.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
    /**
     * Each cache field starts null and is set on the first call of its matching accessor; every
     * later call returns that same object, not a copy.
     */
    private static GlideOptions fitCenterOptions;
    private static GlideOptions centerInsideOptions;
    private static GlideOptions centerCropOptions;
    private static GlideOptions circleCropOptions;
    private static GlideOptions noTransformOptions;
    private static GlideOptions noAnimationOptions;

    @f0
    @androidx.annotation.j
    public static GlideOptions noAnimationOptions() {
        if (noAnimationOptions == null) {
            // The field receives whatever the final b() returns; because the test is only for
            // null, the chain is skipped once the field is set.
            noAnimationOptions = new GlideOptions().g().b();
        }
        return noAnimationOptions;
    }

    @f0
    @androidx.annotation.j
    public static GlideOptions noTransformOptions() {
        if (noTransformOptions == null) {
            // Same pattern with h() as the setting call; the accessors below use c(), i(), d() and
            // e() in that order, each followed by b().
            noTransformOptions = new GlideOptions().h().b();
        }
        return noTransformOptions;
    }

    @f0
    @androidx.annotation.j
    public static GlideOptions centerCropOptions() {
        if (centerCropOptions == null) {
            centerCropOptions = new GlideOptions().c().b();
        }
        return centerCropOptions;
    }

    @f0
    @androidx.annotation.j
    public static GlideOptions fitCenterOptions() {
        if (fitCenterOptions == null) {
            fitCenterOptions = new GlideOptions().i().b();
        }
        return fitCenterOptions;
    }

    @f0
    @androidx.annotation.j
    public static GlideOptions centerInsideOptions() {
        if (centerInsideOptions == null) {
            centerInsideOptions = new GlideOptions().d().b();
        }
        return centerInsideOptions;
    }

    @f0
    @androidx.annotation.j
    public static GlideOptions circleCropOptions() {
        if (circleCropOptions == null) {
            circleCropOptions = new GlideOptions().e().b();
        }
        return circleCropOptions;
    }

    @f0
    @androidx.annotation.j
    public static GlideOptions bitmapTransformOf(@NonNull Transformation<Bitmap> transformation) {
        // Unlike the cached accessors, every *Of factory builds a new instance per call, so
        // nothing is shared between callers. With one argument, Java picks the non-varargs
        // b(Transformation) over b(Transformation...).
        return new GlideOptions().b(transformation);
    }

    @f0
    @androidx.annotation.j
    public static GlideOptions timeoutOf(@IntRange(from = 0) int value) {
        // timeoutOf reaches the int overload f(int), not the no-argument f().
        return new GlideOptions().f(value);
    }

    @f0
    @androidx.annotation.j
    public static GlideOptions diskCacheStrategyOf(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return new GlideOptions().diskCacheStrategy(diskCacheStrategy);
    }

    @f0
    @androidx.annotation.j
    public static GlideOptions priorityOf(@NonNull Priority priority) {
        return new GlideOptions().priority(priority);
    }

    @f0
    @androidx.annotation.j
    public static GlideOptions errorOf(@DrawableRes int errorId) {
        // The two errorOf overloads route to differently lettered methods: an int id goes to
        // b(int) and a Drawable goes to c(Drawable). Because b(Drawable) and c(int) also exist,
        // changing the argument type quietly selects another overload.
        return new GlideOptions().b(errorId);
    }

    @f0
    @androidx.annotation.j
    public static GlideOptions errorOf(@Nullable Drawable error) {
        return new GlideOptions().c(error);
    }

    @f0
    @androidx.annotation.j
    public static GlideOptions placeholderOf(@DrawableRes int placeholderId) {
        // placeholderOf pairs e(int) with a(Drawable), a different pairing from errorOf, so each
        // overload has to be traced on its own.
        return new GlideOptions().e(placeholderId);
    }

    @f0
    @androidx.annotation.j
    public static GlideOptions placeholderOf(@Nullable Drawable placeholderDrawable) {
        return new GlideOptions().a(placeholderDrawable);
    }

    @f0
    @androidx.annotation.j
    public static GlideOptions skipMemoryCacheOf(boolean skipMemoryCache) {
        // skipMemoryCacheOf passes its boolean to b(boolean), one of seven b overloads told apart
        // only by their parameter lists.
        return new GlideOptions().b(skipMemoryCache);
    }

    @f0
    @androidx.annotation.j
    public static GlideOptions overrideOf(@IntRange(from = 0) int width,
                                          @IntRange(from = 0) int height) {
        return new GlideOptions().override(width, height);
    }

    @f0
    @androidx.annotation.j
    public static GlideOptions overrideOf(@IntRange(from = 0) int size) {
        // The single-size form goes to d(int), while the two-argument form above uses the named
        // override(int, int); d() and d(boolean) are separate overloads.
        return new GlideOptions().d(size);
    }

    @f0
    @androidx.annotation.j
    public static GlideOptions signatureOf(@NonNull Key signature) {
        return new GlideOptions().signature(signature);
    }

    @f0
    @androidx.annotation.j
    public static GlideOptions formatOf(@NonNull DecodeFormat format) {
        return new GlideOptions().format(format);
    }

    @f0
    @androidx.annotation.j
    public static GlideOptions frameOf(@IntRange(from = 0) long frameTimeMicros) {
        return new GlideOptions().frame(frameTimeMicros);
    }

    @f0
    @androidx.annotation.j
    public static GlideOptions downsampleOf(@NonNull DownsampleStrategy strategy) {
        return new GlideOptions().downsample(strategy);
    }

    @f0
    @androidx.annotation.j
    public static GlideOptions decodeTypeOf(@NonNull Class<?> decodeClass) {
        return new GlideOptions().decode(decodeClass);
    }

    @f0
    @androidx.annotation.j
    public static GlideOptions encodeFormatOf(@NonNull Bitmap.CompressFormat format) {
        return new GlideOptions().encodeFormat(format);
    }

    @f0
    @androidx.annotation.j
    public static GlideOptions encodeQualityOf(@IntRange(from = 0, to = 100) int encodeQuality) {
        // encodeQualityOf uses a(int), annotated for 0 to 100; a(boolean), a(Drawable) and the
        // transformation overloads share the same letter.
        return new GlideOptions().a(encodeQuality);
    }

    @f0
    @androidx.annotation.j
    public static <T> GlideOptions optionOf(@NonNull Option<T> option, @NonNull T value) {
        // The type parameter ties value to the option's T, so a mismatched value fails at compile
        // time.
        return new GlideOptions().set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions sizeMultiplier(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @f0
    @androidx.annotation.j
    public static GlideOptions sizeMultiplierOf(@FloatRange(from = 0, to = 1) float value) {
        // Calls the sizeMultiplier override just above, so the cast back to GlideOptions happens
        // there.
        return new GlideOptions().sizeMultiplier(value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions a(boolean useUnlimitedSourceGeneratorsPool) {
        return (GlideOptions) super.a(useUnlimitedSourceGeneratorsPool);
    }

    @Override
    @NonNull
    public GlideOptions T() {
        // T() carries no @CheckResult, so lint does not flag a call whose result is dropped; b()
        // at the end of the class is the same.
        return (GlideOptions) super.T();
    }

    @Override
    @NonNull
    @SafeVarargs
    @CheckResult
    public final GlideOptions a(@NonNull Transformation<Bitmap>... transformations) {
        // @SafeVarargs is allowed only on final, static or private methods and on constructors, so
        // this override has to be final; the varargs b overload below is final for the same
        // reason.
        return (GlideOptions) super.a(transformations);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions a(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.a(transformation);
    }

    @Override
    @NonNull
    @SafeVarargs
    @CheckResult
    @Deprecated
    public final GlideOptions b(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideOptions) super.b(transformations);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions b(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.b(transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public <Y> GlideOptions a(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        // The Class argument ties the transformation to one resource type Y; a and b variants
        // exist here just as for the bitmap-only forms.
        return (GlideOptions) super.a(resourceClass, transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public <Y> GlideOptions b(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (GlideOptions) super.b(resourceClass, transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions c() {
        // c() is the setting call of centerCropOptions; the no-argument h(), i(), d(), e() and g()
        // likewise back the other cached accessors.
        return (GlideOptions) super.c();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions h() {
        return (GlideOptions) super.h();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions decode(@NonNull Class<?> resourceClass) {
        // Takes Class<?>, the same type that decodeTypeOf passes in.
        return (GlideOptions) super.decode(resourceClass);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions f() {
        return (GlideOptions) super.f();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions format(@NonNull DecodeFormat format) {
        return (GlideOptions) super.format(format);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions frame(@IntRange(from = 0) long frameTimeMicros) {
        return (GlideOptions) super.frame(frameTimeMicros);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions f(@IntRange(from = 0) int value) {
        // Separate from the no-argument f() above; the int parameter is annotated as not negative.
        return (GlideOptions) super.f(value);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideOptions) super.encodeFormat(format);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions a(@IntRange(from = 0, to = 100) int quality) {
        return (GlideOptions) super.a(quality);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions a(@Nullable Drawable drawable) {
        return (GlideOptions) super.a(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions e(@DrawableRes int id) {
        return (GlideOptions) super.e(id);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions b(@Nullable Drawable drawable) {
        return (GlideOptions) super.b(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions b(@DrawableRes int id) {
        return (GlideOptions) super.b(id);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions c(@Nullable Drawable drawable) {
        return (GlideOptions) super.c(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions c(@DrawableRes int id) {
        return (GlideOptions) super.c(id);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions theme(@Nullable Resources.Theme theme) {
        return (GlideOptions) super.theme(theme);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions d(boolean skip) {
        return (GlideOptions) super.d(skip);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions override(int width, int height) {
        // Width and height are each annotated as not negative in overrideOf, though this override
        // itself does not carry the annotations.
        return (GlideOptions) super.override(width, height);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions d(int size) {
        return (GlideOptions) super.d(size);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions signature(@NonNull Key signature) {
        return (GlideOptions) super.signature(signature);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions b(boolean onlyRetrieveFromCache) {
        return (GlideOptions) super.b(onlyRetrieveFromCache);
    }

    @Override
    @NonNull
    @CheckResult
    public <T> GlideOptions set(@NonNull Option<T> option, @NonNull T value) {
        return (GlideOptions) super.set(option, value);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (GlideOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions priority(@NonNull Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions clone() {
        // Declares a GlideOptions return type and no checked exception, so callers need neither a
        // cast nor a try block.
        return (GlideOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions c(boolean isAnimatable) {
        return (GlideOptions) super.c(isAnimatable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions d() {
        return (GlideOptions) super.d();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions e() {
        return (GlideOptions) super.e();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions i() {
        return (GlideOptions) super.i();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions U() {
        return (GlideOptions) super.U();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions W() {
        return (GlideOptions) super.W();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions V() {
        return (GlideOptions) super.V();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions X() {
        return (GlideOptions) super.X();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions g() {
        return (GlideOptions) super.g();
    }

    @Override
    @NonNull
    public GlideOptions b() {
        // Used as the last call of every cached accessor above, so its result is what those fields
        // hold.
        return (GlideOptions) super.b();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
        // Accepts any BaseRequestOptions subtype, so options built as another type can be passed
        // in, while the result is still cast to GlideOptions.
        return (GlideOptions) super.apply(options);
    }
}
