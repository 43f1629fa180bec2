package com.dalrilio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 选择班级: a teacher of several classes picks the class whose space to open. A class with new
 * activities is marked; opening it clears that mark.
 */
public class ClassSpaceClassListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private List<ClientConnSchool.TeachInfo> classes;
    private ArrayAdapter<ClientConnSchool.TeachInfo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
            return;
        }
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
        ((TextView) findViewById(R.id.main_header_name)).setText("选择班级");

        classes = MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClassList();
        adapter = new ArrayAdapter<ClientConnSchool.TeachInfo>(this, android.R.layout.simple_list_item_1, classes) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                ClientConnSchool.TeachInfo info = classes.get(position);
                boolean unread = TopActivity.topActivity.adapter.selectClassNum().contains(info.getClassid());
                row.setTextColor(getResources().getColor(R.color.font_color_black));
                row.setText(CommonUtil.getInstance().gradeChange(info.getGrade()) + info.getClassNo() + "班"
                        + (unread ? "  (有新活动)" : ""));
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long classId = classes.get(position).getClassid();
        TopActivity.topActivity.adapter.delSomesonClassNum(classId);
        TopActivity.topActivity.removeUnreadClassActivityIds(classId);
        TopActivity.topActivity.foundClassSpaceUnreadEvent(false);
        adapter.notifyDataSetChanged();
        Intent intent = new Intent(this, ClassSpaceActivity.class);
        intent.putExtra("classId", (int) classId);
        startActivity(intent);
    }

    /** TopActivity posts "unreadCount" when a class gets a new activity. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void busEvent(EventBusPojo pojo) {
        if (pojo.cls == ClassSpaceClassListActivity.class) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            EventBus.getDefault().unregister(this);
        }
        OverallSituation.contextList.remove(this);
        super.onDestroy();
    }
}
