/*
 * Gives direct access to the views of the tvshow_main layout: the current-show header, the current
 * and history tab labels, the school labels and a MyViewPager. It is built through the static
 * inflate methods or bind, which all end in the constructor, and that constructor maps the views
 * by slot and marks the binding dirty. With no variables and no observed fields, the rebind cycle
 * only clears the dirty flags, so the caller fills every view itself.
 */
package com.selbezo.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.renlelin.animation.MyViewPager;

public class TvshowMainBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * View ids map to slots 1 to 16, and slot 0 holds the root, so mapBindings below needs 17
     * entries.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rl_current_tv, 1);
        sViewsWithIds.put(R.id.txt_current_tvName, 2);
        sViewsWithIds.put(R.id.iv_audience, 3);
        sViewsWithIds.put(R.id.txt_current_audience, 4);
        sViewsWithIds.put(R.id.txt_audience, 5);
        sViewsWithIds.put(R.id.txt_tiem, 6);
        sViewsWithIds.put(R.id.txt_state, 7);
        sViewsWithIds.put(R.id.txt_current, 8);
        sViewsWithIds.put(R.id.txt_history, 9);
        sViewsWithIds.put(R.id.line1, 10);
        sViewsWithIds.put(R.id.line2, 11);
        sViewsWithIds.put(R.id.ly_school, 12);
        sViewsWithIds.put(R.id.txt_my_school, 13);
        sViewsWithIds.put(R.id.txt_other_school, 14);
        sViewsWithIds.put(R.id.line_school, 15);
        sViewsWithIds.put(R.id.viewPager, 16);
    }
    // views
    public final android.widget.ImageView ivAudience;
    public final android.view.View line1;
    public final android.widget.ImageView line2;
    public final android.view.View lineSchool;
    public final android.widget.LinearLayout lySchool;
    /**
     * The root LinearLayout stays private; callers use the named child views instead.
     */
    private final android.widget.LinearLayout mboundView0;
    public final RelativeLayout rlCurrentTv;
    public final TextView txtAudience;
    public final TextView txtCurrent;
    public final TextView txtCurrentAudience;
    public final TextView txtCurrentTvName;
    public final TextView txtHistory;
    public final TextView txtMySchool;
    public final TextView txtOtherSchool;
    public final TextView txtState;
    public final TextView txtTiem;
    public final com.renlelin.animation.MyViewPager viewPager;
    /**
     * Nonzero means pending. It starts at -1, becomes 1 when the constructor calls invalidateAll,
     * and returns to 0 after executeBindings.
     */
    private long mDirtyFlags = -1L;

    public TvshowMainBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count of 17 must stay one above the highest slot, 16 for viewPager, or that view
        // would not fit in the array.
        final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.ivAudience = (android.widget.ImageView) bindings[3];
        this.line1 = (android.view.View) bindings[10];
        this.line2 = (android.widget.ImageView) bindings[11];
        this.lineSchool = (android.view.View) bindings[15];
        this.lySchool = (android.widget.LinearLayout) bindings[12];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Only the root tag is cleared, which removes the layout marker checked by bind.
        this.mboundView0.setTag(null);
        this.rlCurrentTv = (RelativeLayout) bindings[1];
        this.txtAudience = (android.widget.TextView) bindings[5];
        this.txtCurrent = (android.widget.TextView) bindings[8];
        this.txtCurrentAudience = (android.widget.TextView) bindings[4];
        this.txtCurrentTvName = (android.widget.TextView) bindings[2];
        this.txtHistory = (android.widget.TextView) bindings[9];
        this.txtMySchool = (android.widget.TextView) bindings[13];
        this.txtOtherSchool = (android.widget.TextView) bindings[14];
        this.txtState = (android.widget.TextView) bindings[7];
        this.txtTiem = (android.widget.TextView) bindings[6];
        this.viewPager = (MyViewPager) bindings[16];
        setRootTag(root);
        // This is called last, so the rebind it schedules sees every field already assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flags are set under the same lock that executeBindings uses to read and
                // clear them.
                mDirtyFlags = 1;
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
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared for this layout, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No expressions exist to evaluate, so a pass only resets the flags to 0 under the lock,
        // and hasPendingBindings then reports false.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static TvshowMainBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static TvshowMainBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (TvshowMainBinding)DataBindingUtil.<TvshowMainBinding>inflate(inflater, com.selbezo.R.layout.tvshow_main, root, attachToRoot, bindingComponent);
    }
    public static TvshowMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and no attachment, then goes through bind, so the tag check applies
     * here too.
     */
    public static TvshowMainBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.selbezo.R.layout.tvshow_main, null, false), bindingComponent);
    }
    public static TvshowMainBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static TvshowMainBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Requires the root tag layout/tvshow_main_0; any other tag, including null, throws
        // RuntimeException with the tag text in the message.
        if (!"layout/tvshow_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TvshowMainBinding(bindingComponent, view);
    }
}
