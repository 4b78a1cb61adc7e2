/*
 * Binds the recorder screen layout to a ViewModelRecorder and a ViewModelTitleBar, with the title
 * bar drawn through an included binding. Setters and observable callbacks set bits in mDirtyFlags
 * and request a rebind. executeBindings then takes and clears those bits and updates only the
 * views whose inputs changed. The bits are 0x1 isSend, 0x2 title model, 0x4 statusImg, 0x8
 * statusTxt, 0x10 recorder model and 0x20 full invalidation. The recorder model's observable
 * fields are registered during executeBindings, so they are read again whenever the model is
 * replaced.
 */
package cn.selnelix.app.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import cn.selnelix.app.BR;
import cn.selnelix.app.R;
import cn.selnelix.app.view.databinding.ViewModelRecorder;
import cn.selnelix.app.widget.ViewModelTitleBar;

public class ActivityRecorderBindingImpl extends ActivityRecorderBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The root in slot 0 includes layout_titlebar, whose binding lands in slot 4 of the 7-slot
        // bindings array.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, 
            new String[] {"layout_titlebar"},
            new int[] {4},
            new int[] {R.layout.layout_titlebar});
        // These views are found by id rather than by tag: the wave view goes to slot 5 and the
        // chronometer to slot 6.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.wavesfv, 5);
        sViewsWithIds.put(R.id.chronometer, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView01;
    @NonNull
    private final android.widget.TextView mboundView1;
    /**
     * This binding forwards invalidation, pending-state checks, the lifecycle owner, the title
     * model and execution to the included title bar binding.
     */
    @NonNull
    private final LayoutTitlebarBinding mboundView0;

    public ActivityRecorderBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view and fills a 7-element array using the include and id
        // tables above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityRecorderBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observable slots, matching registration ids 0 to 3 in
        // onFieldChange; slot 6 (Chronometer), slots 2 and 3 (ImageViews) and slot 5
        // (WaveSurfaceView) are handed to the superclass.
        super(bindingComponent, root, 4
            , (android.widget.Chronometer) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (cn.selnelix.app.view.recorder.WaveSurfaceView) bindings[5]
            );
        this.mboundView0 = (LayoutTitlebarBinding) bindings[4];
        setContainedBinding(this.mboundView0);
        this.mboundView01 = (android.widget.LinearLayout) bindings[0];
        // Clears the tags that mapBindings used to locate these views.
        this.mboundView01.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.recorderBtn.setTag(null);
        this.recorderSendBtn.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pass fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is part of every mask tested in executeBindings, so every view is rebound;
                // assigning rather than OR-ing replaces both the all-ones initial value and any
                // narrower bits.
                mDirtyFlags = 0x20L;
        }
        mboundView0.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included title bar also counts as pending here.
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Variable id 7 maps to the title model and id 2 to the recorder model; any other id
            // is left unset and reported with false.
            if (7 == variableId) {
                setTitleModel((ViewModelTitleBar) variable);
            }
            else if (2 == variableId) {
                setRecorderModel((ViewModelRecorder) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setTitleModel(@Nullable ViewModelTitleBar TitleModel) {
        // Registering in slot 1 routes the title model's own change notifications to
        // onChangeTitleModel; passing null drops the previous registration.
        updateRegistration(1, TitleModel);
        this.mTitleModel = TitleModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.titleModel);
        super.requestRebind();
    }
    @Override
    public void setRecorderModel(@Nullable ViewModelRecorder RecorderModel) {
        // The recorder model itself is not observed; bit 0x10 makes the next pass read and
        // register its isSend, statusImg and statusTxt fields again.
        this.mRecorderModel = RecorderModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.recorderModel);
        super.requestRebind();
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included title bar gets the same lifecycle owner.
        mboundView0.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration, and each handler sets the matching
        // dirty bit.
        switch (localFieldId) {
            case 0 :
                return onChangeRecorderModelIsSend((android.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeTitleModel((ViewModelTitleBar) object, fieldId);
            case 2 :
                return onChangeRecorderModelStatusImg((android.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
            case 3 :
                return onChangeRecorderModelStatusTxt((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRecorderModelIsSend(android.databinding.ObservableBoolean RecorderModelIsSend, int fieldId) {
        switch (fieldId) {
            // Only whole-object notifications (BR._all) mark the field dirty; any other field id
            // returns false and causes no rebind.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeTitleModel(ViewModelTitleBar TitleModel, int fieldId) {
        switch (fieldId) {
            // A notification that names a single property of the title model returns false, so it
            // does not rebind the title bar from here.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeRecorderModelStatusImg(android.databinding.ObservableField<android.graphics.drawable.Drawable> RecorderModelStatusImg, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeRecorderModelStatusTxt(android.databinding.ObservableField<java.lang.String> RecorderModelStatusTxt, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so changes arriving while the views update
        // set fresh bits and schedule another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.databinding.ObservableBoolean recorderModelIsSend = null;
        boolean recorderModelIsSendGetValue = false;
        cn.selnelix.app.view.databinding.ViewModelRecorder recorderModel = mRecorderModel;
        android.databinding.ObservableField<java.lang.String> recorderModelStatusTxt = null;
        java.lang.String recorderModelStatusTxtGet = null;
        android.databinding.ObservableField<android.graphics.drawable.Drawable> recorderModelStatusImg = null;
        android.graphics.drawable.Drawable recorderModelStatusImgGet = null;
        int recorderBtnVisibility = 0;
        int recorderSendBtnVisibility = 0;
        cn.selnelix.app.widget.ViewModelTitleBar titleModel = mTitleModel;

        // 0x3d combines the recorder-related bits 0x1, 0x4, 0x8, 0x10 and 0x20; the title bit 0x2
        // is handled after this block.
        if ((dirtyFlags & 0x3dL) != 0) {


            // 0x31 means isSend changed, the recorder model was replaced, or everything was
            // invalidated.
            if ((dirtyFlags & 0x31L) != 0) {
                    if (recorderModel != null) {
                        // read recorderModel.isSend
                        recorderModelIsSend = recorderModel.isSend;
                    }
                    // Registering slot 0 again moves observation to the current isSend, or stops
                    // it when isSend or the model is null.
                    updateRegistration(0, recorderModelIsSend);


                    if (recorderModelIsSend != null) {
                        // read recorderModel.isSend.get()
                        recorderModelIsSendGetValue = recorderModelIsSend.get();
                    }
                if((dirtyFlags & 0x31L) != 0) {
                    if(recorderModelIsSendGetValue) {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                    }
                }
                    // Exactly one button shows: isSend true gives recorderBtn GONE and
                    // recorderSendBtn VISIBLE, and false, including a null model or field, gives
                    // the reverse.
                    recorderBtnVisibility = ((recorderModelIsSendGetValue) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    recorderSendBtnVisibility = ((recorderModelIsSendGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x34 covers a statusImg change, a replaced model or full invalidation; a null model
            // leaves the drawable null.
            if ((dirtyFlags & 0x34L) != 0) {


                    if (recorderModel != null) {
                        // read recorderModel.statusImg
                        recorderModelStatusImg = recorderModel.statusImg;
                    }
                    updateRegistration(2, recorderModelStatusImg);


                    if (recorderModelStatusImg != null) {
                        // read recorderModel.statusImg.get()
                        recorderModelStatusImgGet = recorderModelStatusImg.get();
                    }
            }
            // 0x38 does the same for statusTxt, which feeds the status TextView.
            if ((dirtyFlags & 0x38L) != 0) {


                    if (recorderModel != null) {
                        // read recorderModel.statusTxt
                        recorderModelStatusTxt = recorderModel.statusTxt;
                    }
                    updateRegistration(3, recorderModelStatusTxt);


                    if (recorderModelStatusTxt != null) {
                        // read recorderModel.statusTxt.get()
                        recorderModelStatusTxtGet = recorderModelStatusTxt.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x22L) != 0) {

                // Passes the title model down; the included binding applies it when
                // executeBindingsOn runs at the end.
                this.mboundView0.setTitleModel(titleModel);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            // A null text, coming from a null model or field, is passed to the adapter unchanged.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, recorderModelStatusTxtGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            this.recorderBtn.setVisibility(recorderBtnVisibility);
            this.recorderSendBtn.setVisibility(recorderSendBtnVisibility);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            // The status drawable goes on recorderBtn, the same view whose visibility isSend
            // controls.
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.recorderBtn, recorderModelStatusImgGet);
        }
        // Runs the included title bar's pending bindings after this binding's own updates.
        executeBindingsOn(mboundView0);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
