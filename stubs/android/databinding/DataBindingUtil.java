// Stand-in for the data-binding runtime's android.databinding.DataBindingUtil (com.android.databinding:library):
// inflates or sets a layout and returns its binding, made by the app's layout-to-binding mapping
// (com.selbezo.DataBinderMapper, the role of the generated mapper).
package android.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selbezo.DataBinderMapper;

public class DataBindingUtil {
    private static DataBindingComponent sDefaultComponent = null;

    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, sDefaultComponent);
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent, DataBindingComponent bindingComponent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent) {
            view = parent.getChildAt(parent.getChildCount() - 1);
        }
        return bind(bindingComponent, view, layoutId);
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return bind(sDefaultComponent, content.getChildAt(content.getChildCount() - 1), layoutId);
    }

    /** The binding a root view already has, or null. */
    public static <T extends ViewDataBinding> T getBinding(View view) {
        Object tag = view.getTag();
        @SuppressWarnings("unchecked")
        T binding = tag instanceof ViewDataBinding ? (T) tag : null;
        return binding;
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        return (T) DataBinderMapper.getDataBinder(bindingComponent, root, layoutId);
    }
}
