/*
 * Shows a paged list of homework notices and lets the user reload it, page through it and open one
 * notice. onCreate binds the header, and initView picks a layout by role and school status. Only
 * status 2 calls initList and then initData. initData fetches one page on a worker thread, and
 * get_data parses it on the UI thread, appending to assignmentList and setting max_number. page,
 * max_number and assignmentList are shared by the refresh callbacks, the adapter and the click
 * handler. A subject grid, filled by get_subjectdata, sets subjectid and the header label, then
 * reloads from page 1.
 */
package com.dalrilio.assignment;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.animation.MyGridView;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.animation.SilderListView2;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.SettingSchoolNewActivity;
import com.dalrilio.assignment.bean.AssignmentNewBean;
import com.dalrilio.official.http.OkhttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssignmentActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {
    private RelativeLayout main_header;
    private ImageView main_header_back;
    /**
     * Set to the current instance in onCreate before initView runs. MyAdapter reads its resources
     * through this reference.
     */
    public static AssignmentActivity assignmentActivity;
    private TextView main_header_name;
    private SilderListView2 sliderLv;
    private TextView assignment_add;
    private LinearLayout th_no_class;
    private TextView set_information, class_name, my_class_name;
    private ImageView my_class_ima;
    private MyGridView grade_subject;
    private RelativeLayout line_yy;
    private MyAdapter adater;
    private GradeAdapter gradeAdapter;
    private LinearLayout teacher_lin;
    private TextView set_name;
    /**
     * Reused scratch object. In get_data and get_subjectdata it first holds the whole reply, then
     * each array element in turn.
     */
    JSONObject json;
    private LayoutInflater inflater;
    /**
     * Index into assignmentList of the row last opened by ListOnItem, which is the click position
     * minus one. setDelData removes the row at this index.
     */
    int positionDel = 0;
    private ArrayList<AssignmentNewBean> assignmentList = new ArrayList<AssignmentNewBean>();
    private boolean subjectListOpen = false;
    /**
     * Set to true by every reply with code 200. Cleared when a session renewal starts.
     */
    boolean mayRenewSession = true;
    /**
     * 1-based page number that initData substitutes for [page]. getNewData resets it to 1 and
     * onLoadingMore increments it.
     */
    private int page = 1;
    /**
     * Kept index-aligned with subjectIds.
     */
    ArrayList<String> subjectNames = new ArrayList<String>();
    ArrayList<Integer> subjectIds = new ArrayList<Integer>();
    /**
     * The subject cell tapped last, so the next tap can remove its highlight.
     */
    private TextView grade_text_view;
    /**
     * Label of the subject shown when the grid was opened. It is compared with subjectNames entries.
     */
    private String nameString = "";
    /**
     * Id of the subject tapped in the grid. It is 0 for the first grid entry, which
     * get_subjectdata always adds with id 0.
     */
    int subjectid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without a login, nothing below is set up. initView and the adapters all read
        // LoginRenlelin.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            super.onCreate(savedInstanceState);
            Control.getSingleton().programClear(this);
        } else {
            // Registers the activity in the shared context list. onDestroy removes it again.
            OverallSituation.contextList.add(this);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.assignment);
            // 绑定头布局的元素
            CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            // Assigned before initView, because rows built by MyAdapter load their icons through
            // this static reference.
            assignmentActivity = this;
            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("作业通知");
            main_header_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Shared by MyAdapter and GradeAdapter to inflate their rows. It must be set before
            // any row is drawn.
            inflater = LayoutInflater.from(this);
            initView();
        }

    }

    /**
     * Reused by onClick for each screen it starts.
     */
    Intent intent;

    // 获取控件
    private void initView() {
        // Binds the widgets first. After that the role check decides whether the list is built and
        // loaded at all.
        assignment_add = (TextView) findViewById(R.id.assignment_add);
        sliderLv = (SilderListView2) findViewById(R.id.sliderLv);
        th_no_class = (LinearLayout) findViewById(R.id.th_no_class);
        set_information = (TextView) findViewById(R.id.set_information);
        set_information.setSelected(true);
        class_name = (TextView) findViewById(R.id.class_name);
        my_class_name = (TextView) findViewById(R.id.my_class_name);
        my_class_ima = (ImageView) findViewById(R.id.my_class_ima);
        grade_subject = (MyGridView) findViewById(R.id.grade_subject);
        line_yy = (RelativeLayout) findViewById(R.id.line_yy);
        teacher_lin = (LinearLayout) findViewById(R.id.teacher_lin);
        set_name = (TextView) findViewById(R.id.set_name);
        my_class_name.setOnClickListener(this);
        set_information.setOnClickListener(this);
        assignment_add.setOnClickListener(this);
        if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {
            // A teacher's status is read from teachSchoolInfoResponse, a student's from
            // studySchoolInfoResponse. Only value 2 shows the list. initList must run before
            // initData, because get_data calls notifyDataSetChanged on adater.
            if (MarsControl.getSingleton().teachSchoolInfoResponse.getIdentityStatusValue() == 2) {
                th_no_class.setVisibility(View.GONE);
                assignment_add.setVisibility(View.VISIBLE);
                sliderLv.setVisibility(View.VISIBLE);
                initList();
                initData();
            } else {
                // Any other status shows only the empty panel. Its set_information button opens
                // SettingSchoolNewActivity unless get_data has relabelled it.
                th_no_class.setVisibility(View.VISIBLE);
                sliderLv.setVisibility(View.GONE);
            }

        } else {
            if (MarsControl.getSingleton().studySchoolInfoResponse.getIdentityStatusValue() == 2) {
                th_no_class.setVisibility(View.GONE);
                sliderLv.setVisibility(View.VISIBLE);
                initList();
                initData();
            } else {
                grade_subject.setVisibility(View.GONE);
                th_no_class.setVisibility(View.VISIBLE);
                sliderLv.setVisibility(View.GONE);
            }
        }
    }

    private void initList() {
        // The activity itself is the refresh listener, so pull-down reaches onDownPullRefresh and
        // paging reaches onLoadingMore.
        adater = new MyAdapter();
        sliderLv.setOnRefreshListener(this);
        sliderLv.setOnItemClickListener(new ListOnItem());
        sliderLv.setAdapter(adater);
    }

    /**
     * Removes the row at positionDel. It also lowers max_number by one, so that onLoadingMore
     * compares a list one shorter with a total one smaller. For example, 10 loaded of 25 becomes 9
     * of 24.
     */
    public void setDelData() {
        assignmentList.remove(positionDel);
        max_number--;
        adater.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sending a notice needs at least one class in teachSchoolInfoResponse. Otherwise only
            // a toast appears.
            case R.id.assignment_add://增加作业通知
                if (MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClassList().size() > 0) {
                    intent = new Intent(AssignmentActivity.this, SendAssignmentActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(AssignmentActivity.this, "请先设置班级!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.my_class_name:
                // Toggles the subject grid and its shadow line together, and flips the arrow icon
                // to match.
                if (subjectListOpen) {
                    subjectListOpen = false;
                    my_class_ima.setImageDrawable(getResources().getDrawable(R.drawable.icon_sel_down));
                    grade_subject.setVisibility(View.GONE);
                    line_yy.setVisibility(View.GONE);
                } else {
                    // The current header label is captured before the grid is shown. This lets
                    // GradeAdapter highlight the cell whose text equals it.
                    nameString = class_name.getText().toString();
                    subjectListOpen = true;
                    class_name.setSelected(true);
                    my_class_ima.setImageDrawable(getResources().getDrawable(R.drawable.icon_sel_up));
                    grade_subject.setVisibility(View.VISIBLE);
                    line_yy.setVisibility(View.VISIBLE);
                    // Rebinds every cell so that the highlight follows the nameString just
                    // captured.
                    gradeAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.set_information:
                // The label decides the action. When a teacher's list comes back empty, get_data
                // sets it to "发作业", which sends the user to SendAssignmentActivity after the same
                // class check. Any other label opens SettingSchoolNewActivity.
                if (set_information.getText().toString().equals("发作业")) {
                    if (MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClassList().size() > 0) {
                        intent = new Intent(AssignmentActivity.this, SendAssignmentActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(AssignmentActivity.this, "请先设置班级!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    intent = new Intent(AssignmentActivity.this, SettingSchoolNewActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    private void hideHeader() {
        // Each hide call is guarded by the list's header or footer count.
        if (sliderLv.getHeaderViewsCount() != 0) {
            sliderLv.hideHeaderView();
        }
    }

    private void hideFooter() {
        if (sliderLv.getFooterViewsCount() != 0) {
            sliderLv.hideFooterView();
        }
    }

    private void loading() {
        // Shows the shared progress dialog. loadingFinish dismisses it through the same static
        // field.
        LoadProgressDialog.createDialog(this);
    }

    private void loadingFinish() {
        if (LoadProgressDialog.customProgressDialog != null)
            LoadProgressDialog.customProgressDialog.dismiss();

    }

    private void initData() {
        // The dialog is handled on the UI thread, and the network request runs on a new worker
        // thread.
        AssignmentActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                // Any dialog left from an earlier request is dismissed first, so that at most one
                // is shown.
                loadingFinish();
                loading();
                new Thread(new Runnable() {
                    public void run() {
                        String url = ClientConnImp.getSingleton().NetQueryWebApi("zuoye", "get_student_homework_list");
                        // The API URL carries placeholders that are filled in here. With page 3
                        // the request asks for page 3 with 10 items per page.
                        url = url.replace("[pagesize]", "10");
                        url = url.replace("[page]", "" + page);
                        Log.e("dahui", "get_student_homework_list:" + url);
                        String data = OkhttpRequest.getInstance().httpGetCookieString(url);
                        // The reply is handed to the UI thread by get_data. The looper is quit
                        // before Looper.loop(), so the worker thread ends after the request.
                        Looper.prepare();
                        get_data(data);
                        // After each page request, a SendAssignmentActivity instance flagged with
                        // needFinish is closed.
                        if (SendAssignmentActivity.sendAssignmentActivity != null) {
                            if (SendAssignmentActivity.sendAssignmentActivity.needFinish) {
                                SendAssignmentActivity.sendAssignmentActivity.finish();
                            }
                        }
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                }).start();
            }
        });
    }

    /**
     * Parses one page reply on the UI thread. Items are appended, never replaced, so the list is
     * emptied only by getNewData before a load from page 1.
     */
    private void get_data(final String data) {

        Log.e("dahui", "getgroup==data===" + data);
        AssignmentActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    json = new JSONObject(data);
                    if (json.getInt("code") == 200) {
                        // count is the total across all pages, not the size of this page.
                        // onLoadingMore compares it with the loaded size.
                        max_number = json.getInt("count");//总数
                        mayRenewSession = true;
                        JSONArray jsonA = json.getJSONObject("data").getJSONArray("list");
                        // A 200 reply with a non-empty list hides the empty panel and appends the
                        // items in reply order. An empty list shows the panel with text that
                        // depends on the role.
                        if (jsonA.length() > 0) {
                            th_no_class.setVisibility(View.GONE);
                            for (int i = 0; i < jsonA.length(); i++) {
                                // json is overwritten with each element. Each element must hold
                                // every key read below, or the whole page ends in the catch.
                                json = jsonA.getJSONObject(i);
                                AssignmentNewBean bean = new AssignmentNewBean();
                                bean.setId(json.getInt("id"));
                                bean.setTitle(json.getString("title"));
                                bean.setSubject(json.getString("subject"));
                                bean.setNeed_commit(json.getInt("need_commit"));
                                bean.setCommit_time(json.getString("commit_time"));
                                bean.setAdd_time(json.getString("add_time"));
                                bean.setUsername(json.getString("username"));
                                bean.setRelease_time(json.getString("release_time"));
                                bean.setTotal_num(json.getInt("total_num"));
                                bean.setCommit_num(json.getInt("commit_num"));
                                bean.setStatus(json.getInt("status"));
                                assignmentList.add(bean);
                            }
                            adater.notifyDataSetChanged();
                        } else {
                            th_no_class.setVisibility(View.VISIBLE);
                            // Teachers get a prompt and a relabelled button that leads to sending
                            // a notice. Students have the button hidden.
                            if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {
                                set_name.setText("暂未发布作业通知");
                                set_information.setText("发作业");
                            } else {
                                set_name.setText("本班老师还未布置作业!");
                                set_information.setVisibility(View.GONE);
                            }

                        }
                    } else {
                        // On any non-200 code, the session is refreshed once and the list is
                        // reloaded from page 1. If the refresh request fails, nothing is reloaded.
                        // A second failure before the next success only shows the toast, because
                        // mayRenewSession is reset to true only on a 200 reply.
                        if (mayRenewSession) {
                            mayRenewSession = false;
                            final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "getsession");
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Posts the user id and the stored sessionKey, and gets back
                                    // whether renewal succeeded. This runs off the UI thread,
                                    // which is why the reload is posted back.
                                    boolean isSession = OkhttpRequest.getInstance().boutiquePostForSession(url, "" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid(), MarsControl.getSingleton().sessionKey);
                                if (isSession){
                                    AssignmentActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Reloads from page 1. getNewData clears the list
                                            // first, so the retried page does not repeat rows.
                                            getNewData();//获取数据
                                        }
                                    });
                                }
                                }
                            }).start();
                        } else {
                            Toast.makeText(AssignmentActivity.this, "获取会话信息失败，请退出账号重新登录", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    // Any exception from parsing or from a missing key lands here. This includes
                    // data that is not JSON.
                    Toast.makeText(AssignmentActivity.this, "网络超时！", Toast.LENGTH_SHORT).show();
                }
                // These run after every outcome, so header, footer and dialog are always closed
                // once a reply has been handled. A reload started by the renewal shows its own
                // dialog.
                hideHeader();
                hideFooter();
                loadingFinish();
            }
        });
    }

    private void getAllsubject() {
        // Fetches the subject list on a worker thread. It uses the same looper steps as initData
        // and passes the reply to get_subjectdata.
        new Thread(new Runnable() {
            public void run() {
                String url = ClientConnImp.getSingleton().NetQueryWebApi("homework", "getAllsubject");
                Log.e("dahui", "getAllsubject==url===" + url);
                String data = OkhttpRequest.getInstance().httpGetCookieString(url);
                Looper.prepare();
                get_subjectdata(data);
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    /**
     * Rebuilds subjectNames and subjectIds in step on the UI thread. A data array with one subject
     * named A and id 5 gives the names "全部作业" and A, and the ids 0 and 5.
     */
    private void get_subjectdata(final String data) {
        Log.e("dahui", "getgroup==data===" + data);
        AssignmentActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    json = new JSONObject(data);
                    if (json.getInt("code") == 200) {
                        subjectNames.clear();
                        subjectIds.clear();
                        JSONArray jsonA = json.getJSONArray("data");
                        // With an empty array, both lists are left cleared and no adapter is set.
                        // teacher_lin also stays as it was.
                        if (jsonA.length() > 0) {
                            subjectNames.add("全部作业");
                            subjectIds.add(0);
                            for (int i = 0; i < jsonA.length(); i++) {
                                json = jsonA.getJSONObject(i);
                                subjectNames.add(json.getString("name"));
                                subjectIds.add(json.getInt("subjectid"));
                            }
                            teacher_lin.setVisibility(View.VISIBLE);
                            // A new GradeAdapter is attached each time subjects arrive. This
                            // gradeAdapter field is the one onClick notifies when the grid opens.
                            gradeAdapter = new GradeAdapter();
                            grade_subject.setAdapter(gradeAdapter);
                        }
                    } else {
                        Toast.makeText(AssignmentActivity.this, "网络超时", Toast.LENGTH_SHORT).show();
                        Log.e("yang", "aaaaaaaaaaaaaaaaaa ");
                    }
                } catch (Exception e) {
                    Log.e("yang", "bbbbbbbbbb " + e.getLocalizedMessage());
                    Toast.makeText(AssignmentActivity.this, "网络超时！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDownPullRefresh() {
        // Pull-down always reloads from the first page.
        getNewData();
    }

    private void getNewData() {
        // The list is cleared and the adapter notified before the request, so old rows disappear
        // at once. page and max_number are reset, so paging starts again from the new reply's
        // count.
        assignmentList.clear();
        adater.notifyDataSetChanged();
        page = 1;
        max_number = 0;
        initData();
    }


    @Override
    public void onLoadingMore() {
        // Requests the next page only while fewer rows are loaded than the server total. With
        // count 25 and 20 rows, page 3 is requested. With 25 rows, the toast appears instead.
        if (assignmentList.size() < max_number) {
            page++;
            initData();
        } else {
            Toast.makeText(this, "没有更多作业！", Toast.LENGTH_SHORT).show();
        }
        // The footer is hidden straight away. get_data hides it again when the reply is handled.
        hideFooter();
    }

    /**
     * Total count from the last 200 reply. getNewData sets it to 0 and setDelData lowers it by
     * one.
     */
    private int max_number;

    /**
     * One row per entry in assignmentList. getItem and getItemId return placeholders, so
     * ListOnItem reads assignmentList directly.
     */
    public class MyAdapter extends BaseAdapter {

        public int getCount() {
            return assignmentList.size();
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * Recycled views keep their Holder in the tag, so the findViewById calls run only when a
         * row is first inflated.
         */
        public View getView(int position, View v, ViewGroup arg2) {
            AssignmentNewBean bean = assignmentList.get(position);
            Holder holder;
            if (v == null) {
                holder = new Holder();
                v = inflater.inflate(R.layout.assignmend_list_new, null);
                holder.result_item_image = (ImageView) v.findViewById(R.id.result_item_image);
                holder.result_item_title = (TextView) v.findViewById(R.id.result_item_title);
                holder.result_item_name = (TextView) v.findViewById(R.id.result_item_name);
                holder.result_item_ms = (TextView) v.findViewById(R.id.result_item_ms);
                holder.micro_time = (TextView) v.findViewById(R.id.micro_time);
                holder.no_submission = (TextView) v.findViewById(R.id.no_submission);
                holder.complement = (TextView) v.findViewById(R.id.complement);
                holder.submission = (TextView) v.findViewById(R.id.submission);
                holder.result_num = (TextView) v.findViewById(R.id.result_num);
                holder.result_num_size = (TextView) v.findViewById(R.id.result_num_size);
                v.setTag(holder);
            } else {
                holder = (Holder) v.getTag();
            }
            // The icon resource is chosen by CommonUtil from the subject string of the bean.
            holder.result_item_image.setImageDrawable(assignmentActivity.getResources().getDrawable(CommonUtil.getInstance().getSubjectIcon(bean.getSubject())));
            holder.result_item_title.setText(bean.getTitle());
            holder.result_item_ms.setText("发布人：" + bean.getUsername());
            holder.result_num_size.setText("" + bean.getTotal_num());
            holder.result_num.setText("" + bean.getCommit_num());
            // When need_commit is 0, the row shows only the release time and hides all three
            // status labels. Otherwise it adds the commit deadline, and status 0, 1 or 2 shows
            // exactly one label. Any other status changes none of them.
            if (bean.getNeed_commit() == 0) {
                holder.result_item_name.setText(bean.getRelease_time() + "发布");
                holder.no_submission.setVisibility(View.GONE);
                holder.complement.setVisibility(View.GONE);
                holder.submission.setVisibility(View.GONE);
            } else {
                holder.result_item_name.setText(bean.getRelease_time() + "发布" + "|" + bean.getCommit_time() + "前提交");
                switch (bean.getStatus()) {
                    case 0:
                        holder.no_submission.setVisibility(View.VISIBLE);
                        holder.complement.setVisibility(View.GONE);
                        holder.submission.setVisibility(View.GONE);
                        break;
                    case 1:
                        holder.no_submission.setVisibility(View.GONE);
                        holder.complement.setVisibility(View.GONE);
                        holder.submission.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        holder.no_submission.setVisibility(View.GONE);
                        holder.complement.setVisibility(View.VISIBLE);
                        holder.submission.setVisibility(View.GONE);
                        break;
                }
            }
            // The date label appears on the first row and wherever add_time differs from the row
            // above. For add_time values A, A, B it is shown, hidden, then shown, so rows with the
            // same add_time sit under one label.
            if (position == 0) {
                holder.micro_time.setText(bean.getAdd_time());
                holder.micro_time.setVisibility(View.VISIBLE);
            } else {
                if (bean.getAdd_time().equals(assignmentList.get(position - 1).getAdd_time())) {
                    holder.micro_time.setVisibility(View.GONE);
                } else {
                    holder.micro_time.setText(bean.getAdd_time());
                    holder.micro_time.setVisibility(View.VISIBLE);
                }
            }


            return v;
        }
    }

    /**
     * Caches a row's child views so a recycled row can be filled without new lookups.
     */
    class Holder {
        private ImageView result_item_image;
        private TextView result_item_title;
        private TextView result_item_name;
        private TextView result_item_ms;
        private TextView micro_time;
        private TextView no_submission;
        private TextView complement;
        private TextView submission;
        private TextView result_num;
        private TextView result_num_size;
    }

    /**
     * The click position is one ahead of the assignmentList index, so position 1 opens item 0. The
     * subjectid extra carries the subject string from the bean, not a numeric id.
     */
    class ListOnItem implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            positionDel = position - 1;
            Intent intent = new Intent(AssignmentActivity.this, AssignmentDetailsActivity.class);
            intent.putExtra("informid", assignmentList.get(position - 1).getId());
            intent.putExtra("subjectid", assignmentList.get(position - 1).getSubject());
            intent.putExtra("classname", assignmentList.get(position - 1).getClassname());
            startActivity(intent);
        }
    }


    // 判断给定时间是否早于当前时间
    private boolean isBeforeNow(String time) {
        // Both strings are parsed with the same year-less pattern, so they share the same default
        // year and only month, day and time are compared. "03-01 08:00" against a current "03-01
        // 09:30" gives true. A time that does not parse gives false.
        boolean flag = false;
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        String now = sdf.format(new Date());
        try {
            Date d = sdf.parse(time);
            Date d2 = sdf.parse(now);
            if (d.getTime() < d2.getTime()) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        // 解绑头布局元素
        this.main_header = null;
        main_header_back = null;
        main_header_name = null;
        // Undoes the registration made in onCreate.
        OverallSituation.contextList.remove(this);
        Control.getSingleton().gc();
        super.onDestroy();
    }

    /**
     * Shows one cell per entry in subjectNames. A cell is highlighted at bind time when its text
     * equals nameString.
     */
    public class GradeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return subjectNames.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GradeHolder holder;
            if (convertView == null) {
                holder = new GradeHolder();
                convertView = inflater.inflate(R.layout.micro_class_grade, null);
                holder.grade_text = (TextView) convertView.findViewById(R.id.grade_text);
                convertView.setTag(holder);
            } else {
                holder = (GradeHolder) convertView.getTag();
            }
            holder.grade_text.setText(subjectNames.get(position));
            if (nameString.equals(subjectNames.get(position))) {
                holder.grade_text.setSelected(true);
                holder.grade_text.setTextColor(getResources().getColor(R.color.font_color_white));
            } else {
                holder.grade_text.setSelected(false);
                holder.grade_text.setTextColor(getResources().getColor(R.color.prompt));
            }
            // A final copy of the holder, so the click listener set on each bind can reach the
            // bound cell and its position.
            final GradeHolder clickHolder = holder;
            holder.grade_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the cell tapped last is tracked, so only its highlight is removed
                    // before the new cell is highlighted.
                    if (grade_text_view != null) {
                        grade_text_view.setSelected(false);
                        grade_text_view.setTextColor(getResources().getColor(R.color.prompt));
                    }
                    clickHolder.grade_text.setSelected(true);
                    clickHolder.grade_text.setTextColor(getResources().getColor(R.color.font_color_white));
                    grade_text_view = clickHolder.grade_text;
                    // Closes the grid exactly as the my_class_name toggle does, and clears
                    // subjectListOpen so the next header tap opens it again.
                    my_class_ima.setImageDrawable(getResources().getDrawable(R.drawable.icon_sel_down));
                    grade_subject.setVisibility(View.GONE);
                    line_yy.setVisibility(View.GONE);
                    subjectListOpen = false;
                    // subjectNames and subjectIds are index-aligned, so the same position gives
                    // the label and its id. The list then reloads from page 1.
                    class_name.setText(subjectNames.get(position));
                    subjectid = subjectIds.get(position);
                    getNewData();
                }

            });
            return convertView;
        }
    }

    /**
     * Caches the single text view of a subject cell.
     */
    class GradeHolder {
        private TextView grade_text;
    }
}
