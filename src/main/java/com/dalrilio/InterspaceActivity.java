package com.dalrilio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.JavaScriptInterface;
import com.renlelin.util.OverallSituation;
import com.dalrilio.contacts.ContactsBaseActivity;

import java.io.ByteArrayInputStream;

@SuppressLint({ "ShowToast", "SetJavaScriptEnabled" })
public class InterspaceActivity extends ContactsBaseActivity {

	/** 标题栏 */
	private RelativeLayout main_header;
	// 返回上一页图标
	private ImageView main_header_back;
	// 标题
	private TextView main_header_name;

	public WebView interspace_web;

	private String url;

	/**
	 * 传递过来的值表明进入空间的哪个地方
	 * @sign：  0，教师空间的首页   
	 * 		   1，学生空间的首页   
	 * 		   2，我的空间   
	 * 	   	   3，学生空间的成绩详情
	 * 	   	   4，点播课激励值榜
	 * 	   	   5，成绩详情，答题内容
	 *        6，注册
	 *        7，点播课详情
	 *        8，一师一优课
	 *        9，随堂检测
	 *        10，我的成绩
	 *        11，点击 对方的姓名，查看对方的空间---web端生成空间url---跳到此空间
	 *        20，资讯
	 *        21，好友空间
	 */
	private int sign;

