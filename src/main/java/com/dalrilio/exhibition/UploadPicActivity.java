/*
 * Lets the user collect up to nine pictures, from the camera or the album, show them in a grid,
 * and submit them as a work for the exhibition named by the `exhibition_id` extra. In edit mode it
 * first loads the work's files from the server. New pictures go to `compressFiles`, which uses
 * Tiny and falls back to a `noticeBitmap`/`albumImageData` chain that decodes one picture at a
 * time. Both paths append to `photolArrayList`, the list the grid adapter draws. Submitting runs
 * `upLoadEvent`, then either `submitEditMsg` or `uploadFile`; the upload then reports through the
 * public `setProgressSize`, `failer` and `uploadFileSucess` methods, which lead on to `submitMsg`
 * and `parseResult`. Most results come back as `Handler` messages, so list changes and UI updates
 * happen on the main thread.
 */
package com.dalrilio.exhibition;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.CameraActivity;
import com.dalrilio.official.bean.NotificationBean;
import com.dalrilio.official.http.OkhttpRequest;
import com.dalrilio.photo.util.FileUtils;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileWithBitmapBatchCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadPicActivity extends BaseActivity implements OnClickListener {
	/**
	 * Substituted for the `[presentationid]` placeholder in both the edit-info URL and the submit
	 * URL.
	 */
	private String exhibition_id;
	/**
	 * Read from the intent in `onCreate`; when true, the existing work named by `workid` is loaded
	 * before the user edits it.
	 */
	private boolean editWork;
	/**
	 * Stops `upLoadEvent` from starting a second upload. It is set there and cleared by a submit
	 * response (5 or 6) or by `failer`.
	 */
	private boolean isUploading;
	private String workid;
	private TextView txt_submit;
	private TextView btn_buy_shade;
	private TextView txt_add_prompt;
	private RelativeLayout update_photo;
	private String details = "details";
	/**
	 * Points at the live instance from `onCreate` until `onDestroy`, so other classes can reach
	 * the public callbacks below.
	 */
	public static UploadPicActivity exhibitionUploadPicActivity;
	private GridviewAdapter adapter;
	private List<PhotoModel> photos;
	/**
	 * Pictures shown in the grid, at most nine. Entries with a non-empty upload time came from the
	 * server and carry a file id; entries without one hold a local file path still to be uploaded.
	 */
	public ArrayList<NotificationBean> photolArrayList = new ArrayList<NotificationBean>();
	private ProgressBar progressBar;
	/**
	 * Built without an explicit Looper, so it runs on the thread that creates the activity. Worker
	 * threads and the request helper hand results to it. Codes 7/8 come from `initEdit`'s request,
	 * 5/6 from `submitMsg`'s request, and 3/4 from the buttons of the failure dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DeviceUtil.logMsg("handleMessage msg.what:" + msg.what);
			switch (msg.what) {
			case 1:
				if (LoadProgressDialog.customProgressDialog != null) {
					LoadProgressDialog.customProgressDialog.dismiss();
				}
				adapter.notifyDataSetChanged();
				break;
			case 2:
				CommonUtil
						.getInstance().promptInfo(update_photo,
								UploadPicActivity.this,
								"图片最大为" + 9 + "张");
				if (LoadProgressDialog.customProgressDialog != null) {
					LoadProgressDialog.customProgressDialog.dismiss();
				}
				adapter.notifyDataSetChanged();
				break;
			case 3:
				upLoadEvent();
				break;
			case 4:
				finish();
				break;
			case 5:
			case 6:
				isUploading = false;
				parseResult((String) msg.obj);
				break;
				case 7:
				parseEditwork((String)msg.obj);
				break;
				case 8:
				    Toast.makeText(UploadPicActivity.this, "网络不稳定，稍后重试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Index into `photos` of the album picture the fallback decode chain is working on.
	 */
	private int num = 0;
	private String paths = null;
	private String path = null;
	private int height = 0;
	private int width = 0;
	/**
	 * Down-sampling divisor, recomputed in `noticeBitmap` for each picture.
	 */
	private int size = 1;
	/**
	 * Paths of the thumbnails written by `noticeBitmap`, plus the server pictures added in
	 * `parseEditwork`.
	 */
	public ArrayList<NotificationBean> minphotolArrayList = new ArrayList<NotificationBean>();
	private ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
	/**
	 * Cleared before each upload; `uploadFileSucess` reads the list held by `FileUtils`, not this
	 * one.
	 */
	public ArrayList<NotificationBean> successFiles = new ArrayList<>();
	/**
	 * Bytes reported so far and total bytes of the local files. Both drive the progress bar and
	 * are reset in `uploadFile`.
	 */
	private long finishSize = 0;
	private long fileAllSize = 0;
	private Bitmap bitMap = null;
	private Bitmap bitMaxMap = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		exhibitionUploadPicActivity = this;
		// Without a logged-in user the program is cleared and no layout is set, so none of the
		// views below exist.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.exhibition_upload);
			CommonUtil.getInstance().setColor(UploadPicActivity.this, UploadPicActivity.this.getResources().getColor(R.color.work));
			RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
			ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_back.setOnClickListener(this);
			TextView main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
			main_header_name.setText("上传作品");
			exhibition_id = getIntent().getStringExtra("exhibition_id");
			editWork=getIntent().getBooleanExtra("editWork", false);
			initView();
			// Edit mode hides the add prompt and fetches the existing files; they arrive later
			// through handler code 7.
			if(editWork){
				workid=getIntent().getStringExtra("workid");
				main_header_name.setText("编辑作品");
				txt_add_prompt.setVisibility(View.GONE);
				initEdit();
			}
		}
	}

	private void initView() {
		update_photo = (RelativeLayout) findViewById(R.id.update_photo);
		Button camera_bt = (Button) update_photo.findViewById(R.id.camera_bt);
		Button photo_album_bt = (Button) update_photo.findViewById(R.id.photo_album_bt);
		Button photo_cancel_bt = (Button) update_photo.findViewById(R.id.photo_cancel_bt);
		txt_submit = (TextView) findViewById(R.id.txt_submit);
		btn_buy_shade = (TextView) findViewById(R.id.btn_buy_shade);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		txt_add_prompt=(TextView) findViewById(R.id.txt_add_prompt);
		
		camera_bt.setOnClickListener(this);
		photo_album_bt.setOnClickListener(this);
		photo_cancel_bt.setOnClickListener(this);
		txt_submit.setOnClickListener(this);
		GridView gridview = (GridView) findViewById(R.id.gridview);
		adapter = new GridviewAdapter();
		gridview.setAdapter(adapter);
	}

