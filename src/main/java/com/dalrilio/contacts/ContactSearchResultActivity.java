/*
 * Combined search screen for contacts, groups and group members, drawn through two
 * ContactSearchResultFragment instances inside ly_fragment: a summary one and an expanded one for
 * a single category. A tap on search matches the keyword against MarsControl's contacts and
 * groupInfoList on the device, then sends a group-member search request. The results are drawn
 * only when busEvent receives the cmd 32 reply, which rebuilds groupForMembers and calls updateUi.
 * toExpand switches to the expanded fragment, and the back button or back key switches back before
 * the activity can finish. The fragments are swapped by hide and show, and each is added once.
 */
package com.dalrilio.contacts;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.contacts.bean.FriendModel;
import com.dalrilio.contacts.weixinContactView.TestBean;
import com.dalrilio.learning.adapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description : 搜索结果页面
 */
public class ContactSearchResultActivity extends ContactsBaseActivity implements OnItemClickListener {

    private EditText setting_school_edit;
    private TextView txt_nothing;
    private ImageView setting_school_del;
    /**
     * Contacts whose name contains the keyword. The list is rebuilt on each search.
     */
    public List<TestBean> searchFriends = new ArrayList<>();
    private List<ClientConnIM.GroupInfo> groupInfoItems = new ArrayList<>();
    /**
     * One entry per group that has matching members. The userid field holds the group id, and
     * content holds the joined member names.
     */
    private List<FriendModel> groupForMembers = new ArrayList<>();
    private ContactSearchResultFragment unExpandFragment;
    private ContactSearchResultFragment expandFragment;
    /**
     * True while the expanded fragment is showing. A back click, the back key and a search all
     * check it and return to the summary first.
     */
    private boolean toExpand;
    private String keyWord;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_add_friend);
        OverallSituation.contextList.add(this);
        initView();
        // Adds the expanded fragment hidden before the summary is added and shown, so both
        // fragments exist in ly_fragment from the start.
        initExpandFragment0(1);
        initUnExpandFragment();
    }

    protected void initView() {
        RecyclerView recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayout ly_fragment = (LinearLayout) findViewById(R.id.ly_fragment);
        ImageView search_back = (ImageView) findViewById(R.id.search_break);
        TextView search_search = (TextView) findViewById(R.id.search_search);
        search_back.setOnClickListener(this);
        search_search.setOnClickListener(this);
        // The layout is shared with the channel search screen. Here the list view is hidden and
        // results are drawn through the fragments.
        recyclerview.setVisibility(View.GONE);
        ly_fragment.setVisibility(View.VISIBLE);
        setting_school_edit = (EditText) findViewById(R.id.setting_school_edit);
        setting_school_edit.setHint("联系人/群聊");
        txt_nothing = (TextView) findViewById(R.id.txt_nothing);
        setting_school_del = (ImageView) findViewById(R.id.setting_school_del);
        setting_school_del.setOnClickListener(this);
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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy(this);
    }

    @Override
    public void onClick(View v) {
        hideSoftInput();
        switch (v.getId()) {
            case R.id.search_break:
                Log.e("yang","come back");
                if (toExpand) {
                    toExpand = false;
                    initUnExpandFragment();
                } else {
                    finish();
                }
                break;
            case R.id.setting_school_del: //删除输入文字
                setting_school_edit.setText("");
                break;
            case R.id.search_search:
                // Returns to the summary first, because updateUi writes only to unExpandFragment.
                if (toExpand) {
                    toExpand = false;
                    initUnExpandFragment();
                }
                keyWord = setting_school_edit.getText().toString().trim();
                // groupForMembers is not cleared here. It is cleared when the member search reply
                // arrives.
                searchFriends.clear();
                groupInfoItems.clear();
                for (TestBean model : MarsControl.getSingleton().contacts) {
                    // An empty keyword matches no contact. The group loop below has the same guard,
                    // since String.contains("") is true.
                    if (!TextUtils.isEmpty(keyWord) && model.getName().contains(keyWord)) {
                        searchFriends.add(model);
                    }
                }
                // An exception skips only that group and is logged.
                for (int i = 0; i < MarsControl.getSingleton().groupInfoList.size(); i++) {
                    try {
                        ClientConnIM.GroupInfo group = MarsControl.getSingleton().groupInfoList.get(i);
                        String groupName = CommonUtil.getInstance().getGroupNameById(group.getId());
                        if (!TextUtils.isEmpty(keyWord) && groupName != null && groupName.contains(keyWord)) {
                            groupInfoItems.add(group);
                        }
                    }catch (Exception e){
                        Log.e("yang","group match Exception error:"+e.getLocalizedMessage());
                    }
                }
                // Nothing is drawn at this point, even for the local matches. updateUi runs only
                // from busEvent when the reply comes in.
                searchGroupInfoRequest(keyWord);
                break;
        }
    }

    protected void searchGroupInfoRequest(String keyWord) { // 模糊查询群聊天中的群员
        // Builds the request from the logged-in user's id and the keyword, serialises it, and
        // passes the bytes with their length, 1, 32 and a tag to marsSend. The keyword is sent
        // even when empty.
        ClientConnIM.SearchGroupMemberRequest.Builder builder = ClientConnIM.SearchGroupMemberRequest.newBuilder();
        builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        builder.setKeyword(keyWord);
        byte[] requestByte = builder.build().toByteArray();
        MarsWrapple.marsSend(1, 32, requestByte, requestByte.length, "getMyFriends");
    }

    //接收EventBus事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void busEvent(EventBusPojo pojo) {
        if (pojo.cls.equals(ContactSearchResultActivity.class)) {
            Log.e("yang", "ContactSearchResultActivity i dont know ");
            switch (pojo.cmd) {
                case 32: // 搜索群成员
                    // Rebuilt from scratch for each reply.
                    groupForMembers.clear();
                    ClientConnIM.SearchGroupMemberResponse response = (ClientConnIM.SearchGroupMemberResponse) pojo.obj;
                    try {
                        // Member items that share a group id are merged into one FriendModel, and
                        // each later name is put in front. For example, items (5,"Ann") then
                        // (5,"Bo") give one entry for group 5 with content "Bo、Ann".
                        for (int i = 0; i < response.getListCount(); i++) {
                            ClientConnIM.SearchGroupMemberItem item = response.getList(i);
                            boolean isSame = false;
                            for (int j = 0; j < groupForMembers.size(); j++) {
                                // The group id is compared with getUserid, because this list
                                // stores group ids in that field through the int cast below.
                                if (item.getGroupid() == groupForMembers.get(j).getUserid()) {
                                    isSame = true;
                                    String str = item.getUsername() + "、" + groupForMembers.get(j).getContent();
                                    groupForMembers.get(j).setContent(str);
                                }
                            }
                            if (!isSame) {
                                FriendModel model = new FriendModel();
                                model.setUserid((int) item.getGroupid());
                                model.setContent(item.getUsername());
                                groupForMembers.add(model);
                            }
                        }
                    }catch (Exception e){
                        Log.e("yang","lalala Exception error:"+e.getLocalizedMessage());
                    }
                    // Runs even after a caught exception, with whatever was merged before it.
                    updateUi();
                    break;
            }
        }
    }

    private void updateUi() {
        // hide and show do not change a fragment's lifecycle state, so this check follows the
        // activity's state, not which fragment is visible. While the check fails, the results stay
        // in the lists and are not drawn.
        if(!unExpandFragment.isResumed()){
            log("ni mei de");
            return;
        }
        // Picks the fragment method by which lists have entries. For example, with no friends, two
        // groups and no member matches, the third branch calls initChannelData. Any friends
        // together with any groups or members fall to the last branch.
        if (searchFriends.isEmpty() && groupInfoItems.isEmpty() && groupForMembers.isEmpty()) {
            txt_nothing.setVisibility(View.VISIBLE);
            unExpandFragment.clearList();
        } else if (!searchFriends.isEmpty() && groupInfoItems.isEmpty() && groupForMembers.isEmpty()) {
            txt_nothing.setVisibility(View.GONE);
            unExpandFragment.initFriendData(searchFriends, keyWord);
        } else if (searchFriends.isEmpty() && (!groupInfoItems.isEmpty() || !groupForMembers.isEmpty())) {
            txt_nothing.setVisibility(View.GONE);
            unExpandFragment.initChannelData(groupInfoItems, groupForMembers, keyWord);
        } else {
            txt_nothing.setVisibility(View.GONE);
            unExpandFragment.initUnexpandData(searchFriends, groupInfoItems, groupForMembers, keyWord);
        }
    }

    /**
     * A currentType of 4 expands the friend results with type 2. Any other value expands the group
     * and member results with type 3. Because onCreate already created expandFragment with type 1,
     * the type passed here is used only if that fragment were null.
     */
    public void toExpand(int currentType) {
        hideSoftInput();
        toExpand = true;
        if (currentType == 4) {
            initExpandFragment(2);
            if (expandFragment.isResumed()) {
                expandFragment.initFriendData(searchFriends, keyWord);
            }
        } else {
            initExpandFragment(3);
            if (expandFragment.isResumed()) {
                expandFragment.initChannelData(groupInfoItems, groupForMembers, keyWord);
            }
        }
    }

    //捕获Keydown事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && toExpand) {//返回点击
            toExpand = false;
            initUnExpandFragment();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Creates and adds the fragment only on the first call, then hides both fragments and shows
     * this one in one transaction. commit applies the change asynchronously.
     */
    private void initExpandFragment(int type) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (expandFragment == null) {
            expandFragment = new ContactSearchResultFragment(this, type);
            transaction.add(R.id.ly_fragment, expandFragment);
        }
        hideFragment(transaction);
        transaction.show(expandFragment);
        transaction.commit();
    }

    private void initUnExpandFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (unExpandFragment == null) {
            unExpandFragment = new ContactSearchResultFragment(this, 1);
            transaction.add(R.id.ly_fragment, unExpandFragment);
        }
        hideFragment(transaction);
        transaction.show(unExpandFragment);
        transaction.commit();
    }

    /**
     * Adds the fragment without showing it, so later calls only need to show it.
     */
    private void initExpandFragment0(int type) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (expandFragment == null) {
            expandFragment = new ContactSearchResultFragment(this, type);
            transaction.add(R.id.ly_fragment, expandFragment);
        }
        transaction.hide(expandFragment);
        transaction.commit();
    }

    /**
     * Each fragment is checked for null because this can run before both have been created.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (unExpandFragment != null) {
            transaction.hide(unExpandFragment);
        }
        if (expandFragment != null) {
            transaction.hide(expandFragment);
        }
    }

    @Override
    public void onItemClick(View view, int position, int currentType) {
    }

    @Override
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing is hidden when no view holds focus, because getCurrentFocus() returns null then.
        View focus = getCurrentFocus();
        if (focus != null) {
            // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
            imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
