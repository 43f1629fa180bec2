/*
 * Startup screen that decides where the app goes after launch, using stored login data from the
 * local database. onCreate first closes any instance that is not the task root. It then registers
 * this activity in OverallSituation and picks a start path by OS version. On Android 6.0 and
 * above, the storage permission is checked or requested first, and memory() runs either at once or
 * from the permission callback. memory() and memoryLowerVersion() read the stored credentials and
 * either call MarsControl.netInit with them or go straight to LoginActivity. Later outcomes arrive
 * through handler messages or loginResult, and each one opens LoginActivity, LoginSchoolActivity
 * or TopActivity and finishes this screen.
 */
package com.dalrilio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.adapter.DBAdapter;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

import java.text.NumberFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 欢迎页面
 */
public class LoadingActivity extends Activity {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this instance; the
	 * handler and navigation code go through it rather than through this.
	 */
	public static LoadingActivity activity;
	DBAdapter adapter;// 存放数据
	private Intent intent;
	public Timer mTimer;
	private TimerTask mTimerTask;
	private long m_handle;
	public NumberFormat nFromat;
	/**
	 * Counts one-second timer ticks; message 5 resets it to 0.
	 */
	private int tickCount = 0;

	@Override
	protected void onDestroy() {
		// mTimer is only created on the network-available path of memory(), so it can be null
		// here.
		if (mTimer != null) {
			mTimer.cancel();
		}
		OverallSituation.contextList.remove(LoadingActivity.this);
		// A non-root instance finishes before assigning activity, so its onDestroy skips the
		// static reset and gc and leaves the running instance's state alone.
		if (activity == this) {
			activity = null;
			Control.getSingleton().gc();
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A relaunch into an existing task returns here before any global state is touched.
		if( ! isTaskRoot() ){
			CommonUtil.getInstance().writeLog("!isTaskRoot() 该Activity不是任务栈中的根Activity，即启动应用的第一个Activity");
			finish();
			return;
		}
		
		setContentView(R.layout.loading);
		activity = this;
		// Provisional value; login() and memoryLowerVersion() overwrite it from the stored flag.
		Control.getSingleton().autoLogin = 1;

		OverallSituation.isInit = false;// 默认值false
		OverallSituation.currentActivity = activity;
		OverallSituation.contextList.add(this);
		// On 6.0 and above, memory() is deferred until WRITE_EXTERNAL_STORAGE is known to be
		// granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0及以上
			judgeGrant();
		}else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 5.0及以上
			memory();
		} else {
			memoryLowerVersion();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	/**
	 * 5.0及以上版本走的判断
	 */
	public void memory(){
			OverallSituation.loadTimeLength = true;// 表示 在msg=1 里面 去掉 start的 结束效果
			nFromat = NumberFormat.getPercentInstance();// 获取格式化类实例
			nFromat.setMinimumFractionDigits(1); // 设置小数位
			CommonUtil.getInstance().createFile();
			adapter = new DBAdapter(this);
			adapter.openDatabase();
			// storedLogin holds the user id at 0, the password at 1 and the auto-login flag "1" at 2.
			// login() and every handler case read it, so it must be loaded before them.
			storedLogin = adapter.selectByFlag();
			adapter.createExhibitionTable();
			// 调用登录方法
			if (Control.getSingleton().isNetworkAvailable(activity)) {// 网络可以用
				login();
				// On the non-auto path, login() has already started LoginActivity and called
				// finish(); the timer started here is then cancelled in onDestroy.
				setTime();
			} else {
				Message message = new Message();
				message.what = 6;
				handler.sendMessage(message);
			}
	}
	
	/**
	 * 低于5.0的版本
	 */
	public void memoryLowerVersion(){
			OverallSituation.loadTimeLength = true;// 表示 在msg=1 里面 去掉 start的 结束效果
			nFromat = NumberFormat.getPercentInstance();// 获取格式化类实例
			nFromat.setMinimumFractionDigits(1); // 设置小数位
			CommonUtil.getInstance().createFile();
			
			Log.e("yang", "LoadingActivity login to netLint()");
			adapter = new DBAdapter(activity);
			adapter.openDatabase();
			storedLogin = adapter.selectByFlag();
			// Unlike memory(), this path has no network check and no timeout timer; storedLogin
			// must hold a non-null flag at index 2 or equals throws.
			boolean autoLogin = storedLogin[2].equals("1");
			if (autoLogin) {
				// 自动登录 
				Control.getSingleton().autoLogin = 1;
				
				
				CommonUtil.getInstance().writeLog("正在调用 LoadingActivity netInit 初始化事件");
				
				
				MarsControl.getSingleton().netInit(storedLogin[0], storedLogin[1], this);
			} else {
				// 非自动登录
				Control.getSingleton().autoLogin = 0;
				Log.e("yang", "memoryLowerVersion login");
				intent = new Intent(activity, LoginActivity.class);
				intent.putExtra("userid", storedLogin[0]);
				intent.putExtra("password", storedLogin[1]);
				activity.startActivity(intent);
				activity.finish();
			}
	}

	private void setTime() {
		mTimer = new Timer();
		// The task runs on the Timer's own thread, so it only posts message 5 and leaves the UI
		// work to the handler.
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				tickCount++;
				if (tickCount == 10) {
					// While downloadApk is true at the tenth tick, the timeout is skipped.
					if (!MarsControl.getSingleton().downloadApk){
						Message message = new Message();
						message.what = 5;
						handler.sendMessage(message);
					}
				}
			}
		};
		// The first tick fires at once, so tickCount reaches 10 on the tick at about 9 seconds. If
		// downloadApk is true at that moment, no timeout is sent later, because tickCount keeps
		// rising past 10. The timer runs until message 5 or onDestroy cancels it.
		mTimer.schedule(mTimerTask, 0, 1000);
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {

		// Cases 0, 3, 5 and 6 all open LoginActivity with the stored id and password and finish;
		// they differ only in the toast shown and the timer reset. Case 1 navigates only once
		// LoginRenlelin is set; otherwise the screen stays.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 非自动登录
				intent = new Intent(activity, LoginActivity.class);
				intent.putExtra("userid", storedLogin[0]);
				intent.putExtra("password", storedLogin[1]);
				LoadingActivity.this.startActivity(intent);
				activity.finish();
				
				break;
			case 1:// 打开校园首页
				if (null != MarsControl.getSingleton().LoginRenlelin) {
					Log.e("yang", "userid: isFinishing  vvv");
					toTopactivty();
				}else{
					Log.e("yang", "userid: isFinishing  vvv 22");
				}
				
				break;
			case 3:// 网络连接错误
				Toast.makeText(activity, "登录失败，连接超时",Toast.LENGTH_SHORT).show();
				intent = new Intent(activity, LoginActivity.class);
				intent.putExtra("userid", storedLogin[0]);
				intent.putExtra("password", storedLogin[1]);
				startActivity(intent);
				activity.finish();
				break;
			case 5:// 网络连接超时
				OverallSituation.loadTimeLength = false;// 表示 在msg=1 里面 去掉
														// start的 结束效果
				tickCount = 0;
				mTimer.cancel();
				Toast.makeText(activity, "网络连接超时,请重新登录。",
						Toast.LENGTH_SHORT).show();
				intent = new Intent(activity, LoginActivity.class);
				intent.putExtra("userid", storedLogin[0]);
				intent.putExtra("password", storedLogin[1]);
				startActivity(intent);
				activity.finish();
				break;
			case 6:// 没网
				intent = new Intent(activity, LoginActivity.class);
				intent.putExtra("userid", storedLogin[0]);
				intent.putExtra("password", storedLogin[1]);
				startActivity(intent);
				activity.finish();
				break;

			case 4:
				// Case 4 ends the whole process instead of just this screen.
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(1);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 开始login
	 */
	public void login() {

		if (storedLogin[2].equals("1")) {// 自动登录
			
			Log.e("yang", "LoadingActivity login to netLint()");
			
			Control.getSingleton().autoLogin = 1;
			
			CommonUtil.getInstance().writeLog("正在调用 LoadingActivity netInit 初始化事件");
			
			MarsControl.getSingleton().netInit(storedLogin[0], storedLogin[1], this);
		} else {// 非自动登录
			Control.getSingleton().autoLogin = 0;
			Message message = new Message();
			message.what = 0;
			// handleMessage is called directly, not sent, so case 0 runs at once on the calling
			// thread instead of through the message queue.
			handler.handleMessage(message);
		}
	}

	/**
	 * 6.0以上的版本需要申请读写权限 
	 */
	@SuppressLint("NewApi")
	public void judgeGrant() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// true高于6.0
			// Request code 1 must match case 1 in onRequestPermissionsResult.
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {// 没有权限，申请权限。
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
			} else {// 有权限
				Log.e("yang", "有权限");
				memory();

			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 1:
				// An empty grantResults is treated the same as a denial, and the activity
				// finishes.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 用户同意授权
					System.out.println("111111111111111111111111111111111111111111111111");
					Log.e("yang", "用户同意授权");
					memory();
				} else {// 用户拒绝授权
					Log.e("yang", "用户拒绝授权");
					System.out.println("22222222222222222222222222222222222222222");
					finish();
				}
				break;
		}
	}

	/**
	 * 自动登陆后判断用户年级和城市是否都为0，都为0进入学校信息页面
	 */
	public void toTopactivty() {
		// 当前用户没有学校信息 从这个分支跳出
		if( MarsControl.getSingleton().LoginRenlelin.getStudentGrade() ==0&&MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCityid()==0){
			intent = new Intent(activity, LoginSchoolActivity.class);
			intent.putExtra("userid", storedLogin[0]);
			intent.putExtra("password", storedLogin[1]);
			activity.startActivity(intent);
			activity.finish();
		}else{
			intent = new Intent(activity, TopActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
	}

	/**
	 * Only the toast is posted to the UI thread through runOnUiThread; the intent and finish() run
	 * on whichever thread calls this.
	 */
	public void loginResult(final String msg, int resultState) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
		intent = new Intent(activity, LoginActivity.class);
		intent.putExtra("userid", storedLogin[0]);
		intent.putExtra("password", storedLogin[1]);
		startActivity(intent);
		activity.finish();
	}

	/**
	 * Filled by selectByFlag in memory() or memoryLowerVersion(); every handler case, login() and
	 * toTopactivty() read indexes 0 and 1 from it.
	 */
	String[] storedLogin;


}
