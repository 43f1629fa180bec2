/*
 * Shows a scrollable list of the questions in OverallSituation.questionsInfoArrayList, with each
 * question's options. The standard answer is marked with a green check icon, and one other option
 * is marked with a dialog_down icon. onCreate builds the screen only when MarsControl holds a
 * LoginRenlelin value; otherwise it passes the activity to Control.programClear. initView wires
 * the header and the list. MyAdapter reads the shared OverallSituation lists by row position, and
 * MyListener closes the screen from the header back arrow or the bottom button. The activity adds
 * itself to OverallSituation.contextList on creation and removes itself in onDestroy.
 */
package com.dalrilio.learning;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.renlelin.Game;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

public class AnswerErrorSetActivity extends BaseActivity {

	private RelativeLayout main_header;

	private ImageView main_header_back;

	private TextView main_header_name;

	private Button error_button;

	private ListView answer_error_list;

	/**
	 * One instance serves both the header back arrow and error_button; MyListener.onClick tells
	 * them apart by view id.
	 */
	MyListener listener = null;

	MyAdapter myAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// A null LoginRenlelin skips all view setup, so initView and the adapter never run and the
		// view fields stay null.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(AnswerErrorSetActivity.this);
		} else {
			OverallSituation.contextList.add(this);
			// Window features must be requested before setContentView, so this call has to stay
			// ahead of the layout inflation.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.answer_error_set);
			CommonUtil.getInstance().setColor(AnswerErrorSetActivity.this,
					getResources().getColor(R.color.work));
			initView();

		}

		// This runs on both branches, after the view work.
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		main_header = (RelativeLayout) this.findViewById(R.id.main_header);
		// The back arrow and the title are looked up inside the header layout, not the whole
		// window.
		main_header_back = (ImageView) main_header
				.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name = (TextView) main_header
				.findViewById(R.id.main_header_name);

		main_header_name.setText("闯关失败");
		error_button = (Button) findViewById(R.id.error_button);
		listener = new MyListener();
		main_header_back.setOnClickListener(listener);
		error_button.setOnClickListener(listener);
		answer_error_list = (ListView) findViewById(R.id.answer_error_list);
		myAdapter = new MyAdapter();
		answer_error_list.setAdapter(myAdapter);
	}

	@Override
	protected void onStart() {
		// Calls the BaseActivity overload with this activity and true, not the plain
		// Activity.onStart.
		super.onStart(AnswerErrorSetActivity.this, true);
	}

	@Override
	protected void onDestroy() {
		listener = null;
		main_header_back = null;
		error_button = null;
		// Matches the add made in onCreate, so the shared list stops holding this activity once it
		// is destroyed.
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}

	/**
	 * Rows map one-to-one onto OverallSituation.questionsInfoArrayList. For three- and four-option
	 * questions getView also reads OverallSituation.answerList at the same position, so that list
	 * needs an entry for every such row.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return OverallSituation.questionsInfoArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, boxed, not the question object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Game.GConnEventData_QuestionsInfo info = OverallSituation.questionsInfoArrayList
					.get(position);
			// The holder only groups the lookups for this call and is never attached to the row
			// with setTag.
			Holder holder = new Holder();
			// A fresh row is inflated on every call and the passed convertView is ignored, so
			// icons, padding and visibility set for one row never carry over into another.
			convertView = LayoutInflater.from(AnswerErrorSetActivity.this)
					.inflate(R.layout.answer_error_set_item, null);
			holder.error_name = (TextView) convertView
					.findViewById(R.id.error_name);
			holder.error_o1_text = (TextView) convertView
					.findViewById(R.id.error_o1_text);
			holder.error_o2_text = (TextView) convertView
					.findViewById(R.id.error_o2_text);
			holder.error_o3_text = (TextView) convertView
					.findViewById(R.id.error_o3_text);
			holder.error_o4_text = (TextView) convertView
					.findViewById(R.id.error_o4_text);
			holder.error_o1_ima = (ImageView) convertView
					.findViewById(R.id.error_o1_ima);
			holder.error_o2_ima = (ImageView) convertView
					.findViewById(R.id.error_o2_ima);
			holder.error_o3_ima = (ImageView) convertView
					.findViewById(R.id.error_o3_ima);
			holder.error_o4_ima = (ImageView) convertView
					.findViewById(R.id.error_o4_ima);
			// Type 1 shows titled options whose count comes from option_num; type 2 shows a fixed
			// two-choice right/wrong pair. Any other type leaves the row's texts and icons as the
			// layout defines them.
			switch (info.question_type) {
			case 1:
				holder.error_name.setText((position + 1) + "：" + info.title);
				// Only counts of 2, 3 and 4 are handled; any other count shows the title alone
				// over the layout's default option views.
				switch (info.option_num) {
				case 2:
					holder.error_o1_ima.setVisibility(View.VISIBLE);
					holder.error_o2_ima.setVisibility(View.VISIBLE);
					holder.error_o1_text.setText("A：" + info.option1);
					holder.error_o2_text.setText("B：" + info.option2);
					// With two options, exactly one icon is green and the other gets dialog_down.
					// A standard_answer of 1 marks A green and B down; any other value marks B
					// green and A down. answerList is not read here.
					if (info.standard_answer == 1) {
						holder.error_o1_ima
								.setImageDrawable(getResources().getDrawable(
										R.drawable.ic_choice_green));
						holder.error_o2_ima
								.setImageDrawable(getResources().getDrawable(
										R.drawable.dialog_down));
						// The 5-pixel padding is applied only together with dialog_down images,
						// insetting them inside their icon views.
						holder.error_o2_ima.setPadding(5, 5, 5, 5);
					} else {
						holder.error_o2_ima
								.setImageDrawable(getResources().getDrawable(
										R.drawable.ic_choice_green));
						holder.error_o1_ima
								.setImageDrawable(getResources().getDrawable(
										R.drawable.dialog_down));
						holder.error_o1_ima.setPadding(5, 5, 5, 5);
					}
					holder.error_o3_text.setVisibility(View.GONE);
					holder.error_o4_text.setVisibility(View.GONE);
					holder.error_o3_ima.setVisibility(View.GONE);
					holder.error_o4_ima.setVisibility(View.GONE);
					break;
				case 3:
					holder.error_o1_ima.setVisibility(View.VISIBLE);
					holder.error_o2_ima.setVisibility(View.VISIBLE);
					holder.error_o3_ima.setVisibility(View.VISIBLE);
					holder.error_o1_text.setText("A：" + info.option1);
					holder.error_o2_text.setText("B：" + info.option2);
					holder.error_o3_text.setText("C：" + info.option3);

					// With three options C is used, so only the fourth text and icon are hidden.
					holder.error_o4_text.setVisibility(View.GONE);
					holder.error_o4_ima.setVisibility(View.GONE);
					// A standard_answer outside 1 to 3 marks no option green.
					switch (info.standard_answer) {
					case 1:
						holder.error_o1_ima
								.setImageDrawable(getResources().getDrawable(
										R.drawable.ic_choice_green));
						break;
					case 2:
						holder.error_o2_ima
								.setImageDrawable(getResources().getDrawable(
										R.drawable.ic_choice_green));
						break;
					case 3:
						holder.error_o3_ima
								.setImageDrawable(getResources().getDrawable(
										R.drawable.ic_choice_green));
						break;
					}
					// The answerList entry for this row is applied after the green mark, so it
					// replaces the green mark when both name the same option. Example:
					// standard_answer 2 with answer 3 gives B green and C down, while
					// standard_answer 2 with answer 2 leaves B showing dialog_down and no green.
					switch (OverallSituation.answerList.get(position)) {
					case 1:
						holder.error_o1_ima
								.setImageDrawable(getResources().getDrawable(
										R.drawable.dialog_down));
						holder.error_o1_ima.setPadding(5, 5, 5, 5);
						break;
					case 2:
						holder.error_o2_ima
								.setImageDrawable(getResources().getDrawable(
										R.drawable.dialog_down));
						holder.error_o2_ima.setPadding(5, 5, 5, 5);
						break;
					case 3:
						holder.error_o3_ima
								.setImageDrawable(getResources().getDrawable(
										R.drawable.dialog_down));
						holder.error_o3_ima.setPadding(5, 5, 5, 5);
						break;
					}
					break;
				case 4:
					holder.error_o1_ima.setVisibility(View.VISIBLE);
					holder.error_o2_ima.setVisibility(View.VISIBLE);
					holder.error_o3_ima.setVisibility(View.VISIBLE);
					holder.error_o4_ima.setVisibility(View.VISIBLE);
					holder.error_o1_text.setText("A：" + info.option1);
					holder.error_o2_text.setText("B：" + info.option2);
					holder.error_o3_text.setText("C：" + info.option3);
					holder.error_o4_text.setText("D：" + info.option4);
					// Works like the three-option case with D added; a standard_answer outside 1
					// to 4 marks no option.
					switch (info.standard_answer) {
					case 1:
						holder.error_o1_ima
								.setImageDrawable(getResources().getDrawable(
										R.drawable.ic_choice_green));
						break;
					case 2:
						holder.error_o2_ima
								.setImageDrawable(getResources().getDrawable(
										R.drawable.ic_choice_green));
						break;
					case 3:
						holder.error_o3_ima
								.setImageDrawable(getResources().getDrawable(
										R.drawable.ic_choice_green));
						break;
					case 4:
						holder.error_o4_ima
								.setImageDrawable(getResources().getDrawable(
										R.drawable.ic_choice_green));
						break;
					}
					// Applied after the green mark, so an answer equal to standard_answer replaces
					// that option's green icon with dialog_down.
					switch (OverallSituation.answerList.get(position)) {
					case 1:
						holder.error_o1_ima
								.setImageDrawable(getResources().getDrawable(
										R.drawable.dialog_down));
						holder.error_o1_ima.setPadding(5, 5, 5, 5);
						break;
					case 2:
						holder.error_o2_ima
								.setImageDrawable(getResources().getDrawable(
										R.drawable.dialog_down));
						holder.error_o2_ima.setPadding(5, 5, 5, 5);
						break;
					case 3:
						holder.error_o3_ima
								.setImageDrawable(getResources().getDrawable(
										R.drawable.dialog_down));
						holder.error_o3_ima.setPadding(5, 5, 5, 5);
						break;
					case 4:
						holder.error_o4_ima
								.setImageDrawable(getResources().getDrawable(
										R.drawable.dialog_down));
						holder.error_o4_ima.setPadding(5, 5, 5, 5);
						break;
					}
					break;
				}

				break;
			// For true/false rows the option texts are fixed and only standard_answer picks the
			// icons: 1 makes A green, and any other value makes B green.
			case 2:
				holder.error_o1_ima.setVisibility(View.VISIBLE);
				holder.error_o2_ima.setVisibility(View.VISIBLE);
				holder.error_name.setText((position + 1) + "：" + info.title);
				holder.error_o1_text.setText("A：" + "正确");
				holder.error_o2_text.setText("B：" + "错误");
				if (info.standard_answer == 1) {
					holder.error_o1_ima.setImageDrawable(getResources()
							.getDrawable(R.drawable.ic_choice_green));
					holder.error_o2_ima.setImageDrawable(getResources()
							.getDrawable(R.drawable.dialog_down));
					holder.error_o2_ima.setPadding(5, 5, 5, 5);
				} else {
					holder.error_o2_ima.setImageDrawable(getResources()
							.getDrawable(R.drawable.ic_choice_green));
					holder.error_o1_ima.setImageDrawable(getResources()
							.getDrawable(R.drawable.dialog_down));
					holder.error_o1_ima.setPadding(5, 5, 5, 5);
				}
				holder.error_o3_text.setVisibility(View.GONE);
				holder.error_o4_text.setVisibility(View.GONE);
				holder.error_o3_ima.setVisibility(View.GONE);
				holder.error_o4_ima.setVisibility(View.GONE);
				break;
			}

			return convertView;
		}

	}

	/**
	 * Per-row view container with one title text and four text/icon pairs, one pair per option
	 * from A to D.
	 */
	class Holder {
		private TextView error_name;
		private TextView error_o1_text;
		private TextView error_o2_text;
		private TextView error_o3_text;
		private TextView error_o4_text;
		private ImageView error_o1_ima;
		private ImageView error_o2_ima;
		private ImageView error_o3_ima;
		private ImageView error_o4_ima;
	}

	class MyListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Both handled ids close the screen the same way; clicks from any other view do
			// nothing.
			switch (v.getId()) {
			case R.id.main_header_back:
				AnswerErrorSetActivity.this.finish();
				break;
			case R.id.error_button:
				AnswerErrorSetActivity.this.finish();
				break;
			}
		}
	}
}
