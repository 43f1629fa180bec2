package com.selbezo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selbezo.R;

/**
 * Binding for the class_timetable layout: the tab list and the four timetable pictures with their delete buttons.
 * It binds no variables.
 */
public class ClassTimetableBinding extends ViewDataBinding {
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.my_recyclerview, 1);
        sViewsWithIds.put(R.id.rl_class_schedule, 2);
        sViewsWithIds.put(R.id.iv_pic_class_schedule, 3);
        sViewsWithIds.put(R.id.btn_del_class_schedule, 4);
        sViewsWithIds.put(R.id.rl_daylight, 5);
        sViewsWithIds.put(R.id.iv_pic_Daylight, 6);
        sViewsWithIds.put(R.id.btn_del_Daylight, 7);
        sViewsWithIds.put(R.id.rl_rest_table, 8);
        sViewsWithIds.put(R.id.iv_pic_rest_table, 9);
        sViewsWithIds.put(R.id.btn_del_rest_table, 10);
        sViewsWithIds.put(R.id.rl_parent_duty, 11);
        sViewsWithIds.put(R.id.iv_pic_parent_duty, 12);
        sViewsWithIds.put(R.id.btn_del_parent_duty, 13);
        sViewsWithIds.put(R.id.btn_upload, 14);
    }
    public final RecyclerView myRecyclerview;
    public final RelativeLayout rlClassSchedule;
    public final ImageView ivPicClassSchedule;
    public final Button btnDelClassSchedule;
    public final RelativeLayout rlDaylight;
    public final ImageView ivPicDaylight;
    public final Button btnDelDaylight;
    public final RelativeLayout rlRestTable;
    public final ImageView ivPicRestTable;
    public final Button btnDelRestTable;
    public final RelativeLayout rlParentDuty;
    public final ImageView ivPicParentDuty;
    public final Button btnDelParentDuty;
    public final Button btnUpload;
    private long mDirtyFlags = -1L;

    public ClassTimetableBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 15, null, sViewsWithIds);
        this.myRecyclerview = (RecyclerView) bindings[1];
        this.rlClassSchedule = (RelativeLayout) bindings[2];
        this.ivPicClassSchedule = (ImageView) bindings[3];
        this.btnDelClassSchedule = (Button) bindings[4];
        this.rlDaylight = (RelativeLayout) bindings[5];
        this.ivPicDaylight = (ImageView) bindings[6];
        this.btnDelDaylight = (Button) bindings[7];
        this.rlRestTable = (RelativeLayout) bindings[8];
        this.ivPicRestTable = (ImageView) bindings[9];
        this.btnDelRestTable = (Button) bindings[10];
        this.rlParentDuty = (RelativeLayout) bindings[11];
        this.ivPicParentDuty = (ImageView) bindings[12];
        this.btnDelParentDuty = (Button) bindings[13];
        this.btnUpload = (Button) bindings[14];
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

    public static ClassTimetableBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/class_timetable_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ClassTimetableBinding(bindingComponent, view);
    }
}
