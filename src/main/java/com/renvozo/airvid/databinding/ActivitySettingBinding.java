/*
 * Gives typed access to the views of the activity_setting layout. The static inflate and bind
 * methods pass R.layout.activity_setting to the data-binding library. The library builds the view
 * tree or wraps an existing one, creates the concrete binding for it and returns that binding cast
 * to this type. The concrete binding hands each view it found into the protected constructor,
 * which stores the view in a public final field. Callers then reach views as fields instead of
 * calling findViewById. Methods without a component argument fall back to DataBindingUtil's
 * default component.
 */
package com.renvozo.airvid.databinding;

public abstract class ActivitySettingBinding extends android.databinding.ViewDataBinding {
    @android.support.annotation.NonNull
    public final android.view.View divider;
    @android.support.annotation.NonNull
    public final android.widget.FrameLayout container;
    @android.support.annotation.NonNull
    public final android.widget.ImageView imageFirst;
    @android.support.annotation.NonNull
    public final android.widget.ImageView imageSecond;
    @android.support.annotation.NonNull
    public final android.widget.ImageView imageThird;
    @android.support.annotation.NonNull
    public final android.widget.ImageView imageFourth;
    @android.support.annotation.NonNull
    public final android.widget.ImageView imageFifth;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout vLlPlatform;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout layoutSecond;
    @android.support.annotation.NonNull
    public final android.widget.RelativeLayout relativeFirst;
    @android.support.annotation.NonNull
    public final android.widget.RelativeLayout vRlFindUs;
    @android.support.annotation.NonNull
    public final com.renvozo.airvid.widget.SwitchView switchView;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout layoutThird;
    @android.support.annotation.NonNull
    public final android.widget.TextView textFirst;
    @android.support.annotation.NonNull
    public final android.widget.TextView textSecond;
    @android.support.annotation.NonNull
    public final android.widget.TextView textThird;
    @android.support.annotation.NonNull
    public final android.widget.TextView vTvFeedback;
    @android.support.annotation.NonNull
    public final android.widget.TextView vTvFindUs;
    @android.support.annotation.NonNull
    public final com.renvozo.airvid.widget.AutoFitTextView autoFitFirst;
    @android.support.annotation.NonNull
    public final com.renvozo.airvid.widget.AutoFitTextView autoFitSecond;
    @android.support.annotation.NonNull
    public final com.renvozo.airvid.widget.AutoFitTextView autoFitThird;
    @android.support.annotation.NonNull
    public final android.widget.TextView textSixth;
    @android.support.annotation.NonNull
    public final android.widget.TextView vTvWaterMark;
    /**
     * The 23 views are positional and must arrive in exactly this order. Several share a type:
     * five ImageViews, seven TextViews, three LinearLayouts and three AutoFitTextViews. A swap
     * among same-typed arguments still compiles but puts the wrong view in a field.
     * _localFieldCount goes to the superclass as the number of observed fields.
     */
    protected ActivitySettingBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , android.view.View divider, android.widget.FrameLayout container, android.widget.ImageView imageFirst, android.widget.ImageView imageSecond, android.widget.ImageView imageThird, android.widget.ImageView imageFourth, android.widget.ImageView imageFifth, android.widget.LinearLayout vLlPlatform, android.widget.LinearLayout layoutSecond, android.widget.RelativeLayout relativeFirst, android.widget.RelativeLayout vRlFindUs, com.renvozo.airvid.widget.SwitchView switchView, android.widget.LinearLayout layoutThird, android.widget.TextView textFirst, android.widget.TextView textSecond, android.widget.TextView textThird, android.widget.TextView vTvFeedback, android.widget.TextView vTvFindUs, com.renvozo.airvid.widget.AutoFitTextView autoFitFirst, com.renvozo.airvid.widget.AutoFitTextView autoFitSecond, com.renvozo.airvid.widget.AutoFitTextView autoFitThird, android.widget.TextView textSixth, android.widget.TextView vTvWaterMark
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.container = container;
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        this.imageThird = imageThird;
        this.imageFourth = imageFourth;
        this.imageFifth = imageFifth;
        this.vLlPlatform = vLlPlatform;
        this.layoutSecond = layoutSecond;
        this.relativeFirst = relativeFirst;
        this.vRlFindUs = vRlFindUs;
        this.switchView = switchView;
        this.layoutThird = layoutThird;
        this.textFirst = textFirst;
        this.textSecond = textSecond;
        this.textThird = textThird;
        this.vTvFeedback = vTvFeedback;
        this.vTvFindUs = vTvFindUs;
        this.autoFitFirst = autoFitFirst;
        this.autoFitSecond = autoFitSecond;
        this.autoFitThird = autoFitThird;
        this.textSixth = textSixth;
        this.vTvWaterMark = vTvWaterMark;
    }
    @android.support.annotation.NonNull
    public static ActivitySettingBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Wraps a view tree that already holds this layout, such as one set as an activity's content,
     * instead of inflating a new one.
     */
    public static ActivitySettingBinding bind(@android.support.annotation.NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @android.support.annotation.NonNull
    public static ActivitySettingBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable Object component) {
        return android.databinding.ViewDataBinding.<ActivitySettingBinding>inflateInternal(inflater, com.renvozo.airvid.R.layout.activity_setting, root, attachToRoot, component);
    }
    @android.support.annotation.NonNull
    public static ActivitySettingBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @android.support.annotation.NonNull
    public static ActivitySettingBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable Object component) {
        return android.databinding.ViewDataBinding.<ActivitySettingBinding>inflateInternal(inflater, com.renvozo.airvid.R.layout.activity_setting, null, false, component);
    }
    @Deprecated
    public static ActivitySettingBinding bind(@android.support.annotation.NonNull android.view.View view, @android.support.annotation.Nullable Object component) {
        return (ActivitySettingBinding)bind(component, view, com.renvozo.airvid.R.layout.activity_setting);
    }
}
