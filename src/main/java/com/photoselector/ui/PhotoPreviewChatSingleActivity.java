/*
 * Displays, full screen in a pager, every image found in one chat's stored messages, and lets the
 * user save the shown image. onCreate builds the binding, publishes the instance statically and in
 * the shared context list, and sizes a bitmap LRU cache. onStart then rebuilds the photo list from
 * the message store, finds the start page from the intent, and installs a new adapter. Selecting a
 * page whose file is missing sends a download request. updateDownloadPic recreates the adapter at
 * the remembered page. The pager, the adapter and the save button all index the same photos list
 * through currentPosition.
 */
package com.photoselector.ui;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.selbezo.R;
import com.selbezo.databinding.PhotoPreviewSpaceBinding;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.bean.ChatSingleBean;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.contacts.ChatSingleMars;
import com.dalrilio.contacts.bean.ChatFileBean;
import com.dalrilio.photo.util.FileUtils;
import com.photoselector.model.PhotoModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 照片预览界面（全屏）。
 * 
 */
public class PhotoPreviewChatSingleActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * Refilled from scratch by chatImgList on every onStart. Page numbers are indexes into this
	 * list, in the order the message query returns rows.
	 */
	private List<PhotoModel> photos = new ArrayList<PhotoModel>();
	private int current;
	private MyPagerAdapter mPagerAdapter;
	private LruCache<Integer, Bitmap> mLruCache;
	private int cacheMemory;
	/**
	 * Written only in onPageSelected. Both the save button and updateDownloadPic read it.
	 */
	private int currentPosition;
	private File picFlie;
	private PhotoPreviewSpaceBinding binding;
	/**
	 * Set in onCreate and cleared in onDestroy, so other code reaches this screen only while it
	 * exists.
	 */
	public static PhotoPreviewChatSingleActivity photoPreviewChatSingleActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(R.anim.activity_alpha_action_in, 0);
		binding = DataBindingUtil.setContentView(this, R.layout.photo_preview_space);
		this.photoPreviewChatSingleActivity = this;
		OverallSituation.contextList.add(this.photoPreviewChatSingleActivity);
		initView();
		initLruCache();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Running bindData here rather than in onCreate rebuilds the list and adapter each time
		// the screen becomes visible again.
		bindData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.photoPreviewChatSingleActivity = null;
	}

	private void initView() {
		binding.btnBackApp.setOnClickListener(this);
		binding.lyTitle.setVisibility(View.GONE);
		binding.ivEdit.setImageResource(R.drawable.btn_pic_download);
		binding.ivEdit.setOnClickListener(this);
		binding.vpBaseApp.setOnPageChangeListener(this);
		binding.rlDescription.setVisibility(View.GONE);
	}

	// 图片缓存
	private void initLruCache() {
		// 初始化缓存类
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// Cache capacity is in bytes. A 256 MiB heap gives 268435456 / 5 = 53687091 bytes, about
		// 51 MiB.
		cacheMemory = maxMemory / 5;
		mLruCache = new LruCache<Integer, Bitmap>(cacheMemory) {

			@Override
			protected int sizeOf(Integer key, Bitmap bitmap) {
				// Gives the size in bytes to match the capacity unit. A 1080x1920 ARGB_8888 bitmap
				// has 4320 row bytes times 1920 rows, which is 8294400 bytes, so about six such
				// bitmaps fit in a 51 MiB cache.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	// 绑定数据
	protected void bindData() {
		Bundle bundle = getIntent().getExtras();
		// objectId selects the chat to load. itemId together with path selects the page to open
		// first, and an absent id defaults to 0.
		long objectId = bundle.getLong("objectId", 0);
		long itemId = bundle.getLong("itemId", 0);
		String path = bundle.getString("path");
		chatImgList(objectId);
		current = chatImgPosition(path, itemId);
		 Log.e("yang", "current:" + current + " bindData:");
		mPagerAdapter = new MyPagerAdapter();
		binding.vpBaseApp.setAdapter(mPagerAdapter);
		binding.vpBaseApp.setCurrentItem(current);
	}

	/**
	 * Counts this user's messages for the chat first, then fetches rows 0 to count. With a count
	 * of 0 the list stays empty, and so does photos.
	 */
	private void chatImgList(long keyId) {
		photos.clear();
		ArrayList<ChatSingleBean> list = new ArrayList<ChatSingleBean>();
		int count = TopActivity.topActivity.adapter.selectChatSingleCount(MarsControl.getSingleton().LoginRenlelin
				.getUserinfo().getUserid(), keyId);
		if (count > 0) {
			list = TopActivity.topActivity.adapter.selectChatSingle(MarsControl.getSingleton().LoginRenlelin.getUserinfo()
					.getUserid(), keyId, 0, count);
		}
		for (int i = 0; i < list.size(); i++) {
			String chatcontent = list.get(i).getChatcontent();
			// A message matching regexOne can hold several files, and each one becomes a page
			// under FILEPATH named by resid plus the type suffix. Otherwise the message must be
			// single-file JSON with no duration key, and its filename must have an image suffix.
			if (FileUtils.getInstance().regexOne(chatcontent)) {
				List<ChatFileBean> filelist = new ArrayList<ChatFileBean>();
				filelist = FileUtils.getInstance().regMore(chatcontent, filelist);
				for (int k = 0; k < filelist.size(); k++) {
					PhotoModel bean = new PhotoModel();
					bean.setSendid(list.get(i).getSendid());
					String type = FileUtils.getInstance().chatFileImgType(filelist.get(k).getResid());
					bean.setOriginalPath(OverallSituation.FILEPATH + filelist.get(k).getResid() + type);
					bean.setSendid(list.get(i).getSendid());
					bean.setItemid(list.get(i).getItemid());
					bean.setContent(list.get(i).getChatcontent());
					photos.add(bean);
				}
			} else if (chatcontent.contains("resid") && chatcontent.contains("filesize")
					&& chatcontent.contains("filename") && !chatcontent.contains("duration")) {
				try {
					String filename = new JSONObject(chatcontent).getString("filename");
					if (FileUtils.getInstance().suffixIsImg(filename)
							&& isInsideFolder(OverallSituation.PhotoPATH, filename)) {
						PhotoModel bean = new PhotoModel();
						bean.setSendid(list.get(i).getSendid());
						bean.setItemid(list.get(i).getItemid());
						bean.setContent(list.get(i).getChatcontent());
						bean.setOriginalPath(OverallSituation.PhotoPATH + filename);
						photos.add(bean);
					}
				} catch (JSONException e) {
					 Log.e("yang", "chatImgList item json error " + e.getLocalizedMessage());
				}

			}
		}
	}

	/**
	 * Canonical paths resolve ".." and symlinks. Requiring the base plus a separator as prefix
	 * also rejects siblings: with base /a/photos and name "../photos2/x.jpg", the target
	 * /a/photos2/x.jpg does not start with "/a/photos/". Any IOException counts as outside.
	 */
	private static boolean isInsideFolder(String base, String name) {
		try {
			String basePath = new File(base).getCanonicalPath();
			String targetPath = new File(base, name).getCanonicalPath();
			return targetPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Both path and itemId must match, and the first hit wins. With no hit, the pager opens at
	 * page 0.
	 */
	private int chatImgPosition(String path, long itemId) {
		for (int i = 0; i < photos.size(); i++) {
			if (path.equals(photos.get(i).getOriginalPath()) && itemId == photos.get(i).getItemid()) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		currentPosition = position;

		// Existence is checked on every selection. This only sends a download request; the page
		// itself is not redrawn here.
		picFlie = new File(photos.get(position).getOriginalPath());
		if (!picFlie.exists()) {
			 Log.e("yang", "picFlie:" + photos.get(position).getOriginalPath() + " currentPosition:" + currentPosition);
			downPic(photos.get(position));
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	// 判断下载的方式
	private void downPic(PhotoModel model) {
		// The JSON shape is tested first, and its request is keyed by resid and tagged CHAT_IMG
		// plus the filename. The multi-file shape takes its id by stripping FILEPATH from the
		// stored path and is tagged with sender and item ids. Any failure to parse or send is
		// dropped silently.
		if (model.getContent().contains("resid") && model.getContent().contains("filesize")
				&& model.getContent().contains("filename")) {
			try {
				JSONObject json = new JSONObject(model.getContent());
				FileUtils.getInstance().getResFileInfoRequest(json.getString("resid"),
						ChatSingleMars.CHAT_IMG + ":" + json.getString("filename"));
			} catch (Exception e) {
			}
		} else if (FileUtils.getInstance().regexOne(model.getContent())) {
			String imageResid = model.getOriginalPath().replace(OverallSituation.FILEPATH, "");
			FileUtils.getInstance().getResFileInfoRequest(imageResid,
					ChatSingleMars.CHAT_COMM_FILE + ":" + model.getSendid() + ":" + model.getItemid());
		}
	}

	/**
	 * A fresh adapter makes the pager build every page again, so each page loads its image anew.
	 * The pager then returns to currentPosition instead of the start page.
	 */
	public void updateDownloadPic() {
		mPagerAdapter = new MyPagerAdapter();
		binding.vpBaseApp.setAdapter(mPagerAdapter);
		binding.vpBaseApp.setCurrentItem(currentPosition);
	}

	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Reads the outer photos field, so the count follows each rebuild of the list.
			return photos == null ? 0 : photos.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoPreview photoPreview = new PhotoPreview(getApplicationContext());
			((ViewPager) container).addView(photoPreview);
			photoPreview.loadImage(photos.get(position), position, mLruCache, 2);
			photoPreview.setOnClickListener(photoItemClickListener);
			return photoPreview;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Views are detached only while photos has entries.
			if (photos != null && photos.size() > 0) {
				container.removeView((View) object);
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Tapping the image closes the screen with the same fade-out as the back button.
	 */
	private View.OnClickListener photoItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			finish();
			PhotoPreviewChatSingleActivity.this.overridePendingTransition(R.anim.activity_alpha_action_out, 0);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_app:
			finish();
			overridePendingTransition(R.anim.activity_alpha_action_out, 0);
			break;
		case R.id.iv_edit:
			// 保存到应用的文件目录
			String path = photos.get(currentPosition).getOriginalPath();

			// An image under PhotoPATH is copied into FILEPATH under its last path segment:
			// PhotoPATH + "a.jpg" becomes FILEPATH + "a.jpg". Any other path is only announced to
			// the media scanner where it already is.
			if (path.contains(OverallSituation.PhotoPATH)) {

				String[] arr = path.split("/");
				String localPath = OverallSituation.FILEPATH + arr[arr.length - 1];
				// 拷贝文件到本地
				File file1 = new File(path);
				File file2 = new File(localPath);

				try {
					fileCopyForSave(file1, file2);

					// The scan broadcast lets gallery apps list the copied file.
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file2));
					sendBroadcast(intent);

					Toast.makeText(this, "图片已保存到 selbezo/file文件夹", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					Toast.makeText(this, "保存图片失败!", Toast.LENGTH_SHORT).show();
				}
			} else {
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path));
				sendBroadcast(intent);
				Toast.makeText(this, "图片已保存到caibao/file文件夹!", Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

	/**
	 * Overwrites file2 with the bytes of file1, using one channel transfer from offset 0 over the
	 * full source size.
	 */
	private void fileCopyForSave(File file1, File file2) {
		FileInputStream input = null;
		FileOutputStream output = null;
		FileChannel inPutChannel = null;
		FileChannel outPutChannel = null;

		try {
			input = new FileInputStream(file1);
			output = new FileOutputStream(file2);
			inPutChannel = input.getChannel();
			outPutChannel = output.getChannel();
			// Copies the whole source from position 0. Errors during the copy are rethrown to the
			// caller.
			inPutChannel.transferTo(0, inPutChannel.size(), outPutChannel);
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			// Errors while closing are ignored, so only failures during opening or copying reach
			// the caller.
			try {
				input.close();
				outPutChannel.close();
				output.close();
				inPutChannel.close();

			} catch (IOException e) {
			}
		}
	}

}
