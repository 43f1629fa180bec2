/*
 * Shows the user's wrong answers from earlier quizzes as swipeable pages, fetching them in batches
 * of ten and adding one page per question as each batch arrives through getData. Each page records
 * its question id and standard answer in lists at the page's index, and option taps store a choice
 * number per question id in idMap. Two header tabs switch between answering mode, where options
 * are enabled and the user's choice is shown, and recite mode, where options are locked and the
 * standard answer is checked; page changes reapply the current mode. Leaving by the header back
 * image or the back key sends the stored choices to a web API and closes the screen, and the
 * reply's right_count updates the home page.
 */
package com.dalrilio.learning;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.official.http.OkhttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 错题列表
 */
public class AnswerErrorCamp3Activity extends BaseActivity {
	LayoutInflater inflater;
	MyListener listener = null;
	private ImageView main_header_back;
	private TextView answer_beiti;
	private TextView answer_dati;
	private TextView answer_num_size;
	private ViewPager viewPager;
	PagerAdapter mPagerAdapter;
	private TextView answer_content;
	private TextView answer_num;
	private RadioButton answer_A;
	private RadioButton answer_B;
	private RadioButton answer_C;
	private RadioButton answer_D;
	private RadioGroup group;
	private int totalpage;
	private int totalcount_count;
	private View view;
	private RadioButton radioButton;
	/**
	 * pageview holds the pages the adapter shows; viewArrayList gets the same views in the same
	 * order, so index i in either list, in answerArrayList and in idArrayList refers to the same
	 * question.
	 */
	private ArrayList<View> pageview = new ArrayList<View>();
	private int pageSize = 10;
	private int offset = 0;
	private int currIndex = 0;
	/**
	 * questioni is the 1-based number printed on the next page built; it keeps counting across
	 * batches, so the first question of the second ten-question batch shows as 11.
	 */
	private int questioni = 1;
	private ArrayList<View> viewArrayList = new ArrayList<View>();
	private ArrayList<Integer> answerArrayList = new ArrayList<Integer>();
	private ArrayList<Integer> idArrayList = new ArrayList<Integer>();
	/**
	 * Maps question id to the user's chosen option, 1 for A through 4 for D; a later tap on the
	 * same question overwrites the earlier choice.
	 */
	private Map<Integer, Integer> idMap = new HashMap<Integer, Integer>();
	/**
	 * Next batch number to request; it starts at 1 and getData advances it after each batch.
	 */
	private int page = 1;
	/**
	 * Set only for batches requested by swiping, so onPageSelected does not send a second request
	 * while one is pending.
	 */
	private boolean loading = false;
	private boolean isReciteMode = false;
	public static AnswerErrorCamp3Activity answerErrorCampActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without a logged-in value the screen skips all setup and calls programClear;
		// super.onCreate still runs in both branches.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.answer_error_camp);
			CommonUtil.getInstance().setColor(this,
					getResources().getColor(R.color.work));
			// The static reference points at the newest instance; onDestroy clears it only if it
			// still refers to this one.
			answerErrorCampActivity=this;
			initView();

		}
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		inflater = getLayoutInflater();
		listener = new MyListener();
		main_header_back = (ImageView) findViewById(R.id.main_header_back);
		main_header_back.setOnClickListener(listener);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		answer_dati = (TextView) findViewById(R.id.answer_dati);
		answer_beiti = (TextView) findViewById(R.id.answer_beiti);
		answer_dati.setSelected(true);
		answer_dati.setOnClickListener(listener);
		answer_beiti.setOnClickListener(listener);
		answer_num_size = (TextView) findViewById(R.id.answer_num_size);
		// Requests the first batch; its questions arrive later through getData, so the pager
		// starts with no pages.
		OverallSituation.game.GConnGetMyErrorQuestioins(
				Control.getSingleton().m_handle, pageSize, page);
		setPager();
		viewPager.setAdapter(mPagerAdapter);
		viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void setPager() {
		mPagerAdapter = new PagerAdapter() {

			@Override
			public int getCount() {
				return pageview.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// instantiateItem returns each page view as its own key, so an identity comparison
				// is enough.
				return arg0 == arg1;
			}

			@Override
			public void destroyItem(View arg0, int arg1, Object arg2) {
				((ViewPager) arg0).removeView(pageview.get(arg1));
			}

			@Override
			public Object instantiateItem(View arg0, int arg1) {
				((ViewPager) arg0).addView(pageview.get(arg1));

				return pageview.get(arg1);
			}

		};
	}

	Game.GConnEventData_QuestionsInfo[] questions;

	/**
	 * Appends recordcount pages built from the current questions array, then notifies the adapter
	 * so the new pages become swipeable.
	 */
	private void setView(int recordcount) {
		for (int i = 0; i < recordcount; i++) {
			pageview.add(setPageview(i));
			questioni++;
		}
		mPagerAdapter.notifyDataSetChanged();
	}

	private View setPageview(final int num) {
		View view = inflater.inflate(R.layout.answer_error_camp_item, null);
		// Added before the answer and id, so the page, its standard answer and its id land at the
		// same index in their lists.
		viewArrayList.add(view);
		answer_content = (TextView) view.findViewById(R.id.answer_content);
		answer_num = (TextView) view.findViewById(R.id.answer_num);
		answer_A = (RadioButton) view.findViewById(R.id.answer_A);
		answer_B = (RadioButton) view.findViewById(R.id.answer_B);
		answer_C = (RadioButton) view.findViewById(R.id.answer_C);
		answer_D = (RadioButton) view.findViewById(R.id.answer_D);
		/* 考试答案 */
		answerArrayList.add(questions[num].standard_answer);
		idArrayList.add(questions[num].id);
		Log.e("dahui", "*-------------**" + questions[num].id);
		// questions is replaced when the next page loads, so keep this page's id
		final int questionId = questions[num].id;
		answer_A.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/* a选项 */
				idMap.put(questionId, 1);

			}
		});
		answer_B.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/* b选项 */
				idMap.put(questionId, 2);
			}

		});
		answer_C.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/* c选项 */
				idMap.put(questionId, 3);

			}
		});
		answer_D.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/* d选项 */
				idMap.put(questionId, 4);

			}
		});
		answer_num.setText(questioni + "：");
		answer_content.setText(questions[num].title);
		// Type 1 shows two, three or four options according to option_num and hides the unused
		// buttons; type 2 is true/false and shows only A and B. Other values leave the layout as
		// inflated.
		switch (questions[num].question_type) {
		case 1:// 单选题
			switch (questions[num].option_num) {
			case 2:
				answer_A.setText("A：" + questions[num].option1);
				answer_B.setText("B：" + questions[num].option2);
				answer_C.setVisibility(View.GONE);
				answer_D.setVisibility(View.GONE);
				break;
			case 3:
				answer_A.setText("A：" + questions[num].option1);
				answer_B.setText("B：" + questions[num].option2);
				answer_C.setText("C：" + questions[num].option3);
				answer_C.setVisibility(View.VISIBLE);
				answer_D.setVisibility(View.GONE);
				break;
			case 4:
				answer_A.setText("A：" + questions[num].option1);
				answer_B.setText("B：" + questions[num].option2);
				answer_C.setText("C：" + questions[num].option3);
				answer_D.setText("D：" + questions[num].option4);
				answer_C.setVisibility(View.VISIBLE);
				answer_D.setVisibility(View.VISIBLE);
				break;
			}
			break;
		case 2:// 判断题
			answer_A.setText("A：正确");
			answer_B.setText("B：错误");
			answer_C.setVisibility(View.GONE);
			answer_D.setVisibility(View.GONE);
			break;
		}
		return view;

	}

	/** 事件监控 */
	class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// answer_dati mode enables the options and restores the user's own choice.
			// answer_beiti mode disables them and checks the standard answer. isReciteMode records
			// which mode is active so page changes can apply the same one.
			switch (v.getId()) {
			case R.id.main_header_back:
				setFinish();
				break;
			case R.id.answer_dati:
				answer_dati.setSelected(true);
				answer_beiti.setSelected(false);
				isReciteMode = false;
				// view is a shared field; setAnserBeiTi checks a button on whatever page it points
				// to, so it must be set to the current page first.
				view = viewArrayList.get(currIndex);
				group = (RadioGroup) view.findViewById(R.id.msg_category);
				for (int i = 0; i < group.getChildCount(); i++) {
					group.getChildAt(i).setEnabled(true);
				}
				// Restores the choice stored for this question, or clears the group when it has
				// not been answered yet.
				if (idMap.containsKey(idArrayList.get(currIndex))) {
					setAnserBeiTi(idMap.get(idArrayList.get(currIndex)));
				} else {
					group.clearCheck();
				}
				break;
			case R.id.answer_beiti:
				answer_dati.setSelected(false);
				answer_beiti.setSelected(true);
				isReciteMode = true;
				view = viewArrayList.get(currIndex);
				group = (RadioGroup) view.findViewById(R.id.msg_category);
				for (int i = 0; i < group.getChildCount(); i++) {
					group.getChildAt(i).setEnabled(false);
				}
				// A standard answer outside 1 to 4 leaves no button checked.
				setAnserBeiTi(answerArrayList.get(currIndex));
				
				break;
			}
		}
	}

	/** 获取错题列表(回调函数) */
	public void getData(Game.GConnEventData_MyErrorQuestioins data) {
		// Replaces the previous batch; pages already built keep their own ids because setPageview
		// captured them in their listeners.
		questions = data.questions;
		totalpage = data.totalpage;
		totalcount_count = data.totalcount;
		setView(data.recordcount);
		// page advances and loading clears only after the pages are added, so the next swipe to
		// the last page asks for the following batch. With totalpage 3, batches 1 to 3 are fetched
		// and page ends at 4, which stops further requests.
		page++;
		loading = false;
		answer_num_size.setText((currIndex + 1) + "/"
				+ totalcount_count);

	}

	@Override
	protected void onStart() {
		// 页面检查 1
		super.onStart(this, true);
	}

	/** viewPager切屏监听事件 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int index) {
			currIndex = index;
			// Shows the 1-based position against the server's total, e.g. 11/25 on the first page
			// of the second batch.
			answer_num_size
					.setText((currIndex + 1) + "/" + totalcount_count);
			Log.e("dahui", currIndex + "****** ***" + (pageview.size() - 1));
			// Reaching the last built page requests the next batch, only while none is pending and
			// page is at most totalpage. It arrives through getData, which advances page.
			if (currIndex == pageview.size() - 1 && !loading) {
				if (page <= totalpage) {
					Log.e("dahui", "GConnGetMyErrorQuestioins ***");
					loading = true;
					OverallSituation.game.GConnGetMyErrorQuestioins(
							Control.getSingleton().m_handle, pageSize, page);
				}
			}
			Log.e("dahui", "错题列表 11***" + currIndex);
			// Reapplies the active mode to the newly shown page, since each page keeps its own
			// enabled state and checked button.
			view = viewArrayList.get(currIndex);
			group = (RadioGroup) view.findViewById(R.id.msg_category);
			if (isReciteMode) {
				for (int i = 0; i < group.getChildCount(); i++) {
					group.getChildAt(i).setEnabled(false);
				}
				setAnserBeiTi(answerArrayList.get(currIndex));
			} else {
				for (int i = 0; i < group.getChildCount(); i++) {
					group.getChildAt(i).setEnabled(true);
				}
				if (idMap.containsKey(idArrayList.get(currIndex))) {
					setAnserBeiTi(idMap.get(idArrayList.get(currIndex)));
				} else {
					group.clearCheck();
				}
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so it submits answers through setFinish; other keys go to the
		// superclass.
		boolean key = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 按返回键
			setFinish();

			key = true;
			break;
		default:
			key = super.onKeyDown(keyCode, event);
			break;
		}

		return key;
	}

	/** 回传数据,关闭页面 */
	public void setFinish() {
		// Serializes idMap as id:option pairs each ending in a semicolon, e.g. question 57
		// answered B and 61 answered D give 57:2;61:4; in HashMap key order. With no answers an
		// empty string is still submitted.
		StringBuffer s = new StringBuffer();
		Set<Integer> setid = idMap.keySet();
		for (Integer id : setid) {
			s.append(id + ":" + String.valueOf(idMap.get(id)) + ";");

		}
		Log.e("dahui", "*++++++*+++++++*" + s.toString());
		GConnSubmitAnswerForMyErrorQuestioins(s.toString());
		finish();
	}

	private void GConnSubmitAnswerForMyErrorQuestioins(String msg) {

		// The URL template carries [userid] and [sessionkey] placeholders, filled with the account
		// and the current session key.
		String url = ClientConnImp.getSingleton().NetQueryWebApi("sccg",
				"submit_err_ques_answer");
		msg = msg.replace("&", "&amp;");
		DeviceUtil.logMsg("SubmitAnswerForMyErrorQuestioins:" + url);
		url = url.replace("[userid]", MarsControl.getSingleton().account);
		url = url.replace("[sessionkey]",
				OkhttpRequest.getInstance().sessionKey);
		Map<String, String> map = new HashMap<String, String>();
		map.put("answers", msg);
		// 4 and 5 are the message codes the reply comes back under; handleMessage sends both to
		// parseAnswer.
		OkhttpRequest.getInstance().postInit(url, handler, map, 4, 5);
	}

	private void parseAnswer(final String data) {
		try {
			// A true result carries data as a JSON string that is parsed again for right_count; a
			// false one shows errmsg as a toast. Any parse error, missing key or non-numeric count
			// is only logged.
			JSONObject json = new JSONObject(data);
			boolean result = json.getBoolean("result");
			if (result) {
				JSONObject jd = new JSONObject(json.getString("data"));
				int right_count = Integer.parseInt(jd
						.getString("right_count"));
				/*动态修改 每日练习错题数量*/
				HomePageActivity.homePageActivity.updateErrorCount(right_count);
			} else {
				String msg = json.getString("errmsg");
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			DeviceUtil.logMsg("parseData error " + e.getLocalizedMessage());
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				DeviceUtil.logMsg("网络请求错误:");
				break;
			case 4:
				final String submit = (String) msg.obj;
				parseAnswer(submit);
				break;
			case 5:
				final String submitFailer = (String) msg.obj;
				parseAnswer(submitFailer);
				break;
			}
		}
	};

	/**
	 * Maps 1 to 4 onto buttons A to D in the page held by the view field; other values change
	 * nothing.
	 */
	private void setAnserBeiTi(int option) {
		switch (option) {
		case 1:
			radioButton = (RadioButton) view.findViewById(R.id.answer_A);
			radioButton.setChecked(true);
			break;
		case 2:
			radioButton = (RadioButton) view.findViewById(R.id.answer_B);
			radioButton.setChecked(true);
			break;
		case 3:
			radioButton = (RadioButton) view.findViewById(R.id.answer_C);
			radioButton.setChecked(true);
			break;
		case 4:
			radioButton = (RadioButton) view.findViewById(R.id.answer_D);
			radioButton.setChecked(true);
			break;
		}

	}
	@Override
	protected void onDestroy() {
		listener = null;
		main_header_back =null;
		OverallSituation.contextList.remove(this);
		// Avoids clearing a reference a newer instance has already set.
		if (answerErrorCampActivity == this) {
			answerErrorCampActivity = null;
		}
		// 页面检查 2  
		Control.getSingleton().gc();
		super.onDestroy();
	}

}
