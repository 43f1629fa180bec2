/*
 * Runs the personal-settings screen. It shows the logged-in user's nickname, mood text, sex, face
 * picture, city and school data, read from the MarsControl singleton, and lets the user edit them
 * through overlay panels, picker dialogs and child activities, whose results come back through
 * public callbacks such as textViewValue, settingSchool, settingCity, setClass, returnBitmap and
 * onActivityResult. A teacher's teaching assignments are kept as rows in six parallel lists plus
 * viewList, all indexed alike. On save, one protobuf request is sent through MarsWrapple.marsSend
 * for each changed item, and a pending flag is raised for it. Replies arrive through the EventBus
 * subscriber Event, which clears the flags and calls settingFinishEvent, and that method closes
 * the screen once nothing is pending and nothing failed.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnCommon;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.bean.TastModel;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DrawableArray;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.SchoolDialogSure;
import com.dalrilio.photo.util.FileUtils;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself on the default EventBus in onCreate and unregisters in onDestroy, so Event only
 * receives replies while the screen exists.
 */
@SuppressLint({ "ShowToast", "SdCardPath" })
public class SettingInformationActivity extends BaseActivity_2 {
	// Set to the live screen in init and cleared in onDestroy, so it is null whenever no settings
	// screen exists; the toasts and dialogs in this class use it as their context.
	public static SettingInformationActivity settingInformationActivity;

	private MyListener myListener;
	private RelativeLayout main_header;
	private TextView main_header_name;
	private ImageView main_header_back, sex_boy, sex_gril;
	private Button camera_bt, photo_album_bt, photo_cancel_bt, update_auto_bt,
			update_auto_cancel_bt;
	private LinearLayout add_setting;
	// flag_sex is 1 while the sex row shows 男 and 0 while it shows 女, and it is sent only on save;
	// flag records the open overlay: -1 none, 0 nickname editor, 1 mood editor, 2 photo chooser,
	// and the back key and confirm button both read it.
	private int flag_sex = 0, flag = -1;
	private LinearLayout face_layout;
	private RelativeLayout nickname_layout, autograph_layout,
			school_area, school_grade, school_class, school_school,
			school_identity, school_province, school_city, add_msg, sex_tv;
	private LinearLayout.LayoutParams layoutParams;
	private LayoutInflater inflater;
	private View overlayView;
	private EditText update_auto_edit;
	private TextView loginid_tv, sex_text, setting_nickname, setting_autograph,
			setting_examine, txt_save;
	public TextView school_school_name, school_area_name, school_grade_name,
			school_class_name, school_identity_name, school_province_name,
			school_city_name, setting_school_examine;
	// Not read or written anywhere in this class.
	public int school_flag = 0;
	// school_grade_value 0 means no grade chosen, and a student save is refused at 0;
	// school_identity_value is 1 for a student and 2 for a teacher, as seeded in
	// showIdentityAndSchool, and only those two values lead anywhere on save.
	private int school_grade_value = 0, school_identity_value;
	// Ids are kept as decimal strings; an empty string means nothing is chosen yet, and save
	// checks city and school for emptiness before sending anything.
	private String school_city_value = "", school_school_value = "",
			school_class_value = "";
	private String[] identityArray, gradeArray;
	// The Setting flags each mark a request that has been sent but not answered; Event clears the
	// personal-info ones. isInfoSettingFailed is reset at each sendDate call and set by any
	// failing reply that is not for the face.
	private boolean isCityIdSetting, isMoodSetting, isNameSetting,
			isSchoolInfoSettingSuccess, isSexSetting, isStudentSetting,
			isTeacherSetting, isInfoSettingFailed;
	// Filled by the command 10 reply to getSchoolList; the school row opens its picker only while
	// this list is non-empty.
	public List<ClientConnSchool.SchoolInfo> mSchools = new ArrayList<ClientConnSchool.SchoolInfo>();
	HashMap<String, HashMap<String, String>> hashMap = new HashMap<String, HashMap<String, String>>();
	// Becomes true once SettingTeachingActivity has returned data, and only then does a teacher
	// save resend the teaching rows.
	public boolean schoolInfo = false;
	// Index k in every list describes one teaching row: grade name and value, subject names and
	// comma-separated subject ids, and class names and numbers, each class entry ending in a comma
	// (for example "2班,5班," and "2,5,"). viewList holds that row's view at the same index, so
	// every add, set or remove must touch all seven lists together.
	ArrayList<String> grade_nameList = new ArrayList<String>(),
			grade_valueList = new ArrayList<String>(),
			subject_nameList = new ArrayList<String>(),
			subject_valueList = new ArrayList<String>(),
			class_nameList = new ArrayList<String>(),
			class_valueList = new ArrayList<String>();
	// Index of the row being edited in SettingTeachingActivity, or -1 when the next result should
	// add a new row; it is reset to -1 after each handled result.
	private int updataId = -1;
	RelativeLayout setting_update_layout;
	ArrayList<View> viewList = new ArrayList<View>();
	ImageView photo_iv;
	private Bitmap myBitMap;

	// Copied from the "del" extra of a request-110 result; 1 means the edited row is to be
	// deleted.
	private int del = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		OverallSituation.contextList.add(this);
		// Must come before setContentView, since Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_informationl);
		CommonUtil.getInstance().setColor(SettingInformationActivity.this,
				getResources().getColor(R.color.work));
		// 注册EventBus
		EventBus.getDefault().register(this);
		// init runs before getSchoolList so the views and the EventBus registration exist before
		// the school list reply can arrive.
		init();

		// Asks for the schools of the user's current city including its sub-cities; the reply is
		// tagged "school" and stored in mSchools by Event.
		getSchoolList(MarsControl.getSingleton().LoginRenlelin.getUserinfo()
				.getCityid(), true);

