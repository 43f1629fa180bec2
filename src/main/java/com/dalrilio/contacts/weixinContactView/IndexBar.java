package com.dalrilio.contacts.weixinContactView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The A-Z side bar of the contact list. Touching a letter shows it in the pressed text view and
 * scrolls the list to that letter's header, counted as ContactAdapter lays its rows out: the
 * search, new-friends and groups rows, then per letter (A-Z, then #) a header and its contacts.
 */
public class IndexBar extends View {
	private static final String ALL = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
	private final List<String> indexes = new ArrayList<String>();
	private final int[] positions = new int[ALL.length()];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView mPressedShowTextView;
	private boolean needRealIndex;
	private LinearLayoutManager mLayoutManager;

	public IndexBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		setmSourceDatas(new ArrayList<TestBean>());
	}

	public void setmPressedShowTextView(TextView textView) {
		mPressedShowTextView = textView;
	}

	public void setNeedRealIndex(boolean needRealIndex) {
		this.needRealIndex = needRealIndex;
	}

	public void setmLayoutManager(LinearLayoutManager layoutManager) {
		mLayoutManager = layoutManager;
	}

	public void setmSourceDatas(List<TestBean> datas) {
		int[] counts = new int[ALL.length()];
		for (TestBean bean : datas) {
			String pinyin = Utils.getPingYin(bean.getName() == null ? "" : bean.getName());
			int tag = pinyin.isEmpty() ? -1 : ALL.indexOf(pinyin.substring(0, 1).toUpperCase(Locale.ENGLISH));
			counts[tag < 0 ? ALL.length() - 1 : tag]++;
		}
		indexes.clear();
		int position = 3; // after the search, new-friends and groups rows
		for (int i = 0; i < ALL.length(); i++) {
			positions[i] = counts[i] == 0 ? -1 : position;
			position += counts[i] == 0 ? 0 : counts[i] + 1;
			if (counts[i] > 0 || !needRealIndex) {
				indexes.add(ALL.substring(i, i + 1));
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (indexes.isEmpty()) {
			return;
		}
		float gap = (float) getHeight() / indexes.size();
		for (int i = 0; i < indexes.size(); i++) {
			canvas.drawText(indexes.get(i), getWidth() / 2f, gap * i + (gap - paint.ascent() - paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (indexes.isEmpty()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				int i = (int) (event.getY() * indexes.size() / getHeight());
				String letter = indexes.get(Math.max(0, Math.min(indexes.size() - 1, i)));
				setBackgroundColor(0x33000000);
				if (mPressedShowTextView != null) {
					mPressedShowTextView.setText(letter);
					mPressedShowTextView.setVisibility(View.VISIBLE);
				}
				int position = positions[ALL.indexOf(letter)];
				if (mLayoutManager != null && position >= 0) {
					mLayoutManager.scrollToPositionWithOffset(position, 0);
				}
				break;
			default:
				setBackgroundColor(Color.TRANSPARENT);
				if (mPressedShowTextView != null) {
					mPressedShowTextView.setVisibility(View.GONE);
				}
				break;
		}
		return true;
	}
}
