/*
 * Binds the tvshow_item layout to a TVShowModel so that one show's title, school, host, time,
 * duration and status appear in its text views. setTvShowModel or setVariable stores the model,
 * registers it for change notification in slot 0 and marks bit 0x1 dirty; invalidateAll marks bit
 * 0x2. executeBindings takes the flags under the lock, reads every getter once when either bit is
 * set, and writes the values to the views. A model change with field id 0 reaches onFieldChange
 * and sets bit 0x1 again, which schedules another pass.
 */
package com.selbezo.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbezo.R;
import com.renlelin.bean.TVShowModel;

public class TvshowItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the two layout containers are found by id, in slots 10 and 11; the root takes slot
        // 0 and the bound text views fill slots 1 to 9, which is why the array is 12 long.
        sViewsWithIds.put(R.id.ly_current_show, 10);
        sViewsWithIds.put(R.id.ly_history_show, 11);
    }
    // views
    public final android.widget.LinearLayout lyCurrentShow;
    public final android.widget.LinearLayout lyHistoryShow;
    /**
     * The root view is kept private, because nothing outside this binding needs it once its tag is
     * cleared.
     */
    private final android.widget.RelativeLayout mboundView0;
    public final TextView txtAudience;
    public final TextView txtCurrentSchool;
    public final TextView txtCurrentTvName;
    public final TextView txtDuration;
    public final TextView txtHistoryState;
    public final TextView txtHost;
    public final TextView txtSchoolName;
    public final TextView txtState;
    public final TextView txtTiem;
    // variables
    private TVShowModel mTvShowModel;
    /**
     * Bit 0x1 marks a model change and bit 0x2 marks a full invalidate. It starts at -1 until the
     * constructor's invalidateAll sets it to 2.
     */
    private long mDirtyFlags = -1L;

    public TvshowItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observable slot, the local field id 0 that updateRegistration and
        // onFieldChange use for the model.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.lyCurrentShow = (android.widget.LinearLayout) bindings[10];
        this.lyHistoryShow = (android.widget.LinearLayout) bindings[11];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clearing the tag on each bound view after mapping removes the marker tags, so later code
        // can use setTag on these views freely.
        this.mboundView0.setTag(null);
        this.txtAudience = (android.widget.TextView) bindings[3];
        this.txtAudience.setTag(null);
        this.txtCurrentSchool = (android.widget.TextView) bindings[2];
        this.txtCurrentSchool.setTag(null);
        this.txtCurrentTvName = (android.widget.TextView) bindings[1];
        this.txtCurrentTvName.setTag(null);
        this.txtDuration = (android.widget.TextView) bindings[5];
        this.txtDuration.setTag(null);
        this.txtHistoryState = (android.widget.TextView) bindings[9];
        this.txtHistoryState.setTag(null);
        this.txtHost = (android.widget.TextView) bindings[8];
        this.txtHost.setTag(null);
        this.txtSchoolName = (android.widget.TextView) bindings[7];
        this.txtSchoolName.setTag(null);
        this.txtState = (android.widget.TextView) bindings[6];
        this.txtState.setTag(null);
        this.txtTiem = (android.widget.TextView) bindings[4];
        this.txtTiem.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 2 replaces any pending 0x1 bit instead of adding to it. This is
                // harmless, because executeBindings tests both bits together through the mask 0x3
                // and rereads the whole model either way.
                mDirtyFlags = 2;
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
        // Only id 21 is accepted. Any other id returns false, and a value for id 21 that is not a
        // TVShowModel throws ClassCastException at the cast.
        boolean variableSet = true;
        // variable id of tvShowModel
        if (21 == variableId) {
            setTvShowModel((TVShowModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTvShowModel(TVShowModel tvShowModel) {
        // Registering before the field is stored moves the change listener from the previous model
        // to the new one in slot 0, so a replaced model can no longer mark this binding dirty.
        // Passing null simply leaves no model observed.
        updateRegistration(0, tvShowModel);
        this.mTvShowModel = tvShowModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies anyone observing this binding that its tvShowModel property changed; the rebind
        // is then requested separately.
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    public TVShowModel getTvShowModel() {
        return mTvShowModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the registered model, is handled; any other id returns false and
        // causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeTvShowModel((TVShowModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTvShowModel(TVShowModel TvShowModel, int fieldId) {
        // Only field id 0 marks the model dirty and returns true. Notifications for any other
        // field id return false, so those changes do not set 0x1 and cause no rebind through this
        // path.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and reset under the lock, so a change that arrives while views are
        // being written sets fresh flags and leads to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String tvShowModelBegintime = null;
        java.lang.String tvShowModelTitle = null;
        com.renlelin.bean.TVShowModel tvShowModel = mTvShowModel;
        java.lang.String tvShowModelSchoolName = null;
        java.lang.String tvShowModelDuration = null;
        // Starts at 0 so that a null model leaves both school views with visibility 0, which is
        // View.VISIBLE.
        int tvShowModelShowSchoolName = 0;
        java.lang.String tvShowModelStatus = null;
        java.lang.String tvShowModelUsername = null;

        // 0x3 covers both the model bit and the invalidate bit. The first pass after construction
        // has flags 2, and 2 & 3 = 2, so the views are filled even if no model was ever set.
        if ((dirtyFlags & 0x3L) != 0) {


                // With a null model every string stays null and the visibility stays 0, and the
                // block below still writes those values to the views.
                if (tvShowModel != null) {
                    // read tvShowModel.begintime
                    tvShowModelBegintime = tvShowModel.getBegintime();
                    // read tvShowModel.title
                    tvShowModelTitle = tvShowModel.getTitle();
                    // read tvShowModel.schoolName
                    tvShowModelSchoolName = tvShowModel.getSchoolName();
                    // read tvShowModel.duration
                    tvShowModelDuration = tvShowModel.getDuration();
                    // read tvShowModel.showSchoolName
                    tvShowModelShowSchoolName = tvShowModel.getShowSchoolName();
                    // read tvShowModel.status
                    tvShowModelStatus = tvShowModel.getStatus();
                    // read tvShowModel.username
                    tvShowModelUsername = tvShowModel.getUsername();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.txtAudience, tvShowModelUsername);
            // The getter's int goes straight to setVisibility, so it must be one of the View
            // visibility constants.
            this.txtCurrentSchool.setVisibility(tvShowModelShowSchoolName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txtCurrentSchool, tvShowModelSchoolName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txtCurrentTvName, tvShowModelTitle);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txtDuration, tvShowModelDuration);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txtHistoryState, tvShowModelStatus);
            // The username fills both txtAudience and txtHost, and the status fills both
            // txtHistoryState and txtState, so each value is shared by two views.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txtHost, tvShowModelUsername);
            this.txtSchoolName.setVisibility(tvShowModelShowSchoolName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txtSchoolName, tvShowModelSchoolName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txtState, tvShowModelStatus);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txtTiem, tvShowModelBegintime);
        }
    }
    public static TvshowItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static TvshowItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (TvshowItemBinding)DataBindingUtil.<TvshowItemBinding>inflate(inflater, com.selbezo.R.layout.tvshow_item, root, attachToRoot, bindingComponent);
    }
    public static TvshowItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static TvshowItemBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.selbezo.R.layout.tvshow_item, null, false), bindingComponent);
    }
    public static TvshowItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Accepts only a root tagged layout/tvshow_item_0 and throws RuntimeException otherwise. A row
     * inflated from any other layout fails here before any field is assigned.
     */
    public static TvshowItemBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/tvshow_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TvshowItemBinding(bindingComponent, view);
    }
}
