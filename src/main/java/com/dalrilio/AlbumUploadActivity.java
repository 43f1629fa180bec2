/*
 * Lets the user collect up to nine photos from a picker or the camera, compress them into local
 * files shown in a grid, and then upload them with a description to the album whose id arrives as
 * the "group_id" extra. Picked paths go through compressFiles, which falls back to the
 * noticeBitmap and albumImageData chain when the Tiny batch fails. Both paths fill photolArrayList
 * and post handler code 1 or 2 to redraw the grid. Uploading runs upLoadEvent, then uploadFile,
 * then the public event methods setProgressSize, uploadSingleFileSuccess and uploadFileSucess, and
 * then uploadMyPhotosRequest, whose reply goes to finalSuccess. The isUploading flag, the photo
 * lists and the progress counters are shared across these steps, and most of the event methods
 * move their UI work onto the main thread with runOnUiThread.
 */
package com.dalrilio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.animation.MyGridView;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.official.bean.NotificationBean;
import com.dalrilio.photo.util.Bimp;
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
import org.json.JSONObject;

public class AlbumUploadActivity extends BaseActivity{
	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;
	private TextView about_version;
	
	/**
	 * Set in onCreate and cleared in onDestroy; it is the Context used to launch the picker,
	 * camera, preview and progress dialog.
	 */
	public static AlbumUploadActivity albumUploadActivity;
	private TextView album_upload;
	private MyGridView gridview;
	public GridviewAdapter adapter;
	
	private RelativeLayout update_photo;
	private Button camera_bt;
	private Button photo_album_bt;
	private Button photo_cancel_bt;
	private ProgressBar notice_file_bar;
	private LinearLayout coverView;
	
	/**
	 * Set by upLoadEvent and cleared by failer and upLoadException. It blocks a second upload, and
	 * while it is true the back key and header back open the give-up panel instead of closing the
	 * activity.
	 */
	public boolean isUploading;
	
	private RelativeLayout album_give_up;
	private Button give_album_bt;
	private Button give_cancel_bt;

	private MyOnclick onclick;
	private int group_id = 0;
	
