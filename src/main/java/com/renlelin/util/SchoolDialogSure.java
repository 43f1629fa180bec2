package com.renlelin.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrilio.SettingInformationActivity;
import com.renlelin.bean.TastModel;
import com.selbezo.R;

import java.util.List;

/**
 * Picker of the school settings. Each choice is "value,label" and goes back through
 * SettingInformationActivity.textViewValue: type 8 identity, 2 grade, 9 subject, 10 class (as
 * answer 3, "classId,N班").
 */
public class SchoolDialogSure extends Dialog {
	private int type;
	private String[] items;
	private int selected;

	public SchoolDialogSure(Context context, int theme, int type, String[] items) {
		this(context, theme, type, items, 0);
	}

	/** selected: the entry the list opens at. */
	public SchoolDialogSure(Context context, int theme, int type, String[] items, int selected) {
		super(context, theme);
		this.type = type;
		this.items = items;
		this.selected = selected;
	}

	public SchoolDialogSure(Context context, int theme, int type, List<TastModel> classes) {
		this(context, theme, type, new String[classes == null ? 0 : classes.size()], 0);
		for (int i = 0; i < items.length; i++) {
			items[i] = classes.get(i).getClassId() + "," + classes.get(i).getClass_no() + "班";
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_dialog);
		Button refuse = (Button) findViewById(R.id.dialog_refuse);
		refuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		ListView list = (ListView) findViewById(R.id.dialog_list);
		list.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.school_dialog_item, R.id.school_dialog_text, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				((TextView) row.findViewById(R.id.school_dialog_text)).setText(items[position].split(",")[1]);
				return row;
			}
		});
		list.setSelection(selected);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				close();
				if (SettingInformationActivity.settingInformationActivity != null) {
					SettingInformationActivity.settingInformationActivity.textViewValue(type == 10 ? 3 : type,
							items[position], position);
				}
			}
		});
	}

	public void close() {
		dismiss();
		if (OverallSituation.schoolDialogSure == this) {
			OverallSituation.schoolDialogSure = null;
		}
	}
}
