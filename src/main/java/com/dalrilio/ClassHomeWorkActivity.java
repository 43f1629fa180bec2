/*
 * Shows the class-homework hub with two entries, homework and in-class tests. Each entry has a
 * badge with the unread count from the "zuoye" or "jiance" extra, capped at 99. Opening an entry
 * with a visible badge hides it, reports the change to boutiqueRecommendActivity and sends a
 * request that sets the server counter for that message type to zero. The test entry first checks
 * the user's school and identity status before opening ChurchWorkActivity.
 */
package com.dalrilio;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnMessage;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.assignment.AssignmentActivity;

/**
 * 班级作业
 */
public class ClassHomeWorkActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout main_header,class_homework_zuoye,class_homework_suitang;
    private TextView main_header_name,zuoye_num,suiyang_num;
    private ImageView main_header_back;
    Intent intent;
    /**
     * Unread counts for homework and tests, read from the extras in initView; a missing extra
     * gives 0.
     */
    int zuoye = 0,jiance =0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without a logged-in user no views are built; super.onCreate still runs below in both
        // branches.
        if (MarsControl.getSingleton().LoginRenlelin ==null) {
            Control.getSingleton().programClear(this);
        }else {
            OverallSituation.contextList.add(this);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.class_homework);
            CommonUtil.getInstance().setColor(ClassHomeWorkActivity.this, getResources().getColor(R.color.work));
            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("班级作业");
            main_header_back.setOnClickListener(this);
            initView();
        }
        super.onCreate(savedInstanceState);
    }
    private void initView(){
        class_homework_zuoye = (RelativeLayout) findViewById(R.id.class_homework_zuoye);
        class_homework_suitang = (RelativeLayout) findViewById(R.id.class_homework_suitang);
        class_homework_zuoye.setOnClickListener(this);
        class_homework_suitang.setOnClickListener(this);
        zuoye_num = (TextView) findViewById(R.id.zuoye_num);
        suiyang_num = (TextView) findViewById(R.id.suiyang_num);
        zuoye = getIntent().getIntExtra("zuoye", 0);
        jiance = getIntent().getIntExtra("jiance",0);
        // A badge appears only for a positive count; 150 is shown as "99", and 0 leaves the badge
        // hidden.
        if (zuoye>0){
            zuoye_num.setVisibility(View.VISIBLE);
            zuoye_num.setText((zuoye < 99 ? zuoye : 99)+"");
        }
        if (jiance>0){
            suiyang_num.setVisibility(View.VISIBLE);
            suiyang_num.setText((jiance < 99 ? jiance : 99)+"");
        }
    }

    @Override
    protected void onDestroy() {
        main_header = null;
        main_header_back = null;
        main_header_name = null;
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
            case R.id.class_homework_zuoye://班级作业
                // The reset is tied to the visible badge, and hiding the badge here stops later
                // clicks on this screen from sending it again.
                if (zuoye_num.getVisibility()==View.VISIBLE){
                    zuoye_num.setVisibility(View.GONE);
                    zuoye_num.setText("");
                    OverallSituation.boutiqueRecommendActivity.setClassHome(1);
                    SetCounterMessage(ClientConnMessage.CounterMessage.MESSAGE_TYPE.kMsgTypeSchoolHomework);
                }
                // TopActivity.topActivity is the Intent context and must be set.
                intent = new Intent(TopActivity.topActivity,AssignmentActivity.class);
                startActivity(intent);
                break;
            case R.id.class_homework_suitang://随堂测试
                teacherSpace();
                break;
        }
    }
    public long schoolid = 0;//学校id
    private void teacherSpace() {
        // The school id comes from the teacher info for teachers and from the student info
        // otherwise.
        if (MarsControl.getSingleton().LoginRenlelin
                .getUserinfo().getIsTeacher()) {
            schoolid = MarsControl.getSingleton().teachSchoolInfoResponse
                    .getSchoolid();
        } else {
            schoolid = MarsControl.getSingleton().studySchoolInfoResponse
                    .getSchoolid();
        }

        // A school id of zero or less leads to the settings prompt with code 20 in the else
        // branch.
        if (schoolid > 0) {
            // Students are checked first: a student identity status other than 2 gives a toast. A
            // teacher status other than 2 opens the settings prompt. Both cases return before the
            // badge is cleared.
            if (MarsControl.getSingleton().LoginRenlelin
                    .getUserinfo().getIsStudent()
                    && MarsControl.getSingleton().studySchoolInfoResponse
                    .getIdentityStatusValue() != 2) {
                Toast.makeText(ClassHomeWorkActivity.this, "您尚未加入班级",
                        Toast.LENGTH_SHORT).show();
                return;
            } else if (MarsControl.getSingleton().LoginRenlelin
                    .getUserinfo().getIsTeacher()
                    && MarsControl.getSingleton().teachSchoolInfoResponse
                    .getIdentityStatusValue() != 2) {
                CommonUtil.getInstance()
                        .gotoSetingPersonInfo(
                                ClassHomeWorkActivity.this,
                                "您尚未加入学校，请完善学校信息", 20);
                return;
            }

            if (suiyang_num.getVisibility() == View.VISIBLE) {
                suiyang_num.setVisibility(View.GONE);
                suiyang_num.setText("");
                OverallSituation.boutiqueRecommendActivity.setClassHome(2);
                SetCounterMessage(ClientConnMessage.CounterMessage.MESSAGE_TYPE.kMsgTypeSchoolSeatwork);
            }

            intent = new Intent(TopActivity.topActivity,
                    ChurchWorkActivity.class);
            // Started through TopActivity.topActivity rather than this activity.
            TopActivity.topActivity.startActivity(intent);
        } else {
            CommonUtil.getInstance().gotoSetingPersonInfo(
                    ClassHomeWorkActivity.this, "您尚未加入学校，请完善学校信息",
                    20);
        }
    }
    /**
     * Builds a SetCounterMessageReadedRequest for the current user with the given message type and
     * kSetToZero. It sends this as command 109 with first argument 1; no reply is handled in this
     * class.
     */
    private void SetCounterMessage(ClientConnMessage.CounterMessage.MESSAGE_TYPE msgType) {
        Log.e("dahui", "SetCounterMessage---" + msgType);
        ClientConnIM.SetCounterMessageReadedRequest.Builder requestUser = ClientConnIM.SetCounterMessageReadedRequest.newBuilder();
        requestUser.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        ClientConnMessage.CounterMessage.Builder counterMessage = ClientConnMessage.CounterMessage.newBuilder();
        counterMessage.setMsgType(msgType);
        counterMessage.setType(ClientConnMessage.CounterMessage.TYPE.kSetToZero);
        requestUser.setMsg(counterMessage);
        Log.e("dahui", "SetCounterMessage---" + requestUser.toString());
        byte[] dataUser = requestUser.build().toByteArray();
        MarsWrapple.marsSend(1, 109, dataUser, dataUser.length, "SetCounterMessageReaded");
    }
}
