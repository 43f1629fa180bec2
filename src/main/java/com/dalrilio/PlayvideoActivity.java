/*
 * Plays one course video, or a local lesson, streamed from a resource URL built from a web API
 * template, with a homework button whose icon and dialog text depend on the user's identity and
 * homework status. onCreate builds the URL and the homework state. onStart sets the video,
 * installs a completion listener and starts a watcher thread. The watcher waits for buffering,
 * then either closes the screen through the handler or records the course in the collection table.
 * onPause and onResume save and restore the position, and onDestroy may send a view log. The
 * shared Control.getSingleton().lnet.recordCourseInfo2 is read by onCreate and the watcher, then
 * cleared, and startHomework puts it back.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import cn.renlelin.ClsNet;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.DeleteDialog;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;

public class PlayvideoActivity extends BaseActivity implements
		 MediaPlayer.OnErrorListener ,MediaPlayer.OnCompletionListener{
	/**
	 * Static handle to the live screen, set in onCreate and cleared in onDestroy; the homework
	 * dialog is built with it as its context.
	 */
	public static PlayvideoActivity playvideoActivity=null;
	private ImageView delete_image;
	private ImageView write_homework;
	private ClsNet.RecordCourseInfo2 courseInfo;
	private VideoView mVideoView;
	private Uri mUri;
	/**
	 * Playback position in milliseconds captured in onPause; -1 means there is nothing to restore
	 * on resume.
	 */
	private int mPositionWhenPaused = -1;
	int playMode=1;
	/**
	 * Wall-clock start in milliseconds, set only for sign 0 (video course); it stays 0 for local
	 * lessons, so the time>0 test in onDestroy skips the view log for them.
	 */
	long time = 0;
	/**
	 * my_status and my_status_string are handed to DeleteDialog; they keep 0 and null when the
	 * course has no questions or the status is 2 or 4.
	 */
	private int my_status;
	private String my_status_string;
	Thread thread;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				thread.interrupt();
				Toast.makeText(PlayvideoActivity.this, "网络信号不稳、请稍后重试。", 0).show();
				PlayvideoActivity.this.finish();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without a logged-in session the app state is cleared instead of building the player;
		// super.onCreate still runs below either way.
		if(MarsControl.getSingleton().LoginRenlelin==null){
			Control.getSingleton().programClear(this);
		}else{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN
						, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.playvideoActivity=this;
		setContentView(R.layout.play_video);
		mVideoView = (VideoView) findViewById(R.id.VideoView1);
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setSaveEnabled(true);
		// A release such as "4.2.2" splits into ["4","2","2"]: 4<=4 and 2<=3, so the warning
		// shows; "4.4" gives 4>3 and "5.0" gives 5>4, so neither warns.
		String[] s=Build.VERSION.RELEASE.split("\\.");
		if(Integer.parseInt(s[0])<=4&&Integer.parseInt(s[1])<=3){//低版本系统提示可能无法正常播放
			Toast.makeText(playvideoActivity, "当前系统版本过低，有可能无法正常播放。", 0).show();
		}
		// The template holds a [resourceid] placeholder: sign 0 fills it from video_file_resid and
		// starts the timer, sign 1 fills it from path, and any other sign leaves it unchanged.
		String url=ClientConnImp.getSingleton().NetQueryWebApi("download","getresource");
		switch (getIntent().getIntExtra("sign", 0)) {
		case 0://播放视频课程
			url=url.replace("[resourceid]",getIntent().getStringExtra("video_file_resid"));
			time = System.currentTimeMillis();//记录开始时间
			break;
		case 1://播放本地课程（模考摸底或知识点讲解）
			url=url.replace("[resourceid]",getIntent().getStringExtra("path"));
			break;
		default:
			break;
		}
		// The loading dialog stays up until the watcher thread dismisses it.
		LoadProgressDialog.createDialog(this);
		LoadProgressDialog.customProgressDialog.setCloseable(1);
		mUri = Uri.parse(url);
		
		delete_image=(ImageView) findViewById(R.id.delete_image);
		delete_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		write_homework=(ImageView) findViewById(R.id.write_homework);
		// Read here before the watcher clears the shared info. A teacher (identity 2) always gets
		// the view-details icon with status 0. Other users get homework-pending with status 1 when
		// their status is 1, or view-details with status 0 when it is 3.
		if(Control.getSingleton().lnet.recordCourseInfo2!=null&&Control.getSingleton().lnet.recordCourseInfo2.exist_questios==1){
			if(Control.getSingleton().lnet.data_UserCardInfo.identity==2){//如果是教师身份
				write_homework.setImageResource(R.drawable.ico_zyxq);
				my_status=0;
				my_status_string="查看题目详情!";
			}else{
				switch (Control.getSingleton().lnet.recordCourseInfo2.my_status) {
				case 1://未完成
					write_homework.setImageResource(R.drawable.ico_zyx);
					my_status=1;
					my_status_string="留有课后作业!";
					break;
				case 2://审核未通过
					
					break;
				case 3://完成
					write_homework.setImageResource(R.drawable.ico_zyxq);
					my_status=0;
					my_status_string="查看题目详情!";
					break;
				case 4://审核中
					
					break;

				default:
					break;
				}
			}
		}
		write_homework.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
						// Dialog type 8 carries the current status; it is kept in
						// OverallSituation.deleteDialog.
						OverallSituation.deleteDialog=new DeleteDialog(playvideoActivity, R.style.dialog,my_status_string,8,my_status);
						OverallSituation.deleteDialog.setCanceledOnTouchOutside(false);
						OverallSituation.deleteDialog.show();
			}
		});
	}
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		// Play Video
		mVideoView.setVideoURI(mUri);
		// Teachers close on completion. Others see the homework dialog only if courseInfo has
		// questions, which is set only after the watcher copies it for a sign 0 course; otherwise
		// the screen closes.
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if(Control.getSingleton().lnet.data_UserCardInfo.identity==2){//如果是教师身份
					finish();//播放完毕，关闭界面
				}else{
					if(courseInfo!=null&&courseInfo.exist_questios==1){
				OverallSituation.deleteDialog=new DeleteDialog(playvideoActivity, R.style.dialog,my_status_string,8,my_status);
				OverallSituation.deleteDialog.setCanceledOnTouchOutside(false);
				OverallSituation.deleteDialog.show();
				}else{
					finish();//播放完毕，关闭界面
				}
			}}
		});
		// Polls every 200 ms until at least 3% is buffered; on the 99th poll (about 19.8 s) it
		// posts message 0 and stops. An interrupt during sleep is caught and polling goes on.
		thread=new Thread(new Runnable() {
			
			@Override
			public void run() {
				int i = 0;
		        while (mVideoView.getBufferPercentage() < 3) {
		            try {
						Thread.sleep(200);
						i++;
						if(i==99){
							Message m=new Message();
							m.what=0;
							handler.sendMessage(m);
							break;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
		        }
		        // Reached after buffering succeeds or after the timeout break.
		        if(LoadProgressDialog.customProgressDialog!=null){
					LoadProgressDialog.customProgressDialog.dismiss();//关闭加载对话框
				}
				// For video courses the shared info moves into courseInfo. It is added to
				// collection_tb only when selectExistence returns 0 for its courseid, then the
				// shared field is cleared so it is consumed once.
				ClsNet.RecordCourseInfo2 info=Control.getSingleton().lnet.recordCourseInfo2;
				if(info!=null&&getIntent().getIntExtra("sign", 0)==0){//如果是播放视频课程，添加到收藏记录
					courseInfo=info;
					if(TopActivity.topActivity.adapter.selectExistence("collection_tb","courseid",courseInfo.courseid)==0){
						TopActivity.topActivity.adapter.addCollection(courseInfo.courseid, courseInfo.title, courseInfo.subject,
								courseInfo.price, courseInfo.teachername, courseInfo.classname,
								courseInfo.gradename, courseInfo. duration, courseInfo. video_file_resid, 
								 courseInfo. effect_time,courseInfo.introduction);
					}
					Control.getSingleton().lnet.recordCourseInfo2=null;
				}
			}
		});
		thread.start();
		super.onStart();
	}

	@Override
	public void onPause() {
		// The position must be read before stopPlayback; onResume seeks back to it and resets the
		// marker to -1.
		mPositionWhenPaused = mVideoView.getCurrentPosition();
		mVideoView.stopPlayback();
		super.onPause();
	}

	@Override
	public void onResume() {
		if (mPositionWhenPaused >= 0) {
			mVideoView.seekTo(mPositionWhenPaused);
			mPositionWhenPaused = -1;
		}
		mVideoView.start();
		OverallSituation.EBD_HANDLE=1;
		super.onResume();
	}

	@Override
	public boolean onError(MediaPlayer player, int arg1, int arg2) {
		// Returning false reports the error as not handled.
		return false;
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}
	@Override
	protected void onDestroy() {
		if(courseInfo!=null){
			// Compares elapsed seconds with 70% of duration. For example, with a duration of 600
			// the threshold is 420; a start at 1000000 ms and a close at 1450000 ms give 450 >
			// 420, so the log is sent with the courseid extra (default 0).
			if((System.currentTimeMillis()-time)/1000>courseInfo.duration*0.7&&time>0){//观看时长超过视频时长七成视为观看完整，记录观看日志
				Control.getSingleton().lnet.NConnEduAddRecordCourseViewLog(Control.getSingleton().m_handle, getIntent().getLongExtra("courseid", 0));
			}
		}
		this.playvideoActivity=null;
		// Clears the shared course info so a later screen does not reuse it.
		Control.getSingleton().lnet.recordCourseInfo2=null;
		super.onDestroy();
	}
	
	public void startHomework(int type) {
		// Hands courseInfo back through the shared field and also serialized as "info", along with
		// type, then closes the player.
		Control.getSingleton().lnet.recordCourseInfo2=courseInfo;
		Intent intent=new Intent(playvideoActivity, CourseHomeworkActivity.class);
		Bundle bu=new Bundle();
		bu.putInt("type", type);
		bu.putSerializable("info", courseInfo);
		intent.putExtras(bu);
		startActivity(intent);
		finish();
	}
}
