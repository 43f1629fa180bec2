/*
 * Search screen for the user's orders. Typing enables the search button, and a tap sends the
 * keyword to the order web API on a background thread. The JSON reply is parsed on the UI thread
 * into OrderModel rows, each holding its VideoModelBean list, which are appended to orderModelList
 * and given to the adapter. Pull-down refresh reloads page 1, and pull-up fetches the next page
 * while fewer rows are loaded than the server's count. The public orderDel and orderZhiFu methods,
 * along with the shared OverallSituation fields ORDERDEL and ORDERTRADE read in onStart, remove
 * deleted rows and mark paid ones.
 */
package com.dalrilio.boutique;

import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.animation.SilderListView2;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.boutique.adapter.OrderAdapter;
import com.dalrilio.boutique.bean.OrderModel;
import com.dalrilio.boutique.bean.VideoModelBean;
import com.dalrilio.official.http.OkhttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// 订单搜索界面
public class OrderSearchActivity extends BaseActivity implements
		OnRefreshListener {
	/**
	 * Static handle to the running screen, set in onCreate only when a login exists; show() and
	 * the search click reach the window through it.
	 */
	public static OrderSearchActivity orderSearchActivity;
	OrderAdapter adater;
	private Toast toast = null;
	private SilderListView2 sliderLv;
	private TextView order_no_curriculum;
	MyListener listener;
	private ImageView search_break;
	private EditText setting_school_edit;
	private TextView search_search;
	private ImageView setting_school_del;
	JSONObject jsonO;
	/**
	 * Keyword of the last search. Refresh and load-more reuse it, so they query the same term even
	 * if the edit box has changed since.
	 */
	String searchString = "";
	/**
	 * One-based page number sent with each request. A new search or refresh resets it to 1, and
	 * onLoadingMore increments it.
	 */
	private int page = 1;
	/**
	 * Total order count from the reply's "count" key, lowered by one on each delete; compared with
	 * the list size to decide whether more pages exist.
	 */
	private int dataNumSize = 0;
	private ArrayList<OrderModel> orderModelList = new ArrayList<OrderModel>();

	protected void onCreate(Bundle savedInstanceState) {
		// Without a login, programClear runs and no layout or views are set up, so the view fields
		// stay null.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			// Registered in the shared context list; onDestroy removes it again.
			OverallSituation.contextList.add(this);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.order_search);
			CommonUtil.getInstance().setColor(this,
					this.getResources().getColor(R.color.work));
			orderSearchActivity = this;
			initView();
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * Reuses one Toast, so quick successive messages replace its text instead of queueing.
	 */
	public void showToast(String str) {
		if (toast == null) {
			toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		}
		toast.setText(str);
		toast.show();
	}

	private void initView() {
		adater = new OrderAdapter();
		adater.setContext(this, 2);
		sliderLv = (SilderListView2) findViewById(R.id.sliderLv);
		// Must run after the adapter is created and sliderLv is found, because it attaches that
		// adapter to the list.
		initList();

		order_no_curriculum = (TextView) findViewById(R.id.order_no_curriculum);
		listener = new MyListener();

		search_break = (ImageView) findViewById(R.id.search_break);
		setting_school_edit = (EditText) findViewById(R.id.setting_school_edit);
		search_search = (TextView) findViewById(R.id.search_search);
		// Needs setting_school_edit assigned above and orderSearchActivity already set in
		// onCreate.
		show();
		search_search.setTextColor(getResources().getColor(
				R.color.font_color_lightwhite));
		// The box starts empty, so searching starts disabled; the watcher below toggles it.
		search_search.setEnabled(false);
		setting_school_del = (ImageView) findViewById(R.id.setting_school_del);
		search_break.setOnClickListener(listener);
		search_search.setOnClickListener(listener);
		setting_school_del.setOnClickListener(listener);

		// 搜索框输入监听器
		setting_school_edit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Typing "a" enables the button and shows the delete icon. Clearing through that
				// icon sets "", which lands here and disables it again.
				if (s.toString().length() > 0) {
					search_search.setTextColor(getResources().getColor(
							R.color.album_item_bg));
					search_search.setEnabled(true);
					setting_school_del.setVisibility(View.VISIBLE);
				} else {
					search_search.setTextColor(getResources().getColor(
							R.color.font_color_lightwhite));
					search_search.setEnabled(false);
					setting_school_del.setVisibility(View.GONE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable arg0) {
			}
		});

	}

	// 获取焦点
	private void show() {
		setting_school_edit.setFocusable(true);
		setting_school_edit.setFocusableInTouchMode(true);
		setting_school_edit.requestFocus();
		orderSearchActivity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/**
	 * 订单搜索数据获取
	 * 
	 * @param s  搜索的字符串
	 */
	private void setHttpData(final String s) {
		loading();
		new Thread(new Runnable() {

			@Override
			public void run() {
				String keyword;
				try {
					// Escapes the keyword for the query string, e.g. a space becomes "+". UTF-8 is
					// always available, so the raw-string fallback is not expected to run.
					keyword = URLEncoder.encode(s, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					keyword = s;
				}
				// Builds base + "?page=2&keyword=..."; page is read when the thread runs, after
				// the caller has set it.
				String url = ClientConnImp.getSingleton().NetQueryWebApi(
						"shop_api", "order")
						+ "?page="
						+ page
						+ "&keyword="
						+ keyword;
				Log.e("dahui", "orderSearchurl=====" + url);
				// Blocking GET that runs on this worker thread rather than the UI thread.
				String data = OkhttpRequest.getInstance().httpGetCookieString(
						url);
				// This thread gets a Looper before orderSearch is called; the Looper is quit before
				// Looper.loop(), so the loop returns and the thread ends.
				Looper.prepare();
				orderSearch(data);
				Looper.myLooper().quit();
				Looper.loop();

			}
		}).start();
	}

	// 订单搜索针对接口
	private void orderSearch(final String data) {
		Log.e("dahui", "orderSearch=====" + data);
		// Each page is appended to orderModelList, so callers must clear the list and reset
		// page to 1 before asking for page 1.
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					// jsonO is reassigned to each order and then each video, so after parsing it
					// no longer holds the whole reply.
					jsonO = new JSONObject(data);
					// A non-200 code shows a timeout toast. A parse error or missing key goes to
					// the catch, which only closes the loading indicators.
					if (jsonO.getInt("code") == 200) {
						dataNumSize = jsonO.getInt("count");
						JSONArray jsonArrayOrder = jsonO.getJSONArray("data");
						if (jsonArrayOrder.length() > 0) {
							order_no_curriculum.setVisibility(View.GONE);
							sliderLv.setVisibility(View.VISIBLE);
							for (int i = 0; i < jsonArrayOrder.length(); i++) {
								jsonO = jsonArrayOrder.getJSONObject(i);
								OrderModel or = new OrderModel();
								or.setId(jsonO.getInt("id"));
								or.setTrade(jsonO.getString("trade"));
								or.setVdeonum(jsonO.getInt("vdeonum"));
								or.setFee(jsonO.getString("fee"));
								or.setCtitle(jsonO.getString("ctitle"));
								or.setType(jsonO.getString("type"));
								or.setTest(jsonO.getString("test"));
								or.setGrade(jsonO.getString("grade"));
								or.setSubject(jsonO.getString("subject"));
								or.setUsername(jsonO.getString("username"));
								or.setStatus(jsonO.getInt("status"));
								or.setFace(jsonO.getString("face"));
								or.setUserid(jsonO.getInt("userid"));
								JSONArray jsonArrayOrder2 = jsonO
										.getJSONArray("video");
								for (int i2 = 0; i2 < jsonArrayOrder2.length(); i2++) {
									jsonO = jsonArrayOrder2.getJSONObject(i2);
									VideoModelBean video = new VideoModelBean();
									video.setVid(jsonO.getString("vid"));
									video.setPrice(jsonO.getString("price"));
									video.setVtitle(jsonO.getString("vtitle"));
									video.setFile(jsonO.getString("file"));
									or.addVideoModel(video);
								}
								orderModelList.add(or);
							}
						} else {
							order_no_curriculum.setVisibility(View.VISIBLE);
							sliderLv.setVisibility(View.GONE);

						}
						// The adapter always receives the whole accumulated list, not just this
						// page.
						adater.setData(orderModelList);
						adater.notifyDataSetChanged();
						hideHeader();
						hideFooter();
						loadingFinish();
					} else {
						showToast("网络超时！");
						hideHeader();
						hideFooter();
						loadingFinish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					hideHeader();
					hideFooter();
					loadingFinish();
				}
			}
		});
	}

	protected void onStart() {
		// Applies a delete or payment recorded in the shared fields while this screen was hidden.
		// 0 and "" mean nothing is pending, and the fields are not reset here.
		if (OverallSituation.ORDERDEL != 0) {
			dataDel(OverallSituation.ORDERDEL);
		}
		if (!OverallSituation.ORDERTRADE.equals("")) {
			dataZhiFu(OverallSituation.ORDERTRADE);
		}
		super.onStart();
	}

	// 订单数据刷新
	private void dataDel(int order_id) {
		// Only the first row with the id is removed. The break right after removal keeps the
		// for-each iterator from advancing past the change and throwing
		// ConcurrentModificationException.
		for (OrderModel order : orderModelList) {
			if (order.getId() == order_id) {
				orderModelList.remove(order);
				// Keeps the count in step with the list, e.g. count 10 with 10 loaded becomes 9
				// against 9 after a delete, so load-more still reports no more orders.
				dataNumSize--;
				if (dataNumSize == 0) {
					order_no_curriculum.setVisibility(View.VISIBLE);
				}
				adater.notifyDataSetChanged();
				break;
			}
		}
	}

	// 删除订单
	public void orderDel(final String data, final int id) {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					jsonO = new JSONObject(data);
					if (jsonO.getInt("code") == 200) {
						// Stored in the shared field, so onStart calls dataDel again with it; by
						// then no row matches and nothing changes.
						OverallSituation.ORDERDEL = id;
						dataDel(OverallSituation.ORDERDEL);
						showToast("删除成功！");
						Toast.makeText(OrderSearchActivity.this, "删除成功！",
								Toast.LENGTH_SHORT).show();
					} else {
						showToast("删除错误！");
						Toast.makeText(OrderSearchActivity.this, "删除错误！",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 初始化列表控件
	private void initList() {
		sliderLv.setOnRefreshListener(this);

		sliderLv.setAdapter(adater);
	}

	/**
	 * The header is hidden only if the list has one.
	 */
	private void hideHeader() {
		if (sliderLv.getHeaderViewsCount() != 0) {
			sliderLv.hideHeaderView();
		}
	}

	private void hideFooter() {
		if (sliderLv.getFooterViewsCount() != 0) {
			sliderLv.hideFooterView();
		}
	}

	// 加载中
	private void loading() {
		// The dialog is created through a static helper; loadingFinish dismisses it through the
		// helper's static field, null-checked in case none was made.
		LoadProgressDialog.createDialog(this);
	}

	// 加载完成
	private void loadingFinish() {
		if (LoadProgressDialog.customProgressDialog != null)
			LoadProgressDialog.customProgressDialog.dismiss();
	}

	// 下拉刷新
	public void onDownPullRefresh() {
		// Cleared before fetching because orderSearch appends each page.
		orderModelList.clear();
		page = 1;
		setHttpData(searchString);
	}

	// 上拉更多
	public void onLoadingMore() {
		// Pages only when the count is above 1 and not all rows are loaded: count 25 with 10
		// loaded fetches page 2, and 25 loaded gives the toast. The footer is hidden at once and
		// again when the reply arrives.
		if (dataNumSize > 1) {
			if (orderModelList.size() < dataNumSize) {
				page++;
				setHttpData(searchString);
			} else {
				showToast("没有更多订单！");
			}
		}
		hideFooter();
	}

	protected void onDestroy() {
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}

	// 订单支付接口
	public void orderZhiFu(final String data, final String trade,
			final String money) {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					jsonO = new JSONObject(data);
					// On success, the row status changes before the balance. If money does not
					// parse as a number, the row stays updated and the catch skips the deduction.
					if (jsonO.getBoolean("keys")) {
						// Recorded so onStart marks the same trade again on return.
						OverallSituation.ORDERTRADE = trade;
						dataZhiFu(trade);
						// Subtracts the price from the shared balance and pushes the new value to
						// the profile screen's field and display.
						OverallSituation.CAIBAOXUBI -= Double.parseDouble(money);
						OverallSituation.meInformationActivity.balance = OverallSituation.CAIBAOXUBI;
						OverallSituation.meInformationActivity.updateBalance();
						Toast.makeText(OrderSearchActivity.this, "购买成功！",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(OrderSearchActivity.this, "购买失败！",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	private void dataZhiFu(String order_trade) {
		// Every row with a matching trade gets status 1, unlike dataDel, which stops at the first
		// match.
		for (OrderModel order : orderModelList) {
			if (order.getTrade().equals(order_trade)) {
				order.setStatus(1);
			}
		}
		adater.setData(orderModelList);
		adater.notifyDataSetChanged();
	}

	/**
	 * 监听类
	 */
	class MyListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_break:
				finish();
				break;
			case R.id.search_search:
				// Captured at tap time so later edits don't change the active search.
				searchString = setting_school_edit.getText().toString();
				orderModelList.clear();
				page = 1;
				setHttpData(searchString);
				// Hides the soft keyboard that show() forced visible.
				orderSearchActivity.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				break;
			case R.id.setting_school_del:
				// Setting "" fires the watcher, which disables search and hides this icon.
				setting_school_edit.setText("");
				break;
			}
		}

	}
}
