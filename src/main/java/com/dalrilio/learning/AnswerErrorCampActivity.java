/*
 * Shows the user's wrong-answer questions one per ViewPager page, loaded from the web API in
 * batches of pageSize. Each page can be answered (answer mode) or shown with its standard answer
 * checked (recite mode). A batch goes from GConnGetMyErrorQuestioins through the handler to
 * parseData, getData and setView, which inflates one page per question and appends its view, id
 * and standard answer to lists indexed by pager position. Choices are kept in idMap by question
 * id. onPageSelected and MyListener rebuild the current page from isReciteMode and idMap, and on
 * exit setFinish posts idMap, with the reply going through the handler to parseAnswer.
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
import android.widget.LinearLayout;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class AnswerErrorCampActivity extends BaseActivity{

	private TextView answer_content, answer_num, answer_num_size, answer_dati,
			answer_beiti;
	private RadioButton answer_A, answer_B, answer_C, answer_D;
	private ImageView main_header_back, error_o1_ima, error_o2_ima,
			error_o3_ima, error_o4_ima;
	private RadioGroup group, msg_category;
	private LinearLayout judge_lin;
	// 选项答案文本框
	private TextView error_o1_text, error_o2_text, error_o3_text,
			error_o4_text;
	/**
	 * Static handle to the running instance, set in onCreate once login state is present.
	 * onDestroy clears it only if it still points at this instance, so an older instance's
	 * teardown leaves a newer one's handle alone.
	 */
	public static AnswerErrorCampActivity answerErrorCampActivity;
	private ViewPager viewPager;
	MyListener listener = null;
	// 页面数据源
	private ArrayList<View> pageview = new ArrayList<View>();
	PagerAdapter mPagerAdapter;

	/**
	 * Sent as the [pagesize] placeholder of each fetch.
	 */
	private int pageSize = 10;
	private int offset = 0;
	/**
	 * Position of the selected pager page. It indexes viewArrayList, idArrayList and
	 * answerArrayList, and is shown one-based in answer_num_size.
	 */
	private int currIndex = 0;

	/* 错题集试题集合 */
	Game.GConnEventData_QuestionsInfo[] questions;
	/* 网络请求回调 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 1 and 2 are the codes passed to boutiqueRequest and both go to parseData, which
			// checks the result flag itself, so success and failure replies take one path. 4 and
			// 5, passed to postInit, both go to parseAnswer. 3 only clears loading and logs.
			switch (msg.what) {
			case 1:
				String data = (String) msg.obj;
				// loading is cleared before parsing, so a later page selection may request the
				// next batch even when this reply fails to parse.
				loading = false;
				parseData(data);
				break;
			case 2:
				String failer = (String) msg.obj;
				loading = false;
				parseData(failer);
				break;
			case 3:
				loading = false;
				DeviceUtil.logMsg("网络请求错误:");
				break;
			case 4:
				//提交错题集成功
				String submit=(String) msg.obj;
				parseAnswer(submit);
				break;
			case 5:
				String submitFailer=(String) msg.obj;
				parseAnswer(submitFailer);
				break;
			}
		}
	};
	private View view;
	/**
	 * Running one-based question number shown on each page. It keeps counting across batches, so
	 * with pageSize 10 the first question of the second batch shows 11.
	 */
	private int questioni = 1;
	/**
	 * viewArrayList and pageview receive the same views in the same order, and answerArrayList and
	 * idArrayList get one entry per page alongside them, so one pager position indexes all four
	 * lists.
	 */
	private ArrayList<View> viewArrayList = new ArrayList<View>();
	private ArrayList<Integer> answerArrayList = new ArrayList<Integer>();
	private ArrayList<Integer> idArrayList = new ArrayList<Integer>();
	/**
	 * Maps a question id to the last option (1 to 4) tapped for it; a repeat tap overwrites it.
	 * This map is all that setFinish submits, and its keys decide whether answer mode shows a
	 * page's result panel or its options.
	 */
	private Map<Integer, Integer> idMap = new HashMap<Integer, Integer>();
	/**
	 * Next page number to request. It starts at 1, and getData advances it after each batch is
	 * shown.
	 */
	private int page=1;
	private boolean loading=false;
	/**
	 * True in recite mode (背题), where options are disabled and the standard answer is
	 * pre-checked; false in answer mode (答题).
	 */
	private boolean isReciteMode=false;
	private RadioButton radioButton;
	private int totalpage;
	/**
	 * Total question count across all server pages, used as the counter's denominator rather than
	 * the number of pages loaded so far.
	 */
	private int totalcount_count;
	LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without a login object the activity skips all view setup and only calls programClear;
		// super.onCreate still runs in both branches.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			// Registered here and removed again in onDestroy.
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.answer_error_camp);

			CommonUtil.getInstance().setColor(this,
					getResources().getColor(R.color.game_bule_error));
			answerErrorCampActivity = this;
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
		// Answer mode is the starting mode, matching isReciteMode's false default.
		answer_dati.setSelected(true);
		answer_dati.setOnClickListener(listener);
		answer_beiti.setOnClickListener(listener);
		answer_num_size = (TextView) findViewById(R.id.answer_num_size);
		// The adapter must exist before setAdapter. The first fetch comes last, so its reply finds
		// the pager and counter views ready.
		setPager();
		viewPager.setAdapter(mPagerAdapter);
		viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
		GConnGetMyErrorQuestioins();
	}

	/* 请求错题集 */
	private void GConnGetMyErrorQuestioins() {
		String url = ClientConnImp.getSingleton().NetQueryWebApi("sccg",
				"get_my_error_questions");
		DeviceUtil.logMsg("获取错题集:" + url);
		// Each placeholder in the URL template is replaced in turn; with pageSize 10 and page 2
		// the URL carries 10 and 2 for [pagesize] and [cur_page].
		url = url.replace("[userid]", MarsControl.getSingleton().account);// 用户uid
		url = url.replace("[sessionkey]",
				OkhttpRequest.getInstance().sessionKey); // sessionkey
		url = url.replace("[pagesize]", String.valueOf(pageSize));
		url = url.replace("[cur_page]", String.valueOf(page));
		// Set before sending so onPageSelected starts no second fetch until the handler clears it.
		loading = true;
		OkhttpRequest.getInstance().boutiqueRequest(url, handler, 1, 2);
	}

	/* 解析错题集试题 */
	private void parseData(String data) {
		try {
			// Every numeric field arrives as a string and goes through Integer.parseInt. A missing
			// key or a non-numeric value throws into the catch, and the whole batch is dropped
			// with only a log line.
			JSONObject json = new JSONObject(data);
			boolean result = json.getBoolean("result");
			if (result == true) {
				Game game = new Game();
				Game.GConnEventData_MyErrorQuestioins questions = game.new GConnEventData_MyErrorQuestioins();
				questions.pagesize = Integer.parseInt(json
						.getString("pagesize"));
				questions.cur_page = Integer
						.parseInt(json.getString("page"));
				questions.totalpage = Integer.parseInt(json
						.getString("totalpage"));
				questions.totalcount= Integer.parseInt(json
						.getString("totalcount"));
				// data is read as a string and parsed again as a JSON array. Its length becomes
				// recordcount, which setView uses as the number of pages to build.
				JSONArray questionArray = new JSONArray(json.getString("data"));
				questions.recordcount = questionArray.length();
				for (int i = 0; i < questionArray.length(); i++) {
					Game.GConnEventData_QuestionsInfo questionsInfo = game.new GConnEventData_QuestionsInfo();
					questionsInfo.id = Integer.parseInt(questionArray
							.getJSONObject(i).getString("id"));
					questionsInfo.question_type = Integer
							.parseInt(questionArray.getJSONObject(i)
									.getString("type"));
					questionsInfo.option_num = Integer
							.parseInt(questionArray.getJSONObject(i)
									.getString("option_num"));
					questionsInfo.standard_answer = Integer
							.parseInt(questionArray.getJSONObject(i)
									.getString("answer"));
					questionsInfo.title = questionArray.getJSONObject(i)
							.getString("title");
					questionsInfo.option1 = questionArray.getJSONObject(i)
							.getString("option1");
					questionsInfo.option2 = questionArray.getJSONObject(i)
							.getString("option2");
					questionsInfo.option3 = questionArray.getJSONObject(i)
							.getString("option3");
					questionsInfo.option4 = questionArray.getJSONObject(i)
							.getString("option4");
					questionsInfo.analysis = questionArray.getJSONObject(i)
							.getString("analysis");
					questions.questions[i] = questionsInfo;
				}
				getData(questions);
			} else {
				// When result is false the server's errmsg is shown as a short toast (duration 0).
				String msg = json.getString("errmsg");
				Toast.makeText(this, msg, 0).show();
			}
		} catch (Exception e) {
			DeviceUtil.logMsg("parseData error " + e.getLocalizedMessage());
		}
	}

	

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			
			currIndex=position;
			
			// For example, selecting the third page with a total of 25 shows 3/25.
			answer_num_size.setText((currIndex + 1) + "/"
					+ totalcount_count);
		
			Log.e("ErrorCampLog", currIndex+"****** ***"+(pageview.size()-1));
			// Selecting the last loaded page loads the next page of questions. page is advanced
			// only when a batch arrives; no request is made while one is pending or after the last page.
			if(currIndex==pageview.size()-1 && !loading)
			{
				//判断当前页是否为最后一页，
				if(page<=totalpage)
				{
					Log.e("ErrorCampLog", "GConnGetMyErrorQuestioins ***");
					GConnGetMyErrorQuestioins();
				}
			}
			
			
			Log.e("ErrorCampLog", "错题列表 11***"	+ currIndex);

			// Points the shared view, group and judge_lin fields at the selected page.
			// setAnserBeiTi reads view, so this must come before it.
			view = viewArrayList.get(currIndex);
			group = (RadioGroup) view.findViewById(R.id.msg_category);
			judge_lin = (LinearLayout) view.findViewById(R.id.judge_lin);
			
			if (!isReciteMode)
			{
				// In answer mode, a page whose question id is already in idMap keeps its result
				// panel. Otherwise its options are re-enabled and cleared so it can be answered
				// afresh.
				if (idMap.containsKey(idArrayList.get(currIndex))) {
					group.setVisibility(View.GONE);
					judge_lin.setVisibility(View.VISIBLE);
				} else {
					group.setVisibility(View.VISIBLE);
					judge_lin.setVisibility(View.GONE);
					for (int i = 0; i < group.getChildCount(); i++) {
						group.getChildAt(i).setEnabled(true);
					}
					group.clearCheck();
				}

			} else {
				// Recite mode always hides the result panel, disables every option and checks the
				// stored standard answer for this position.
				judge_lin.setVisibility(View.GONE);
				group.setVisibility(View.VISIBLE);
				for (int i = 0; i < group.getChildCount(); i++) {
					group.getChildAt(i).setEnabled(false);
				}
				setAnserBeiTi(answerArrayList.get(currIndex));
			}
		}

	}

	private void setPager() {
		// Serves the views in pageview directly. getCount follows the list size, so setView must
		// call notifyDataSetChanged after appending.
		mPagerAdapter = new PagerAdapter() {

			@Override
			public int getCount() {
				return pageview.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// A page is matched by the view object itself, which instantiateItem returns.
				return arg0 == arg1;
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(pageview.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(pageview.get(position));
				return pageview.get(position);
			}
		};
	}

	// 设置数据源
	private void setView(int recordcount) {
		// num runs from 0 to recordcount-1 within the current questions batch, while questioni
		// keeps the overall number.
		for (int i = 0; i < recordcount; i++) {
			pageview.add(setPageview(i));
			questioni++;
		}
		mPagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds one question page and records its standard answer and id. The option listeners and
	 * this page's result panel use the local view, not the shared fields, and the batch the page
	 * was built from, not the field that the next batch replaces.
	 */
	private View setPageview(final int num) {
		final Game.GConnEventData_QuestionsInfo[] questions = this.questions;
		final View view = inflater.inflate(R.layout.answer_error_camp_item, null);
		viewArrayList.add(view); // 添加布局
		answer_content = (TextView) view.findViewById(R.id.answer_content);
		answer_num = (TextView) view.findViewById(R.id.answer_num);
		msg_category = (RadioGroup) view.findViewById(R.id.msg_category);
		judge_lin = (LinearLayout) view.findViewById(R.id.judge_lin);
		answer_A = (RadioButton) view.findViewById(R.id.answer_A);
		answer_B = (RadioButton) view.findViewById(R.id.answer_B);
		answer_C = (RadioButton) view.findViewById(R.id.answer_C);
		answer_D = (RadioButton) view.findViewById(R.id.answer_D);

		// Added in the same call that adds the view to viewArrayList, keeping the per-position
		// lists aligned.
		answerArrayList.add(questions[num].standard_answer);
		idArrayList.add(questions[num].id);
		Log.e("ErrorCampLog", "*-------------**"+questions[num].id);
		answer_A.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Option A is stored as 1, B as 2, C as 3 and D as 4, the same numbering as
				// standard_answer.
				idMap.put(
						questions[num].id,
						1);
				setJudgeAnser(
						view,
						1,
						questions[num].standard_answer);//题目，选择的答案，标准答案
			}
		});

		answer_B.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				idMap.put(
						questions[num].id,
						2);
				setJudgeAnser(
						view,
						2,
						questions[num].standard_answer);//题目，选择的答案，标准答案
			}
		});

		answer_C.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				idMap.put(
						questions[num].id,
						3);
				setJudgeAnser(
						view,
						3,
						questions[num].standard_answer);//题目，选择的答案，标准答案
			}
		});

		answer_D.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				idMap.put(
						questions[num].id,
						4);
				setJudgeAnser(
						view,
						4,
						questions[num].standard_answer);//题目，选择的答案，标准答案
			}
		});
		error_o1_text = (TextView) view.findViewById(R.id.error_o1_text);
		error_o2_text = (TextView) view.findViewById(R.id.error_o2_text);
		error_o3_text = (TextView) view.findViewById(R.id.error_o3_text);
		error_o4_text = (TextView) view.findViewById(R.id.error_o4_text);

		error_o1_ima = (ImageView) view.findViewById(R.id.error_o1_ima);
		error_o2_ima = (ImageView) view.findViewById(R.id.error_o2_ima);
		error_o3_ima = (ImageView) view.findViewById(R.id.error_o3_ima);
		error_o4_ima = (ImageView) view.findViewById(R.id.error_o4_ima);

		answer_num.setText(questioni + "：");
		answer_content.setText(questions[num].title);
		// Type 1 is multiple choice with option_num options and type 2 is true/false. Any other
		// type or option count leaves the inflated layout as it is.
		switch (questions[num].question_type) {
		// 选择题，按选项数量显示
		case 1:
			switch (questions[num].option_num) {
			// With two options, C and D are hidden in both the option group and the result panel.
			case 2:
				answer_A.setText("A：" + questions[num].option1);
				answer_B.setText("B：" + questions[num].option2);
				answer_C.setVisibility(View.GONE);
				answer_D.setVisibility(View.GONE);

				error_o3_text.setVisibility(View.GONE);
				error_o4_text.setVisibility(View.GONE);

				error_o3_ima.setVisibility(View.GONE);
				error_o4_ima.setVisibility(View.GONE);

				error_o1_ima.setVisibility(View.VISIBLE);
				error_o2_ima.setVisibility(View.VISIBLE);

				error_o1_text.setText("A：" + questions[num].option1);
				error_o2_text.setText("B：" + questions[num].option2);

				break;
			case 3:
				answer_A.setText("A：" + questions[num].option1);
				answer_B.setText("B：" + questions[num].option2);
				answer_C.setText("C：" + questions[num].option3);

				answer_C.setVisibility(View.VISIBLE);
				answer_D.setVisibility(View.GONE);

				error_o1_ima.setVisibility(View.VISIBLE);
				error_o2_ima.setVisibility(View.VISIBLE);
				error_o3_ima.setVisibility(View.VISIBLE);

				error_o1_text.setText("A：" + questions[num].option1);
				error_o2_text.setText("B：" + questions[num].option2);
				error_o3_text.setText("C：" + questions[num].option3);

				error_o4_text.setVisibility(View.GONE);
				error_o4_ima.setVisibility(View.GONE);
				break;
			case 4:
				answer_A.setText("A：" + questions[num].option1);
				answer_B.setText("B：" + questions[num].option2);
				answer_C.setText("C：" + questions[num].option3);
				answer_D.setText("D：" + questions[num].option4);

				answer_C.setVisibility(View.VISIBLE);
				answer_D.setVisibility(View.VISIBLE);

				error_o1_ima.setVisibility(View.VISIBLE);
				error_o2_ima.setVisibility(View.VISIBLE);
				error_o3_ima.setVisibility(View.VISIBLE);
				error_o4_ima.setVisibility(View.VISIBLE);

				error_o1_text.setText("A：" + questions[num].option1);
				error_o2_text.setText("B：" + questions[num].option2);
				error_o3_text.setText("C：" + questions[num].option3);
				error_o4_text.setText("D：" + questions[num].option4);

				break;
			default:
				break;
			}
			break;
		// 判断题
		case 2:
			// True/false pages use fixed labels; the server's option strings are not read.
			answer_A.setText("A：正确");
			answer_B.setText("B：错误");
			answer_C.setVisibility(View.GONE);
			answer_D.setVisibility(View.GONE);

			error_o1_ima.setVisibility(View.VISIBLE);
			error_o2_ima.setVisibility(View.VISIBLE);
			error_o3_ima.setVisibility(View.GONE);
			error_o4_ima.setVisibility(View.GONE);

			error_o1_text.setText("A：正确");
			error_o2_text.setText("B：错误");
			error_o3_text.setVisibility(View.GONE);
			error_o4_text.setVisibility(View.GONE);
			break;

		default:
			break;

		}
		return view;
	}

	@Override
	protected void onStart() {
		super.onStart(this, true);
	}

	class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// The header back button and the hardware back key both go through setFinish, so
			// either way out submits the answers.
			case R.id.main_header_back:
				setFinish();
				break;
			case R.id.answer_dati:
				answer_dati.setSelected(true);
				answer_beiti.setSelected(false);
				// Restores the current page as onPageSelected does: the result panel if already
				// answered, otherwise enabled, cleared options. Other pages are restored when they
				// are selected.
				isReciteMode=false;

				view = viewArrayList.get(currIndex);
				group = (RadioGroup) view.findViewById(R.id.msg_category);
				judge_lin = (LinearLayout) view.findViewById(R.id.judge_lin);
				if (idMap.containsKey(idArrayList.get(currIndex))) {
					judge_lin.setVisibility(View.VISIBLE);
					group.setVisibility(View.GONE);
				} else {

					judge_lin.setVisibility(View.GONE);
					group.setVisibility(View.VISIBLE);
					for (int i = 0; i < group.getChildCount(); i++) {
						group.getChildAt(i).setEnabled(true);
					}
					group.clearCheck();
				}
				break;
			case R.id.answer_beiti:
				answer_dati.setSelected(false);
				answer_beiti.setSelected(true);
				isReciteMode=true;
				// view is set before setAnserBeiTi because that method reads it to find the
				// options to check.
				view = viewArrayList.get(currIndex);
				group = (RadioGroup) view.findViewById(R.id.msg_category);
				judge_lin = (LinearLayout) view.findViewById(R.id.judge_lin);
				
				
				judge_lin.setVisibility(View.GONE);
				group.setVisibility(View.VISIBLE);
				for (int i = 0; i < group.getChildCount(); i++) {
					group.getChildAt(i).setEnabled(false);
				}
				setAnserBeiTi(answerArrayList.get(currIndex));
				break;
			}

		}
	}

	// 自定义判断方法，传入当前题目与选择的答案
	private void setJudgeAnser(View view, int answer, int standard_answer) {

		// Works on the page view passed in, so it marks the page whose option was tapped. The
		// result panel replaces the options, and the standard answer's icon becomes the selected
		// drawable. On a wrong choice the tapped option's icon becomes tool_num2: with standard 2
		// and tap 4, rows B and D are marked.
		msg_category = (RadioGroup) view.findViewById(R.id.msg_category);
		msg_category.setVisibility(View.GONE);
		judge_lin = (LinearLayout) view.findViewById(R.id.judge_lin);
		judge_lin.setVisibility(View.VISIBLE);

		error_o1_text = (TextView) view.findViewById(R.id.error_o1_text);
		error_o2_text = (TextView) view.findViewById(R.id.error_o2_text);
		error_o3_text = (TextView) view.findViewById(R.id.error_o3_text);
		error_o4_text = (TextView) view.findViewById(R.id.error_o4_text);

		error_o1_ima = (ImageView) view.findViewById(R.id.error_o1_ima);
		error_o2_ima = (ImageView) view.findViewById(R.id.error_o2_ima);
		error_o3_ima = (ImageView) view.findViewById(R.id.error_o3_ima);
		error_o4_ima = (ImageView) view.findViewById(R.id.error_o4_ima);

		// 设置答案
		switch (standard_answer) {
		case 1:
			error_o1_ima.setImageDrawable(getResources().getDrawable(
					R.drawable.btg_icon_priority_1_selected));
			break;
		case 2:
			error_o2_ima.setImageDrawable(getResources().getDrawable(
					R.drawable.btg_icon_priority_1_selected));
			break;
		case 3:
			error_o3_ima.setImageDrawable(getResources().getDrawable(
					R.drawable.btg_icon_priority_1_selected));
			break;
		case 4:
			error_o4_ima.setImageDrawable(getResources().getDrawable(
					R.drawable.btg_icon_priority_1_selected));
			break;
		}
		// A correct choice moves the pager to the next position instead, which runs onPageSelected
		// and may start the next batch fetch.
		if (answer == standard_answer) {
			// 如果选择与标准答案相同，则切换ViewPager跳转到下一页，根据最大数量跳转
			if (currIndex+1 <= totalcount_count)
				viewPager.setCurrentItem(currIndex + 1);
		} else {
			// 设置错误答案
			switch (answer) {
			case 1:
				error_o1_ima.setImageDrawable(getResources().getDrawable(
						R.drawable.tool_num2));
				break;
			case 2:
				error_o2_ima.setImageDrawable(getResources().getDrawable(
						R.drawable.tool_num2));
				break;
			case 3:
				error_o3_ima.setImageDrawable(getResources().getDrawable(
						R.drawable.tool_num2));
				break;
			case 4:
				error_o4_ima.setImageDrawable(getResources().getDrawable(
						R.drawable.tool_num2));
				break;
			}
		}
	}

	/**
	 * Replaces questions with the new batch before setView reads it. Pages built earlier keep
	 * their own batch through setPageview's local copy, and totalpage and the total count are
	 * overwritten with each batch.
	 */
	public void getData(Game.GConnEventData_MyErrorQuestioins connEventData_myErrorQuestioins) {

		questions = connEventData_myErrorQuestioins.questions;
		totalpage = connEventData_myErrorQuestioins.totalpage;
		totalcount_count = connEventData_myErrorQuestioins.totalcount;

		setView(connEventData_myErrorQuestioins.recordcount);
		// Advanced only after the pages are appended, so the next fetch asks for the following
		// server page.
		page++;

		// Refreshed here because the total is only known once a batch has arrived; the first batch
		// of 25 questions shows 1/25.
		answer_num_size.setText((currIndex + 1) + "/"
				+ totalcount_count);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent localKeyEvent) {
		// The back key is consumed after setFinish; every other key goes to the superclass.
		boolean bool = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			setFinish();
			break;
		default:
			bool = super.onKeyDown(keyCode, localKeyEvent);
		}
		return bool;
	}
	
	public void setFinish()
	{
		// Serialises idMap as id:option; pairs in HashMap iteration order, which is unspecified.
		// For example {12=3, 40=1} gives 12:3;40:1;, and an empty map sends an empty string. The
		// submission is started before finish().
		StringBuffer s = new StringBuffer();
		Set<Integer> setid = idMap.keySet();
        for(Integer key : setid){
            s.append(key.intValue()+":"+String.valueOf(idMap.get(key))+";");
        }
        Log.e("ErrorCampLog", "*++++++*+++++++*"+s.toString());
        GConnSubmitAnswerForMyErrorQuestioins(s.toString());
 		finish();
	}

	
	/* 提交错题集答案 */
	private void GConnSubmitAnswerForMyErrorQuestioins(String msg) {
		String url = ClientConnImp.getSingleton().NetQueryWebApi("sccg",
				"submit_err_ques_answer");
		// Any & is escaped as &amp; before the text goes into the answers form field.
		msg=msg.replace("&", "&amp;");
		DeviceUtil.logMsg("SubmitAnswerForMyErrorQuestioins:" + url);
		url = url.replace("[userid]", MarsControl.getSingleton().account);// 用户uid
		url = url.replace("[sessionkey]",OkhttpRequest.getInstance().sessionKey); // sessionkey
		Map<String, String> map = new HashMap<String, String>();
		map.put("answers", msg);
		// The reply comes back to handler as what 4 or 5.
		OkhttpRequest.getInstance().postInit(url, handler, map, 4, 5);
	}

	/* 背题答案 */
	private void setAnserBeiTi(int option) {
		// Checks the option for the standard answer on the page held in view, which callers set to
		// the current page first. Values outside 1 to 4 check nothing.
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

	/* 清理 */
	@Override
	protected void onDestroy() {
		listener = null;
		main_header_back = null;
		// Undoes the registration made in onCreate.
		OverallSituation.contextList.remove(this);
		if (answerErrorCampActivity == this) {
			answerErrorCampActivity = null;
		}
		Control.getSingleton().gc();
		super.onDestroy();
	}
	
	/* 解析提交答案结果 */
	private void parseAnswer(String data) {
		try {
			// On success, reads submit_count and right_count from the nested data string and hands
			// right_count to the home page's updateErrorCount. A false result shows errmsg as a
			// toast, and parse errors are only logged.
			JSONObject json = new JSONObject(data);
			boolean result = json.getBoolean("result");
			if (result == true) {
				JSONObject info = new JSONObject(json.getString("data"));
				Integer submit_count = Integer.parseInt(info
						.getString("submit_count"));
				// 答对数量
				Integer right_count = Integer.parseInt(info
						.getString("right_count"));
				HomePageActivity.homePageActivity
						.updateErrorCount(right_count);
			} else {
				String msg = json.getString("errmsg");
				Toast.makeText(this, msg, 0).show();
			}
		} catch (Exception e) {
			DeviceUtil.logMsg("parseData error " + e.getLocalizedMessage());
		}
	}
}
