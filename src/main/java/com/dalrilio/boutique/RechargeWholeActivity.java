/*
 * Lists the videos of the order held in OverallSituation.curriculumBean, with a count in the
 * header and a total line above the list. onCreate first checks the login in MarsControl; when
 * none exists it calls programClear and sets up no views. Otherwise it prepares the header and
 * back button, and initView fills the summary line and binds the list to WholeAdapter. Each row
 * shows the video title and either its price or a free marker when the price is "0". onDestroy
 * drops the header references, unregisters from EventBus, leaves contextList and calls gc.
 */
package com.dalrilio.boutique;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.boutique.bean.VideoModelBean;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class RechargeWholeActivity extends BaseActivity {

    private RelativeLayout main_header;
    private ImageView main_header_back;
    private TextView main_header_name;
    private TextView whole_name;
    private ListView whole_list;
    private WholeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without a login no layout is set and the activity is not added to contextList, but
        // super.onCreate below still runs in both branches.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            OverallSituation.contextList.add(this);
            // Must precede setContentView, which it does here.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.orser_details_whole);
            CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            // Example: an order with 3 videos gives the title "购买视频(3)".
            main_header_name.setText("购买视频" + "(" + OverallSituation.curriculumBean.getOrderModelList().size() + ")");
            main_header_back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            initView();
        }
        // Runs after the content is set and is reached from both branches.
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        whole_name = (TextView) findViewById(R.id.whole_name);
        // Example: 3 videos with money "30" reads "3个视频，合计：30元".
        whole_name.setText(OverallSituation.curriculumBean.getOrderModelList().size() + "个视频，合计：" + OverallSituation.curriculumBean.getMoney() + "元");
        whole_list = (ListView) findViewById(R.id.whole_list);

        // The adapter holds the same list object as curriculumBean, so its row count is that
        // list's size.
        adapter = new WholeAdapter(OverallSituation.curriculumBean.getOrderModelList());
        whole_list.setAdapter(adapter);
    }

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

    /**
     * Rows map by position straight onto the order list; getItem and getItemId return fixed values
     * and are not used to build rows.
     */
    class WholeAdapter extends BaseAdapter {
        private ArrayList<VideoModelBean> orderModelList;

        public WholeAdapter(ArrayList<VideoModelBean> orderModel) {
            this.orderModelList = orderModel;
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
            // The position indexes directly into the list, so it must be below getCount.
            VideoModelBean videoModel = orderModelList.get(position);
            Holder holder;
            // A new row is inflated only when no recycled view is offered; its child views are
            // cached in a Holder stored as the view's tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(RechargeWholeActivity.this).inflate(R.layout.my_order_while, null);
                holder.order_item_name = (TextView) convertView.findViewById(R.id.order_item_name);
                holder.order_item_xuebi = (TextView) convertView.findViewById(R.id.order_item_xuebi);
                holder.order_item_free = (TextView) convertView.findViewById(R.id.order_item_free);
                convertView.setTag(holder);
            } else {
                // A recycled row reuses its cached views, so every field below must be set again
                // for the new item.
                holder = (Holder) convertView.getTag();
            }
            holder.order_item_name.setText(videoModel.getVtitle());
            // This is an exact string match: only "0" counts as free, and a price such as "0.00"
            // is shown as priced.
            if (videoModel.getPrice().equals("0")) {
                holder.order_item_free.setVisibility(View.VISIBLE);
                holder.order_item_xuebi.setVisibility(View.GONE);
            } else {
                holder.order_item_free.setVisibility(View.GONE);
                holder.order_item_xuebi.setVisibility(View.VISIBLE);
                holder.order_item_xuebi.setText(videoModel.getPrice() + "元");
            }
            return convertView;
        }

    }

    /**
     * Caches the three text views of a row so recycled rows skip findViewById.
     */
    class Holder {
        private TextView order_item_name;
        private TextView order_item_xuebi;
        private TextView order_item_free;
    }
}
