/*
 * Shows a grid of the classmates in one class. onCreateView inflates the bound layout and
 * registers with EventBus. It then reads the user id and classId and calls requestData, which runs
 * the query on a background thread and hands mhandler with what 1 to the HTTP helper. The reply
 * comes back through mhandler, where parseInfo appends rows to classmateList and refreshes
 * GridviewAdapter. Each cell draws its avatar from a built-in drawable, from a cached file under
 * OverallSituation.PATH, or from a download that also fills that cache. Tapping an avatar opens
 * InterspaceActivity with that classmate's userurl.
 */
package com.dalrilio.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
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
import com.selbezo.databinding.ClassmateSpaceBinding;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.bean.ClassSpaceModel;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DrawableArray;
import com.renlelin.util.OverallSituation;
import com.dalrilio.InterspaceActivity;
import com.dalrilio.official.http.OkhttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同学空间
 */
@SuppressLint("ValidFragment")
public class ClassmateSpaceFragment extends Fragment implements AdapterView.OnItemClickListener{

    /**
     * The adapter reads classmateList directly, so any change to the list shows only after
     * notifyDataSetChanged or setChecks.
     */
    private GridviewAdapter gridviewAdapter;
    /**
     * Only parseInfo fills this list, on the handler's thread. Nothing here clears it, so each
     * successful reply appends to the rows already present.
     */
    private List<ClassSpaceModel> classmateList = new ArrayList<>();
    /**
     * The logged-in user's id as text. initView sets it before initData, because requestData puts
     * it into the request map.
     */
    private String userid;
    /**
     * Comes from the constructor, or from getActivity in onCreateView when the no-argument
     * constructor was used. Toasts, resources and intents all go through it.
     */
    private FragmentActivity activity;
    private ClassmateSpaceBinding mbing;
    /**
     * Read from the host intent extra "classId". When the extra is absent it is 0, and the request
     * is sent with classid "0".
     */
    private int classId;

    /**
     * Used when the system recreates the fragment. activity then stays null until onCreateView
     * fills it in.
     */
    public ClassmateSpaceFragment() {
    }

    @SuppressLint("ValidFragment")
    public ClassmateSpaceFragment(FragmentActivity activity) {
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (activity == null) {
            activity = getActivity();
        }
        mbing = DataBindingUtil.inflate(inflater, R.layout.classmate_space, container, false);
        // onCreateView can run again for a new view while the fragment lives, and unregistering
        // happens only in onDestroy. EventBus throws when a subscriber registers twice, so the
        // guard is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initView must come first: the adapter has to exist before a reply can call
        // notifyDataSetChanged, and userid has to be set before requestData reads it.
        initView();
        initData();
        return mbing.getRoot();
    }

    private void initView() {
        userid = MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()+"";
        mbing.gridviewMember.setOnItemClickListener(this);
        gridviewAdapter = new GridviewAdapter();
        mbing.gridviewMember.setAdapter(gridviewAdapter);
    }

    private void initData() {
        classId = activity.getIntent().getIntExtra("classId", 0);
        Log.e("yang", "classId:" + classId);
        requestData();
    }

