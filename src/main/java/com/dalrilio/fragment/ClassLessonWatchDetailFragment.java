/*
 * Shows, for one micro-lesson whose weike_id comes from the host activity's intent, which class
 * members have watched it and which have not, in two four-column grids. A student sees only their
 * own class: the fragment records their view, then asks for that class's list. A teacher gets a
 * horizontal strip of their classes; a view-count request fills the strip and loads the first
 * class, and tapping another class loads that one instead. Every network call runs on a new thread
 * and passes a pair of message codes, and mHandler routes each code to parseData, parseAddHistory
 * or parseViewCount. The classid, page and list fields are shared by these steps and rewritten on
 * each response.
 */
package com.dalrilio.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.bean.TastModel;
import com.renlelin.control.Control;
import com.dalrilio.boutique.ClassLessonPlayActivity_2;
import com.dalrilio.boutique.adapter.WatchHistoryClassAdapter;
import com.dalrilio.boutique.bean.ShopModel;
import com.dalrilio.contacts.ContactFriendInfoActivity;
import com.dalrilio.contacts.adapter.ChannelMemberRecyAdapter;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.official.http.OkhttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已观看人
 */
@SuppressLint("ValidFragment")
public class ClassLessonWatchDetailFragment extends Fragment implements OnItemClickListener, View.OnClickListener {

    private ImageView iv_had_watch; // 已观看
    private ImageView iv_not_watch; // 未观看
    private ImageView iv_expansion; // 展开描述
    private RecyclerView recy_class; // 班级列表
    private RecyclerView recy_had_watch; // 已观看名单
    private RecyclerView recy_not_watch; // 未观看名单

    private TextView txt_count;
    private TextView txt_title; // 标题
    private TextView txt_teacher; // 老师名字
    private TextView txt_play_count; // 微课播放次数
    private TextView txt_grade; // 年级
    private TextView txt_intro; // 描述
    private TextView txt_had_count; // 已观看人数
    private TextView txt_not_count; // 未观看人数
    private WatchHistoryClassAdapter clsAdapter;
    private ArrayList<Object> watchers; // 观看者
    private ArrayList<Object> notWatchers; // 未观看者
    private ArrayList<TastModel> classRooms; // 班级列表
    private ChannelMemberRecyAdapter hadWatchAdapter; // 已观看
    private ChannelMemberRecyAdapter notWatchAdapter; // 未观看

    private int weike_id; // 微课ID
    private int classid; // 班级ID
    /**
     * Set by requestData and raised by one after each successful list response.
     */
    private int page;
    /**
     * Index of the class whose list is shown. It starts at 0, which matches the class
     * parseViewCount loads first.
     */
    private int position;
    private FragmentActivity activity;
    /**
     * Both list flags start true because the grids are visible on creation. onClick flips them and
     * picks the arrow icon from them.
     */
    private boolean isHadWatchRecyShow = true; // 是否显示观看列表
    private boolean isNotHadWatchRecyShow = true;
    private boolean isExpansion = false;

    @SuppressLint("ValidFragment")
    public ClassLessonWatchDetailFragment() {

    }

    /**
     * activity is set by this constructor. initData, the requests and the animations all use
     * it, so onCreateView takes it from getActivity() when the no-argument constructor left it null.
     */
    @SuppressLint("ValidFragment")
    public ClassLessonWatchDetailFragment(FragmentActivity activity) {
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (activity == null) {
            activity = getActivity();
        }
        // The layout is shared with the playing screen. The record block is hidden here because
        // this fragment only lists viewers.
        View view = inflater.inflate(R.layout.boutique_classlesson_play_detail, container, false);
        recy_class = (RecyclerView) view.findViewById(R.id.recy_class);
        recy_had_watch = (RecyclerView) view.findViewById(R.id.recy_had_watch);
        recy_not_watch = (RecyclerView) view.findViewById(R.id.recy_not_watch);
        LinearLayout ly_record = (LinearLayout) view.findViewById(R.id.ly_record);
        ly_record.setVisibility(View.GONE);

        txt_count = (TextView) view.findViewById(R.id.txt_count);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_teacher = (TextView) view.findViewById(R.id.txt_teacher);
        txt_play_count = (TextView) view.findViewById(R.id.txt_play_count);
        txt_grade = (TextView) view.findViewById(R.id.txt_grade);
        txt_intro = (TextView) view.findViewById(R.id.txt_intro);
        txt_had_count = (TextView) view.findViewById(R.id.txt_had_count);
        txt_not_count = (TextView) view.findViewById(R.id.txt_not_count);

        iv_had_watch = (ImageView) view.findViewById(R.id.iv_had_watch);
        iv_not_watch = (ImageView) view.findViewById(R.id.iv_not_watch);
        iv_expansion = (ImageView) view.findViewById(R.id.iv_expansion);
        // Stays hidden unless classLessonInfo finds a non-empty description to collapse.
        iv_expansion.setVisibility(View.GONE);
        iv_had_watch.setOnClickListener(this);
        iv_expansion.setOnClickListener(this);
        iv_not_watch.setOnClickListener(this);
        initData();
        return view;
    }