	public ArrayList<NotificationBean> photolArrayList = new ArrayList<NotificationBean>();		//原图
	public ArrayList<NotificationBean> minphotolArrayList = new ArrayList<NotificationBean>();   //压缩
	private ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
	private List<PhotoModel> photos;
	/**
	 * Filled by uploadSingleFileSuccess in arrival order. uploadMyPhotosRequest pairs entry i here
	 * with entry i of photolArrayList to get the file size.
	 */
	public ArrayList<NotificationBean> successFiles = new ArrayList<NotificationBean>();
	private EditText album_xiangfa;
	/**
	 * Message codes: 1 dismisses the progress dialog and redraws the grid, 2 does the same after
	 * warning about the nine-photo limit, 3 retries the upload and 4 closes the activity. failer
	 * passes 3 and 4 to its retry dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (LoadProgressDialog.customProgressDialog != null) {
					LoadProgressDialog.customProgressDialog.dismiss();
				}
				adapter.notifyDataSetChanged();
				break;
			case 2:
				CommonUtil.getInstance().promptInfo(album_give_up, AlbumUploadActivity.this, "图片最大为9张");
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
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without a login object the session is cleared and no layout is set. super.onCreate still
		// runs afterwards on both branches.
		if(MarsControl.getSingleton().LoginRenlelin == null){
			Control.getSingleton().programClear(this);
			
		}else{
			// Registered here and removed again in onDestroy.
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.album_upload);
			CommonUtil.getInstance().setColor(AlbumUploadActivity.this, getResources().getColor(R.color.work));
			albumUploadActivity = this;
			main_header = ((RelativeLayout)findViewById(R.id.main_header));
			main_header_back = (ImageView)main_header.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = ((TextView)main_header.findViewById(R.id.main_header_name));
			main_header_name.setText("传照片");
			initView();
		}
		super.onCreate(savedInstanceState);
	}
	private void initView() {
		// Defaults to 0 when the extra is missing. It becomes the album id of the request and is
		// passed to setAlbumNewData after success.
		group_id = getIntent().getIntExtra("group_id", 0);
		System.out.println("group_id===="+group_id);
		onclick = new MyOnclick();
		main_header_back.setOnClickListener(onclick);
		album_upload = (TextView)findViewById(R.id.album_upload);
		album_upload.setOnClickListener(onclick);
		gridview = (MyGridView)findViewById(R.id.album_gridview);
		adapter = new GridviewAdapter();
		gridview.setAdapter(adapter);
		
		update_photo = (RelativeLayout)findViewById(R.id.update_photo);
		camera_bt = (Button)update_photo.findViewById(R.id.camera_bt);
		photo_album_bt = (Button)update_photo.findViewById(R.id.photo_album_bt);
		photo_cancel_bt = (Button)update_photo.findViewById(R.id.photo_cancel_bt);
		camera_bt.setOnClickListener(onclick);
		photo_album_bt.setOnClickListener(onclick);
		photo_cancel_bt.setOnClickListener(onclick);
		update_photo.findViewById(R.id.album_alpha).setOnClickListener(onclick);
		notice_file_bar = (ProgressBar)findViewById(R.id.notice_file_bar);
		coverView = (LinearLayout)findViewById(R.id.coverView);
		
		album_give_up = (RelativeLayout)findViewById(R.id.album_give_up);
		give_album_bt = (Button)album_give_up.findViewById(R.id.give_album_bt);
		give_cancel_bt = (Button)album_give_up.findViewById(R.id.give_cancel_bt);
		give_album_bt.setOnClickListener(onclick);
		give_cancel_bt.setOnClickListener(onclick);
		album_give_up.findViewById(R.id.album_give2).setOnClickListener(onclick);
		album_xiangfa = (EditText)findViewById(R.id.album_xiangfa);
		
		
	}
	/**
	 * One listener serves the header back button, the upload text, the photo-source panel and the
	 * give-up panel, switching on the view id.
	 */
	private class MyOnclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_header_back:
				if(isUploading){
					keyDown();
					
				}else{
					
					finish();
				}
				break;
			case R.id.album_upload:
				upLoadEvent();
				break;
			case R.id.camera_bt:
				update_photo.setVisibility(View.GONE);
				Intent imageIntent = new Intent(AlbumUploadActivity.albumUploadActivity,
						CameraActivity.class);
				imageIntent.putExtra("type", 5);
				startActivity(imageIntent);
				break;
			case R.id.photo_album_bt:
				update_photo.setVisibility(View.GONE);
				// Request code 110 is the one onActivityResult handles to receive the selected
				// photos.
				CommonUtils.launchActivityForResult(AlbumUploadActivity.albumUploadActivity, PhotoSelectorActivity.class,
				110, 1);
				break;
			case R.id.photo_cancel_bt:
				update_photo.setVisibility(View.GONE);
				break;
			case R.id.give_album_bt:
				album_give_up.setVisibility(View.GONE);
				// Cancels the task whose id setProgressSize last recorded. If no progress has
				// arrived yet, taskid is still 0.
				Control.getSingleton().lnet.NConnCancelUploadResourceFile(Control.getSingleton().m_handle, taskid);
				finish();
				break;
			case R.id.give_cancel_bt:
				album_give_up.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Shows one cell per photo plus a trailing add cell. With 3 photos, getCount is 4, positions 0
	 * to 2 show images and position 3 is the add tile. At 9 photos the trailing cell stays but is
	 * blank.
	 */
	public class GridviewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return photolArrayList.size()+1;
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
			if(convertView == null){
				holder = new Holder1();
				convertView = LayoutInflater.from(AlbumUploadActivity.this).inflate(R.layout.album_list_item, null);
				holder.members_item_face = (ImageView) convertView.findViewById(R.id.members_item_face);
				holder.members_item_delete = (ImageView) convertView.findViewById(R.id.members_item_delete);
				convertView.setTag(holder);
			}else{
				holder = (Holder1) convertView.getTag();
			}
			// Recycled cells may come from the add tile, where one or both views were hidden, so
			// both are made visible again before binding.
			holder.members_item_delete.setVisibility(View.VISIBLE);
			holder.members_item_face.setVisibility(View.VISIBLE);
			
