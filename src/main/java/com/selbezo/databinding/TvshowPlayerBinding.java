/*
 * Binds the tvshow_player layout. A single mapping pass over the inflated view tree fills a
 * 26-slot array, and the constructor casts each slot into a public view field, so callers reach
 * the player's views without findViewById. The layout includes tvshow_topbar, whose own binding is
 * held privately and kept in step: invalidation, pending-binding checks and executeBindings all
 * forward to it. The binding declares no variables, so its only dirty state is the single bit that
 * forces a full bind. Instances come from the static inflate and bind factories, which go through
 * DataBindingUtil or the constructor.
 */
package com.selbezo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selbezo.R;

public class TvshowPlayerBinding extends ViewDataBinding {
    /**
     * Describes the one include: inside the slot-1 container, the tvshow_topbar layout is bound
     * into slot 2 of the 26-entry array that mapBindings fills.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(26);
    /**
     * Maps each view id to the slot the constructor reads it from; for example, R.id.video_view
     * goes to slot 3, which is then cast to IjkVideoView.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sIncludes.setIncludes(1,
                new String[] { "tvshow_topbar" },
                new int[] { 2 },
                new int[] { R.layout.tvshow_topbar });
        sViewsWithIds.put(R.id.video_view, 3);
        sViewsWithIds.put(R.id.ll_bg, 4);
        sViewsWithIds.put(R.id.iv_trumb, 5);
        sViewsWithIds.put(R.id.app_video_replay, 6);
        sViewsWithIds.put(R.id.app_video_status_text, 7);
        sViewsWithIds.put(R.id.app_video_replay_icon, 8);
        sViewsWithIds.put(R.id.app_video_netTie, 9);
        sViewsWithIds.put(R.id.app_video_netTie_icon, 10);
        sViewsWithIds.put(R.id.app_video_loading, 11);
        sViewsWithIds.put(R.id.app_video_bar, 12);
        sViewsWithIds.put(R.id.app_video_speed, 13);
        sViewsWithIds.put(R.id.videoControllerLayout, 14);
        sViewsWithIds.put(R.id.screen_status_img, 15);
        sViewsWithIds.put(R.id.simple_player_settings_container, 16);
        sViewsWithIds.put(R.id.simple_player_volume_controller_container, 17);
        sViewsWithIds.put(R.id.simple_player_volume_controller, 18);
        sViewsWithIds.put(R.id.simple_player_brightness_controller_container, 19);
        sViewsWithIds.put(R.id.simple_player_brightness_controller, 20);
        sViewsWithIds.put(R.id.simple_player_select_stream_container, 21);
        sViewsWithIds.put(R.id.simple_player_select_streams_list, 22);
        sViewsWithIds.put(R.id.play_icon, 23);
        sViewsWithIds.put(R.id.iv_bg, 24);
        sViewsWithIds.put(R.id.txt_prompt, 25);
    }
    public final android.widget.ProgressBar appVideoBar;
    public final android.widget.RelativeLayout appVideoBox;
    public final android.widget.LinearLayout appVideoLoading;
    public final android.widget.LinearLayout appVideoNetTie;
    public final android.widget.TextView appVideoNetTieIcon;
    public final android.widget.LinearLayout appVideoReplay;
    public final android.widget.ImageView appVideoReplayIcon;
    public final android.widget.TextView appVideoSpeed;
    public final android.widget.TextView appVideoStatusText;
    public final android.widget.ImageView ivBg;
    public final android.widget.ImageView ivTrumb;
    public final android.widget.LinearLayout llBg;
    public final android.widget.LinearLayout lyTvshowTopbar;
    /**
     * Child binding for the included top bar. It is private, so outside code reaches the bar's
     * container only through lyTvshowTopbar.
     */
    private final com.selbezo.databinding.TvshowTopbarBinding tvshowTopbarBinding;
    public final android.widget.ImageView playIcon;
    public final android.widget.ImageView screenStatusImg;
    public final android.widget.SeekBar simplePlayerBrightnessController;
    public final android.widget.LinearLayout simplePlayerBrightnessControllerContainer;
    public final android.widget.LinearLayout simplePlayerSelectStreamContainer;
    public final android.widget.ListView simplePlayerSelectStreamsList;
    public final android.widget.LinearLayout simplePlayerSettingsContainer;
    public final android.widget.SeekBar simplePlayerVolumeController;
    public final android.widget.LinearLayout simplePlayerVolumeControllerContainer;
    public final android.widget.TextView txtPrompt;
    public final android.widget.RelativeLayout videoControllerLayout;
    public final com.dou361.ijkplayer.widget.IjkVideoView videoView;

