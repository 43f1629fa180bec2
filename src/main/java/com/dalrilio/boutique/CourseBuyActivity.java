/*
 * Shows the videos of one course for purchase, lets the user pick them, and hands the chosen ones
 * to a recharge screen. onCreate registers with EventBus, builds the views and the list, and then
 * initBalance fetches the course detail on a worker thread, passing mHandler to report back
 * through. mHandler sends code 1 bodies to parseData, or to parseDataBuy when isBuyNow is set, and
 * resets the loading state after every message. parseData fills the shared list that the adapter,
 * updateData and onClick all read, and updateData keeps sum, which parseDataBuy subtracts from
 * balance. A recharge-result event with command 9000 reloads everything.
 */
package com.dalrilio.boutique;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.util.BoutiquePromptDialog;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.boutique.adapter.CourseBuyRecyAdapter;
import com.dalrilio.boutique.adapter.SimpleDividerDecoration;
import com.dalrilio.boutique.bean.VideoModel;
import com.dalrilio.boutique.bean.VideoModelBean;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.official.http.OkhttpRequest;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Describe: 选购课程界面
 */

public class CourseBuyActivity extends BaseActivity implements View.OnClickListener,OnItemClickListener {

    /**
     * initBalance sets isloading and mHandler clears it, so a pull-to-refresh during a request is
     * ignored; isBuyNow picks the parser for the next code 1 reply and is cleared with it.
     */
    private boolean isloading, isBuyNow,isLackBalance;// 是否正在请求数据
    private TextView txt_lave_coins, txt_need_coins, txt_choose, txt_count, btn_buy , btn_buy_shade , txt_prompt;
    private ImageView iv_buy;
    private RecyclerView recyclerview;
    private SwipeRefreshLayout swipeRefresh;
    private CourseBuyRecyAdapter adapter;
    /**
     * sum is the price total of selected videos not yet bought, rebuilt by updateData; courseid
     * comes from the "courseid" extra, 0 when absent, and is still sent in the request.
     */
    private int sum, courseid;
    /**
     * parseData clears and refills this same instance that initdata gave the adapter, then
     * notifies the adapter.
     */
    private ArrayList<VideoModel.Video> list;
    /**
     * userCoin text from the last successful parseData; it is null before that, and parseDataBuy
     * parses it as a double.
     */
    private String balance;

