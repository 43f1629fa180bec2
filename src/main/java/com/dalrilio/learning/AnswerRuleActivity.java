/*
 * Static rules page. After the login check it inflates the anwer_rile layout, sets a fixed header
 * title and makes the back arrow finish the activity. It is added to OverallSituation.contextList
 * while alive and removed in onDestroy before Control.gc runs.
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

public class AnswerRuleActivity extends BaseActivity {

	private RelativeLayout main_header;

	private ImageView main_header_back;

	private TextView main_header_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// No layout is set when LoginRenlelin is null; Control.programClear takes the activity
		// instead.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(AnswerRuleActivity.this);
		} else {
			OverallSituation.contextList.add(this);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.anwer_rile);
			CommonUtil.getInstance().setColor(AnswerRuleActivity.this,
					getResources().getColor(R.color.work));
			main_header = (RelativeLayout) this.findViewById(R.id.main_header);
			// The header parts are found inside the main_header layout, and the back arrow is
			// forced visible.
			main_header_back = (ImageView) main_header
					.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header
					.findViewById(R.id.main_header_name);

			main_header_name.setText("游戏规则");
			main_header_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AnswerRuleActivity.this.finish();
				}
			});
		}

		// Runs after either branch, so the base class is set up even when the screen is cleared.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart(AnswerRuleActivity.this, true);
	}

	@Override
	protected void onDestroy() {
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}
}
