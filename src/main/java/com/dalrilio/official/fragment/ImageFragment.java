package com.dalrilio.official.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.renlelin.animation.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The pictures being sent (photolArrayList: their local paths) in a grid; a picture stays faded
 * until its upload reports its resource id (picResult, counted in sum). finishUp tells the user
 * that all are up.
 */
public class ImageFragment extends Fragment {
	public static ImageFragment imageFragment;
	public List<String> photolArrayList = new ArrayList<String>();
	public int sum;
	public boolean isDowning;
	public BaseAdapter adapter;
	private final Map<String, String> resids = new HashMap<String, String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		imageFragment = this;
		MyGridView grid = new MyGridView(getActivity(), null);
		grid.setNumColumns(4);
		final int size = (int) (80 * getResources().getDisplayMetrics().density);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return photolArrayList.size();
			}

			@Override
			public Object getItem(int position) {
				return photolArrayList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View view, ViewGroup parent) {
				ImageView image = view == null ? new ImageView(getActivity()) : (ImageView) view;
				image.setLayoutParams(new AbsListView.LayoutParams(size, size));
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 4;
				String path = photolArrayList.get(position);
				image.setImageBitmap(BitmapFactory.decodeFile(path, options));
				image.setAlpha(resids.containsKey(path) ? 1f : 0.5f);
				return image;
			}
		};
		grid.setAdapter(adapter);
		return grid;
	}

	@Override
	public void onDestroyView() {
		if (imageFragment == this) {
			imageFragment = null;
		}
		super.onDestroyView();
	}

	/** The picture at local path filename is uploaded as resourceid. */
	public void picResult(String resourceid, String filename) {
		resids.put(filename, resourceid);
		adapter.notifyDataSetChanged();
	}

	public void finishUp() {
		Toast.makeText(getActivity(), "图片上传完成", Toast.LENGTH_SHORT).show();
	}
}
