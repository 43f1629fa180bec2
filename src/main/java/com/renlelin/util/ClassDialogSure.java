/*
 * Multi-choice dialog for picking classes. Each dataDialog entry is "id,name", and checks holds
 * one flag per entry by position. The constructor preselects entries from 1-based class numbers.
 * The adapter mirrors each check box into checks. On confirm, the checked entries are joined into
 * name and id strings for SettingTeachingActivity.setClasses, and the dialog closes. With nothing
 * checked, a toast appears and the dialog stays open.
 */
package com.renlelin.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selbezo.R;
import com.dalrilio.SettingTeachingActivity;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;

public class ClassDialogSure extends Dialog
{
	private String[] dataDialog;
	private ListView dialog_list;
	private Button dialog_refuse;
	private Context context;
	private StringBuffer className=new StringBuffer();
	private StringBuffer classId=new StringBuffer();
	private ClassAdapter myAdapter;
	private RelativeLayout dialog;
	private ArrayList<String> classArrayList=new ArrayList<String>();
	/**
	 * Indexed like dataDialog. Written by the rows' check boxes and read when confirm is clicked.
	 */
	private boolean[] checks;
	
	public ClassDialogSure(Context context)
	{
		super(context);
	}

	public ClassDialogSure(Context context, int theme,String[] dataDialog,String[] classes)
	{
		super(context, theme);
		this.context = context;
		this.dataDialog=dataDialog;
		checks=new boolean[dataDialog.length];
		
		try
		{
			// Skips preselection when classes is empty or its first entry is blank.
			if(classes.length>0&&!classes[0].equals(""))
			{
				for(int i=0;i<classes.length;i++)
				{
					// For example, classes {"1","3"} checks positions 0 and 2. A non-numeric or
					// out-of-range value throws, gets logged, and ends the loop, while earlier
					// marks stay set.
					classArrayList.add(classes[i]);
					// class numbers are 1-based
					checks[Integer.parseInt(classes[i])-1]=true;
				}
			}
		}
		catch (Exception e)
		{
			Log.e("appdebug","ClassDialogSure Exception "+e.getLocalizedMessage());
		}
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_dialog);

		dialog_refuse=(Button) findViewById(R.id.dialog_refuse);
		dialog_refuse.setText("确定");
		dialog_list=(ListView) findViewById(R.id.dialog_list);
		myAdapter=new ClassAdapter(context,R.layout.class_dialog_item,dataDialog);
		dialog_list.setAdapter(myAdapter);
		
		dialog = (RelativeLayout) findViewById(R.id.dialog);
		// -2 is WRAP_CONTENT for both dimensions. The margins are in pixels.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2,-2);
		lp.setMargins(60, 200, 60, 200);
		dialog.setLayoutParams(lp);
		
		dialog_refuse.setOnClickListener(new android.view.View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Each checked "id,name" entry adds its name and id, each followed by a comma. For
				// example, checked "4,A" and "7,B" give names "A,B," and ids "4,7,".
				int size=0;
				for(int i=0;i<checks.length;i++){
					if(checks[i]){
						String[] string=dataDialog[i].split(",");
						className.append(string[1]+",");
						classId.append(string[0]+",");
						size++;
					}
				}
				if(size>0){
					SettingTeachingActivity.settingTeachingActivity.setClasses(className.toString(),classId.toString());
					close();
				}else{
					// 0 is Toast.LENGTH_SHORT.
					Toast.makeText(SettingTeachingActivity.settingTeachingActivity, "请至少选择一个班级!", 0).show();
				}
			}
		});
	}
	
	public void close()
	{
		dismiss();
		// Clears the OverallSituation.schoolDialogSure reference after dismissing.
		OverallSituation.schoolDialogSure = null;
	}
	
	/**
	 * Row holder that caches the check box, so recycled rows skip findViewById.
	 */
	class Holder
	{
		private CheckBox class_dialog_text;
	}
	class ClassAdapter extends ArrayAdapter<String>
	{
		private int resource;
		private LayoutInflater inflater;
		public ClassAdapter(Context context, int resource, String[] data)
		{
			super(context, resource, data);
			this.resource = resource;
			inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			Holder holder=null;
			if (convertView == null)
			{
				convertView = inflater.inflate(resource, null);
				
				holder=new Holder();
				
				holder.class_dialog_text=(CheckBox) convertView.findViewById(R.id.class_dialog_text);
				
				convertView.setTag(holder);
			}
			else
			{
				holder=(Holder) convertView.getTag();
			}
			holder.class_dialog_text.setText(dataDialog[position].split(",")[1]);
			// The listener is replaced before setChecked. Restoring the state therefore writes
			// checks[pos] for this row, not for whatever row the recycled view showed before.
			final int pos=position;
			holder.class_dialog_text.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked)
				{
					checks[pos]=isChecked;
				}
			});
			holder.class_dialog_text.setChecked(checks[pos]);
			return convertView;
		}
		
	}
}
