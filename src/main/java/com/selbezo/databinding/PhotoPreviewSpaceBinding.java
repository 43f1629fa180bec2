package com.selbezo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selbezo.R;

/**
 * Binding for the photo_preview_space layout (the chat picture pager). It binds no variables.
 */
public class PhotoPreviewSpaceBinding extends ViewDataBinding {
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.vp_base_app, 1);
        sViewsWithIds.put(R.id.ly_title, 2);
        sViewsWithIds.put(R.id.rl_description, 3);
        sViewsWithIds.put(R.id.btn_back_app, 4);
        sViewsWithIds.put(R.id.iv_edit, 5);
    }
    public final ViewPager vpBaseApp;
    public final LinearLayout lyTitle;
    public final RelativeLayout rlDescription;
    public final ImageView btnBackApp;
    public final ImageView ivEdit;
    private long mDirtyFlags = -1L;

    public PhotoPreviewSpaceBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, null, sViewsWithIds);
        this.vpBaseApp = (ViewPager) bindings[1];
        this.lyTitle = (LinearLayout) bindings[2];
        this.rlDescription = (RelativeLayout) bindings[3];
        this.btnBackApp = (ImageView) bindings[4];
        this.ivEdit = (ImageView) bindings[5];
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

    public static PhotoPreviewSpaceBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/photo_preview_space_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PhotoPreviewSpaceBinding(bindingComponent, view);
    }
}
