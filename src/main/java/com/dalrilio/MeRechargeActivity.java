/*
 * Shows a fixed list of recharge packages. When a package's buy button is tapped, it opens
 * MeRechargeBuyActivity with that package's money and gold as int extras. If no user is logged in,
 * onCreate hands off to Control.programClear and builds no screen. Otherwise the activity adds
 * itself to OverallSituation.contextList, and onDestroy removes it.
 */
package com.dalrilio;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

public class MeRechargeActivity extends BaseActivity {
	private ImageView main_header_back;
	private TextView main_header_name;
	private RelativeLayout main_header;
	private ListView me_recharge_listview;
	private RechargeAdapter rechargeAdapter;
	/**
	 * money and gold are parallel arrays: row i shows money[i] yuan for gold[i] coins, so both
	 * need the same length, and getCount uses money.length; row 2, for example, shows ￥200 and
	 * 兑换160金币.
	 */
	private int[] money = { 50, 100, 200, 400, 600 };
	private int[] gold = { 30, 70, 160, 340, 520 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (null == MarsControl.getSingleton().LoginRenlelin) {
			Control.getSingleton().programClear(this);
		} else {
			OverallSituation.contextList.add(this);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.me_recharge);
			CommonUtil.getInstance().setColor(MeRechargeActivity.this,
					getResources().getColor(R.color.work));
			main_header = (RelativeLayout) this.findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header
					.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header
					.findViewById(R.id.main_header_name);
			main_header_name.setText("充值");
			me_recharge_listview = (ListView) this.findViewById(R.id.me_recharge_listview);
			rechargeAdapter = new RechargeAdapter();
			me_recharge_listview.setAdapter(rechargeAdapter);
			main_header_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MeRechargeActivity.this.finish();
				}
			});
		}
		// super.onCreate is called on both paths, after the layout work or the programClear call.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		OverallSituation.contextList.remove(this);
		super.onDestroy();
	}

	class RechargeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return money.length;
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position itself rather than a package object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			// Rows are recycled: a new view and Holder are built only when convertView is null;
			// otherwise the Holder stored in the view's tag is reused.
			if (null == convertView) {
				holder = new Holder();
				convertView = LayoutInflater.from(MeRechargeActivity.this)
						.inflate(R.layout.me_recharge_item, null);
				holder.rechargr_money = (TextView) convertView
						.findViewById(R.id.rechargr_money);
				holder.rechargr_gold = (TextView) convertView
						.findViewById(R.id.rechargr_gold);
				holder.rechargr_buy = (Button) convertView
						.findViewById(R.id.rechargr_buy);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.rechargr_money.setText("￥" + money[position]);
			holder.rechargr_gold.setText("兑换" + gold[position] + "金币");
			// The listener is replaced on every bind, so a recycled button always sends the values
			// for its current position.
			holder.rechargr_buy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(MeRechargeActivity.this,
							MeRechargeBuyActivity.class);
					intent.putExtra("money", money[position]);
					intent.putExtra("gold", gold[position]);
					MeRechargeActivity.this.startActivity(intent);
				}
			});
			return convertView;
		}

	}

	/**
	 * Caches the three child views of one row so getView does not look them up again on reuse.
	 */
	class Holder {
		private TextView rechargr_money;
		private TextView rechargr_gold;
		private Button rechargr_buy;
	}
}
