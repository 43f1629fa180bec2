/*
 * Shows one homework item, found by the id passed in the intent. A worker thread asks the teacher
 * or student detail endpoint for it, and get_data parses the reply on the main thread. It fills
 * the header, then runs assignment() for the role-specific sections and jsonAdapter() for the
 * attached images, voice, video and files. The parsed reply is kept in jsonData, json and
 * jsonCommit, which the inner adapters read whenever their rows are drawn. One MediaPlayer plays
 * both the assignment's voice and the student's submitted voice, and isAudio and isMyAudio record
 * which one is playing. A missing audio or attachment file is downloaded first;
 * OnDownLoadFileFinish then posts a numeric tag to mHandler, which resumes playback or opens the
 * file.
 */
package com.dalrilio.assignment;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.animation.MyGridView;
import com.renlelin.animation.MyListView;
import com.renlelin.control.Control;
import com.renlelin.guard.MusicServer;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DialogSure;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.renlelin.video.ClassSpaceVideoPlayActivityLowerVersion;
import com.renlelin.video.ClassSpaceVideoPlayActivity_2;
import com.dalrilio.BaseActivity;
import com.dalrilio.official.http.OkhttpRequest;
import com.dalrilio.school.util.SchoolDialogSure;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.util.CommonUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssignmentDetailsActivity extends BaseActivity implements OnClickListener {
	private ImageView result_item_image;
	private TextView result_item_title,result_item_name, result_item_ms;

	private TextView details_content;
	private MyGridView details_gridview;
	private ImageView details_iamge;
	private ZuoYeAdapter zuoyeAdapter;
	private ClassAdapter classAdapter;
	private MyListView lv_info;
	private MyListView send_myzuoye, send_class;
	// 视频播放
	private RelativeLayout fl_video;
	private ImageView iv_screenshot;
	private ImageView iv_play;
	TextView no_submission;
	private LinearLayout assignment_lin;
	private TextView assignment_xie;
	private TextView assignment_name;
	TextView complement;
	private ImageView send_add_audio_start;
	private RelativeLayout send_add_audio_content;
	private TextView send_add_audio_time;
	RelativeLayout assignment_tx_layout;
	private JSONArray classidJson;
	JSONObject classJson;
	private TextView assignment_tx;

	/**
	 * Public flag set to 1 just before each photo preview is launched from this screen and reset
	 * to 0 in onStop.
	 */
	public int percentType = 1;
	// 班级列表
	ArrayList<String> classSList = new ArrayList<String>();
	/**
	 * Kept index-aligned with classSList: entry i of both comes from the same element of
	 * "classids", and ClassAdapter pairs a row's name with its id by that shared index.
	 */
	ArrayList<String> classIDList = new ArrayList<String>();
	int can_watch = 0;
	int classid = 0;
	// 照片列表
	private ArrayList<PhotoModel> selected_my = new ArrayList<PhotoModel>();
	/**
	 * Thumbnail URLs of the student's submitted images, index-aligned with the full-size
	 * PhotoModels in selected_my; ZuoYeAdapter rebuilds both each time its row is bound, so a grid
	 * position also indexes the preview list.
	 */
	private ArrayList<String> imageArrayList_my = new ArrayList<String>();
	private int audio_duration_second_my = 0;
	GridviewAdapter gridviewAdapter;
	JSONObject json;
	/**
	 * jsonData holds the whole detail reply and json holds its "data" object; get_del later
	 * overwrites json with the delete reply.
	 */
	JSONObject jsonData;
	private Intent intent;
	/**
	 * True while the student's submitted voice is playing through mMediaPlayer; isAudio plays the
	 * same role for the assignment's own voice, and each play handler clears the other flag before
	 * it starts.
	 */
	private boolean isMyAudio = false;
	/**
	 * audio_name_my is the last path segment of the submitted voice's resid, used as its cached
	 * file name under IMAGEPATH; audio_resid_my is the full resid used for the download.
	 */
	private String audio_name_my = "", audio_resid_my = "";
	JSONObject jsonCommit;
	// 视频路径
	String videoPath = "";
	// 音频播放的路径
	int audio_duration_second;
	/**
	 * Cached file name of the assignment voice under IMAGEPATH, taken from the last segment of
	 * audio_resid.
	 */
	String audio_name;
	String audio_resid;
	// 是否播放中
	private boolean isAudio = false;
	private RelativeLayout main_header;
	private TextView main_header_name;
	private ImageView main_header_function;
	private ImageView main_header_back;
	/**
	 * Shared player for both voices; it is created at the end of initView and released in
	 * onDestroy.
	 */
	private MediaPlayer mMediaPlayer;
	private ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
	/**
	 * Thumbnails of the assignment's own images, index-aligned with the PhotoModels in selected;
	 * jsonAdapter appends to both together.
	 */
	private ArrayList<String> imageArrayList = new ArrayList<String>();

	JSONArray imageJSONArray;
	JSONArray audioJSONArray;
	JSONArray videoJSONArray;
	JSONArray fileJSONArray;
	FileAdapter fileAdapter;
	/**
	 * Latest result of getNetWorkStatus; ItemClickListener acts on 0, 1 and 2 and does nothing for
	 * any other value.
	 */
	private int netStatus = 0;
	private String file_resid = "";
	/**
	 * residFile is the full resid of the last tapped attachment and file_resid its last path
	 * segment; updataFile and handler case 2 read both, so ItemClickListener must set them first.
	 */
	String residFile = "";
	/**
	 * Homework id from the "informid" extra, defaulting to 0; it is sent as the id in the detail
	 * and delete requests and as "workid" to the screens opened from here.
	 */
	private int informid = 0;
	/**
	 * Set in onCreate to the newest instance; inner listeners, dialogs and the download callbacks
	 * use it as their Context.
	 */
	public static AssignmentDetailsActivity assignmentDetailsActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Every later step reads LoginRenlelin, so the screen is set up only when it is present.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			super.onCreate(savedInstanceState);
			Control.getSingleton().programClear(this);
		} else {
			// Registered here and removed again in onDestroy.
			OverallSituation.contextList.add(this);

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.assignment_details);
			CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_function = (ImageView) main_header.findViewById(R.id.main_header_function);
			assignmentDetailsActivity = this;
			main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
			main_header_name.setText("作业详情");

			main_header_back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();
				}
			});

			initView();
		}
	}

	/**
	 * Binds the assignment-level views and starts the load. The player is created after initData
	 * starts, but initData's result is posted to the main thread and so only runs after onCreate
	 * returns, which means mMediaPlayer exists before any play button can be tapped.
	 */
	private void initView() {
		OverallSituation.DOWNLOADFILETYPE = 2;
		result_item_image = (ImageView) findViewById(R.id.result_item_image);
		result_item_title = (TextView) findViewById(R.id.result_item_title);
		result_item_name = (TextView) findViewById(R.id.result_item_name);
		result_item_ms = (TextView) findViewById(R.id.result_item_ms);
		
		details_content = (TextView) findViewById(R.id.details_content);
		fl_video = (RelativeLayout) findViewById(R.id.fl_video);
		iv_play = (ImageView) findViewById(R.id.iv_play);
		iv_screenshot = (ImageView) findViewById(R.id.iv_screenshot);
		iv_play.setOnClickListener(this);
		details_gridview = (MyGridView) findViewById(R.id.details_gridview);
		details_iamge = (ImageView) findViewById(R.id.details_iamge);
		details_iamge.setOnClickListener(this);

		send_add_audio_start = (ImageView) findViewById(R.id.send_add_audio_start);
		send_add_audio_start.setOnClickListener(this);
		lv_info = (MyListView) findViewById(R.id.lv_info);
		send_add_audio_content = (RelativeLayout) findViewById(R.id.send_add_audio_content);
		send_add_audio_time = (TextView) findViewById(R.id.send_add_audio_time);
		assignment_name = (TextView) findViewById(R.id.assignment_name);

		initData();

		mMediaPlayer = new MediaPlayer();
		// When either voice finishes, voice_stop clears both flags and both icons, so the next tap
		// starts playback again.
		mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				voice_stop();
			}
		});
	}

	/**
	 * Play icon of the submitted-voice row, remembered so that stopV, voice_stop and handler case
	 * 3 can reset or light the same ImageView.
	 */
	ImageView view = null;

	/**
	 * Grid of the submitted images. A tap opens the preview at that position over selected_my,
	 * which relies on selected_my being index-aligned with imageArrayList_my.
	 */
	public class MyGridviewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imageArrayList_my.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HolderMy myHolder = null;
			// View-holder reuse: the holder travels in the row's tag, so recycled views skip
			// inflation and lookups.
			if (null == convertView) {
				myHolder = new HolderMy();
				convertView = LayoutInflater.from(AssignmentDetailsActivity.this).inflate(R.layout.album_list_item, null);
				myHolder.members_item_face = (ImageView) convertView.findViewById(R.id.members_item_face);
				myHolder.members_item_delete = (ImageView) convertView.findViewById(R.id.members_item_delete);
				convertView.setTag(myHolder);
			} else {
				myHolder = (HolderMy) convertView.getTag();
			}
			CommonUtil.getInstance().setHttpImage2(AssignmentDetailsActivity.this, imageArrayList_my.get(position), myHolder.members_item_face);
			// The shared item layout has a delete badge, which is hidden here because images on
			// this screen are only viewed.
			myHolder.members_item_delete.setVisibility(View.GONE);
			myHolder.members_item_face.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					percentType = 1;
					Bundle bundle = new Bundle();
					bundle.putSerializable("photos", selected_my);
					bundle.putInt("type", 1);
					bundle.putInt("position", position);
					CommonUtils.launchActivity(AssignmentDetailsActivity.this, PhotoPreviewActivity.class, bundle);
				}
			});
			return convertView;
		}
	}

	class HolderMy {
		private ImageView members_item_face, members_item_delete;

	}

	/**
	 * Same grid for the assignment's own images, backed by imageArrayList and selected that
	 * jsonAdapter fills.
	 */
	public class GridviewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imageArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder1 holder1 = null;
			if (null == convertView) {
				holder1 = new Holder1();
				convertView = LayoutInflater.from(AssignmentDetailsActivity.this).inflate(R.layout.album_list_item, null);
				holder1.members_item_face = (ImageView) convertView.findViewById(R.id.members_item_face);
				holder1.members_item_delete = (ImageView) convertView.findViewById(R.id.members_item_delete);
				convertView.setTag(holder1);
			} else {
				holder1 = (Holder1) convertView.getTag();
			}
			CommonUtil.getInstance().setHttpImage2(AssignmentDetailsActivity.this, imageArrayList.get(position), holder1.members_item_face);
			holder1.members_item_delete.setVisibility(View.GONE);
			holder1.members_item_face.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					percentType = 1;
					Bundle bundle = new Bundle();
					bundle.putSerializable("photos", selected);
					bundle.putInt("type", 1);
					bundle.putInt("position", position);
					CommonUtils.launchActivity(AssignmentDetailsActivity.this, PhotoPreviewActivity.class, bundle);
				}
			});
			return convertView;
		}

	}

	class Holder1 {
		private ImageView members_item_face, members_item_delete;

	}


	/**
	 * Always a single row built from jsonCommit, which assignment() sets before it attaches this
	 * adapter. Binding the row also stores the submitted voice's resid, length and file name in
	 * the activity's fields and rebuilds selected_my and imageArrayList_my, so those fields are
	 * refreshed each time the row is rebound.
	 */
	public class ZuoYeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ZuoYeHolder holder1 = null;
			if (null == convertView) {
				holder1 = new ZuoYeHolder();
				convertView = LayoutInflater.from(AssignmentDetailsActivity.this).inflate(R.layout.assignment_my_commit, null);
				holder1.name = (TextView) convertView.findViewById(R.id.name);
				holder1.date = (TextView) convertView.findViewById(R.id.date);
				holder1.complement = (TextView) convertView.findViewById(R.id.complement);
				holder1.details_content = (TextView) convertView.findViewById(R.id.details_content);

				holder1.face = (ImageView) convertView.findViewById(R.id.face);
				holder1.fl_video = (RelativeLayout) convertView.findViewById(R.id.fl_video);
				holder1.send_add_audio_content = (RelativeLayout) convertView.findViewById(R.id.send_add_audio_content);
				holder1.iv_screenshot = (ImageView) convertView.findViewById(R.id.iv_screenshot);
				holder1.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
				holder1.details_iamge = (ImageView) convertView.findViewById(R.id.details_iamge);
				holder1.send_add_audio_start = (ImageView) convertView.findViewById(R.id.send_add_audio_start);
				holder1.send_add_audio_time = (TextView) convertView.findViewById(R.id.send_add_audio_time);
				holder1.details_gridview = (MyGridView) convertView.findViewById(R.id.details_gridview);
				convertView.setTag(holder1);
			} else {
				holder1 = (ZuoYeHolder) convertView.getTag();
			}

			// Face and name come from the logged-in user rather than from jsonCommit.
			holder1.face.setImageBitmap(CommonUtil.getInstance().getFace(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCustomFace()));
			holder1.name.setText(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername());
			try {
				holder1.date.setText(jsonCommit.getString("scommit_time"));
				if (jsonCommit.getInt("status") == 2) {
					holder1.complement.setVisibility(View.VISIBLE);
				}
			holder1.details_content.setText(jsonCommit.getString("scontent"));
			JSONArray svideo = jsonCommit.getJSONArray("svideo");
				// Only the first video entry is used; its "resid" is what the player screen
				// receives.
				if (svideo.length() > 0) {
					final String path = svideo.getJSONObject(0).getString("resid");
					holder1.fl_video.setVisibility(View.VISIBLE);
					CommonUtil.getInstance().setHttpImage2(AssignmentDetailsActivity.this, svideo.getJSONObject(0).getString("img"), holder1.iv_screenshot);
					holder1.iv_play.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!CommonUtils.isWifi(assignmentDetailsActivity)) {
								showDialog("您正在使用2G/3G/4G 网络", "观看视频可能会消耗不少流量，建议在WiFi状态下观看", path);
							} else {
								gotoPlay(path);
							}
						}
					});
				} else {
					// With no video, both image views are hidden here, and the simages switch
					// below sets their visibility again.
					holder1.details_iamge.setVisibility(View.GONE);
					holder1.details_gridview.setVisibility(View.GONE);
				}

				JSONArray saudio = jsonCommit.getJSONArray("saudio");
				if (saudio.length() > 0) {
					audio_resid_my = saudio.getJSONObject(0).getString("resid");// 语音
					audio_duration_second_my = Integer.parseInt(saudio.getJSONObject(0)
							.getString("time"));// 语音
					// The length comes as a string in "time". Example: 75 gives 75/60 = 1 and
					// 75%60 = 15, shown as 1'15"; exactly 60 is not above 60, so it shows 60".
					if (audio_duration_second_my > 60) {
						holder1.send_add_audio_time.setText(audio_duration_second_my / 60
								+ "'" + audio_duration_second_my % 60 + "\"");
					} else {
						holder1.send_add_audio_time.setText(audio_duration_second_my + "\"");
					}
					// Keeps only the text after the last slash; for "a/b/c" the cached name is
					// "c".
					String[] residParts = audio_resid_my.split("/");
					audio_name_my = residParts[residParts.length - 1];
					final ZuoYeHolder audioHolder = holder1;
					holder1.send_add_audio_start.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (isMyAudio) {
								stopV();
							} else {

								// Before the submitted voice starts, the assignment voice is
								// marked stopped and its icon reset, and this row's icon is
								// remembered in view for later resets.
								isAudio = false;
								send_add_audio_start.setImageResource(R.drawable.upload_icon_voice_nor);
								view = audioHolder.send_add_audio_start;

								File file_audio = new File(OverallSituation.IMAGEPATH + audio_name_my);
								// If the file is not cached, a closeable progress dialog is shown
								// and the download is started with tag "3". isMyAudio stays false
								// until mHandler case 3 starts playback after the download.
								if (!file_audio.exists()) {
									LoadProgressDialog.createDialog(assignmentDetailsActivity);
									LoadProgressDialog.customProgressDialog.setCloseable(1);
									LoadProgressDialog.customProgressDialog.setTextName("正在下载语音，请稍后...");
									ClientConnImp.getSingleton().NetDownloadWebFile(audio_resid_my, null,
											OverallSituation.IMAGEPATH + audio_name_my, 0l, "3");
								} else {
									isMyAudio = true;
									startV(audioHolder.send_add_audio_start, audio_name_my);
								}
							}
						}
					});
					holder1.send_add_audio_content.setVisibility(View.VISIBLE);
				} else {
					holder1.send_add_audio_content.setVisibility(View.GONE);
				}

				JSONArray simages = jsonCommit.getJSONArray("simages");
				switch (simages.length()) {
				case 0:
					holder1.details_gridview.setVisibility(View.GONE);
					holder1.details_iamge.setVisibility(View.GONE);

					break;
				case 1:
					// A single image shows only its thumbnail; selected_my is reduced to that one
					// PhotoModel, and the preview opens without a position.
					selected_my.clear();
					CommonUtil.getInstance().setHttpImage2(AssignmentDetailsActivity.this, simages.getJSONObject(0).getString("thumb"),
							holder1.details_iamge);
					PhotoModel photoModel = new PhotoModel();
					photoModel.setOriginalPath(simages.getJSONObject(0).getString("image"));
					selected_my.add(photoModel);

					holder1.details_iamge.setVisibility(View.VISIBLE);
					holder1.details_iamge.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("photos", selected_my);
							CommonUtils.launchActivity(assignmentDetailsActivity, PhotoPreviewActivity.class, bundle);
						}
					});
					holder1.details_gridview.setVisibility(View.GONE);
					break;
				default:
					selected_my.clear();
					imageArrayList_my.clear();
					holder1.details_gridview.setVisibility(View.VISIBLE);
					holder1.details_iamge.setVisibility(View.GONE);
					// Duplicate thumbnails are skipped for both lists at once, keeping them
					// aligned. Example: three entries where two share a thumb give two grid cells
					// and two PhotoModels.
					for (int i = 0; i < simages.length(); i++) {
						JSONObject j = simages.getJSONObject(i);
						if (!imageArrayList_my.contains(j.getString("thumb"))) {
							imageArrayList_my.add(j.getString("thumb"));
							PhotoModel photoModel2 = new PhotoModel();
							photoModel2.setOriginalPath(j.getString("image"));
							selected_my.add(photoModel2);

						}
					}
					holder1.details_gridview.setAdapter(new MyGridviewAdapter());
					break;
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return convertView;
		}

	}


	/**
	 * Rows of the teacher's classes for this homework, one per entry in classSList.
	 */
	public class ClassAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return classSList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ClassHolder classHolder = null;
			if (null == convertView) {
				classHolder = new ClassHolder();
				convertView = LayoutInflater.from(AssignmentDetailsActivity.this).inflate(R.layout.send_school_notice_group_item, null);
				classHolder.group_item_name = (TextView) convertView.findViewById(R.id.group_item_name);
				classHolder.group_item_face = (ImageView) convertView.findViewById(R.id.group_item_face);
				classHolder.group_item_face.setVisibility(View.GONE);
				convertView.setTag(classHolder);
			} else {
				classHolder = (ClassHolder) convertView.getTag();
			}
			classHolder.group_item_name.setText(classSList.get(position));
			classHolder.group_item_name.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// stopV halts the shared player before leaving this screen; it clears only
					// isMyAudio and the submitted-voice icon.
					stopV();
					Intent intent2 = new Intent(assignmentDetailsActivity, AssignmentClassDetailsActivity.class);
					intent2.putExtra("name", classSList.get(position));
					// Ids are stored as strings from "id", so Integer.parseInt throws
					// NumberFormatException on any non-numeric id.
					intent2.putExtra("classid", Integer.parseInt(classIDList.get(position).toString()));
					intent2.putExtra("workid", informid);
					assignmentDetailsActivity.startActivity(intent2);
				}
			});
			return convertView;
		}

	}

	class ClassHolder {
		private TextView group_item_name;
		private ImageView group_item_face;
	}

	class ZuoYeHolder {

		private TextView date, name, complement, details_content;
		private ImageView face, iv_screenshot, iv_play, send_add_audio_start;
		private RelativeLayout fl_video, send_add_audio_content;
		private TextView send_add_audio_time;
		private ImageView details_iamge;
		private MyGridView details_gridview;

	}

	/**
	 * Fills the assignment's image, voice, video and attachment sections from json, in that order.
	 * getJSONArray throws on a missing "audio", "video" or "attachment" key, and the catch then
	 * skips every section after the failing one.
	 */
	private void jsonAdapter() {

		try {
			imageJSONArray = json.optJSONArray("images");
			Log.e("AssignmentDetails", "UserAdapter***********imageJSONArray*****" + imageJSONArray.length());
			// 0 images hides both views, 1 image uses the single large ImageView, and 2 or more
			// use the grid adapter.
			switch (imageJSONArray.length()) {
			case 0:
				details_gridview.setVisibility(View.GONE);
				details_iamge.setVisibility(View.GONE);
				break;
			case 1:
				Log.e("AssignmentDetails", "1111***********imageJSONArray*****");
				CommonUtil.getInstance().setHttpImage2(AssignmentDetailsActivity.this,
						imageJSONArray.getJSONObject(0).getString("thumb"), details_iamge);
				PhotoModel photoModel = new PhotoModel();
				photoModel.setOriginalPath(imageJSONArray.getJSONObject(0).getString("image"));
				// selected is appended to and not cleared; get_data calls this once per load.
				selected.add(photoModel);
				details_iamge.setVisibility(View.VISIBLE);
				details_gridview.setVisibility(View.GONE);

				break;
			default:
				details_gridview.setVisibility(View.VISIBLE);
				details_iamge.setVisibility(View.GONE);
				for (int i = 0; i < imageJSONArray.length(); i++) {
					JSONObject j = imageJSONArray.getJSONObject(i);
					imageArrayList.add(j.getString("thumb"));
					PhotoModel photoModel2 = new PhotoModel();
					photoModel2.setOriginalPath(j.getString("image"));
					selected.add(photoModel2);
				}
				gridviewAdapter = new GridviewAdapter();
				details_gridview.setAdapter(gridviewAdapter);
				break;
			}

			audioJSONArray = json.getJSONArray("audio");
			if (audioJSONArray.length() > 0) {
				audio_resid = audioJSONArray.getJSONObject(0).getString("resid");
				audio_duration_second = Integer.parseInt(audioJSONArray.getJSONObject(0).getString("time"));// 语音
				send_add_audio_content.setVisibility(View.VISIBLE);
				String[] residParts = audio_resid.split("/");
				audio_name = residParts[residParts.length - 1];
				if (audio_duration_second > 60) {
					send_add_audio_time.setText(audio_duration_second / 60 + "'" + audio_duration_second % 60 + "\"");
				} else {
					send_add_audio_time.setText(audio_duration_second + "\"");
				}
			} else {
				send_add_audio_content.setVisibility(View.GONE);
			}

			videoJSONArray = json.getJSONArray("video");
			if (videoJSONArray.length() > 0) {
				// Saved for onClick's iv_play case, which plays this resid.
				videoPath = videoJSONArray.getJSONObject(0).getString("resid");
				fl_video.setVisibility(View.VISIBLE);
				CommonUtil.getInstance().setHttpImage2(AssignmentDetailsActivity.this,
						videoJSONArray.getJSONObject(0).getString("img"), iv_screenshot);
			} else {
				fl_video.setVisibility(View.GONE);
			}
			fileJSONArray = json.getJSONArray("attachment");
			if (fileJSONArray.length() > 0) {
				// setData comes before setAdapter because getCount reads the array as soon as the
				// list asks for it.
				fileAdapter = new FileAdapter();
				fileAdapter.setData(fileJSONArray);
				lv_info.setAdapter(fileAdapter);
				lv_info.setOnItemClickListener(new ItemClickListener());
				lv_info.setVisibility(View.VISIBLE);
			} else {
				lv_info.setVisibility(View.GONE);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Teachers whose identity status value is 2 get the delete button and, when need_commit is 1,
	 * the per-class answer list. All others see, when need_commit is 1, either a "not submitted"
	 * notice with a write button or their own submission row. Any missing key throws to get_data's
	 * catch, and jsonAdapter is then skipped.
	 */
	private void assignment() throws JSONException {
		if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()
				&& MarsControl.getSingleton().teachSchoolInfoResponse.getIdentityStatusValue() == 2) {
			main_header_function.setVisibility(View.VISIBLE);
			main_header_function.setImageResource(R.drawable.tab_btn_del);
			main_header_function.setOnClickListener(this);
			int need = json.getInt("need_commit");
			if (need == 1) {
				classidJson = json.getJSONArray("classids");
				for (int i = 0; i < classidJson.length(); i++) {
					classJson =  classidJson.getJSONObject(i);
					classSList.add(classJson.getString("name"));
					classIDList.add(classJson.getString("id"));
				}
				assignment_name.setText("学生答卷");
				assignment_name.setVisibility(View.VISIBLE);
				send_class = (MyListView) findViewById(R.id.send_class);
				send_class.setVisibility(View.VISIBLE);
				classAdapter = new ClassAdapter();
				send_class.setAdapter(classAdapter);
			}
		} else {
			int need = json.getInt("need_commit");
			if (need == 1) {
				// org.json's getString returns an object's JSON text, so only an empty string
				// value here counts as no submission.
				if (jsonData.getString("my_commit").equals("")) {
					no_submission = (TextView) findViewById(R.id.no_submission);
					no_submission.setVisibility(View.VISIBLE);
					assignment_lin = (LinearLayout) findViewById(R.id.assignment_lin);
					assignment_lin.setVisibility(View.GONE);
					assignment_xie = (TextView) findViewById(R.id.assignment_xie);
					assignment_xie.setSelected(true);
					assignment_xie.setOnClickListener(this);
					assignment_xie.setVisibility(View.VISIBLE);
				} else {
					jsonCommit = jsonData.getJSONObject("my_commit");
					assignment_name.setText("我的作业");
					assignment_name.setVisibility(View.VISIBLE);
					send_myzuoye = (MyListView) findViewById(R.id.send_myzuoye);
					send_myzuoye.setVisibility(View.VISIBLE);
					zuoyeAdapter = new ZuoYeAdapter();
					send_myzuoye.setAdapter(zuoyeAdapter);
					// Status 2 shows the screen-level complement label; ZuoYeAdapter shows its own
					// copy inside the row.
					if (jsonCommit.getInt("status") == 2) {
						complement = (TextView) findViewById(R.id.complement);
						complement.setVisibility(View.VISIBLE);
					}
					// When can_watch is 1, the classmates button is shown with the "count" total,
					// and it uses the class id of the student's own submission.
					if (json.getInt("can_watch") == 1) {
						classid = jsonCommit.getInt("classid");
						assignment_tx_layout = (RelativeLayout) findViewById(R.id.assignment_tx_layout);
						assignment_tx_layout.setVisibility(View.VISIBLE);
						assignment_tx = (TextView) findViewById(R.id.assignment_tx);
						assignment_tx.setText("同学作业(" + jsonData.getInt("count") + ")");
						assignment_tx.setOnClickListener(this);
					}
				}
			}
		}
	}

	/**
	 * Stops the submitted voice. stop then reset returns the player to its idle state so startV
	 * can set a new data source; MusicServer is stopped together with the player.
	 */
	private void stopV() {
		isMyAudio = false;
		if (view != null) {
			view.setImageResource(R.drawable.upload_icon_voice_nor);
		}
		mMediaPlayer.stop();
		mMediaPlayer.reset();
		stopService(new Intent(AssignmentDetailsActivity.this, MusicServer.class));
	}

	@Override
	protected void onDestroy() {

		// Both the assignment's own audio and the commit audio are stopped here before the player
		// is released with the screen.
		if (isAudio || isMyAudio) {
			voice_stop();
		}
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.main_header_function:
			new SchoolDialogSure(assignmentDetailsActivity, R.style.dialog, 3).show();
			break;
		case R.id.iv_play:
			if (!CommonUtils.isWifi(assignmentDetailsActivity)) {
				showDialog("您正在使用2G/3G/4G 网络", "观看视频可能会消耗不少流量，建议在WiFi状态下观看", videoPath);
			} else {
				gotoPlay(videoPath);
			}
			break;
		case R.id.assignment_xie:
			// Opens the submission screen with type 1 for this homework.
			intent = new Intent(this, SendAssignmentActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("workid", informid);
			startActivity(intent);
			break;
		case R.id.details_iamge:
			percentType = 1;
			Bundle bundle = new Bundle();
			bundle.putSerializable("photos", selected);
			CommonUtils.launchActivity(assignmentDetailsActivity, PhotoPreviewActivity.class, bundle);
			break;
		case R.id.send_add_audio_start:
			// Tapping the assignment voice toggles it: while it plays, the tap stops it; otherwise
			// the tap clears the submitted-voice state and starts it.
			if (isAudio) {
				voice_stop();
			} else {
				isMyAudio = false;
				if (view != null) {
					view.setImageResource(R.drawable.upload_icon_voice_nor);
				}

				File file_audio = new File(OverallSituation.IMAGEPATH + audio_name);
				if (!file_audio.exists()) {
					LoadProgressDialog.createDialog(assignmentDetailsActivity);
					LoadProgressDialog.customProgressDialog.setCloseable(1);
					LoadProgressDialog.customProgressDialog.setTextName("正在下载语音，请稍后...");
					// Tag "1" matches mHandler case 1, which starts this voice once the download
					// has finished.
					ClientConnImp.getSingleton().NetDownloadWebFile(audio_resid, null, OverallSituation.IMAGEPATH + audio_name,
							0l, "1");
				} else {
					isAudio = true;
					startV(send_add_audio_start, audio_name);
				}

			}
			break;
		case R.id.assignment_tx:
			// The shared player is stopped before the classmates' work is opened.
			stopV();
			intent = new Intent(this, AssignmentClassDetailsActivity.class);
			intent.putExtra("name", "同学作业");
			intent.putExtra("classid", classid);
			intent.putExtra("workid", informid);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Lights the icon, then plays the cached file synchronously through reset, setDataSource,
	 * prepare and start, and starts MusicServer alongside. Callers set isAudio or isMyAudio
	 * beforehand, so on any exception both flags are cleared, the icon is reset and the player
	 * returns to idle.
	 */
	private void startV(ImageView v, String audio_name) {
		v.setImageResource(R.drawable.upload_icon_voice_on);
		try {
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(OverallSituation.IMAGEPATH + audio_name);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			startService(new Intent(AssignmentDetailsActivity.this, MusicServer.class));
		} catch (Exception e) {
			e.printStackTrace();
			isAudio = false;
			isMyAudio = false;
			v.setImageResource(R.drawable.upload_icon_voice_nor);
			mMediaPlayer.reset();
		}
	}

	/**
	 * Warns about cellular data before video playback. The positive button plays the given resid;
	 * the neutral button has an empty handler, so it only closes the dialog.
	 */
	protected void showDialog(String title, String content, final String file) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(assignmentDetailsActivity);
		TextView titleView = new TextView(assignmentDetailsActivity);
		titleView.setGravity(Gravity.CENTER_HORIZONTAL);
		// The 40 is in pixels, because setPadding takes raw pixels.
		titleView.setPadding(0, 40, 0, 0);
		titleView.setTextColor(ContextCompat.getColor(assignmentDetailsActivity, R.color.font_color_black));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		titleView.setText(title);
		dialog.setCustomTitle(titleView)
				.setPositiveButton("继续观看", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						gotoPlay(file);
					}
				}).setNeutralButton("取消", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dialog.show();
	}

	/**
	 * Picks the player activity by API level, with 21 as the threshold, and passes the resid as
	 * "videoPath".
	 */
	private void gotoPlay(String file) {
		Intent video;
		if (Build.VERSION.SDK_INT >= 21) {
			video = new Intent(assignmentDetailsActivity, ClassSpaceVideoPlayActivity_2.class);
		} else {
			video = new Intent(assignmentDetailsActivity, ClassSpaceVideoPlayActivityLowerVersion.class);
		}
		video.putExtra("videoPath", file);
		startActivity(video);
	}

	/**
	 * Full reset of both voices: both flags are cleared, both icons reset, the player stopped and
	 * reset, and MusicServer stopped.
	 */
	private void voice_stop() {
		isAudio = false;
		isMyAudio = false;
		send_add_audio_start.setImageResource(R.drawable.upload_icon_voice_nor);
		if (view != null) {
			view.setImageResource(R.drawable.upload_icon_voice_nor);
		}
		mMediaPlayer.stop();
		mMediaPlayer.reset();
		stopService(new Intent(AssignmentDetailsActivity.this, MusicServer.class));
	}

	/**
	 * Opens an attachment if it is already cached under FILEPATH under its last resid segment.
	 * Otherwise it picks an action from the network status: a "connect" dialog for 0, a direct
	 * download for 1, and a confirmation dialog for 2.
	 */
	class ItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			try {
				JSONObject json = fileJSONArray.getJSONObject(position);
				netStatus = CommonUtil.getInstance().getNetWorkStatus(assignmentDetailsActivity);

				residFile = json.getString("resid");
				String[] files = residFile.split("/");
				file_resid = files[files.length - 1];

				System.out.println("file_resid==" + file_resid);
				File file = new File(OverallSituation.FILEPATH + file_resid);

				if (file.exists()) {
					CommonUtil.getInstance().openFilePath(assignmentDetailsActivity, file_resid);
				} else {
					switch (netStatus) {
					case 0:
						OverallSituation.dialogSure = new DialogSure(assignmentDetailsActivity, R.style.dialog, "请连接网络。", 41);
						OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
						OverallSituation.dialogSure.show();
						break;
					case 1:// WiFi状态
						updataFile();
						break;
					case 2:// 移动网络
						SchoolDialogSure orderDialogSure = new SchoolDialogSure(assignmentDetailsActivity, R.style.dialog, 5);
						orderDialogSure.setCanceledOnTouchOutside(false);
						orderDialogSure.show();
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Lists the attachment entries given through setData, with an icon chosen from each "filename"
	 * and the raw "size" text.
	 */
	public class FileAdapter extends BaseAdapter {
		JSONArray jsonArray;

		public void setData(JSONArray jsonA) {
			jsonArray = jsonA;
		}


		@Override
		public int getCount() {
			return jsonArray.length();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderF holder = null;
			if (convertView == null) {
				holder = new HolderF();
				convertView = LayoutInflater.from(AssignmentDetailsActivity.this).inflate(R.layout.evaluation_details_file, null);
				holder.details_image = (ImageView) convertView.findViewById(R.id.details_image);
				holder.details_name = (TextView) convertView.findViewById(R.id.details_name);
				holder.details_size = (TextView) convertView.findViewById(R.id.details_size);
				convertView.setTag(holder);
			} else {
				holder = (HolderF) convertView.getTag();
			}
			try {
				JSONObject json = jsonArray.getJSONObject(position);
				holder.details_image.setImageDrawable(getResources().getDrawable(
						BitmapUtil.getInstance().attachIcon(json.getString("filename"))));
				holder.details_name.setText(json.getString("filename"));
				holder.details_size.setText(json.getString("size"));
			} catch (JSONException e) {
				Log.e("AssignmentDetails", "JSONException=====");
				e.printStackTrace();
			}
			return convertView;
		}
	}

	class HolderF {
		private ImageView details_image;
		private TextView details_name;
		private TextView details_size;

	}

	@Override
	protected void onStop() {
		// Reset to 0 here; the preview launchers set it to 1 again before they open a preview.
		percentType = 0;
		super.onStop();
	}

	/**
	 * Downloads the last tapped attachment into FILEPATH with tag "2"; mHandler case 2 then opens
	 * it by file_resid.
	 */
	public void updataFile() {

		LoadProgressDialog.createDialog(assignmentDetailsActivity);
		LoadProgressDialog.customProgressDialog.setCloseable(1);
		LoadProgressDialog.customProgressDialog.setTextName("正在加载，请稍后...");
		ClientConnImp.getSingleton().NetDownloadWebFile(residFile, null, OverallSituation.FILEPATH + file_resid, 0l, "2");
	}

	/**
	 * Created while the activity is constructed on the main thread, so the handler is bound there
	 * and startV and openFilePath run on the UI thread. Codes: 1 starts the assignment voice, 2
	 * opens the attachment, 3 starts the submitted voice in the remembered row icon.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				isAudio = true;
				startV(send_add_audio_start, audio_name);
				break;
			case 2:
				CommonUtil.getInstance().openFilePath(assignmentDetailsActivity, file_resid);
				break;
			case 3:
				isMyAudio = true;
				startV(view, audio_name_my);
				break;
			}
		}
	};

	/**
	 * Download completion entry: closes the progress dialog and turns the tag string ("1", "2" or
	 * "3" as passed to NetDownloadWebFile) into a handler message; a non-numeric tag throws
	 * NumberFormatException.
	 */
	public void OnDownLoadFileFinish(String type) {
		if (LoadProgressDialog.customProgressDialog != null) {
			LoadProgressDialog.customProgressDialog.dismiss();
		}
		mHandler.obtainMessage(Integer.parseInt(type)).sendToTarget();
	}

	// 数据
	private void loading() {
		LoadProgressDialog.createDialog(this);
	}

	private void loadingFinish() {
		if (LoadProgressDialog.customProgressDialog != null) {
			LoadProgressDialog.customProgressDialog.dismiss();
		}
	}

	/**
	 * Reads the homework id, shows the loading dialog and fetches the detail off the main thread.
	 * The teacher or student endpoint is chosen from the logged-in user's role.
	 */
	private void initData() {
		informid = getIntent().getIntExtra("informid", 0);
		Log.e("AssignmentDetails", "informid== ===" + informid);
		loading();
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url;
				if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {
					url = ClientConnImp.getSingleton().NetQueryWebApi("homework", "getTeacherHomeworkDetail") + "?id="
							+ informid;
					Log.e("AssignmentDetails", "getTeacherHomeworkList==url===" + url);
				} else {
					url = ClientConnImp.getSingleton().NetQueryWebApi("homework", "getStudentHomeworkDetail") + "?id="
							+ informid;
					Log.e("AssignmentDetails", "getStudentHomeworkDetail==url===" + url);
				}

				String data = OkhttpRequest.getInstance().httpGetCookieString(url);
				// Gives the worker thread a looper; get_data only posts to the main thread, and
				// the looper is quit right after without ever looping.
				Looper.prepare();
				get_data(data);
				Looper.myLooper().quit();
			}
		}).start();
	}

	/**
	 * Parses the reply on the main thread. Only code 200 fills the screen; any other code shows a
	 * timeout toast.
	 */
	private void get_data(final String data) {
		Log.e("AssignmentDetails", "getTeacherHomeworkDetail==data===" + data);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					jsonData = new JSONObject(data);
					if (jsonData.getInt("code") == 200) {
						json = jsonData.getJSONObject("data");
						result_item_title.setText(json.getString("title"));
						result_item_image.setImageDrawable(assignmentDetailsActivity.getResources().getDrawable(
								CommonUtil.getInstance().getSubjectIcon(getIntent().getStringExtra("subjectid"))));
						result_item_name.setText(getIntent().getStringExtra("classname"));
						if (json.getInt("need_commit") == 0) {
							result_item_ms.setVisibility(View.GONE);
						}else{
							// commit_time must be in the "MM-dd HH:mm" form that isBeforeNow parses.
							if(isBeforeNow(json.getString("commit_time"))){
							result_item_ms.setText("已过提交时间。");
							}else{
							result_item_ms.setText("提交时间："+json.getString("commit_time") + "前");
							}
						}
						details_content.setText(json.getString("content"));
						// assignment() runs first and sets jsonCommit; if it throws, the catch
						// skips jsonAdapter as well.
						assignment();
						jsonAdapter();
					} else {
						Toast.makeText(assignmentDetailsActivity, "网络超时！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sits after the try/catch, so the loading dialog closes whether parsing succeeded
				// or not.
				loadingFinish();
			}
		});
	}

	/**
	 * Both times are parsed with "MM-dd HH:mm", so neither carries a year and only month, day and
	 * time are compared. Example: "05-01 18:00" against now "05-02 09:30" returns true. An
	 * unparsable time returns false.
	 */
	private boolean isBeforeNow(String time) {
		boolean flag = false;
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		String now = sdf.format(new Date());
		try {
			Date d = sdf.parse(time);
			Date d2 = sdf.parse(now);
			if (d.getTime() < d2.getTime()) {
				flag = true;
			} else {
				flag = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return flag;

	}
	
	
	/**
	 * Sends the delete request for informid on a worker thread and hands the reply to get_del.
	 */
	public void returnDel() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				String url = ClientConnImp.getSingleton().NetQueryWebApi("homework", "deleteHomework") + "?id="
						+ informid;

				String data = OkhttpRequest.getInstance().httpGetCookieString(url);

				Looper.prepare();
				get_del(data);
				Looper.myLooper().quit();

			}
		}).start();
	}

	/**
	 * On code 200, shows success, calls setDelData on the list screen through its static instance,
	 * and finishes. Any other code shows a failure toast, and any exception, including a reply
	 * that is not JSON, shows the timeout toast.
	 */
	private void get_del(final String data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Reuses the json field, so the homework detail is replaced by the delete
					// reply from here on.
					json = new JSONObject(data);
					if (json.getInt("code") == 200) {
						Toast.makeText(assignmentDetailsActivity, "删除成功", Toast.LENGTH_SHORT).show();
						AssignmentActivity.assignmentActivity.setDelData();
						finish();
					} else {
						Toast.makeText(assignmentDetailsActivity, "删除失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(assignmentDetailsActivity, "网络超时！", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}
}
