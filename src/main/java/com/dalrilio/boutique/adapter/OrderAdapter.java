/*
 * Fills a list of orders, one row per OrderModel, with the seller name, status badges, course
 * image, title, category path, video count, total fee and a nested list of up to five videos.
 * setContext must be called first, because its context inflates every row and starts every screen,
 * and its type value is handed to each OrderDialogSure. getView binds each row through a cached
 * Holder and wires its clicks. The seller name opens PersonalShopActivity, and the row or any
 * nested video opens OrderDetailsActivity through startDetails. The delete text opens a mode 1
 * dialog, and the pay text opens a mode 2 or mode 3 dialog depending on the fee.
 */
package com.dalrilio.boutique.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.renlelin.animation.MyListView;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OrderDialogSure;
import com.renlelin.util.OverallSituation;
import com.dalrilio.boutique.OrderDetailsActivity;
import com.dalrilio.boutique.PersonalShopActivity;
import com.dalrilio.boutique.bean.OrderModel;
import com.dalrilio.boutique.bean.VideoModelBean;

import java.util.ArrayList;

/**
 * 功能：我的订单适配器
 */
public class OrderAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty so getCount returns 0 until setData supplies orders.
     */
    ArrayList<OrderModel> orderModelList = new ArrayList<OrderModel>();
    /**
     * The adapter never reads this itself; it only forwards it to each OrderDialogSure it opens.
     */
    int type = 0;

    public void setContext(Context con,int t) {
        context = con;
        type = t;
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged, so the caller has to
     * refresh the list view afterwards.
     */
    public void setData(ArrayList<OrderModel> order) {
        this.orderModelList = order;
    }

    @Override
    public int getCount() {
        return orderModelList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final OrderModel orderModel = orderModelList.get(i);
        Holder holder;
        // Views are inflated only when the list passes no recycled row. On later binds, the Holder
        // kept in the view's tag saves the findViewById lookups.
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(context).inflate(R.layout.my_order_item, null);
            holder.order_itemclick = (RelativeLayout) view.findViewById(R.id.order_itemclick);
            holder.order_del = (TextView) view.findViewById(R.id.order_del);
            holder.order_payment = (TextView) view.findViewById(R.id.order_payment);
            holder.order_teacher = (TextView) view.findViewById(R.id.order_teacher);
            holder.order_tobepaid = (TextView) view.findViewById(R.id.order_tobepaid);
            holder.order_ok = (TextView) view.findViewById(R.id.order_ok);
            holder.order_title = (TextView) view.findViewById(R.id.order_title);
            holder.order_summary = (TextView) view.findViewById(R.id.order_summary);
            holder.order_num = (TextView) view.findViewById(R.id.order_num);
            holder.order_xuebi = (TextView) view.findViewById(R.id.order_xuebi);
            holder.order_image = (ImageView) view.findViewById(R.id.order_image);
            holder.search_list = (MyListView) view.findViewById(R.id.search_list);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        holder.order_teacher.setText(orderModel.getUsername());
        // Listeners are set again on every bind, so a recycled row always acts on the order it now
        // shows, which the final orderModel captures.
        holder.order_teacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PersonalShopActivity.class);
                intent.putExtra("userid", orderModel.getUserid());
                context.startActivity(intent);
            }
        });
        // Status 0 shows the to-be-paid badge and the pay button, 1 shows the completed label, and
        // 2 shows the closed label. Any other value leaves the visibility of these three views
        // unchanged.
        switch (orderModel.getStatus()) {
            case 0:
                holder.order_tobepaid.setVisibility(View.VISIBLE);
                holder.order_ok.setVisibility(View.GONE);
                holder.order_payment.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.order_tobepaid.setVisibility(View.GONE);
                holder.order_ok.setVisibility(View.VISIBLE);
                holder.order_payment.setVisibility(View.GONE);
                holder.order_ok.setText("已完成");
                break;
            case 2:
                holder.order_tobepaid.setVisibility(View.GONE);
                holder.order_payment.setVisibility(View.GONE);
                holder.order_ok.setVisibility(View.VISIBLE);
                holder.order_ok.setText("已关闭");
                break;
        }

        CommonUtil.getInstance().setHttpImage(context, orderModel.getFace(), holder.order_image);
        holder.order_title.setText(orderModel.getCtitle());
        holder.order_summary.setText(orderModel.getType() + " > " + orderModel.getGrade() + " > " + orderModel.getSubject());
        // Works together with MyAdapter's five-row cap. For 6 videos the label reads "...6个视频"
        // while only five rows are listed; for 5 videos it reads "5个视频".
        if (orderModel.getVdeonum() < 6) {
            holder.order_num.setText(orderModel.getVdeonum() + "个视频");
        } else {
            holder.order_num.setText("..." + orderModel.getVdeonum() + "个视频");
        }
        holder.order_xuebi.setText("合计：" + orderModel.getFee() + "元");
        holder.order_payment.setSelected(true);
        // A new nested adapter is built on every bind from this order's video list.
        holder.search_list.setAdapter(new MyAdapter(orderModel.getVideoModelList()));
        holder.order_itemclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDetails(orderModel.getId());
            }
        });
        // A tap on any nested video opens the same order details as a tap on the row; the video
        // position is not used.
        holder.search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                startDetails(orderModel.getId());
            }
        });
        holder.order_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode 1 carries the order id, while the payment dialogs below carry the fee and
                // trade value instead.
                OrderDialogSure orderDialogSure = new OrderDialogSure(context, R.style.dialog, 1, type, orderModel.getId());
                orderDialogSure.show();
            }
        });
        holder.order_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getFee() may be a decimal. Fees below CAIBAOXUBI open mode 2, and equal or
                // higher fees open mode 3.
                if (Double.parseDouble(orderModel.getFee()) < OverallSituation.CAIBAOXUBI) {
                    OrderDialogSure orderDialogSure = new OrderDialogSure(context, R.style.dialog, 2, type, orderModel.getFee(), orderModel.getTrade());
                    orderDialogSure.show();
                } else {
                    OrderDialogSure orderDialogSure = new OrderDialogSure(context, R.style.dialog, 3, type, orderModel.getFee(), orderModel.getTrade());
                    orderDialogSure.show();
                }

            }
        });
        return view;
    }

    class Holder {
        private TextView order_tobepaid, order_teacher, order_ok;
        private TextView order_payment, order_del;
        private ImageView order_image;
        private TextView order_title, order_summary, order_num, order_xuebi;
        private MyListView search_list;
        private RelativeLayout order_itemclick;
    }

    /**
     * Sends the order id as a String extra under "id"; for example, 42 becomes "42".
     */
    private void startDetails(int orderId) {
        Intent intent = new Intent(context, OrderDetailsActivity.class);
        intent.putExtra("id", "" + orderId);
        context.startActivity(intent);
    }

    /**
     * Lists one order's videos. It is an inner class so it can inflate rows through the outer
     * adapter's context.
     */
    class MyAdapter extends BaseAdapter {
        ArrayList<VideoModelBean> videoModels;

        public MyAdapter(ArrayList<VideoModelBean> videoM) {
            this.videoModels = videoM;
        }

        @Override
        public int getCount() {
            // Caps the rows at five: 3 videos give 3 rows, and 8 give 5.
            return videoModels.size() <= 5 ? videoModels.size() : 5;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            VideoModelBean videoModel = videoModels.get(i);
            // Inflates a fresh row on each call and does not reuse the view passed in.
            view = LayoutInflater.from(context).inflate(R.layout.my_order_item_item, null);
            TextView order_item_name = (TextView) view.findViewById(R.id.order_item_name);
            TextView order_item_xuebi = (TextView) view.findViewById(R.id.order_item_xuebi);
            order_item_name.setText(videoModel.getVtitle());
            // Only the exact string "0" counts as free, so a price such as "0.00" would show as
            // "0.00元".
            if (videoModel.getPrice().equals("0")) {
                order_item_xuebi.setText("免费");
            } else {
                order_item_xuebi.setText(videoModel.getPrice() + "元");
            }
            return view;
        }
    }
}
