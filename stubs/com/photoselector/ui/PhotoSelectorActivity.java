// Stand-in for the PhotoSelector module's ui.PhotoSelectorActivity (the app's vendored copy): a grid of the device's
// images from the media store, newest first. A tap marks or unmarks an image and "done" returns the marked ones as
// the "photos" extra (ArrayList<PhotoModel>). With type 4 (a profile face) the tapped image goes straight to the
// open settings screen instead.
package com.photoselector.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrilio.BaseActivity;
import com.dalrilio.SettingInformationActivity;
import com.dalrilio.SettingInformationNewActivity;
import com.photoselector.model.PhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoSelectorActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private final List<String> paths = new ArrayList<String>();
	private final ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
	private int type;
	private PhotoAdapter adapter;
	private TextView back, done;

	private TextView button(String text) {
		TextView view = new TextView(this);
		view.setText(text);
		view.setPadding(24, 24, 24, 24);
		view.setOnClickListener(this);
		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		type = getIntent().getIntExtra("type", 1);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		back = button("返回");
		done = button("完成");
		done.setVisibility(type == 4 ? View.GONE : View.VISIBLE);
		bar.addView(back);
		bar.addView(done);
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		root.addView(bar);
		root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		adapter = new PhotoAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
				: Manifest.permission.READ_EXTERNAL_STORAGE;
		if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
			loadPhotos();
		} else {
			ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadPhotos();
		}
	}

	private void loadPhotos() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		adapter.notifyDataSetChanged();
	}

	private int indexOfSelected(String path) {
		for (int i = 0; i < selected.size(); i++) {
			if (path.equals(selected.get(i).getOriginalPath())) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = paths.get(position);
		if (type == 4) {
			// The settings screens take the album face here: the new one crops it first, the old one uses it as is.
			if (SettingInformationNewActivity.settingInformationNewActivity != null) {
				SettingInformationNewActivity.settingInformationNewActivity.startCrop(path);
			} else if (SettingInformationActivity.settingInformationActivity != null) {
				SettingInformationActivity.settingInformationActivity.returnBitmap(path);
			}
			finish();
			return;
		}
		int index = indexOfSelected(path);
		if (index >= 0) {
			selected.remove(index);
		} else {
			PhotoModel photo = new PhotoModel();
			photo.setOriginalPath(path);
			selected.add(photo);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v == done) {
			Intent data = new Intent();
			data.putExtra("photos", selected);
			setResult(RESULT_OK, data);
		}
		finish();
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/** Square thumbnails, three to a row; a marked one is tinted blue. */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView view = (ImageView) convertView;
			if (view == null) {
				view = new ImageView(PhotoSelectorActivity.this);
				int side = getResources().getDisplayMetrics().widthPixels / 3;
				view.setLayoutParams(new AbsListView.LayoutParams(side, side));
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			String path = paths.get(position);
			Glide.with(PhotoSelectorActivity.this).load(new File(path)).centerCrop().into(view);
			if (indexOfSelected(path) >= 0) {
				view.setColorFilter(0x803399FF);
			} else {
				view.clearColorFilter();
			}
			return view;
		}
	}
}
