package com.selbezo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selbezo.R;

/**
 * Binding for the tvshow layout: the player container, the details panel and the included tvshow_main. It binds no
 * variables.
 */
public class TvshowBinding extends ViewDataBinding {
    /** tvshow_main is included below the root (slot 0) and its binding goes to slot 3. */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(4);
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sIncludes.setIncludes(0,
                new String[] { "tvshow_main" },
                new int[] { 3 },
                new int[] { R.layout.tvshow_main });
        sViewsWithIds.put(R.id.ly_fragment, 1);
        sViewsWithIds.put(R.id.ly_course_detail, 2);
    }
    public final FrameLayout lyFragment;
    public final LinearLayout lyCourseDetail;
    public final TvshowMainBinding tvshowMain;
    private long mDirtyFlags = -1L;

    public TvshowBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.lyFragment = (FrameLayout) bindings[1];
        this.lyCourseDetail = (LinearLayout) bindings[2];
        this.tvshowMain = (TvshowMainBinding) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1;
        }
        tvshowMain.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return tvshowMain.hasPendingBindings();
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
        tvshowMain.executePendingBindings();
    }

    public static TvshowBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/tvshow_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TvshowBinding(bindingComponent, view);
    }
}
