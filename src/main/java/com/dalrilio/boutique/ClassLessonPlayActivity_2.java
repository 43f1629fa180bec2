/*
 * Plays one lesson video in an exomedia VideoView, with a "watch" tab and a comments tab below it
 * that are swapped as fragments and marked by a sliding underline. onCreate reads the lesson id
 * and other extras from the intent and starts two background requests, both handing mHandler over.
 * Their replies come back on the main thread: what 1 goes to parseData, which builds the course
 * model, passes it to the intro fragment and starts or stages playback, and what 4 goes to
 * parseCommentCount, which updates the comments tab label. onStop pauses playback and may post a
 * view log, and onStart resumes from the saved position.
 */
package com.dalrilio.boutique;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.dou361.ijkplayer.listener.OnShowThumbnailListener;
import com.renlelin.Interface.ClassLessonInterface;
import com.renlelin.Interface.TVShowInterface;
import com.renlelin.control.Control;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.OverallSituation;
import com.renlelin.video.CoursePlayerView;
import com.renlelin.video.CustomVideoControls;
import com.dalrilio.BaseActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.boutique.bean.ShopModel;
import com.dalrilio.fragment.ClassLessonWatchDetailFragment;
import com.dalrilio.fragment.CoursePlayCommentFragment;
import com.dalrilio.official.http.OkhttpRequest;
import com.photoselector.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The custom controls call back into changeState and gotoBack, since initData registers this
 * activity with them.
 */
public class ClassLessonPlayActivity_2 extends BaseActivity implements TVShowInterface,View.OnClickListener,ClassLessonInterface{

	private RelativeLayout exomedia_layout;	
	private VideoView mVideoView;
	
	private LinearLayout ly_courseIntro;	// 课程详情
	private LinearLayout ly_player;	// 视频播放器
	
	private RelativeLayout rl_introdution; // 课程简介布局
	
	// 标题栏
	private LinearLayout ly_top;	// 标题栏
	private ImageView line;		// 横线
	private TextView txt_watch;		// 看课
	public TextView txt_message;	// 评论
	
	
	private ClassLessonWatchDetailFragment watchDetailFragment;
	private CoursePlayCommentFragment msgRecordFragment;	// 评论列表
	
	/**
	 * Also chooses the colour in textChangeColor and the underline target in lineMove; onCreate
	 * sets it to 1 when the screen is opened from a message.
	 */
	private int typeDetail;	// 0 看课， 1 评论
	
	private CustomVideoControls customVideoControls;
	
	private CoursePlayerView player;
	private View rootView;
	
	
	@Override
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 保持屏幕常亮
      	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
        
        // requestWindowFeature must come before setContentView, or the framework throws; addFlags
        // before it does not count as setting content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.boutique_classlesson_play_2);
        
        // Registered in a shared list here and removed again in onDestroy.
        OverallSituation.contextList.add(this);
        
        initView();
        
        initData();
        
        // Only sizes the underline now; its posted runnable runs after onCreate returns, so it
        // sees the fromMsg value set below.
        initCursorPos();
        
        // fragment
        initIntrodutionFragment();

