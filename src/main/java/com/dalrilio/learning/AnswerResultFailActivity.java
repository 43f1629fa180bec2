/*
 * Failure screen shown after answering. It displays the title passed in the Intent and offers up
 * to three exits. The back arrow and the next button release music and finish the activity. The
 * see button is shown only when the type extra is nonzero; it opens AnswerErrorSetActivity and
 * closes this screen. The login check, contextList registration and cleanup match the other answer
 * screens.
 */
package com.dalrilio.learning;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

public class AnswerResultFailActivity extends BaseActivity {

	private TextView answer_title;

	private Button answer_result_see;

	private Button answer_result_next;

	private ImageView main_header_back;

	MyListener listener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(AnswerResultFailActivity.this);
		} else {
			OverallSituation.contextList.add(this);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.answer_result_fail);
			CommonUtil.getInstance().setColor(AnswerResultFailActivity.this,
					getResources().getColor(R.color.game_answer_fail));
			initView();

		}

		super.onCreate(savedInstanceState);
	}

	private void initView() {
		main_header_back = (ImageView) findViewById(R.id.main_header_back);
		answer_result_next = (Button) findViewById(R.id.answer_result_next);
		answer_result_see = (Button) findViewById(R.id.answer_result_see);
		listener = new MyListener();
		main_header_back.setOnClickListener(listener);
		answer_result_next.setOnClickListener(listener);
		answer_result_see.setOnClickListener(listener);

		// type defaults to 0 when absent, so the see button stays hidden unless the caller passes
		// a nonzero value; for example, type 1 shows it.
		if (getIntent().getIntExtra("type", 0) == 0) {
			answer_result_see.setVisibility(View.GONE);
		} else {
			answer_result_see.setVisibility(View.VISIBLE);
		}
		answer_title = (TextView) findViewById(R.id.answer_title);
		answer_title.setText(getIntent().getStringExtra("title"));
	}

	@Override
	protected void onStart() {
		super.onStart(AnswerResultFailActivity.this, true);
	}

	@Override
	protected void onDestroy() {
		listener = null;
		main_header_back = null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}

	class MyListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			AnswerResultFailActivity.this.releaseMusic();
			switch (v.getId()) {
			case R.id.main_header_back:
				AnswerResultFailActivity.this.finish();
				break;
			case R.id.answer_result_next:
				AnswerResultFailActivity.this.finish();
				break;
			case R.id.answer_result_see:

				// No extras are passed, because the next screen builds its list from the
				// OverallSituation question and answer lists.
				Intent intent = new Intent(AnswerResultFailActivity.this,
						AnswerErrorSetActivity.class);
				startActivity(intent);
				// Finishing here removes this screen from the back stack, so leaving the error
				// list returns past it.
				finish();
				break;
			}
		}
	}
}
