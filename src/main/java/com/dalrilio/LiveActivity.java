package com.dalrilio;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.renlelin.video.TVShowActivity;
import com.dalrilio.learning.HomePageActivity;

public class LiveActivity extends BaseActivity{
	public boolean hadInitLayout;
	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;
	private LinearLayout found_teacher,found_student,found_coach,found_classic,
			found_tesk,found_demand,play_game;
	private MyListener myListener;
	private Intent intent;
	private TextView txt_game;
	public ImageView iv_redPoint;
	long schoolid = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Every handler below reads LoginRenlelin, so the screen is built only once a login exists;
		// without one the app state is cleared instead.
		if(MarsControl.getSingleton().LoginRenlelin==null){
			super.onCreate(savedInstanceState);
			Control.getSingleton().programClear(LiveActivity.this);
		}else{
			OverallSituation.contextList.add(LiveActivity.this);
			// A window feature has to be requested before setContentView, so this call must stay
			// above it.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.found);
			CommonUtil.getInstance().setColor(LiveActivity.this, getResources().getColor(R.color.work)); 
			initView();
		}
	
	}
	
	public void initView() {
		main_header = (RelativeLayout) findViewById(R.id.main_header);
		main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
		main_header_name.setText("校园直播");
		myListener = new MyListener();
		found_teacher = (LinearLayout) findViewById(R.id.found_teacher);
		found_student = (LinearLayout) findViewById(R.id.found_student);
		found_coach = (LinearLayout) findViewById(R.id.found_coach);
		found_classic = (LinearLayout) findViewById(R.id.found_classic);
		found_tesk = (LinearLayout) findViewById(R.id.found_tesk);
		found_demand = (LinearLayout) findViewById(R.id.found_demand);
		play_game = (LinearLayout) findViewById(R.id.play_game);
		
		txt_game = (TextView) findViewById(R.id.txt_game);
		iv_redPoint = (ImageView) findViewById(R.id.iv_redPoint);
		// A null list counts as no unread activity.
		if(MarsControl.getSingleton().unreadClassActivityIds != null && MarsControl.getSingleton().unreadClassActivityIds.size() > 0){
			iv_redPoint.setVisibility(View.VISIBLE);
		}else{
			iv_redPoint.setVisibility(View.GONE);
		}
		
		found_teacher.setOnClickListener(myListener);
		found_student.setOnClickListener(myListener);
		found_coach.setOnClickListener(myListener);
		found_classic.setOnClickListener(myListener);
		found_tesk.setOnClickListener(myListener);
		found_demand.setOnClickListener(myListener);
		play_game.setOnClickListener(myListener);
		main_header_back.setOnClickListener(myListener);
		findViewById(R.id.found_class_space).setOnClickListener(myListener);
	}


	
	/**
	 * 班级空间
	 */
	private void gotoClassSpace(int identity) {
		
		if (1 == identity) {
			int classid = (int) MarsControl.getSingleton().studySchoolInfoResponse.getClassid();
			setReaded();
			intent = new Intent(TopActivity.topActivity,ClassSpaceActivity.class);
			intent.putExtra("classId", classid);
			TopActivity.topActivity.startActivity(intent);
		} else {
			// The caller sends this path only when there is exactly one teaching class, so index 0
			// is that class. The long id is narrowed to int for the extra.
			int classId = (int) MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClass(0).getClassid();
			setReaded();
			intent = new Intent(TopActivity.topActivity,ClassSpaceActivity.class);
			intent.putExtra("classId", classId);
			TopActivity.topActivity.startActivity(intent);
		}
	}
	
	/**
	 * 更新度状态
	 */
	private void setReaded() {
		// The ids are removed from the adapter counts and the list is cleared before TopActivity
		// is notified.
		unreadClassSpaceRemoveForOnlyOne();
		TopActivity.topActivity.foundClassSpaceUnreadEvent(false);
	}
	
	private void teacherSpace(int sign) {
		if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {		// true：身份为老师
			schoolid = MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid();
		} else {
			schoolid = MarsControl.getSingleton().studySchoolInfoResponse.getSchoolid();
		}
		
		// A school id of 0 or less means no school. Only identity status 2 lets the user through
		// to the spaces.
		if (schoolid>0) {
			// The student check runs first, so a user flagged both ways is judged by the study
			// school info.
			if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsStudent() && MarsControl.getSingleton().studySchoolInfoResponse.getIdentityStatusValue() != 2) {
				// A duration of 0 equals Toast.LENGTH_SHORT.
				Toast.makeText(TopActivity.topActivity, "您尚未加入班级", 0).show();
			} else if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher() && MarsControl.getSingleton().teachSchoolInfoResponse.getIdentityStatusValue() != 2) {
				CommonUtil.getInstance().gotoSetingPersonInfo(TopActivity.topActivity, "您尚未加入学校，请完善学校信息", 20);
			} else {
				// Signs 0 and 1 are passed to InterspaceActivity, and 2 and 3 open other screens,
				// so InterspaceActivity never gets a 3 from here. The 3 and 4 it does get come
				// from found_tesk and found_demand, which skip the school check.
				switch (sign) {
				case 0: // 教师空间
				case 1:// 学生空间
					intent = new Intent(TopActivity.topActivity,InterspaceActivity.class );
					intent.putExtra("sign", sign);
					TopActivity.topActivity.startActivity(intent);
					break;
				case 2:// 教练空间	跳转校园直播页面
					Intent intent5 = new Intent(TopActivity.topActivity,TVShowActivity.class);
					TopActivity.topActivity.startActivity(intent5);
					break;
				case 3:// 经典直播	 跳转校园优秀课程回放
					OverallSituation.schoolMainActivity.schoolid = schoolid;
					Intent intent = new Intent(TopActivity.topActivity,DirectSeedingActivity.class);
					TopActivity.topActivity.startActivity(intent);
					break;
				default:
					break;
				}
			}
		} else {
			CommonUtil.getInstance().gotoSetingPersonInfo(TopActivity.topActivity, "您尚未加入学校，请完善学校信息", 20);
		}

	}
	
	// 班级活动是否出现红点
	public void showReadPointForClassActvity(boolean show) {
		// iv_redPoint stays null when initView never ran, for example when no login existed at
		// creation.
		if (iv_redPoint != null) {			
			if (show) {
				iv_redPoint.setVisibility(View.VISIBLE);
			} else { 
				// A false request hides the dot only when no unread class activity ids remain, so
				// pending ids keep it visible.
				if (MarsControl.getSingleton().unreadClassActivityIds == null || MarsControl.getSingleton().unreadClassActivityIds.size() == 0) {					
					iv_redPoint.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * 清除班级空间消息提示
	 */
	private void unreadClassSpaceRemoveForOnlyOne(){
		
		if(	MarsControl.getSingleton().unreadClassActivityIds != null){
			// Each unread id is subtracted from the adapter once. A null list means there is
			// nothing to clear.
			for ( int i = 0 ; i < MarsControl.getSingleton().unreadClassActivityIds.size() ; i++){
				TopActivity.topActivity.adapter.delSomesonClassNum(MarsControl.getSingleton().unreadClassActivityIds.get(i));
			}
			MarsControl.getSingleton().unreadClassActivityIds.clear();
		}
	}
	
	class MyListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			// Screens are started from TopActivity.topActivity, not from this activity.
			switch (v.getId()) {
				//老师空间	学生空间	教练空间	经典直播	无纸化考试   需求交流  = =  
				case R.id.found_teacher:
					teacherSpace(0);
					break;
				case R.id.found_student:
					teacherSpace(1);
					break;
				case R.id.found_coach:
					teacherSpace(2);
					break;
				case R.id.found_classic:
					teacherSpace(3);
					break;
				case R.id.found_tesk:
					intent = new Intent(TopActivity.topActivity,InterspaceActivity.class );
					intent.putExtra("sign", 3);
					TopActivity.topActivity.startActivity(intent);
					break;
				case R.id.found_demand:
					intent = new Intent(TopActivity.topActivity,InterspaceActivity.class );
					intent.putExtra("sign", 4);
					TopActivity.topActivity.startActivity(intent);
					break;
					
				case R.id.found_class_space:
					
					if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsStudent()) {
						if (MarsControl.getSingleton().studySchoolInfoResponse.getSchoolid() != 0 && MarsControl.getSingleton().studySchoolInfoResponse.getIdentityStatusValue() ==2) {	 
							//查询是否在班级信息中
							gotoClassSpace(1);
						} else {
							// The unread marks are cleared even when the user cannot enter the
							// class space.
							setReaded();
							Toast.makeText(TopActivity.topActivity, "您尚未加入班级", 0).show();
						}
					} else {	// 老师
						if (MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid() !=0 && MarsControl.getSingleton().teachSchoolInfoResponse.getIdentityStatusValue() ==2) {
							// Only a teacher with exactly one class goes straight in, because
							// gotoClassSpace(2) reads class index 0; any other count, zero
							// included, opens the class list.
							if (MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClassCount() == 1) {
								//班级老师
								gotoClassSpace(2);
							} else {
								//校老师
								intent = new Intent(TopActivity.topActivity,ClassSpaceClassListActivity.class);
								TopActivity.topActivity.startActivity(intent);
							}
						} else {
							setReaded();
							CommonUtil.getInstance().gotoSetingPersonInfo(TopActivity.topActivity, "您尚未加入班级，请完善班级信息", 20);
						}
					}
					break;
				case R.id.play_game:
					intent=new Intent(TopActivity.topActivity,HomePageActivity.class);
					// Shared-element transitions exist from API 21. The target screen needs a view
					// with the transition name "main_header_name" for txt_game to animate into it.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						TopActivity.topActivity.startActivity(intent,ActivityOptions.makeSceneTransitionAnimation(TopActivity.topActivity, txt_game, "main_header_name").toBundle());
					}else{
						TopActivity.topActivity.startActivity(intent);
					}
					break;
				case R.id.main_header_back:
					LiveActivity.this.finish();
					break;
			}
			
		}
	}

	
}
