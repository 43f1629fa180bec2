package com.renlelin.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.renlelin.bean.TastModel;

import java.util.List;

/**
 * A list adapter for data-binding rows: each row is the given layout, bound with its item as variable variableId.
 * With setClassTask(true) the items are the TastModel buttons of the class test screen: each row's Button is linked
 * to its model (TastModel.btn), so selecting and unselecting work before a first click, and the first button starts
 * selected when none is.
 */
public class CommonAdapter<T> extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<T> list;
    private final int layoutId;
    private final int variableId;
    private boolean classTask;

    public CommonAdapter(Context context, List<T> list, int layoutId, int variableId) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.layoutId = layoutId;
        this.variableId = variableId;
    }

    public void setClassTask(boolean classTask) {
        this.classTask = classTask;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewDataBinding binding = convertView == null
                ? DataBindingUtil.inflate(inflater, layoutId, parent, false)
                : DataBindingUtil.getBinding(convertView);
        T item = list.get(position);
        binding.setVariable(variableId, item);
        binding.executePendingBindings();
        if (classTask) {
            linkButton((TastModel) item, position, findButton(binding.getRoot()));
        }
        return binding.getRoot();
    }

    private void linkButton(TastModel model, int position, Button button) {
        boolean noneChecked = true;
        for (T other : list) {
            TastModel o = (TastModel) other;
            if (o != model && o.btn == button) {
                o.btn = null;
            }
            noneChecked &= !o.isCheck();
        }
        model.btn = button;
        if (model.isCheck() || (position == 0 && noneChecked)) {
            model.setSelectTrue();
        } else {
            model.setSelectFalse();
        }
    }

    private static Button findButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button button = findButton(group.getChildAt(i));
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }
}
