/*
 * Fills a course introduction screen with the course's title, counts and description, plus the
 * teacher's name, avatar, mood text and course and student counts. onCreateView picks the mode
 * from the host and binds the views. initData then either starts a background HTTP request, whose
 * result comes back through mHandler into parseData and updateUI, or hands the scroll view to the
 * detail host and waits for updateUiForDetail. The model field carries parsed data from parseData
 * to updateUI, and userid carries the teacher id from updateUiForDetail to onClick. setTopY and
 * updateUiForDetail touch views, so onCreateView must have run first.
 */
package com.dalrilio.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.animation.MyScrollview;
import com.renlelin.util.CommonUtil;
import com.dalrilio.boutique.CourseDetailActivity;
import com.dalrilio.boutique.CoursePlayActivity;
import com.dalrilio.boutique.PersonalShopActivity;
import com.dalrilio.boutique.bean.CourseModel;
import com.dalrilio.boutique.bean.MybuyModel;
import com.dalrilio.official.http.OkhttpRequest;

import org.json.JSONObject;

/**
 * Shows a course and its teacher. The host passed to the constructor decides the mode: with a
 * CoursePlayActivity host it loads its own data over HTTP (flag 1). With a CourseDetailActivity
 * host the host fills it through updateUiForDetail (flag 2). With the no-arg constructor, activity
 * is taken from getActivity() in onCreateView.
 */
@SuppressLint("ValidFragment")
public class CourseIntrodutionFragment extends Fragment implements View.OnClickListener {

    private FragmentActivity activity;
    private TextView txt_title;
    private TextView txt_learn_count;
    private TextView txt_play_count;
    private ImageView iv_face;
    private TextView txt_tc_name;
    private TextView txt_course_count;
    private TextView txt_student_count;
    private TextView txt_tc_introdution;
    /**
     * Stays 0 when the host is neither activity type; then initData does nothing and no click
     * listeners are set.
     */
    private int flag;// 1.CoursePlayActivity  2. from CourseDetailActivity

    /**
     * Read from the host intent's courseid extra in play mode (0 when the extra is missing) and
     * appended to the request URL as ?id=.
     */
    private int courseid;
    private MybuyModel model;

    private TextView txt_course_introdution;
    private MyScrollview myScrollview;

    @SuppressLint("ValidFragment")
    public CourseIntrodutionFragment() {
    }

    @SuppressLint("ValidFragment")
    public CourseIntrodutionFragment(FragmentActivity activity) {
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-arg constructor leaves activity null, so the host is taken once the fragment is
        // attached; an activity passed to the constructor takes precedence.
        if (activity == null) {
            activity = getActivity();
        }
        View view = inflater.inflate(R.layout.course_introdution_fragment, container, false);
        RelativeLayout rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
        View line0 = view.findViewById(R.id.line0);
        myScrollview = (MyScrollview) view.findViewById(R.id.myScrollview);
        if (activity != null && activity instanceof CoursePlayActivity) {
            rl_title.setVisibility(View.VISIBLE);
            flag = 1;
            courseid = activity.getIntent().getIntExtra("courseid",0);
        }else if(activity != null && activity instanceof CourseDetailActivity){
            // In detail mode both the title bar and the line0 divider are hidden.
            rl_title.setVisibility(View.GONE);
            line0.setVisibility(View.GONE);
            flag = 2;
        }
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_learn_count = (TextView) view.findViewById(R.id.txt_learn_count);
        txt_play_count = (TextView) view.findViewById(R.id.txt_play_count);
        iv_face = (ImageView) view.findViewById(R.id.iv_face);
        txt_tc_name = (TextView) view.findViewById(R.id.txt_tc_name);
        txt_course_count = (TextView) view.findViewById(R.id.txt_course_count);
        txt_student_count = (TextView) view.findViewById(R.id.txt_student_count);
        txt_tc_introdution = (TextView) view.findViewById(R.id.txt_tc_introdution);
        txt_course_introdution = (TextView) view.findViewById(R.id.txt_course_introdution);
        // Only detail mode makes the teacher name and avatar clickable, because only
        // updateUiForDetail sets the userid that onClick passes on.
        if (flag == 2){
            txt_tc_name.setOnClickListener(this);
            iv_face.setOnClickListener(this);
        }
    }