    /**
     * A Handler built with no arguments uses the Looper of the thread that creates the fragment,
     * so replies run there. For what 1, arg1 of 1 means failure, which is what the catch in
     * requestData sends; any other arg1 treats obj as the response body.
     */
    public Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //获取同学空间列表数据
                case 1:
                    if (msg.arg1 == 1) {
                        Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.e("yang", "resp:" + msg.obj);
                        // A null obj becomes the text "null". That fails JSON parsing, and
                        // parseInfo's catch shows the failure toast.
                        parseInfo(String.valueOf(msg.obj));
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * The network check runs on the calling thread. The request itself runs on a new thread so
     * that classSpaceShow does not block the main thread.
     */
    private void requestData() {
        if (Control.getSingleton().isNetworkAvailable(activity)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "me_phalapi") + "?service=ClassActivity.SchoolMate";
                    Log.e("yang", "  url = " + url);
                    try {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("classid", classId + "");
                        map.put("userid", userid + "");
                        //发请求
                        OkhttpRequest.getInstance().classSpaceShow(map, url, mhandler, 1);
                    } catch (Exception e) {
                        Log.e("yang", "获取同学空间列表数据 error :" + e.getMessage());
                        // obtainMessage(1, 1, 0) gives what 1 and arg1 1, so the handler shows the
                        // failure toast and does not parse.
                        mhandler.obtainMessage(1, 1, 0).sendToTarget();
                    }

                }


            }).start();

        } else {
            Toast.makeText(activity, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreateView. After this, cmd 105 events no longer reach
        // busEvent.
        EventBus.getDefault().unregister(this);
        // Clears the marker that getView sets when it starts an avatar download.
        OverallSituation.USER_DATA = "";
    }

    //解析数据
    private void parseInfo(String respon) {
        // Each successful call appends its rows. A second reply for the same class adds the same
        // classmates again.
        try {
            JSONObject baseJoson = new JSONObject(respon);
            // Only ret 200 with a non-empty "data" is read. The array text is parsed a second time
            // from getString. A missing or mistyped field throws out of the loop, and the catch
            // reports the failure. Rows added before that stay in classmateList, and the catch
            // still calls notifyDataSetChanged.
            if (baseJoson.getInt("ret") == 200 && !TextUtils.isEmpty(baseJoson.getString("data"))) {
                JSONArray dataArray = new JSONArray(baseJoson.getString("data"));
                for (int i = 0; i < dataArray.length(); i++) {
                    ClassSpaceModel model = new ClassSpaceModel();
                    model.setFld_userid(dataArray.getJSONObject(i).getInt("fld_userid"));
                    model.setFld_classid(dataArray.getJSONObject(i).getInt("fld_classid"));
                    model.setFld_face(dataArray.getJSONObject(i).getString("fld_face"));
                    model.setFld_name(dataArray.getJSONObject(i).getString("fld_name"));
                    model.setUserurl(dataArray.getJSONObject(i).getString("userurl"));
                    classmateList.add(model);
                }
                gridviewAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            gridviewAdapter.notifyDataSetChanged();
            Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * A position-indexed view over classmateList. getItemId returns the position itself.
     */
    private class GridviewAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return classmateList.size();
        }

        @Override
        public ClassSpaceModel getItem(int position) {
            return classmateList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled cell reuses the Holder stored in its tag, which saves repeated
            // findViewById calls.
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.group_members_item, null);
                holder.members_item_face = (ImageView) convertView.findViewById(R.id.members_item_face);
                holder.members_item_selected = (ImageView) convertView.findViewById(R.id.members_item_selected);
                holder.members_item_name = (TextView) convertView.findViewById(R.id.members_item_name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final ClassSpaceModel model = classmateList.get(position);
            // Clearing the tag first means that a download still pending for this recycled view's
            // previous row no longer matches it in loadImage, so it cannot paint over this row.
            // loadImage sets the tag again if this row starts a download of its own.
            holder.members_item_face.setTag(null);
            if (!TextUtils.isEmpty(model.getFld_face())) {
                // A face value of one or two digits picks a built-in face by number. For example,
                // "3" decodes DrawableArray.SYS_FACE[2].
                if (TextUtils.isDigitsOnly(model.getFld_face()) && model.getFld_face().length() < 3) {
                    holder.members_item_face.setImageBitmap(CommonUtil.getInstance().toOvalBitmap(
                            BitmapFactory.decodeResource(activity.getResources(), DrawableArray.SYS_FACE[Integer.parseInt(model.getFld_face()) - 1])));
                } else {
                    // Any other value is treated as a resource id. The cached copy lives at
                    // OverallSituation.PATH plus that id, and decodeFile returns null when no such
                    // file exists.
                    Bitmap bitmapFace = BitmapFactory.decodeFile(OverallSituation.PATH + model.getFld_face());
                    if (bitmapFace != null) {
                        holder.members_item_face.setImageBitmap(CommonUtil.getInstance().toOvalBitmap(bitmapFace));
                    } else {
                        // The default face is shown at once and stays if the download fails.
                        holder.members_item_face.setImageBitmap(CommonUtil.getInstance().toOvalBitmap(
                                BitmapFactory.decodeResource(activity.getResources(), DrawableArray.SYS_FACE[0])));
                        try {
                            String picUrl = ClientConnImp.getSingleton().NetQueryWebApi("download", "getresource");
                            // The [resourceid] placeholder in the download address is replaced
                            // with the face value, and the same value names the cache file.
                            picUrl = picUrl.replace("[resourceid]", model.getFld_face());
                            String saveto = OverallSituation.PATH + model.getFld_face();
                            loadImage(holder.members_item_face, picUrl, saveto);
                            // Marks that a face download was started. onDestroy resets this marker
                            // to an empty string.
                            OverallSituation.USER_DATA = "ClassmateSpaceFragment_face";
                        } catch (Exception e) {
                            Log.e("yang", "loadind classmate face failer " + e.getMessage());
                        }
                    }
                }
            } else {
                holder.members_item_face.setImageBitmap(CommonUtil.getInstance().toOvalBitmap(
                        BitmapFactory.decodeResource(activity.getResources(), DrawableArray.SYS_FACE[0])));
            }

            holder.members_item_name.setText(model.getFld_name());

            // The listener is set again on every bind, so it uses this bind's position to look up
            // the row.
            holder.members_item_face.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, InterspaceActivity.class);
                    String spaceUrl = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "personzone").replace("[userid]", "");
                    spaceUrl = classmateList.get(position).getUserurl();
                    // The target activity receives sign 11 together with the row's userurl.
                    intent.putExtra("sign", 11);
                    intent.putExtra("spaceUrl", spaceUrl);
                    activity.startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * On success the avatar is written to savato and shown if the cell still waits for it. The next getView then finds it
         * through decodeFile and skips the download. On failure the default avatar stays.
         */
        private void loadImage(final ImageView iv_face, final String path, final String savato) {
            // The tag records which URL this view is waiting for. getView clears it on rebind, and
            // a later loadImage call replaces it.
            iv_face.setTag(path);
            ImageLoader.getInstance().loadImage(path, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    // The bitmap is painted only if the view still waits for this URL. It is
                    // written to the cache file either way.
                    if (path.equals(iv_face.getTag())) {
                        iv_face.setImageBitmap(CommonUtil.getInstance().toOvalBitmap(loadedImage));
                    }
                    BitmapUtil.getInstance().bitmapToFile(savato, loadedImage);

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // A view that was rebound to another row keeps its current image.
                    if (!path.equals(iv_face.getTag())) {
                        return;
                    }
                    iv_face.setImageBitmap(CommonUtil.getInstance().toOvalBitmap(
                            BitmapFactory.decodeResource(activity.getResources(), DrawableArray.SYS_FACE[0])));

                }
            });
        }

        class Holder {
            private ImageView members_item_face;
            private ImageView members_item_selected;
            private TextView members_item_name;
        }
    }


    /**
     * Setting the same adapter again makes the grid rebuild every cell from classmateList.
     */
    public void setChecks() {
        mbing.gridviewMember.setAdapter(gridviewAdapter);

    }


    //消息监听

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void busEvent(EventBusPojo pojo) {
        // Only cmd 105 redraws the grid, and other commands are ignored. Unlike the cmd 17 handler
        // elsewhere, this does not check pojo.cls.
        switch (pojo.cmd) {
            case 105:
                gridviewAdapter.notifyDataSetChanged();
                break;

        }
    }

}
