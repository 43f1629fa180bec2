/*
 * Shows exhibition review messages from the local store behind TopActivity.topActivity.adapter as
 * a list with swipe-to-delete rows. initView reads the total count and the first page, then
 * parseContent rewrites each message's JSON content into plain fields before the adapter shows it.
 * A pull-down refresh resets to page 0 and reloads, and a pull-up loads the next page while the
 * list holds fewer items than the total. Each row's hidden delete button removes the message from
 * the store and from the list, and tapping a row opens ExhibitionWebviewActivity when a network is
 * available.
 */
package com.dalrilio.exhibition;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.animation.SilderListView2;
import com.renlelin.animation.SliderView;
import com.renlelin.bean.MessageInfo;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.TopActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExhibitionMsgListActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnRefreshListener {
    private SilderListView2 sliderLv;
    private MyAdater adater;
    private List<MessageInfo> messageInfoList =
            new ArrayList<MessageInfo>();
    /**
     * Total number of stored messages, read once in initView; onLoadingMore stops paging when the
     * list reaches it.
     */
    private int messageSize = 0;
    /**
     * Zero-based page index passed to the store query; a refresh resets it.
     */
    private int page = 0;
    public static ExhibitionMsgListActivity exhibitionMsgListActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
            setContentView(R.layout.evaluation);
            CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
            RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
            ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            // The static reference is set only once the login check passes.
            exhibitionMsgListActivity = this;
            TextView main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("师生展评");
            main_header_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            initView();
        }
    }

    private void initView() {
        messageSize = TopActivity.topActivity.adapter.selectExhibitMsgCount();
        // The query takes the current list, and its result replaces the field, so parseContent and
        // the adapter work on the same list.
        messageInfoList = TopActivity.topActivity.adapter.selectExhibtMessage(page, messageInfoList);
        parseContent();
        sliderLv = (SilderListView2) findViewById(R.id.sliderLv);
        sliderLv.setOnRefreshListener(ExhibitionMsgListActivity.this);
        sliderLv.setOnItemClickListener(ExhibitionMsgListActivity.this);
        adater = new MyAdater();
        sliderLv.setAdapter(adater);
    }

    /**
     * Each call walks the whole list, including items already converted. content is replaced by
     * its content key, level falls back to 1 when absent, and orgid is copied. A JSONException is
     * swallowed, so fields set before the failing key stay set.
     */
    private void parseContent(){
        for(MessageInfo bean: messageInfoList){
            DeviceUtil.logMsg("getTitle :"+bean.getTitle()+" time :"+bean.getSendtime() + " id :"+bean.getMsgid()+" content: "+bean.getContent());
            try {
                JSONObject json = new JSONObject(bean.getContent());
                bean.setContent(json.getString("content"));
                if(json.has("level")){
                    // level arrives as a string, for example "2", and is parsed to an int.
                    bean.setLevel(Integer.parseInt(json.getString("level")));
                }else{
                    bean.setLevel(1);
                }
                bean.setOrgid(json.getString("orgid"));
            }catch (JSONException e){
            }
        }
    }


    @Override
    protected void onDestroy() {
        // An empty list at close removes the recent-chat entries named 师生展评 and refreshes that
        // list's adapter.
        if (messageInfoList.size() == 0) {
            for (int i = 0; i < OverallSituation.recentlyActivity1.recentlyList.size(); i++) {
                if (OverallSituation.recentlyActivity1.recentlyList.get(i).getSayname().equals("师生展评")) {
                    OverallSituation.recentlyActivity1.recentlyList.remove(i);
                    OverallSituation.recentlyActivity1.updateRecentlyAdapter();
                }
            }
        }
        exhibitionMsgListActivity = null;
        Control.getSingleton().gc();
        super.onDestroy();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
        // Without a network only a toast shows and nothing opens.
        if (Control.getSingleton().isNetworkAvailable(this)) {
            // The item is read through the list's own adapter rather than from messageInfoList by
            // position.
            MessageInfo info = (MessageInfo) parent.getAdapter().getItem(positon);
            Intent intent = new Intent(this, ExhibitionWebviewActivity.class);
            // The id is sent as a string, while level is sent as an int and orgid as a string, as
            // parseContent stored them.
            intent.putExtra("workId", String.valueOf(info.getMsgid()));
            intent.putExtra("exhibition_msg", true);
            intent.putExtra("level",info.getLevel());
            intent.putExtra("orgid",info.getOrgid());
            startActivity(intent);
        } else {
            Toast.makeText(this, "当前没有可用网络！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDownPullRefresh() {
        page = 0;
        // Clearing before the query means a refresh rebuilds the list from page 0 only.
        messageInfoList.clear();
        messageInfoList = TopActivity.topActivity.adapter.selectExhibtMessage(page, messageInfoList);
        parseContent();
        adater.notifyDataSetChanged();
        hideHeader();
    }

    @Override
    public void onLoadingMore() {
        // Once the list holds messageSize items no more pages are fetched, but the footer is still
        // hidden.
        if (messageInfoList.size() < messageSize) {
            page++;
            messageInfoList = TopActivity.topActivity.adapter.selectExhibtMessage(page, messageInfoList);
            parseContent();
            adater.notifyDataSetChanged();
        }

        hideFooter();
    }

    private void hideHeader() {
        // Hides a header or footer only when the list has one.
        if (sliderLv.getHeaderViewsCount() != 0) {
            sliderLv.hideHeaderView();
        }
    }

    private void hideFooter() {
        if (sliderLv.getFooterViewsCount() != 0) {
            sliderLv.hideFooterView();
        }
    }

    class Holder {
        private TextView txt_title;
        public ViewGroup deleteHolder;
        private TextView txt_content;
        private TextView txt_date;

        Holder(View view) {
            txt_date = (TextView) view.findViewById(R.id.txt_date);
            txt_title = (TextView) view.findViewById(R.id.txt_title);
            txt_content = (TextView) view.findViewById(R.id.txt_content);
            deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
        }
    }

    class MyAdater extends BaseAdapter {

        @Override
        public int getCount() {
            return messageInfoList.size();
        }

        @Override
        public MessageInfo getItem(int i) {
            return messageInfoList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            final MessageInfo info = messageInfoList.get(position);
            // Recycled rows arrive as SliderView, and the cast works because this adapter creates
            // every row as one.
            SliderView slideView = (SliderView) convertView;
            Holder holder;
            if (slideView == null) {
                View itemView = LayoutInflater.from(ExhibitionMsgListActivity.this).inflate(R.layout.exhibition_item, viewGroup, false);
                slideView = new SliderView(ExhibitionMsgListActivity.this);
                slideView.setContentView(itemView);
                // The holder is built from the SliderView, which holds the inflated row content.
                holder = new Holder(slideView);
                slideView.setTag(holder);
            } else {
                holder = (Holder) slideView.getTag();
            }
            // Collapses a swiped-open row, so a reused view never shows another message's delete
            // button.
            slideView.shrink();

            holder.txt_title.setText(info.getTitle());
            holder.txt_content.setText(info.getContent());
            holder.txt_date.setText(info.getSendtime());
            holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletes the message by id from the store, then drops the row at the position
                    // bound when this view was last filled.
                    TopActivity.topActivity.adapter.deleteZPMessageRecently("" + info.getMsgid());
                    messageInfoList.remove(position);
                    MyAdater.this.notifyDataSetChanged();
                }
            });
            return slideView;
        }
    }

}
