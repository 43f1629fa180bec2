/*
 * Drives the main screen after login. onCreate checks that a user is logged in, opens the local
 * database and sets up the global helpers in OverallSituation. It then builds a bottom tab bar
 * whose five pages are inflated into one FrameLayout and switched by visibility, and starts the
 * image loader, a wake lock, a one-second keep-alive timer and checks of server-versioned XML data
 * files. State is shared through static singletons (OverallSituation, MarsControl, Control) and
 * the public static topActivity. MyListener switches tabs using the type field, showNotification
 * and the vibration methods alert the user with a badge count that onStart resets, and the
 * class-activity methods keep the shared unread id list, the database and the red points in step.
 * addView must run before initView, and onDestroy releases the wake lock, cancels the timer and
 * drops the page references.
 */
package com.dalrilio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnCommon;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.clock.daemon.service.BackgroundService;
import com.clock.daemon.service.GrayService;
import com.clock.daemon.service.WhiteService;
import com.coolerfall.service.DaemonService;
import com.renlelin.adapter.DBAdapter;
import com.renlelin.adapter.DatabaseHelper;
import com.renlelin.bean.Category;
import com.renlelin.control.Control;
import com.renlelin.guard.JobWakeUpService;
import com.renlelin.util.BadgeUtil;
import com.renlelin.util.BindPhoneDialog;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.ExtAudioRecorder;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.NewNotificationBroadcastReceiver;
import com.renlelin.util.NotificationBroadcastReceiver;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.PermissionPageUtils;
import com.renlelin.util.PhoneService;
import com.renlelin.util.PullPraser_New;
import com.renlelin.util.XmlParserHandler_2;
import com.dalrilio.contacts.ContactsActivity;
import com.dalrilio.official.http.HttpRequestURL;
import com.dalrilio.official.http.MessageTransmit;
import com.dalrilio.official.http.OkhttpRequest;
import com.dalrilio.photo.util.Bimp;
import com.dalrilio.photo.util.Res;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.afinal.simplecache.ACache;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"InflateParams","DefaultLocale"})
public class TopActivity extends BaseActivity {
	// Assigned in onCreate to the running instance only when a user is logged in; later code here
	// passes it as the Context for services, toasts, badges, dialogs and notifications.
	public static TopActivity topActivity;
	private RelativeLayout main_header;
	private ImageView main_me_image, main_found_image, main_demand_image;
	public ImageView main_friend_image, main_information_image;
	private TextView main_me_text, main_found_text, main_friend_text,main_demand_text, main_information_text, main_text;
	public ImageView main_found_point, main_friend_point,main_demand_point, main_information_point;
	// One click handler shared by all five bottom tabs; created in addView and attached in
	// initView.
	private MyListener myListener;
	
	private View recentlyLayout,recentlyLayout1, realestateLayout, friendlayout, meInformationLayout,foundLayout;
	public LinearLayout main_layout, main_information;
	private LayoutInflater inflater;
	private LinearLayout.LayoutParams layoutParams;
	public TextView main_header_name;
	public ImageView main_header_function, main_header_back;
	private FrameLayout top_layout;
	public ClsNet.TNConnEventData_SpeakInfo data_SpeakInfo = new ClsNet.TNConnEventData_SpeakInfo();
	private ArrayList<ClsNet.TNConnEventData_SpeakInfo> speakInfonames = new ArrayList<ClsNet.TNConnEventData_SpeakInfo>();
	public NotificationManager notificationManager = null;
	public boolean backstage = false;
	public HashMap<String,ArrayList<ClsNet.TNConnEventData_MyFriendInfo>> grunpUserMaps = new HashMap<String,ArrayList<ClsNet.TNConnEventData_MyFriendInfo>>();
	public ArrayList<ClsNet.TNConnEventData_SchoolChannelInfo> grunpLists = new ArrayList<ClsNet.TNConnEventData_SchoolChannelInfo>();
	public ArrayList<String> groupMaps = new ArrayList<String>();
	PowerManager.WakeLock wakeLock = null;
	// Guide page counter: 1 is the image shown at start, and each tap increments it before the
	// switch, so taps give 2, 3, 4 and then 5, which closes the guide.
	private int isGuide = 1;
	private ImageView guide_image;
	private TextView guide_next;
	private RelativeLayout guide_relative;
	public DBAdapter adapter;
	public Bitmap bimap;
	public int dm_height;
	public int dm_width;
	public int exitFlag;
	public Thread thread;
	Intent intentCancel;
	Intent intentClick;
	public ArrayList<Category> listData = null;
	public ArrayList<String> schoolid = null;
	public int userListSize = 0;
	// Unread count sent with notifications as the launcher badge: raised by one per notification,
	// capped at 99, reset to 0 in onStart.
	int msgNum = 0;
	public XmlParserHandler_2 handler;
	private PullPraser_New praserNew;
	private ClsNet.TNConnEventData_SchoolChannelInfo schoolChannelInfo;
	private ExtAudioRecorder recorder;
	private String get_class_record_course_count;
	private String subjectUrl;

