package com.selbezo;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.selbezo.databinding.ClassTimetableBinding;
import com.selbezo.databinding.ClassmateSpaceBinding;
import com.selbezo.databinding.ClassroomTaskItemThreeBinding;
import com.selbezo.databinding.ClassroomTaskThreeBinding;
import com.selbezo.databinding.DirectSeedingDetailsBinding;
import com.selbezo.databinding.PhotoPreviewSpaceBinding;
import com.selbezo.databinding.TvshowBinding;
import com.selbezo.databinding.TvshowFragmentBinding;
import com.selbezo.databinding.TvshowItemBinding;
import com.selbezo.databinding.TvshowMainBinding;
import com.selbezo.databinding.TvshowPlayerBinding;
import com.selbezo.databinding.TvshowTopbarBinding;

/**
 * The layout-to-binding mapping that the binding compiler would generate: DataBindingUtil asks it for the binding of
 * each data-binding layout. A layout without a binding class gives null.
 */
public class DataBinderMapper {
    public static ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.tvshow:
                return TvshowBinding.bind(view, bindingComponent);
            case R.layout.tvshow_main:
                return TvshowMainBinding.bind(view, bindingComponent);
            case R.layout.tvshow_item:
                return TvshowItemBinding.bind(view, bindingComponent);
            case R.layout.tvshow_player:
                return TvshowPlayerBinding.bind(view, bindingComponent);
            case R.layout.tvshow_topbar:
                return TvshowTopbarBinding.bind(view, bindingComponent);
            case R.layout.tvshow_fragment:
                return TvshowFragmentBinding.bind(view, bindingComponent);
            case R.layout.photo_preview_space:
                return PhotoPreviewSpaceBinding.bind(view, bindingComponent);
            case R.layout.classmate_space:
                return ClassmateSpaceBinding.bind(view, bindingComponent);
            case R.layout.class_timetable:
                return ClassTimetableBinding.bind(view, bindingComponent);
            case R.layout.classroom_task_three:
                return ClassroomTaskThreeBinding.bind(view, bindingComponent);
            case R.layout.classroom_task_item_three:
                return ClassroomTaskItemThreeBinding.bind(view, bindingComponent);
            case R.layout.direct_seeding_details:
                return DirectSeedingDetailsBinding.bind(view, bindingComponent);
        }
        return null;
    }
}
