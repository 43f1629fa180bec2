/*
 * Lets a logged-in user pick a group to send a school notice to. If MarsControl holds no login,
 * programClear runs instead and no UI is built. Otherwise the header and list are set up, and
 * initData fetches the groups on a worker thread. get_data then parses the reply on the UI thread
 * into nameList and idList, which are parallel: index i in both comes from the same JSON entry.
 * Tapping row i hands that entry's label and id to SendSchoolNoticeGroupUserActivity, and this
 * screen then finishes.
 */
package com.dalrilio.school;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendSchoolNoticeGroupActivity extends BaseActivity{
    private ImageView main_header_back;
    private TextView main_header_name;
    private RelativeLayout main_header;

    private ListView group_list;
    private UserAdapter userAdapter;
    JSONObject json;

    ArrayList<String>  nameList = new ArrayList<>();
    ArrayList<String>  idList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without a login only super.onCreate and programClear run, so no layout is set and
        // initView and initData never run.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            super.onCreate(savedInstanceState);
            Control.getSingleton().programClear(this);
        } else {
            // Registered in the shared contextList here and removed again in onDestroy.
            OverallSituation.contextList.add(this);
            // Android requires requestWindowFeature before setContentView, so it comes before the
            // layout is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.send_school_notice_group);
            CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("选择群组");
            main_header_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            // initView must run before initData because get_data uses group_list and userAdapter,
            // which initView creates.
            initView();
            initData();
        }
    }

    private void loading(){
        LoadProgressDialog.createDialog(this);
    }
    /**
     * Checks the shared static dialog for null, so calling this when no dialog was created does
     * nothing.
     */
    private void loadingFinish(){
        if (LoadProgressDialog.customProgressDialog != null)
        {
            LoadProgressDialog.customProgressDialog.dismiss();
        }
    }

    private void initData() {
        loading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network request runs off the main thread; Android rejects network calls on
                // the UI thread.
                String url = ClientConnImp.getSingleton().NetQueryWebApi("school_inform","getgroup");
                Log.e("dahui", "getgroup==url===" + url);
                final String data = OkhttpRequest.getInstance().httpGetCookieString(url);
                // Gives this worker thread a message queue before get_data runs. The queue is quit
                // first, so Looper.loop returns and the thread ends.
                Looper.prepare();
                get_data(data);
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    /**
     * Only code 200 fills the lists; any other code shows the timeout toast. A parse exception is
     * printed and also shows the timeout toast, and the dialog is still dismissed.
     */
    private void get_data(final String data) {
        Log.e("dahui","getgroup==data===" + data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The json field is reused: it first holds the whole reply and is then
                    // overwritten with each array element.
                    json = new JSONObject(data);
                    if(json.getInt("code") == 200){
                        JSONArray array = json.getJSONArray("data");
                        for (int i = 0; i <array.length() ; i++) {
                            json = array.getJSONObject(i);
                            // Builds the row label from name and count; for example name "Class 1"
                            // with count "30" gives "Class 1(30人)".
                            nameList.add(json.getString("name") + "(" + json.getString("count") + "人)" );
                            idList.add(json.getString("id"));
                        }
                        // The adapter is attached only after both lists are filled, because
                        // getCount reads nameList.size().
                        group_list.setAdapter(userAdapter);
                    }else{
                        Toast.makeText(SendSchoolNoticeGroupActivity.this,"网络超时！",Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(SendSchoolNoticeGroupActivity.this,"网络超时！",Toast.LENGTH_SHORT).show();
                }
                // This runs after success, after a non-200 code and after a caught exception
                // alike, so the dialog is dismissed in every case.
                loadingFinish();
            }
        });
    }

    private void initView() {
        group_list = (ListView) findViewById(R.id.group_list);
        group_list.setOnItemClickListener(new UserOnItem());
        userAdapter = new UserAdapter();

    }

    @Override
    protected void onDestroy() {
        main_header = null;
        main_header_back = null;
        main_header_name = null;
        OverallSituation.contextList.remove(this);
        Control.getSingleton().gc();
        super.onDestroy();
    }

    /**
     * Only getCount and getView carry data; getItem returns null and getItemId returns 0, so
     * nothing may rely on them.
     */
    public class UserAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return nameList.size();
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            Holder holder = null;
            // A recycled row keeps its Holder in the view tag, so the layout is inflated only for
            // new rows.
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(SendSchoolNoticeGroupActivity.this).inflate(R.layout.send_school_notice_group_item, null);
                holder.group_item_name = (TextView) view.findViewById(R.id.group_item_name);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            holder.group_item_name.setText(nameList.get(position));
            return view;
        }
    }

    class Holder {
        private TextView group_item_name;
    }
    /**
     * Sends the label, including its "(n人)" suffix, as groupname, and sends the matching idList
     * entry as groupid.
     */
    class UserOnItem implements  AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            Intent intent = new Intent(SendSchoolNoticeGroupActivity.this,SendSchoolNoticeGroupUserActivity.class);
            intent.putExtra("groupname",nameList.get(position));
            intent.putExtra("groupid",idList.get(position));
            startActivity(intent);
            // Finishing here removes this screen from the back stack; the member screen reopens it
            // when it is cancelled.
            finish();
        }
    }
}