private void initEdit(){
	JSONObject jsonString = new JSONObject();
	try {
	// The request runs off the main thread. Its URL template has placeholders that are replaced
	// one by one before the call.
	new Thread(new Runnable() {
		public void run() {
			String url = ClientConnImp.getSingleton().NetQueryWebApi(
					"ShiShengZhanPing", "get_myworkinfo");
			DeviceUtil.logMsg("编辑作品 url:" + url);
			DeviceUtil.logMsg("exhibition_id:" + exhibition_id);
			url = url.replace(
					"[userid]",
					""
							+ MarsControl.getSingleton().LoginRenlelin
									.getUserinfo().getUserid());
			url = url.replace("[token]",
					MarsControl.getSingleton().sessionKey);
			url = url.replace("[presentationid]", exhibition_id);
			url = url.replace("[workid]", workid + "").replace("[os]",
					"2");
			// The response is delivered to the handler as code 7, and code 8 shows a network
			// toast.
			OkhttpRequest.getInstance().getRequest(url, handler, 7,8);
		}
	}).start();
	}catch(Exception e){
		DeviceUtil.logMsg("initEdit error "+e.getLocalizedMessage());
	}
}
	
	@SuppressLint("ViewHolder")
	class Holder1 {
		private ImageView members_item_face;
		private ImageView members_item_delete;
	}

	/**
	 * Shows one cell per picture plus a trailing add cell. For example, three pictures give four
	 * cells: positions 0–2 are pictures and position 3 is the add tile.
	 */
	public class GridviewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return photolArrayList.size() + 1;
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
			Holder1 holder = null;
			if (convertView == null) {
				holder = new Holder1();
				convertView = LayoutInflater.from(UploadPicActivity.this).inflate(R.layout.album_list_item, null);
				holder.members_item_face = (ImageView) convertView.findViewById(R.id.members_item_face);
				holder.members_item_delete = (ImageView) convertView.findViewById(R.id.members_item_delete);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						BitmapUtil.dip2px(UploadPicActivity.this, 80), BitmapUtil.dip2px(UploadPicActivity.this, 80));
				holder.members_item_face.setLayoutParams(params);
				convertView.setTag(holder);
			} else {
				holder = (Holder1) convertView.getTag();
			}
			DeviceUtil.logMsg("position:" + position+" photolArrayList.size():"+photolArrayList.size());
				holder.members_item_delete.setVisibility(View.VISIBLE);
				holder.members_item_face.setVisibility(View.VISIBLE);
				// The last position is the add tile. Once nine pictures are present it is hidden,
				// so no more can be requested from the grid.
				if (photolArrayList.size() == position) {
					if(photolArrayList.size() == 9){
						holder.members_item_face.setVisibility(View.GONE);
						holder.members_item_delete.setVisibility(View.GONE);
					}else{
					Glide.with(UploadPicActivity.this).load(R.drawable.icon_addpic_unfocused).into(holder.members_item_face);
					holder.members_item_delete.setVisibility(View.GONE);
					holder.members_item_face.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							//关闭软键盘
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						View focus = UploadPicActivity.this.getCurrentFocus();
						if (focus != null) {
							imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
							update_photo.setVisibility(View.VISIBLE);
							// Releases any large bitmap still held before a new selection starts.
							if (bitMaxMap != null && !bitMaxMap.isRecycled()) {
								bitMaxMap.recycle();
								bitMaxMap = null;
							}
						}
						
					});
				}
				}else{
					// Server pictures are loaded by URL through `setHttpImage`, and local ones by
					// file path through `setHttpImage2`.
					if(!TextUtils.isEmpty(photolArrayList.get(position).getUploadtime())){
						String resUrl=photolArrayList.get(position).getAttachment_resid();
						photolArrayList.get(position).setAttachment_resid(resUrl);
					    CommonUtil.getInstance().setHttpImage(UploadPicActivity.this, resUrl, holder.members_item_face);
					}else{
						DeviceUtil.logMsg("本地图片 position:"+position);
						CommonUtil.getInstance().setHttpImage2(UploadPicActivity.this, photolArrayList.get(position).getAttachment_resid(), holder.members_item_face);
					}
				holder.members_item_delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Removing a server picture lowers `editWorkCount`, which keeps it equal
						// to the number of server pictures left. `upLoadEvent` relies on that
						// count.
						if(!TextUtils.isEmpty(photolArrayList.get(position).getUploadtime())){
							editWorkCount--;
						}
						// The list is changed on the main thread, and message 1 then redraws the
						// grid.
						photolArrayList.remove(position);
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				});
				holder.members_item_face.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Rebuilds `selected` from the current list so that `position` points at
						// the same picture inside the preview screen.
						originalPath();
						Bundle bundle = new Bundle();
						bundle.putSerializable("photos", selected);
						bundle.putInt("type", 1);
						bundle.putInt("position", position);
						CommonUtils.launchActivity(UploadPicActivity.this, PhotoPreviewActivity.class, bundle);
					}
				});
			}
			return convertView;
		}

		private void originalPath() {
			selected.clear();
			for (NotificationBean bean : photolArrayList) {
				PhotoModel pto = new PhotoModel();
				pto.setOriginalPath(bean.getAttachment_resid());
				selected.add(pto);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.main_header_back:
			finish();
			break;
		case R.id.txt_submit:
			upLoadEvent();
			break;
		case R.id.camera_bt:
			update_photo.setVisibility(View.GONE);
			Intent imageIntent = new Intent(this, CameraActivity.class);
			// The camera screen is told type 23. Its picture is expected back through
			// `captureImage`.
			imageIntent.putExtra("type", 23);
			startActivity(imageIntent);
			break;
		case R.id.photo_album_bt:
			update_photo.setVisibility(View.GONE);
			// The album selector replies to `onActivityResult` with request code 110.
			CommonUtils.launchActivityForResult(UploadPicActivity.this, PhotoSelectorActivity.class, 110, 1);
			break;
		case R.id.photo_cancel_bt:
			update_photo.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		exhibitionUploadPicActivity = null;
		// Clears the static instance so no callback reaches a destroyed activity.
		FileUtils.getInstance().clearTempData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 110:
			// Free storage, divided by 1024 twice, must exceed 100 before any picture is
			// processed.
			long size = (CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024);
			if (size > 100) {
				if (data == null || data.getExtras() == null) {
					break;
				}
				photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
				if (photos == null || photos.isEmpty()) {
					// Returning here also skips the `super.onActivityResult` call below.
					return;
				}
				// Restarts the fallback decode chain at the first selected photo.
				num = 0;
				LoadProgressDialog.createDialog(UploadPicActivity.this);
				LoadProgressDialog.customProgressDialog.setCloseable(1);
				LoadProgressDialog.customProgressDialog.setTextName("正在处理图片，请稍后...");
				// An empty image URL selects list mode, in which every selected photo is
				// compressed.
				compressFiles(photos,"");
			} else {
				CommonUtil.getInstance().promptInfo(update_photo, UploadPicActivity.this, "当前储存空间不足,无法发送图片");
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private String [] photos_source;
	private void compressFiles(final List<PhotoModel> photosSource,final String imageUrl) {
		Tiny.BatchFileCompressOptions options = new Tiny.BatchFileCompressOptions();
		// A non-empty `imageUrl` means a single camera picture; otherwise the album selection
		// supplies the source paths.
		if(!TextUtils.isEmpty(imageUrl)){
			photos_source = new String[1];
			photos_source[0] = imageUrl;
		}else{
			  photos_source = new String[photosSource.size()];
			for (int i = 0; i < photosSource.size(); i++) {
			    photos_source[i] = photosSource.get(i).getOriginalPath();
			}
		}
		// Compression runs asynchronously, and its callback sends handler messages instead of
		// touching views directly.
		Tiny.getInstance().source(photos_source).batchAsFile().withOptions(options)
				.batchCompress(new FileWithBitmapBatchCallback() {
					@Override
					public void callback(boolean isSuccess, Bitmap[] bitmaps, String[] outfile) {
						if (isSuccess) {
						    for (String out : outfile) {
						        Log.e("yang","max out:"+out);
						        NotificationBean attach=new NotificationBean();
						        attach.setAttachment_resid(out);
						        // Stops at nine. The remaining outputs are dropped and message 2
						        // shows the limit prompt. For example, with seven pictures already
						        // listed and four compressed, two are added and the third triggers
						        // message 2.
						        if (photolArrayList.size() >= 9) {
									handler.obtainMessage(2).sendToTarget();
									return;
								}
						        photolArrayList.add(attach);
						    }
							if (photolArrayList.size() <= 9) {
								handler.obtainMessage(1).sendToTarget();
							} else {
								handler.obtainMessage(2).sendToTarget();
							}
						} else {
						    Log.e("yang","Tiny compress failer");
							// On failure the camera case clears `photos`, so `albumImageData` ends
							// the chain at once. The album case restarts the one-by-one decode at
							// index `num`.
							if(!TextUtils.isEmpty(imageUrl)){
							photos = null;
							noticeBitmap(imageUrl);
							}else{
								noticeBitmap(photos.get(num).getOriginalPath());
							
							}
						}
					}
				});
	}
	
	/**
	 * 处理拍照得到的图片
	 */
	public void captureImage(String imagePath) {
		// Applies the same storage threshold as the album path, then compresses the single file
		// with a null list.
		long size = (CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024);
		if (size > 100) {
			LoadProgressDialog.createDialog(UploadPicActivity.this);
			LoadProgressDialog.customProgressDialog.setCloseable(1);
			LoadProgressDialog.customProgressDialog.setTextName("正在处理图片，请稍后...");
			compressFiles(null,imagePath);
		} else {
			CommonUtil.getInstance().promptInfo(update_photo, UploadPicActivity.this, "当前储存空间不足,无法发送图片！");
		}
	}
	
	private void noticeBitmap(String imagePath) {
		BitmapFactory.Options opts = new BitmapFactory.Options(); // 获取缩放比例
		// A bounds-only decode fills in the width and height without loading any pixels.
		opts.inJustDecodeBounds = true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeFile(imagePath, opts);
		// Zero dimensions mean the file could not be decoded; such a picture is skipped, nothing
		// is added, and the next photo is taken.
		if (opts.outHeight != 0 && opts.outWidth != 0) {
			height = opts.outHeight;
			width = opts.outWidth;
			// `size` is the divisor for the thumbnail. `rotate` reports the picture's rotation
			// angle, and a non-zero angle rotates the decoded bitmap.
			size = BitmapUtil.getInstance().getAbbreviationsSize(height, width);
			int angle=BitmapUtil.getInstance().rotate(imagePath);
			if(angle==0){
				bitMap = BitmapUtil.getInstance().convertToBitmap(imagePath, width / size, height / size);
			}else{
				bitMap=BitmapUtil.getInstance().convertToBitmap(imagePath, width / size, height / size);
				bitMap=BitmapUtil.getInstance().rotaingImageView(angle, bitMap);
			}
			// The thumbnail is saved with a "min" prefix and recorded in `minphotolArrayList`.
			path = OverallSituation.PhotoPATH + "min" + BitmapUtil.getInstance().getPhotoFileName(".png");
			BitmapUtil.getInstance().fileImage(bitMap, path, 0);
			NotificationBean attach = new NotificationBean();
			attach.setAttachment_resid(path);
			minphotolArrayList.add(attach);
			// A divisor of 1 means the thumbnail is already full scale, so the same file also
			// becomes the upload picture and the chain moves on at once.
			if (size == 1) {
				paths = path;
				NotificationBean photo = new NotificationBean();
				photo.setAttachment_resid(paths);
				photolArrayList.add(photo);
				
				albumImageData();
			} else {
				// A second divisor from `getImageMinSize` produces the larger bitmap used for
				// upload.
				size = BitmapUtil.getInstance().getImageMinSize(height, width);
				if(angle==0){
					bitMaxMap=BitmapUtil.getInstance().convertToBitmap(imagePath, width / size, height / size);
				}else{
					bitMaxMap=BitmapUtil.getInstance().convertToBitmap(imagePath, width / size, height / size);
					bitMaxMap=BitmapUtil.getInstance().rotaingImageView(angle, bitMaxMap);
				}
				// The path goes into the list only after the background thread has finished
				// writing the file.
				paths = OverallSituation.PhotoPATH + BitmapUtil.getInstance().getPhotoFileName(".png");
				final NotificationBean photo = new NotificationBean();
				photo.setAttachment_resid(paths);
				final String maxPath = paths;
				// The bitmap is handed to the worker thread and the field is cleared. This keeps
				// the add-tile click, which recycles `bitMaxMap`, from recycling a bitmap that is
				// still being written.
				final Bitmap maxMap = bitMaxMap;
				bitMaxMap = null;
				
				new Thread(new Runnable() {
					public void run() {
						final boolean written = BitmapUtil.getInstance().bitmapToFile(maxPath, maxMap);
						if (maxMap != null) {
							maxMap.recycle();
						}
						// Posting back to the handler keeps the list change and the next decode
						// step on the main thread.
						handler.post(new Runnable() {
							public void run() {
								if (written) photolArrayList.add(photo);
								albumImageData();
							}
						});
					}
				}).start();
			}
		} else {
			// A file that cannot be decoded is skipped and the chain continues.
			albumImageData();
		}
	}
	/**
	 * 处理下一张相册图片
	 */
	public void albumImageData() {
		// In camera mode there is no list to walk, so message 1 just dismisses the dialog and
		// redraws the grid.
		if (photos == null || photos.isEmpty()) {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
			return;
		}
		num++;
		// Advances to the next selected photo while the grid has room. If it is full, message 2
		// shows the limit; after the last photo, message 1 finishes.
		if (num < photos.size()) {
			if (photolArrayList.size() < 9) {
				noticeBitmap(photos.get(num).getOriginalPath());
			} else {
				Message message = new Message();
				message.what = 2;
				handler.sendMessage(message);
			}
		} else {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}
	private void upLoadEvent(){
			if(Control.getSingleton().isNetworkAvailable(this)){
				if(!isUploading){
					DeviceUtil.logMsg("not isUploading");
					if(photolArrayList==null||photolArrayList.size()<=0){
						CommonUtil.getInstance().promptInfo(update_photo,UploadPicActivity.this, "当前无图片");
						return;
					}
					successFiles.clear();
					// The list size equals `editWorkCount` plus the number of local pictures. A
					// size within `editWorkCount` therefore means nothing needs uploading, and the
					// remaining server files are submitted directly. For example, five server
					// pictures with one deleted give a count of 4 and a size of 4, so the files
					// are submitted; adding one local picture makes the size 5, so an upload
					// starts.
					if(needUpload()){
						DeviceUtil.logMsg("needUpload() true editWorkCount:"+editWorkCount+" editWorkBeforeCount:"+editWorkBeforeCount);
						isUploading=true;
						if(photolArrayList.size()<=editWorkCount){
							DeviceUtil.logMsg("needUpload() true 1111");
							submitEditMsg();
						}else{
							DeviceUtil.logMsg("needUpload() true 222");
							uploadFile();
						}
					}else{
						Toast.makeText(UploadPicActivity.this,"作品无变动",Toast.LENGTH_SHORT).show();
					}
				}else{
					DeviceUtil.logMsg("is isUploading");
				}
			}else{
				CommonUtil.getInstance().promptInfo(update_photo,UploadPicActivity.this, "当前网络不可用");
			}
	}
	
	/**
	 * `editWorkCount` is the number of server pictures still in the list. `editWorkBeforeCount` is
	 * how many the work had when it was loaded; both are 0 for a new work.
	 */
	private int editWorkCount=0;
	private int editWorkBeforeCount=0;//作品修改前图片个数
	/**
	 * Returns true when any picture is local, or when server pictures were removed so the count
	 * differs from the loaded count. An unchanged edited work gives false and the "no change"
	 * toast.
	 */
	private boolean needUpload(){
		boolean isnew=false;
		for(int i=0;i<photolArrayList.size();i++){
			if(TextUtils.isEmpty(photolArrayList.get(i).getUploadtime())){//Uploadtime为空，则新增图片，需要重新编辑
				isnew=true;
				return isnew;
			}
		}
		isnew=!(photolArrayList.size()==editWorkBeforeCount);//减少了图片，则需要重新编辑
		return isnew;
	}
	
	/**
	 * Only local pictures are described. Their byte lengths are summed into `fileAllSize` for the
	 * progress bar and stored on each bean for the later submit.
	 */
	private void uploadFile() {
		JSONArray imageA1 = new JSONArray();
		OverallSituation.UPLOADFILETYPE = 9;
		fileAllSize = 0;
		finishSize = 0;
		try {
			for (int i = 0; i < photolArrayList.size(); i++) {
				if(TextUtils.isEmpty(photolArrayList.get(i).getUploadtime())){
					File file = new File(photolArrayList.get(i).getAttachment_resid());
					long fileLength = file.length();
					fileAllSize += fileLength;
					photolArrayList.get(i).setFileSize(fileLength);
					JSONObject jsonobj = new JSONObject();
					jsonobj.put("restype", 12);
					jsonobj.put("belongtype", 0);
					jsonobj.put("belongto", 0);
					jsonobj.put("filename", photolArrayList.get(i).getAttachment_resid());// 文件名称
					imageA1.put(jsonobj);
				}
			}
			DeviceUtil.logMsg("222222:" + imageA1.toString());
			// Hands the file list to the upload client; progress and results return through the
			// public callbacks below.
			ClientConnImp.getSingleton().NetUploadFile(imageA1.toString(),"8");
		} catch (Exception e) {
			DeviceUtil.logMsg("uploadFile error:"+e.getLocalizedMessage());
		}
	}
	/**
	 * Runs on the UI thread. Each reported `finishsize` is added to the running total, so it is
	 * treated as an increment, and both values are cast to int for the bar.
	 */
	public void setProgressSize(final int tid,final long finishsize,final long allsize) {
	    runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	if (progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
				}
                if(photolArrayList.size()>0){
                    finishSize=finishSize+finishsize;
                }
                taskid=tid;
                Log.e("yang","setProgressSize taskid:"+tid+" fileSizeAll:"+fileAllSize+" finishsize:"+finishsize+" allsize:"+allsize);
                progressBar.setMax((int) fileAllSize);
                progressBar.setProgress((int) finishSize);
            }
        });
    }
	private int taskid;
    /**
     * Resets the upload state and offers a dialog: its first button sends code 3, which retries
     * `upLoadEvent`, and its second sends code 4, which closes the screen.
     */
    public void failer(int taskid,String filename,String errmsg,String user_data) {
    	Log.e("yang", "filename:"+filename+" errmsg:"+errmsg);
	    runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(0);
        		btn_buy_shade.setVisibility(View.GONE);
        		isUploading=false;
        		CommonUtil.getInstance().showDialog(UploadPicActivity.this, "网络信号较弱，上传失败", "重新上传", "放弃上传", handler, 3, 4);
            }
        });
    }
    /**
     * Builds one array from the server pictures still in the list (file id taken from the bean id)
     * and the files reported by `FileUtils`, then submits it. A `JSONException` leaves nothing
     * submitted.
     */
    public void uploadFileSucess(){
    	try{
			DeviceUtil.logMsg("exhibition_id:"  + exhibition_id);
			JSONObject jsonString = new JSONObject();
			JSONArray array=new JSONArray();
			for(int j=0;j<photolArrayList.size();j++){
				if(!TextUtils.isEmpty(photolArrayList.get(j).getUploadtime())){
					JSONObject json=new JSONObject();
					json.put("fileid",photolArrayList.get(j).getId());
					json.put("filename", photolArrayList.get(j).getAttachment_name());
					json.put("filesize", photolArrayList.get(j).getFileSize());
					json.put("title","");
					json.put("thumbnail_fileid", photolArrayList.get(j).getId());
					array.put(json);
				}
			}
			
			if (!FileUtils.getInstance().successFiles.isEmpty()) {
				for (int i = 0; i < FileUtils.getInstance().successFiles.size(); i++) {
	                DeviceUtil.logMsg("getAttachment_resid:"+FileUtils.getInstance().successFiles.get(i).getAttachment_resid());
	                JSONObject json=new JSONObject();
	                json.put("fileid",FileUtils.getInstance().successFiles.get(i).getAttachment_resid());
	                json.put("filename", FileUtils.getInstance().successFiles.get(i).getAttachment_name());
					json.put("filesize", FileUtils.getInstance().successFiles.get(i).getFileSize());
					json.put("title","师生展评");
					json.put("thumbnail_fileid", FileUtils.getInstance().successFiles.get(i).getAttachment_resid());
					array.put(json);
					}
				}
			submitMsg(array.toString());
		}catch(JSONException e){
			
		}
    }
    /**
     * Used when nothing new was added, so only server pictures that remain are listed.
     */
    private void submitEditMsg(){
    	try{
		JSONObject jsonString = new JSONObject();
		JSONArray array=new JSONArray();
		for(int j=0;j<photolArrayList.size();j++){
			if(!TextUtils.isEmpty(photolArrayList.get(j).getUploadtime())){
				JSONObject json=new JSONObject();
				json.put("fileid",photolArrayList.get(j).getId());
				json.put("filename", photolArrayList.get(j).getAttachment_name());
				json.put("filesize", photolArrayList.get(j).getFileSize());
				json.put("title","师生展评");
				json.put("thumbnail_fileid", photolArrayList.get(j).getId());
				array.put(json);
			}
		}
		submitMsg(array.toString());
    	}catch(Exception e){
    		DeviceUtil.logMsg("submitEditMsg error "+e.getLocalizedMessage());
    	}
    }
	/**
	 * Fills the submit URL on a worker thread and posts the JSON. Both codes 5 and 6 lead to
	 * `parseResult`.
	 */
	private void submitMsg(final String jsonString){
		new Thread(new Runnable() {
			public void run() {
				String uploadUrl=ClientConnImp.getSingleton().NetQueryWebApi("ShiShengZhanPing", "submit_workfiles");
				DeviceUtil.logMsg(" uploadUrl :"+uploadUrl);
				uploadUrl=uploadUrl.replace("[userid]", ""
						+ MarsControl.getSingleton().LoginRenlelin
								.getUserinfo().getUserid());
				uploadUrl=uploadUrl.replace("[token]", MarsControl.getSingleton().sessionKey);
				uploadUrl=uploadUrl.replace("[presentationid]", exhibition_id);
				uploadUrl=uploadUrl.replace("[os]", "2");
				DeviceUtil.logMsg("blabla uploadUrl :"+uploadUrl);
				DeviceUtil.logMsg("1111111111 blabla jsonString :"+jsonString.toString());
				OkhttpRequest.getInstance().postJsonRequest(jsonString.toString(), uploadUrl, handler, 5, 6);
			}
		}).start();
	}
	
	/**
	 * A status of "ok" refreshes the exhibition page if it is open and closes this screen. Any
	 * other status shows `errmsg`. A body that is not JSON is only logged, and `isUploading` has
	 * already been cleared.
	 */
	private void parseResult(String result){
		try{
		DeviceUtil.logMsg("result:"+result);
	    JSONObject json=new JSONObject(result);
	    String status=json.getString("status");
	    if("ok".equals(status)){
	    	if(ExhibitionWebviewActivity.exhibitionWebviewActivity!=null){
	    		ExhibitionWebviewActivity.exhibitionWebviewActivity.refreshRecord();
	    	}
	    	finish();
	    }else{
	    	Toast.makeText(UploadPicActivity.this, json.getString("errmsg"), Toast.LENGTH_SHORT).show();
	    }
		}catch(Exception e){
			DeviceUtil.logMsg("parseResult error :"+e.getLocalizedMessage());
		}
	}
	private void parseEditwork(String editRusult){
    	try{
		JSONObject json=new JSONObject(editRusult);
		String status=json.getString("status");
		if("ok".equals(status)){
			// The "data" field is read as a string and parsed again as an object.
			JSONObject obj = new JSONObject(json.getString("data"));
			JSONArray imgs=obj.getJSONArray("files");
			// Both counters start at the number of loaded files; only deleting a server picture
			// lowers `editWorkCount`.
			editWorkCount=imgs.length();
			editWorkBeforeCount=imgs.length();
			for(int i=0;i<imgs.length();i++){
				DeviceUtil.logMsg(" imgs.getString(i) ");
				NotificationBean pic=new NotificationBean();
				pic.setAttachment_resid(imgs.getJSONObject(i).getString("url"));
				pic.setId(imgs.getJSONObject(i).getString("fileid"));
				pic.setAttachment_name(imgs.getJSONObject(i).getString("filename"));
				// The upload time marks each loaded picture as a server file throughout the class.
				pic.setUploadtime(imgs.getJSONObject(i).getString("uploadtime"));
				String filesize=imgs.getJSONObject(i).getString("filesize");
				// Strips unit letters before parsing. For example, "120KB" loses its "K", then its
				// "B", and becomes 120. A value that still is not numeric throws, which ends the
				// loop before the grid is refreshed.
				if(filesize.contains("K")||filesize.contains("k")||filesize.contains("B")||filesize.contains("b")){
					filesize=filesize.replace("K", "").replace("KB", "").replace("Kb", "").replace("k", "").replace("kb", "").replace("B", "").replace("b", "");
				}
				pic.setFileSize(Long.parseLong(filesize));
				photolArrayList.add(pic);
				minphotolArrayList.add(pic);
			}
			adapter.notifyDataSetChanged();
		}else{
			Toast.makeText(UploadPicActivity.this, json.getString("errmsg"), Toast.LENGTH_SHORT).show();
		}
    }catch(Exception e){
    	DeviceUtil.logMsg("parseEditwork error "+e.getLocalizedMessage());
    }
	}
	
	/**
	 * Builds an object with the exhibition id and nine names from "img0" to "img8", then only logs
	 * it.
	 */
	private void test(){
		try{
		JSONObject jsonObj=new JSONObject();
		JSONArray jsonArray=new JSONArray();
		jsonObj.put("id", exhibition_id);
		ArrayList<String> arr=new ArrayList<String>();
		for(int i=0;i<9;i++){
			jsonArray.put("img"+i);
		}
		jsonObj.put("img", jsonArray);
		DeviceUtil.logMsg("blabla jsonString :"+jsonObj.toString());
		}catch(Exception e){
			
		}
	}
}
