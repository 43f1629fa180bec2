/*
 * Edits the student's school placement as a chain of city, school, grade and class, then saves it
 * to the server. Child screens report choices back through the static
 * settingSchoolInformationActivity and the setCity, setSchool, setGrade and setClass methods. Each
 * of those clears the levels below it and disables save until a class is chosen again. Requests
 * are built as protobuf messages, serialized and sent with MarsWrapple.marsSend. Replies come back
 * as EventBusPojo events on the main thread, where Event filters them by cls and dispatches them
 * by cmd. A successful enrolment reply refreshes the user's data through MarsControl and closes
 * the screen.
 */
package com.dalrilio;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.school.util.SchoolDialogSure;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingSchoolInformationActivity extends BaseActivity_2 implements View.OnClickListener {

    /**
     * Points at the live screen from init until onDestroy, so child screens can call the set*
     * methods on it; it is null at all other times.
     */
    public static SettingSchoolInformationActivity settingSchoolInformationActivity;
    private ImageView main_header_back;
    private TextView main_header_name;
    private RelativeLayout main_header;
    private TextView setting_city, setting_school_name, setting_grade_name,
            setting_class_name, txt_save;
    private RelativeLayout city_layout,setting_school,setting_grade,setting_class;
    /**
     * Selected id for each level, where 0 means not chosen. isValueData tests for 0, and the set*
     * methods write 0 when they clear a lower level.
     */
    private int city_value=0;
    private int school_value=0;
    private int grade_value=0;
    private int class_value=0;
    /**
     * Replaced wholesale by the cmd 10 reply in Event. The school row opens SettingSchoolActivity
     * only once this list is non-empty.
     */
    public List<ClientConnSchool.SchoolInfo> mSchools = new ArrayList<>();//学校列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_school_informationl);
        CommonUtil.getInstance().setColor(this,
                getResources().getColor(R.color.work));
        // Registration happens before init, which may already send requests whose replies are
        // delivered to Event.
        EventBus.getDefault().register(this);
        init();
        super.onCreate(savedInstanceState);
    }

    private void init() {
        settingSchoolInformationActivity = this;
        main_header = (RelativeLayout) findViewById(R.id.main_header);
        main_header_back = (ImageView) main_header
                .findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        main_header_back.setOnClickListener(this);
        main_header_name = (TextView) main_header
                .findViewById(R.id.main_header_name);
        main_header_name.setText("设置学校");
        initview();
    }

    private void initview() {
        txt_save = (TextView) findViewById(R.id.txt_save);
        txt_save.setOnClickListener(this);
        city_layout =  (RelativeLayout) findViewById(R.id.city_layout);
        setting_school =  (RelativeLayout) findViewById(R.id.setting_school);
        setting_grade =  (RelativeLayout) findViewById(R.id.setting_grade);
        setting_class =  (RelativeLayout) findViewById(R.id.setting_class);
        city_layout .setOnClickListener(this);
        setting_school.setOnClickListener(this);
        setting_grade.setOnClickListener(this);
        setting_class.setOnClickListener(this);
        setting_city = (TextView) findViewById(R.id.setting_city);
        setting_school_name = (TextView) findViewById(R.id.setting_school_name);
        setting_grade_name = (TextView) findViewById(R.id.setting_grade_name);
        setting_class_name = (TextView) findViewById(R.id.setting_class_name);
        // When isSchool_num is 1, every level is prefilled from the login user info and
        // MarsControl.studySchoolInfoResponse, and save starts enabled. Otherwise save starts
        // dimmed and disabled until a class is picked.
        if (getIntent().getIntExtra("isSchool_num", 0) == 1) {
            // 根据地区ID返回名字
            initProvinceDatas();
            String cityName = getCityNameByCityId(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCityid()+"",1);
            setting_city.setText(cityName);
            city_value = MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCityid();

            // Searches the user's city with sub-cities included, so mSchools can be filled before
            // the school row is tapped.
            getSchoolList(city_value,true);

            setting_school_name.setText(getIntent().getStringExtra("schoolName"));
            // The long ids from the response are narrowed to int to fit the fields.
            school_value = (int)MarsControl.getSingleton().studySchoolInfoResponse.getSchoolid();
            MarsControl.getSingleton().searchSchoolClassRequest( school_value);
            setting_grade_name.setText(getIntent().getStringExtra("grade_num"));
            grade_value = MarsControl.getSingleton().studySchoolInfoResponse.getGrade();
            setting_class_name.setText(MarsControl.getSingleton().studySchoolInfoResponse.getClassNo()+"班");
            class_value = (int)MarsControl.getSingleton().studySchoolInfoResponse.getClassid();
            // Alpha 255 marks save as active and alpha 150 marks it dimmed; the colour is always
            // changed together with setEnabled.
            txt_save.setTextColor(Color.argb(255, 255, 255, 255));
            txt_save.setEnabled(true);

        } else {
            txt_save.setTextColor(Color.argb(150, 255, 255, 255));
            txt_save.setEnabled(false);
        }
    }
    /**
     * mSchools is not changed here; only Event's cmd 10 branch assigns it. The return value of
     * marsSend is only logged.
     */
    protected void getSchoolList(int parentCityid,boolean subCity){
        Log.e("yang", "getCityList..." );
        ClientConnSchool.SearchSchoolRequest.Builder request = ClientConnSchool.SearchSchoolRequest.newBuilder();
        request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        request.setCityid(parentCityid);
        request.setIncSubCity(subCity);
        byte[] data= request.build().toByteArray();
        int value = MarsWrapple.marsSend(2,10,data,data.length,"school");
        Log.e("yang", "getCityList end ,return: " + value );
    }

    /**
     * Sends one personal-info item as a key/value pair and passes the key's decimal text as the
     * tag. Event's cmd 28 branch switches on userData parsed as an int, where 3 is the city item
     * that save sends.
     */
    public void setMySomeInfo(int key, String info){
        Log.e("yang", "SetMyInfoItemRequest..." );
        ClientConnIM.SetMyInfoItemRequest.Builder request = ClientConnIM.SetMyInfoItemRequest.newBuilder();
        request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        request.setInfoTypeValue(key);
        request.setValue(info);
        byte[] data= request.build().toByteArray();
        int value = MarsWrapple.marsSend(1,28,data,data.length,""+key);
        Log.e("yang", "SetMyInfoItemRequest end ,return: " + value );
    }

    /**
     * classId is the decimal text of class_value, so Long.parseLong reads it back unchanged; for
     * example, "1024" gives 1024L. The enrolment reply is handled only in Event's cmd 3 branch.
     */
    protected void studentSetSchool(String classId){
        Log.e("yang", "studentSetSchool..." );
        ClientConnSchool.StudentEnterSchoolClassRequest.Builder request = ClientConnSchool.StudentEnterSchoolClassRequest.newBuilder();
        request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        request.setClassid(Long.parseLong(classId));
        byte[] data= request.build().toByteArray();
        MarsWrapple.marsSend(2,3,data,data.length,"studentSetSchool");
    }



    /**
     * Shows a SchoolDialogSure in the dialog style instead of finishing directly.
     */
    private void setFinish(){
        SchoolDialogSure discardDialog = new SchoolDialogSure(this, R.style.dialog,10);
        discardDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is routed to the same dialog as the header back arrow, and false is returned for
        // every key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setFinish();
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_save: {
                // Save is disabled for the round trip so it can't be sent twice; Event's cmd 3
                // branch re-enables it whatever the result.
                txt_save.setEnabled(false);

                    // Both requests go out together with no wait between them. The city reply only
                    // raises a toast, while the enrolment reply decides whether the screen closes.
                    setMySomeInfo(3, city_value + "");
                    studentSetSchool(class_value+"");

            }
            break;
            case R.id.main_header_back: {
                setFinish();
            }
            break;
            case R.id.setting_school:{
                // Opening the school list needs a chosen city and then a non-empty mSchools;
                // without schools a toast is shown instead.
                if (isValueData(2)) {
                    if(mSchools !=null && mSchools.size()>0){
                        Intent intent1 = new Intent(SettingSchoolInformationActivity.this,SettingSchoolActivity.class);
                        startActivity(intent1);
                    }else{
                        Toast.makeText(SettingSchoolInformationActivity.this,"当前学校未开通",Toast.LENGTH_SHORT).show();
                    }

                }
            }
            break;
            case R.id.city_layout:{
                Intent city_intent = new Intent(SettingSchoolInformationActivity.this, SettingCityActivity.class);
                startActivity(city_intent);
            }
            break;
            case R.id.setting_grade:
                if(isValueData(3)){
                    Intent gradeIntent = new Intent(SettingSchoolInformationActivity.this,
                            SettingSchoolNewGradeActivity.class);
                    // The current grade id is passed under the key geade, along with type 1.
                    gradeIntent.putExtra("geade", grade_value);
                    gradeIntent.putExtra("type", 1);
                    startActivity(gradeIntent);
                }
                break;
            case R.id.setting_class:{
                if(isValueData(4)){
                    Intent classIntent = new Intent(SettingSchoolInformationActivity.this, SettingSchoolClassActivity.class);
                    // The grade id is sent as a string because SettingSchoolClassActivity uses it
                    // as the schoolClassMap key; for example, grade 5 is sent as "5".
                    classIntent.putExtra("grade_value", grade_value + "");
                    startActivity(classIntent);
                }
            }
            break;
        }
    }

    /**
     * Checks prerequisites cumulatively by level: 2 needs a city, 3 adds a school, 4 adds a grade
     * and 5 adds a class. The first missing level gets a toast and false is returned, and any
     * other type returns true. For example, type 4 with city 12 and school 0 toasts the school
     * prompt and returns false.
     */
    private boolean isValueData(int type) {
        switch (type) {
            case 2: {
                if (city_value == 0) {
                    Toast.makeText(SettingSchoolInformationActivity.this, "请先选择地区", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            break;
            case 3: {
                if (city_value == 0) {
                    Toast.makeText(SettingSchoolInformationActivity.this, "请先选择地区", Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (school_value == 0) {
                    Toast.makeText(SettingSchoolInformationActivity.this, "请先选择学校", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            break;
            case 4: {
                if (city_value == 0) {
                    Toast.makeText(SettingSchoolInformationActivity.this, "请先选择地区", Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (school_value == 0) {
                    Toast.makeText(SettingSchoolInformationActivity.this, "请先选择学校", Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (grade_value == 0) {
                    Toast.makeText(SettingSchoolInformationActivity.this, "请先选择年级", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            break;
            case 5:{
                if (city_value == 0) {
                    Toast.makeText(SettingSchoolInformationActivity.this, "请先选择地区", Toast.LENGTH_SHORT).show();
                    return  false;
                }
                if (school_value == 0) {
                    Toast.makeText(SettingSchoolInformationActivity.this, "请先选择学校", Toast.LENGTH_SHORT).show();
                    return  false;
                }
                if (grade_value == 0) {
                    Toast.makeText(SettingSchoolInformationActivity.this, "请先选择年级", Toast.LENGTH_SHORT).show();
                    return  false;
                }
                if (class_value == 0) {
                    Toast.makeText(SettingSchoolInformationActivity.this, "请先选择班级",Toast.LENGTH_SHORT).show();
                    return  false;
                }
            }
            break;
        }
        return true;
    }

    /**
     * Shows a toast with the given text for flags 0, 2 and 3 only; any other flag shows nothing.
     */
    private void infoResultState(int flag, String response){
        switch (flag) {
            case 0:
                Toast.makeText(SettingSchoolInformationActivity.this,
                        "服务调用失败—>" + response, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(SettingSchoolInformationActivity.this,
                        "业务服务出错—>" + response, Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(SettingSchoolInformationActivity.this,
                        "传入数据格式错误或不合法—>" + response, Toast.LENGTH_SHORT).show();
                break;
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventBusPojo pojo) {
        // Events aimed at other classes are ignored. For this screen, cmd chooses the response
        // type that obj is cast to.
        if(pojo.cls.equals(SettingSchoolInformationActivity.class)){
            switch (pojo.cmd){
                case 3:{
                    ClientConnSchool.StudentEnterSchoolClassResponse enterSchool = (ClientConnSchool.StudentEnterSchoolClassResponse)pojo.obj;
                    // Save is re-enabled before the result is checked, so every outcome leaves it
                    // usable.
                    txt_save.setEnabled(true);
                    switch (enterSchool.getResultValue()) {
                        case 0:
                            Toast.makeText(SettingSchoolInformationActivity.this, "调用失败",Toast.LENGTH_SHORT).show();
                            return;
                        case 3:
                            Toast.makeText(SettingSchoolInformationActivity.this,"班级不存在",Toast.LENGTH_SHORT).show();
                            return;
                        case 4:
                            Toast.makeText(SettingSchoolInformationActivity.this,"业务服务出错",Toast.LENGTH_SHORT).show();
                            return;
                        case 5:
                            Toast.makeText(SettingSchoolInformationActivity.this, "传入数据格式错误或不合法",Toast.LENGTH_SHORT).show();
                            return;
                    }
                    // Reached after the switch for every result value except the codes toasted
                    // above.
                    settingFinishEvent();
                }
                break;
                case 10:{
                    Log.e("yang", "you tell me why  " + "school"+" userData :"+pojo.userData);
                    // Only cmd 10 replies whose userData is "school", the tag getSchoolList
                    // passes, replace mSchools; any other cmd 10 reply is logged and dropped.
                    if("school".equals(pojo.userData)){
                        ClientConnSchool.SearchSchoolResponse searchSchoolResponse = (ClientConnSchool.SearchSchoolResponse)pojo.obj;
                        mSchools = searchSchoolResponse.getListList();
                        Log.e("yang","you tell me why  " + "school"+" szie :"+searchSchoolResponse.getListCount());
                    }
                }
                break;
                case 28:{
                    Log.e("yang", "you tell me why  " + "设置自己的某项个人信息"+" :") ;
                    ClientConnIM.SetMyInfoItemResponse someInfoResponse = (ClientConnIM.SetMyInfoItemResponse)pojo.obj;
                    // userData is read as the info key, and only key 3, the city item sent by
                    // save, is handled.
                    switch (Integer.parseInt(pojo.userData)) {
                        case 3:
                            infoResultState(someInfoResponse.getResultValue(),"地区设置失败");
                            break;
                    }

                }
                break;
            }
        }
    }

    private void settingFinishEvent() {
        // Three refresh requests go out before the success toast, and the screen closes without
        // waiting for them.
        MarsControl.getSingleton().getMyInfo();
        MarsControl.getSingleton().getMyTeacherOrStudySchoolInfo();
        MarsControl.getSingleton().getMyGroups("SettingInformationActivity");
        Toast.makeText(SettingSchoolInformationActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
        // With type 2, setup continues to TopActivity and closes the login screen through its
        // static instance, when there is one (not after an auto-login).
        if(getIntent().getIntExtra("type",0) == 2){
            Intent intent = new Intent(SettingSchoolInformationActivity.this, TopActivity.class);
            startActivity(intent);
            if (LoginActivity.loginActivity != null) LoginActivity.loginActivity.finish();
        }
        finish();
    }

    /**
     * Called by SettingSchoolClassActivity with the class number for display and the class id for
     * saving. It is the only set* method that enables save, since a class completes the chain.
     */
    public void setClass(int id,int classId) {
        Log.e("dahui", id + "班********" + classId);
        setting_class_name.setText(id + "班");
        class_value = classId;
        txt_save.setTextColor(Color.argb(255, 255, 255, 255));
        txt_save.setEnabled(true);
    }

    /**
     * The class is reset to 0 and save is disabled, because a class from the old grade no longer
     * fits.
     */
    public void setGrade(String name,int id) {
        Log.e("dahui", name + "********" + id);
        setting_grade_name.setText(name );
        grade_value = id;
        setting_class_name.setText("请选择");
        class_value = 0;
        txt_save.setTextColor(Color.argb(150, 255, 255, 255));
        txt_save.setEnabled(false);
    }

    /**
     * Requests the new school's classes, then resets grade and class to 0 and disables save.
     */
    public void setSchool(String name,int id) {
        Log.e("dahui", name + "********" + id);
        MarsControl.getSingleton().searchSchoolClassRequest(id);
        setting_school_name.setText(name);
        school_value = id;
        setting_grade_name.setText("请选择");
        grade_value = 0;
        setting_class_name.setText("请选择");
        class_value = 0;
        txt_save.setTextColor(Color.argb(150, 255, 255, 255));
        txt_save.setEnabled(false);
    }

    /**
     * A new city resets school, grade and class to 0 and disables save.
     */
    public void setCity(String name,int id) {
        Log.e("dahui", name + "********" + id);
        setting_city.setText(name);
        city_value = id;
        setting_school_name.setText("请选择");
        school_value = 0;
        setting_grade_name.setText("请选择");
        grade_value = 0;
        setting_class_name.setText("请选择");
        class_value = 0;
        txt_save.setTextColor(Color.argb(150, 255, 255, 255));
        txt_save.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        // After this, Event receives no more replies, and child screens find
        // settingSchoolInformationActivity set to null.
        EventBus.getDefault().unregister(this);
        OverallSituation.contextList.remove(this);
        settingSchoolInformationActivity = null;
        Control.getSingleton().gc();
        super.onDestroy();
    }
}
