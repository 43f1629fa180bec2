/*
 * Shows the videos in one order, fetched from the shop API by the trade id passed in the intent,
 * and lets the user pay for the order or open a video depending on the incoming status. onCreate
 * reads the extras and starts a background fetch, and initView wires the views. The response is
 * parsed on the UI thread into a list that both the activity and its adapter use. The pay button
 * opens a confirmation dialog, and orderZhiFu applies a payment result by setting status to 1,
 * deducting OverallSituation.CAIBAOXUBI and posting an EventBus event.
 */
package com.dalrilio.boutique;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OrderDialogSure;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.boutique.bean.VideoModelBean;
import com.dalrilio.learning.bean.LeaderboardPojo;
import com.dalrilio.official.http.OkhttpRequest;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "ResourceAsColor", "Override" })
public class OrderDetailsWholeActivity extends BaseActivity implements OnItemClickListener{
	// Set to the current instance in onCreate.
	public static  OrderDetailsWholeActivity orderDetailsWholeActivity;
	private ListView whole_list;
	// Reused by orderWhole and orderZhiFu, both of which run on the UI thread.
	JSONObject jsonO;
	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name, whole_name,order_details_zhifu;
	// status becomes 1 after a successful payment in orderZhiFu, which changes what onItemClick
	// does.
	int status=0,courseid=0;
	String orderId="";
	private WholeAdapter adapter;
	// The adapter gets this same list object, so a row position in onItemClick indexes the row
	// that was drawn.
	private ArrayList<VideoModelBean> orderModelList = new ArrayList<VideoModelBean>();
	// Kept as the raw "money" extra and parsed to a number only when the pay button is pressed or
	// a payment is applied.
	private String money="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// With no login the activity is cleared and none of the views, extras or EventBus
		// registration are set up, though super.onCreate still runs.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.orser_details_whole);
			CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
			orderDetailsWholeActivity = this;
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			EventBus.getDefault().register(this);
			main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
			main_header_name.setText("购买视频 "+getIntent().getStringExtra("vdeonum"));
			main_header_back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}

			});
			status=getIntent().getIntExtra("status", 0);//0未购买显示正常   1已购买，点击去视频   2活动视频，点击参加
			courseid=getIntent().getIntExtra("courseid", 0);
			orderId=getIntent().getStringExtra("orderId");
			// The fetch starts before initView, but its result is posted to the UI thread and runs
			// after onCreate returns, so whole_list is assigned by then.
			setHttpData(getIntent().getStringExtra("orderId"));
			initView();
		}
		super.onCreate(savedInstanceState);
	}
	
	private void setHttpData(final String trade) {
		loading();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The trade id is appended unchanged, so trade "A1" gives the order_video endpoint
				// followed by "?trade=A1".
				String url = ClientConnImp.getSingleton()
						.NetQueryWebApi("shop_api", "order_video") + "?trade=" + trade;
				Log.e("dahui", "order_video==url==="+url);
				String data = OkhttpRequest.getInstance().httpGetCookieString(url);
				// Because quit is called before loop, loop returns at once and the worker thread
				// ends after handing the response to the UI thread.
				Looper.prepare();
				orderWhole(data);
				Looper.myLooper().quit();
				Looper.loop();

			}
		}).start();
	}
	
	private void orderWhole(final String data){
		Log.e("dahui", "order_video====="+data);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					jsonO = new JSONObject(data);
					// A code other than 200 shows an error toast. Missing fields or non-JSON data
					// jump to the catch, and the progress dialog is dismissed on every path.
					if (jsonO.getInt("code")==200) {
						JSONArray array1 = jsonO.getJSONArray("data");
						for (int j = 0; j < array1.length(); j++) {
							// Each element replaces jsonO, so after the loop it holds the last
							// video rather than the response.
							jsonO = array1.getJSONObject(j);
							VideoModelBean video=new VideoModelBean();
							video.setVid(jsonO.getString("vid"));
							video.setPrice(jsonO.getString("price"));
							video.setVtitle(jsonO.getString("vtitle"));
							video.setFile(jsonO.getString("file"));
							orderModelList.add(video);
						}
						// Each call appends to orderModelList. Only onCreate triggers the fetch,
						// so the list is filled once.
						adapter=new WholeAdapter(orderModelList);
						whole_list.setAdapter(adapter);
					}else {
						Toast.makeText(OrderDetailsWholeActivity.this, "请求出错！", Toast.LENGTH_SHORT).show();
					}
					loadingFinish();
				} catch (Exception e) {
					Toast.makeText(OrderDetailsWholeActivity.this, "解析错误！", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
					loadingFinish();
				}
			}
		});
	}

	private void initView() {
		money=getIntent().getStringExtra("money");
		order_details_zhifu=(TextView) findViewById(R.id.order_details_zhifu);
		order_details_zhifu.setSelected(true);
		order_details_zhifu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dialog mode 2 when the balance strictly exceeds the total, otherwise mode 3.
				// Example: money "30" with balance 50 gives mode 2, and with balance 30 gives mode
				// 3. A null or non-numeric money throws NumberFormatException; a decimal is fine.
				if(Double.parseDouble(money)<OverallSituation.CAIBAOXUBI){
					OrderDialogSure orderDialogSure=new OrderDialogSure(OrderDetailsWholeActivity.this, R.style.dialog, 2, 4, money, orderId);
					orderDialogSure.show();
				}else {
					OrderDialogSure orderDialogSure=new OrderDialogSure(OrderDetailsWholeActivity.this, R.style.dialog, 3, 4, money, orderId);
					orderDialogSure.show();
				}
			}
		});
		Log.e("dahui", "222222status====="+status);
		if(status==0){//显示确认支付
			Log.e("dahui", "jjjjjjj=====");
			order_details_zhifu.setVisibility(View.VISIBLE);
		}
		whole_name=(TextView)findViewById(R.id.whole_name);
		// Example: "vdeonum" 3 and money "30" show "3个视频，合计：30元".
		whole_name.setText(getIntent().getStringExtra("vdeonum")+"个视频，合计："+money+"元");
		whole_list=(ListView)findViewById(R.id.whole_list);
		whole_list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// orderModelList is filled only when the response arrives, so rows exist only after that.
		VideoModelBean videoModel=orderModelList.get(position);
		switch (status) {
		// The price check is an exact string compare: "0" plays the video at once, but "0.00"
		// opens dialog mode 5 instead.
		case 0:
			if (videoModel.getPrice().equals("0")) {//免费的
				Intent intent=new Intent(this,SinglePlayer.class);
				intent.putExtra("url", videoModel.getFile());
				intent.putExtra("id", videoModel.getVid());
				intent.putExtra("courseid", courseid);
				startActivity(intent);
			}else {
				OrderDialogSure orderDialogSure=new OrderDialogSure(this, R.style.dialog, 5, 4, money, orderId);
				orderDialogSure.show();
			}
			break;
		case 1:
			// Reached for orders bought before opening, or right after orderZhiFu sets status to
			// 1.
			Intent intent=new Intent(this,CoursePlayActivity.class);
			intent.putExtra("courseid", courseid);
			intent.putExtra("vid",videoModel.getVid());
			intent.putExtra("file",videoModel.getFile());
			startActivity(intent);
			break;
		case 2:
			// Dialog mode 6 gets only courseid. A status other than 0, 1 or 2 leaves a click with
			// no effect.
			OrderDialogSure orderDialogSure=new OrderDialogSure(this, R.style.dialog, 6, courseid);
			orderDialogSure.show();
			break;
		}
	}

	// Caches the three row views so a recycled row skips repeated findViewById calls.
	class Holder{
		private TextView order_item_name,order_item_xuebi,order_item_free;
	}
	
	class WholeAdapter extends BaseAdapter{
		private ArrayList<VideoModelBean> orderModelList;
		
		public WholeAdapter(ArrayList<VideoModelBean> orderModel)
		{
			orderModelList=orderModel;
		}
		@Override
		public int getCount() {
			return orderModelList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			VideoModelBean videoModel=orderModelList.get(position);
			Holder holder=null;
			// A null convertView means a new row is inflated and tagged with its Holder. Otherwise
			// the Holder is read back from the recycled row's tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(OrderDetailsWholeActivity.this).inflate(R.layout.my_order_while,null);
				holder.order_item_name = (TextView)convertView.findViewById(R.id.order_item_name);
				holder.order_item_xuebi=(TextView)convertView.findViewById(R.id.order_item_xuebi);
				holder.order_item_free=(TextView)convertView.findViewById(R.id.order_item_free);
				convertView.setTag(holder);
			}else {
				holder=(Holder) convertView.getTag();
			}
			holder.order_item_name.setText(videoModel.getVtitle());
			// Both branches set both visibilities because a recycled row keeps the state of the
			// video it showed before. Example: price "15" hides the free label and shows "15元".
			if (videoModel.getPrice().equals("0")) {
				holder.order_item_free.setVisibility(View.VISIBLE);
				holder.order_item_xuebi.setVisibility(View.GONE);
			}else {
				holder.order_item_free.setVisibility(View.GONE);
				holder.order_item_xuebi.setVisibility(View.VISIBLE);
				holder.order_item_xuebi.setText(videoModel.getPrice()+"元");
			}
			return convertView;
		}
	}

	private void loading() {
		LoadProgressDialog.createDialog(this);
	}

	// Guards against the static dialog never having been created.
	private void loadingFinish() {
		if (LoadProgressDialog.customProgressDialog != null) {
			LoadProgressDialog.customProgressDialog.dismiss();
		}
	}

	// Undoes the EventBus registration and the contextList entry made in onCreate.
	@Override
	protected void onDestroy() {
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		EventBus.getDefault().unregister(this);
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}
	
	// The money parameter shadows the field and is the amount deducted. Work runs on the UI
	// thread, so it can be called from any thread.
	public void orderZhiFu(final String data,final String trade,final String money) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					jsonO = new JSONObject(data);
					// A false "keys" shows a failure toast and changes nothing. A missing key or
					// bad JSON is only logged by the catch.
					if (jsonO.getBoolean("keys")) {
						// From here on, item clicks open CoursePlayActivity and the pay button
						// stays hidden.
						status=1;
						OverallSituation.ORDERTRADE=trade;
						order_details_zhifu.setVisibility(View.GONE);
						// money must be a number or parseDouble throws, and the catch below
						// only logs it. Example: balance 50, money "30" leaves 20.
						OverallSituation.CAIBAOXUBI-=Double.parseDouble(money);
						OverallSituation.meInformationActivity.balance=OverallSituation.CAIBAOXUBI;
						OverallSituation.meInformationActivity.updateBalance();
						// This activity is itself a LeaderboardPojo subscriber, so it receives
						// this event too.
						EventBus.getDefault().post(new LeaderboardPojo(LeaderboardPojo.type.paid,TransactionDetailActivity.class));
						Toast.makeText(OrderDetailsWholeActivity.this, "购买成功！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(OrderDetailsWholeActivity.this, "购买失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// EventBus.register throws for a class with no @Subscribe method, so this handler lets the
	// registration in onCreate succeed even though it does nothing.
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(LeaderboardPojo pojo) {

	}
}
