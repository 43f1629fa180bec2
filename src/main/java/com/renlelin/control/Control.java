/*
 * Dispatches every network event from the ClsNet client and turns it into stored state and screen
 * updates, as a process-wide singleton. ClsNet is built with m_Handler, and each event arrives as
 * msg.what 900 with an event code in arg1 and a byte array in msg.obj. Each case first calls
 * ParseMSGDATA, then reads lnet.msgdata fields and copies fixed-size records out of the array into
 * parse methods. Results land in public lists on this object or on lnet, and are pushed to
 * whichever activity's static instance is non-null, or posted through EventBus for the
 * learning-game events. newArray must run before events arrive, because most cases clear or append
 * to the lists it creates; the helpers below cover the call-invitation prompt, thumbnail
 * downloads, logout teardown and connection setup.
 */
package com.renlelin.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.velnora.librtc.LibRtc;
import com.renlelin.adapter.SpeakInfoBean;
import com.renlelin.bean.ApplyBean;
import com.renlelin.bean.ChatSingleBean;
import com.renlelin.bean.SchoolModel;
import com.renlelin.drawingboard.Draw_Picture;
import com.renlelin.guard.JobWakeUpService;
import com.renlelin.guard.Service1;
import com.renlelin.guard.Service2;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.CustomProgressDialog;
import com.renlelin.util.DialogSure;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.PhoneService;
import com.renlelin.util.ScreenService;
import com.renlelin.video.ClassLessonExoMediaPlayerActivity;
import com.dalrilio.AddFriendlAddActivity;
import com.dalrilio.AddFriendlMessageActivity;
import com.dalrilio.AlbumUploadActivity;
import com.dalrilio.ChurchWorkActivity;
import com.dalrilio.ChurchWorkWebActivity;
import com.dalrilio.ClassSpaceActivity;
import com.dalrilio.ClassSpaceUploadVideoActivity;
import com.dalrilio.ClassroomTask_3Activity;
import com.dalrilio.CourseHomeworkActivity;
import com.dalrilio.FriendInfoActivity;
import com.dalrilio.GroupMembersActivity;
import com.dalrilio.HomeworkActivity;
import com.dalrilio.InteractionActivity;
import com.dalrilio.LoadingActivity;
import com.dalrilio.LoginActivity;
import com.dalrilio.NoticeActivity;
import com.dalrilio.NoticeDetailActivity;
import com.dalrilio.NoticeFileActivity;
import com.dalrilio.NoticeListActivity;
import com.dalrilio.NoticeListActivity_2;
import com.dalrilio.PhoneConfirmActivity;
import com.dalrilio.PhoneIdentityActivity;
import com.dalrilio.PhoneRegisterActivity;
import com.dalrilio.PlayvideoActivity;
import com.dalrilio.ResetPasswordActivity;
import com.dalrilio.SendNoticeActivity_3;
import com.dalrilio.SettingActivity;
import com.dalrilio.SettingInformationActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.learning.AnswerActivity;
import com.dalrilio.learning.AnswerErrorCampActivity;
import com.dalrilio.learning.HomePageActivity;
import com.dalrilio.learning.LevelListActivity;
import com.dalrilio.learning.bean.LeaderboardPojo;
import com.dalrilio.learning.bean.LevelListPojo;
import com.dalrilio.official.SystemNotificationActivity;
import com.dalrilio.official.fragment.AttachFragment;
import com.dalrilio.official.fragment.ImageFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.ui.PhotoPreviewActivity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The lint check flags non-static Handler subclasses such as the anonymous m_Handler below, which
 * holds a reference to this object; the annotation silences that warning for the whole class.
 */
@SuppressLint("HandlerLeak")
public class Control {
	/**
	 * Player for the incoming-call ring started by InteractionPrompt; its completion listener
	 * declines the call, and case 5015 stops and resets it when the caller cancels. It is separate
	 * from OverallSituation.mMediaPlayer, which playPrompt uses.
	 */
	public MediaPlayer mMediaPlayer = new MediaPlayer();
	/**
	 * Created lazily by getSingleton; handler cases that call getSingleton() get this same object
	 * back.
	 */
	private static Control instance = null;
	/**
	 * Search results from case 1200; each reply appends its records, and the list is not cleared
	 * in that case.
	 */
	public ArrayList<ClsNet.TNConnEventData_UserBaseInfo> dataUserBaseInfo_list;
	/**
	 * Filled by case 107 with one entry per user, updated by 9205 on joins and leaves, cleared by
	 * 106, and cleared by 9206 when a student is removed. Removals use Long.valueOf so that
	 * remove(Object) runs rather than remove(int).
	 */
	public ArrayList<Long> userIdLists;// 已加入班级学生/老师id集合
	/**
	 * Replaced with a new list by every case 107 reply and holds one class's members in display
	 * order; when the group members screen is closed it also gets the user's own entry at index 0.
	 */
	public ArrayList<ClsNet.TNConnEventData_MyFriendInfo> myFriendInfos_list;
	/**
	 * Latest-chat records from case 1106, cleared and refilled on each reply.
	 */
	public ArrayList<ClsNet.TNConnEventData_SpeakInfo> friend_msg_list;
	/**
	 * Offline single-chat messages from case 301 sent by other users; cleared at the start of each
	 * reply.
	 */
	public ArrayList<ClsNet.TNConnEventData_SpeakInfo> dataSpeakInfo_list;
	/**
	 * Group-chat listing from case 1008. It is cleared before the try, so a reply that fails to
	 * parse leaves it empty.
	 */
	public ArrayList<ClsNet.TNConnEventData_SpeakInfo> groupSpeak_list;
	/**
	 * Recent contacts from case 103, cleared together with the recent screen's list before each
	 * refill.
	 */
	public ArrayList<ClsNet.TNConnEventData_SpeakInfo> contactsLists;
	/**
	 * Seatwork records appended by case 2010; nothing in this class clears it after newArray
	 * creates it.
	 */
	public ArrayList<ClsNet.TNConnEventData_SeatWorkInfo> data_SeatWorkInfos;
	/**
	 * Question list from case 2012. That case clears it first, then calls
	 * HomeworkActivity.getQuestionInfos when that screen is open.
	 */
	public ArrayList<ClsNet.TNConnEventData_QuestionInfo> questionInfos;
	/**
	 * School notices appended by case 2005; case 9111 clears it before asking NoticeActivity to
	 * fetch page 0 again.
	 */
	public ArrayList<ClsNet.TNConnEventData_SchoolInform> schoolInform_list;
	/**
	 * The caller's os value, set by alert and case 5012, and passed back in
	 * NConnReplyEboardInvitation when the ring ends unanswered.
	 */
	public int jos;
	/**
	 * Set by alert; case 5015 only acts on cancellations whose target equals this ID.
	 */
	public long jid; // 对说人ID
	/**
	 * Set by alert and appended to stringBuffer when a call is cancelled or the ring times out.
	 */
	public String jname; // 对方昵称
	/**
	 * The last toast from logAndToast, kept so that the next call can cancel it before showing a
	 * new one.
	 */
	private Toast logToast;
	/**
	 * Names of invitations that were declined, timed out or cancelled, each followed by a comma;
	 * two missed callers A and B give "A,B,". newArray creates it.
	 */
	public StringBuffer stringBuffer;

	/**
	 * Counts case 107 replies. When it reaches TopActivity.userListSize, both are reset to 0 and
	 * the friend adapter refreshes once. getClose also resets it.
	 */
	private int channelNum = 0;// 返回班级群个数
	/**
	 * When 1, login results are not sent to LoginActivity, and the version check and download
	 * progress use LoadingActivity instead; results 2, 3 and unknown codes in case 2 set it back
	 * to 0.
	 */
	public int autoLogin;// 判断是否自动登陆
	/**
	 * Pending requests. Cases 9208 and 9215 remove a user's entries whose school info is null, and
	 * case 9114 removes all of a user's entries.
	 */
	public ArrayList<ApplyBean> applyBeans;

	/**
	 * Set true by case 200, and by case 4 once the group scan finds an empty group or no groups. A
	 * case 200 parse error and getClose reset it to false.
	 */
	public boolean isUserSchoolInfo = false;// 校内信息是否获取到了
	/**
	 * Class IDs this user is in or teaches, rebuilt by case 200; case 2021 keeps only
	 * unread-activity counts whose class ID is in this list.
	 */
	public ArrayList<Integer> classCounts;
	public ArrayList<Long> group_new_msg;
	/**
	 * Case 2020 appends comma-separated class IDs here. This is the only list created at
	 * construction, so it exists before newArray runs.
	 */
	public ArrayList<String> classIdsList = new ArrayList<String>(); // 班级ids号集合

	/**
	 * Live course list, cleared and refilled by case 2300.
	 */
	public ArrayList<ClsNet.EduCourseInfo> EduCourse_list;
	/**
	 * Recorded courses appended by cases 2100 and 2114; neither case clears it.
	 */
	public ArrayList<ClsNet.RecordCourseInfo2> RecordCourse_list;
	/**
	 * Case 2109 puts here the per-class recorded-course counts for classes that are not in the
	 * user card's class list.
	 */
	public ArrayList<ClsNet.MySchoolClassRecordCourseCount> classRecordCourseCounts;
	/**
	 * Case 2109 puts here the counts for classes that do appear in data_UserCardInfo.classes.
	 */
	public ArrayList<ClsNet.MySchoolClassRecordCourseCount> teacherRecordCourseCounts;

	/**
	 * Connection handle passed as the first argument of every lnet request made in this class.
	 */
	public long m_handle = 0;
	/**
	 * R.string.edition, read at the start of case 7. It is part of the APK file names, so cases 7
	 * and 4004 must build names from the same value.
	 */
	String edition = "";
	/**
	 * True from a case 7 decision to download until the case 4004 result; while it is true, case
	 * 4000 progress goes to the update dialog instead of the upload screens.
	 */
	boolean downloadApk = false;
	/**
	 * Class group channels from case 106, cleared before each refill.
	 */
	public ArrayList<ClsNet.TNConnEventData_SchoolChannelInfo> dataSchoolChannelInfo_list;

	/**
	 * Cleared and rebuilt by case 101, extended without duplicates by cases 1208 and 9109, and
	 * trimmed by cases 9210 and 9214.
	 */
	public ArrayList<Long> friendIdLists;// 好友ids集合

	/**
	 * Version text taken from the case 7 reply; case 4004 reuses it to build the temporary and
	 * final APK names.
	 */
	public String newVersion;

