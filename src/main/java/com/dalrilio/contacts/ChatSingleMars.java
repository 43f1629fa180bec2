/*
 * Runs a chat screen for one-to-one chats, the principal mailbox and group chats. It loads stored
 * history from the chat store at TopActivity.topActivity.adapter, and MsgAdapter draws each row by
 * looking at the text of the stored content. Sending inserts a pending row under a temporary
 * non-positive item id and queues its text in pendingContents. The request carries the same id as
 * userData, so busEvent can match the result back to that row. Incoming messages arrive through
 * addChatUser, addChatUserOfMyPC and feedbackAddChatUser; they write the store and append to both
 * chatArrayList and newAddChatList, so onRefresh can re-add them after reloading a larger page.
 * Pictures pass through compressImage, handler message 6 and a tagged upload, and voice clips pass
 * through touchListener and the same upload; OnUploadEndEvent then turns the upload result into a
 * message through sendEditMsg, one photo at a time via uploadImgContinue.
 */
package com.dalrilio.contacts;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnMessage;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.adapter.FaceAdapter;
import com.renlelin.adapter.ViewPagerAdapter;
import com.renlelin.adapter.XListView;
import com.renlelin.adapter.XListView.IXListViewListener;
import com.renlelin.adapter.XListViewHeader;
import com.renlelin.animation.MyEditText;
import com.renlelin.animation.Rotate3dAnimation;
import com.renlelin.bean.ChatSingleBean;
import com.renlelin.control.Control;
import com.renlelin.gif.FireworkView;
import com.renlelin.guard.HomeWatcherReceiver;
import com.renlelin.guard.MusicServer;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.BoutiquePromptDialog;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeleteChatMsg;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.DrawableArray;
import com.renlelin.util.ExtAudioRecorder;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.SmileUtil;
import com.renlelin.util.SmileyParser;
import com.renlelin.util.SoftKeyBoardListener;
import com.renlelin.util.SoftKeyBoardListener.OnSoftKeyBoardChangeListener;
import com.renlelin.video.ClassLessonExoMediaPlayerActivity;
import com.dalrilio.BaseActivity;
import com.dalrilio.CameraActivity;
import com.dalrilio.GifPriviewActivity;
import com.dalrilio.RecordVideoActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.contacts.bean.ChatFileBean;
import com.dalrilio.contacts.weixinContactView.TestBean;
import com.dalrilio.photo.util.FileUtils;
import com.dalrilio.photo.util.Res;
import com.dalrilio.school.SchoolNoticeDetailsActivity;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.Thing;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewChatSingleActivity;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;
import com.zxy.tiny.callback.FileWithBitmapCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the item-click listener of the emoji grid through onItemClick, and as the pull listener
 * of the XListView through onRefresh and onLoadMore.
 */