    /**
     * Created during activity construction on the main thread, so messages run on the UI thread.
     * Code 1 carries the response text in obj, code 2 means no session or a failed request, and
     * code 3 means a data failure.
     */
    public Handler mHandler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String str1 = (String) msg.obj;
                    if (isBuyNow) {
                        parseDataBuy(str1);
                    }else {
                        parseData(str1);
                    }
                    break;
				case 2:
					Toast.makeText(CourseBuyActivity.this,
							"请求失败，请尝试重新登陆或稍后重试", Toast.LENGTH_SHORT)
							.show();
                    break;
				case 3:
					Toast.makeText(CourseBuyActivity.this,
							"数据获取失败，请稍后重试", Toast.LENGTH_SHORT)
							.show();
                    break;
			}
            // Cleared after the switch for any code, known or not; without this, onRefresh would
            // skip every later pull because isloading stays true.
            isloading = false;
            isBuyNow = false;
			swipeRefresh.setRefreshing(false);
		};
	};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this comes before
        // setContentView.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boutique_course_buy);

        // Needed for onMessageEvent and busEvent; onDestroy unregisters it again.
        EventBus.getDefault().register(this);
        OverallSituation.contextList.add(this);

        CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));

        initView();// 初始化视图
        initdata();
    }

    private void initView() {
        RelativeLayout main_header = (RelativeLayout) this.findViewById(R.id.main_header);
        ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        TextView main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
        main_header_name.setText("选购课程");
        main_header_back.setOnClickListener(this);

        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);
        swipeRefresh.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.work));
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.font_color_white));
        txt_choose = (TextView) findViewById(R.id.txt_choose);
        txt_prompt = (TextView) findViewById(R.id.txt_prompt);
        btn_buy_shade = (TextView) findViewById(R.id.btn_buy_shade);
        btn_buy = (TextView) findViewById(R.id.btn_buy);
        iv_buy = (ImageView) findViewById(R.id.iv_buy);
        txt_count = (TextView) findViewById(R.id.txt_count);
        txt_need_coins = (TextView) findViewById(R.id.txt_need_coins);
        txt_lave_coins = (TextView) findViewById(R.id.txt_lave_coins);
        // Placeholder from global values until parseData replaces it with the server's userCoin.
        txt_lave_coins.setText("余额：" + (OverallSituation.meInformationActivity.caibi+OverallSituation.CAIBAOXUBI)+"元");
        // Stays disabled until updateData finds at least one selected, unbought video.
        btn_buy.setEnabled(false);

        txt_choose.setOnClickListener(this);
        btn_buy.setOnClickListener(this);
        iv_buy.setOnClickListener(this);

        txt_prompt.setVisibility(View.INVISIBLE);

		// Shown at once because initdata starts the first load; mHandler hides it.
		swipeRefresh.setRefreshing(true);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!isloading) {
					initBalance();
				}
			}
		});
	}

    private void initdata() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        Intent intent = getIntent();
        courseid = intent.getIntExtra("courseid" ,0);
        list = new ArrayList<>();
        adapter = new CourseBuyRecyAdapter(list, this, this);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.addItemDecoration(new SimpleDividerDecoration(this, true));
        recyclerview.setAdapter(adapter);
		initBalance();
	}

    private void initBalance() {
		// Set before the session check; with an empty session no request starts, and message 2
		// is sent at once, which clears isloading and the spinner.
		isloading = true;
		// The URL is built on the calling thread; only the network call moves to the worker.
		final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "getBuyCourseDetail");
		if (!TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {
			new Thread(new Runnable() {
				public void run() {
					OkhttpRequest.getInstance().boutiqueBuyList(url + "?course=" + courseid, mHandler);
				}
			}).start();
		} else {
			mHandler.sendEmptyMessage(2);
		}
	}

    /**
     * Expects a boolean "keys". When it is true, "data" holds "userCoin" and a "video" array whose
     * items have vid, title, hasBuy and price. Any missing field or bad number goes to the catch
     * block.
     */
    protected void parseData(String data){
        JSONObject json;
        try {
            json = new JSONObject(data);
            boolean keys = json.getBoolean("keys");
            String string;
            if (keys) {
                list.clear();
                // getString also returns a nested object's JSON text, so this parses whether
                // "data" is an object or a string.
                JSONObject json1 = new JSONObject(json.getString("data"));
                balance = json1.getString("userCoin");
                VideoModel model =new VideoModel();
                JSONArray array = json1.getJSONArray("video");
                int priceCount = 0;// 付费总数
                int freeCount = 0;// 免费总数
                for (int i = 0; i < array.length(); i++) {
                    VideoModel.Video video = model.new Video();
                    video.setId(array.getJSONObject(i).getInt("vid") + "");
                    video.setTitle(array.getJSONObject(i).getString("title"));
                    video.setHasbuy(array.getJSONObject(i).getInt("hasBuy"));
                    int price = array.getJSONObject(i).getInt("price");
                    video.setPrice(price);
                    // Free videos start selected, so they count in updateData's selected number
                    // and join the order in onClick if not already bought.
                    if (price == 0){
                        video.setSelect(true);
                        freeCount++;
                    }else{
                        priceCount++;
                    }
                    list.add(video);
                }
                adapter.notifyDataSetChanged();
                // The cast truncates, so "12.7" shows as 12.
                txt_lave_coins.setText("余额：" + (int)Double.parseDouble(balance) +"元");
                txt_choose.setVisibility(View.VISIBLE);
                // Every item is either free or paid, so n always equals freeCount; the label
                // switches only when every video is free and thus already selected. Example:
                // 5 videos, 2 free gives priceCount 3 and n 2.
                int n = array.length() - priceCount;
                // Only true when every video is free. An empty array gives n 0 equal to length 0,
                // but freeCount 0 keeps the label unchanged.
                if (n == array.length() && freeCount > 0){
                    txt_choose.setText("取消");
                    iv_buy.setImageResource(R.drawable.icon_right2_on);
                }
                updateData();
            } else {
				// On a refusal the server's errstr is shown and the list keeps its previous
				// contents.
				string = json.getString("errstr");
				txt_prompt.setText(string);
				txt_prompt.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e("yang","JSONException error :"+ e.getLocalizedMessage());
            Toast.makeText(this, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_header_back:
                finish();
                break;
            case R.id.btn_buy:
                // Uses the same filter as updateData, so the amount charged matches the displayed
                // price.
                int monet = 0;
                // The shared order bean is emptied first so repeated taps do not stack entries.
                OverallSituation.curriculumBean.clearList();
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isSelect() && list.get(i).getHasbuy() == 0) {
                        // Ids are joined with a trailing "-", so 12 and 15 build "12-15-" and the
                        // step below trims it to "12-15".
                        builder.append(list.get(i).getId() + "-");

                        VideoModelBean bean = new VideoModelBean();
                        bean.setVtitle(list.get(i).getTitle());
                        bean.setPrice(list.get(i).getPrice()+"");
                        monet = monet + list.get(i).getPrice();
                        OverallSituation.curriculumBean.addOrderModelList(bean);
                    }
                }
                // Needs at least one match, or the builder is empty; the button is enabled only
                // when updateData found one.
                builder.deleteCharAt(builder.length() - 1);
                Log.e("yang","builder:"+builder);
                OverallSituation.curriculumBean.setVideo_ids(builder.toString());
                OverallSituation.curriculumBean.setMoney(monet);
                OverallSituation.curriculumBean.setCourse_id(courseid);
                // The order reaches RechargeActivity through the global curriculumBean, not
                // through intent extras.
                Intent wallet = new Intent(this , RechargeActivity.class);
                startActivity(wallet);
                break;
            case R.id.iv_buy:
            case R.id.txt_choose:
                // The label itself holds the toggle state: "全选" means the next tap selects all.
                if ("全选".equals(txt_choose.getText().toString())) {
                    txt_choose.setText("取消");
                    iv_buy.setImageResource(R.drawable.icon_right2_on);
                    // Already bought videos get selected too; the hasBuy filters in updateData and
                    // onClick leave them out of price and order.
                    for (VideoModel.Video video : list) {
                        video.setSelect(true);
                    }
                } else {
                    txt_choose.setText("全选");
                    iv_buy.setImageResource(R.drawable.icon_right2_nor);
                    for (VideoModel.Video video : list) {
                        video.setSelect(false);
                    }
                }
                adapter.notifyDataSetChanged();
                updateData();
                break;
        }
    }

    /**
     * On success it deducts sum from balance, e.g. "100.0" minus 30 gives 70, and stores that both
     * in meInformationActivity and in CAIBAOXUBI. It then shows dialog type 6 with this activity
     * as its listener.
     */
    protected void parseDataBuy(String respond) { // 解析购买课程返回的数据
        JSONObject json;
        try {
            json = new JSONObject(respond);
            boolean keys = json.getBoolean("keys");
            String string;
            if (keys) {
                // Only the balance update is guarded; the dialog shows either way.
                if (OverallSituation.meInformationActivity != null){
                    OverallSituation.meInformationActivity.balance = (int)(Double.parseDouble(balance) - sum);
                    OverallSituation.CAIBAOXUBI = (int)(Double.parseDouble(balance) - sum);
                    OverallSituation.meInformationActivity.updateBalance();
                }
                BoutiquePromptDialog dlg = new BoutiquePromptDialog(this, R.style.dialog , 6 , "", "" , this);
                dlg.setCanceledOnTouchOutside(true);// 点击外部可取消
                dlg.show();
            } else {
                string = json.getString("errstr");
                Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // A null balance also lands here, as a parsing exception.
            Log.e("yang","JSONException error :"+ e.getLocalizedMessage());
        }
    }


    /**
     * 精品课程选课界面数据操作
     */
    @Override
    public void onItemClick(View view, int position, int onTag) {
        // Tag 2 closes the screen with RESULT_OK; any other tag means a selection changed, so the
        // totals are rebuilt.
        if (onTag == 2){
            setResult(RESULT_OK, null);
            finish();
        }else{
            updateData();
        }
    }

    /**
     * 更新已选课程数量与价格
     */
    protected void updateData() {
        // Reset on every call; parseDataBuy reads the field afterwards, so it must reflect the
        // current selection.
        sum = 0;
        int selectedCount = 0;
        boolean hasPayable = false;
        for (int j = 0; j < list.size(); j++) {
            if (list.get(j).isSelect() && list.get(j).getHasbuy() == 0) {
                sum = sum + list.get(j).getPrice();
                selectedCount++;
                hasPayable = true;
            }
        }
        // The button and its shade switch together: the shade shows exactly when nothing is
        // payable.
        btn_buy.setEnabled(hasPayable);
        btn_buy_shade.setVisibility(hasPayable ? View.GONE:View.VISIBLE);
        txt_need_coins.setText("价格：" + sum+"元");
        txt_count.setText("已选：" + selectedCount +"节");
        try {
            btn_buy.setText("立即购买");
        }catch (Exception e){
            Log.e("yang","balance can not change to integer type");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        OverallSituation.contextList.remove(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 拦截返回键
        // Back finishes here and the event still passes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Integer k) {
        btn_buy.setText("立即购买");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void busEvent(EventBusPojo pojo) {

        // Only events from RechargeResultsActivity with command 9000 act; any other command is
        // ignored.
        if (pojo.cls.equals(RechargeResultsActivity.class)) {
            Log.e("yang","2 RechargeResultsActivity i dont know ");
            switch (pojo.cmd) {
                case 9000:
                    // Reloads the list and balance after recharge; unlike onRefresh, this does not
                    // check isloading first.
                    initBalance();
                    break;
            }
        }
    }
}
