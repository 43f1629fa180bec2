/*
 * Prompt dialog whose layout and button actions depend on an integer type given to the
 * constructor. onCreate first picks one of two arrangements: state1UI shows only the result text
 * and image, and state2UI shows the prompt texts and the button row. Each case then overrides
 * texts or visibility. onClick dismisses first, then acts on the button and the type. Some types
 * start an apk download behind a progress dialog, type 12 restarts through the login screen, and
 * other types report 1 (cancel) or 2 (confirm) to the OnItemClickListener. The static factories
 * build types 5, 10, 11 and 12 on the UI thread of LoadingActivity or LoginActivity.
 */
package com.renlelin.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.dalrilio.LoadingActivity;
import com.dalrilio.LoginActivity;
import com.dalrilio.learning.adapter.OnItemClickListener;

import java.io.File;

public class BoutiquePromptDialog extends Dialog implements android.view.View.OnClickListener,DialogInterface.OnDismissListener {
	//提示类型;
	private int type;
	private LinearLayout ly_choice;
	private TextView txt_coins;
	private TextView txt_prompt;
	//取消
	private TextView txt_cancel;
	//确定
	private TextView txt_goto;
	//成功提示
	private TextView txt_success_prompt;
	//成功提示图片；
	private ImageView iv_success;

	private String needCoin;
	private String balance = "";
	private Context myContext;
	private View line1;
	private View line2;
	/**
	 * Receives onItemClick(null, 0, 1) for cancel and (null, 0, 2) for confirm, or for a type 6
	 * dismissal. Only the six-argument constructor sets it.
	 */
	private OnItemClickListener listener;

	/**
	 * Assigned by testDlg and studentDlg after construction and read only when the confirm button
	 * runs a download.
	 */
	public String download_url;

	/**
	 * Read only by upadateAPP to build the saved file name.
	 */
	public String newVersion;

