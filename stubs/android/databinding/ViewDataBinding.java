// Stand-in for the data-binding runtime's android.databinding.ViewDataBinding (com.android.databinding:library):
// the base of the app's binding classes. It finds the bound views of a layout by their tags ("layout/<name>_0" on the
// root, "binding_N" on bound views) and ids, binds included layouts, watches observed fields and runs a pending
// rebind on the main thread.
package android.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public abstract class ViewDataBinding extends BaseObservable {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final View mRoot;
    private final FieldListener[] mLocalFieldObservers;
    private boolean mPendingRebind;
    private boolean mIsExecutingPendingBindings;
    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                mPendingRebind = false;
            }
            executePendingBindings();
        }
    };

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mRoot = root;
        mLocalFieldObservers = new FieldListener[localFieldCount];
    }

    public View getRoot() {
        return mRoot;
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    /** Runs the bindings now instead of on the next main-thread turn. */
    public void executePendingBindings() {
        if (mIsExecutingPendingBindings) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        mIsExecutingPendingBindings = true;
        try {
            executeBindings();
        } finally {
            mIsExecutingPendingBindings = false;
        }
    }

    protected void requestRebind() {
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        MAIN.post(mRebindRunnable);
    }

    /** The binding becomes the root's tag, which is how DataBindingUtil.getBinding finds it again. */
    protected void setRootTag(View view) {
        view.setTag(this);
    }

    /** Watches observable as local field localFieldId (null stops watching); true when the watched object changed. */
    protected boolean updateRegistration(int localFieldId, Observable observable) {
        FieldListener old = mLocalFieldObservers[localFieldId];
        if (old != null) {
            if (old.target == observable) {
                return false;
            }
            old.target.removeOnPropertyChangedCallback(old);
            mLocalFieldObservers[localFieldId] = null;
        }
        if (observable == null) {
            return old != null;
        }
        FieldListener listener = new FieldListener(this, localFieldId, observable);
        observable.addOnPropertyChangedCallback(listener);
        mLocalFieldObservers[localFieldId] = listener;
        return true;
    }

    private static class FieldListener extends Observable.OnPropertyChangedCallback {
        final WeakReference<ViewDataBinding> binding;
        final int localFieldId;
        final Observable target;

        FieldListener(ViewDataBinding binding, int localFieldId, Observable target) {
            this.binding = new WeakReference<ViewDataBinding>(binding);
            this.localFieldId = localFieldId;
            this.target = target;
        }

        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            ViewDataBinding b = binding.get();
            if (b == null) {
                target.removeOnPropertyChangedCallback(this);
            } else if (b.onFieldChange(localFieldId, sender, propertyId)) {
                b.requestRebind();
            }
        }
    }

    /**
     * Fills slot N with the view tagged "binding_N" (the root's "layout/<name>_0" gives slot 0), slot
     * viewsWithIds[id] with the untagged view of that id, and each included layout's slot with its binding. An
     * included layout is found by its root's tag "layout/<name>_0" anywhere below the bound view that lists it.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true, -1);
        return bindings;
    }

    private static void mapBindings(DataBindingComponent component, View view, Object[] bindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot, int includeSlot) {
        Object tagObject = view.getTag();
        if (tagObject instanceof ViewDataBinding) {
            return;
        }
        String tag = tagObject instanceof String ? (String) tagObject : null;
        int index = -1;
        if (isRoot && tag != null && tag.startsWith("layout/")) {
            index = Integer.parseInt(tag.substring(tag.lastIndexOf('_') + 1));
        } else if (tag != null && tag.startsWith("binding_")) {
            index = Integer.parseInt(tag.substring(8));
        }
        if (index >= 0) {
            if (bindings[index] == null) {
                bindings[index] = view;
            }
            if (includes != null && includes.layouts[index] != null) {
                includeSlot = index;
            }
        } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
            int slot = viewsWithIds.get(view.getId(), -1);
            if (slot >= 0 && bindings[slot] == null) {
                bindings[slot] = view;
            }
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (includeSlot >= 0 && child.getTag() instanceof String) {
                String childTag = (String) child.getTag();
                String[] names = includes.layouts[includeSlot];
                int k = 0;
                while (k < names.length && !childTag.equals("layout/" + names[k] + "_0")) {
                    k++;
                }
                if (k < names.length) {
                    bindings[includes.indexes[includeSlot][k]] =
                            DataBindingUtil.bind(component, child, includes.layoutIds[includeSlot][k]);
                    continue;
                }
            }
            mapBindings(component, child, bindings, includes, viewsWithIds, false, includeSlot);
        }
    }

    /** Per bound view slot: the names, binding slots and layout ids of the layouts included below it. */
    protected static class IncludedLayouts {
        final String[][] layouts;
        final int[][] indexes;
        final int[][] layoutIds;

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
