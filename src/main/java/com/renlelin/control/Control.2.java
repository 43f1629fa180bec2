package com.renlelin.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.bean.ApplyBean;
import com.renlelin.guard.Service1;
import com.renlelin.guard.Service2;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DialogSure;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.ScreenService;
import com.renlelin.video.ClassLessonExoMediaPlayerActivity;
import com.dalrilio.LoadingActivity;
import com.dalrilio.PlayvideoActivity;
import com.dalrilio.TopActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.ui.PhotoPreviewActivity;
import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint("HandlerLeak")
public class Control {
	private static Control instance = null;
	private Toast logToast;
	public long m_handle = 0;
	public MediaPlayer mMediaPlayer = new MediaPlayer();
	public ArrayList<ApplyBean> applyBeans; // 验证
	public ArrayList<String> classIdsList = new ArrayList<String>();
	public ArrayList<Integer> classCounts; // 班级好友数量

	public ArrayList<ClsNet.TNConnEventData_SpeakInfo> friend_msg_list;// 保存好友之间的消息
	public ArrayList<ClsNet.TNConnEventData_UserBaseInfo> dataUserBaseInfo_list;

	public ArrayList<ClsNet.EduCourseInfo> EduCourse_list;
	public ArrayList<ClsNet.RecordCourseInfo2> RecordCourse_list;
	public ArrayList<ClsNet.TNConnEventData_SchoolInform> schoolInform_list;
	public ArrayList<ClsNet.TNConnEventData_SpeakInfo> contactsLists;

	private int channelNum = 0;

	public ArrayList<ClsNet.TNConnEventData_SchoolChannelInfo> dataSchoolChannelInfo_list;
	public ArrayList<ClsNet.TNConnEventData_SpeakInfo> dataSpeakInfo_list;

	public ArrayList<ClsNet.TNConnEventData_SpeakInfo> groupSpeak_list;
	public boolean isUserSchoolInfo = false;
	public ArrayList<Long> userIdLists;
	public ArrayList<Long> friendIdLists;
	public StringBuffer stringBuffer;// 保存拒绝邀请的人
	public ArrayList<Long> group_new_msg;
	public long jid;
	public String jname;
	public int jos;
	public ClsNet lnet = new ClsNet(m_Handler);
	public ArrayList<ClsNet.TNConnEventData_SeatWorkInfo> data_SeatWorkInfos;
	public ArrayList<ClsNet.TNConnEventData_QuestionInfo> questionInfos;
	public ArrayList<ClsNet.MySchoolClassRecordCourseCount> classRecordCourseCounts;
	public ArrayList<ClsNet.MySchoolClassRecordCourseCount> teacherRecordCourseCounts;

	public static Control getSingleton() {
		if (instance == null) {
			instance = new Control();
		}
		return instance;
	}

	public  void programClear(Activity context){
		OverallSituation.contextList.clear();
		Intent intent = new Intent(context, LoadingActivity.class);
		context.startActivity(intent);
		context.finish();
	}
	public void newArray() {
		classCounts = new ArrayList<Integer>();
		friend_msg_list = new ArrayList<ClsNet.TNConnEventData_SpeakInfo>();
		contactsLists = new ArrayList<ClsNet.TNConnEventData_SpeakInfo>();
		applyBeans = new ArrayList<ApplyBean>();
		userIdLists = new ArrayList<>();
		friendIdLists = new ArrayList<>();
		dataSpeakInfo_list = new ArrayList<ClsNet.TNConnEventData_SpeakInfo>();
		groupSpeak_list = new ArrayList<ClsNet.TNConnEventData_SpeakInfo>();
		dataUserBaseInfo_list = new ArrayList<ClsNet.TNConnEventData_UserBaseInfo>();

		EduCourse_list = new ArrayList<ClsNet.EduCourseInfo>();
		RecordCourse_list = new ArrayList<ClsNet.RecordCourseInfo2>();
		dataSchoolChannelInfo_list = new ArrayList<ClsNet.TNConnEventData_SchoolChannelInfo>();
		schoolInform_list = new ArrayList<ClsNet.TNConnEventData_SchoolInform>();
		stringBuffer = new StringBuffer();
		group_new_msg = new ArrayList<Long>();
		data_SeatWorkInfos = new ArrayList<ClsNet.TNConnEventData_SeatWorkInfo>();
		questionInfos = new ArrayList<ClsNet.TNConnEventData_QuestionInfo>();
		classRecordCourseCounts = new ArrayList<ClsNet.MySchoolClassRecordCourseCount>();
		teacherRecordCourseCounts = new ArrayList<ClsNet.MySchoolClassRecordCourseCount>();

	}

