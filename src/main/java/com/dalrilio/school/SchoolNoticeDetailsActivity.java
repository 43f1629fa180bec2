package com.dalrilio.school;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.animation.MyGridView;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.official.http.OkhttpRequest;
import com.dalrilio.school.util.SchoolDialogSure;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One school notice, from the int extras "informid" and "type" (1 received, 2 released by me).
 * The sender sees how many have read it, can remind the others (1/33) and can delete it.
 */
public class SchoolNoticeDetailsActivity extends BaseActivity implements View.OnClickListener {

    public static SchoolNoticeDetailsActivity schoolNoticeDetailsActivity;
    private int informid;
    private int type;
    private TextView txt_title, txt_name, txt_content, txt_audio, txt_read;
    private LinearLayout ll_read;
    private ImageView main_header_function;
    private MyGridView gv_images;
    private ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
    private ArrayList<Long> unreadUserids = new ArrayList<Long>();
    private String audioResid = "";
    private String title = "", time = "";
    private MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
            return;
        }
        schoolNoticeDetailsActivity = this;
        OverallSituation.contextList.add(this);
        setContentView(R.layout.school_notice_details);
        CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
        informid = getIntent().getIntExtra("informid", 0);
        type = getIntent().getIntExtra("type", 1);
        ImageView back = (ImageView) findViewById(R.id.main_header_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        main_header_function = (ImageView) findViewById(R.id.main_header_function);
        main_header_function.setImageResource(android.R.drawable.ic_menu_delete);
        main_header_function.setOnClickListener(this);
        ((TextView) findViewById(R.id.main_header_name)).setText("通知详情");
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_content = (TextView) findViewById(R.id.txt_content);
        txt_audio = (TextView) findViewById(R.id.txt_audio);
        txt_read = (TextView) findViewById(R.id.txt_read);
        ll_read = (LinearLayout) findViewById(R.id.ll_read);
        gv_images = (MyGridView) findViewById(R.id.gv_images);
        txt_audio.setOnClickListener(this);
        findViewById(R.id.btn_remind).setOnClickListener(this);
        gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("photos", photos);
                bundle.putInt("type", 1);
                bundle.putInt("position", position);
                CommonUtils.launchActivity(SchoolNoticeDetailsActivity.this, PhotoPreviewActivity.class, bundle);
            }
        });
        initData();
    }

    private void initData() {
        LoadProgressDialog.createDialog(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = ClientConnImp.getSingleton().NetQueryWebApi("school_inform", "getInformDetail") + "?informid=" + informid;
                final String data = OkhttpRequest.getInstance().httpGetCookieString(url);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showData(data);
                    }
                });
            }
        }).start();
    }

    /**
     * {code:200,data:{title,name,time,content,img:"resid,…",thumb:"resid,…",audio_resid,
     * audio_duration_second,read_count,unread_userids:[…]}}
     */
    private void showData(String data) {
        loadingFinish();
        try {
            JSONObject json = new JSONObject(data);
            if (json.getInt("code") != 200) {
                Toast.makeText(this, "网络超时！", Toast.LENGTH_SHORT).show();
                return;
            }
            json = json.getJSONObject("data");
            title = json.getString("title");
            time = json.getString("time");
            txt_title.setText(title);
            txt_name.setText(json.getString("name") + "  " + time);
            txt_content.setText(json.getString("content"));
            String img = json.optString("img");
            final String[] thumbs = json.optString("thumb").split(",");
            if (!TextUtils.isEmpty(img)) {
                for (String resid : img.split(",")) {
                    PhotoModel model = new PhotoModel();
                    model.setOriginalPath(CommonUtil.getInstance().Resid2HttpUrl(resid));
                    photos.add(model);
                }
                gv_images.setAdapter(new ArrayAdapter<String>(this, 0, thumbs) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        ImageView image = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                        image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().widthPixels / 4));
                        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        CommonUtil.getInstance().setHttpImage(getContext(), CommonUtil.getInstance().Resid2HttpUrl(thumbs[position]), image);
                        return image;
                    }
                });
            }
            audioResid = json.optString("audio_resid");
            if (!TextUtils.isEmpty(audioResid)) {
                txt_audio.setText("语音 " + json.optInt("audio_duration_second") + "″");
                txt_audio.setVisibility(View.VISIBLE);
            }
            if (type == 2) {
                JSONArray unread = json.getJSONArray("unread_userids");
                for (int i = 0; i < unread.length(); i++) {
                    unreadUserids.add(unread.getLong(i));
                }
                txt_read.setText("已读 " + json.getInt("read_count") + " 人，未读 " + unreadUserids.size() + " 人");
                findViewById(R.id.btn_remind).setVisibility(unreadUserids.isEmpty() ? View.GONE : View.VISIBLE);
                ll_read.setVisibility(View.VISIBLE);
                main_header_function.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Toast.makeText(this, "网络超时！", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadingFinish() {
        if (LoadProgressDialog.customProgressDialog != null) {
            LoadProgressDialog.customProgressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_header_back:
                finish();
                break;
            case R.id.main_header_function:
                new SchoolDialogSure(this, R.style.dialog, 2).show();
                break;
            case R.id.txt_audio:
                switch (CommonUtil.getInstance().getNetWorkStatus(this)) {
                    case 0:
                        Toast.makeText(this, "请连接网络。", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        updataFile();
                        break;
                    default:
                        new SchoolDialogSure(this, R.style.dialog, 4).show();
                        break;
                }
                break;
            case R.id.btn_remind:
                sendRemind();
                break;
        }
    }

    /** Fetches the notice's voice and plays it (asked first when not on WiFi: SchoolDialogSure 4). */
    public void updataFile() {
        try {
            if (player != null) {
                player.release();
            }
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(CommonUtil.getInstance().Resid2HttpUrl(audioResid));
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            Toast.makeText(this, "语音播放失败", Toast.LENGTH_SHORT).show();
        }
    }

    /** 一键提醒: the ones who have not read the notice get it as a notice card in their chat. */
    private void sendRemind() {
        try {
            JSONObject remind = new JSONObject();
            remind.put("id", informid);
            remind.put("title", title);
            remind.put("time", time);
            remind.put("unitid", MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid());
            ClientConnIM.SendDingMessageToUsersRequest.Builder request = ClientConnIM.SendDingMessageToUsersRequest.newBuilder();
            request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
            request.addAllToUserids(unreadUserids);
            request.setContent(remind.toString());
            byte[] data = request.build().toByteArray();
            MarsWrapple.marsSend(1, 33, data, data.length, "SchoolNoticeDetailsActivity");
        } catch (Exception e) {
            Toast.makeText(this, "提醒发送失败", Toast.LENGTH_SHORT).show();
        }
    }

    /** The 1/33 reply (MarsControl). */
    public void toUsersResponse(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SchoolNoticeDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Deletes the notice (confirmed in SchoolDialogSure 2). */
    public void returnDel() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = ClientConnImp.getSingleton().NetQueryWebApi("school_inform", "delInform") + "?informid=" + informid;
                final String data = OkhttpRequest.getInstance().httpGetCookieString(url);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (new JSONObject(data).getInt("code") == 200) {
                                Toast.makeText(SchoolNoticeDetailsActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                if (SchoolNoticeActivity.schoolNoticeActivity != null) {
                                    SchoolNoticeActivity.schoolNoticeActivity.dataDel();
                                }
                                finish();
                                return;
                            }
                        } catch (Exception e) {
                        }
                        Toast.makeText(SchoolNoticeDetailsActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
        }
        OverallSituation.contextList.remove(this);
        super.onDestroy();
    }
}
