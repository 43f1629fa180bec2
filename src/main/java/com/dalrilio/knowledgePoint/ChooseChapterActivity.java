/*
 * Shows a chooser for the subject passed in the launching intent: a collapsible grid of
 * grade/press/term entries above an always-expanded list of chapters and their knowledge points.
 * On start, initdata picks a default grade and term from the school info and the calendar. It
 * loads that chapter tree through PullPraser_New and sends a video-count request over Mars. The
 * reply comes back as command 306 on the event bus, where counts are written into data_list and
 * the list is refreshed. Picking a grid entry reloads the tree and counts for that entry. Tapping
 * a knowledge point opens KnowledgePointCousersActivity.
 */
package com.dalrilio.knowledgePoint;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.animation.MyGridView;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.PullPraser_New;
import com.dalrilio.boutique.bean.SearchOptionsBean;
import com.dalrilio.contacts.ContactsBaseActivity;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseChapterActivity extends ContactsBaseActivity implements
        ExpandableListView.OnChildClickListener, AdapterView.OnItemClickListener {
    /**
     * Grid of grade/term entries backed by classSList; clicks come back to onItemClick.
     */
    private MyGridView grade_subject;
    private GradeAdapter gradeAdapter;
    private PullPraser_New praserNew;
    private ExpandableListView listView;
    private RelativeLayout rl_choose, album_alpha, rly_up;
    /**
     * Full measured height of rl_choose, captured once after first layout; foldHeader animates
     * between 0 and this value, so it stays 0 if a fold runs before that post has executed.
     */
    int topY;
    private ImageView iv_up;
    private TextView txt_up;
    private int subjectId;
    ArrayList<SearchOptionsBean> classSList = new ArrayList<>();
    private ArrayList<SearchOptionsBean> semester_parent_list;
    /**
     * Same list object that chapterAdapter renders; getChapterData swaps in a new reference on
     * every reload, and busEvent and onChildClick index into whichever one is current.
     */
    public ArrayList<ArrayList<SearchOptionsBean>> data_list = new ArrayList<>();
    private MyAdapter chapterAdapter;
    /**
     * Header state for foldHeader: 1 means the grid panel is collapsed, 0 means it is open; it
     * starts at 1 because initView hides rl_choose after measuring it.
     */
    int flag = 1;
    /**
     * Display name of the selected grid entry; GradeAdapter highlights any entry whose name equals
     * it.
     */
    private String nameString = "";
    private TextView grade_text_view;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initdata, because initdata uses the views it looks up.
        initView(R.layout.knowledge_choose, this, "选择章节");
        initdata();
    }

    @Override
    protected void initView(int layoutId, Activity activity, String title) {
        super.initView(layoutId, activity, title);
        rly_up = (RelativeLayout) findViewById(R.id.rly_up);
        rl_choose = (RelativeLayout) findViewById(R.id.rl_choose);
        // This local LinearLayout is the view that gets the click listener; foldHeader looks it up
        // again by id for its scale animation.
        LinearLayout album_alpha = (LinearLayout) findViewById(R.id.album_alpha);
        grade_subject = (MyGridView) findViewById(R.id.grade_subject);
        listView = (ExpandableListView) findViewById(R.id.listview);
        iv_up = (ImageView) findViewById(R.id.iv_up);
        txt_up = (TextView) findViewById(R.id.txt_up);
        rly_up.setOnClickListener(this);
        album_alpha.setOnClickListener(this);
        // Posted so it runs after the first layout pass, when getHeight returns the real height;
        // the panel is hidden only after that, because a GONE view would measure as 0.
        rl_choose.post(new Runnable() {

            @Override
            public void run() {
                topY = rl_choose.getHeight();
                rl_choose.setVisibility(View.GONE);
            }
        });
    }
    @Override
    protected void initdata() {
        super.initdata();
        gradeAdapter = new GradeAdapter();
        grade_subject.setAdapter(gradeAdapter);
        grade_subject.setOnItemClickListener(this);
        praserNew = new PullPraser_New();
        semester_parent_list = new ArrayList<>();
        chapterAdapter = new MyAdapter();

        // Defaults to 0 when the launching intent carries no "subject" extra.
        subjectId = this.getIntent().getIntExtra("subject", 0);
        praserNew.pullParserKnowledgePointGrade(subjectId);
        // classSList must be filled before getNeedGrade runs, because that method searches this
        // list.
        classSList = praserNew.grade_list;
        int grade = MarsControl.getSingleton().studySchoolInfoResponse.getGrade();
        grade = getNeedGrade(grade);
        int bookid = getCurrentTerm();


        // With no grade entries nothing is loaded or requested, and both lists stay empty.
        if (!classSList.isEmpty()) {
            // nameString is still empty at this point; getChapterData replaces the header text if
            // some entry matches the default grade and term.
            txt_up.setText(nameString);
            // Press id 0 is passed for the first load; onItemClick later passes the chosen entry's
            // press id.
            getChapterData(grade, bookid, 0);
            getGoodVideoCountRequest(grade, bookid);
        }
        DeviceUtil.logMsg("classSList subjectId:"+subjectId);

    }

    /**
     * Maps the current month to a term: January and September to December give 1, February to
     * August give 2. Calendar.MONTH is zero-based, hence the +1; for example, March is 2 + 1 = 3,
     * so the result is 2.
     */
    private int getCurrentTerm(){
        int month =  Calendar.getInstance().get(Calendar.MONTH)+1;
        int bookid;
        if(month==1 ||( 9<=month  && month<=12)){
            bookid = 1;
        }else{
            bookid = 2 ;
        }
        return bookid;
    }
    /**
     * Moves the user's grade up to the nearest grade that classSList offers, stopping at 13, and
     * then maps anything above 9 to 15. Example: offered grades {7,8,9} and school grade 6 gives
     * 7. School grade 10 finds no match, climbs to 13, and becomes 15. An empty classSList also
     * ends at 15.
     */
    private int getNeedGrade(int grade){
        ArrayList<Integer> gradeList = new ArrayList<>();
        for(SearchOptionsBean searchOptionsBean:classSList){
            if(!gradeList.contains(searchOptionsBean.getGrade())){
                gradeList.add(searchOptionsBean.getGrade());
            }
        }
        if(!gradeList.contains(grade)){
            while (!gradeList.contains(grade) && grade < 13){
                grade++;
            }
        }
        if(grade > 9){
            grade = 15 ;
        }
        return  grade ;
    }
    /**
     * Parses the chapter tree for the grade, term and press id, rebuilds every grid label, and
     * rebinds the expandable list. Groups come from parentList, and children come from the
     * parallel data_list, one inner list per group.
     */
    private void getChapterData(int grade, int bid, int pressid) {
        praserNew.pullParserKnowledgePoint(grade, subjectId, bid, pressid);
        DeviceUtil.logMsg("why grade:"+grade+ " subjectId:"+subjectId+ " bid:"+bid);
        semester_parent_list = praserNew.parentList;
        data_list = praserNew.data_list;
        // Grades 15 and 16 use the entry's own grade name plus a space before the term name. Other
        // grades take their label from gradeChange2 with no space. When several entries share the
        // grade and term, the last match sets nameString.
        for (int i = 0; i < classSList.size(); i++) {
            String name;
            int bookid = classSList.get(i).getBookid();
            if (classSList.get(i).getGrade() == 15) {
                name = classSList.get(i).getGradeName() + classSList.get(i).getPressidName() + " " + classSList.get(i).getBookidName();
            } else if (classSList.get(i).getGrade() == 16) {
                name = classSList.get(i).getGradeName() + classSList.get(i).getPressidName() + " " + classSList.get(i).getBookidName();
            } else {
                name = CommonUtil.getInstance().gradeChange2(classSList.get(i).getGrade()) + classSList.get(i).getPressidName() + classSList.get(i).getBookidName();
            }
            classSList.get(i).setName(name);
            if (classSList.get(i).getGrade() == grade && bookid == bid) {
                nameString = classSList.get(i).getName();
                txt_up.setText(nameString);
            }
        }
        gradeAdapter.setConrent(classSList);
        gradeAdapter.notifyDataSetChanged();
        chapterAdapter.setData(semester_parent_list, data_list);
        listView.setGroupIndicator(null);
        // Consuming every group click keeps the groups from collapsing; together with the
        // expandGroup loop below, all chapters always stay open.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        listView.setOnChildClickListener(this);
        listView.setAdapter(chapterAdapter);
        for (int i = 0; i < semester_parent_list.size(); i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * Requests video counts for every knowledge point of this subject, grade and term; knowledge
     * point id 0 is sent as the filter. The reply arrives in busEvent as command 306.
     */
    private void getGoodVideoCountRequest(int grade, int bid) {

        // 传id 过去，获取视频个数
        ClientConnSchool.GetGoodVideoCountRequest.Builder request = ClientConnSchool.GetGoodVideoCountRequest.newBuilder();
        request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        request.setSubjectid(subjectId);
        request.setGrade(grade);
        request.setTerm(bid);
        request.setKnowlagePointid(0);
        byte[] data = request.build().toByteArray();
        MarsWrapple.marsSend(2, 306, data, data.length, "getGoodVideoCountRequest");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Tapping this view always collapses the panel and shows the down arrow.
            case R.id.album_alpha:
                iv_up.setImageDrawable(getResources().getDrawable(R.drawable.btn_down));
                foldHeader(true);
                break;
            case R.id.rly_up:
                // Toggles the panel: flag 0 (open) collapses it, flag 1 (collapsed) opens it, and
                // the arrow icon changes to match.
                if (flag == 0) {
                    iv_up.setImageDrawable(getResources().getDrawable(R.drawable.btn_down));
                    foldHeader(true);
                } else {
                    iv_up.setImageDrawable(getResources().getDrawable(R.drawable.btn_up));
                    foldHeader(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread, so list data and adapter refresh are touched only from the UI
     * thread; events addressed to other classes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void busEvent(EventBusPojo pojo) {
        if (pojo.cls.equals(ChooseChapterActivity.class)) {

            Log.e("chapter", "ChooseChapterActivity i dont know ");
            switch (pojo.cmd) {

                case 306:
                    //设置视频个数的地方在这里
                    ClientConnSchool.GetGoodVideoCountResponse videoCountResponse = (ClientConnSchool.GetGoodVideoCountResponse) pojo.obj;
                    // Each response entry is matched to children whose catalogueid equals its
                    // knowledge point id, and it stores course videos plus micro-lessons as one
                    // count. Example: 3 course videos and 2 micro-lessons display 5. Points with
                    // no matching child are skipped.
                    for (int i = 0; i < videoCountResponse.getListCount(); i++) {

                        int vdCount = videoCountResponse.getList(i).getCourseVideoCount();
                        int wkCount = videoCountResponse.getList(i).getWeikeCount();
                        int pointId = videoCountResponse.getList(i).getKnowlagePointid();

                        Log.e("chapter", "vdCount:" + vdCount + " wkCount:" + wkCount + " konwId:" + pointId);

                        for (int j = 0; j < data_list.size(); j++) {
                            for (int k = 0; k < data_list.get(j).size(); k++) {
                                int catalogueId = data_list.get(j).get(k).getCatalogueid();
                                if (catalogueId == pointId) {
                                    data_list.get(j).get(k).setVideoCount(vdCount + wkCount);
                                }
                            }
                        }
                        chapterAdapter.notifyDataSetChanged();
                    }

                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy(this);
    }

    /**
     * @param isHide true:渐隐
     */
    public void foldHeader(boolean isHide) {
        // Stays null when the call would not change state, such as hiding an already collapsed
        // panel, so no end listener is attached.
        AnimatorSet set = null;
        if (isHide) {
            // Collapse path: shrinks the height from topY to 0 over 300 ms while scaling rl_choose
            // down. Below Lollipop the panel is hidden at once with no animation.
            if (flag == 0) {
                flag = 1;
                set = new AnimatorSet();
                final ValueAnimator va = ValueAnimator.ofInt(topY, 0);
                ValueAnimator scaleVa = ObjectAnimator.ofFloat(rl_choose, "scaleY", 1.0f, 0.0f);
                set.playTogether(va, scaleVa);

                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Writing the height straight into the layout params and requesting layout
                        // makes the panel shrink frame by frame instead of only shrinking
                        // visually.
                        int h = (Integer) va.getAnimatedValue();
                        rl_choose.getLayoutParams().height = h;
                        rl_choose.requestLayout();
                    }
                });
                va.setDuration(300);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    va.start();
                } else {
                    rl_choose.requestLayout();
                    rl_choose.setVisibility(View.GONE);
                }

            }
        } else {
            // Expand path: the panel must be VISIBLE before its height grows from 0 back to topY;
            // the grid area scales up alongside it. Below Lollipop it only becomes visible, with
            // no animation.
            if (flag == 1) {
                flag = 0;
                set = new AnimatorSet();
                rl_choose.setVisibility(View.VISIBLE);
                final ValueAnimator va = ValueAnimator.ofInt(0, topY);
                ValueAnimator scaleVa = ObjectAnimator.ofFloat(findViewById(R.id.album_alpha), "scaleY", 0.0f, 1.0f);
                set.playTogether(va, scaleVa);
                set.setDuration(300);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    set.start();
                    // Adding the listener right after start still catches every frame, because the
                    // first update is delivered on a later main-thread frame.
                    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int h = (Integer) va.getAnimatedValue();
                            rl_choose.getLayoutParams().height = h;
                            rl_choose.requestLayout();
                        }
                    });
                    va.setDuration(300);
                } else {
                    rl_choose.requestLayout();
                }

            }
        }
        if (set != null) {
            set.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // isHide is captured by this anonymous class, which is why the parameter must
                    // stay effectively final.
                    if (isHide) {
                        rl_choose.setVisibility(View.GONE);
                    } else {
                        rl_choose.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
        // Group and child positions index the current data_list, which is the same list the
        // adapter renders.
        SearchOptionsBean bean = data_list.get(groupPosition).get(childPosition);
        Intent courseList = new Intent(this, KnowledgePointCousersActivity.class);
        courseList.putExtra("grade", bean.getGrade());
        courseList.putExtra("knowId", bean.getCatalogueid());
        courseList.putExtra("subjectId", bean.getSubjectid());
        courseList.putExtra("pointName",bean.getName());
        startActivity(courseList);
        // Returning false leaves the click unconsumed by this handler after the course list has
        // been started.
        return false;
    }
    /**
     * -1 means no grid entry has been tapped yet; GradeAdapter then highlights only by nameString.
     */
    private int clickPosition = -1 ;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        if(grade_text_view!=null){
            grade_text_view.setSelected(false);
            grade_text_view.setTextColor(getResources().getColor(R.color.prompt));
        }
        iv_up.setImageDrawable(getResources().getDrawable(R.drawable.btn_down));
        // Collapses the panel, reloads chapters and counts for the tapped entry, and moves the
        // grid highlight to it.
        txt_up.setText(classSList.get(position).getName());
        clickPosition = position;
        foldHeader(true);

        getChapterData(classSList.get(position).getGrade(), classSList.get(position).getBookid(), classSList.get(position).getPressid());
        // Set after getChapterData, which may have chosen a different entry with the same grade
        // and term, so the tapped entry's name is the one kept.
        nameString = classSList.get(position).getName();
        gradeAdapter.notifyDataSetChanged();
        getGoodVideoCountRequest(classSList.get(position).getGrade(), classSList.get(position).getBookid());

    }
    private void hindGread(TextView name, ImageView image) {

    }
    /**
     * Renders parentList as groups and data_list as children. setData must be called before the
     * adapter is attached, because the count methods dereference both lists without null checks.
     */
    class MyAdapter extends BaseExpandableListAdapter {

        private ArrayList<ArrayList<SearchOptionsBean>> data_list;
        private ArrayList<SearchOptionsBean> parent_list;

        public void setData(ArrayList<SearchOptionsBean> parent_list, ArrayList<ArrayList<SearchOptionsBean>> data_list) {
            this.data_list = data_list;
            this.parent_list = parent_list;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are simply positions, so they change whenever the lists are replaced.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public int getGroupCount() {
            return parent_list.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return data_list.get(groupPosition).size();
        }

        @Override
        public SearchOptionsBean getGroup(int groupPosition) {
            return parent_list.get(groupPosition);
        }

        /**
         * Group rows reuse the same layout as child rows, but hide both icons and use bold text on
         * a fixed background.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ChooseChapterActivity.this).inflate(
                        R.layout.question_2_item, null);
                convertView.setBackgroundColor(getResources().getColor(R.color.f9f9f9));
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.iv_parent.setVisibility(View.GONE);
            holder.iv_choose.setVisibility(View.GONE);
            holder.iv_parent.setId(groupPosition);
            holder.textView
                    .getPaint().setFakeBoldText(true);
            holder.textView
                    .setText(this.getGroup(groupPosition).getName());
            return convertView;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return data_list.get(groupPosition).get(childPosition);
        }

        /**
         * Child rows show the chevron and the video count, which busEvent fills in; a point with
         * no reply yet shows its bean's stored count.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            SearchOptionsBean knowledge = (SearchOptionsBean) getChild(groupPosition, childPosition);
            Holder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(ChooseChapterActivity.this).inflate(
                        R.layout.question_2_item, null);
                convertView.setBackground(ContextCompat.getDrawable(ChooseChapterActivity.this, R.drawable.ripple_common));
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.iv_parent.setVisibility(View.GONE);
            holder.iv_choose.setVisibility(View.VISIBLE);
            holder.video_count.setVisibility(View.VISIBLE);
            holder.textView.setText(knowledge.getName());
            holder.video_count.setText(knowledge.getVideoCount() + "");
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

    }

    /**
     * Caches the four subviews of the shared row layout, so recycled rows skip repeated
     * findViewById calls.
     */
    class Holder {
        TextView textView;
        TextView video_count;
        ImageView iv_parent, iv_choose;

        public Holder(View view) {
            textView = (TextView) view.findViewById(R.id.question_text);
            video_count = (TextView) view.findViewById(R.id.video_count);
            iv_parent = (ImageView) view.findViewById(R.id.iv_parent);
            iv_choose = (ImageView) view.findViewById(R.id.iv_choose);
        }
    }

    class GradeHolder {
        private TextView grade_text;
    }

    /**
     * Feeds the grade grid from the list passed to setConrent; before that call it reports zero
     * items.
     */
    public class GradeAdapter extends BaseAdapter {
        private ArrayList<SearchOptionsBean> conrent;

        public void setConrent(ArrayList<SearchOptionsBean> content) {
            this.conrent = content;
        }

        @Override
        public int getCount() {
            return conrent == null ? 0 : conrent.size();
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
        public View getView(int position, View view, ViewGroup parentView) {
            GradeHolder holder;
            if (view == null) {
                holder = new GradeHolder();
                view = LayoutInflater.from(ChooseChapterActivity.this).inflate(R.layout.micro_class_grade, null);
                holder.grade_text = (TextView) view.findViewById(R.id.grade_text);
                // Text size is fixed at 14 dip whatever the layout says.
                holder.grade_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                view.setTag(holder);
            } else {
                holder = (GradeHolder) view.getTag();
            }
            holder.grade_text.setText(conrent.get(position).getName());
            // An entry is highlighted if it was tapped or if its label equals nameString. On first
            // load clickPosition is -1, so only the name match applies, and identical labels would
            // all light up.
            if (clickPosition == position ||nameString.equals(conrent.get(position).getName())) {
                holder.grade_text.setSelected(true);
                holder.grade_text.setTextColor(getResources().getColor(R.color.font_color_white));
            } else {
                holder.grade_text.setSelected(false);
                holder.grade_text.setTextColor(getResources().getColor(R.color.prompt));
            }
            return view;
        }
    }

}
