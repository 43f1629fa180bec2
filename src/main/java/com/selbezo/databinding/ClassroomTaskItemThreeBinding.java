package com.selbezo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;

import com.renlelin.bean.TastModel;

/**
 * Binding for the classroom_task_item_three layout: one TastModel (variable id 19) on the button tagged binding_1,
 * its text from getText() and its click going to btnClick.
 */
public class ClassroomTaskItemThreeBinding extends ViewDataBinding {
    private final Button mboundView1;
    private TastModel mTastModel;
    private final View.OnClickListener mBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mTastModel != null) {
                mTastModel.btnClick(v);
            }
        }
    };
    /** 0x1 the model changed, 0x2 invalidate all. */
    private long mDirtyFlags = -1L;

    public ClassroomTaskItemThreeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, null, null);
        this.mboundView1 = (Button) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView1.setOnClickListener(mBtnClick);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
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
        if (19 == variableId) {
            setTastModel((TastModel) variable);
            return true;
        }
        return false;
    }

    public void setTastModel(TastModel tastModel) {
        updateRegistration(0, tastModel);
        this.mTastModel = tastModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only a change of the whole model (field 0) touches the text; check (5) is not bound here.
        if (localFieldId == 0 && fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1,
                    mTastModel != null ? mTastModel.getText() : null);
        }
    }

    public static ClassroomTaskItemThreeBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/classroom_task_item_three_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ClassroomTaskItemThreeBinding(bindingComponent, view);
    }
}
