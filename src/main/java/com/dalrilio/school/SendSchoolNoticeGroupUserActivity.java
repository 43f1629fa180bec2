/*
 * Shows the members of one group with check marks and returns the chosen recipients to
 * SendSchoolNoticeActivity. The group name and id arrive in the intent. Members whose user id is
 * already in the sender's userLists start out selected. friendInfoList holds every member and
 * addList the selected subset. Row clicks, the select-all row and setSendNum keep the confirm
 * button's text, alpha and enabled state in step with addList. Confirming calls returnData(1),
 * while hardware back with nothing selected calls returnData(2); both hand addList, groupname and
 * groupid to setRecipients.
 */
package com.dalrilio.school;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.official.http.OkhttpRequest;
import com.dalrilio.school.bean.NoticeUserBean;
import com.dalrilio.school.util.SchoolDialogSure;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendSchoolNoticeGroupUserActivity extends BaseActivity implements View.OnClickListener{
    private ImageView main_header_back;
    private TextView main_header_name;
    private RelativeLayout main_header;

    private String groupname;
    private String groupid;
    private TextView notice_user_add;
    private ListView notice_user_list;
    private UserAdapter userAdapter;
    private RelativeLayout notice_user_whole;
    private RelativeLayout line;
    private TextView group_urse_item_name;
    private ImageView group_urse_item_face;
    private ImageView group_urse_item_check;
    JSONObject json;

    /**
     * friendInfoList is every member in server order. addList holds the selected members, taken
     * from the same objects, and contains/remove on it depend on NoticeUserBean equality. idList
     * holds the user ids already chosen on the sending screen.
     */
    ArrayList<NoticeUserBean> friendInfoList = new ArrayList<>();
    ArrayList<NoticeUserBean> addList = new ArrayList<>();
    ArrayList<Integer>        idList = new ArrayList<>();
    /**
     * Static reference to the live instance; the click handlers and setSendNum load their
     * drawables through it.
     */
    public static SendSchoolNoticeGroupUserActivity sendSchoolNoticeGroupUserActivity;// 上下文对象
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            super.onCreate(savedInstanceState);
            Control.getSingleton().programClear(this);
        } else {
            OverallSituation.contextList.add(this);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.send_school_notice_group_user);
            sendSchoolNoticeGroupUserActivity = this;
            CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("选择接收人");
            main_header_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a selection, the header back button shows the confirm dialog. Without
                    // one it only finishes and, unlike hardware back, does not call returnData.
                    if(addList.size() > 0){
                        new SchoolDialogSure(SendSchoolNoticeGroupUserActivity.this, R.style.dialog,1).show();
                    }else
                    finish();
                }
            });
            initView();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat count 0 limits this to the first back event of a press. Returning true marks the
        // key as handled, so the default back-finish does not run; every other key is also
        // reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if(addList.size() > 0){
                new SchoolDialogSure(SendSchoolNoticeGroupUserActivity.this, R.style.dialog,1).show();
                return false;
            }else{
                returnData(2);
            }
        }
        return true;
    }

    private void initView() {
        groupname = getIntent().getStringExtra("groupname");
        groupid = getIntent().getStringExtra("groupid");
        // Needs SendSchoolNoticeActivity.sendSchoolNoticeActivity to be non-null, since its
        // userLists seed the preselected ids.
        for (NoticeUserBean noticeUserBean : SendSchoolNoticeActivity.sendSchoolNoticeActivity.userLists) {
            idList.add(noticeUserBean.getFld_userid());
        }
        notice_user_whole = (RelativeLayout) findViewById(R.id.notice_user_whole);
        group_urse_item_check = (ImageView) notice_user_whole.findViewById(R.id.group_urse_item_check);
        group_urse_item_face = (ImageView) notice_user_whole.findViewById(R.id.group_urse_item_face);
        group_urse_item_name = (TextView) notice_user_whole.findViewById(R.id.group_urse_item_name);
        line = (RelativeLayout) notice_user_whole.findViewById(R.id.line);
        // The select-all row reuses the member-row layout, so its divider and face image are
        // hidden.
        line.setVisibility(View.GONE);
        group_urse_item_face.setVisibility(View.GONE);
        group_urse_item_name.setText("全选-" + groupname);
        notice_user_whole.setOnClickListener(this);

        notice_user_add = (TextView) findViewById(R.id.notice_user_add);
        notice_user_list = (ListView) findViewById(R.id.notice_user_list);

        notice_user_add.setOnClickListener(this);
        notice_user_add.setTextColor(Color.argb(150,255,255,255));
        // The confirm button starts dimmed (alpha 150) and disabled until setSendNum finds a
        // selection.
        notice_user_add.setEnabled(false);
        userAdapter = new UserAdapter();
        initData();
    }

    private void initData() {
        loading();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // groupid is appended as a query parameter exactly as received from the intent.
                String url = ClientConnImp.getSingleton().NetQueryWebApi("school_inform","groupmember")+"?groupid=" + groupid;
                Log.e("dahui", "groupmember==url===" + url);
                final String data = OkhttpRequest.getInstance().httpGetCookieString(url);
                Looper.prepare();
                get_data(data);
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    private void get_data(final String data) {
        Log.e("dahui","groupmember==data===" + data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    json = new JSONObject(data);
                    if(json.getInt("code") == 200){
                        JSONArray array = json.getJSONArray("data");
                        for (int i = 0; i <array.length() ; i++) {
                            json = array.getJSONObject(i);
                            NoticeUserBean friendInfo = new NoticeUserBean();
                            friendInfo.setFld_face(json.getString("fld_face"));
                            friendInfo.setFld_name(json.getString("fld_name"));
                            friendInfo.setFld_userid(json.getInt("fld_userid"));
                            friendInfoList.add(friendInfo);
                            // Preselection example: with idList [5, 9] and members 5 and 7, only
                            // member 5 goes into addList, and setSendNum then shows a count of 1.
                            if(idList.contains(friendInfo.getFld_userid())){
                                addList.add(friendInfo);
                            }
                        }
                        // Skipped once onDestroy has cleared the static reference, because
                        // setSendNum loads its drawables through it.
                        if (sendSchoolNoticeGroupUserActivity != null) {
                            setSendNum();
                        }
                        notice_user_list.setAdapter(userAdapter);
                    }else{
                        Toast.makeText(SendSchoolNoticeGroupUserActivity.this,"网络超时！",Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(SendSchoolNoticeGroupUserActivity.this,"网络超时！",Toast.LENGTH_SHORT).show();
                }
                loadingFinish();
            }
        });
    }

    private void loading(){
        LoadProgressDialog.createDialog(this);
    }
    private void loadingFinish(){
        if (LoadProgressDialog.customProgressDialog != null)
        {
            LoadProgressDialog.customProgressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.notice_user_add:
                // Disabling the button before returnData stops a second tap from passing the
                // selection back twice.
                notice_user_add.setEnabled(false);
                returnData(1);
                break;
            case R.id.notice_user_whole:
                // Acts as a toggle: when every member is selected, it clears the selection;
                // otherwise it selects all. An empty group has 0 == 0 and takes the clearing
                // branch, so the button stays disabled.
                if(addList.size() == friendInfoList.size()){
                    group_urse_item_check.setImageDrawable(sendSchoolNoticeGroupUserActivity.getResources().getDrawable(R.drawable.task_button_up));
                    notice_user_add.setText("确定");
                    notice_user_add.setTextColor(Color.argb(150,255,255,255));
                    notice_user_add.setEnabled(false);
                    addList.clear();
                    userAdapter.notifyDataSetChanged();
                }else{
                    group_urse_item_check.setImageDrawable(sendSchoolNoticeGroupUserActivity.getResources().getDrawable(R.drawable.task_button_down));
                    notice_user_add.setText("确定(" + friendInfoList.size()+ ")");
                    notice_user_add.setTextColor(Color.argb(255,255,255,255));
                    notice_user_add.setEnabled(true);
                    // Clearing before adding every member keeps addList free of duplicates when
                    // some members were already selected.
                    addList.clear();
                    for(NoticeUserBean friendInfo:friendInfoList) {
                        addList.add(friendInfo);
                    }
                    userAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
    /**
     * Type 1 passes the current selection back. Type 2 (cancel) clears it and reopens the group
     * list, but still calls setRecipients with the empty list, this group's name and its id. Both
     * types finish this screen.
     */
    public void returnData(int type){
        if(type == 2){//取消
            addList.clear();
            Intent intent = new Intent(SendSchoolNoticeGroupUserActivity.this,SendSchoolNoticeGroupActivity.class);
            startActivity(intent);
        }
        SendSchoolNoticeActivity.sendSchoolNoticeActivity.setRecipients(addList,groupname,groupid);
        finish();
    }

    private void setSendNum() {
        if(addList.size() > 0){
            notice_user_add.setTextColor(Color.argb(255,255,255,255));
            notice_user_add.setText("确定(" + addList.size()+ ")");
            notice_user_add.setEnabled(true);
        }else{
            notice_user_add.setTextColor(Color.argb(150,255,255,255));
            notice_user_add.setEnabled(false);
            notice_user_add.setText("确定");
        }
        // The select-all icon shows as checked when the sizes match, which includes an empty group
        // with no selection.
        if(addList.size() == friendInfoList.size()){
            group_urse_item_check.setImageDrawable(sendSchoolNoticeGroupUserActivity.getResources().getDrawable(R.drawable.task_button_down));
        }else
            group_urse_item_check.setImageDrawable(sendSchoolNoticeGroupUserActivity.getResources().getDrawable(R.drawable.task_button_up));
    }

    @Override
    protected void onDestroy() {
        main_header = null;
        main_header_back = null;
        main_header_name = null;
        OverallSituation.contextList.remove(this);
        // The static field is cleared only if it still points at this instance, so a newer
        // instance keeps its reference.
        if (sendSchoolNoticeGroupUserActivity == this) {
            sendSchoolNoticeGroupUserActivity = null;
        }
        Control.getSingleton().gc();
        super.onDestroy();
    }

    public class UserAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return friendInfoList.size();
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
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final NoticeUserBean friendInfo = friendInfoList.get(position);
            Holder holder = null;
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(SendSchoolNoticeGroupUserActivity.this).inflate(R.layout.send_school_notice_group__user_item, null);
                holder.user_layout = (RelativeLayout) view.findViewById(R.id.user_layout);
                holder.group_urse_item_name = (TextView) view.findViewById(R.id.group_urse_item_name);
                holder.group_urse_item_face =  (ImageView) view.findViewById(R.id.group_urse_item_face);
                holder.group_urse_item_check = (ImageView) view.findViewById(R.id.group_urse_item_check);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            holder.group_urse_item_name.setText(friendInfo.getFld_name());
            CommonUtil.getInstance().setFaceImage(SendSchoolNoticeGroupUserActivity.this, friendInfo.getFld_face(), holder.group_urse_item_face);
            // Each bind sets the check icon from addList, because a recycled row may still show
            // the previous row's state.
            if(addList.contains(friendInfo)){
                holder.group_urse_item_check.setImageDrawable(sendSchoolNoticeGroupUserActivity.getResources().getDrawable(R.drawable.task_button_down));
            }else {
                holder.group_urse_item_check.setImageDrawable(sendSchoolNoticeGroupUserActivity.getResources().getDrawable(R.drawable.task_button_up));
            }
            final Holder finalHolder = holder;
            // A new listener is set on each bind; it captures this position and finalHolder, so it
            // updates the row it is bound to.
            holder.user_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(addList.contains(friendInfoList.get(position))){
                        addList.remove(friendInfoList.get(position));
                        finalHolder.group_urse_item_check.setImageDrawable(sendSchoolNoticeGroupUserActivity.getResources().getDrawable(R.drawable.task_button_up));
                    }else{
                        addList.add(friendInfoList.get(position));
                        finalHolder.group_urse_item_check.setImageDrawable(sendSchoolNoticeGroupUserActivity.getResources().getDrawable(R.drawable.task_button_down));
                    }
                    // After each toggle, setSendNum refreshes the button count and the select-all
                    // icon.
                    setSendNum();
                }
            });
            return view;
        }
    }

    /**
     * Caches the views of one member row in its tag, so findViewById runs only when the row is
     * first inflated.
     */
    class Holder {
        private TextView group_urse_item_name;
        private ImageView group_urse_item_face;
        private ImageView group_urse_item_check;
        private RelativeLayout user_layout;
    }
}
