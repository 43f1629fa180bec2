/*
 * Fills the not-submitted page with a grid of students who have not handed in the assignment.
 * initView binds the grid and the empty-list label inside the given page. initData then fetches
 * the list on a worker thread, using the details screen's static workid, classid and student.
 * get_data parses the reply on the UI thread into jsonArray, which the adapter and the click
 * listener both read, so initView must run before initData.
 */
package com.dalrilio.assignment;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.animation.MyGridView;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.dalrilio.BaseActivity;
import com.dalrilio.contacts.ContactFriendInfoActivity;
import com.dalrilio.official.http.OkhttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未提交
 */
public class AssignmentNoSubmissionActivity extends BaseActivity {
	private MyGridView grade_user;
	private UserAdapter userAdapter;

	JSONObject json;
	JSONArray jsonArray;

	LayoutInflater inflater;

	TextView set_name;

	@Override
	protected void onDestroy() {
		Control.getSingleton().gc();
		super.onDestroy();
	}

	public void initView(View view, LayoutInflater inf) {
		inflater = inf;
		grade_user = (MyGridView) view.findViewById(R.id.grade_user);
		set_name = (TextView) view.findViewById(R.id.set_name);

		grade_user.setOnItemClickListener(new UserOnItem());
	}

	public void initData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// For example, workid 5, classid 7 and student 0 append
				// ?workid=5&classid=7&student=0 to the address from NetQueryWebApi.
				String url = ClientConnImp.getSingleton().NetQueryWebApi("homework", "getUndoStudent")
						+ "?workid=" + AssignmentClassDetailsActivity.assignmentClassDetailsActivity.workid
						+ "&classid=" + AssignmentClassDetailsActivity.assignmentClassDetailsActivity.classid
						+ "&student=" + AssignmentClassDetailsActivity.assignmentClassDetailsActivity.student;
				Log.e("dahui", "getUndoStudent==url===" + url);
				// Blocking GET, which is why it runs off the UI thread.
				final String data = OkhttpRequest.getInstance().httpGetCookieString(url);
				// Gives this worker thread a message queue before get_data runs. The looper is quit
				// before loop() so that loop() returns and the thread can end.
				Looper.prepare();
				get_data(data);
				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();

	}

	private void get_data(final String data) {
		Log.e("dahui", "getUndoStudent==data===" + data);
		// Parsing ends in view changes, so it is posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					json = new JSONObject(data);
					// Only code 200 counts as success. Any other code gives the 网络超时 toast, and a
					// null or unparsable reply lands in the catch, whose toast ends in ！.
					if (json.getInt("code") == 200) {
						jsonArray = json.getJSONArray("data");
						// An empty array shows set_name, and no adapter is set.
						if (jsonArray.length() > 0) {
							userAdapter = new UserAdapter();
							grade_user.setAdapter(userAdapter);
							set_name.setVisibility(View.GONE);
						} else {
							set_name.setVisibility(View.VISIBLE);
						}

					} else {
						Toast.makeText(AssignmentActivity.assignmentActivity, "网络超时", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(AssignmentActivity.assignmentActivity, "网络超时！", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Caches a row's face and name views in its tag so recycled rows skip the lookups.
	 */
	class Holder {
		private ImageView members_item_face;
		private TextView members_item_name;
	}

	public class UserAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero rows until a reply has been parsed.
			return jsonArray == null ? 0 : jsonArray.length();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder mHolder = null;
			if (convertView == null) {
				mHolder = new Holder();
				convertView = inflater.inflate(R.layout.assignment_nosub_item, null);
				mHolder.members_item_face = (ImageView) convertView.findViewById(R.id.members_item_face);
				mHolder.members_item_name = (TextView) convertView.findViewById(R.id.members_item_name);
				convertView.setTag(mHolder);
			} else {
				mHolder = (Holder) convertView.getTag();
			}
			try {
				final JSONObject json = jsonArray.getJSONObject(position);

				CommonUtil.getInstance().setFaceImage(AssignmentClassDetailsActivity.assignmentClassDetailsActivity,
						json.getString("userface"), mHolder.members_item_face);
				mHolder.members_item_name.setText(json.getString("username"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return convertView;
		}
	}

	class UserOnItem implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				final int userid = jsonArray.getJSONObject(position).getInt("userid");
				Intent info = new Intent(AssignmentClassDetailsActivity.assignmentClassDetailsActivity,
						ContactFriendInfoActivity.class);
				info.putExtra("userid", userid);
				// The profile screen is started from the details activity, which also supplied the
				// Intent's context.
				AssignmentClassDetailsActivity.assignmentClassDetailsActivity.startActivity(info);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}
}
