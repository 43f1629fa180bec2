// Stand-in for the PhotoSelector module's ui.PhotoPreviewActivity (the app's vendored copy): pages through the
// "photos" of the bundle (List<PhotoModel>), opening at "position".
package com.photoselector.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.selbezo.R;
import com.dalrilio.BaseActivity;
import com.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片预览界面（全屏）。
 */
public class PhotoPreviewActivity extends BaseActivity implements View.OnClickListener {

	private List<PhotoModel> photos = new ArrayList<PhotoModel>();
	private LruCache<Integer, Bitmap> mLruCache;
	public static PhotoPreviewActivity photoPreviewActivity;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(R.anim.activity_alpha_action_in, 0);
		setContentView(R.layout.photo_preview_space);
		// Control closes this screen through the static field. It is cleared in onDestroy.
		photoPreviewActivity = this;
		findViewById(R.id.btn_back_app).setOnClickListener(this);
		findViewById(R.id.ly_title).setVisibility(View.GONE);
		findViewById(R.id.iv_edit).setVisibility(View.GONE);
		findViewById(R.id.rl_description).setVisibility(View.GONE);
		// Budget in bytes, a fifth of the heap, shared by all pages.
		mLruCache = new LruCache<Integer, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 5)) {
			@Override
			protected int sizeOf(Integer key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
		Bundle bundle = getIntent().getExtras();
		if (bundle.getSerializable("photos") != null) {
			photos = (List<PhotoModel>) bundle.getSerializable("photos");
		}
		ViewPager pager = (ViewPager) findViewById(R.id.vp_base_app);
		pager.setAdapter(new MyPagerAdapter());
		pager.setCurrentItem(bundle.getInt("position", 0));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		photoPreviewActivity = null;
	}

	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoPreview photoPreview = new PhotoPreview(getApplicationContext());
			container.addView(photoPreview);
			photoPreview.loadImage(photos.get(position), position, mLruCache, 1);
			photoPreview.setOnClickListener(PhotoPreviewActivity.this);
			return photoPreview;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/** The back button and a tap on the photo both close the preview with the fade-out. */
	@Override
	public void onClick(View v) {
		finish();
		overridePendingTransition(R.anim.activity_alpha_action_out, 0);
	}
}
