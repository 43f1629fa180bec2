package com.selbezo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.GridView;

import com.selbezo.R;

/**
 * Binding for the classmate_space layout (the classmates grid). It binds no variables.
 */
public class ClassmateSpaceBinding extends ViewDataBinding {
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.gridview_member, 1);
    }
    public final GridView gridviewMember;
    private long mDirtyFlags = -1L;

    public ClassmateSpaceBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, null, sViewsWithIds);
        this.gridviewMember = (GridView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    public static ClassmateSpaceBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/classmate_space_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ClassmateSpaceBinding(bindingComponent, view);
    }
}
