/*
 * Shows the signed-in user's order list one page at a time. Each page is fetched on a worker
 * thread, parsed on the UI thread into OrderModel objects and appended to orderModelList, which
 * OrderAdapter renders. Pull-down refresh clears the list and reloads page 1, and load-more asks
 * for the next page until the list reaches the server's count. Deletion and payment replies
 * handled by orderDel and orderZhiFu record the order id or trade number in OverallSituation.
 * onStart replays those stored values, so the list also reflects changes made while the screen was
 * hidden.
 */
package com.dalrilio.boutique;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity implements OnRefreshListener {
	
	/**
	 * Assigned the current instance in onCreate; it is public and static, so code outside this
	 * class can call its public methods.
	 */
	public static MyOrderActivity myOrderActivity;
	private SilderListView2 sliderLv;
	OrderAdapter adater;
	JSONObject jsonO;
	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;
	private TextView order_no_curriculum;
	private RelativeLayout setting_school_rLayout;
	
	/**
	 * Appended to the request URL; reset to 1 on pull-down refresh and raised by one on each
	 * load-more request.
	 */
	private int page=1;//页码
	/**
	 * Server "count" for all pages, not just the current one; load-more compares it with the
	 * loaded list size, and local deletions decrement it.
	 */
	private int dataNumSize=0;//列表条数
	private ArrayList<OrderModel> orderModelList=new ArrayList<OrderModel>();
	/**
	 * One Toast is reused, so a new message replaces the text shown instead of queueing another
	 * toast.
	 */
	private Toast toast=null;//提示
	
	protected void onCreate(Bundle savedInstanceState) {
		// Without a logged-in session no view is built and programClear is called; super.onCreate
		// still runs afterwards on both branches.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		}else{
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.my_order);
			CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
			myOrderActivity = this;
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back=(ImageView)main_header.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name=(TextView)main_header.findViewById(R.id.main_header_name);
			main_header_name.setText("我的订单");
			main_header_back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
			// initView must run before setHttpData, because the response handler uses the adapter,
			// the list view and the empty-state text.
			initView();
			setHttpData();//网络请求订单列表
		}
		super.onCreate(savedInstanceState);
	}
	
	//网络请求订单列表
	private void setHttpData(){
		loading();//显示加载提示
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The URL carries the current page, and the blocking HTTP call runs here, off the
				// main thread.
				String url=ClientConnImp.getSingleton().NetQueryWebApi("shop_api","order")+"?page="+page;
				String s_order=OkhttpRequest.getInstance().httpGetCookieString(url);
				
				// order only posts its parsing to the UI thread through runOnUiThread, so the
				// views are never touched from this worker thread.
				Looper.prepare();
				order(s_order);
				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();
	}

	@Override
	protected void onStart() {
		//更新已删除订单
		if(OverallSituation.ORDERDEL!=0){
			dataDel(OverallSituation.ORDERDEL);
		}
		
		//更新已支付订单
		if(!OverallSituation.ORDERTRADE.equals("")){
			dataZhiFu(OverallSituation.ORDERTRADE);
		}
		super.onStart();
	}
	//订单列表更新 有订单被删除订单
	private void dataDel(int id){
		// The loop breaks right after remove, because continuing a for-each after removing from
		// the list would throw ConcurrentModificationException. Example: with dataNumSize 1,
		// removing the order leaves 0 and shows the empty-state text.
		for(OrderModel orderModel : orderModelList){
			if(orderModel.getId()==id){
				orderModelList.remove(orderModel);
				dataNumSize--;
				//判断是否有订单生成
				if(dataNumSize==0){
					order_no_curriculum.setVisibility(View.VISIBLE);
				}
				adater.notifyDataSetChanged();
				break;
			}
		}
	}
	//删除订单
	public void orderDel(final String s_order,final int id){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Code 200 stores the id in ORDERDEL and removes the order locally; any other code
				// shows an error toast, and a parse failure is only logged.
				try {
					jsonO=new JSONObject(s_order);
					int code=jsonO.getInt("code");
					if(code==200){
						OverallSituation.ORDERDEL=id;
						dataDel(OverallSituation.ORDERDEL);
						showToast("删除成功！");
					}else{
						showToast("删除错误！");
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	//解析订单列表
	private void order(final String s_order){
		Log.e("MyOrder","order====="+s_order);
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// jsonO is reused for the whole reply, then for each order, then for each
					// video, so after the loop it no longer holds the top-level reply.
					jsonO=new JSONObject(s_order);
					int code=jsonO.getInt("code");
					if(code==200){
						dataNumSize=jsonO.getInt("count");
						JSONArray jsonA=jsonO.getJSONArray("data");
						// Orders are appended to whatever the list already holds; after a
						// pull-down refresh it starts empty. An empty "data" array shows the
						// empty-state text instead.
						if(jsonA.length()>0){
							sliderLv.setVisibility(View.VISIBLE);
							order_no_curriculum.setVisibility(View.GONE);
							for(int i=0;i<jsonA.length();i++){
								jsonO=jsonA.getJSONObject(i);
								OrderModel orderModel=new OrderModel();
								orderModel.setId(jsonO.getInt("id"));
								orderModel.setTrade(jsonO.getString("trade"));
								orderModel.setVdeonum(jsonO.getInt("vdeonum"));
								orderModel.setFee(jsonO.getString("fee"));
								orderModel.setCtitle(jsonO.getString("ctitle"));
								orderModel.setType(jsonO.getString("type"));
								orderModel.setTest(jsonO.getString("test"));
								orderModel.setGrade(jsonO.getString("grade"));
								orderModel.setSubject(jsonO.getString("subject"));
								orderModel.setUsername(jsonO.getString("username"));
								orderModel.setStatus(jsonO.getInt("status"));
								orderModel.setFace(jsonO.getString("face"));
								orderModel.setUserid(jsonO.getInt("userid"));
								
								// Each order's "video" entries become VideoModelBean children of
								// that order.
								JSONArray videoA=jsonO.getJSONArray("video");
								for(int k=0;k<videoA.length();k++){
									jsonO=videoA.getJSONObject(k);
									VideoModelBean video=new VideoModelBean();
									video.setVid(jsonO.getString("vid"));
									video.setPrice(jsonO.getString("price"));
									video.setVtitle(jsonO.getString("vtitle"));
									video.setFile(jsonO.getString("file"));
									orderModel.addVideoModel(video);
								}
								orderModelList.add(orderModel);
							}
						}else{
							order_no_curriculum.setVisibility(View.VISIBLE);
							sliderLv.setVisibility(View.GONE  );
						}
						// The header and footer are hidden and the dialog is dismissed on every
						// outcome; other codes and failures also show a timeout toast.
						adater.setData(orderModelList);
						adater.notifyDataSetChanged();
						hideHeader();
						hideFooter();
						loadingFinish();//结束加载
						
					}
					else{
						hideHeader();
						hideFooter();
						loadingFinish();//结束加载
						showToast("网络超时！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					hideHeader();
					hideFooter();
					loadingFinish();//结束加载
					showToast("网络超时！");
				}
			}
		});
	}
	
	private void initView() {
		adater = new OrderAdapter();
		// The adapter is bound to the shared orderModelList, so later adds and removes only need
		// notifyDataSetChanged.
		adater.setContext(MyOrderActivity.this, 1);
		adater.setData(orderModelList);
		sliderLv = (SilderListView2) findViewById(R.id.sliderLv);
		initList();
		order_no_curriculum=(TextView)findViewById(R.id.order_no_curriculum);
		setting_school_rLayout=(RelativeLayout)findViewById(R.id.setting_school_rLayout);
		setting_school_rLayout.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
			    intent.setClass(MyOrderActivity.this,OrderSearchActivity.class);
			    startActivity(intent);
			}
		});
		
	}

	private void initList() {
		sliderLv.setOnRefreshListener(MyOrderActivity.this);
		sliderLv.setAdapter(adater);
	}

	/**
	 * Hides the refresh header only when the list actually has header views; hideFooter applies
	 * the same check to footer views.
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
	//加载提示显示
	private void loading(){
		LoadProgressDialog.createDialog(MyOrderActivity.this);
	}
	//加载提示关闭
	private void loadingFinish(){
		// Dismisses the shared static dialog that loading created, if one exists.
		if (LoadProgressDialog.customProgressDialog != null)
			LoadProgressDialog.customProgressDialog.dismiss();
	}

	@Override
	public void onDownPullRefresh() {
		// Clearing the list before resetting the page stops a refresh from appending page 1 onto
		// the orders already loaded.
		orderModelList.clear(); // 下拉刷新
		page=1;//初始页码
		setHttpData();
	}

	@Override
	public void onLoadingMore() {
		// Example: with count 25 and 10 orders loaded, the page goes up and the next request
		// starts; with 25 loaded, the "no more" toast shows. A count of 0 or 1 requests nothing,
		// and the footer is hidden in every case.
		if(dataNumSize>1){
			if(orderModelList.size()<dataNumSize){
				page+=1;//页码增加1
				setHttpData();
			}else{
				showToast("没有更多订单！");
			}
		}
		hideFooter();
	}
	//提示
	public void showToast(String msg){
		if(toast==null){
			// Created lazily; a duration of 0 equals Toast.LENGTH_SHORT.
			toast=Toast.makeText(MyOrderActivity.this, "", 0);
		}
		toast.setText(msg);
		toast.show();
	}
	
	protected void onDestroy() {
		main_header=null;
		main_header_back=null;
		main_header_name=null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
		
	};
	
	//支付
	public void orderZhiFu(final String orderZhiFuData,final String trade,final String fee){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The reply's "keys" flag decides success. If fee does not parse, the
					// NumberFormatException is caught below, after the matching orders were
					// already marked paid.
					jsonO=new JSONObject(orderZhiFuData);
					boolean keys=jsonO.getBoolean("keys");
					if(keys){
						OverallSituation.ORDERTRADE=trade;
						dataZhiFu(OverallSituation.ORDERTRADE);
						
						//更改用户余额
						// Example: a balance of 100 and a fee of "30" leave 70, which is then
						// pushed to the profile screen.
						OverallSituation.CAIBAOXUBI-=Double.parseDouble(fee);
						OverallSituation.meInformationActivity.balance=OverallSituation.CAIBAOXUBI;
						OverallSituation.meInformationActivity.updateBalance();
						Toast.makeText(MyOrderActivity.this, "购买成功！", 0).show();
					}else{
						Toast.makeText(MyOrderActivity.this, "购买失败！", 0).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	//更改已支付状态
	private void dataZhiFu(String trade){
		// Every order whose trade matches is set to status 1, not just the first one.
		for(OrderModel order : orderModelList){
			if(order.getTrade().equals(trade)){
				order.setStatus(1);
			}
		}
		adater.setData(orderModelList);
		adater.notifyDataSetChanged();
		
	}

}
