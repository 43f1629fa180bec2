/*
 * Builds a two-tab pager inside a layout handed to initView by the host, rather than through
 * onCreate. Each tab label switches the ViewPager to a fixed index. The pager's pages come from
 * the pageview list, whose first view is filled by a BoutiqueRecommendActivity instance.
 * SetAnimation builds a pair of slide animations between image_X and image_X2 that swap which of
 * cursor and cursor2 is visible. initView must run before anything else here, since it stores the
 * inflater and creates the adapter.
 */
package com.dalrilio.boutique;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.renlelin.control.Control;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;

import java.util.ArrayList;

public class BoutiqueActivity extends BaseActivity {

	private TextView boutique_recommend;
	private TextView class_Micro;
	private RelativeLayout cursor;
	private RelativeLayout cursor2;
	TranslateAnimation animation;
	TranslateAnimation animation1;
	public float image_X = 0;
	public float image_X2 = 0;

	PagerAdapter mPagerAdapter;
	public ArrayList<View> pageview = new ArrayList<View>();
	private ViewPager viewPager;
	LayoutInflater inflater;
	public BoutiqueRecommendActivity boutiqueRecommendActivity;
	public View view;
	public View view2;
	private MyListener myListener;

	@Override
	protected void onDestroy() {
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}

	/**
	 * The inflater is stored before setView runs, because setView inflates the first page with it.
	 */
	public void initView(View layout, LayoutInflater inflater) {
		myListener = new MyListener();
		this.inflater = inflater;
		boutique_recommend = (TextView) layout
				.findViewById(R.id.boutique_recommend);
		class_Micro = (TextView) layout.findViewById(R.id.class_Micro);
		cursor = (RelativeLayout) layout.findViewById(R.id.cursor);
		cursor2 = (RelativeLayout) layout.findViewById(R.id.cursor2);

		boutique_recommend.setOnClickListener(myListener);
		class_Micro.setOnClickListener(myListener);

		viewPager = (ViewPager) layout.findViewById(R.id.viewPager);
		// setPager creates mPagerAdapter, so it must run before setAdapter receives it.
		setPager();
		viewPager.setAdapter(mPagerAdapter);
		setView();
	}

	private void SetAnimation() {

		Log.e("xiaolin", image_X + "*******");
		Log.e("xiaolin", image_X2 + "***222****");

		// The two animations move by opposite offsets. With image_X at 0 and image_X2 at 200,
		// animation slides left by 200 and then shows cursor, while animation1 slides right by 200
		// and then shows cursor2.
		animation = new TranslateAnimation(0, image_X - image_X2, 0, 0);
		animation.setDuration(500);
		animation1 = new TranslateAnimation(0, image_X2 - image_X, 0, 0);
		animation1.setDuration(500);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				Log.e("xiaolin", "11111");
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Log.e("xiaolin", "2222");
				cursor2.setVisibility(View.INVISIBLE);
				cursor.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				Log.e("xiaolin", "3333");
			}
		});
		animation1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				Log.e("xiaolin", "11111");
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Log.e("xiaolin", "2222");
				cursor.setVisibility(View.INVISIBLE);
				cursor2.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				Log.e("xiaolin", "3333");
			}
		});

	}

	private void setView() {
		view = inflater.inflate(R.layout.boutique_recommend, null);
		// Created with new and filled through initView, acting as a builder for the page view
		// rather than a started activity.
		boutiqueRecommendActivity = new BoutiqueRecommendActivity();
		boutiqueRecommendActivity.initView(view, inflater);
		pageview.add(view);
		// The pager adapter must be told whenever pageview changes, or the ViewPager keeps using
		// the old page count.
		mPagerAdapter.notifyDataSetChanged();
	}

	private void setPager() {
		mPagerAdapter = new PagerAdapter() {

			@Override
			public int getCount() {
				return pageview.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page's key object is the page view itself, so identity is enough to match
				// them.
				return arg0 == arg1;
			}

			@Override
			public void destroyItem(View container, int position,
					Object object) {
				((ViewPager) container).removeView(pageview.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(pageview.get(position));
				return pageview.get(position);
			}

		};
	}

	class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.boutique_recommend:
				// Tab labels map to pager indexes: recommend goes to 0 and class_Micro to 1.
				viewPager.setCurrentItem(0);
				break;
			case R.id.class_Micro:
				viewPager.setCurrentItem(1);
				break;
			}
		}

	}

}
