package com.dalrilio.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.Interface.ClassSpaceInterface;
import com.renlelin.adapter.ClassActivityItemAdapter;
import com.renlelin.animation.MyGridView;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DrawableArray;
import com.renlelin.video.ClassSpaceVideoPlayActivityLowerVersion;
import com.renlelin.video.ClassSpaceVideoPlayActivity_2;
import com.dalrilio.official.http.OkhttpRequest;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.util.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 班级活动: the posts of the class given by the host's "classId" extra, newest first, a page at a
 * time. Posts are made by ClassSpaceUploadVideoActivity, which calls updateList when done.
 */
@SuppressLint("ValidFragment")
public class ClassActivityFragment extends Fragment implements ClassSpaceInterface {

    private FragmentActivity activity;
    private ListView listView;
    private ActivityAdapter adapter = new ActivityAdapter();
    private List<JSONObject> rows = new ArrayList<>();
    private int classId;
    private int page = 1;
    private int count = 0;
    private boolean loading;

    public ClassActivityFragment() {
    }

    @SuppressLint("ValidFragment")
    public ClassActivityFragment(FragmentActivity activity) {
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (activity == null) {
            activity = getActivity();
        }
        classId = activity.getIntent().getIntExtra("classId", 0);
        listView = new ListView(activity);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // The next page is asked for when the last row shows and the server has more.
                if (!loading && total > 0 && first + visible >= total && rows.size() < count) {
                    requestData(page + 1);
                }
            }
        });
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        requestClassInfo();
        updateList();
        return listView;
    }

    /** Reloads the list from its first page. */
    public void updateList() {
        requestData(1);
    }

    /** The class name for the header comes from 2/13, tagged with this class's name. */
    private void requestClassInfo() {
        ClientConnSchool.GetSchoolClassInfoRequest.Builder request = ClientConnSchool.GetSchoolClassInfoRequest.newBuilder();
        request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        request.addClassid(classId);
        byte[] data = request.build().toByteArray();
        MarsWrapple.marsSend(2, 13, data, data.length, "ClassActivityFragment");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void busEvent(EventBusPojo pojo) {
        if (pojo.cls == ClassActivityFragment.class && pojo.cmd == 13 && pojo.obj != null) {
            ClientConnSchool.GetSchoolClassInfoResponse response = (ClientConnSchool.GetSchoolClassInfoResponse) pojo.obj;
            if (response.getClassInfoCount() > 0) {
                ClientConnSchool.SchoolClassInfo info = response.getClassInfo(0);
                TextView title = (TextView) activity.findViewById(R.id.main_header_name);
                title.setText(CommonUtil.getInstance().gradeChange(info.getGrade()) + info.getClassNo() + "班");
            }
        }
    }

    private void requestData(final int wantPage) {
        if (!Control.getSingleton().isNetworkAvailable(activity)) {
            Toast.makeText(activity, "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "me_phalapi") + "?service=ClassActivity.ActivityList";
                Map<String, String> map = new HashMap<String, String>();
                map.put("classid", classId + "");
                map.put("userid", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
                map.put("page", wantPage + "");
                OkhttpRequest.getInstance().classSpaceShow(map, url, handler, wantPage);
            }
        }).start();
    }

    /** what is the page asked for; arg1 1 is a failure, otherwise obj is the reply. */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loading = false;
            if (msg.arg1 == 1) {
                Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // {ret:200,count,data:[{userid,username,face,briefing,time,pics:[{imgid,thumbnail}],videoid,thumbnail}]}
                JSONObject json = new JSONObject(String.valueOf(msg.obj));
                if (json.getInt("ret") != 200) {
                    return;
                }
                if (msg.what == 1) {
                    rows.clear();
                }
                page = msg.what;
                count = json.optInt("count");
                JSONArray data = json.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    rows.add(data.getJSONObject(i));
                }
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void itemPicListenner(List<String> pictures, int position) {
        ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
        for (String resid : pictures) {
            PhotoModel model = new PhotoModel();
            model.setOriginalPath(CommonUtil.getInstance().Resid2HttpUrl(resid));
            photos.add(model);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", photos);
        bundle.putInt("type", 1);
        bundle.putInt("position", position);
        CommonUtils.launchActivity(activity, PhotoPreviewActivity.class, bundle);
    }

    private void playVideo(String videoid) {
        Intent video = new Intent(activity, Build.VERSION.SDK_INT >= 21 ? ClassSpaceVideoPlayActivity_2.class
                : ClassSpaceVideoPlayActivityLowerVersion.class);
        video.putExtra("videoPath", CommonUtil.getInstance().Resid2HttpUrl(videoid));
        startActivity(video);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private class ActivityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.class_activity_item, null);
                holder = new Holder();
                holder.iv_face = (ImageView) convertView.findViewById(R.id.iv_face);
                holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
                holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
                holder.txt_briefing = (TextView) convertView.findViewById(R.id.txt_briefing);
                holder.gv_pics = (MyGridView) convertView.findViewById(R.id.gv_pics);
                holder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            JSONObject row = rows.get(position);
            String face = row.optString("face");
            // A face of one or two digits is a built-in avatar, counted from 1.
            if (TextUtils.isDigitsOnly(face) && face.length() > 0 && face.length() < 3) {
                holder.iv_face.setImageResource(DrawableArray.SYS_FACE[Integer.parseInt(face) - 1]);
            } else if (!TextUtils.isEmpty(face)) {
                CommonUtil.getInstance().setHttpImage(activity, CommonUtil.getInstance().Resid2HttpUrl(face), holder.iv_face);
            } else {
                holder.iv_face.setImageResource(DrawableArray.SYS_FACE[0]);
            }
            holder.txt_name.setText(row.optString("username"));
            holder.txt_time.setText(row.optString("time"));
            holder.txt_briefing.setText(row.optString("briefing"));

            final String videoid = row.optString("videoid");
            if (!TextUtils.isEmpty(videoid)) {
                holder.gv_pics.setVisibility(View.GONE);
                holder.iv_video.setVisibility(View.VISIBLE);
                CommonUtil.getInstance().setHttpImage(activity,
                        CommonUtil.getInstance().Resid2HttpUrl(row.optString("thumbnail")), holder.iv_video);
                holder.iv_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playVideo(videoid);
                    }
                });
            } else {
                holder.iv_video.setVisibility(View.GONE);
                List<String> thumbs = new ArrayList<String>();
                List<String> pictures = new ArrayList<String>();
                JSONArray pics = row.optJSONArray("pics");
                for (int i = 0; pics != null && i < pics.length(); i++) {
                    thumbs.add(pics.optJSONObject(i).optString("thumbnail"));
                    pictures.add(pics.optJSONObject(i).optString("imgid"));
                }
                holder.gv_pics.setVisibility(thumbs.isEmpty() ? View.GONE : View.VISIBLE);
                if (!thumbs.isEmpty()) {
                    ClassActivityItemAdapter picAdapter = new ClassActivityItemAdapter();
                    picAdapter.setItemAdapter(activity, thumbs, pictures, position, holder.gv_pics, ClassActivityFragment.this);
                    holder.gv_pics.setAdapter(picAdapter);
                }
            }
            return convertView;
        }
    }

    private class Holder {
        private ImageView iv_face;
        private TextView txt_name;
        private TextView txt_time;
        private TextView txt_briefing;
        private MyGridView gv_pics;
        private ImageView iv_video;
    }
}
