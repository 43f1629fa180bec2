/*
 * Shows which users have watched a lesson in a given class, as a paged list with pull-to-refresh
 * and loading when scrolled to the end. initData reads the lesson id from the activity intent and
 * branches on whether the logged-in user is a student. A student's view is posted for their own
 * class and the class strip is hidden. A teacher gets a horizontal strip of classes with
 * watched/total counts, and tapping a class reloads the list for it. Every request runs on a new
 * thread and replies to mHandler, which routes each message code to a parse method on the main
 * thread; page, isloading and isLoadMore are shared by the scroll listener, refresh listener,
 * requestData and parseData to sequence paging.
 */
package com.dalrilio.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.bean.TastModel;
import com.renlelin.control.Control;
import com.dalrilio.boutique.ClassLessonPlayActivity;
import com.dalrilio.boutique.adapter.ClassLessonPlayAdapter;
import com.dalrilio.boutique.adapter.SimpleDividerDecoration;
import com.dalrilio.boutique.adapter.WatchHistoryClassAdapter;
import com.dalrilio.boutique.bean.ShopModel;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.official.http.OkhttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Title: ClassLessonWatchHistoryFragment
 * Description:讲课观看记录
 */
@SuppressLint("ValidFragment")
public class ClassLessonWatchHistoryFragment extends Fragment implements OnItemClickListener {

    private RecyclerView recy_class, recy_watch;
    private SwipeRefreshLayout swipe_refresh;
    private TextView tv_prompt;

    /**
     * Lesson id from the intent extra "weike_id", 0 when the extra is absent; sent with every
     * request.
     */
    private int weike_id;
    /**
     * Class whose watch list is requested: the student's class, or for a teacher the first taught
     * class until the strip selects another.
     */
    private int classid;
    /**
     * Index of the selected class in the strip; starts at 0, so tapping index 0 before any other
     * class triggers no reload.
     */
    private int position;
    /**
     * max_number from the latest successful list reply; scroll loading stops once the adapter's
     * item count reaches it.
     */
    private int total;
    /**
     * Next page to request: requestData stores its argument here and parseData increments it after
     * each successful reply, so requestData(page) from the scroll listener asks for the following
     * page.
     */
    private int page;
    /**
     * True while a page is being appended; parseData clears the existing rows first only when this
     * is false.
     */
    private boolean isLoadMore;
    /**
     * Set before a list request and cleared by realeaseState; the scroll listener starts no new
     * page while it is true.
     */
    public boolean isloading;

    private ArrayList<Object> watchers;//观看记录的列表集合
    private ArrayList<TastModel> classRooms;//要搜索的班级
    private WatchHistoryClassAdapter clsAdapter;
    private ClassLessonPlayAdapter watchAdapter;

    /**
     * Last completely visible row of the watch list, refreshed on every scroll and checked when
     * scrolling stops.
     */
    private int lastvisiblePosition;
    /**
     * Latest scroll state, read in onScrolled to tell a finger drag apart from a fling or settle.
     */
    private int newstate;
    private LinearLayoutManager linearLayoutManager2;

    List<String> flagList = new ArrayList<>();

    private FragmentActivity activity;

    @SuppressLint("ValidFragment")
    public ClassLessonWatchHistoryFragment() {
    }

