/*
 * Shows the signed-in student's school binding and lets the student change the grade or go on to
 * the school details screen. initSchool reads the study-school response on the MarsControl
 * singleton. A school id above 0 shows the bound panel with a status label and class; otherwise
 * the unbound panel shows the login grade. SettingSchoolNewGradeActivity reports the chosen grade
 * back through the static instance field and setGrade. setGrade sends a set-info request through
 * MarsWrapple, and the reply comes back over EventBus to Event, which reloads the profile and
 * shows a toast for failure codes.
 */
package com.dalrilio;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingSchoolNewActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Set in init and cleared in onDestroy. SettingSchoolNewGradeActivity reaches setGrade through
     * this field, so it points at a live screen only between those two calls.
     */
    public  static  SettingSchoolNewActivity settingSchoolNewActivity;
    private RelativeLayout main_header;
    private ImageView main_header_back;
    private TextView main_header_name;
    private TextView school;
    private TextView class_num;
    private TextView grade;
    private RelativeLayout school_layout;
    private RelativeLayout grade_layout;
    private TextView txt_save;
    /**
     * Display name of the bound grade, found in initSchool and passed on to
     * SettingSchoolInformationActivity. It stays empty when no array entry matches.
     */
    private String grade_num = "";
    /**
     * Each entry is read as number,name. The part before the comma must parse as an int or
     * parseInt throws, and the part after it is the display text.
     */
    private String[] gradeArray;
    private TextView bangd_shuom;
    private LinearLayout weibangd;
    private LinearLayout bangd;
    /**
     * Stays null until getSchoolInfo finds school info on the singleton, and is passed to the
     * details screen as it is.
     */
    String schoolName;
    /**
     * Stays 0 unless initSchool sees a school id above 0; nothing shown sets it back.
     */
    private int isSchool_num = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires requestWindowFeature before setContentView; calling it after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.setting_school_new);
        CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
        // The registration lets Event receive the set-info reply. onDestroy removes it, so the bus
        // stops holding this instance.
        EventBus.getDefault().register(this);
        init();
        super.onCreate(savedInstanceState);
    }
    private void init(){
        // Published before any click can open the grade screen, which calls setGrade through this
        // reference.
        settingSchoolNewActivity = this;
        main_header = (RelativeLayout) findViewById(R.id.main_header);
        main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        main_header_back.setOnClickListener(this);
        main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
        main_header_name.setText("绑定学校");
        initview();
    }
    private void initview(){
        bangd_shuom = (TextView) findViewById(R.id.bangd_shuom);
        txt_save = (TextView) findViewById(R.id.txt_save);
        txt_save.setOnClickListener(this);
        grade = (TextView) findViewById(R.id.grade);
        school = (TextView) findViewById(R.id.school);
        class_num = (TextView) findViewById(R.id.class_num);
        weibangd = (LinearLayout) findViewById(R.id.weibangd);
        weibangd.setOnClickListener(this);
        bangd = (LinearLayout) findViewById(R.id.bangd);
        bangd.setOnClickListener(this);
        grade_layout = (RelativeLayout) findViewById(R.id.grade_layout);
        grade_layout.setOnClickListener(this);
        // Loaded before initSchool runs, because both of its branches walk this array.
        gradeArray = getResources().getStringArray(R.array.school_grade);
        school_layout = (RelativeLayout) findViewById(R.id.school_layout);
        school_layout.setOnClickListener(this);
        initSchool();
    }

    /**
     * Reads the school name from myShoolInfo inside runOnUiThread, so callers on other threads can
     * use it. When that info is null it does nothing. An empty name clears the text.
     */
    public void getSchoolInfo(){
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (MarsControl.getSingleton().myShoolInfo != null) {
                    schoolName = MarsControl.getSingleton().myShoolInfo.getSchoolInfo().getSchoolName();
                    if(!TextUtils.isEmpty(schoolName)){
                        school.setText(schoolName);
                    }else{
                        school.setText("");
                    }
                    Log.e("dahui",  " SettingSchoolNewActivity--getSchoolName:" + MarsControl.getSingleton().myShoolInfo.getSchoolInfo().getSchoolName());
                    Log.e("dahui", "SettingSchoolNewActivity-- getCityid:" + MarsControl.getSingleton().myShoolInfo.getSchoolInfo().getCityid());
                }

            }
        });
    }

    /**
     * Picks the bound or unbound panel from studySchoolInfoResponse on the UI thread. With a
     * school id above 0 it sets isSchool_num to 1, asks MarsControl for the school details, and
     * fills the status and class text. Otherwise it shows the login grade in the unbound panel.
     */
    public void initSchool() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if((MarsControl.getSingleton()).studySchoolInfoResponse.getSchoolid()>0){
                    isSchool_num = 1;
                    bangd.setVisibility(View.VISIBLE);
                    weibangd.setVisibility(View.GONE);
                    MarsControl.getSingleton().getSomeSchoolInfo();
                    Log.e("yang", "班级状态 getIdentityStatusValue："+MarsControl.getSingleton().studySchoolInfoResponse.getIdentityStatusValue());
                    // Maps the identity status to a label. Statuses 4 and 6 share one text, and
                    // any value outside 0 to 6 leaves the earlier text in place.
                    switch (MarsControl.getSingleton().studySchoolInfoResponse.getIdentityStatusValue()) {
                        case 0:
                            bangd_shuom.setText("未在学校中");
                            break;
                        case 1:
                            bangd_shuom.setText("待班级教师审核");
                            break;
                        case 2:
                            bangd_shuom.setText("已绑定");
                            break;
                        case 3:
                            bangd_shuom.setText("已离开或被移出班级");
                            break;
                        case 4:
                            bangd_shuom.setText("已离开或被移出学校");
                            break;
                        case 5:
                            bangd_shuom.setText("被班级教师拒绝");
                            break;
                        case 6:
                            bangd_shuom.setText("已离开或被移出学校");
                            break;
                        default:
                            break;
                    }
                    // For an entry 7,Name and a grade of 7, grade_num becomes Name, and with class
                    // 3 the line reads Name 3班. With no match, grade_num keeps its earlier value,
                    // which is empty at first.
                    for (int i = 0; i < gradeArray.length; i++) {
                        if (MarsControl.getSingleton().studySchoolInfoResponse.getGrade() == Integer.parseInt(gradeArray[i].split(",")[0])) {
                            grade_num = gradeArray[i].split(",")[1];
                            break;
                        }
                    }
                    class_num.setText(grade_num+" "+MarsControl.getSingleton().studySchoolInfoResponse.getClassNo()+"班");
                }else{
                    weibangd.setVisibility(View.VISIBLE);
                    bangd.setVisibility(View.GONE);
                    // Uses the grade saved at login. With no matching entry, the grade text keeps
                    // whatever the layout gave it.
                    for (int i = 0; i < gradeArray.length; i++) {
                        if (MarsControl.getSingleton().LoginRenlelin.getStudentGrade() == Integer.parseInt(gradeArray[i].split(",")[0])) {
                            grade.setText(gradeArray[i].split(",")[1]);
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_header_back:
                finish();
                break;
            case R.id.grade_layout:
                Intent intent = new Intent(SettingSchoolNewActivity.this, SettingSchoolNewGradeActivity.class);
                // Only the current grade is sent, with no type extra. The grade screen therefore
                // takes its type 0 path and calls setGrade back on this instance.
                intent.putExtra("geade", MarsControl.getSingleton().LoginRenlelin.getStudentGrade());
                startActivity(intent);
                break;
            case R.id.school_layout:
            // These three views open the same details screen with the same extras.
            case R.id.txt_save:
            case R.id.bangd:
                {
                Intent intent1 = new Intent(SettingSchoolNewActivity.this, SettingSchoolInformationActivity.class);
                intent1.putExtra("isSchool_num", isSchool_num);//1是已绑定学校 0是未绑定
                intent1.putExtra("grade_num", grade_num);
                intent1.putExtra("schoolName", schoolName);
                startActivity(intent1);
            }
            break;
            default:
                break;
        }

    }

    /**
     * Shows the picked name at once, before the server answers, then sends the id under info key
     * 9. A failure only shows up later, through Event.
     */
    public void setGrade(String name, String id) {
        Log.e("dahui", name+"********"+id);
        grade.setText(name);
        setMySomeInfo(9, id); }

    /**
     * Builds a SetMyInfoItemRequest for the logged-in user and sends it as command 28. The key
     * travels as the user-data string, so Event can tell which item a reply is for. The send's
     * return code is only logged.
     */
    public void setMySomeInfo(int key, String info) {
        Log.e("yang", "SetMyInfoItemRequest...");
        ClientConnIM.SetMyInfoItemRequest.Builder request = ClientConnIM.SetMyInfoItemRequest.newBuilder();
        request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        request.setInfoTypeValue(key);
        request.setValue(info);
        byte[] data = request.build().toByteArray();
        int returnValue = MarsWrapple.marsSend(1, 28, data, data.length, "" + key);
        Log.e("yang", "SetMyInfoItemRequest end ,return: "+ returnValue);
    }

    /**
     * Runs on the main thread, so the toast and profile reload here can touch the UI. Only command
     * 28 events addressed to this class are handled, and userData must be a numeric string or
     * parseInt throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventBusPojo obj) {
        if (obj.cls.equals(SettingSchoolNewActivity.class)) {
            switch (obj.cmd) {
                case 28:
                    Log.e("yang", "you tell me why  设置自己的某项个人信息 :");
                    ClientConnIM.SetMyInfoItemResponse someInfoResponse = (ClientConnIM.SetMyInfoItemResponse) obj.obj;
                    switch (Integer.parseInt(obj.userData)) {
                        case 9:
                            // For key 9 the profile is reloaded whatever the result, and a toast
                            // is shown afterwards only for a failure code.
                            MarsControl.getSingleton().getMyInfo();
                            infoResultState(someInfoResponse.getResultValue(), "年级设置失败");
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Shows a toast, with info appended, only for result codes 0, 2 and 3. Any other code shows
     * nothing.
     */
    private void infoResultState(int resultValue, String info) {
        switch (resultValue) {
            case 2:
                // 业务服务出错
                Toast.makeText(this, "业务服务出错—>" + info, Toast.LENGTH_SHORT).show();
                break;
            case 3:
                // 传入数据格式错误或不合法
                Toast.makeText(this, "传入数据格式错误或不合法—>" + info, Toast.LENGTH_SHORT).show();
                break;
            case 0:
                // 服务调用失败
                Toast.makeText(this, "服务调用失败—>" + info, Toast.LENGTH_SHORT).show();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        // Unregisters from the bus and nulls the static reference, so neither keeps this destroyed
        // instance. It also removes this activity from OverallSituation.contextList and asks
        // Control to run gc before the base teardown.
        EventBus.getDefault().unregister(this);
        OverallSituation.contextList.remove(this);
        settingSchoolNewActivity = null;
        Control.getSingleton().gc();
        super.onDestroy();
    }
}
