/*
 * Lets a user search other users by keyword, page through the results, and open a profile screen
 * for a chosen one. The search button sends page 1 through searchUsersRequest, which serializes a
 * request and hands it to MarsWrapple.marsSend as command 29. The reply arrives later as an
 * EventBusPojo on the main thread, and busEvent fills list with FriendModel entries. When more
 * records remain, a plain Object is appended as the footer row, and tapping it requests the next
 * page. isLoading and currentPage are shared by the click handlers and the reply handler, so no
 * new request goes out while one awaits its reply.
 */
package com.dalrilio.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.boutique.adapter.SimpleDividerDecoration;
import com.dalrilio.contacts.adapter.AddFriendRecyAdapter;
import com.dalrilio.contacts.bean.FriendModel;
import com.dalrilio.contacts.weixinContactView.TestBean;
import com.dalrilio.learning.adapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactAddFriendActivity extends BaseActivity implements OnItemClickListener, View.OnClickListener {

    private RecyclerView recyclerview;
    private AddFriendRecyAdapter adapter;
    /**
     * Holds FriendModel entries plus, when another page exists, one trailing placeholder Object
     * for the footer, which is why the element type is Object.
     */
    List<Object> list = new ArrayList<>();
    private ImageView setting_school_del;
    private EditText setting_school_edit;
    /**
     * 1-based page of the last request; incremented before a next-page request and decremented
     * again if that request fails.
     */
    private int currentPage;
    /**
     * Set before each send and cleared when a command 29 reply arrives, so repeat taps in between
     * are ignored.
     */
    private boolean isLoading;
    private TextView txt_nothing;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_add_friend);
        OverallSituation.contextList.add(this);
        // Registered here and unregistered in onDestroy, so search replies reach busEvent only
        // while this screen exists.
        EventBus.getDefault().register(this);
        initView();
        initdata();
    }

    protected void initView() {
        RecyclerView recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        ImageView search_break = (ImageView) findViewById(R.id.search_break);
        search_break.setOnClickListener(this);
        setting_school_edit = (EditText) findViewById(R.id.setting_school_edit);
        setting_school_del = (ImageView) findViewById(R.id.setting_school_del);
        TextView search_search = (TextView) findViewById(R.id.search_search);
        txt_nothing = (TextView) findViewById(R.id.txt_nothing);
        search_search.setOnClickListener(this);
        setting_school_del.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.addItemDecoration(new SimpleDividerDecoration(this, true));
        adapter = new AddFriendRecyAdapter(list, this, this);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setAdapter(adapter);
        setting_school_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the field has text.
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
        CommonUtil.getInstance().banEditTextEntering(setting_school_edit);
    }

    protected void initdata() {
        OverallSituation.USER_DATA = "ContactAddFriendActivity_face";
    }

    @Override
    public void onItemClick(View view, int position, int type) {
        // The footer is the placeholder at the last index, so tapping it while the footer is shown
        // loads the next page instead of opening a profile.
        if (position == list.size() - 1 && adapter.hadFooter) {
            if (!isLoading) {
                isLoading = true;
                currentPage++;
                searchUsersRequest(setting_school_edit.getText().toString().trim(), currentPage);
            }
        } else {
            FriendModel model = (FriendModel) list.get(position);
            boolean isFriend = false;
            // Linear scan of the loaded contacts; each user id is narrowed to int to compare with
            // FriendModel's id.
            for (TestBean bean : (MarsControl.getSingleton().contacts)) {
                int id = (int) bean.getUserId();
                if (id == model.getUserid()) {
                    isFriend = true;
                    break;
                }
            }
            // The profile screen receives the id and whether that user is already a contact.
            Intent info = new Intent(this, ContactFriendInfoActivity.class);
            info.putExtra("userid", model.getUserid());
            info.putExtra("isFriend", isFriend);
            startActivity(info);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // faceMap gets an entry for each face key during result handling and is emptied together
        // with this screen.
        OverallSituation.faceMap.clear();
        OverallSituation.USER_DATA = "";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_break:
                finish();
                break;
            case R.id.setting_school_del:
                setting_school_edit.setText("");
                break;
            case R.id.search_search:
                if (!isLoading) {
                    isLoading = true;
                    // A new search always restarts at page 1, and the reply handler replaces the
                    // old results for page 1.
                    currentPage = 1;
                    searchUsersRequest(setting_school_edit.getText().toString().trim(), 1);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void busEvent(EventBusPojo pojo) {
        Log.e("yang", "ContactChannelActivity dont know ");
        // Events for other screens travel on the same bus, so only those tagged with this class
        // are handled.
        if (pojo.cls.equals(ContactAddFriendActivity.class)) {
            switch (pojo.cmd) {
                case 29:
                    isLoading = false;
                    // A failed reply with no payload keeps the current list; the page counter is
                    // rolled back so the next footer tap asks for the same page again.
                    if (pojo.obj == null && pojo.mType == EventBusPojo.type.failure) {
                        CommonUtil.getInstance().promptInfoLong(setting_school_edit, this, "哎呀，服务器歇菜了");
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        break;
                    }
                    ClientConnIM.SearchUsersResponse response = (ClientConnIM.SearchUsersResponse) pojo.obj;
                    int count = response.getUserListCount();
                    // Page 1 replaces the results; later pages first drop the trailing footer
                    // placeholder before appending.
                    if (currentPage == 1) {
                        list.clear();
                    } else {
                        list.remove(list.size() - 1);
                    }
                    for (int i = 0; i < count; i++) {
                        Log.e("yang", "you tell me why getDefaultFace:" + response.getUserList(i).getDefaultFace() + " response.getUserList(i).getIsTeacher():" + response.getUserList(i).getIsTeacher());
                        FriendModel model = new FriendModel();
                        model.setUserid((int) response.getUserList(i).getUserid());
                        // Teachers get identity 2, everyone else 1.
                        model.setIdentity(response.getUserList(i).getIsTeacher() ? 2 : 1);
                        model.setName(response.getUserList(i).getUsername());
                        model.setFace(response.getUserList(i).getUserFace());
                        model.setDefaultFace(response.getUserList(i).getDefaultFace());
                        int cityId = response.getUserList(i).getCityid();
                        // A city id of 0 skips the lookup and leaves the city name unset.
                        if (cityId != 0) {
                            String cityName = OverallSituation.baseActivity_2.getCityNameByCityId(String.valueOf(cityId), 2);
                            model.setCityName(cityName);
                        }
                        if (!TextUtils.isEmpty(model.getFace())) {
                            // The face key is recorded with an empty value and its resource info
                            // is requested.
                            OverallSituation.faceMap.put(model.getFace(), "");
                            CommonUtil.getInstance().getResFileInfoRequest(model.getFace());
                        }
                        list.add(model);
                    }
                    // Example: 40 records with page size 15 give a footer on page 2 since 40 > 30,
                    // but none on page 3 since 40 is not above 45.
                    if (response.getRecordCount() > currentPage * response.getPageSize()) {
                        adapter.setFooter(true, false);
                        // placeholder entry for the load-more footer
                        list.add(new Object());
                    } else {
                        adapter.setFooter(false, false);
                    }
                    // Checked after the placeholder is added, so the empty text shows only when
                    // the page brought no users and no footer.
                    if (list.size() == 0) {
                        txt_nothing.setVisibility(View.VISIBLE);
                    } else {
                        txt_nothing.setVisibility(View.GONE);
                    }
                    adapter.setKeyWord(setting_school_edit.getText().toString().trim());
                    adapter.notifyDataSetChanged();
                    break;
                case 105:
                    // Command 105 only redraws the list with the data it already holds.
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    protected void searchUsersRequest(String keyWord, int page) {
        Log.e("yang", "searchUsersRequest...");
        ClientConnIM.SearchUsersRequest.Builder request = ClientConnIM.SearchUsersRequest.newBuilder();
        request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        // Each request asks for 15 per page with city 0; the footer test uses the page size the
        // reply reports.
        request.setPageSize(15);
        request.setPage(page);
        request.setCityid(0);
        request.setKeyword(keyWord);
        byte[] data = request.build().toByteArray();
        // Command 29 matches the case busEvent handles for the reply; the return value is only
        // logged.
        int value = MarsWrapple.marsSend(1, 29, data, data.length, "searchUsersRequest");
        Log.e("yang", "searchUsersRequest end ,return: " + value);
    }
}
