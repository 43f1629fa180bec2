package com.dalrilio.official.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.animation.MyListView;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.official.bean.NotificationBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The attachments of a document ("attachment": [{attachment_resid, attachment_name}]). A tap
 * opens the file from FILEPATH, downloading it there first; one download runs at a time.
 */
public class AttachFragment extends Fragment implements AdapterView.OnItemClickListener {
	public static AttachFragment attachFragment;
	public boolean isDowning;
	public BaseAdapter fileAdapter;
	private Activity activity;
	private final List<NotificationBean> files = new ArrayList<NotificationBean>();

	public AttachFragment() {
	}

	public AttachFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		attachFragment = this;
		activity = getActivity();
		MyListView listView = new MyListView(activity, null);
		fileAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return files.size();
			}

			@Override
			public Object getItem(int position) {
				return files.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View view, ViewGroup parent) {
				TextView text = view == null ? new TextView(activity) : (TextView) view;
				NotificationBean file = files.get(position);
				text.setPadding(24, 16, 24, 16);
				text.setCompoundDrawablePadding(16);
				text.setCompoundDrawablesWithIntrinsicBounds(BitmapUtil.getInstance().attachIcon(file.getAttachment_name()), 0, 0, 0);
				text.setText(file.getAttachment_name() + (new File(OverallSituation.FILEPATH + file.getAttachment_resid()).exists() ? "" : "  (点击下载)"));
				return text;
			}
		};
		listView.setAdapter(fileAdapter);
		listView.setOnItemClickListener(this);
		return listView;
	}

	@Override
	public void onDestroyView() {
		if (attachFragment == this) {
			attachFragment = null;
		}
		super.onDestroyView();
	}

	public void parseAttach(JSONObject json) {
		files.clear();
		try {
			JSONArray array = new JSONArray(json.optString("attachment", "[]"));
			for (int i = 0; i < array.length(); i++) {
				NotificationBean file = new NotificationBean();
				file.setAttachment_resid(array.getJSONObject(i).getString("attachment_resid"));
				file.setAttachment_name(array.getJSONObject(i).getString("attachment_name"));
				files.add(file);
			}
		} catch (JSONException e) {
			Toast.makeText(activity, "附件数据异常！", Toast.LENGTH_SHORT).show();
		}
		if (fileAdapter != null) {
			fileAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final String resid = files.get(position).getAttachment_resid();
		final File file = new File(OverallSituation.FILEPATH + resid);
		if (file.exists()) {
			CommonUtil.getInstance().openFilePath(activity, resid);
			return;
		}
		if (isDowning) {
			Toast.makeText(activity, "正在下载，请稍候…", Toast.LENGTH_SHORT).show();
			return;
		}
		isDowning = true;
		Request request = new Request.Builder().url(CommonUtil.getInstance().Resid2HttpUrl(resid)).build();
		new OkHttpClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				finish(false, resid);
			}

			@Override
			public void onResponse(Call call, Response response) {
				File part = new File(file.getPath() + ".part");
				boolean ok = false;
				FileOutputStream out = null;
				try {
					if (response.isSuccessful()) {
						file.getParentFile().mkdirs();
						out = new FileOutputStream(part);
						out.write(response.body().bytes());
						out.close();
						ok = part.renameTo(file);
					}
				} catch (IOException e) {
				} finally {
					response.body().close();
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
						}
					}
				}
				finish(ok, resid);
			}
		});
	}

	private void finish(final boolean ok, final String resid) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isDowning = false;
				fileAdapter.notifyDataSetChanged();
				if (ok) {
					CommonUtil.getInstance().openFilePath(activity, resid);
				} else {
					Toast.makeText(activity, "下载失败！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
