/*
 * Lets a signed-in user gather up to nine pictures from the camera or album, compress them, show
 * them in a grid and submit them as an exhibition work, either new or as an edit of an existing
 * one. Pictures come in through onActivityResult or captureImage and go to compressFiles. If batch
 * compression fails, a sequential noticeBitmap/albumImageData chain takes over, and both paths
 * append to photolArrayList, which the grid adapter draws with a trailing add cell. Entries whose
 * resid is all digits are already on the server; the others are local file paths. Submitting
 * uploads the local files through NetUploadFile, then posts the id list; progress, failure and
 * server replies come back through setProgressSize, failer and handler messages.
 */
package com.dalrilio.exhibition;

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

public class UploadPicSchoolActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Public static so code outside the class can reach the live instance; set in onCreate and
	 * reset to null in onDestroy.
	 */
	public static UploadPicSchoolActivity exhibitionUploadPicActivity;
	private RelativeLayout update_photo;
	private String exhibition_id;  //活动id
	private String workid;  //作品编辑时候 需要该id
	private boolean editWork;//编辑作品
	private boolean isUploading;//上传中
	private GridviewAdapter adapter;
	private TextView txt_submit,btn_buy_shade;
	private ProgressBar progressBar;
	private int taskid;
	private String details = "details";
	/**
	 * The one list the grid shows and every submit reads; each resid is either an all-digit server
	 * resource id or a local path, and additions stop at nine entries.
	 */
	public ArrayList<NotificationBean> photolArrayList = new ArrayList<NotificationBean>();// 图片存放的数组
	/**
	 * Message codes: 1 refreshes the grid after adds or deletes, 2 does the same plus the
	 * nine-image prompt, 3 and 4 are the retry and give-up buttons of the failure dialog, 5/6
	 * carry the submit reply, 7 the edit-load reply and 8 an edit-load network failure.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			DeviceUtil.logMsg("handleMessage msg.what:"+msg.what);
			switch (msg.what) {
				case 1:
					if (LoadProgressDialog.customProgressDialog != null) {
						LoadProgressDialog.customProgressDialog.dismiss();
					}
					adapter.notifyDataSetChanged();
					break;
				case 2:
					CommonUtil.getInstance().promptInfo(update_photo,UploadPicSchoolActivity.this,"图片最大为9张");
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
				// Both codes come from the same submit request; isUploading is cleared first so a
				// rejected submit can be sent again.
				case 6:
					isUploading = false;
					parseResult((String) msg.obj);
					break;
				case 7:
					parseEditwork((String) msg.obj);
					break;
				case 8:
					Toast.makeText(UploadPicSchoolActivity.this, "网络不稳定，稍后重试", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		};
	};
	/**
	 * Index into photos for the one-by-one fallback chain; reset to 0 before each album batch.
	 */
	private int num = 0;
	private List<PhotoModel> photos;
	private String paths = null;     //图片压缩后的路径
	private String path = null;      //缩略图路径
	private int height = 0;          //高
	private int width = 0;          //宽
	/**
	 * Divisor from getAbbreviationsSize for the thumbnail; 1 means the thumbnail itself is the
	 * file to upload.
	 */
	private int size = 1;          //压缩的尺寸
	public ArrayList<NotificationBean> minphotolArrayList = new ArrayList<NotificationBean>(); // 缩略图
    private ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
    public ArrayList<NotificationBean> successFiles = new ArrayList<NotificationBean>(); // 上传成功图片列表
    private long finishSize = 0;  //已完成的文件大小
    private long fileAllSize = 0; // 待上传文件的总大小
    private Bitmap bitMap = null;
    private Bitmap bitMaxMap = null;
    private String[] photos_source;
    /**
     * Server-side ids still in the list; the delete handler lowers it so upLoadEvent can tell when
     * no local picture remains.
     */
    private int editWorkCount = 0;//编辑的时候 图片数量
    /**
     * Number of ids the server returned for the work, kept fixed so needUpload can detect
     * deletions.
     */
    private int editWorkBeforeCount = 0;//编辑的时候 初始化图片数量
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exhibitionUploadPicActivity = this;
		// Without a logged-in session the activity hands off to programClear and builds no views,
		// so none of the setup below runs.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.exhibition_upload);
			CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
			RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
			ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_back.setOnClickListener(this);
			TextView main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
			main_header_name.setText("上传作品");
			exhibition_id = getIntent().getStringExtra("exhibition_id");
			editWork = getIntent().getBooleanExtra("editWork",false);
			initView();//初始化UI
			// initView runs first because the edit reply calls adapter.notifyDataSetChanged, and
			// workid must be read before initEdit puts it in the request.
			if (editWork){
				workid = getIntent().getStringExtra("workid");
				main_header_name.setText("编辑作品");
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
		camera_bt.setOnClickListener(this);
		photo_album_bt.setOnClickListener(this);
		photo_cancel_bt.setOnClickListener(this);
		txt_submit.setOnClickListener(this);
		GridView gridview = (GridView) findViewById(R.id.gridview);
		adapter = new GridviewAdapter();
		gridview.setAdapter(adapter);
	}
	/**
	 * Count is list size plus one; the last position is the add cell. With 3 pictures there are 4
	 * cells and position 3 is the add cell; at 9 pictures that cell hides both of its views.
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
			Holder1 holder;
			if (convertView == null) {
				holder = new Holder1();
				convertView = (View) LayoutInflater.from(UploadPicSchoolActivity.this).inflate(R.layout.album_list_item, null);
				holder.members_item_face = (ImageView) convertView.findViewById(R.id.members_item_face);
				holder.members_item_delete = (ImageView) convertView.findViewById(R.id.members_item_delete);
				// Every thumbnail is forced to an 80dp square whatever the image size.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(BitmapUtil.dip2px(UploadPicSchoolActivity.this, 80),BitmapUtil.dip2px(UploadPicSchoolActivity.this, 80));
				holder.members_item_face.setLayoutParams(params);
				convertView.setTag(holder);
			} else {
				holder = (Holder1) convertView.getTag();
			}
			DeviceUtil.logMsg("position:"+position+" photolArrayList.size():"+photolArrayList.size());
			// Visibility is reset on each bind because a recycled view may come from a full-grid
			// add cell that hid both views.
			holder.members_item_delete.setVisibility(View.VISIBLE);
			holder.members_item_face.setVisibility(View.VISIBLE);
			if (photolArrayList.size() == position) {   // 加号
				if (photolArrayList.size() == 9) {
					holder.members_item_face.setVisibility(View.GONE);
					holder.members_item_delete.setVisibility(View.GONE);
				} else {
					Glide.with(UploadPicSchoolActivity.this).load(R.drawable.icon_addpic_unfocused).into(holder.members_item_face);
					holder.members_item_delete.setVisibility(View.GONE);
					// Opens the camera/album chooser panel and frees the last large bitmap from
					// the fallback path.
					holder.members_item_face.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);// 隐藏虚拟键盘
							View focus = getCurrentFocus();
							if (focus != null) {
								imm.hideSoftInputFromWindow(focus.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
							}
							update_photo.setVisibility(View.VISIBLE);
							if(null!=bitMaxMap && !bitMaxMap.isRecycled()){
								bitMaxMap.recycle();
								bitMaxMap = null;
							}
						}
					});
				}
			} else {
				// An all-digit resid is turned into a server URL; anything else is loaded as a
				// local path.
				if (TextUtils.isDigitsOnly(photolArrayList.get(position).getAttachment_resid())){
					String resUrl = CommonUtil.getInstance().Resid2HttpUrl(photolArrayList.get(position).getAttachment_resid());
					CommonUtil.getInstance().setHttpImage(UploadPicSchoolActivity.this,resUrl,holder.members_item_face);
				}else {
					DeviceUtil.logMsg("本地图片 position:"+position);
					CommonUtil.getInstance().setHttpImage2(UploadPicSchoolActivity.this,photolArrayList.get(position).getAttachment_resid(),holder.members_item_face);
				}
				holder.members_item_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Checked before removal so the count of server ids stays equal to the
						// digit entries left in the list.
						if (TextUtils.isDigitsOnly(photolArrayList.get(position).getAttachment_resid())){
							editWorkCount --;
						}
						photolArrayList.remove(position);
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				});
				holder.members_item_face.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//入手单点进入图片浏览
						originalPath();
						// The preview gets the whole list plus the tapped position, which works
						// because originalPath keeps list order.
						Bundle bundle = new Bundle();
						bundle.putSerializable("photos", selected); // 传入原始数据
						bundle.putInt("type",1);
						bundle.putInt("position",position);
						CommonUtils.launchActivity(UploadPicSchoolActivity.this, PhotoPreviewActivity.class, bundle);

					}
				});
			}
			return convertView;
		}

		/**
		 * Rebuilds selected with one PhotoModel per entry, in the same order, holding the resid as
		 * its original path.
		 */
		private void originalPath() {
			selected.clear();
			for(NotificationBean bean : photolArrayList){
				PhotoModel pto = new PhotoModel();
				pto.setOriginalPath(bean.getAttachment_resid());
				selected.add(pto);
			}

		}

		class Holder1 {
			private ImageView members_item_face, members_item_delete;
		}
	}

	/**
	 * Asks the editWork action for the work's current pictures on a background thread; the reply
	 * returns as message 7 (parseEditwork), a failure as 8.
	 */
	private void initEdit() {
		final String url = ClientConnImp.getSingleton().NetQueryWebApi("action","editWork");
		DeviceUtil.logMsg("师生展评入口列表 url:" + url);
		final JSONObject jsonObj = new JSONObject();
		try {
			DeviceUtil.logMsg("exhibition_id:"+exhibition_id);
			jsonObj.put("id", exhibition_id);
			jsonObj.put("workid", workid);
			new Thread(new Runnable() {
				@Override
				public void run() {
					OkhttpRequest.getInstance().postJsonExhibition(jsonObj.toString(),url,handler,7,8);
				}
			}).start();
		}catch (Exception e){
			DeviceUtil.logMsg("initEdit error " + e.getLocalizedMessage());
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
				Intent imageIntent = new Intent(UploadPicSchoolActivity.this, CameraActivity.class);
				// Opens the camera screen with type 23.
				imageIntent.putExtra("type", 23);
				startActivity(imageIntent);
				break;
			case R.id.photo_album_bt:
				update_photo.setVisibility(View.GONE);
				// Request code 110 is the one onActivityResult handles for album picks.
				CommonUtils.launchActivityForResult(UploadPicSchoolActivity.this, PhotoSelectorActivity.class, 110, 1);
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
		// Clears temporary data kept in FileUtils once the screen is gone.
		FileUtils.getInstance().clearTempData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 110: //相册回调
				// The available size, divided by 1024 twice, must be above 100 before any picture
				// is processed; otherwise only a prompt is shown.
				if( CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024 > 100) {
					if (data != null && data.getExtras() != null) {
						// 点击确定后返回
						if (data.getExtras() != null) {
							photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
							if (null == photos || photos.isEmpty()) {
								return;
							}
							// Restarts the fallback chain at the first picked photo.
							num = 0;
							LoadProgressDialog.createDialog(this);
							LoadProgressDialog.customProgressDialog.setCloseable(1);
							LoadProgressDialog.customProgressDialog.setTextName("正在处理图片，请稍后...");
							// An empty imageUrl selects batch mode over all picked photos.
							compressFiles(photos, "");
						}
					}
				}else {
					CommonUtil.getInstance().promptInfo(update_photo,UploadPicSchoolActivity.this,"当前储存空间不足,无法发送图片");
				}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * On success, each compressed output is appended until the list holds nine, then message 1 or
	 * 2 refreshes the grid. On failure it falls back to noticeBitmap, starting from photos[num]
	 * for album picks. For a camera path it clears photos first so albumImageData stops after that
	 * one image.
	 */
	private void compressFiles(List<PhotoModel> photosSource,final String imageUrl) {
		Tiny.BatchFileCompressOptions options = new Tiny.BatchFileCompressOptions();
		if (!TextUtils.isEmpty(imageUrl)) {
			photos_source = new String[1];
			photos_source[0] = imageUrl;
		} else {
			photos_source = new String[photosSource.size()];
			for (int i = 0; i < photosSource.size(); i++) {
				photos_source[i] = photosSource.get(i).getOriginalPath();
			}
		}
		Tiny.getInstance().source(photos_source).batchAsFile().withOptions(options).batchCompress(new FileWithBitmapBatchCallback() {
			@Override
			public void callback(boolean isSuccess, Bitmap[] bitmaps,String[] outfile) {
				if (isSuccess) {
					boolean dropped = false;
					for (String out:outfile){
						Log.e("yang", "max out:" +out);
						NotificationBean attach =new NotificationBean();
						attach.setAttachment_resid(out);
						// Example: with 7 pictures already present and 4 outputs, two are added,
						// the third sets dropped, and message 2 shows the limit prompt.
						if(photolArrayList.size()<9){
							photolArrayList.add(attach);
						}else {
							dropped = true;
							break;
						}
					}

					if (!dropped) {
						handler.obtainMessage(1).sendToTarget();
					} else {
						handler.obtainMessage(2).sendToTarget();
					}
				} else {
					Log.e("yang", "Tiny compress failer");
					if (!TextUtils.isEmpty(imageUrl)){
						photos = null;
						noticeBitmap(imageUrl);
					}else {
						noticeBitmap(photos.get(num).getOriginalPath());
					}
				}

			}
		});
	}

	/**
	 * Entry point for a single captured image path; runs the same free-space check and compresses
	 * only that path.
	 */
	public void captureImage(String imagePath) {
		if( CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024 > 100) {
			LoadProgressDialog.createDialog(this);
			LoadProgressDialog.customProgressDialog.setCloseable(1);
			LoadProgressDialog.customProgressDialog.setTextName("正在处理图片，请稍后...");
			compressFiles(null,imagePath);
		}else {
			CommonUtil.getInstance().promptInfo(update_photo,this,"当前储存空间不足,无法发送图片！");
		}
	}
	
	/**
	 * Reads only the image bounds first. It writes a scaled, rotation-corrected thumbnail, then
	 * either reuses it as the upload file or writes a larger copy on a background thread. Either
	 * way it ends by calling albumImageData to continue the chain.
	 */
	private void noticeBitmap(String imagePath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();// 获取缩略图显示到屏幕上
		opts.inJustDecodeBounds = true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeFile(imagePath, opts);
		// Zero bounds mean the file could not be decoded; the picture is skipped and the chain
		// moves on.
		if (opts.outHeight == 0 || opts.outWidth == 0) {
			albumImageData();
			return;
		}
		height = opts.outHeight;
		width = opts.outWidth;
		size = BitmapUtil.getInstance().getAbbreviationsSize(height,width);
		int angle = BitmapUtil.getInstance().rotate(imagePath);
		if(angle==0){
			// Example: bounds 4000x3000 with size 4 request a 1000x750 decode.
			bitMap = BitmapUtil.getInstance().convertToBitmap(imagePath,width/size,height/size);
		}else{
			bitMap = BitmapUtil.getInstance().rotaingImageView(angle,BitmapUtil.getInstance().convertToBitmap(imagePath,width/size,height/size));
		}
		path = OverallSituation.PhotoPATH + "min" + BitmapUtil.getInstance().getPhotoFileName(".png");
		BitmapUtil.getInstance().fileImage(bitMap, path, 0);
		NotificationBean attach =new NotificationBean();
		attach.setAttachment_resid(path);
		minphotolArrayList.add(attach);

		if (size == 1) {// 不压缩  大图和小图 取一次
			paths = path;
			NotificationBean bean = new NotificationBean();
			bean.setAttachment_resid(paths);
			photolArrayList.add(bean);
			albumImageData();
		}else {// 大图和小图 需要分别取   用于上传
			// The larger copy uses its own divisor from getImageMinSize, so it is only shrunk as
			// far as that method decides.
			size = BitmapUtil.getInstance().getImageMinSize(height,width);
			if(angle==0){
				bitMaxMap = BitmapUtil.getInstance().convertToBitmap(imagePath,width/size,height/size);
			}else{
				bitMaxMap = BitmapUtil.getInstance().rotaingImageView(angle,BitmapUtil.getInstance().convertToBitmap(imagePath,width/size,height/size));
			}
			paths = OverallSituation.PhotoPATH + BitmapUtil.getInstance().getPhotoFileName(".png");
			NotificationBean bean = new NotificationBean();
			bean.setAttachment_resid(paths);
			// The entry is added before the write so list order matches the pick order; it is
			// removed again if the write fails.
			photolArrayList.add(bean);
			// Copied into finals because the next chain step can overwrite bitMaxMap and paths
			// before the thread runs.
			final Bitmap maxBitmap = bitMaxMap;
			final String maxPath = paths;
			new Thread(new Runnable() {
				@Override
				public void run() {
					final boolean written = BitmapUtil.getInstance().bitmapToFile(maxPath, maxBitmap);
					// Back on the UI thread before touching the list and continuing the chain.
					runOnUiThread(new Runnable() {
						public void run() {
							if (!written) photolArrayList.remove(bean);
							albumImageData();
						}
					});
				}
			}).start();
		}// 大图和小图 需要分别取   用于上传  end
	}

	/**
	 * Moves num forward and handles the next photo while any remain and the list is under nine;
	 * otherwise it sends message 2 (limit hit) or 1 (done). With photos null, as after a camera
	 * capture, it only refreshes.
	 */
	public void albumImageData(){
		if(photos!=null && !photos.isEmpty()){
			num++;
			if (num < photos.size()) {//未超过图片数量
				if (photolArrayList.size()<9) {//未达到最大图片9张
					noticeBitmap(photos.get(num).getOriginalPath());
				}else{//已达到最大图片9张
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
				}	
			} else {//图片取完
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}else {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	/**
	 * Runs only with a network, no upload in progress and a non-empty list that needUpload says
	 * has changed. If the list is no longer than editWorkCount, every entry is a server id and the
	 * ids are posted directly; otherwise local files are uploaded first.
	 */
	private void upLoadEvent(){
		if (Control.getSingleton().isNetworkAvailable(this)) {
			if (!isUploading) {
				DeviceUtil.logMsg("not isUploading");
				if (photolArrayList != null && photolArrayList.size() > 0) {
					successFiles.clear();
					if (needUpload()){
						isUploading = true;
						// Example: an edit loads 3 ids and one is deleted, so editWorkCount is 2
						// and the list has 2, and only the ids are resent.
						if(photolArrayList.size() <= editWorkCount) {
							submitEditMsg();
						}else {
							uploadFile();
						}
					}else {
						Toast.makeText(this,"作品无变动",Toast.LENGTH_SHORT).show();
					}
				} else {
					CommonUtil.getInstance().promptInfo(update_photo,UploadPicSchoolActivity.this,"当前无图片");
				}
			}else{
				DeviceUtil.logMsg("is isUploading");
			}
		} else {
			CommonUtil.getInstance().promptInfo(update_photo,UploadPicSchoolActivity.this,"当前网络不可用");
		}
	}
	/**
	 * True when any entry is a local path or the count differs from what the server returned.
	 * Example: 3 loaded and none touched gives false, and a no-change toast. For a new work the
	 * before-count is 0, so any non-empty list returns true.
	 */
	private boolean needUpload(){
		boolean hasNotRes = false;
		for (int i=0;i<photolArrayList.size();i++){
			if (!TextUtils.isDigitsOnly(photolArrayList.get(i).getAttachment_resid())){
				hasNotRes = true;
				break;
			}
		}
		return hasNotRes || (photolArrayList.size() != editWorkBeforeCount);
	}

	/**
	 * Sums the sizes of the local files into fileAllSize for the progress bar and builds one
	 * descriptor per file. Server ids are skipped, so only new pictures are sent to NetUploadFile.
	 */
	private void uploadFile() {
		JSONArray imageA1 = new JSONArray();
		OverallSituation.UPLOADFILETYPE = 9;
		fileAllSize = 0;
		finishSize = 0;
		try {
			for (int i=0;i<photolArrayList.size();i++){
				if (!TextUtils.isDigitsOnly(photolArrayList.get(i).getAttachment_resid())){
					File file = new File(photolArrayList.get(i).getAttachment_resid());
					long size = file.length();
					fileAllSize = fileAllSize + size;
					photolArrayList.get(i).setFileSize(size);
					JSONObject jsonobj = new JSONObject();
					jsonobj.put("restype", 12);
					jsonobj.put("belongtype", 0);
					jsonobj.put("belongto", 0);
					jsonobj.put("filename", photolArrayList.get(i).getAttachment_resid());
					imageA1.put(jsonobj);
				}
			}
			DeviceUtil.logMsg("222222:"+imageA1.toString());
			ClientConnImp.getSingleton().NetUploadFile(imageA1.toString(), "8");
		} catch (Exception e) {
			DeviceUtil.logMsg("uploadFile error:"+e.getLocalizedMessage());
		}
	}

	/**
	 * Each report's finishsize is added to a running total, and the bar's max is the precomputed
	 * total. Example: files of 300000 and 200000 bytes give a max of 500000; reports of 100000 and
	 * 250000 bring it to 350000.
	 */
	public void setProgressSize(final int tid, final long finishsize, final long allsize) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
				}
				if (photolArrayList.size() > 0) {
					finishSize = finishSize + finishsize;
				}
				taskid = tid;
				Log.e("yang", "setProgressSize taskid:" + tid + " fileSizeAll:" + fileAllSize + " finishsize:" + finishsize + " allsize:" + allsize);
				progressBar.setMax((int) fileAllSize);
				progressBar.setProgress((int) finishSize);
			}
		});
	}

	/**
	 * Resets the bar and clears isUploading, then shows a dialog whose buttons send message 3
	 * (retry through upLoadEvent) or 4 (finish).
	 */
	public void failer(int taskid,String filename,String errmsg,String user_data) {
		Log.e("yang","filename:"+filename +" errmsg:"+errmsg);
		runOnUiThread(new Runnable() {
			public void run() {
				progressBar.setProgress(0);
				btn_buy_shade.setVisibility(View.GONE);
				isUploading = false;
				CommonUtil.getInstance().showDialog(UploadPicSchoolActivity.this, "网络信号较弱，上传失败","重新上传","放弃上传", handler,3,4);
			}
		});

	}

	/**
	 * Called once files are uploaded. It lists the retained server ids first, in grid order, then
	 * the ids recorded in FileUtils.successFiles, and includes workid only in edit mode.
	 */
	public void uploadFileSucess(){
		final JSONObject jsonObj = new JSONObject();
		try {
			DeviceUtil.logMsg("exhibition_id:"+exhibition_id);
			jsonObj.put("id", exhibition_id);  //师生展评 id
			if(editWork){
				jsonObj.put("workid", workid);
			}
			JSONArray array = new JSONArray();
			for (int j=0;j<photolArrayList.size();j++){
				if (TextUtils.isDigitsOnly(photolArrayList.get(j).getAttachment_resid())){
					array.put(photolArrayList.get(j).getAttachment_resid());
				}
			}
			if (FileUtils.getInstance().successFiles.isEmpty()==false) {
				for (int i=0;i<FileUtils.getInstance().successFiles.size();i++){
					DeviceUtil.logMsg("getAttachment_resid:"+FileUtils.getInstance().successFiles.get(i).getAttachment_resid());
					array.put(FileUtils.getInstance().successFiles.get(i).getAttachment_resid());
				}
			}
			jsonObj.put("img", array);
			submitMsg(jsonObj.toString());
		} catch (JSONException e) {
		}
	}
	/**
	 * Used when every remaining entry is a server id; posts just those ids with the work id.
	 */
	private void submitEditMsg(){
		final JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("id", exhibition_id);  //师生展评 id
			jsonObj.put("workid", workid);
			JSONArray array = new JSONArray();
			for (int j=0;j<photolArrayList.size();j++){
				if (TextUtils.isDigitsOnly(photolArrayList.get(j).getAttachment_resid())){
					array.put(photolArrayList.get(j).getAttachment_resid());
				}
			}
			jsonObj.put("img", array);
			submitMsg(jsonObj.toString());
		}catch (Exception e){
			DeviceUtil.logMsg("submitEditMsg error "+e.getLocalizedMessage());
		}

	}
	/**
	 * editWork picks the editProcess action, otherwise uploadWork; the reply comes back as message
	 * 5 or 6.
	 */
	private void submitMsg(final String jsonString){
		final String uploadUrl = ClientConnImp.getSingleton().NetQueryWebApi("action","uploadWork");
		final String editUrl = ClientConnImp.getSingleton().NetQueryWebApi("action","editProcess");
		DeviceUtil.logMsg("blabla uploadUrl :"+uploadUrl);
		new Thread(new Runnable() {
			@Override
			public void run() {
				DeviceUtil.logMsg("1111111111 blabla jsonString :"+jsonString.toString());
				OkhttpRequest.getInstance().postJsonExhibition(jsonString.toString(),editWork?editUrl:uploadUrl,handler,5,6);
			}
		}).start();
	}

	/**
	 * On code 200, the exhibition web page is told to refresh its records if it is open, then this
	 * screen closes; other codes show the server's msg.
	 */
	private void parseResult(String result){
		try {
			JSONObject json = new JSONObject(result);
			if (json.getInt("code") == 200) {
				if(ExhibitionWebviewActivity.exhibitionWebviewActivity!=null){
					ExhibitionWebviewActivity.exhibitionWebviewActivity.refreshRecord();
				}
				finish();
			}else {
				Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		}catch (Exception e){
			DeviceUtil.logMsg("parseResult error :"+e.getLocalizedMessage());
		}
	}

	/**
	 * The data array holds the work's image ids; both counters start at its length, and each id
	 * goes into both lists.
	 */
	private void parseEditwork(String editRusult) {
		try {
			JSONObject json = new JSONObject(editRusult);
			if (json.getInt("code") == 200) {
				NotificationBean pic;
				JSONArray imgs = json.getJSONArray("data");
				editWorkCount = imgs.length();
				editWorkBeforeCount = imgs.length();
				for (int i=0;i<imgs.length();i++){
					DeviceUtil.logMsg(" imgs.getString(i) "+imgs.getString(i));
					pic = new NotificationBean();
					pic.setAttachment_resid(imgs.getString(i));
					photolArrayList.add(pic);
					minphotolArrayList.add(pic);
				}
				adapter.notifyDataSetChanged();
			}else {
				Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		}catch (Exception e){
			DeviceUtil.logMsg("parseEditwork error "+e.getLocalizedMessage());
		}
	}

	/**
	 * Builds a body shaped like a submit with nine placeholder image names and only logs it;
	 * nothing is sent.
	 */
	private void test(){
		JSONObject jsonObj = null;
		JSONArray jsonArray = null;
		try {
			jsonObj= new JSONObject();
			jsonArray = new JSONArray();
			jsonObj.put("id", exhibition_id);  //师生展评 id

			new ArrayList<>();
			for (int i=0;i<9;i++){
				jsonArray.put("img"+i);
			}
			jsonObj.put("img", jsonArray);
			DeviceUtil.logMsg("blabla jsonString :"+jsonObj.toString());
		}catch (Exception e){

		}

	}
}
