/*
 * Gives typed access to the views of the dialog_gdpr_protocol layout: two checkable area options
 * inside a selection container, plus agree and disagree texts. The static inflate and bind methods
 * pass R.layout.dialog_gdpr_protocol to the data-binding library, which returns the concrete
 * binding cast to this type. That binding stores each view in a public final field through the
 * protected constructor. Methods without a component use DataBindingUtil's default.
 */
package com.renvozo.airvid.databinding;

public abstract class DialogGdprProtocolBinding extends android.databinding.ViewDataBinding {
    @android.support.annotation.NonNull
    public final android.widget.CheckedTextView ctvInEu;
    @android.support.annotation.NonNull
    public final android.widget.CheckedTextView ctvNotInEu;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout llSelectArea;
    @android.support.annotation.NonNull
    public final com.renvozo.airvid.widget.AutoFitTextView tvAgree;
    @android.support.annotation.NonNull
    public final com.renvozo.airvid.widget.AutoFitTextView tvDisagree;
    /**
     * Views must arrive in the order ctvInEu, ctvNotInEu, llSelectArea, tvAgree,
     * tvDisagree. The last two share a type, so swapping them still compiles.
     */
    protected DialogGdprProtocolBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.CheckedTextView ctvInEu, android.widget.CheckedTextView ctvNotInEu, android.widget.LinearLayout llSelectArea, com.renvozo.airvid.widget.AutoFitTextView tvAgree, com.renvozo.airvid.widget.AutoFitTextView tvDisagree
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ctvInEu = ctvInEu;
        this.ctvNotInEu = ctvNotInEu;
        this.llSelectArea = llSelectArea;
        this.tvAgree = tvAgree;
        this.tvDisagree = tvDisagree;
    }
    @android.support.annotation.NonNull
    public static DialogGdprProtocolBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Binds an already inflated dialog_gdpr_protocol tree, for example a dialog's content view,
     * instead of inflating.
     */
    public static DialogGdprProtocolBinding bind(@android.support.annotation.NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @android.support.annotation.NonNull
    public static DialogGdprProtocolBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable Object component) {
        return android.databinding.ViewDataBinding.<DialogGdprProtocolBinding>inflateInternal(inflater, com.renvozo.airvid.R.layout.dialog_gdpr_protocol, root, attachToRoot, component);
    }
    @android.support.annotation.NonNull
    public static DialogGdprProtocolBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @android.support.annotation.NonNull
    public static DialogGdprProtocolBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable Object component) {
        return android.databinding.ViewDataBinding.<DialogGdprProtocolBinding>inflateInternal(inflater, com.renvozo.airvid.R.layout.dialog_gdpr_protocol, null, false, component);
    }
    @Deprecated
    public static DialogGdprProtocolBinding bind(@android.support.annotation.NonNull android.view.View view, @android.support.annotation.Nullable Object component) {
        return (DialogGdprProtocolBinding)bind(component, view, com.renvozo.airvid.R.layout.dialog_gdpr_protocol);
    }
}
