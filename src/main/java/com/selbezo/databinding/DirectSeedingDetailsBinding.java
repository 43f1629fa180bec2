package com.selbezo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.renlelin.animation.DocRefreshListView;

/**
 * Binding for the direct_seeding_details layout: the player container, the course details and the two
 * pull-to-refresh lists. It binds no variables.
 */
public class DirectSeedingDetailsBinding extends ViewDataBinding {
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.ly_fragment, 1);
        sViewsWithIds.put(R.id.seeding_linear_layout, 2);
        sViewsWithIds.put(R.id.txt_current_tv_name, 3);
        sViewsWithIds.put(R.id.txt_audience, 4);
        sViewsWithIds.put(R.id.txt_tiem, 5);
        sViewsWithIds.put(R.id.txt_state, 6);
        sViewsWithIds.put(R.id.txt_current_audience, 7);
        sViewsWithIds.put(R.id.iv_introduction, 8);
        sViewsWithIds.put(R.id.iv_open, 9);
        sViewsWithIds.put(R.id.txt_current, 10);
        sViewsWithIds.put(R.id.txt_jilu, 11);
        sViewsWithIds.put(R.id.line, 12);
        sViewsWithIds.put(R.id.line2, 13);
        sViewsWithIds.put(R.id.seeding_details_lv, 14);
        sViewsWithIds.put(R.id.recycler_layout, 15);
        sViewsWithIds.put(R.id.school_item_list, 16);
    }
    public final FrameLayout lyFragment;
    public final LinearLayout seedingLinearLayout;
    public final TextView txtCurrentTvName;
    public final TextView txtAudience;
    public final TextView txtTiem;
    public final TextView txtState;
    public final TextView txtCurrentAudience;
    public final TextView ivIntroduction;
    public final TextView ivOpen;
    public final TextView txtCurrent;
    public final TextView txtJilu;
    public final View line;
    public final View line2;
    public final DocRefreshListView seedingDetailsLv;
    public final LinearLayout recyclerLayout;
    public final DocRefreshListView schoolItemList;
    private long mDirtyFlags = -1L;

    public DirectSeedingDetailsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 17, null, sViewsWithIds);
        this.lyFragment = (FrameLayout) bindings[1];
        this.seedingLinearLayout = (LinearLayout) bindings[2];
        this.txtCurrentTvName = (TextView) bindings[3];
        this.txtAudience = (TextView) bindings[4];
        this.txtTiem = (TextView) bindings[5];
        this.txtState = (TextView) bindings[6];
        this.txtCurrentAudience = (TextView) bindings[7];
        this.ivIntroduction = (TextView) bindings[8];
        this.ivOpen = (TextView) bindings[9];
        this.txtCurrent = (TextView) bindings[10];
        this.txtJilu = (TextView) bindings[11];
        this.line = (View) bindings[12];
        this.line2 = (View) bindings[13];
        this.seedingDetailsLv = (DocRefreshListView) bindings[14];
        this.recyclerLayout = (LinearLayout) bindings[15];
        this.schoolItemList = (DocRefreshListView) bindings[16];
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

    public static DirectSeedingDetailsBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/direct_seeding_details_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DirectSeedingDetailsBinding(bindingComponent, view);
    }
}
