/*
 * Steps through the user's wrong questions one at a time. initView asks OverallSituation.game for
 * the list, and the reply arrives through getData, which stores the questions and totals and draws
 * the current one with setQuestion. Tapping an option checks it, and answer_next schedules
 * recordRunnable half a second later to advance both counters and redraw. The isNext flag allows
 * only one pending advance at a time. The 答题 and 背题 tabs switch between answering and revealing
 * the stored standard answer, and onDestroy cancels any pending advance and drops the view
 * references.
 */
package com.dalrilio.learning;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.Game;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

public class AnswerErrorCamp2Activity extends BaseActivity {
	/**
	 * Static handle to the live instance, used as the toast context. It is set in onCreate and
	 * cleared in onDestroy.
	 */
	public static AnswerErrorCamp2Activity answerErrorCampActivity;
	private TextView answer_content;
	private TextView answer_num;
	private TextView answer_num_size;
	private RadioGroup msg_category;
	private RadioButton answer_A;
	private RadioButton answer_B;
	private RadioButton answer_C;
	private RadioButton answer_D;
	private TextView answer_dati;
	private TextView answer_beiti;
	private ImageView main_header_back;

	MyListener listener = null;
	Game.GConnEventData_QuestionsInfo[] questions;
	private int totalpage;
	/**
	 * questioni is the 1-based number shown to the user, and questionIndex is the 0-based index
	 * into questions. Both always advance together, so questionIndex equals questioni - 1.
	 */
	private int questioni = 1;
	/**
	 * Total count from the reply, which can be larger than questions.length; recordRunnable checks
	 * both before advancing.
	 */
	private int totalcount_count;
	private int questionIndex = 0;
	/**
	 * True while no advance is pending. answer_next clears it, and recordRunnable sets it back
	 * only after moving on.
	 */
	private boolean isNext=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without a login the screen is not built and programClear runs instead; super.onCreate
		// still runs after either branch.
		if (MarsControl.getSingleton().LoginRenlelin != null) {
			OverallSituation.contextList.add(this);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.answer_error_camp);
			CommonUtil.getInstance().setColor(this,
					getResources().getColor(R.color.game_bule_error));
			answerErrorCampActivity = this;
			initView();
		} else {
			Control.getSingleton().programClear(this);

		}
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		// The reply is not returned here; it arrives in getData, which fills questions.
		OverallSituation.game.GConnGetMyErrorQuestioins(Control.getSingleton().m_handle, 20, 1);

		listener = new MyListener();

		this.main_header_back = ((ImageView) findViewById(R.id.main_header_back));
		this.main_header_back.setOnClickListener(this.listener);

		this.answer_content = ((TextView) findViewById(R.id.answer_content));
		this.answer_num = ((TextView) findViewById(R.id.answer_num));
		this.answer_num_size = ((TextView) findViewById(R.id.answer_num_size));
		this.msg_category = ((RadioGroup) findViewById(R.id.msg_category));
		this.answer_A = ((RadioButton) findViewById(R.id.answer_A));
		this.answer_B = ((RadioButton) findViewById(R.id.answer_B));
		this.answer_C = ((RadioButton) findViewById(R.id.answer_C));
		this.answer_D = ((RadioButton) findViewById(R.id.answer_D));
		this.answer_dati = ((TextView) findViewById(R.id.answer_dati));
		this.answer_beiti = ((TextView) findViewById(R.id.answer_beiti));

		this.answer_dati.setSelected(true);
		this.answer_dati.setOnClickListener(this.listener);
		this.answer_beiti.setOnClickListener(this.listener);
		this.answer_A.setOnClickListener(this.listener);
		this.answer_B.setOnClickListener(this.listener);
		this.answer_C.setOnClickListener(this.listener);
		this.answer_D.setOnClickListener(this.listener);
	}

	class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_header_back:
				AnswerErrorCamp2Activity.this.finish();
				break;
			case R.id.answer_A:
				// The tapped option is checked before the advance is scheduled, so the choice
				// stays visible during the 500 ms delay.
				AnswerErrorCamp2Activity.this.answer_A.setChecked(true);
				answer_next();
				break;
			case R.id.answer_B:
				AnswerErrorCamp2Activity.this.answer_B.setChecked(true);
				answer_next();
				break;
			case R.id.answer_C:
				AnswerErrorCamp2Activity.this.answer_C.setChecked(true);
				answer_next();
				break;
			case R.id.answer_D:
				AnswerErrorCamp2Activity.this.answer_D.setChecked(true);
				answer_next();
				break;
			case R.id.answer_dati:
				AnswerErrorCamp2Activity.this.answer_dati.setSelected(true);
				AnswerErrorCamp2Activity.this.answer_beiti.setSelected(false);
				// Returning to answering mode removes the revealed check.
				AnswerErrorCamp2Activity.this.msg_category.clearCheck();
				break;
			case R.id.answer_beiti:
				AnswerErrorCamp2Activity.this.answer_dati.setSelected(false);
				AnswerErrorCamp2Activity.this.answer_beiti.setSelected(true);
				// With no data yet, or an index past the loaded list, the tab only changes its
				// selection.
				if (questions == null || questionIndex >= questions.length) {
					break;
				}
				
				// standard_answer values 1 to 4 map to options A to D, and any other value checks
				// nothing. setChecked does not fire the click listener, so revealing an answer
				// never calls answer_next.
				switch (questions[questionIndex].standard_answer) {
				case 1:
					answer_A.setChecked(true);
					break;
				case 2:
					answer_B.setChecked(true);
					break;
				case 3:
					answer_C.setChecked(true);
					break;
				case 4:
					answer_D.setChecked(true);
					break;
				default:
					break;
				}
				break;
			}
		}

	}

	public void getData(Game.GConnEventData_MyErrorQuestioins connEventData_myErrorQuestioins) {
		questions = connEventData_myErrorQuestioins.questions;
		totalpage = connEventData_myErrorQuestioins.totalpage;
		totalcount_count = connEventData_myErrorQuestioins.totalcount;
		setQuestion();
	}

	private void setQuestion() {

		// The counters are updated even when the lookup below returns early; for example,
		// questioni 3 with totalcount 12 shows 3/12.
		answer_num.setText(questioni + "：");
		answer_num_size.setText(questioni + "/" + totalcount_count);

		if (questions == null || questionIndex >= questions.length) {
			return;
		}
		answer_content.setText(questions[questionIndex].title);
		// Type 1 shows option_num options (2, 3 or 4) and hides C and D when unused; type 2 is a
		// true/false pair on A and B. Any other type or option count leaves the previous options'
		// text and visibility in place.
		switch (questions[questionIndex].question_type) {
		case 1:
			switch (questions[questionIndex].option_num) {
			case 2:
				answer_A.setText("A：" + questions[questionIndex].option1);
				answer_B.setText("B：" + questions[questionIndex].option2);
				answer_C.setVisibility(View.GONE);
				answer_D.setVisibility(View.GONE);
				break;
			case 3:
				answer_A.setText("A：" + questions[questionIndex].option1);
				answer_B.setText("B：" + questions[questionIndex].option2);
				answer_C.setText("C：" + questions[questionIndex].option3);

				answer_C.setVisibility(View.VISIBLE);
				answer_D.setVisibility(View.GONE);
				break;
			case 4:
				answer_A.setText("A：" + questions[questionIndex].option1);
				answer_B.setText("B：" + questions[questionIndex].option2);
				answer_C.setText("C：" + questions[questionIndex].option3);
				answer_D.setText("D：" + questions[questionIndex].option4);

				answer_C.setVisibility(View.VISIBLE);
				answer_D.setVisibility(View.VISIBLE);
				break;
			}
			break;
		case 2:
			answer_A.setText("A：正确");
			answer_B.setText("B：错误");
			answer_C.setVisibility(View.GONE);
			answer_D.setVisibility(View.GONE);
			break;
		}

	}

	@Override
	protected void onStart() {
		super.onStart(this, true);
	}

	private Handler recordHander;

	Runnable recordRunnable = new Runnable() {
		public void run() {
			// On the last question, or the last of a 20-question batch, only the toast is shown. isNext then stays false, so later
			// answers do nothing.
			if (questioni < totalcount_count && questionIndex + 1 < questions.length) {
				questioni++;
				questionIndex++;
				setQuestion();
				// Clearing after the redraw keeps the previous choice from carrying over. 背题 mode
				// is not reapplied, so the new answer is checked only when that tab is tapped
				// again.
				msg_category.clearCheck();
				isNext=true;
			} else {
				Toast.makeText(answerErrorCampActivity, "没有更多错题。", Toast.LENGTH_SHORT).show();
			}

		}
	};

	private void answer_next() {
		if (isNext) {
			isNext=false;
			recordHander = new Handler();
			// With a null token and a time of uptime plus 500 ms, the advance runs half a second
			// later on the main thread, where the click handlers call answer_next.
			recordHander.postAtTime(recordRunnable, null, SystemClock.uptimeMillis() + 500);
		}

	}

	@Override
	protected void onDestroy() {
		if (recordHander != null) {
			// The pending advance is removed so it cannot call setQuestion after the views below
			// are set to null.
			recordHander.removeCallbacks(recordRunnable);
		}
		// The handle is cleared only if it still points at this activity, so a newer instance's
		// handle survives.
		if (answerErrorCampActivity == this) {
			answerErrorCampActivity = null;
		}
		listener = null;
		answer_content = null;
		answer_num = null;
		answer_num_size = null;
		msg_category = null;
		answer_A = null;
		answer_B = null;
		answer_C = null;
		answer_D = null;
		main_header_back = null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}

}
