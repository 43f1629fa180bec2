/*
 * Shows a paged list of students' homework submissions for the workid, classid and student held by
 * AssignmentClassDetailsActivity, and plays each submission's video, images and voice note.
 * initView sets up the list and a shared MediaPlayer, then initData fetches one page on a worker
 * thread and get_data parses it on the UI thread, appending rows, reporting commit and undo counts
 * to the details page and refreshing ZuoYeAdapter. Pull-down refresh clears the rows and restarts
 * at page 1, while load-more asks for the next page only while fewer rows are held than
 * commit_count. The view field tracks which voice button is playing: a tap plays the cached file,
 * downloads it first and resumes through OnDownLoadFileFinish and mHandler, or stops the note
 * already playing.
 */
package com.dalrilio.assignment;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.animation.MyGridView;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.animation.SilderListView2;
import com.renlelin.control.Control;
import com.renlelin.guard.MusicServer;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.renlelin.video.ClassSpaceVideoPlayActivityLowerVersion;
import com.renlelin.video.ClassSpaceVideoPlayActivity_2;
import com.dalrilio.BaseActivity;
import com.dalrilio.contacts.ContactFriendInfoActivity;
import com.dalrilio.official.http.OkhttpRequest;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssignmentSubmissionActivity extends BaseActivity implements OnRefreshListener {
	/**
	 * Rows from every page fetched so far, in server order; get_data only appends, so getNewData
	 * must clear this list before page 1 is fetched again.
	 */
	ArrayList<JSONObject> jsonObjectArrayList = new ArrayList<>();
	LayoutInflater inflater;
	/**
	 * Last parsed server response, replaced on each get_data run.
	 */
	JSONObject json;

	SilderListView2 sliderLv;
	ZuoYeAdapter adapter;
	TextView set_name;

	/**
	 * Total committed count from the last response; onLoadingMore compares the row count against
	 * it to decide whether another page exists.
	 */
	int commit_count = 0;
	int undo_count = 0;
	/**
	 * One-based page number sent with the next request; onLoadingMore increments it and getNewData
	 * resets it to 1.
	 */
	private int page = 1;

	/**
	 * One player shared by all rows, so at most one voice note plays at a time; its completion
	 * listener calls voice_stop.
	 */
	MediaPlayer mMediaPlayer;
	// Voice button currently playing, null when nothing plays
	ImageView view = null;
	/**
	 * File name reported by the last finished download, which mHandler plays if a voice button is
	 * still selected.
	 */
	String dataP = "";
	/**
	 * Built without a Looper argument, so its messages run on the thread that created this object;
	 * OnDownLoadFileFinish posts message 1 here so playback starts on that thread, whichever
	 * thread reports the finished download.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A download finished; it plays only if a button is still selected, because voice_stop
			// or a failed start clears view in the meantime.
			case 1:
				if (view != null) {
					startV(dataP);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		Control.getSingleton().gc();
		super.onDestroy();
	}

	/**
	 * Sets the shared OverallSituation.DOWNLOADFILETYPE back to 2; initView sets it to 3, so this
	 * page's value holds from initView until the next onStop.
	 */
	@Override
	protected void onStop() {
		OverallSituation.DOWNLOADFILETYPE = 2;
		super.onStop();
	}

	/**
	 * Receives the page's root view and the inflater that both adapters use later, so it must run
	 * before any getView. It registers this class for refresh and load-more callbacks and ends by
	 * loading page 1.
	 */
	public void initView(View view, LayoutInflater inflater) {
		OverallSituation.DOWNLOADFILETYPE = 3;
		this.inflater = inflater;
		set_name = (TextView) view.findViewById(R.id.set_name);
		sliderLv = (SilderListView2) view.findViewById(R.id.sliderLv);
		sliderLv.setOnRefreshListener(this);
		adapter = new ZuoYeAdapter();
		sliderLv.setAdapter(adapter);

		// Created once here; startV resets it before each note.
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				voice_stop();
			}
		});
		initData();
	}

	/**
	 * Shows the progress dialog, then fetches the current page off the UI thread. The URL reads
	 * workid, classid and student from the static details activity, so that activity must exist
	 * before this runs.
	 */
	private void initData() {
		loading();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url =
						ClientConnImp.getSingleton().NetQueryWebApi("homework", "getCommitedStudent")
								+ "?workid=" + AssignmentClassDetailsActivity.assignmentClassDetailsActivity.workid
								+ "&classid=" + AssignmentClassDetailsActivity.assignmentClassDetailsActivity.classid
								+ "&page=" + page + "&student="
								+ AssignmentClassDetailsActivity.assignmentClassDetailsActivity.student;
				Log.e("dahui", "getInform==url===" + url);
				// Blocking GET sent with the stored cookie; the body goes straight to get_data,
				// whose catch turns any unparseable result into a timeout toast.
				String data = OkhttpRequest.getInstance().httpGetCookieString(url);
				// prepare() gives this worker thread a Looper so get_data can run code that needs
				// one. The Looper is quit before loop(), so loop() returns and the thread ends.
				Looper.prepare();
				get_data(data);
				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();
	}

	/**
	 * Runs on the worker thread. It first makes the no-submission page reload as well, then hands
	 * parsing to the UI thread, because parsing touches views and the adapter.
	 */
	private void get_data(String data) {
		Log.e("dahui", "getgroup==data===" + data);
		AssignmentClassDetailsActivity.assignmentClassDetailsActivity.assignmentNoSubmissionActivity.initData();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					json = new JSONObject(data);
					// Only code 200 counts as success; any other code shows a network timeout
					// toast and leaves the rows unchanged.
					if (json.getInt("code") == 200) {
						JSONArray jsonA = json.getJSONArray("data");
						commit_count = json.getInt("commit_count");
						undo_count = json.getInt("undo_count");
						AssignmentClassDetailsActivity.assignmentClassDetailsActivity.setSubmissionNum(commit_count,
								undo_count);
						// Rows are appended, not replaced, and an empty page shows set_name and
						// adds nothing. For example, a page 2 with 5 items after 20 rows leaves 25
						// rows.
						if (jsonA.length() > 0) {
							for (int i = 0; i < jsonA.length(); i++) {
								jsonObjectArrayList.add(jsonA.getJSONObject(i));
							}
							adapter.notifyDataSetChanged();
							set_name.setVisibility(View.GONE);
						} else {
							set_name.setVisibility(View.VISIBLE);
						}
					} else {
						Toast.makeText(AssignmentActivity.assignmentActivity, "网络超时", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Any parse failure, including a missing count field, ends up here with a
					// similar toast.
					Toast.makeText(AssignmentActivity.assignmentActivity, "网络超时！", Toast.LENGTH_SHORT).show();
				}
				// Runs after success and failure alike, so the pull header, the load footer and
				// the progress dialog never stay up after a request.
				hideHeader();
				hideFooter();
				loadingFinish();
			}
		});
	}

	/**
	 * Pull-down refresh discards all rows and reloads from page 1.
	 */
	@Override
	public void onDownPullRefresh() {
		//刷新
		getNewData();
	}

	/**
	 * Clearing and notifying first empties the list at once. commit_count is zeroed so that a
	 * load-more before the response arrives finds 0 rows not below 0 and stops.
	 */
	private void getNewData() {
		jsonObjectArrayList.clear();
		adapter.notifyDataSetChanged();
		page = 1;
		commit_count = 0;
		initData();
	}

	/**
	 * Fetches the next page only while fewer rows are held than commit_count. With commit_count 25
	 * and 20 rows, page becomes 2 and initData runs; with 25 rows a no-more-homework toast shows
	 * instead. The footer is hidden either way.
	 */
	@Override
	public void onLoadingMore() {
		if (jsonObjectArrayList.size() < commit_count) {
			page++;
			initData();
		} else {
			Toast.makeText(AssignmentActivity.assignmentActivity, "没有更多作业！", Toast.LENGTH_SHORT).show();
		}
		hideFooter();
	}

	/**
	 * Hides the pull header only when the list actually has header views; hideFooter does the same
	 * for the footer.
	 */
	private void hideHeader() {
		if (sliderLv.getHeaderViewsCount() != 0) {
			sliderLv.hideHeaderView();
		}
	}

	private void hideFooter() {
		if (sliderLv.getFooterViewsCount() != 0) {
			sliderLv.hideFooterView();
		}
	}

	/**
	 * One row per submission. getItem and getItemId return constants, so row data has to be read
	 * from jsonObjectArrayList by position.
	 */
	public class ZuoYeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return jsonObjectArrayList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Reuses the holder stored on a recycled convertView. Because rows are reused, the
		 * branches below set the visibility and listeners again for each part they show.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ZuoYeHolder holder;
			if (convertView == null) {
				holder = new ZuoYeHolder();
				convertView = inflater.inflate(R.layout.assignment_my_commit, null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.complement = (TextView) convertView.findViewById(R.id.complement);
				holder.details_content = (TextView) convertView.findViewById(R.id.details_content);

				holder.face = (ImageView) convertView.findViewById(R.id.face);
				holder.fl_video = (RelativeLayout) convertView.findViewById(R.id.fl_video);
				holder.send_add_audio_content =
						(RelativeLayout) convertView.findViewById(R.id.send_add_audio_content);

				holder.iv_screenshot = (ImageView) convertView.findViewById(R.id.iv_screenshot);
				holder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
				holder.details_iamge = (ImageView) convertView.findViewById(R.id.details_iamge);
				holder.send_add_audio_start = (ImageView) convertView.findViewById(R.id.send_add_audio_start);
				holder.send_add_audio_time = (TextView) convertView.findViewById(R.id.send_add_audio_time);
				holder.details_gridview = (MyGridView) convertView.findViewById(R.id.details_gridview);
				convertView.setTag(holder);
			} else {
				holder = (ZuoYeHolder) convertView.getTag();
			}

			// A missing field throws JSONException and is caught at the end, so any part not yet
			// set keeps what the reused view showed before.
			try {
				JSONObject jsonCommit = jsonObjectArrayList.get(position);
				// 头像
				CommonUtil.getInstance().setFaceImage(
						AssignmentClassDetailsActivity.assignmentClassDetailsActivity,
						jsonCommit.getString("userface"), holder.face);
				// Tapping the face opens the contact page for this row's userid; the listener
				// captures this row's JSON object, not the position.
				holder.face.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent info =
								new Intent(
										AssignmentClassDetailsActivity.assignmentClassDetailsActivity,
										ContactFriendInfoActivity.class);
						try {
							info.putExtra("userid", jsonCommit.getInt("userid"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						AssignmentClassDetailsActivity.assignmentClassDetailsActivity
								.startActivity(info);
					}
				});
				holder.name.setText(jsonCommit.getString("username"));
				holder.date.setText(jsonCommit.getString("scommit_time"));
				// Status 2 shows the complement label; any other status hides it.
				int status = jsonCommit.getInt("status");
				if (status == 2) {
					holder.complement.setVisibility(View.VISIBLE);
				} else {
					holder.complement.setVisibility(View.GONE);
				}
				holder.details_content.setText(jsonCommit.getString("scontent"));

				// Only the first video is used, and its resid is the path given to the player.
				final JSONArray svideo = jsonCommit.getJSONArray("svideo");
				if (svideo.length() > 0) {
					final String path = svideo.getJSONObject(0).getString("resid");
					holder.fl_video.setVisibility(View.VISIBLE);
					CommonUtil
							.getInstance()
							.setHttpImage(
									AssignmentClassDetailsActivity.assignmentClassDetailsActivity,
									svideo.getJSONObject(0).getString("img"),
									holder.iv_screenshot);
					holder.iv_play.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Off Wi-Fi the user must confirm through showDialog before playback;
							// on Wi-Fi playback starts at once.
							if (!CommonUtils.isWifi(AssignmentClassDetailsActivity.assignmentClassDetailsActivity)) {
								showDialog("您正在使用2G/3G/4G 网络", "观看视频可能会消耗不少流量，建议在WiFi状态下观看", path);
							} else {
								gotoPlay(path);
							}
						}
					});
				} else {
					// Also hides the image views here, but the simages switch below runs next and
					// sets their final visibility.
					holder.details_iamge.setVisibility(View.GONE);
					holder.details_gridview.setVisibility(View.GONE);
					holder.fl_video.setVisibility(View.GONE);
				}

				final JSONArray simages = jsonCommit.getJSONArray("simages");
				// No images hide both views, one image uses the single large view, and two or more
				// use the grid with its own adapter.
				switch (simages.length()) {
					case 0:
						holder.details_gridview.setVisibility(View.GONE);
						holder.details_iamge.setVisibility(View.GONE);
						break;
					case 1:
						CommonUtil.getInstance().setHttpImage(
								AssignmentClassDetailsActivity.assignmentClassDetailsActivity,
								simages.getJSONObject(0).getString("thumb"), holder.details_iamge);
						holder.details_iamge.setVisibility(View.VISIBLE);
						// The preview gets a one-item list with the full-size image, built in the
						// shared selected_my, which is cleared first.
						holder.details_iamge.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								selected_my.clear();
								PhotoModel model = new PhotoModel();
								try {
									model.setOriginalPath(simages.getJSONObject(0).getString("image"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								selected_my.add(model);
								AssignmentClassDetailsActivity.assignmentClassDetailsActivity.percentType = 1;
								Bundle bundle = new Bundle();
								bundle.putSerializable("photos", selected_my);
								CommonUtils.launchActivity(AssignmentClassDetailsActivity.assignmentClassDetailsActivity, PhotoPreviewActivity.class, bundle);
							}
						});
						holder.details_gridview.setVisibility(View.GONE);
						break;
					default:
						holder.details_gridview.setVisibility(View.VISIBLE);
						holder.details_iamge.setVisibility(View.GONE);
						holder.details_gridview.setAdapter(new MyGridviewAdapter(simages));
						break;
				}

				final JSONArray saudio = jsonCommit.getJSONArray("saudio");
				if (saudio.length() > 0) {
					final String audio_resid_my = saudio.getJSONObject(0).getString("resid");
					// Only the first audio entry is shown, and its time is parsed as whole
					// seconds.
					int audio_duration_second_my = Integer.parseInt(saudio.getJSONObject(0).getString("time"));
					// Over 60 seconds prints minutes and seconds, so 75 becomes 1'15"; 60 or less
					// prints seconds only, so 60 stays 60".
					if (audio_duration_second_my > 60) {
						holder.send_add_audio_time.setText(
								audio_duration_second_my / 60 + "'" + audio_duration_second_my % 60
										+ "\"");
					} else {
						holder.send_add_audio_time.setText(audio_duration_second_my + "\"");
					}
					// The local file name is the last slash-separated part of resid, so x/y/z is
					// stored as IMAGEPATH plus z.
					String[] audio_arr = audio_resid_my.split("/");
					final String audio_name_my = audio_arr[audio_arr.length - 1];
					// Copied into a final local so the listener keeps this row's holder.
					final ZuoYeHolder audioHolder = holder;
					holder.send_add_audio_start.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Nothing is playing: select this button, then play the cached file or
							// start a download whose completion plays it through
							// OnDownLoadFileFinish.
							if (view == null) {
								view = audioHolder.send_add_audio_start;
								File file = new File(OverallSituation.IMAGEPATH + audio_name_my);
								if (!file.exists()) {
									LoadProgressDialog.createDialog(
											AssignmentClassDetailsActivity.assignmentClassDetailsActivity);
									LoadProgressDialog.customProgressDialog.setCloseable(1);
									LoadProgressDialog.customProgressDialog.setTextName("正在下载语音，请稍后...");
									ClientConnImp.getSingleton().NetDownloadWebFile(audio_resid_my, null,
											OverallSituation.IMAGEPATH + audio_name_my, 0L, audio_name_my);
								} else {
									startV(audio_name_my);
								}
							} else {
								// Tapping the playing button stops it. Tapping another button
								// resets the old icon and moves the selection, and the old note
								// stops when startV resets the player.
								if (view == audioHolder.send_add_audio_start) {
									voice_stop();
								} else {
									if (view != null) {
										view
												.setImageResource(R.drawable.upload_icon_voice_nor);
									}
									view = audioHolder.send_add_audio_start;
									File file =
											new File(OverallSituation.IMAGEPATH
													+ audio_name_my);
									if (!file.exists()) {
										LoadProgressDialog
												.createDialog(
														AssignmentClassDetailsActivity.assignmentClassDetailsActivity);
										LoadProgressDialog.customProgressDialog
												.setCloseable(1);
										LoadProgressDialog.customProgressDialog
												.setTextName("正在下载语音，请稍后...");
										ClientConnImp.getSingleton().NetDownloadWebFile(
												audio_resid_my,
												null,
												OverallSituation.IMAGEPATH + audio_name_my, 0,
												audio_name_my);
									} else {
										startV(audio_name_my);
									}
								}
							}
						}
					});
					holder.send_add_audio_content.setVisibility(View.VISIBLE);
				} else {
					holder.send_add_audio_content.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * Holds a submission row's views so that a recycled convertView skips findViewById.
	 */
	class ZuoYeHolder {
		private TextView name, date, complement, details_content, send_add_audio_time;
		private ImageView face, iv_screenshot, iv_play, details_iamge, send_add_audio_start;
		private MyGridView details_gridview;
		private RelativeLayout send_add_audio_content;
		private RelativeLayout fl_video;
	}

	/**
	 * The dialog is attached to AssignmentActivity and kept in LoadProgressDialog's static field,
	 * which loadingFinish and OnDownLoadFileFinish dismiss.
	 */
	private void loading() {
		LoadProgressDialog.createDialog(AssignmentActivity.assignmentActivity);
	}

	private void loadingFinish() {
		if (LoadProgressDialog.customProgressDialog != null) {
			LoadProgressDialog.customProgressDialog.dismiss();
		}
	}

	/**
	 * Thumbnail grid for a submission with two or more images; getItem and getItemId both return
	 * the position.
	 */
	public class MyGridviewAdapter extends BaseAdapter {
		JSONArray simagesJSONArray = null;

		public MyGridviewAdapter(JSONArray simages) {
			this.simagesJSONArray = simages;
		}

		@Override
		public int getCount() {
			return simagesJSONArray.length();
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
		 * Refills the shared selected_my with the full-size path of every image in this
		 * submission, in array order, so the preview can page through them all.
		 */
		private void originalPath() {
			selected_my.clear();
			for (int i = 0; i < simagesJSONArray.length(); i++) {
				PhotoModel pto = new PhotoModel();
				try {
					pto.setOriginalPath(simagesJSONArray.getJSONObject(i).getString("image"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				selected_my.add(pto);
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HolderMy holder;
			if (convertView == null) {
				holder = new HolderMy();
				convertView = inflater.inflate(R.layout.album_list_item, null);
				holder.members_item_face = (ImageView) convertView.findViewById(R.id.members_item_face);
				holder.members_item_delete = (ImageView) convertView.findViewById(R.id.members_item_delete);
				convertView.setTag(holder);
			} else {
				holder = (HolderMy) convertView.getTag();
			}

			try {
				JSONObject json = simagesJSONArray.getJSONObject(position);
				CommonUtil.getInstance().setHttpImage(
						AssignmentClassDetailsActivity.assignmentClassDetailsActivity,
						json.getString("thumb"), holder.members_item_face);
				// The delete mark from the shared item layout is always hidden here.
				holder.members_item_delete.setVisibility(View.GONE);
				// Opens the preview at the tapped position, with type 1, over all images of this
				// submission.
				holder.members_item_face.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						originalPath();
						AssignmentClassDetailsActivity.assignmentClassDetailsActivity.percentType = 1;
						Bundle bundle = new Bundle();
						bundle.putSerializable("photos", selected_my);
						bundle.putInt("type", 1);
						bundle.putInt("position", position);
						CommonUtils.launchActivity(AssignmentClassDetailsActivity.assignmentClassDetailsActivity, PhotoPreviewActivity.class, bundle);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	class HolderMy {
		private ImageView members_item_face, members_item_delete;
	}

	/**
	 * Photos handed to PhotoPreviewActivity; both the single-image tap and the grid tap use this
	 * list and clear it before each fill.
	 */
	private ArrayList<PhotoModel> selected_my = new ArrayList<>();

	/**
	 * Needs view to be set, because the icon change comes first. path is a file name under
	 * IMAGEPATH. The player is reset so any earlier note stops, then prepared synchronously and
	 * started, and MusicServer is started. On any failure the icon and the selection are cleared,
	 * so the next tap starts fresh.
	 */
	private void startV(final String path) {
		view.setImageResource(R.drawable.upload_icon_voice_on);
		try {
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(OverallSituation.IMAGEPATH + path);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			AssignmentClassDetailsActivity.assignmentClassDetailsActivity.startService(new Intent(
					AssignmentClassDetailsActivity.assignmentClassDetailsActivity,
					MusicServer.class));
		} catch (Exception e) {
			e.printStackTrace();
			view.setImageResource(R.drawable.upload_icon_voice_nor);
			view = null;
			mMediaPlayer.reset();
		}
	}

	/**
	 * Clears the icon and the selection, stops and resets the shared player and stops MusicServer.
	 * It runs both when the playing button is tapped again and when playback completes.
	 */
	private void voice_stop() {
		if (view != null) {
			view.setImageResource(R.drawable.upload_icon_voice_nor);
		}
		view = null;
		mMediaPlayer.stop();
		mMediaPlayer.reset();
		AssignmentClassDetailsActivity.assignmentClassDetailsActivity.stopService(new Intent(
				AssignmentClassDetailsActivity.assignmentClassDetailsActivity,
				MusicServer.class));
	}

	/**
	 * Download callback: dismisses the download dialog, stores the file name and posts message 1
	 * so that mHandler plays it, provided a button is still selected.
	 */
	public void OnDownLoadFileFinish(String data) {
		if (LoadProgressDialog.customProgressDialog != null) {
			LoadProgressDialog.customProgressDialog.dismiss();
		}
		dataP = data;
		mHandler.obtainMessage(1).sendToTarget();
	}

	/**
	 * Builds a confirm dialog with a centered 17sp title; only the positive button plays file, and
	 * the neutral button just closes.
	 */
	protected void showDialog(String title, String content, final String file) {
		AlertDialog.Builder dialog =
				new AlertDialog.Builder(
						AssignmentClassDetailsActivity.assignmentClassDetailsActivity);
		TextView text = new TextView(
				AssignmentClassDetailsActivity.assignmentClassDetailsActivity);
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		text.setPadding(0, 40, 0, 0);
		text.setTextColor(
				ContextCompat.getColor(AssignmentClassDetailsActivity.assignmentClassDetailsActivity,
						R.color.font_color_black));
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
		text.setText(title);

		dialog.setCustomTitle(text)
				.setPositiveButton("继续观看", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						gotoPlay(file);
					}
				}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		dialog.show();
	}

	/**
	 * Lollipop and newer use ClassSpaceVideoPlayActivity_2, older versions the lower-version
	 * player. Both receive the path as videoPath and are started from the details activity.
	 */
	private void gotoPlay(String file) {
		Intent video;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			video = new Intent(
					AssignmentClassDetailsActivity.assignmentClassDetailsActivity,
					ClassSpaceVideoPlayActivity_2.class);
		} else {
			video = new Intent(
					AssignmentClassDetailsActivity.assignmentClassDetailsActivity,
					ClassSpaceVideoPlayActivityLowerVersion.class);
		}
		video.putExtra("videoPath", file);
		AssignmentClassDetailsActivity.assignmentClassDetailsActivity.startActivity(video);
	}
}