	/**
	 * 可用内存是否低于100MB
	 */
	public boolean displayBriefMemory() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(info);
		// availMem is in bytes, and shifting right by 10 gives KB; 102400 KB is 100 × 1024 KB,
		// i.e. 100 MB. Example: 80 MB free is 81920 KB, below 102400, so the result is true.
		return (info.availMem >> 10) < 102400;
	}

	//设置进程守护程序，保持后台不会被杀掉进程
	private void guardProcess() {
		if (Integer.parseInt(Build.VERSION.RELEASE.split("\\.")[0]) >= 4) {
			if (Build.VERSION.SDK_INT >= 21) {
				startService(new Intent(this, JobWakeUpService.class));
			}
		} else {
			startService(new Intent(topActivity, DaemonService.class));
			Intent whiteIntent = new Intent(topActivity, WhiteService.class);
			startService(whiteIntent);
			Intent grayIntent = new Intent(topActivity, GrayService.class);
			startService(grayIntent);
			Intent bgIntent = new Intent(topActivity, BackgroundService.class);
			startService(bgIntent);
		}
	}

	// Without a logged-in user (LoginRenlelin null) only programClear runs and none of the fields
	// below are set. Otherwise it opens the database, creates the global request helpers, builds
	// the tab UI, loads settings and unread counts, configures the image loader, then starts the
	// wake lock, keep-alive timer and data file checks, in that order.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(MarsControl.getSingleton().LoginRenlelin==null){
			Control.getSingleton().programClear(this);
		}else{
			OverallSituation.contextList.add(this);
			Res.init(this);
			adapter = new DBAdapter(this);
			adapter.openDatabase();

			// Assigned before the steps below that pass topActivity as the Context, such as the
			// PhoneService start, setColor and the progress dialog.
			topActivity = this;
			OverallSituation.currentActivity = topActivity;
			adapter.updateChatLoad();

			//初始化学校信息
			handler = new XmlParserHandler_2();
			handler.getSchoolData();
			OverallSituation.httpRequestURL = new HttpRequestURL();
			OverallSituation.messageTransmit = new MessageTransmit();
			OverallSituation.okhttpRequest = new OkhttpRequest();

			Intent sintent = new Intent(topActivity,PhoneService.class);
			topActivity.startService(sintent);


			OverallSituation.new_notice=false;
			OverallSituation.new_task=false;
			bimap= BitmapFactory.decodeResource(getResources(),R.drawable.icon_addpic_unfocused);
			Control.getSingleton().newArray();

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			dm_width = dm.widthPixels;
			dm_height=dm.heightPixels;
			Log.e("dahui", dm_width+"*****"+dm_height);

			Bimp.tempSelectBitmap.clear();
			// requestWindowFeature has to be called before setContentView or the platform throws;
			// the layout supplies top_layout and main_header, which addView looks up next.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.main_footer);

			CommonUtil.getInstance().setColor(topActivity,getResources().getColor(R.color.work));
			// addView must run before initView: it creates myListener, inflater and top_layout,
			// which initView and showSchoolTab use.
			addView();
			initView();
			// setPrompt loads the notification settings from ACache; when the try block below
			// succeeds, setUserPass overwrites them with the database values, so the database
			// wins; if it throws, the cached values stay.
			setPrompt();
			vibrator = (Vibrator) topActivity.getSystemService(topActivity.VIBRATOR_SERVICE);
			notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

			LoadProgressDialog.createDialog(topActivity);
			LoadProgressDialog.customProgressDialog.setCloseable(1);
			// Any exception while reading the local database (unread counts, recent chats) is
			// handled by discarding the database file and starting over with an empty one.
			try{
				adapter.selectUnreadNum();
				adapter.selectRecently();
				OverallSituation.recentlyActivity1.recentlyAllUnread();
				setUserPass();
			}catch(Exception e){
				File file = new File(DatabaseHelper.DATABASE_NAME);//删除打开的那个数据库文件，此后 adapter 用新建的库
				file.delete();
				// Clearing the helper singleton makes the new DBAdapter open a fresh helper
				// instead of reusing the one bound to the deleted file; addUser then stores the
				// current user again. setUserPass is not reached on this path, so settings stay as
				// read from ACache.
				DatabaseHelper.mInstance = null;
				adapter = new DBAdapter(topActivity);
				adapter.openDatabase();
				adapter.addUser(
						MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()
						+ "", MarsControl.getSingleton().passWord, 1);
			}
			OverallSituation.recentlyActivity1.getMyFriends();
			praserNew = OverallSituation.praserNew;
			praserNew.parseSubject(topActivity);

			//显示图片的配置  
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.considerExifParams(true)
			.resetViewBeforeLoading(true)
			.showImageOnLoading(R.drawable.ic_picture_loading)
			.showImageOnFail(R.drawable.ic_picture_loadfailed)
			.delayBeforeLoading(0)
			.cacheInMemory(true)
			.build();
			// Bitmaps cached in memory are limited to 480x800, the LRU memory cache holds 10 MB
			// (10*1024*1024 bytes), and five threads load images; ImageLoader must be initialised
			// like this before any display call.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
			.defaultDisplayImageOptions(options)
			.memoryCacheExtraOptions(480, 800)
			.memoryCache(new LruMemoryCache(10*1024*1024)).threadPoolSize(5)
			.build();
			ImageLoader.getInstance().init(config); 

			//获取手机版本信息
			JSONObject object = new JSONObject();
			// The device description is only built and printed to standard output; it is not sent
			// anywhere here.
			try {
				object.put("os", android.os.Build.VERSION.RELEASE);  
				object.put("mac", Build.HOST+"~"+Build.FINGERPRINT);  
				object.put("type", Build.USER+"~"+Build.BRAND+"~"+Build.PRODUCT);  
				object.put("ram",CommonUtil.getInstance().getTotalRam(topActivity));  
				object.put("cpu", Build.CPU_ABI);  
				object.put("screen", dm.heightPixels+"*"+dm.widthPixels);  
				System.out.println(object.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.e("yang"," ni mei de 3333");
			OverallSituation.recentlyActivity1.initSystom();
			MarsControl.getSingleton().getMyTeacherOrStudySchoolInfo();
			MarsControl.getSingleton().getMyGroups("TopActivity");
			OkhttpRequest.getInstance().sessionEvent(topActivity);
			// The wake lock acquired here and the timer started next are released and cancelled in
			// onDestroy.
			acquireWakeLock();
			judgeGrant();

			timerToConnectServer();
			
			if(LoadProgressDialog.customProgressDialog != null){
				LoadProgressDialog.customProgressDialog.dismiss();
			}

			// Each call checks one server-configured XML data file against the local copy and
			// downloads it when it is missing or its version differs.
			versionEvent("city_file", "citys", "city_version");
			versionEvent("tiku_catalog_file", "tiku_catalog", "tiku_catalog_version");
			versionEvent("textbook_catalogue_file", "textbook_catalogue", "textbook_catalogue_version");
			
			// Copies the login phone into the account page only when it is non-empty, leaving the
			// previous value otherwise.
			if (!TextUtils.isEmpty(MarsControl.getSingleton().LoginRenlelin.getPhone())) {
				OverallSituation.meInformationActivity.phone = MarsControl.getSingleton().LoginRenlelin.getPhone();
			}
		}
	}

	private void newFriendMsgUnread() {
		int count = adapter.selectNewFriendApplyMsg();
		if (count > 0){
			EventBus.getDefault().postSticky(new EventBusPojo(ContactsActivity.class, 14, null, "fromDatabase"));
		}
	}
	
	public void unreadClassActivityUI() {
		// Rebuilds the shared unread list from the database, keeping only the current class.
		// Example: stored ids [7, 12] with classid 12 give [12], so the red point is shown through
		// unreadCountClassActivity(-1); with classid 5 the list stays empty and the point is
		// hidden. Any failure is only logged.
		try {
			//从数据库查出班级ID
			List<Long> classActivitys = adapter.selectClassNum();
			Log.e("yang", "查数据库——班级活动未读:" + classActivitys.size());
			// The existing list is cleared rather than replaced, so code already holding this
			// reference sees the reset.
			if (MarsControl.getSingleton().unreadClassActivityIds == null) {
				MarsControl.getSingleton().unreadClassActivityIds = new ArrayList<>();
			} else {
				MarsControl.getSingleton().unreadClassActivityIds.clear();
			}
			long id = MarsControl.getSingleton().studySchoolInfoResponse.getClassid();
			if (classActivitys.contains(id)) {
				MarsControl.getSingleton().unreadClassActivityIds.add(id);
			}
			if (MarsControl.getSingleton().unreadClassActivityIds.size() > 0) {
				// -1 tells unreadCountClassActivity not to insert anything, because this id was
				// just read from the database.
				unreadCountClassActivity(-1);
			} else {
				foundClassSpaceUnreadEvent(false);
			}
		} catch (Exception e) {
			DeviceUtil.logMsg("unreadClassActivityUI error " + e.getLocalizedMessage());
		}
	}
	
	/**
	 * 此接口是从服务器拉取感知不到发送失败的离线消息
	 * 
	 */
	public void getOfflineUnreceivedMessage(){
		// Builds the request with the user id and the Android OS type, serializes it to protobuf
		// bytes and passes them to MarsWrapple.marsSend; the returned int is only logged, and no
		// reply handling happens here.
		ClientConnIM.GetUnreceivedMessageRequest.Builder request = ClientConnIM.GetUnreceivedMessageRequest.newBuilder();
		request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
		request.setOsType(ClientConnCommon.OS_TYPE.kOsTypeAndroid);

		byte[] data = request.build().toByteArray();
		int value = MarsWrapple.marsSend(1, 100, data, data.length, "GetUnreceived");
		Log.e("dahui" , "value***********value*****"+value);
	}
	/**
	 * 判断android6.0动态请求权限，一些列操作
	 */
	public void judgeGrant(){
		// Request code 1 must match the case in onRequestPermissionsResult, which calls initVoice
		// once the user grants recording.
		if (Build.VERSION.SDK_INT >= 23) { //6.0才用动态权限
			if (checkSelfPermission(Manifest.permission.RECORD_AUDIO)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
			}else {
				Log.e("yang", "有权限");
				initVoice();
			}
		} else {//6.0一下不需要动态授权
			Log.e("yang", "有权限eee");
			initVoice();
		}
	}
	
	/**
	 * start录音
	 */
	private void initVoice() {
		// Starts a recording to this fixed path on external storage, stops it at once, then
		// deletes the file, so no audio is kept; it is called only once recording permission is
		// granted or not required.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/selbezo/music/selbezo.wav";
		recorder = ExtAudioRecorder.getInstanse(false);
		recorder.recordChat(path); // 录音
		recorder.stopRecord(); // 停止录音
		File file = new File(path);
		file.delete();
	}
	/**
	 * 进入权限申请成功或失败回调方法
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 1:
			// An empty result array, which the platform delivers when the request is interrupted,
			// is handled the same as a denial.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				initVoice();
				System.out.println("111111111111111111111111111111111111111111111111");
				Log.e("yang", "用户同意授权");
			} else {
				// Permission Denied
				Log.e("yang", "用户拒绝授权");
				System.out.println("22222222222222222222222222222222222222222");
				Toast.makeText(topActivity, "您可能需要打开录音相关权限", Toast.LENGTH_SHORT)
				.show();

				//如果用户拒绝权限后，跳转权限页面
				PermissionPageUtils utils = new PermissionPageUtils(topActivity);
				// After a denial the user is sent to a permission settings screen; initVoice is
				// not retried from here.
				utils.jumpPermissionPage();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 从数据库读取消息提醒设置，并保存当前用户
	 */
	private void setUserPass() {
		// addUser runs first so that selectUserMsg finds a row for this user; the returned array
		// is read by position: 0 new-message notice, 1 sound, 2 vibration.
		adapter.addUser(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()+ "", MarsControl.getSingleton().passWord, 1);
		int[]msgSettings = adapter.selectUserMsg();//首次登录时 addUser 先存入默认设置
		OverallSituation.notifymsg=msgSettings[0];
		OverallSituation.voiceflag=msgSettings[1];
		OverallSituation.vibrator=msgSettings[2];
	}
	/**
	 * 初始化接收消息方式的序号
	 */
	private void setPrompt() {
		// Each key is optional, and a missing value keeps the current global; a stored value that
		// is not a number makes parseInt throw.
		ACache aCache = ACache.get(topActivity);
		if(aCache.getAsString("voice")!=null){
			OverallSituation.voiceflag =Integer.parseInt(aCache.getAsString("voice"));
		}
		if(aCache.getAsString("vibrate")!=null){
			OverallSituation.vibrator=Integer.parseInt(aCache.getAsString("vibrate"));
		}
		if(aCache.getAsString("new_msg")!=null){
			OverallSituation.notifymsg = Integer.parseInt(aCache.getAsString("new_msg"));
		}
	}
	public void showBindPhoneDialog(){
		// Kept in a global so the guide flow can check it for null and open only one dialog;
		// onDestroy clears the reference.
		OverallSituation.bindPhoneDialog = new BindPhoneDialog(topActivity, R.style.dialog);
		OverallSituation.bindPhoneDialog.setCanceledOnTouchOutside(true);
		OverallSituation.bindPhoneDialog.show();
	}

	private void addView() {
		myListener = new MyListener();
		inflater = LayoutInflater.from(this);
		// Every tab page is added to top_layout filling it, so the pages overlap and only
		// visibility decides which one shows.
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		top_layout = (FrameLayout) findViewById(R.id.top_layout);
		main_header = (RelativeLayout) findViewById(R.id.main_header);
		main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
		main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
		main_header_function = (ImageView) main_header.findViewById(R.id.main_header_function);
		
	}

	private void initView() {

		main_me_image = (ImageView) findViewById(R.id.main_me_image);
		main_found_image = (ImageView) findViewById(R.id.main_found_image);
		main_friend_image = (ImageView) findViewById(R.id.main_friend_image);
		main_found_point = (ImageView) findViewById(R.id.main_found_point);
		main_information_image = (ImageView) findViewById(R.id.main_information_image);
		main_demand_image = (ImageView) findViewById(R.id.main_demand_image);
		main_information_point = (ImageView) findViewById(R.id.main_information_point);
		main_demand_point = (ImageView) findViewById(R.id.main_demand_point);
		main_friend_point = (ImageView) findViewById(R.id.main_friend_point);

		main_me_text = (TextView) findViewById(R.id.main_me_text);
		main_found_text = (TextView) findViewById(R.id.main_found_text);
		main_friend_text = (TextView) findViewById(R.id.main_friend_text);
		main_information_text = (TextView) findViewById(R.id.main_information_text);
		main_demand_text = (TextView) findViewById(R.id.main_demand_text);
		main_layout = (LinearLayout) findViewById(R.id.main_layout);

		findViewById(R.id.main_me).setOnClickListener(myListener);
		findViewById(R.id.main_found).setOnClickListener(myListener);
		findViewById(R.id.main_friend).setOnClickListener(myListener);

		main_information = (LinearLayout) findViewById(R.id.main_information);
		main_information.setOnClickListener(myListener);

		findViewById(R.id.main_demand).setOnClickListener(myListener);
		// The speaker list always starts with exactly one entry, the shared data_SpeakInfo object.
		speakInfonames.clear();
		speakInfonames.add(data_SpeakInfo);
		// The messages page is inflated now but hidden; showSchoolTab then hides every page and
		// shows the school page as the start tab.
		initRecently1Layout();
		// main_text tracks the label currently highlighted, so setImage can grey just that one.
		main_text = main_friend_text;
		showSchoolTab();

		SharedPreferences preferences = getSharedPreferences("setting",MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();
		// The guide shows while the stored flag has its default "0"; step 5 stores "1", so later
		// launches skip it.
		if (preferences.getString("isGuide", "0").equals("0")) {
			guide_relative = (RelativeLayout) findViewById(R.id.guide_relative);
			guide_image = (ImageView) findViewById(R.id.guide_image);
			guide_next = (TextView) findViewById(R.id.guide_next);
			guide_next.setSelected(true);
			guide_relative.setVisibility(View.VISIBLE);
			guide_image.setImageResource(R.drawable.g1);
			guide_next.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isGuide++;
					switch (isGuide) {
					case 2:
						guide_image.setImageResource(R.drawable.g2);
						break;
					case 3:
						guide_image.setImageResource(R.drawable.g3);
						break;
					case 4:
						guide_image.setImageResource(R.drawable.g4);
						guide_next.setText("知道了");
						break;
					case 5:
						guide_relative.setVisibility(View.GONE);
						guide_relative.setVisibility(View.GONE);
						editor.putString("isGuide", "1");
						// commit writes synchronously, so the flag is saved before the bind-phone
						// check below runs.
						editor.commit();
						
						// Opens the bind-phone dialog only when the account has no phone and no
						// dialog exists yet; otherwise asks the server for the bound number.
						if (TextUtils.isEmpty(MarsControl.getSingleton().LoginRenlelin.getPhone())
								&& OverallSituation.bindPhoneDialog == null) {
							showBindPhoneDialog();
						} else {
							//向服务器获取已绑定的手机号码
							getBindedPhoneRequest();
						}
						break;
					}
				}
			});
		}
	}

	private void setImage() {
		// Shows main_layout while no network is available and hides it otherwise; onStart repeats
		// the same check.
		if (Control.getSingleton().isNetworkAvailable(topActivity)) {
			main_layout.setVisibility(View.GONE);
		} else {
			main_layout.setVisibility(View.VISIBLE);
		}
		// All five tab icons return to the normal state and the previously highlighted label turns
		// grey; callers then highlight the chosen tab.
		main_me_image.setImageResource(R.drawable.menu_mine_nor);
		main_friend_image.setImageResource(R.drawable.menu_school_nor);
		main_found_image.setImageResource(R.drawable.menu_find_nor);
		main_demand_image.setImageResource(R.drawable.menu_course_nor);
		main_information_image.setImageResource(R.drawable.menu_message_nor);
		
		main_text.setTextColor(getResources().getColor(R.color.Grey));
	}

	private void getRecently1() {
		// Normally already inflated by initRecently1Layout; if the view was detached from
		// top_layout it is added back. After functionLayoutInit clears it, a new page is inflated
		// and initialised.
		if (recentlyLayout1 != null) {
			recentlyLayout1.setVisibility(View.VISIBLE);
			boolean hadLayout = false;
			for (int i = 0; i < top_layout.getChildCount(); i++) {
				if (recentlyLayout1 == top_layout.getChildAt(i)) {
					hadLayout = true;
					break;
				}
			}
			if (!hadLayout) {
				top_layout.addView(recentlyLayout1, layoutParams);
			}
		} else {
			recentlyLayout1 = (View) inflater.inflate(R.layout.address_book,
					null);
			top_layout.addView(recentlyLayout1, layoutParams);
			OverallSituation.recentlyActivity1.initView(recentlyLayout1,
					inflater);
		}
	}

	/** The messages tab's 通讯录 row (android:onClick in address_book) opens the contacts. */
	public void openContacts(View view) {
		// Must stay public with a single View parameter so the layout's onClick attribute can find
		// it by reflection.
		startActivity(new Intent(this, ContactsActivity.class));
	}

	private void unKonwAddviewBug() {
		// Called when a cached tab page had to be re-added to top_layout; starts JoinActivity with
		// needFinish set to true.
		Intent intent = new Intent(topActivity, JoinActivity.class);
		intent.putExtra("needFinish", true);
		startActivity(intent);
	}

	public void showSchoolTab() {
		// Hides the header, resets all tabs, highlights the school tab and shows its page,
		// inflating and initialising it on first use. It does not set type; MyListener does that.
		main_header.setVisibility(View.GONE);
		setImage();
		main_friend_image.setImageResource(R.drawable.menu_school_on);
		main_friend_text.setTextColor(getResources().getColor(R.color.Orange));
		main_text = main_friend_text;
		hideAllFunctionLayout();
		if (friendlayout == null) {
			friendlayout = (View) inflater.inflate(R.layout.boutique_recommend, null);
			top_layout.addView(friendlayout, layoutParams);
			OverallSituation.boutiqueRecommendActivity.initView(friendlayout, inflater);
		} else {
			if (friendlayout != null) {
				friendlayout.setVisibility(View.VISIBLE);
			} else {
				friendlayout = (View) inflater.inflate(R.layout.boutique_recommend, null);
				top_layout.addView(friendlayout, layoutParams);
				OverallSituation.boutiqueRecommendActivity.initView(friendlayout, inflater);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only an initial back press (repeat count 0) is intercepted; all other keys get the
		// default handling.
		boolean handled = true;
		// The launcher badge is cleared on every key press, before the key is even checked.
		ShortcutBadger.removeCount(this);
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			//返回键回到桌面，应用转入后台
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
			MarsControl.getSingleton().backstage = true;
			MarsWrapple.onForeground(false);
			if (OverallSituation.ISETE) {
				Log.e("dahui", "mHomeKeyEventReceivermHomeKeyEventReceivermHomeKeyEventReceivermHomeKeyEventReceiver***********");
				BaseActivity.baseActivity.changeToDay();
			}
			MarsControl.getSingleton().backstage = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	public void toolbar() {
		// A FriendInfoActivity without a channel is finished first; the video flag then picks
		// which of the two call activities opens.
		if (FriendInfoActivity.friendInfoActivity != null && FriendInfoActivity.friendInfoActivity.channelInfo == null) {
			FriendInfoActivity.friendInfoActivity.finish();
		}
		if (OverallSituation.isVideo) {
			Intent intent = new Intent(this, LibrtcActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, InteractionActivity.class);
			startActivity(intent);
		}
	}

	// //////////////////////////////////////

	class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			main_header.setVisibility(View.VISIBLE);
			switch (v.getId()) {
			case R.id.main_me:
				main_header.setVisibility(View.GONE);
				// type starts at 0, so the first tap on any tab runs its branch, including the
				// school tab shown at startup.
				if (type != 5) {
					type = 5;
					setImage();
					main_me_image.setImageResource(R.drawable.menu_mine_on);
					main_me_text.setTextColor(getResources().getColor(
							R.color.Orange));
					main_text = main_me_text;
					main_header_name.setText("我的账户");
					hideAllFunctionLayout();
					if (meInformationLayout == null) {
						meInformationLayout = inflater.inflate(R.layout.me_information, null);
						top_layout.addView(meInformationLayout, layoutParams);
						OverallSituation.meInformationActivity.initView(meInformationLayout, inflater);
					} else if (meInformationLayout != null) {
						meInformationLayout.setVisibility(View.VISIBLE);
						// A page that exists but is no longer a child of top_layout is added back,
						// and unKonwAddviewBug is then called.
						boolean hadLayout = false;
						for (int i = 0; i < top_layout.getChildCount(); i++) {
							if (meInformationLayout == top_layout.getChildAt(i)) {
								hadLayout = true;
								break;
							}
						}
						if (!hadLayout) {
							top_layout.addView(meInformationLayout, layoutParams);
							unKonwAddviewBug();
						}
					}
				}
				break;
			case R.id.main_found:
				if (type != 4) {
					type = 4;
					setImage();
					main_found_image.setImageResource(R.drawable.menu_find_on);
					main_found_text.setTextColor(getResources().getColor(
							R.color.Orange));
					main_text = main_found_text;
					main_header_name.setText("发现");
					hideAllFunctionLayout();
					if (foundLayout == null) {
						foundLayout = (View) inflater.inflate(R.layout.found, null);
						top_layout.addView(foundLayout, layoutParams);
						OverallSituation.foundActivity.initView(foundLayout, inflater);
					} else if (foundLayout != null) {
						foundLayout.setVisibility(View.VISIBLE);
						boolean hadLayout = false;
						for (int i = 0; i < top_layout.getChildCount(); i++) {
							if (foundLayout == top_layout.getChildAt(i)) {
								hadLayout = true;
								break;
							}
						}
						if (!hadLayout) {
							top_layout.addView(foundLayout, layoutParams);
						}
					}
				}
				break;
			case R.id.main_friend:
				main_header.setVisibility(View.GONE);
				if (type != 3) {
					type = 3;
					// For identity status 2 the home news is reloaded before the school tab is
					// shown.
					if (MarsControl.getSingleton().studySchoolInfoResponse.getIdentityStatusValue() == 2) {					
						OverallSituation.boutiqueRecommendActivity.initHomeNews();					
					}
					showSchoolTab();
				}
				break;
			case R.id.main_information:				
				main_header.setVisibility(View.GONE);
				if (type != 1) {
					type = 1;
					setImage();
					main_information_image.setImageResource(R.drawable.menu_message_on);
					main_information_text.setTextColor(getResources().getColor(R.color.Orange));
					main_text = main_information_text;
					main_header_name.setText("消息");
					hideAllFunctionLayout();
					// getRecently1 shows or re-attaches the messages page.
					getRecently1();
				}
				break;
			case R.id.main_demand:
				main_header.setVisibility(View.GONE);
				if (type != 2) {
					type = 2;
					setImage();
					main_demand_image.setImageResource(R.drawable.menu_course_on);
					main_demand_text.setTextColor(getResources().getColor(
							R.color.Orange));
					main_text = main_demand_text;
					main_header_name.setText("我的课程");
					hideAllFunctionLayout();
					if (realestateLayout == null) {
						realestateLayout = (View) inflater.inflate(R.layout.boutique_course_buy, null);
						top_layout.addView(realestateLayout, layoutParams);
						OverallSituation.buyActivity.initView(realestateLayout,inflater);
					} else {
						realestateLayout.setVisibility(View.VISIBLE);
						boolean hadLayout = false;
						for (int i = 0; i < top_layout.getChildCount(); i++) {
							if (realestateLayout == top_layout.getChildAt(i)) {
								hadLayout = true;
								break;
							}
						}
						if (!hadLayout) {
							top_layout.addView(realestateLayout, layoutParams);
							unKonwAddviewBug();
						}
					}
				}
				break;
			}
		}
	}

	//////////////////////////////////////////////////////////////////
	@SuppressLint("DefaultLocale")
	
	/**
	 * @param nm
	 * @param title
	 * @param content
	 * @param notId
	 * 通知栏
	 */
	public void showNotification(NotificationManager nm, String title , String content  , int notId) {
		// Falls back to a fixed title when the title is empty; the content passes through
		// changeToEmoj before display.
		CharSequence contentTitle = null, contentText = null;
		if(TextUtils.isEmpty(title))
			contentTitle = "才宝";
		else
			contentTitle = title;

		contentText = content;
		DeviceUtil.logMsg("showNotification  contentText:" +contentText + "string:" + content);
		contentText = CommonUtil.getInstance().changeToEmoj(this, content);
		
		// notId 2 replaces the content with a generic notice and routes click and dismissal to
		// NewNotificationBroadcastReceiver; every other id uses NotificationBroadcastReceiver.
		if (notId == 2) {
			content = "您有新的消息，请注意查看。";
			contentText = content;
			intentClick = new Intent(this, NewNotificationBroadcastReceiver.class);
			intentCancel = new Intent(this, NewNotificationBroadcastReceiver.class);
		} else{
			intentClick = new Intent(this, NotificationBroadcastReceiver.class);
			intentCancel = new Intent(this, NotificationBroadcastReceiver.class);
		}
		intentClick.setAction("notification_clicked");
		intentClick.putExtra("type", notId);
		// notId is also the request code, and FLAG_CANCEL_CURRENT replaces any earlier pending
		// intent with that code, so the receiver gets the latest extras for each id. Click and
		// cancel share the code but differ by action, so they remain separate intents.
		PendingIntent pendingIntentClick = PendingIntent.getBroadcast(this, notId, intentClick,PendingIntent.FLAG_CANCEL_CURRENT);

		intentCancel.setAction("notification_cancelled");
		intentCancel.putExtra("type", notId);
		PendingIntent pendingIntentCancel = PendingIntent.getBroadcast(this, notId, intentCancel,PendingIntent.FLAG_CANCEL_CURRENT);

		// Creating a channel that already exists has no effect, so repeating this for every
		// notification is fine; the builder below posts to the same "message" channel id.
		if (Build.VERSION.SDK_INT >= 26) {//8.0起通知须属于一个渠道
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
					new NotificationChannel("message", "消息", NotificationManager.IMPORTANCE_DEFAULT));
		}
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "message")
		.setSmallIcon(R.drawable.icon)
		.setContentTitle(contentTitle)
		.setContentText(contentText)
		.setContentIntent(pendingIntentClick)
		.setDeleteIntent(pendingIntentCancel);

		NotificationManager notificationManager = (NotificationManager) getSystemService(topActivity.NOTIFICATION_SERVICE);
		// Example: the 100th notification since the last onStart still shows 99.
		msgNum++;
		if(msgNum>99){
			msgNum=99;
		}
		// The manufacturer string decides how the count reaches the launcher. The first branch
		// attaches it to the notification through the reflection helper below, the middle three
		// post a plain notification and pass the count to a BadgeUtil method, and the fallback
		// does both.
		if ((android.os.Build.MANUFACTURER).equalsIgnoreCase("Xiaomi")) {
			notificationManager.notify(notId, setXiaoMi(mBuilder));
		} else if(android.os.Build.MANUFACTURER.equalsIgnoreCase("sony")){
			notificationManager.notify(notId, mBuilder.build());
			BadgeUtil.getInstance().sendToSony(topActivity, msgNum);
		} else if(android.os.Build.MANUFACTURER.toLowerCase().contains("samsung")){
			notificationManager.notify(notId, mBuilder.build());
			BadgeUtil.getInstance().sendToSamsumg(topActivity, msgNum);
		} else if(android.os.Build.MANUFACTURER.toLowerCase().contains("huawei")){
			notificationManager.notify(notId, mBuilder.build());
			BadgeUtil.getInstance().sendToHuawei(topActivity, msgNum);
		}else if(android.os.Build.MANUFACTURER.toLowerCase().contains("meizu")){
			notificationManager.notify(notId, mBuilder.build());
			BadgeUtil.getInstance().sendToHuawei(topActivity, msgNum);
		}else{
			notificationManager.notify(notId, setXiaoMi(mBuilder));
			BadgeUtil.getInstance().sendToHuawei(topActivity, msgNum);
		}

	}
	

	// Builds the notification and, when the Notification class has an extraNotification field
	// whose object offers setMessageCount(int), sets it to msgNum by reflection. Where that field
	// or method is absent the lookup throws, the exception is ignored and the plain notification
	// is returned.
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private Notification setXiaoMi(NotificationCompat.Builder mBuilder) {
		Notification notification=mBuilder.build();
		try {
			Field field = notification.getClass().getDeclaredField("extraNotification");
			Object extraNotification = field.get(notification);
			Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
			method.invoke(extraNotification, msgNum);
		} catch (Exception e) {
		}
		return notification;
	}

	private void cleanWrongGroupChat() {
		for (Map.Entry<Long, Integer> entry : OverallSituation.recentlyActivity.unreadNumMap.entrySet()) {
			boolean hadGroup = false;
			for (int i = 0; i < MarsControl.getSingleton().groupInfoList.size(); i++) {
				if(entry.getKey() == MarsControl.getSingleton().groupInfoList.get(i).getId()){
					hadGroup = true;
					break;
				}
			}
			if(hadGroup == false){
				for (int i = 0; i < MarsControl.getSingleton().contacts.size(); i++) {
					if(entry.getKey() == MarsControl.getSingleton().contacts.get(i).getUserId()){
						break;
					}
				}
			}
		}
	}

	@Override
	protected void onStart() {
		// On entering the main screen, clears all notifications and resets the badge counter to 0,
		// sending the reset to the two launchers BadgeUtil handles here.
		OverallSituation.enterTopActivityMain = true;
		notificationManager.cancelAll();
		msgNum = 0;
		if (android.os.Build.MANUFACTURER.equalsIgnoreCase("sony")){
			BadgeUtil.getInstance().sendToSony(topActivity, msgNum);
		} else if(android.os.Build.MANUFACTURER.toLowerCase().contains("samsung")){
			BadgeUtil.getInstance().sendToSamsumg(topActivity, msgNum);
		}
		// A live worker thread is interrupted and its reference dropped; a finished one is left as
		// it is.
		if (thread != null && thread.isAlive()) {
			thread.interrupt();
			thread = null;
		}
		
		// The header title is used to detect that the account tab is the current one, so its face
		// image is refreshed.
		if (main_header_name.getText().toString().equals("我的账户")) {
			OverallSituation.meInformationActivity.upface(1);
		}
		OverallSituation.EBD_HANDLE = 0;
		OverallSituation.recentlyActivity1.pointIv();
		notificationManager.cancel(0);
		
		// Empties the shared buffer by deleting its whole range.
		Control.getSingleton().stringBuffer.delete(0,Control.getSingleton().stringBuffer.length());
		if (Control.getSingleton().isNetworkAvailable(topActivity)) {
			main_layout.setVisibility(View.GONE);
		} else {
			main_layout.setVisibility(View.VISIBLE);
		}
		
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Clears both the memory and the disk cache of the image loader, but only when it was
		// initialised, which onCreate does only for a logged-in user.
		if (ImageLoader.getInstance().isInited()) {  
			ImageLoader.getInstance().clearMemoryCache();  
			ImageLoader.getInstance().clearDiskCache();	        	
		}
		CommonUtil.getInstance().orgMyInfo = null;
		OverallSituation.bindPhoneDialog = null;
		Log.e("yang","TopActivity onDestroy");
		if (exitFlag == 0) {
		}

		// Dropping the page references means a later instance inflates fresh pages.
		functionLayoutInit();
		OverallSituation.enterTopActivityMain = false;
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		
		// Cancelling the Timer stops further keep-alive sends; both references are nulled
		// afterwards.
		if (mTimer != null) {
			mTimer.cancel();
			mTimerTask.cancel();
			mTimerTask = null;
			mTimer = null;
		}
		super.onDestroy();
	}

	public void showNot(String string) {
		System.out.println(backstage+"******backstage");
		// Acts only after the back key sent the app to the background: it wakes the screen and
		// relaunches TopActivity. FLAG_ACTIVITY_NEW_TASK is needed because the start goes through
		// the application context, not an activity.
		if (MarsControl.getSingleton().backstage) {
			CommonUtil.getInstance().wakeScreen();
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), TopActivity.class);
			intent.addCategory(Intent.CATEGORY_LAUNCHER); 
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			getApplication().startActivity(intent);
		}
	}

	// Set in onCreate and used by vibrator1 and cancel; vibrator() fetches its own instance.
	Vibrator vibrator;

	public void vibrator() {
		Vibrator vibrator = (Vibrator) topActivity.getSystemService(topActivity.VIBRATOR_SERVICE);
		// Timeline: wait 500 ms, vibrate 10 ms, pause 100 ms, vibrate 500 ms, about 1.1 s in
		// total.
		long[] pattern = { 500, 10, 100, 500 }; // 停止 开启 停止 开启
		vibrator.vibrate(pattern,  -1); // 只振动一次，不重复
	}

	public void vibrator1() {
		// After the first pass (500 ms off, 10 ms on) it loops from index 2: a 100 ms pause, then
		// a 3000 ms buzz, until cancel() is called.
		long[] pattern = { 500, 10, 100, 3000 }; // 停止 开启 停止 开启
		vibrator.vibrate(pattern, 2); // 从下标2开始循环振动，直到cancel
	}

	public void cancel() {
		vibrator.cancel();
	}
	
	public void versionEvent(String fileKey, String fileName, String fileVersion){
		// Both values come from the server web config group client_data: fileVersion names the
		// version entry and fileKey the download URL entry.
		String serverVersion = ClientConnImp.getSingleton().NetQueryWebConfig( "client_data",fileVersion);
		String webString = ClientConnImp.getSingleton().NetQueryWebConfig("client_data", fileKey);

		File xmlFile = new File(OverallSituation.XMLPATH+fileName+".xml");
		// Missing file: download it. Existing file: compare the version stored in the XML with the
		// server's; a mismatch deletes the file and downloads it again, a match parses the local
		// copy.
		if(!xmlFile.exists()){
			// DOWNLOADFILETYPE is set to 5 right before each download request.
			OverallSituation.DOWNLOADFILETYPE = 5;
			ClientConnImp.getSingleton().NetDownloadWebFile(webString, null, OverallSituation.XMLPATH+fileName+".xml",0,fileName);
		}else{
			String localVersion = OverallSituation.praserNew.versionEvent(fileName, "version", false, null, 0, "");
			if(!serverVersion.equals(localVersion)){
				xmlFile.delete();
				OverallSituation.DOWNLOADFILETYPE = 5;
				ClientConnImp.getSingleton().NetDownloadWebFile(webString, null, OverallSituation.XMLPATH+fileName+".xml",0,fileName);
			}else{
				parseCityXML(fileName, fileName);
			}
		}
	}


	public void parseCityXML(final String save_to_file, String user_data){
		Log.e("yang", "parseCityXML");
		// Only two names lead to work: citys builds the province data on the UI thread, and
		// oa_interface parses the OA URLs; any other name does nothing.
		if ("citys".equals(user_data)) {
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					OverallSituation.baseActivity_2 = new BaseActivity_2();
					OverallSituation.baseActivity_2.initProvinceDatas();
				}
			});
		} else if ("oa_interface".equals(user_data)) {
			getAllUrl();
		}

	}
	
	public void downOAXml(){
			// Same download-or-parse flow as versionEvent, but for the oa_interface file, whose
			// version and URL come from the modules_interface web API entries.
			String oaVersion = ClientConnImp.getSingleton().NetQueryWebApi("modules_interface", "oa_interface_version");
			String url = ClientConnImp.getSingleton().NetQueryWebApi("modules_interface", "oa_interface_url");
			File oa_interfaceFile = new File(OverallSituation.XMLPATH + "oa_interface.xml");
			if(!oa_interfaceFile.exists()){
				OverallSituation.DOWNLOADFILETYPE = 5;
				ClientConnImp.getSingleton().NetDownloadWebFile(url, null, OverallSituation.XMLPATH + "oa_interface.xml", 0, "oa_interface");
			}else{
				String version = OverallSituation.praserNew.versionEvent("oa_interface", "version", false, null, 0, "");
				if(!oaVersion.equals(version)){
					oa_interfaceFile.delete();
					OverallSituation.DOWNLOADFILETYPE = 5;
					ClientConnImp.getSingleton().NetDownloadWebFile(url, null, OverallSituation.XMLPATH + "oa_interface.xml", 0, "oa_interface");
				}else{
					getAllUrl();
				}
			}
	}
	
	public void getAllUrl(){
		// Parses the oa_interface file with the server URL, then requests the user's organisation
		// info.
		String url = ClientConnImp.getSingleton().NetQueryWebApi("modules_interface", "oa_interface_url");
		OverallSituation.praserNew.parserOAUrl("oa_interface", url);
		HttpRequestURL.getInstance().get_my_orginfo();
	}
	
	public void getSchoolSubject(long schoolId){
		Log.e("yang", "getSubjectsRequest...");
		
		// A school id of 0 sends nothing.
		if(schoolId != 0) {
			ClientConnSchool.GetSubjectsRequest.Builder request = ClientConnSchool.GetSubjectsRequest.newBuilder();
			request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
			request.setSchoolid(schoolId);
	
			byte[] data = request.build().toByteArray();
			MarsWrapple.marsSend(2, 14, data, data.length, "getSubjectsRequest");
		}
	}

	private void acquireWakeLock(){
		// Acquired at most once per instance, tagged with the class's canonical name, and released
		// in onDestroy if still held; a failure is only logged.
		if (wakeLock == null) {
			try {
				//获取电源管理器对象，  PARTIAL_WAKE_LOCK ：保持CPU 运转，屏幕和键盘灯有可能是关闭的。 
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				wakeLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getCanonicalName());
				if(wakeLock!=null){
					wakeLock.acquire();
				}
			} catch (Exception e) {
				Log.e("yang","唤醒电源出错："+e.getMessage());
			}
		}
	}
	//隐藏所有功能界面
	public void hideAllFunctionLayout(){
		// Hides every tab page created so far; pages stay attached to top_layout, so showing one
		// later only changes its visibility.
		if(friendlayout!=null){
			friendlayout.setVisibility(View.GONE);
		}
		if(foundLayout!=null){
			foundLayout.setVisibility(View.GONE);
		}
		if (recentlyLayout!=null) {
			recentlyLayout.setVisibility(View.GONE);
		}
		if (realestateLayout!=null) {
			realestateLayout.setVisibility(View.GONE);
		}
		if (meInformationLayout!=null) {
			meInformationLayout.setVisibility(View.GONE);
		}
		if (recentlyLayout1!=null) {
			recentlyLayout1.setVisibility(View.GONE);
		}
	}
	
	public void functionLayoutInit(){
		// Drops the references without removing the views from top_layout; the next time a tab is
		// shown, its page is inflated anew.
		friendlayout  = null;
		foundLayout = null;
		recentlyLayout1 = null; 
		realestateLayout = null;
		meInformationLayout = null;
	}
	
	public void updataRealestateLayout(){
		// Re-runs the course page's initView on the existing view; nothing happens if that page
		// was never inflated.
		if(realestateLayout!=null){
			OverallSituation.buyActivity.initView(realestateLayout, inflater);
		}
	}
	
	private void getBindedPhoneRequest() {
		
		Log.i("yang", "getBindedPhoneRequest...");

		ClientConnIM.GetBindedPhoneRequest.Builder request = ClientConnIM.GetBindedPhoneRequest.newBuilder();
		// The request carries only the user id; the send result is just logged, and no reply
		// handling happens here.
		request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());

		byte[] data = request.build().toByteArray();
		int value = MarsWrapple.marsSend(1, 200, data, data.length, "getBindedPhoneRequest");
		Log.e("yang", "getBindedPhoneRequest end ,return: " + value);
    }
	
	// 0 is the starting value, meaning no tab has been chosen through MyListener yet.
	private int type = 0;//1.消息，2.我的课程，3.校园（首页），4.发现，5.我的账户
	
	public void unreadCountClassActivity(final long classid) {
		// Runs on the UI thread. classid -1 only shows the red points and notifies the class list;
		// any other id is also stored in the database once. Example: stored [3] with classid 9
		// inserts 9, while classid 3 inserts nothing.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				foundClassSpaceUnreadEvent(true);
				
				if (classid != -1) {
					List<Long> classIds = adapter.selectClassNum();
					if (!classIds.isEmpty()) {
						if (!classIds.contains(classid)) {
							adapter.insertClassNum(1, classid);
						}
					} else if (classIds.isEmpty()) {
						adapter.insertClassNum(1, classid);
					}
				}
				// Posts a non-sticky event to ClassSpaceClassListActivity with code -1 and tag
				// unreadCount.
				EventBus.getDefault().post(new EventBusPojo(ClassSpaceClassListActivity.class, -1, null, "unreadCount"));
			}
		});
	}
	
	/**
	 * 
	 * @param show
	 * true显示， false隐藏
	 */
	public void foundClassSpaceUnreadEvent(final boolean show) {
		// Showing sets the class-activity point on the school and found pages, and on the bottom
		// school tab only for identity status 2. Hiding clears the page points and hands the tab
		// point to updateSchoolTabPoint only when no unread class id remains. The found page is
		// updated through runOnUiThread; the school page call runs on the caller's thread.
		OverallSituation.boutiqueRecommendActivity.showReadPointForClassActvity(show);
		runOnUiThread(() -> OverallSituation.foundActivity.showReadPointForClassActvity(show));//发现页的班级空间红点
		if (show) {
			if (MarsControl.getSingleton().studySchoolInfoResponse.getIdentityStatusValue() == 2) {
				main_friend_point.setVisibility(View.VISIBLE);
			}
		} else {
			Log.e("yang", "foundClassSpaceUnreadEvent 11111111");
			if (MarsControl.getSingleton().unreadClassActivityIds == null || MarsControl.getSingleton().unreadClassActivityIds.isEmpty()) {
				Log.e("yang", "foundClassSpaceUnreadEvent 222222222");
				OverallSituation.boutiqueRecommendActivity.updateSchoolTabPoint();
			}
		}
	}
	
	public void removeUnreadClassActivityIds(long classId) {
		if (MarsControl.getSingleton().unreadClassActivityIds != null) {
			// The long is boxed, so remove(Object) removes the matching value rather than an
			// index; the loop stops right after, because continuing a for-each over a list just
			// changed can throw ConcurrentModificationException.
			for (long classid : MarsControl.getSingleton().unreadClassActivityIds) {
				if (classId == classid) {
					MarsControl.getSingleton().unreadClassActivityIds.remove(classid);
					break;
				}
			}
		}
	}
	
	public Timer mTimer;
	private TimerTask mTimerTask;
	private void timerToConnectServer() {
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				Log.e("yang", "timerToConnectServer …… 保持连接 ");
				// Every second, while the network is up and a user is logged in, sends a
				// SetMyInfoItemRequest with info type 2 and the user's own sex value; it runs on
				// the Timer's thread, not the UI thread.
				if (Control.getSingleton().isNetworkAvailable(TopActivity.this) && MarsControl.getSingleton().LoginRenlelin != null) {
					ClientConnIM.SetMyInfoItemRequest.Builder request = ClientConnIM.SetMyInfoItemRequest.newBuilder();
					request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
					request.setInfoTypeValue(2);
					request.setValue(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getSexValue() + "");

					byte[] data = request.build().toByteArray();
					MarsWrapple.marsSend(1, 28, data,data.length, "timerTask");
				}
			}
		};
		// Delay 0 and period 1000 ms: the first run is immediate, then once per second until
		// onDestroy cancels the timer.
		mTimer.schedule(mTimerTask, 0, 1000);
	}

	private void initRecently1Layout() {
		// Runs from initView, before onCreate calls recentlyAllUnread, getMyFriends and initSystom
		// on the same recentlyActivity1; the page stays hidden until the messages tab is chosen.
		recentlyLayout1 = (View) inflater.inflate(R.layout.address_book, null);
		top_layout.addView(recentlyLayout1);
		OverallSituation.recentlyActivity1.initView(recentlyLayout1, inflater);
		recentlyLayout1.setVisibility(View.GONE);
	}
}