    /**
     * activity is assigned in this constructor, or from getActivity() when the system recreates
     * the fragment. initData, the adapters and every toast read it.
     */
    @SuppressLint("ValidFragment")
    public ClassLessonWatchHistoryFragment(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.boutique_watch_history,container,false);
        view.findViewById(R.id.rl_message).setVisibility(View.GONE);
        recy_class = (RecyclerView) view.findViewById(R.id.recy_class);
        recy_watch = (RecyclerView) view.findViewById(R.id.recy_watch);
        swipe_refresh = (SwipeRefreshLayout) view.findViewById(R.id.layout_swipe_refresh);
        tv_prompt = (TextView) view.findViewById(R.id.tv_prompt);
        if (activity == null) {
            activity = getActivity();
        }
        // initData configures the views found above, so it must run after the lookups.
        initData();
        return view;
    }

    private void initData() {
        weike_id = activity.getIntent().getIntExtra("weike_id", 0);

        // The student branch never builds classRooms or clsAdapter; only the teacher branch fills
        // and shows the class strip.
        if ( MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsStudent()){
            recy_class.setVisibility(View.GONE);
            // The school info's class id is narrowed to int before being sent as a request
            // parameter.
            classid = (int) MarsControl.getSingleton().studySchoolInfoResponse.getClassid();
            addPlayCount();
        } else {
            classRooms = new ArrayList<>();
            // getClassList sets classid synchronously, so requestData(1) below already targets the
            // first taught class; getViewCount fills classRooms later through mHandler.
            getClassList();
            getViewCount();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // The adapter wraps the same classRooms list that parseViewCount appends to, so its
            // notifyDataSetChanged shows the new entries.
            clsAdapter = new WatchHistoryClassAdapter(classRooms, activity, this);
            recy_class.setLayoutManager(linearLayoutManager);
            recy_class.setAdapter(clsAdapter);
        }

        watchers = new ArrayList<>();
        linearLayoutManager2 = new LinearLayoutManager(activity);
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter shares the watchers list that parseData fills, and also receives the refresh
        // layout.
        watchAdapter = new ClassLessonPlayAdapter(watchers, activity,this,swipe_refresh, 1);
        recy_watch.setLayoutManager(linearLayoutManager2);
        recy_watch.addItemDecoration(new SimpleDividerDecoration(activity, true));
        recy_watch.setAdapter(watchAdapter);
        swipe_refresh.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.work));// 设置进度条背景颜色
        swipe_refresh.setColorSchemeColors(getResources().getColor(R.color.font_color_white));//设置进度条颜色
        // The spinner stays on for the first load until realeaseState turns it off after the
        // reply.
        swipe_refresh.setRefreshing(true);
        requestData(1);

        recy_watch.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                newstate = newState;
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        //此时的状态是静止状态
                        if (lastvisiblePosition + 1 == watchAdapter.getItemCount() && watchers.size() > 0 && !isloading) {
                            int itemCount = watchAdapter.getItemCount();
                            if (itemCount < total) {
                                // Sets the adapter's footer status to 2; realeaseState later puts
                                // load_more_status back to 0.
                                watchAdapter.changeMoreStatus(2);
                                Log.e("yang", "itemCount<total");
                                isloading = true;
                                isLoadMore = true;//加载更多的标记状态
                                // Pull-to-refresh is disabled during an append so a refresh cannot
                                // start a page-1 load alongside it; realeaseState re-enables it.
                                swipe_refresh.setEnabled(false);
                                requestData(page);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastvisiblePosition = linearLayoutManager2.findLastCompletelyVisibleItemPosition();

                // Scrolling down outside a drag (fling or settle) calls foldHeader(true).
                // Scrolling up calls foldHeader(false) only once the list cannot scroll further
                // up.
                if (dy != 0) {
                    if (dy > 0) {//向下滚动
                        if (newstate != RecyclerView.SCROLL_STATE_DRAGGING) {
                            if (activity instanceof ClassLessonPlayActivity) {
                                ((ClassLessonPlayActivity) activity).foldHeader(true);
                            }
                        }
                    } else {
                        if (!recyclerView.canScrollVertically(-1)) {
                            if (activity instanceof ClassLessonPlayActivity) {
                                ((ClassLessonPlayActivity) activity).foldHeader(false);
                            }
                        }
                    }
                }
            }
        });

        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh resets to page 1 and clears isLoadMore so parseData replaces the rows
                // instead of appending.
                Log.e("yang", "刷新监听 22222");
                isloading = true;
                isLoadMore = false;// 关闭加载更多
                page = 1;
                requestData(1);
            }
        });
    }

    //获取班级信息
    private void getClassList() {
        // With no taught classes classid keeps its previous value, 0 on the first run.
        List<ClientConnSchool.TeachInfo> teachClasses = MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClassList();
        if (teachClasses.size()>0){
            classid = (int) teachClasses.get(0).getClassid();
        }
    }

    /**
     * 班级别称
     */
    private String classAlias(int grade, int cls) {
        String clsInfo = "";

        String[] grades = getResources().getStringArray(R.array.school_grade_2);
        for (int i = 0; i < grades.length; i++) {
            String[] gradeValues = grades[i].split(",");
            if (grade == Integer.parseInt(gradeValues[0])) {
                clsInfo = gradeValues[1];
                break;
            }
        }

        String[] classes = getResources().getStringArray(R.array.school_class_2);
        for (int i = 0; i < classes.length; i++) {
            String[] classValues = classes[i].split(",");
            if (cls == Integer.parseInt(classValues[0])) {
                clsInfo += classValues[1];
                break;
            }
        }
        return clsInfo;
    }

    //添加观看记录
    private void addPlayCount(){
        // Records the current user's view of this lesson for their class; the request is sent only
        // when a network is available and a session value exists, otherwise nothing is sent.
        final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "getviewweikebyclassstudent");
        long userid = MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid();
        final Map<String, String> map = new HashMap<>();
        map.put("weike_id", weike_id + "");
        map.put("classid", classid+"");
        map.put("userid", userid+"");
        map.put("device",1+"");
        Log.e("yang","weike_id:"+weike_id+" classid:"+classid);
        if (Control.getSingleton().isNetworkAvailable(activity)) {
            // Without a session value no request is made and no message is shown.
            if (!TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Codes 4 and 5 are both routed to parseAddHistory by mHandler.
                        OkhttpRequest.getInstance().postInit(url, mHandler, map, 4, 5);
                    }
                }).start();
            }
        } else {
            Toast.makeText(activity, "当前无可用网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 班级观看记录
     * 例；x/y=已观看人数/班级总人数
     */
    private void getViewCount() {
        StringBuffer classids = new StringBuffer();
        List<ClientConnSchool.TeachInfo> teachClasses = MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClassList();

        // Joins all taught class ids with commas, e.g. 101 and 102 give "101,102," and the
        // trailing comma is then removed to leave "101,102".
        for (int i = 0; i < teachClasses.size(); i++) {
            classids = classids.append(teachClasses.get(i).getClassid()).append(",");
        }
        // With no classes the buffer stays empty and an empty classid parameter is sent.
        if (classids.length() > 0) {
            classids.deleteCharAt(classids.length() - 1);
        }
        Log.e("yang", "classids:" + classids);

        final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "getclassweikeviewcount");
        final Map<String, String> map = new HashMap<>();
        map.put("weike_id", weike_id + "");
        map.put("classid", classids + "");

        if (Control.getSingleton().isNetworkAvailable(activity)) {
            if (!TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Codes 6 and 7 are both routed to parseViewCount.
                        OkhttpRequest.getInstance().postInit(url, mHandler, map, 6, 7);
                    }
                }).start();
            }
        } else {
            Toast.makeText(activity, "当前无可用网络", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(View view, int position, int type) {
        switch (type){
            case 1://切换班级
                // Tapping the already selected class is ignored, so it is not reloaded.
                if (this.position!=position){
                    this.position = position;
                    // position indexes classRooms in the order parseViewCount added the entries
                    // from the server reply.
                    classid = classRooms.get(position).getClassId();
                    isloading = true;
                    isLoadMore = false;// 关闭加载更多
                    page = 1;
                    swipe_refresh.setRefreshing(true);
                    requestData(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取观看列表
     *
     * @param page 页码
     */
    private void requestData(int page) {
        // Without a network the request is skipped and realeaseState stops the spinner and
        // re-enables refresh, so the list does not stay stuck loading.
        if (Control.getSingleton().isNetworkAvailable(activity)) {
            // Stored before sending so that parseData's increment advances from the page actually
            // requested.
            this.page = page;
            if (OkhttpRequest.getInstance() != null) {
                if (!TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {
                    final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "getclassweikeviewlist");
                    final Map<String, String> map = new HashMap<>();
                    map.put("weike_id",weike_id+"");
                    map.put("classid",classid+"");
                    map.put("page", page + "");
                    // Pages are a fixed 15 rows.
                    map.put("pagesize", "15");

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            OkhttpRequest.getInstance().postInit(url, mHandler, map, 1, 2);
                        }
                    }).start();
                } else {
                    // No session value: state is reset without sending a request.
                    realeaseState();
                    watchAdapter.notifyDataSetChanged();
                }
            }
        } else {
            Toast.makeText(activity, "当前无可用网络", Toast.LENGTH_SHORT).show();
            realeaseState();
            watchAdapter.notifyDataSetChanged();
        }
    }

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each reply carries its body as a String in msg.obj.
            String data = (String) msg.obj;
            switch (msg.what) {
                case 1://观看列表
                case 2:
                    parseData(data);
                    break;
                case 3://失败
                    Toast.makeText(activity, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 4://添加观看记录
                case 5:
                    parseAddHistory(data);
                    break;
                case 6://获取班级观看记录
                case 7:
                    parseViewCount(data);
                    break;
            }
            // Runs after watch-list replies and failures, so isloading, the footer status and the
            // swipe spinner are reset. Class count and view record replies leave them alone.
            if (msg.what <= 3) {
                realeaseState();
            }
        }
    };

    /**
     * 解析观看列表
     * @param data String
     */
    protected void parseData(String data) {
        try {
            // Fresh loads (first load, refresh, class switch) clear the rows before parsing, so
            // the old rows are gone even if the reply turns out to be an error.
            if (!isLoadMore) {
                watchers.clear();
                watchAdapter.notifyDataSetChanged();
                swipe_refresh.setRefreshing(false);
            }
            JSONObject json = new JSONObject(data);
            if (json.getInt("code") == 200) {
                // page advances only on code 200, so after an error the same page is requested
                // again.
                page++;
                // The "data" value is read in its string form and parsed as a JSON array of
                // watcher records.
                JSONArray array = new JSONArray(json.getString("data"));
                for (int i = 0; i < array.length(); i++) {
                    ShopModel model = new ShopModel();
                    model.setUserName(array.getJSONObject(i).getString("username"));
                    model.setView_time(array.getJSONObject(i).getString("view_time"));
                    model.setUserFace(array.getJSONObject(i).getString("userface"));

                    watchers.add(model);
                }
                // The adapter also receives total, along with the new rows.
                total = json.getInt("max_number");
                watchAdapter.setTotal(total);
                watchAdapter.notifyDataSetChanged();

                // The empty-list prompt shows only when the server reports zero watchers.
                if (total > 0) {
                    tv_prompt.setVisibility(View.GONE);
                } else {
                    tv_prompt.setVisibility(View.VISIBLE);
                }

            } else {
                Toast.makeText(activity, json.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }
    }


    protected void parseAddHistory(String data){
        try {
            JSONObject json = new JSONObject(data);
            if (json.getInt("code") == 200) {
                int viewid = json.getInt("data");
            } else {
                // A non-200 reply is logged and the server's msg is shown as a toast.
                Log.e("yang","kao "+json.getString("msg"));
                Toast.makeText(activity, json.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }
    }

    protected void parseViewCount(String data){
        try {
            JSONObject json = new JSONObject(data);
            if (json.getInt("code")==200){
                JSONArray array = new JSONArray(json.getString("data"));
                // Each entry becomes one strip item; e.g. classname "X年级Y" with readcount 12 and
                // allcount 40 becomes the text "Y 12/40".
                for (int i=0;i<array.length();i++){
                    int clsId = array.getJSONObject(i).getInt("classid");
                    int readcount = array.getJSONObject(i).getInt("readcount");
                    int allcount = array.getJSONObject(i).getInt("allcount");
                    String clsName = array.getJSONObject(i).getString("classname");

                    TastModel bean = new TastModel();
                    bean.setClassId(clsId);
                    if (clsName.contains("年级")){
                        // Keeps the piece after the first "年级" (and before any second one); names
                        // without it are used whole.
                        clsName = clsName.split("年级", -1)[1];
                    }
                    bean.setText(clsName+" "+readcount+"/"+allcount);

                    classRooms.add(bean);
                }

                // Only the strip is refreshed; classid and the watch list are unchanged until a
                // class is tapped.
                clsAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(activity, json.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }
    }

    //释放状态
    private void realeaseState() {
        // Ends any load: clears the guard flag, resets the footer status, stops the spinner and
        // re-enables the pull-to-refresh that a load-more disabled.
        isloading = false;
        watchAdapter.load_more_status = 0;
        swipe_refresh.setRefreshing(false);
        swipe_refresh.setEnabled(true);
    }
}
