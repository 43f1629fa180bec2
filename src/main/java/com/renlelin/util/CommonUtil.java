package com.renlelin.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StatFs;
import android.support.design.widget.Snackbar;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidadvance.topsnackbar.TSnackbar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.renlelin.bean.SchoolSubject;
import com.renlelin.control.Control;
import com.renlelin.guard.MyApplication1;
import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnMessage;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * The app-wide helpers: storage folders and log, prompts, input checks, faces and pictures, time
 * and grade names, subjects, chat content and opening files.
 */
public class CommonUtil {
	private static CommonUtil instance;

	/** Subject ids of the platform and their names, in the order of R.array.subject_arr. */
	private static final int[] SUBJECT_IDS = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 31, 32, 33, 34 };
	private static final String[] SUBJECT_NAMES = { "语文", "数学", "英语", "物理", "化学", "历史", "地理", "思想政治",
			"生物", "科学", "品德与社会", "品德与生活", "生活与科技", "信息技术", "美术", "体育", "音乐" };
	private static final String[] DIGITS = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

	/** The user's office organisation, as its request answered; null once logged out. */
	public JSONObject orgMyInfo;
	/** The subjects of the user's school (GetSubjectsResponse). */
	public List<SchoolSubject> newSubjectList = new ArrayList<SchoolSubject>();

	public static CommonUtil getInstance() {
		if (instance == null) {
			instance = new CommonUtil();
		}
		return instance;
	}

	// ---- storage, log, system

	/** Makes the folders under the storage root that the app writes to. */
	public void createFile() {
		String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/selbezo/";
		String[] dirs = { OverallSituation.PATH, OverallSituation.IMAGEPATH, OverallSituation.PhotoPATH,
				OverallSituation.FILEPATH, OverallSituation.XMLPATH, OverallSituation.AUDIOPATH,
				OverallSituation.APKPATH, OverallSituation.fileName, OverallSituation.LibRtc_debuglog_basedir,
				root + "db/" };
		for (String dir : dirs) {
			new File(dir).mkdirs();
		}
	}

	/** Adds a timed line to the app's log file (debuglogs/android-log.txt). */
	public synchronized void writeLog(String msg) {
		FileWriter writer = null;
		try {
			writer = new FileWriter(OverallSituation.LibRtc_debuglog_basedir + OverallSituation.LOG + ".txt", true);
			writer.write(getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + " " + msg + "\n");
		} catch (IOException e) {
			DeviceUtil.logMsg("writeLog " + e.getMessage());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					DeviceUtil.logMsg("writeLog " + e.getMessage());
				}
			}
		}
	}

	public void onlineChatReceiveLog(ClientConnMessage.CommonMessage message) {
		writeLog("收到在线聊天 msgid:" + message.getMsgid() + " getFromUserid:" + message.getFromUserid()
				+ " getSendTo:" + message.getSendTo() + " getContent:" + message.getContent());
	}

	/** Free bytes on the external storage. */
	public long getSystemAvailableSize() {
		return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
	}

	public String getTotalRam(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return Formatter.formatFileSize(context, info.totalMem);
	}

	public String getVerName(Context context) {
		return DeviceUtil.getVersionName(context);
	}

	public boolean isAppOnForeground(Context context) {
		List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName.equals(context.getPackageName())
						&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}

	/** 0 no network, 1 Wi-Fi, 2 mobile data. */
	public int getNetWorkStatus(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/** Lights the screen for a few seconds, as the app comes forward for a call. */
	@SuppressWarnings("deprecation")
	public void wakeScreen() {
		PowerManager pm = (PowerManager) MyApplication1.getAppContext().getSystemService(Context.POWER_SERVICE);
		pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "selbezo:wake")
				.acquire(10000);
	}

	/** Offers the downloaded update PhotoPATH/apkName to the system installer. */
	public void installProgram(String apkName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(OverallSituation.PhotoPATH + apkName)),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MyApplication1.getAppContext().startActivity(intent);
	}

	/** Opens FILEPATH/name with an app for its type. */
	public void openFilePath(Context context, String name) {
		openWebFilePath(context, OverallSituation.FILEPATH + name);
	}

	/** Opens the file at path with an app for its type. */
	public void openWebFilePath(Context context, String path) {
		String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.US));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), type == null ? "*/*" : type);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
		}
	}

	// ---- screen, prompts, soft input

	/** Colours the status bar (Android 5 and later). */
	public void setColor(Activity activity, int color) {
		if (Build.VERSION.SDK_INT >= 21) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			activity.getWindow().setStatusBarColor(color);
		}
	}

	public void promptInfo(View view, Context context, String msg) {
		Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show();
	}

	public void promptInfoLong(View view, Context context, String msg) {
		Snackbar.make(view, msg, Snackbar.LENGTH_LONG).show();
	}

	/** Bottom prompt whose dismissal goes to callback. */
	public void promptInfoBottom(View view, Activity activity, String msg, Snackbar.Callback callback) {
		Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).addCallback(callback).show();
	}

	/** Top prompt, green for a success and red for a failure; callback (may be null) hears its dismissal. */
	public void promptInfoTop(View view, Activity activity, String msg, boolean success, TSnackbar.Callback callback) {
		TSnackbar snackbar = TSnackbar.make(view, msg, TSnackbar.LENGTH_SHORT);
		snackbar.getView().setBackgroundColor(success ? Color.parseColor("#43A047") : Color.parseColor("#E53935"));
		if (callback != null) {
			snackbar.setCallback(callback);
		}
		snackbar.show();
	}

	/** Message with two buttons, answered to handler as okWhat or cancelWhat. */
	public void showDialog(Activity activity, String msg, String ok, String cancel, final Handler handler,
			final int okWhat, final int cancelWhat) {
		new AlertDialog.Builder(activity).setMessage(msg).setCancelable(false)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.sendEmptyMessage(okWhat);
					}
				}).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.sendEmptyMessage(cancelWhat);
					}
				}).show();
	}

	/** Says msg (at textSize sp) and offers to complete the school information. */
	public void gotoSetingPersonInfo(Activity activity, String msg, int textSize) {
		CompleteSchoolInfoDialog dialog = new CompleteSchoolInfoDialog(activity,
				CompleteSchoolInfoDialog.COMPLETE_SCHOOLINFO, R.layout.school_notice_prompt);
		OverallSituation.completeSchoolInfoDialog = dialog;
		dialog.show();
		TextView prompt = (TextView) dialog.findViewById(R.id.txt_prompt);
		prompt.setText(msg);
		prompt.setTextSize(textSize);
	}

	public void showSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view,
					InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** Hides the keyboard of the focused field. */
	public void hideSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** Hides the keyboard of the window, focused field or not. */
	public void hideSoft(Activity activity) {
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}

	// ---- input checks

	/** Printable ASCII or a line break. */
	public boolean chatasciiString(char c) {
		return (c >= 32 && c < 127) || c == '\n';
	}

	/** Chinese characters and Chinese punctuation only. */
	public boolean chineseString(String s) {
		return s.matches("[\\u4e00-\\u9fa5\\u3000-\\u303f\\uff00-\\uffef\\u2018\\u2019\\u201c\\u201d\\u2014\\u2026\\u00b7]+");
	}

	/** Whether every character passes chatasciiString or chineseString (no emoji). */
	public boolean isAllowedText(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (!chatasciiString(s.charAt(i)) && !chineseString(s.charAt(i) + "")) {
				return false;
			}
		}
		return true;
	}

	/** type 0 (passwords): visible ASCII; type 1 (accounts, names): letters, digits, _ and Chinese. */
	public boolean asciiJudge(String s, int type) {
		return type == 0 ? s.matches("[\\x21-\\x7e]+") : s.matches("[A-Za-z0-9_\\u4e00-\\u9fa5]+");
	}

	/** The text without the characters isAllowedText refuses. */
	public String filterContent(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			if (isAllowedText(s.charAt(i) + "")) {
				sb.append(s.charAt(i));
			}
		}
		return sb.toString();
	}

	/** Refuses emoji and other characters isAllowedText refuses as they are typed. */
	public void editTextFilter(EditText editText, final Context context) {
		editText.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String input = source.subSequence(start, end).toString();
				if (isAllowedText(input)) {
					return null;
				}
				Toast.makeText(context, "请勿输入非法表情", Toast.LENGTH_SHORT).show();
				return filterContent(input);
			}
		} });
	}

	/** Keeps line breaks out of a one-line field. */
	public void banEditTextEntering(EditText editText) {
		editText.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String input = source.subSequence(start, end).toString();
				return input.indexOf('\n') < 0 ? null : input.replace("\n", "");
			}
		} });
	}

	/** Whether the two comma lists hold the same ids, in any order. */
	public boolean checkSame(String a, String b) {
		return new HashSet<String>(Arrays.asList(a.split(","))).equals(new HashSet<String>(Arrays.asList(b.split(","))));
	}

	// ---- text

	/** Shows text with every occurrence of key in color. */
	public void setSpecifiedTextsColor(TextView textView, String text, String key, int color) {
		SpannableString span = new SpannableString(text);
		if (!TextUtils.isEmpty(key)) {
			for (int i = text.indexOf(key); i >= 0; i = text.indexOf(key, i + key.length())) {
				span.setSpan(new ForegroundColorSpan(color), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		textView.setText(span);
	}

	/** The text of an HTML fragment, without scripts, styles and tags. */
	public static String delHTMLTag(String html) {
		return html.replaceAll("(?is)<script[^>]*>.*?</script>", "").replaceAll("(?is)<style[^>]*>.*?</style>", "")
				.replaceAll("<[^>]+>", "").replace("&nbsp;", " ").trim();
	}

	/** Chat faces "[emot:n]" as pictures, for the notification text. */
	public CharSequence changeToEmoj(Context context, String content) {
		return new SmileyParser(context).getFace(content);
	}

	/** A number in Chinese: "3" 三, "12" 十二, "105" 一百零五. */
	public String toChinese(String number) {
		int n = Integer.parseInt(number);
		if (n == 0 || n > 9999) {
			return n == 0 ? DIGITS[0] : number;
		}
		String[] units = { "", "十", "百", "千" };
		String s = String.valueOf(n);
		StringBuilder sb = new StringBuilder();
		boolean zero = false;
		for (int i = 0; i < s.length(); i++) {
			int d = s.charAt(i) - '0';
			if (d == 0) {
				zero = true;
			} else {
				if (zero) {
					sb.append(DIGITS[0]);
				}
				zero = false;
				sb.append(DIGITS[d]).append(units[s.length() - 1 - i]);
			}
		}
		String result = sb.toString();
		return result.startsWith("一十") ? result.substring(1) : result;
	}

	/** millis (as text) in the format fmt. */
	public String getStringTimestamp(String fmt, String millis) {
		return new SimpleDateFormat(fmt, Locale.CHINA).format(new Date(Long.parseLong(millis)));
	}

	/**
	 * A "yyyy-MM-dd HH:mm[:ss]" time for lists: today "HH:mm", yesterday "昨天 HH:mm", this year
	 * "MM-dd HH:mm", else "yyyy-MM-dd HH:mm". Other text comes back as it is.
	 */
	public String setFormatDate(String date) {
		Date time;
		try {
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(date);
		} catch (ParseException e) {
			return date;
		}
		Calendar then = Calendar.getInstance();
		then.setTime(time);
		Calendar now = Calendar.getInstance();
		String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(time);
		if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(time);
		}
		int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
		if (days == 0) {
			return hm;
		}
		return days == 1 ? "昨天 " + hm : new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(time);
	}

	/** Content as chat_tb keeps it: JSON and tagged content stay, a bare picture name gets its [img:] tag. */
	public String getChatContent(int type, String content) {
		if (type == ClientConnMessage.CommonMessage.CONTENT_TYPE.kChatContentImage_VALUE && !content.startsWith("{")
				&& !content.contains("[img:")) {
			return "[img:" + content + "]";
		}
		return content;
	}

	// ---- grades, subjects, groups

	/** School grade name: 1-6 一年级..六年级, 7-9 初一..初三, 11-13 高一..高三. */
	public String gradeChange(int grade) {
		if (grade >= 1 && grade <= 6) {
			return DIGITS[grade] + "年级";
		} else if (grade >= 7 && grade <= 9) {
			return "初" + DIGITS[grade - 6];
		} else if (grade >= 11 && grade <= 13) {
			return "高" + DIGITS[grade - 10];
		}
		return "";
	}

	public String gradeChange(long grade) {
		return gradeChange((int) grade);
	}

	/** Textbook grade name: 1-9 一年级..九年级, 11-13 高一..高三. */
	public String gradeChange2(int grade) {
		if (grade >= 1 && grade <= 9) {
			return DIGITS[grade] + "年级";
		}
		return gradeChange(grade);
	}

	/**
	 * The grade a grade group stands for: its target is the grade itself, or (from 100 on) the
	 * year the grade started school, counted in school years beginning in September.
	 */
	public int gradeYearChange(long targetid) {
		if (targetid < 100) {
			return (int) targetid;
		}
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR) - (now.get(Calendar.MONTH) < Calendar.SEPTEMBER ? 1 : 0);
		return (int) (year - targetid + 1);
	}

	/** The grade as an entry whose getName is its school grade name. */
	public PullPraser_New.Knowledge getGradeName(String grade) {
		PullPraser_New.Knowledge entry = OverallSituation.praserNew.new Knowledge();
		entry.setId(grade);
		entry.setName(gradeChange(Integer.parseInt(grade)));
		return entry;
	}

	/** The name of a group the user is in, "" when unknown; grade and class groups are named by grade and class. */
	public String getGroupNameById(long id) {
		List<ClientConnIM.GroupInfo> groups = MarsControl.getSingleton().groupInfoList;
		if (groups != null) {
			for (ClientConnIM.GroupInfo group : groups) {
				if (group.getId() == id) {
					if (group.getGroupTypeValue() == 12) {
						return gradeChange(gradeYearChange(group.getTargetid())) + "教师群";
					} else if (group.getGroupTypeValue() == 13) {
						return getClassNameById(group.getTargetid());
					}
					return group.getName();
				}
			}
		}
		return "";
	}

	/** "初一 3班群": from the class names the server gave, else from the user's teaching classes. */
	public String getClassNameById(long classId) {
		MarsControl mars = MarsControl.getSingleton();
		String name = mars.classNameMap.get(classId);
		if (!TextUtils.isEmpty(name)) {
			return name;
		}
		if (mars.teachSchoolInfoResponse != null) {
			for (ClientConnSchool.TeachInfo info : mars.teachSchoolInfoResponse.getTeachClassList()) {
				if (info.getClassid() == classId) {
					return gradeChange(info.getGrade()) + " " + info.getClassNo() + "班群";
				}
			}
		}
		return "班级群";
	}

	/** Keeps the subjects of the user's school (reply 2/14). */
	public void getSubjectBySchool(ClientConnSchool.GetSubjectsResponse response) {
		newSubjectList.clear();
		for (ClientConnSchool.SubjectInfo info : response.getSubjectsList()) {
			SchoolSubject subject = new SchoolSubject();
			subject.setId(info.getSubjectid());
			subject.setName(info.getName());
			subject.setGrade(info.getGrades());
			newSubjectList.add(subject);
		}
	}

	/** The school's subjects taught in grade. */
	public ArrayList<SchoolSubject> getSbjByGd(int grade) {
		ArrayList<SchoolSubject> list = new ArrayList<SchoolSubject>();
		for (SchoolSubject subject : newSubjectList) {
			if (Arrays.asList(subject.getGrade().split(",")).contains(grade + "")) {
				list.add(subject);
			}
		}
		return list;
	}

	public String getSbjNameBySbjId(int id) {
		for (SchoolSubject subject : newSubjectList) {
			if (subject.getId() == id) {
				return subject.getName();
			}
		}
		for (int i = 0; i < SUBJECT_IDS.length; i++) {
			if (SUBJECT_IDS[i] == id) {
				return SUBJECT_NAMES[i];
			}
		}
		return "";
	}

	/** The icon of a subject given by id or by name; other subjects get the last icon. */
	public int getSubjectIcon(String subject) {
		String name = TextUtils.isDigitsOnly(subject) && !subject.isEmpty() ? getSbjNameBySbjId(Integer.parseInt(subject)) : subject;
		int index = Arrays.asList(SUBJECT_NAMES).indexOf(name);
		return DrawableArray.SUBJECT_RES_IDS[index < 0 ? DrawableArray.SUBJECT_RES_IDS.length - 1 : index];
	}

	/** The icon of an exhibition file of type (its extension). */
	public int getResourcesImage(String type) {
		return BitmapUtil.getInstance().attachIcon("." + type);
	}

	/** The office document type named key, "" before the office interface file is read. */
	public String getOaValueByKey(String key) {
		String value = OverallSituation.praserNew.doctypeMap.get(key);
		return value == null ? "" : value;
	}

	// ---- faces and pictures

	/** The download address of a resource id. */
	public String Resid2HttpUrl(String resid) {
		return ClientConnImp.getSingleton().NetQueryWebApi("download", "getresource").replace("[resourceid]", resid);
	}

	/** Asks where face resource face is to be fetched (1/105); the answer saves it under PATH. */
	public void getResFileInfoRequest(String face) {
		ClientConnIM.GetResFileInfoRequest.Builder request = ClientConnIM.GetResFileInfoRequest.newBuilder();
		request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
		request.addResFileid(face);
		byte[] data = request.build().toByteArray();
		MarsWrapple.marsSend(1, 105, data, data.length, "face");
	}

	/** Fetches face file face of user userid into PATH unless it is a default face or there already. */
	public void getDowningFace(String face, long userid) {
		if (TextUtils.isEmpty(face) || isSystemFace(face) || new File(OverallSituation.PATH + face).exists()) {
			return;
		}
		Control control = Control.getSingleton();
		control.lnet.NDownloadResourceFile(control.m_handle, face, OverallSituation.PATH + face, String.valueOf(userid));
	}

	/** A default face is its number, 1 to DrawableArray.SYS_FACE.length. */
	private boolean isSystemFace(String face) {
		return face.length() <= 2 && TextUtils.isDigitsOnly(face);
	}

	private Bitmap systemFace(Context context, String face) {
		int n = TextUtils.isEmpty(face) || !isSystemFace(face) ? 1 : Integer.parseInt(face);
		n = Math.max(1, Math.min(n, DrawableArray.SYS_FACE.length));
		return BitmapFactory.decodeResource(context.getResources(), DrawableArray.SYS_FACE[n - 1]);
	}

	/** The face as a round picture: a default face by number, else the file under PATH, else default face 1. */
	public Bitmap getFace(String face) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(face) && !isSystemFace(face)) {
			bitmap = BitmapFactory.decodeFile(OverallSituation.PATH + face);
		}
		return toOvalBitmap(bitmap != null ? bitmap : systemFace(MyApplication1.getAppContext(), face));
	}

	/** Shows the face (as getFace finds it); type 1 round, else square. */
	public void getFace(String face, ImageView imageView, int type) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(face) && !isSystemFace(face)) {
			bitmap = BitmapFactory.decodeFile(OverallSituation.PATH + face);
		}
		if (bitmap == null) {
			bitmap = systemFace(imageView.getContext(), face);
		}
		imageView.setImageBitmap(type == 1 ? toOvalBitmap(bitmap) : bitmap);
	}

	/** Shows default face number face; type 1 round, else square. */
	public void getfaceForSystem(String face, ImageView imageView, int type) {
		Bitmap bitmap = systemFace(imageView.getContext(), face);
		imageView.setImageBitmap(type == 1 ? toOvalBitmap(bitmap) : bitmap);
	}

	/** Shows a face from its address (a default face by number, default face 1 when empty); type 1 round. */
	public void getFaceForNet(String url, final ImageView imageView, final int type) {
		if (TextUtils.isEmpty(url) || isSystemFace(url)) {
			getfaceForSystem(url, imageView, type);
			return;
		}
		Glide.with(imageView.getContext()).load(url).asBitmap().placeholder(DrawableArray.SYS_FACE[0])
				.error(DrawableArray.SYS_FACE[0]).into(new BitmapImageViewTarget(imageView) {
					@Override
					protected void setResource(Bitmap resource) {
						super.setResource(type == 1 ? toOvalBitmap(resource) : resource);
					}
				});
	}

	/** Shows a round face given as default face number, resource id or address. */
	public void setFaceImage(Context context, String face, ImageView imageView) {
		getFaceForNet(TextUtils.isEmpty(face) || isSystemFace(face) || face.startsWith("http") ? face
				: Resid2HttpUrl(face), imageView, 1);
	}

	/** Shows a face from its address, defRes while loading, missing or failed. */
	public void showFace(Context context, ImageView imageView, String face, int defRes) {
		if (TextUtils.isEmpty(face)) {
			imageView.setImageResource(defRes);
			return;
		}
		Glide.with(context).load(face.startsWith("http") ? face : Resid2HttpUrl(face)).placeholder(defRes).error(defRes)
				.into(imageView);
	}

	/** Shows a picture from its address or resource id. */
	public void setHttpImage(Context context, String url, ImageView imageView) {
		String address = !TextUtils.isEmpty(url) && TextUtils.isDigitsOnly(url) ? Resid2HttpUrl(url) : url;
		Glide.with(context).load(address).placeholder(R.drawable.default_img).error(R.drawable.default_img)
				.into(imageView);
	}

	/** As setHttpImage, but a path of a file on the device shows that file. */
	public void setHttpImage2(Context context, String path, ImageView imageView) {
		File file = new File(path);
		if (file.exists()) {
			Glide.with(context).load(file).placeholder(R.drawable.default_img).into(imageView);
		} else {
			setHttpImage(context, path, imageView);
		}
	}

	/** The middle square of the picture cut round; null stays null. */
	public Bitmap toOvalBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
		return out;
	}
}