	private void addApplyBean(long userid, String userName, String face, String schoolInfo) {
		for (Iterator<ApplyBean> iterator = applyBeans.iterator(); iterator.hasNext();) {
			ApplyBean applyBean = iterator.next();
			if (applyBean.getUserid() == userid && applyBean.getSchoolInfo() != null) {
				iterator.remove();
			}
		}
		ApplyBean bean = new ApplyBean();
		bean.setUserid(userid);
		bean.setUserName(userName);
		bean.setFace(face);
		bean.setSchoolInfo(schoolInfo);
		applyBeans.add(bean);
	}

	/**
	 * 声音和震动
	 */
	public void getSound() {
		if (OverallSituation.vibrator == 1) {
			TopActivity.topActivity.vibrator();
		}
		if (OverallSituation.voiceflag == 1) {

			OverallSituation.mMediaPlayer.stop();
			OverallSituation.mMediaPlayer.reset();

			OverallSituation.mMediaPlayer = MediaPlayer.create(TopActivity.topActivity, R.raw.prompt);
			OverallSituation.mMediaPlayer.start();


		}
	}

	/**
	 * 判断发送过来的信息类型，含图片时下载缩略图
	 */

	public void splitType(String content) {
		if (content.indexOf("[img:") > -1) {
			int imageStart = content.indexOf("[img:");
			String image = content.substring(imageStart + 5, content.length());
			int imageStop = image.indexOf("]");
			if (imageStop < 0) {
				return;
			}
			String[] minImages = image.substring(0, imageStop).split("\\.");
			if (minImages.length < 2) {
				return;
			}
			String minImage = minImages[0] + "-thumbnail" + "." + minImages[1];
			lnet.NDownloadResourceFile(m_handle, minImage, OverallSituation.IMAGEPATH + minImage, minImage);
		}
	}

	/**
	 * 按版本初始化网络连接
	 */
	public void getInstance(String edition) {
		Log.e("dev", "why 初始化");

		if (edition.equals("dev")) {
			String urls = "http://www.edu-portal.example/urls.php?area=_DEV&version=REMOTE_COURSE";
			lnet.NConnInit(urls, "*");
		} else if (edition.equals("test")) {
			String urls = "http://www.edu-portal.example/urls.php?area=_TEST&version=REMOTE_COURSE";
			lnet.NConnInit(urls, "*");
		} else if (edition.equals("")) {
			String urls = "http://www.edu-portal.example/urls.php?area=SD_RZ;http://www.edu-mirror.example:8010/urls.php?area=SD_RZ";
			lnet.NConnInit(urls, "*");
		}

	}

	/**
	 * 退出登录 关闭服务
	 */

	public void getClose() {
		com.tencent.mars.xlog.Log.e("dev", "this is OnLogOut run4444 ret:");
		MarsWrapple.getSingleton().marsUnit();
		MarsControl.getSingleton().clearData();

		OverallSituation.isInit = true;
		channelNum = 0;
		isUserSchoolInfo = false;
		TopActivity.topActivity.userListSize = 0;
		TopActivity.topActivity.exitFlag = 1;
		OverallSituation.CAIBAOXUBI = 0;
		OverallSituation.ORDERDEL = 0;
		OverallSituation.ORDERTRADE = "";

		OverallSituation.boutiqueActivity.pageview.clear();
		OverallSituation.schoolMainActivity.pageview.clear();

		if (TopActivity.topActivity != null) {
			Intent intent = new Intent(TopActivity.topActivity, Service1.class);
			TopActivity.topActivity.stopService(intent);
			Intent intent2 = new Intent(TopActivity.topActivity, Service2.class);
			TopActivity.topActivity.stopService(intent2);
		}
		OverallSituation.recentlyActivity1.quitClean();
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
		}

		TopActivity.topActivity.unregisterReceiver(TopActivity.topActivity.mHomeKeyEventReceiver);// home监听的