        fromMsg = getIntent().getBooleanExtra("fromMsg", false);
        // The intro fragment is added first, then the comments fragment is added in a second
        // transaction that hides the intro fragment, so only comments are visible.
        if (fromMsg) {
        	typeDetail = 1;
        	initMsgRecordFragment();
		}
    };
	
	/*
	 * 获取Id
	 */
	private void initView() {
		ly_player = (LinearLayout) findViewById(R.id.ly_player);
		ly_courseIntro = (LinearLayout) findViewById(R.id.ly_courseIntro);
		
		line = (ImageView) findViewById(R.id.line);
		txt_watch = (TextView) findViewById(R.id.txt_watch);
		txt_message = (TextView) findViewById(R.id.txt_message);
		
		txt_watch.setOnClickListener(this);
		txt_message.setOnClickListener(this);
		
		txt_message.setText("评论");
		
		exomedia_layout = (RelativeLayout) findViewById(R.id.exomedia_layout);
		mVideoView = (VideoView) exomedia_layout.findViewById(R.id.exomedia_videoview);
	}
	
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void initData(){
		customVideoControls = new CustomVideoControls(this);
		customVideoControls.setTvshowstate(this,this);
		customVideoControls.setTitle("i dont know");
		mVideoView.setControls(customVideoControls);
		// The control bar starts hidden, before any video source is set.
		customVideoControls.ly_control.setVisibility(View.GONE);
		setListenner();
		mVideoView.setPreviewImage(R.drawable.play_bg);		//封面
		// These extras default to 0 or null and must be read before the two requests below, which
		// put weike_id into their URLs.
		courseAuthor = getIntent().getIntExtra("courseAuthor", 0);
		courseTitle = getIntent().getStringExtra("courseTitle");
		weike_id = getIntent().getIntExtra("weike_id", 0);
		requestClsLesson();
		requestCommentCount(OverallSituation.COMMENT_TYPE_CLASS_WEIKE, weike_id);
	}
	
	private void setListenner() {
		mVideoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared() {
				// Called once the media is prepared, so the pause button matches a fresh start.
				customVideoControls.resetPauseBtnEventForRestart();
			}
		});

		mVideoView.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion() {
				hadFinishPlay = true;
				// On completion the controls switch the pause button to its finished state;
				// hadFinishPlay stays true from then on.
				customVideoControls.resetPauseBtnEventForFinish(mVideoView);
			}
		});

		mVideoView.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(Exception e) {
				return false;
			}
		});
	}
	
	/**
	 * Written only by get_data, on the UI thread, when it parses the view-log reply.
	 */
	JSONObject json;
	public int weike_id;
	public String courseTitle;
	public int courseAuthor;
	public boolean hadFinishPlay;
	/**
	 * 请求课时
	 */
	private void requestClsLesson() {
		if (Control.getSingleton().isNetworkAvailable(this)) {
			// With no session value nothing is sent and no message is shown, and duiation keeps
			// its empty default, so addPlayCountNum later fails to parse and logs the error.
			if (OkhttpRequest.getInstance()!=null && !TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {
				duiation = getIntent().getStringExtra("duiation");
			
				String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "getweikeinfo");
				Map<String, String> map = new HashMap<String, String>();
				map.put("weike_id", weike_id+"");
				// The HTTP call runs off the main thread, and mHandler is passed in so the reply
				// can be handled on the main thread.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						OkhttpRequest.getInstance().boutiqueWeikeList(url,mHandler,map);
					}
				}).start();
			}
		}else {
			Toast.makeText(this, "当前无可用网络", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_header_back:
				finish();
				break;
			
			case R.id.txt_watch:	//看课
				// Each tab acts only when the other tab is current, so lineMove always animates
				// from the tab being left.
				if (typeDetail == 1) {
					typeDetail = 0;
					textChangeColor(typeDetail);
					lineMove(typeDetail);
					initIntrodutionFragment();
				}
				break;
				
			case R.id.txt_message:		//评论
				if (typeDetail == 0) {
					typeDetail = 1;
					textChangeColor(typeDetail);
					lineMove(typeDetail);
					initMsgRecordFragment();
				}
				break;
	
			
			default:
				break;
		}
	}

	/**
	 * Shared by onStop and onStart: onStop records the position and notes whether it paused a
	 * playing video, and onStart uses both to resume.
	 */
	private boolean pausedInOnStop = false;
    private int currentPosition;

    @Override
    protected void onStart() {
        super.onStart();
        if (mVideoView != null) {
            currentPosition =(int) mVideoView.getCurrentPosition();
            // On the first start pausedInOnStop is false, so nothing resumes; a video stopped at
            // position 0 is also left alone.
            if (pausedInOnStop && currentPosition != 0) {
                playEvent();
                pausedInOnStop = false;
            }
        }
    }

   	 protected void playEvent() {
        if (mVideoView != null) {
            // restart then seekTo puts playback back at the position saved in onStop.
            mVideoView.restart();
            mVideoView.seekTo(currentPosition);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pausing first records currentPosition. time is never reset, so every later stop that
        // passes the elapsed-time check sends another view log.
        pausePlay();
        addPlayCountNum();
    }

    public void pausePlay() {
        if (mVideoView != null) {					
            currentPosition =(int) mVideoView.getCurrentPosition();
            if (mVideoView.isPlaying()) {
                pausedInOnStop = true;
                mVideoView.pause();
            }
        }
    }

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		player = null;
		OverallSituation.contextList.remove(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// In landscape, back returns to portrait and the key is consumed (result stays true);
			// in portrait the case falls through to the default handling.
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				changeState(true);
				customVideoControls.setFullScreenIcon();
				break;
			}
			// 竖屏时按默认方式处理返回键
		default:
			result= super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	public void changeState(boolean island) {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			ly_courseIntro.setVisibility(View.VISIBLE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			ly_courseIntro.setVisibility(View.GONE);
		}
	}

	@Override
	public void homework() {
	}

	@Override
	public void gotoBack() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			changeState(true);
		} else {
			finish();
		}
	}
	
	private void initIntrodutionFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Each fragment is created and added once and then reused. hideFragment hides both, and
		// the chosen one is shown in the same transaction, so only that one is visible after
		// commit.
		if (watchDetailFragment == null) {
			watchDetailFragment = new ClassLessonWatchDetailFragment(this);
			ft.add(R.id.ly_fragment, watchDetailFragment);
		}
		hideFragment(ft);
		ft.show(watchDetailFragment);
        ft.commit();
	}
	
	/** 评论列表 */
	private void initMsgRecordFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (msgRecordFragment == null) {
			msgRecordFragment = new CoursePlayCommentFragment(this);
			ft.add(R.id.ly_fragment, msgRecordFragment);
		}
		hideFragment(ft);
		ft.show(msgRecordFragment);
        ft.commit();
	}
	
	private void hideFragment(FragmentTransaction ft) {
		if (watchDetailFragment != null) {
			ft.hide(watchDetailFragment);
		}
		if (msgRecordFragment != null) {
			ft.hide(msgRecordFragment);
		}
	}
	
	
	public ShopModel courseInfo = null;
	
	/**
	 * Handles the lesson-info reply. Any missing key or bad JSON jumps to the catch, which logs
	 * and skips the remaining steps, including storing courseInfo and starting the video.
	 */
	protected void parseData(String data) {
		try {
			JSONObject json = new JSONObject(data);
			if (json.getInt("code") == 200) {// 200 为成功
				 JSONObject info = new JSONObject(json.getString("data"));
	   			ShopModel courseInfo = new ShopModel();
	   			
	   			courseInfo.setTitle(info.getString("title"));
	   			courseInfo.setMessage(info.getString("description"));
	   			courseInfo.setUserName(info.getString("username"));
	   			courseInfo.setCnum(info.getInt("view_count"));
	   			courseInfo.setCourseFace(info.getString("grade"));
	   			courseInfo.setMood(info.getString("subject"));
	   			courseInfo.setView_time(info.getString("public_time"));
	   			
	   			courseTitle = info.getString("title");
	   			// Without issuer_id the courseAuthor value from the intent is kept.
	   			if (info.has("issuer_id")) 
	   				courseAuthor = info.getInt("issuer_id");
				
			 	// Reads the intent extra again rather than the fromMsg field; the comments
			 	// fragment gets the title and author only if it already exists.
			 	if (getIntent().getBooleanExtra("fromMsg", false)) {
			 		if (msgRecordFragment != null) {
						msgRecordFragment.setVideoTitle(info.getString("title"));
						msgRecordFragment.setVideoAuthor(courseAuthor+"");
					}
				}
			 	
			 	this.courseInfo = courseInfo;
	   			// The intro fragment receives the info once its views exist (shown or not). Otherwise
	   			// it reads the courseInfo field when it makes them.
	   			if (watchDetailFragment != null && watchDetailFragment.getView() != null) {
	   				watchDetailFragment.classLessonInfo(courseInfo);
				}
	   			// file_resid is a resource id, served by download/getresource
	   			String videoUrl = ClientConnImp.getSingleton().NetQueryWebApi("download", "getresource")
	   					.replace("[resourceid]", info.getString("file_resid"));

				// Marks when playback was set up. addPlayCountNum measures watch time from here,
				// and while it is 0 no view log is sent.
				time = System.currentTimeMillis();
				
				if (!TextUtils.isEmpty(videoUrl)) {
					mVideoView.setPreviewImage(R.drawable.play_bg);
					// Off Wi-Fi the URL goes to the controls' notPlay instead of starting playback
					// directly; on Wi-Fi the video starts at once.
					if (!CommonUtils.isWifi(this)) {
						customVideoControls.notPlay(mVideoView,videoUrl,true);
					} else {
						mVideoView.setVideoURI(Uri.parse(videoUrl));
						mVideoView.start();
					}
				} else {
					Toast.makeText(this, "没有可播放的视频源", Toast.LENGTH_SHORT).show();
				}
			} else {
				if (!json.getBoolean("res_status")) {
					
				}
				// A reply with any code other than 200 shows the server's msg text.
				Toast.makeText(this, json.getString("msg"),Toast.LENGTH_SHORT).show();
			}
			
		} catch (Exception e) {
			Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
		}
	}
	
	private void playEvent(String liveUrl) {
		// Builds a second player on rootView, sets scale type 0, loads the play_bg drawable into
		// the thumbnail with Glide, sets the source and starts playback, then registers this
		// activity for its callbacks.
		player = new CoursePlayerView(this, rootView);
		player.setScaleType(0).hideMenu(true)
				.forbidTouch(false).showThumbnail(new OnShowThumbnailListener() {

					@Override
					public void onShowThumbnail(ImageView ivThumbnail) {
						Glide.with(ClassLessonPlayActivity_2.this).load("android.resource://com.dalrilio/drawable/play_bg")
								.into(ivThumbnail);
					}
				}).setPlaySource(liveUrl).startPlay();
		player.setTVShowInterface(this);
		player.topbarState(true);
		player.showPrompt(false);
		player.defaultBrightness();
	}
	
	private void textChangeColor(int position) {
		
		// Both tabs are reset to gray first, so only the selected one ends up in the highlight
		// colour.
		txt_watch.setTextColor(getResources().getColor(R.color.font_gray));
		txt_message.setTextColor(getResources().getColor(R.color.font_gray));
		
		if (position == 0) {
			txt_watch.setTextColor(getResources().getColor(R.color.work));
		} else {
			txt_message.setTextColor(getResources().getColor(R.color.work));
		}
	}
	
	//根据屏幕宽度初始化游标位置
	public void initCursorPos() {
		//顶部游标
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		final int screenW = dm.widthPixels;
		// The underline is half the screen wide and 6 px tall, one tab's width.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenW/2, 6);
		line.setLayoutParams(params);
		// The width is read in a posted runnable because it is 0 until layout has run.
		line.post(new Runnable() {
			@Override
			public void run() {
				bmpw = line.getWidth();
				// Centres the line inside its half. With a 1080 px screen and a measured width of
				// 540, offset is (540 - 540) / 2 = 0; a 400 px line would give 70.
				offset = (screenW/2 - bmpw) / 2;
				Matrix matrix = new Matrix();
				matrix.postTranslate(offset, 0);
				line.setImageMatrix(matrix);
				// When opened from a message, the comments tab is highlighted and the line moved
				// here, since bmpw and offset are only valid after layout.
				if(fromMsg){
					textChangeColor(typeDetail);
					lineMove(typeDetail);
				}
			}
		});
		
	}
	/** 顶部滑动条的宽度 */
	private int bmpw = 0;
	/** 游标的偏移量 */
	private int offset = 0;
	/** 标识当前页的索引值 */
	private int currIndex = 0;
	private boolean fromMsg;
	long time = 0;
	
	private void lineMove(int position){
		TranslateAnimation animation = null;
		// one is the x of the second tab's slot: offset twice plus the line width. It is 540 for a
		// 1080 px screen with offset 0, and still 540 with offset 70 and width 400.
		int one = offset * 2 + bmpw;
		switch(position){
			case 0:
				if(currIndex == 1)
					animation = new TranslateAnimation(one , 0, 0, 0);
				break;
			case 1:
				if(currIndex == 0)
					animation = new TranslateAnimation(offset ,one,  0, 0);
				break;
		}
		// currIndex is updated before the animation runs; setFillAfter keeps the line at its end
		// position once the 300 ms animation finishes.
		currIndex = position;
		animation.setFillAfter(true);
		animation.setDuration(300);
		line.startAnimation(animation);
	}
	
	private void requestCommentCount(int type,int weike_id) {
		String url = ClientConnImp.getSingleton().NetQueryWebApi("pinglun",
				"get_comment_count");
		
		DeviceUtil.logMsg("finalUrl : " + url);
		// Fills the [type] and [weikeid] placeholders; the reply comes back to mHandler under what
		// 4.
		url = url.replace("[type]", type + "").replace("[weikeid]",
				weike_id + "");
		// With no network only a toast is shown and the comment label keeps its plain text.
		if (!Control
				.getSingleton().isNetworkAvailable(this)) {
			Toast.makeText(this, getString(R.string.doConnect),
					Toast.LENGTH_SHORT).show();
		} else {
			if (!TextUtils.isEmpty(url)) {
				final String finalUrl = url;
				new Thread(new Runnable() {
					@Override
					public void run() {
						OkhttpRequest.getInstance().boutiqueRequestyn(finalUrl, mHandler,
								4,
								4);
					}
				}).start();
			}
		}
	}
	/**
	 * Created in a field initializer while the activity is constructed on the main thread, so
	 * handleMessage runs on the main thread. Codes 1 and 4 carry a JSON string in obj; 2 and 3
	 * show failure toasts.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 1: {
					parseData((String) msg.obj);
					break;
				}
				case 2:
					Toast.makeText(ClassLessonPlayActivity_2.this, "请求失败，请尝试重新登陆或稍后重试", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(ClassLessonPlayActivity_2.this, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
					break;
				case 4: {
					parseCommentCount((String) msg.obj);
					break;
				}
			}
		}
	};
	private void parseCommentCount(String data) {
		try {
			JSONObject json = new JSONObject(data);
				if ("ok".equals(json.getString("status"))){
					// An empty data field returns without a toast or a label change.
					if(TextUtils.isEmpty(json.getString("data")))
						return;
					JSONObject info = new JSONObject(json.getString("data"));
					int commentCount = info.getInt("comment_count");
					updateCommentCount(commentCount);
				} else {
					Toast.makeText(this, getString(R.string.requestError),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
			}
	}
	
	public void updateCommentCount(int count) {
		// A count of 0 or less shows the bare label; for example 12 shows "评论 12".
		if(count>0){
			txt_message.setText("评论 " + count);
		} else {
			txt_message.setText("评论");
		}
	}
	
	String duiation = "";
	
	private void addPlayCountNum() {
		try {
			Log.e("dahui", (System.currentTimeMillis() - time)/1000 +"----------111");
			Log.e("dahui", duiation +"----------222");
		    String[] m = duiation.split(":");
			// duiation is read as "minutes:seconds". For "12:30" that is 12*60+30 = 750 s, so a
			// log is sent once more than 375 s have passed since time was set. An empty or
			// malformed value throws, and the catch only logs.
			int durationSeconds = Integer.parseInt(m[0])*60+Integer.parseInt(m[1]);
			Log.e("dahui", durationSeconds+"----------333");
		    // All three are needed: lesson info parsed, playback set up, and more than half the
		    // duration elapsed in wall-clock time.
		    if(courseInfo != null
		    		&& time >0
		    		&& (System.currentTimeMillis() - time)/1000 > (durationSeconds*0.5)){
		    	Log.e("dahui", "jjjjjj----------444");
		    	addPlayCount();
		    }
		}catch (Exception e){
			Log.e("dahui", "----------addPlayCountNum error:"+e.getLocalizedMessage());
		}
	}
	private void addPlayCount(){
		// Runs on its own thread because httpGetCookieString makes the GET request directly on the
		// calling thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = ClientConnImp.getSingleton().NetQueryWebApi("view_log","add_video_viewlog");
				// Fills the [type], [targetid], [classid] and [device] placeholders; the class id
				// comes from the MarsControl singleton's school info.
				url = url.replace("[type]", "" + 1);
				url = url.replace("[targetid]", weike_id + "");
				url = url.replace("[classid]", MarsControl.getSingleton().studySchoolInfoResponse.getClassid()+"");
				url = url.replace("[device]", "2");
				final String data = OkhttpRequest.getInstance().httpGetCookieString(url);
				Log.e("dahui", "add_video_viewlog:"+url);

				// get_data posts its work to the UI thread, so this looper needs no messages.
				// Quitting before loop() makes loop() return at once, and the thread ends.
				Looper.prepare();
				get_data(data);
				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();
	}

	/**
	 * Parses the view-log reply on the UI thread. A status other than "ok" shows errmsg on
	 * TopActivity.topActivity, and parse errors are swallowed without notice.
	 */
	private void get_data(final String data){
		Log.e("dahui", "add_video_viewlog==data==="+data);

		ClassLessonPlayActivity_2.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					json = new JSONObject(data);
					if (!json.getString("status").equals("ok")){
						Toast.makeText(TopActivity.topActivity, json.getString("errmsg"), Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {

				}
			}
		});
	}
}
