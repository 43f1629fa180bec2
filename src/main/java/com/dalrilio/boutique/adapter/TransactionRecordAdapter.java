/*
 * Shows transaction rows, each with a title, formatted time, signed amount and colored status,
 * plus a load-more footer row while the list size differs from total. The caller passes the list,
 * then calls setTotal with the expected record count and a display mode. getItemCount and
 * getItemViewType use that total to decide whether the footer exists. changeMoreStatus switches
 * the footer to its loading look. onClick reads the position stored in the row tag during binding
 * and passes it on with the current mode.
 */
package com.dalrilio.boutique.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selbezo.R;
import com.dalrilio.boutique.bean.TransactionModel;
import com.dalrilio.learning.adapter.OnItemClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists transaction records, with a load-more footer as an extra last row while the list size
 * differs from total.
 */
public class TransactionRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private List<TransactionModel> list;
    private Context mContext;
    private OnItemClickListener itemClickListener;

    /**
     * Footer status that shows the progress bar and loading text; any other value of
     * load_more_status hides the footer.
     */
    public static final int LOADING_MORE = 2;
    private final int TYPE_FOOTER = 1;
    /**
     * Starts at 0, so the footer stays hidden until changeMoreStatus sets LOADING_MORE, and is
     * reset to 0 once the list reaches total.
     */
    public int load_more_status = 0;
    /**
     * Expected record count, 0 until setTotal runs; with total 0 an empty list has no rows at all,
     * while any non-empty list gets a footer.
     */
    private int total;
    /**
     * Display mode from setTotal: 1 shows each record's own title with a minus sign, any other
     * value shows a fixed title with a plus sign.
     */
    private int type = 1;


    public TransactionRecordAdapter(List<TransactionModel> list, Context mContext, OnItemClickListener itemClickListener) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // 0 is the default type that super.getItemViewType returns for every record row.
        if (viewType == 0) {
            View rowView = LayoutInflater.from(mContext).inflate(R.layout.boutique_transaction_record_item, parent, false);
            holder = new ChildHolder(rowView);
            // The adapter itself handles row clicks; the position comes from the tag set while
            // binding.
            rowView.setOnClickListener(this);
        } else if (viewType == TYPE_FOOTER) {
            View foot_view = LayoutInflater.from(mContext).inflate(R.layout.loadmore, parent, false);
            holder = new FooterHolder(foot_view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChildHolder) {
            // Stored so onClick can recover the adapter position of the tapped row.
            holder.itemView.setTag(position);
            ChildHolder viewHolder = (ChildHolder) holder;
            TransactionModel model = list.get(position);
            viewHolder.txt_title.setText(model.getTitle());
            viewHolder.txt_time.setText(getStringTimestamp(model.getTime()));
            if(type==1){
                viewHolder.txt_title.setText(model.getTitle());
                int totalFee = model.getTotalFee();
                // Example: totalFee 30 gives "-30元", while 0 gives "0元" with no sign.
                viewHolder.txt_coins.setText(totalFee == 0 ? totalFee+"元" : "-" + totalFee+"元");
            }else{
                viewHolder.txt_title.setText("余额充值");
                // Example: totalFee 30 gives "+30元".
                viewHolder.txt_coins.setText("+" + model.getTotalFee()+"元");
            }
            getStatus(model.getState(), viewHolder.txt_state);
        } else {
            FooterHolder footViewHolder = (FooterHolder) holder;
            // Once all records are loaded, the footer is hidden, Boolean false is posted on the
            // default EventBus for any subscriber, and the status is reset so the switch below
            // also takes the hiding branch.
            if (list.size() >= total) {
                Log.e("yang", " adapter no more to loadig ");
                footViewHolder.ly_loadmore.setVisibility(View.GONE);
                EventBus.getDefault().post(false);
                load_more_status = 0;
            }
            switch (load_more_status) {
                case LOADING_MORE:
                    footViewHolder.ly_loadmore.setVisibility(View.VISIBLE);
                    footViewHolder.progress.setVisibility(View.VISIBLE);
                    footViewHolder.name.setText("正在玩命加载...");
                    break;
                default:
                    footViewHolder.ly_loadmore.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: total 20 with 16 records gives 17 rows, the last being the footer; with 20
        // records it gives 20.
        return list.size() != total ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with total 20 and 16 entries, position 16 is the footer. With 20 entries, no
        // row is a footer.
        if (position == list.size()) {
            return TYPE_FOOTER;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag holds an Integer written during binding, and the click is forwarded with the
        // current display mode.
        int position = (Integer) v.getTag();
        itemClickListener.onItemClick(v, position,type);
    }

    class ChildHolder extends RecyclerView.ViewHolder {
        private TextView txt_title, txt_time, txt_coins,txt_state;

        public ChildHolder(View view) {
            super(view);
            txt_coins = (TextView) view.findViewById(R.id.txt_coins);
            txt_title = (TextView) view.findViewById(R.id.txt_title);
            txt_time = (TextView) view.findViewById(R.id.txt_time);
            txt_state = (TextView) view.findViewById(R.id.txt_state);
        }
    }

    public class FooterHolder extends RecyclerView.ViewHolder {
        TextView name;
        LinearLayout ly_loadmore;
        ProgressBar progress;

        public FooterHolder(View view) {
            super(view);
            this.name = (TextView) view.findViewById(R.id.txt1);
            ly_loadmore = (LinearLayout) view.findViewById(R.id.ly_loadmore);
            progress = (ProgressBar) view.findViewById(R.id.progress);
        }
    }

    /**
     * Redraws only the last row, which is the footer whenever the list size differs from total.
     */
    public void changeMoreStatus(int status) {
        load_more_status = status;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Does not notify the adapter, so rows already bound keep their old look until the caller
     * refreshes them.
     */
    public void setTotal(int total,int type) {
        this.total = total;
        this.type = type;
    }

    //0 待付款 1 已完成 2 已关闭 3 支付失败
    private String getStatus(int statu, TextView txt_state) {
        String str = "";
        // Gray by default; only status 0 switches to the work color, and codes outside 0 to 3
        // leave the text empty.
        int color = mContext.getResources().getColor(R.color.font_gray);
        switch (statu) {
            case 0:
                str = "待付款";
                color = mContext.getResources().getColor(R.color.work);
                break;
            case 1:
                str = "已完成";
                break;
            case 2:
                str = "已关闭";
                break;
            case 3:
                str = "支付失败";
                break;
        }
        txt_state.setText(str);
        txt_state.setTextColor(color);
        return str;
    }


    public String getStringTimestamp(long time){
        // Date takes milliseconds, so a seconds value of 1 becomes 1000 ms; the text uses the
        // device's default time zone.
        Date date=new Date(time * 1000);//乘以1000
        SimpleDateFormat dfe = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dfe.format(date);
    }
}
