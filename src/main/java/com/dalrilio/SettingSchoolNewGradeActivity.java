/*
 * Lets the user pick one of twelve grades and hands the choice to the screen named by the type
 * extra. The geade extra shows the check image of the current grade. A tap maps the row to a name
 * and a number, then the type extra picks the target. Type 0 calls setGrade on
 * SettingSchoolNewActivity's static instance, and type 1 calls setGrade on
 * SettingSchoolInformationActivity's. Type 2 sends the set-info request from here and opens
 * TopActivity. Every tap on a grade row ends with finish, so one visit yields at most one choice.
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

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.util.CommonUtil;

public class SettingSchoolNewGradeActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout main_header;
    private ImageView main_header_back;
    private TextView main_header_name;
    private RelativeLayout grade1;
    private RelativeLayout grade2;
    private RelativeLayout grade3;
    private RelativeLayout grade4;
    private RelativeLayout grade5;
    private RelativeLayout grade6;
    private RelativeLayout grade7;
    private RelativeLayout grade8;
    private RelativeLayout grade9;
    /**
     * The rows jump from 9 to 11, and the number sent for each row matches its id suffix.
     */
    private RelativeLayout grade11;
    private RelativeLayout grade12;
    private RelativeLayout grade13;
    private ImageView grade1_ima;
    private ImageView grade2_ima;
    private ImageView grade3_ima;
    private ImageView grade4_ima;
    private ImageView grade5_ima;
    private ImageView grade6_ima;
    private ImageView grade7_ima;
    private ImageView grade8_ima;
    private ImageView grade9_ima;
    private ImageView grade11_ima;
    private ImageView grade12_ima;
    private ImageView grade13_ima;
    /**
     * Set by onClick before the type switch reads them. Only the twelve grade rows use this class
     * as listener, so each tap reaches the switch with a real grade.
     */
    private String grade_name;
    /**
     * Current grade from the caller; it is used only to pick which check image to show.
     */
    private int geade = 0;
    private int grade_num = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.setting_school_new_grade);
        CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
        init();
        super.onCreate(savedInstanceState);
    }
    private void init() {
        main_header = (RelativeLayout) findViewById(R.id.main_header);
        main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        // The back button has its own listener, so it never reaches onClick and never sends a
        // grade.
        main_header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
        main_header_name.setText("设置年级");
        initview();
    }
    private void initview() {
        grade1 = (RelativeLayout) findViewById(R.id.grade1);
        grade2 = (RelativeLayout) findViewById(R.id.grade2);
        grade3 = (RelativeLayout) findViewById(R.id.grade3);
        grade4 = (RelativeLayout) findViewById(R.id.grade4);
        grade5 = (RelativeLayout) findViewById(R.id.grade5);
        grade6 = (RelativeLayout) findViewById(R.id.grade6);
        grade7 = (RelativeLayout) findViewById(R.id.grade7);
        grade8 = (RelativeLayout) findViewById(R.id.grade8);
        grade9 = (RelativeLayout) findViewById(R.id.grade9);
        grade11 = (RelativeLayout) findViewById(R.id.grade11);
        grade12 = (RelativeLayout) findViewById(R.id.grade12);
        grade13 = (RelativeLayout) findViewById(R.id.grade13);
        grade1.setOnClickListener(this);
        grade2.setOnClickListener(this);
        grade3.setOnClickListener(this);
        grade4.setOnClickListener(this);
        grade5.setOnClickListener(this);
        grade6.setOnClickListener(this);
        grade7.setOnClickListener(this);
        grade8.setOnClickListener(this);
        grade9.setOnClickListener(this);
        grade11.setOnClickListener(this);
        grade12.setOnClickListener(this);
        grade13.setOnClickListener(this);
        grade1_ima = (ImageView) findViewById(R.id.grade1_ima);
        grade2_ima = (ImageView) findViewById(R.id.grade2_ima);
        grade3_ima = (ImageView) findViewById(R.id.grade3_ima);
        grade4_ima = (ImageView) findViewById(R.id.grade4_ima);
        grade5_ima = (ImageView) findViewById(R.id.grade5_ima);
        grade6_ima = (ImageView) findViewById(R.id.grade6_ima);
        grade7_ima = (ImageView) findViewById(R.id.grade7_ima);
        grade8_ima = (ImageView) findViewById(R.id.grade8_ima);
        grade9_ima = (ImageView) findViewById(R.id.grade9_ima);
        grade11_ima = (ImageView) findViewById(R.id.grade11_ima);
        grade12_ima = (ImageView) findViewById(R.id.grade12_ima);
        grade13_ima = (ImageView) findViewById(R.id.grade13_ima);
        // Defaults to 0 when the caller sent no grade. A value of 0, 10 or anything outside the
        // twelve leaves every check image as the layout set it.
        geade = getIntent().getIntExtra("geade", 0);
        switch (geade) {
            case 1:
                grade1_ima.setVisibility(View.VISIBLE);
                break;
            case 2:
                grade2_ima.setVisibility(View.VISIBLE);
                break;
            case 3:
                grade3_ima.setVisibility(View.VISIBLE);
                break;
            case 4:
                grade4_ima.setVisibility(View.VISIBLE);
                break;
            case 5:
                grade5_ima.setVisibility(View.VISIBLE);
                break;
            case 6:
                grade6_ima.setVisibility(View.VISIBLE);
                break;
            case 7:
                grade7_ima.setVisibility(View.VISIBLE);
                break;
            case 8:
                grade8_ima.setVisibility(View.VISIBLE);
                break;
            case 9:
                grade9_ima.setVisibility(View.VISIBLE);
                break;
            case 11:
                grade11_ima.setVisibility(View.VISIBLE);
                break;
            case 12:
                grade12_ima.setVisibility(View.VISIBLE);
                break;
            case 13:
                grade13_ima.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
    @Override
    public void onClick(View view) {
        // Turns the tapped row into a display name and a number; for example, grade11 gives 11 and
        // 高一.
        switch (view.getId()) {
            case R.id.grade1:
                grade_name = "一年级";
                grade_num = 1;
                break;
            case R.id.grade2:
                grade_name = "二年级";
                grade_num = 2;
                break;
            case R.id.grade3:
                grade_name = "三年级";
                grade_num = 3;
                break;
            case R.id.grade4:
                grade_name = "四年级";
                grade_num = 4;
                break;
            case R.id.grade5:
                grade_name = "五年级";
                grade_num = 5;
                break;
            case R.id.grade6:
                grade_name = "六年级";
                grade_num = 6;
                break;
            case R.id.grade7:
                grade_name = "初一";
                grade_num = 7;
                break;
            case R.id.grade8:
                grade_name = "初二";
                grade_num = 8;
                break;
            case R.id.grade9:
                grade_name = "初三";
                grade_num = 9;
                break;
            case R.id.grade11:
                grade_name = "高一";
                grade_num = 11;
                break;
            case R.id.grade12:
                grade_name = "高二";
                grade_num = 12;
                break;
            case R.id.grade13:
                grade_name = "高三";
                grade_num = 13;
                break;
            default:
                break;
        }
        // The type extra defaults to 0. That is the path taken from SettingSchoolNewActivity,
        // which sends no type.
        switch (getIntent().getIntExtra("type", 0)) {
            case 0:
                // Passes the number as a string. That screen shows the name and sends the request
                // itself.
                SettingSchoolNewActivity.settingSchoolNewActivity.setGrade(grade_name, "" + grade_num);
                break;
            case 1:
                // This target takes the number as an int, not a string.
                SettingSchoolInformationActivity.settingSchoolInformationActivity.setGrade(grade_name, grade_num);
                break;
            case 2:
                // No screen is called back on this path, so the grade is sent from here.
                setMySomeInfo(9, "" + grade_num);
                // Case 2 opens TopActivity and closes the login screen, when there is one (not
                // after an auto-login), after sending the grade.
                Intent intent = new Intent(SettingSchoolNewGradeActivity.this,TopActivity.class);
                startActivity(intent);
                if (LoginActivity.loginActivity != null) LoginActivity.loginActivity.finish();
                break;
            default:
                break;
        }
        // Runs for every type, including unknown ones that send nothing, so the picker closes
        // after a single tap.
        finish();
    }
    /**
     * Builds the same set-info request as the school screen: command 28, with the key as user
     * data. It asks MarsControl for the profile right after queuing the send rather than waiting
     * for a reply. This class subscribes to no reply, and the return code is only logged.
     */
    public void setMySomeInfo(int key, String info) {
        Log.e("yang", "SetMyInfoItemRequest...");
        ClientConnIM.SetMyInfoItemRequest.Builder request = ClientConnIM.SetMyInfoItemRequest.newBuilder();
        request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        request.setInfoTypeValue(key);
        request.setValue(info);
        byte[] data = request.build().toByteArray();
        int returnValue = MarsWrapple.marsSend(1, 28, data, data.length, "" + key);
        MarsControl.getSingleton().getMyInfo();
        Log.e("yang", "SetMyInfoItemRequest end ,return: "+ returnValue);
    }

}
