/*
 * Binds the title bar layout to one title bar model and exposes its name and sure text views and
 * its topBar layout as final fields. The inflate and bind overloads follow the recorder binding:
 * each ends in a call on R.layout.layout_titlebar and casts the result. The overloads without a
 * component argument pass DataBindingUtil.getDefaultComponent().
 */
package cn.selnelix.app.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.widget.ViewModelTitleBar;

public abstract class LayoutTitlebarBinding extends ViewDataBinding {
    /**
     * Uses the same ViewModelTitleBar type as the recorder binding's title model, so one model
     * class serves both layouts.
     */
    @Bindable
    protected ViewModelTitleBar mTitleModel;
    public final TextView name;
    public final TextView sure;
    public final RelativeLayout topBar;
    /**
     * Receives the three child views once and keeps them final; the base constructor takes the
     * component, root view and local field count.
     */
    protected LayoutTitlebarBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView name, TextView sure, RelativeLayout topBar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.name = name;
        this.sure = sure;
        this.topBar = topBar;
    }
    /**
     * Left to a concrete subclass; a null model is accepted.
     */
    public abstract void setTitleModel(@Nullable ViewModelTitleBar titleModel);
    public ViewModelTitleBar getTitleModel() {
        return mTitleModel;
    }
    @NonNull
    public static LayoutTitlebarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static LayoutTitlebarBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (LayoutTitlebarBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_titlebar, null, false, bindingComponent);
    }
    @NonNull
    public static LayoutTitlebarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static LayoutTitlebarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (LayoutTitlebarBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_titlebar, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LayoutTitlebarBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static LayoutTitlebarBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (LayoutTitlebarBinding)bind(bindingComponent, view, R.layout.layout_titlebar);
    }
}