    public TvshowPlayerBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Zero observable local fields, which matches the empty switch in onFieldChange.
        super(bindingComponent, root, 0);
        // Walks the view tree once. Every index read below must agree with sViewsWithIds and
        // sIncludes, or the cast for that field fails.
        final Object[] bindings = mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds);
        this.appVideoBar = (android.widget.ProgressBar) bindings[12];
        this.appVideoBox = (android.widget.RelativeLayout) bindings[0];
        // The root (slot 0) and the include container (slot 1) are located by tag. Clearing their
        // tags leaves getTag() null for app code after binding.
        this.appVideoBox.setTag(null);
        this.appVideoLoading = (android.widget.LinearLayout) bindings[11];
        this.appVideoNetTie = (android.widget.LinearLayout) bindings[9];
        this.appVideoNetTieIcon = (android.widget.TextView) bindings[10];
        this.appVideoReplay = (android.widget.LinearLayout) bindings[6];
        this.appVideoReplayIcon = (android.widget.ImageView) bindings[8];
        this.appVideoSpeed = (android.widget.TextView) bindings[13];
        this.appVideoStatusText = (android.widget.TextView) bindings[7];
        this.ivBg = (android.widget.ImageView) bindings[24];
        this.ivTrumb = (android.widget.ImageView) bindings[5];
        this.llBg = (android.widget.LinearLayout) bindings[4];
        this.lyTvshowTopbar = (android.widget.LinearLayout) bindings[1];
        this.lyTvshowTopbar.setTag(null);
        this.tvshowTopbarBinding = (com.selbezo.databinding.TvshowTopbarBinding) bindings[2];
        this.playIcon = (android.widget.ImageView) bindings[23];
        this.screenStatusImg = (android.widget.ImageView) bindings[15];
        this.simplePlayerBrightnessController = (android.widget.SeekBar) bindings[20];
        this.simplePlayerBrightnessControllerContainer = (android.widget.LinearLayout) bindings[19];
        this.simplePlayerSelectStreamContainer = (android.widget.LinearLayout) bindings[21];
        this.simplePlayerSelectStreamsList = (android.widget.ListView) bindings[22];
        this.simplePlayerSettingsContainer = (android.widget.LinearLayout) bindings[16];
        this.simplePlayerVolumeController = (android.widget.SeekBar) bindings[18];
        this.simplePlayerVolumeControllerContainer = (android.widget.LinearLayout) bindings[17];
        this.txtPrompt = (android.widget.TextView) bindings[25];
        this.videoControllerLayout = (android.widget.RelativeLayout) bindings[14];
        this.videoView = (com.dou361.ijkplayer.widget.IjkVideoView) bindings[3];
        // Stores this binding on the root so that DataBindingUtil.getBinding can return it later.
        setRootTag(root);
        // Marks everything dirty and schedules the first bind, which also binds the top bar.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used. With no variables declared, it simply means "rebind
                // everything".
                mDirtyFlags = 0x1L;
        }
        // The child is invalidated as well, so the scheduled rebind also refreshes the top bar.
        tvshowTopbarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included top bar also counts as pending here.
        if (tvshowTopbarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id falls through and false reports that nothing was
        // set.
        switch(variableId) {
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are read and cleared under the lock. An invalidateAll arriving mid-bind therefore
        // sets a fresh bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The only work this pass does is forwarding to the top bar binding.
        tvshowTopbarBinding.executePendingBindings();
    }

    public static TvshowPlayerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The attaching variants go through DataBindingUtil.inflate with R.layout.tvshow_player.
        // The variants without a parent inflate with a null parent and pass the resulting view to
        // bind.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static TvshowPlayerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (TvshowPlayerBinding) DataBindingUtil.inflate(inflater, R.layout.tvshow_player, root, attachToRoot,
                bindingComponent);
    }

    public static TvshowPlayerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static TvshowPlayerBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflated with no parent and not attached, so no parent supplies layout params for the
        // root.
        return bind(inflater.inflate(R.layout.tvshow_player, null, false), bindingComponent);
    }

    public static TvshowPlayerBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static TvshowPlayerBinding bind(View view, DataBindingComponent bindingComponent) {
        // The view must carry the tag set on this layout's root. Any other view, including one
        // with no tag, throws before a binding is built.
        if (!"layout/tvshow_player_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TvshowPlayerBinding(bindingComponent, view);
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
