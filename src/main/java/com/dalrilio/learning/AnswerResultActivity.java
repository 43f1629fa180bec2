/*
 * Success screen shown after answering. It displays a title plus the experience and score gained,
 * all taken from the launching Intent, while the img_animation resource plays on an image. Both
 * the back arrow and the next button stop music through releaseMusic and then finish the activity.
 * The login check, contextList registration and cleanup follow the same order as in the other
 * answer screens.
 */
package com.dalrilio.learning;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

public class AnswerResultActivity extends BaseActivity {

	private TextView answer_title;

	private ImageView answer_result_animation;

	private TextView answer_exp;

	private TextView answer_integral;

	private Button answer_result_next;

	private ImageView main_header_back;

	MyListener listener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// A null LoginRenlelin skips initView, so no listener or animation is set up.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(AnswerResultActivity.this);
		} else {
			OverallSituation.contextList.add(this);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.answer_result);
			CommonUtil.getInstance().setColor(AnswerResultActivity.this,
					getResources().getColor(R.color.game_answer_result));
			initView();

		}

		super.onCreate(savedInstanceState);
	}

	private void initView() {
		main_header_back = (ImageView) findViewById(R.id.main_header_back);
		answer_result_next = (Button) findViewById(R.id.answer_result_next);
		listener = new MyListener();
		main_header_back.setOnClickListener(listener);
		answer_result_next.setOnClickListener(listener);
		answer_result_animation = (ImageView) findViewById(R.id.answer_result_animation);
		Animation ani = AnimationUtils.loadAnimation(AnswerResultActivity.this,
				R.anim.img_animation);
		// Setting a linear interpolator overrides any interpolator from the resource, so the
		// animation runs at a constant rate.
		LinearInterpolator lin = new LinearInterpolator();
		ani.setInterpolator(lin);
		answer_result_animation.startAnimation(ani);
		answer_title = (TextView) findViewById(R.id.answer_title);
		answer_exp = (TextView) findViewById(R.id.answer_exp);
		answer_integral = (TextView) findViewById(R.id.answer_integral);
		answer_title.setText(getIntent().getStringExtra("title"));
		// The numeric extras default to 0, so a launch without them shows "+0"; with gain_score 15
		// the integral text reads "+15".
		answer_exp.setText("+" + getIntent().getIntExtra("gain_experience", 0));
		answer_integral.setText("+" + getIntent().getIntExtra("gain_score", 0));

	}

	@Override
	protected void onStart() {
		super.onStart(AnswerResultActivity.this, true);
	}

	@Override
	protected void onDestroy() {
		listener = null;
		main_header_back = null;
		answer_integral = null;
		answer_exp = null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}

	class MyListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Music is released before the id switch, so it happens on every click, including
			// clicks whose id matches no case.
			AnswerResultActivity.this.releaseMusic();
			switch (v.getId()) {
			case R.id.main_header_back:
				AnswerResultActivity.this.finish();
				break;
			case R.id.answer_result_next:
				AnswerResultActivity.this.finish();
				break;
			}
		}
	}
}
