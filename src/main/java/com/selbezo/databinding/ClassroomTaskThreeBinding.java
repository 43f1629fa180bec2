package com.selbezo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.selbezo.R;
import com.renlelin.adapter.CommonAdapter;

/**
 * Binding for the classroom_task_three layout. Variable adapter (id 1) feeds the subject grid tagged binding_1 and
 * adapter2 (id 2) the class grid tagged binding_2.
 */
public class ClassroomTaskThreeBinding extends ViewDataBinding {
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.classroom_second_edit, 3);
        sViewsWithIds.put(R.id.classroom_topic, 4);
        sViewsWithIds.put(R.id.txt_choose_prompt, 5);
        sViewsWithIds.put(R.id.classroom_submit, 6);
    }
    private final GridView mboundView1;
    private final GridView mboundView2;
    public final EditText classroomSecondEdit;
    public final TextView classroomTopic;
    public final TextView txtChoosePrompt;
    public final TextView classroomSubmit;
    private CommonAdapter<?> mAdapter;
    private CommonAdapter<?> mAdapter2;
    /** 0x1 adapter, 0x2 adapter2, 0x4 invalidate all. */
    private long mDirtyFlags = -1L;

    public ClassroomTaskThreeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, null, sViewsWithIds);
        this.mboundView1 = (GridView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (GridView) bindings[2];
        this.mboundView2.setTag(null);
        this.classroomSecondEdit = (EditText) bindings[3];
        this.classroomTopic = (TextView) bindings[4];
        this.txtChoosePrompt = (TextView) bindings[5];
        this.classroomSubmit = (TextView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4L;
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
        if (1 == variableId) {
            setAdapter((CommonAdapter<?>) variable);
        } else if (2 == variableId) {
            setAdapter2((CommonAdapter<?>) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setAdapter(CommonAdapter<?> adapter) {
        this.mAdapter = adapter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public void setAdapter2(CommonAdapter<?> adapter2) {
        this.mAdapter2 = adapter2;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.mboundView1.setAdapter(mAdapter);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.mboundView2.setAdapter(mAdapter2);
        }
    }

    public static ClassroomTaskThreeBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/classroom_task_three_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ClassroomTaskThreeBinding(bindingComponent, view);
    }
}
