package com.dalrilio;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.renlelin.util.CommonUtil;

public class JoinActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (getIntent().getBooleanExtra("needFinish", false)){
			finish();
		}
		Log.e("yang", "JoinActivity");
		CommonUtil.getInstance().wakeScreen();
		Intent intent = new Intent(this, TopActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		this.startActivity(intent);
		finish();
	}

}
