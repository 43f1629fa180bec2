package com.dalrilio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.adapter.DirectSeedingAdapter;
import com.renlelin.adapter.LiveCourseBean;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.official.http.OkhttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 经典直播: the school's live courses (coming, live and past), a page at a time. A course opens
 * DirectSeedingDetailsActivity.
 */
public class DirectSeedingActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    public static DirectSeedingActivity directSeedingActivity;
    private DirectSeedingAdapter adapter;
    private ArrayList<LiveCourseBean> liveLists = new ArrayList<>();
    private int page = 1;
    private int totalpage = 1;
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
            return;
        }
        directSeedingActivity = this;
        OverallSituation.contextList.add(this);
        setContentView(R.layout.plain_page);
        ListView listView = new ListView(this);
        ((LinearLayout) findViewById(R.id.page_body)).addView(listView);
        CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
        ImageView back = (ImageView) findViewById(R.id.main_header_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.main_header_name)).setText("经典直播");

        adapter = new DirectSeedingAdapter(this);
        adapter.upData(liveLists);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        requestList(1);
    }

    /** GET ...?page=N → {totalpage,totalcount,data:[{id,title,grade,subjectid,username,begintime,logo_img,purview,status}]} */
    private void requestList(final int wantPage) {
        if (!Control.getSingleton().isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.doConnect), Toast.LENGTH_SHORT).show();
            return;
        }
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = ClientConnImp.getSingleton().NetQueryWebApi("live_course", "get_live_course_list") + "?page=" + wantPage;
                final String data = OkhttpRequest.getInstance().httpGetCookieString(url);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        parseList(wantPage, data);
                    }
                });
            }
        }).start();
    }

    private void parseList(int wantPage, String data) {
        loading = false;
        try {
            JSONObject json = new JSONObject(data);
            totalpage = json.getInt("totalpage");
            page = wantPage;
            if (wantPage == 1) {
                liveLists.clear();
            }
            JSONArray array = json.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                LiveCourseBean bean = new LiveCourseBean();
                bean.setId(item.getString("id"));
                bean.setTitle(item.getString("title"));
                bean.setGrade(item.getString("grade"));
                bean.setSubjectid(item.getString("subjectid"));
                bean.setUsername(item.getString("username"));
                bean.setBegintime(item.getString("begintime"));
                bean.setLogo_img(item.getString("logo_img"));
                bean.setPurview(item.getString("purview"));
                bean.setStatus(item.getString("status"));
                liveLists.add(bean);
            }
            adapter.notifyDataSetChanged();
            if (liveLists.isEmpty()) {
                Toast.makeText(this, "当前无数据", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "网络超时！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, DirectSeedingDetailsActivity.class);
        intent.putExtra("id", liveLists.get(position).getId());
        intent.putExtra("status", liveLists.get(position).getStatus());
        startActivity(intent);
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        if (!loading && total > 0 && first + visible >= total && page < totalpage) {
            requestList(page + 1);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    protected void onDestroy() {
        OverallSituation.contextList.remove(this);
        if (directSeedingActivity == this) {
            directSeedingActivity = null;
        }
        super.onDestroy();
    }
}
