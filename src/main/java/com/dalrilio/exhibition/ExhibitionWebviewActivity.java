/*
 * Shows an exhibition web page in a WebView and lets the page and the back key drive navigation.
 * init configures the WebView and builds the start URL from a server-supplied template, filling
 * placeholders with the user id, session token, city id and work id taken from the MarsControl
 * login singleton. The "exhibition_msg" and "level" intent extras choose the template: a detail
 * page when the flag is set, otherwise a list page from getUrl. Other code reaches the live
 * instance through the static field and calls refreshRecord or fileFinish to run page functions.
 * The web client stores each navigated URL in webUrl and sets the static
 * JavaScriptExhibition.isSchool.
 */
package com.dalrilio.exhibition;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.JavaScriptExhibition;
import com.dalrilio.contacts.ContactsBaseActivity;

@SuppressLint({"ShowToast", "SetJavaScriptEnabled"})
public class ExhibitionWebviewActivity extends ContactsBaseActivity{

	private WebView interspace_web;
	private ProgressBar progressBar;

	// Set in onCreate and cleared in the base class's onDestroy(Activity) hook, so callers going
	// through it must check for null.
	public static ExhibitionWebviewActivity exhibitionWebviewActivity;
	
	// Stays true until load progress first passes 90; after that the progress bar stays hidden for
	// every later page load.
	private boolean  firstJoin = true;
	