	public BoutiquePromptDialog(Context context) {
		super(context);
	}
	/**
	 * Leaves listener null. The factories use it only for types 5, 10, 11 and 12, and for those
	 * types neither the visible buttons nor onDismiss reach the listener.
	 */
	public BoutiquePromptDialog(Context context, int theme, int type){
		super(context, theme);
		this.myContext = context;
		this.type = type;
	}
	public BoutiquePromptDialog(Context context, int theme, int type, String needCoin, String balance, OnItemClickListener listener) {
		super(context, theme);
		this.myContext = context;
		this.needCoin = needCoin;
		this.type = type;
		this.balance = balance;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boutique_dlg_prompt);
		txt_prompt = (TextView)findViewById(R.id.txt_prompt);
		txt_coins = (TextView)findViewById(R.id.txt_coins);
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		ly_choice = (LinearLayout)findViewById(R.id.ly_choice);
		txt_cancel = (TextView)findViewById(R.id.txt_cancel);
		txt_goto = (TextView)findViewById(R.id.txt_goto);
		txt_success_prompt = (TextView)findViewById(R.id.txt_success_prompt);
		iv_success = (ImageView)findViewById(R.id.iv_success);
		txt_cancel.setOnClickListener(this);
		txt_goto.setOnClickListener(this);
		// Registering here makes onDismiss run however the dialog closes: a button, the back key,
		// an outside touch or a direct dismiss call.
		setOnDismissListener(this);
		// Each case picks a base arrangement first and then overrides texts, so the override must
		// come after the state call. Types not listed keep the layout's defaults. For example,
		// type 7 gets state2UI, a 17dp prompt, and a hidden second text line.
		switch (type){
			//认证
			case 1:
				state1UI();
				break;
			case 2:
			case 3:
				// Types 2 and 3 keep state2UI's default prompt and only relabel the confirm
				// button.
				state2UI();
				txt_goto.setText("购买");
				break;
			case 4:
				state1UI();
				// Type 4 is the state1UI arrangement with the failure image in place of the
				// layout's image.
				iv_success.setImageResource(R.drawable.pic_fail);
				break;
			//提示更新
			case 5:
				state2UI();
				txt_prompt.setText("当前检测到新版本发布");
				txt_coins.setText("是否立即更新？");
				txt_cancel.setText("下次再说");
				txt_goto.setText("更新");
				break;
			//成功提示
			case 6:
				state1UI();
				break;
			//移除好友确认删除提示框
			case 7:
				state2UI();
				txt_prompt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				txt_prompt.setText("确定删除好友？");
				txt_coins.setVisibility(View.GONE);
				txt_cancel.setText("取消");
				txt_goto.setText("确定");

				break;
			//移除群成员
			case 8:
				state2UI();
				txt_prompt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				txt_prompt.setText("确定移除群成员？");
				txt_coins.setVisibility(View.GONE);
				txt_cancel.setText("取消");
				txt_goto.setText("确定");

				break;
			//学校黑名单移除按钮
			case 9:
				state2UI();
				txt_prompt.setText("您已经退出该学校");
				txt_coins.setText("无法查看");
				txt_cancel.setVisibility(View.GONE);
				txt_goto.setTextColor(myContext.getResources().getColor(R.color.gameBule));
				txt_goto.setText("确定");

				break;
			case 10:
				state2UI();
				txt_prompt.setText("教师用户，");
				txt_coins.setText("请下载教师版！");

				txt_cancel.setText("退出");
				txt_goto.setText("立即下载");
				break;
			case 11:
				state2UI();
				txt_cancel.setVisibility(View.GONE);
				// With the prompt blank, only the second text line carries the message.
				txt_prompt.setText("");
				txt_coins.setText("教师用户，请使用教师版登录！");
				txt_goto.setText("打开教师版");
				break;

			case 12:
				state2UI();

				txt_prompt.setText("连接失败，请查看网络配置");
				txt_coins.setText("或重启应用再登录");

				txt_cancel.setText("取消");
				txt_goto.setText("重启");
				break;

			default:
				break;
		}
	}

	/**
	 * Hides both prompt lines and the whole button row, so the dialog can then close only by
	 * cancelling or by a dismiss call.
	 */
	private void state1UI() {
		txt_prompt.setVisibility(View.GONE);
		txt_coins.setVisibility(View.GONE);
		line1.setVisibility(View.INVISIBLE);
		ly_choice.setVisibility(View.GONE);
		line2.setVisibility(View.GONE);
		txt_success_prompt.setVisibility(View.VISIBLE);
		iv_success.setVisibility(View.VISIBLE);
	}

	/**
	 * Sets a default prompt text and clears the second line. Callers that need other text set it
	 * after this call.
	 */
	private void state2UI() {
		txt_success_prompt.setVisibility(View.GONE);
		iv_success.setVisibility(View.GONE);
		txt_prompt.setText("需要购买视频才可以观看!");
		txt_coins.setText("");
	}

	@Override
	public void onClick(View v) {
		// Both buttons dismiss before acting, so a type 6 dialog would also fire onDismiss on
		// either button.
		switch (v.getId()){
			case R.id.txt_cancel:
				dismiss();
				// Types 5 and 10 finish the activity that shows this dialog.
				// Type 12 only closes. All other types report 1 to the listener.
				if (type == 5 || type == 10){
					// Resets the downloadApk flag that downloadStuAPP sets to true.
					MarsControl.getSingleton().downloadApk = false;
					if (myContext instanceof Activity) {
						((Activity) myContext).finish();
					}
				}else if (type != 12){
					listener.onItemClick(null, 0, 1);
				}

				break;
			case R.id.txt_goto:
				dismiss();

				// Type 5 starts the update download, 10 the other apk download, and 11 opens the
				// other app. Type 12 restarts and 9 only closes. Every other type reports 2 to the
				// listener.
				switch (type)
				{
					case 5:
						upadateAPP();
						break;
					case 10:
						downloadStuAPP();
						break;
					case 9:
						break;
					case 11:
						gotoStudentApp();
						break;
					case 12:
						// If the static login activity reference is null, the dialog just closes.
						if(LoginActivity.loginActivity != null){
							LoginActivity.loginActivity.reStartApp();
						}
						break;
					default:
						listener.onItemClick(null, 0, 2);
						break;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Builds a type 5 update dialog on LoadingActivity's UI thread when that activity is current,
	 * otherwise on LoginActivity's. The fields are set before show, and size is passed on
	 * unchanged to the download call.
	 */
	public static void testDlg(final Context context, final String newVersion, final String edition, final String download_url, final long size)
	{
		if(OverallSituation.currentActivity instanceof LoadingActivity){
			LoadingActivity.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					BoutiquePromptDialog dlg = new BoutiquePromptDialog(LoadingActivity.activity, R.style.dialog, 5);
					dlg.newVersion = newVersion;
					dlg.download_url = download_url;
					dlg.downloadSize = size;
					dlg.newVersion = newVersion;
					// Neither an outside touch nor the back key closes it, so the user must pick
					// one of the two buttons.
					dlg.setCanceledOnTouchOutside(false);
					dlg.setCancelable(false);
					dlg.show();
				}
			});
		}else{
			LoginActivity.loginActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					BoutiquePromptDialog dlg = new BoutiquePromptDialog(LoginActivity.loginActivity, R.style.dialog, 5);
					dlg.newVersion = newVersion;
					dlg.download_url = download_url;
					dlg.downloadSize = size;
					dlg.newVersion = newVersion;
					dlg.setCanceledOnTouchOutside(false);
					dlg.setCancelable(false);
					dlg.show();
				}
			});
		}
	}

	/**
	 * Replaces any open progress dialog, then downloads to PhotoPATH + "selbezo" + newVersion +
	 * "test.apk"; e.g. newVersion "2.1" gives "selbezo2.1test.apk".
	 */
	protected void upadateAPP()
	{
		if (CustomProgressDialog.customProgressDialog != null)
			CustomProgressDialog.customProgressDialog.dismiss();
		CustomProgressDialog.createDialog(OverallSituation.currentActivity, 1);
		CustomProgressDialog.customProgressDialog.setMessage("正在更新程序，请等待...");
		CustomProgressDialog.customProgressDialog.setCanceledOnTouchOutside(false);
		CustomProgressDialog.customProgressDialog.show();

		// A shared static download type code, assigned before the download call starts.
		OverallSituation.DOWNLOADFILETYPE = 6;
		ClientConnImp.getSingleton().NetDownloadWebFile(download_url, null,
				OverallSituation.PhotoPATH + "selbezo" + newVersion+"test.apk", downloadSize, "apk");
	}

	/**
	 * Uses the same thread choice as testDlg but builds a cancellable type 10 dialog. The fields
	 * are assigned after show and are read only on a click. size must parse as a long, or
	 * Long.parseLong throws inside the Runnable.
	 */
	public static void studentDlg(final String download_url,final String version,final String size)
	{
		if(OverallSituation.currentActivity instanceof LoadingActivity){
			LoadingActivity.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					BoutiquePromptDialog dlg = new BoutiquePromptDialog(LoadingActivity.activity, R.style.dialog, 10);
					dlg.setCanceledOnTouchOutside(true);
					dlg.setCancelable(true);
					dlg.show();
					dlg.newVersion = version;
					dlg.download_url = download_url;
					dlg.downloadSize = Long.parseLong(size);
				}
			});

		}else{
			LoginActivity.loginActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					BoutiquePromptDialog dlg = new BoutiquePromptDialog(LoginActivity.loginActivity, R.style.dialog, 10);
					dlg.setCanceledOnTouchOutside(true);
					dlg.setCancelable(true);
					dlg.show();
					dlg.newVersion = version;
					dlg.download_url = download_url;
					dlg.downloadSize = Long.parseLong(size);
				}
			});


		}

	}
	/**
	 * Passed as the size argument of NetDownloadWebFile; set by testDlg and studentDlg.
	 */
	private long downloadSize;
	protected void downloadStuAPP()
	{
		if (CustomProgressDialog.customProgressDialog != null)
			CustomProgressDialog.customProgressDialog.dismiss();

			// Deletes every file directly inside APKPATH before the new download, so only the
			// fresh apk remains there.
			File apkPack = new File(OverallSituation.APKPATH);

			if(apkPack.isDirectory()){
				File[] files = apkPack.listFiles();
				for(int i=0;i<files.length;i++){
					File f = files[i];
					f.delete();
				}
			}
			// The saved name is the last segment of the URL. For example, "a/b/t.apk" splits to
			// {"a","b","t.apk"}, and the file becomes APKPATH + "t.apk".
			String[] url = download_url.split("\\/");
			String fileName = url[url.length-1];

			CustomProgressDialog.createDialog(OverallSituation.currentActivity, 1);
			CustomProgressDialog.customProgressDialog.setMessage("正在下载才宝教师版，请等待...");
			CustomProgressDialog.customProgressDialog.setCanceledOnTouchOutside(false);
			CustomProgressDialog.customProgressDialog.show();
			OverallSituation.DOWNLOADFILETYPE = 8;
			// Set before the download starts. The cancel branch for types 5 and 10 sets it back to
			// false.
			MarsControl.getSingleton().downloadApk = true;
			ClientConnImp.getSingleton()
					.NetDownloadWebFile(download_url, null, OverallSituation.APKPATH+ fileName, downloadSize, "apk");

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Only type 6 reports on dismiss, so a result dialog tells the listener 2 however it is
		// closed.
		if (type == 6){
			listener.onItemClick(null, 0, 2);
		}
	}

	/**
	 * Builds a type 11 dialog on LoginActivity's UI thread. Its cancel button is hidden, so
	 * confirm is the only button action.
	 */
	public static void gotoStudentDlg(){
		LoginActivity.loginActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BoutiquePromptDialog dlg = new BoutiquePromptDialog(LoginActivity.loginActivity, R.style.dialog, 11);
				dlg.setCanceledOnTouchOutside(true);
				dlg.setCancelable(true);
				dlg.show();
			}
		});
	}

	/**
	 * Launches com.dalrilio's LoadingActivity as a new task, but only when LoginActivity is
	 * current. Otherwise nothing happens.
	 */
	private void gotoStudentApp() {
		Intent intent=new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		ComponentName comp=new ComponentName("com.dalrilio","com.dalrilio.LoadingActivity");
		intent.setComponent(comp);
		if (OverallSituation.currentActivity instanceof LoginActivity) {
			LoginActivity.loginActivity.startActivity(intent);
			LoginActivity.loginActivity.finish();
		}
	}

	/**
	 * Builds a type 12 dialog on LoginActivity's UI thread. Confirm calls reStartApp, and cancel
	 * only closes.
	 */
	public static void loginFailerDlg() {
		LoginActivity.loginActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BoutiquePromptDialog dlg = new BoutiquePromptDialog(LoginActivity.loginActivity, R.style.dialog, 12);
				dlg.setCanceledOnTouchOutside(true);
				dlg.setCancelable(true);
				dlg.show();
			}
		});
	}
}
