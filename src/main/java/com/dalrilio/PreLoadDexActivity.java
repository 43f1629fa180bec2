/*
 * Runs MultiDex installation on a background thread behind a full-screen loading layout. On
 * success it sets "dexdone" to true in preferences named after the app's version name. It ends its
 * own process whether installation succeeds or throws.
 */
package com.dalrilio;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.selbezo.R;
import com.renlelin.util.DeviceUtil;

public class PreLoadDexActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e("yang", "loadDex: PreLoadDexActivity");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		overridePendingTransition(0, 0);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.loading);
		// The install runs off the main thread so the loading layout can be drawn meanwhile.
		new Thread(){
			@Override
			public void run() {
				super.run();
				try {
					long current = System.currentTimeMillis();
					MultiDex.install(getApplication());
					Log.e("yang", "PreLoadDexActivityCostTime:" + (System.currentTimeMillis() - current));
					// MODE_MULTI_PROCESS makes the preferences file reload from disk, so another
					// process reading it sees the flag.
					SharedPreferences sp = getSharedPreferences(DeviceUtil.getVersionName(PreLoadDexActivity.this), Context.MODE_MULTI_PROCESS);
					sp.edit().putBoolean("dexdone", true).commit();
					killCurrentProcess();
				} catch (Exception e) {
					// On failure the process also ends, but "dexdone" is not written.
					Log.e("yang", "loadDex:"+e.getLocalizedMessage());
					killCurrentProcess();
				}
			}
		}.start();
	}
	private void killCurrentProcess() {
		// This screen runs in its own :preloaddex process, which ends here.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