	// Last URL passed to the String overload of shouldOverrideUrlLoading.
	public String webUrl;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interspace);
		RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
		main_header.setVisibility(View.GONE);
		exhibitionWebviewActivity = this;
		init();
	}

	private void init() {
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		interspace_web = (WebView) findViewById(R.id.interspace_web);
		// setMixedContentMode exists only from API 21; compatibility mode lets an https page load
		// some http sub-resources.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			interspace_web.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// 添加javaScript支持
		interspace_web.getSettings().setJavaScriptEnabled(true);
		interspace_web.setVerticalScrollBarEnabled(false);
		// Returning true consumes every long press, so the WebView's own long-press handling, such
		// as text selection, never starts.
		interspace_web.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		// Page script sees this object as window.javaScriptExhibition and can call only its
		// @JavascriptInterface methods.
		interspace_web.addJavascriptInterface(new JavaScriptExhibition(), "javaScriptExhibition");
		interspace_web.setWebViewClient(new HelloWebViewClient());
		interspace_web.setWebChromeClient(new HelloWebChromeClient());

		String workId = getIntent().getStringExtra("workId");
		boolean exhibition_msg = getIntent().getBooleanExtra("exhibition_msg",false);
		int level = getIntent().getIntExtra("level",0);
		// With exhibition_msg set and a level outside 0 to 3, no case matches and the empty string
		// is loaded.
		String url = "";
		if(exhibition_msg){
			switch (level) {
				case 0:
				case 2:
				case 3:
					getIntent().getStringExtra("orgid");
					// String.replace swaps every occurrence of a placeholder and leaves the
					// template unchanged when the placeholder is absent; a null workId becomes the
					// text "null".
					url = ClientConnImp.getSingleton().NetQueryWebApi("ShiShengZhanPing","app_embed_presentation_detail");
					url = url.replace("[userid]", ""+ MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
					url = url.replace("[token]", MarsControl.getSingleton().sessionKey);
					url = url.replace("[presentationid]", ""+workId);
					url = url.replace("[cityid]", ""+ MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCityid());
					log(" 3 师生展评消息列表进来 url:" + url);
				    break;
				case 1:
					// Level 1 uses a different template that takes only [userid] and [id], with no
					// token or city.
					url = ClientConnImp.getSingleton().NetQueryWebApi("mobile","action_view");
					url = url.replace("[userid]", "" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
					url = url.replace("[id]", "" + workId);
					log("1 师生展评消息列表进来 url:" + url);
					break;
			}
		}else {
			// getUrl overwrites the "" passed in for levels 0 to 3 and returns it unchanged for
			// any other level.
			url = getUrl(url,level);
			// Applied after getUrl, so [isall] is filled on either list template.
			url = url.replace("[isall]","1");
		}
		DeviceUtil.logMsg("师生展评入口列表 url:"+url);
		interspace_web.loadUrl(url);
	}

	private String getUrl(String url,int level){
		switch (level) {
			case 0:
			case 2:
			case 3:
				url = ClientConnImp.getSingleton().NetQueryWebApi("ShiShengZhanPing","app_embed_presentation_list");
				url = url.replace("[userid]", ""+ MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
				url = url.replace("[token]", MarsControl.getSingleton().sessionKey);
				url = url.replace("[cityid]", ""+ MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCityid());
				// For example, level 2 puts "2" in [level]; [os] is always "2".
				url = url.replace("[level]", level+"").replace("[os]","2");
			    break;
			case 1:
				url = ClientConnImp.getSingleton().NetQueryWebApi("mobile","action_list");
				// Level 1 fills [userid] with the account string rather than the numeric user id
				// used above.
				url = url.replace("[userid]", MarsControl.getSingleton().account);
				break;
		}
		return url;
	}

	@JavascriptInterface
	public void callJS(){
	}

	@Override
	protected void onDestroy(Activity activity) {
		super.onDestroy(activity);
		exhibitionWebviewActivity = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void refreshRecord(){
		// A javascript: URL runs the page's global refreshRecord() in the current document; like
		// all WebView calls it must be made on the UI thread.
		interspace_web.loadUrl("javascript:refreshRecord()");
	}

	public void fileFinish(){
		Log.e("exhibition","fileFinish-----------fileFinish");
		// Same mechanism as refreshRecord, calling the page's gourl().
		interspace_web.loadUrl("javascript:gourl()");
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is taken over only while the WebView has history; then the event is consumed
			// for every flag value, and an unmatched flag does nothing. Without history the
			// default Activity handling runs.
			if (interspace_web.canGoBack()) {
				// Flag 1 closes the screen, 2 calls goIndex(), and 3 and 4 both call goDetailes().
				switch (JavaScriptExhibition.flag) {
					case 1:
						// 返回原生界面
						finish();
						break;
					case 2:
						// 返回列表
						interspace_web.loadUrl("javascript:goIndex()");
						 break;
					case 3:
						log("goDetailes");
						interspace_web.loadUrl("javascript:goDetailes()");
						break;
					case 4:
						log("goDetailes");
						// 返回详情
						interspace_web.loadUrl("javascript:goDetailes()");
						break;
					default:
						break;
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private class HelloWebViewClient extends WebViewClient {
		/**
		 * On API 21 and later this overload runs; the default WebViewClient implementation
		 * forwards to the String overload, so the isSchool and webUrl updates below still happen.
		 */
		@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			DeviceUtil.logMsg("111 shouldOverrideUrlLoading url:"+request.getUrl());
			return super.shouldOverrideUrlLoading(view, request);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			DeviceUtil.logMsg("shouldOverrideUrlLoading url:"+url);
			// For example, ".../action/list" sets isSchool true, while ".../presentation/action"
			// sets it false; returning false lets the WebView load the URL itself.
			if(url.contains("action") && !url.contains("presentation"))
				JavaScriptExhibition.isSchool = true;
			else
				JavaScriptExhibition.isSchool = false;
			webUrl = url;
			return false;
		}


		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			// Cancelling the handler stops loading any page whose certificate fails validation.
			handler.cancel();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

	}

	private class HelloWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			// Progress 50 shows the bar at 50; the first report above 90 hides it and clears
			// firstJoin, after which all reports are ignored.
			if(newProgress > 90  && firstJoin){
				firstJoin = false;
				progressBar.setVisibility(View.GONE);
			}else {
				if (firstJoin){
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
			}
		}
	}
}
