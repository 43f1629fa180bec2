package com.dalrilio;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.dalrilio.official.http.OkhttpRequest;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

import org.json.JSONObject;

/**
 * 积分等级: the user's points and level, from the same game info the quiz home page reads
 * (score, and the level title of the experience).
 */
public class IntegralGradeActivity extends com.dalrilio.learning.BaseActivity {
	private TextView grade_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
			return;
		}
		OverallSituation.contextList.add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.plain_page);
		CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
		View back = findViewById(R.id.main_header_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.main_header_name)).setText("积分等级");
		grade_text = new TextView(this);
		grade_text.setTextSize(18);
		grade_text.setText("正在获取...");
		((LinearLayout) findViewById(R.id.page_body)).addView(grade_text);
		String url = ClientConnImp.getSingleton().NetQueryWebApi("sccg", "get_my_gameinfo");
		url = url.replace("[userid]", MarsControl.getSingleton().account);
		url = url.replace("[sessionkey]", OkhttpRequest.getInstance().sessionKey);
		OkhttpRequest.getInstance().boutiqueRequest(url, handler, 1, 2);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject json = new JSONObject((String) msg.obj);
				if (json.getBoolean("result")) {
					JSONObject info = new JSONObject(json.getString("data"));
					String[] level = getLevel(Integer.parseInt(info.getString("experience")));
					grade_text.setText("积分：" + info.getString("score") + "\n等级：" + level[0]
							+ "\n经验：" + level[1]);
				} else {
					grade_text.setText(json.getString("errmsg"));
				}
			} catch (Exception e) {
				grade_text.setText("网络请求错误");
			}
		}
	};

	@Override
	protected void onDestroy() {
		OverallSituation.contextList.remove(this);
		super.onDestroy();
	}
}
