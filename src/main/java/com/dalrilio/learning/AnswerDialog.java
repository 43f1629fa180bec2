/*
 * Shows a modal for one level in one of three layouts, chosen by the type given at construction: a
 * start prompt with the level's reward, time and score; the ly_lack_integral panel; or a choice
 * between two periods. onCreate dispatches on mType to enoughScore, lackScore or changePeriod.
 * Each of these inflates its layout and binds only the buttons that layout uses. Every button
 * click goes through the shared onClick, which starts an activity or posts an event and then
 * dismisses the dialog.
 */
package com.dalrilio.learning;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.renlelin.util.CommonUtil;

import org.greenrobot.eventbus.EventBus;

public class AnswerDialog extends Dialog implements android.view.View.OnClickListener {

	private Context mContext;
	private Button btn_primary, btn_junior;
	private Button  btn_sure, btn_cancel, btn_rule;
	private TextView txt_level, txt_score, txt_time, answer_describe, txt_lack_1, txt_lack_2;
	/**
	 * number is the level shown and is sent as the scene extra. mType picks the layout and decides
	 * what the rule button does. hadPassCount, gainScore and gainExp only feed the reward text.
	 */
	private int number, score, time, gainExp, gainScore, period, hadPassCount, mType;

	public AnswerDialog(Context context) {
		super(context);
	}

	public AnswerDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;

	}

	/**
	 * This is the only constructor that sets the values read by enoughScore and btn_sure; with the
	 * other constructors they stay 0.
	 */
	public AnswerDialog(Context context, int theme, int time, int score,
			int number, int hadPassCount, int gainScore, int gainExp,
			int period, int mType) {
		super(context, theme);
		this.mContext = context;
		this.mType = mType;
		this.time = time;
		this.score = score;
		this.period = period;
		this.number = number;
		this.hadPassCount = hadPassCount;
		this.gainScore = gainScore;
		this.gainExp = gainExp;
	}
	
	public AnswerDialog(Context context, int theme, int type) {
		super(context, theme);
		this.mContext = context;
		this.mType = type;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setWindowAnimations(R.style.AnimationPreview_2);
		
		// Types 2 and 4 share lackScore, which tells them apart by mType. Any other value sets no
		// content view.
		switch (mType) {
		case 1:
			enoughScore();
			break;
			
		case 2:
			lackScore();
			break;

		case 3:
			changePeriod();
			break;
			
		case 4:
			lackScore();
			break;

		default:
			break;
		}
		
		

	}

	private void enoughScore() {
		setContentView(R.layout.answer_dialog);
		
		// Types 1, 2 and 4 use the same layout; the two panels are toggled so only the one for
		// this type is visible.
		RelativeLayout answer_integral = (RelativeLayout) findViewById(R.id.answer_integral);
		answer_integral.setVisibility(View.VISIBLE);
		
		LinearLayout ly_lack_integral = (LinearLayout) findViewById(R.id.ly_lack_integral);
		ly_lack_integral.setVisibility(View.GONE);
		
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		txt_level = (TextView) findViewById(R.id.txt_level);
		txt_time = (TextView) findViewById(R.id.txt_time);
		txt_score = (TextView) findViewById(R.id.txt_score);
		answer_describe = (TextView) findViewById(R.id.answer_describe);

		btn_cancel.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		
		answer_describe.setText(propmtPassCount(hadPassCount, gainScore, gainExp));
		// CommonUtil.toChinese converts the level number, and the result is cut just before its
		// first 零, if there is one, so that character and everything after it are dropped.
		String level = CommonUtil.getInstance().toChinese(number + "");
		int zeroIndex = level.indexOf("零");
        if(zeroIndex != -1)
            level = level.substring(0, zeroIndex);

		txt_level.setText("第" + level + "关");
		
		// Times of 60 or more show in whole minutes, rounded down: 150 gives 2分钟, while 45 gives
		// 45秒.
		if (time/60 > 0) {
			txt_time.setText(time/60 + "分钟");
		} else {
			txt_time.setText(time + "秒");
		}
		
		txt_score.setText(score + "点");
	}

	private void lackScore() {
		setContentView(R.layout.answer_dialog);
		
		RelativeLayout answer_integral = (RelativeLayout) findViewById(R.id.answer_integral);
		answer_integral.setVisibility(View.GONE);
		
		LinearLayout ly_lack_integral = (LinearLayout) findViewById(R.id.ly_lack_integral);
		ly_lack_integral.setVisibility(View.VISIBLE);
		
		txt_level = (TextView) findViewById(R.id.txt_level);
		txt_lack_1 = (TextView) findViewById(R.id.txt_lack_1);
		txt_lack_2 = (TextView) findViewById(R.id.txt_lack_2);
		btn_rule = (Button) findViewById(R.id.btn_rule);

		btn_rule.setOnClickListener(this);
		
		String level = CommonUtil.getInstance().toChinese(number + "");
		int zeroIndex = level.indexOf("零");
        if(zeroIndex != -1)
            level = level.substring(0, zeroIndex);
        txt_level.setText("第" + level + "关");

        // Type 2 keeps the layout's default texts; type 4 replaces the button text and both lines.
        if (mType != 2) {
        	btn_rule.setText("我知道了");
        	txt_lack_1.setText("路漫漫其修远兮");
        	txt_lack_2.setText("请勿越级挑战");
		}
		
	}

	private void changePeriod() {
		setContentView(R.layout.answer_choice_dialog);
		
		btn_primary = (Button) findViewById(R.id.btn_primary);
		btn_junior = (Button) findViewById(R.id.btn_junior);
		
		btn_primary.setOnClickListener(this);
		btn_junior.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		
		// Every branch ends at close(), so any click dismisses the dialog. This includes the rule
		// button for type 4, which starts nothing.
		switch (v.getId()) {
		case R.id.btn_primary:
			// The period choice is posted to the default EventBus as an Integer, 1 for btn_primary
			// and 2 for btn_junior.
			EventBus.getDefault().post(new Integer(1));
			break;

		case R.id.btn_junior:
			EventBus.getDefault().post(new Integer(2));
			break;

		case R.id.btn_sure:
			Intent intent = new Intent(mContext, AnswerActivity.class);
			intent.putExtra("period", period);
			intent.putExtra("scene", number);
			// Music is released only when the host is LevelListActivity, just before
			// AnswerActivity starts.
			if (mContext instanceof LevelListActivity) {
				((LevelListActivity) mContext).releaseMusic();
			}
			mContext.startActivity(intent);
			
			break;
			
		case R.id.btn_rule:
			if (mType == 2) {
				Intent rule = new Intent(mContext, AnswerIntegralActivity.class);
				mContext.startActivity(rule);
			}
			break;
			
		default:
			break;
		}
		close();
	}

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		dismiss();
		return false;
	}

	public void close() {
		dismiss();
	}
	
	/**
	 * Picks the reward line from the pass count. 0 quotes gainScore and gainExperience, 1 to 3
	 * gives the small-experience line, and 4 or more, or a negative count, gives the no-reward
	 * line. For example, passCount 2 gives the small-experience text.
	 */
	private String propmtPassCount(int passCount, int gainScore, int gainExperience) {
		String propmt;
		
	    switch (passCount) {
		case 0:
		    propmt = "闯关通过将获得" + gainScore + "激励值和" + gainExperience + "经验奖励";
			break;
			
		case 1:
		case 2:
		case 3:
		    propmt = "重复闯关将获得少量经验奖励";
			break;

		default:
		    propmt = "重复闯关将不再获得奖励";
			break;
		}
	    
	    return propmt;
	}



	

}