    /**
     * Reads the lesson id, then branches on the logged-in user's role. The grid adapters must
     * exist before any response reaches parseData, which uses both of them.
     */
    private void initData() {
        weike_id = activity.getIntent().getIntExtra("weike_id", 0);
        if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsStudent()) {
            recy_class.setVisibility(View.GONE);
            // classid must be set before addPlayCount, which sends it as the class of the view
            // record.
            classid = (int) MarsControl.getSingleton().studySchoolInfoResponse.getClassid();
            addPlayCount();
        } else {
            // The list is created empty and shared with the strip adapter. parseViewCount later
            // appends one entry per class to it.
            classRooms = new ArrayList<>();
            getClassList();
            // For teachers, the first viewer-list request comes from parseViewCount after the
            // counts arrive, not from the end of this method.
            getViewCount();
            final LinearLayoutManager classManager = new LinearLayoutManager(activity);
            classManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            clsAdapter = new WatchHistoryClassAdapter(classRooms, activity, this);
            recy_class.setLayoutManager(classManager);
            recy_class.setAdapter(clsAdapter);
        }
        hadWatchRecord();
        notWatchRecord();
        // Course details are only available when the host is the play activity and has already
        // loaded them. Otherwise the header stays unfilled until classLessonInfo is called.
        if (activity instanceof ClassLessonPlayActivity_2) {
            ShopModel courseInfo = ((ClassLessonPlayActivity_2) activity).courseInfo;
            if (courseInfo != null) {
                classLessonInfo(courseInfo);
            }
        }
        if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsStudent()) {
            // Page 1 with a page size of 150 asks for the student's whole class in one response.
            requestData(1, 150);
        }
    }

    /**
     * Fills the header from the course model. A non-empty description starts collapsed to one line
     * with the toggle shown. An empty one hides the text view, and the toggle keeps the GONE state
     * from onCreateView. isExpansion is not reset here, so the collapsed state matches its initial
     * false value.
     */
    public void classLessonInfo(ShopModel courseInfo) {
        txt_intro.setText(courseInfo.getMessage());
        if (TextUtils.isEmpty(courseInfo.getMessage())) {
            txt_intro.setVisibility(View.GONE);
        } else {
            iv_expansion.setVisibility(View.VISIBLE);
            txt_intro.setMaxLines(1);
            txt_intro.requestLayout();
        }
        txt_title.setText(courseInfo.getTitle());
        txt_teacher.setText(courseInfo.getUserName());
        txt_play_count.setText(courseInfo.getCnum() + "");
        txt_grade.setText(courseInfo.getCourseFace() + "  " + courseInfo.getMood() + "  " + courseInfo.getView_time());
    }

    @Override
    public void onClick(View v) {
        // Each branch flips its flag and picks the icon from the new state. icon_select marks a
        // collapsed or hidden section, and icon_not_select marks an open one.
        switch (v.getId()) {
            case R.id.iv_expansion: // 展开
                if (isExpansion) {
                    isExpansion = false;
                    iv_expansion.setImageResource(R.drawable.icon_select);
                    txt_intro.setMaxLines(1);
                    txt_intro.requestLayout();
                } else {
                    isExpansion = true;
                    iv_expansion.setImageResource(R.drawable.icon_not_select);
                    txt_intro.setMaxLines(Integer.MAX_VALUE);
                    txt_intro.requestLayout();
                }
                break;
            case R.id.iv_had_watch: // 已观看
                if (isHadWatchRecyShow) {
                    iv_had_watch.setImageResource(R.drawable.icon_select);
                    isHadWatchRecyShow = false;
                    // The flag flips at once, but the grid is set to GONE only when the hide
                    // animation ends, so the animation plays on a visible view.
                    hideAnimation(recy_had_watch);
                } else {
                    iv_had_watch.setImageResource(R.drawable.icon_not_select);
                    isHadWatchRecyShow = true;
                    // Visibility is restored before the show animation starts, because an
                    // animation on a GONE view would not be seen.
                    recy_had_watch.setVisibility(View.VISIBLE);
                    showAnimation(recy_had_watch);
                }
                break;
            case R.id.iv_not_watch: // 未观看
                if (isNotHadWatchRecyShow) {
                    iv_not_watch.setImageResource(R.drawable.icon_select);
                    isNotHadWatchRecyShow = false;
                    hideAnimation(recy_not_watch);
                } else {
                    iv_not_watch.setImageResource(R.drawable.icon_not_select);
                    isNotHadWatchRecyShow = true;
                    recy_not_watch.setVisibility(View.VISIBLE);
                    showAnimation(recy_not_watch);
                }
                break;
        }
    }

    private void showAnimation(final RecyclerView recy) {
        Animation mAnimation = AnimationUtils.loadAnimation(activity, R.anim.scale_pw_show);
        recy.startAnimation(mAnimation);
    }

    private void hideAnimation(final RecyclerView recy) {
        Animation mAnimation = AnimationUtils.loadAnimation(activity, R.anim.scale_pw_hide);
        // Setting the view to GONE in onAnimationEnd keeps the grid laid out while it scales away.
        // A later show sets it visible again.
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                recy.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        recy.startAnimation(mAnimation);
    }

    @Override
    public void onItemClick(View view, int postion, int type) {
        if (type == 1) {
            // Tapping the class already shown sends no request. At start position is 0, so tapping
            // the first class, which parseViewCount has already loaded, does nothing.
            if (this.position != postion) {
                this.position = postion;
                classid = classRooms.get(postion).getClassId();
                page = 1;
                requestData(1, 150);
            }
        }
        if (type != 1) {
            // Playback is paused before the profile screen opens, so the lesson does not keep
            // playing behind it.
            if (activity instanceof ClassLessonPlayActivity_2) {
                ((ClassLessonPlayActivity_2) activity).pausePlay();
            }
            Intent info = new Intent(activity, ContactFriendInfoActivity.class);
            info.putExtra("userid", type);
            info.putExtra("isFriend", false);
            info.putExtra("isChannelMember", true);
            startActivity(info);
        }
    }

    /**
     * Gives each grid item `space` pixels on its left and bottom. Top and right offsets stay zero.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.bottom = space;
            if (parent.getChildLayoutPosition(view) % 3 == 0) {
            }
        }
    }

    private void hadWatchRecord() {
        // parseData clears and refills this same list object rather than replacing it, then
        // notifies hadWatchAdapter.
        watchers = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // Four columns. Nested scrolling is turned off so the grid moves with its scrolling parent
        // instead of scrolling on its own.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4);
        recy_had_watch.addItemDecoration(new SpaceItemDecoration(10));
        recy_had_watch.setHasFixedSize(true);
        recy_had_watch.setNestedScrollingEnabled(false);
        hadWatchAdapter = new ChannelMemberRecyAdapter(watchers, activity, this);
        recy_had_watch.setLayoutManager(gridLayoutManager);
        recy_had_watch.setAdapter(hadWatchAdapter);
    }

    private void notWatchRecord() {
        // Same setup as hadWatchRecord, but for the not-watched list, which parseData fills from
        // entries marked 未看.
        notWatchers = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4);
        recy_not_watch.addItemDecoration(new SpaceItemDecoration(10));
        recy_not_watch.setHasFixedSize(true);
        recy_not_watch.setNestedScrollingEnabled(false);
        notWatchAdapter = new ChannelMemberRecyAdapter(notWatchers, activity, this);
        recy_not_watch.setLayoutManager(gridLayoutManager);
        recy_not_watch.setAdapter(notWatchAdapter);
    }

    private void addPlayCount() {
        // Records the current student's view of this lesson in their class. device is always sent
        // as "1".
        final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "getviewweikebyclassstudent");
        long userid = MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid();
        final Map<String, String> map = new HashMap<>();
        map.put("weike_id", weike_id + "");
        map.put("classid", classid + "");
        map.put("userid", userid + "");
        map.put("device", "1");
        Log.e("yang", "weike_id:" + weike_id + " classid:" + classid);
        // With no network the user gets a toast. With no session the request is skipped without
        // any message.
        if (!Control.getSingleton().isNetworkAvailable(activity)) {
            Toast.makeText(activity, "当前无可用网络", Toast.LENGTH_SHORT).show();
        } else {
            if (!TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Codes 4 and 5 passed here are routed by mHandler to parseAddHistory.
                        OkhttpRequest.getInstance().postInit(url, mHandler, map, 4, 5);
                    }
                }).start();
            }
        }
    }

    private void getClassList() {
        // Picks the first class the teacher teaches as a starting classid. With no classes,
        // classid keeps its previous value, 0 on first use. parseViewCount later overwrites it
        // with the first class in the response.
        List<ClientConnSchool.TeachInfo> teachClasses = MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClassList();
        if (teachClasses.size() > 0) {
            classid = (int) teachClasses.get(0).getClassid();
        }
    }

    private void getViewCount() {
        // Joins every taught class id with commas. For example, ids 11 and 12 give "11,12", and an
        // empty class list gives an empty string.
        StringBuffer classids = new StringBuffer();
        List<ClientConnSchool.TeachInfo> teachClasses = MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClassList();
        for (int i = 0; i < teachClasses.size(); i++) {
            classids = classids.append(teachClasses.get(i).getClassid()).append(",");
        }
        // 去掉末尾的逗号
        if (classids.length() > 0) {
            classids.deleteCharAt(classids.length() - 1);
        }
        Log.e("yang", "classids:" + classids);
        final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "getclassweikeviewcount");
        final Map<String, String> map = new HashMap<>();
        map.put("weike_id", weike_id + "");
        map.put("classid", classids + "");
        if (!Control.getSingleton().isNetworkAvailable(activity)) {
            Toast.makeText(activity, "当前无可用网络", Toast.LENGTH_SHORT).show();
        } else {
            if (!TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Codes 6 and 7 passed here are routed by mHandler to parseViewCount.
                        OkhttpRequest.getInstance().postInit(url, mHandler, map, 6, 7);
                    }
                }).start();
            }
        }
    }

    /**
     * Created as a field, so it binds to the thread that constructs the fragment. Each request
     * passes its own pair of codes, and code 3 only shows a failure toast. Any other code is
     * ignored.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every handled code is expected to carry the response body as a String in obj.
            String data = (String) msg.obj;
            switch (msg.what) {
                case 1:
                case 2:
                    parseData(data);
                    break;
                case 3:
                    Toast.makeText(activity, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                case 5:
                    parseAddHistory(data);
                    break;
                case 6: // 班级列表
                case 7:
                    parseViewCount(data);
                    break;
            }
        }
    };

    /**
     * Replaces both viewer lists with the response. Entries whose view_time is exactly 未看 go to
     * the not-watched grid, and all others go to the watched grid. For example, three entries with
     * one marked 未看 give 2 watched and 1 not watched, and with max_number 40 a student sees
     * "2/40". Any parse failure, such as a missing username key, is only logged; the count views
     * and adapters are then not updated.
     */
    protected void parseData(String data) {
        try {
            JSONObject json = new JSONObject(data);
            if (json.getInt("code") == 200) {
                JSONArray array;
                page++;
                notWatchers.clear();
                watchers.clear();
                array = new JSONArray(json.getString("data"));
                int hadWatchCount = 0;
                int notWatchCount = 0;
                for (int i = 0; i < array.length(); i++) {
                    ShopModel model = new ShopModel();
                    model.setUserName(array.getJSONObject(i).getString("username"));
                    // The user id is read from userid, or from fld_userid when userid is absent.
                    // With neither key the model keeps its default id.
                    if (array.getJSONObject(i).has("userid")) {
                        model.setUserid(array.getJSONObject(i).getInt("userid"));
                    } else if (array.getJSONObject(i).has("fld_userid")) {
                        model.setUserid(array.getJSONObject(i).getInt("fld_userid"));
                    }
                    model.setView_time(array.getJSONObject(i).getString("view_time"));
                    model.setUserFace(array.getJSONObject(i).getString("userface"));
                    if ("未看".equals(array.getJSONObject(i).getString("view_time"))) {
                        notWatchCount++;
                        notWatchers.add(model);
                    } else {
                        hadWatchCount++;
                        watchers.add(model);
                    }
                }
                int total = json.getInt("max_number");
                // Only students get the watched/total ratio here. For teachers, txt_count holds
                // the sum over all classes set by parseViewCount.
                if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsStudent()) {
                    txt_count.setText(hadWatchCount + "/" + total);
                }
                txt_had_count.setText(hadWatchCount + "");
                txt_not_count.setText(notWatchCount + "");

                // Only the watched grid's adapter receives the class total.
                hadWatchAdapter.setTotal(total);
                hadWatchAdapter.notifyDataSetChanged();
                notWatchAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(activity, json.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }
    }

    /**
     * On success the returned data is read as an int, which throws into the catch when it is not
     * numeric, but the value itself is not used. On failure the server message is shown.
     */
    protected void parseAddHistory(String data) {
        try {
            JSONObject json = new JSONObject(data);
            if (json.getInt("code") == 200) {
                json.getInt("data");
            } else {
                Log.e("yang", "kao " + json.getString("msg"));
                Toast.makeText(activity, json.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }
    }

    /**
     * Builds one strip entry per class, labelled "name read/all", and adds up the counts across
     * all classes. Entries are appended to classRooms, which is not cleared first.
     */
    protected void parseViewCount(String data) {
        try {
            JSONObject json = new JSONObject(data);
            if (json.getInt("code") == 200) {
                JSONArray array = new JSONArray(json.getString("data"));
                int allReadCount = 0;
                int allStudentCount = 0;
                for (int j = 0; j < array.length(); j++) {
                    int clsId = array.getJSONObject(j).getInt("classid");
                    int readcount = array.getJSONObject(j).getInt("readcount");
                    int allcount = array.getJSONObject(j).getInt("allcount");
                    String clsName = array.getJSONObject(j).getString("classname");
                    allReadCount += readcount;
                    allStudentCount += allcount;
                    TastModel bean = new TastModel();
                    bean.setClassId(clsId);
                    // For example, "三年级二班" becomes "二班" and is shown as "二班 12/40". If a name ends
                    // with 年级, it is shown whole.
                    if (clsName.contains("年级") && !clsName.endsWith("年级")) {
                        clsName = clsName.split("年级")[1];
                    }
                    bean.setText(clsName + " " + readcount + "/" + allcount);
                    classRooms.add(bean);
                    // The first class in the response becomes the shown class. Its list is
                    // requested with its student count as the page size, so the whole class comes
                    // back in one page; for example, allcount 40 gives pagesize "40".
                    if (j == 0) {
                        classid = clsId;
                        requestData(1, allcount);
                    }
                }
                // Sums over all classes. With 12/40 and 30/45 the result is "42/85".
                txt_count.setText(allReadCount + "/" + allStudentCount);
                // The strip adapter is refreshed once, after every class has been appended.
                clsAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(activity, json.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }
    }

    /**
     * page and pageSize become the request's page and pagesize. The call returns without a message
     * when there is no session.
     */
    private void requestData(int page, int pageSize) {
        // With no network only the toast appears and page is left unchanged.
        if (!Control.getSingleton().isNetworkAvailable(activity)) {
            Toast.makeText(activity, "当前无可用网络", Toast.LENGTH_SHORT).show();
        } else {
            // page is stored before the session checks, so it changes even when no request is
            // sent.
            this.page = page;
            if (OkhttpRequest.getInstance() == null)
                return;
            if (TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue))
                return;
            final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "getclassweikeviewlist");
            final Map<String, String> map = new HashMap<>();
            map.put("weike_id", weike_id + "");
            map.put("classid", classid + "");
            map.put("page", page + "");
            map.put("pagesize", pageSize + "");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Codes 1 and 2 passed here are routed by mHandler to parseData.
                    OkhttpRequest.getInstance().postInit(url, mHandler, map, 1, 2);
                }
            }).start();
        }
    }
}