		for (Activity activity : OverallSituation.contextList) {

			if (OverallSituation.contextList.get(OverallSituation.contextList.size() - 1) == activity) {
				Intent intent = new Intent(activity, LoadingActivity.class);
				activity.startActivity(intent);
			}
			activity.finish();
		}

	}

	/**
	 * 是否有网络
	 */
	public boolean isNetworkAvailable(Context context) {
		Log.e("dev", "why isNetworkAvailable");
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
		} else {
			// 如果仅仅是用来判断网络连接，则可以使用 cm.getActiveNetworkInfo().isAvailable();
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null && info.length > 0) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/****
	 * 
	 * 好友邀请显示通话框
	 * 
	 */
	public void alert(long id, String name, int os) {
		CommonUtil.getInstance().PhotoCamera();
		lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"") +"000000000===" + ( PlayvideoActivity.playvideoActivity == null ));

		if( ClassLessonExoMediaPlayerActivity.exoMediaPlayerActivity != null){
			OverallSituation.dialogSure = new DialogSure(ClassLessonExoMediaPlayerActivity.exoMediaPlayerActivity, R.style.dialog, "你的好友" + name + "呼叫您进行通话。", "", 2);
		} else {

			lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"") +"11111111111111111111111===");

			if (TopActivity.topActivity.displayBriefMemory()) {
				OverallSituation.dialogSure = new DialogSure(OverallSituation.contextList.get(OverallSituation.contextList.size() - 1), R.style.dialog,
						"你的好友" + name + "呼叫您进行通话。", "注：当前内存过低，互动可能不流畅。", 2);

			} else {

				OverallSituation.dialogSure = new DialogSure(OverallSituation.contextList.get(OverallSituation.contextList.size() - 1), R.style.dialog, "你的好友" + name + "呼叫您进行通话。", "", 2);
			}
		}



		lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"") +"2222222222222222222===");
		//设置通话状态


		getSingleton().lnet.NConnSetMyAppStatus(getSingleton().m_handle, 1);

		OverallSituation.dialogSure.setCanceledOnTouchOutside(false);

		OverallSituation.dialogSure.show();

		lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"") +"333333333333333333333===");

		OverallSituation.USERID = id;
		jid = id;
		jname = name;
		jos = os;
	}

	/**
	 * toast提示
	 */
	public void logAndToast(Context context, String log) {
		if (logToast != null) {
			logToast.cancel();
		}
		logToast = Toast.makeText(context, log, Toast.LENGTH_SHORT);
		logToast.show();
	}

	/**
	 * 内存回收
	 */
	public void gc() {
		new Thread(new Runnable() {
			public void run() {
				System.gc();
			}
		}).start();
	}

	/**
	 * 收到互动邀请时提示，播放结束后自动拒绝
	 */

	public void InteractionPrompt() {

		if(PlayvideoActivity.playvideoActivity!=null )
		{
			PlayvideoActivity.playvideoActivity.finish();
		}
		if(PhotoPreviewActivity.photoPreviewActivity!=null)
		{
			PhotoPreviewActivity.photoPreviewActivity.finish();
		}
		if (OverallSituation.dialogSure != null) {
			OverallSituation.dialogSure.close();
		}

		//重复的话 先把这个停一下
			mMediaPlayer.stop();
			mMediaPlayer.reset();


			if (OverallSituation.vibrator == 1) {
				TopActivity.topActivity.vibrator1();
			}

			if (OverallSituation.voiceflag == 1) {
				mMediaPlayer = MediaPlayer.create(TopActivity.topActivity, R.raw.hprompt);
				mMediaPlayer.start();
			}


			TopActivity.topActivity.showNot(lnet.eboardInvition.username);

			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				public void onCompletion(MediaPlayer mediaPlayer1) {
					TopActivity.topActivity.cancel();

					lnet.NConnReplyEboardInvitation(m_handle, jid, 0, false,jos);
					if (DialogSure.dialogSure != null) {
						DialogSure.dialogSure.close();
					}
					OverallSituation.dialogSure = null;
					stringBuffer.append(jname + ",");
					Intent intent1 = new Intent(TopActivity.topActivity, ScreenService.class);
					TopActivity.topActivity.stopService(intent1);

				}
			});

		TopActivity.topActivity.startService(new Intent(TopActivity.topActivity, ScreenService.class));
		alert(lnet.eboardInvition.fromuserid, lnet.eboardInvition.username, lnet.eboardInvition.os);

	}

	/**
	 * 通过群ID获取群name
	 */
	private String getGroupName(Long id) {

		String groupName = "";

		for (int i = 0; i < OverallSituation.friendActivity.grunpLists.size(); i++) {
			ClsNet.TNConnEventData_SchoolChannelInfo infos = OverallSituation.friendActivity.grunpLists.get(i);
			System.out.println(infos.channelid + "-************");
			if (id.longValue() == infos.channelid) {
				groupName = infos.classname;
			}
		}

		return groupName;

	}

}