	public static InterspaceActivity interspaceActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			super.onCreate(savedInstanceState);
			Control.getSingleton().programClear(InterspaceActivity.this);
		} else {
			super.onCreate(savedInstanceState);
			OverallSituation.contextList.add(this);
			setContentView(R.layout.interspace);

			main_header = (RelativeLayout) findViewById(R.id.main_header);
			// 返回上一页
			main_header_back = (ImageView) main_header
					.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// 标题
			main_header_name = (TextView) main_header
					.findViewById(R.id.main_header_name);
			interspaceActivity = this;
			interspace_web = (WebView) findViewById(R.id.interspace_web);
			if (Build.VERSION.SDK_INT >= 21)
				interspace_web.getSettings().setMixedContentMode(
						WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			interspace_web.getSettings().setJavaScriptEnabled(true);
			// 设置滚动条不显示
			interspace_web.setVerticalScrollBarEnabled(false);
			interspace_web.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});
			interspace_web.addJavascriptInterface(new JavaScriptInterface(),
					"javaScriptInterface");
			sign = getIntent().getIntExtra("sign", 0);
			// 防止打开网页时调用系统浏览器
			interspace_web.setWebViewClient(new HelloWebViewClient());

			switch (sign) {
			case 0:
				// 教师空间
				main_header_name.setText("教师空间");
				url = ClientConnImp.getSingleton().NetQueryWebApi("mobile",
						"me_teacher_space");
				url = url
						.replace("[userid]",
								MarsControl.getSingleton().LoginRenlelin
										.getUserinfo().getUserid() + "_2");
				interspace_web.loadUrl(url);
				break;
			case 1:
				// 学生空间
				main_header_name.setText("学生空间");
				url = ClientConnImp.getSingleton().NetQueryWebApi("mobile",
						"me_student_space");
				url = url
						.replace("[userid]",
								MarsControl.getSingleton().LoginRenlelin
										.getUserinfo().getUserid() + "_1");
				interspace_web.loadUrl(url);
				break;
			case 2:
				// 我的空间
				main_header.setVisibility(View.GONE);
				url = ClientConnImp.getSingleton().NetQueryWebApi("mobile",
						"me_person_zone");
				Log.e("dahui", "我的空间------------" + url);
				url = url
						.replace(
								"[userid]",
								MarsControl.getSingleton().LoginRenlelin
										.getUserinfo().getUserid() + "");
				interspace_web.loadUrl(url);
				break;
			case 3:
				// 学生空间的成绩详情
				main_header_name.setText("检测成绩");
				url = ClientConnImp.getSingleton().NetQueryWebApi("mobile",
						"school_seatwork_ranking");
				url = url.replace("[schoolid]", "" + (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()
						? MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid()
						: MarsControl.getSingleton().studySchoolInfoResponse.getSchoolid()));
				url = url.replace("[be_coaching_class]", "false");
				url = url
						.replace(
								"[userid]",
								""
										+ MarsControl.getSingleton().LoginRenlelin
												.getUserinfo().getUserid());
				interspace_web.loadUrl(url);
				break;
			case 4:
				// 点播课激励值榜
				main_header_name.setText("点播课激励值榜");
				url = ClientConnImp.getSingleton().NetQueryWebApi("mobile",
						"record_course_ranking");
				url = url
						.replace(
								"[userid]",
								""
										+ MarsControl.getSingleton().LoginRenlelin
												.getUserinfo().getUserid());
				interspace_web.loadUrl(url);
				break;
			case 5:
				main_header_name.setText("检测结果");
				url = ClientConnImp.getSingleton().NetQueryWebApi("mobile",
						"school_seatwork_answers");
				url = url.replace("[seatworkid]", getIntent().getIntExtra(
						"seatworkid", 0)
						+ "");
				url = url
						.replace(
								"[userid]",
								""
										+ MarsControl.getSingleton().LoginRenlelin
												.getUserinfo().getUserid());
				interspace_web.loadUrl(url);
				break;
			case 6:
				// 注册
				main_header_name.setText("注册");
				url = ClientConnImp.getSingleton().NetQueryWebApi("mobile",
						"me_user_register");
				interspace_web.loadUrl(url);
				break;
			case 7:
				// 点播课详情
				main_header_name.setText("点播课详情");
				url = ClientConnImp.getSingleton().NetQueryWebApi("mobile",
						"me_course_detail");
				int type = getIntent().getIntExtra("classType", 0);
				// 课程类型映射为页面参数：1 -> 0，3 -> 1，其他 -> 0
				switch (type) {
				case 1:
					type = 0;
					break;
				case 3:
					type = 1;
					break;
				default:
					type = 0;
					break;
				}
				url = url
						.replace(
								"[action]",
								MarsControl.getSingleton().LoginRenlelin
										.getUserinfo().getUserid()
										+ "_"
										+ getIntent().getLongExtra("courseid",
												0) + "_" + type);
				interspace_web.loadUrl(url);
				break;
			case 8:
				// 一师一优
				main_header_name.setText("一师一优课");
				interspace_web.loadUrl("http://www.schoolportal.example/zhibo/");
				break;
			case 9:
				// 随堂检测
				main_header_name.setText("随堂检测");
				url = ClientConnImp.getSingleton().NetQueryWebApi("mobile",
						"me_detail");
				url = url
						.replace(
								"[userid]",
								""
										+ MarsControl.getSingleton().LoginRenlelin
												.getUserinfo().getUserid());
				url = url
						.replace("[skid]", getIntent().getIntExtra("workid", 0)
								+ "");
				url = url.replace("[ishide]", "0");

				Log.e("yang", "随堂检测 url:" + url);
				interspace_web.loadUrl(url);
				break;
			case 10:
				// 成绩累计（我的成绩）
				main_header_name.setText("成绩累计");
				url = ClientConnImp.getSingleton().NetQueryWebApi("mobile",
						"me_testscores");
				url = url
						.replace(
								"[userid]",
								""
										+ MarsControl.getSingleton().LoginRenlelin
												.getUserinfo().getUserid());
				interspace_web.loadUrl(url);
				break;
			case 11:
				// 查看对方好友的空间
				if (MarsControl.getSingleton().LoginRenlelin.getUserinfo()
						.getIsTeacher()) {
					// 教师
					main_header_name.setText("学生空间");
				} else {
					main_header_name.setText("同学空间");
				}
				// 点击 对方的姓名，查看对方的空间---web端生成空间url---跳到此空间
				String spaceUrl = getIntent().getStringExtra("spaceUrl");
				interspace_web.loadUrl(spaceUrl);
				break;
			case 20:
				// 资讯
				main_header_name.setText("新闻动态");
				String newsUrl = ClientConnImp.getSingleton().NetQueryWebApi("mobile",
						"school_news");
				newsUrl = newsUrl.replace("[newsid]",
						getIntent().getStringExtra("url"));
				Log.e("dahui", "url------------" + newsUrl);
				interspace_web.loadUrl(newsUrl);
				break;
			case 21:
				// 好友空间
				main_header_name.setText("好友空间");
				spaceUrl = getIntent().getStringExtra("spaceUrl");
				interspace_web.loadUrl(spaceUrl);
				break;
			}
		}
	}

	@JavascriptInterface
	public void callJS() {

	}

	@Override
	protected void onStart() {
		if (sign == 7) {
			interspace_web.loadUrl(url);
		}
		super.onStart();
	}

	public void startHomework(final int type) {
		// 课后作业
		Intent intent = new Intent(interspaceActivity,
				CourseHomeworkActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putInt("type", type);
		mBundle.putSerializable("info", Control.getSingleton().lnet.recordCourseInfo2);
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	// 刷新相册信息
	/**
	 * 用于空间，最新的相册信息（刷新）
	 * 
	 * @param group_id
	 */
	public void setAlbumNewData(int group_id) {
		interspace_web.loadUrl("javascript:group_photo(" + group_id + ")");
	}

	public void newAlbum(int groupid, String groupName) {
		// 转义相册名，避免破坏 JS 字符串
		String safeName = String.valueOf(groupName).replace("\\", "\\\\")
				.replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
		interspace_web.loadUrl("javascript:imgcov(" + groupid + ",'" + safeName
				+ "')");
	}

	/** 刷新相册列表 */
	public void refreshAlbum() {
		interspace_web.loadUrl("javascript:reload()");
	}

	private class HelloWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return false;
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView webView, String url2) {
			String url = url2.toLowerCase();
			WebResourceResponse wr;
			// 随堂检测页面只放行本站资源，其他请求视为广告拦截
			if (sign == 9 && !url.contains("schoolportal.example")) {
					CommonUtil.getInstance().writeLog("这可能是广告，拦截 InterspaceActivity 随堂检测 url:" + url);
					String html = "<html>\n"
							+ "<title>千度</title>\n"
							+ "<body>\n"
							+ "页面有些异常，请返回上一级并重新进入\n"
							+ "</body>\n"
							+ "<html>";
					wr = new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream(html.getBytes()));
			} else {
				wr = super.shouldInterceptRequest(webView, url);
			}
			return wr;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
									   SslError error) {
			handler.cancel();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}

	@Override
	protected void onDestroy() {
		interspace_web = null;
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().lnet.recordCourseInfo2 = null;
		interspaceActivity = null;
		Control.getSingleton().gc();
		super.onDestroy();
	}
}