			if(photolArrayList.size() == position){
				if(photolArrayList.size() == 9){
					holder.members_item_face.setVisibility(View.GONE);
					holder.members_item_delete.setVisibility(View.GONE);
				}else{
					holder.members_item_face.setImageResource(R.drawable.icon_addpic_unfocused);
					holder.members_item_delete.setVisibility(View.GONE);
					holder.members_item_face.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Hides the soft keyboard from the description field before the source
							// panel covers the screen.
							View focus = AlbumUploadActivity.this.getCurrentFocus();
							if(focus != null){
								(((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))).hideSoftInputFromWindow
								(focus.getWindowToken(),  
										InputMethodManager.HIDE_NOT_ALWAYS);  
							}
							update_photo.setVisibility(View.VISIBLE);
							// Locks on the activity, the same monitor held by the background
							// thread in noticeBitmap while it writes bitMaxMap, so the bitmap is
							// never recycled in the middle of a write.
							synchronized (AlbumUploadActivity.this) {
								if(bitMaxMap != null && !bitMaxMap.isRecycled()){
									bitMaxMap.recycle();
									bitMaxMap = null;
								}
							}
						}
					});
				}
			}else{
				// The cell image is decoded directly from the local path stored as
				// attachment_resid.
				holder.members_item_face.setImageBitmap(BitmapFactory.decodeFile(photolArrayList.get(position).getAttachment_resid()));
				holder.members_item_delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The position was captured when the cell was bound. Message 1 redraws the
						// grid so every cell rebinds with its shifted index.
						photolArrayList.remove(position);
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				});
				holder.members_item_face.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Rebuilds selected from the current list so the preview gets every photo,
						// with position pointing at the tapped one.
						originalPath();
						Bundle bundle = new Bundle();
						bundle.putSerializable("photos",  selected);// 传递选择的原图地址
						bundle.putInt("type", 1);
						bundle.putInt("position", position);
						CommonUtils.launchActivity(AlbumUploadActivity.albumUploadActivity, PhotoPreviewActivity.class,bundle);
					}
				});
			}
			
			return convertView;
		}
		
	}
	
	class Holder1{
		private ImageView members_item_face;
		private ImageView members_item_delete;
	}
	/**
	 * Mirrors photolArrayList into PhotoModel objects in the same order, so grid positions and
	 * preview positions match.
	 */
	private void originalPath(){
		selected.clear();
		for(NotificationBean bean:photolArrayList){
			PhotoModel pto= new PhotoModel();
			pto.setOriginalPath(bean.getAttachment_resid());
			selected.add(pto);
		}
	}
	
	/**
	 * 点击上传
	 */
	private void upLoadEvent(){
		// The checks run in order: network, then no upload in progress, then at least one photo.
		// The counters are zeroed before uploadFile so progress starts fresh on a retry.
		if(Control.getSingleton().isNetworkAvailable(this)){
			if(!isUploading){
				if (photolArrayList != null&&photolArrayList.size()>0) {
					successFiles.clear();
					fileAllSize = 0;
					finishSize = 0;
					album_upload.setText("发送中…");
					isUploading = true;
					coverView.setVisibility(View.VISIBLE);
					uploadFile();
				}else{
					CommonUtil.getInstance().promptInfo(album_give_up, this, "当前无图片");
				}
			}
		}else{
			CommonUtil.getInstance().promptInfo(album_give_up, AlbumUploadActivity.this, "当前网络不可用");
		}
	}
	/**
	 * Sums every file length into fileAllSize, which becomes the progress maximum, and stores each
	 * length on its bean for the album request. A path with no file adds 0, because File.length
	 * returns 0. Each photo gets one JSON entry whose filename is its local path, and the whole
	 * array is sent in a single call with type "4".
	 */
	private void uploadFile(){
		JSONArray imageA1 = new JSONArray();
		OverallSituation.UPLOADFILETYPE = 4;//上传文件类型
		JSONObject jsonobj;
		try {
			for (int i = 0; i < photolArrayList.size(); i++) {
				File file = new File(photolArrayList.get(i).getAttachment_resid());
				long size = file.length();
				fileAllSize = fileAllSize+size;
				photolArrayList.get(i).setFileSize(size);
				jsonobj = new JSONObject();
				jsonobj.put("restype", 2);
				jsonobj.put("belongtype", 0);
				jsonobj.put("belongto", 0);
				jsonobj.put("filename", photolArrayList.get(i).getAttachment_resid());
				imageA1.put(jsonobj);
			}
			ClientConnImp.getSingleton().NetUploadFile(imageA1.toString(), "4");
		} catch (Exception e) {
		} 
	}
	
	/**
	 * Keeps only the part after the last slash, so "/x/y/p.png" becomes "p.png". A name with no
	 * slash is kept whole, because lastIndexOf returns -1. This method does not switch threads.
	 */
	public void uploadSingleFileSuccess(int taskid,String filename,String file_resid,String user_data){
		String fileName = filename.substring(filename.lastIndexOf("/")+1);
		NotificationBean bean = new NotificationBean();
		bean.setAttachment_resid(file_resid);
		bean.setAttachment_name(fileName);
		Log.e("yang", "file_resid:"+file_resid+" fileName:"+fileName);
		successFiles.add(bean);
	}
	
	/**
	 * 上传照片
	 */
	public void uploadMyPhotosRequest(){
		Log.i("yang", "uploadMyPhotosRequest...");
		// The request carries the user id, the album id, the description text and one file entry
		// per uploaded file.
		ClientConnSchool.UploadMyPhotosRequest.Builder request = ClientConnSchool.UploadMyPhotosRequest.newBuilder();
		request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
		request.setAlbumid(group_id);
		request.setDescription(album_xiangfa.getText().toString());
		for (int i = 0; i < successFiles.size(); i++) {
			 ClientConnSchool.ResourceFileInfo.Builder fileInfo = ClientConnSchool.ResourceFileInfo.newBuilder();
			 fileInfo.setFilename(successFiles.get(i).getAttachment_name());
			 fileInfo.setResid(successFiles.get(i).getAttachment_resid());
			 // The size comes from photolArrayList at the same index, so names and sizes line up
			 // only if uploads succeed in list order.
			 fileInfo.setFileSize(photolArrayList.get(i).getFileSize());
			 request.addPicsInfo(fileInfo);
		}
		// 打包数据
		byte[] mHessageBuf = request.build().toByteArray();

		// 调用socket写函数
		int nRet = MarsWrapple.marsSend(2,
				400,
				mHessageBuf, mHessageBuf.length,"uploadMyPhotosRequest");
		// The send result is only logged. The server reply arrives through finalSuccess.
		Log.e("yang", "uploadMyPhotosRequest end ,return: "+nRet);
	}
	
	
	
	public void captureImage(String imagePath){
		// Goes ahead only when the available size, after two divisions by 1024, is above 100. It
		// then compresses the single camera path with no source list.
		if(CommonUtil.getInstance().getSystemAvailableSize()/1024/1024>100){
			LoadProgressDialog.createDialog(AlbumUploadActivity.albumUploadActivity);
			LoadProgressDialog.customProgressDialog.setCloseable(1);
			LoadProgressDialog.customProgressDialog.setTextName("正在处理图片，请稍后...");
			compressFiles(null,imagePath);
		}else{
			CommonUtil.getInstance().promptInfo(album_give_up,this,"当前储存空间不足,无法发送图片！");
		}
	}
	/**
	 * Processes the image path held by Bimp.selectBitmap through the manual decode path.
	 */
	public void returnBitmap(){
		noticeBitmap(Bimp. selectBitmap.imagePath);
	}
	
	
	/**
	 * The manual fallback decode. A bounds-only decode reads the width and height without loading
	 * pixels. If either is 0 the file could not be read, so nothing is added and albumImageData is
	 * not called, which stops the chain.
	 */
	private void noticeBitmap(String imagePath){
		BitmapFactory.Options opts = new BitmapFactory.Options(); 
		opts.inJustDecodeBounds = true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeFile(imagePath, opts);
		if(opts.outHeight !=0 && opts.outWidth != 0){
			height = opts.outHeight;
			width = opts.outWidth;
			size = BitmapUtil.getInstance().getAbbreviationsSize(height, width);
			// A nonzero angle means the decoded bitmap is rotated before it is saved.
			int angle = BitmapUtil.getInstance().rotate(imagePath);
			if(angle == 0){
				bitMap = BitmapUtil.getInstance().convertToBitmap(
						imagePath, width/size, height/size);
			}else{
				bitMap = BitmapUtil.getInstance().rotaingImageView(
						angle, BitmapUtil.getInstance().convertToBitmap(
								imagePath, width/size, height/size));
			}
			// The small copy gets a "min" prefix and goes into the thumbnail list, which the grid
			// does not read.
			path = OverallSituation.PhotoPATH+"min"+BitmapUtil.
					getInstance().getPhotoFileName(".png");
			BitmapUtil.getInstance().fileImage( bitMap,path,0);
			NotificationBean attach = new NotificationBean();
			attach.setAttachment_resid(path);
			minphotolArrayList.add(attach);
			// size is the down-sampling divisor: a 4000×3000 image with size 4 is decoded at
			// 1000×750. When it is 1 the small copy is already full size, so its path is also the
			// upload file. Both branches then move on to the next selected photo.
			if(size == 1){
				paths = path;
				NotificationBean bean = new NotificationBean();
				bean.setAttachment_resid(paths);
				photolArrayList.add(bean);
				albumImageData();
			}else{
				// A second divisor, from getImageMinSize, sets the resolution of the copy that
				// will be uploaded.
				size = BitmapUtil.getInstance().getImageMinSize(height, width);
				if(angle == 0){
					bitMaxMap = BitmapUtil.getInstance().convertToBitmap(
							imagePath, width/size, height/size);
				}else{
					bitMaxMap = BitmapUtil.getInstance().rotaingImageView(
							angle, BitmapUtil.getInstance().convertToBitmap(
									imagePath, width/size, height/size));
				}
				paths = OverallSituation.PhotoPATH+BitmapUtil.
						getInstance().getPhotoFileName(".png");
				NotificationBean bean = new NotificationBean();
				bean.setAttachment_resid(paths);
				// The bean is added before the file exists. The background thread below removes it
				// again if the write fails.
				photolArrayList.add(bean);
				// The write runs off the UI thread, locked against the add-tile click that
				// recycles bitMaxMap. Removing the bean and continuing with albumImageData both
				// happen back on the UI thread.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						final boolean written;
						synchronized (AlbumUploadActivity.this) {
							written = BitmapUtil.getInstance().bitmapToFile(paths, bitMaxMap);
						}
						runOnUiThread(new Runnable() {
							public void run() {
								if (!written) photolArrayList.remove(bean);
								albumImageData();
							}
						});
			}
		}).start();
				
			}
		}
	}
	private int height = 0;
	private int width = 0;
	private int size = 1;
	private Bitmap bitMap = null;
	private Bitmap bitMaxMap = null;
	/**
	 * Index into photos for the fallback chain. onActivityResult resets it to 0 before
	 * compressing.
	 */
	private int num = 0;
	private String paths=null;
	private String path=null;
	private ArrayList<String> photolDataArrayList = new ArrayList<String>();
	/**
	 * Running total of progress deltas. setProgressSize adds to it and upLoadEvent zeroes it.
	 */
	private long finishSize = 0;
	/**
	 * Sum of all file lengths, computed in uploadFile and used as the progress bar maximum.
	 */
	private long fileAllSize = 0;
	/**
	 * Moves the fallback chain to the next picked photo. With 3 photos, num goes from 1 to 2,
	 * processing photos 1 and 2, and then reaching 3 posts message 1. Reaching nine photos posts
	 * message 2 instead. With no picker list, as on the camera path, it only redraws.
	 */
	public void albumImageData(){
		if(photos == null||photos.isEmpty()){
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
			return;
		}
		num ++;
		if(num<photos.size()){
			if(photolArrayList.size()< 9){
				noticeBitmap(photos.get(num).getOriginalPath());
			}else{
				Message message = new Message();
				message.what = 2;
				handler.sendMessage(message);
			}
		}else{
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
			
	}
	/**
	 * A non-empty imageUrl takes priority over the list; otherwise every original path is
	 * compressed with default options. Success appends outputs until the list holds nine. For
	 * example, 7 existing photos plus 4 outputs adds 2 and posts message 2. Failure falls back to
	 * noticeBitmap for the single path or for photos.get(num).
	 */
	private void compressFiles(List<PhotoModel> photosSource,final String imageUrl) {
				Tiny.BatchFileCompressOptions options = new Tiny.BatchFileCompressOptions();
				if(!TextUtils.isEmpty(imageUrl)){
					photos_source = new String[1];
					photos_source[0] = imageUrl;
				}else{
					photos_source = new String[photosSource.size()];
					for (int i = 0; i < photosSource.size(); i++) {
			            photos_source[i] = photosSource.get(i).getOriginalPath();
			        }
				}

		        Tiny.getInstance()
		                .source(photos_source)
		                .batchAsFile()
		                .withOptions(options)
		                .batchCompress(new FileWithBitmapBatchCallback() {
		                  @Override
		                  public void callback(boolean s, Bitmap[] bitmap, String[] outfile) {
		                    if (s) {
		                        int before = photolArrayList.size();
		                        for(String out:outfile) {
		                            Log.e("yang", "max out:" + out);
		                            NotificationBean attach = new NotificationBean();
		                            attach.setAttachment_resid(out);
		                            if(photolArrayList.size()>=9){
		                            	break;
		                            }else{
		                            	photolArrayList.add(attach);
		                            }
		                        }
		                        if(before + outfile.length <= 9){
		                        	handler.obtainMessage(1).sendToTarget();
		                        }else{
		                        	handler.obtainMessage(2).sendToTarget();
		                        }
		                    }else{
		                        Log.e("yang","Tiny compress failer");
		                        if(!TextUtils.isEmpty(imageUrl)){
		        					noticeBitmap(imageUrl);
		                        }else{
		                        	noticeBitmap(photos.get(num).getOriginalPath());
		                        }
		                    }
		                  }
		                });
		    }

	/**
	 * Source array shared by both compress methods and replaced on every call.
	 */
	private String[] photos_source;

	/**
	 * Builds thumbnails with Tiny size option 50, using the single URL if it is given and the
	 * output files otherwise. It fills minphotolArrayList up to nine entries. On failure the
	 * thumbnail list is replaced by the full-size list.
	 */
	private void compressThumbnails(final String[] outfiles,final String imageUrl){
		Tiny.BatchFileCompressOptions options = new Tiny.BatchFileCompressOptions();
		options.size = 50;
		if(!TextUtils.isEmpty(imageUrl)){
			photos_source = new String[1];
			photos_source[0] = imageUrl;
		}else{
			photos_source = outfiles;
		}
	    Tiny.getInstance()
	            .source(photos_source)
	            .batchAsFile()
	            .withOptions(options)
	            .batchCompress(new FileWithBitmapBatchCallback() {
	              @Override
	              public void callback(boolean s, Bitmap[] bitmap, String[] outfile) {
	                if (s) {
	                    for(String out:outfile) {
	                        Log.e("yang", "compressThumbnails out:" + out);
                            if(minphotolArrayList.size()>=9){
                            	break;
                            }else{
                            	NotificationBean attach = new NotificationBean();
	                            attach.setAttachment_resid(out);
	  	                        minphotolArrayList.add(attach);
                            }
	                    }
                        // This test reads the full-size list, so message 2 is posted only when it
                        // is above nine.
                        if(photolArrayList.size()<=9){
                        	handler.obtainMessage(1).sendToTarget();
                        }else{
                        	handler.obtainMessage(2).sendToTarget();
                        }
	                }else{
	                    Log.e("yang","Tiny compressThumbnails failer");
	                    minphotolArrayList.clear();
	                    minphotolArrayList.addAll(photolArrayList);
	                }
	              }
	            });
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 110:
			// Uses the same storage threshold as captureImage. An empty or missing selection
			// returns before any dialog is created.
			if(CommonUtil.getInstance().getSystemAvailableSize()/1024/1024>100){
				if(data != null&& data.getExtras() !=null){
					photos = (List<PhotoModel>)(data.getExtras().getSerializable("photos"));
					if(photos == null||photos.isEmpty()){
						return;
					}
					// Reset because the compress fallback reads photos.get(num) and albumImageData
					// counts on from here.
					num = 0;
					LoadProgressDialog.createDialog(AlbumUploadActivity.albumUploadActivity);
					LoadProgressDialog.customProgressDialog.setCloseable(1);
					LoadProgressDialog.customProgressDialog.setTextName("正在处理图片，请稍后...");
					compressFiles(photos,"");
				}
			}else{
				CommonUtil.getInstance().promptInfo(album_give_up,this, "当前储存空间不足,无法发送图片");
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	
	/**
	 * Recorded by setProgressSize and used only by the give-up button to cancel the upload.
	 */
	private int taskid;
	
	/**
	 * Swaps the photo-source panel for the give-up confirmation panel. Giving up there cancels the
	 * upload and closes the activity.
	 */
	private void keyDown(){
		update_photo.setVisibility(View.GONE);
		album_give_up.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Its parameters are not read. It only schedules uploadMyPhotosRequest on the UI thread, so
	 * successFiles must already hold every uploaded file.
	 */
	public void uploadFileSucess(int taskid,boolean upload_success,String file_res_list,String user_data){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				uploadMyPhotosRequest();
			}
		});
		
	}
	
	/**
	 * Result 1 shows a success snackbar whose dismissal closes the activity. Results 0, 2 and 3
	 * show the server message and reset the upload state. Other values change nothing. A null
	 * response goes to failer with taskid -1.
	 */
	public void finalSuccess(final ClientConnSchool.UploadMyPhotosResponse photosResponse){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(photosResponse != null){
					Log.e("yang", "ddddd");
					switch (photosResponse.getResultValue()) {
					case 0:
						CommonUtil.getInstance().promptInfo(album_give_up, AlbumUploadActivity.this, photosResponse.getErrMsg());
						upLoadException();
						break;
					case 1:
			            CommonUtil.getInstance().promptInfoBottom(album_give_up, AlbumUploadActivity.this, "上传成功", new MyCallbackSucess((Activity) AlbumUploadActivity.this));
						break;
					case 2:
						CommonUtil.getInstance().promptInfo(album_give_up, AlbumUploadActivity.this, photosResponse.getErrMsg());
						upLoadException();
						break;
					case 3:
						CommonUtil.getInstance().promptInfo(album_give_up, AlbumUploadActivity.this, photosResponse.getErrMsg());
						upLoadException();
						break;
					default:
						break;
					}
				}else{
					CommonUtil.getInstance().promptInfo(album_give_up,AlbumUploadActivity.this,"哎呀，服务器歇菜了");
					failer(-1,"","","");
				}
			}
		});
	}
	/**
	 * Resets the button text, progress bar, cover and give-up panel and clears isUploading. It
	 * then offers a retry dialog whose codes 3 and 4 reach the handler cases for upLoadEvent and
	 * finish.
	 */
	public void failer(int taskid,String filename,String errmsg,String user_data){
		Log.e("yang", "filename:"+filename+" errmsg:"+errmsg);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				album_upload.setText("上传");
				notice_file_bar.setProgress(0);
				coverView.setVisibility(View.GONE);
				if(album_give_up.getVisibility()==View.VISIBLE){
					album_give_up.setVisibility(View.GONE);
				}
				isUploading = false;
				CommonUtil.getInstance().showDialog(AlbumUploadActivity.this, "网络信号较弱，上传失败", "重新上传", "放弃上传", handler, 3,4);
			}
		});
		
	}
	/**
	 * Same reset as failer, without clearing the progress bar or showing the retry dialog. It
	 * touches views, so callers run it on the UI thread, as finalSuccess does.
	 */
	public void upLoadException(){
		album_upload.setText("上传");
		coverView.setVisibility(View.GONE);
		if(album_give_up.getVisibility()==View.VISIBLE){
			album_give_up.setVisibility(View.GONE);
		}
		isUploading = false;
	}
	
	/**
	 * Waits for the success snackbar to close.
	 */
	protected class MyCallbackSucess extends Snackbar.Callback {
		private Activity activity;
		public MyCallbackSucess(Activity activity){
			this.activity = activity;
		}
        @Override
        public void onDismissed(Snackbar snackbar, int event) {
            super.onDismissed(snackbar, event);
            // Dismissal by the action button does nothing. Timeout, swipe or a newer snackbar
            // clears the photos, closes the activity and asks InterspaceActivity to reload album
            // group_id.
            switch (event) {
            case Snackbar.Callback.DISMISS_EVENT_ACTION:
            	break;
            case Snackbar.Callback.DISMISS_EVENT_CONSECUTIVE:
            case Snackbar.Callback.DISMISS_EVENT_SWIPE:
            case Snackbar.Callback.DISMISS_EVENT_TIMEOUT:
    			if(album_give_up.getVisibility() == View.VISIBLE){
    				album_give_up.setVisibility(View.GONE);
    			}
            	photolArrayList.clear();
            	finish();
				InterspaceActivity.interspaceActivity.setAlbumNewData(group_id);
    			break;
            }
        }
    }
	
	/**
	 * finishsize is treated as a delta and added to the running total. With fileAllSize 3,000,000,
	 * two calls of 1,000,000 each show 2,000,000 of 3,000,000. Both values are cast to int for the
	 * progress bar.
	 */
	public void setProgressSize(final int tid,final long finishsize,final long allsize){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(notice_file_bar.getVisibility() == View.GONE){
					notice_file_bar.setVisibility(View.VISIBLE);
				}
				finishSize = finishSize +finishsize;
				taskid = tid;
				Log.e("yang","setProgressSize taskid:"+tid);
					notice_file_bar.setMax((int)fileAllSize);
					notice_file_bar.setProgress((int)(finishSize));
			}
		});
		
	}
	
	/**
	 * Clears the upload flag and dismisses the shared progress dialog if one exists.
	 */
	public void loadingFinish(){
		isUploading = false;
		if(LoadProgressDialog.customProgressDialog != null){
			LoadProgressDialog.customProgressDialog.dismiss();
		}
	}
	
	/**
	 * Marks an upload as running and shows a closable "uploading" dialog.
	 */
	private void loading(){
		isUploading = true;
		LoadProgressDialog.createDialog(AlbumUploadActivity.albumUploadActivity);
		LoadProgressDialog.customProgressDialog.setTextName("图片上传中……");
		LoadProgressDialog.customProgressDialog.setCloseable(1);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// During an upload only the first back press opens the give-up panel, and repeats from a
		// held key pass through. Otherwise back only closes the open photo-source panel, and in
		// every other case the default handling applies.
		if(isUploading){
			if(keyCode == event.KEYCODE_BACK && event.getRepeatCount() ==0){
				keyDown();
				return true;
			}
		}else if(keyCode == KeyEvent.KEYCODE_BACK && update_photo.getVisibility() == View.VISIBLE){
			update_photo.setVisibility(View.GONE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Drops the static and view references and leaves contextList, so the destroyed activity
		// is not reached through them later.
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		about_version = null;
		albumUploadActivity = null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}
}
