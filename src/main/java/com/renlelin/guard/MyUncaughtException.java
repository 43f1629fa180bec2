package com.renlelin.guard;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.Log;

import com.dalrilio.TopActivity;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.concurrent.CountDownLatch;

/**
 * Crash handler. With a top activity, it writes the message to a file and kills background
 * processes of com.selbezo; in every case it then exits with status 0.
 */
public class MyUncaughtException implements Thread.UncaughtExceptionHandler {

	private MyApplication1 application1;
	public MyUncaughtException(MyApplication1 application1) {
		this.application1 = application1;
	}
	@Override
	public void uncaughtException(Thread thread, final Throwable ex) {
		Log.e("yang","MyUncaughtException tell me why ??");
		try{
			// A null topActivity skips the log file and goes straight to System.exit(0).
			if(TopActivity.topActivity != null) {
				// The file is written on a separate Looper thread. The looper is quit before loop(),
				// so loop() returns and the thread ends.
				final CountDownLatch logWritten = new CountDownLatch(1);
				new Thread() {
					public void run() {
						Looper.prepare();
						try {
							writeLog(String.valueOf(ex.getMessage()));
						} finally {
							logWritten.countDown();
						}
						Looper.myLooper().quit();
						Looper.loop();

					};
				}.start();
				ActivityManager activityManager
						= (ActivityManager) TopActivity.topActivity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
				// killBackgroundProcesses requires the KILL_BACKGROUND_PROCESSES permission.
				activityManager.killBackgroundProcesses("com.selbezo");
				logWritten.await();
			}else{
				System.exit(0);
			}
		}catch(Exception e){
			// Any failure above is only logged; the process still exits below.
			Log.e("yang","MyUncaughtException tell me why 555550："+e.getMessage());
		}
		System.exit(0);
	}
	private void writeLog(String log) {
		CharSequence timestamp = DateFormat.format("yyyyMMdd_kkmmss",System.currentTimeMillis());
		// Writes under selbezo/debuglogs, a different folder from MyApplication1's. That folder
		// must exist, or the caught IOException means no file is written.
		String filename = Environment.getExternalStorageDirectory().getAbsolutePath() + "/selbezo/debuglogs/crash_"
				+ timestamp + ".txt";

		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(filename);

			OutputStreamWriter output = new OutputStreamWriter(stream);

			BufferedWriter bw = new BufferedWriter(output);
			bw.write(log);
			bw.newLine();
			bw.close();
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 将异常原因的堆栈信息拼接成字符串
	 */
	public static String getMessage(Throwable ex) {
		// A missing cause is caught here, so the result is empty or partial rather than an
		// exception.
		StringBuffer sb = new StringBuffer();
		try {
			StackTraceElement[] stacks = ex.getCause().getStackTrace();
			for (int i = 0; i < stacks.length; i++) {

				sb.append("-----------------------------------");
				sb.append("class: ").append(stacks[i].getClassName())
						.append("; *********method: ")
						.append(stacks[i].getMethodName())
						.append(";******** line: ").append(stacks[i].getLineNumber())
						.append("; ******** Exception: ")
						.append(ex.getCause().toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sb.toString();
	}

}
