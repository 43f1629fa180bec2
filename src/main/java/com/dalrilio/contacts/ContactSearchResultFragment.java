/*
 * Turns search matches into one flat row list for a RecyclerView: header rows, friend rows, group
 * rows and "more" rows, each tagged with a SEARCH_TYPE ordinal. Each of the three fill methods
 * clears the friend, group and display lists, rebuilds adjustList, sets the adapter keyword and
 * calls notifyDataSetChanged. Because they use the adapter, they work only after onCreateView has
 * built it. A click reads the tapped row's type from adjustList by position. It then opens a
 * single chat or a group chat, or asks the host activity to expand a section.
 */
package com.dalrilio.contacts;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.renlelin.ClsNet;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnIM;
import com.renlelin.util.CommonUtil;
import com.dalrilio.boutique.adapter.SimpleDividerDecoration;
import com.dalrilio.contacts.adapter.SearchFriendRecyAdapter;
import com.dalrilio.contacts.bean.FriendModel;
import com.dalrilio.contacts.weixinContactView.TestBean;
import com.dalrilio.learning.adapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ContactSearchResultFragment extends Fragment implements OnItemClickListener {

    private FragmentActivity activity;
    private int type;
    private SearchFriendRecyAdapter adapter;
    private RecyclerView recyclerview;
    private int friendCount;
    private List<FriendModel> sourceFriendList = new ArrayList<>();//搜素结果好友
    private List<FriendModel> sourceChannelList = new ArrayList<>();//搜索结果群聊
    /**
     * Every row on screen, headers and "more" rows included, in display order; click positions
     * index into it.
     */
    private List<FriendModel> adjustList = new ArrayList<>();
    private int searchType;

    @SuppressLint("ValidFragment")
    public ContactSearchResultFragment() {
    }

    /**
     * This is the only constructor that sets activity. An instance made with the no-argument
     * constructor takes the host activity in onCreateView instead.
     */
    @SuppressLint("ValidFragment")
    public ContactSearchResultFragment(FragmentActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_search_friend_fragment, container, false);
        initView(view);
        if (activity == null) {
            activity = getActivity();
        }
        // Read from the host activity's launching intent; 0 when the extra is absent.
        searchType = activity.getIntent().getIntExtra("searchType", 0);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.addItemDecoration(new SimpleDividerDecoration(activity, true));
        recyclerview.setLayoutManager(linearLayoutManager);

        // The adapter is built on adjustList, and the data methods change only adjustList before
        // calling notifyDataSetChanged. They also dereference adapter, so calling them before this
        // line has run throws.
        adapter = new SearchFriendRecyAdapter(adjustList, activity, this);
        recyclerview.setAdapter(adapter);
        switch (type) {
            default:
                break;
        }
        return view;
    }

    private void initView(View view) {
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
    }


    /**
     * Builds a capped mixed view: at most three friends and three groups, each with a "more" row
     * when its section has over three. Example: 5 friends and 2 groups give 8 rows: friend header,
     * three friends, more-friends, group header and two groups.
     */
    public void initUnexpandData(List<TestBean> searchFriends, List<ClientConnIM.GroupInfo> groupInfo, List<FriendModel> friendModels, String keyWord) {
        sourceFriendList.clear();
        sourceChannelList.clear();
        adjustList.clear();
        //索引1
        FriendModel index_friend = new FriendModel();
        index_friend.setName("好友");
        index_friend.setEnumType(SearchFriendRecyAdapter.SEARCH_TYPE.SEARCH_TYPE_INDEX.ordinal());
        adjustList.add(index_friend);
        //添加好友
        for (int i = 0; i < searchFriends.size(); i++) {
            FriendModel model = new FriendModel();
            model.setName(searchFriends.get(i).getName());
            // Uses the custom face when it is non-empty, otherwise the default face turned into a
            // string.
            model.setFace(TextUtils.isEmpty(searchFriends.get(i).getCustomFace()) ? "" + searchFriends.get(i).getDefaultFace() : searchFriends.get(i).getCustomFace());
            model.setUserid((int) searchFriends.get(i).getUserId());
            model.setEnumType(SearchFriendRecyAdapter.SEARCH_TYPE.SEARCH_TYPE_FRIEND.ordinal());
            sourceFriendList.add(model);
        }
        friendCount = sourceFriendList.size();//好友总数
        FriendModel index_channel = new FriendModel();
        index_channel.setName("群聊");
        index_channel.setEnumType(SearchFriendRecyAdapter.SEARCH_TYPE.SEARCH_TYPE_INDEX.ordinal());
        // With no friends, the friend header is renamed to the group header and index_channel is
        // never added, so the list holds just one header.
        if (friendCount == 0) {
            adjustList.get(0).setName("群聊");
        } else if (friendCount > 3) {
            // Only the first three friends are shown; the "more" row after them is what a tap
            // turns into a toExpand call.
            adjustList.addAll(sourceFriendList.subList(0, 3));
            FriendModel jumb_friend = new FriendModel();
            jumb_friend.setName("查看更多好友");
            jumb_friend.setEnumType(SearchFriendRecyAdapter.SEARCH_TYPE.SEARCH_TYPE_JUMB.ordinal());
            adjustList.add(jumb_friend);
            adjustList.add(index_channel);
        } else {
            adjustList.addAll(sourceFriendList);
            adjustList.add(index_channel);
        }
        //添加群聊
        for (int i = 0; i < groupInfo.size(); i++) {
            FriendModel model = new FriendModel();
            long id = groupInfo.get(i).getId();
            // The row name comes from CommonUtil's lookup by id, not from GroupInfo itself, and
            // these rows get empty content.
            String channelname = CommonUtil.getInstance().getGroupNameById(id);
            model.setName(channelname);
            model.setUserid((int) id);
            model.setEnumType(SearchFriendRecyAdapter.SEARCH_TYPE.SEARCH_TYPE_CHANNEL.ordinal());
            model.setContent("");
            sourceChannelList.add(model);
        }
        // These results also become group rows. Each name is looked up by treating the model's
        // userid as a group id, and its content is carried over.
        for (int i = 0; i < friendModels.size(); i++) {
            FriendModel model = new FriendModel();
            long id = friendModels.get(i).getUserid();
            String channelname = CommonUtil.getInstance().getGroupNameById(id);
            model.setName(channelname);
            model.setUserid(friendModels.get(i).getUserid());
            model.setEnumType(SearchFriendRecyAdapter.SEARCH_TYPE.SEARCH_TYPE_CHANNEL.ordinal());
            model.setContent(friendModels.get(i).getContent());
            sourceChannelList.add(model);
        }
        int channelCount = sourceChannelList.size();
        // The last row is always a group header here. Example: 0 friends and 0 groups remove the
        // renamed header at index 0, leaving the list empty. Example: 2 friends and 0 groups
        // remove index_channel, leaving a friend header and two friends.
        if (channelCount == 0) {
            // 没有群聊结果时去掉末尾的群聊索引
            adjustList.remove(adjustList.size() - 1);
        } else if (channelCount > 3) {
            adjustList.addAll(sourceChannelList.subList(0, 3));
            FriendModel jumb_channel = new FriendModel();
            jumb_channel.setName("查看更多群聊");
            jumb_channel.setEnumType(SearchFriendRecyAdapter.SEARCH_TYPE.SEARCH_TYPE_JUMB.ordinal());
            adjustList.add(jumb_channel);
        } else {
            adjustList.addAll(sourceChannelList);
        }
        adapter.setKeyword(keyWord);
        adapter.notifyDataSetChanged();
    }

    /*
        * 好友
        * */
    public void initFriendData(List<TestBean> searchFriends, String keyWord) {
        sourceFriendList.clear();
        sourceChannelList.clear();
        adjustList.clear();
        FriendModel index_friend = new FriendModel();
        index_friend.setName("好友");
        index_friend.setEnumType(SearchFriendRecyAdapter.SEARCH_TYPE.SEARCH_TYPE_INDEX.ordinal());
        adjustList.add(index_friend);
        for (int i = 0; i < searchFriends.size(); i++) {
            FriendModel model = new FriendModel();
            model.setName(searchFriends.get(i).getName());
            model.setFace(TextUtils.isEmpty(searchFriends.get(i).getCustomFace()) ? "" + searchFriends.get(i).getDefaultFace() : searchFriends.get(i).getCustomFace());
            model.setUserid((int) searchFriends.get(i).getUserId());
            model.setEnumType(SearchFriendRecyAdapter.SEARCH_TYPE.SEARCH_TYPE_FRIEND.ordinal());
            sourceFriendList.add(model);
        }
        adjustList.addAll(sourceFriendList);
        adapter.setKeyword(keyWord);
        adapter.notifyDataSetChanged();
    }

    /*
        * 群聊
        * */
    public void initChannelData(List<ClientConnIM.GroupInfo> groupInfo, List<FriendModel> friendModels, String keyWord) {
        sourceFriendList.clear();
        sourceChannelList.clear();
        adjustList.clear();
        FriendModel index_channel = new FriendModel();
        index_channel.setName("群聊");
        index_channel.setEnumType(SearchFriendRecyAdapter.SEARCH_TYPE.SEARCH_TYPE_INDEX.ordinal());
        adjustList.add(index_channel);
        for (int i = 0; i < groupInfo.size(); i++) {
            Log.e("yang", "groupInfoItems.get(i).getId():" + groupInfo.get(i).getId());
            FriendModel model = new FriendModel();
            String channelname = CommonUtil.getInstance().getGroupNameById(groupInfo.get(i).getId());
            model.setName(channelname);
            model.setUserid((int) groupInfo.get(i).getId());
            model.setEnumType(SearchFriendRecyAdapter.SEARCH_TYPE.SEARCH_TYPE_CHANNEL.ordinal());
            model.setContent("");
            sourceChannelList.add(model);
        }
        for (int i = 0; i < friendModels.size(); i++) {
            FriendModel model = new FriendModel();
            long id = friendModels.get(i).getUserid();
            String channelname = CommonUtil.getInstance().getGroupNameById(id);
            model.setName(channelname);
            model.setUserid(friendModels.get(i).getUserid());
            model.setEnumType(SearchFriendRecyAdapter.SEARCH_TYPE.SEARCH_TYPE_CHANNEL.ordinal());
            model.setContent(friendModels.get(i).getContent());
            sourceChannelList.add(model);
        }
        adjustList.addAll(sourceChannelList);
        adapter.setKeyword(keyWord);
        adapter.notifyDataSetChanged();
    }

    /**
     * Empties all three lists and resets the keyword to "" so the view shows no rows.
     */
    public void clearList() {
        sourceFriendList.clear();
        sourceChannelList.clear();
        adjustList.clear();
        adapter.setKeyword("");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position, int type) {
        com.tencent.mars.xlog.Log.e("yang", "onItemClick :" + position);
        switch (adjustList.get(position).getEnumType()) {
            case 0:
                // Opens the chat screen with type 1, passing the row's name, its id widened to
                // long, and its face.
                Intent intent = new Intent(activity, ChatSingleMars.class);
                intent.putExtra("username", adjustList.get(position).getName());
                intent.putExtra("type", 1);
                intent.putExtra("userid", (long) adjustList.get(position).getUserid());
                intent.putExtra("sayface", adjustList.get(position).getFace());
                startActivity(intent);
                break;
            case 1:
                // Opens the chat screen with type 2. It passes the id, plus a serializable
                // channel-info object built from the row's id and name under the key "group".
                Intent chatSingle = new Intent(activity, ChatSingleMars.class);
                chatSingle.putExtra("type", 2);
                chatSingle.putExtra("userid", (long)adjustList.get(position).getUserid());
                Bundle bundle = new Bundle();
                ClsNet.TNConnEventData_SchoolChannelInfo channelInfo = new ClsNet.TNConnEventData_SchoolChannelInfo();
                channelInfo.channelid = adjustList.get(position).getUserid();
                channelInfo.classname = adjustList.get(position).getName();
                bundle.putSerializable("group", channelInfo);
                chatSingle.putExtras(bundle);
                startActivity(chatSingle);
                break;
            case 3:
                // Expansion is handled only when the host is ContactSearchResultActivity; under
                // any other host the tap is ignored.
                if (activity instanceof ContactSearchResultActivity) {
                    ((ContactSearchResultActivity) activity).toExpand(position);
                }
                break;
        }
    }
}
