/*
 * Shows a paged, pull-to-refresh list of either school micro-lessons (type 1) or course videos
 * (type 2) for the grade, subject and knowledge point passed in the host activity's intent.
 * Requests go out through MarsWrapple.marsSend, and replies come back later on the EventBus as
 * EventBusPojo objects. busEvent filters these by class and command number and appends the results
 * to the list that backs the adapter. Scrolling to the bottom asks for the next page while the
 * recorded total says more rows remain, and a downward swipe clears the list and reloads page 1.
 * Tapping a row sends a view request and opens SinglePlayer; a later command 105 event can open
 * the player again for the same row.
 */
package com.dalrilio.knowledgePoint;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.control.Control;
import com.renlelin.util.OverallSituation;
import com.dalrilio.boutique.SinglePlayer;
import com.dalrilio.boutique.adapter.KnowledgePointCoursesRecyAdapter;
import com.dalrilio.boutique.adapter.SimpleDividerDecoration;
import com.dalrilio.learning.adapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KnowledgePointCoursesFragment extends Fragment implements OnItemClickListener {

    private TextView txt_prompt;
    private RecyclerView recyclerview;
    private SwipeRefreshLayout swipeRefresh;
    private FragmentActivity activity;
    private KnowledgePointCoursesRecyAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Holds WeikeInfo rows for type 1 or CourseVideoInfo rows for type 2, which is why it is typed
     * as Object. The same list instance is handed to the adapter, so it is cleared and filled in
     * place and never replaced after initData.
     */
    private List<Object> list;
    /**
     * Next page number to request. initData sets it to 2 after sending page 1, and requestData
     * stores the requested page and then increments it.
     */
    private int page;
    /**
     * Record count from the latest response. Loading more happens only while the adapter's item
     * count is below it.
     */
    private int total;
    private int type;
    private int knowId;
    private int grade;
    private int subjectId;
    /**
     * Blocks a second load-more while one is pending; realeaseState clears it when a response
     * arrives or the network is unavailable.
     */
    public boolean isloading;
    /**
     * Tells requestData whether to append (load more) or to clear the list first (refresh).
     */
    private boolean isLoadMore;
    private int lastvisiblePosition;
    /**
     * Set by onItemClick and read once by the command 105 event, together with position, to reopen
     * the player for the tapped row.
     */
    boolean gotoPlay;
    int position;

    /**
     * The system needs a no-argument constructor to recreate the fragment; in that case activity
     * stays null until initData fills it from getActivity().
     */
    @SuppressLint("ValidFragment")
    public KnowledgePointCoursesFragment() {
    }

    /**
     * The type is written into the arguments as well as the field so that it survives recreation
     * through the empty constructor.
     */
    @SuppressLint("ValidFragment")
    public KnowledgePointCoursesFragment(FragmentActivity activity, int type) {
        this.activity = activity;
        this.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateView can run again when the view is rebuilt, and registering the same subscriber
        // twice would fail, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A fragment the system restores comes back through the empty constructor; its type is
        // kept in its arguments.
        if (getArguments() != null) type = getArguments().getInt("type");
        View root = inflater.inflate(R.layout.boutique_transaction_costrecord, container, false);
        initView(root);
        setListener();
        initData();
        return root;
    }


    private void initView(View root) {
        swipeRefresh = (SwipeRefreshLayout) root.findViewById(R.id.layout_swipe_refresh);
        recyclerview = (RecyclerView) root.findViewById(R.id.recyclerview);
        swipeRefresh.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.work));
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.font_color_white));
        txt_prompt = (TextView) root.findViewById(R.id.txt_prompt);
    }

    /**
     * Builds the adapter and list, reads the query values from the host intent, and sends the
     * first page directly instead of through requestData. Page is then set to 2 so the first
     * load-more asks for page 2.
     */
    private void initData() {
        if (activity == null) {
            activity = getActivity();
        }

        /**
         * 初始化list source
         */
        list = new ArrayList<>();
        adapter = new KnowledgePointCoursesRecyAdapter(list, activity, this, swipeRefresh, type);
        /**
         * 设置recyclerview
         */
        linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(linearLayoutManager);
        /**
         * 设置动画
         */
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.addItemDecoration(new SimpleDividerDecoration(activity, false));
        recyclerview.setAdapter(adapter);
        // Missing extras default to 0 and are sent as is.
        grade = activity.getIntent().getIntExtra("grade", 0);
        knowId = activity.getIntent().getIntExtra("knowId", 0);
        subjectId = activity.getIntent().getIntExtra("subjectId", 0);
        // The spinner stays on until realeaseState runs when the response event arrives.
        swipeRefresh.setRefreshing(true);
        if (type == 1) {
            Log.e("yang", "grade:" + grade + " knowid:" + knowId + " subjectid:" + subjectId);
            searchGoodSchoolWeikeRequest(grade, subjectId, 1, knowId);
        } else {
            searchGoodCourseVideoRequest(grade, subjectId, 1, knowId);
        }
        page = 2;
    }


    /**
     * 查询全校微课推荐及普通微课
     */
    private void searchGoodSchoolWeikeRequest(int grade, int subjectid, int page, int knowId) {
        ClientConnSchool.SearchGoodSchoolWeikeRequest.Builder _request = ClientConnSchool.SearchGoodSchoolWeikeRequest.newBuilder();
        _request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        _request.setPage(page);
        _request.setPagesize(15);
        _request.setGrade(grade);
        _request.setSubjectid(subjectid);
        _request.setKnowledgePointId(knowId + "");

        byte[] buff = _request.build().toByteArray();
        int retRPC = MarsWrapple.marsSend(2, 206, buff, buff.length, "searchGoodSchoolWeikeRequest");
        Log.e("yang", "searchGoodSchoolWeikeRequest end ,return: " + retRPC);
    }

    /**
     * 查询有效课程微视频
     */
    private void searchGoodCourseVideoRequest(int grade, int subjectid, int page, int knowId) {
        ClientConnSchool.SearchGoodCourseVideoRequest.Builder _request = ClientConnSchool.SearchGoodCourseVideoRequest.newBuilder();
        _request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        _request.setPage(page);
        _request.setPagesize(15);
        _request.setGrade(grade);
        _request.setSubjectid(subjectid);
        _request.setKnowledgePointId(knowId +"");

        byte[] buff = _request.build().toByteArray();
        int retRPC = MarsWrapple.marsSend(2, 304, buff, buff.length, "searchGoodCourseVideoRequest");
        Log.e("yang", "searchGoodCourseVideoRequest end ,return: " + retRPC);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void busEvent(EventBusPojo ebp) {
        //重点部分此处需要根据fragment区分不同的命令cmd参数应用不同
        if (ebp.cls.equals(KnowledgePointCoursesFragment.class)) {
            Log.e("yang", "KnowledgePointCoursesFragment i dont know ");
            switch (ebp.cmd) {
                case 206:
                    ClientConnSchool.SearchGoodSchoolWeikeResponse bean = (ClientConnSchool.SearchGoodSchoolWeikeResponse) ebp.obj;
                    int recordCount = bean.getRecordcount();
                    realeaseState();
                    Log.e("yang", " weikeResponse.getListCount():" + recordCount);
                    if (type == 1) {
                        if (page == 1) {
                            list.clear();
                        }

                        list.addAll(bean.getListList());
                        // recordcount becomes total, and the scroll listener compares that total
                        // with the item count to decide whether another page exists.
                        updateUI(recordCount);
                        // A zero count shows the "not found" prompt; the list itself is left as
                        // updateUI rendered it.
                        if (recordCount == 0) {
                            txt_prompt.setVisibility(View.VISIBLE);
                            txt_prompt.setText("未找到相关视频");
                        } else {
                            txt_prompt.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 304:

                    ClientConnSchool.SearchGoodCourseVideoResponse beanCourseVideo = (ClientConnSchool.SearchGoodCourseVideoResponse) ebp.obj;
                    int videoRecordCount = beanCourseVideo.getRecordcount();
                    realeaseState();
                    Log.e("yang", " videoResponse.getListCount():" + videoRecordCount);
                    if (type == 2) {
                        if (page == 1) {
                            list.clear();
                        }
                        list.addAll(beanCourseVideo.getListList());

                        updateUI(videoRecordCount);
                        if (videoRecordCount == 0) {
                            txt_prompt.setVisibility(View.VISIBLE);
                            txt_prompt.setText("未找到相关视频");
                        } else {
                            txt_prompt.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Handles the follow-up event for a tapped row. If the list shrank since the tap,
                // for example through a refresh, position may no longer be valid, so the adapter
                // is only redrawn. Otherwise the player opens with the URL looked up in
                // OverallSituation.faceMap by the row's file resource id.
                case 105:
                    // gotoPlay is cleared first so that one tap opens the player at most once from
                    // this path.
                    if (gotoPlay) {
                        gotoPlay = false;
                        if (position >= list.size()) {
                            adapter.notifyDataSetChanged();
                            break;
                        }
                        Intent i = new Intent(activity, SinglePlayer.class);
                        if (type == 1) {
                            ClientConnSchool.WeikeInfo weikeInfo = (ClientConnSchool.WeikeInfo) list.get(position);
                            i.putExtra("url", OverallSituation.faceMap.get(weikeInfo.getFileResid()));
                            i.putExtra("courseid", "" + weikeInfo.getWeikeId());
                        } else {
                            ClientConnSchool.CourseVideoInfo videoInfo = (ClientConnSchool.CourseVideoInfo) list.get(position);
                            i.putExtra("url", OverallSituation.faceMap.get(videoInfo.getFileResid()));
                            i.putExtra("courseid", "" + videoInfo.getCourseid());
                        }
                        activity.startActivity(i);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * Records the server count as total and redraws the whole list.
     */
    private void updateUI(int listsize) {
        total = listsize;
        adapter.setTotal(total);
        adapter.notifyDataSetChanged();
    }

    private void setListener() {
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Positions are 0-based, so the bottom is reached when last position + 1
                        // equals the item count. For example, with 15 rows the last fully visible
                        // index is 14, and 14 + 1 == 15.
                        if (lastvisiblePosition + 1 == adapter.getItemCount() && list.size() > 0) {//获取position位置从0开始 需+1 如果=adapter.getitemcount表示到了底部
                            if (isloading) {
                                return;
                            }
                            int itemCount = adapter.getItemCount();
                            // For example, 15 items against a total of 40 requests the page held
                            // in the page field, which is 2 after the first load.
                            if (itemCount < total) {
                                isloading = true;
                                isLoadMore = true;
                                // Refresh is disabled while a page is appended so a swipe cannot
                                // start an overlapping request; realeaseState turns it back on.
                                swipeRefresh.setEnabled(false);
                                Log.e("yang", "itemCount<total  itemCount:" + itemCount);
                                // Switches the adapter's load-more footer state; realeaseState
                                // resets it to 0.
                                adapter.changeMoreStatus(2);
                                requestData(page);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only fully visible rows count, so a partly shown last row does not start a load.
                lastvisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            }
        });

        /**
         * 添加侦听器给SwipeRefreshLayout 刷新始终出现在列表的顶部
         */
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("yang", "刷新监听 22222");
                isloading = true;
                isLoadMore = false;
                // A refresh always restarts at page 1, and isLoadMore false makes requestData
                // clear the list before sending.
                page = 1;
                requestData(page);
            }
        });
    }

    /**
     * description:请求网络数据
     */
    private void requestData(int page) {
        if (Control.getSingleton().isNetworkAvailable(activity)) {
            if (!isLoadMore) {
                // On a refresh the old rows are dropped before the request goes out, so the
                // response only needs to append.
                list.clear();
                adapter.notifyDataSetChanged();
                swipeRefresh.setRefreshing(false);
            }
            this.page = page;
            switch (type) {
                case 1:
                    searchGoodSchoolWeikeRequest(grade,subjectId,page,knowId);
                    break;
                case 2:
                    searchGoodCourseVideoRequest(grade,subjectId,page,knowId);
                    break;
            }
            // This increment runs whatever type is, including values other than 1 or 2 that send
            // nothing.
            this.page++;
        } else {
            Toast.makeText(activity, "当前无可用网络", Toast.LENGTH_SHORT).show();
            realeaseState();
        }
    }

    /**
     * description:重新初始list状态
     */
    private void realeaseState() {
        isloading = false;
        adapter.load_more_status = 0;
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the marker that onItemClick sets, then unregisters so no more events reach this
        // instance.
        OverallSituation.USER_DATA = "";
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(View view, int _position, int status) {
        this.gotoPlay = true;
        OverallSituation.USER_DATA = "KnowledgePointCoursesFragment";
        this.position = _position;
        Intent i = new Intent(activity, SinglePlayer.class);
        //微课
        switch (type) {
            case 1:
                if (list.get(position) instanceof ClientConnSchool.WeikeInfo) {
                    ClientConnSchool.WeikeInfo weikeInfo = (ClientConnSchool.WeikeInfo) list.get(position);
                    viewSchoolWeikeRequest(weikeInfo);
                    Log.e("yang", "weikeInfo.getFileResUrl():" + weikeInfo.getFileResUrl());
                    i.putExtra("url", weikeInfo.getFileResUrl());
                    i.putExtra("courseid", "" + weikeInfo.getWeikeId());

                    activity.startActivity(i);
                }
                break;
            case 2:
                if (list.get(position) instanceof ClientConnSchool.CourseVideoInfo) {
                    ClientConnSchool.CourseVideoInfo videoInfo = (ClientConnSchool.CourseVideoInfo) list.get(position);
                    viewCourseVideoRequest(videoInfo);
                    i.putExtra("url", videoInfo.getFileResUrl());
                    i.putExtra("courseid", "" + videoInfo.getCourseid());
                    activity.startActivity(i);
                }
                break;
        }
    }


    /**
     * 请求观看全校微课
     */
    private void viewSchoolWeikeRequest(ClientConnSchool.WeikeInfo weikeInfo) {
        Log.e("yang", "viewSchoolWeikeRequest...");
        ClientConnSchool.ViewSchoolWeikeRequest.Builder _request = ClientConnSchool.ViewSchoolWeikeRequest.newBuilder();
        _request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        _request.setClassid(0);
        _request.setWeikeId((int) weikeInfo.getWeikeId());

        byte[] buff = _request.build().toByteArray();
        int retRPC = MarsWrapple.marsSend(2, 207, buff, buff.length, "viewSchoolWeikeRequest");
        Log.e("yang", "viewSchoolWeikeRequest.. value:" + retRPC);
    }

    /**
     * 查看课程微视频
     */
    private void viewCourseVideoRequest(ClientConnSchool.CourseVideoInfo videoInfo) {
        Log.e("yang", "ViewCourseVideoRequest...");
        ClientConnSchool.ViewCourseVideoRequest.Builder _request = ClientConnSchool.ViewCourseVideoRequest.newBuilder();
        _request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        _request.setCourseVideoId((int) videoInfo.getCourseid());

        byte[] buff = _request.build().toByteArray();
        int retRPC = MarsWrapple.marsSend(2, 305, buff, buff.length, "ViewCourseVideoRequest");
        Log.e("yang", "ViewCourseVideoRequest.. value:" + retRPC);
    }
}