    private void initData(){
        switch(flag){
            case 1:
                final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api","mybuy_detail");
                // With no session value no request is made, and the views keep their layout
                // defaults.
                if(!TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)){
                    // The request runs off the main thread, and its outcome is read back through
                    // mHandler rather than returned here.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            OkhttpRequest.getInstance().boutiqueBuyList(url + "?id=" + courseid,mHandler);
                        }
                    }).start();
                }
                break;
            case 2:
                // The cast holds because flag 2 is only set when activity is a
                // CourseDetailActivity.
                myScrollview.setActivity((CourseDetailActivity)activity);
                break;
        }
    }

    /**
     * Forwards the host's offset to the scroll view; myScrollview is null until onCreateView has
     * run.
     */
    public void setTopY(int topY){
        myScrollview.setTopY(topY);
    }

    /**
     * Built without a Looper argument, so it handles messages on the looper of the thread that
     * constructs the fragment. Message 1 carries the response text in obj, 2 and 3 only show a
     * toast, and any other value is ignored.
     */
    public Handler mHandler = new Handler(){
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    String data = (String) msg.obj;
                    parseData(data);
                    break;
                case 2:
                    Toast.makeText(activity,"请求失败，请尝试重新登陆或稍后重试",Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(activity,"数据获取失败，请稍后重试",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void parseData(String data) {
        JSONObject json;
        try {
            json = new JSONObject(data);
            // The value under the data key is read as a string and parsed again as its own JSON
            // object.
            JSONObject jsonData = new JSONObject(json.getString("data"));
            if (!TextUtils.isEmpty(data)) {
                model = new MybuyModel();
                model.setCourseTitle(jsonData.getString("course_title"));
                model.setCourseId(jsonData.getInt("course_id"));
                model.setCourseLearners(jsonData.getInt("course_learners"));
                model.setCoursePlays(jsonData.getInt("course_plays"));
                model.setCourseIntroduce(jsonData.getString("course_introduce"));
                model.setCourseUserid(jsonData.getString("course_userid"));
                model.setPicUrl(jsonData.getString("face"));
                JSONObject jsonUser = jsonData.getJSONObject("course_user");
                // The nested course_user object fills the teacher sub-model reached through
                // getCourseUser.
                model.setCourseUser();
                model.getCourseUser().setUserName(jsonUser.getString("username"));
                model.getCourseUser().setMood(jsonUser.getString("mood"));
                model.getCourseUser().setFace(jsonUser.getString("face"));
                model.getCourseUser().setUserid(jsonUser.getString("userid"));
                model.getCourseUser().setStuNum(jsonUser.getInt("stunum"));
                model.getCourseUser().setcNum(jsonUser.getInt("cnum"));

                // In play mode the teacher's userid is also given to the host, and to its comment
                // fragment when the intent's fromMsg extra is true and that fragment exists.
                if (activity instanceof CoursePlayActivity) {
                    ((CoursePlayActivity) activity).courseAuthorId = jsonUser.getString("userid");
                    if (getActivity().getIntent().getBooleanExtra("fromMsg", false)) {
                        if(((CoursePlayActivity) activity).commentFragment != null){
                            ((CoursePlayActivity) activity).commentFragment.setVideoAuthor(jsonUser.getString("userid"));
                        }
                    }
                }

                updateUI();
            } else {
                Toast.makeText(activity, "数据异常，请稍后重试！", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any missing key, wrong type or malformed JSON lands here and is only logged;
            // updateUI is skipped, so the screen keeps its previous values.
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void updateUI() {
        // Does nothing until parseData has built a model. Counts get a label prefix, e.g. 35
        // learners shows as 学习：35.
        if (model != null){
            txt_title.setText(model.getCourseTitle());
            txt_course_introdution.setText(model.getCourseIntroduce());
            txt_course_count.setText("课程："+model.getCourseUser().getcNum());
            txt_learn_count.setText("学习："+model.getCourseLearners());
            txt_play_count.setText("播放："+model.getCoursePlays());
            txt_student_count.setText("学生："+model.getCourseUser().getStuNum());
            txt_tc_introdution.setText(""+model.getCourseUser().getMood());
            txt_tc_name.setText(model.getCourseUser().getUserName());
            Log.e("yang","model.getCourseUser().getFace :" + model.getCourseUser().getFace());
            CommonUtil.getInstance().getFaceForNet(model.getCourseUser().getFace(),iv_face,1);

            // Play mode also passes the course picture URL, taken from the response's face field,
            // to the host.
            if (activity instanceof CoursePlayActivity) {
                      ((CoursePlayActivity)activity).setCourseFace(model.getPicUrl());
            }
        }
    }


    /**
     * Called by the detail host with data it loaded itself. It fills only the introduction and
     * teacher fields, not the title or the learn and play counts, and stores the teacher id for
     * onClick. It must run after onCreateView, since the views are bound there.
     */
    public void updateUiForDetail(CourseModel courseModel) {
        txt_course_introdution.setText(courseModel.getCourseInfo().getContent());
        txt_course_count.setText("课程："+courseModel.getUserInfo().getCnum());
        txt_student_count.setText("学生："+courseModel.getUserInfo().getStuNum());
        txt_tc_introdution.setText(""+courseModel.getUserInfo().getMood());
        txt_tc_name.setText(courseModel.getUserInfo().getUserName());
        userid = courseModel.getUserInfo().getUserid();
        Log.e("yang","face:"+courseModel.getUserInfo().getFace());
        CommonUtil.getInstance().getFaceForNet(courseModel.getUserInfo().getFace(),iv_face,1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Avatar and name share one action: open the teacher's shop with the userid stored by
            // updateUiForDetail.
            case R.id.iv_face:
            case R.id.txt_tc_name:
                Intent shop = new Intent(activity,PersonalShopActivity.class);
                shop.putExtra("userid",userid);
                startActivity(shop);
                break;
        }
    }

    private int userid;
}
