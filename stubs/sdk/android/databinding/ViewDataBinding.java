// Stand-in for the data-binding runtime's android.databinding.ViewDataBinding (3.x / v2 API), the base of the generated
// *BindingImpl classes: finds the bound views by their android:tag ("layout/<name>_0", "binding_N") and ids, binds the
// <include>d layouts, listens to the Observables the bindings read and re-runs executeBindings() on the main thread.
package android.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding extends BaseObservable {
    private static final String BINDING_TAG_PREFIX = "binding_";

    protected final DataBindingComponent mBindingComponent;
    private final View mRoot;
    private final Observable[] mLocalFieldTargets;
    private final FieldListener[] mLocalFieldObservers;
    private final Handler mUIThreadHandler = new Handler(Looper.getMainLooper());
    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                mPendingRebind = false;
            }
            executePendingBindings();
        }
    };
    private boolean mPendingRebind;
    private boolean mIsExecutingPendingBindings;
    private ViewDataBinding mContainingBinding;
    private LifecycleOwner mLifecycleOwner;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mBindingComponent = (DataBindingComponent) bindingComponent;
        mRoot = root;
        mLocalFieldTargets = new Observable[localFieldCount];
        mLocalFieldObservers = new FieldListener[localFieldCount];
    }

    protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
        return DataBindingUtil.bind((DataBindingComponent) bindingComponent, view, layoutId);
    }

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
                (DataBindingComponent) bindingComponent);
    }

    public View getRoot() {
        return mRoot;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // This stub only stores the owner. The library also observes the owner's lifecycle and, in
        // requestRebind, skips rebinding while the owner is not at least started.
        mLifecycleOwner = lifecycleOwner;
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    protected void setRootTag(View view) {
        // Puts the binding in the view's plain tag. The library uses the keyed tag
        // R.id.dataBinding on API 14 and up, which leaves the plain tag free.
        view.setTag(this);
    }

    protected void setContainedBinding(ViewDataBinding included) {
        if (included != null) {
            included.mContainingBinding = this;
        }
    }

    protected void requestRebind() {
        if (mContainingBinding != null) {
            mContainingBinding.requestRebind();
            return;
        }
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        // Rebinds are posted to a main-thread Handler here. The library instead waits for the next
        // Choreographer frame on API 16 and up.
        mUIThreadHandler.post(mRebindRunnable);
    }

    public void executePendingBindings() {
        if (mContainingBinding == null) {
            executeBindingsInternal();
        } else {
            mContainingBinding.executePendingBindings();
        }
    }

    private void executeBindingsInternal() {
        if (mIsExecutingPendingBindings) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        mIsExecutingPendingBindings = true;
        executeBindings();
        mIsExecutingPendingBindings = false;
    }

    protected static void executeBindingsOn(ViewDataBinding other) {
        other.executeBindingsInternal();
    }

    // Points local field localFieldId at the observable: its changes go to onFieldChange, and a true answer rebinds.
    protected boolean updateRegistration(int localFieldId, Observable observable) {
        Observable current = mLocalFieldTargets[localFieldId];
        if (current == observable) {
            return false;
        }
        if (current != null) {
            current.removeOnPropertyChangedCallback(mLocalFieldObservers[localFieldId]);
        }
        mLocalFieldTargets[localFieldId] = observable;
        if (observable != null) {
            if (mLocalFieldObservers[localFieldId] == null) {
                // This listener holds the binding strongly. The library registers weak listeners,
                // so an observable does not keep a discarded binding alive.
                mLocalFieldObservers[localFieldId] = new FieldListener(localFieldId);
            }
            observable.addOnPropertyChangedCallback(mLocalFieldObservers[localFieldId]);
        }
        return true;
    }

    private class FieldListener extends Observable.OnPropertyChangedCallback {
        private final int mLocalFieldId;

        FieldListener(int localFieldId) {
            mLocalFieldId = localFieldId;
        }

        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            if (mLocalFieldTargets[mLocalFieldId] == sender && onFieldChange(mLocalFieldId, sender, propertyId)) {
                requestRebind();
            }
        }
    }

    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(DataBindingComponent bindingComponent, View view, Object[] bindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
        Object objTag = view.getTag();
        String tag = objTag instanceof String ? (String) objTag : null;
        int index = -1;
        if (isRoot && tag != null && tag.startsWith("layout")) {
            int underscoreIndex = tag.lastIndexOf('_');
            if (underscoreIndex > 0 && isNumeric(tag, underscoreIndex + 1)) {
                index = Integer.parseInt(tag.substring(underscoreIndex + 1));
            }
        } else if (tag != null && tag.startsWith(BINDING_TAG_PREFIX)) {
            index = Integer.parseInt(tag.substring(BINDING_TAG_PREFIX.length()));
        }
        if (index >= 0) {
            if (bindings[index] == null) {
                bindings[index] = view;
            }
        } else if (viewsWithIds != null && view.getId() > 0) {
            int idIndex = viewsWithIds.get(view.getId(), -1);
            if (idIndex >= 0 && bindings[idIndex] == null) {
                bindings[idIndex] = view;
            }
        }
        int indexInIncludes = includes == null ? -1 : index;
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int minInclude = 0;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                int includeIndex = -1;
                if (indexInIncludes >= 0 && includes.layouts[indexInIncludes] != null
                        && child.getTag() instanceof String) {
                    includeIndex = findIncludeIndex((String) child.getTag(), minInclude, includes, indexInIncludes);
                }
                if (includeIndex >= 0) {
                    minInclude = includeIndex + 1;
                    bindings[includes.indexes[indexInIncludes][includeIndex]] = DataBindingUtil.bind(bindingComponent,
                            child, includes.layoutIds[indexInIncludes][includeIndex]);
                } else {
                    mapBindings(bindingComponent, child, bindings, includes, viewsWithIds, false);
                }
            }
        }
    }

    // An included layout's root carries the tag "layout/<name>_0"; finds <name> among the includes expected here.
    private static int findIncludeIndex(String tag, int minInclude, IncludedLayouts includes, int includedIndex) {
        int slashIndex = tag.indexOf('/');
        if (!tag.startsWith("layout") || !tag.endsWith("_0") || slashIndex < 0) {
            return -1;
        }
        String layoutName = tag.substring(slashIndex + 1, tag.length() - 2);
        String[] layouts = includes.layouts[includedIndex];
        for (int i = minInclude; i < layouts.length; i++) {
            if (layouts[i].equals(layoutName)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isNumeric(String s, int start) {
        if (start >= s.length()) {
            return false;
        }
        for (int i = start; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    protected static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }
}
