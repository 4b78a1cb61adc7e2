/*
 * Binds a title-bar model to a left icon view and to two text views, `name` and `sure`, and
 * updates only the views whose inputs changed. Changes arrive through `setTitleModel` or through
 * property notifications from the registered model. Each change sets a bit in `mDirtyFlags` and
 * asks for a rebind. `executeBindings` then takes the bits and reads only the getters those bits
 * need. It pushes the results to the views, using a mask per view, and each mask always includes
 * 0x1 (model replaced) and 0x80 (full invalidate).
 */
package cn.selnelix.app.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.ViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;

import cn.selnelix.app.BR;

public class LayoutTitlebarBindingImpl extends LayoutTitlebarBinding {

    /**
     * Both are null because this layout has no included layouts and no views that `mapBindings`
     * must map by ID alone.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    private final android.widget.ImageView leftIconView;
    // variables
    private OnClickListenerImpl mTitleModelRightClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mTitleModelLeftClickAndroidViewViewOnClickListener;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public LayoutTitlebarBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The array gets 4 slots, which the private constructor reads as 0 the root
        // `RelativeLayout`, 1 the left `ImageView`, 2 `name` and 3 `sure`.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LayoutTitlebarBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed fields; local field id 0 is the title model, registered
        // in `setTitleModel`.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.RelativeLayout) bindings[0]
            );
        this.leftIconView = (android.widget.ImageView) bindings[1];
        // Clears the binding tags the layout put on these views once mapping has used them.
        this.leftIconView.setTag(null);
        this.name.setTag(null);
        this.sure.setTag(null);
        this.topBar.setTag(null);
        setRootTag(root);
        // Forces the first rebind to push every value, so the views get cleared defaults even
        // before any model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs because 0x80 is part of every view mask in
                // `executeBindings`, so it alone refreshes everything.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 7: titleModel
        if (7 == variableId) {
            setTitleModel((cn.selnelix.app.widget.ViewModelTitleBar) variable);
        }
        else {
            // Any id other than the title model's is reported as not handled.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTitleModel(cn.selnelix.app.widget.ViewModelTitleBar TitleModel) {
        // Moves property-change listening under local field id 0 to the new model, so its
        // notifications reach `onFieldChange`.
        updateRegistration(0, TitleModel);
        this.mTitleModel = TitleModel;
        synchronized(this) {
            // Bit 0x1 is in every view mask, so replacing the model refreshes all views from it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.titleModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTitleModel((cn.selnelix.app.widget.ViewModelTitleBar) object, fieldId);
        }
        return false;
    }
    /**
     * Maps each model property id to its own bit; an unknown id returns false and marks nothing.
     * For example, a `titleTxt` change sets 0x4, which only mask 0x85 contains, so only `name`
     * text is reapplied.
     */
    private boolean onChangeTitleModel(cn.selnelix.app.widget.ViewModelTitleBar TitleModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                return true;
            }
        }
        else if (fieldId == BR.leftIcon) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
                return true;
            }
        }
        else if (fieldId == BR.titleTxt) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
                return true;
            }
        }
        else if (fieldId == BR.rightIcon) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
                return true;
            }
        }
        else if (fieldId == BR.rightTxt) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
                return true;
            }
        }
        else if (fieldId == BR.rightTxtColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
                return true;
            }
        }
        else if (fieldId == BR.rightIsShow) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock, so a change that arrives mid-rebind sets fresh
            // bits for the next pass instead of being wiped.
            mDirtyFlags = 0;
        }
        // These defaults stay in place when `titleModel` is null: no right text, colour 0, no
        // icons, no listeners, and the right view GONE.
        boolean titleModelRightIsShow = false;
        java.lang.String titleModelRightTxt = null;
        cn.selnelix.app.widget.ViewModelTitleBar titleModel = mTitleModel;
        int titleModelRightTxtColor = 0;
        android.graphics.drawable.Drawable titleModelLeftIcon = null;
        java.lang.String titleModelTitle = null;
        android.graphics.drawable.Drawable titleModelRightIcon = null;
        int titleModelRightIsShowViewGONE = 0;
        LayoutTitlebarBindingImpl.OnClickListenerImpl titleModelRightClickAndroidViewViewOnClickListener = null;
        LayoutTitlebarBindingImpl.OnClickListenerImpl1 titleModelLeftClickAndroidViewViewOnClickListener = null;

        // 0xff covers bits 0x1 through 0x80; if none is set, no getter is called.
        if ((dirtyFlags & 0xffL) != 0) {


            // Visibility depends on the model, `rightIsShow` (0x40) and full invalidate.
            if ((dirtyFlags & 0xc1L) != 0) {

                    if (titleModel != null) {
                        // read titleModel.rightIsShow
                        titleModelRightIsShow = titleModel.isRightIsShow();
                    }
                if((dirtyFlags & 0xc1L) != 0) {
                    if(titleModelRightIsShow) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                    // read titleModel.rightIsShow ? View.VISIBLE : View.GONE
                    titleModelRightIsShowViewGONE = ((titleModelRightIsShow) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // The listeners depend only on which model is bound, so only 0x1 or 0x80 rebuild them.
            if ((dirtyFlags & 0x81L) != 0) {



                    // Each wrapper is created once and then re-pointed at the current model, so
                    // swapping models allocates no new listeners.
                    if (titleModel != null) {
                        // read (titleModel::rightClick)
                        titleModelRightClickAndroidViewViewOnClickListener = ((mTitleModelRightClickAndroidViewViewOnClickListener == null) ? (mTitleModelRightClickAndroidViewViewOnClickListener = new LayoutTitlebarBindingImpl.OnClickListenerImpl()) : mTitleModelRightClickAndroidViewViewOnClickListener).setValue(titleModel);
                        // read (titleModel::leftClick)
                        titleModelLeftClickAndroidViewViewOnClickListener = ((mTitleModelLeftClickAndroidViewViewOnClickListener == null) ? (mTitleModelLeftClickAndroidViewViewOnClickListener = new LayoutTitlebarBindingImpl.OnClickListenerImpl1()) : mTitleModelLeftClickAndroidViewViewOnClickListener).setValue(titleModel);
                    }
            }
            // 0x10 is `rightTxt`.
            if ((dirtyFlags & 0x91L) != 0) {


                    if (titleModel != null) {
                        // read titleModel.rightTxt
                        titleModelRightTxt = titleModel.getRightTxt();
                    }
            }
            // 0x4 is `titleTxt`.
            if ((dirtyFlags & 0x85L) != 0) {


                    if (titleModel != null) {
                        // read titleModel.titleTxt
                        titleModelTitle = titleModel.getTitleTxt();
                    }
            }
            // 0x20 is `rightTxtColor`.
            if ((dirtyFlags & 0xa1L) != 0) {


                    if (titleModel != null) {
                        // read titleModel.rightTxtColor
                        titleModelRightTxtColor = titleModel.getRightTxtColor();
                    }
            }
            // 0x2 is `leftIcon`.
            if ((dirtyFlags & 0x83L) != 0) {


                    if (titleModel != null) {
                        // read titleModel.leftIcon
                        titleModelLeftIcon = titleModel.getLeftIcon();
                    }
            }
            // 0x8 is `rightIcon`.
            if ((dirtyFlags & 0x89L) != 0) {


                    if (titleModel != null) {
                        // read titleModel.rightIcon
                        titleModelRightIcon = titleModel.getRightIcon();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x83L) != 0) {

            // The left icon drawable is applied as the view's background, not its image; null
            // clears it.
            ViewBindingAdapter.setBackground(this.leftIconView, titleModelLeftIcon);
        }
        if ((dirtyFlags & 0x81L) != 0) {

            // Both listeners are set under the same mask; with no model both are null, which
            // leaves the views without click handling.
            this.leftIconView.setOnClickListener(titleModelLeftClickAndroidViewViewOnClickListener);
            this.sure.setOnClickListener(titleModelRightClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x85L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.name, titleModelTitle);
        }
        if ((dirtyFlags & 0x89L) != 0) {

            // `sure` takes the right icon as its background as well as the right text, colour and
            // visibility, so it can show an icon, text or both.
            ViewBindingAdapter.setBackground(this.sure, titleModelRightIcon);
        }
        if ((dirtyFlags & 0x91L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.sure, titleModelRightTxt);
        }
        if ((dirtyFlags & 0xa1L) != 0) {

            // Colour 0 is fully transparent in ARGB, which is what a null model gives.
            this.sure.setTextColor(titleModelRightTxtColor);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            // GONE also frees the view's space in the layout, unlike INVISIBLE.
            this.sure.setVisibility(titleModelRightIsShowViewGONE);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private cn.selnelix.app.widget.ViewModelTitleBar value;
        /**
         * Returns null for a null model, so the view ends up with no listener rather than a
         * wrapper pointing at nothing.
         */
        public OnClickListenerImpl setValue(cn.selnelix.app.widget.ViewModelTitleBar value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view through to the model's `rightClick`; this wrapper is
            // attached to `sure`.
            value.rightClick(arg0); 
        }
    }
    /**
     * Same pattern as `OnClickListenerImpl`, but it forwards to `leftClick` and is attached to the
     * left icon.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private cn.selnelix.app.widget.ViewModelTitleBar value;
        public OnClickListenerImpl1 setValue(cn.selnelix.app.widget.ViewModelTitleBar value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.leftClick(arg0); 
        }
    }
}
