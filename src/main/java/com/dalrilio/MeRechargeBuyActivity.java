/*
 * Shows the payment summary for one recharge package chosen in MeRechargeActivity, reading the
 * gold and money extras from the intent that started it. It uses the same login check and
 * OverallSituation.contextList registration as the list screen, and the back arrow only finishes
 * the activity.
 */
package com.dalrilio;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

public class MeRechargeBuyActivity extends BaseActivity {
	private ImageView main_header_back;
	private TextView main_header_name;
	private RelativeLayout main_header;
	private int money, gold;
	private TextView buy_account, buy_balance, buy_name, buy_price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (null == MarsControl.getSingleton().LoginRenlelin) {
			Control.getSingleton().programClear(this);
		} else {
			OverallSituation.contextList.add(this);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.me_recharge_buy);
			CommonUtil.getInstance().setColor(MeRechargeBuyActivity.this,
					getResources().getColor(R.color.work));
			main_header = (RelativeLayout) this.findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header
					.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header
					.findViewById(R.id.main_header_name);
			main_header_name.setText("充值支付");
			// Both extras default to 0 when absent, so opening this screen without them shows 0金币
			// and 0元.
			gold = getIntent().getIntExtra("gold", 0);
			money = getIntent().getIntExtra("money", 0);
			buy_account = (TextView) this.findViewById(R.id.buy_account);
			buy_balance = (TextView) this.findViewById(R.id.buy_balance);
			buy_name = (TextView) this.findViewById(R.id.buy_name);
			buy_price = (TextView) this.findViewById(R.id.buy_price);
			buy_account.setText("小明");
			buy_balance.setText("0");
			// For the 200-yuan package these lines read 160金币 and 200元.
			buy_name.setText(gold + "金币");
			buy_price.setText(money + "元");
			main_header_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MeRechargeBuyActivity.this.finish();
				}
			});
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Removing the activity here pairs with the add in onCreate, so the list does not keep
		// finished screens.
		OverallSituation.contextList.remove(this);
		super.onDestroy();
	}

}
