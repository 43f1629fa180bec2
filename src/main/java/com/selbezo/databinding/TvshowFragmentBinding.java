/*
 * Binds the views of the tvshow_fragment layout to public fields so calling code can reach them
 * without repeated lookups. A binding is made either by inflating the layout through one of the
 * static inflate methods or by wrapping an already inflated root with bind, and both routes end in
 * the constructor. The constructor collects the views by slot number and then marks the binding
 * dirty. The layout has no variables or observable fields, so setVariable, onFieldChange and
 * executeBindings only accept and clear that dirty state and never write to any view.
 */
package com.selbezo.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;

public class TvshowFragmentBinding extends ViewDataBinding {
    /**
     * No included layouts exist here, so mapBindings has no nested bindings to build.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Each view id points to its slot in the array that mapBindings returns, from 1 to 15; slot 0
     * is left for the root, so the array needs 16 entries.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.mSurfaceView, 1);
        sViewsWithIds.put(R.id.rl_title, 2);
        sViewsWithIds.put(R.id.iv_back, 3);
        sViewsWithIds.put(R.id.tv_name, 4);
        sViewsWithIds.put(R.id.iv_audience, 5);
        sViewsWithIds.put(R.id.txt_audicen, 6);
        sViewsWithIds.put(R.id.videoControllerLayout, 7);
        sViewsWithIds.put(R.id.videoPauseBtn, 8);
        sViewsWithIds.put(R.id.videoPauseImg, 9);
        sViewsWithIds.put(R.id.txt_show_time, 10);
        sViewsWithIds.put(R.id.screen_status_img, 11);
        sViewsWithIds.put(R.id.videoPlayImg, 12);
        sViewsWithIds.put(R.id.touch_view, 13);
        sViewsWithIds.put(R.id.touchStatusImg, 14);
        sViewsWithIds.put(R.id.touch_time, 15);
    }
    // views
    public final android.widget.ImageView ivAudience;
    public final android.widget.ImageView ivBack;
    public final SurfaceView mSurfaceView;
    public final RelativeLayout rlTitle;
    public final android.widget.ImageView screenStatusImg;
    public final android.widget.ImageView touchStatusImg;
    public final TextView touchTime;
    public final android.widget.LinearLayout touchView;
    public final TextView tvName;
    public final TextView txtAudicen;
    public final TextView txtShowTime;
    public final RelativeLayout videoControllerLayout;
    public final LinearLayout videoPauseBtn;
    public final android.widget.ImageView videoPauseImg;
    public final android.widget.ImageView videoPlayImg;
    public final FrameLayout viewBoxFly;
    /**
     * Any nonzero value means a rebind is pending. It starts at -1 and the constructor's
     * invalidateAll call sets it to 1, so a new binding always reports pending bindings until
     * executeBindings runs.
     */
    private long mDirtyFlags = -1L;

    public TvshowFragmentBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count of 16 must match the highest slot in sViewsWithIds plus one; a smaller count
        // would leave no room for slot 15 (touchTime).
        final Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.ivAudience = (android.widget.ImageView) bindings[5];
        this.ivBack = (android.widget.ImageView) bindings[3];
        this.mSurfaceView = (SurfaceView) bindings[1];
        this.rlTitle = (android.widget.RelativeLayout) bindings[2];
        this.screenStatusImg = (android.widget.ImageView) bindings[11];
        this.touchStatusImg = (android.widget.ImageView) bindings[14];
        this.touchTime = (android.widget.TextView) bindings[15];
        this.touchView = (android.widget.LinearLayout) bindings[13];
        this.tvName = (android.widget.TextView) bindings[4];
        this.txtAudicen = (android.widget.TextView) bindings[6];
        this.txtShowTime = (android.widget.TextView) bindings[10];
        this.videoControllerLayout = (android.widget.RelativeLayout) bindings[7];
        this.videoPauseBtn = (android.widget.LinearLayout) bindings[8];
        this.videoPauseImg = (android.widget.ImageView) bindings[9];
        this.videoPlayImg = (android.widget.ImageView) bindings[12];
        this.viewBoxFly = (android.widget.FrameLayout) bindings[0];
        // Only the root is taken from slot 0; clearing its tag removes the layout marker that bind
        // checks for.
        this.viewBoxFly.setTag(null);
        setRootTag(root);
        // Invalidating after every field is assigned makes the first rebind see a fully built
        // object.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Flags are written under the binding's own lock so that they pair with the read-and-clear
        // in executeBindings.
        synchronized(this) {
                mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from construction until the next executeBindings call, because this
            // layout has nothing that sets the flags back to nonzero except invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id is rejected with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are taken and reset to 0 under the lock, and there are no expressions to
        // evaluate, so a rebind only clears the pending state.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /**
     * Uses the default binding component and lets DataBindingUtil inflate and attach the layout as
     * attachToRoot requests.
     */
    public static TvshowFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static TvshowFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (TvshowFragmentBinding)DataBindingUtil.<TvshowFragmentBinding>inflate(inflater, com.selbezo.R.layout.tvshow_fragment, root, attachToRoot, bindingComponent);
    }
    public static TvshowFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and without attaching, then routes through bind, so the root tag
     * check below still applies.
     */
    public static TvshowFragmentBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.selbezo.R.layout.tvshow_fragment, null, false), bindingComponent);
    }
    public static TvshowFragmentBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static TvshowFragmentBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry the tag layout/tvshow_fragment_0. A view from any other layout, or
        // one with no tag, fails here; a null tag, for example, gives the message "view tag isn't
        // correct on view:null".
        if (!"layout/tvshow_fragment_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TvshowFragmentBinding(bindingComponent, view);
    }
}
