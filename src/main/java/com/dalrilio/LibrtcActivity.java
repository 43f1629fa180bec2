package com.dalrilio;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.selbezo.R;
import com.velnora.librtc.LibRtc;
import com.renlelin.util.DialogSure;
import com.renlelin.util.OverallSituation;

import org.webrtc.SurfaceViewRenderer;

public class LibrtcActivity extends BaseActivity {
	public static LibrtcActivity librtcActivity;
	private ImageButton librtc_call, librtc_record, librtc_extroverted,
			librtc_camera;
	private boolean extroverted = true;
	private boolean micMuted = false, camera = false;
	private MyListener listener;
	private SurfaceViewRenderer localRender;
	private AudioManager audio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call);
		librtcActivity = this;
		OverallSituation.contextList.add(librtcActivity);
		initView();
		 audio = (AudioManager) getSystemService(this.AUDIO_SERVICE);
	}

	@SuppressLint("NewApi")
	private void initView() {
		localRender = (SurfaceViewRenderer) findViewById(R.id.local_video_view);
		LibRtc.getInstance().StartVideoWith(OverallSituation.USERID,
				localRender);
		listener = new MyListener();
		librtc_call = (ImageButton) findViewById(R.id.librtc_call);
		librtc_record = (ImageButton) findViewById(R.id.librtc_record);
		librtc_extroverted = (ImageButton) findViewById(R.id.librtc_extroverted);
		librtc_camera = (ImageButton) findViewById(R.id.librtc_camera);
		librtc_call.setOnClickListener(listener);
		librtc_record.setOnClickListener(listener);
		librtc_extroverted.setOnClickListener(listener);
		librtc_camera.setOnClickListener(listener);
	}

	class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.librtc_call:
				librtcActivity.finish();
				break;
			case R.id.librtc_record:
				if (micMuted) {
					librtc_record.setImageResource(R.drawable.record_down);
					LibRtc.getInstance().SetMicMuted(OverallSituation.USERID,
							false);
					micMuted = false;
				} else {
					librtc_record.setImageResource(R.drawable.record_close);
					LibRtc.getInstance().SetMicMuted(OverallSituation.USERID,
							true);
					micMuted = true;
				}
				break;
			case R.id.librtc_extroverted:
				if (extroverted) {
					librtc_extroverted
							.setImageResource(R.drawable.extroverted);
					LibRtc.getInstance().setSpeakerOn(false);
					extroverted = false;
				} else {
					librtc_extroverted
							.setImageResource(R.drawable.extroverted_down);
					LibRtc.getInstance().setSpeakerOn(true);
					extroverted = true;
				}
				break;
			case R.id.librtc_camera:
				if (camera) {
					librtc_camera
							.setImageResource(R.drawable.ic_camera_top_bar_sw_camera_normal);
					camera = false;
				} else {
					librtc_camera
							.setImageResource(R.drawable.ic_camera_top_bar_sw_camera_click);
					camera = true;
				}
				LibRtc.getInstance().SwitchCamera();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			OverallSituation.dialogSure = new DialogSure(librtcActivity,
					R.style.dialog, "您确定要结束通话吗？", 3);
			OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
			OverallSituation.dialogSure.show();
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			 audio.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
							AudioManager.ADJUST_LOWER,
							AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			 audio.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
							AudioManager.ADJUST_RAISE,
							AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	@Override
	protected void onDestroy() {
		// 离开房间
		OverallSituation.voeActivity.m_ebd
				.EConnLeaveRoom(OverallSituation.EBD_HANDLE);
		LibRtc.getInstance().StopChannel(OverallSituation.USERID);

		OverallSituation.EBD_HANDLE = 0;
		OverallSituation.BOOLBER = false;
		OverallSituation.contextList.remove(this);
		librtcActivity = null;
		super.onDestroy();
	}
}