@SuppressLint({ "SdCardPath", "UseSparseArrays", "HandlerLeak", "ShowToast", "SimpleDateFormat" })
public class ChatSingleMars extends BaseActivity implements
		OnItemClickListener, IXListViewListener {
	// Set to the live instance in onCreate and cleared in onDestroy; the header member button and
	// the avatar click both finish the screen through it.
	public static ChatSingleMars chatSingle = null;
	private Intent intent;

	public RelativeLayout ralayout;
	public RelativeLayout layout_image_play;
	private RelativeLayout linear_album, iv_Photograph,
			iv_play, dialog_m, bottom_rl, bottom_m, main_header;
	private ExtAudioRecorder recorder;
	private ImageView microphone, microphone_k, expression, expression_k,
			main_header_back, main_header_function, dialog_imageView,
			image_play;
	private LinearLayout send_btn, layout_point, main_layout;
	private TextView main_header_name;
	private Chronometer dialog_chronometer = null;
	private Button send_k;
	// Text waiting to be pasted by copyContent, which empties it when the paste would reach 200
	// characters.
	public static String COPY_CONTENT;
	public MyEditText msg_et;
	// Chat partner id: a user id in one-to-one chats, the school id in the mailbox, or the group
	// channel id. It is the object id for every store query and every send request.
	public long id;
	private long addChatC_id;
	private Button btn_unread;

	// Send states stored on each row.
	private int Success = 0;
	private int Fail = 1;
	private int Load = 2;
	// Tags passed as upload or download user data. busEvent and OnUploadEndEvent split the
	// returned tag on ':' and compare its first field with these, e.g. CHAT_IMG + ':' + fileName
	// for a picture.
	public static String CHAT_IMG = "ChatSingleMars_Img";
	public static String CHAT_AUDIO = "ChatSingleMars_audio";
	public static String CHAT_FACE = "ChatSingleMars_face";
	public static String CHAT_COMM_FILE = "ChatSingleMars_comm";
	private ClipboardManager cm;

	public String sendStr = "";
	public String username = "";
	// Partner face value from the intent. msgSuccess stores it with each sent row, and getView
	// reads a one- or two-digit positive number as an index into DrawableArray.SYS_FACE.
	public String sayface = "";

	// Rows shown by MsgAdapter in display order. onCreate and onRefresh replace the whole list,
	// and every send and receive path appends to it.
	public ArrayList<ChatSingleBean> chatArrayList = new ArrayList<ChatSingleBean>();
	public MsgAdapter adapter = null;
	private View mLastView;
	private XListView listView;
	private boolean smile_flag = false;
	private String stringpath = "";

	// Number of faces per emoji page, handed to SmileUtil.Init_viewPager.
	private int pageSize = 15;
	private List<List> emojlis = new ArrayList<List>();
	private List<FaceAdapter> faceAdapters = new ArrayList<FaceAdapter>();
	private List emojis = new ArrayList();
	// Index into faceAdapters of the emoji page on screen. Init_Data keeps it one less than the
	// pager item, because pager item 0 is an edge page.
	private int current = 0;
	private HashMap<Integer, String> smileMap = new HashMap<Integer, String>();
	// Holds the record start time in milliseconds while the talk button is down, then the clip
	// length in whole seconds after ACTION_UP. msgSuccess stores a positive value as the row's
	// duration and then resets it to 0.
	private long time = 0;

	private ViewPager vp_face;
	private List<View> pageViews;
	public ClsNet.TNConnEventData_SchoolChannelInfo channelInfo = null;
	private SmileyParser parser;
	// Avatar bitmaps keyed by sender id. getView and busEvent case 105 fill it lazily, so each
	// sender's face is decoded once per screen.
	private Map<Long, Bitmap> faceMap = new HashMap<Long, Bitmap>();
	// A single player shared by every voice row. Starting one clip stops the previous one, and
	// onDestroy releases the player.
	MediaPlayer mMediaPlayer = new MediaPlayer();
	private InputMethodManager manager;
	public boolean isFirstUnread = true;
	// Rows added or changed during this visit. onRefresh appends them after reloading history, and
	// the revocation paths patch or remove entries here so a reload reflects those changes.
	public ArrayList<ChatSingleBean> newAddChatList = new ArrayList<ChatSingleBean>();
	public int cpyFlag = 2;
	public boolean isChatContent = true;
	// The row last touched by msgSuccess or chatMagUpdata; afterSend reads it and then clears it.
	public ChatSingleBean tempBean;

	// Handler on the main thread. Message 6 is posted by the Tiny compression callbacks once the
	// compressed file path is stored in paths, and it starts the upload of that file.
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6:
				if (bitMap != null && !bitMap.isRecycled()) {
					bitMap.recycle();
					bitMap = null;
				}
				// The file name is the text after the last '/', e.g. /sdcard/x/ab.png gives
				// ab.png. Adding it to the CHAT_IMG tag lets OnUploadEndEvent recognise an image
				// upload by the first field.
				String fileName = paths.substring(paths.lastIndexOf("/") + 1);
				FileUtils.getInstance().uploadSingleCommonFile(7, paths, 70, 0,
						0, CHAT_IMG + ":" + fileName);
				break;
			default:
				break;
			}
		}
	};
	// Read by every image and voice renderer in the adapter. When false, images show placeholders
	// only and voice rows are not filled in.
	private boolean hasEnoughSpace = true;
	public int count = 0;
	// Number of 10-row history pages loaded. It starts at 1 and each onRefresh adds one, so the
	// query window grows to 10, 20, 30 rows and so on.
	public int calculationNum = 1;
	boolean isGroupMember = false;
	public boolean isFeedback = false;
	// judgeChat and busEvent case 32 set isFriend and isChannelMember. Chatting stays enabled when
	// either a friendship or a shared group is found.
	boolean isFriend = false;
	boolean isChannelMember = false;
	// Count shown on btn_unread for rows that arrived while the list was scrolled away from the
	// bottom.
	private int unreadCount;
	public boolean androidChat = false;
	// Temporary id of the message being sent, made by randomNumber or supplied for a resend. It
	// becomes the pending row's item id and the send request's user data.
	private String random = "";
	// Queue of contents waiting for a row: sendEditMsg appends to the end, and msgSuccess reads
	// the head and then removes it.
	private ArrayList<String> pendingContents = new ArrayList<String>();
	// When true, sendEditMsg refuses every send and shows a prompt.
	public boolean beIgnored = false;
	public int photoSize = 0;
	// Working state of the picture pipeline: paths is the full-size file to upload, and bitMap is
	// the decoded image. bitMap is recycled before each upload and at the end of a batch.
	private Bitmap bitMap = null;
	private String paths = null;
	private String path = null;
	private AnimationDrawable animationDrawable;
	// Picks which idle icon to restore when playback stops: the received-voice icon when true, the
	// sent-voice icon when false.
	private boolean playingReceivedVoice;
	private File file;
	private String msg_ed_content;
	private MyListener myListener;
	// The y position where the talk button was touched down; ACTION_MOVE measures the slide-up
	// cancel from it.
	private float y;

	/** 按住说话 */
	private OnTouchListener touchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Touch-down starts a clip only when there is a network and mounted storage; touch-up
			// uploads it, and a move can cancel it. Returning true at the end keeps every later
			// event of the gesture coming to this listener.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (Control.getSingleton().isNetworkAvailable(ChatSingleMars.this)) {
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						startService(new Intent(ChatSingleMars.this, MusicServer.class));
						// Each clip gets a new .wav name under AUDIOPATH. The same stringpath is
						// deleted on cancel, or when the clip is too short.
						stringpath = OverallSituation.AUDIOPATH
								+ BitmapUtil.getInstance().getPhotoFileName(".wav");
						recorder = ExtAudioRecorder.getInstanse(false);
						recorder.recordChat(stringpath);
						byte[] buffer = new byte[1024];
						// 读不到录音数据时视为没有录音权限
						if (recorder.audioRecorder.read(buffer, 0, buffer.length) < 1) {
							stopAudio();
							break;
						}
						// Starting a recording stops any voice clip that is playing. The player is
						// reset, pos and mLastPosition go to -1 so no row animates, and the icon
						// that playQ holds is put back to its idle image.
						isMediaPlay = false;
						mMediaPlayer.stop();
						mMediaPlayer.reset();
						mLastPosition = -1;
						pos = -1;
						if (playQ != null) {
							animationDrawable.stop();
							if (playingReceivedVoice) {
								playQ.setImageResource(R.drawable.sound2);
							} else {
								playQ.setImageResource(R.drawable.sound);
							}
						}
						// y, jurisdiction and time are captured here; ACTION_MOVE and ACTION_UP
						// read them.
						y = event.getY();
						jurisdiction = true;
						time = System.currentTimeMillis();
						send_k.setText("松开结束");
						send_k.setBackgroundResource(R.drawable.chat_btn);
						dialog_m.setVisibility(View.VISIBLE);
						dialog_chronometer.setBase(SystemClock.elapsedRealtime());
						dialog_chronometer.start();
						dialog_imageView.setImageResource(R.drawable.microphone_s);
						animationDrawable = (AnimationDrawable) dialog_imageView.getDrawable();
						animationDrawable.start();
						microphone.setImageResource(R.drawable.microphone_down);
					} else {
						Toast.makeText(ChatSingleMars.this, "请安装储存卡。",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// With jurisdiction false, the ACTION_UP of this press skips stopping and
					// uploading, because no clip was started.
					jurisdiction = false;
					Toast.makeText(ChatSingleMars.this, "请连接网络。",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case MotionEvent.ACTION_UP:
				stopService(new Intent(ChatSingleMars.this, MusicServer.class));
				if (jurisdiction) {
					// The elapsed milliseconds are divided by 1000 as a long before rounding, so
					// the result is whole seconds, truncated. For example, 2700 ms gives 2, while
					// 900 ms gives 0 and takes the too-short branch below.
					time = Math.round((System.currentTimeMillis() - time) / 1000);
					Log.e("yang", "ACTION_UP time:" + time);
					voiceStop();
					if (time > 0) {
						// Both chat kinds upload the clip with the plain CHAT_AUDIO tag.
						// OnUploadEndEvent then sends it as audio, with time as its duration.
						if (channelInfo == null) {
							random = randomNumber();
							FileUtils.getInstance().uploadSingleCommonFile(7,
									stringpath, 73, 0, 0, CHAT_AUDIO);
						} else {
							random = randomNumber();
							FileUtils.getInstance().uploadSingleCommonFile(7,
									stringpath, 73, 0, 0, CHAT_AUDIO);
						}
					} else {
						CommonUtil.getInstance().promptInfo(send_btn,
								ChatSingleMars.this, "语音长度少于1秒，请重新录音");
						file = new File(stringpath);
						file.delete();
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// 上滑取消录音
				if (y > 0 && y - event.getY() > 100) {
					// Example: a touch-down at y 400 that moves to 280 is 120 pixels up, which is
					// over 100, so the clip is stopped and deleted. jurisdiction false and time 0
					// then make the following ACTION_UP do nothing more.
					jurisdiction = false;
					voiceStop();
					time = 0;
					file = new File(stringpath);
					file.delete();
				}
				break;
			default:
				break;
			}
			return true;
		}
	};
	// True while a clip is being recorded; it gates the upload on ACTION_UP.
	private boolean jurisdiction = true;
	// False while a batch of picked photos is being sent. The back key and the header back button
	// refuse to leave until uploadImgContinue or a send result sets it true again.
	private boolean isFinish = true;
	// List position of the voice row playing now, or -1 when none is playing.
	private int pos = -1;
	// Item id of the clip that is playing; revokeChat checks it to stop playback of a revoked
	// clip.
	private long playItemid = 0;
	private int mLastPosition = -1;
	// True from the start of a clip until it completes or a recording starts. While it is true,
	// incoming rows skip unreadPrompt, so the list does not jump.
	private boolean isMediaPlay = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before any content view is set, and
		// setContentView comes below.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ClientConnImp.getSingleton().NetGetServerTime();
		cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		setContentView(R.layout.chat);

		CommonUtil.getInstance().setColor(ChatSingleMars.this,
				getResources().getColor(R.color.work));
		// Registering here and unregistering in onDestroy keeps the busEvent subscription to this
		// screen's lifetime.
		EventBus.getDefault().register(this);
		// Publishes this instance through static and OverallSituation fields; onDestroy removes it
		// from contextList and clears chatSingle.
		this.chatSingle = this;
		OverallSituation.albumPosition = false;
		OverallSituation.contextList.add(chatSingle);
		OverallSituation.context = chatSingle;
		main_header = (RelativeLayout) findViewById(R.id.main_header);
		main_header_back = (ImageView) main_header
				.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name = (TextView) main_header
				.findViewById(R.id.main_header_name);
		microphone = (ImageView) findViewById(R.id.microphone);
		microphone_k = (ImageView) findViewById(R.id.microphone_k);
		expression = (ImageView) findViewById(R.id.expression);
		expression_k = (ImageView) findViewById(R.id.expression_k);
		image_play = (ImageView) findViewById(R.id.image_play);
		linear_album = (RelativeLayout) findViewById(R.id.iv_album);
		iv_Photograph = (RelativeLayout) findViewById(R.id.iv_Photograph);
		iv_play = (RelativeLayout) findViewById(R.id.iv_play);
		layout_image_play = (RelativeLayout) findViewById(R.id.layout_image_play);
		btn_unread = (Button) findViewById(R.id.btn_unread);
		btn_unread.setVisibility(View.GONE);
		btn_unread.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Jumps to the last row and clears the unread count.
				unreadCount = 0;
				btn_unread.setVisibility(View.GONE);
				listView.setSelection(chatArrayList.size());
			}
		});
		dialog_chronometer = (Chronometer) findViewById(R.id.dialog_chronometer);
		dialog_imageView = (ImageView) findViewById(R.id.dialog_imageView);
		bottom_rl = (RelativeLayout) findViewById(R.id.bottom_rl);
		bottom_m = (RelativeLayout) findViewById(R.id.bottom_m);
		dialog_m = (RelativeLayout) findViewById(R.id.dialog_m);
		send_k = (Button) findViewById(R.id.send_k);
		send_btn = (LinearLayout) findViewById(R.id.send_btn);
		msg_et = (MyEditText) findViewById(R.id.et_msg);
		msg_et.requestFocus();
		mFireworkView = (FireworkView) findViewById(R.id.fire_work);
		mFireworkView.bindEditText(msg_et);
		main_header_function = (ImageView) findViewById(R.id.main_header_function);

		Intent intent = getIntent();
		parser = new SmileyParser(this);

		// Intent type 1 opens a one-to-one or mailbox chat from the extras. Any other type is
		// tried as a group chat, whose id isGroup looks up in groupInfoList.
		if (intent.getIntExtra("type", 0) == 1) {
			username = getIntent().getStringExtra("username").toString();
			id = getIntent().getLongExtra("userid", 0);
			sayface = getIntent().getStringExtra("sayface");
			main_header_name.setText(username);
			OverallSituation.ChatSingle = id;
			// A partner id equal to the study school id, together with the mailbox name, marks the
			// principal mailbox. isFeedback then switches loading to the feedback queries and
			// sending to sendFeedbackRequest.
			if (id == MarsControl.getSingleton().studySchoolInfoResponse
					.getSchoolid()
					&& "校长信箱".equals(username)) {
				isFeedback = true;
			}
			judgeChat();
		} else {
			isGroupMember = isGroup();
			// When the id is not one of the user's groups, every input is disabled and the header
			// action is hidden; 8 is the value of View.GONE.
			if (isGroupMember == false) {
				CommonUtil.getInstance().promptInfo(send_btn, this,
						"您已不是该群成员,无法发送消息");
				id = getIntent().getLongExtra("userid", 0);

				expression.setEnabled(false);
				microphone.setEnabled(false);
				image_play.setEnabled(false);
				msg_et.setEnabled(false);
				main_header_function.setVisibility(8);
				main_header_name.setText(username);
			} else {
				main_header_function.setVisibility(View.VISIBLE);
				main_header_function.setImageResource(R.drawable.qun_cy);
				// channelInfo was filled by isGroup just above, so the group's channel id becomes
				// the chat id.
				id = channelInfo.channelid;
				OverallSituation.ChatGroupId = id;
				main_header_name.setText(username);
			}
		}
		if (isFeedback) {
			count = TopActivity.topActivity.adapter
					.selectChatSingleCountFeedback(
							MarsControl.getSingleton().LoginRenlelin
									.getUserinfo().getUserid(), id);
			// The query gets a start of count minus 10·calculationNum and a length of
			// 10·calculationNum; for example, 25 stored rows give start 15 and length 10. With no
			// stored rows the list stays empty.
			if (count > 0) {
				chatArrayList = TopActivity.topActivity.adapter
						.selectChatSingleFeedback(MarsControl.getSingleton().LoginRenlelin
								.getUserinfo().getUserid(), id, count
								- (calculationNum * 10), calculationNum * 10);
			}
		} else {
			count = TopActivity.topActivity.adapter.selectChatSingleCount(
					MarsControl.getSingleton().LoginRenlelin.getUserinfo()
							.getUserid(), id);
			if (count > 0) {
				chatArrayList = TopActivity.topActivity.adapter.selectChatSingle(
						MarsControl.getSingleton().LoginRenlelin.getUserinfo()
								.getUserid(), id, count - (calculationNum * 10),
						calculationNum * 10);
			}
		}
		main_layout = (LinearLayout) findViewById(R.id.main_layout);
		// The available size divided by 1024 twice must exceed 100. Otherwise hasEnoughSpace goes
		// false, a warning layout is shown, and images in the list are not decoded.
		if ((CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024) > 100) {
			main_layout.setVisibility(View.GONE);
			hasEnoughSpace = true;
		} else {
			main_layout.setVisibility(View.VISIBLE);
			hasEnoughSpace = false;
		}

		vp_face = (ViewPager) findViewById(R.id.vp_contains);
		ralayout = (RelativeLayout) findViewById(R.id.ll_facechoose);
		layout_point = (LinearLayout) findViewById(R.id.iv_image);
		listView = (XListView) findViewById(R.id.show_lv);
		listView.setXListViewListener(this);
		// 初始化消息
		adapter = new MsgAdapter();
		listView.setAdapter(adapter);
		// Opens scrolled to the last row.
		listView.setSelection(chatArrayList.size() - 1);
		msg_et.setSelection(sendStr.length());

		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		msg_et.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the box closes the emoji and picture panels. Returning false lets the
				// EditText still take focus and place the caret.
				ralayout.setVisibility(View.GONE);
				layout_image_play.setVisibility(View.GONE);
				smile_flag = false;
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
				return false;
			}
		});

		new SoftKeyBoardListener(this);
		SoftKeyBoardListener.setListener(ChatSingleMars.this,
				new OnSoftKeyBoardChangeListener() {

					@Override
					public void keyBoardShow(int height) {
						// Whenever the soft keyboard appears, the list is scrolled to the last row
						// so it stays in view.
						listView.setSelection(chatArrayList.size() - 1);
					}

					@Override
					public void keyBoardHide(final int height) {
					}
				});
		msg_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A non-empty box swaps the picture button for the send button. It also stores the
				// text in msg_ed_content, which copyContent and copyInnerContent use to place the
				// caret.
				if (!msg_et.getText().toString().equals("")) {
					image_play.setVisibility(View.GONE);
					send_btn.setVisibility(View.VISIBLE);
					msg_ed_content = msg_et.getText().toString();
				} else {
					image_play.setVisibility(View.VISIBLE);
					send_btn.setVisibility(View.INVISIBLE);
				}
				// The inserted span runs from start to the caret. For example, typing two
				// characters at offset 3 leaves the caret at 5, so characters 3 and 4 are checked.
				// A span with any disallowed character is deleted and a toast is shown.
				int index = msg_et.getSelectionStart();
				String indexString = msg_et.getText().toString()
						.substring(start, index);
				if (!indexString.equals("")) {
					if (!isAllowedText(indexString)) {
						Toast.makeText(ChatSingleMars.this, "禁止输入非法表情!",
								Toast.LENGTH_SHORT).show();
						Editable edit = msg_et.getText();
						edit.delete(start, index);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		myListener = new MyListener();// 创建监听对象
		main_header_function.setOnClickListener(myListener);
		send_btn.setOnClickListener(myListener);
		bottom_rl.setOnClickListener(myListener);
		bottom_m.setOnClickListener(myListener);
		microphone_k.setOnClickListener(myListener);
		microphone.setOnClickListener(myListener);
		expression.setOnClickListener(myListener);
		expression_k.setOnClickListener(myListener);
		main_header_back.setOnClickListener(myListener);
		image_play.setOnClickListener(myListener);
		// The talk button gets a touch listener rather than a click listener, because recording
		// follows the whole press.
		send_k.setOnTouchListener(touchListener);

		iv_play.setOnClickListener(myListener);

		// Builds a map from face resource id to smiley text, so onItemClick can turn a tapped face
		// into its text code. The two arrays are read at the same index.
		for (int i = 0; i < DrawableArray.DEFAULT_SMILEY_RES_IDS.length; i++) {
			emojis.add(DrawableArray.DEFAULT_SMILEY_RES_IDS[i]);
			smileMap.put(DrawableArray.DEFAULT_SMILEY_RES_IDS[i],
					parser.mSmileyTexts[i]);
		}

		// SmileUtil builds the emoji pages and their dots; Init_Data attaches them to the pager
		// each time the emoji panel is toggled.
		smile = new SmileUtil();
		pageViews = smile.Init_viewPager(this, emojis, emojlis, pageSize,
				faceAdapters);
		pointViews = smile.Init_Point(this, pageViews, layout_point);
		linear_album.setOnClickListener(myListener);
		iv_Photograph.setOnClickListener(myListener);
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		fromNotificationReceiver();
	}

	// Clears the recent-list unread state for this chat when the screen was opened from a
	// notification.
	private void fromNotificationReceiver() {
		boolean receiver = getIntent().getBooleanExtra(
				"isNotificationReceiver", false);
		if (receiver) {
			OverallSituation.recentlyActivity1.cleanUnreadById(id);
		}
	}

	// Decides whether a one-to-one chat may go on. A contact match or the school id makes isFriend
	// true, and the school case also shows the mailbox hints. Without either, a group search by
	// the partner's name is sent, and busEvent case 32 finishes the decision.
	private void judgeChat() {
		for (int j = 0; j < MarsControl.getSingleton().contacts.size(); j++) {
			if (id == MarsControl.getSingleton().contacts.get(j).getUserId()) {
				isFriend = true;
				break;
			}
		}
		if (id == MarsControl.getSingleton().studySchoolInfoResponse
				.getSchoolid()) {
			isFriend = true;
			schoolFeedbackPrompt();
		} else {
			if (isFriend == false)
				searchGroupInfoRequest(username);
		}
	}

	// 按关键字搜索含该好友的群
	protected void searchGroupInfoRequest(String keyWord) {
		ClientConnIM.SearchGroupMemberRequest.Builder request = ClientConnIM.SearchGroupMemberRequest
				.newBuilder();
		request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo()
				.getUserid());
		request.setKeyword(keyWord);
		byte[] data = request.build().toByteArray();
		// Command 32 on channel 1; busEvent reads the SearchGroupMemberResponse under case 32.
		MarsWrapple.marsSend(1, 32, data, data.length, "getMyFriends");
	}

	// 判断输入内容是否只含允许的字符
	private boolean isAllowedText(String content) {
		boolean flag = true;
		for (int i = 0; i < content.length(); i++) {
			if (!CommonUtil.getInstance().chatasciiString(content.charAt(i))) {
				if (!CommonUtil.getInstance().chineseString(
						content.charAt(i) + "")) {
					flag = false;
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * 录音权限判断
	 */
	public void judgeGrant() {
		if (Build.VERSION.SDK_INT >= 23) {
			if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[] { Manifest.permission.RECORD_AUDIO }, 1);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Request code 1 matches judgeGrant. The outcome is only printed; recording itself detects
		// a refusal through the empty read in touchListener.
		switch (requestCode) {
		case 1:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				System.out
						.println("111111111111111111111111111111111111111111111111");
			} else {
				System.out
						.println("22222222222222222222222222222222222222222");
			}
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the launcher badge. If the app was marked as in the background, it tells Mars it
		// is in the foreground again, then registers the home-key receiver that onPause removes.
		ShortcutBadger.removeCount(this);
		// 实现切到前台
		if (MarsControl.getSingleton().backstage) {
			MarsControl.getSingleton().backstage = false;
			MarsWrapple.onForeground(true);
		}
		HomeWatcherReceiver.registerHomeKeyReceiver(this);
	}

	// 作用:接收单人聊天消息
	public void addChatUser(ClientConnMessage.CommonMessage message, int objecttype) { 
		if (message == null) {
			return;
		}
		long msgId = message.getMsgid();
		long objectid = message.getFromUserid();
		// In the mailbox chat, rows are filed under the school id rather than under the sender.
		if (id == MarsControl.getSingleton().studySchoolInfoResponse
				.getSchoolid()) {
			objectid = id;
		}
		// Content type 6 carries a revocation rather than a message.
		if (message.getContentTypeValue() == 6) {
			receive_CheXiao(objecttype, message);
		} else {
			// Type 8 is stored with item id 0, which getView draws as a centred notice line
			// instead of a bubble.
			if (message.getContentTypeValue() == 8) {
				msgId = 0;
			}
			String content = CommonUtil.getInstance().getChatContent(
					message.getContentTypeValue(), message.getContent());
			String dataTime = message.getSendTime();
			int duration = 0;
			// Voice content is JSON with resid, filename and duration; a parse failure leaves
			// duration at 0.
			if (message.getContent().contains("resid")
					&& message.getContent().contains("filename")
					&& message.getContent().contains("duration")) {
				JSONObject json;
				try {
					json = new JSONObject(message.getContent());
					duration = json.getInt("duration");
				} catch (JSONException e) {
				}
			}
			String layout = "list_say_he_item";
			if (message.getFromUserid() == MarsControl.getSingleton().LoginRenlelin
					.getUserinfo().getUserid()) {
				layout = "list_say_me_item";
			}
			addChatC_id = TopActivity.topActivity.adapter.addChatSingle(
					objecttype,
					!TextUtils.isEmpty(message.getCustomFace()) ? message
							.getCustomFace() : message.getDefaultFace() + "",
					MarsControl.getSingleton().LoginRenlelin.getUserinfo()
							.getUserid(), msgId, objectid,
					objecttype == 0 ? message.getSendTo() : objectid, username,
					layout, message.getUsername(), content, dataTime,
					!TextUtils.isEmpty(message.getCustomFace()) ? message
							.getCustomFace() : message.getDefaultFace() + "",
					duration);
			// The row joins the list only when the store insert returns a positive key; that key
			// becomes its C_id.
			if (addChatC_id > 0) {
				ChatSingleBean bean = new ChatSingleBean();
				bean.setC_id((int) addChatC_id);
				bean.setSendid(objectid);// 发送者id
				bean.setObjectid(id);
				if (message.getContentTypeValue() == 8) {
					bean.setItemid(0);
				} else {
					bean.setItemid(message.getMsgid());
				}
				if (message.getFromUserid() == MarsControl.getSingleton().LoginRenlelin
						.getUserinfo().getUserid()) {
					bean.setLayout("list_say_me_item");
				} else {
					bean.setLayout("list_say_he_item");
				}
				bean.setChatname(message.getUsername());
				bean.setChatcontent(content);
				bean.setChatdate(dataTime);
				bean.setChatface(!TextUtils.isEmpty(message.getCustomFace()) ? message
						.getCustomFace() : message.getDefaultFace() + "");
				bean.setDuring(duration);
				chatArrayList.add(bean);
				adapter.notifyDataSetChanged();
				newAddChatList.add(bean);
				// While a voice clip plays, there is no unread badge and no scroll.
				if (isMediaPlay == false) {
					unreadPrompt();
				}
			}
			// Type 7 is a school notice; schoolNoticeRemind adds a fixed reminder line after the
			// message itself.
			if (message.getContentTypeValue() == 7) {
				schoolNoticeRemind(message);
			}
		}
	}

	/**
	 * 校内通知 一键提醒
	 * 
	 * @param message
	 */
	private void schoolNoticeRemind(ClientConnMessage.CommonMessage message) {
		String content = "请查看校内通知（系统发送的提醒，无需回复）";
		String layout = "list_say_he_item";
		int duration = 0;
		// Stores the reminder under object type 1 with the message's own id, then scrolls the list
		// to the end.
		addChatC_id = TopActivity.topActivity.adapter.addChatSingle(1,
				message.getCustomFace(), MarsControl.getSingleton().LoginRenlelin
						.getUserinfo().getUserid(), message.getMsgid(),
				message.getFromUserid(),
				message.getFromUserid(), username, layout, message.getUsername(),
				content, message.getSendTime(), message.getCustomFace(),
				duration);
		if (addChatC_id > 0) {
			ChatSingleBean bean = new ChatSingleBean();
			bean.setC_id((int) addChatC_id);
			bean.setSendid(message.getFromUserid());// 发送者id
			bean.setObjectid(id);
			bean.setItemid(message.getMsgid());

			if (message.getFromUserid() == MarsControl.getSingleton().LoginRenlelin
					.getUserinfo().getUserid()) {
				bean.setLayout("list_say_me_item");
			} else {
				bean.setLayout("list_say_he_item");
			}
			bean.setChatname(message.getUsername());
			bean.setChatcontent(content);
			bean.setChatdate(message.getSendTime());
			bean.setChatface(message.getCustomFace());
			bean.setDuring(duration);
			chatArrayList.add(bean);
			adapter.notifyDataSetChanged();
			newAddChatList.add(bean);
			listView.smoothScrollToPosition(chatArrayList.size());
		}
	}

	// Handles a peer's revocation. The message content is the revoked item id as decimal text. The
	// stored row is rewritten as a notice, and the recent-chat entry is updated only when that
	// rewrite changed a row. revokeChat then swaps the row on screen for a notice bean with item
	// id 0.
	private void receive_CheXiao(int objecttype,
			ClientConnMessage.CommonMessage message) {
		String dataTime = ClientConnImp.getSingleton().NetGetServerTime();
		long  objectid = message.getFromUserid();
		if (MarsControl.getSingleton().studySchoolInfoResponse.getSchoolid() == id) {
			objectid = id;
		}
		// Group revocations name the sender in the notice and file it under the group; one-to-one
		// ones use a fixed peer text under objectid.
		if (objecttype == 0) {
			int state = TopActivity.topActivity.adapter.updateChatSingle(0, "",
					Long.parseLong(message.getContent()), message.getSendTo(),
					"list_say_he_item", "",
					message.getUsername() + "撤回了一条消息", dataTime, "", 0);
			if (state > 0) {
				OverallSituation.recentlyActivity1.msgSpeakUpdata(
						message.getSendTo(), objecttype,
						Integer.parseInt(message.getContent()),
						message.getUsername() + "撤回了一条消息", true, CommonUtil
								.getInstance().getGroupNameById(
										message.getSendTo()), dataTime,
						message.getFromUserid(), message.getUsername(),
						!TextUtils.isEmpty(message.getCustomFace()) ? message
								.getCustomFace() : message.getDefaultFace()
								+ "");
			}

			ChatSingleBean bean = new ChatSingleBean();
			bean.setItemid(0);
			bean.setChatcontent(message.getUsername() + "撤回了一条消息");
			bean.setLayout("list_say_he_item");
			bean.setChatdate(dataTime);
			bean.setSendid(message.getFromUserid());

			revokeChat(Long.parseLong(message.getContent()), bean);
		} else {
			int state = TopActivity.topActivity.adapter.updateChatSingle(1, "",
					Long.parseLong(message.getContent()), objectid,
					"list_say_he_item", "", "对方撤回了一条消息", dataTime, "", 0);
			if (state > 0) {
				OverallSituation.recentlyActivity1.msgSpeakUpdata(objectid,
						objecttype, Integer.parseInt(message.getContent()),
						"对方撤回了一条消息", true, message.getUsername(), dataTime,
						objectid,
						message.getUsername(),
						!TextUtils.isEmpty(message.getCustomFace()) ? message
								.getCustomFace() : message.getDefaultFace()
								+ "");
			}

			ChatSingleBean bean = new ChatSingleBean();
			bean.setItemid(0);
			bean.setChatcontent("对方撤回了一条消息");
			bean.setLayout("list_say_he_item");
			bean.setChatdate(dataTime);
			bean.setSendid(objectid);

			revokeChat(Long.parseLong(message.getContent()), bean);
		}
	}

	/**
	 * 作用:接收自己在PC客户端发出的消息
	 * 
	 * @param message
	 * @param objecttype
	 *            0：群聊天
	 */
	public void addChatUserOfMyPC(ClientConnMessage.CommonMessage message,
			int objecttype) {
		// Mirrors a message this user sent from another client, so the row is always drawn on the
		// 'me' side.
		Log.e("yang", "addChatUserOfMyPC " + objecttype);
		if (message == null) {
			return;
		}
		if (message.getContentTypeValue() == 6) {
			receive_CheXiao(objecttype, message);
		} else {
			String content = CommonUtil.getInstance().getChatContent(
					message.getContentTypeValue(), message.getContent());
			int duration = 0;
			if (message.getContent().contains("resid")
					&& message.getContent().contains("filename")
					&& message.getContent().contains("duration")) {
				JSONObject json;
				try {
					json = new JSONObject(message.getContent());
					duration = json.getInt("duration");
				} catch (JSONException e) {
				}
			}

			// chatMsg collects the face and name stored with the row: from the matching group
			// entry in a group chat, or from the contact whose id equals the recipient in a
			// one-to-one chat.
			TestBean chatMsg = new TestBean();
			boolean hadFriend = false;
			if (objecttype == 0) {// 群聊
				for (int j = 0; j < MarsControl.getSingleton().groupInfoList
						.size(); j++) {
					if (message.getSendTo() == MarsControl.getSingleton().groupInfoList
							.get(j).getId()) {
						hadFriend = true;
						chatMsg.setCustomFace(message.getCustomFace());
						chatMsg.setDefaultFace(message.getDefaultFace());
						chatMsg.setUserId(message.getFromUserid());
						chatMsg.setName(message.getUsername());
					}
				}
			} else {
				for (int j = 0; j < MarsControl.getSingleton().contacts.size(); j++) {
					if (message.getSendTo() == MarsControl.getSingleton().contacts
							.get(j).getUserId()) {
						hadFriend = true;
						chatMsg.setCustomFace(MarsControl.getSingleton().contacts
								.get(j).getCustomFace());
						chatMsg.setDefaultFace(MarsControl.getSingleton().contacts
								.get(j).getDefaultFace());
						chatMsg.setUserId(MarsControl.getSingleton().contacts
								.get(j).getUserId());
						chatMsg.setName(MarsControl.getSingleton().contacts
								.get(j).getName());
					}
				}
			}
			// Group messages are stored only for a known group, while one-to-one messages are
			// always stored. A non-null friendBaseInfo overrides the face and name with its first
			// entry.
			if (hadFriend || objecttype != 0) {
				if (OverallSituation.recentlyActivity1.friendBaseInfo != null) {
					chatMsg.setCustomFace(OverallSituation.recentlyActivity1.friendBaseInfo
							.getList(0).getCustomFace());
					chatMsg.setDefaultFace(OverallSituation.recentlyActivity1.friendBaseInfo
							.getList(0).getDefaultFace());
					chatMsg.setUserId(OverallSituation.recentlyActivity1.friendBaseInfo
							.getList(0).getUserid());
					chatMsg.setName(OverallSituation.recentlyActivity1.friendBaseInfo
							.getList(0).getUsername());
					Log.e("yang", "ddddddddddddddddddd");
				}
				addChatC_id = TopActivity.topActivity.adapter.addChatSingle(
						objecttype,
						!TextUtils.isEmpty(chatMsg.getCustomFace()) ? chatMsg
								.getCustomFace() : chatMsg.getDefaultFace()
								+ "",
						MarsControl.getSingleton().LoginRenlelin.getUserinfo()
								.getUserid(), message.getMsgid(),
						message.getSendTo(), message.getSendTo(), username,
						"list_say_me_item", chatMsg.getName(), content,
						message.getSendTime(), !TextUtils.isEmpty(chatMsg
								.getCustomFace()) ? chatMsg.getCustomFace()
								: chatMsg.getDefaultFace() + "", duration);
				if (addChatC_id > 0) {
					ChatSingleBean bean = new ChatSingleBean();
					bean.setC_id((int) addChatC_id);
					bean.setSendid(message.getFromUserid());// 发送者id
					bean.setObjectid(id);
					bean.setItemid(message.getMsgid());
					bean.setLayout("list_say_me_item");
					bean.setChatname(message.getUsername());
					bean.setChatcontent(content);
					bean.setChatdate(message.getSendTime());
					bean.setChatface(message.getCustomFace());
					bean.setDuring(duration);
					chatArrayList.add(bean);
					adapter.notifyDataSetChanged();
					newAddChatList.add(bean);
					if (isMediaPlay == false) {
						unreadPrompt();
					}
				}
			}
		}
	}

	// Fallback for when Tiny compression fails. It first reads only the image bounds; zero sizes
	// mean the file could not be read as an image, so the photo is skipped through
	// uploadImgContinue. Otherwise it writes a small 'min' copy at getAbbreviationsSize, then a
	// larger copy at getImageMinSize on a worker thread. Both copies are turned by the angle
	// rotate() reports.
	private void handleBitmap(final String tempSelectPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeFile(tempSelectPath, opts);
		if (opts.outHeight != 0 && opts.outWidth != 0) {
			height = opts.outHeight;// 高度
			width = opts.outWidth;// 宽度
			size = BitmapUtil.getInstance()
					.getAbbreviationsSize(height, width);
			int angle = BitmapUtil.getInstance().rotate(tempSelectPath);
			if (angle == 0) {
				// Dividing the width and height by size scales the decode; for example, 4000×3000
				// with size 4 gives 1000×750.
				bitMap = BitmapUtil.getInstance().convertToBitmap(
						tempSelectPath, width / size, height / size);
			} else {
				bitMap = BitmapUtil.getInstance().rotaingImageView(
						angle,
						BitmapUtil.getInstance().convertToBitmap(
								tempSelectPath, width / size, height / size));
			}
			path = OverallSituation.PhotoPATH + "min"
					+ BitmapUtil.getInstance().getPhotoFileName(".png");
			BitmapUtil.getInstance().fileImage(bitMap, path, 0);
			size = BitmapUtil.getInstance().getImageMinSize(height, width);
			if (angle == 0) {
				bitMap = BitmapUtil.getInstance().convertToBitmap(
						tempSelectPath, width / size, height / size);
			} else {
				bitMap = BitmapUtil.getInstance().rotaingImageView(
						angle,
						BitmapUtil.getInstance().convertToBitmap(
								tempSelectPath, width / size, height / size));
			}
			paths = OverallSituation.PhotoPATH
					+ BitmapUtil.getInstance().getPhotoFileName(".png");
			new Thread(new Runnable() {
				@Override
				public void run() {
					BitmapUtil.getInstance().fileImage(bitMap, paths, 1);
				}
			}).start();
		} else {
			Toast.makeText(ChatSingleMars.this, "图片有误，发送失败。",
					Toast.LENGTH_SHORT).show();
			uploadImgContinue();
		}
	}

	// Compresses one picked or captured photo with default FileCompressOptions. On success the
	// output becomes paths, a copy goes to PhotoPATH under the same name, and handler message 6
	// uploads it. On failure handleBitmap works from the original file.
	private void compressImage(final String tempSelectPath) {
		layout_image_play.setVisibility(View.GONE);
		Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
		Tiny.getInstance().source(tempSelectPath).asFile().withOptions(options)
				.compress(new FileWithBitmapCallback() {
					@Override
					public void callback(boolean isSuccess, Bitmap bitmap,
							String outfile) {
						if (isSuccess) {
							paths = outfile;
							// The name is the last '/'-separated segment of the output path.
							String[] out = outfile.split("\\/");
							CopySdcardFile(outfile, OverallSituation.PhotoPATH
									+ out[out.length - 1]);
							handler.obtainMessage(6).sendToTarget();
						} else {
							handleBitmap(tempSelectPath);
						}
					}
				});
	}

	// Makes a copy of at most 50 KB. Success stores it in path and also posts handler message 6;
	// failure falls back to the full-size paths.
	private void compressThumbnails(final String imageUrl) {
		Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
		options.size = 50f; // 缩略图不能大于50k
		Tiny.getInstance().source(imageUrl).asFile().withOptions(options)
				.compress(new FileCallback() {
					@Override
					public void callback(boolean isSuccess, String outfile) {
						if (isSuccess) {
							path = outfile;
							String[] out = outfile.split("\\/");
							CopySdcardFile(outfile, OverallSituation.PhotoPATH
									+ out[out.length - 1]);
							handler.obtainMessage(6).sendToTarget();
						} else {
							path = paths;
						}
					}
				});
	}

	/** 复制sd卡指定文件 **/
	public void CopySdcardFile(final String fromFile, final String toFile) {
		// Copies in 1 KB chunks on a new thread, so the caller goes on before the copy ends. On
		// any error the partly written target is deleted if it was opened. The finally block
		// closes both streams again and ignores any errors from that.
		new Thread(new Runnable() {

			@Override
			public void run() {
				FileInputStream fosfrom = null;
				OutputStream fosto = null;
				try {
					fosfrom = new FileInputStream(fromFile);
					fosto = new FileOutputStream(toFile);
					byte bt[] = new byte[1024];
					int c;
					while ((c = fosfrom.read(bt)) > 0) {
						fosto.write(bt, 0, c); // 将内容写到新文件当中
					}
					fosfrom.close();
					fosto.close();
				} catch (Exception ex) {
					Log.e("yang", "CopySdcardFile error:" + ex.getLocalizedMessage());
					if (fosto != null) {
						new File(toFile).delete();
					}
				} finally {
					try {
						if (fosfrom != null) {
							fosfrom.close();
						}
					} catch (Exception e) {
					}
					try {
						if (fosto != null) {
							fosto.close();
						}
					} catch (Exception e) {
					}
				}
			}
		}).start();

	}

	/***** 表情键盘初始化 **************/

	/** 初始化数据 **/
	public void Init_Data() {
		// Attaches the emoji pages to the pager and starts on item 1. Item 0 and the last item act
		// as edges: selecting either one moves one page back inward and sets that neighbour's dot
		// to d2. current is the item minus 1, so item 1 selects faceAdapters index 0.
		vp_face.setAdapter(new ViewPagerAdapter(pageViews));
		vp_face.setCurrentItem(1);
		current = 0;
		vp_face.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				current = arg0 - 1;
				smile.draw_Point(arg0, pointViews);

				if (arg0 == pointViews.size() - 1 || arg0 == 0) {
					if (arg0 == 0) {
						vp_face.setCurrentItem(arg0 + 1);
						pointViews.get(1).setBackgroundResource(
								R.drawable.d2);
					} else {
						vp_face.setCurrentItem(arg0 - 1);
						pointViews.get(arg0 - 1).setBackgroundResource(
								R.drawable.d2);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/** 隐藏键盘 */
	public void hindManager() {
		// Needs a view in this window to hold focus, because its window token is used.
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(
				ChatSingleMars.this.getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// Upload progress callback; only tasks listed in randomTypeMap are tracked. The ratio is
	// formatted as a percent with at least one decimal, e.g. 512 of 2048 bytes is 0.25 and shows
	// as 25.0% in an English locale. It is stored in uploadSizeMap under the mapped key, which
	// uploadText and addFileView read for the row's overlay.
	public void imageUpload(int taskid, long finishsize, long allsize) {
		if (OverallSituation.randomTypeMap.get(taskid) != null) {
			this.taskid = taskid;
			this.finishsize = finishsize;
			this.allsize = allsize;
			double size = (double) finishsize / (double) allsize;
			NumberFormat nFromat = NumberFormat.getPercentInstance();
			nFromat.setMinimumFractionDigits(1);
			Log.e("dahui", taskid + "***00000*****"
					+ OverallSituation.randomTypeMap.get(taskid)
					+ "******000000*****" + nFromat.format(size));
			OverallSituation.uploadSizeMap.put(
					OverallSituation.randomTypeMap.get(taskid),
					nFromat.format(size));
			adapter.notifyDataSetChanged();
		}
	}

	// Builds an app-indexing view action that describes this page.
	public Action getIndexApiAction() {
		Thing object = new Thing.Builder().setName("ChatSingleMars Page")
				.setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]")).build();
		return new Action.Builder("http://schema.org/ViewAction").setObject(object)
				.setActionStatus("http://schema.org/CompletedActionStatus").build();
	}

	// Applies a send result to the pending row. It scans from the newest row back for the row
	// whose item id equals the random, e.g. '-4821' matches item id -4821. A nonzero itemid
	// replaces the temporary id with the server's, the state is set, and that row becomes
	// tempBean. afterSend runs even when no row matched.
	public void chatMagUpdata(long itemid, String random, int type) {
		for (int i = chatArrayList.size() - 1; i > -1; i--) {
			if (chatArrayList.get(i).getItemid() == Long.parseLong(random)) {
				if (itemid != 0) {
					chatArrayList.get(i).setItemid(itemid);
				}
				chatArrayList.get(i).setSuccess(type);
				tempBean = chatArrayList.get(i);
				adapter.notifyDataSetChanged();
				break;
			}
		}
		afterSend(type);
	}

	/**
	 * 作用:发送聊天消息更新至数据库
	 * 
	 * @param random
	 * @param objectype
	 *            2:单人聊天 3:学生反馈 4:群聊天
	 */
	public void msgSuccess(String random, int objectype) {
		// Creates the pending row for a send and records it in the store and the recent list.
		// objectype picks both: 2 is one-to-one (stored type 1), 3 is the mailbox (the school id
		// as type), and 4 is a group (type 0).
		long itemid = Long.parseLong(random);
		int item;
		String content = "";
		String dataTime = ClientConnImp.getSingleton().NetGetServerTime();
		ChatSingleBean bean = new ChatSingleBean();
		bean.setSendid(MarsControl.getSingleton().LoginRenlelin.getUserinfo()
				.getUserid());// 发送者id
		bean.setObjectid(id);
		bean.setSuccess(Load);
		bean.setLayout("list_say_me_item");
		bean.setChatname(MarsControl.getSingleton().LoginRenlelin.getUserinfo()
				.getUsername());
		bean.setChatdate(dataTime);
		bean.setChatface(MarsControl.getSingleton().LoginRenlelin.getUserinfo()
				.getCustomFace());
		// sendEditMsg always puts the content into pendingContents just before it calls this method.
		// The head of the queue is therefore this message's content, and it is removed at the end
		// of the method.
		if (time > 0) {
			content = pendingContents.get(0);
			// A positive time is the clip length set by the voice upload path, and it becomes the
			// row's duration.
			bean.setDuring((int) time);
		} else {
			if (pendingContents.size() > 0) {
				content = pendingContents.get(0);
			}
			bean.setDuring(0);
		}
		// Reset here so the next text message is not stored with a duration.
		time = 0;
		bean.setChatcontent(content);
		bean.setItemid(itemid);
		int objecttype = 0;
		switch (objectype) {
		case 2:// 单人聊天
			objecttype = 1;
			item = OverallSituation.recentlyActivity1.indexOfRow(id);
			Log.e("yang", "item :" + item + " itemid:" + itemid + " content:"
					+ content);
			// Not in the recent list yet, so an entry is added.
			if (item == -1) {
				OverallSituation.recentlyActivity1.msgUpdata(id, (int) itemid, content, sayface, username,
						ClientConnImp.getSingleton().NetGetServerTime());
				OverallSituation.recentlyActivity1.updateRecentlyAdapter();
			} else {
				// Already listed: the entry is updated and moved to the top. After add(0, …) the
				// old entry sits at item + 1; for example, for item 3 the entry at index 4 is
				// removed.
				OverallSituation.recentlyActivity1.recentlyList.get(item)
						.setContent(content);
				OverallSituation.recentlyActivity1.recentlyList.get(item)
						.setThetime(
								ClientConnImp.getSingleton().NetGetServerTime());
				OverallSituation.recentlyActivity1.recentlyList.add(0,
						OverallSituation.recentlyActivity1.recentlyList
								.get(item));
				OverallSituation.recentlyActivity1.recentlyList.remove(item + 1);
			}
			OverallSituation.recentlyActivity1
					.updateRecentlyAdapter();
			break;
		case 3:
			// The mailbox stores rows with the school id, cast to int, as the object type,
			// matching feedbackAddChatUser.
			objecttype =  (int) MarsControl.getSingleton().studySchoolInfoResponse.getSchoolid();
			break;
		case 4:
			objecttype = 0;
			OverallSituation.recentlyActivity1.msgSpeakUpdata(id, objecttype,
					(int) itemid, content, false, username,
					ClientConnImp.getSingleton().NetGetServerTime(),MarsControl.getSingleton().LoginRenlelin
							.getUserinfo().getUserid(),MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername(),
					MarsControl.getSingleton().LoginRenlelin.getUserinfo()
							.getCustomFace());
			break;
		default:
			break;
		}
		Log.e("yang", " addChatSingle :" + MarsControl.getSingleton().LoginRenlelin.getUserinfo()
				.getUserid());
		addChatC_id = TopActivity.topActivity.adapter.addChatSingle(objecttype,
				sayface, MarsControl.getSingleton().LoginRenlelin.getUserinfo()
						.getUserid(), itemid, MarsControl.getSingleton().LoginRenlelin
						.getUserinfo().getUserid(), id, username,
				"list_say_me_item", MarsControl.getSingleton().LoginRenlelin
						.getUserinfo().getUsername(), content, dataTime,
				MarsControl.getSingleton().LoginRenlelin.getUserinfo()
						.getCustomFace(), bean.getDuring());
		Log.e("yang", "addChatC_id :" + addChatC_id);
		// Only a stored row is shown, with its store key. Its item id stays the random until
		// chatMagUpdata replaces it.
		if (addChatC_id > 0) {
			chatArrayList.add(bean);
			bean.setC_id((int) addChatC_id);
			tempBean = bean;
			adapter.notifyDataSetChanged();
		}
		// The head of pendingContents is dropped whether or not the row was stored, which keeps
		// the queue in step with the sends.
		if(pendingContents.size() > 0){
			pendingContents.remove(0);
		}
	}

	// Index in photos of the picture being sent.
	int num = 0;

	// Moves a photo batch on after each result: num steps and the next photo is compressed.
	// Example with 3 photos: the results after photos 0, 1 and 2 set num to 1, 2 and 3. At 3 the
	// batch ends, the dialog closes, photos is cleared and isFinish becomes true. Without a batch
	// it only closes the dialog and scrolls to the end.
	public void uploadImgContinue() {// 多张上传
		if (photos != null && photos.size() > 0) {
			Log.e("yang", "num:" + num + " photos.size():" + photos.size());
			num++;
			if (num < photos.size()) {
				compressImage(photos.get(num).getOriginalPath());
				adapter.notifyDataSetChanged();
				listView.smoothScrollToPosition(chatArrayList.size());
			} else {
				adapter.notifyDataSetChanged();
				listView.smoothScrollToPosition(chatArrayList.size());
				if (LoadProgressDialog.customProgressDialog != null) {
					LoadProgressDialog.customProgressDialog.dismiss();
				}
				photos.clear();
				isFinish = true;
				if (bitMap != null && !bitMap.isRecycled()) {
					bitMap.recycle();
					bitMap = null;
				}
			}
		} else {
			if (LoadProgressDialog.customProgressDialog != null) {
				LoadProgressDialog.customProgressDialog.dismiss();
			}
			adapter.notifyDataSetChanged();
			listView.smoothScrollToPosition(chatArrayList.size());
		}
	}

	// Records the final state of a sent message in newAddChatList, so onRefresh can put it back
	// after reloading. It needs tempBean set to that message's row (by msgSuccess, or by the
	// caller that found the row), and it clears tempBean afterwards.
	public void afterSend(int type) {
		Log.d("yang", "afterSend()");
		ChatSingleBean bean = new ChatSingleBean();
		bean.setSendid(tempBean.getSendid());// 发送者id
		bean.setObjectid(tempBean.getObjectid());
		bean.setSuccess(type);
		bean.setLayout("list_say_me_item");
		bean.setChatname(tempBean.getChatname());
		bean.setChatdate(tempBean.getChatdate());
		bean.setChatface(tempBean.getChatface());
		bean.setChatcontent(tempBean.getChatcontent());
		bean.setItemid(tempBean.getItemid());
		bean.setC_id(tempBean.getC_id());
		tempBean = null;
		newAddChatList.add(bean);
	}

	// Reports a failed send. It shows msg, ends any batch by clearing photos, marks the row whose
	// item id is the random as Fail, and records that state through afterSend.
	public void imageSend(String msg, String random) {
		if (photos != null && photos.size() > 0) {
			if (LoadProgressDialog.customProgressDialog != null) {
				LoadProgressDialog.customProgressDialog.dismiss();
			}
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			photos.clear();
		} else {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
		for (int i = chatArrayList.size() - 1; i > -1; i--) {
			if (chatArrayList.get(i).getItemid() == Long.parseLong(random)) {
				chatArrayList.get(i).setSuccess(Fail);
				adapter.notifyDataSetChanged();
				break;
			}
		}
		afterSend(Fail);
	}

	// Returns 0 when per-uid traffic counting is unsupported; otherwise it returns the device-wide
	// received total divided by 1024.
	public long getTotalRxBytes() {
		return TrafficStats.getUidRxBytes(getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0
				: (TrafficStats.getTotalRxBytes() / 1024);
	}

	// Common send path for text, images and voice. Without a network it only closes the dialog and
	// warns. An empty userdata draws a new random, while a non-empty one is reused. The order
	// matters: the content is queued, msgSuccess inserts the pending row under the random, and the
	// request carries the same random so busEvent can find that row.
	public void sendEditMsg(String sendStr, String userdata,
			ClientConnMessage.CommonMessage.CONTENT_TYPE contentType,
			int contentTypeValue) {
		if (Control.getSingleton().isNetworkAvailable(this)) {
			if (beIgnored) {
				Toast.makeText(this, "您不是对方好友，无法发送。", Toast.LENGTH_SHORT)
						.show();
			} else {
				androidChat = true;
				if (userdata.equals("")) {
					random = randomNumber();
				} else {
					random = userdata;
				}
				// Group when channelInfo is set, otherwise the mailbox when isFeedback is true,
				// otherwise one-to-one.
				if (channelInfo != null) {
					pendingContents.add(sendStr);
					msgSuccess(random, 4);
					sendGroupChatRequest(sendStr, contentType, contentTypeValue);
				} else {
					pendingContents.add(sendStr);
					if (isFeedback) {
						msgSuccess(random, 3);
						sendFeedbackRequest(sendStr, contentType, contentTypeValue);
					} else {
						msgSuccess(random, 2);
						sendFriendChatRequest(sendStr, contentType, contentTypeValue);
					}
				}
				// Clearing the box also swaps the send button back to the picture button through
				// the TextWatcher.
				msg_et.setText("");
			}
		} else {
			if (LoadProgressDialog.customProgressDialog != null) {
				LoadProgressDialog.customProgressDialog.dismiss();
			}
			adapter.notifyDataSetChanged();
			listView.smoothScrollToPosition(chatArrayList.size());
			Toast.makeText(this, "请连接网络。", Toast.LENGTH_SHORT).show();
		}
	}

	/** 发送好友聊天消息 **/
	private void sendFriendChatRequest(String msg,
			ClientConnMessage.CommonMessage.CONTENT_TYPE contentType, int value) {
		ClientConnIM.SendFriendChatRequest.Builder request = ClientConnIM.SendFriendChatRequest
				.newBuilder();
		request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo()
				.getUserid());
		request.setFriendid(id);
		request.setContent(msg);
		request.setContentType(contentType);
		request.setContentTypeValue(value);
		request.setNeedReadConfirm(false);
		byte[] data = request.build().toByteArray();
		// Command 13 on channel 1, with the random as user data; busEvent case 13 reads the
		// result.
		MarsWrapple.marsSend(1, 13, data, data.length,
				random);
	}

	/** 发送群聊天消息 **/
	private void sendGroupChatRequest(String msg,
			ClientConnMessage.CommonMessage.CONTENT_TYPE contentType, int value) {
		ClientConnIM.SendGroupChatRequest.Builder request = ClientConnIM.SendGroupChatRequest
				.newBuilder();
		request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo()
				.getUserid());
		request.setGroupid(id);
		request.setContent(msg);
		request.setContentType(contentType);
		request.setContentTypeValue(value);
		request.setNeedReadConfirm(false);
		byte[] data = request.build().toByteArray();
		// Command 25 on channel 1; busEvent case 25 reads the result.
		MarsWrapple.marsSend(1, 25, data, data.length,
				random);
	}

	/** 发送学生反馈 **/
	private void sendFeedbackRequest(String msg,
			ClientConnMessage.CommonMessage.CONTENT_TYPE contentType, int value) {
		Log.e("yang", "发送学校反馈 id " + id);
		ClientConnSchool.SendSchoolFeedBackRequst.Builder request = ClientConnSchool.SendSchoolFeedBackRequst
				.newBuilder();
		request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo()
				.getUserid());
		request.setSchoolid(id );
		request.setContent(msg);
		request.setContentType(contentType);
		request.setContentTypeValue(value);
		byte[] data = request.build().toByteArray();
		// Sent as command 105 on channel 2; busEvent reads a SendSchoolFeedBackResponse under case
		// 106.
		MarsWrapple.marsSend(2, 105, data, data.length,
				random);
	}

	/******* Mars 消息回调 ***********/
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void busEvent(EventBusPojo pojo) {
		// Events meant for other screens are dropped here.
		if (!pojo.cls.equals(ChatSingleMars.class))
			return;
		Log.e("yang", "ChatSingleMars i dont know ");
		switch (pojo.cmd) {
		// The same block handles one-to-one results (13) and principal-mailbox results (106). Both
		// are matched to the pending row through the reply's userData, the random its send
		// carried.
		case 13: // 单聊发送结果
		case 106: // 校长信箱反馈发送结果
			// Any result ends the sending wait, so leaving the screen is allowed again.
			isFinish = true;
			if (pojo.obj == null && pojo.mType == EventBusPojo.type.failure) {
				CommonUtil.getInstance().promptInfo(send_btn, this,
						"哎呀，服务器歇菜了");
				// Transport failure: the stored row is deleted by its temporary id, and the row on
				// screen is marked Fail. Because it keeps that id, deleteChatMsg then offers a
				// resend.
				TopActivity.topActivity.adapter.deleteChatSingle(
						Long.parseLong(pojo.userData), id);
				chatMagUpdata(0, pojo.userData, Fail);
			} else {
				int result = 0;
				long msgId = 0;
				if(pojo.cmd == 106){
					ClientConnSchool.SendSchoolFeedBackResponse chatResponse = (ClientConnSchool.SendSchoolFeedBackResponse) pojo.obj;
					result = chatResponse.getResultValue();// 操作结果 1：成功 0：服务故障
															// 2：业务服务出错3：传入数据格式错误或不合法
					msgId = chatResponse.getMsgid();
				} else {
					ClientConnIM.SendFriendChatResponse chatResponse = (ClientConnIM.SendFriendChatResponse) pojo.obj;
					result = chatResponse.getResultValue();// 操作结果 1：成功 0：服务故障
															// 2：业务服务出错3：传入数据格式错误或不合法
					msgId = chatResponse.getMsgid();
				}
				if (result == 1) {
					Log.e("yang", "发送对聊成功了 " + "msgId:" + msgId + " random:"
							+ pojo.userData);
					// Success: the stored row's temporary id becomes msgId, and the row on screen
					// follows through chatMagUpdata.
					TopActivity.topActivity.adapter.updateChat(msgId, pojo.userData);
					chatMagUpdata(msgId, pojo.userData, Success);
				} else {
					// Refused: as after a transport failure, the row is marked Fail and offers resend.
					TopActivity.topActivity.adapter.deleteChatSingle(
							Long.parseLong(pojo.userData), id);
					chatMagUpdata(0, pojo.userData, Fail);
					resultShow(result);
				}
				// Each result, success or refusal, moves a photo batch on to the next photo.
				uploadImgContinue();
			}
			break;
		// Revocation results use index, the row whose long-press menu asked for the revocation.
		case 14:
			if (pojo.obj == null && pojo.mType == EventBusPojo.type.failure) {
				CommonUtil.getInstance().promptInfo(send_btn, this,
						"哎呀，服务器歇菜了");
			} else {
				ClientConnIM.BackoutFriendChatResponse backoutResp = (ClientConnIM.BackoutFriendChatResponse) pojo.obj;
				int result = backoutResp.getResultValue();// 撤销结果 1：成功
				if (result == 1) {
					long msgId = backoutResp.getMsgid();
					Log.e("yang", "撤销单人聊天成功了 msgId:" + msgId
							+ " chatArrayList.get(index).getItemid():"
							+ chatArrayList.get(index).getItemid()
							+ " objectid :" + id);
					result_CheXiao(1, chatArrayList.get(index).getItemid());
				} else {
					CommonUtil.getInstance().promptInfo(send_btn, this, "撤销失败");
				}
			}
			break;
		case 25: // 群聊发送结果
			isFinish = true;
			if (pojo.obj == null && pojo.mType == EventBusPojo.type.failure) {
				CommonUtil.getInstance().promptInfo(send_btn, this,
						"哎呀，服务器歇菜了");
				TopActivity.topActivity.adapter.deleteChatSingle(
						Long.parseLong(pojo.userData), id);
				chatMagUpdata(0, pojo.userData, Fail);
			} else {
				ClientConnIM.SendGroupChatResponse chatResponse = (ClientConnIM.SendGroupChatResponse) pojo.obj;
				int result = chatResponse.getResultValue();// 操作结果 1：成功 0：服务故障
															// 2：业务服务出错3：传入数据格式错误或不合法
				if (result == 1) {
					long msgId = chatResponse.getMsgid();
					Log.e("yang", "发送群聊天成功了 msgId:" + msgId + " random:"
							+ pojo.userData);
					TopActivity.topActivity.adapter.updateChat(msgId, pojo.userData);
					chatMagUpdata(msgId, pojo.userData, Success);
				} else {
					// Refused: as after a transport failure, the row is marked Fail and offers resend.
					TopActivity.topActivity.adapter.deleteChatSingle(
							Long.parseLong(pojo.userData), id);
					chatMagUpdata(0, pojo.userData, Fail);
					resultShow(result);
				}
				uploadImgContinue();
			}
			break;
		// Group revocation result, handled like case 14 but stored with object type 0.
		case 26:
			if (pojo.obj == null && pojo.mType == EventBusPojo.type.failure) {
				CommonUtil.getInstance().promptInfo(send_btn, this,
						"哎呀，服务器歇菜了");
			} else {
				ClientConnIM.BackoutGroupChatResponse backoutResp = (ClientConnIM.BackoutGroupChatResponse) pojo.obj;
				int result = backoutResp.getResultValue();// 撤销结果 1：成功
				if (result == 1) {
					long msgId = backoutResp.getMsgid();
					Log.e("yang", "撤销群聊天成功了 msgId:" + msgId
							+ " chatArrayList.get(index).getItemid():"
							+ chatArrayList.get(index).getItemid()
							+ " objectid :" + id);
					result_CheXiao(0, chatArrayList.get(index).getItemid());
				} else {
					CommonUtil.getInstance().promptInfo(send_btn, this, "撤销失败");
				}
			}
			break;
		// Group search result for judgeChat. Any hit means a shared group; with neither a
		// friendship nor a shared group, all input is disabled.
		case 32:
			ClientConnIM.SearchGroupMemberResponse memberResponse = (ClientConnIM.SearchGroupMemberResponse) pojo.obj;
			if (memberResponse.getListCount() > 0) {
				isChannelMember = true;
			}
			Log.e("yang", "搜索按关键字搜索含好友的群聊:" + username
					+ " memberResponse.getListCount():"
					+ memberResponse.getListCount());
			if ((!isFriend && !isChannelMember)) {
				CommonUtil.getInstance().promptInfo(send_btn, this,
						"你们还不是好友，也没有共同群，无法进行聊天操作");
				disenableEdit();
			}
			break;
		// Download result. The user data is the tag given to the request, split on ':'.
		// CHAT_FACE:sendId:face updates the avatar cache, the recent list, the store and every row
		// from that sender. Other tags skip to the refresh below.
		case 105:// 头像或聊天文件获取结果
			if(CHAT_FACE.equals(pojo.userData.split("\\:")[0])){
				final String sendId = pojo.userData.split("\\:")[1];
				final String face = pojo.userData.split("\\:")[2];
				Log.e("yang",
						"ni mei de pao mei pao zhe li a  sendid:" + sendId
								+ " face:" + face);
				Bitmap bitmap = CommonUtil.getInstance().getFace(face);
				faceMap.put(Long.parseLong(sendId), bitmap);
				OverallSituation.recentlyActivity1.face_update_map.put(
						Long.parseLong(sendId), face);
				TopActivity.topActivity.adapter.updateChatFriendFace(
						Long.parseLong(sendId), face);
				for (ChatSingleBean bean : chatArrayList) {
					if (Long.parseLong(sendId) == bean.getSendid()) {
						bean.setChatface(face);
					}
				}
			}else if(CHAT_COMM_FILE.equals(pojo.userData.split("\\:")[0])){
				// This branch reads a sender, an item id and a fourth field that it treats as the
				// file path.
				final String sendId = pojo.userData.split("\\:")[1];
				final String itemid = pojo.userData.split("\\:")[2];
				final String filePath = pojo.userData.split("\\:")[3];
				String suffix = filePath.substring(filePath
						.indexOf(".") + 1);
				Log.e("yang",
						"ni mei de pao mei pao zhe li a  sendid:" + sendId
								+ " face:" + filePath);				
				
				for (ChatSingleBean bean : chatArrayList) {
					if (Long.parseLong(itemid) == bean.getItemid()) {							
						
					}
				}
			}
			// Every download result closes the loading dialog, redraws the list so rows pick up
			// new files, and refreshes an open preview.
			if (LoadProgressDialog.customProgressDialog != null) {
				LoadProgressDialog.customProgressDialog.dismiss();
			}
			adapter.notifyDataSetChanged();
			if (PhotoPreviewChatSingleActivity.photoPreviewChatSingleActivity != null) {
				PhotoPreviewChatSingleActivity.photoPreviewChatSingleActivity
						.updateDownloadPic();
			}
			break;
		// Mailbox revocation result; on success feedback_CheXiao(long) replaces the row at index.
		case 109:
			if (pojo.obj == null && pojo.mType == EventBusPojo.type.failure) {
				CommonUtil.getInstance().promptInfo(send_btn, this,
						"哎呀，服务器歇菜了");
			} else {
				ClientConnSchool.BackoutSchoolFeedBackReplyResponse backoutResp = (ClientConnSchool.BackoutSchoolFeedBackReplyResponse) pojo.obj;
				int result = backoutResp.getResultValue();// 操作结果 1：成功
				if (result == 1) {
					long msgId = backoutResp.getMsgid();
					Log.e("yang", "撤销校长信箱聊天消息 msgId:" + msgId
							+ " chatArrayList.get(index).getItemid():"
							+ chatArrayList.get(index).getItemid()
							+ " objectid :" + id);
					feedback_CheXiao(chatArrayList.get(index).getItemid());
				} else {
					CommonUtil.getInstance().promptInfo(send_btn, this, "撤销失败");
				}
			}
			break;
		default:
			break;
		}
	}

	// Disables every input and hides the header action; used when chatting is not allowed.
	private void disenableEdit() {
		expression.setEnabled(false);
		microphone.setEnabled(false);
		image_play.setEnabled(false);
		msg_et.setEnabled(false);
		main_header_function.setVisibility(View.INVISIBLE);
	}

	// 单聊或群聊撤销成功
	private void result_CheXiao(int objecttype, long msgId) {
		int state = TopActivity.topActivity.adapter.updateChatSingle(
				objecttype, sayface, msgId, id, "list_say_me_item", "",
				"你撤回了一条消息", ClientConnImp.getSingleton().NetGetServerTime(),
				"", 0);
		Log.e("yang", "撤销 state :" + state);
		ChatSingleBean bean = new ChatSingleBean();
		
		bean.setItemid(0);
		bean.setChatcontent("你撤回了一条消息");
		bean.setLayout("list_say_me_item");
		bean.setChatdate(ClientConnImp.getSingleton().NetGetServerTime());
		bean.setSendid(MarsControl.getSingleton().LoginRenlelin.getUserinfo()
				.getUserid());
		updataChat();
		chatArrayList.add(index, bean);
		adapter.notifyDataSetChanged();
		OverallSituation.recentlyActivity1.revokeSelf(objecttype,
				MarsControl.getSingleton().LoginRenlelin.getUserinfo()
						.getUsername(), msgId, id, "revoke",
				username, "你撤回了一条消息",
				ClientConnImp.getSingleton().NetGetServerTime(), sayface,
				index == chatArrayList.size() - 1 ? true:false);
	}

	// 发送结果显示
	private void resultShow(int resultValue) {
		switch (resultValue) {
		case 0:
			CommonUtil.getInstance().promptInfoTop(send_btn, this, "服务调用失败",
					false, null);
			break;
		case 2:
			CommonUtil.getInstance().promptInfoTop(send_btn, this, "业务服务出错",
					false, null);
			break;
		case 3:
			CommonUtil.getInstance().promptInfoTop(send_btn, this,
					"传入数据格式错误或不合法", false, null);
			break;
		}
	}

	/**
	 * 发送单聊文件成功回调
	 */
	public void OnUploadEndEvent(boolean upload_success, final String user_data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (upload_success && !FileUtils.getInstance().successFiles.isEmpty()) {
						JSONObject json = new JSONObject();
						json.put("resid", FileUtils.getInstance().successFiles
								.get(0).getAttachment_resid());
						json.put("filesize", ""
								+ FileUtils.getInstance().successFiles.get(0)
										.getFileSize());
						json.put("filename", FileUtils.getInstance().successFiles
								.get(0).getAttachment_name());
						Log.e("yang","content:"+json.toString()+" user_data:"+user_data);
						if (CHAT_IMG.equals(user_data.split("\\:")[0])) {
							sendEditMsg(json.toString(), "",
									ClientConnMessage.CommonMessage.CONTENT_TYPE.kChatContentImage, 3);
						} else if (CHAT_AUDIO.equals(user_data)) {
							// time is normally the whole seconds from ACTION_UP. When it is 0 or
							// its magnitude is over 1000, the length is estimated from the size as
							// bytes/1000/18; for example, 90,000 bytes gives 90 and then 5
							// seconds. Files under 1000 bytes return without sending.
							if (Math.abs(time) > 1000 || time == 0) {
								long size = FileUtils.getInstance().successFiles.get(0)
										.getFileSize() / 1000;
								if(FileUtils.getInstance().successFiles.get(0).getFileSize() < 1000){
									return;
								}
								int second = (int) (size / 18);// 音频时长以秒为单位
								time = second;
							}
							json.put("duration", "" + time);
							FileUtils.getInstance().successFiles.clear();
							sendEditMsg(json.toString(), "",
									ClientConnMessage.CommonMessage.CONTENT_TYPE.kChatContentAudio, 4);
						}
					} else {
						CommonUtil.getInstance().promptInfo(send_btn,
								ChatSingleMars.this, "发送失败");
						Log.e("yang", "文件上传失败");
						uploadImgContinue();
					}
				} catch (Exception e) {
					Log.e("yang", "发送聊天文件成功事件返回  error:" + e.getLocalizedMessage());
				}
			}
		});
	}

	// 图片上传成功回调事件 单个图片
	private void OnUploadPicCopyEvent(String content) {
		try {
			sendEditMsg(content, "",
					ClientConnMessage.CommonMessage.CONTENT_TYPE.kChatContentImage, 3);
		} catch (Exception e) {
			Log.e("yang","OnUploadPicCopyEvent error " + e.getLocalizedMessage());
		}
	}

	/** 产生随机数 **/
	private String randomNumber() {
		return "" + (int) -(Math.random() * 10000);
	}

	// Flips from the voice bar back to the text bar with two 500 ms 3D rotations about the bars'
	// centres. The voice bar is hidden once its rotation ends.
	private void editVisibile() {
		bottom_rl.setVisibility(View.VISIBLE);// 显示文本输入栏
		Rotate3dAnimation animation3 = new Rotate3dAnimation(90f, 0f,
				bottom_rl.getWidth() / 2, 0, 0, false);
		animation3.setDuration(500);
		bottom_rl.startAnimation(animation3);
		Rotate3dAnimation animation4 = new Rotate3dAnimation(0f, -90f,
				bottom_m.getWidth() / 2, bottom_m.getHeight(), 0, false);
		animation4.setDuration(500);
		animation4.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bottom_m.setVisibility(View.INVISIBLE);
			}
		});
		bottom_m.startAnimation(animation4);
	}

	/**
	 * 相机回调图片信息
	 * 
	 * @param imagePath
	 */
	public void captureImage(String imagePath) {
		// Camera result: the picture is sent only with a network and when more than 100 is free by
		// the same /1024/1024 test as onCreate.
		if (Control.getSingleton().isNetworkAvailable(this)) {
			if ((CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024) > 100) {
				compressImage(imagePath);
			} else {
				Toast.makeText(this, "当前储存空间不足,无法发送图片！",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "请连接网络。", Toast.LENGTH_SHORT).show();
		}
	}

	// Restores the talk button, hides the recording dialog, then stops the recorder. recorder must
	// already have been set by a touch-down.
	private void voiceStop() {
		send_k.setText("按住说话");
		send_k.setBackgroundResource(R.drawable.chat_btn_down);
		dialog_m.setVisibility(View.GONE);
		dialog_chronometer.stop();
		animationDrawable = (AnimationDrawable) dialog_imageView.getDrawable();
		animationDrawable.stop();
		microphone.setImageResource(R.drawable.microphone);
		recorder.stopRecord();
	}

	// Abandons the current clip. It clears jurisdiction and time so ACTION_UP sends nothing,
	// deletes the file and reports that permission is missing.
	public void stopAudio() {
		jurisdiction = false;
		time = 0;
		voiceStop();
		file = new File(stringpath);
		file.delete();
		Toast.makeText(ChatSingleMars.this, "录音权限没有开启。", Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	protected void onPause() {
		// dialog_m visible (value 0) means a recording is in progress, so the clip is abandoned
		// when the screen leaves the foreground.
		if (dialog_m.getVisibility() == 0) {
			stopAudio();
		}
		HomeWatcherReceiver.unregisterHomeKeyReceiver(this);
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves only when no photo batch is sending. Home marks the app as backstage for
		// onResume, and the volume keys adjust the music stream. For every other key the return
		// value is isFinish.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			try {
				if (isFinish) {
					OverallSituation.ChatSingle = 0;
					finish();
				} else {
					Toast.makeText(this, "正在发送图片，请稍后。", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
			}
			break;
		case KeyEvent.KEYCODE_HOME:
			try {
				DeviceUtil.logMsg("聊天 主界面");
				MarsControl.getSingleton().backstage = true;
				MarsWrapple.onForeground(false);
				return super.onKeyDown(keyCode, event);
			} catch (Exception e) {
			}
			break;
			// 音量键
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			try {
				audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER,
						AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				return true;
			} catch (Exception e) {
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			try {
				audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE,
						AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				return true;
			} catch (Exception e) {
			}
			break;
		}
		return isFinish;
	}

	// Adds one text segment of a mixed image and text message: black on 'me' rows, white on the
	// others, with smileys drawn inline by the parser.
	private void addTextView(Holder holder, String content, String layout) {
		TextView startTextView = new TextView(ChatSingleMars.this);
		if (layout.equals("list_say_me_item")) {
			startTextView.setTextColor(getResources().getColor(
					R.color.font_color_black));
		} else {
			startTextView.setTextColor(Color.WHITE);
		}
		startTextView
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		startTextView.setText(parser.replaceGif(startTextView, content));
		holder.messageFile.addView(startTextView);
	}

	/**
	 * 有文本包裹的图片文件需要在此判断是否需要下载
	 * 
	 * @param holder
	 * @param imageResid
	 */
	private void judgeImgOrDownload(int position, Holder holder,
			String imageResid, String layout, long itemId) {
		// A type known to chatFileImgType, or an existing local path with a dot, is drawn at once.
		// Anything else shows the spinner and requests the file with the tag
		// CHAT_COMM_FILE:sender:item, while Glide shows a 200×200 placeholder until FILEPATH holds
		// the file.
		String type = FileUtils.getInstance().chatFileImgType(imageResid);
		if (!TextUtils.isEmpty(type)) {
			chatCommonFileforImg(imageResid + type, position, holder, layout,
					itemId);
		} else {
			if (imageResid.contains(".")
					&& new File(imageResid).exists()) {
				chatCommonFileforImg(imageResid, position, holder, layout, itemId);
			} else {
				holder.chat_load.setVisibility(View.VISIBLE);
				FileUtils.getInstance().getResFileInfoRequest(
						imageResid,
						CHAT_COMM_FILE + ":"
								+ chatArrayList.get(position).getSendid()
								+ ":" + itemId);
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(new LinearLayout.LayoutParams(200,
						200));
				imageView.setImageResource(R.drawable.default_img);
				holder.messageFile.addView(imageView);
				Glide.with(this).load(OverallSituation.FILEPATH + imageResid)
						.placeholder(R.drawable.default_img)
						.diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.into(imageView);
			}
		}
	}

	// A GIF is detected by ".gif]" or ".GIF]" in the tag and loaded with Glide. Other images are
	// decoded to size the bubble. With hasEnoughSpace false, only a 100×100 placeholder is drawn.
	private void chatCommonFileforImg(final String path, final int position,
			final Holder holder, final String layout,final long itemId) {
		final ImageView imageView = new ImageView(this);
		imageView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				// A long-press opens the row's menu, and index records which row it was for.
				deleteChatMsg(position, layout);
				index = position;
				return true;
			}
		});
		if (path.indexOf(".gif]") != -1
				|| path.indexOf(".GIF]") != -1) {
			imageView.setLayoutParams(new LinearLayout.LayoutParams(200, 200));
			imageView.setImageResource(R.drawable.default_img);
			setGifListen(imageView, OverallSituation.FILEPATH + path);
			holder.messageFile.addView(imageView);
			holder.chat_load.setVisibility(View.GONE);
			Glide.with(this).load(OverallSituation.FILEPATH + path)
					.placeholder(R.drawable.default_img)
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.into(imageView);
			return;
		}
		final Bitmap imageBitmap = BitmapUtil.getInstance().createChatBitmap(
				OverallSituation.FILEPATH + path);
		int w, h;
		if (hasEnoughSpace) {
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// With a file that decodes, a click opens the preview. Otherwise it shows the
					// loading dialog and requests the resid that follows the first '.' in the
					// path.
					if (imageBitmap == null) {
						CommonUtil.getInstance().promptInfo(send_btn, ChatSingleMars.this, "正在加载，请稍后重试");
					} else {
						if (new File(OverallSituation.FILEPATH + path).exists()
								&& BitmapFactory.decodeFile(OverallSituation.FILEPATH
										+ path) != null) {
							getImagePath(OverallSituation.FILEPATH + path, position);
						} else {
							if(Control.getSingleton().isNetworkAvailable(ChatSingleMars.this)){
								LoadProgressDialog.createDialog(ChatSingleMars.this);
								FileUtils.getInstance().getResFileInfoRequest(
										path.substring(path.indexOf(".") + 1),
										CHAT_COMM_FILE + ":"
												+ chatArrayList.get(position).getSendid()
												+ ":" + itemId);
							} else {
								Toast.makeText(ChatSingleMars.this, "请连接网络。", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			});
			// downloadImage is set just before the check, so each bind of a row with no bitmap
			// sends one request.
			downloadImage = true;
			if (imageBitmap == null) {
				holder.chat_load.setVisibility(View.VISIBLE);
				imageView.setImageResource(R.drawable.default_img);
				w = 100;
				h = 100;
				if (downloadImage) {
					FileUtils.getInstance().getResFileInfoRequest(
							path.substring(path.indexOf(".") + 1),
							CHAT_COMM_FILE + ":"
									+ chatArrayList.get(position).getSendid() + ":"
									+ itemId);
					downloadImage = false;
				}
			} else {
				holder.chat_load.setVisibility(View.GONE);
				// Sized by bitmapHW and centre-cropped.
				Integer[] HW = bitmapHW(imageBitmap);
				w = HW[0];
				h = HW[1];
				imageView.setLayoutParams(new LinearLayout.LayoutParams(w,h));
				imageView.setScaleType(ScaleType.CENTER_CROP);
				imageView.setImageBitmap(imageBitmap);
			}
		} else {
			w = 100;
			h = 100;
			imageView.setImageResource(R.drawable.default_img);
		}
		holder.messageFile.addView(imageView, w, h);
	}

	private HashMap<Long, TextView> uploadViewMap = new HashMap<Long, TextView>();

	// Overlay text for an image being uploaded: the stored percent from uploadSizeMap, or 0%. It
	// is kept in uploadViewMap by item id, so later binds update its text instead of adding
	// another overlay.
	private TextView uploadText(Long id) {
		TextView uploadTextView = new TextView(this);
		uploadTextView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		uploadTextView.setTextColor(Color.WHITE);
		uploadTextView.setBackgroundColor(Color.BLACK);
		uploadTextView.setAlpha(0.4f);
		if (OverallSituation.uploadSizeMap.get(id + "") == null) {
			uploadTextView.setText("0%");
		} else {
			uploadTextView.setText(OverallSituation.uploadSizeMap.get(id + ""));
		}
		uploadTextView.setTextSize(18);
		uploadTextView.setGravity(Gravity.CENTER);
		uploadViewMap.put(id, uploadTextView);
		return uploadTextView;
	}

	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	// 小于3分钟间隔不显示聊天时间
	private boolean isWithinThreeMinutesOfPrevious(int position) {
		// Example: 10:00:00 followed by 10:02:30 differs by 150000 ms, which is under 180000, so
		// the time is hidden. Row 0, and any date that fails to parse, shows its time.
		if (position > 0) {
			try {
				long time = (format
						.parse(chatArrayList.get(position).getChatdate())
						.getTime() - format.parse(
						chatArrayList.get(position - 1).getChatdate())
						.getTime());
				if (time < 60 * 3 * 1000) {
					return true;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	private DeleteChatMsg deleteChatMsg;

	// Builds the long-press menu for a row. Labels pair with action codes: 0 delete, 1 revoke, 2
	// resend, 3 copy. For received rows, videos, attachments, closed file tags, image tags with a
	// picture extension, upload JSON and notices offer delete only, while other text adds copy.
	private void deleteChatMsg(int position, String layout) {
		if (layout.equals("list_say_he_item")) {
			String content = chatArrayList.get(position).getChatcontent();
			if (content.contains(OverallSituation.VIDEO)
					|| content.contains("[attachment:")) {
				// 视频、附件只能删除
				deleteChatMsg = new DeleteChatMsg(position,
						new String[] { "删除" }, new int[] { 0 });

			} else if (content.contains("[file:")) {
				// 文件
				if (content.indexOf("[file:") != -1
						&& content.indexOf("[/file]") != -1) {
					deleteChatMsg = new DeleteChatMsg(position,
							new String[] { "删除" }, new int[] { 0 });
				} else {
					deleteChatMsg = new DeleteChatMsg(position, new String[] {
							"删除", "复制" }, new int[] { 0, 3 });
				}
			} else if (content.contains("[img:")) {
				if (content.indexOf(".png]") != -1
						|| content.indexOf(".jpg]") != -1
						|| content.indexOf(".jpeg]") != -1
						|| content.indexOf(".gif]") != -1) {
					// 对方发的图片不出现复制
					deleteChatMsg = new DeleteChatMsg(position,
							new String[] { "删除" }, new int[] { 0 });
				} else {
					// 其他
					deleteChatMsg = new DeleteChatMsg(position, new String[] {
							"删除", "复制" }, new int[] { 0, 3 });
				}
			} else if (content.contains("resid")
					&& content.contains("filesize")
					&& content.contains("filename")) {
				deleteChatMsg = new DeleteChatMsg(position,
						new String[] { "删除" }, new int[] { 0 });
			} else if (content.contains("id") && content.contains("type")
					&& content.contains("title") && content.contains("link")
					&& content.contains("time")) {
				// 校内通知 一键提醒
				deleteChatMsg = new DeleteChatMsg(position,
						new String[] { "删除" }, new int[] { 0 });
			} else {
				deleteChatMsg = new DeleteChatMsg(position, new String[] {
						"删除", "复制" }, new int[] { 0, 3 });
			}
		} else {
			// A positive item id is a message the server confirmed. Pending and failed rows still
			// carry the temporary non-positive id, so only confirmed rows can be revoked.
			if (chatArrayList.get(position).getItemid() > 0) {
				String content = chatArrayList.get(position).getChatcontent();
				if (content.contains("[file:")) {
					// 文件
					if (content.indexOf("[file:") != -1
							&& content.indexOf("[/file]") != -1) {
						deleteChatMsg = new DeleteChatMsg(position,
								new String[] { "删除", "撤销" },
								new int[] { 0, 1 });
					} else {
						deleteChatMsg = new DeleteChatMsg(position,
								new String[] { "删除", "撤销", "复制" }, new int[] {
										0, 1, 3 });
					}
				} else if (content.contains("[img:")) {
					if (content.indexOf(".png]") != -1
							|| content.indexOf(".jpg]") != -1
							|| content.indexOf(".jpeg]") != -1
							|| content.indexOf(".gif]") != -1) {
						deleteChatMsg = new DeleteChatMsg(position,
								new String[] { "删除", "撤销" }, new int[] { 0, 1 });
					} else {
						// 其他
						deleteChatMsg = new DeleteChatMsg(position,
								new String[] { "删除", "撤销", "复制" }, new int[] {
										0, 1, 3 });
					}
				} else if (content.contains("resid")
						&& content.contains("filesize")
						&& content.contains("filename")) {
					// Voice clips get no copy option.
					if(content.contains("duration")){
						deleteChatMsg = new DeleteChatMsg(position,
								new String[] { "删除", "撤销" }, new int[] { 0, 1 });
					} else{
						deleteChatMsg = new DeleteChatMsg(position,
								new String[] { "删除", "撤销", "复制" }, new int[] { 0, 1,
										3 });
					}
				} else {
					deleteChatMsg = new DeleteChatMsg(position, new String[] {
							"删除", "撤销", "复制" }, new int[] { 0, 1, 3 });
				}
			} else {
				// 发送失败,可选重发
				if (chatArrayList.get(position).getSuccess() == Load) {
					deleteChatMsg = null;
				} else if (chatArrayList.get(position).getSuccess() == Fail) {
					deleteChatMsg = new DeleteChatMsg(position, new String[] {
							"删除", "重发" }, new int[] { 0, 2 });
				}
			}
		}

		if (deleteChatMsg != null) {
			deleteChatMsg.show();
			deleteChatMsg.setCanceledOnTouchOutside(true);
		}
	}

	// 撤销聊天记录
	public void updataChat() {
		mMediaPlayer.stop();
		mMediaPlayer.reset();
		pos = -1;
		long itemid = chatArrayList.get(index).getItemid();
		chatArrayList.remove(index);
		for (ChatSingleBean bean : chatArrayList) {
			if (bean.getItemid() == itemid) {
				chatArrayList.remove(bean);
				break;
			}
		}
		for (int i = newAddChatList.size() - 1; i >= 0; i--) {
			if (newAddChatList.get(i).getItemid() == itemid) {
				newAddChatList.remove(i);
			}
		}
		adapter.notifyDataSetChanged();
	}

	// 对方撤销聊天记录
	public void revokeChat(long itemId, ChatSingleBean bean) {
		for (int i = 0; i < chatArrayList.size(); i++) {
			if (chatArrayList.get(i).getItemid() == itemId) {
				chatArrayList.remove(i);
				chatArrayList.add(i, bean);
				for (int j = 0; j < newAddChatList.size(); j++) {
					if (newAddChatList.get(j).getItemid() == itemId) {
						newAddChatList.set(j, bean);
					}
				}
				if (playItemid == itemId) {
					mMediaPlayer.stop();
					mMediaPlayer.reset();
					pos = -1;
				}
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	public void getImagePath(String path, int position) {
		// Opens the preview only when the file decodes, passing the chat id and the row's item id.
		if (BitmapFactory.decodeFile(path) != null) {
			Intent intent = new Intent(ChatSingleMars.this,
					PhotoPreviewChatSingleActivity.class);
			Bundle bundle = new Bundle();
			bundle.putLong("objectId", id);
			bundle.putString("path", path);
			bundle.putLong("itemId", chatArrayList.get(position).getItemid());
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			Toast.makeText(ChatSingleMars.this, "图片正在加载,请稍后重试!",
					Toast.LENGTH_SHORT).show();
		}
	}

	/** GIF表情点击事件 **/
	public void setGifListen(ImageView imageViwe, final String path) {
		imageViwe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent gifIntent = new Intent(ChatSingleMars.this,
						GifPriviewActivity.class);
				gifIntent.putExtra("gifPath", path);
				startActivity(gifIntent);
			}
		});
	}

	// Counts occurrences of h in s, moving one character past each match; for example,
	// '[emot:1][emot:2]' with '[emot:' gives 2.
	public int getMsgNum(String s, String h) { // 从一个字符串中 得到子串出现的次数
		int msg_num = 0;
		int a;
		while (true) {
			a = s.indexOf(h);
			if (a < 0) {
				break;
			}
			a += 1;
			s = s.substring(a);
			msg_num++;
		}
		return msg_num;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Inserts the tapped face's text code at the caret. More than 14 '[emot:' tags already, or
		// a length of 190 or more, is refused with a toast. The text is redrawn with images and
		// the caret is placed after the code; for example, caret 5 with a 4-character code gives
		// 9.
		sendStr = msg_et.getText().toString();
		try {
			if(getMsgNum(sendStr, "[emot:") > 14){//最多14个表情
				Toast.makeText(ChatSingleMars.this, "表情数量已达上限", Toast.LENGTH_SHORT).show();
			}else{
				if(msg_et.getText().toString().length() < 190){
					int rid = (Integer) faceAdapters.get(current).getItem(position);
					int index = msg_et.getSelectionStart();
					StringBuffer sb = new StringBuffer(msg_et.getText().toString());
					String smile = smileMap.get(rid).toString();
					sb = sb.insert(index, smile);
					msg_et.setText(parser.getFace(sb.toString()));
					Selection.setSelection(msg_et.getText(), index + smile.length());
				}else {
					Toast.makeText(ChatSingleMars.this, "表情数量已达上限", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 110 comes from the album button. More than 100 free by the same test, and a
		// non-empty photo list, start the batch at photo 0 and set isFinish to false.
		if (requestCode == 110 && resultCode == RESULT_OK) {// 图片上传，每次上传一张
			if (Control.getSingleton().isNetworkAvailable(this)) {
				if ((CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024) > 100) {
					if (data != null && data.getExtras() != null) {
						photos = (List<PhotoModel>) data.getExtras()
								.getSerializable("photos");
						if (photos != null && !photos.isEmpty()) {
							FileUtils.getInstance().clearTempData();
							num = 0;
							photoSize = photos.size();
							isFinish = false;
							compressImage(photos.get(num).getOriginalPath());
						}
					}
				} else {
					Toast.makeText(this, "当前储存空间不足,无法发送图片！",Toast.LENGTH_SHORT).show();
				}
			} else {
				CommonUtil.getInstance().promptInfo(main_header_name, this, "请连接网络");
			}
		}
	}

	/*******监听器******************/
	class MyListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) { 
			// 群成员
			case R.id.main_header_function:
				// Opening the member list ends this chat screen.
				intent = new Intent(ChatSingleMars.this,
						ContactChannelMemberActivity.class);
				intent.putExtra("groupId", channelInfo.channelid);
				startActivity(intent);
				chatSingle.finish();
				break;
			case R.id.iv_play:
				Intent paly = new Intent(ChatSingleMars.this,
						RecordVideoActivity.class);
				startActivity(paly);
				break;
			case R.id.main_header_back:
				if (isFinish) {
					OverallSituation.ChatSingle = 0;
					finish();
				} else {
					CommonUtil.getInstance().promptInfo(send_btn,
							ChatSingleMars.this, "正在发送图片，请稍后");
				}
				break;
			case R.id.iv_album:
				CommonUtils.launchActivityForResult(ChatSingleMars.this,
						PhotoSelectorActivity.class, 110, 1);
				break;
			case R.id.iv_Photograph:// 拍照
				Intent imageIntent = new Intent(ChatSingleMars.this,
						CameraActivity.class);
				imageIntent.putExtra("type", 1);
				startActivity(imageIntent);
				break;
			case R.id.expression_k:
			case R.id.expression:
				if (smile_flag == false) {
					hindManager();
					ralayout.setVisibility(View.VISIBLE);
					layout_image_play.setVisibility(View.GONE);
					smile_flag = true;
					manager.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_IMPLICIT_ONLY);
					if (bottom_rl.getVisibility() == 4) {
						editVisibile();
					}

				} else {
					ralayout.setVisibility(View.GONE);
					smile_flag = false;
				}
				Init_Data();
				break;
			case R.id.microphone_k:
				editVisibile();
				break;
			case R.id.microphone:
				hindManager();
				// A scratch recording is started and stopped at once and its file deleted, before
				// the permission check. The bars then flip to voice input with the reverse of
				// editVisibile's rotation pair.
				String path = OverallSituation.AUDIOPATH + "renlelin.wav";
				recorder = ExtAudioRecorder.getInstanse(false);
				recorder.recordChat(path);
				recorder.stopRecord();
				file = new File(path);
				file.delete();
				judgeGrant();
				
				bottom_m.setVisibility(View.VISIBLE);// 显示语音输入栏
				layout_image_play.setVisibility(View.GONE);
				if (smile_flag) {
					manager.hideSoftInputFromWindow(ChatSingleMars.this
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_IMPLICIT_ONLY);
					ralayout.setVisibility(View.GONE);
					smile_flag = false;
				}

				Rotate3dAnimation animation1 = new Rotate3dAnimation(90f, 0f,
						bottom_m.getWidth() / 2, 0, 0, false);
				animation1.setDuration(500);
				bottom_m.startAnimation(animation1);
				Rotate3dAnimation animation2 = new Rotate3dAnimation(0f, -90f,
						bottom_rl.getWidth() / 2, bottom_rl.getHeight(), 0,
						false);
				animation2.setDuration(500);
				animation2.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						bottom_rl.setVisibility(View.INVISIBLE);
					}
				});
				bottom_rl.startAnimation(animation2);
				break;
			case R.id.send_btn:// 发送内容
				sendStr = msg_et.getText().toString();
				// Empty or whitespace-only text is refused and the box cleared.
				if (sendStr == null || sendStr.equals("")
						|| sendStr.trim().equals("")) {
					CommonUtil.getInstance().promptInfo(send_btn,
							ChatSingleMars.this, "请输入内容");
					msg_et.setText("");
					return;
				}
				// Text shaped like upload JSON, with resid, filesize and filename, is sent as an
				// image message.
				if (sendStr.contains("resid") && sendStr.contains("filesize")
						&& sendStr.contains("filename")) {
					OnUploadPicCopyEvent(sendStr);
					break;
				}
				sendEditMsg(sendStr, "",
						ClientConnMessage.CommonMessage.CONTENT_TYPE.kContentTypeCommon, 1);
				break;
			case R.id.image_play: {
				hindManager();
				if (layout_image_play.getVisibility() == View.VISIBLE) {
					layout_image_play.setVisibility(View.GONE);
				} else {
					ralayout.setVisibility(View.GONE);
					layout_image_play.setVisibility(View.VISIBLE);
				}
				smile_flag = false;
				break;
				}
			case R.id.btn_unread:
				Toast.makeText(ChatSingleMars.this, "tell me why",
						Toast.LENGTH_SHORT).show();
				btn_unread.setVisibility(View.GONE);
				listView.smoothScrollToPosition(chatArrayList.size());
				break;
			default:
				break;
			}

		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the onCreate registrations and globals, releases the player, and drops view and
		// list references.
		EventBus.getDefault().unregister(this);
		OverallSituation.contextList.remove(chatSingle);
		if (channelInfo != null) {
			OverallSituation.ChatGroupId = 0;
		}
		OverallSituation.ChatSingle = 0;
		mMediaPlayer.stop();
		mMediaPlayer.reset();
		mMediaPlayer.release();
		viewNull();
		chatSingle = null;
		BitmapUtil.getInstance().clearBitmap();
		Control.getSingleton().gc();
		super.onDestroy();
	}

	private void viewNull() {
		animationDrawable = null;
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		main_header_function = null;
		linear_album = null;
		iv_Photograph = null;
		iv_play = null;
		myListener = null;
		dialog_m = null;
		bottom_rl = null;
		bottom_m = null;
		dialog_imageView = null;
		dialog_chronometer = null;
		microphone = null;
		microphone_k = null;
		expression_k = null;
		expression = null;
		image_play = null;
		send_k = null;
		send_btn = null;
		listView = null;
		msg_et = null;
		chatArrayList = null;
		adapter = null;
		parser = null;
		recorder = null;
		vp_face = null;
		pageViews = null;
		emojlis = null;
		faceAdapters = null;
		layout_point = null;
		pointViews = null;
		emojis = null;
		smileMap = null;
		ralayout = null;
		layout_image_play = null;
		smile = null;
		manager = null;
		channelInfo = null;
		faceMap = null;
		btn_unread = null;
	}

	private void onLoad() {
		// Stops both the pull header and the load footer of the list.
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	private Handler mHandler = new Handler();

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// adapter is null after onDestroy, so a reload still pending at that point does
				// nothing.
				if (adapter != null) {
					calculationNum++;
					if (isFeedback) {
						chatArrayList = TopActivity.topActivity.adapter
								.selectChatSingleFeedback(
										MarsControl.getSingleton().LoginRenlelin
												.getUserinfo().getUserid(),
										id, count - (calculationNum * 10),
										calculationNum * 10);
					} else {
						chatArrayList = TopActivity.topActivity.adapter
								.selectChatSingle(
										MarsControl.getSingleton().LoginRenlelin
												.getUserinfo().getUserid(), id,
										count - (calculationNum * 10),
										calculationNum * 10);
					}
					if (newAddChatList.size() > 0) {
						for (int i = 0; i < newAddChatList.size(); i++) {
							chatArrayList.add(newAddChatList.get(i));
						}
					}
					adapter.notifyDataSetChanged();
					if (chatArrayList.size() % 10 == 0) {
						listView.setSelection(11);
					} else {
						listView.setSelection((chatArrayList.size() % 10) + 1);
					}
					onLoad();
					XListViewHeader.mProgressBar.setVisibility(View.INVISIBLE);
				}
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 2000);
	}

	// When the newest row lies below the last visible one, the badge count grows; otherwise the
	// list scrolls to the end.
	private void unreadPrompt() {
		int visiblePosition = listView.getLastVisiblePosition();
		if ((chatArrayList.size() - 1) > visiblePosition) {
			unreadCount++;
			btn_unread.setVisibility(View.VISIBLE);
			btn_unread.setText(unreadCount + "");
		} else {
			listView.smoothScrollToPosition(chatArrayList.size());
		}
	}

	public void promptGone() {
		unreadCount = 0;
		btn_unread.setVisibility(View.GONE);
	}

	// Pastes COPY_CONTENT at the caret when the box and the clip together stay under 200
	// characters, e.g. 150 + 40 = 190. The text is filtered and redrawn, and the caret is set to
	// the length of msg_ed_content, the text last seen by the watcher.
	public void copyContent() {
		if ((msg_et.getText().toString().length() + COPY_CONTENT.length()) < 200) {
			if (msg_ed_content == null) {
				msg_ed_content = "";
			}
			msg_et.getText().insert(msg_et.getSelectionStart(), COPY_CONTENT);
			String content = CommonUtil.getInstance().filterContent(
					msg_et.getText().toString());
			msg_et.setText(parser.replaceGif(msg_et, content));
			msg_et.setSelection(msg_ed_content.length());
		} else {
			COPY_CONTENT = "";
			Toast.makeText(this, "内容过长，粘贴失败", Toast.LENGTH_SHORT).show();
		}
	}

	// Filters and redraws the box; msg_ed_content must have been set by the TextWatcher before
	// this is called.
	public void copyInnerContent() {
		String content = CommonUtil.getInstance().filterContent(
				msg_et.getText().toString());
		msg_et.setText(parser.replaceGif(msg_et, content));
		msg_et.setSelection(msg_ed_content.length());
	}

	public void inCopy() {
		Toast.makeText(this, "内容已复制到粘贴板", Toast.LENGTH_SHORT).show();
	}

	public void setLink(TextView listview_item_content) {
		if (listview_item_content != null) {
			listview_item_content.setMovementMethod(LinkMovementMethod
					.getInstance());
		}
	}

	// View references of one inflated row, stored as the row view's tag. chat is the bean last
	// bound; getView reuses a view only when that bean's layout matches the new bean's.
	public class Holder {
		ChatSingleBean chat;
		View lin;
		int itemLayout = 0;
		private TextView listview_item_content, num, listview_chexiao,
				listview_item_time, user_name;
		private LinearLayout messagedetail, messageFile, message_layout;
		private ImageView listview_item_head, q, chat_fail;
		private ProgressBar chat_load;
		private RelativeLayout upload;
	}

	// 群聊
	private boolean isGroup() {
		// Matches the intent's userid against groupInfoList. A match fills channelInfo and
		// username: type 12 groups are named from the grade of their target plus a teacher-group
		// suffix, and other groups by getGroupNameById.
		boolean isGroup = false;
		Log.e("yang","MarsControl.getSingleton().groupInfoList.size():"+MarsControl.getSingleton().groupInfoList.size());
		for (int i = 0; i < MarsControl.getSingleton().groupInfoList.size(); i++) {
			ClientConnIM.GroupInfo info = MarsControl.getSingleton().groupInfoList
					.get(i);
			Log.e("yang","info.getId():"+info.getId()+" userid:"+getIntent().getLongExtra("userid", 0));
			if (getIntent().getLongExtra("userid", 0) == info.getId()) {
				ClsNet.TNConnEventData_SchoolChannelInfo info1 = new ClsNet.TNConnEventData_SchoolChannelInfo();
				info1.channelid = info.getId();
				if (info.getGroupTypeValue() == 12) {
					info1.classname = CommonUtil.getInstance()
							.gradeChange(CommonUtil.getInstance()
									.gradeYearChange(info.getTargetid())) + "教师群";
					username = info1.classname;
				} else {
					info1.classname = CommonUtil.getInstance().getGroupNameById(
							info.getId());
					username = info1.classname;
				}
				channelInfo = info1;
				isGroup = true;
				break;
			}
		}
		return isGroup;
	}

	// Bubble size in px, converted from dp. A height of at least 1.6× the width is tall (70×120),
	// a width of at least 2× the height is wide (120×60), and anything else is 80×80. Example:
	// 1000×1700 has 1700 ≥ 1600, so it is tall.
	private Integer[] bitmapHW(Bitmap bm) {
		Integer[] HW = new Integer[2];
		if (bm.getHeight() >= bm.getWidth() * 1.6) {
			// 竖长图
			HW[0] = BitmapUtil.dip2px(this, 70);
			HW[1] = BitmapUtil.dip2px(this, 120);
		} else if (bm.getWidth() >= bm.getHeight() * 2) {
			// 横长图
			HW[0] = BitmapUtil.dip2px(this, 120);
			HW[1] = BitmapUtil.dip2px(this, 60);
		} else {
			HW[0] = BitmapUtil.dip2px(this, 80);
			HW[1] = BitmapUtil.dip2px(this, 80);
		}
		return HW;
	}

	// 校长信箱提示
	private void schoolFeedbackPrompt() {
		// Runs only for the mailbox chat. When the school info reports no admin, input is disabled
		// and a second hint appears.
		if (id == MarsControl.getSingleton().studySchoolInfoResponse
				.getSchoolid() && username.equals("校长信箱")) {
			TextView txt_feedback = (TextView) findViewById(R.id.txt_feedback);
			txt_feedback.setVisibility(View.VISIBLE);
			Animation feedback = AnimationUtils.loadAnimation(this,
					R.anim.scale_pw_show);
			txt_feedback.startAnimation(feedback);
			if (MarsControl.getSingleton().myShoolInfo != null
					&& !MarsControl.getSingleton().myShoolInfo.getSchoolInfo()
							.getHasAdmin()) {
				disenableEdit();
				TextView txt_feedback_admin = (TextView) findViewById(R.id.txt_feedback_admin);
				txt_feedback_admin.setVisibility(View.VISIBLE);
				Animation admin = AnimationUtils.loadAnimation(this,
						R.anim.scale_pw_show);
				txt_feedback_admin.startAnimation(admin);
			}
		}
	}

	// 作用:接收校长信箱回复消息
	public void feedbackAddChatUser(ClientConnMessage.CommonMessage message,
			boolean insertDB) {
		// Incoming mailbox message. Rows use the school id as the object id and, cast to int, as
		// the object type, as msgSuccess case 3 does. With insertDB false, the row is shown
		// without writing the store.
		if (message == null) {
			return;
		}
		long msgId = message.getMsgid();
		long objectId = MarsControl.getSingleton().studySchoolInfoResponse
				.getSchoolid();
		int objectType = (int) MarsControl.getSingleton().studySchoolInfoResponse
				.getSchoolid();
		String layout = "list_say_he_item";
		// Content type 6 is a revocation, handled by feedback_CheXiao.
		if (message.getContentTypeValue() == 6) {
			feedback_CheXiao(objectType, message);
		} else {
			String timeDate = message.getSendTime();
			int duration = 0;
			if (message.getContent().contains("resid")
					&& message.getContent().contains("filename")
					&& message.getContent().contains("duration")) {
				try {
					JSONObject json = new JSONObject(message.getContent());
					duration = json.getInt("duration");
				} catch (JSONException e) {
				}
			}
			if (insertDB) {
				addChatC_id = TopActivity.topActivity.adapter.addChatSingle(objectType,
						!TextUtils.isEmpty(message.getCustomFace()) ? message
								.getCustomFace() : message.getDefaultFace() + "",
						MarsControl.getSingleton().LoginRenlelin.getUserinfo()
								.getUserid(), msgId, message.getFromUserid(),
						objectId, username, layout, message.getUsername(),
						message.getContent(), timeDate,
						!TextUtils.isEmpty(message.getCustomFace()) ? message
								.getCustomFace() : message.getDefaultFace() + "",
						duration);
			}
			ChatSingleBean bean = new ChatSingleBean();
			bean.setC_id((int) addChatC_id);
			bean.setSendid(message.getFromUserid());// 发送者id
			bean.setObjectid(id);
			bean.setItemid(message.getMsgid());
			bean.setLayout(layout);
			bean.setChatname(message.getUsername());
			bean.setChatcontent(message.getContent());
			bean.setChatdate(timeDate);
			bean.setChatface(!TextUtils.isEmpty(message.getCustomFace()) ? message
					.getCustomFace() : message.getDefaultFace() + "");
			bean.setDuring(duration);
			chatArrayList.add(bean);
			adapter.notifyDataSetChanged();
			newAddChatList.add(bean);
			if (isMediaPlay == false) {
				unreadPrompt();
			}
		}
	}

	// 校长信箱对方撤回消息
	private void feedback_CheXiao(int objectType,
			ClientConnMessage.CommonMessage message) {
		long objectId = MarsControl.getSingleton().studySchoolInfoResponse
				.getSchoolid();
		String content = "对方撤回了一条消息";
		String layout = "list_say_he_item";
		String dataTime = ClientConnImp.getSingleton().NetGetServerTime();
		TopActivity.topActivity.adapter.updateChatSingle(objectType, sayface,
				Long.parseLong(message.getContent()), objectId, layout, "",
				content, dataTime, "", 0);
		ChatSingleBean bean = new ChatSingleBean();
		bean.setItemid(0);
		bean.setChatcontent(content);
		bean.setLayout(layout);
		bean.setChatdate(dataTime);
		bean.setSendid(message.getFromUserid());
		revokeChat(Long.parseLong(message.getContent()), bean);
	}

	// 校长信箱自己撤销成功
	private void feedback_CheXiao(long msgId) {
		int objecttype = (int) MarsControl.getSingleton().studySchoolInfoResponse
				.getSchoolid();
		String sayFace = sayface;
		Log.e("yang", "getFeedbackStudentFace:" + sayFace);
		int state = TopActivity.topActivity.adapter.updateChatSingle(
				objecttype, sayFace, msgId, id, "list_say_me_item", "",
				"你撤回了一条消息", ClientConnImp.getSingleton().NetGetServerTime(),
				"", 0);
		Log.e("yang", "撤销 state :" + state);
		ChatSingleBean bean = new ChatSingleBean();
		bean.setItemid(0);
		bean.setChatcontent("你撤回了一条消息");
		bean.setLayout("list_say_me_item");
		bean.setChatdate(ClientConnImp.getSingleton().NetGetServerTime());
		bean.setSendid(MarsControl.getSingleton().LoginRenlelin.getUserinfo()
				.getUserid());
		updataChat();
		chatArrayList.add(index, bean);
		adapter.notifyDataSetChanged();
	}

	private void addFileView(final int position, Holder holder, String entity,
			int sign, final  String layout, int success, final long itemId,JSONObject json) {//sign 1 图片 2 文件 3 图片资源 4 链接
		// Draws a row that is not plain text into messageFile, hiding the text and voice views
		// first. sign 1 mixes text and images, 2 is a file card, 3 an uploaded image, and 4 a
		// link.
		holder.messageFile.setVisibility(View.VISIBLE);
		holder.listview_item_content.setVisibility(View.GONE);
		holder.q.setVisibility(View.GONE);
		holder.num.setVisibility(View.GONE);
		holder.messageFile.removeAllViews();
		switch (sign) {
		case 1:// 图片
			List<ChatFileBean> imgList = new ArrayList<ChatFileBean>();
			// regMore returns image spans with start and end. Text before the first span, between
			// spans and after the last span becomes text views; for example, spans 3–15 and 18–30
			// in a 35-character entity give text 0–3, an image, text 15–18, an image, and text
			// 30–35.
			imgList = FileUtils.getInstance().regMore(entity, imgList);
			for (int i = 0; i < imgList.size(); i++) {
				ChatFileBean bean = imgList.get(i);
				if (i == 0) {
					if(bean.getStart() > 0){
						String content1 = entity.substring(0, bean.getStart());
						addTextView(holder, content1, layout);
					}				
					judgeImgOrDownload(position, holder, bean.getResid(), layout, itemId);
				} else {
					int lastEnd = imgList.get(i - 1).getEnd();
					if (bean.getStart() - lastEnd > 0) {
						String content2 = entity.substring(lastEnd,
								bean.getStart());
						addTextView(holder, content2, layout);
					}
					judgeImgOrDownload(position, holder, bean.getResid(), layout,itemId);
				}
			}
			if (imgList.size() > 0) {
				int realEnd = imgList.get(imgList.size() - 1).getEnd();
				if (realEnd < entity.length()) {
					String content = entity.substring(realEnd, entity.length());
					addTextView(holder, content, layout);
				}
			}
			break;
		case 2:// 文件
			// entity is 'resid*filename', as built by getView.
			final String[] fileInfo = entity.split("\\*");
			final String fileResid = fileInfo[0];
			final String fileName = fileInfo[1];
			holder.messageFile.setVisibility(View.VISIBLE);
			holder.listview_item_content.setVisibility(View.GONE);
			holder.q.setVisibility(View.GONE);
			holder.num.setVisibility(View.GONE);
			holder.messageFile.removeAllViews();
			LayoutInflater mInflater = LayoutInflater.from(this);
			View chat_content_notice = mInflater.inflate(
					R.layout.chat_content_notice, null);
			holder.messageFile.addView(chat_content_notice);

			TextView txt_title = (TextView) chat_content_notice
					.findViewById(R.id.txt_title);
			TextView txt_time = (TextView) chat_content_notice
					.findViewById(R.id.txt_time);
			ImageView icon_notice = (ImageView) chat_content_notice
					.findViewById(R.id.icon_notice);
			txt_title.setText(fileName);
			try {
				int icon = BitmapUtil.getInstance().attachIcon(fileName);
				icon_notice.setImageResource(icon);
				// filesize is read as a byte count. 1536000 bytes is 1500 KB, which is over 1024,
				// so it shows as "1.5 MB". A missing or non-numeric field lands in the
				// error log.
				int size = Integer.parseInt(json.getString("filesize"));
				double sizeKb = size / (double) 1024;
				if (sizeKb > 1024) {
					double sizeMb = sizeKb / (double) 1024;
					txt_time.setText(new DecimalFormat("0.0").format(sizeMb)
							+ " MB");
				} else {
					txt_time.setText(new DecimalFormat("0.0").format(sizeKb)
							+ " KB");
				}

			} catch (Exception e) {
				Log.e("yang", "文件对应的图标 error:" + e.getLocalizedMessage());
			}
			chat_content_notice.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String suffix = fileName.substring(fileName
							.lastIndexOf(".") + 1);
					// mp4, mp3 and wav open in the media player by resid; other files open from
					// FILEPATH when the file is present.
					if (suffix.equals("mp4") || suffix.equals("mp3")
							|| suffix.equals("wav")) {
						Intent intent = new Intent(ChatSingleMars.this,
								ClassLessonExoMediaPlayerActivity.class);
						intent.putExtra("sign", 1);
						intent.putExtra("path", fileResid);
						startActivity(intent);
					} else {
						// A resid without a dot is stored locally as the resid plus the file
						// name's extension; for example, 'abc' with 'a.pdf' gives FILEPATH +
						// 'abc.pdf'.
						if (!fileResid.contains(".")) {
							String newFileResid = OverallSituation.FILEPATH
									+ fileResid
									+ fileName.substring(fileName
											.lastIndexOf("."));
							Log.e("yang", "newFileResid:" + newFileResid);
							if (new File(newFileResid).exists()) {
								CommonUtil.getInstance().openFilePath(
										ChatSingleMars.this,
										fileResid + "." + suffix);
							} else {
								CommonUtil.getInstance().promptInfo(send_btn,
										ChatSingleMars.this, "文件正在下载，请稍后……");
							}
						} else {
							if (new File(OverallSituation.FILEPATH + fileResid)
									.exists()) {
								CommonUtil.getInstance().openFilePath(
										ChatSingleMars.this, fileResid);
							} else {
								CommonUtil.getInstance().promptInfo(send_btn,
										ChatSingleMars.this, "文件正在下载，请稍后……");
							}
						}
					}
				}
			});
			chat_content_notice.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					deleteChatMsg(position, layout);
					index = position;
					return true;
				}
			});
			// A resid without a dot is requested on every bind. One with a dot is requested only
			// when FILEPATH lacks it, and then without its extension.
			if (!fileResid.contains(".")) {
				FileUtils.getInstance()
						.getResFileInfoRequest(
								fileResid,
								CHAT_COMM_FILE
										+ ":"
										+ chatArrayList.get(position)
												.getSendid() + ":" + itemId);
			} else {
				if (!FileUtils.getInstance().fileIsExists(
						OverallSituation.FILEPATH + fileResid)) {
					FileUtils
							.getInstance()
							.getResFileInfoRequest(
									fileResid.substring(0,
											fileResid.lastIndexOf(".")),
									CHAT_COMM_FILE
											+ ":"
											+ chatArrayList.get(position)
													.getSendid() + ":"
											+ itemId);
				}
			}

			break;
		case 3:// 图片
			ImageView msg_image = new ImageView(ChatSingleMars.this);
			int w = 0;
			int h = 0;
			if (hasEnoughSpace) {
				// The bitmap is read from PhotoPATH by file name. If it is absent, a default image
				// is shown and the file is requested under the tag CHAT_IMG:filename.
				final String[] paths = entity.split("\\*");
				Bitmap bitmap = BitmapUtil.getInstance().createChatBitmap(
						OverallSituation.PhotoPATH + paths[1]);
				if (bitmap == null) {
					Log.e("yang", ".image文件夹中没有该图片" + paths[0]);
					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.default_img);
					FileUtils.getInstance().getResFileInfoRequest(paths[0],
							CHAT_IMG + ":" + paths[1]);
				}
				Integer[] HW = bitmapHW(bitmap);
				w = HW[0];
				h = HW[1];
				msg_image.setLayoutParams(new LinearLayout.LayoutParams(w, h));
				msg_image.setScaleType(ScaleType.CENTER_CROP);
				msg_image.setImageBitmap(bitmap);
				msg_image.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						getImagePath(OverallSituation.PhotoPATH+ paths[1], position);
					}
				});
				msg_image.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View arg0) {
						deleteChatMsg(position, layout);
						index = position;
						return true;
					}
				});
			} else {
				msg_image.setImageResource(R.drawable.default_img);
			}
			holder.messageFile.addView(msg_image, w, h);
			// Own pending rows show the upload overlay, 19 dp wider and 16 dp taller than the
			// image; an existing overlay only has its text updated. All other rows drop their
			// overlay.
			if (success == Load && layout.equals("list_say_me_item")) {
				Log.e("dahui", itemId + "******1111*****"
						+ OverallSituation.uploadSizeMap.get(itemId + ""));
				if (holder.upload.getChildCount() > 0) {
					if (uploadViewMap.get(itemId) != null) {
						if (OverallSituation.uploadSizeMap.get(itemId + "") == null) {
							uploadViewMap.get(itemId).setText("0%");
						} else {
							uploadViewMap.get(itemId).setText(
									OverallSituation.uploadSizeMap.get(itemId
											+ ""));
						}
					}
				} else {
					holder.upload.addView(uploadText(itemId), BitmapUtil
							.dip2px(ChatSingleMars.this, 19) + w, BitmapUtil
							.dip2px(ChatSingleMars.this, 16) + h);
				}
			} else {
				holder.upload.removeAllViews();
				uploadViewMap.remove(itemId);
			}
			break;
		case 4:// 超链消息
			// Example: for 'see [link:abc] now', startLink is 4 and stopLink is 13, linkText is
			// 'abc' (the text after the 6-character tag start), s is 'see abc now' and newStop is
			// 7, so ' now' becomes the tail view. Only the first ']' is used.
			int startLink = entity.indexOf("[link:");
			int stopLink = entity.indexOf("]");
			if (entity.indexOf("[link:") != -1 && stopLink != -1) {
				if (startLink > 0) {
					TextView startTextView = new TextView(ChatSingleMars.this);
					if (layout.equals("list_say_me_item")) {
						startTextView.setTextColor(getResources().getColor(
								R.color.font_color_black));
					} else {
						startTextView.setTextColor(Color.WHITE);
					}
					startTextView.setText(parser.replaceGif(startTextView,
							entity.substring(0, startLink)));
					holder.messageFile.addView(startTextView);
				}
				String linkTag = entity.substring(startLink, stopLink + 1);
				String linkText = entity.substring(startLink + 6, stopLink);
				String s = entity.replace(linkTag, linkText);
				int newStop = s.indexOf(linkText) + linkText.length();
				if (newStop + 1 < s.length()) {
					TextView stopTextView = new TextView(ChatSingleMars.this);
					if (layout.equals("list_say_me_item")) {
						stopTextView.setTextColor(getResources().getColor(
								R.color.font_color_black));
					} else {
						stopTextView.setTextColor(Color.WHITE);
					}
					stopTextView.setText(parser.replaceGif(stopTextView,
							s.substring(newStop, s.length())));
					holder.messageFile.addView(stopTextView);
				}
			} else {
				TextView stopTextView = new TextView(ChatSingleMars.this);
				if (layout.equals("list_say_me_item")) {
					stopTextView.setTextColor(getResources().getColor(
							R.color.font_color_black));
				} else {
					stopTextView.setTextColor(Color.WHITE);
				}
				stopTextView.setText(parser.replaceGif(stopTextView, entity));
				holder.messageFile.addView(stopTextView);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 作用:校内通知 一键提醒
	 * @param remind
	 * @param layout
	 */
	private void addFileView(final int position, final JSONObject remind, Holder holder, final String layout, final long itemId) {
		// Notice-reminder card built from the JSON title and time. A click compares unitid, when
		// present, with the user's school: the study school for students and the teach school
		// otherwise. A different nonzero school shows dialog type 9; otherwise the notice opens by
		// id. A JSON error leaves the card without handlers.
		holder.messageFile.setVisibility(View.VISIBLE);
		holder.listview_item_content.setVisibility(View.GONE);
		holder.q.setVisibility(View.GONE);
		holder.num.setVisibility(View.GONE);
		holder.messageFile.removeAllViews();
		View view = LayoutInflater.from(ChatSingleMars.this).inflate(R.layout.chat_content_notice, null);
		holder.messageFile.addView(view);
		TextView txt_title = (TextView) view.findViewById(R.id.txt_title);// 标题名，
		TextView txt_time = (TextView) view.findViewById(R.id.txt_time);// 日期
		try {
			txt_title.setText(remind.getString("title"));
			txt_time.setText(remind.getString("time"));
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						long schoolId = 0;
						if(remind.has("unitid")){
							Log.e("yang", "unitid:"+remind.getInt("unitid"));
							schoolId = remind.getInt("unitid");
						}
						long mySchoolId = 0;
						if (MarsControl.getSingleton().LoginRenlelin
								.getUserinfo().getIsStudent()) {
							mySchoolId = MarsControl.getSingleton().studySchoolInfoResponse
									.getSchoolid();
						} else {
							mySchoolId = MarsControl.getSingleton().teachSchoolInfoResponse
									.getSchoolid();
						}
						if(schoolId != 0 && schoolId != mySchoolId){
							BoutiquePromptDialog dlg = new BoutiquePromptDialog(
									ChatSingleMars.this, R.style.dialog, 9);
							dlg.setCanceledOnTouchOutside(true);
							dlg.show();
						} else {
							Intent intent = new Intent(ChatSingleMars.this,
									SchoolNoticeDetailsActivity.class);
							intent.putExtra("informid", remind.getInt("id"));
							intent.putExtra("type", 1);
							startActivity(intent);
						}
					} catch (JSONException e) {
					}
				}
			});
			view.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					deleteChatMsg(position, layout);
					if (deleteChatMsg != null) {
						deleteChatMsg.setOnDismissListener(deleteChatMsg);
					}
					index = position;
					return true;
				}
			});
		} catch (Exception e) {
		}
	}
	
	

	// Adapter over chatArrayList; getItem and getItemId both return the position.
	public class MsgAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return chatArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Picks the row layout by name, then sets the status icons, the avatar and the content.
		 * The content kind is chosen in this order: image tags via regexOne, '[file:' text, notice
		 * JSON, upload JSON (voice when it has a duration, otherwise a file or an image by
		 * extension), and finally plain text.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ChatSingleBean chatBean = chatArrayList.get(position);
			View view = convertView;
			Holder holder;
			// Reuse needs the same layout, because a 'me' view cannot show a 'he' bean.
			if (view != null
					&& ((Holder) view.getTag()).chat.getLayout() == chatBean
							.getLayout()) {
				holder = (Holder) view.getTag();
			} else {
				holder = new Holder();
				holder.itemLayout = Res.getLayoutID(chatBean.getLayout());
				LayoutInflater mInflater = LayoutInflater
						.from(ChatSingleMars.this);
				view = mInflater.inflate(holder.itemLayout, null);
				holder.lin = view;
				holder.messagedetail = (LinearLayout) view
						.findViewById(R.id.messagedetail);
				holder.listview_item_head = (ImageView) view
						.findViewById(R.id.user_face);
				holder.num = (TextView) view.findViewById(R.id.num);
				holder.user_name = (TextView) view.findViewById(R.id.user_name);
				holder.listview_item_content = (TextView) view
						.findViewById(R.id.messagedetail_row_msg);
				holder.q = (ImageView) view.findViewById(R.id.q);
				holder.listview_item_time = (TextView) view
						.findViewById(R.id.messagedetail_row_date);
				holder.messageFile = (LinearLayout) view
						.findViewById(R.id.messageFile);
				holder.chat_fail = (ImageView) view
						.findViewById(R.id.chat_fail);
				holder.listview_chexiao = (TextView) view
						.findViewById(R.id.listview_chexiao);
				holder.message_layout = (LinearLayout) view
						.findViewById(R.id.message_layout);
				holder.chat_load = (ProgressBar) view
						.findViewById(R.id.chat_load);
				holder.upload = (RelativeLayout) view.findViewById(R.id.upload);
				view.setTag(holder);
			}
			Log.e("yang", " position:" + position + " chatBean.getSuccess():"
					+ chatBean.getSuccess() + " chatBean.getLayout():"
					+ chatBean.getLayout() + " chatBean.getItemid() :"
					+ chatBean.getItemid());
			// Status first hides the spinner, which the image loaders may show again below. The
			// fail mark appears only for a Fail row that still holds its temporary id.
			if (chatBean.getSuccess() == Success) {
				holder.chat_load.setVisibility(View.GONE);
				holder.chat_fail.setVisibility(View.GONE);
			} else {
				holder.chat_load.setVisibility(View.GONE);
				if (chatBean.getItemid() > 0) {
					holder.chat_fail.setVisibility(View.GONE);
				} else {
					if (chatBean.getSuccess() == Fail) {
						holder.chat_fail.setVisibility(View.VISIBLE);
					} else {
						holder.chat_fail.setVisibility(View.GONE);
					}
				}
			}
			// Item id 0 marks notices such as revocations and type-8 messages, drawn as a centred
			// line without an avatar.
			if (chatBean.getItemid() == 0) {
				holder.message_layout.setVisibility(View.GONE);
				holder.listview_chexiao.setVisibility(View.VISIBLE);
				if (isWithinThreeMinutesOfPrevious(position)) {
					holder.listview_item_time.setVisibility(View.GONE);
				} else {
					holder.listview_item_time.setText(CommonUtil.getInstance().setFormatDate(chatBean.getChatdate()));
				}
				holder.listview_chexiao.setText(chatBean.getChatcontent());
				holder.chat = chatBean;
			} else {
				holder.message_layout.setVisibility(View.VISIBLE);
				holder.listview_chexiao.setVisibility(View.GONE);
				// Sender names appear only in group and mailbox chats.
				if (channelInfo != null || isGroupMember || isFeedback) {//群聊或校长信箱
					holder.user_name.setText(chatBean.getChatname());
				}
				Log.e("yang", "chatBean.getChatcontent():" + chatBean.getChatcontent());
				Log.e("yang", "chatBean.getChatface():" + chatBean.getChatface() +" sayface:"+sayface);
				//头像图片缓存map为空时，初始化缓存数据
				if (faceMap.get(chatBean.getSendid()) == null) {
					if (chatBean.getSendid() == MarsControl.getSingleton().LoginRenlelin
							.getUserinfo().getUserid()) {
						String myFace = MarsControl.getSingleton().LoginRenlelin.getUserinfo()
								.getCustomFace();
						Log.e("yang", "myFace:" + myFace);
						FileUtils.getInstance().getFaceForMap(
								ChatSingleMars.this, myFace,
								chatBean.getSendid(), faceMap,
								OverallSituation.FACE_RESID);
					} else {
						if (channelInfo != null || isFeedback) {
							FileUtils
									.getInstance()
									.getFaceForMap(
											ChatSingleMars.this,
											chatBean.getChatface(),
											chatBean.getSendid(),
											faceMap,
											CHAT_FACE + ":"
													+ chatBean.getSendid());
						} else {
							Log.e("yang", "如果是对聊进来:" + sayface);
							if (!TextUtils.isEmpty(sayface.trim())) {
								FileUtils.getInstance().saveFaceBitmap(sayface,
										chatBean.getSendid(), faceMap);
								FileUtils
										.getInstance()
										.getFace(
												sayface,
												0,
												holder.listview_item_head,
												CHAT_FACE + ":"
														+ chatBean.getSendid());
							}
						}
					}
				}
				holder.chat = chatBean;
				if (faceMap.get(chatBean.getSendid()) != null) {
					holder.listview_item_head.setImageBitmap(faceMap
							.get(chatBean.getSendid()));
				} else {
					// A sayface from '1' to '99' picks SYS_FACE[n - 1], e.g. '3' gives index 2,
					// and is cached. Anything else gets SYS_FACE[0] without caching.
					if (!TextUtils.isEmpty(sayface) && TextUtils.isDigitsOnly(sayface) && sayface.length() <= 2 && Integer.parseInt(sayface) > 0) {
						Bitmap bitmap = CommonUtil.getInstance().toOvalBitmap(BitmapFactory.decodeResource(getResources(),
								DrawableArray.SYS_FACE[Integer.parseInt(sayface) - 1]));
						faceMap.put(chatBean.getSendid(), bitmap);
						holder.listview_item_head.setImageBitmap(bitmap);
					} else {
						Bitmap bitmap = CommonUtil.getInstance().toOvalBitmap(
								BitmapFactory
										.decodeResource(getResources(),
												DrawableArray.SYS_FACE[0]));
						holder.listview_item_head.setImageBitmap(bitmap);
					}
				}

				if (FileUtils.getInstance().regexOne(chatBean.getChatcontent())) {
					// 识别图片 一张
					addFileView(position, holder, chatBean.getChatcontent(), 1,
							chatBean.getLayout(), chatBean.getSuccess(),
							chatBean.getItemid(), null);
				} else if (chatBean.getChatcontent().indexOf("[file:") > -1) {
					addFileView(position, holder, chatBean.getChatcontent(), 2,
							chatBean.getLayout(), chatBean.getSuccess(),
							chatBean.getItemid(), null);
				} else if (chatBean.getChatcontent().indexOf("id") > -1
						&& chatBean.getChatcontent().indexOf("type") > -1
						&& chatBean.getChatcontent().indexOf("title") > -1
						&& chatBean.getChatcontent().indexOf("link") > -1
						&& chatBean.getChatcontent().indexOf("time") > -1) {
					// 校内通知 一键提醒
					 try {
						JSONObject remind = new JSONObject(chatBean.getChatcontent());
						addFileView(position,remind,holder,chatBean.getLayout(),chatBean.getItemid());
					} catch (Exception e) {
						Log.e("yang", " 校内通知一键提醒 chat item json error " + e.getLocalizedMessage());
					}
				} else if (chatBean.getChatcontent().contains("resid")
						&& chatBean.getChatcontent().contains("filesize")
						&& chatBean.getChatcontent().contains("filename")) {
					try {
						JSONObject json = new JSONObject(chatBean
								.getChatcontent());
						final String paths = json.getString("resid")
								+ "*"
								+ json.getString("filename");
						if(chatBean.getChatcontent().contains("duration")){
							addAudioFileView(holder, view, paths, chatBean, position);
						} else {
							if (!FileUtils.getInstance().suffixIsImg(json.getString("filename"))) {
								// 非图片
								addFileView(position, holder, paths, 2,
										chatBean.getLayout(),
										chatBean.getSuccess(), chatBean.getItemid(), json);
							} else {
								// 图片
								addFileView(position, holder, paths, 3,
										chatBean.getLayout(),
										chatBean.getSuccess(), chatBean.getItemid(), json);
							}
						}			
					} catch (JSONException e) {
						Log.e("yang", "chat item json error " + e.getLocalizedMessage());
					}
				} else {
					holder.listview_item_content.setVisibility(View.VISIBLE);
					holder.q.setVisibility(View.GONE);
					holder.num.setVisibility(View.GONE);
					holder.messageFile.setVisibility(View.GONE);
					String content = CommonUtil.getInstance().filterContent(
							chatBean.getChatcontent());
					holder.listview_item_content.setText(parser.replaceGif(
							holder.listview_item_content, content));
					holder.listview_item_content.setAutoLinkMask(Linkify.WEB_URLS);
					holder.listview_item_content
							.setMovementMethod(LinkMovementMethod.getInstance());
					final Holder holder1 = holder;
					holder.listview_item_content.setOnLongClickListener(new OnLongClickListener() {
								@Override
								public boolean onLongClick(View arg0) {
									// The long-press clears link handling before opening the menu,
									// and hands the view to the menu through LinkEvent.
									holder1.listview_item_content.setMovementMethod(null);
									deleteChatMsg(position, chatBean.getLayout());
									if (deleteChatMsg != null) {
										deleteChatMsg.setOnDismissListener(deleteChatMsg);
										deleteChatMsg.LinkEvent(holder1.listview_item_content);
									}
									index = position;
									return true;
								}
							});
				}
				if (isWithinThreeMinutesOfPrevious(position)) {
					holder.listview_item_time.setVisibility(View.GONE);
				} else {
					holder.listview_item_time.setText(CommonUtil.getInstance()
							.setFormatDate(chatBean.getChatdate()));
				}
				holder.messagedetail
						.setOnLongClickListener(new OnLongClickListener() {
							@Override
							public boolean onLongClick(View arg0) {
								deleteChatMsg(position, chatBean.getLayout());
								index = position;
								return true;
							}
						});
				holder.messageFile
						.setOnLongClickListener(new OnLongClickListener() {
							@Override
							public boolean onLongClick(View arg0) {
								deleteChatMsg(position, chatBean.getLayout());
								index = position;
								return true;
							}
						});
			}
			// Tapping an avatar opens that sender's profile and closes this chat.
			holder.listview_item_head
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
						    if(Control.getSingleton().isNetworkAvailable(ChatSingleMars.this)){
							Intent info = new Intent(ChatSingleMars.this,
									ContactFriendInfoActivity.class);
							info.putExtra("userid",
									(int) chatArrayList.get(position)
											.getSendid());
							long schoolId = 0;
							if (MarsControl.getSingleton().LoginRenlelin
									.getUserinfo().getIsTeacher()) {
								schoolId = MarsControl.getSingleton().teachSchoolInfoResponse
										.getSchoolid();
							} else {
								schoolId = MarsControl.getSingleton().studySchoolInfoResponse
										.getSchoolid();
							}
							info.putExtra("schoolid", schoolId);
							info.putExtra("isFriend", false);
							info.putExtra("groupId", id);
							if(!TextUtils.isEmpty(CommonUtil.getInstance().getGroupNameById(id))){
								info.putExtra("isFromGroupChat", true);//是否是群聊的成员
							}
							startActivity(info);
							chatSingle.finish();
						    }else{
						    Toast.makeText(ChatSingleMars.this, "请连接网络。",Toast.LENGTH_SHORT).show();
						    }
						}
					});
			return view;
		}

		private void addAudioFileView(final Holder holder, View view, final String paths, 
				final ChatSingleBean chatBean, final int position) {
			// Voice row: own clips are kept in AUDIOPATH and received ones in IMAGEPATH, and a
			// missing file is requested. The duration shows beside the icon, and the row at pos
			// animates. Tapping the playing row stops it; tapping another row stops the current
			// clip and plays this one from AUDIOPATH, or else from IMAGEPATH.
			if(hasEnoughSpace){
				final String audioFileName = paths.split("\\*")[1];
				if("list_say_me_item".equals(chatBean.getLayout())){
					if(!new File(OverallSituation.AUDIOPATH + audioFileName).exists()){
						FileUtils.getInstance().getResFileInfoRequest(paths.split("\\*")[0],CHAT_AUDIO);
					}
				}else if("list_say_he_item".equals(chatBean.getLayout())){
					if(!new File(OverallSituation.IMAGEPATH + audioFileName).exists()){
						FileUtils.getInstance().getResFileInfoRequest(paths.split("\\*")[0],CHAT_AUDIO);
					}
				}
				holder.listview_item_content.setVisibility(View.GONE);
				holder.messageFile.setVisibility(View.GONE);
				holder.q.setVisibility(View.VISIBLE);
				holder.num.setVisibility(View.VISIBLE);
				holder.num.setText(chatBean.getDuring()+"");
				// Keeps mLastView pointing at the current view of the last played row, for
				// changeImageVisable.
				if (mLastPosition == position) {
					mLastView = view;
				}
				if (holder.itemLayout == R.layout.list_say_he_item) {
					holder.q.setImageResource(R.drawable.sound2);
					if (pos == position) {
						holder.q.setImageResource(R.drawable.sound_he);
						animationDrawable = (AnimationDrawable) holder.q.getDrawable();
						animationDrawable.start();
					}
				} else if (holder.itemLayout == R.layout.list_say_me_item) {
					holder.q.setImageResource(R.drawable.sound);
					if (pos == position) {
						holder.q.setImageResource(R.drawable.sound_me);
						animationDrawable = (AnimationDrawable) holder.q.getDrawable();
						animationDrawable.start();
					}
				}
				holder.messagedetail.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						startService(new Intent(ChatSingleMars.this, MusicServer.class));
						playQ = holder.q;
						if (holder.itemLayout == R.layout.list_say_he_item) {
							adapter.changeImageVisable(holder.lin, position);
							playingReceivedVoice = true;
							holder.q.setImageResource(R.drawable.sound_he);
						} else if (holder.itemLayout == R.layout.list_say_me_item) {
							adapter.changeImageVisable(holder.lin, position);
							playingReceivedVoice = false;
							holder.q.setImageResource(R.drawable.sound_me);
						}
						animationDrawable = (AnimationDrawable) holder.q.getDrawable();
						animationDrawable.start();
						Log.e("yang", "OverallSituation.AUDIOPATH + videoPath:"+ OverallSituation.AUDIOPATH + audioFileName + " pos:"+ pos +" position:"+position);
						if (pos == position) {
							mMediaPlayer.reset();
							animationDrawable = (AnimationDrawable) holder.q.getDrawable();
							animationDrawable.stop();
							playItemid = 0;
							playQ = null;
							if (playingReceivedVoice) {
								holder.q.setImageResource(R.drawable.sound2);
							} else {
								holder.q.setImageResource(R.drawable.sound);
							}
							pos = -1;
						} else {
							pos = position;
							try {
								mMediaPlayer.stop();
								mMediaPlayer.reset();
								isMediaPlay = true;
								File audioFile = new File(OverallSituation.AUDIOPATH+ audioFileName);
								if(audioFile.exists()){
									mMediaPlayer.setDataSource(OverallSituation.AUDIOPATH+ audioFileName);
								}else{
									File file = new File(OverallSituation.IMAGEPATH + audioFileName);
									if(file.exists()){
										mMediaPlayer.setDataSource(OverallSituation.IMAGEPATH + audioFileName);
									}else{
										CommonUtil.getInstance().promptInfo(send_btn, ChatSingleMars.this, "正在加载语音,请稍后");
										mMediaPlayer.reset();
										animationDrawable = (AnimationDrawable) holder.q.getDrawable();
										animationDrawable.stop();
										playItemid = 0;
										playQ = null;
										if (playingReceivedVoice) {
											holder.q.setImageResource(R.drawable.sound2);
										} else {
											holder.q.setImageResource(R.drawable.sound);
										}
										pos = -1;
									}
								}
								mMediaPlayer.prepare();
								mMediaPlayer.start();
								playItemid = chatBean.getItemid();// 正在播放的itemid
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// On completion the idle icon is restored and every playback field is
						// cleared.
						mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								stopService(new Intent(ChatSingleMars.this,
										MusicServer.class));
								playQ = null;
								isMediaPlay = false;
								animationDrawable = (AnimationDrawable) holder.q .getDrawable();
								animationDrawable.stop();
								if (playingReceivedVoice) {
									holder.q.setImageResource(R.drawable.sound2);
								} else {
									holder.q.setImageResource(R.drawable.sound);
								}
								mMediaPlayer.stop();
								mMediaPlayer.reset();
								playItemid = 0;
								mLastPosition = -1;// 上个播放的position
								pos = -1;
							}
						});
					}
				});
			}
		}

		public void changeImageVisable(View view, int position) {
			// Restores the idle icon on the previous row's view when a different row is tapped,
			// then records this row as the last one. The icon follows playingReceivedVoice, which
			// the click handler updates only after this call, so it still describes the previous
			// clip.
			if (mLastView != null && mLastPosition != position) {
				Holder holder = new Holder();
				holder.q = (ImageView) mLastView.findViewById(R.id.q);
				if (playingReceivedVoice) {
					holder.q.setImageResource(R.drawable.sound2);
				} else {
					holder.q.setImageResource(R.drawable.sound);
				}
			}
			mLastPosition = position;
			mLastView = view;
		}
	}

	// Row position of the last long-press, used by the revocation results and by updataChat.
	public int index;
	public int first_unread_position;
	private AudioManager audio;
	// Icon view of the playing row; starting a recording resets its image.
	private ImageView playQ = null;
	public boolean downloadImage = true;

	private SmileUtil smile;
	private ArrayList<ImageView> pointViews;
	private long finishsize;
	private long allsize;
	private FireworkView mFireworkView;
	private int taskid;
	// Bounds and scale divisor computed by handleBitmap.
	private int height = 0;
	private int width = 0;
	private int size = 1;
	// Photos picked in the album, sent one at a time through num.
	List<PhotoModel> photos;
}
