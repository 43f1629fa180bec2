package com.dalrilio.school;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnMessage;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.animation.MyGridView;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.animation.SilderListView2;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.SettingSchoolNewActivity;
import com.dalrilio.official.http.OkhttpRequest;
import com.dalrilio.school.bean.NoticeBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学校通知列表 Activity
 **/
public class SchoolNoticeActivity extends BaseActivity implements OnClickListener, OnItemClickListener, OnRefreshListener {
    private RelativeLayout main_header;
    private ImageView main_header_back;
    private TextView main_header_name;
    MyAdapter adater;
    Intent intent;
    JSONObject json;
    private TextView notice_add, notice_collect, notice_hair, set_information, no_ke;
    private SilderListView2 sliderLv;
    //设置几班
    private TextView class_name, my_class_name;
    private LinearLayout teacher_lin, notice_my, th_no_class;
    //几班
    private ImageView class_ima, my_class_ima;
    private MyGridView grade_subject;
    private GradeAdapter gradeAdapter;
    private TextView grade_text_view;
    private RelativeLayout line_yy;
    //实例化
    public static SchoolNoticeActivity schoolNoticeActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Without a logged-in session the program is cleared, and no views or requests are set up.
        // super.onCreate still runs below on both paths.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(SchoolNoticeActivity.this);
        } else {
            // Matched by the removal in onDestroy.
            OverallSituation.contextList.add(this);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.school_notice);
            CommonUtil.getInstance().setColor(SchoolNoticeActivity.this, getResources().getColor(R.color.work));
            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            schoolNoticeActivity = this;
            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("学校通知");
            main_header_back.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
            initView();
            //验证是否有权限显示添加按钮
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //请求URL
                    String url = ClientConnImp.getSingleton().NetQueryWebApi("school_inform",
                            "isJurisdiction");
                    Log.e("devuser", "isJurisdiction==url===" + url);
                    String data = OkhttpRequest.getInstance().httpGetCookieString(url);
                    // Prepares a looper on this worker thread before handing the response over.
                    // The looper is quit before loop(), so loop() returns and the thread ends.
                    Looper.prepare();
                    isJurisdiction(data);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            }).start();
        }
        super.onCreate(savedInstanceState);

    }

    //请求数据
    private void initData(final String url) {
        // Dismisses any dialog left from an earlier request before creating a new one, so only one
        // spinner is shown.
        loadingFinish();
        loading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                //请求URL
                String data = "";
                Log.e("devuser", "getInform==url===" + url + "----type---" + type);
                // type 0 means no read-state filter, so the parameter is left out. For example,
                // page 2 with type 2 requests url?page=2&type=2.
                if (type == 0) {
                    data = OkhttpRequest.getInstance().httpGetCookieString(url + "?page=" + page);
                } else {
                    data = OkhttpRequest.getInstance().httpGetCookieString(
                            url + "?page=" + page + "&type=" + type);
                }
                // Same looper setup as in onCreate; get_data hands the result to the UI thread.
                Looper.prepare();
                get_data(data);
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    //验证是否有权限显示添加按钮数据
    private void isJurisdiction(final String data) {
        Log.e("devuser", "isJurisdiction==data===" + data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    json = new JSONObject(data);
                    // A response that is not JSON or lacks "key" is caught below and leaves
                    // notice_add at its layout default.
                    if (json.getBoolean("key")) {
                        notice_add.setVisibility(View.VISIBLE);
                    } else {
                        notice_add.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //数据请求成功 的解析
    ArrayList<NoticeBean> noticeList = new ArrayList<NoticeBean>();

    boolean mayRenewSession = true;

    /**
     * Runs on the UI thread because it touches views and noticeList. A code other than 200 is
     * treated as an expired web session and triggers a single session refresh.
     */
    private void get_data(final String data) {
        Log.e("devuser", "get_data==data===" + data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    json = new JSONObject(data);
                    if (json.getInt("code") == 200) {
                        // Re-arms the one-time session retry after any successful response.
                        mayRenewSession = true;
                        // count is the server's total across all pages; onLoadingMore compares
                        // noticeList.size() against it to decide whether another page exists.
                        dataNumSize = json.getInt("count");
                        JSONArray jsonA = json.getJSONArray("data");
                        if (jsonA.length() > 0) {
                            no_ke.setVisibility(View.GONE);
                            sliderLv.setVisibility(View.VISIBLE);
                            for (int i = 0; i < jsonA.length(); i++) {
                                json = jsonA.getJSONObject(i);
                                NoticeBean bean = new NoticeBean();
                                bean.setFace(json.getString("face"));
                                bean.setTitile(json.getString("titile"));
                                bean.setName(json.getString("name"));
                                bean.setInformid(json.getInt("informid"));
                                // isread is parsed only for received notices (sige 1); released
                                // notices (sige 2) never show a read state.
                                if (sige == 1) {
                                    bean.setIsread(json.getInt("isread"));
                                }
                                bean.setContent(json.getString("content"));
                                bean.setTime(json.getString("time"));
                                bean.setRelease_userid(json.getInt("release_userid"));
                                // Rows are appended, so callers clear noticeList before requesting
                                // page 1.
                                noticeList.add(bean);
                            }
                            adater.notifyDataSetChanged();
                            hideHeader();
                            hideFooter();
                            loadingFinish();
                        } else {

                            // An empty result zeroes the school-inform unread counter on the
                            // server and clears the badge on the main screen. This happens for any
                            // empty response, including a filtered one.
                            ClientConnIM.SetCounterMessageReadedRequest.Builder requestUser = ClientConnIM.SetCounterMessageReadedRequest.newBuilder();
                            requestUser.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
                            ClientConnMessage.CounterMessage.Builder counterMessage = ClientConnMessage.CounterMessage.newBuilder();
                            counterMessage.setMsgType(ClientConnMessage.CounterMessage.MESSAGE_TYPE.kMsgTypeSchoolInform);
                            counterMessage.setType(ClientConnMessage.CounterMessage.TYPE.kSetToZero);
                            requestUser.setMsg(counterMessage);
                            byte[] dataUser = requestUser.build().toByteArray();

                            MarsWrapple.marsSend(1, 109, dataUser, dataUser.length, "SetCounterMessageReaded");

                            OverallSituation.boutiqueRecommendActivity.main_tongzhi_num.setText("");
                            OverallSituation.boutiqueRecommendActivity.main_tongzhi_num.setVisibility(View.GONE);

                            switch (sige) {
                                case 1:
                                    no_ke.setText("未找到相关结果!");
                                    break;
                                case 2:
                                    no_ke.setText("你还没有发出的通知!");
                                    break;
                                default:
                                    break;
                            }
                            no_ke.setVisibility(View.VISIBLE);
                            sliderLv.setVisibility(View.GONE);
                            loadingFinish();
                        }
                    } else {
                        // mayRenewSession limits this to one session refresh per failure streak. If
                        // the reload after a refresh fails again, the toast below is shown instead
                        // of looping.
                        if (mayRenewSession) {
                            mayRenewSession = false;
                            final String url = ClientConnImp.getSingleton().NetQueryWebApi(
                                    "shop_api", "getsession");
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    boolean isSession = OkhttpRequest.getInstance()
                                            .boutiquePostForSession(url, "" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid(),
                                                    MarsControl.getSingleton().sessionKey);
                                    if (isSession) {
                                        // Reloads from page 1 on success. onDownPullRefresh
                                        // switches to the UI thread itself, so calling it from
                                        // this worker thread is fine.
                                        onDownPullRefresh();
                                    }
                                }
                            }).start();
                        } else {

                            Toast.makeText(SchoolNoticeActivity.this, "获取会话信息失败，请退出账号重新登录", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //实例化组件
    private void initView() {

        notice_add = (TextView) findViewById(R.id.notice_add);
        notice_collect = (TextView) findViewById(R.id.notice_collect);
        notice_collect.setSelected(true);
        notice_hair = (TextView) findViewById(R.id.notice_hair);
        th_no_class = (LinearLayout) findViewById(R.id.th_no_class);
        set_information = (TextView) findViewById(R.id.set_information);
        set_information.setSelected(true);
        no_ke = (TextView) findViewById(R.id.no_ke);
        sliderLv = (SilderListView2) findViewById(R.id.sliderLv);
        notice_my = (LinearLayout) findViewById(R.id.notice_my);
        teacher_lin = (LinearLayout) findViewById(R.id.teacher_lin);
        initScreen();

        //设置listview
        initList();
        initClick();

        setV("getInform");

    }

    //赛选班级
    private void initScreen() {
        class_name = (TextView) findViewById(R.id.class_name);
        my_class_name = (TextView) findViewById(R.id.my_class_name);
        class_ima = (ImageView) findViewById(R.id.class_ima);
        my_class_ima = (ImageView) findViewById(R.id.my_class_ima);
        grade_subject = (MyGridView) findViewById(R.id.grade_subject);
        line_yy = (RelativeLayout) findViewById(R.id.line_yy);
        class_name.setOnClickListener(this);
        my_class_name.setOnClickListener(this);
        gradeAdapter = new GradeAdapter();
        grade_subject.setAdapter(gradeAdapter);
        // The order matters: a cell's position becomes the request's type. 0 is all, 1 is read, 2
        // is unread.
        readStateOptions.add("全部状态");
        readStateOptions.add("已读");
        readStateOptions.add("未读");
    }

    ArrayList<String> readStateOptions = new ArrayList<String>();
    private String nameString = "";
    //定义变量
    private int page = 1;
    private int dataNumSize = 0;
    private int isSige = 0;
    int tzNum = 0;
    private int sige = 1;

    //按阅读状态筛选
    private void filterByReadState(int readType) {

        type = readType;
        onDownPullRefresh();
    }

    //设置V版块
    private void setV(String info) {
        // Notices are fetched only when the school identity status value is 2. Any other value
        // shows the no-class panel and hides the list.
        if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {
            if (MarsControl.getSingleton().teachSchoolInfoResponse

                    .getIdentityStatusValue() == 2) {
                initData(ClientConnImp.getSingleton().NetQueryWebApi("school_inform", info));
                th_no_class.setVisibility(View.GONE);
                teacher_lin.setVisibility(View.VISIBLE);
                sliderLv.setVisibility(View.VISIBLE);
            } else {
                th_no_class.setVisibility(View.VISIBLE);
                teacher_lin.setVisibility(View.GONE);
                sliderLv.setVisibility(View.GONE);
            }
        } else {
            // Students have no "my notices" section.
            notice_my.setVisibility(View.GONE);
            if (MarsControl.getSingleton().studySchoolInfoResponse

                    .getIdentityStatusValue() == 2) {
                initData(ClientConnImp.getSingleton().NetQueryWebApi("school_inform", info));
                th_no_class.setVisibility(View.GONE);
                teacher_lin.setVisibility(View.VISIBLE);
                sliderLv.setVisibility(View.VISIBLE);
            } else {
                th_no_class.setVisibility(View.VISIBLE);
                teacher_lin.setVisibility(View.GONE);
                sliderLv.setVisibility(View.GONE);
            }
        }

    }

    //list布局渲染
    private void initList() {

        adater = new MyAdapter();
        sliderLv.setOnRefreshListener(this);
        sliderLv.setOnItemClickListener(this);
        sliderLv.setAdapter(adater);
    }

    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return noticeList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            // Uses the holder stored in the tag so recycled rows skip findViewById.
            final NoticeBean bean = noticeList.get(position);
            final Holder holder;
            if (convertView == null) {
                holder = new Holder();
                View view = LayoutInflater.from(SchoolNoticeActivity.this).inflate(
                        R.layout.school_notice_item, null);
                holder.school_notice_item_fice = (ImageView) view
                        .findViewById(R.id.school_notice_item_fice);
                holder.school_notice_item_name = (TextView) view
                        .findViewById(R.id.school_notice_item_name);
                holder.school_notice_item_time = (TextView) view
                        .findViewById(R.id.school_notice_item_time);
                holder.school_notice_item_wei = (TextView) view
                        .findViewById(R.id.school_notice_item_wei);
                holder.school_notice_item_yi = (TextView) view
                        .findViewById(R.id.school_notice_item_yi);
                holder.school_notice_item_title = (TextView) view
                        .findViewById(R.id.school_notice_item_title);
                holder.school_notice_item_content = (TextView) view
                        .findViewById(R.id.school_notice_item_content);
                holder.school_notice_item_chakan = (TextView) view
                        .findViewById(R.id.school_notice_item_chakan);
                view.setTag(holder);
                convertView = view;
            } else {
                holder = (Holder) convertView.getTag();
            }
            CommonUtil.getInstance().setFaceImage(SchoolNoticeActivity.this, bean.getFace(),
                    holder.school_notice_item_fice);
            Log.e("devuser", "getTitile****" + bean.getTitile());
            Log.e("devuser", "getContent****" + bean.getContent());
            holder.school_notice_item_title.setText(bean.getTitile());
            holder.school_notice_item_content.setText(bean.getContent());
            holder.school_notice_item_name.setText(bean.getName());
            holder.school_notice_item_time.setText(bean.getTime());

            // Only received notices (sige 1) show a read or unread tag. Both tags are hidden for
            // released notices.
            switch (sige) {
                case 1:
                    if (bean.getIsread() == 1) {
                        holder.school_notice_item_wei.setVisibility(View.GONE);
                        holder.school_notice_item_yi.setVisibility(View.VISIBLE);
                    } else {
                        holder.school_notice_item_yi.setVisibility(View.GONE);
                        holder.school_notice_item_wei.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    holder.school_notice_item_wei.setVisibility(View.GONE);
                    holder.school_notice_item_yi.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            // getLineCount is only valid after layout, so the check is posted to run after the
            // TextView is measured.
            holder.school_notice_item_content.post(new Runnable() {
                @Override
                public void run() {
                    //通过这个方法就可以知道，控件是几行显示的了。

                    int line = holder.school_notice_item_content.getLineCount();
                    // Content is capped at 4 lines, and the "view more" label shows only when the
                    // text is longer.
                    if (line > 4) {
                        holder.school_notice_item_content.setMaxLines(4);
                        holder.school_notice_item_chakan.setVisibility(View.VISIBLE);
                    } else {
                        holder.school_notice_item_content.setMaxLines(line);
                        holder.school_notice_item_chakan.setVisibility(View.GONE);
                    }
                }
            });
            return convertView;
        }
    }

    class Holder {
        private ImageView school_notice_item_fice;
        private TextView school_notice_item_name, school_notice_item_time, school_notice_item_wei,
                school_notice_item_yi, school_notice_item_title, school_notice_item_chakan,
                school_notice_item_content;
    }

    private int delNum = -1;

    /**
     * Does nothing until a row has been opened (delNum starts at -1). It also decrements the
     * server total so load-more stays consistent.
     */
    public void dataDel() {
        if (delNum > -1) {
            noticeList.remove(delNum);
            dataNumSize--;
            adater.notifyDataSetChanged();
        }
    }

    private void initClick() {

        notice_add.setOnClickListener(this);
        notice_collect.setOnClickListener(this);
        notice_hair.setOnClickListener(this);
        set_information.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        // List position 0 is treated as the header row, so list position 1 is noticeList index 0.
        // delNum remembers the opened row so dataDel can remove it later.
        delNum = position - 1;
        // Marks the row read locally so the unread tag disappears without waiting for a reload.
        if (noticeList.get(position - 1).getIsread() == 0) {
            noticeList.get(position - 1).setIsread(1);
            adater.notifyDataSetChanged();
        }
        Intent intent = new Intent(SchoolNoticeActivity.this,
                SchoolNoticeDetailsActivity.class);
        intent.putExtra("informid", noticeList.get(position - 1).getInformid());
        intent.putExtra("type", sige);
        startActivity(intent);
    }

    int type = 0;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.my_class_name:
                // filterListOpen tracks whether the filter grid is open, so this click toggles it.
                if (filterListOpen) {
                    filterListOpen = false;
                    hindGread(my_class_name, my_class_ima);
                } else {
                    // nameString marks which grid cell is drawn as selected when the grid is
                    // rebuilt.
                    nameString = my_class_name.getText().toString();
                    isMyName = false;
                    isSige = 1;
                    gradeAdapter.setConrent(readStateOptions);
                    gradeAdapter.notifyDataSetChanged();
                    filterListOpen = true;
                    no_ke.setVisibility(View.GONE);
                    showGread(my_class_name, my_class_ima);
                }

                break;
            case R.id.set_information:

                intent = new Intent(SchoolNoticeActivity.this, SettingSchoolNewActivity.class);
                startActivity(intent);
                break;

            case R.id.notice_add:

                intent = new Intent(SchoolNoticeActivity.this, SendSchoolNoticeActivity.class);
                startActivity(intent);

                break;
            case R.id.notice_collect:
                no_ke.setVisibility(View.GONE);
                sige = 1;
                notice_collect.setSelected(true);
                notice_hair.setSelected(false);
                // Clears old rows before setV reloads, because get_data appends.
                noticeList.clear();
                page = 1;
                setV("getInform");
                break;
            case R.id.notice_hair:
                sige = 2;
                notice_collect.setSelected(false);
                notice_hair.setSelected(true);
                noticeList.clear();
                // Students send no notices, so nothing is requested and the empty view is shown.
                // page is not reset on this path.
                if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsStudent()) {
                    th_no_class.setVisibility(View.GONE);
                    teacher_lin.setVisibility(View.VISIBLE);
                    no_ke.setVisibility(View.VISIBLE);
                    sliderLv.setVisibility(View.GONE);
                } else {
                    page = 1;
                    setV("getReleaseInform");
                }
                break;
        }
    }

    private void hindGread(TextView class_name, ImageView class_ima) {
        class_name.setSelected(false);
        class_ima.setImageDrawable(getResources().getDrawable(R.drawable.icon_sel_down));
        grade_subject.setVisibility(View.GONE);
        line_yy.setVisibility(View.GONE);
    }

    private void showGread(TextView class_name, ImageView class_ima) {
        class_name.setSelected(true);
        class_ima.setImageDrawable(getResources().getDrawable(R.drawable.icon_sel_up));
        grade_subject.setVisibility(View.VISIBLE);
        line_yy.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        main_header = null;
        main_header_back = null;
        main_header_name = null;
        // Removes the entry added in onCreate.
        OverallSituation.contextList.remove(this);
        Control.getSingleton().gc();
        super.onDestroy();
    }

    /**
     * 隐藏下拉刷新状态
     */
    private void hideHeader() {
        // The guard avoids hiding a header the list does not have.
        if (sliderLv.getHeaderViewsCount() != 0) {
            sliderLv.hideHeaderView();
        }
    }

    /**
     * 隐藏加载更多状态
     */
    private void hideFooter() {
        if (sliderLv.getFooterViewsCount() != 0) {
            sliderLv.hideFooterView();
        }
    }

    //Loading圈
    private void loading() {
        LoadProgressDialog.createDialog(this);
    }

    //关闭Loading圈
    private void loadingFinish() {
        if (LoadProgressDialog.customProgressDialog != null) {
            LoadProgressDialog.customProgressDialog.dismiss();
        }
    }

    @Override
    public void onDownPullRefresh() {
        // Posted to the UI thread because the session retry calls this from a worker thread, and
        // noticeList and the views must change only on the UI thread.
        SchoolNoticeActivity.this.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Resets paging state so the reply replaces the list instead of appending to stale
                // rows.
                noticeList.clear();
                dataNumSize = 0;
                page = 1;
                if (sige == 1) {
                    initData(ClientConnImp.getSingleton().NetQueryWebApi("school_inform", "getInform"));
                } else {
                    initData(ClientConnImp.getSingleton().NetQueryWebApi("school_inform",
                            "getReleaseInform"));
                }
            }
        });
    }

    @Override
    public void onLoadingMore() {
        // Requests the next page only while fewer rows are loaded than the server total. For
        // example, with count 25 and 20 rows loaded, page 2 is requested.
        if (noticeList.size() < dataNumSize) {
            page++;
            if (sige == 1) {
                initData(ClientConnImp.getSingleton().NetQueryWebApi("school_inform", "getInform"));
            } else {
                initData(ClientConnImp.getSingleton().NetQueryWebApi("school_inform",
                        "getReleaseInform"));
            }
        } else {
            showToast("没有更多通知！");
        }
        // The footer is hidden right away, even when a page request has just started.
        hideFooter();
    }

    private Toast toast = null;

    public void showToast(String message) {
        // One Toast is reused, so quick repeated messages replace each other instead of queueing.
        if (toast == null) {
            toast = Toast.makeText(SchoolNoticeActivity.this, "", Toast.LENGTH_SHORT);
        }
        toast.setText(message);
        toast.show();
    }

    public class GradeAdapter extends BaseAdapter {

        private ArrayList<String> conrent;

        public void setConrent(ArrayList<String> content) {
            this.conrent = content;
        }

        @Override
        public int getCount() {
            // The grid has no cells until setConrent is first called.
            return conrent == null ? 0 : conrent.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup vg) {
            final GradeHolder holder;
            if (view == null) {
                holder = new GradeHolder();
                view = LayoutInflater.from(SchoolNoticeActivity.this).inflate(
                        R.layout.micro_class_grade, null);
                holder.grade_text = (TextView) view.findViewById(R.id.grade_text);
                view.setTag(holder);
            } else {
                holder = (GradeHolder) view.getTag();
            }
            holder.grade_text.setText(conrent.get(position));
            if (nameString.equals(conrent.get(position))) {
                holder.grade_text.setSelected(true);
                holder.grade_text.setTextColor(getResources().getColor(R.color.font_color_white));
            } else {
                holder.grade_text.setSelected(false);
                holder.grade_text.setTextColor(getResources().getColor(R.color.prompt));
            }
            holder.grade_text.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // grade_text_view holds the last highlighted cell, so only one cell stays
                    // selected after views are recycled.
                    if (grade_text_view != null) {
                        grade_text_view.setSelected(false);
                        grade_text_view.setTextColor(getResources().getColor(R.color.prompt));
                    }
                    holder.grade_text.setSelected(true);
                    holder.grade_text
                            .setTextColor(getResources().getColor(R.color.font_color_white));
                    grade_text_view = holder.grade_text;
                    hindGread(my_class_name, my_class_ima);
                    filterListOpen = false;
                    // Shows the chosen filter text, which nameString picks up the next time the
                    // grid opens.
                    my_class_name.setText(conrent.get(position));
                    filterByReadState(position);
                }
            });
            return view;
        }
    }

    class GradeHolder {
        private TextView grade_text;
    }

    //判断是否展开
    private boolean filterListOpen = false, isMyName = false;
}
