/*
 * A screen where a teacher sends a timed in-class assignment. The teacher picks one subject, one
 * or more classes of a single grade, a set of questions and a time limit. On create it builds
 * subject tiles and class tiles from the logged-in teacher's class list and preselects the first
 * subject. Subject and class taps keep `current_grade`, `selectCount` and the question choice
 * consistent through `initTitle`. Submit validates that state, builds a `SendSeatWorkRequest` and
 * sends it as command 405. `Event` receives the response over EventBus, dismisses the progress
 * dialog, and closes the screen on success.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.selbezo.R;
import com.selbezo.databinding.ClassroomTaskThreeBinding;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.Interface.classTaskInterface;
import com.renlelin.adapter.CommonAdapter;
import com.renlelin.bean.TastModel;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 分布作业页面
 */
public class ClassroomTask_3Activity extends BaseActivity implements classTaskInterface, TextWatcher, View.OnClickListener {

    private ImageView main_header_back;
    private TextView main_header_name;
    private RelativeLayout main_header;
    /**
     * One entry per distinct subject name, in the order `getSubjects` first met each name.
     */
    private ArrayList<TastModel> subjects = new ArrayList<TastModel>();
    /**
     * Every class the teacher teaches, unfiltered, built once by `getAllTeachClass`.
     */
    private ArrayList<TastModel> classRooms = new ArrayList<TastModel>();
    /**
     * Classes from `classRooms` that teach the chosen subject. It holds the same objects, so check
     * state set through one list is seen in the other.
     */
    private ArrayList<TastModel> classRooms_update = new ArrayList<TastModel>();

    /**
     * Set true by the first `sbjClick` and never reset here. It gates class taps and the topic
     * button.
     */
    private boolean had_choose_Sbj = false;
    /**
     * Count of checked classes in `classRooms_update`, kept by `classClick` and reset to 0 when
     * the subject changes.
     */
    private int selectCount = 0;
    /**
     * -1 means no class is checked. Otherwise it is the grade shared by every checked class,
     * because picking a class of another grade unchecks the rest.
     */
    private int current_grade = -1;
    /**
     * Static handle set in `onCreate` and used as the Context for the network check and the
     * progress dialog.
     */
    public static ClassroomTask_3Activity classroomTask3Activity;
    private CommonAdapter<TastModel> sbjAdater, updateClsAdater, clsAdater;