	/**
	 * A Handler built with the default constructor binds to the Looper of the thread that creates
	 * this object and handles one message at a time, so a case's writes are complete before the
	 * next message runs. Most cases wrap parsing in try/catch with empty or logging handlers, so a
	 * bad reply ends that case quietly.
	 */
	public Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Logs each message's event code with a timestamp before it is dispatched.
			lnet.setDebugLog(OverallSituation.LOG,
					CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
							System.currentTimeMillis() + "") + "m_Handler======" + msg.arg1);
			// Only msg.what 900 carries network events; any other value goes to Handler's default
			// handling.
			switch (msg.what) {
			case 900:
				// Record-list cases share one layout: the message text is msglen bytes from offset
				// 32, and itemcount fixed-size records follow it, so record i of size S starts at
				// i*S + 32 + msglen. For S 384, msglen 10 and i 2, the record starts at byte 810
				// and ends at 1193.
				switch (msg.arg1) {
				// 登陆结果处理
				case 2:
					// With autoLogin not 1, the outcome goes to LoginActivity's handler as what
					// 11, 1, 2, 3 or 4, matching results 11, 1, 2 and 3, with 4 for any other
					// value. With autoLogin 1 nothing is sent, and results 2, 3 and unknown codes
					// reset autoLogin to 0.
					try {
						Message message = new Message();
						lnet.ParseMSGDATA((byte[]) msg.obj);
						switch (lnet.msgdata.result) {

						case 11:
							if (autoLogin != 1) {
								message.what = 11;
								LoginActivity.loginActivity.handler.sendMessage(message);
							} else {
								message.what = 3;
							}
							break;

						// 登陆成功
						case 1:
							// On success the login record is parsed from the same bytes, and its
							// userid is copied to lnet.userid.
							lnet.ParseTNConnEventDataLoginRenlelin((byte[]) msg.obj);
							lnet.userid = lnet.data_LoginRenlelin.userid;
							if (autoLogin != 1) {
								message.what = 1;
								LoginActivity.loginActivity.handler.sendMessage(message);
							} else {
								message.what = 1;
							}

							break;
						case 2:
							if (autoLogin != 1) {
								message.what = 2;
								LoginActivity.loginActivity.handler.sendMessage(message);
							} else {
								message.what = 0;
								autoLogin = 0;
							}
							break;
						case 3:
							if (autoLogin != 1) {
								message.what = 3;
								LoginActivity.loginActivity.handler.sendMessage(message);
							} else {
								message.what = 0;
								autoLogin = 0;
							}
							break;
						default:
							if (autoLogin != 1) {
								message.what = 4;
								LoginActivity.loginActivity.handler.sendMessage(message);
							} else {
								message.what = 0;
								autoLogin = 0;
							}
							break;
						}
					} catch (Exception e) {
						Log.e("yang", "登陆结果处理 error:" + e.getMessage());
						// A parse error reports failure code 4, but only when LoginActivity exists
						// and autoLogin isn't 1.
						if (autoLogin != 1 && LoginActivity.loginActivity != null) {
							Message failMessage = new Message();
							failMessage.what = 4;
							LoginActivity.loginActivity.handler.sendMessage(failMessage);
						}
					}
					break;
				// 断线重连
				case 4:
					// On result 1, the user's name, face and session key from the fresh login
					// record are registered again on the EBD_HANDLE connection, the main_layout
					// that case 5 makes visible is hidden, and the connection is marked ready.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						lnet.setDebugLog(OverallSituation.LOG,
								CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
										System.currentTimeMillis() + "") + "m_Handler======断线重连结果。" + lnet.msgdata.result);
						lnet.ParseTNConnEventDataLoginRenlelin((byte[]) msg.obj);
						if (lnet.msgdata.result == 1) {
							boolean setInfo = OverallSituation.voeActivity.m_ebd.EConnSetMyInfo(OverallSituation.EBD_HANDLE,
									lnet.data_LoginRenlelin.username, lnet.data_LoginRenlelin.face,
									lnet.data_LoginRenlelin.defaultface, lnet.data_LoginRenlelin.sessionkey);
							lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp(
									"yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "m_Handler======EConnSetMyInfo。===" + setInfo);
							TopActivity.topActivity.main_layout.setVisibility(View.GONE);
							lnet.NConnSetReady(Control.getSingleton().m_handle);
							Log.e("yang", "00000000000000***");
							// If any group list is empty after reconnecting, the contact layout is
							// rebuilt and school info counts as present; when there are no groups
							// at all, it counts as present without a rebuild.
							if (TopActivity.topActivity.grunpUserMaps.size() != 0) {
								Log.e("yang", "222222222222222222222***");
								for (int i = 0; i < TopActivity.topActivity.grunpUserMaps.size(); i++) {
									// groupMaps maps a position to the key used in grunpUserMaps;
									// every loop over the groups in this class reads the groups
									// this way.
									int size = TopActivity.topActivity.grunpUserMaps
											.get(TopActivity.topActivity.groupMaps.get(i)).size();
									Log.e("yang", "333333333333333333***" + size);
									if(size == 0){
										Log.e("yang", "444444444444444444444***");
										TopActivity.topActivity.updataRealestateLayout();
										isUserSchoolInfo = true;
										break;
									}
								}
							} else {
								Log.e("yang", "1111111111111111***");
								isUserSchoolInfo = true;
							}
							if (!isUserSchoolInfo) {
								Log.e("yang", "55555555555555555555***");
								Log.e("yang", isUserSchoolInfo + "***");
							}
						} else {
							// A failed reconnect leaves main_layout visible.
							TopActivity.topActivity.main_layout.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
					}
					break;
				// 断线
				case 5:
					// On a disconnect, any loading dialog is dismissed and main_layout is shown.
					// If an interaction screen is open, it is finished and a type-22 dialog is
					// shown that touches outside cannot dismiss.
					lnet.setDebugLog(OverallSituation.LOG,
							CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
									System.currentTimeMillis() + "") + "m_Handler======断线");
					if (LoadProgressDialog.customProgressDialog != null) {
						LoadProgressDialog.customProgressDialog.dismiss();
					}
					if(TopActivity.topActivity != null)
						TopActivity.topActivity.main_layout.setVisibility(View.VISIBLE);
					if (InteractionActivity.interactionActivity != null) {
						InteractionActivity.interactionActivity.finish();
						OverallSituation.dialogSure = new DialogSure(TopActivity.topActivity, R.style.dialog,
								"同步互动已断开。", 22);
						OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
						OverallSituation.dialogSure.show();
					}
					break;
				// 账号在其他地方登录
				case 6:
					// Only target 2 is acted on. An open interaction is torn down in this order:
					// the drawing sign is reset, ScreenService is stopped, the room is left, the
					// RTC channel is stopped, app status is set to 0, and EBD_HANDLE and BOOLBER
					// are cleared.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);

						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[lnet.msgdata.msglen];

						for (int i = 0; i < Friend_len.length; i++) {
							Friend_len[i] = Friend_lby[i + 32];
						}
						if (lnet.msgdata.target == 2) {
							if (InteractionActivity.interactionActivity != null) {
								Draw_Picture.sign = -1;
								Intent intent = new Intent(TopActivity.topActivity, ScreenService.class);
								TopActivity.topActivity.stopService(intent);
								OverallSituation.voeActivity.m_ebd.EConnLeaveRoom(OverallSituation.EBD_HANDLE);
								LibRtc.getInstance().StopChannel(OverallSituation.USERID);
								getSingleton().lnet.NConnSetMyAppStatus(Control.getSingleton().m_handle, 0);
								OverallSituation.EBD_HANDLE = 0;
								OverallSituation.BOOLBER = false;
							}
							if (LoadProgressDialog.customProgressDialog != null) {
								LoadProgressDialog.customProgressDialog.dismiss();
							}
							// JobWakeUpService.stopJob is only called on API 21 and later.
							if (Build.VERSION.SDK_INT >= 21) {
								JobWakeUpService.stopJob();
							}
							// The type-5 dialog is built on the newest entry of contextList, so
							// that list must hold at least one activity here.
							OverallSituation.dialogSure = new DialogSure(
									OverallSituation.contextList.get(OverallSituation.contextList.size() - 1), R.style.dialog,
									"该用户在其他地方登录。", 5);
							OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
							OverallSituation.dialogSure.show();
						}

					} catch (Exception e) {
					}
					break;
				// 版本检查
				case 7:
					// edition is read first because it is part of every APK name built below and
					// in case 4004. Nothing else happens unless OverallSituation.loadTimeLength is
					// true; in that case LoadingActivity's timer is cancelled if that screen
					// exists.
					edition = OverallSituation.currentActivity.getResources().getString(R.string.edition);
					if (OverallSituation.loadTimeLength) {
						if(LoadingActivity.activity != null)
							LoadingActivity.activity.mTimer.cancel();
						try {
							lnet.ParseMSGDATA((byte[]) msg.obj);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// The server's version text is the msglen bytes from offset 32, kept in
						// newVersion.
						byte[] versionBytes = new byte[lnet.msgdata.msglen];
						byte[] lby = (byte[]) msg.obj;
						for (int i = 0; i < versionBytes.length; i++) {
							versionBytes[i] = lby[i + 32];
						}
						newVersion = new String(versionBytes);
						// Without a connected network, the check stops after a toast, so neither
						// login nor an install starts.
						if (!isNetworkAvailable(OverallSituation.currentActivity)) {
							Toast.makeText(OverallSituation.currentActivity, "当前没有可用网络！", Toast.LENGTH_SHORT).show();
							return;
						}

						String[] version = new String(versionBytes).split("\\.");
						String[] myVersion = CommonUtil.getInstance().getVerName(OverallSituation.currentActivity).split("\\.");
						// Compares major, then minor, then patch, as integers. Server 2.3.0
						// against installed 2.2.9 is newer because 3 > 2; 2.2.9 against 2.2.9 is
						// not, and login proceeds. Both strings need at least three dot-separated
						// integers.
						if (Integer.parseInt(version[0]) > Integer.parseInt(myVersion[0])
								|| (Integer.parseInt(version[0]) == Integer.parseInt(myVersion[0])
								&& (Integer.parseInt(version[1]) > Integer.parseInt(myVersion[1])
								|| (Integer.parseInt(version[1]) == Integer.parseInt(myVersion[1])
								&& Integer.parseInt(version[2]) > Integer.parseInt(myVersion[2]))))) {
							// A newer version installs at once if its final APK name already
							// exists; otherwise downloadApk is set, which sends case 4000 progress
							// to the update dialog.
							File file = new File(OverallSituation.PhotoPATH + "selbezo" + newVersion + edition + ".apk");
							if (!file.exists()) {
								downloadApk = true;
							} else {
								CommonUtil.getInstance().installProgram("selbezo" + newVersion + edition + ".apk");
							}
						} else {
							// For the same or an older version, login continues from
							// LoginActivity, or from LoadingActivity when autoLogin is 1.
							if (getSingleton().autoLogin != 1) {
								LoginActivity.loginActivity.login();
							} else {
								LoadingActivity.activity.login();
							}
						}
					}
					break;
				case 9:
					// Result 1 sets OverallSituation.isInit to true; other results leave it
					// unchanged.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result == 1) {
							OverallSituation.isInit = true;
						}
					} catch (Exception e) {
					}
					break;
				// 分组用户信息列表：用来以分组归类好友
				case 101:
					// friendIdLists is cleared first, so after this case it holds exactly the
					// friends in this reply.
					try {
						friendIdLists.clear();
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[384];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < Friend_len.length; j++) {
								Friend_len[j] = Friend_lby[i * Friend_len.length + 32 + lnet.msgdata.msglen + j];
							}
							ClsNet.TNConnEventData_MyFriendInfo friendInfos = lnet
									.ParseTNConnEventDataMyFriendInfo(Friend_len);
							friendIdLists.add(friendInfos.userid);
							CommonUtil.getInstance().getDowningFace(friendInfos.face, friendInfos.userid);
							// The user's own face is requested once, while the first record is
							// handled.
							if (i == 0) {
								CommonUtil.getInstance().getDowningFace(lnet.data_UserBaseInfo.face,
										lnet.data_UserBaseInfo.userid);
							}
							// Each friend goes into the list keyed by its friendgroup number, or
							// into group "1" when no such key exists. Online friends (onlinestatus
							// 1) are inserted at the front and others appended, so online entries
							// lead, the most recently parsed first.
							if (friendInfos.onlinestatus != 1) {
								if(TopActivity.topActivity.grunpUserMaps.get(friendInfos.friendgroup + "") != null)
									TopActivity.topActivity.grunpUserMaps.get(friendInfos.friendgroup + "").add(friendInfos);
								else
									TopActivity.topActivity.grunpUserMaps.get("1").add(friendInfos);
							} else {
								if(TopActivity.topActivity.grunpUserMaps.get(friendInfos.friendgroup + "") != null)
									TopActivity.topActivity.grunpUserMaps.get(friendInfos.friendgroup + "").add(0, friendInfos);
								else
									TopActivity.topActivity.grunpUserMaps.get("1").add(0, friendInfos);
							}
						}
						// After all friends, an entry built from the user's own base info with os
						// 1 goes to index 0 of group "1". Cases 1208 and 9109 insert new friends
						// at index 1, and case 9200 moves friends there, so they stay below it.
						ClsNet.TNConnEventData_MyFriendInfo info = new ClsNet.TNConnEventData_MyFriendInfo();
						info.userid = lnet.data_UserBaseInfo.userid;
						info.usertype = lnet.data_UserBaseInfo.usertype;
						info.identity = lnet.data_UserBaseInfo.identity;
						info.username = lnet.data_UserBaseInfo.username;
						info.face = lnet.data_UserBaseInfo.face;
						info.defaultface = lnet.data_UserBaseInfo.defaultface;
						info.onlinestatus = lnet.data_UserBaseInfo.onlinestatus;
						info.sex = lnet.data_UserBaseInfo.sex;
						info.birthday = lnet.data_UserBaseInfo.birthday;
						info.city = lnet.data_UserBaseInfo.city;
						info.mood = lnet.data_UserBaseInfo.mood;
						info.os = 1;
						TopActivity.topActivity.grunpUserMaps.get("1").add(0, info);
						OverallSituation.friendActivity.toUpdate(2);
					} catch (Exception e) {
					}
					break;

				// 分组用户信息
				case 102:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[248];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < Friend_len.length; j++) {
								Friend_len[j] = Friend_lby[i * Friend_len.length + 32 + lnet.msgdata.msglen + j];
							}
						}

					} catch (Exception e) {
					}
					break;
				// 最近联系人
				case 103:
					// contactsLists and the recent screen's list are both cleared before parsing.
					// Each record is also stored in lnet.dataSpeakInfo, so that field ends holding
					// the last contact.
					try {
						contactsLists.clear();
						OverallSituation.recentlyActivity.recentlyList.clear();
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] speak_lby = (byte[]) msg.obj;
						byte[] speak_len = new byte[3504];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < speak_len.length; j++) {
								speak_len[j] = speak_lby[i * speak_len.length + 32 + lnet.msgdata.msglen + j];
							}
							lnet.dataSpeakInfo = lnet.ParseTNConnEventDataSpeakInfo(speak_len);
							contactsLists.add(lnet.dataSpeakInfo);
						}
					} catch (Exception e) {
					}
					break;
				// 列出我的班级群列表
				case 106:
					// A teacher with a school but no taught classes gets updataRealestateLayout
					// called before the channel list is parsed.
					try {
						if (lnet.connData_UserSchoolInfo != null && lnet.connData_UserSchoolInfo.schoolid != 0) {
							if (lnet.connData_UserSchoolInfo.be_teacher == 1
									&& lnet.connData_UserSchoolInfo.teach_class_count == 0) {
								TopActivity.topActivity.updataRealestateLayout();
							}
						}
						// Both lists are cleared before parsing, so userIdLists stays empty until
						// case 107 replies add members again.
						dataSchoolChannelInfo_list.clear();
						userIdLists.clear();
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[216];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < Friend_len.length; j++) {
								Friend_len[j] = Friend_lby[i * Friend_len.length + 32 + lnet.msgdata.msglen + j];
							}
							dataSchoolChannelInfo_list.add(lnet.parseTNConnEventData_SchoolChannelInfo(Friend_len));
							Log.e("yang", "schoolname :"+dataSchoolChannelInfo_list.get(i).schoolname);
						}
					} catch (Exception e) {
						Log.e("yang", "获得了我的班级群列表128\u3000error :" + e.getMessage());
					}
					break;
				// 班级群成员列表
				case 107:
					// channelNum is incremented before parsing, so a reply that fails to parse
					// still counts toward TopActivity.userListSize.
					try {
						int studentNum = 0;
						channelNum++;
						ArrayList<ClsNet.TNConnEventData_MyFriendInfo> infoList = new ArrayList<ClsNet.TNConnEventData_MyFriendInfo>();
						myFriendInfos_list = new ArrayList<ClsNet.TNConnEventData_MyFriendInfo>();
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[384];
						// The message text is a comma list: field 0 decides whether identity-2
						// members are merged with identity-1 members, and field 1 is looked up in
						// the handler's schiilMap.
						byte[] Friend_mag = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < Friend_mag.length; i++) {
							Friend_mag[i] = Friend_lby[i + 32];
						}
						String strs = lnet.byte2String(Friend_mag);
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < Friend_len.length; j++) {
								Friend_len[j] = Friend_lby[i * Friend_len.length + 32 + lnet.msgdata.msglen + j];
							}
							lnet.friendInfos = lnet.ParseTNConnEventDataMyFriendInfo(Friend_len);

							CommonUtil.getInstance().getDowningFace(lnet.friendInfos.face, lnet.friendInfos.userid);
							// Identity 1 goes to myFriendInfos_list and identity 2 to infoList,
							// online members first in each; studentNum counts online identity-1
							// members. Other identities are only recorded in userIdLists.
							switch (lnet.friendInfos.identity) {
							case 1:
								if (lnet.friendInfos.onlinestatus != 1) {
									myFriendInfos_list.add(lnet.friendInfos);
								} else {
									studentNum++;
									myFriendInfos_list.add(0, lnet.friendInfos);
								}
								break;
							case 2:
								if (lnet.friendInfos.onlinestatus != 1) {
									infoList.add(lnet.friendInfos);
								} else {
									infoList.add(0, lnet.friendInfos);
								}
								break;
							default:
								break;
							}
							// The contains check keeps one entry per user across all class
							// replies.
							if (!userIdLists.contains(lnet.friendInfos.userid)) {
								userIdLists.add(lnet.friendInfos.userid);
							}
						}
						String[] msgArray = strs.split(",");
						// When field 0 is "1", identity-2 member i goes in at index i if online or
						// at i+studentNum if offline. Students [s1 on, s2 on, s3 off] with
						// teachers [t1 on, t2 off] give [t1, s1, s2, t2, s3]. Otherwise the list
						// holds only identity-2 members.
						if (msgArray[0].equals("1")) {
							for (int i = 0; i < infoList.size(); i++) {
								if (infoList.get(i).onlinestatus != 1) {
									myFriendInfos_list.add(i + studentNum, infoList.get(i));
								} else {
									myFriendInfos_list.add(i, infoList.get(i));
								}
							}
						} else {
							myFriendInfos_list = infoList;
						}
						String schiilName = null;
						if(TopActivity.topActivity.handler.schiilMap.get(msgArray[1]) != null)
							schiilName = TopActivity.topActivity.handler.schiilMap.get(msgArray[1]);
						if(schiilName != null){
							String shopstr = msgArray[0] + "," + schiilName + "," + msgArray[2] + "," + msgArray[3];
						}

						// With the group members screen open, its setChecks is called; otherwise
						// the user's own entry is added at index 0.
						if (GroupMembersActivity.groupMembersActivity != null) {
							GroupMembersActivity.groupMembersActivity.setChecks();
						} else {
							ClsNet.TNConnEventData_MyFriendInfo info = new ClsNet.TNConnEventData_MyFriendInfo();
							info.userid = lnet.data_UserBaseInfo.userid;
							info.usertype = lnet.data_UserBaseInfo.usertype;
							info.identity = lnet.data_UserBaseInfo.identity;
							info.username = lnet.data_UserBaseInfo.username;
							info.face = lnet.data_UserBaseInfo.face;
							info.defaultface = lnet.data_UserBaseInfo.defaultface;
							info.onlinestatus = lnet.data_UserBaseInfo.onlinestatus;
							info.sex = lnet.data_UserBaseInfo.sex;
							info.birthday = lnet.data_UserBaseInfo.birthday;
							info.city = lnet.data_UserBaseInfo.city;
							info.mood = lnet.data_UserBaseInfo.mood;
							info.os = 1;
							myFriendInfos_list.add(0, info);
						}
						getSingleton().lnet.setDebugLog(OverallSituation.LOG,
								CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
										System.currentTimeMillis() + "") + "******* 6666666666666666666=====");
						// With ActivityFlag 1, the friend screen's grunpUserLists is pointed at
						// TopActivity's group map.
						if(OverallSituation.ActivityFlag == 1)
							OverallSituation.friendActivity.grunpUserLists = TopActivity.topActivity.grunpUserMaps;

						getSingleton().lnet.setDebugLog(OverallSituation.LOG,
								CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
										System.currentTimeMillis() + "") + "******* 77777777777777777777777=====" + TopActivity.topActivity.userListSize + "*********" + channelNum);
						// When userListSize is above 0, the adapter refreshes only on the reply
						// that makes channelNum equal it; with 3 classes that is the third reply,
						// after which both counters return to 0. When userListSize is 0, every
						// reply refreshes if the adapter exists.
						if(TopActivity.topActivity.userListSize > 0){
							if(channelNum == TopActivity.topActivity.userListSize){
								getSingleton().lnet.setDebugLog(OverallSituation.LOG,
										CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
												System.currentTimeMillis() + "") + "******* 88888888888888888888888888=====");
								channelNum = 0;
								TopActivity.topActivity.userListSize = 0;
								Log.d("yang", "4444444444444444444"+OverallSituation.friendActivity.hadUpdate);
								OverallSituation.friendActivity.exAdapter.notifyDataSetChanged();
							}
						}else if(TopActivity.topActivity.userListSize == 0){
							if(OverallSituation.friendActivity.exAdapter != null){
								getSingleton().lnet.setDebugLog(OverallSituation.LOG,
										CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
												System.currentTimeMillis() + "") + "******* 99999999999999999999=====");
								OverallSituation.friendActivity.exAdapter.notifyDataSetChanged();
							}
						}
					} catch (Exception e) {
						getSingleton().lnet.setDebugLog(OverallSituation.LOG,
								CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
										System.currentTimeMillis() + "") + "******* 111111100000000000000=====");
					}
					break;
				// 取回了校内信息
				case 200:
					Log.e("yang","获取用户在学校内的身份信息 ");
					// isUserSchoolInfo is set before parsing and reset to false in the catch.
					// classCounts is cleared, and the 852-byte record at offset 32 replaces
					// connData_UserSchoolInfo.
					try {
						isUserSchoolInfo = true;
						classCounts.clear();
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[852];
						for (int i = 0; i < Friend_len.length; i++) {
							Friend_len[i] = Friend_lby[i + 32];
						}
						lnet.connData_UserSchoolInfo = lnet.parseTNConnData_UserSchoolInfo(Friend_len);
						Log.e("yang", "获取用户在学校\u3000："+lnet.connData_UserSchoolInfo.schoolid);
						Log.e("yang", "获取用户在学校 teacher_identity_status\u3000："+lnet.connData_UserSchoolInfo.teacher_identity_status);
						// The unread class-activity count request is sent here; case 2021 later
						// keeps counts only for IDs in classCounts, which this case fills below.
						getSingleton().lnet.NConnGetUnreadSchoolClassActivityCount(getSingleton().m_handle);
						// The card identity decides what classCounts gets. An approved student
						// (identity_status 1) adds the single in_classe ID. A teacher adds the
						// first teach_class_count teach_classes IDs, and a teacher with a school
						// but no classes also requests the school channels.
						switch (getSingleton().lnet.data_UserCardInfo.identity) {
						case 1:// 学生
							if(getSingleton().lnet.data_UserCardInfo.identity_status == 1){
								Log.e("yang", "classCounts**11111111**"+lnet.connData_UserSchoolInfo.in_classe.classid);
								classCounts.add(lnet.connData_UserSchoolInfo.in_classe.classid);
							}
							break;
						case 2:// 老师
							if (lnet.connData_UserSchoolInfo.schoolid != 0
									&& lnet.connData_UserSchoolInfo.teach_class_count == 0) {
								lnet.NConnGetMySchoolChannels(m_handle);
							}
							for (int i = 0; i < lnet.connData_UserSchoolInfo.teach_class_count; i++) {
								Log.e("yang", "classCounts**2222222**"+lnet.connData_UserSchoolInfo.teach_classes[i].classid);
								classCounts.add(lnet.connData_UserSchoolInfo.teach_classes[i].classid);
							}
							break;
						default:
							break;
						}
						Log.e("yang", "classCounts**3333333333**"+classCounts.size());
						// With TopActivity present, any loading dialog is dismissed; hadInitLayout
						// is cleared unless the friend screen has already updated.
						if(TopActivity.topActivity != null)
						{
							if(LoadProgressDialog.customProgressDialog != null) {
								LoadProgressDialog.customProgressDialog.dismiss();
							}
							Log.d("yang", "22222222222222222222"+OverallSituation.friendActivity.hadUpdate);
							if(!OverallSituation.friendActivity.hadUpdate){
								OverallSituation.friendActivity.hadInitLayout = false;
							}
						}
					} catch (Exception e) {
						isUserSchoolInfo = false;
						Log.e("yang", "获取用户在学校内的身份信息 出错："+e.getMessage());
					}
					break;
				// 获取客户端数据文件的最新版本号
				case 201:
					Log.e("yang", "获取客户端数据文件的最新版本号");
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result == 1) {
							byte[] Friend_lby = (byte[]) msg.obj;
							byte[] Friend_len = new byte[lnet.msgdata.msglen];
							for (int i = 0; i < Friend_len.length; i++) {
								Friend_len[i] = Friend_lby[i + 32];
							}
							String str = lnet.byte2String(Friend_len);

							String tiku_catalog_version = null;
							String citys_version = null;
							String schools_version = null;
							String subjects_version = null;

							// Parts containing tiku_catalog, citys, schools or subjects have their
							// quotes stripped, and the text after the first "=" is taken as that
							// item's version, so "schools"="12" gives 12. The else-if order means
							// a part matching several names only counts for the first.
							String[] s = str.split(",");
							for (int i = 0; i < s.length; i++) {
								if(s[i].indexOf("tiku_catalog")!= -1){
									String str1 = s[i];
									str1 = str1.replace("\"", "");
									tiku_catalog_version = str1.split("=")[1];
								}
								else if(s[i].indexOf("citys")!= -1){
									String str1 = s[i];
									str1 = str1.replace("\"", "");
									citys_version = str1.split("=")[1];
								} else if(s[i].indexOf("schools")!= -1){
									String str1 = s[i];
									str1 = str1.replace("\"", "");
									schools_version = str1.split("=")[1];
								} else if(s[i].indexOf("subjects")!= -1){
									String str1 = s[i];
									str1 = str1.replace("\"", "");
									subjects_version = str1.split("=")[1];
								}
							}
							if (TopActivity.topActivity != null) {
								Log.e("yang", "下载题库文件 333333333");
							}
						} else {
							Log.e("Rubin", "net.msgdata.result： " + lnet.msgdata.result);
						}
					} catch (Exception e) {
						Log.e("yang", "获取客户端数据文件的最新版本号 Exception");
					}
					break;
				case 202:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result == 1) {
							byte[] Friend_lby = (byte[]) msg.obj;
							byte[] Friend_len = new byte[lnet.msgdata.msglen];
							for (int i = 0; i < Friend_len.length; i++) {
								Friend_len[i] = Friend_lby[i + 32];
							}
							lnet.byte2String(Friend_len);
						}
					} catch (Exception e) {
					}
					break;
				// 新版---获取客户端数据文件的最新版本号
				case 203:
					Log.e("yang", "新版---获取客户端数据文件的最新版本号");
					try {
						// On result 1, the 2448-byte record at offset 32 becomes
						// lnet.applicationResourceVersions, and global_item_count global and
						// local_item_count local entries are logged.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[2448];
						if (lnet.msgdata.result == 1) {
							for (int i = 0; i < Friend_len.length; i++) {
								Friend_len[i] = Friend_lby[i + 32];
							}
							lnet.applicationResourceVersions = lnet.parseApplicationResourceVersions(Friend_len);
							for (int i = 0; i < lnet.applicationResourceVersions.global_item_count; i++) {
								Log.e("yang",
										"新版--- global_item_count:" + lnet.applicationResourceVersions.area
												+ " name:" + lnet.applicationResourceVersions.global_items[i].name
												+ " scope:" + lnet.applicationResourceVersions.global_items[i].scope
												+ " version:" + lnet.applicationResourceVersions.global_items[i].version);
							}
							for (int i = 0; i < lnet.applicationResourceVersions.local_item_count; i++) {
								Log.e("yang",
										"新版---local_item_count:" + lnet.applicationResourceVersions.area + " name:"
												+ lnet.applicationResourceVersions.local_items[i].name + " scope:"
												+ lnet.applicationResourceVersions.local_items[i].scope + " version:"
												+ lnet.applicationResourceVersions.local_items[i].version);
							}
						}
					} catch (Exception e) {
						Log.e("yang", "新版---获取客户端数据文件的最新版本号 error:" + e.getMessage());
					}
					break;
				// 离线单聊消息
				case 301:
					// dataSpeakInfo_list is cleared before the records are parsed in turn.
					try {
						dataSpeakInfo_list.clear();
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] speak_lby = (byte[]) msg.obj;
						byte[] speak_len = new byte[3504];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < speak_len.length; j++) {
								speak_len[j] = speak_lby[i * speak_len.length + 32 + lnet.msgdata.msglen + j];
							}
							ClsNet.TNConnEventData_SpeakInfo info = lnet.ParseTNConnEventDataSpeakInfo(speak_len);
							// For message types other than 12, content with an image tag ending in
							// .png], .jpg], .jpeg] or .gif] starts a thumbnail download through
							// splitType. Type 12 content is a resource name, and it is downloaded
							// into IMAGEPATH only when isInImageFolder accepts the path.
							if (info.msgtype != 12) {
								if (info.content.indexOf(".png]") != -1 || info.content.indexOf(".jpg]") != -1
										|| info.content.indexOf(".jpeg]") != -1|| info.content.indexOf(".gif]") != -1) {
									splitType(info.content);
								}
							} else if (isInImageFolder(info.content)) {
								lnet.NDownloadResourceFile(m_handle, info.content, OverallSituation.IMAGEPATH + info.content, info.content);
							}
							// Messages the user sent are skipped. Others are stored, acknowledged
							// with read type 2 only when addChatSingle returns a row ID above 0,
							// and added to dataSpeakInfo_list.
							if (info.fromuserid != lnet.data_LoginRenlelin.userid) {
								long rowId = TopActivity.topActivity.adapter.addChatSingle(1, info.userface.trim(), lnet.data_LoginRenlelin.userid,
										info.itemid, info.fromuserid, info.fromuserid, info.username, "list_say_he_item",
										info.username, CommonUtil.getInstance().getChatContent(info.msgtype, info.content),
										TopActivity.topActivity.adapter.getStringTimestamp(info.sendtime), info.userface.trim(), (int) info.target_id);
								if (rowId > 0) {
									lnet.NConnSetMsgReadedById(m_handle, 2, info.itemid);
								}
								dataSpeakInfo_list.add(info);
							}
						}
					} catch (Exception e) {
					}
					break;
				// 系统通知(离线)
				case 302:
					Log.e("yang", "收到系统通知(离线)");
					try {
						// Offline system notices are handled by msgtype: 102 is marked read with
						// NConnSetNoticeReaded, 103 is acknowledged with read type 3, and 107 and
						// 109 are stored through insertpkMessageInfo before their type-3
						// acknowledgement. Other types are skipped.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] speak_lby = (byte[]) msg.obj;
						byte[] speak_len = new byte[3504];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < speak_len.length; j++) {
								speak_len[j] = speak_lby[i * speak_len.length + 32 + lnet.msgdata.msglen + j];
							}
							lnet.dataSpeakInfo = lnet.ParseTNConnEventDataSpeakInfo(speak_len);
							switch (lnet.dataSpeakInfo.msgtype) {
							case 102:
								lnet.NConnSetNoticeReaded(m_handle, (int) lnet.dataSpeakInfo.itemid);
								break;
							case 103:
								Log.e("yang", "103 dddddd ");
								lnet.NConnSetMsgReadedById(m_handle, 3, lnet.dataSpeakInfo.itemid);
								break;
							case 107:
								if(TopActivity.topActivity != null)
									TopActivity.topActivity.adapter.insertpkMessageInfo(lnet.dataSpeakInfo);
								// Content is parsed as JSON before the acknowledgement. Invalid
								// JSON throws, the catch outside the loop ends the case, and this
								// record and later ones stay unacknowledged.
								new JSONObject(lnet.dataSpeakInfo.content);
								lnet.NConnSetMsgReadedById(m_handle, 3, lnet.dataSpeakInfo.itemid);
								break;
							case 109:
								if(TopActivity.topActivity != null)
									TopActivity.topActivity.adapter.insertpkMessageInfo(lnet.dataSpeakInfo);
								new JSONObject(lnet.dataSpeakInfo.content);
								lnet.NConnSetMsgReadedById(m_handle, 3, lnet.dataSpeakInfo.itemid);
								break;
							default:
								break;
							}
						}
					} catch (Exception e) {
						Log.e("yang", "协作组-  error:" + e.getMessage());
					}
					break;
				// 申请加好班级
				case 305:
					try {
						// The message text's last two comma fields are checked on each pass; if
						// either is "0", the loop stops before that record is parsed. Otherwise
						// each 248-byte record is parsed as user base info.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] speak_lby = (byte[]) msg.obj;
						byte[] speak_len = new byte[248];
						byte[] mag_len = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < mag_len.length; i++) {
							mag_len[i] = speak_lby[i + 32];
						}
						String stras = lnet.byte2String(mag_len);
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < speak_len.length; j++) {
								speak_len[j] = speak_lby[i * speak_len.length + 32 + lnet.msgdata.msglen + j];
							}
							String str = lnet.byte2String(mag_len);
							String[] school = str.split(",");
							if("0".equals(school[school.length - 2]) || "0".equals(school[school.length - 1])){
								break;
							}
							lnet.ParseTNConnEventDataUserBaseInfo(speak_len);
						}
						if(applyBeans.size()>0){
						}
					} catch (Exception e) {
						Log.e("yang", "申请加好班级 333"+e.getMessage());
					}
					break;
				// 未读作业数目
				case 306:
					try {
						// A positive target sets new_task and hides main_friend_point.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.target > 0) {
							OverallSituation.new_task = true;
							TopActivity.topActivity.main_friend_point.setVisibility(View.GONE);
						}
					} catch (Exception e) {
					}
					break;
				// 离线群聊
				case 307:
					try {
						// Offline group messages are collected into chatSingleBeanList, then
						// stored with a single insertForOffline call after the loop.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] speak_lby = (byte[]) msg.obj;
						Log.e("yang","收到离线群聊 itemcount："+lnet.msgdata.itemcount);
						List<ChatSingleBean> chatSingleBeanList = new ArrayList<>();
						byte[] speak_len = new byte[3504];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < speak_len.length; j++) {
								speak_len[j] = speak_lby[i * speak_len.length + 32 + lnet.msgdata.msglen + j];
							}
							ClsNet.TNConnEventData_SpeakInfo info = lnet.ParseTNConnEventDataSpeakInfo(speak_len);
							// Same image handling as case 301, except that type 22 marks
							// resource-name content here.
							if(info.msgtype != 22) {
								if (info.content.indexOf(".png]") != -1 || info.content.indexOf(".jpg]") != -1
										|| info.content.indexOf(".jpeg]")!= -1|| info.content.indexOf(".gif]") != -1) {
									splitType(info.content);
								}
							}else if (isInImageFolder(info.content)) {
								lnet.NDownloadResourceFile(m_handle, info.content, OverallSituation.IMAGEPATH + info.content, info.content);
							}
							String datetime = TopActivity.topActivity.adapter.getStringTimestamp(info.sendtime);
							// Only items that are not stored yet (selectChatMsg false) are added,
							// with layout "list_say_me_item" when the user sent them. Every item
							// is acknowledged with read type 4, whether it was stored before or
							// not.
							if (!TopActivity.topActivity.adapter.selectChatMsg(info.itemid, 0)) {
								String layout;
								if (lnet.data_LoginRenlelin.userid != info.fromuserid) {
									layout = "list_say_he_item";
								} else {
									layout = "list_say_me_item";
								}
								ChatSingleBean chatSingle = new ChatSingleBean();
								chatSingle.setUserid(lnet.data_LoginRenlelin.userid);
								chatSingle.setItemid(info.itemid);
								chatSingle.setSendid(info.fromuserid);
								chatSingle.setUserid(lnet.data_LoginRenlelin.userid);
								chatSingle.setObjecttype(0);
								chatSingle.setObjectid(info.sendto);
								chatSingle.setObjectname(getGroupName(info.sendto));
								chatSingle.setObjectface("");
								chatSingle.setLayout(layout);
								chatSingle.setChatname(info.username);
								chatSingle.setChatcontent(CommonUtil.getInstance().getChatContent(info.msgtype, info.content));
								chatSingle.setChatdate(datetime);
								chatSingle.setChatface(info.userface.trim());
								chatSingle.setDuring((int) info.target_id);
								// The success flag is 0 for non-negative item IDs and 2 otherwise.
								chatSingle.setSuccess(info.itemid >= 0 ? 0 : 2);
								chatSingleBeanList.add(chatSingle);

								//接受群聊消息后需发送ack确认收到
								lnet.NConnSetMsgReadedById(m_handle, 4, info.itemid);
							} else {
								lnet.NConnSetMsgReadedById(m_handle, 4, info.itemid);
							}
						}
						TopActivity.topActivity.adapter.insertForOffline(chatSingleBeanList);
						Log.e("yang", "收到离线群聊 结束");
					} catch (Exception e) {
					}
					break;
				// 获取未读学校通知数目
				case 308:
					try {
						// Needs both result 1 and a positive target; the second message view is
						// shown only when at least two views exist.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result == 1) {
							if (lnet.msgdata.target > 0) {
								OverallSituation.new_notice = true;
								if(OverallSituation.friendActivity.msgViews.size() > 1)
									OverallSituation.friendActivity.msgViews.get(1).setVisibility(View.VISIBLE);
								TopActivity.topActivity.main_friend_point.setVisibility(View.GONE);
							}
						}
					} catch (Exception e) {
						Log.e("yang", "获取未读校内通知数目 error:" + e.getMessage());
					}
					break;
				case 310:
					try {
						// The result value is passed straight to the timetable fragment's
						// updataImage.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						ClassSpaceActivity.classSpaceActivity.timetableFragment.updataImage(lnet.msgdata.result);
					} catch (Exception e) {
					}
					break;
				case 312:// 上传班级活动图片——事件312
					Log.e("yang", "上传班级活动图片,事件312");
					try {
						// On result 1, sucess is called on the video upload screen if it is open;
						// case 311 below does the same without copying the message text.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[])msg.obj;
						byte[] Friend_len = new byte[lnet.msgdata.msglen];
						for(int i=0;i<Friend_len.length;i++){
							Friend_len[i] = Friend_lby[i+32];
						}
						if (lnet.msgdata.result == 1) {
							if(ClassSpaceUploadVideoActivity.classSpaceUploadVideoActivity != null)
								ClassSpaceUploadVideoActivity.classSpaceUploadVideoActivity.sucess();
						}
					} catch (Exception e) {
						Log.e("yang", "上传班级活动图片,事件312 error:");
					}
					break;
				case 311:// 上传班级活动图片——事件311
					Log.e("yang", "上传班级活动图片,事件311");
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result == 1) {
							if(ClassSpaceUploadVideoActivity.classSpaceUploadVideoActivity != null)
								ClassSpaceUploadVideoActivity.classSpaceUploadVideoActivity.sucess();
						}
					} catch (Exception e) {
						Log.e("yang", "上传班级活动图片,事件312 error:");
					}
					break;
				case 1008:// 群聊事件------列出群聊
					groupSpeak_list.clear();
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[3504];

						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < Friend_len.length; j++) {
								Friend_len[j] = Friend_lby[i * Friend_len.length + 32 + lnet.msgdata.msglen + j];
							}
							groupSpeak_list.add(lnet.ParseTNConnEventDataSpeakInfo(Friend_len));
						}

					} catch (Exception e) {
					}
					break;
				case 1009:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] lby = (byte[]) msg.obj;
						byte[] len = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < len.length; i++) {
							len[i] = lby[i + 32];
						}
					} catch (Exception e) {
					}
					break;
				// 发送消息结果
				case 1102:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] lby = (byte[]) msg.obj;
						byte[] len = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < len.length; i++) {
							len[i] = lby[i + 32];
						}
						String msgE = lnet.byte2String(len);
						// Results 1 and 5 update the chat with the target and the message text;
						// result 3 changes nothing; any other result passes the text to
						// updateChatFail.
						if (lnet.msgdata.result == 1 || lnet.msgdata.result == 5) {
							Log.i("send", "发送成功。");
							TopActivity.topActivity.adapter.updateChat(lnet.msgdata.target, msgE);
						} else if (lnet.msgdata.result != 3) {
							Log.i("send", "发送失败。");
							TopActivity.topActivity.adapter.updateChatFail(msgE,1);
						}
					} catch (Exception e) {
					}

					break;
				// 发送群消息结果
				case 1003:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] lby = (byte[]) msg.obj;
						byte[] len = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < len.length; i++) {
							len[i] = lby[i + 32];
						}
						// Any result other than 1 passes the message text to updateChatFail with
						// 1.
						if (lnet.msgdata.result == 1) {
							Log.i("send", "发送群成功。");
						} else{
							Log.i("send", "发送群失败。");
							TopActivity.topActivity.adapter.updateChatFail(lnet.byte2String(len), 1);
						}

					} catch (Exception e) {
					}
					break;
				case 1104:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] lby = (byte[]) msg.obj;
						byte[] len = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < len.length; i++) {
							len[i] = lby[i + 32];
						}
						lnet.byte2String(len);
					} catch (Exception e) {
					}
					break;
				// 聊天事件-----列出最新聊天记录清单
				case 1106:
					try {
						// friend_msg_list is cleared, then every 3504-byte record is added in
						// order.
						friend_msg_list.clear();
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[3504];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < Friend_len.length; j++) {
								Friend_len[j] = Friend_lby[i * Friend_len.length + 32 + lnet.msgdata.msglen + j];
							}
							friend_msg_list.add(lnet.ParseTNConnEventDataSpeakInfo(Friend_len));
						}
					} catch (Exception e) {
					}
					break;
				// 搜索用户结果
				case 1200:
					try {
						// Each 248-byte record is appended to dataUserBaseInfo_list without
						// clearing it first; then the add-friend screen is given the target value
						// through searUserList.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] speak_lby = (byte[]) msg.obj;
						byte[] speak_len = new byte[248];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < speak_len.length; j++) {
								speak_len[j] = speak_lby[i * speak_len.length + 32 + lnet.msgdata.msglen + j];
							}
							dataUserBaseInfo_list.add(lnet.ParseTNConnEventDataUserBaseInfo(speak_len));
						}
						AddFriendlAddActivity.addFriendlAddActivity.searUserList(lnet.msgdata.target);
					} catch (Exception e) {
					}
					break;
				// 申请添加为好友：返回发送请求的结果
				case 1201:
					try {
						// Results 6 and 3 show a toast; other results are ignored.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						switch (lnet.msgdata.result) {
						case 6:
							Toast.makeText(TopActivity.topActivity, "已经是您的好友了。", Toast.LENGTH_SHORT).show();
							break;
						case 3:
							Toast.makeText(TopActivity.topActivity, "发送请求...", Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						}
					} catch (Exception e) {
					}
					break;
				// 删除好友结果
				case 1203:
					try {
						// Result 1 refreshes the friend screen with toUpdate(3); any other result
						// shows a failure toast.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result == 1) {
							OverallSituation.friendActivity.toUpdate(3);
						} else {
							Toast.makeText(TopActivity.topActivity, "删除好友失败。", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
					}
					break;
				case 1208:
					try {
						// On result 1, the 384-byte friend record follows the message text. When
						// the text is "agree", the friend's ID is added once to friendIdLists, and
						// a copy with os 1 goes to index 1 of group "1", below the user's own
						// entry.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result == 1) {
							byte[] Friend_lby = (byte[]) msg.obj;
							byte[] Friend_len = new byte[384];
							for (int i = 0; i < Friend_len.length; i++) {
								Friend_len[i] = Friend_lby[lnet.msgdata.msglen + 32 + i];
							}
							lnet.friendInfos = lnet.ParseTNConnEventDataMyFriendInfo(Friend_len);
							System.out.println(lnet.msgdata.msglen + "*******lnet.msgdata.msglen");
							byte[] msg_len = new byte[lnet.msgdata.msglen];
							for (int i = 0; i < msg_len.length; i++) {
								msg_len[i] = Friend_lby[i + 32];
							}
							String msgL = lnet.byte2String(msg_len);
							System.out.println(msgL + "*******msgL");
							if (msgL.equals("agree")) {// 通过申请则添加到好友分组
								if (!friendIdLists.contains(lnet.friendInfos.userid)) {
									friendIdLists.add(lnet.friendInfos.userid);
								}
								ClsNet.TNConnEventData_MyFriendInfo info = new ClsNet.TNConnEventData_MyFriendInfo();
								info.userid = lnet.friendInfos.userid;
								info.usertype = lnet.friendInfos.usertype;
								info.identity = lnet.friendInfos.identity;
								info.username = lnet.friendInfos.username;
								info.face = lnet.friendInfos.face;
								info.defaultface = lnet.friendInfos.defaultface;
								info.onlinestatus = lnet.friendInfos.onlinestatus;
								info.sex = lnet.friendInfos.sex;
								info.birthday = lnet.friendInfos.birthday;
								info.friendgroup = lnet.friendInfos.friendgroup;
								info.city = lnet.friendInfos.city;
								info.mood = lnet.friendInfos.mood;
								info.os = 1;
								info.remarkname = lnet.friendInfos.remarkname;
								info.friendship = lnet.friendInfos.friendship;
								info.app_stauts = lnet.friendInfos.app_stauts;
								TopActivity.topActivity.grunpUserMaps.get("1").add(1, info);
								OverallSituation.friendActivity.toUpdate(2);

							}
						}
					} catch (Exception e) {
					}
					break;
				// 删除好友请求结果
				case 1209:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result == 1) {
							Toast.makeText(TopActivity.topActivity, "删除成功。", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(TopActivity.topActivity, "删除失败。", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
					}
					break;
				// 查询好友请求结果
				case 1210:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] speak_lby = (byte[]) msg.obj;
						byte[] msg_len = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < msg_len.length; i++) {
							msg_len[i] = speak_lby[i + 32];
						}
						if (lnet.byte2String(msg_len).equals("true")) {
						}
					} catch (Exception e) {
					}
					break;
				// 上传个人base info
				case 1300:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result == 1) {
							Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,
									CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
											System.currentTimeMillis() + "") + "******* 160 Set My BaseInfo sucess =====");
							CommonUtil.getInstance().promptInfo(TopActivity.topActivity.main_header_name,
									TopActivity.topActivity, "设置成功！");
							// Success re-requests the user's card, base and school info along with
							// the two MarsControl lookups, copies OverallSituation.settingName
							// into the login record's username, and closes the settings screen if
							// it is open.
							lnet.NConnGetUserCardInfo(m_handle, lnet.data_LoginRenlelin.userid);
							lnet.NConnGetUserBaseInfo(m_handle, lnet.data_LoginRenlelin.userid);
							lnet.NConnGetUserSchoolInfo(Control.getSingleton().m_handle,
									Control.getSingleton().lnet.data_LoginRenlelin.userid);
							MarsControl.getSingleton().getMyInfo();
							MarsControl.getSingleton().getMyTeacherOrStudySchoolInfo();
							lnet.data_LoginRenlelin.username = OverallSituation.settingName;
							if (SettingInformationActivity.settingInformationActivity != null) {
								SettingInformationActivity.settingInformationActivity.finish();
							}
						} else {
							CommonUtil.getInstance().promptInfo(TopActivity.topActivity.main_header_name,
									TopActivity.topActivity, "设置失败！");
						}
					} catch (Exception e) {
						Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,
								CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
										System.currentTimeMillis() + "") + "*******160 Set My BaseInfo catch =====");
					}
					break;

				// 设置头像结果
				case 1305:
					try {
						// On result 1, every resource record is parsed into
						// lnet.data_ResourceInfo, so the last one wins; its resourceid becomes the
						// login face and is downloaded when no file exists under PATH. Other
						// results call uploadFace(0).
						lnet.ParseMSGDATA((byte[]) msg.obj);
						switch (lnet.msgdata.result) {
						case 1:
							byte[] Friend_lby = (byte[]) msg.obj;
							byte[] Friend_len = new byte[736];
							for (int i = 0; i < lnet.msgdata.itemcount; i++) {
								for (int j = 0; j < Friend_len.length; j++) {
									Friend_len[j] = Friend_lby[i * Friend_len.length + 32 + lnet.msgdata.msglen + j];
								}
								lnet.data_ResourceInfo = lnet.ParseTNConnEventDataResourceInfo(Friend_len);
							}
							lnet.data_LoginRenlelin.face = lnet.data_ResourceInfo.resourceid;
							if (!(new File(OverallSituation.PATH + lnet.data_ResourceInfo.resourceid))
									.exists()) {
								CommonUtil.getInstance().getDowningFace(lnet.data_ResourceInfo.resourceid,
										lnet.data_LoginRenlelin.userid);
							}
							Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,
									CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
											System.currentTimeMillis() + "")
											+ "*******NConnEvent_OnCmdResult_SetMyFace.222222222222222222222222====="+(OverallSituation.friendActivity.exAdapter != null)
											);
							if(OverallSituation.friendActivity.exAdapter != null)
								OverallSituation.friendActivity.exAdapter.notifyDataSetChanged();
							Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,
									CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
											System.currentTimeMillis() + "")
											+ "*******NConnEvent_OnCmdResult_SetMyFace.222222222222222222222222====="+(SettingInformationActivity.settingInformationActivity != null)
											);
							SettingInformationActivity.settingInformationActivity.uploadFace(1);
							Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp(
									"yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******NConnEvent_OnCmdResult_SetMyFace.111111111111111111111111111=====" + TopActivity.topActivity.grunpUserMaps.size());
							// 更新好友列表中自己的头像
							for (int i = 0; i < TopActivity.topActivity.grunpUserMaps.size(); i++) {
								ArrayList<ClsNet.TNConnEventData_MyFriendInfo> infoLists = TopActivity.topActivity.grunpUserMaps
										.get(TopActivity.topActivity.groupMaps.get(i));
								for (int j = 0; j < infoLists.size(); j++) {
									// The user's own entry in every group gets the new face, and
									// data_UserBaseInfo.face is updated to match.
									if (infoLists.get(j).userid == lnet.data_LoginRenlelin.userid) {
										infoLists.get(j).face = lnet.data_ResourceInfo.resourceid;
										lnet.data_UserBaseInfo.face = lnet.data_ResourceInfo.resourceid;
									}
								}
							}
							break;
						default:
							SettingInformationActivity.settingInformationActivity.uploadFace(0);
							break;
						}
					} catch (Exception e) {
						Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,
								CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
										System.currentTimeMillis() + "") + "*******NConnEvent_OnCmdResult_SetMyFace.3333333333333333333=====Exception");
					}
					break;
				case 1306:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
					} catch (Exception e) {
					}
					break;
				case 1314:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result == 1) {
							Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,
									CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
											System.currentTimeMillis() + "") + "*******NConnEvent_OnCmdResult_UploadMyMachineInfo.上传我的硬件信息===== 成功");
						} else {
							Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,
									CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
											System.currentTimeMillis() + "") + "*******NConnEvent_OnCmdResult_UploadMyMachineInfo.上传我的硬件信息===== 失败");
						}
					} catch (Exception e) {
					}
					break;
				case 1317:
					System.out.println("设置自己所教的班级列表：老师调用，学生不能调用这个接口");
					try {
						// Result 1 rebuilds the layout, shows a loading dialog flagged isFriend,
						// marks hadUpdate, and requests the school channels; any other result only
						// shows a failure prompt.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result == 1) {
							TopActivity.topActivity.updataRealestateLayout();
							LoadProgressDialog.createDialog(TopActivity.topActivity);
							LoadProgressDialog.customProgressDialog.setTextName("正在更新通讯录...");
							LoadProgressDialog.customProgressDialog.isFriend = true;
							Log.d("yang", "333333333333333");
							OverallSituation.friendActivity.hadUpdate = true;
							lnet.NConnGetMySchoolChannels(m_handle);
							CommonUtil.getInstance().promptInfo(TopActivity.topActivity.main_header_name,
									TopActivity.topActivity, "设置教学信息成功!（右滑消除）");
						} else {
							CommonUtil.getInstance().promptInfo(TopActivity.topActivity.main_header_name,
									TopActivity.topActivity, "设置教学信息失败,请重新操作！");
						}
					} catch (Exception e) {
					}
					break;
				case 1315:// 上传班级活动图片——事件1315
					try {
						// loadingFinish runs as soon as the reply parses, whatever the result; a
						// parse error calls upLoadException instead.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						AlbumUploadActivity.albumUploadActivity.loadingFinish();
						long result = lnet.msgdata.result;
					} catch (Exception e) {
						AlbumUploadActivity.albumUploadActivity.upLoadException();
					}
					break;


				case 2003:
					Log.e("yang", "发送通知或作业");
					try {
						// Result 1 reports success to the send-notice screen and any other result
						// reports failure; that screen must be open, or the call throws into the
						// catch.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						Log.e("yang", "发送通知或作业*****"+lnet.msgdata.result);
						if(lnet.msgdata.result == 1)
						{
							SendNoticeActivity_3.sendNoticeActivity_2.sendSuccess();
						}else {
							SendNoticeActivity_3.sendNoticeActivity_2.failer();
						}
					} catch (Exception e) {
						Log.e("yang", "发送通知或作业 出错："+e.getMessage());
					}
					break;
				// 删除通知或作业
				case 2004:
					try {
						// Result 1 shows a toast and removes the item through deleteMsg; any other
						// result only shows a failure toast.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result == 1) {
							Toast.makeText(NoticeListActivity_2.noticeListActivity2, "删除成功!", Toast.LENGTH_SHORT).show();
							NoticeListActivity_2.noticeListActivity2.deleteMsg();
						}else {
							Toast.makeText(NoticeListActivity_2.noticeListActivity2, "删除失败!", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Log.e("yang", "删除通知或作业2004 Exception:"+e.getMessage());
					}
					break;
				// 列出学校通知或作业
				case 2005:
					try {
						// Records are appended to schoolInform_list, then NoticeActivity receives
						// the target value through getNoticeAdapter.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[2352];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < Friend_len.length; j++) {
								Friend_len[j] = Friend_lby[i * Friend_len.length + 32 + lnet.msgdata.msglen + j];
							}
							lnet.data_SchoolInform = lnet.parseTNConnEventData_SchoolInform(Friend_len);
							schoolInform_list.add(lnet.data_SchoolInform);
						}
						NoticeActivity.noticeActivity.getNoticeAdapter(lnet.msgdata.target);
					} catch (Exception e) {
					}
					break;

				// 取回学习作业信息
				case 2010:
					try {
						// Each 2336-byte record is appended to data_SeatWorkInfos and also left in
						// lnet.seatWorkInfo.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[2336];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < Friend_len.length; j++) {
								Friend_len[j] = Friend_lby[i * Friend_len.length + 32 + lnet.msgdata.msglen + j];
							}
							lnet.seatWorkInfo = lnet.parseTNConnEventData_SeatWorkInfo(Friend_len);
							data_SeatWorkInfos.add(lnet.seatWorkInfo);
						}
					} catch (Exception e) {
					}
					break;
				// 上传学校课堂作业
				case 2011:
					try {
						// Result 1 dismisses the loading dialog and passes the single seatwork
						// record that follows the message text to clearSendInfo; other results
						// call sendFail.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[2336];
						if (lnet.msgdata.result == 1) {
							LoadProgressDialog.customProgressDialog.dismiss();
							for (int j = 0; j < Friend_len.length; j++) {
								Friend_len[j] = Friend_lby[j + 32 + lnet.msgdata.msglen];
							}
							lnet.seatWorkInfo = lnet.parseTNConnEventData_SeatWorkInfo(Friend_len);
							ClassroomTask_3Activity.classroomTask3Activity.clearSendInfo(lnet.seatWorkInfo);
						} else {
							ClassroomTask_3Activity.classroomTask3Activity.sendFail();
						}

					} catch (Exception e) {
					}
					break;
				// 取回题目内容
				case 2012:
					try {
						questionInfos.clear();
						// questionInfos is cleared first, so it holds only this reply's 348-byte
						// records.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[348];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < Friend_len.length; j++) {
								Friend_len[j] = Friend_lby[i * Friend_len.length + 32 + lnet.msgdata.msglen + j];
							}
							lnet.questionInfo = lnet.parseTNConnEventData_QuestionInfo(Friend_len);
							questionInfos.add(lnet.questionInfo);
						}
						if (HomeworkActivity.homeworkActivity != null) {
							HomeworkActivity.homeworkActivity.getQuestionInfos();
						}
					} catch (Exception e) {
					}
					break;
				// 开始随堂测试
				case 2014:
					System.out.println("**********NConnEvent_OnCmdResult_BeginSeatWorkTesting");
					try {
						// A failure shows the message text in a toast and dismisses the loading
						// dialog, and the break leaves the arg1 switch. On success, the seatwork
						// record after the text supplies my_left_second, which sets the timer
						// after testingCountDown(1).
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[2336];
						if (lnet.msgdata.result != 1) {
							byte[] msg_len = new byte[lnet.msgdata.msglen];
							for (int i = 0; i < msg_len.length; i++) {
								msg_len[i] = Friend_lby[i + 32];
							}
							Toast.makeText(ChurchWorkWebActivity.churchWorkWebActivity, lnet.byte2String(msg_len),
									Toast.LENGTH_SHORT).show();
							if(LoadProgressDialog.customProgressDialog != null)
								LoadProgressDialog.customProgressDialog.dismiss();
							break;
						}

						for (int j = 0; j < Friend_len.length; j++) {
							Friend_len[j] = Friend_lby[j + 32 + lnet.msgdata.msglen];
						}
						lnet.seatWorkInfo = lnet.parseTNConnEventData_SeatWorkInfo(Friend_len);
						ChurchWorkWebActivity.churchWorkWebActivity.testingCountDown(1);
						System.out.println(lnet.seatWorkInfo.my_left_second + "**********lnet.seatWorkInfo.my_left_second");
						ChurchWorkWebActivity.churchWorkWebActivity.setTimer(lnet.seatWorkInfo.my_left_second);
					} catch (Exception e) {
					}
					break;
				// 交卷
				case 2015:
					try {
						// Result 1 parses the record into lnet.seatWorkInfo and shows a completion
						// toast; otherwise the message text is shown and the screen's type is set
						// to 2.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[2336];
						if (lnet.msgdata.result == 1) {
							for (int j = 0; j < Friend_len.length; j++) {
								Friend_len[j] = Friend_lby[j + 32 + lnet.msgdata.msglen];
							}
							lnet.seatWorkInfo = lnet.parseTNConnEventData_SeatWorkInfo(Friend_len);
							if (ChurchWorkWebActivity.churchWorkWebActivity != null) {
								Toast.makeText(ChurchWorkWebActivity.churchWorkWebActivity, "答题完成!",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							byte[] msg_len = new byte[lnet.msgdata.msglen];
							for (int i = 0; i < msg_len.length; i++) {
								msg_len[i] = Friend_lby[i + 32];
							}
							Toast.makeText(ChurchWorkWebActivity.churchWorkWebActivity, lnet.byte2String(msg_len),
									Toast.LENGTH_SHORT).show();
							ChurchWorkWebActivity.churchWorkWebActivity.type = 2;
							if(LoadProgressDialog.customProgressDialog != null)
								LoadProgressDialog.customProgressDialog.dismiss();
						}
					} catch (Exception e) {
					}
					break;
				// 移除课堂作业
				case 2016:
					try {
						// On result 1, the work list screen shows a prompt and removes the item if
						// the screen is open; otherwise it shows a failure toast.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result == 1) {
							if (ChurchWorkActivity.churchWorkActivity != null) {
								CommonUtil.getInstance().promptInfo(ChurchWorkActivity.churchWorkActivity.main_header_name,
										ChurchWorkActivity.churchWorkActivity, "作业删除成功！");
								ChurchWorkActivity.churchWorkActivity.deleteMsg();
							}
						} else {
							if (ChurchWorkActivity.churchWorkActivity != null)
								Toast.makeText(ChurchWorkActivity.churchWorkActivity, "删除失败!", Toast.LENGTH_SHORT).show();
						}

					} catch (Exception e) {
					}
					break;
				// 取回上课测试题目列表
				case 2017:
					try {
						// On success exactly five 348-byte question records are read, regardless
						// of itemcount, and passed to AnswerComplete; a failure shows the message
						// text and dismisses the loading dialog.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						ClsNet.TNConnEventData_QuestionInfo[] questionInfo = new ClsNet.TNConnEventData_QuestionInfo[5];
						byte[] Friend_len = new byte[348];
						if(lnet.msgdata.result != 1){
							byte[] msg_len = new byte[lnet.msgdata.msglen];
							for (int i = 0; i < msg_len.length; i++) {
								msg_len[i] = Friend_lby[i + 32];
							}
							if(CourseHomeworkActivity.homeworkActivity != null)
								Toast.makeText(CourseHomeworkActivity.homeworkActivity, "" + lnet.byte2String(msg_len),
										Toast.LENGTH_SHORT).show();
							if(LoadProgressDialog.customProgressDialog != null)
								LoadProgressDialog.customProgressDialog.dismiss();
							break;
						}else{
							for (int i = 0; i < questionInfo.length; i++) {
								for (int j = 0; j < Friend_len.length; j++) {
									Friend_len[j] = Friend_lby[i * Friend_len.length + 32 + lnet.msgdata.msglen + j];
								}
								questionInfo[i] = lnet.parseTNConnEventData_QuestionInfo(Friend_len);
							}
						}
						if(CourseHomeworkActivity.homeworkActivity != null){
							Toast.makeText(CourseHomeworkActivity.homeworkActivity, "答题完成!",
								Toast.LENGTH_SHORT).show();
							CourseHomeworkActivity.homeworkActivity.AnswerComplete(questionInfo);
						}
					} catch (Exception e) {
					}
					break;
				// 取回上课测试倒计时
				case 2018:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						//请求失败，再次修改为未开始状态
						if(lnet.msgdata.result != 1){
							ChurchWorkWebActivity.churchWorkWebActivity.testingCountDown(2);
							break;
						}
						// On success, the countdown state is set to 1 and the target value is
						// passed to setTimer as an int; HomeworkActivity also starts its timer if
						// it is open.
						byte[] speak_lby = (byte[]) msg.obj;
						byte[] speak_len = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < speak_len.length; i++) {
							speak_len[i] = speak_lby[i + 32];
						}
						ChurchWorkWebActivity.churchWorkWebActivity.testingCountDown(1);
						ChurchWorkWebActivity.churchWorkWebActivity.setTimer((int) lnet.msgdata.target);
						if(HomeworkActivity.homeworkActivity != null)
							HomeworkActivity.homeworkActivity.setTimer();
					} catch (Exception e) {
					}
					break;
				// 重置密码
				case 2019:
					try {
						// Only result 1 has an effect: a toast on the friend info screen.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result == 1) {
							System.out.println("设置成功");
							Toast.makeText(FriendInfoActivity.friendInfoActivity, "重置成功!", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
					}
					break;
				case 2020:
					try {
						// The message text is split on commas and every part is appended to
						// classIdsList. The list is not cleared, so a repeated reply appends the
						// same IDs again.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result == 1) {
							byte[] Friend_lby = (byte[]) msg.obj;
							byte[] Friend_len = new byte[lnet.msgdata.msglen];
							System.out.println("班主任***11***"+lnet.msgdata.msglen);
							for (int i = 0; i < Friend_len.length; i++) {
								Friend_len[i] = Friend_lby[i + 32];
							}
							String str = lnet.byte2String(Friend_len);
							System.out.println("班主任***22***"+str);
							String[] classids = str.split(",");
							for (String string : classids) {
								classIdsList.add(string);
							}
						}
					} catch (Exception e) {
					}
					break;

				// 获取未读班级活动数目
				case 2021:
					try {
						// Result 1 rebuilds lnet.schoolClassActivityCounts from 8-byte records,
						// keeping only those whose classid is in classCounts; the found screen's
						// red dot is shown when any remain and hidden when none do.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result == 1) {
							byte[] Friend_lby = (byte[]) msg.obj;
							byte[] Friend_len = new byte[8];
							lnet.schoolClassActivityCounts.clear();
							for (int i = 0; i < lnet.msgdata.itemcount; i++) {
								for (int j = 0; j < Friend_len.length; j++) {
									Friend_len[j] = Friend_lby[i * Friend_len.length + 32 + lnet.msgdata.msglen + j];
								}
								ClsNet.MySchoolClassActivityCount schoolClassActivity = lnet
										.parseMySchoolClassActivityCount(Friend_len);
								Log.e("yang", "classid****" + schoolClassActivity.classid);
								if(classCounts.contains(schoolClassActivity.classid)){
									Log.e("yang", "classid***5555555555555555*" + schoolClassActivity.classid);
									lnet.schoolClassActivityCounts.add(schoolClassActivity);
								}
							}
							Log.e("yang", "schoolClassActivityCounts****" + lnet.schoolClassActivityCounts.size());
							if (lnet.schoolClassActivityCounts.size() <= 0) {
								if (OverallSituation.foundActivity != null) {
									OverallSituation.foundActivity.iv_redPoint.setVisibility(View.GONE);
								}
							} else {
								if (OverallSituation.foundActivity != null) {
									OverallSituation.foundActivity.iv_redPoint.setVisibility(View.VISIBLE);
								}
							}
						}
					} catch (Exception e) {
						Log.e("yang", "获取未读班级活动数目 error:" + e.getMessage());
					}
					break;
				// 将所有班班级活动设为已读
				case 2022:
					try {
						// On result 1, the first count whose classid equals the target is removed,
						// and the red dot follows whether any counts remain. Counts for classes
						// [5, 7] with target 7 leave [5], so the dot stays visible.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result == 1) {
							int classId = (int) lnet.msgdata.target;
							for (int i = 0; i < lnet.schoolClassActivityCounts.size(); i++) {
								if (classId == lnet.schoolClassActivityCounts.get(i).classid) {
									lnet.schoolClassActivityCounts.remove(i);
									break;
								}
							}
							if (lnet.schoolClassActivityCounts.size() <= 0) {
								if (OverallSituation.foundActivity != null) {
									OverallSituation.foundActivity.iv_redPoint.setVisibility(View.GONE);
								}
							} else {
								if (OverallSituation.foundActivity != null) {
									OverallSituation.foundActivity.iv_redPoint.setVisibility(View.VISIBLE);
								}
							}
						}else {
							Log.e("yang", "将所有班班级活动设为已读 failed ");
						}
					} catch (Exception e) {
						Log.e("yang", "将所有班班级活动设为已读 error:" + e.getMessage());
					}
					break;
				// 新版(修改后合理版，实时不需要本地)--- 根据地区获取学校列表
				case 2023:
					Log.e("yang", "新版(修改后合理版，实时不需要本地)--- 根据地区获取学校列表");
					try {
						// lnet.tnConnEventData_SchoolInfos is cleared whatever the result, and
						// created on the first record if it is still null; each 184-byte record
						// becomes a SchoolModel with its name and its ID as text.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[184];
						if(lnet.tnConnEventData_SchoolInfos != null)
							lnet.tnConnEventData_SchoolInfos.clear();
						if (lnet.msgdata.result == 1) {
							Log.e("yang", "lnet.msgdata.itemcount:"+lnet.msgdata.itemcount +" lnet.msgdata.msglen:"+lnet.msgdata.msglen);
							for (int i = 0; i < lnet.msgdata.itemcount; i++) {
								for (int j = 0; j < Friend_len.length; j++) {
									Friend_len[j] = Friend_lby[i * Friend_len.length + 32 + lnet.msgdata.msglen + j];
								}
								lnet.tnConnEventData_SchoolInfo = lnet.parseTNConnEventData_SchoolInfo(Friend_len);
								if(lnet.tnConnEventData_SchoolInfos == null){
									lnet.tnConnEventData_SchoolInfos = new ArrayList<>();
								}
								SchoolModel model = new SchoolModel();
								model.setName(lnet.tnConnEventData_SchoolInfo.schoolname);
								Log.e("yang", "i:"+i+"schoolname:"+lnet.tnConnEventData_SchoolInfo.schoolname+" schoolid:"+lnet.tnConnEventData_SchoolInfo.schoolid);
								model.setId2(lnet.tnConnEventData_SchoolInfo.schoolid+"");
								lnet.tnConnEventData_SchoolInfos.add(model);
							}
							if(SettingInformationActivity.settingInformationActivity == null) {
							}
						}
					} catch (Exception e) {
						Log.e("yang", "新版--- 根据地区获取学校列表 error:" + e.getMessage());
					}
					break;
				// 检查手机号是否可用
				case 2030:
					Log.e("yang", "检查手机号是否可用");
					try {
						// The reply text is decoded with byte2String; the exact text "neterror"
						// becomes a network-error message, and anything else is decoded again from
						// the same bytes with byte2String2. Cases 2031 to 2037 repeat this step.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < Friend_len.length; i++) {
							Friend_len[i] = Friend_lby[i + 32];
						}
						String str = lnet.byte2String(Friend_len);
						if(!"neterror".equals(str)){
							str = lnet.byte2String2(Friend_len);
						}
						else{
							str = "网络错误";
						}
						Log.e("yang", "lnet.msgdata.result:"+lnet.msgdata.result+" str:"+str);
						if (lnet.msgdata.result != 1) {
							Log.e("yang", "result != 1 msgStr:" + str);
							// Results only reach PhoneRegisterActivity.nextEvent, and only while
							// the confirm screen is closed; the first argument is true only for
							// result 1.
							if (PhoneConfirmActivity.phoneConfirmActivity == null) {
								if (PhoneRegisterActivity.phoneRegisterActivity != null) {
									PhoneRegisterActivity.phoneRegisterActivity.nextEvent(false, str);
								}
							}
							Log.e("yang", "result != 1");
							break;
						}
						Log.e("yang", "result == 1");
						if (PhoneConfirmActivity.phoneConfirmActivity == null) {
							if (PhoneRegisterActivity.phoneRegisterActivity != null) {
								PhoneRegisterActivity.phoneRegisterActivity.nextEvent(true, str);
							}
						}
					} catch (Exception e) {
						Log.e("yang", "检查手机号是否可用 error:" + e.getMessage());
					}
					break;
				// 给手机发送验证码
				case 2031:
					Log.e("yang", "给手机发送验证码");
					try {
						// A 100-byte code-token record after the message text is parsed first,
						// whatever the result. On failure the text goes to codeEvent with a null
						// token; success changes nothing more here.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] msg_len = new byte[lnet.msgdata.msglen];
						byte[] Friend_len = new byte[100];
						for (int i = 0; i < Friend_len.length; i++) {
							Friend_len[i] = Friend_lby[lnet.msgdata.msglen + 32 + i];
						}
						lnet.connEventData_checkCodeToken = lnet.parseTNConnEventData_CheckCodeToken(Friend_len);
						Log.e("yang", " phone_number:"+lnet.connEventData_checkCodeToken.phone_number);
						if (lnet.msgdata.result != 1) {
							Log.e("yang", "result != 1");
							String str = "";
							for (int i = 0; i < msg_len.length; i++) {
								msg_len[i] = Friend_lby[i + 32];
							}
							str = lnet.byte2String(msg_len);
							if(!"neterror".equals(str)){
								str = lnet.byte2String2(msg_len);
							}
							else{
								str = "网络错误";
							}
							Log.e("yang", " msgStr:"+str);
							if (PhoneConfirmActivity.phoneConfirmActivity == null) {
								if (PhoneRegisterActivity.phoneRegisterActivity != null) {
									PhoneRegisterActivity.phoneRegisterActivity.codeEvent(false, null, str);
								}
							}
							break;
						}
						Log.e("yang", "result == 1");
					} catch (Exception e) {
						Log.e("yang", "给手机发送验证码 error:" + e.getMessage());
					}
					break;
				// 检验验证码是否正确
				case 2032:
					Log.e("yang", "检验验证码是否正确");
					try {
						// Both outcomes go to PhoneConfirmActivity.codeEvent when that screen is
						// open, with true only for result 1.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < Friend_len.length; i++) {
							Friend_len[i] = Friend_lby[i + 32];
						}
						String msgStr = lnet.byte2String(Friend_len);
						if(!"neterror".equals(msgStr)){
							msgStr = lnet.byte2String2(Friend_len);
						}
						else{
							msgStr = "网络错误";
						}
						Log.e("yang", "byte2String :"+msgStr);
						if (lnet.msgdata.result != 1) {
							if (PhoneConfirmActivity.phoneConfirmActivity != null) {
								PhoneConfirmActivity.phoneConfirmActivity.codeEvent(false, msgStr);
							}
							Log.e("yang", "result != 1");
							break;
						}
						if (PhoneConfirmActivity.phoneConfirmActivity != null) {
							PhoneConfirmActivity.phoneConfirmActivity.codeEvent(true, msgStr);
						}
					} catch (Exception e) {
						Log.e("yang", "检验验证码是否正确 error:" + e.getMessage());
					}
					break;
				// 注册新用户
				case 2033:
					Log.e("yang", "注册新用户");
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < Friend_len.length; i++) {
							Friend_len[i] = Friend_lby[i + 32];
						}
						String str = lnet.byte2String(Friend_len);
						if(!"neterror".equals(str)){
							str = lnet.byte2String2(Friend_len);
						}
						else{
							str = "网络错误";
						}
						Log.e("yang", "str :"+str);
						if (lnet.msgdata.result != 1) {
							Log.e("yang", "result != 1");
							if (PhoneIdentityActivity.phoneIdentityActivity == null) {
							}
							break;
						}
						if (PhoneIdentityActivity.phoneIdentityActivity == null) {
						}
					} catch (Exception e) {
						Log.e("yang", "注册新用户 error:" + e.getMessage());
					}
					break;
				// 检查手机号是否存在 找回密码
				case 2034:
					Log.e("yang", "检查手机号是否存在 找回密码");
					try {
						// Both outcomes go to checkMobilePhoneExists on the register screen when
						// it is open, with true only for result 1.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < Friend_len.length; i++) {
							Friend_len[i] = Friend_lby[i + 32];
						}
						String msgStr = lnet.byte2String(Friend_len);
						if(!"neterror".equals(msgStr)){
							msgStr = lnet.byte2String2(Friend_len);
						}
						else{
							msgStr = "网络错误";
						}
						Log.e("yang", "msgStr:"+msgStr);
						if (lnet.msgdata.result != 1) {
							if (PhoneRegisterActivity.phoneRegisterActivity != null) {
								PhoneRegisterActivity.phoneRegisterActivity.checkMobilePhoneExists(false, msgStr);
							}
							Log.e("yang", "result != 1");
							break;
						}
						Log.e("yang", "target :"+lnet.msgdata.target);
						if (PhoneRegisterActivity.phoneRegisterActivity != null) {
							PhoneRegisterActivity.phoneRegisterActivity.checkMobilePhoneExists(true, msgStr);
						}

					} catch (Exception e) {
						Log.e("yang", "检查手机号是否存在 error:" + e.getMessage());
					}
					break;
				// 绑定手机号
				case 2035:
					Log.e("yang", "绑定手机号");
					try {
						// bindMobilePhone on the confirm screen receives the outcome and the
						// decoded text when that screen is open.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < Friend_len.length; i++) {
							Friend_len[i] = Friend_lby[i + 32];
						}
						String msgStr = lnet.byte2String(Friend_len);
						if(!"neterror".equals(msgStr)){
							msgStr = lnet.byte2String2(Friend_len);
						}
						else{
							msgStr = "网络错误";
						}
						if (lnet.msgdata.result != 1) {
							if (PhoneConfirmActivity.phoneConfirmActivity != null) {
								PhoneConfirmActivity.phoneConfirmActivity.bindMobilePhone(false, msgStr);
							}
							Log.e("yang", "result != 1");
							break;
						}
						Log.e("yang", "byte2String :"+msgStr);
						if (PhoneConfirmActivity.phoneConfirmActivity != null) {
							PhoneConfirmActivity.phoneConfirmActivity.bindMobilePhone(true, msgStr);
						}
					} catch (Exception e) {
						Log.e("yang", "绑定手机号 error:" + e.getMessage());
					}
					break;
				// 获取绑定的手机号
				case 2036:
					Log.e("yang", "获取绑定的手机号");
					try {
						// On failure only SettingActivity is told. On success an open
						// SettingActivity receives the number; otherwise, if TextUtils.isEmpty
						// reports it empty and no bind dialog exists, TopActivity shows the
						// bind-phone dialog. The number is also stored in
						// meInformationActivity.phone.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < Friend_len.length; i++) {
							Friend_len[i] = Friend_lby[i + 32];
						}
						String msgStr = lnet.byte2String(Friend_len);
						Log.e("yang", "byte2String :"+msgStr);
						if(!"neterror".equals(msgStr)){
							msgStr = lnet.byte2String2(Friend_len);
							Log.e("yang", "byte2String2 :"+msgStr);
						}
						else{
							msgStr = "网络错误";
						}
						if (lnet.msgdata.result != 1) {
							if (SettingActivity.settingActivity != null) {
								SettingActivity.settingActivity.getMyBindPhone(false, msgStr);
							}
							Log.e("yang", "result != 1");
							break;
						}
						Log.e("yang", "byte2String :"+msgStr);
						if (SettingActivity.settingActivity == null) {
							if (TextUtils.isEmpty(msgStr) && OverallSituation.bindPhoneDialog == null) {
								TopActivity.topActivity.showBindPhoneDialog();
							}
						} else {
							SettingActivity.settingActivity.getMyBindPhone(true, msgStr);
						}

						if (OverallSituation.meInformationActivity != null) {
							OverallSituation.meInformationActivity.phone = msgStr;
						}
					} catch (Exception e) {
						Log.e("yang", "绑定手机号 error:" + e.getMessage());
					}
					break;
				// 手机号重置密码
				case 2037:
					Log.e("yang", "手机号重置密码");
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < Friend_len.length; i++) {
							Friend_len[i] = Friend_lby[i + 32];
						}
						String msgStr = lnet.byte2String(Friend_len);
						if(!"neterror".equals(msgStr)){
							msgStr = lnet.byte2String2(Friend_len);
						}
						else{
							msgStr = "网络错误";
						}
						if (lnet.msgdata.result != 1) {
							if (ResetPasswordActivity.resetPasswordActivity == null) {

							}
							Log.e("yang", "result != 1");
							break;
						}
						Log.e("yang", "byte2String :"+msgStr);
						if (ResetPasswordActivity.resetPasswordActivity == null) {

						}

					} catch (Exception e) {
						Log.e("yang", "绑定手机号 error:" + e.getMessage());
					}
					break;
				// 用户基本信息
				case 111:
					try {
						// Each 248-byte record replaces lnet.data_UserBaseInfo, so the last record
						// is the one kept.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[248];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < Friend_len.length; j++) {
								Friend_len[j] = Friend_lby[i * Friend_len.length + 32 + lnet.msgdata.msglen + j];
							}
							lnet.data_UserBaseInfo = lnet.ParseTNConnEventDataUserBaseInfo(Friend_len);
							// The setting_school_name view receives the username when that view
							// exists.
							if(OverallSituation.meInformationActivity.setting_school_name != null)
								OverallSituation.meInformationActivity.setting_school_name.setText(lnet.data_UserBaseInfo.username);
							if(TopActivity.topActivity != null)
								TopActivity.topActivity.downOAXml();
							// For the user's own record, the login face is updated, the name, face
							// and mood of the user's entry in every group are synced, and the
							// friend adapter refreshes.
							if (lnet.data_LoginRenlelin.userid == lnet.data_UserBaseInfo.userid) {
								lnet.data_LoginRenlelin.face = lnet.data_UserBaseInfo.face;
								// 更新好友列表中自己的头像
								for (int k = 0; k < TopActivity.topActivity.grunpUserMaps.size(); k++) {
									ArrayList<ClsNet.TNConnEventData_MyFriendInfo> infoLists = TopActivity.topActivity.grunpUserMaps
											.get(TopActivity.topActivity.groupMaps.get(k));
									for (int l = 0; l < infoLists.size(); l++) {
										if (infoLists.get(l).userid == lnet.data_LoginRenlelin.userid) {
											infoLists.get(l).username = lnet.data_UserBaseInfo.username;
											infoLists.get(l).face = lnet.data_LoginRenlelin.face;
											infoLists.get(l).mood = lnet.data_UserBaseInfo.mood;
										}
									}
								}
								if(OverallSituation.friendActivity.exAdapter != null)
									OverallSituation.friendActivity.exAdapter.notifyDataSetChanged();
							}
							// 判断文件是否存在，不存在下载
							if (!(new File(OverallSituation.PATH + lnet.data_UserBaseInfo.face)).exists()) {
								CommonUtil.getInstance().getDowningFace(lnet.data_UserBaseInfo.face,
										lnet.data_UserBaseInfo.userid);
							}
						}
					} catch (Exception e) {
						Log.e("yang", "出错了 ："+e.getMessage());
					}
					break;
				// 用户名片信息
				case 112:
					try {
						// The 1988-byte card record after the message text always goes to
						// FriendInfoActivity when it is open, but it replaces
						// lnet.data_UserCardInfo only when it is the user's own card; that stored
						// card drives cases 200, 2109, 9205 and 9206.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[1988];
						for (int j = 0; j < Friend_len.length; j++) {
							Friend_len[j] = Friend_lby[j + 32 + lnet.msgdata.msglen];
						}
						ClsNet.TNConnEventData_UserCardInfo userCardInfo = lnet.ParseTNConnEventData_UserCardInfo(Friend_len);
						Log.e("yang", "userCardInfo.baseinfo.userid:"+userCardInfo.baseinfo.userid +" lnet.data_LoginRenlelin.userid:"+lnet.data_LoginRenlelin.userid);
						if(userCardInfo.baseinfo.userid == lnet.data_LoginRenlelin.userid)
						{
							lnet.data_UserCardInfo = lnet.ParseTNConnEventData_UserCardInfo(Friend_len);
						}
						if (FriendInfoActivity.friendInfoActivity != null) {
							FriendInfoActivity.friendInfoActivity.initValue(userCardInfo);
						}
					} catch (Exception e) {
					}
					break;
				// 录播课列表
				case 2100:
					try {
						// Records are appended to RecordCourse_list without clearing it; case 2114
						// appends to the same list the same way.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] lby = (byte[]) msg.obj;
						byte[] len = new byte[3208];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < len.length; j++) {
								len[j] = lby[i * len.length + 32 + lnet.msgdata.msglen + j];
							}
							lnet.recordCourseInfo2 = lnet.parseRecordCourseInfo2(len);
							RecordCourse_list.add(lnet.recordCourseInfo2);
						}
					} catch (Exception e) {
					}
					break;
				// 获取学校点播课
				case 2114:
					Log.e("yang", "学校点播课（老师只有学校没有班级情况）");
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] lby = (byte[]) msg.obj;
						byte[] len = new byte[3208];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < len.length; j++) {
								len[j] = lby[i * len.length + 32 + lnet.msgdata.msglen + j];
							}
							lnet.recordCourseInfo2 = lnet.parseRecordCourseInfo2(len);
							RecordCourse_list.add(lnet.recordCourseInfo2);
						}
					} catch (Exception e) {
						Log.e("yang", "学校点播课 error:"+e.getMessage());
					}
					break;
				// 获取各班录播课数目2109
				case 2109:
					// classList comes from the card's comma-separated classes. Each count goes to
					// teacherRecordCourseCounts when its classid is in that list and to
					// classRecordCourseCounts otherwise; with classes "12,15", classid 15 goes to
					// the teacher list and 20 to the class list. Both lists are cleared first.
					List<String> classList = Arrays.asList(lnet.data_UserCardInfo.classes.split(","));
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[8];
						classRecordCourseCounts.clear();
						teacherRecordCourseCounts.clear();
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < Friend_len.length; j++) {
								Friend_len[j] = Friend_lby[i * Friend_len.length + 32 + lnet.msgdata.msglen + j];
							}
							lnet.classRecordCourseCount = lnet.parseMySchoolClassRecordCourseCount(Friend_len);
							if(classList.contains(lnet.classRecordCourseCount.classid + "")){
								teacherRecordCourseCounts.add(lnet.classRecordCourseCount);
							}else{
								classRecordCourseCounts.add(lnet.classRecordCourseCount);
							}
						}
					} catch (Exception e) {
					}
					break;
				case 2110:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						int result = lnet.msgdata.result;
					} catch (UnsupportedEncodingException e) {
					}
					break;
				// 获取我的班级点播课2111
				case 2111:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < Friend_len.length; i++) {
							Friend_len[i] = Friend_lby[i + 32];
						}
						String[] msgEboard = lnet.byte2String(Friend_len).split(",");
						if (lnet.msgdata.result == 1) {
							if (Integer.parseInt(msgEboard[0]) == 402) {
							}
						}
					} catch (Exception e) {
					}
					break;
				// 查询学校信息返回2113
				case 2113:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result == 1) {
							byte[] Friend_lby = (byte[]) msg.obj;
							byte[] Friend_len = new byte[lnet.msgdata.msglen];
							for (int i = 0; i < Friend_len.length; i++) {
								Friend_len[i] = Friend_lby[i + 32];
							}
							String str = lnet.byte2String(Friend_len);
							SettingInformationActivity.settingInformationActivity.showSchoolName(str);
						}
					} catch (Exception e) {
					}
					break;
				// 移除班级数据信息返回2002
				case 2002:
					// deleteClass is reset before parsing, so case 9205 resumes even if this reply
					// fails. On success the text "a,b,c" supplies a type-1
					// NConnGetSchoolChannelMembers request, with b and c parsed as integers.
					try {
						OverallSituation.friendActivity.deleteClass = false;
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result == 1) {
							byte[] Friend_lby = (byte[]) msg.obj;
							byte[] Friend_len = new byte[lnet.msgdata.msglen];
							for (int j = 0; j < Friend_len.length; j++) {
								Friend_len[j] = Friend_lby[j + 32];
							}
							String str = lnet.byte2String(Friend_len);
							String[] classInfo = str.split(",");
							Toast.makeText(TopActivity.topActivity, "移除成功。", Toast.LENGTH_SHORT).show();
							lnet.NConnGetSchoolChannelMembers(m_handle, 1, classInfo[0], Integer.parseInt(classInfo[1]),
									Integer.parseInt(classInfo[2]));
						} else {
							Toast.makeText(TopActivity.topActivity, "移除失败。", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
					}
					break;
				// 录播课取回返回结果
				case 2104:
					try {
						// Results 1 and 4 call recordCourse on the open DialogSure, and only 1
						// also refreshes the user card; results 2 and 3 show a toast and close the
						// dialog.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						switch (lnet.msgdata.result) {
						case 1:// 成功
							DialogSure.dialogSure.recordCourse();
							lnet.NConnGetUserCardInfo(m_handle, lnet.data_LoginRenlelin.userid);
							break;
						case 2:// 金币不够
							Toast.makeText(TopActivity.topActivity, "金币不够", Toast.LENGTH_SHORT).show();
							DialogSure.dialogSure.close();
							break;
						case 3:// 无此课程或课程已取消
							Toast.makeText(TopActivity.topActivity, "无此课程或课程已取消", Toast.LENGTH_SHORT).show();
							DialogSure.dialogSure.close();
							break;
						case 4:
							DialogSure.dialogSure.recordCourse();
							break;
						default:
							break;
						}
					} catch (Exception e) {
					}
					break;
				// 学生播放记录成功
				case 2108:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result == 1) {
							getSingleton().lnet.setDebugLog(OverallSituation.LOG,
									CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
											System.currentTimeMillis() + "") + "*******PlayvideoActivity22222222221=====" + lnet.msgdata.result+"-----lnet.msgdata.result22222222222222222222222");
						}
					} catch (Exception e) {
					}
					break;
				// 删除录播课
				case 2107:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result == 1) {
							Toast.makeText(TopActivity.topActivity, "删除成功!", Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(TopActivity.topActivity, "删除失败!", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
					}
					break;

				// 取回直播课列表
				case 2300:
					try {
						// EduCourse_list is cleared before the 1912-byte records are added.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[1912];
						EduCourse_list.clear();
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < Friend_len.length; j++) {
								Friend_len[j] = Friend_lby[i * Friend_len.length + 32 + lnet.msgdata.msglen + j];
							}
							lnet.courseInfo = lnet.PareseEduCourseInfo(Friend_len);
							EduCourse_list.add(lnet.courseInfo);
						}
					} catch (Exception e) {
					}
					break;

				// 老师开课成功
				case 2305:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[1912];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < Friend_len.length; j++) {
								Friend_len[j] = Friend_lby[i * Friend_len.length + 32 + lnet.msgdata.msglen + j];
							}
							lnet.courseInfo = lnet.PareseEduCourseInfo(Friend_len);
						}
					} catch (Exception e) {
					}
					break;
				// 下载文件，返回文件路径后设置下载头像或文件图标至空间图像上
				case 4001:
					try {
						// For each resource record, the face is downloaded again when decodeFile
						// cannot decode the file named in the record. Afterwards the screen chosen
						// by ActivityFlag is refreshed: 1 is the friend list, 2 the request list,
						// and 4 the profile through upface(0).
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[736];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < Friend_len.length; j++) {
								Friend_len[j] = Friend_lby[i * Friend_len.length + 32 + lnet.msgdata.msglen + j];
							}
							lnet.data_ResourceInfo = lnet.ParseTNConnEventDataResourceInfo(Friend_len);
							if (BitmapFactory.decodeFile(lnet.data_ResourceInfo.filename) == null) {
								CommonUtil.getInstance().getDowningFace(lnet.data_ResourceInfo.resourceid, lnet.data_ResourceInfo.target);
							}
						}
						if (OverallSituation.ActivityFlag == 1) {
							if (OverallSituation.friendActivity.exAdapter != null)
								OverallSituation.friendActivity.exAdapter.notifyDataSetChanged();
						} else if (OverallSituation.ActivityFlag == 2) {
							AddFriendlMessageActivity.addFriendlMessageActivity.friendAdapter.notifyDataSetChanged();
						} else if (OverallSituation.ActivityFlag == 3) {
						} else if (OverallSituation.ActivityFlag == 4) {
							OverallSituation.meInformationActivity.upface(0);
						}
					} catch (Exception e) {
						Log.e("Rubin", "下载头像可能出错！");
					}
					break;
				// 上传图片和附件时上传成功返回消息
				case 4006:
					Log.e("yang", "中上传图片附件成功后返回");
					try {
						// On result 1, the uploaded resource goes to SendNoticeActivity_3 when it
						// is open; otherwise it goes to ImageFragment, whose sum counts replies
						// until it equals the number of selected photos, so the third of three
						// replies calls finishUp.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if(lnet.msgdata.result == 1){
							byte[] Friend_lby = (byte[])msg.obj;
							byte[] Friend_len = new byte[736];
							for(int j=0;j<Friend_len.length;j++){
								Friend_len[j] = Friend_lby[j+32+lnet.msgdata.msglen];
							}
							lnet.data_ResourceInfo = lnet.ParseTNConnEventDataResourceInfo(Friend_len);

							if(SendNoticeActivity_3.sendNoticeActivity_2 == null){
								ImageFragment.imageFragment.picResult(lnet.data_ResourceInfo.resourceid, lnet.data_ResourceInfo.filename);
								ImageFragment.imageFragment.sum++;
								if(ImageFragment.imageFragment.sum == ImageFragment.imageFragment.photolArrayList.size()){
									ImageFragment.imageFragment.finishUp();
								}
							}else{
								SendNoticeActivity_3.sendNoticeActivity_2.picResult(lnet.data_ResourceInfo.resourceid);
							}
						}
					} catch (Exception e) {
					}
					break;
				// 文件下载完成时消息
				case 4002:
				case 4005:
					Log.e("yang", "发布 tttttttttt");
					try {
						// Both codes run this body. On result 1, the resource record after the
						// text names the file. For a non-image, the part after the first dot picks
						// the action: wav or caf signals the notice detail audio, and anything
						// else is opened.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result == 1) {
							byte[] Friend_lby = (byte[]) msg.obj;
							byte[] Friend_len = new byte[736];
							for (int j = 0; j < Friend_len.length; j++) {
								Friend_len[j] = Friend_lby[j + 32 + lnet.msgdata.msglen];
							}
							lnet.data_ResourceInfo = lnet.ParseTNConnEventDataResourceInfo(Friend_len);
							if (!BitmapUtil.getInstance().isImageFile(lnet.data_ResourceInfo.resourceid)) {
								// 非图片文件：音频通知详情页，其他直接打开
								if (lnet.data_ResourceInfo.resourceid.split("\\.")[1].equals("wav")
										|| lnet.data_ResourceInfo.resourceid.split("\\.")[1].equals("caf")) {
									if (NoticeDetailActivity.noticeDetailActivity != null) {
										NoticeDetailActivity.noticeDetailActivity.audioLoadSuccess();
									}
								} else {
									if (LoadProgressDialog.customProgressDialog != null) {
										LoadProgressDialog.customProgressDialog.dismiss();
									}
									CommonUtil.getInstance().openFilePath(OverallSituation.context,
											lnet.data_ResourceInfo.resourceid);
								}
							} else if (NoticeActivity.noticeActivity == null) {
								if (SystemNotificationActivity.systemNotificationActivity == null) {
									if (ImageFragment.imageFragment == null) {
										if (AttachFragment.attachFragment != null
												&& BitmapFactory.decodeFile(OverallSituation.IMAGEPATH
														+ lnet.data_ResourceInfo.resourceid) != null) {
											AttachFragment.attachFragment.isDowning = false;
											AttachFragment.attachFragment.fileAdapter.notifyDataSetChanged();
										}
									} else if (BitmapFactory.decodeFile(OverallSituation.IMAGEPATH
											+ lnet.data_ResourceInfo.resourceid) != null) {
										Log.e("Rubin", "control 通知消息 333333333");
										ImageFragment.imageFragment.isDowning = false;
										ImageFragment.imageFragment.adapter.notifyDataSetChanged();
									}
								} else if (BitmapFactory.decodeFile(OverallSituation.IMAGEPATH
										+ lnet.data_ResourceInfo.resourceid) != null) {
									SystemNotificationActivity.systemNotificationActivity.adapter.notifyDataSetChanged();
								}
							} else if (!OverallSituation.MaxImageChat) {
								// 生成缩略图
								BitmapFactory.Options opts = new BitmapFactory.Options();
								// With NoticeActivity open and MaxImageChat false, a thumbnail is
								// written. inJustDecodeBounds reads only the size,
								// getAbbreviationsSize gives the divisor, and the scaled bitmap is
								// saved as abc-thumbnail.jpg for abc.jpg, the same name splitType
								// downloads. A zero width or height skips it.
								opts.inJustDecodeBounds = true;
								opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
								BitmapFactory.decodeFile(OverallSituation.IMAGEPATH + lnet.data_ResourceInfo.resourceid, opts);
								if (opts.outHeight != 0 && opts.outWidth != 0) {
									int size = BitmapUtil.getInstance().getAbbreviationsSize(opts.outHeight, opts.outWidth);
									Bitmap bitmap = BitmapUtil.getInstance().convertToBitmap(
											OverallSituation.IMAGEPATH + lnet.data_ResourceInfo.resourceid,
											opts.outWidth / size, opts.outHeight / size);
									String[] minImages = lnet.data_ResourceInfo.resourceid.split("\\.");
									String minImage = minImages[0] + "-thumbnail." + minImages[1];
									BitmapUtil.getInstance().fileImage(bitmap, OverallSituation.IMAGEPATH + minImage, 0);
									NoticeActivity.noticeActivity.downloadImage = true;
									NoticeActivity.noticeActivity.myAdapter.notifyDataSetChanged();
								}
							} else {
								// For a full-size request, NoticeActivity shows the image,
								// MaxImageChat is cleared, and the loading dialog is dismissed.
								NoticeActivity.noticeActivity.maxImageNotice(lnet.data_ResourceInfo.resourceid);
								OverallSituation.MaxImageChat = false;
								if (LoadProgressDialog.customProgressDialog != null) {
									LoadProgressDialog.customProgressDialog.dismiss();
								}
							}
						}
					} catch (Exception e) {
						Log.e("Rubin", "下载结束出错了："+e.getMessage());
					}
					break;
				// 任务传输进度
				case 4000:
					try {
						// The 444-byte progress record after the text gives taskid, finishsize and
						// allsize. Without an app download, the upload screens are checked in a
						// fixed order (notice file, class video, album, send notice), and only the
						// first open one is considered.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[444];
						for (int i = 0; i < Friend_len.length; i++) {
							Friend_len[i] = Friend_lby[i + lnet.msgdata.msglen + 32];
						}
						lnet.taskWorkProgressInfo = lnet.parseTNConnEventData_TaskWorkProgressInfo(Friend_len);
						Log.e("dahui", lnet.taskWorkProgressInfo.taskid+"******");
						if(!downloadApk){
							if(NoticeFileActivity.noticeFileActivity != null
									|| ClassSpaceUploadVideoActivity.classSpaceUploadVideoActivity != null
									|| AlbumUploadActivity.albumUploadActivity != null
									|| SendNoticeActivity_3.sendNoticeActivity_2 != null){
								if(NoticeFileActivity.noticeFileActivity != null)
									NoticeFileActivity.noticeFileActivity.setProgressSize(lnet.taskWorkProgressInfo.taskid,
										lnet.taskWorkProgressInfo.finishsize, lnet.taskWorkProgressInfo.allsize);
								else if(ClassSpaceUploadVideoActivity.classSpaceUploadVideoActivity != null){
								}else if(AlbumUploadActivity.albumUploadActivity != null){
									AlbumUploadActivity.albumUploadActivity.setProgressSize(lnet.taskWorkProgressInfo.taskid,
											lnet.taskWorkProgressInfo.finishsize, lnet.taskWorkProgressInfo.allsize);
								}else if(SendNoticeActivity_3.sendNoticeActivity_2 != null){
									SendNoticeActivity_3.sendNoticeActivity_2.setProgressSize(lnet.taskWorkProgressInfo.taskid,
											lnet.taskWorkProgressInfo.finishsize, lnet.taskWorkProgressInfo.allsize);
								}
							}
						}else{
							// During an app download, the fraction finishsize / allsize, such as
							// 512/2048 = 0.25, is formatted with the login or loading screen's
							// nFromat into the progress dialog.
							double	pr= (double)lnet.taskWorkProgressInfo.finishsize / (double)lnet.taskWorkProgressInfo.allsize;
							if(getSingleton().autoLogin != 1){
								CustomProgressDialog.progressnum.setText(LoginActivity.loginActivity.nFromat.format(pr));
							}else{
								CustomProgressDialog.progressnum.setText(LoadingActivity.activity.nFromat.format(pr));
							}
						}
					} catch (Exception e) {
					}
					break;
				case 5000:
					try {
						// Result 1 starts the friend screen's timeThread; any other result shows a
						// toast that the other side has blocked the call.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result == 1) {
							FriendInfoActivity.friendInfoActivity.timeThread();
						} else {
							Toast.makeText(FriendInfoActivity.friendInfoActivity, "对方已屏蔽。", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
					}

					break;
				// 同步互动邀请
				case 5010:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[788];
						// The 788-byte invitation record is read from offset 32, not after the
						// message text.
						for (int j = 0; j < Friend_len.length; j++) {
							Friend_len[j] = Friend_lby[j + 32];
						}
						lnet.eboardInvition = lnet.ParseTNConnEventData_EboardInvition(Friend_len);
						// If an interaction is running, a progress dialog is up, or
						// PhoneService.inCall is true, the invitation is declined at once with
						// agree 0, and the inviter's name is added to stringBuffer.
						if ((InteractionActivity.interactionActivity != null)
								|| CustomProgressDialog.customProgressDialog != null || PhoneService.inCall) {
							lnet.NConnReplyEboardInvitation(m_handle, lnet.eboardInvition.fromuserid, 0, false,
									lnet.eboardInvition.os);
							stringBuffer.append(lnet.eboardInvition.username + ",");
							break;
						}
						// A new prompt replaces any dialog except a type-2 dialog, the kind alert
						// shows for a call; while one of those is up, this invitation is declined
						// too.
						if (OverallSituation.dialogSure == null || OverallSituation.dialogSure.sige != 2) {
							// 处理请求
							InteractionPrompt();
						} else {
							lnet.NConnReplyEboardInvitation(m_handle, lnet.eboardInvition.fromuserid, 0, false,
									lnet.eboardInvition.os);
							stringBuffer.append(lnet.eboardInvition.username + ",");
						}
					} catch (Exception e) {
						// If anything above throws, any DialogSure is closed, the name is
						// recorded, and the prompt is shown anyway.
						if (DialogSure.dialogSure != null) {
							DialogSure.dialogSure.close();
						}
						OverallSituation.dialogSure = null;
						stringBuffer.append(lnet.eboardInvition.username + ",");
						InteractionPrompt();
					}
					break;
				case 5011:
					try {
						// The temporary room is entered with the login session key and the
						// invitation's room password, both trimmed.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[788];
						for (int j = 0; j < Friend_len.length; j++) {
							Friend_len[j] = Friend_lby[j + 32];
						}
						lnet.eboardInvition = lnet.ParseTNConnEventData_EboardInvition(Friend_len);
						OverallSituation.voeActivity.connEnterTempRoom(lnet.data_LoginRenlelin.userid,
								lnet.data_LoginRenlelin.sessionkey.trim(), lnet.eboardInvition.roompassword.trim());
					} catch (Exception e) {
					}

					break;
				// 对方回复是否同意互动
				case 5012:
					try {
						// The waiting dialog and the countdown thread are stopped before parsing,
						// so they end even if parsing fails. The caller's os is kept in jos.
						if(CustomProgressDialog.customProgressDialog != null)
							CustomProgressDialog.customProgressDialog.dismiss();
						FriendInfoActivity.friendInfoActivity.countingDown = false;
						FriendInfoActivity.friendInfoActivity.thread.interrupt();
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[788];
						for (int j = 0; j < Friend_len.length; j++) {
							Friend_len[j] = Friend_lby[j + 32];
						}
						lnet.eboardInvition = lnet.ParseTNConnEventData_EboardInvition(Friend_len);

						getSingleton().jos = lnet.eboardInvition.os;
						lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp(
								"yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "5012*****lnet.eboardInvition.agree======收到对方消息返回"
								+ lnet.eboardInvition.agree);
						// Agreement (1) creates the temporary room. A refusal, unless a type-4
						// dialog is already up, sets app status to 0, plays the prompt, closes the
						// friend screen, and shows a type-4 dialog.
						if (lnet.eboardInvition.agree == 1) {
							// 创建房间
							OverallSituation.voeActivity.createTempRoom(lnet.data_LoginRenlelin.userid, lnet.data_LoginRenlelin.sessionkey.trim());
						} else {
							// 取消并关闭
							if ((OverallSituation.dialogSure == null || OverallSituation.dialogSure.sige != 4)) {
								getSingleton().lnet.NConnSetMyAppStatus(Control.getSingleton().m_handle, 0);
								playPrompt();
								FriendInfoActivity.friendInfoActivity.finish();
								OverallSituation.dialogSure = new DialogSure(TopActivity.topActivity, R.style.dialog,
										"对方有事,请稍后再呼叫.", 4);
								OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
								OverallSituation.dialogSure.show();
							}
						}
					} catch (Exception e) {
					}
					break;
				case 5015:
					try {
						// Only messages whose target equals jid, the caller shown by alert, are
						// handled: the notification and ring stop and any dialog closes. When the
						// text is null or empty, app status returns to 0, a cancellation toast is
						// shown, the name is recorded, and ScreenService is stopped.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < Friend_len.length; i++) {
							Friend_len[i] = Friend_lby[i + 32];
						}
						if (lnet.msgdata.target == jid) {
							String isLine = lnet.byte2String(Friend_len);
							TopActivity.topActivity.cancel();
							mMediaPlayer.stop();
							mMediaPlayer.reset();
							if (OverallSituation.dialogSure != null)
								OverallSituation.dialogSure.close();
							if (isLine == null || isLine.equals("")) {
								getSingleton().lnet.NConnSetMyAppStatus(Control.getSingleton().m_handle, 0);

								Toast.makeText(TopActivity.topActivity, "对方已取消呼叫!", Toast.LENGTH_SHORT).show();
								stringBuffer.append(jname + ",");
								Intent intent = new Intent(TopActivity.topActivity, ScreenService.class);
								TopActivity.topActivity.stopService(intent);
							}

						}
					} catch (Exception e) {
					}

					break;
				// 下载新版程序完成
				case 4004:
					// downloadApk is cleared first, so progress goes to upload screens again
					// whatever the outcome. On result 1, the "test.apk" file is renamed to the
					// final ".apk" name that case 7 installs directly, and it is installed only if
					// the rename succeeds. On failure both files are deleted and the current
					// activity is finished.
					try {
						downloadApk = false;
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if(lnet.msgdata.result == 1){
							if(TopActivity.topActivity != null)
								TopActivity.topActivity.getAllUrl();
							CustomProgressDialog.customProgressDialog.dismiss();
							File initial_file = new File(OverallSituation.PhotoPATH + "selbezo" + newVersion + edition + "test.apk");
							File new_file = new File(OverallSituation.PhotoPATH + "selbezo" + newVersion + edition + ".apk");
							boolean success = initial_file.renameTo(new_file);
							if(success){
								CommonUtil.getInstance().installProgram("selbezo" + newVersion + edition + ".apk");
							}
						}else{
							CustomProgressDialog.customProgressDialog.dismiss();
							Toast.makeText(OverallSituation.currentActivity, "下载程序失败。", Toast.LENGTH_SHORT).show();
							new File(OverallSituation.PhotoPATH + "selbezo" + newVersion + edition + ".apk").delete();
							new File(OverallSituation.PhotoPATH + "selbezo" + newVersion + edition + "test.apk").delete();
							OverallSituation.currentActivity.finish();
						}

					} catch (Exception e) {
					}
					break;
				case 9002:
				case 9001:
					// Both codes re-request the user's card, base and school info, rebuild the
					// layout, and re-request the school channels; no bytes are parsed.
					lnet.NConnGetUserCardInfo(m_handle, lnet.data_LoginRenlelin.userid);
					lnet.NConnGetUserBaseInfo(m_handle, lnet.data_LoginRenlelin.userid);
					getSingleton().lnet.NConnGetUserSchoolInfo(getSingleton().m_handle, getSingleton().lnet.data_LoginRenlelin.userid);
					TopActivity.topActivity.updataRealestateLayout();
					lnet.NConnGetMySchoolChannels(m_handle);
					break;
				// 自己的头像变化
				case 9004:
					try {
						// The message text is the new face resource. It becomes the login face, is
						// downloaded when missing under PATH, and replaces the face on the user's
						// entry in every group.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < Friend_len.length; i++) {
							Friend_len[i] = Friend_lby[i + 32];
						}
						String face = lnet.byte2String(Friend_len);
						lnet.data_LoginRenlelin.face = face;
						if (!(new File(OverallSituation.PATH + face)).exists()) {
							CommonUtil.getInstance().getDowningFace(face, lnet.data_LoginRenlelin.userid);
						}
						for (int i = 0; i < TopActivity.topActivity.grunpUserMaps.size(); i++) {
							ArrayList<ClsNet.TNConnEventData_MyFriendInfo> infoLists = TopActivity.topActivity.grunpUserMaps
									.get(TopActivity.topActivity.groupMaps.get(i));
							for (int j = 0; j < infoLists.size(); j++) {
								if (infoLists.get(j).userid == lnet.data_LoginRenlelin.userid) {
									infoLists.get(j).face = face;
								}
							}
						}
						if(OverallSituation.friendActivity.exAdapter != null)
							OverallSituation.friendActivity.exAdapter.notifyDataSetChanged();
					} catch (Exception e) {
					}
					break;
				case 9208:
					try {
						// Removes every request from the target whose school info is null; case
						// 9215 does the same.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						Iterator<ApplyBean> iterator = applyBeans.iterator();
						while (iterator.hasNext()) {
							ApplyBean apply = iterator.next();
							if(apply.getUserid() == lnet.msgdata.target && (apply.getSchoolInfo() == null))
								iterator.remove();
						}
						if(AddFriendlMessageActivity.addFriendlMessageActivity != null)
							AddFriendlMessageActivity.addFriendlMessageActivity.friendAdapter.notifyDataSetChanged();
					} catch (Exception e) {
					}
					break;
				// 群聊接收
				case 9100:
					try {
						// For a live group message, the 1144-byte record after the text is parsed;
						// messages from others play the prompt, and image tags start a thumbnail
						// download.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[1144];
						for (int j = 0; j < Friend_len.length; j++) {
							Friend_len[j] = Friend_lby[j + 32 + lnet.msgdata.msglen];
						}
						ClsNet.TNConnEventData_ChannelSpeakInfo channelSpeakInfo = lnet.ParseTNConnEventData_ChannelSpeakInfo(Friend_len);
						if (channelSpeakInfo.speakerid != lnet.data_LoginRenlelin.userid) {
							playPrompt();
						}
						splitType(channelSpeakInfo.content);
						// A new item is stored only when that group's chat is not open, and it is
						// acknowledged with type 4 if a row was inserted; the break skips the
						// acknowledgement below. Items already stored fall through and are
						// acknowledged there.
						if (!TopActivity.topActivity.adapter.selectChatMsg(channelSpeakInfo.itemid, 0)) {
							if (OverallSituation.ChatGroupId != channelSpeakInfo.channelid) {
								if (!TopActivity.topActivity.backstage) {
								}
								String layout;
								if (channelSpeakInfo.speakerid != lnet.data_LoginRenlelin.userid) {
									layout = "list_say_he_item";
								} else {
									layout = "list_say_me_item";
								}
								String datetime = TopActivity.topActivity.adapter.getStringTimestamp(channelSpeakInfo.speaktime);
								long rowId = TopActivity.topActivity.adapter.addChatSingle(0, "", lnet.data_LoginRenlelin.userid,
										channelSpeakInfo.itemid, channelSpeakInfo.speakerid, channelSpeakInfo.channelid,
										getGroupName(channelSpeakInfo.channelid), layout, channelSpeakInfo.speakername,
										channelSpeakInfo.content.trim(), datetime, channelSpeakInfo.speakerface.trim(), 0);
								if (rowId > 0) {
									lnet.NConnSetMsgReadedById(m_handle, 4, channelSpeakInfo.itemid);
								}
							}
							break;
						}
						getSingleton().lnet.setDebugLog(OverallSituation.LOG,
								CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
										System.currentTimeMillis() + "") + "*******Control.NConnEvent_OnRcv_ChannelSpeak=====" + channelSpeakInfo.itemid);
						getSingleton().lnet.NConnSetMsgReadedById(getSingleton().m_handle, 4, channelSpeakInfo.itemid);
					} catch (Exception e) {
					}
					break;
				// 系统通知(在线)
				case 9102:
					Log.e("yang", "收到系统通知9102(在线)");
					try {
						// The record after the text is handled by msgtype: 102 and 106 play the
						// prompt and show a toast, and 106 also sets new_task. Types 107 and 109
						// are stored, their content is parsed as JSON, and they are acknowledged
						// with type 3.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] lby = (byte[]) msg.obj;
						byte[] len = new byte[3504];
						for (int j = 0; j < len.length; j++) {
							len[j] = lby[j + 32 + lnet.msgdata.msglen];
						}
						lnet.dataSpeakInfo = lnet.ParseTNConnEventDataSpeakInfo(len);
						if (!TopActivity.topActivity.backstage) {
						}
						switch (lnet.dataSpeakInfo.msgtype) {
						case 102:
							playPrompt();
							Toast.makeText(TopActivity.topActivity, "您收到新的点播课。", Toast.LENGTH_SHORT).show();
							if (TopActivity.topActivity == null) {
							}
							break;
						case 106:
							playPrompt();
							Toast.makeText(TopActivity.topActivity, "您收到新的随堂检测。", Toast.LENGTH_SHORT).show();
							OverallSituation.new_task = true;
							TopActivity.topActivity.main_friend_point.setVisibility(View.GONE);
							if (OverallSituation.friendActivity.msgViews.size() > 0) {
								OverallSituation.friendActivity.msgViews.get(2).setVisibility(View.VISIBLE);
							}
							break;
						case 107:
							Log.e("yang", "評課");
							playPrompt();
							Toast.makeText(TopActivity.topActivity, "您收到学校评课通知。", Toast.LENGTH_SHORT).show();
							new JSONObject(lnet.dataSpeakInfo.content);
							if (TopActivity.topActivity != null)
								TopActivity.topActivity.adapter.insertpkMessageInfo(lnet.dataSpeakInfo);
							lnet.NConnSetMsgReadedById(m_handle, 3, lnet.dataSpeakInfo.itemid);
							break;
						case 109:
							if (TopActivity.topActivity != null)
								TopActivity.topActivity.adapter.insertpkMessageInfo(lnet.dataSpeakInfo);
							new JSONObject(lnet.dataSpeakInfo.content);
							Toast.makeText(TopActivity.topActivity, "您收到上传优课通知。", Toast.LENGTH_SHORT).show();
							lnet.NConnSetMsgReadedById(m_handle, 3, lnet.dataSpeakInfo.itemid);
							break;
						default:
							break;
						}
					} catch (Exception e) {
						Log.e("yang", "测试插入消息 ：" + e.getMessage());
					}
					break;
				// 在线单聊
				case 9104:
					Log.e("yang", " 收到在线对聊");
					try {
						// The loop keeps only the last record, so itemcount must be at least 1;
						// with 0, dataSpeakInfo stays null and the case ends in the catch.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] speak_lby = (byte[]) msg.obj;
						byte[] speak_len = new byte[3504];
						ClsNet.TNConnEventData_SpeakInfo dataSpeakInfo = null;
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < speak_len.length; j++) {
								speak_len[j] = speak_lby[i * speak_len.length + 32 + lnet.msgdata.msglen + j];
							}
							dataSpeakInfo = lnet.ParseTNConnEventDataSpeakInfo(speak_len);
						}
						splitType(dataSpeakInfo.content);
						// The prompt plays when the app is in the background, and again when the
						// sender's chat is not open; in that case the message is stored and, on a
						// new row, acknowledged with type 2.
						if (TopActivity.topActivity.backstage) {
							Log.e("yang", "在后台");
							playPrompt();
						}
						if (OverallSituation.ChatSingle != dataSpeakInfo.fromuserid) {
							String content = CommonUtil.getInstance().getChatContent(dataSpeakInfo.msgtype, dataSpeakInfo.content);
							String date = TopActivity.topActivity.adapter.getStringTimestamp(dataSpeakInfo.sendtime);
							String item = "list_say_he_item";
							long objectid = dataSpeakInfo.fromuserid;
							playPrompt();
							long rowId = TopActivity.topActivity.adapter.addChatSingle(1, dataSpeakInfo.userface.trim(),
									lnet.data_LoginRenlelin.userid, dataSpeakInfo.itemid, dataSpeakInfo.fromuserid, objectid,
									dataSpeakInfo.username, item, dataSpeakInfo.username, content, date,
									dataSpeakInfo.userface.trim(), (int) dataSpeakInfo.target_id);
							if (rowId > 0) {
								lnet.NConnSetMsgReadedById(m_handle, 2, dataSpeakInfo.itemid);
							}
						} else {
							Message mess = new Message();
							mess.what = 1;
						}
					} catch (Exception e) {
						Log.e("yang", "在线对聊 error:" + e.getMessage());
					}
					break;
				case 9105:
					try {
						// Works like case 9104, but content naming a file inside IMAGEPATH is
						// downloaded first, and the stored text comes from getChatContent.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] speak_lby = (byte[]) msg.obj;
						byte[] speak_len = new byte[3504];
						ClsNet.TNConnEventData_SpeakInfo dataSpeakInfo = null;
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < speak_len.length; j++) {
								speak_len[j] = speak_lby[i * speak_len.length + 32 + lnet.msgdata.msglen + j];
							}
							dataSpeakInfo = lnet.ParseTNConnEventDataSpeakInfo(speak_len);
						}
						if (isInImageFolder(dataSpeakInfo.content)) {
							lnet.NDownloadResourceFile(m_handle, dataSpeakInfo.content,
									OverallSituation.IMAGEPATH + dataSpeakInfo.content, dataSpeakInfo.content);
						}
						if (TopActivity.topActivity.backstage) {
							playPrompt();
						}
						if (OverallSituation.ChatSingle != dataSpeakInfo.fromuserid) {
							playPrompt();
							long rowId = TopActivity.topActivity.adapter.addChatSingle(1, dataSpeakInfo.userface.trim(),
									lnet.data_LoginRenlelin.userid, dataSpeakInfo.itemid, dataSpeakInfo.fromuserid,
									dataSpeakInfo.fromuserid, dataSpeakInfo.username, "list_say_he_item", dataSpeakInfo.username,
									CommonUtil.getInstance().getChatContent(dataSpeakInfo.msgtype, dataSpeakInfo.content),
									TopActivity.topActivity.adapter.getStringTimestamp(dataSpeakInfo.sendtime),
									dataSpeakInfo.userface.trim(), (int) dataSpeakInfo.target_id);
							if (rowId > 0) {
								lnet.NConnSetMsgReadedById(m_handle, 2, dataSpeakInfo.itemid);
							}
						}
					} catch (Exception e) {
					}
					break;
				// 添加好友结果
				case 9109:
					try {
						// Result 1 adds the new friend as case 1208 does: its ID once into
						// friendIdLists, and a copy with os 1 at index 1 of group "1". Result 2
						// shows a refusal toast.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						switch (lnet.msgdata.result) {
						case 1:
							byte[] Friend_lby = (byte[]) msg.obj;
							byte[] Friend_len = new byte[384];
							for (int j = 0; j < Friend_len.length; j++) {
								Friend_len[j] = Friend_lby[lnet.msgdata.msglen + 32 + j];
							}
							lnet.friendInfos = lnet.ParseTNConnEventDataMyFriendInfo(Friend_len);
							Toast.makeText(TopActivity.topActivity, "添加好友成功", Toast.LENGTH_SHORT).show();
							if (!friendIdLists.contains(lnet.friendInfos.userid)) {
								friendIdLists.add(lnet.friendInfos.userid);
							}
							ClsNet.TNConnEventData_MyFriendInfo info = new ClsNet.TNConnEventData_MyFriendInfo();
							info.userid = lnet.friendInfos.userid;
							info.usertype = lnet.friendInfos.usertype;
							info.identity = lnet.friendInfos.identity;
							info.username = lnet.friendInfos.username;
							info.face = lnet.friendInfos.face;
							info.defaultface = lnet.friendInfos.defaultface;
							info.onlinestatus = lnet.friendInfos.onlinestatus;
							info.sex = lnet.friendInfos.sex;
							info.birthday = lnet.friendInfos.birthday;
							info.friendgroup = lnet.friendInfos.friendgroup;
							info.city = lnet.friendInfos.city;
							info.mood = lnet.friendInfos.mood;
							info.os = 1;
							info.remarkname = lnet.friendInfos.remarkname;
							info.friendship = lnet.friendInfos.friendship;
							info.app_stauts = lnet.friendInfos.app_stauts;
							TopActivity.topActivity.grunpUserMaps.get("1").add(1, info);
							OverallSituation.friendActivity.toUpdate(2);
							break;
						case 2:
							Toast.makeText(TopActivity.topActivity, "对方拒绝添加", Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						}
					} catch (Exception e) {
					}
					break;
				// 学生申请加入班级
				case 9110:
					try {
						// The prompt plays before parsing; the applicant's 248-byte base info
						// follows the text and is used only for the face download and a toast.
						playPrompt();
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] speak_lby = (byte[]) msg.obj;
						byte[] speak_len = new byte[248];
						byte[] msg_len = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < msg_len.length; i++) {
							msg_len[i] = speak_lby[i + 32];
						}
						for (int j = 0; j < speak_len.length; j++) {
							speak_len[j] = speak_lby[j + 32 + lnet.msgdata.msglen];
						}
						ClsNet.TNConnEventData_UserBaseInfo info = lnet.ParseTNConnEventDataUserBaseInfo(speak_len);
						CommonUtil.getInstance().getDowningFace(info.face, info.userid);
						Toast.makeText(TopActivity.topActivity, "有学生申请加入班级。", Toast.LENGTH_SHORT).show();
						if (TopActivity.topActivity == null) {
						}
					} catch (Exception e) {
						Log.e("yang", "学生申请加入班级" + e.getMessage());
					}
					break;
				// 收到老师发来的作业或通知(实时)
				case 9111:
					Log.e("yang", "收到老师发来的作业或通知(实时)");
					try {
						// With NoticeActivity closed, the notice only sets new_notice and shows
						// the second message view. With it open, the notice is marked read, the
						// handler's thread sleeps 500 ms, and schoolInform_list is cleared before
						// getSchoolInforms(0).
						playPrompt();
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[3504];
						for (int i = 0; i < Friend_len.length; i++) {
							Friend_len[i] = Friend_lby[i + 32 + lnet.msgdata.msglen];
						}
						lnet.dataSpeakInfo = lnet.ParseTNConnEventDataSpeakInfo(Friend_len);
						if (!TopActivity.topActivity.backstage) {
						}
						if (NoticeActivity.noticeActivity == null) {
							OverallSituation.new_notice = true;
							Toast.makeText(TopActivity.topActivity, "您收到新的校内通知。", Toast.LENGTH_SHORT).show();
							TopActivity.topActivity.main_friend_point.setVisibility(View.GONE);
							if (OverallSituation.friendActivity.msgViews.size() > 0) {
								OverallSituation.friendActivity.msgViews.get(1).setVisibility(View.VISIBLE);
							}
							break;
						}
						lnet.NConnSetNoticeReaded(m_handle, (int) lnet.dataSpeakInfo.itemid);
						Thread.sleep(500L);
						schoolInform_list.clear();
						NoticeActivity.noticeActivity.getSchoolInforms(0);
					} catch (Exception e) {
						Log.e("yang", "收到老师发来的作业或通知(实时) 出错了:" + e.getMessage());
					}
					break;
				case 9114:
					try {
						// Removes every request from the target. The i-- after a removal makes the
						// next pass test the element that moved into index i, so [A, A, B] with
						// target A loses both A entries.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						for (int i = 0; i < applyBeans.size(); i++) {
							ApplyBean applyBean = applyBeans.get(i);
							if (applyBean.getUserid() == lnet.msgdata.target) {
								applyBeans.remove(i);
								i--;
							}
						}
						if (AddFriendlMessageActivity.addFriendlMessageActivity != null)
							AddFriendlMessageActivity.addFriendlMessageActivity.friendAdapter.notifyDataSetChanged();
					} catch (Exception e) {
					}
					break;
				case 9116:
					try {
						// For a group video message, the content is stored with
						// OverallSituation.VIDEO in front when it is not stored yet and that
						// group's chat is not open; items already stored are only acknowledged
						// with type 4.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[3504];
						for (int j = 0; j < Friend_len.length; j++) {
							Friend_len[j] = Friend_lby[j + 32 + lnet.msgdata.msglen];
						}
						ClsNet.TNConnEventData_SpeakInfo info = lnet.ParseTNConnEventDataSpeakInfo(Friend_len);
						if(info.fromuserid != lnet.data_LoginRenlelin.userid ){
							playPrompt();
							if (isInImageFolder(info.content)) {
								lnet.NDownloadResourceFile(m_handle, info.content, OverallSituation.IMAGEPATH + info.content, info.content);
							}
						}
						boolean hasMsg = TopActivity.topActivity.adapter.selectChatMsg(info.itemid, 0);
						if(!hasMsg){
							if (!(OverallSituation.ChatGroupId == info.sendto)) {//群聊界面是否有群聊
								if (!TopActivity.topActivity.backstage) {
								}
								String datetime = TopActivity.topActivity.adapter.getStringTimestamp(info.sendtime);
								long rowId = TopActivity.topActivity.adapter.addChatSingle(0, "",
										lnet.data_LoginRenlelin.userid, info.itemid, info.fromuserid, info.sendto,
										getGroupName(info.sendto), "list_say_he_item", info.username,
										OverallSituation.VIDEO + info.content.trim(), datetime, info.userface.trim(), (int) info.target_id);
								if(rowId > 0){
									lnet.NConnSetMsgReadedById(m_handle, 4, info.itemid);
								}
							}
						}else{
							getSingleton().lnet.NConnSetMsgReadedById(getSingleton().m_handle, 4, info.itemid);
						}
					} catch (Exception e) {
					}
					break;
				// 撤回消息
				case 9118:
					try {
						// A recalled message replaces the stored entry with a notice naming the
						// sender. msgtype 402 updates the group entry (type 0, with sendto); any
						// other type updates the single chat (type 1, with fromuserid). The recall
						// is then acknowledged with NConnSetCheXiaoMsgReaded.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] lby = (byte[]) msg.obj;
						byte[] speak_len = new byte[3504];
						for (int i = 0; i < speak_len.length; i++) {
							speak_len[i] = lby[lnet.msgdata.msglen + 32 + i];
						}
						lnet.dataSpeakInfo = lnet.ParseTNConnEventDataSpeakInfo(speak_len);
						String datetime = TopActivity.topActivity.adapter.getStringTimestamp(lnet.dataSpeakInfo.sendtime);
						if (lnet.dataSpeakInfo.msgtype != 402) {
							TopActivity.topActivity.adapter.updateChatSingle(1, "", lnet.dataSpeakInfo.target_id,
									lnet.dataSpeakInfo.fromuserid, "list_say_me_item", "",
									"\"" + lnet.dataSpeakInfo.username + "\"撤回了一条消息", datetime, "", 0);
						} else {
							TopActivity.topActivity.adapter.updateChatSingle(0, "", lnet.dataSpeakInfo.target_id,
									lnet.dataSpeakInfo.sendto, "list_say_me_item", "",
									"\"" + lnet.dataSpeakInfo.username + "\"撤回了一条消息", datetime, "", 0);
						}
						lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp(
								"yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "NConnEvent_OnRcv_CheXiao=====1111111111111="
								+ lnet.dataSpeakInfo.itemid);
						lnet.NConnSetCheXiaoMsgReaded(m_handle, lnet.dataSpeakInfo.itemid);
						lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp(
								"yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "NConnEvent_OnRcv_CheXiao=====2222222222222="
								+ lnet.dataSpeakInfo.itemid);
					} catch (Exception e) {
						lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp(
								"yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "NConnEvent_OnRcv_CheXiao=====Exception=");
					}
					break;
				case 9120:
					try {
						// The last record is stored as the user's own outgoing message to sendto,
						// with layout "list_say_me_item" and the login name and face, and
						// acknowledged with type 2 on a new row.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] speak_lby = (byte[]) msg.obj;
						byte[] speak_len = new byte[3504];
						for (int i = 0; i < lnet.msgdata.itemcount; i++) {
							for (int j = 0; j < speak_len.length; j++) {
								speak_len[j] = speak_lby[i * speak_len.length + 32 + lnet.msgdata.msglen + j];
							}
							lnet.dataSpeakInfo = lnet.ParseTNConnEventDataSpeakInfo(speak_len);
						}
						String date = TopActivity.topActivity.adapter.getStringTimestamp(lnet.dataSpeakInfo.sendtime);
						long rowId = TopActivity.topActivity.adapter.addChatSingle(1, lnet.dataSpeakInfo.userface.trim(),
								lnet.data_LoginRenlelin.userid, lnet.dataSpeakInfo.itemid, lnet.dataSpeakInfo.fromuserid,
								lnet.dataSpeakInfo.sendto, lnet.dataSpeakInfo.username, "list_say_me_item",
								lnet.data_LoginRenlelin.username, lnet.dataSpeakInfo.content, date,
								lnet.data_LoginRenlelin.face.trim(), (int) lnet.dataSpeakInfo.target_id);
						if (rowId > 0) {
							lnet.NConnSetMsgReadedById(m_handle, 2, lnet.dataSpeakInfo.itemid);
						}
						if (OverallSituation.ChatSingle != lnet.dataSpeakInfo.sendto) {
						}
					} catch (Exception e) {
					}
					break;
				// 好友在线状态变化
				case 9200:
					try {
						// The message text is the new online state and result is the os value; the
						// target's entry in each group gets both.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < Friend_len.length; i++) {
							Friend_len[i] = Friend_lby[i + 32];
						}
						int state = Integer.parseInt(lnet.byte2String(Friend_len));
						System.out.println(state + "**********************os");
						for (int i = 0; i < TopActivity.topActivity.grunpUserMaps.size(); i++) {
							ArrayList<ClsNet.TNConnEventData_MyFriendInfo> infoLists = TopActivity.topActivity.grunpUserMaps
									.get(TopActivity.topActivity.groupMaps.get(i));
							for (int j = 0; j < infoLists.size(); j++) {
								if (infoLists.get(j).userid == lnet.msgdata.target) {
									infoLists.get(j).onlinestatus = state;
									infoLists.get(j).os = lnet.msgdata.result;
									// State 1 moves the entry to index 1: a reference is added at
									// 1, then the shifted original at j+1 is removed, so j 4
									// inserts at 1 and removes 5. States 4 and 5 move it to the
									// end. At j 0 the add and remove cancel out and it stays at 0.
									switch (state) {
									case 1:
										infoLists.add(1, infoLists.get(j));
										infoLists.remove(j + 1);
										break;
									case 4:
									case 5:
										infoLists.add(infoLists.get(j));
										infoLists.remove(j);
										break;
									default:
										break;
									}
								}
							}
						}
						if (OverallSituation.friendActivity.exAdapter != null)
							OverallSituation.friendActivity.exAdapter.notifyDataSetChanged();
					} catch (Exception e) {
					}
					break;
				// 好友心情变化
				case 9201:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < Friend_len.length; i++) {
							Friend_len[i] = Friend_lby[i + 32];
						}
						String mood = lnet.byte2String(Friend_len);
						for (int i = 0; i < TopActivity.topActivity.grunpUserMaps.size(); i++) {
							ArrayList<ClsNet.TNConnEventData_MyFriendInfo> infoLists = TopActivity.topActivity.grunpUserMaps
									.get(TopActivity.topActivity.groupMaps.get(i));
							for (int j = 0; j < infoLists.size(); j++) {
								if (infoLists.get(j).userid == lnet.msgdata.target) {
									infoLists.get(j).mood = mood;
								}
							}
						}
						if (OverallSituation.friendActivity.exAdapter != null)
							OverallSituation.friendActivity.exAdapter.notifyDataSetChanged();
					} catch (Exception e) {
					}
					break;
				// 好友头像变化
				case 9202:
					try {
						// The new face is downloaded if missing, set on the friend's group
						// entries, recorded in the recent screen's face_update_map, and written to
						// the stored friend, channel and message rows.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < Friend_len.length; i++) {
							Friend_len[i] = Friend_lby[i + 32];
						}
						String face = lnet.byte2String(Friend_len);
						if (!(new File(OverallSituation.PATH + face)).exists()) {
							CommonUtil.getInstance().getDowningFace(face, lnet.msgdata.target);
						}
						for (int i = 0; i < TopActivity.topActivity.grunpUserMaps.size(); i++) {
							ArrayList<ClsNet.TNConnEventData_MyFriendInfo> infoLists = TopActivity.topActivity.grunpUserMaps
									.get(TopActivity.topActivity.groupMaps.get(i));
							for (int j = 0; j < infoLists.size(); j++) {
								if (infoLists.get(j).userid == lnet.msgdata.target) {
									infoLists.get(j).face = face;
								}
							}
						}
						if (OverallSituation.friendActivity.exAdapter != null)
							OverallSituation.friendActivity.exAdapter.notifyDataSetChanged();
						ArrayList<SpeakInfoBean> recentlyInfo = OverallSituation.recentlyActivity.recentlyList;
						for (int i = 0; i < recentlyInfo.size(); i++) {
							if (recentlyInfo.get(i).getRecentid() == lnet.msgdata.target) {
								OverallSituation.recentlyActivity.face_update_map.put(recentlyInfo.get(i).getRecentid(), face);
								if (TopActivity.topActivity != null)
									TopActivity.topActivity.adapter.updateFriendFace(lnet.msgdata.target, face);
							}
						}
						if (TopActivity.topActivity != null) {
							TopActivity.topActivity.adapter.updateChannelFriendField(lnet.msgdata.target, "chatface", face);
							if (OverallSituation.recentlyActivity.friendAdapter != null)
								OverallSituation.recentlyActivity.friendAdapter.notifyDataSetChanged();
							TopActivity.topActivity.adapter.updateMessageFaceOrName(lnet.msgdata.target, "senderface", face);
						}
					} catch (Exception e) {
					}
					break;
				// 好友应用状态变化
				case 9203:
					try {
						// The text is parsed as an integer app status, both for the friend's group
						// entries and for FriendInfoActivity when it shows that user.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < Friend_len.length; i++) {
							Friend_len[i] = Friend_lby[i + 32];
						}
						String app = lnet.byte2String(Friend_len);
						for (int i = 0; i < TopActivity.topActivity.grunpUserMaps.size(); i++) {
							ArrayList<ClsNet.TNConnEventData_MyFriendInfo> infoLists = TopActivity.topActivity.grunpUserMaps
									.get(TopActivity.topActivity.groupMaps.get(i));
							for (int j = 0; j < infoLists.size(); j++) {
								if (infoLists.get(j).userid == lnet.msgdata.target) {
									infoLists.get(j).app_stauts = Integer.parseInt(app);
								}
							}
						}
						if (OverallSituation.friendActivity.exAdapter != null)
							OverallSituation.friendActivity.exAdapter.notifyDataSetChanged();
						if (FriendInfoActivity.friendInfoActivity != null
								&& FriendInfoActivity.friendInfoActivity.userid == lnet.msgdata.target) {
							FriendInfoActivity.friendInfoActivity.app_stauts = Integer.parseInt(app);
						}
					} catch (Exception e) {
					}
					break;
				// 好友名字变化
				case 9204:
					Log.e("yang", "好友名字变化");
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < Friend_len.length; i++) {
							Friend_len[i] = Friend_lby[i + 32];
						}
						String name = lnet.byte2String(Friend_len);
						for (int i = 0; i < TopActivity.topActivity.grunpUserMaps.size(); i++) {
							ArrayList<ClsNet.TNConnEventData_MyFriendInfo> infoLists = TopActivity.topActivity.grunpUserMaps
									.get(TopActivity.topActivity.groupMaps.get(i));
							for (int j = 0; j < infoLists.size(); j++) {
								if (infoLists.get(j).userid == lnet.msgdata.target) {
									infoLists.get(j).username = name;
								}
							}
						}
						if (OverallSituation.friendActivity.exAdapter != null)
							OverallSituation.friendActivity.exAdapter.notifyDataSetChanged();
						ArrayList<SpeakInfoBean> recentlyInfo = OverallSituation.recentlyActivity.recentlyList;
						for (int i = 0; i < recentlyInfo.size(); i++) {
							System.out.println(recentlyInfo.get(i).getRecentid() + "*******111111111*********" + lnet.msgdata.target);
							if (recentlyInfo.get(i).getRecentid() == lnet.msgdata.target) {
								OverallSituation.recentlyActivity.name_update_map.put(recentlyInfo.get(i).getRecentid(), name);
								if (TopActivity.topActivity != null)
									TopActivity.topActivity.adapter.updateFriendName(lnet.msgdata.target, name);
							}
						}
						if (TopActivity.topActivity != null) {
							TopActivity.topActivity.adapter.updateChannelFriendField(lnet.msgdata.target, "chatname", name);
							TopActivity.topActivity.adapter.updateMessageFaceOrName(lnet.msgdata.target, "sendname", name);
						}
						if (OverallSituation.recentlyActivity.friendAdapter != null) {
							System.out.println("*******222222*********" + name);
							OverallSituation.recentlyActivity.friendAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
					}
					break;
				// 班级成员变化
				case 9205:
					try {
						// Handled only when the first category's second item has channel_type
						// below 4 and no class removal is pending; deleteClass is cleared by case
						// 2002.
						if (TopActivity.topActivity.listData.size() > 0
								&& TopActivity.topActivity.listData.get(0).mCategoryItem.get(1).channel_type < 4
								&& !OverallSituation.friendActivity.deleteClass) {
							lnet.ParseMSGDATA((byte[]) msg.obj);
							byte[] Friend_lby = (byte[]) msg.obj;
							byte[] Friend_len = new byte[356];
							for (int j = 0; j < Friend_len.length; j++) {
								Friend_len[j] = Friend_lby[j + 32 + lnet.msgdata.msglen];
							}
							lnet.userSchoolInfo = lnet.ParseTNConnEventData_UserSchoolInfo(Friend_len);
							System.out.println(lnet.userSchoolInfo.identity_status + "****************lnet.userSchoolInfo.identity_status");
							// identity_status 1 and 3 announce someone else joining or leaving and
							// update userIdLists; 4 only removes the user. Long.valueOf makes
							// remove() work by value.
							switch (lnet.userSchoolInfo.identity_status) {
							case 1:
								if (lnet.msgdata.target != lnet.data_LoginRenlelin.userid) {
									if (lnet.userSchoolInfo.identity != 2) {
										Toast.makeText(TopActivity.topActivity, "有学生加入该班级!", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(TopActivity.topActivity, "有老师加入该班级!", Toast.LENGTH_SHORT).show();
									}
									if (!userIdLists.contains(lnet.userSchoolInfo.userid)) {
										userIdLists.add(lnet.userSchoolInfo.userid);
									}
								}
								break;
							case 3:
								if (lnet.msgdata.target != lnet.data_LoginRenlelin.userid) {
									if (lnet.userSchoolInfo.identity != 2) {
										Toast.makeText(TopActivity.topActivity, "有学生离开该班级!", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(TopActivity.topActivity, "有老师离开该班级!", Toast.LENGTH_SHORT).show();
									}
									if (userIdLists.contains(lnet.userSchoolInfo.userid)) {
										userIdLists.remove(Long.valueOf(lnet.userSchoolInfo.userid));
									}
								}
								break;
							case 4:
								if (userIdLists.contains(lnet.userSchoolInfo.userid)) {
									userIdLists.remove(Long.valueOf(lnet.userSchoolInfo.userid));
								}
								break;
							default:
								break;
							}
							// For someone other than the user, members are requested again: a
							// change involving two teachers also refreshes types 2 and 3, and type
							// 1 always runs, with classes parsed as an integer.
							if (lnet.msgdata.target != lnet.data_LoginRenlelin.userid) {
								if (lnet.data_UserCardInfo.identity == 2 && lnet.userSchoolInfo.identity == 2) {
									lnet.NConnGetSchoolChannelMembers(m_handle, 2, lnet.userSchoolInfo.schoolid, 0, 0);
									lnet.NConnGetSchoolChannelMembers(m_handle, 3, lnet.userSchoolInfo.schoolid,
											lnet.userSchoolInfo.grade, 0);
								}
								lnet.NConnGetSchoolChannelMembers(m_handle, 1, lnet.userSchoolInfo.schoolid,
										lnet.userSchoolInfo.grade, Integer.parseInt(lnet.userSchoolInfo.classes));
							}
						}
					} catch (Exception e) {
					}
					break;
				// 自己的班级审核结果
				case 9206:
					try {
						// The user's school info is requested again first, then identity_status
						// decides. 1 stores approval, and for students shows a loading dialog and
						// requests the channels. 2 stores rejection. 3 stores removal, clears
						// userIdLists for non-teachers, shows a type-14 dialog, and clears the
						// task and notice flags.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[356];
						for (int j = 0; j < Friend_len.length; j++) {
							Friend_len[j] = Friend_lby[j + 32 + lnet.msgdata.msglen];
						}
						lnet.userSchoolInfo = lnet.ParseTNConnEventData_UserSchoolInfo(Friend_len);
						lnet.NConnGetUserSchoolInfo(getSingleton().m_handle, getSingleton().lnet.data_LoginRenlelin.userid);
						switch (lnet.userSchoolInfo.identity_status) {
						case 1:
							if (getSingleton().lnet.data_UserCardInfo.identity == 1) {
								LoadProgressDialog.createDialog(TopActivity.topActivity);
								LoadProgressDialog.customProgressDialog.setTextName("正在更新通讯录...");
								LoadProgressDialog.customProgressDialog.isFriend = true;
								logAndToast(TopActivity.topActivity, "审核已通过!");
								Log.d("yang", "11111111111111111");
								OverallSituation.friendActivity.hadUpdate = true;
								lnet.NConnGetMySchoolChannels(m_handle);
							}
							if (TopActivity.topActivity == null) {
							}
							lnet.data_UserCardInfo.identity_status = 1;
							break;
						case 2:
							Toast.makeText(TopActivity.topActivity, "审核未通过!", Toast.LENGTH_SHORT).show();
							lnet.data_UserCardInfo.identity_status = 2;
							break;
						case 3:
							if (lnet.userSchoolInfo.identity != 2) {
								OverallSituation.dialogSure = new DialogSure(TopActivity.topActivity, R.style.dialog,
										"被老师从班级内移除!", 14);
								userIdLists.clear();
							} else {
								OverallSituation.dialogSure = new DialogSure(TopActivity.topActivity, R.style.dialog,
										"被管理员删除!", 14);
							}
							lnet.data_UserCardInfo.identity_status = 3;
							OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
							OverallSituation.dialogSure.show();
							TopActivity.topActivity.updataRealestateLayout();
							OverallSituation.new_task = false;
							OverallSituation.new_notice = false;
							TopActivity.topActivity.main_friend_point.setVisibility(View.GONE);
							break;
						default:
							Log.e("yang", "44444444444：");
							if (lnet.data_UserCardInfo.identity != 1) {
							}
							break;
						}
					} catch (Exception e) {
					}
					break;
				// 好友被删除
				case 9210:
				case 9214:
					try {
						// The target is removed from the first group's list, the stored messages,
						// userIdLists, friendIdLists and the recent list.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (OverallSituation.friendActivity.groupMaps != null
								&& OverallSituation.friendActivity.grunpUserLists != null) {
							ArrayList<ClsNet.TNConnEventData_MyFriendInfo> infoLists = OverallSituation.friendActivity.grunpUserLists
									.get(OverallSituation.friendActivity.groupMaps.get(0));
							for (int i = 0; i < infoLists.size(); i++) {
								if (infoLists.get(i).userid == lnet.msgdata.target) {
									infoLists.remove(i);
								}
							}
							if (OverallSituation.friendActivity.exAdapter != null)
								OverallSituation.friendActivity.exAdapter.notifyDataSetChanged();
						}
						TopActivity.topActivity.adapter.deleteMessage(lnet.msgdata.target);
						userIdLists.remove(Long.valueOf(lnet.msgdata.target));
						friendIdLists.remove(Long.valueOf(lnet.msgdata.target));
						int item = OverallSituation.recentlyActivity.indexOfRow(lnet.msgdata.target);
						if (item > -1) {
							OverallSituation.recentlyActivity.recentlyList.remove(item);
							OverallSituation.recentlyActivity.friendAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
					}
					break;
				case 9215:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						Iterator<ApplyBean> iterator = applyBeans.iterator();
						while (iterator.hasNext()) {
							ApplyBean apply = iterator.next();
							if (apply.getUserid() == lnet.msgdata.target && (apply.getSchoolInfo() == null))
								iterator.remove();
						}
						if (AddFriendlMessageActivity.addFriendlMessageActivity != null)
							AddFriendlMessageActivity.addFriendlMessageActivity.friendAdapter.notifyDataSetChanged();
					} catch (Exception e) {
					}
					break;
				// 老师申请被处理
				case 9216:
					try {
						// Text "agree" sets teacher_identity_status to 1, hides the review label,
						// and requests the channels; "refuse" sets it to 2 and labels the review
						// refused. Any other text is only logged.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < Friend_len.length; i++) {
							Friend_len[i] = Friend_lby[i + 32];
						}
						String str = lnet.byte2String(Friend_len);
						if (str.equals("agree")) {
							if (SettingInformationActivity.settingInformationActivity != null) {
								SettingInformationActivity.settingInformationActivity.setting_school_examine.setVisibility(View.GONE);
							}
							getSingleton().lnet.connData_UserSchoolInfo.teacher_identity_status = 1;
							TopActivity.topActivity.updataRealestateLayout();
							OverallSituation.friendActivity.hadUpdate = true;
							lnet.NConnGetMySchoolChannels(m_handle);
							Toast.makeText(TopActivity.topActivity, "审核已通过。", Toast.LENGTH_SHORT).show();
						} else if (str.equals("refuse")) {
							if (SettingInformationActivity.settingInformationActivity != null) {
								SettingInformationActivity.settingInformationActivity.setting_school_examine.setVisibility(View.VISIBLE);
								SettingInformationActivity.settingInformationActivity.setting_school_examine.setText("已拒绝");
							}
							getSingleton().lnet.connData_UserSchoolInfo.teacher_identity_status = 2;
							Toast.makeText(TopActivity.topActivity, "审核被拒绝。", Toast.LENGTH_SHORT).show();
						}
						Log.e("dahui", "老师申请被处理 ******:" + str);
					} catch (Exception e) {
						Log.e("dahui", "老师申请被处理 error:" + e.getMessage());
					}
					break;
				// 服务器主动推送班级活动
				case 9407:
					try {
						// The text is a class ID. With no counts it is added and the red dot is
						// shown. Otherwise it is added only if absent: the loop stops at a match
						// and sets haveNewCls on reaching the last index without one. With [5, 7],
						// 9 is added and 7 is not; with [5], 9 is added.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[lnet.msgdata.msglen];
						for (int i = 0; i < Friend_len.length; i++) {
							Friend_len[i] = Friend_lby[i + 32];
						}
						String classid = lnet.byte2String(Friend_len);
						if (lnet.schoolClassActivityCounts.size() != 0) {
							int clsId = Integer.parseInt(classid);
							boolean haveNewCls = false;
							for (int i = 0; i < lnet.schoolClassActivityCounts.size()
									&& clsId != lnet.schoolClassActivityCounts.get(i).classid; i++) {
								if (i == lnet.schoolClassActivityCounts.size() - 1) {
									haveNewCls = true;
								}
							}
							if (haveNewCls) {
								ClsNet.MySchoolClassActivityCount schoolClassActivity = new ClsNet.MySchoolClassActivityCount();
								schoolClassActivity.classid = Integer.parseInt(classid);
								lnet.schoolClassActivityCounts.add(schoolClassActivity);
							}
						} else {
							ClsNet.MySchoolClassActivityCount schoolClassActivity = new ClsNet.MySchoolClassActivityCount();
							schoolClassActivity.classid = Integer.parseInt(classid);
							lnet.schoolClassActivityCounts.add(schoolClassActivity);
							if (OverallSituation.foundActivity != null) {
								OverallSituation.foundActivity.iv_redPoint.setVisibility(View.VISIBLE);
							}
						}
						Log.e("yang", "classid " + classid);
					} catch (Exception e) {
						Log.e("yang", "服务器主动推送班级活动 error:" + e.getMessage());
					}
					break;
				// 主页信息
				case 10100:
					try {
						// Learning-game replies use OverallSituation.game as the parser with the
						// same byte layout, and a result other than 1 ends each case early. Here
						// the 844-byte user game record goes to the home page.
						OverallSituation.game.ParseMSGDATA((byte[]) msg.obj);
						if (OverallSituation.game.msgdata.result != 1) {
							Log.e("dahui", "result***0");
							break;
						}
						Log.e("dahui", "result***1");
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[844];
						for (int i = 0; i < Friend_len.length; i++) {
							Friend_len[i] = Friend_lby[OverallSituation.game.msgdata.msglen + 32 + i];
						}
						OverallSituation.game.connEventData_userGameInfo = OverallSituation.game.ParseGConnEventData_UserGameInfo(Friend_len);
						if (HomePageActivity.homePageActivity != null) {
							HomePageActivity.homePageActivity.baseInfo(OverallSituation.game.connEventData_userGameInfo);
						}
					} catch (Exception e) {
						Log.e("dahui", "主页信息 error " + e.getMessage());
					}
					break;
				// 获取关卡树
				case 10101:
					Log.e("dahui", "获取关卡树 ");
					try {
						// When LevelListActivity is closed, the scenes record is posted on
						// EventBus instead of passed to the screen directly.
						OverallSituation.game.ParseMSGDATA((byte[]) msg.obj);
						if (OverallSituation.game.msgdata.result != 1) {
							Log.e("dahui", "result***0");
							break;
						}
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[3212];
						for (int i = 0; i < Friend_len.length; i++) {
							Friend_len[i] = Friend_lby[OverallSituation.game.msgdata.msglen + 32 + i];
						}
						OverallSituation.game.connEventData_gameScenesInfo = OverallSituation.game.ParseGConnEventData_GameScenesInfo(Friend_len);
						if (LevelListActivity.levelListActivity == null) {
							Log.e("dahui", "000 ni mei de ");
							EventBus.getDefault().post(OverallSituation.game.connEventData_gameScenesInfo);
							break;
						}
						Log.e("dahui", "ni mei de");
						LevelListActivity.levelListActivity.baseInfo(OverallSituation.game.connEventData_gameScenesInfo);
					} catch (Exception e) {
						Log.e("dahui", "获取关卡树 error " + e.getMessage());
					}
					break;
				// 点击关卡确定按钮
				case 10102:
					try {
						// The 123220-byte scene record after the text goes to
						// AnswerActivity.getData, which requires that screen to be open.
						OverallSituation.game.ParseMSGDATA((byte[]) msg.obj);
						if (OverallSituation.game.msgdata.result != 1) {
							Log.e("dahui", "点击关卡确定按钮时result***0");
							break;
						}
						Log.e("dahui", "点击关卡确定按钮时result***1");
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[123220];
						for (int i = 0; i < Friend_len.length; i++) {
							Friend_len[i] = Friend_lby[OverallSituation.game.msgdata.msglen + 32 + i];
						}
						OverallSituation.game.connEventData_beginGameScene = OverallSituation.game.ParseGConnEventData_BeginGameScene(Friend_len);
						AnswerActivity.answerActivity.getData(OverallSituation.game.connEventData_beginGameScene);
					} catch (Exception e) {
						Log.e("dahui", "点击关卡确定按钮时 error " + e.getMessage());
					}
					break;
				// 提交答题结果
				case 10103:
					try {
						// A failed result shows a submit-failure toast; on success the 868-byte
						// record goes to AnswerActivity.getResult.
						OverallSituation.game.ParseMSGDATA((byte[]) msg.obj);
						if (OverallSituation.game.msgdata.result != 1) {
							Toast.makeText(AnswerActivity.answerActivity, "网络不稳定，提交失败!", Toast.LENGTH_SHORT).show();
							Log.e("dahui", "提交答题结果 result***0");
							break;
						}
						Log.e("dahui", "提交答题结果 result***1");
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[868];
						for (int i = 0; i < Friend_len.length; i++) {
							Friend_len[i] = Friend_lby[OverallSituation.game.msgdata.msglen + 32 + i];
						}
						OverallSituation.game.connEventData_submitGameScene = OverallSituation.game.ParseGConnEventData_SubmitGameScene(Friend_len);
						AnswerActivity.answerActivity.getResult(OverallSituation.game.connEventData_submitGameScene);
					} catch (Exception e) {
						Log.e("dahui", "提交答题结果 error " + e.getMessage());
					}
					break;
				// 获取排行榜列表
				case 10104:
					try {
						// Outcomes are posted as LeaderboardPojo: type one with the ranking list,
						// type two on a failed result, and type three on an exception.
						OverallSituation.game.ParseMSGDATA((byte[]) msg.obj);
						if (OverallSituation.game.msgdata.result != 1) {
							EventBus.getDefault().post(new LeaderboardPojo(LeaderboardPojo.type.two, 0));
							Log.e("dahui", "result*** 0");
							break;
						}
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[103232];
						for (int i = 0; i < Friend_len.length; i++) {
							Friend_len[i] = Friend_lby[OverallSituation.game.msgdata.msglen + 32 + i];
						}
						OverallSituation.game.connEventData_rankingList = OverallSituation.game.ParseGConnEventData_RankingList(Friend_len);
						EventBus.getDefault().post(new LeaderboardPojo(LeaderboardPojo.type.one,
								OverallSituation.game.connEventData_rankingList));
					} catch (Exception e) {
						EventBus.getDefault().post(new LeaderboardPojo(LeaderboardPojo.type.three, 0));
						Log.e("dahui", "获取排行榜列表 error " + e.getMessage());
					}
					break;
				// 错题列表
				case 10105:
					try {
						// On success the 123220-byte error-question record goes to the error camp
						// screen's getData.
						OverallSituation.game.ParseMSGDATA((byte[]) msg.obj);
						if (OverallSituation.game.msgdata.result != 1) {
							Log.e("dahui", "错题列表 result***0");
							break;
						}
						Log.e("dahui", "错题列表 result***1");
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[123220];
						for (int i = 0; i < Friend_len.length; i++) {
							Friend_len[i] = Friend_lby[OverallSituation.game.msgdata.msglen + 32 + i];
						}
						OverallSituation.game.connEventData_myErrorQuestioins = OverallSituation.game.ParseGConnEventData_MyErrorQuestioins(Friend_len);
						AnswerErrorCampActivity.answerErrorCampActivity.getData(OverallSituation.game.connEventData_myErrorQuestioins);
					} catch (Exception e) {
						Log.e("dahui", "错题列表 error " + e.getMessage());
					}
					break;
				// 曾错过的题
				case 10106:
					try {
						// Only right_count from the 8-byte result reaches the home page, through
						// updateErrorCount.
						OverallSituation.game.ParseMSGDATA((byte[]) msg.obj);
						if (OverallSituation.game.msgdata.result != 1) {
							Log.e("dahui", "曾错过的题 result***0");
							break;
						}
						Log.e("dahui", "曾错过的题 result***1");
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[8];
						for (int i = 0; i < Friend_len.length; i++) {
							Friend_len[i] = Friend_lby[OverallSituation.game.msgdata.msglen + 32 + i];
						}
						OverallSituation.game.connEventData_submitAnswerForMyErrorQuestioins = OverallSituation.game.ParseGConnEventData_SubmitAnswerForMyErrorQuestioins(Friend_len);
						Log.e("dahui", "曾错过的题 ***----****" + OverallSituation.game.connEventData_submitAnswerForMyErrorQuestioins.submit_count);
						Log.e("dahui", "曾错过的题 ***----****" + OverallSituation.game.connEventData_submitAnswerForMyErrorQuestioins.right_count);
						HomePageActivity.homePageActivity.updateErrorCount(OverallSituation.game.connEventData_submitAnswerForMyErrorQuestioins.right_count);
					} catch (Exception e) {
						Log.e("dahui", "曾错过的题 error " + e.getMessage());
					}
					break;
				// 修改我的宣言
				case 10107:
					Log.e("dahui", "修改我的宣言返回事件 ");
					try {
						OverallSituation.game.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[OverallSituation.game.msgdata.msglen];
						for (int i = 0; i < Friend_len.length; i++) {
							Friend_len[i] = Friend_lby[i + 32];
						}
						OverallSituation.game.byte2String(Friend_len);
						if (OverallSituation.game.msgdata.result != 1) {
							if (HomePageActivity.homePageActivity == null) {
							}
							break;
						}
						if (HomePageActivity.homePageActivity == null) {
						}
					} catch (Exception e) {
						Log.e("dahui", "修改我的宣言 error " + e.getMessage());
					}
					break;
				// 从服务器获取自己的最新激励值
				case 10108:
					Log.e("dahui", "从服务器获取自己的最新激励值 ");
					try {
						// Posts LevelListPojo type three with the text on failure, the target
						// value on success, and the exception message on error.
						OverallSituation.game.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[OverallSituation.game.msgdata.msglen];
						for (int i = 0; i < Friend_len.length; i++) {
							Friend_len[i] = Friend_lby[i + 32];
						}
						String msgStr = OverallSituation.game.byte2String(Friend_len);
						long target = OverallSituation.game.msgdata.target;
						if (OverallSituation.game.msgdata.result != 1) {
							EventBus.getDefault().post(new LevelListPojo(LevelListPojo.type.three, msgStr));
							break;
						}
						EventBus.getDefault().post(new LevelListPojo(LevelListPojo.type.three, target));
					} catch (Exception e) {
						EventBus.getDefault().post(new LevelListPojo(LevelListPojo.type.three, e.getMessage()));
						Log.e("dahui", "从服务器获取自己的最新激励值 error " + e.getMessage());
					}
					break;
				// 获取签到情况
				case 10109:
					try {
						// Posts sign_one with the sign-in record, or sign_two on a failed result
						// or an exception.
						OverallSituation.game.ParseMSGDATA((byte[]) msg.obj);
						if (OverallSituation.game.msgdata.result != 1) {
							Log.e("dahui", "result *** 0");
							EventBus.getDefault().post(new LeaderboardPojo(LeaderboardPojo.type.sign_two, 0));
							break;
						}
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[76];
						for (int i = 0; i < Friend_len.length; i++) {
							Friend_len[i] = Friend_lby[OverallSituation.game.msgdata.msglen + 32 + i];
						}
						OverallSituation.game.connEventData_mySignInInfo = OverallSituation.game.ParseGConnEventData_MySignInInfo(Friend_len);
						EventBus.getDefault().post(new LeaderboardPojo(LeaderboardPojo.type.sign_one,
								OverallSituation.game.connEventData_mySignInInfo));
					} catch (Exception e) {
						Log.e("dahui", "获取签到情况 error " + e.getMessage());
						EventBus.getDefault().post(new LeaderboardPojo(LeaderboardPojo.type.sign_two, 0));
					}
					break;
				// 进行签到
				case 10110:
					Log.e("dahui", "进行签到，上交激励值 ");
					try {
						// Posts sign_four with the target value on success and sign_six on
						// failure; case 10111 does the same.
						OverallSituation.game.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[OverallSituation.game.msgdata.msglen];
						for (int i = 0; i < Friend_len.length; i++) {
							Friend_len[i] = Friend_lby[i + 32];
						}
						String msgStr = OverallSituation.game.byte2String(Friend_len);
						Log.e("dahui", "msgStr :" + msgStr);
						if (OverallSituation.game.msgdata.result != 1) {
							Log.e("dahui", "result != 1 target:" + OverallSituation.game.msgdata.target);
							EventBus.getDefault().post(new LeaderboardPojo(LeaderboardPojo.type.sign_six, 0));
							break;
						}
						Log.e("dahui", " target:" + OverallSituation.game.msgdata.target);
						EventBus.getDefault().post(new LeaderboardPojo(LeaderboardPojo.type.sign_four,
								OverallSituation.game.msgdata.target));
					} catch (Exception e) {
						Log.e("dahui", "进行签到 error " + e.getMessage());
					}
					break;
				// 进行奖励签到
				case 10111:
					Log.e("dahui", "进行奖励签到，上交激励值 ");
					try {
						OverallSituation.game.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[OverallSituation.game.msgdata.msglen];
						for (int i = 0; i < Friend_len.length; i++) {
							Friend_len[i] = Friend_lby[i + 32];
						}
						String msgStr = OverallSituation.game.byte2String(Friend_len);
						Log.e("dahui", "msgStr :" + msgStr);
						if (OverallSituation.game.msgdata.result != 1) {
							Log.e("dahui", "result != 1 target:" + OverallSituation.game.msgdata.target);
							EventBus.getDefault().post(new LeaderboardPojo(LeaderboardPojo.type.sign_six, 0));
							break;
						}
						Log.e("dahui", " target:" + OverallSituation.game.msgdata.target);
						EventBus.getDefault().post(new LeaderboardPojo(LeaderboardPojo.type.sign_four,
								OverallSituation.game.msgdata.target));
					} catch (Exception e) {
						Log.e("dahui", "进行奖励签到 error " + e.getMessage());
					}
					break;
				// 新版--- 下载xml文件完成消息
				case 4009:
					Log.e("yang", "新版--- 下载xml文件完成消息");
					try {
						// On result 1, the 480-byte record at offset 32 becomes
						// lnet.applicationResourceFileInfo.
						lnet.ParseMSGDATA((byte[]) msg.obj);
						byte[] Friend_lby = (byte[]) msg.obj;
						byte[] Friend_len = new byte[480];
						if (lnet.msgdata.result == 1) {
							for (int i = 0; i < Friend_len.length; i++) {
								Friend_len[i] = Friend_lby[i + 32];
							}
							lnet.applicationResourceFileInfo = lnet.parseApplicationResourceFileInfo(Friend_len);
							if (TextUtils.isEmpty(lnet.applicationResourceFileInfo.name)) {
							}
						}
					} catch (Exception e) {
						Log.e("yang", "新版--- 下载xml文件完成消息 error:" + e.getMessage());
					}
					break;
				default:
					break;
				}
				break;
			// Messages whose what is not 900 go to Handler's default handling.
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	// m_Handler 需先于 lnet 初始化，以便把已创建的 Handler 交给 ClsNet
	public ClsNet lnet = new ClsNet(m_Handler);

	/**
	 * Returns true only when IMAGEPATH + name, once both are made canonical, lies under the
	 * IMAGEPATH directory. With base B, "a.png" resolves to B/a.png and passes, while "../b.png"
	 * resolves beside B and fails. The separator appended to the base keeps a sibling such as img2
	 * from matching img. An IOException gives false.
	 */
	private static boolean isInImageFolder(String name) {
		try {
			String base = new File(OverallSituation.IMAGEPATH).getCanonicalPath();
			String target = new File(OverallSituation.IMAGEPATH + name).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Creates the instance on the first call, with no locking, and returns the same object on
	 * every later call.
	 */
	public static Control getSingleton() {
		if (instance == null) {
			instance = new Control();
		}
		return instance;
	}

	/**
	 * Empties contextList, then starts LoadingActivity from the given activity and finishes that
	 * activity.
	 */
	public  void programClear(Activity context){
		OverallSituation.contextList.clear();
		Intent intent = new Intent(context, LoadingActivity.class);
		context.startActivity(intent);
		context.finish();
	}
	/**
	 * Creates fresh empty lists and a new stringBuffer. Handler cases that clear or add to these
	 * lists need them to exist, and a second call drops everything collected so far. It leaves
	 * classIdsList, myFriendInfos_list and lnet's lists untouched.
	 */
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

	/**
	 * Drops earlier entries for the same user that carry school info, then appends the new one;
	 * entries without school info are kept, so one user can have several.
	 */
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
	public void playPrompt() {
		// Vibration and sound each depend on their own flag. The shared player is stopped, reset
		// and released before a new one is created from R.raw.prompt, so each call plays the sound
		// from the start on a fresh player.
		if (OverallSituation.vibrator == 1) {
			TopActivity.topActivity.vibrator();
		}
		if (OverallSituation.voiceflag == 1) {

			OverallSituation.mMediaPlayer.stop();
			OverallSituation.mMediaPlayer.reset();
			OverallSituation.mMediaPlayer.release();

			OverallSituation.mMediaPlayer = MediaPlayer.create(TopActivity.topActivity, R.raw.prompt);
			OverallSituation.mMediaPlayer.start();


		}
	}

	/**
	 * 判断发送过来的信息类型，含图片时下载缩略图
	 */

	public void splitType(String content) {
		// Only the first [img:...] tag counts. The name up to the next ] must contain a dot;
		// "-thumbnail" goes before the part after the first dot, and that file is downloaded into
		// IMAGEPATH. "hi [img:abc.jpg]" downloads abc-thumbnail.jpg; a missing ] or dot downloads
		// nothing.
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
	public void initConnection(String edition) {
		// The dev and test editions each pass one address-list URL; the third branch passes two
		// URLs separated by ';'. All three use "*" as the second argument, and any other edition
		// makes no NConnInit call.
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
		// Logout teardown: marsUnit and clearData run first, then flags and counters are reset,
		// the two page lists cleared, TopActivity's receiver and both guard services stopped, and
		// the image caches cleared. Every activity in contextList is finished last.
		com.tencent.mars.xlog.Log.e("dev", "this is OnLogOut run4444 ret:");
		MarsWrapple.getSingleton().marsUnit();
		MarsControl.getSingleton().clearData();

		OverallSituation.isInit = true;
		channelNum = 0;
		isUserSchoolInfo = false;
		OverallSituation.CAIBAOXUBI = 0;
		OverallSituation.ORDERDEL = 0;
		OverallSituation.ORDERTRADE = "";

		OverallSituation.boutiqueActivity.pageview.clear();
		OverallSituation.schoolMainActivity.pageview.clear();

		if (TopActivity.topActivity != null) {
			TopActivity.topActivity.userListSize = 0;
			TopActivity.topActivity.exitFlag = 1;
			TopActivity.topActivity.unregisterReceiver(TopActivity.topActivity.mHomeKeyEventReceiver);// home监听的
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

		// The newest activity starts LoadingActivity before it is finished, so a screen remains
		// after logout.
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
		// Returns true as soon as any network reports CONNECTED; a null manager, a null or empty
		// array, or no connected entry gives false.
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
		// Wakes the screen and builds a type-2 call dialog. It uses the video player screen when
		// that is open, otherwise the newest contextList activity, and adds a low-memory note when
		// displayBriefMemory is true.
		CommonUtil.getInstance().wakeScreen();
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

		// App status was set to 1 just above, before the dialog shows; cases 5012 and 5015 set it
		// back to 0.
		OverallSituation.dialogSure.setCanceledOnTouchOutside(false);

		OverallSituation.dialogSure.show();

		lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"") +"333333333333333333333===");

		// The caller's ID, name and os are stored last; case 5015 and the ring's completion
		// listener read jid, jname and jos.
		OverallSituation.USERID = id;
		jid = id;
		jname = name;
		jos = os;
	}

	/**
	 * toast提示
	 */
	public void logAndToast(Context context, String log) {
		// Cancels the previous toast first, so only the newest message stays on screen.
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
		// Requests a collection on a new background thread, so the caller does not wait; System.gc
		// is only a request to the runtime.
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

		// Closes the video playback and photo preview screens and any open dialog before the ring
		// starts.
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

			// With sound on, the old player is released and replaced by one playing R.raw.hprompt;
			// the completion listener below is attached to whichever player mMediaPlayer then
			// holds.
			if (OverallSituation.voiceflag == 1) {
				mMediaPlayer.release();
				mMediaPlayer = MediaPlayer.create(TopActivity.topActivity, R.raw.hprompt);
				mMediaPlayer.start();
			}


			TopActivity.topActivity.showNot(lnet.eboardInvition.username);

			// When the ring ends unanswered, the notification is cancelled, the invitation is
			// declined to jid with jos, the dialog is closed, the name is recorded, and
			// ScreenService is stopped. jid and jos are read when the listener fires, by which
			// time alert has set them.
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

		// ScreenService is started, then alert shows the dialog and stores the inviter's ID, name
		// and os.
		TopActivity.topActivity.startService(new Intent(TopActivity.topActivity, ScreenService.class));
		alert(lnet.eboardInvition.fromuserid, lnet.eboardInvition.username, lnet.eboardInvition.os);

	}

	/**
	 * 通过群ID获取群name
	 */
	private String getGroupName(Long id) {

		// Scans the friend screen's grunpLists for the channel ID and returns the classname of the
		// last match, or "" when none match.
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
