/*
 * Searches the groups held in MarsControl's groupInfoList for names that contain the typed
 * keyword, shows the matches in a vertical list, and opens a group chat screen when a match is
 * tapped. A tap on the search button clears the shared list, refills it through
 * searchGroupInfoRequest and then calls updateUi to show the list or the empty-state text. The
 * match is made on the device against data already held by MarsControl. The busEvent handler
 * checks the target class but acts on no command.
 */
package com.dalrilio.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.renlelin.ClsNet;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.boutique.adapter.SimpleDividerDecoration;
import com.dalrilio.contacts.adapter.ChannelRecyAdapter;
import com.dalrilio.learning.adapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description : 搜索频道
 */
public class ContactSearchChannelActivity extends ContactsBaseActivity implements OnItemClickListener {

    private RecyclerView recyclerview;
    private EditText setting_school_edit;
    private TextView txt_nothing;
    private ImageView setting_school_del;
    private String keyWord;

    private LinearLayoutManager linearLayoutManager;
    private ChannelRecyAdapter clsAdapter;
    /**
     * The same list object is passed to ChannelRecyAdapter in initView. Each search clears and
     * refills it in place. Entries are typed as Object, and onItemClick acts only on those that
     * are GroupInfo.
     */
    private List<Object> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_add_friend);
        // Registers this activity in the static context list kept by OverallSituation.
        OverallSituation.contextList.add(this);
        initView();
    }

    protected void initView() {
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayout ly_fragment = (LinearLayout) findViewById(R.id.ly_fragment);
        ImageView search_back = (ImageView) findViewById(R.id.search_break);
        TextView search_search = (TextView) findViewById(R.id.search_search);
        search_back.setOnClickListener(this);
        search_search.setOnClickListener(this);
        setting_school_edit = (EditText) findViewById(R.id.setting_school_edit);
        setting_school_edit.setHint("搜索群聊");
        txt_nothing = (TextView) findViewById(R.id.txt_nothing);
        setting_school_del = (ImageView) findViewById(R.id.setting_school_del);
        setting_school_del.setOnClickListener(this);
        // The delete icon is shown only while the field holds text, so clearing the field by any
        // means also hides the icon.
        setting_school_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().equals("")) {
                    setting_school_del.setVisibility(View.GONE);
                } else {
                    setting_school_del.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        CommonUtil commonUtil = CommonUtil.getInstance();
        commonUtil.banEditTextEntering(setting_school_edit);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.addItemDecoration(new SimpleDividerDecoration(this, true));
        recyclerview.setLayoutManager(linearLayoutManager);
        clsAdapter = new ChannelRecyAdapter(list, this, this);
        recyclerview.setAdapter(clsAdapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy(this);
    }

    @Override
    public void onClick(View v) {
        // Runs before the switch, so every click here hides the keyboard.
        hideSoftInput();
        switch (v.getId()) {
            case R.id.search_break:
                finish();
                break;
            case R.id.setting_school_del: //删除输入文字
                setting_school_edit.setText("");
                break;
            case R.id.search_search:
                keyWord = setting_school_edit.getText().toString().trim();
                // Clearing first keeps results from earlier searches from building up in the list.
                list.clear();
                hideSoftInput();
                searchGroupInfoRequest(keyWord);
                // This must run after the search so that the empty-state text and the adapter
                // reflect the new contents of list.
                updateUi();
                break;
        }
    }

    //接收EventBus事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void busEvent(EventBusPojo pojo) {
        if (pojo.cls.equals(ContactSearchChannelActivity.class)) {
            Log.e("yang", "ContactSearchChannelActivity i dont know ");
            int cmd = pojo.cmd;
        }
    }

    private void updateUi() {
        // Both branches notify the adapter. Only the visibility of txt_nothing differs between
        // them.
        if (list.isEmpty()) {
            txt_nothing.setVisibility(View.VISIBLE);
            clsAdapter.notifyDataSetChanged();
        } else {
            txt_nothing.setVisibility(View.GONE);
            clsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends each group whose name, looked up by id through CommonUtil, contains keyWord. The
     * match is case-sensitive. Because String.contains("") is true, an empty keyword matches every
     * group. For example, with names "Math 1" and "Art" and the keyword "Ma", only the first group
     * is added.
     */
    protected void searchGroupInfoRequest(String keyWord) {
        for (int i = 0; i < MarsControl.getSingleton().groupInfoList.size(); i++) {
            ClientConnIM.GroupInfo group = MarsControl.getSingleton().groupInfoList.get(i);
            String groupName = CommonUtil.getInstance().getGroupNameById(group.getId());
            if (groupName.contains(keyWord)) {
                list.add(group);
            }
        }
    }

    @Override
    public void onItemClick(View view, int pos, int index) {
        // pos indexes the shared list. An entry that is not a GroupInfo is ignored.
        if(list.get(pos) instanceof ClientConnIM.GroupInfo){
            Intent intent = new Intent(this, ChatSingleMars.class);
            ClientConnIM.GroupInfo item = (ClientConnIM.GroupInfo) list.get(pos);
            // The chat screen receives type 2 and the group id as "userid". The id and name are
            // also wrapped in a SchoolChannelInfo under the key "group".
            intent.putExtra("type", 2);
            intent.putExtra("userid", item.getId());
            Bundle bundle = new Bundle();
            ClsNet.TNConnEventData_SchoolChannelInfo channel = new ClsNet.TNConnEventData_SchoolChannelInfo();
            channel.channelid = item.getId();
            channel.classname = item.getName();
            bundle.putSerializable("group", channel);
            intent.putExtras(bundle);
            startActivity(intent);

        }
    }
}
