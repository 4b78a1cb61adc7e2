/*
 * Binds the recorder activity's layout to two models, one for the title bar and one for the
 * recorder, and exposes its chronometer, two image buttons and wave view as final fields. Every
 * inflate and bind overload ends in a call naming R.layout.activity_recorder and casts the result
 * to this type. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(). Subclasses supply the model setters, while the getters
 * return the stored fields.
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
import android.widget.Chronometer;
import android.widget.ImageView;

import cn.selnelix.app.R;
import cn.selnelix.app.view.databinding.ViewModelRecorder;
import cn.selnelix.app.view.recorder.WaveSurfaceView;
import cn.selnelix.app.widget.ViewModelTitleBar;

public abstract class ActivityRecorderBinding extends ViewDataBinding {
    @Bindable
    protected ViewModelTitleBar mTitleModel;
    @Bindable
    protected ViewModelRecorder mRecorderModel;
    public final Chronometer chronometer;
    public final ImageView recorderBtn;
    public final ImageView recorderSendBtn;
    public final WaveSurfaceView wavesfv;
    /**
     * Keeps the child views as final fields so callers reach them directly instead of searching
     * the tree; the base constructor takes the component, root view and local field count.
     */
    protected ActivityRecorderBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Chronometer chronometer, ImageView recorderBtn, ImageView recorderSendBtn
            , WaveSurfaceView wavesfv
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.chronometer = chronometer;
        this.recorderBtn = recorderBtn;
        this.recorderSendBtn = recorderSendBtn;
        this.wavesfv = wavesfv;
    }
    public abstract void setTitleModel(@Nullable ViewModelTitleBar titleModel);
    public ViewModelTitleBar getTitleModel() {
        return mTitleModel;
    }
    public abstract void setRecorderModel(@Nullable ViewModelRecorder recorderModel);
    public ViewModelRecorder getRecorderModel() {
        return mRecorderModel;
    }
    @NonNull
    public static ActivityRecorderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Same as the one-argument overload but with an explicit binding component instead of the
     * default one.
     */
    @Deprecated
    @NonNull
    public static ActivityRecorderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ActivityRecorderBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_recorder, null, false, bindingComponent);
    }
    @NonNull
    public static ActivityRecorderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ActivityRecorderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ActivityRecorderBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_recorder, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityRecorderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ActivityRecorderBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (ActivityRecorderBinding)bind(bindingComponent, view, R.layout.activity_recorder);
    }
}
