package com.selbezo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding for the tvshow_topbar layout, included by tvshow_player. It binds no variables and its views are read by
 * id (MyPlayerView), so it holds only the root.
 */
public class TvshowTopbarBinding extends ViewDataBinding {
    private long mDirtyFlags = -1L;

    public TvshowTopbarBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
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

    public static TvshowTopbarBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/tvshow_topbar_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TvshowTopbarBinding(bindingComponent, view);
    }
}