    public int konwledge_point_id;
    /**
     * Parsed with `Integer.parseInt` on submit, so each comma-separated piece must be an integer.
     * Only `initTitle` clears it here.
     */
    public String homework_new = "";//选中的题目id，逗号分隔
    public String konwledge_point = "";
    private String choose_subject_name;
    private ClassroomTaskThreeBinding bind;
    /**
     * Filled by `getSubjects` with the first id met for each name. Every subject tile's text is a
     * key here, so lookups with `choose_subject_name` from `sbjClick` find a value to unbox.
     */
    Map<String, Integer> sbj_nameID = new HashMap<String, Integer>(); //科目名与科目ID的对应

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no logged-in user, the rest of setup is skipped, so `bind` and the lists are never
        // filled.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            OverallSituation.contextList.add(this);
            // `requestWindowFeature` has to run before `setContentView`, which the binding call
            // performs.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            bind = DataBindingUtil.setContentView(this, R.layout.classroom_task_three);
            CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
            classroomTask3Activity = this;
            //解析科目数据
            OverallSituation.praserNew.parseSubject(classroomTask3Activity);
            this.initView();
            initData();
            // Registered last, so a 405 event can only arrive once views and adapters exist.
            EventBus.getDefault().register(this);
        }
    }

    private void initData() {//封装初始信息化
        List<ClientConnSchool.TeachInfo> teachInfo = MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClassList();// 该用户的所有班级信息
        ArrayList<String> sbj_names = new ArrayList<>();
        // `getSubjects` fills `sbj_names` and `sbj_nameID`, which `formatSbj` then turns into
        // tiles. Both must finish before the adapters wrap the lists.
        getSubjects(teachInfo, sbj_names);
        formatSbj(sbj_names);
        getAllTeachClass(teachInfo);
        sbjAdater = new CommonAdapter<TastModel>(this, subjects, R.layout.classroom_task_item_three, 19);
        clsAdater = new CommonAdapter<TastModel>(this, classRooms, R.layout.classroom_task_item_three, 19);
        sbjAdater.setClassTask(true);
        bind.setAdapter(sbjAdater);
        bind.setAdapter2(clsAdater);
        // Preselecting runs `sbjClick`, which swaps adapter2 for one over the filtered classes.
        // The all-classes adapter stays shown only when there are no subjects.
        if (!subjects.isEmpty()) {
            sbjClick(subjects.get(0));//默认选中第一科
        }
    }

    @SuppressLint("InlinedApi")
    private void initView() {
        main_header = (RelativeLayout) findViewById(R.id.main_header);
        main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
        main_header_name.setText("发" + getResources().getString(R.string.homewor));
        main_header_back.setOnClickListener(this);

        bind.classroomSubmit.setOnClickListener(this);
        bind.classroomTopic.setOnClickListener(this);
        // The watcher keeps the minutes field within 1 to 999.
        bind.classroomSecondEdit.addTextChangedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When question ids are held, shows the knowledge-point prompt and scales it from nothing
        // to full size about its centre over 500 ms. Otherwise it returns the topic button to its
        // unselected state.
        if (!strIsNull(homework_new)) {
            bind.txtChoosePrompt.setVisibility(View.VISIBLE);
            bind.txtChoosePrompt.setText("已选定“" + konwledge_point + "”下的题目");
            ScaleAnimation sa = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            sa.setDuration(500);
            bind.txtChoosePrompt.startAnimation(sa);
            bind.classroomTopic.setSelected(true);
            bind.classroomTopic.setText("重新选题");
            bind.classroomTopic.setTextColor(getResources().getColor(R.color.chooseClass));
        } else {
            bind.classroomTopic.setSelected(false);
            bind.classroomTopic.setText("选择题目");
            bind.classroomTopic.setTextColor(getResources().getColor(R.color.font_color_black));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_header_back:
                this.finish();
                break;
            case R.id.classroom_submit:
                String questionids = homework_new;
                int schoolid = 0, grade = 0, catalogid = konwledge_point_id;
                StringBuffer classNos = new StringBuffer();
                // Collects the checked classes. `schoolid` and `grade` end as the values of the
                // last checked class. `classNos` gets each class number plus a comma, e.g. classes
                // 3 and 5 give "3,5,". With none checked, `grade` stays 0 and `classNos` stays
                // empty.
                for (int i = 0; i < classRooms_update.size(); i++) {
                    if (classRooms_update.get(i).isCheck()) {
                        schoolid = classRooms_update.get(i).getSchoolId();
                        grade = classRooms_update.get(i).getGrade();
                        classNos.append(classRooms_update.get(i).getClass_no() + ",");
                        Log.e("yang", "选中的年级：" + grade + "班级" + classRooms_update.get(i).getClassId());
                    }
                }
                // Checks run in this order, and the first failure shows its toast and sends
                // nothing. The grade check compares the last checked class with `current_grade`,
                // the grade that was passed to the question bank.
                if (strIsNull(choose_subject_name)) {
                    toast("请先选择科目");
                } else if (strIsNull(classNos + "")) {
                    toast("请先选择要发送的班级");
                } else if (strIsNull(homework_new)) {
                    toast("请先选择题目");
                } else if (current_grade != grade) {
                    toast("年级和所选题目不对应，请重新选题或回到对应年级！");
                } else if (strIsNull(bind.classroomSecondEdit.getText().toString())) {
                    toast("答题时间不能为空");
                } else {
                    int subjectid = sbj_nameID.get(choose_subject_name);
                    if (Control.getSingleton().isNetworkAvailable(classroomTask3Activity)) {
                        // The text watcher holds a non-empty value between 1 and 999 minutes.
                        int limit_second = Integer.parseInt(bind.classroomSecondEdit.getText().toString());
                        ClientConnSchool.SendSeatWorkRequest.Builder request = ClientConnSchool.SendSeatWorkRequest.newBuilder();
                        request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
                        ClientConnSchool.SeatWorkInfo.Builder workInfo = ClientConnSchool.SeatWorkInfo.newBuilder();
                        workInfo.setTeacherid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
                        workInfo.setSchoolid(schoolid);
                        workInfo.setGrade(grade);
                        // Class ids are added in list order, matching the order of `classNos`.
                        for (int i = 0; i < classRooms_update.size(); i++) {
                            if (classRooms_update.get(i).isCheck()) {
                                workInfo.addSendtoClassid(classRooms_update.get(i).getClassId());
                            }
                        }
                        workInfo.setSendtoClasses(classNos.toString());
                        workInfo.setSubjectid(subjectid);
                        workInfo.setKnowledgepointId(catalogid);
                        // `split` drops trailing empty strings, so "12,40" and "12,40," both yield
                        // two questions, ids 12 and 40.
                        String[] qs = questionids.split(",");
                        for (int i = 0; i < qs.length; i++) {
                            ClientConnSchool.SeatWorkQuestion.Builder workQuestion = ClientConnSchool.SeatWorkQuestion.newBuilder();
                            workQuestion.setId(Integer.parseInt(qs[i]));
                            workInfo.addQuestions(workQuestion);
                        }
                        workInfo.setTiku(ClientConnSchool.SeatWorkInfo.TIKU.TIKU_NEW);
                        // Minutes are converted to seconds, e.g. 45 becomes 2700.
                        workInfo.setTimeLimitSecond(limit_second * 60);
                        Log.e("yang", "workInfo：--*-------" + workInfo.toString());
                        request.setSeatworkInfo(workInfo);
                        byte[] data = request.build().toByteArray();
                        // Command 405 matches the case handled in Event. The progress dialog is
                        // dismissed there on any result.
                        MarsWrapple.marsSend(2, 405, data, data.length, "sendSeatWork");
                        LoadProgressDialog.createDialog(classroomTask3Activity);
                    } else {
                        toast("当前网络不可用！！！");
                    }
                }
                break;
            case R.id.classroom_topic:
                Log.e("yang", "had_choose_Sbj:" + had_choose_Sbj + " current_grade:" + current_grade + " selectCount：" + selectCount);
                // Choosing questions needs a subject and at least one checked class, because the
                // question bank is given that class's grade.
                if (!had_choose_Sbj || current_grade == -1) {
                    toast("请先选择科目和班级");
                    return;
                }
                Intent intent = new Intent(this, QuestionBankActivity_2.class);
                Bundle bundle = new Bundle();
                // The subject id and grade travel as the extras "subject" and "grade".
                bundle.putInt("subject", sbj_nameID.get(choose_subject_name));
                bundle.putInt("grade", current_grade);//年级,并且传递给新的Activity
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clamps the typed minutes, e.g. "1200" becomes "999" and "0" becomes "1", each with a
        // toast. The `setText` call fires this again, but the new value is in range, so it stops
        // there. An empty field is left alone so the user can clear it.
        if (!bind.classroomSecondEdit.getText().toString().equals("")) {
            if (Integer.parseInt(bind.classroomSecondEdit.getText().toString()) > 999) {
                bind.classroomSecondEdit.setText("999");
                Toast.makeText(this, "最大不能超过999分钟", Toast.LENGTH_SHORT).show();
            } else if (Integer.parseInt(bind.classroomSecondEdit.getText().toString()) < 1) {
                bind.classroomSecondEdit.setText("1");
                Toast.makeText(this, "最小不能低于1分钟", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void defaultChoice() {
    }

    @Override
    public void sbjClick(TastModel task) {
        // Marks only the tapped subject as selected. Tapping the already-selected subject returns
        // after this, so class choices and questions are kept.
        had_choose_Sbj = true;
        boolean flag = task.isCheck();
        for (TastModel bean : subjects) {
            if (task == bean) {
                bean.setSelectTrue();
            } else {
                bean.setSelectFalse();
            }
        }
        if (flag) {
            return;
        }
        choose_subject_name = task.getText();
        // Re-filtering resets every class's check and `btn`, so the new adapter starts with
        // nothing checked. The question choice and counters are cleared to match.
        this.updateClassRoom(choose_subject_name);
        updateClsAdater = new CommonAdapter<TastModel>(this, classRooms_update, R.layout.classroom_task_item_three, 19);
        bind.setAdapter2(updateClsAdater);
        initTitle();
        selectCount = 0;
        current_grade = -1;
    }

    @Override
    public void classClick(TastModel task) {
        // `setSelectState` toggles the tile, and the button's new selected state decides whether
        // this tap checked or unchecked it.
        if (had_choose_Sbj) {
            task.setSelectState();
            if (!task.btn.isSelected()) {
                //取消
                selectCount--;
                // Unchecking the last class drops the grade and the question choice, since the
                // questions were chosen for that grade.
                if (selectCount == 0) {
                    current_grade = -1;
                    this.initTitle();
                }
            } else {
                //选中
                selectCount++;
                if (current_grade == -1) {
                    current_grade = task.getGrade();
                } else if (current_grade != task.getGrade()) {
                    selectCount = 1;
                    for (TastModel bean : classRooms_update) {
                        if (bean != task) {
                            bean.setSelectFalse();
                        }
                    }
                    current_grade = task.getGrade();
                    this.initTitle();
                }
            }
        } else {
            // Before any subject is chosen, the tap's selection is undone.
            task.btn.setSelected(false);
            Toast.makeText(this, "请选择科目！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void questionResult(String name, int id) {
        konwledge_point = name;
        konwledge_point_id = id;
    }

    /**
     * Resets the question choice and the topic button. Called when the subject changes, when the
     * grade changes and when the last class is unchecked.
     */
    public void initTitle() {
        homework_new = "";
        konwledge_point = "";
        konwledge_point_id = 0;
        bind.txtChoosePrompt.setText("");
        bind.txtChoosePrompt.setVisibility(View.GONE);
        bind.classroomTopic.setSelected(false);
        bind.classroomTopic.setText("选择题目");
        bind.classroomTopic.setTextColor(getResources().getColor(R.color.font_color_black));
    }

    /**
     * Clears the question choice, bumps the other screen's work total by one, then closes this
     * screen.
     */
    public void clearSendInfo(ClsNet.TNConnEventData_SeatWorkInfo netEvd) {
        initTitle();
        ChurchWorkActivity.churchWorkActivity.myAdapter.notifyDataSetChanged();
        ChurchWorkActivity.churchWorkActivity.totalWorkCount += 1;
        this.finish();
    }

    public void sendFail() {
        toast("发送失败！请重新操作！");
    }

    /**
     * Adds each class once for every id in its comma-separated subject list whose resolved name
     * equals `name`. Empty entries are skipped, and names are compared, not ids.
     */
    private void updateClassRoom(String name) {
        classRooms_update.clear();
        for (int i = 0; i < classRooms.size(); i++) {//遍历所有的班级
            classRooms.get(i).setCheck(false);
            classRooms.get(i).btn = null;
            String[] sbjIds = classRooms.get(i).getSubjectid().split(",");
            for (int j = 0; j < sbjIds.length; j++) {
                if (!"".equals(sbjIds[j]) && sbjIds[j] != null) {
                    String subjectName = CommonUtil.getInstance().getSbjNameBySbjId(Integer.parseInt(sbjIds[j]));
                    if (subjectName.equals(name)) {
                        classRooms_update.add(classRooms.get(i));
                    }
                }
            }
        }
    }

    /**
     * Skips empty and "0" ids and keeps the first id met for each name. For example, classes with
     * "2,5" and "5,0" yield the names of ids 2 and 5, in that order.
     */
    private void getSubjects(List<ClientConnSchool.TeachInfo> teachInfo, ArrayList<String> sbj_names) {//获取所有科目
        for (int i = 0; i < teachInfo.size(); i++) {
            String[] sbjIds = teachInfo.get(i).getSubjectids().split(",");
            for (int j = 0; j < sbjIds.length; j++) {
                if (TextUtils.isEmpty(sbjIds[j]) || "0".equals(sbjIds[j])) {
                    continue;
                }
                String name = CommonUtil.getInstance().getSbjNameBySbjId(Integer.parseInt(sbjIds[j]));
                if (sbj_names.size() <= 0 || !sbj_names.contains(name)) {
                    sbj_names.add(name);
                    sbj_nameID.put(name, Integer.parseInt(sbjIds[j]));
                    //这里将相应的科目名与其对应的ID绑定
                }
            }
        }
    }

    /**
     * Builds one tile per `TeachInfo`, labelled with the grade name, a space, the class number and
     * "班". The raw subject id string is kept for `updateClassRoom`.
     */
    private void getAllTeachClass(List<ClientConnSchool.TeachInfo> teachInfo) {//获取所有班级
        for (ClientConnSchool.TeachInfo info : teachInfo) {
            TastModel bean = new TastModel();
            bean.setSchoolId((int) info.getSchoolid());
            bean.setClassId((int) info.getClassid());
            bean.setGrade(info.getGrade());
            bean.setClass_no(info.getClassNo());
            bean.setSubjectid("" + info.getSubjectids());
            bean.setText(CommonUtil.getInstance().getGradeName("" + info.getGrade()).getName() + " " + info.getClassNo() + "班");
            bean.setClsInterface(this);
            classRooms.add(bean);
        }
    }

    /**
     * Keeps the order of `sbj_names`, so the first tile, which `initData` preselects, is the first
     * subject met.
     */
    public void formatSbj(ArrayList<String> sbj_names) {
        for (int i = 0; i < sbj_names.size(); i++) {
            TastModel sbj = new TastModel();
            sbj.setText(sbj_names.get(i));
            sbj.setClsInterface(this);
            subjects.add(sbj);
        }
    }

    /**
     * Each entry in the two resource arrays is "number,label". The grade label is followed by the
     * class label, and a number with no match adds nothing, so both missing gives "".
     */
    private String classAlias(int grade, int cls) {
        String clsInfo = "";
        String[] grades = getResources().getStringArray(R.array.school_grade_2);
        for (int i = 0; i < grades.length; i++) {
            String[] gradeValues = grades[i].split(",");
            if (grade != Integer.parseInt(gradeValues[0])) {
                continue;
            }
            clsInfo = gradeValues[1];
            break;
        }
        String[] classes = getResources().getStringArray(R.array.school_class_2);
        for (int i = 0; i < classes.length; i++) {
            String[] classValues = classes[i].split(",");
            if (cls != Integer.parseInt(classValues[0])) {
                continue;
            }
            clsInfo += classValues[1];
            break;
        }
        return clsInfo;
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only null or "" count as empty; whitespace counts as content.
     */
    private boolean strIsNull(String str) {
        return str == null || "".equals(str);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(final EventBusPojo pojo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pojo.cls.equals(ClassroomTask_3Activity.class)) {
                    switch (pojo.cmd) {
                        case 405:
                            ClientConnSchool.SendSeatWorkResponse sendSeatWork = (ClientConnSchool.SendSeatWorkResponse) pojo.obj;
                            if (LoadProgressDialog.customProgressDialog != null) {
                                LoadProgressDialog.customProgressDialog.dismiss();
                            }
                            switch (sendSeatWork.getResult()) {
                                case kCmdResultNone:
                                    Toast.makeText(ClassroomTask_3Activity.this, "服务调用失败 ", Toast.LENGTH_SHORT).show();
                                    break;
                                case kCmdResultSuccess:
                                    if (LoadProgressDialog.customProgressDialog != null) {
                                        LoadProgressDialog.customProgressDialog.dismiss();
                                    }
                                    Toast.makeText(ClassroomTask_3Activity.this, "发送成功 ", Toast.LENGTH_SHORT).show();
                                    ChurchWorkActivity.churchWorkActivity.onDownPullRefresh();
                                    ClassroomTask_3Activity.this.finish();
                                    break;
                                case kCmdResultServiceError:
                                    Toast.makeText(ClassroomTask_3Activity.this, "发送失败", Toast.LENGTH_SHORT).show();
                                    break;
                                case kCmdResultInputError:
                                    Toast.makeText(ClassroomTask_3Activity.this, "传入数据格式错误或不合法", Toast.LENGTH_SHORT).show();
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
        });
    }

    @Override
    protected void onDestroy() {
        // Balances the registration made at the end of `onCreate`.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
