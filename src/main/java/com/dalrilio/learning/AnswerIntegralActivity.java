/*
 * Static page explaining incentive values. After the login check in onCreate it inflates the
 * anwer_integral layout, sets a fixed header title and lets the back arrow finish the activity. It
 * joins OverallSituation.contextList while alive and leaves it in onDestroy.
 */
package com.dalrilio.learning;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

public class AnswerIntegralActivity extends BaseActivity {

	private RelativeLayout main_header;

	private ImageView main_header_back;

	private TextView main_header_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Without a LoginRenlelin value the screen is passed to Control.programClear and no layout
		// is set.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(AnswerIntegralActivity.this);
		} else {
			OverallSituation.contextList.add(this);
			// This must come before setContentView for the no-title window to take effect.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.anwer_integral);
			CommonUtil.getInstance().setColor(AnswerIntegralActivity.this,
					getResources().getColor(R.color.work));
			main_header = (RelativeLayout) this.findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header
					.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);

			main_header_name.setText("激励值说明");
			main_header_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AnswerIntegralActivity.this.finish();
				}
			});
		}
		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart(AnswerIntegralActivity.this, true);
	}

	@Override
	protected void onDestroy() {
		// Clears the view references before unregistering the activity and calling Control.gc.
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}
}
