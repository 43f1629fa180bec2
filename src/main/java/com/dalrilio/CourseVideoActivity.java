/*
 * Shows a school's recorded class videos as a paged list, filtered by grade and then by subject,
 * and opens a chosen video in SinglePlayer. getStartData sends a search request over MarsWrapple,
 * and the answer comes back through EventBus to Event, which appends the records to shiLuList and
 * refreshes MyAdapter. One grid, fed by GradeAdapter, serves as both the grade and the subject
 * dropdown, with gridList deciding which one a tap updates. Picking a grade rebuilds the subject
 * lists and restarts paging from page 1, and picking a subject restarts paging too.
 */
package com.dalrilio;

import android.content.Intent;
import android.os.Bundle;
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
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.animation.MyGridView;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.animation.SilderListView2;
import com.renlelin.bean.CourseVideoBean;
import com.renlelin.bean.SchoolSubject;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.boutique.SinglePlayer;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseVideoActivity extends BaseActivity  implements android.view.View.OnClickListener,
        OnRefreshListener {

    private RelativeLayout main_header;
    private ImageView main_header_back;
    private TextView main_header_name;

    LayoutInflater inflater;
    private LinearLayout teacher_lin;
    private LinearLayout xueke_lin;
    private TextView class_name;
    private ImageView class_ima;
    private TextView my_class_name;
    private ImageView my_class_ima;
    private TextView no_ke;
    private RelativeLayout line_yy;
    private SilderListView2 sliderLv;
    private MyGridView grade_subject;
    private TextView grade_text_view;

    private MyAdapter adater;
    private GradeAdapter gradeAdapter;
    /**
     * gradeS and gradeId are parallel: the label at index i belongs to the id at the same index,
     * so index 6 maps to 7 and index 9 maps to 11. The id list skips 10, so a position in the grid
     * must never be used as the id itself.
     */
    private String[] gradeS =new String[]{"一年级","二年级","三年级","四年级","五年级","六年级","初一","初二","初三","高一","高二","高三"};
    private Integer[] gradeId =new Integer[]{1,2,3,4,5,6,7,8,9,11,12,13};
    /**
     * Holds every record loaded so far, across pages, because Event appends and never replaces.
     * Only onDownPullRefresh clears it. Both MyAdapter and ListOnItem index into it.
     */
    ArrayList<CourseVideoBean> shiLuList = new ArrayList<>();
    /**
     * gradeSList/gradeIDList and subjectSList/subjectIDList are parallel pairs. A grid cell's
     * position is used to look up the id in the matching list, so each pair must keep the same
     * order and length.
     */
    ArrayList<String> gradeSList =new ArrayList<>();
    ArrayList<Integer> gradeIDList = new ArrayList<>();
    ArrayList<String> subjectSList = new ArrayList<>();
    ArrayList<Integer> subjectIDList = new ArrayList<>();
    /**
     * Read from the launching Intent under "schoolid", defaulting to 0 when the extra is absent,
     * and sent with every search request.
     */
    private long schoolid = 0;
    /**
     * gradeIdData and subjectIdData are the filters sent in each search. Both start at the int
     * default 0, so the first request carries no picked grade or subject.
     */
    private int gradeIdData;
    private int subjectIdData;
    /**
     * Subjects returned by CommonUtil.getSbjByGd for the chosen grade. getSubjectData copies them
     * into the subject pair lists.
     */
    ArrayList<SchoolSubject> newSubjectList;

    /**
     * Paging state: page is 1-based, and max_number is the total record count reported by the last
     * successful response. onLoadingMore compares the loaded count against it to decide whether
     * another page exists.
     */
    int pagesize =10;
    int page=1;
    int max_number =0;
    /**
     * The label showing on the header before its dropdown opens. GradeAdapter highlights the cell
     * whose text equals it, so the current choice appears selected.
     */
    private String nameString="";
    /**
     * gridList tells the shared grid which list it shows: 1 for grades, 2 for subjects. The grid
     * cell click branches on it.
     */
    private int gridList=0;
    /**
     * gradeListOpen and subjectListOpen record which dropdown is open. Opening one closes the
     * other, so at most one is true.
     */
    private boolean gradeListOpen =false;
    private boolean subjectListOpen =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without a logged-in user nothing is built: the layout is never set, no EventBus
        // registration happens and no request is sent. The screen is handed to programClear
        // instead.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            //将当前的activity放入集合中存储
            OverallSituation.contextList.add(this);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.course_video);
            CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
            // 头部
            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header
                    .findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_name = (TextView) main_header
                    .findViewById(R.id.main_header_name);
            main_header_name
                    .setText("课堂实录");
            // Registration happens before initView, because initView sends the first search. The
            // response must find this subscriber already registered or it would be missed.
            EventBus.getDefault().register(this);
            main_header_back.setOnClickListener(this);
            inflater = LayoutInflater.from(this);
           initView();
        }
        super.onCreate(savedInstanceState);
    }

    public void initView() {
        teacher_lin = (LinearLayout) findViewById(R.id.teacher_lin);
        xueke_lin = (LinearLayout) findViewById(R.id.xueke_lin);
        class_name = (TextView) findViewById(R.id.class_name);
        class_ima = (ImageView) findViewById(R.id.class_ima);

        my_class_name = (TextView) findViewById(R.id.my_class_name);
        my_class_ima = (ImageView) findViewById(R.id.my_class_ima);

        no_ke = (TextView) findViewById(R.id.no_ke);
        line_yy =(RelativeLayout) findViewById(R.id.line_yy);
        sliderLv = (SilderListView2)findViewById(R.id.sliderLv);
        grade_subject = (MyGridView) findViewById(R.id.grade_subject);
        xueke_lin.setOnClickListener(this);
        teacher_lin.setOnClickListener(this);

        Collections.addAll(gradeSList,gradeS);
        Collections.addAll(gradeIDList,gradeId);
        // Fills the grade pair lists from the fixed arrays, then reads schoolid. This happens
        // before initList and getStartData, so the first request already carries the school.
        schoolid = getIntent().getLongExtra("schoolid", 0);
        initList();
        getStartData();
    }

    private void  getStartData(){
        loading();
        // Builds the search from the current paging and filter fields, so callers change page,
        // gradeIdData or subjectIdData first and then call this. The loading dialog opened here is
        // dismissed in each result branch of Event.
        ClientConnSchool.SearchCourseVideoRequest.Builder builder =ClientConnSchool.SearchCourseVideoRequest.newBuilder();
        builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        builder.setPagesize(pagesize);
        builder.setPage(page);
        builder.setSchoolid(schoolid);
        builder.setGrade(gradeIdData);
        builder.setSubjectid(subjectIdData);
        byte[] b = builder.build().toByteArray();
        MarsWrapple.marsSend(2, 303, b, b.length, "SearchCourseVideo");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(final EventBusPojo pojo) {
        // The body runs on the UI thread. It handles only events addressed to this class with cmd
        // 303, the same command value getStartData sends. Other commands fall through the switch
        // without effect.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pojo.cls.equals(CourseVideoActivity.class)) {
                    switch (pojo.cmd) {
                        case 303:
                            Log.e("applog", "ChurchWorkActivity***********kCmdSearchSeatWorks_VALUE*****");
                            ClientConnSchool.SearchCourseVideoResponse searchCourseVideoResponse = (ClientConnSchool.SearchCourseVideoResponse) pojo.obj;
                            switch (searchCourseVideoResponse.getResult()) {
                                case kCmdResultNone:
                                    Toast.makeText(CourseVideoActivity.this, "服务调用失败 ", Toast.LENGTH_SHORT).show();
                                    loadingFinish();
                                    break;
                                case kCmdResultSuccess:
                                    // Records are appended, so a success on page 3 adds to the 20
                                    // rows already shown. A response whose list is empty hides the
                                    // list and shows no_ke, whatever rows were loaded before.
                                    max_number = searchCourseVideoResponse.getRecordcount();
                                    if (searchCourseVideoResponse.getListCount() > 0) {
                                        for (ClientConnSchool.CourseVideoInfo info : searchCourseVideoResponse.getListList()) {
                                            Log.e("applog", "getSubjectid---------" + info.getSubjectid());
                                            CourseVideoBean courseVideoBean = new CourseVideoBean();
                                            courseVideoBean.setCourseId(info.getCourseid());
                                            courseVideoBean.setTitle(info.getTitle());
                                            courseVideoBean.setGrade(info.getGrade());
                                            courseVideoBean.setSubjectid(info.getSubjectid());
                                            courseVideoBean.setDuration(info.getDuration());
                                            courseVideoBean.setView_count(info.getViewCount());
                                            courseVideoBean.setCreator_name(info.getCreatorName());
                                            courseVideoBean.setLogo_res_url(info.getLogoResUrl());
                                            courseVideoBean.setFile_res_url(info.getFileResUrl());
                                            shiLuList.add(courseVideoBean);
                                        }
                                        sliderLv.setVisibility(View.VISIBLE);
                                        no_ke.setVisibility(View.GONE);
                                    } else {
                                        sliderLv.setVisibility(View.GONE);
                                        no_ke.setVisibility(View.VISIBLE);
                                    }

                                    adater.notifyDataSetChanged();
                                    loadingFinish();
                                    hideFooter();
                                    hideFooter();
                                    break;
                                case kCmdResultServiceError:
                                    Toast.makeText(CourseVideoActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                                    loadingFinish();
                                    break;
                                case kCmdResultInputError:
                                    Toast.makeText(CourseVideoActivity.this, "传入数据格式错误或不合法", Toast.LENGTH_SHORT).show();
                                    loadingFinish();
                                    break;
                            }
                            break;

                    }
                }
            }
        });
    }
    private void initList() {
        // Wires the list to this activity for pull-down refresh and load-more callbacks.
        // GradeAdapter starts with no content, so the grid is empty until a header tap calls
        // setConrent.
        adater = new MyAdapter();
        sliderLv.setOnRefreshListener(this);
        sliderLv.setOnItemClickListener(new ListOnItem());
        sliderLv.setAdapter(adater);

        gradeAdapter = new GradeAdapter();
        grade_subject.setAdapter(gradeAdapter);
    }

    @Override
    public void onDownPullRefresh() {
        // Resets to page 1 and clears the loaded rows before requesting, so the new filter's
        // results are not appended to old ones. notifyDataSetChanged runs right away, so the list
        // never shows stale rows while waiting.
        page =1;
        shiLuList.clear();
        adater.notifyDataSetChanged();
        max_number =0;
        getStartData();
        hideHeader();
    }

    @Override
    public void onLoadingMore() {
        // Asks for the next page only while fewer rows are loaded than the server reported. With
        // max_number 23 and pagesize 10, pages 2 and 3 are fetched; once 23 rows are held, the
        // toast appears instead.
        if (shiLuList.size() < max_number){
            page ++;
            getStartData();
        }else {
            Toast.makeText(this, "没有更多数据！", Toast.LENGTH_SHORT).show();
        }
        hideFooter();
    }

    /**
     * hideHeader and hideFooter only act when SilderListView2 reports at least one header or
     * footer view.
     */
    private void hideHeader() {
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
        // The dialog is created and kept in LoadProgressDialog's static customProgressDialog
        // field, which loadingFinish dismisses if it is set.
        LoadProgressDialog.createDialog(this);
    }

    private void loadingFinish() {
        if (LoadProgressDialog.customProgressDialog != null) {
            LoadProgressDialog.customProgressDialog.dismiss();
        }
    }

    private void viewCourseVideoRequest(long courseVideoId){
        Log.e("applog","ViewCourseVideoRequest...");
        ClientConnSchool.ViewCourseVideoRequest.Builder builder=ClientConnSchool.ViewCourseVideoRequest.newBuilder();
        builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        // The long id is cast to int, which keeps only its low 32 bits. The request is sent with
        // command value 305, and the returned value is only logged.
        builder.setCourseVideoId((int)courseVideoId);

        byte[] b=builder.build().toByteArray();
        int value = MarsWrapple.marsSend(2, 305, b, b.length,
                "ViewCourseVideoRequest");
        Log.e("applog", "ViewCourseVideoRequest.. value:" + value);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and removes this activity from OverallSituation.contextList,
        // the list onCreate added it to, before the base teardown.
        main_header = null;
        main_header_back = null;
        main_header_name = null;
        EventBus.getDefault().unregister(this);
        OverallSituation.contextList.remove(this);
        Control.getSingleton().gc();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.main_header_back:
                finish();
                break;
            // Tapping the grade header toggles the grade dropdown. Opening it closes the subject
            // dropdown, points the shared grid at gradeSList with gridList 1 and hides no_ke while
            // the grid covers the list. Closing it shows no_ke again if no rows are loaded.
            case R.id.teacher_lin:
                if (gradeListOpen){
                    gradeListOpen =false;
                    hindGread(class_name,class_ima);
                    if (shiLuList.size()==0){
                        no_ke.setVisibility(View.VISIBLE);
                    }
                }else {
                    nameString =class_name.getText().toString();
                    subjectListOpen =false;
                    hindGread(my_class_name,my_class_ima);

                    gridList =1;
                    gradeAdapter.setConrent(gradeSList);
                    gradeAdapter.notifyDataSetChanged();
                    gradeListOpen =true;
                    no_ke.setVisibility(View.GONE);
                    showGread(class_name,class_ima);
                }
                break;
            case R.id.xueke_lin:
                // The subject dropdown is refused while the grade label equals this string.
                // Picking a grade always replaces the label with a gradeS entry, none of which
                // matches it. Otherwise the toggle mirrors the grade case with gridList 2 and
                // subjectSList.
                if (class_name.getText().toString().equals("年级")){
                    Toast.makeText(this, "请先选择年级。", Toast.LENGTH_SHORT).show();
                }else {
                    if (subjectListOpen){
                        subjectListOpen =false;
                        hindGread(my_class_name,my_class_ima);
                        if (shiLuList.size()==0){
                            no_ke.setVisibility(View.VISIBLE);
                        }
                    }else {
                        nameString =my_class_name.getText().toString();
                        gradeListOpen =false;
                        hindGread(class_name,class_ima);
                        gridList =2;
                        gradeAdapter.setConrent(subjectSList);
                        gradeAdapter.notifyDataSetChanged();
                        subjectListOpen =true;
                        no_ke.setVisibility(View.GONE);
                        showGread(my_class_name,my_class_ima);
                    }

                }
                break;
        }
    }

    private void getSubjectData(){
        // A new grade invalidates the old subject, so the subject filter goes back to 0 and its
        // label is reset before the subject pair lists are rebuilt from newSubjectList.
        // GradeAdapter may hold subjectSList itself, so clearing it also empties the grid's
        // content. The final refresh searches by grade alone.
        subjectIdData = 0;
        my_class_name.setText("学科");
        subjectSList.clear();
        subjectIDList.clear();
        for (SchoolSubject info:newSubjectList){
            subjectSList.add(info.getName());
            subjectIDList.add(Integer.valueOf(info.getId()));
            Log.e("applog", info.getName() + "-----------------" + info.getId());
        }
        onDownPullRefresh();

    }

    private void getData(){

    }

    /**
     * hindGread and showGread both drive the shared grid and the line_yy overlay. The TextView and
     * arrow passed in tell which header's selected state and arrow icon to flip.
     */
    private void hindGread(TextView name,ImageView image){
        name.setSelected(false);
        image.setImageDrawable(getResources().getDrawable(R.drawable.icon_sel_down));
        grade_subject.setVisibility(View.GONE);
        line_yy.setVisibility(View.GONE);
    }
    private void showGread(TextView name,ImageView image){
        name.setSelected(true);
        image.setImageDrawable(getResources().getDrawable(R.drawable.icon_sel_up));
        grade_subject.setVisibility(View.VISIBLE);
        line_yy.setVisibility(View.VISIBLE);
    }

    /**
     * Binds shiLuList rows to course_video_list views, reusing each row's Holder through the view
     * tag.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shiLuList.size();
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
            final Holder holder;
            CourseVideoBean bean = shiLuList.get(position);
            if(convertView == null){
                holder = new Holder();
                convertView = inflater.inflate(R.layout.course_video_list, null);
                holder.result_item_image = (ImageView) convertView.findViewById(R.id.result_item_image);
                holder.result_item_title = (TextView) convertView.findViewById(R.id.result_item_title);
                holder.result_item_name = (TextView) convertView.findViewById(R.id.result_item_name);
                holder.result_item_ms = (TextView) convertView.findViewById(R.id.result_item_ms);
                holder.result_item_num = (TextView) convertView.findViewById(R.id.result_item_num);
                holder.result_item_time =(TextView)convertView.findViewById(R.id.result_item_time);

                convertView.setTag(holder);
            }else{
                holder = (Holder) convertView.getTag();
            }

            holder.result_item_title.setText(bean.getTitle());
            holder.result_item_name.setText(bean.getCreator_name());
            holder.result_item_num.setText(bean.getView_count()+"");
            // Joins the grade text and subject name that CommonUtil derives from the record's ids
            // into one description line.
            holder.result_item_ms.setText(CommonUtil.getInstance().gradeChange2(bean.getGrade())+CommonUtil.getInstance().getSbjNameBySbjId(bean.getSubjectid()));
            // Duration is in seconds: under 60 it shows as "00:ss", under 3600 as "m:ss",
            // otherwise as "h:mm:ss", zero-padding each part below 10. For example, 7 gives
            // "00:07", 65 gives "1:05", and 3725 gives 3725 % 3600 = 125, so 2 minutes and 5
            // seconds, shown as "1:02:05".
            if (bean.getDuration() < 60){
                if (bean.getDuration() < 10){
                    holder.result_item_time.setText("00:0"+bean.getDuration());
                }else {
                    holder.result_item_time.setText("00:"+bean.getDuration());
                }
            }else if (bean.getDuration() >= 60 && bean.getDuration() < 60*60){
                if ((bean.getDuration() % 60) < 10){
                    holder.result_item_time.setText((bean.getDuration() / 60) + ":0" + (bean.getDuration() % 60));
                }else {
                    holder.result_item_time.setText((bean.getDuration() / 60) + ":" + (bean.getDuration() % 60));
                }
            }else {
                if (((bean.getDuration() % (60 * 60)) / 60) < 10){
                    if (((bean.getDuration() % (60 * 60)) % 60) < 10){
                        holder.result_item_time.setText((bean.getDuration() / (60 * 60)) + ":0" + ((bean.getDuration() % (60 * 60)) / 60)+":0"+((bean.getDuration() % (60 * 60)) % 60));
                    }else {
                        holder.result_item_time.setText((bean.getDuration() / (60 * 60)) + ":0" + ((bean.getDuration() % (60 * 60)) / 60)+":"+((bean.getDuration() % (60 * 60)) % 60));
                    }

                }else {
                    if (((bean.getDuration() % (60 * 60)) % 60) < 10){
                        holder.result_item_time.setText((bean.getDuration() / (60 * 60)) + ":" + ((bean.getDuration() % (60 * 60)) / 60)+":0"+((bean.getDuration() % (60 * 60)) % 60));
                    }else {
                        holder.result_item_time.setText((bean.getDuration() / (60 * 60)) + ":" + ((bean.getDuration() % (60 * 60)) / 60)+":"+((bean.getDuration() % (60 * 60)) % 60));
                    }

                }

            }
            CommonUtil.getInstance().setHttpImage(CourseVideoActivity.this,bean.getLogo_res_url(),holder.result_item_image);
            return convertView;
        }
    }

    class Holder{
        private ImageView result_item_image;
        private TextView result_item_title;
        private TextView result_item_name;
        private TextView result_item_ms;
        private TextView result_item_num;
        private TextView result_item_time;


    }

    /**
     * Serves whichever label list setConrent last received, keeping a reference to gradeSList or
     * subjectSList rather than a copy. A null list counts as zero cells.
     */
    public class GradeAdapter extends BaseAdapter{
        private ArrayList<String> conrent;

        public void setConrent(ArrayList<String>s){
           this.conrent =s;
        }
        @Override
        public int getCount() {
            return conrent==null?0:conrent.size();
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
            final GradeHolder holder;
            if(convertView == null){
                holder = new GradeHolder();
                convertView = inflater .inflate(R.layout.micro_class_grade, null);
                holder.grade_text = (TextView)convertView.findViewById(R.id.grade_text);
                convertView.setTag(holder);
            }else{
                holder = (GradeHolder) convertView.getTag();
            }
            holder.grade_text.setText(conrent.get(position));
            if (nameString.equals(conrent.get(position))){
                holder.grade_text.setSelected(true);
                holder.grade_text.setTextColor(getResources().getColor(R.color.font_color_white));
            }else {
                holder.grade_text.setSelected(false);
                holder.grade_text.setTextColor(getResources().getColor(R.color.prompt));
            }
            // A tap first un-highlights the previously tapped cell in grade_text_view, highlights
            // this one and remembers it. Then it acts on gridList. For 1, it sets the grade label
            // and id, loads that grade's subjects and refreshes through getSubjectData. For 2, it
            // sets the subject label and id, then refreshes. The position indexes the id list
            // matching the list shown.
            holder.grade_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (grade_text_view !=null){
                        grade_text_view.setSelected(false);
                        grade_text_view.setTextColor(getResources().getColor(R.color.prompt));
                    }
                    holder.grade_text.setSelected(true);
                    holder.grade_text.setTextColor(getResources().getColor(R.color.font_color_white));
                    grade_text_view = holder.grade_text;

                    switch (gridList){
                        case 1:
                            hindGread(class_name,class_ima);
                            gradeListOpen =false;
                            class_name.setText(conrent.get(position));
                            gradeIdData =gradeIDList.get(position);
                            newSubjectList = CommonUtil.getInstance().getSbjByGd(gradeIdData);
                            getSubjectData();
                            break;
                        case 2:
                            subjectListOpen = false;
                            my_class_name.setText(conrent.get(position));
                            hindGread(my_class_name,my_class_ima);
                            subjectIdData =subjectIDList.get(position);
                            onDownPullRefresh();
                            break;
                    }

                }
            });
            return convertView;
        }
    }

    class GradeHolder{

        private TextView grade_text;
    }
    class ListOnItem implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // position is offset by one for the list header view
            viewCourseVideoRequest(shiLuList.get(position-1).getCourseId());
            // Sends the view request for the record, then opens SinglePlayer with its file URL,
            // duration and course id. The extras use the keys "url", "duiation" and "id", and the
            // id is passed as a string.
            Intent intent = new Intent(CourseVideoActivity.this, SinglePlayer.class);
            intent.putExtra("url", shiLuList.get(position-1).getFile_res_url());
            intent.putExtra("duiation", shiLuList.get(position-1).getDuration());
            intent.putExtra("id", shiLuList.get(position-1).getCourseId()+"");
            startActivity(intent);
        }
    }
}