		super.onCreate(savedInstanceState);
	}

	// Sets shared global state in OverallSituation, binds every view and click handler, then fills
	// the personal rows from the cached user info and finally the identity and school rows.
	private void init() {
		OverallSituation.albumPosition = true;
		settingInformationActivity = this;
		OverallSituation.ACTIVITY = 2;
		main_header = (RelativeLayout) findViewById(R.id.main_header);
		main_header_back = (ImageView) main_header
				.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name = (TextView) main_header
				.findViewById(R.id.main_header_name);
		main_header_name.setText("个人设置");
		inflater = LayoutInflater.from(SettingInformationActivity.this);
		OverallSituation.ActivityFlag = 4;
		myListener = new MyListener();

		face_layout = (LinearLayout) findViewById(R.id.face_layout);
		nickname_layout = (RelativeLayout) findViewById(R.id.nickname_layout);
		autograph_layout = (RelativeLayout) findViewById(R.id.autograph_layout);
		setting_update_layout = (RelativeLayout) findViewById(R.id.setting_update_layout);

		loginid_tv = (TextView) findViewById(R.id.loginid_tv);
		photo_iv = (ImageView) findViewById(R.id.photo_iv);
		sex_boy = (ImageView) findViewById(R.id.sex_boy);
		sex_gril = (ImageView) findViewById(R.id.sex_gril);
		sex_tv = (RelativeLayout) findViewById(R.id.sex_tv);
		sex_text = (TextView) findViewById(R.id.sex_text);
		setting_autograph = (TextView) findViewById(R.id.setting_autograph);
		setting_nickname = (TextView) findViewById(R.id.setting_nickname);

		// Concatenating with "" turns the numeric user id into text before it reaches setText.
		loginid_tv.setText(""
				+ MarsControl.getSingleton().LoginRenlelin.getUserinfo()
						.getUserid());

		school_area = (RelativeLayout) findViewById(R.id.school_area);
		school_grade = (RelativeLayout) findViewById(R.id.school_grade);
		school_class = (RelativeLayout) findViewById(R.id.school_class);
		school_school = (RelativeLayout) findViewById(R.id.school_school);
		school_identity = (RelativeLayout) findViewById(R.id.school_identity);
		school_province = (RelativeLayout) findViewById(R.id.school_province);
		school_city = (RelativeLayout) findViewById(R.id.school_city);
		school_area_name = (TextView) findViewById(R.id.school_area_name);
		school_grade_name = (TextView) findViewById(R.id.school_grade_name);
		school_class_name = (TextView) findViewById(R.id.school_class_name);
		school_school_name = (TextView) findViewById(R.id.school_school_name);
		school_identity_name = (TextView) findViewById(R.id.school_identity_name);
		school_province_name = (TextView) findViewById(R.id.school_province_name);
		school_city_name = (TextView) findViewById(R.id.school_city_name);
		setting_examine = (TextView) findViewById(R.id.setting_examine);
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		/** 保存 */
		txt_save = (TextView) findViewById(R.id.txt_save);

		main_header_back.setOnClickListener(myListener);
		txt_save.setOnClickListener(myListener);
		face_layout.setOnClickListener(myListener);
		sex_tv.setOnClickListener(myListener);
		nickname_layout.setOnClickListener(myListener);
		autograph_layout.setOnClickListener(myListener);
		school_area.setOnClickListener(myListener);
		school_grade.setOnClickListener(myListener);
		school_class.setOnClickListener(myListener);
		school_school.setOnClickListener(myListener);
		school_identity.setOnClickListener(myListener);
		school_province.setOnClickListener(myListener);
		school_city.setOnClickListener(myListener);
		add_msg = (RelativeLayout) findViewById(R.id.add_msg);
		add_msg.setOnClickListener(myListener);

		setting_school_examine = (TextView) findViewById(R.id.setting_school_examine);

		// A girl shows 女 with the red background and flag_sex 0; any other sex value falls to the
		// else branch and shows 男 with flag_sex 1.
		if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getSex() == ClientConnCommon.USER_SEX.kUserSexGirl) {
			sex_boy.setVisibility(View.VISIBLE);
			sex_gril.setVisibility(View.GONE);
			sex_text.setText("女");
			flag_sex = 0;
			sex_tv.setBackgroundResource(R.drawable.setting_red);
		} else {
			sex_gril.setVisibility(View.VISIBLE);
			sex_boy.setVisibility(View.GONE);
			sex_text.setText("男");
			flag_sex = 1;
			sex_tv.setBackgroundResource(R.drawable.setting_on);
		}

		if (!TextUtils.isEmpty(MarsControl.getSingleton().LoginRenlelin
				.getUserinfo().getUsername())) {
			// The stored nickname is trimmed for display, so sendDate later sees a difference if
			// the stored name carried outer spaces.
			setting_nickname.setText(MarsControl.getSingleton().LoginRenlelin
					.getUserinfo().getUsername().trim());
		}

		if (!TextUtils.isEmpty(MarsControl.getSingleton().LoginRenlelin
				.getUserinfo().getMood()))
			setting_autograph.setText(MarsControl.getSingleton().LoginRenlelin
					.getUserinfo().getMood());

		Log.e("oskar", "MarsControl.getSingleton().LoginRenlelin.getUserinfo()"
				+ ".getCustomFace()=======" + MarsControl.getSingleton().LoginRenlelin
				.getUserinfo().getCustomFace());
		
		Log.e("oskar", "MarsControl.getSingleton().LoginRenlelin.getUserinfo()"
				+ ".getDefaultFace()=======" + MarsControl.getSingleton().LoginRenlelin
				.getUserinfo().getDefaultFace());
		// The face is chosen in three ways: an empty customFace uses the system face numbered by
		// defaultFace; an all-digit customFace longer than three characters is treated as a
		// resource id; anything else is handed to getFace unchanged.
		String customFace = MarsControl.getSingleton().LoginRenlelin
				.getUserinfo().getCustomFace();

		int defaultFace = MarsControl.getSingleton().LoginRenlelin.getUserinfo()
				.getDefaultFace();

		if (TextUtils.isEmpty(customFace)) {
			CommonUtil.getInstance().getfaceForSystem(defaultFace + "",
					photo_iv, 1);
		} else {
			// For a resource id such as "12345", a non-empty suffix from faceType loads customFace
			// plus that suffix; an empty suffix sends getResFileInfoRequest instead and leaves the
			// image as it was.
			if (TextUtils.isDigitsOnly(customFace) && customFace.length() > 3) {
				String faceType = FileUtils.getInstance().faceType(customFace);
				if (!TextUtils.isEmpty(faceType)) {
					photo_iv.setImageBitmap(CommonUtil.getInstance().getFace(
							customFace + faceType));
				} else {
					MarsControl.getSingleton().getResFileInfoRequest(
							customFace);
				}
			} else {
				photo_iv.setImageBitmap(CommonUtil.getInstance().getFace(
						customFace));
			}
		}
		// Entries of both arrays are "value,label" pairs; for example an entry "3,X" gives the
		// number 3 and the label X when split on the comma.
		identityArray = getResources().getStringArray(R.array.school_identity);
		gradeArray = getResources().getStringArray(R.array.school_grade);
		add_setting = (LinearLayout) findViewById(R.id.add_setting);

		// Must follow the gradeArray assignment, because showIdentityAndSchool loops over
		// gradeArray.
		showIdentityAndSchool();
	}

	// Fills the city, identity, school, grade, class and status rows from the cached server
	// responses, then seeds the school_*_value fields so that a later save compares the user's
	// edits against the current data.
	private void showIdentityAndSchool() {
		int identity = 0;
		Log.e("lena", "MarsControl.getSingleton().LoginRenlelin.getCityid :"
				+ MarsControl.getSingleton().LoginRenlelin.getUserinfo()
						.getCityid());
		initProvinceDatas();
		String cityName = getCityNameByCityId(""
				+ MarsControl.getSingleton().LoginRenlelin.getUserinfo()
						.getCityid(), 1);
		Log.e("lena", "cityName :" + cityName);
		// A blank city name falls back to the choose-region prompt.
		if (!TextUtils.isEmpty(cityName.trim()))
			school_area_name.setText(cityName);
		else
			school_area_name.setText("请选择省市区  ");

		// getIsStudent gives identity 1 for a student and 2 for anyone else.
		if (MarsControl.getSingleton().LoginRenlelin.getUserinfo()
				.getIsStudent())
			identity = 1;
		else
			identity = 2;
		Log.e("lena", "MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsStudent():"
				+ MarsControl.getSingleton().LoginRenlelin.getUserinfo()
						.getIsStudent());
		switch (identity) {
		case 1:
			school_identity_name.setText("学生");
			add_msg.setVisibility(View.GONE);
			// A school id of 0 leaves the school, grade, class and status rows untouched for a
			// student.
			if (MarsControl.getSingleton().studySchoolInfoResponse
					.getSchoolid() != 0) {
				String schoolname = getSchoolNameByCityIdAndSchoolId(""
						+ MarsControl.getSingleton().LoginRenlelin.getUserinfo()
								.getCityid(), ""
						+ MarsControl.getSingleton().studySchoolInfoResponse
								.getSchoolid());
				// When the name cannot be resolved locally, getSomeSchoolInfo is requested;
				// getSchoolInfo writes the label from myShoolInfo when it is called.
				if (!TextUtils.isEmpty(schoolname)) {
					school_school_name.setText(schoolname + "  ");
				} else {
					MarsControl.getSingleton().getSomeSchoolInfo();
				}
				// Each array entry's first field must parse as an int. The entry whose value
				// equals the student's grade supplies the label; if none matches, the grade label
				// keeps its layout text.
				for (int i = 0; i < gradeArray.length; i++) {
					if (MarsControl.getSingleton().studySchoolInfoResponse
							.getGrade() == Integer.parseInt(gradeArray[i]
							.split(",")[0])) {
						school_grade_name.setText(gradeArray[i].split(",")[1]);
					}
				}

				school_grade_value = MarsControl.getSingleton().studySchoolInfoResponse
						.getGrade();

				school_class_name
						.setText(MarsControl.getSingleton().studySchoolInfoResponse
								.getClassNo() + "班");

				Log.e("lena",
						"班级状态 getIdentityStatusValue："
								+ MarsControl.getSingleton().studySchoolInfoResponse
										.getIdentityStatusValue());
				// Maps status codes 0 to 5 to text; 2 hides the label, and any other code leaves
				// it unchanged.
				switch (MarsControl.getSingleton().studySchoolInfoResponse
						.getIdentityStatusValue()) {
				case 0:
					setting_examine.setText("未在学校中");
					break;
				case 1:
					setting_examine.setText("待教师审核");
					break;
				case 2:
					setting_examine.setVisibility(View.GONE);
					break;
				case 3:
					setting_examine.setText("被教师请出");
					break;
				case 4:
					setting_examine.setText("已离开或被请出");
					break;
				case 5:
					setting_examine.setText("被教师拒绝");
					break;
				}

			}
			break;
		case 2:
			add_msg.setVisibility(View.VISIBLE);

			// Teachers do not pick a single grade and class; their classes appear as rows built by
			// showTeachInfo.
			school_class.setVisibility(View.GONE);
			school_grade.setVisibility(View.GONE);
			setting_examine.setVisibility(View.GONE);
			school_identity_name.setText("教师");
			String schoolname = getSchoolNameByCityIdAndSchoolId(""
					+ MarsControl.getSingleton().LoginRenlelin.getUserinfo()
							.getCityid(), ""
					+ MarsControl.getSingleton().teachSchoolInfoResponse
							.getSchoolid());
			Log.e("lena", "getUnitid:"
					+ MarsControl.getSingleton().LoginRenlelin.getUserinfo()
							.getUnitid() + " schoolname:" + schoolname);
			if (!TextUtils.isEmpty(schoolname)) {
				school_school_name.setText(schoolname + "  ");
			} else {
				MarsControl.getSingleton().getSomeSchoolInfo();
			}
			// 添加班级显示
			showTeachInfo();

			Log.e("lena", "teachSchoolInfoResponse.getIdentityStatusValue():"
					+ MarsControl.getSingleton().teachSchoolInfoResponse
							.getIdentityStatusValue());
			// The school status line is considered only when the teacher's school id is above 1;
			// code 0 and unknown codes leave the line as it was.
			if (MarsControl.getSingleton().teachSchoolInfoResponse
					.getSchoolid() > 1) {
				switch (MarsControl.getSingleton().teachSchoolInfoResponse
						.getIdentityStatusValue()) {
				case 3:
					setting_school_examine.setVisibility(View.VISIBLE);
					setting_school_examine.setText("被学校请出");
					break;
				case 5:
					setting_school_examine.setVisibility(View.VISIBLE);
					setting_school_examine.setText("被学校拒绝");
					break;
				case 2:
					setting_school_examine.setVisibility(View.GONE);
					break;
				case 4:
					setting_school_examine.setVisibility(View.VISIBLE);
					setting_school_examine.setText("已离开");
					break;
				case 1:
					setting_school_examine.setVisibility(View.VISIBLE);
					setting_school_examine.setText("待学校审核");
					break;
				}
			}

			break;
		case 9:
			school_identity_name.setText("游客");
			school_class.setVisibility(View.GONE);
			school_grade.setVisibility(View.GONE);
			school_grade_value = 0;
			school_class_value = null;
			break;
		default:
			school_identity.setBackgroundResource(R.drawable.lin_bg);
			break;
		}

		// Seeded in both branches from the server data, so an untouched screen saves the same ids
		// that were loaded and sendDate finds no city change.
		school_city_value = ""
				+ MarsControl.getSingleton().LoginRenlelin.getUserinfo()
						.getCityid();
		school_identity_value = MarsControl.getSingleton().LoginRenlelin
				.getUserinfo().getIsStudent() ? 1 : 2;
		if (MarsControl.getSingleton().LoginRenlelin
				.getUserinfo().getIsStudent()) {
			// The student's class is stored as the class id, not the class number shown in the
			// label.
			school_school_value = ""
					+ MarsControl.getSingleton().studySchoolInfoResponse
							.getSchoolid();
			school_grade_value = MarsControl.getSingleton().studySchoolInfoResponse
					.getGrade();
			school_class_value = ""
					+ MarsControl.getSingleton().studySchoolInfoResponse
							.getClassid();

		} else {
			school_school_value = ""
					+ MarsControl.getSingleton().teachSchoolInfoResponse
							.getSchoolid();

		}
	}

	// Groups the server's teaching entries into rows. The first entry always starts a row. Each
	// later entry joins the first row with the same grade whose subject string checkSame accepts,
	// adding its class number unless that row already lists it. An entry that reaches the last row
	// without joining one starts a new row. Example: (grade 3, subject "1", class 2), then (3,
	// "1", 5), then (4, "1", 1) gives row 0 "2班,5班," and row 1 "1班,".
	private void showTeachInfo() {
		List<ClientConnSchool.TeachInfo> infos = MarsControl.getSingleton().teachSchoolInfoResponse
				.getTeachClassList();
		boolean bool;
		for (int i = 0; i < infos.size(); i++) {
			Log.e("lena",
					" getClassid:" + infos.get(i).getClassid()
							+ "getSubjectids:" + infos.get(i).getSubjectids()
							+ " getGrade:" + infos.get(i).getGrade()
							+ " getClassNo:" + infos.get(i).getClassNo());
			String sbjs[] = infos.get(i).getSubjectids().split(",");
			if (i == 0) {
				addToView(infos, i, sbjs);
			} else {
				// A grade match with differing subjects keeps scanning; only the last index
				// decides that no row fits.
				for (int k = 0; k < grade_valueList.size(); k++) {
					if (infos.get(i).getGrade() == Integer
							.parseInt(grade_valueList.get(k))) {
						if (CommonUtil.getInstance().checkSame(
								infos.get(i).getSubjectids(),
								subject_valueList.get(k))) {
							String className[] = class_nameList.get(k).split(
									",");
							bool = false;
							// Compares against the "N班" pieces of the row's name list, so a class
							// already present is not appended twice.
							for (String clsName : className) {
								if (clsName.equals(infos.get(i).getClassNo()
										+ "班")) {
									bool = true;
								}
							}
							if (!bool) {
								class_nameList.set(k,
										class_nameList.get(k)
												+ infos.get(i).getClassNo()
												+ "班,");
								class_valueList
										.set(k,
												class_valueList.get(k)
														+ infos.get(i)
																.getClassNo()
														+ ",");
								// Refreshes the existing row view in place, since no new row is
								// created here.
								viewUpdata(viewList.get(k), k);
							}
							// Stops at the first matching row, so an entry is merged into at most
							// one row.
							break;
						} else if (k == grade_valueList.size() - 1) {
							addToView(infos, i, sbjs);
							break;
						}
					} else if (k == grade_valueList.size() - 1) {
						addToView(infos, i, sbjs);
						break;
					}
				}
			}
		}
	}

	// Appends one row to all six lists and only then calls settingData, which relies on the new
	// entries being the last index when it adds the view.
	private void addToView(List<ClientConnSchool.TeachInfo> infos, int i, String[] sbjs) {
		grade_nameList.add(CommonUtil.getInstance()
				.getGradeName(infos.get(i).getGrade() + "").getName());
		grade_valueList.add(infos.get(i).getGrade() + "");
		String[] sbjs_1 = infos.get(i).getSubjectids().split(",");
		StringBuffer sbjName_1 = new StringBuffer();
		// Each subject id must parse as an int; names are joined with "、", and the trailing "、" is
		// deleted, so ids "1,3" become name1、name3.
		for (int j = 0; j < sbjs_1.length; j++) {
			sbjName_1.append(CommonUtil.getInstance().getSbjNameBySbjId(
					Integer.parseInt(sbjs_1[j])) + "、");
		}
		subject_nameList.add(sbjName_1.deleteCharAt(sbjName_1.length() - 1)
				.toString());
		subject_valueList.add(infos.get(i).getSubjectids());
		class_nameList.add(infos.get(i).getClassNo() + "班,");
		class_valueList.add(infos.get(i).getClassNo() + ",");
		settingData();
	}

	// Expects text containing a colon and keeps what follows the first one with every ";" removed;
	// for example "7:Name;" shows "Name". An empty remainder shows the choose-school prompt.
	public void showSchoolName(String string) {
		String pairs[] = string.split(":");
		String str = pairs[1];
		str = str.replace(";", "");
		if (str.equals("")) {
			school_school_name.setText("请选择学校  ");
		} else {
			school_school_name.setText(str + "  ");
		}
	}

	// The value argument selects the field: 0 district, 1 school, 2 grade, 3 class, 6 city, 7
	// province, 8 identity. The numbers 2 and 8 match the type numbers the grade and identity
	// SchoolDialogSure instances are built with in MyListener. For grade, class and identity,
	// value_a is a "value,label" pair; value_b is passed on to the matching selection method.
	public void textViewValue(int value, String value_a, int value_b) {
		switch (value) {
		case 0:
			school_area_name.setText(value_a);
			school_area(value_b);
			// The chosen district's id becomes the city value, and valueNull clears school, grade
			// and class because they belonged to the old district.
			school_city_value = mCurrentDistrict.getOldId();
			valueNull();
			break;
		case 1:
			// Any exception while resolving the school, including a non-numeric id for parseLong,
			// resets the label and shows a no-data toast instead of crashing.
			try {
				school_school_name.setText(value_a);
				school_school(value_b);
				school_school_value = mCurrentSchool.getId2();
				TopActivity.topActivity.getSchoolSubject(Long
						.parseLong(school_school_value));
				// Old teaching rows belong to the previous school and are dropped.
				viewClear();
			} catch (Exception e) {
				school_school_name.setText("请选择学校  ");
				Toast.makeText(SettingInformationActivity.this, "暂无该数据",
						Toast.LENGTH_SHORT).show();
				Log.e("lena", "获取区县学校错误：" + e.getMessage());
			}
			break;
		case 2:
			school_grade_name.setText(value_a.split(",")[1]);
			// A new grade invalidates the chosen class, since classes are listed per grade.
			school_grade_value = Integer.parseInt(value_a.split(",")[0]);
			school_class_name.setText("");
			school_class_value = "";
			break;
		case 3:
			school_class_name.setText(value_a.split(",")[1]);
			school_class_value = value_a.split(",")[0];
			break;
		case 6:
			school_city_name.setText(value_a);
			school_city(value_b);
			// Changing the city drops the school list and the district choice; when the new city
			// has no district list, the district row is hidden and school_not_area handles the
			// city directly.
			schools = null;
			school_area_name.setText("");
			mCurrentDistrict = null;
			valueNull();
			if (null == areas) {
				school_area.setVisibility(View.GONE);
				school_not_area(value_b);
			} else
				school_area.setVisibility(View.VISIBLE);
			break;
		case 7:
			school_province_name.setText(value_a);
			school_province(value_b);
			// The province id stands in as the city value until a lower level is chosen, and every
			// lower level is cleared.
			school_city_value = mCurrentProvice.getOldId();
			schools = null;
			school_area_name.setText("");
			school_city_name.setText("");
			mCurrentCity = null;
			mCurrentDistrict = null;
			mCurrentSchool = null;
			valueNull();
			break;
		case 8:
			school_identity_name.setText(value_a.split(",")[1]);
			school_identity_value = Integer.parseInt(value_a.split(",")[0]);
			school_class.setVisibility(View.VISIBLE);
			school_grade.setVisibility(View.VISIBLE);
			// Only identities 1 and 2 keep the grade and class rows; any other value hides them
			// and resets grade to 0 and class to null.
			switch (school_identity_value) {
			case 1:
			case 2:
				break;
			default:
				school_class.setVisibility(View.GONE);
				school_grade.setVisibility(View.GONE);
				school_grade_value = 0;
				school_class_value = null;
				break;
			}
			school_class_name.setText("");
			break;
		}
	}

	// Clears old rows and picks first, because valueNull overwrites the school label with the
	// prompt; the new name is set only afterwards. Teachers also trigger a subject lookup, and
	// everyone requests the school's class list. id must parse as a long.
	public void settingSchool(String name, String id) {
		viewClear();
		valueNull();
		school_school_name.setText(name + "  ");
		school_school_value = id;
		if (!MarsControl.getSingleton().LoginRenlelin
				.getUserinfo().getIsStudent())
			TopActivity.topActivity.getSchoolSubject(Long
					.parseLong(school_school_value));
		MarsControl.getSingleton().searchSchoolClassRequest(
				Long.parseLong(school_school_value));
	}

	// A new city clears the rows and every lower pick, and hides the teacher's school status
	// because it described the previous school.
	public void settingCity(String name, String id) {
		viewClear();
		valueNull();
		school_area_name.setText("");
		school_area_name.setText(name);
		school_city_value = id;
		setting_school_examine.setVisibility(View.GONE);
		Log.e("lena", "school_city_value:" + school_city_value + " myCityid:"
				+ MarsControl.getSingleton().LoginRenlelin.getUserinfo()
						.getCityid());
	}

	// Resets school, grade and class, both label and value, but leaves the city untouched.
	private void valueNull() {
		school_school_name.setText("请选择学校  ");
		school_school_value = "";
		school_grade_name.setText("");
		school_grade_value = 0;
		school_class_name.setText("");
		school_class_value = "";
	}

	/**
	 * 学生更新班级接口
	 */
	public void setClass(String value_a, String value_b) {
		// Drops the final character of value_a for display, so "2班," shows "2班"; an empty value_a
		// would make substring fail.
		school_class_name.setText(value_a.substring(0, value_a.length() - 1));
		school_class_value = value_b;
	}

	// Sends only the items that differ from the cached user info, raising each item's pending flag
	// before its request so settingFinishEvent counts it as outstanding. value 2 marks a teacher
	// save, which skips the student class request. If nothing differs and no school request went
	// out, no reply arrives and the screen stays open. Without a network nothing is sent.
	public void sendDate(int value) {
		if (Control.getSingleton().isNetworkAvailable(
				SettingInformationActivity.this)) {
			OverallSituation.settingName = setting_nickname.getText().toString();
			isInfoSettingFailed = false;
			Log.e("lena", "school_identity_value:" + school_identity_value
					+ "school_school_value:" + school_school_value
					+ "school_grade_value:" + school_grade_value
					+ "school_class_value:" + school_class_value
					+ "school_city_value:" + school_city_value + " myCityid:"
					+ MarsControl.getSingleton().LoginRenlelin.getUserinfo()
							.getCityid());
			int sex = MarsControl.getSingleton().LoginRenlelin.getUserinfo()
					.getSexValue();
			// flag_sex 1 corresponds to sex value 2 and flag_sex 0 to 1, the same mapping
			// teacherEnterSchool uses; a request goes out only when the stored value is the other
			// one.
			if (flag_sex == 1 && sex == 1) {
				isSexSetting = true;
				setMySomeInfo(2, String.valueOf(2));
			} else if (flag_sex == 0 && sex == 2) {
				isSexSetting = true;
				setMySomeInfo(2, String.valueOf(1));
			}

			String name = setting_nickname.getText().toString();
			if (!name.equals(MarsControl.getSingleton().LoginRenlelin
					.getUserinfo().getUsername())) {
				isNameSetting = true;
				setMySomeInfo(1, name);
			}

			String mood = setting_autograph.getText().toString();
			if (!mood.equals(MarsControl.getSingleton().LoginRenlelin
					.getUserinfo().getMood())) {
				isMoodSetting = true;
				setMySomeInfo(5, mood);
			}
			String cityid = String.valueOf(MarsControl.getSingleton().LoginRenlelin
					.getUserinfo().getCityid());
			// The city is sent only if it changed and is all digits, so a non-numeric value is
			// never sent.
			if (!school_city_value.equals(cityid)
					&& TextUtils.isDigitsOnly(school_city_value)) {
				isCityIdSetting = true;
				setMySomeInfo(3, school_city_value);
			}
			if (value != 2) {
				MarsControl.getSingleton().studySchoolInfoResponse
						.getClassid();
				isStudentSetting = true;
				// school_class_value must parse as a long here; the save handler only reaches this
				// after checking it is non-empty.
				studentSetSchool(school_class_value);
			}
		} else {
			Toast.makeText(SettingInformationActivity.this, "请连接网络。",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 修改昵称或签名
	 */
	private void autograph(final int sign) {
		update_auto_bt = (Button) overlayView.findViewById(R.id.update_auto_bt);
		update_auto_cancel_bt = (Button) overlayView
				.findViewById(R.id.update_auto_cancel_bt);
		update_auto_edit = (EditText) overlayView
				.findViewById(R.id.update_auto_edit);

		update_auto_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The text from start to the cursor is the part just typed or pasted; for example,
				// pasting two characters at offset 3 leaves the cursor at 5, so text 3 to 5 is
				// checked and deleted whole if any character fails.
				int index = update_auto_edit.getSelectionStart();
				String indexString = update_auto_edit.getText().toString()
						.substring(start, index);
				if (!indexString.equals("")) {
					switch (sign) {
					case 0:
						if (!CommonUtil.getInstance().asciiJudge(indexString, 1)) {
							Toast.makeText(settingInformationActivity,
									"禁止输入异常字符!", Toast.LENGTH_SHORT).show();
							Editable edit = update_auto_edit.getText();
							edit.delete(start, index);
						}
						break;
					case 1:
						if (!isAllowedText(indexString)) {
							Toast.makeText(settingInformationActivity,
									"禁止输入异常字符!", Toast.LENGTH_SHORT).show();
							Editable edit = update_auto_edit.getText();
							edit.delete(start, index);
						}
						break;
					default:
						break;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		switch (sign) {
		case 0:
			update_auto_edit.setHint(settingInformationActivity.getResources()
					.getString(R.string.update_nickname));
			// setFilters replaces any earlier filters, capping the nickname at 10 characters and
			// the mood at 30.
			update_auto_edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					10) });
			break;
		case 1:
			update_auto_edit.setHint(settingInformationActivity.getResources()
					.getString(R.string.update_autograph));
			update_auto_edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					30) });
			break;
		default:
			break;
		}
		// Confirm and cancel go to MyListener, which uses flag to know which field to write.
		update_auto_bt.setOnClickListener(myListener);
		update_auto_cancel_bt.setOnClickListener(myListener);
	}

	/**
	 * 字符是否均为ASCII或中文
	 */
	private boolean isAllowedText(String result) {
		boolean valid = true;
		for (int j = 0; j < result.length(); j++) {
			if (!CommonUtil.getInstance().chatasciiString(result.charAt(j))
					&& !CommonUtil.getInstance().chineseString(
							"" + result.charAt(j))) {
				valid = false;
				break;
			}
		}
		return valid;
	}

	/**
	 * 请选择照片
	 */
	private void photo() {
		LinearLayout album_alpha = (LinearLayout) overlayView
				.findViewById(R.id.album_alpha);
		camera_bt = (Button) overlayView.findViewById(R.id.camera_bt);
		photo_album_bt = (Button) overlayView.findViewById(R.id.photo_album_bt);
		photo_cancel_bt = (Button) overlayView.findViewById(R.id.photo_cancel_bt);

		camera_bt.setOnClickListener(myListener);
		photo_album_bt.setOnClickListener(myListener);
		photo_cancel_bt.setOnClickListener(myListener);
		album_alpha.setOnClickListener(myListener);
	}

	/**
	 * 上传头像
	 * 
	 * @param result
	 */
	public void uploadFace(final int result) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (result == 1) {
					CommonUtil.getInstance().promptInfo(photo_iv,
							settingInformationActivity, "头像上传成功！");
					photo_iv.setImageBitmap(OverallSituation.PHOTO_IV);
				} else
					Toast.makeText(settingInformationActivity, "头像上传失败。",
							Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 相机得到图片的回调
	 * 
	 * @param photoPath
	 */
	public void captureImage(String photoPath) {
		// Camera path: the decoded photo is stored in the shared PHOTO_IV, the path is handed to
		// NConnSetMyCustomFace, and the chooser overlay is closed.
		OverallSituation.PHOTO_IV = CommonUtil.getInstance().toOvalBitmap(
				BitmapFactory.decodeFile(photoPath));
		Control.getSingleton().lnet.NConnSetMyCustomFace(
				Control.getSingleton().m_handle, photoPath);
		setting_update_layout.removeAllViews();
		flag = -1;
	}

	/**
	 * 返回的照片源路径----相册
	 * 
	 * @param photoPath
	 */
	public void returnBitmap(String photoPath) {
		// Closes the chooser first, so it closes even when the network or storage check fails.
		setting_update_layout.removeAllViews();
		flag = -1;

		if (Control.getSingleton().isNetworkAvailable(
				SettingInformationActivity.this)) {
			// The free-space value is divided by 1024 twice and must exceed 100; for example
			// 209,715,200 gives 200 and passes.
			if (CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024 > 100) {
				int degree = BitmapUtil.getInstance().rotate(photoPath);
				// A non-zero rotation from BitmapUtil is applied after scaling to the 300 by 300
				// bound, so the image appears upright.
				if (degree == 0) {// 获取原角度为0时，默认为正常，不做处理
					myBitMap = BitmapUtil.getInstance().convertToBitmap(
							photoPath, 300, 300);
				} else {
					myBitMap = BitmapUtil.getInstance().rotaingImageView(
							degree,
							BitmapUtil.getInstance().convertToBitmap(photoPath,
									300, 300));
				}
				OverallSituation.PHOTO_IV = CommonUtil.getInstance()
						.toOvalBitmap(myBitMap);
				// The name has second precision, so two picks within the same second write the
				// same file name.
				DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
				Calendar calendar = Calendar.getInstance();
				String dateName = df.format(calendar.getTime());
				Log.e("lena", "dateName:" + dateName);
				// 将bitmap 转化为文件
				String paths = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/selbezo/.face/"
						+ dateName
						+ ".png";
				BitmapUtil.getInstance().fileImage(myBitMap, paths, 12);

			} else
				Toast.makeText(settingInformationActivity,
						"当前储存空间不足,无法发送图片！", Toast.LENGTH_SHORT).show();
		} else
			Toast.makeText(settingInformationActivity, "请连接网络。",
					Toast.LENGTH_SHORT).show();
	}

	/**
	 * 上传头像
	 * 
	 * @param paths
	 */
	public void submitFaceInfo(String paths) {
		// Builds the JSON upload descriptor and sets UPLOADFILETYPE before NetUploadFile; a
		// JSONException only logs, and no upload is started then.
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("restype", 1);
			jsonobj.put("belongtype", 0);
			jsonobj.put("belongto", 0);
			jsonobj.put("filename", paths);
			OverallSituation.UPLOADFILETYPE = 3;
			ClientConnImp.getSingleton().NetUploadFile(jsonobj.toString(), "3");
		} catch (JSONException e) {
			Log.e("lena", "upLoadFace JSONException " + e.getMessage());
		}
	}

	/**
	 * 
	 * @param taskid
	 * @param filename
	 *            文件名 本地路径
	 * @param file_resid
	 *            文件服务器返回id
	 * @param user_data
	 */
	public void OnUploadFileFinish(int taskid, String filename,
			String file_resid, String user_data) {
		Log.e("lena", "filename-----------------" + filename);
		Log.e("lena", "file_resid-----------------" + file_resid);
		uploadFace(1);
		if (!new File(OverallSituation.PATH + file_resid
				+ ".png").exists()) {
			// The download URL comes from the web API template with "[resourceid]" replaced;
			// resource id "987" becomes "987.png" and is saved to PATH plus "987.png".
			String resource = ClientConnImp.getSingleton().NetQueryWebApi(
					"download", "getresource");
			resource = resource.replace("[resourceid]", file_resid
					+ ".png");
			Log.e("lena", "resource:" + resource);
			OverallSituation.DOWNLOADFILETYPE = 4;

			ClientConnImp.getSingleton().NetDownloadWebFile(resource, null,
					OverallSituation.PATH + file_resid
							+ ".png", 0, "3");
		}

		// Sent even when the local copy already exists; the type 6 reply in Event refreshes the
		// user info.
		setMySomeInfo(6, file_resid);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press counts, and held-key repeats go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// An open overlay is closed and the press consumed, so back first dismisses the panel
			// instead of leaving the screen.
			if (flag != -1) {
				setting_update_layout.removeAllViews();
				flag = -1;
				return true;
			} else {

				// After a successful school or class change, the class list for the current school
				// is requested again before the screen closes; other identity values skip this.
				switch (school_identity_value) {
				case 1:
					if (isSchoolInfoSettingSuccess) {
						long schooid = MarsControl.getSingleton().studySchoolInfoResponse
								.getSchoolid();
						MarsControl.getSingleton().searchSchoolClassRequest(
								schooid);
					}
					break;
				case 2:
					if (isSchoolInfoSettingSuccess) {
						long schooid = MarsControl.getSingleton().teachSchoolInfoResponse
								.getSchoolid();
						MarsControl.getSingleton().searchSchoolClassRequest(
								schooid);
					}
					break;
				}

				return super.onKeyDown(keyCode, event);
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// 注销EventBus
		EventBus.getDefault().unregister(this);
		OverallSituation.contextList.remove(this);
		// Cleared so no caller reaches a destroyed screen through the static field.
		settingInformationActivity = null;
		Control.getSingleton().gc();
		super.onDestroy();
	}

	// One handler for every clickable view and overlay button, dispatched on the view id.
	class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.txt_save:

				// Checks run in order city, school, then by identity; the first missing item shows
				// its prompt and nothing is sent.
				if (TextUtils.isEmpty(school_city_value)) {
					CommonUtil.getInstance().promptInfo(school_school,
							settingInformationActivity, "请先选择地区");
					break;
				}

				if (TextUtils.isEmpty(school_school_value)) {
					CommonUtil.getInstance().promptInfo(school_school,
							settingInformationActivity, "请先选择学校");
					break;
				}
				// A student needs a grade and a class before sendDate(1); a teacher needs at least
				// one row, and identity values other than 1 and 2 send nothing.
				switch (school_identity_value) {
				case 1:
					if (school_grade_value == 0) {
						CommonUtil.getInstance().promptInfo(school_school,
								settingInformationActivity, "请先选择年级");
						break;
					}
					if (TextUtils.isEmpty(school_class_value)) {
						CommonUtil.getInstance().promptInfo(school_school,
								settingInformationActivity, "请先选择班级");
						break;
					}
					sendDate(1);
					break;
				case 2:
					if (viewList.size() == 0) {
						CommonUtil.getInstance().promptInfo(school_school,
								settingInformationActivity, "请先选择班级");
						break;
					}
					// Teaching rows are sent again only after SettingTeachingActivity has returned
					// data; otherwise only personal items go out through sendDate(2).
					if (schoolInfo) {
						String schoolId = String
								.valueOf(MarsControl.getSingleton().teachSchoolInfoResponse
										.getSchoolid());
						boolean otherSchool = false;
						// otherSchool is true when a different, numeric school was picked. In that case an
						// enter-school application with the phone number is sent. For the same
						// school, the teaching rows are replaced directly instead.
						if (!school_school_value.equals(schoolId)
								&& TextUtils.isDigitsOnly(school_school_value)) {
							otherSchool = true;
						}
						ArrayList<TastModel> teachInfos = new ArrayList<TastModel>();
						String[] strings;
						// Each class number in a row becomes its own model with the row's subject
						// ids and grade; "2,5," splits into "2" and "5" because Java drops
						// trailing empty pieces.
						for (int i = 0; i < viewList.size(); i++) {
							strings = class_valueList.get(i).split(",");
							for (int j = 0; j < strings.length; j++) {
								TastModel model = new TastModel();
								model.setSubjectid(subject_valueList.get(i));
								// The models carry the picked school for a change of school, else
								// the current one.
								model.setSchoolId(otherSchool ? Integer
										.parseInt(school_school_value)
										: Integer.parseInt(schoolId));
								model.setGrade(Integer.parseInt(grade_valueList
										.get(i)));
								model.setClass_no(Integer.parseInt(strings[j]));
								teachInfos.add(model);
							}
						}

						if (otherSchool) {
							isTeacherSetting = true;
							String tel = MarsControl.getSingleton().LoginRenlelin
									.getPhone();
							teacherEnterSchool(
									Long.parseLong(school_school_value), tel,
									teachInfos);
						} else if (school_school_value.equals(schoolId)
								&& TextUtils
										.isDigitsOnly(school_school_value)) {
							isTeacherSetting = true;
							teacherSetSchool(
									Long.parseLong(school_school_value),
									teachInfos);
						}

					}
					// Runs after any teacher request so that personal items are still sent in the
					// same save.
					sendDate(2);
					break;

				}
				break;
			case R.id.main_header_back:
				finish();
				break;
			case R.id.face_layout:
				// Each overlay replaces whatever panel was open, and flag records which one is
				// shown.
				overlayView = inflater.inflate(R.layout.update_photo, null);
				setting_update_layout.removeAllViews();
				setting_update_layout.addView(overlayView, layoutParams);
				photo();
				flag = 2;
				break;
			case R.id.sex_tv:
				// Only toggles the display and flag_sex; the change is sent on save.
				if (flag_sex == 0) {
					sex_gril.setVisibility(View.VISIBLE);
					sex_boy.setVisibility(View.GONE);
					sex_text.setText("男");
					sex_tv.setBackgroundResource(R.drawable.setting_on);
					flag_sex = 1;
				} else if (flag_sex == 1) {
					sex_boy.setVisibility(View.VISIBLE);
					sex_gril.setVisibility(View.GONE);
					sex_text.setText("女");
					flag_sex = 0;
					sex_tv.setBackgroundResource(R.drawable.setting_red);
				}
				break;
			case R.id.nickname_layout:
				overlayView = inflater.inflate(R.layout.update_autograph, null);
				setting_update_layout.removeAllViews();
				setting_update_layout.addView(overlayView, layoutParams);
				// autograph must run after the inflate, since it looks up its views in
				// overlayView.
				autograph(0);
				flag = 0;
				break;
			case R.id.autograph_layout:
				overlayView = inflater.inflate(R.layout.update_autograph, null);
				setting_update_layout.removeAllViews();
				setting_update_layout.addView(overlayView, layoutParams);
				autograph(1);
				flag = 1;
				break;
			case R.id.school_identity:
				// The identity picker opens only while no identity is set, that is while
				// school_identity_value is 0.
				if (school_identity_value == 0) {
					OverallSituation.schoolDialogSure = new SchoolDialogSure(
							settingInformationActivity, R.style.dialog,
							8,
							identityArray);
					OverallSituation.schoolDialogSure
							.setCanceledOnTouchOutside(false);
					OverallSituation.schoolDialogSure.show();
				}
				break;
			case R.id.school_area:
				intent = new Intent(settingInformationActivity,
						SettingCityActivity.class);
				startActivity(intent);
				break;
			case R.id.school_school: // 根据选择的区县获取学校
				// The city value must be all digits and above 1, and the school list must have
				// arrived, before the school picker opens.
				if (TextUtils.isDigitsOnly(school_city_value)) {
					if (Integer.parseInt(school_city_value) > 1) {
						if (mSchools != null && mSchools.size() > 0) {
							intent = new Intent(settingInformationActivity,
									SettingSchoolActivity.class);
							startActivity(intent);
						} else {

							CommonUtil.getInstance()
									.promptInfo(school_school,
											settingInformationActivity,
											"当前学校未开通");
						}
					} else
						CommonUtil.getInstance().promptInfo(school_school,
								settingInformationActivity, "请先选择所属城市区域");
				} else
					CommonUtil.getInstance().promptInfo(school_school,
							settingInformationActivity, "请先选择所属城市区域");
				break;
			case R.id.school_grade:
				// Grades can be chosen only once a school is set.
				if (!TextUtils.isEmpty(school_school_value)) {
					OverallSituation.schoolDialogSure = new SchoolDialogSure(
							settingInformationActivity, R.style.dialog,
							2, gradeArray, 0);
					OverallSituation.schoolDialogSure
							.setCanceledOnTouchOutside(false);
					OverallSituation.schoolDialogSure.show();
				} else {
					CommonUtil.getInstance().promptInfo(school_school,
							settingInformationActivity, "请先选择学校");
				}
				break;
			case R.id.school_class:

				if (!TextUtils.isEmpty(school_grade_name.getText() + "")) {
					// Only students pick a class here; the choices come from schoolClassMap under
					// the grade as text, so grade 3 uses key "3".
					if (school_identity_value == 1) {
						String gradeValue = school_grade_value + "";
						OverallSituation.schoolDialogSure = new SchoolDialogSure(
								settingInformationActivity,
								R.style.dialog,
								10,
								MarsControl.getSingleton().schoolClassMap
										.get(gradeValue));
						OverallSituation.schoolDialogSure
								.setCanceledOnTouchOutside(false);
						OverallSituation.schoolDialogSure.show();
					}

				} else {
					CommonUtil.getInstance().promptInfo(school_school,
							settingInformationActivity, "请先选择年级");
				}
				break;

			case R.id.add_msg:

				// "0" is the text form of school id 0, which means no school.
				if (school_school_value.equals("0")) {
					CommonUtil.getInstance().promptInfo(school_school,
							settingInformationActivity, "请先选择学校");
				} else {
					// Opened without extras, and updataId is -1 after any handled result, so the
					// result adds a new row.
					intent = new Intent(settingInformationActivity,
							SettingTeachingActivity.class);
					SettingInformationActivity.this.startActivityForResult(
							intent, 110);
				}
				break;
			case R.id.school_discipline:
				// The subject array is indexed by grade minus one, so grade 1 uses index 0.
				if (!school_grade_name.getText().toString().equals("不限")
						&& school_grade_name.getText().toString() != null
						&& !school_grade_name.getText().toString().equals("")) {
					OverallSituation.schoolDialogSure = new SchoolDialogSure(
							settingInformationActivity, R.style.dialog,
							9,
							settingInformationActivity.getResources()
									.getStringArray(
											DrawableArray.SUBJECT_ID[school_grade_value - 1]),
							0);
					OverallSituation.schoolDialogSure
							.setCanceledOnTouchOutside(false);
					OverallSituation.schoolDialogSure.show();
				} else {
					CommonUtil.getInstance().promptInfo(school_school,
							settingInformationActivity, "请先选择年级");
				}
				break;
			// 以下为box
			// 确定修改
			case R.id.update_auto_bt:
				String text = update_auto_edit.getText().toString();
				// An empty text leaves the field unchanged; either way the overlay closes and the
				// keyboard is hidden.
				switch (flag) {
				case 0:
					if (!text.equals(""))
						setting_nickname.setText(text);
					break;
				case 1:
					if (!text.equals(""))
						setting_autograph.setText(text);
					break;
				}
				setting_update_layout.removeAllViews();
				flag = -1;
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(update_auto_bt.getWindowToken(), 0);
				break;
			// 取消修改
			case R.id.update_auto_cancel_bt:
				setting_update_layout.removeAllViews();
				flag = -1;
				InputMethodManager ims = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				ims.hideSoftInputFromWindow(
						update_auto_cancel_bt.getWindowToken(), 0);
				break;

			// 拍照
			case R.id.camera_bt:
				Intent imageIntent = new Intent(settingInformationActivity,
						CameraActivity.class);
				// The type 4 extra goes to CameraActivity.
				imageIntent.putExtra("type", 4);
				SettingInformationActivity.this.startActivity(imageIntent);

				break;
			// 从相册拿照片
			case R.id.photo_album_bt:
				CommonUtils.launchActivityForResult(
						settingInformationActivity, PhotoSelectorActivity.class,
						110, 4);
				break;
			// 取消拿照片
			case R.id.photo_cancel_bt:
				setting_update_layout.removeAllViews();
				flag = -1;
				break;
			// 取消
			case R.id.update_cancel_bt:
				setting_update_layout.removeAllViews();
				flag = -1;
				break;
			}
		}
	}

	// Empties all six row lists, viewList and the row container together, keeping their indexes
	// aligned.
	private void viewClear() {
		grade_nameList.clear();
		grade_valueList.clear();
		subject_nameList.clear();
		subject_valueList.clear();
		class_nameList.clear();
		class_valueList.clear();
		viewList.clear();
		add_setting.removeAllViews();
	}

	/**
	 * 构建所教班级条目
	 */
	@SuppressLint("InflateParams")
	private void settingData() {
		Log.e("oskar", "------------4444444444444444--------------");
		final View view = inflater.inflate(R.layout.setting_item, null);
		viewList.add(view);
		RelativeLayout add_item = (RelativeLayout) view
				.findViewById(R.id.add_item);

		viewUpdata(view, viewList.indexOf(view));

		add_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The index is looked up at click time, because deleting earlier rows shifts later
				// ones.
				updataId = viewList.indexOf(view);
				Intent intent = new Intent(
						SettingInformationActivity.settingInformationActivity,
						SettingTeachingActivity.class);
				// type 1 and the row's six fields open SettingTeachingActivity in edit mode for
				// this row; the result comes back under request code 110.
				intent.putExtra("type", 1);
				intent.putExtra("class_name", class_nameList.get(updataId));
				intent.putExtra("class_value", class_valueList.get(updataId));
				intent.putExtra("grade_name", grade_nameList.get(updataId));
				intent.putExtra("grade_value", grade_valueList.get(updataId));
				intent.putExtra("subject_name", subject_nameList.get(updataId));
				intent.putExtra("subject_value",
						subject_valueList.get(updataId));
				SettingInformationActivity.this.startActivityForResult(intent,
						110);
			}
		});

		add_setting.addView(view, layoutParams);
	}

	// Shows the grade name, three spaces, and the subject names on one line and the class names
	// below, all from index id of the lists.
	private void viewUpdata(View view, int id) {
		TextView add_item_grade = (TextView) view
				.findViewById(R.id.add_item_grade);
		TextView add_item_class = (TextView) view
				.findViewById(R.id.add_item_class);

		add_item_grade.setText(grade_nameList.get(id) + "   "
				+ subject_nameList.get(id));

		add_item_class.setText(class_nameList.get(id));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 110 with extras is handled, and any such result marks the teaching rows as
		// changed for the next save.
		if (requestCode == 110 && data != null && data.getExtras() != null) {
			schoolInfo = true;

			del = data.getIntExtra("del", 0);
			Log.e("oskar", "------------1111111111--------------");
			// 判断是否为删除
			if (del == 1) {
				// Deletion removes the row from the layout and from all seven lists at updataId.
				add_setting.removeView(viewList.get(updataId));

				class_nameList.remove(updataId);
				class_valueList.remove(updataId);
				grade_nameList.remove(updataId);
				grade_valueList.remove(updataId);
				subject_nameList.remove(updataId);
				subject_valueList.remove(updataId);
				viewList.remove(updataId);
				updataId = -1;
			} else {

				// An edit replaces every field of the row at updataId and redraws its view.
				if (updataId > -1) {
					Log.e("oskar", "------------22222222222222222--------------");
					class_valueList.set(updataId,
							data.getStringExtra("class_value"));
					class_nameList.set(updataId,
							data.getStringExtra("class_name"));

					grade_nameList.set(updataId,
							data.getStringExtra("grade_name"));
					grade_valueList.set(updataId,
							data.getStringExtra("grade_value"));

					subject_nameList.set(updataId,
							data.getStringExtra("subject_name"));
					subject_valueList.set(updataId,
							data.getStringExtra("subject_value"));

					viewUpdata(viewList.get(updataId), updataId);
					updataId = -1;
				} else {
					Log.e("oskar", "------------33333333333333333--------------");
					
					String grade_value =data.getStringExtra("grade_value");
					String class_value= data.getStringExtra("class_value");
					String subject_value =data.getStringExtra("subject_value");
					
					// With no rows yet, the result is always added.
					if(grade_valueList.isEmpty()){
						combineView(data);
						return;
					}
					
					// A result is added when a row of the same grade differs in class or subject,
					// or when the last row has a different grade. An exact copy of a row is never
					// added. Example: rows (grade "3", class "2,", subject "1") and a result
					// (grade "4") give a grade mismatch at the last index, so it is added; a
					// result (grade "3", class "2,", subject "1") adds nothing.
					for (int i = 0; i < grade_valueList.size(); i++) {
						if (grade_value
								.equals(grade_valueList.get(i))) {

							if (!class_value
									.equals(class_valueList.get(i))
									|| !subject_value
											.equals(subject_valueList
													.get(i))) {

								combineView(data);
								break;
							}

						} else {
							// 判断是否循环结束
							if (i == grade_valueList.size() - 1) {

								combineView(data);
								break;
							}
						}

					}
				}

			}

		}

	}

	// Appends the result to all six lists before settingData builds the view that reads them.
	private void combineView(Intent data) {
		class_valueList.add(data.getStringExtra("class_value"));
		class_nameList.add(data.getStringExtra("class_name"));
		grade_nameList.add(data.getStringExtra("grade_name"));
		grade_valueList.add(data.getStringExtra("grade_value"));
		subject_nameList.add(data.getStringExtra("subject_name"));
		subject_valueList.add(data.getStringExtra("subject_value"));
		settingData();
	}

	/**
	 * 
	 * <pre>
	 * 方法说明： 获取用户所在城市区域隶属于的机构信息
	 * 参数要求:void
	 * param \ return:void
	 * </pre>
	 */
	public void setCityBelongTO() {
		Log.e("lena", "setCityBelongTO...getCityid :"
				+ MarsControl.getSingleton().LoginRenlelin.getUserinfo()
						.getCityid());
		// Resets the city value to the user's city before asking for the province, district and
		// county it belongs to; the reply is handled as command 108 in Event.
		school_city_value = MarsControl.getSingleton().LoginRenlelin
				.getUserinfo().getCityid()
				+ "";
		ClientConnIM.GetCityBelongRequest.Builder request = ClientConnIM.GetCityBelongRequest
				.newBuilder();
		request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo()
				.getUserid());
		request.setCityid(MarsControl.getSingleton().LoginRenlelin.getUserinfo()
				.getCityid());

		byte[] data = request.build().toByteArray();
		int value = MarsWrapple.marsSend(1, 108, data,
				data.length, "" + "setCityBelongTO");
		Log.e("lena", "setCityBelongTO...value:" + value);
	}

	// Sends one personal-info change. The info type is passed as the last argument, and the case
	// 28 branch of Event parses userData back into the same types: 1 name, 2 sex, 3 city, 5 mood,
	// 6 face.
	public void setMySomeInfo(int ifnotype, String itemValue) {
		Log.e("lena", "SetMyInfoItemRequest...");
		ClientConnIM.SetMyInfoItemRequest.Builder request = ClientConnIM.SetMyInfoItemRequest
				.newBuilder();
		request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo()
				.getUserid());
		request.setInfoTypeValue(ifnotype);
		request.setValue(itemValue);

		byte[] data = request.build().toByteArray();
		int value = MarsWrapple.marsSend(1,
				28, data,
				data.length, "" + ifnotype);
		Log.e("lena", "SetMyInfoItemRequest end ,return: " + value);
	}

	/**
	 * 事件处理方法
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Event(EventBusPojo pojo) {
		// 一个页面中请求多个用CMD区分

		if (pojo.cls.equals(SettingInformationActivity.class)) {

			switch (pojo.cmd) {
			case 2:
				Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
				break;
			case 28: {// 设置自己的某项个人信息

				Log.e("lena", "you tell me why  设置自己的某项个人信息 :");
				ClientConnIM.SetMyInfoItemResponse someInfoResponse = (ClientConnIM.SetMyInfoItemResponse) pojo.obj;
				int infoResult = someInfoResponse.getResultValue();
				// Result codes 0, 2 and 3 mark the save as failed, except for the face item, which
				// never blocks closing.
				if (!"6".equals(pojo.userData)
						&& (infoResult == 0 || infoResult == 2 || infoResult == 3))
					isInfoSettingFailed = true;

				// userData must be numeric text or parseInt throws. Each item clears its own
				// pending flag before settingFinishEvent checks what is still outstanding.
				switch (Integer.parseInt(pojo.userData)) {
				case 1:
					isNameSetting = false;
					infoResultState(someInfoResponse.getResultValue(), "昵称设置失败");
					settingFinishEvent();
					break;
				case 2:
					isSexSetting = false;
					infoResultState(someInfoResponse.getResultValue(), "性别设置失败");
					settingFinishEvent();
					break;
				case 3:
					isCityIdSetting = false;
					infoResultState(someInfoResponse.getResultValue(), "城市设置失败");
					settingFinishEvent();
					break;
				case 5:
					isMoodSetting = false;
					infoResultState(someInfoResponse.getResultValue(), "签名设置失败");
					settingFinishEvent();
					break;
				case 6: // 头像设置
					// The face reply only refreshes the user info and does not take part in
					// closing the screen.
					infoResultState(someInfoResponse.getResultValue(), "头像设置失败");
					MarsControl.getSingleton().getMyInfo();
					break;
				default:
					break;
				}
			}
				break;

			case 3: {// 学生申请班级
				ClientConnSchool.StudentEnterSchoolClassResponse enterSchool = (ClientConnSchool.StudentEnterSchoolClassResponse) pojo.obj;
				txt_save.setEnabled(true);
				// Codes 1 and 2 count as success; 0, 3, 4 and 5 are failures with a toast, and any
				// other code keeps the earlier success flag.
				switch (enterSchool.getResultValue()) {

				case 0:
					isSchoolInfoSettingSuccess = false;
					Toast.makeText(this, "调用失败", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					isSchoolInfoSettingSuccess = true;
					break;
				case 2:
					isSchoolInfoSettingSuccess = true;
					break;
				case 3:
					isSchoolInfoSettingSuccess = false;
					Toast.makeText(this, "班级不存在", Toast.LENGTH_SHORT).show();
					break;
				case 4:
					isSchoolInfoSettingSuccess = false;
					Toast.makeText(this, "业务服务出错", Toast.LENGTH_SHORT).show();
					break;
				case 5:
					isSchoolInfoSettingSuccess = false;
					Toast.makeText(this, "传入数据格式错误或不合法",
							Toast.LENGTH_SHORT).show();
					break;

				}
				settingFinishEvent();
			}
				break;
			case 4: { // 老师申请进入学校(发送入校申请),换学校
				txt_save.setEnabled(true);
				ClientConnSchool.TeacherEnterSchoolClassResponse response = (ClientConnSchool.TeacherEnterSchoolClassResponse) pojo.obj;
				teachClassResultState(response.getResultValue());

			}

				break;
			case 5: {// 老师设置所教班级(入校后才能设置，无需申请)

				txt_save.setEnabled(true);
				ClientConnSchool.TeacherSetTeachInfoResponse teacherSetTeachInfoResponse = (ClientConnSchool.TeacherSetTeachInfoResponse) pojo.obj;
				teachClassResultState(teacherSetTeachInfoResponse
						.getResultValue());
			}
				break;

			case 10:
				Log.e("lena", "you tell me why  school userData :"
						+ pojo.userData);
				// Only replies tagged "school", as sent by getSchoolList, replace mSchools.
				if ("school".equals(pojo.userData)) {
					ClientConnSchool.SearchSchoolResponse searchSchoolResponse = (ClientConnSchool.SearchSchoolResponse) pojo.obj;
					mSchools = searchSchoolResponse.getListList();
					Log.e("lena", "you tell me why  school szie :"
							+ searchSchoolResponse.getListCount());

				}
				break;

			case 108: { // 城市区域隶属机构

				ClientConnIM.GetCityBelongResponse belongResponse = (ClientConnIM.GetCityBelongResponse) pojo.obj;
				if (belongResponse != null) {
					// Province, district and county names are joined without separators; an empty
					// result shows the choose-region prompt.
					String cityName = belongResponse.getBelongProvince()
							.getCityname()
							+ belongResponse.getBelongDistrict().getCityname()
							+ belongResponse.getBelongCounty().getCityname();
					if (!TextUtils.isEmpty(cityName))
						school_area_name.setText(cityName + " ");
					else
						school_area_name.setText("请选择省市区 ");
				}
			}
				break;
			}
		}
	}

	// Shows a toast with the failing item for codes 0, 2 and 3; any other code shows nothing.
	private void infoResultState(int value, String caseStr) {
		switch (value) {
		case 0:
			Toast.makeText(this, "服务调用失败—>" + caseStr, Toast.LENGTH_SHORT)
					.show();
			break;
		case 2:
			Toast.makeText(this, "业务服务出错—>" + caseStr, Toast.LENGTH_SHORT)
					.show();
			break;
		case 3:
			Toast.makeText(this, "传入数据格式错误或不合法—>" + caseStr, Toast.LENGTH_SHORT)
					.show();
			break;
		}
	}

	// Uses the same success codes as the student reply, then always calls settingFinishEvent, even
	// for unknown codes.
	private void teachClassResultState(int value) {
		switch (value) {
		case 0:
			isSchoolInfoSettingSuccess = false;
			Toast.makeText(this, "调用失败", Toast.LENGTH_SHORT).show();
			break;
		case 1:
			isSchoolInfoSettingSuccess = true;
			break;
		case 2:
			isSchoolInfoSettingSuccess = true;
			break;
		case 3:// 学校不存在
			isSchoolInfoSettingSuccess = false;
			Toast.makeText(this, "学校不存在", Toast.LENGTH_SHORT).show();
			break;

		case 4:
			isSchoolInfoSettingSuccess = false;
			Toast.makeText(this, "业务服务出错", Toast.LENGTH_SHORT).show();
			break;
		case 5:
			isSchoolInfoSettingSuccess = false;
			Toast.makeText(this, "传入数据格式错误或不合法", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}

		settingFinishEvent();

	}

	/**
	 * <pre>
	 * 方法说明： 设置分发的处理,目前是所有请求都要这个才结束
	 * 参数要求:void
	 * param \ return:void
	 * </pre>
	 */
	private void settingFinishEvent() {
		// Closes the screen only once every request from the last save has answered. Each
		// setMySomeInfo call raises its own pending flag, and the matching reply in Event clears
		// it. The school or class reply only decides isSchoolInfoSettingSuccess. Example: a
		// student changes name and sex and saves, which sets isNameSetting, isSexSetting and
		// isStudentSetting. The name reply leaves isSexSetting pending, so nothing happens yet.
		// Once the sex reply clears it, the screen closes only if the class reply has already
		// reported success. When no school request was sent, the last personal-info reply closes
		// the screen on its own. Neither closes it when a personal-info reply reported a failure.
		if ((isStudentSetting || isTeacherSetting)
				&& !(isNameSetting || isMoodSetting || isCityIdSetting || isSexSetting)) {
			// The user info is refreshed once all personal replies are in, before success is
			// judged, even when one of them failed.
			MarsControl.getSingleton().getMyInfo();
			if (isSchoolInfoSettingSuccess) {
				MarsControl.getSingleton().getMyTeacherOrStudySchoolInfo();
				MarsControl.getSingleton().getMyGroups(
						"SettingInformationActivity");
				if (!isInfoSettingFailed) {
					Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		} else if (!isNameSetting && !isMoodSetting && !isCityIdSetting
				&& !isSexSetting) {
			MarsControl.getSingleton().getMyInfo();
			if (!isInfoSettingFailed) {
				Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	/**
	 * 
	 * <pre>
	 * 方法说明：根据城市ID获取学校列表
	 * </pre>
	 * 
	 * @param parentCityid
	 *            城市ID
	 */
	protected void getSchoolList(int parentCityid, boolean isContainSubCity) {
		Log.e("lena", "getCityList...");
		ClientConnSchool.SearchSchoolRequest.Builder request = ClientConnSchool.SearchSchoolRequest
				.newBuilder();
		request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo()
				.getUserid());
		request.setCityid(parentCityid);
		request.setIncSubCity(isContainSubCity);

		byte[] data = request.build().toByteArray();
		MarsWrapple.marsSend(2, 10, data,
				data.length, "school");
	}

	// Runs on the UI thread; when myShoolInfo is set, its school name fills the label, and a blank
	// name leaves two spaces.
	public void getSchoolInfo() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (null != MarsControl.getSingleton().myShoolInfo) {
					String schoolName = MarsControl.getSingleton().myShoolInfo
							.getSchoolInfo().getSchoolName();
					if (!TextUtils.isEmpty(schoolName)) {

						school_school_name.setText(schoolName + " ");
					} else {
						
								school_school_name.setText("  ");
							

					}
					Log.e("lena",
							" getSchoolName:"
									+ MarsControl.getSingleton().myShoolInfo
											.getSchoolInfo().getSchoolName());
					Log.e("lena",
							" getCityid:"
									+ MarsControl.getSingleton().myShoolInfo
											.getSchoolInfo().getCityid());
				}
			}
		});
	}

	// classId must parse as a long; the reply is handled as command 3 in Event.
	protected void studentSetSchool(String classId) {
		Log.e("lena", "studentSetSchool...");
		ClientConnSchool.StudentEnterSchoolClassRequest.Builder request = ClientConnSchool.StudentEnterSchoolClassRequest
				.newBuilder();
		request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo()
				.getUserid());
		request.setClassid(Long.parseLong(classId));

		byte[] data = request.build().toByteArray();
		MarsWrapple.marsSend(2,
				3, data, data.length,
				"studentSetSchool");
	}

	// Sends the change-school request with the nickname label, sex, phone and merged teaching
	// entries; the reply is handled as command 4.
	protected void teacherEnterSchool(long SchoolId, String phone,
			ArrayList<TastModel> teachInfos) {
		Log.e("lena", "TeacherEnterSchoolRequest...");
		String teacherName = setting_nickname.getText().toString();
		ClientConnSchool.TeacherEnterSchoolRequest.Builder request = ClientConnSchool.TeacherEnterSchoolRequest
				.newBuilder();
		request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo()
				.getUserid());
		request.setSchoolid(SchoolId);
		request.setUsername(teacherName);
		// flag_sex 1 is sent as sex value 2 and 0 as 1.
		request.setSexValue(flag_sex == 1 ? 2 : 1);
		request.setTel(phone);
		ArrayList<TastModel> teachInfosNew = new ArrayList<TastModel>();
		doWithSubjectIs(teachInfos, teachInfosNew);
		for (int i = 0; i < teachInfosNew.size(); i++) {
			ClientConnSchool.TeachInfo.Builder teachInfo = ClientConnSchool.TeachInfo
					.newBuilder();
			teachInfo.setSchoolid(teachInfosNew.get(i).getSchoolId());
			teachInfo.setSubjectids(teachInfosNew.get(i).getSubjectid());
			teachInfo.setGrade(teachInfosNew.get(i).getGrade());

			teachInfo.setClassNo(teachInfosNew.get(i).getClass_no());
			request.addTeachClass(teachInfo);
			Log.e("lena", "setSchoolid:" + teachInfosNew.get(i).getSchoolId()
					+ " setGrade:" + teachInfosNew.get(i).getGrade()
					+ " setClassNo:" + teachInfosNew.get(i).getClass_no());
		}
		CommonUtil.getInstance().writeLog("老师申请进入学校(发送入校申请),换学校 TeacherEnterSchoolRequest kCmdTeacherEnterSchool_VALUE: ");
		byte[] data = request.build().toByteArray();
		MarsWrapple.marsSend(2,
				4, data, data.length,
				"TeacherEnterSchoolRequest");
	}

	// Sends the teaching entries for the current school without name, sex or phone; the reply is
	// handled as command 5.
	protected void teacherSetSchool(long SchoolId,
			ArrayList<TastModel> teachInfos) {

		Log.e("lena", "teacherSetSchool...");
		ClientConnSchool.TeacherSetTeachInfoRequest.Builder request = ClientConnSchool.TeacherSetTeachInfoRequest
				.newBuilder();
		request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo()
				.getUserid());
		request.setSchoolid(SchoolId);

		ArrayList<TastModel> teachInfosNew = new ArrayList<TastModel>();
		doWithSubjectIs(teachInfos, teachInfosNew);
		for (int i = 0; i < teachInfosNew.size(); i++) {
			ClientConnSchool.TeachInfo.Builder teachInfo = ClientConnSchool.TeachInfo
					.newBuilder();
			teachInfo.setSchoolid(teachInfosNew.get(i).getSchoolId());
			teachInfo.setSubjectids(teachInfosNew.get(i).getSubjectid());
			teachInfo.setGrade(teachInfosNew.get(i).getGrade());

			teachInfo.setClassNo(teachInfosNew.get(i).getClass_no());
			request.addTeachClass(teachInfo);
			Log.e("lena", "getSubjectids:" + teachInfo.getSubjectids()
					+ " getGrade:" + teachInfo.getGrade() + " getClassNo:"
					+ teachInfo.getClassNo());
		}
		CommonUtil.getInstance().writeLog("老师设置所教班级(入校后才能设置，无需申请) teacherSetSchool kCmdTeacherEnterSchool_VALUE: ");
		byte[] data = request.build().toByteArray();
		MarsWrapple.marsSend(2,
				5, data, data.length,
				"teacherSetSchool");
	}

	// Merges subject ids of entries sharing grade and class. For each entry i, the first other
	// entry k with the same grade and class but a different subject string gets the union of both
	// lists, written to i's copy and to the original k, so later entries see the merged list.
	// Example: (3, 2, "1") and (3, 2, "4") give copy 0 "4,1," and copy 1 "1,4,".
	private void doWithSubjectIs(ArrayList<TastModel> teachInfos,
			ArrayList<TastModel> teachInfosNew) {
		for (int i = 0; i < teachInfos.size(); i++) {
			TastModel model = new TastModel();
			model.setSubjectid(teachInfos.get(i).getSubjectid());
			model.setSchoolId(teachInfos.get(i).getSchoolId());
			model.setGrade(teachInfos.get(i).getGrade());
			model.setClass_no(teachInfos.get(i).getClass_no());
			teachInfosNew.add(model);
			String combineSbj = "";
			for (int k = 0; k < teachInfos.size(); k++) {
				if (teachInfos.get(k).getGrade() == teachInfos.get(i)
						.getGrade()
						&& teachInfos.get(k).getClass_no() == teachInfos
								.get(i).getClass_no()
						&& !teachInfos.get(k).getSubjectid()
								.contentEquals(teachInfos.get(i).getSubjectid())) {
					String id1[] = teachInfos.get(k).getSubjectid().split(",");
					String id2[] = teachInfos.get(i).getSubjectid()
							.split(",");
					for (String sbj : id1) {
						// Wrapping both sides in commas makes only whole ids match: ",4,1,"
						// contains ",1," so "1" is skipped, while "11" would still be added.
						if (!("," + combineSbj).contains("," + sbj + ","))
							combineSbj += sbj + ",";
					}
					for (String sbj : id2) {
						if (!("," + combineSbj).contains("," + sbj + ","))
							combineSbj += sbj + ",";
					}
					Log.e("lena", "combineSbj:" + combineSbj);
					teachInfosNew.get(i).setSubjectid(combineSbj);
					teachInfos.get(k).setSubjectid(combineSbj);
					break;
				}
			}

		}

		// The second pass removes an entry when another entry of the same grade and class has a
		// different subject string that checkSame accepts, dropping the first of such a pair.
		Iterator<TastModel> ltr = teachInfosNew.iterator();
		TastModel next;
		while (ltr.hasNext()) {
			next = ltr.next();
			for (int i = 0; i < teachInfosNew.size(); i++) {
				if (next.getGrade() == teachInfosNew.get(i).getGrade()
						&& next.getClass_no() == teachInfosNew.get(i)
								.getClass_no()) {
					if (!next.getSubjectid().equals(
							teachInfosNew.get(i).getSubjectid())
							&& CommonUtil.getInstance().checkSame(
									next.getSubjectid(),
									teachInfosNew.get(i).getSubjectid())) {
						ltr.remove();
						break;
					}
				}
			}
		}
	}

	// Runs on the UI thread. A file that decodes replaces the shared and shown face; updateFace on
	// meInformationActivity is called with the path either way.
	public void downloadFinish(final String url, final String save_to_file,
			String user_data) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Log.e("lena", "个人设置头像成功 save_to_file:" + save_to_file + " url:"
						+ url);
				Bitmap bitmap = BitmapFactory.decodeFile(save_to_file);
				if (bitmap != null) {
					OverallSituation.PHOTO_IV = CommonUtil.getInstance()
							.toOvalBitmap(bitmap);
					// 直接在setting界面显示
					photo_iv.setImageBitmap(OverallSituation.PHOTO_IV);

				}

				OverallSituation.meInformationActivity
						.updateFace(save_to_file);
			}
		});

	}
}
