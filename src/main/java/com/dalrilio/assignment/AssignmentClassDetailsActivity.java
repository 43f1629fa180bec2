/*
 * Shows which students of one class have and have not submitted an assignment, as two pages of a
 * ViewPager with two tab labels and a sliding indicator bar. Once a login is present, onCreate
 * builds the header and initView reads workid and classid from the intent and derives the student
 * flag. initView then builds the adapter over pageview, inflates both pages and hands each to a
 * helper object. After the first layout it sets up the indicator animations. The instance is kept
 * in a static field so both helpers can read its ids and use it as a Context.
 */
package com.dalrilio.assignment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;

import java.util.ArrayList;

/**
 * 班级作业提交详情
 */
public class AssignmentClassDetailsActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;

	/**
	 * Set in initView; the page helpers read workid, classid and student through it and use it as
	 * the Context for images and new screens.
	 */
	public static AssignmentClassDetailsActivity assignmentClassDetailsActivity;
	LayoutInflater inflater;
	public AssignmentSubmissionActivity assignmentSubmissionActivity;
	public AssignmentNoSubmissionActivity assignmentNoSubmissionActivity;

	TextView submission_yi, submission_wei;

	private RelativeLayout cursor, cursor2;
	private ViewPager viewPager;

	public View view;
	public View view2;
	TranslateAnimation animation;
	TranslateAnimation animation1;
	PagerAdapter mPagerAdapter;
	/**
	 * Starts at 1 and is set to 0 when the screen stops.
	 */
	public int percentType = 1;
	int workid = 0;// 作业ID
	int classid = 0;// 班级ID
	int student = 0;// 学生标识
	/**
	 * Screen x positions of the two indicator bars, filled in by the layout listeners; their
	 * difference is the slide distance.
	 */
	public float image_X = 0;
	public float image_X2 = 0;
	/**
	 * Page views in tab order: index 0 is the submitted page and index 1 the not-submitted page,
	 * matching the positions used by onClick and onPageSelected.
	 */
	public ArrayList<View> pageview = new ArrayList<View>();

	@Override
	protected void onStop() {
		this.percentType = 0;
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without a login the screen sets no content and hands itself to programClear, so none of
		// the views below are created.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			super.onCreate(savedInstanceState);
			Control.getSingleton().programClear(this);
		} else {
			OverallSituation.contextList.add(this);
			// Must come before setContentView, since Android rejects window features requested
			// after content is added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.assignment_class_details);
			CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));

			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
			main_header_name.setText(getIntent().getStringExtra("name"));

			main_header_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			initView();
		}
	}

	void setSubmissionNum(int yi, int wei) {
		// For example yi = 12 and wei = 3 give the labels 已提交(12) and 未提交(3).
		submission_yi.setText("已提交(" + yi + ")");
		submission_wei.setText("未提交(" + wei + ")");
	}

	private void initView() {
		workid = getIntent().getIntExtra("workid", 0);
		classid = getIntent().getIntExtra("classid", 0);
		// student ends as 1 only for a non-teacher; a teacher keeps the default 0 whatever the
		// identity status.
		if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {
			if (MarsControl.getSingleton().teachSchoolInfoResponse.getIdentityStatusValue() == 2) {
				student = 0;
			}
		} else {
			student = 1;
		}
		inflater = LayoutInflater.from(this);
		submission_yi = (TextView) findViewById(R.id.submission_yi);
		submission_wei = (TextView) findViewById(R.id.submission_wei);
		// The pager starts on page 0 and onPageSelected does not fire for that first page, so the
		// first label is marked here.
		submission_yi.setSelected(true);
		submission_yi.setOnClickListener(this);
		submission_wei.setOnClickListener(this);

		assignmentClassDetailsActivity = this;
		cursor = (RelativeLayout) findViewById(R.id.linear_line1);
		cursor2 = (RelativeLayout) findViewById(R.id.linear_line2);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// The adapter must exist before setAdapter. It reads pageview, which stays empty until
		// setView fills it and calls notifyDataSetChanged.
		setPager();
		viewPager.setAdapter(mPagerAdapter);
		viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
		setView();
		initCursorAnimations();
	}

	/**
	 * 布局完成后记录两个指示条的位置，再据此创建切换动画
	 */
	private void initCursorAnimations() {
		ViewTreeObserver vto2 = cursor.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Each listener removes itself, so its position is read once, after the first
				// layout pass has placed the bar.
				cursor.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				image_X = cursor.getX();

			}
		});

		ViewTreeObserver vto = cursor2.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				cursor2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				image_X2 = cursor2.getX();

				// The animations are built only here, once cursor2 has its position, and they also
				// use the image_X that the other listener recorded.
				setAnimation();
			}
		});
	}

	private void setAnimation() {
		Log.e("dahui", image_X + "*******");
		Log.e("dahui", image_X2 + "***222****");
		// animation slides cursor2 onto cursor's place and animation1 does the reverse; with
		// image_X = 0 and image_X2 = 360 they move by -360 and +360 pixels over 500 ms.
		animation = new TranslateAnimation(0, image_X - image_X2, 0, 0);
		animation.setDuration(500);

		animation1 = new TranslateAnimation(0, image_X2 - image_X, 0, 0);
		animation1.setDuration(500);

		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// No fill-after is set, so the moved bar snaps back when the animation ends;
				// swapping visibility then leaves the bar at the target tab shown instead.
				cursor2.setVisibility(View.INVISIBLE);
				cursor.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		animation1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				cursor.setVisibility(View.INVISIBLE);
				cursor2.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	/**
	 * add View
	 */
	private void setView() {
		view = inflater.inflate(R.layout.assignment_submission, null);
		view2 = inflater.inflate(R.layout.assignment_no_submission, null);

		// Both helpers are created with new rather than started as screens; each only binds views
		// inside its own page.
		assignmentSubmissionActivity = new AssignmentSubmissionActivity();
		assignmentSubmissionActivity.initView(view, inflater);
		pageview.add(view);

		assignmentNoSubmissionActivity = new AssignmentNoSubmissionActivity();
		assignmentNoSubmissionActivity.initView(view2,inflater);
		pageview.add(view2);

		mPagerAdapter.notifyDataSetChanged();
	}

	/**
	 * 点击事件设置
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submission_yi:
			// setCurrentItem fires onPageSelected only when the page actually changes, and that
			// listener moves the indicator and the selection.
			viewPager.setCurrentItem(0);

			break;
		case R.id.submission_wei:
			viewPager.setCurrentItem(1);

			break;

		default:
			break;
		}
	}

	/**
	 * pagerSelect
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				// Going back to page 0 slides the second bar onto the first tab; page 1 slides the
				// first bar across.
				cursor2.startAnimation(animation);
				submission_yi.setSelected(true);
				submission_wei.setSelected(false);
				break;
			case 1:
				cursor.startAnimation(animation1);
				submission_yi.setSelected(false);
				submission_wei.setSelected(true);
				break;
			}
		}
	}

	private void setPager() {
		mPagerAdapter = new PagerAdapter() {

			@Override
			public int getCount() {
				return pageview.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			// The adapter only attaches and detaches the stored views, so a page that is recreated
			// is the same view object, and isViewFromObject can compare by identity.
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

	@Override
	protected void onDestroy() {
		// Stops playback before reset so no audio continues after the screen closes; the player of the
		// submitted list, which is not started as a screen of its own, is released here, and the
		// download type it set goes back to 2, as its own onStop never runs.
		if (assignmentSubmissionActivity != null) {
			assignmentSubmissionActivity.mMediaPlayer.stop();
			assignmentSubmissionActivity.mMediaPlayer.reset();
			assignmentSubmissionActivity.mMediaPlayer.release();
			OverallSituation.DOWNLOADFILETYPE = 2;
		}
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();

	}
}
