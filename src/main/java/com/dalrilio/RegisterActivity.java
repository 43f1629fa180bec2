/*
 * Runs the registration screen: it checks an account, a password typed twice, an identity choice
 * and an agreement checkbox, then hands the data to a registration web page. onCreate builds the
 * views through initView. It then creates a WebView in code that loads the page from
 * ClientConnImp, with JavaScript and a JavaScriptInterface bridge enabled. The register button
 * later calls that page's register function through a javascript: URL. Text watchers on the three
 * fields cut off input that textwatcher refuses, and the radio listener keeps informtype in step
 * with the chosen identity. onStop re-enables LoginActivity's register button, and onDestroy tears
 * down the WebView and removes the activity from OverallSituation.contextList.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.JavaScriptInterface;
import com.renlelin.util.OverallSituation;

public class RegisterActivity extends BaseActivity {
	//当前上下文
	public static RegisterActivity registerActivity;
	private EditText account_et,tel_phono_et,tel_pass_et;
	private RadioGroup radioGroup;
	private Button register_bt, backlogin_bt;
	private MyListener myListener;
	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;
	private CheckBox agreement;
	private TextView agreement_text;
	WebView webView;
	/**
	 * 注册所输入的学号
	 */
	private String account;
	/**
	 * 注册所输入的密码
	 */
	private String password;
	/**
	 * 注册所输入的第二次密码
	 */
	private String password2;
	/**
	 * Stays 0 until a radio button is checked, and the register button refuses to submit while it
	 * is 0; the value is sent to the page as a quoted string.
	 */
	private int informtype=0;//身份  0未选择身份   1学生  2教師  9游客

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerActivity=this;
		//添加activity
		OverallSituation.contextList.add(registerActivity);
		// requestWindowFeature must come before setContentView, because Android throws once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		//设置状态栏颜色
		CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
		// initView needs the layout set above, since every lookup in it goes through findViewById.
		initView();
		//注册页面调用webview
		webView = new WebView(registerActivity);
		//执行js脚本
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		// The page's scripts reach native code under the name javaScriptInterface; onDestroy
		// removes the same name before destroying the view.
		webView.addJavascriptInterface(new JavaScriptInterface(),
				"javaScriptInterface");
		//加载注册页面
		webView.loadUrl(ClientConnImp.getSingleton().NetQueryWebApi("mobile", "me_user_register"));
	}

	private void initView(){
		//头部布局
		main_header= (RelativeLayout) findViewById(R.id.main_header);
		//头部返回键
		main_header_back= (ImageView) main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		//头部返回键右侧字体
		main_header_name= (TextView) main_header.findViewById(R.id.main_header_name);
		main_header_name.setText("注册");
		myListener = new MyListener();
		account_et=(EditText) findViewById(R.id.account_et);
		tel_phono_et=(EditText) findViewById(R.id.tel_phono_et);
		tel_pass_et=(EditText) findViewById(R.id.tel_pass_et);
		//注册按钮
		register_bt=(Button) findViewById(R.id.register_bt);
		//返回登陆按钮
		backlogin_bt=(Button) findViewById(R.id.backlogin_bt);
		register_bt.setOnClickListener(myListener);
		backlogin_bt.setOnClickListener(myListener);
		main_header_back.setOnClickListener(myListener);
		//身份控制按钮
		radioGroup=(RadioGroup)findViewById(R.id.radio);
		//身份信息判断
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				// Only the three known buttons change informtype; any other id, including the -1
				// sent when the check is cleared, leaves the previous value.
				switch (i) {
					case R.id.radio_student:
						informtype = 1;
						break;
					case R.id.radio_teacher:
						informtype = 2;
						break;
					case R.id.radio_tourist:
						informtype = 9;
						break;
					default:
						break;
				}
			}
		});
		//完成注册协议判断
		agreement=(CheckBox) findViewById(R.id.agreement);
		//完成注册协议
		agreement_text=(TextView) findViewById(R.id.agreement_text);
		agreement_text.setOnClickListener(myListener);
		//输入框的非法字符判断
		account_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The account field passes type 1 to textwatcher, while both password fields pass
				// 0, so asciiJudge gets a different type for the account.
				textwatcher(account_et, start,1);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		tel_phono_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				textwatcher(tel_phono_et, start,0);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		tel_pass_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				textwatcher(tel_pass_et, start,0);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	/**
	 * 判断非法字符.
	 *
	 */
	private void textwatcher(EditText text, int start, int type) {
		// start is where the edit began and the cursor sits after the inserted text, so the
		// substring is just what was typed or pasted; typing "c" after "ab" gives start 2, cursor
		// 3 and indexString "c".
		int index = text.getSelectionStart();
		String indexString = text.getText().toString().substring(start, index);
		if (!indexString.equals("")) {
			// Whitespace-only input, such as a typed space, is refused here without calling
			// asciiJudge.
			if (indexString.trim().length() == 0) {
				Toast.makeText(registerActivity, "禁止输入异常字符!", Toast.LENGTH_SHORT)
						.show();
				// Refusal keeps only the text before start, so anything after the cursor is
				// dropped too, and the cursor moves to the new end; "ab" plus a typed space
				// returns to "ab".
				text.setText(text.getText().toString()
						.substring(0, start));
				Selection.setSelection(text.getText(),
						text.getText().toString().length());
			} else {
				// Non-blank input is kept only when asciiJudge returns true for this type;
				// otherwise it is cut off the same way as whitespace.
				boolean bool = CommonUtil.getInstance().asciiJudge(indexString,type);
				if (bool) {
					//如果判断成功，继续使用

				} else {
					Toast.makeText(registerActivity, "禁止输入异常字符!",
							Toast.LENGTH_SHORT).show();
					text.setText(text.getText().toString()
							.substring(0, start));
					Selection.setSelection(text.getText(), text
							.getText().toString().length());
				}
			}
		}
	}

	/**
	 * 转义js单引号字符串中的特殊字符
	 */
	private static String escapeJs(String value) {
		// Backslashes are doubled before quotes are escaped; in the other order, the backslash
		// added before each quote would be doubled as well. So it's becomes it\'s and a\b becomes
		// a\\b, and each value stays inside its single-quoted argument.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * 注册页面点击事件
	 */
	class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The header back arrow and the back-to-login button both only finish this activity.
			switch (v.getId()) {
				//返回键
				case R.id.main_header_back:
					registerActivity.finish();
					break;
				//阅读条款
				case R.id.agreement_text:
					// Inflates the same dialogregister layout that RegisterProtocol shows full
					// screen, here inside an AlertDialog with no padding and the dialogstyle
					// window animations.
					View vi = LayoutInflater.from(
							registerActivity).inflate(R.layout.dialogregister,
							null);
					AlertDialog dialog = new AlertDialog.Builder(
							registerActivity).create();
					dialog.setView(vi, 0, 0, 0, 0);
					Window window = dialog.getWindow();
					window.setWindowAnimations(R.style.dialogstyle);
					dialog.show();
					break;
				//注册按钮
				case R.id.register_bt:
						// The checks below run in a fixed order, and only the first failure is
						// toasted: empty fields, account length, password match, password length,
						// identity, then the agreement box.
						account = account_et.getText().toString();
						password = tel_phono_et.getText().toString();
						password2 = tel_pass_et.getText().toString();

						//判断用户名密码输入是否完整
						if (account.equals("") || password.equals("")
								|| password2.equals("")) {
							Toast.makeText(registerActivity, "内容不能为空!", Toast.LENGTH_SHORT).show();
						}else{
							// Accepts accounts of up to 10 characters; an 11-character account is
							// refused.
							if (account.length()<11) {//判断用户名长度
								if (password.equals(password2)) {
									// Password length must be 6 to 20 inclusive: "12345" (5) fails
									// and "123456" (6) passes. password2 needs no check because it
									// already equals password.
									if (password.length()>5 && password.length()<21) {
										if (informtype==0) {//判断身份信息是否添加
											Toast.makeText(registerActivity, "请选择身份!", Toast.LENGTH_SHORT).show();
										}else {
											// With every check passed, the page gets the escaped
											// account and password, an empty nickname and
											// informtype, e.g.
											// javascript:register('abc','123456','','1') for a
											// student.
											if (agreement.isChecked()) {
												//出入的参数依次为用户名，密码，昵称，身份
												webView.loadUrl("javascript:register('"+ escapeJs(account) + "','" + escapeJs(password) + "','','" + informtype + "')");
											}else {
												Toast.makeText(registerActivity, "请观看用户协议!", Toast.LENGTH_SHORT).show();
											}
										}
									}else {
										Toast.makeText(registerActivity, "密码长度为6-20个字符!", Toast.LENGTH_SHORT).show();
									}
								}else {
									Toast.makeText(registerActivity, "密码不一致!", Toast.LENGTH_SHORT).show();
								}
							}else {
								Toast.makeText(registerActivity, "用户名长度不能超过10个字符!", Toast.LENGTH_SHORT).show();
							}
						}
					break;
				//返回登陆接钮
				case R.id.backlogin_bt:
					registerActivity.finish();
					break;

				default:
					break;
			}
		}

	}
	@Override
	protected void onStop() {
		// Runs on every stop, not only when finishing, and needs LoginActivity.loginActivity to be
		// set, or this line throws a NullPointerException.
		LoginActivity.loginActivity.register.setEnabled(true);
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		account_et = null;
		tel_phono_et = null;
		register_bt = null;
		backlogin_bt = null;
		myListener = null;
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		radioGroup=null;
		tel_pass_et=null;
		agreement=null;
		agreement_text=null;
		if (webView != null) {
			// Removing the bridge and destroying the WebView releases the page loaded in onCreate;
			// the null check skips this when the reference is already gone.
			webView.removeJavascriptInterface("javaScriptInterface");
			webView.destroy();
			webView = null;
		}
		// Undoes the contextList.add from onCreate before asking Control to collect, then lets the
		// superclass finish.
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}
}
