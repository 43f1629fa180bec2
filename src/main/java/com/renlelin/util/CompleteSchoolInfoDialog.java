/*
 * BaseDialog subclass whose layout id and type come from the constructor. For type
 * COMPLETE_SCHOOLINFO, onCreate wires the cancel and confirm views to onClick. Every click goes
 * through BaseDialog.onClick and then close. Confirm first starts SettingSchoolNewActivity. Key
 * presses are not passed to the base handler.
 */
package com.renlelin.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.selbezo.R;
import com.renlelin.control.Control;
import com.dalrilio.SettingSchoolNewActivity;

public class CompleteSchoolInfoDialog extends BaseDialog {
	
	public static final int COMPLETE_SCHOOLINFO = 1;
	
	private int type;
	private Context context;
	
	private int layoutId;
	
	public CompleteSchoolInfoDialog(Context context) {
		super(context);
	}
	public CompleteSchoolInfoDialog(Context context, int type, int layout){
		super(context);
		this.context = context;
		this.layoutId = layout;
		this.type = type;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		
		// Other types set only the layout and wire no click listeners here.
		switch (type) {
		case COMPLETE_SCHOOLINFO:
			completeSchoolInfo();
			break;
		}
		
	}
	
	private void completeSchoolInfo(){
		TextView txt_cancel = (TextView)findViewById(R.id.txt_cancel);
		TextView txt_goto = (TextView)findViewById(R.id.txt_goto);
		txt_cancel.setOnClickListener(this);
		txt_goto.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.txt_goto:
			Intent intent = new Intent(context, SettingSchoolNewActivity.class);
			context.startActivity(intent);
			break;
		}
		close();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling the base method, so this class does nothing with key
		// presses.
		return false;
	}
	
	public void close() {
		dismiss();
		// After dismissing, clears the static reference to this dialog and calls Control's gc.
		OverallSituation.completeSchoolInfoDialog = null;
		Control.getSingleton().gc();
	}

}
