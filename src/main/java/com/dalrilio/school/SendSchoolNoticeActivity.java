/*
 * Composes and sends a school notice made of a title, body text, a recipient list, up to nine
 * images with thumbnails, and at most one recorded voice clip. Text watchers and recipient edits
 * call updateSendButton, which decides whether the send button is enabled. Pressing send runs
 * sendNoticeImage, which queues uploads through ClientConnImp and counts them in uploadNum. Each
 * finished upload reaches OnUploadFileFinish, which files the returned id by its tag; when every
 * upload is back it calls sendNotice, which posts the form from a worker thread, and the reply
 * comes back through sHandler. Images pass through Tiny twice, full size into photolArrayList and
 * thumbnails into minphotolArrayList, and these two lists must keep matching positions.
 */
package com.dalrilio.school;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.animation.MyGridView;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.ExtAudioRecorder;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.CameraActivity;
import com.dalrilio.official.bean.NotificationBean;
import com.dalrilio.official.http.OkhttpRequest;
import com.dalrilio.school.bean.NoticeUserBean;
import com.dalrilio.school.util.SchoolDialogSure;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileWithBitmapBatchCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener for every button wired in initView, and OnTouchListener for scrolling
 * inside the body field.
 */
@SuppressLint("HandlerLeak")
public class SendSchoolNoticeActivity extends BaseActivity implements OnClickListener,
        OnTouchListener {
    /**
     * Static self reference, set only on the logged-in path of onCreate and nulled in onDestroy.
     * It serves as the Context for toasts, dialogs and launches throughout the class.
     */
    public static SendSchoolNoticeActivity sendSchoolNoticeActivity;
    private RelativeLayout main_header;
    private ImageView main_header_back;
    private TextView main_header_name;
    private MyGridView notice_gridview;
    private MyGridView grade_user;
    private GridviewAdapter gridviewAdapter;
    private RelativeLayout send_add_image;
    private RelativeLayout send_add_audio;
    /**
     * Its visibility records whether a voice clip is attached: sendNoticeImage and sendNotice
     * include audio only while it is VISIBLE, and a second recording is refused while it is shown.
     */
    private RelativeLayout send_add_audio_content;
    private ImageView send_add_audio_start;
    private ImageView send_add_audio_del;
    private TextView send_add_audio_time;
    /**
     * Click target that hides the recording panel. lu_audio disables it while recording runs, and
     * the send_add_audio branch re-enables it.
     */
    private RelativeLayout audio_gone;
    /**
     * Recording panel. setFinish refuses to leave the screen while it is visible.
     */
    private RelativeLayout audio_layout;
    private ImageView audio_start;
    private ImageView audio_stop;
    private TextView lu_time;
    private TextView luy;
    /**
     * Sheet offering camera, album and cancel. The send_add_image click opens it and each of its
     * buttons closes it.
     */
    private RelativeLayout update_photo;
    private LinearLayout album_alpha;
    private Button camera_bt;
    private Button photo_album_bt;
    private Button photo_cancel_bt;

    /**
     * Real recipients followed by one empty placeholder NoticeUserBean that the grid draws as the
     * add button. So size() > 1 means at least one real recipient, and loops over real users stop
     * at size() - 1.
     */
    ArrayList<NoticeUserBean> userLists = new ArrayList<NoticeUserBean>();
    private UserAdapter userAdapter;
    private EditText notice_title;
    private EditText notice_content;
    private EditItemT editItemt;
    private EditItemC editItemc;
    /**
     * True while the attached clip is playing; the play button uses it to toggle between start and
     * stop.
     */
    private boolean isAudio = false;
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    /**
     * Replaced by each lu_audio call; audioStop stops whichever instance is current.
     */
    private ExtAudioRecorder recorder;
    private File file;
    /**
     * Path of the current or last recording, or empty when none is kept. It is sent as the
     * filename of the voice upload.
     */
    private String voice_path = "";
    private TextView notice_add;
    /**
     * groupid and classname are set by setRecipients and passed to the group-user picker when more
     * recipients are added.
     */
    private String groupid;
    private String classname;

    JSONObject json;
    JSONObject jsonobj;

    /**
     * Receives the releaseInform outcome passed to OkhttpRequest in sendNotice. what 1 carries the
     * response body, and 2 and 3 show failure toasts. Every failure branch re-enables notice_add,
     * which onClick disabled before the upload round started.
     */
    public Handler sHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    final String data = (String) msg.obj;
                    Log.e("notice_dev", "releaseInform==data===" + data);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                json = new JSONObject(data);
                                // Only a JSON body whose code is 200 counts as success. A body
                                // that is not JSON, or that lacks code, throws and lands in the
                                // catch branch.
                                if (json.getInt("code") == 200) {
                                    Toast.makeText(sendSchoolNoticeActivity, "发送成功", Toast.LENGTH_SHORT).show();
                                    if (LoadProgressDialog.customProgressDialog != null) {
                                        LoadProgressDialog.customProgressDialog.dismiss();
                                    }
                                    // On success the progress dialog is dismissed and the composer
                                    // closes.
                                    finish();
                                } else {
                                    Toast.makeText(sendSchoolNoticeActivity, "发送失败", Toast.LENGTH_SHORT).show();
                                    notice_add.setEnabled(true);
                                }
                            } catch (Exception e) {
                                Toast.makeText(sendSchoolNoticeActivity, "网络超时！", Toast.LENGTH_SHORT).show();
                                notice_add.setEnabled(true);
                            }
                        }
                    });
                    break;
                case 2:
                    Toast.makeText(sendSchoolNoticeActivity, "发送失败，请重新发送。", Toast.LENGTH_SHORT).show();
                    notice_add.setEnabled(true);
                    break;
                case 3:
                    Toast.makeText(sendSchoolNoticeActivity, "网络错误。", Toast.LENGTH_SHORT).show();
                    notice_add.setEnabled(true);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With no login state, the screen hands off to Control.programClear and builds no views,
        // so every field set below stays null on this path.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            super.onCreate(savedInstanceState);
            Control.getSingleton().programClear(this);
        } else {
            // Registered here and removed again in onDestroy.
            OverallSituation.contextList.add(this);
            // requestWindowFeature must be called before content is added, so it precedes
            // setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.send_school_notice);
            sendSchoolNoticeActivity = this;
            CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("发学校通知");

            main_header_back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setFinish();
                }
            });
            initView();
            initData();
            // Stays 1 while this screen lives; onDestroy sets it back to -1.
            OverallSituation.UPLOADFILETYPE = 1;
        }
    }

    /**
     * Shared by the header back button and the hardware back key. While the recording panel is
     * open it only warns; otherwise it shows SchoolDialogSure with the argument 8 instead of
     * finishing directly.
     */
    private void setFinish() {
        if (audio_layout.getVisibility() == View.VISIBLE) {
            // A duration of 0 is the value of Toast.LENGTH_SHORT.
            Toast.makeText(SendSchoolNoticeActivity.this, "您正在进行录音操作。", 0).show();
        }
        else {
            new SchoolDialogSure(sendSchoolNoticeActivity, R.style.dialog, 8).show();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setFinish();
                break;
        }
        return false;
    }

    private void initData() {
        // The trailing empty entry is shown as the "add recipients" button.
        userLists.add(new NoticeUserBean());
    }

    /**
     * Points userLists at the caller's list and appends the placeholder to it, so that list grows
     * by one element. The clear empties the old list object before the field is reassigned. name
     * and id are kept for the next visit to the group-user picker.
     */
    public void setRecipients(ArrayList<NoticeUserBean> users, String name, String id) {
        classname = name;
        groupid = id;
        userLists.clear();
        userLists = users;
        userLists.add(new NoticeUserBean());
        // The recipient count has changed, so both the grid and the send-button rule are
        // refreshed.
        userAdapter.notifyDataSetChanged();
        updateSendButton();
    }

    /**
     * Looks up views and wires listeners, so it must run after setContentView. Send starts
     * disabled with dimmed text until updateSendButton enables it.
     */
    private void initView() {
        gridviewAdapter = new GridviewAdapter();
        notice_gridview = (MyGridView) findViewById(R.id.notice_gridview);
        notice_gridview.setAdapter(gridviewAdapter);
        notice_add = (TextView) findViewById(R.id.notice_add);
        // Alpha 150 of 255 dims the label to show the disabled state; updateSendButton switches
        // between this value and the full 255.
        notice_add.setTextColor(Color.argb(150, 255, 255, 255));
        notice_add.setEnabled(false);
        notice_title = (EditText) findViewById(R.id.notice_title);
        notice_content = (EditText) findViewById(R.id.notice_content);
        editItemt = new EditItemT();
        editItemc = new EditItemC();
        notice_title.addTextChangedListener(editItemt);
        notice_content.addTextChangedListener(editItemc);
        notice_content.setOnTouchListener(this);
        send_add_image = (RelativeLayout) findViewById(R.id.send_add_image);
        send_add_audio = (RelativeLayout) findViewById(R.id.send_add_audio);
        notice_add.setOnClickListener(this);
        send_add_image.setOnClickListener(this);
        send_add_audio.setOnClickListener(this);
        grade_user = (MyGridView) findViewById(R.id.grade_user);
        grade_user.setOnItemClickListener(new UserOnItem());
        userAdapter = new UserAdapter();
        grade_user.setAdapter(userAdapter);
        send_add_audio_start = (ImageView) findViewById(R.id.send_add_audio_start);
        send_add_audio_del = (ImageView) findViewById(R.id.send_add_audio_del);
        send_add_audio_time = (TextView) findViewById(R.id.send_add_audio_time);
        send_add_audio_start.setOnClickListener(this);
        send_add_audio_del.setOnClickListener(this);

        // When playback ends, voice_stop resets the icon and the player so the next tap plays from
        // the start.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                voice_stop();
            }
        });
        send_add_audio_content = (RelativeLayout) findViewById(R.id.send_add_audio_content);
        audio_gone = (RelativeLayout) findViewById(R.id.audio_gone);
        audio_layout = (RelativeLayout) findViewById(R.id.audio_layout);
        audio_start = (ImageView) findViewById(R.id.audio_start);
        audio_stop = (ImageView) findViewById(R.id.audio_stop);
        lu_time = (TextView) findViewById(R.id.lu_time);
        luy = (TextView) findViewById(R.id.luy);
        audio_start.setOnClickListener(this);
        audio_stop.setOnClickListener(this);
        audio_gone.setOnClickListener(this);
        initAudio();


        update_photo = (RelativeLayout) findViewById(R.id.update_photo);
        album_alpha = (LinearLayout) update_photo.findViewById(R.id.album_alpha);
        camera_bt = (Button) update_photo.findViewById(R.id.camera_bt);
        photo_album_bt = (Button) update_photo.findViewById(R.id.photo_album_bt);
        photo_cancel_bt = (Button) update_photo.findViewById(R.id.photo_cancel_bt);
        album_alpha.setOnClickListener(this);
        camera_bt.setOnClickListener(this);
        photo_album_bt.setOnClickListener(this);
        photo_cancel_bt.setOnClickListener(this);

    }


    /**
     * Records to a fixed scratch path, stops at once and deletes the file. This leaves recorder
     * holding the instance returned by getInstanse(false).
     */
    private void initAudio() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/selbezo/music/selbezo.wav";
        recorder = ExtAudioRecorder.getInstanse(false);
        recorder.recordChat(path);
        recorder.stopRecord();
        file = new File(path);
        file.delete();
    }

    /**
     * The button is enabled only when the title is longer than 1 character, the body longer than
     * 4, and the list holds a real recipient besides the placeholder. For example, title "Hi" (2),
     * body "Hello" (5) and one chosen user (size 2) enable it, while body "Hell" (4) keeps it
     * disabled. Lengths are counted on untrimmed text.
     */
    private void updateSendButton() {
        if (this.notice_title.getText().toString().length() > 1 && this.notice_content.getText().toString().length() > 4 && userLists.size() > 1) {
            this.notice_add.setTextColor(Color.argb(255, 255, 255, 255));
            this.notice_add.setEnabled(true);
        } else {
            this.notice_add.setTextColor(Color.argb(150, 255, 255, 255));
            this.notice_add.setEnabled(false);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_add_audio_start:
                // A tap during playback stops it instead of restarting it.
                if (isAudio) {

                    voice_stop();
                } else {
                    isAudio = true;
                    send_add_audio_start.setImageResource(R.drawable.upload_icon_voice_on);
                    try {
                        // reset returns the player to its idle state, which setDataSource
                        // requires; prepare runs synchronously before start.
                        mMediaPlayer.reset();
                        mMediaPlayer.setDataSource(voice_path);
                        mMediaPlayer.prepare();
                        mMediaPlayer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        isAudio = false;
                        send_add_audio_start.setImageResource(R.drawable.upload_icon_voice_nor);
                        mMediaPlayer.reset();
                    }
                }
                break;
            case R.id.notice_add:
                // Repeats the length rule on trimmed text, since whitespace-only input passes
                // updateSendButton's check. When it fails, the fields are trimmed and the button
                // state is recomputed.
                if (notice_title.getText().toString().trim().length() > 1 && notice_content.getText().toString().trim().length() > 4) {
                    // Disabled so a second tap cannot start another upload round. sHandler and the
                    // catch in sendNoticeImage enable it again on failure.
                    notice_add.setEnabled(false);
                    sendNoticeImage();
                } else {
                    notice_title.setText(notice_title.getText().toString().trim());
                    notice_content.setText(notice_content.getText().toString().trim());
                    updateSendButton();
                    Toast.makeText(sendSchoolNoticeActivity, "请输入文字。", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.send_add_audio:
                // Only one clip is allowed; its delete button must be used before recording again.
                if (send_add_audio_content.getVisibility() == View.VISIBLE) {
                    Toast.makeText(sendSchoolNoticeActivity, "最多录制1条语音", Toast.LENGTH_SHORT).show();
                } else {
                    // Re-enabled here because lu_audio disables it while a recording runs.
                    audio_gone.setEnabled(true);
                    audio_layout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.send_add_audio_del:
                // Hides the clip and deletes its file, but voice_path keeps the old path.
                send_add_audio_content.setVisibility(View.GONE);
                file = new File(voice_path);
                file.delete();
                break;
            case R.id.audio_gone:
                audio_layout.setVisibility(View.GONE);
                break;
            case R.id.audio_start:
                isStartAudio = true;
                lu_audio();
                break;
            case R.id.audio_stop:
                audioStop();
                break;
            case R.id.send_add_image:
                // The limit counts full-size images; compressFiles and compressThumbnails also cap
                // their lists at nine.
                if (photolArrayList.size() < 9) {
                    update_photo.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(sendSchoolNoticeActivity, "最多可以上传9张图片", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.camera_bt:
                update_photo.setVisibility(View.GONE);
                Intent imageIntent = new Intent(sendSchoolNoticeActivity, CameraActivity.class);
                imageIntent.putExtra("type", 20);
                startActivity(imageIntent);
                break;
            case R.id.photo_album_bt:
                update_photo.setVisibility(View.GONE);
                // Request code 110 matches the case handled in onActivityResult.
                CommonUtils.launchActivityForResult(sendSchoolNoticeActivity, PhotoSelectorActivity.class, 110, 1);
                break;
            case R.id.photo_cancel_bt:
                update_photo.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Number of files queued by sendNoticeImage, incremented once per file. OnUploadFileFinish
     * compares its own counter against it.
     */
    int uploadNum = 0;
    /**
     * Form fields for releaseInform, filled in sendNotice.
     */
    Map<String, String> map = new HashMap<String, String>();
    /**
     * Receives the comma-joined recipient ids.
     */
    StringBuffer stringBuffer = new StringBuffer();
    String send_to_users = "";

    /**
     * Queues one NetUploadFile batch per kind, with the second argument "1" for thumbnails, "2"
     * for full images and "3" for voice; these match the user_data cases in OnUploadFileFinish.
     * With nothing queued it calls sendNotice directly, otherwise a progress dialog waits for the
     * uploads. For example, three images and a clip give uploadNum 3 + 3 + 1 = 7.
     */
    private void sendNoticeImage() {
        try {
            // Full-size images are queued only inside this thumbnail check, so both batches depend
            // on minphotolArrayList being non-empty.
            if (minphotolArrayList.size() > 0) {
                // The id buffers are cleared before a new round, so they hold only ids returned by
                // that round.
                stringBufferThumb.setLength(0);
                stringBufferImg.setLength(0);
                JSONArray thumbUploads = new JSONArray();
                for (int i = 0; i < minphotolArrayList.size(); i++) {
                    uploadNum++;
                    jsonobj = new JSONObject();
                    jsonobj.put("restype", "6");
                    jsonobj.put("belongtype", "0");
                    jsonobj.put("belongto", "0");
                    // The attachment field holds the local path of the compressed file, stored
                    // there by compressFiles or compressThumbnails.
                    jsonobj.put("filename", minphotolArrayList.get(i).getAttachment_resid());
                    thumbUploads.put(jsonobj);
                }
                Log.e("notice_dev", "taskid-----------------" + thumbUploads.toString());
                ClientConnImp.getSingleton().NetUploadFile(thumbUploads.toString(), "1");
                JSONArray imageUploads = new JSONArray();
                for (int i = 0; i < photolArrayList.size(); i++) {
                    uploadNum++;
                    jsonobj = new JSONObject();
                    jsonobj.put("restype", "6");
                    jsonobj.put("belongtype", "0");
                    jsonobj.put("belongto", "0");
                    jsonobj.put("filename", photolArrayList.get(i).getAttachment_resid());
                    imageUploads.put(jsonobj);
                }
                ClientConnImp.getSingleton().NetUploadFile(imageUploads.toString(), "2");
            }
            if (send_add_audio_content.getVisibility() == View.VISIBLE) {
                uploadNum++;
                JSONArray voiceUpload = new JSONArray();
                jsonobj = new JSONObject();
                jsonobj.put("restype", "6");
                jsonobj.put("belongtype", "0");
                jsonobj.put("belongto", "0");
                jsonobj.put("filename", voice_path);
                voiceUpload.put(jsonobj);
                ClientConnImp.getSingleton().NetUploadFile(voiceUpload.toString(), "3");
            }
            // Without attachments the notice is sent straight away and no progress dialog is
            // shown.
            if (uploadNum == 0) {
                sendNotice();
            } else {
                LoadProgressDialog.createDialog(sendSchoolNoticeActivity);
                LoadProgressDialog.customProgressDialog.setCloseable(1);
                LoadProgressDialog.customProgressDialog.setTextName("正在上传附件，请稍后...");
            }
            Log.e("notice_dev", "uploadNum-----------------" + uploadNum);
        } catch (Exception e) {
            e.printStackTrace();
            notice_add.setEnabled(true);
        }
    }

    /**
     * Builds the releaseInform form on a new thread and hands it, together with sHandler, to
     * OkhttpRequest.boutiqueWeikeList. The field text and the clip's visibility are read from that
     * thread.
     */
    private void sendNotice() {
        new Thread(new Runnable() {
            public void run() {
                String url = ClientConnImp.getSingleton().NetQueryWebApi("school_inform", "releaseInform");
                Log.e("notice_dev", "releaseInform==url===" + url);
                stringBuffer.setLength(0);
                // The loop stops before the last entry, which is the placeholder.
                for (int i = 0; i < userLists.size() - 1; i++) {
                    stringBuffer.append(userLists.get(i).getFld_userid() + ",");
                }
                send_to_users = stringBuffer.toString();
                // Drops the trailing comma, e.g. ids 7 and 9 build "7,9," and send "7,9". At least
                // one real recipient is needed here: with none the buffer is empty and
                // substring(0, -1) throws. updateSendButton only enables the send button when one exists.
                send_to_users = send_to_users.substring(0, send_to_users.length() - 1);
                map.put("title", notice_title.getText().toString());
                map.put("content", notice_content.getText().toString());
                map.put("send_to_users", send_to_users);
                // img and thumb come from the comma lists filled by OnUploadFileFinish, with the
                // trailing comma removed; for example "11,12," becomes "11,12".
                if (minphotolArrayList.size() > 0) {
                    String img = stringBufferImg.toString();
                    img = img.substring(0, img.length() - 1);
                    Log.e("notice_dev", "img==url===" + img);
                    map.put("img", img);
                    String thumb = stringBufferThumb.toString();
                    thumb = thumb.substring(0, thumb.length() - 1);
                    Log.e("notice_dev", "thumb==url===" + thumb);
                    map.put("thumb", thumb);
                }
                if (send_add_audio_content.getVisibility() == View.VISIBLE) {
                    map.put("audio_resid", audio_resid);
                    // The duration is sent in seconds; for example 1 minute and 5 seconds gives
                    // 65.
                    map.put("audio_duration_second", "" + (minutes * 60 + seconds));
                }
                OkhttpRequest.getInstance().boutiqueWeikeList(url, sHandler, map);
            }
        }).start();
    }

    /**
     * Counts upload callbacks; when it equals uploadNum, the notice is sent.
     */
    int uploadFileFinish = 0;
    /**
     * Resource id of the voice upload, set by tag 3.
     */
    String audio_resid = "";
    StringBuffer stringBufferImg = new StringBuffer();
    StringBuffer stringBufferThumb = new StringBuffer();

    /**
     * Runs once per finished upload and files file_resid by user_data: thumbnail ids, image ids,
     * or the single audio id. The arrival order decides the order of ids in each list, but not
     * when the notice is sent. A non-numeric user_data makes parseInt throw before the counter is
     * compared.
     */
    public void OnUploadFileFinish(int taskid, String filename, String file_resid,
                                   String user_data) {
        uploadFileFinish++;
        switch (Integer.parseInt(user_data)) {
            case 1:
                stringBufferThumb.append(file_resid + ",");
                break;
            case 2:
                stringBufferImg.append(file_resid + ",");
                break;
            case 3:
                audio_resid = file_resid;
                break;
        }
        // Equality test: with 7 queued uploads, only the seventh callback dismisses the dialog and
        // sends.
        if (uploadFileFinish == uploadNum) {
            if (LoadProgressDialog.customProgressDialog != null) {
                LoadProgressDialog.customProgressDialog.dismiss();
            }
            sendNotice();
        }
        Log.e("notice_dev", "uploadFileFinish-----------------" + uploadFileFinish);
        Log.e("notice_dev", "taskid-----------------" + taskid);
        Log.e("notice_dev", "filename-----------------" + filename);
        Log.e("notice_dev", "file_resid-----------------" + file_resid);
        Log.e("notice_dev", "user_data-----------------" + user_data);

    }

    /**
     * Accepts a single image path when the available size, divided by 1024 twice, exceeds 100.
     * compressFiles then takes its single-path branch because imagePath is not empty.
     */
    public void captureImage(String imagePath) {
        if (CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024 > 100) {
            LoadProgressDialog.createDialog(sendSchoolNoticeActivity);
            LoadProgressDialog.customProgressDialog.setCloseable(1);
            LoadProgressDialog.customProgressDialog.setTextName("正在处理图片，请稍后...");
            compressFiles(null, imagePath);
        } else {
            Toast.makeText(sendSchoolNoticeActivity, "当前储存空间不足,无法发送图片！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles only request 110, and resultCode is not checked. An intent whose photo list is null
     * or empty returns early, which skips super.onActivityResult.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 110:
                if (CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024 > 100) {
                    if (data != null && data.getExtras() != null) {
                        photos = (List<PhotoModel>) data.getExtras().getSerializable(
                                "photos");
                        if (photos != null && !photos.isEmpty()) {
                            LoadProgressDialog.createDialog(sendSchoolNoticeActivity);
                            LoadProgressDialog.customProgressDialog.setCloseable(1);
                            LoadProgressDialog.customProgressDialog.setTextName("正在处理图片，请稍后...");
                            compressFiles(photos, "");
                        } else {
                            return;
                        }

                    }
                } else {
                    Toast.makeText(sendSchoolNoticeActivity, "当前储存空间不足,无法发送图片！", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the Tiny source from either the single imageUrl or the original paths of the album
     * picks. It appends compressed output paths to photolArrayList up to nine, then runs
     * compressThumbnails on the outputs.
     */
    private void compressFiles(List<PhotoModel> photosSource, String imageUrl) {

        Tiny.BatchFileCompressOptions options = new Tiny.BatchFileCompressOptions();

        if (!TextUtils.isEmpty(imageUrl)) {
            photos_source = new String[1];
            photos_source[0] = imageUrl;
        }else {
            photos_source = new String[photosSource.size()];
            for (int i=0;i<photosSource.size();i++) {
                photos_source[i] = photosSource.get(i).getOriginalPath();
            }
        }

        // The callback runs after an asynchronous batch, so the lists change only after this
        // method has returned.
        Tiny.getInstance().source(photos_source).batchAsFile().withOptions(options).batchCompress(new FileWithBitmapBatchCallback() {
            @Override
            public void callback(boolean isSuccess, Bitmap[] bitmaps, String[] outfile) {
                if (isSuccess) {
                    for (String out : outfile) {
                        Log.e("image_dev", "max out:" + out);
                        NotificationBean attach = new NotificationBean();
                        attach.setAttachment_resid(out);
                        // The cap is checked before each add; for example, 7 stored images and 4
                        // outputs add 2 and then stop.
                        if (photolArrayList.size() >= 9) {
                            break;
                        }
                        photolArrayList.add(attach);
                    }
                    // Every output is passed on, including those the cap kept out of
                    // photolArrayList.
                    compressThumbnails(outfile,imageUrl);
                } else {
                    Log.e("image_dev", "Tiny compress failer");
                }
            }
        });
    }

    /**
     * Second Tiny pass that fills minphotolArrayList for the grid, using options.size 50 instead
     * of the default options of the first pass. Message 1 or 2 then refreshes the grid on the main
     * thread.
     */
    private void compressThumbnails(String[] outfiles,String imageUrl) {

        Tiny.BatchFileCompressOptions options = new Tiny.BatchFileCompressOptions();
        options.size = 50f;

        // A single capture compresses its original path again, rather than the first pass's
        // output.
        if (!TextUtils.isEmpty(imageUrl)) {
            photos_source = new String[1];
            photos_source[0] = imageUrl;
        }else {
            photos_source = outfiles;
        }

        Tiny.getInstance().source(photos_source).batchAsFile().withOptions(options).batchCompress(new FileWithBitmapBatchCallback() {
            @Override
            public void callback(boolean isSuccess, Bitmap[] bitmaps, String[] outfile) {
                if (isSuccess) {
                    int before = minphotolArrayList.size();
                    for (String out : outfile) {
                        Log.e("image_dev", "compressThumbnails out:" + out);
                        if (minphotolArrayList.size() >= 9) {
                            break;
                        }
                        NotificationBean attach = new NotificationBean();
                        attach.setAttachment_resid(out);
                        minphotolArrayList.add(attach);
                    }

                    // Message 1 means nothing was dropped and 2 means the cap cut some files; for
                    // example, before = 7 with 4 outputs gives 11 > 9, so message 2 and its toast.
                    if (before + outfile.length <= 9) {
                        handler.obtainMessage(1).sendToTarget();
                    }else {
                        handler.obtainMessage(2).sendToTarget();
                    }

                } else {
                    Log.e("image_dev", "Tiny compressThumbnails failer");

                    // When the thumbnail pass fails, the thumbnail list is copied from the full
                    // images, so the two lists again match in length and position.
                    minphotolArrayList.clear();
                    minphotolArrayList.addAll(photolArrayList);
                }
            }
        });
    }

    /**
     * Rebuilds selected from the full-size paths, giving the preview the same order as the grid.
     */
    private void originalPath() {
        selected.clear();
        for (NotificationBean bean : photolArrayList) {
            PhotoModel pto = new PhotoModel();
            pto.setOriginalPath(bean.getAttachment_resid());
            selected.add(pto);
        }

    }


    /**
     * While the body can scroll, the parent is told not to intercept, so a drag scrolls the text;
     * ACTION_UP releases the parent again. It returns false so the EditText still handles the
     * event.
     */
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.notice_content) {
            if (canVerticalScroll(notice_content)) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if (motionEvent.getAction() == motionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }

    /**
     * scrollRange is the laid-out text height and scrollExtent the visible height inside padding.
     * For example, 600 px of text in a 400 px box gives 200, and scrollY 0 passes 0 < 199,
     * returning true. 300 px of text gives -100, and with scrollY 0 both tests fail, returning
     * false.
     */
    private boolean canVerticalScroll(EditText editText) {
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight();
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;

        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }


    private List<PhotoModel> photos;
    /**
     * Shared by both compression passes; each pass replaces it before use.
     */
    private String[] photos_source;
    /**
     * Handles compression and delete results on the main thread. Messages 1 and 2 both dismiss the
     * dialog and refresh the image grid, and 2 also shows the nine-image toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (LoadProgressDialog.customProgressDialog != null) {
                        LoadProgressDialog.customProgressDialog.dismiss();
                    }
                    gridviewAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    Toast.makeText(sendSchoolNoticeActivity, "图片最大为9张!", Toast.LENGTH_SHORT).show();

                    if (LoadProgressDialog.customProgressDialog != null) {
                        LoadProgressDialog.customProgressDialog.dismiss();
                    }
                    gridviewAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    /**
     * Full-size and thumbnail paths are kept at matching positions: the grid counts the first list
     * but draws the second, and delete removes the same index from both.
     */
    public ArrayList<NotificationBean> photolArrayList = new ArrayList<NotificationBean>();
    public ArrayList<NotificationBean> minphotolArrayList = new ArrayList<NotificationBean>();
    private ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();

    /**
     * After each change to the body, checks the slice from the change start up to the cursor with
     * isAllowedText, deletes that slice if it is rejected, and then rechecks the send button.
     */
    class EditItemC implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence ss, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int index = notice_content.getSelectionStart();

            // Typing "ab" at offset 3 leaves the cursor at 5, so "ab" is checked. The delete
            // triggers this watcher again, but the cursor then sits at start, so the slice is
            // empty and the check is skipped.
            String indexString = notice_content.getText().toString().substring(start, index);
            if (!indexString.equals("")) {
                if (!isAllowedText(indexString)) {
                    Toast.makeText(sendSchoolNoticeActivity, "禁止输入非法表情!", Toast.LENGTH_SHORT).show();
                    Editable edit = notice_content.getText();
                    edit.delete(start, index);
                }
            }
            updateSendButton();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Applies the same slice check as EditItemC to the title field.
     */
    class EditItemT implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence ss, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int index = notice_title.getSelectionStart();

            String indexString = notice_title.getText().toString().substring(start, index);
            if (!indexString.equals("")) {
                if (!isAllowedText(indexString)) {
                    Toast.makeText(sendSchoolNoticeActivity, "禁止输入非法表情!", Toast.LENGTH_SHORT).show();
                    Editable edit = notice_title.getText();
                    edit.delete(start, index);
                }
            }

            updateSendButton();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }


    /**
     * Counts rows from photolArrayList but draws each row's thumbnail from minphotolArrayList at
     * the same position.
     */
    public class GridviewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photolArrayList.size();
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
            Holder1 holder = null;
            if (convertView == null) {
                holder = new Holder1();
                convertView = LayoutInflater.from(sendSchoolNoticeActivity).inflate(
                        R.layout.school_notice_image_item, null);
                holder.members_item_face = (ImageView) convertView.findViewById(R.id.members_item_face);
                holder.members_item_delete = (ImageView) convertView.findViewById(R.id.members_item_delete);
                convertView.setTag(holder);
            } else {
                holder = (Holder1) convertView.getTag();
            }

            // Decodes the thumbnail file in full on every bind, with no caching.
            holder.members_item_face.setImageBitmap(BitmapFactory.decodeFile(minphotolArrayList.get(position).getAttachment_resid()));

            // Listeners are set again on each bind, so the captured position always matches the
            // row now shown.
            holder.members_item_delete.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Removes the same index from both lists so they stay aligned, then message 1
                    // refreshes the grid.
                    minphotolArrayList.remove(position);
                    photolArrayList.remove(position);
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            });

            holder.members_item_face.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    originalPath();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("photos", selected);
                    bundle.putInt("type", 1);
                    bundle.putInt("position", position);
                    CommonUtils.launchActivity(sendSchoolNoticeActivity, PhotoPreviewActivity.class, bundle);
                }
            });
            return convertView;
        }
    }

    class Holder1 {
        private ImageView members_item_face;
        private ImageView members_item_delete;
    }

    /**
     * Shows recipients in pages of pageSize, with a count of min(size, pageSize * page); for
     * example, 30 entries on page 1 show 12.
     */
    public class UserAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            Log.e("notice_dev", page + "****" + pageSize * page);
            return userLists.size() > pageSize * page ? pageSize * page : userLists.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NoticeUserBean bean = userLists.get(position);
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(SendSchoolNoticeActivity.this).inflate(
                        R.layout.assignment_nosub_item, null);
                holder.members_item_face = (ImageView) convertView
                        .findViewById(R.id.members_item_face);
                holder.members_item_name = (TextView) convertView
                        .findViewById(R.id.members_item_name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // When more entries exist than are shown, every visible row is a real user. Binding
            // the last visible row (position 11 on page 1) posts mHandler 1, which raises page and
            // refreshes. With 30 entries the grid shows 12, then 24, then 30 once 30 ≤ 36.
            if (userLists.size() > pageSize * page) {
                CommonUtil.getInstance().setFaceImage(SendSchoolNoticeActivity.this, bean.getFld_face(), holder.members_item_face);
                holder.members_item_name.setText(bean.getFld_name());
                if (position == pageSize * page - 1) {
                    Message m = mHandler.obtainMessage(1);
                    mHandler.sendMessage(m);
                }
            } else if (userLists.size() == 1 || position == userLists.size() - 1) {
                holder.members_item_name.setText("");
                Glide.with(holder.members_item_face.getContext()).load(R.drawable.group_add).
                        error(R.drawable.e01)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.members_item_face);
            } else {
                holder.members_item_name.setText(bean.getFld_name());
                CommonUtil.getInstance().setFaceImage(SendSchoolNoticeActivity.this, bean.getFld_face(), holder.members_item_face);
            }
            return convertView;
        }
    }

    /**
     * Set true when the start button is pressed and false in audioStop.
     */
    public boolean isStartAudio = false;

    /**
     * Does nothing unless external storage is mounted. It starts recording to a new .wav file,
     * then reads one 1024-byte buffer directly from recorder.audioRecorder. A read of fewer than 1
     * byte leads to stopAudio; otherwise the timer starts and the panel switches to its stop
     * state.
     */
    private void lu_audio() {
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return;
        }
        voice_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/selbezo/music/" + BitmapUtil.getInstance().getPhotoFileName(".wav");
        recorder = ExtAudioRecorder.getInstanse(false);
        recorder.recordChat(voice_path);
        byte[] buffer = new byte[1024];
        if (recorder.audioRecorder.read(buffer, 0, buffer.length) < 1) {
            stopAudio();
        } else {
            minutes = 0;
            seconds = 0;
            audio_gone.setEnabled(false);
            audio_start.setVisibility(View.GONE);
            audio_stop.setVisibility(View.VISIBLE);
            luy.setVisibility(View.INVISIBLE);
            lu_time.setVisibility(View.VISIBLE);
            // The first tick fires after 1000 ms.
            timehandler.postDelayed(runnable, 1000);
        }
    }

    /**
     * Zeroing the counters first sends audioStop down its shorter-than-one-second branch, which
     * deletes the file and clears voice_path. The permission toast is shown after that.
     */
    public void stopAudio() {
        minutes = 0;
        seconds = 0;
        audioStop();
        file = new File(voice_path);
        file.delete();
        voice_path = "";
        Toast.makeText(sendSchoolNoticeActivity, "录音权限没有开启。", Toast.LENGTH_SHORT).show();
    }

    /**
     * Keeps the clip only if at least one second was counted: 65 s is shown as 1'5" and 7 s as 7";
     * zero discards the file. It then resets the panel, cancels the timer and stops the recorder.
     * Called from the stop button, from the timer at 5 minutes, and from stopAudio.
     */
    public void audioStop() {
        isStartAudio = false;
        if (minutes > 0) {
            send_add_audio_time.setText(minutes + "'" + seconds + "\"");
            send_add_audio_content.setVisibility(View.VISIBLE);
        } else {
            if (seconds > 0) {
                send_add_audio_time.setText(seconds + "\"");
                send_add_audio_content.setVisibility(View.VISIBLE);
            } else {
                send_add_audio_content.setVisibility(View.GONE);
                file = new File(voice_path);
                file.delete();
                voice_path = "";
                Toast.makeText(sendSchoolNoticeActivity, "语音长度少于1秒，请重新录音。", Toast.LENGTH_SHORT).show();
            }
        }

        lu_time.setText("0:00");
        audio_stop.setVisibility(View.GONE);
        audio_start.setVisibility(View.VISIBLE);
        audio_layout.setVisibility(View.GONE);
        lu_time.setVisibility(View.GONE);
        luy.setVisibility(View.VISIBLE);
        // Cancels any pending tick so counting stops at the stored value.
        timehandler.removeCallbacks(runnable);
        recorder.stopRecord();
    }


    /**
     * Counted by runnable and read by sendNotice for the clip's duration.
     */
    private int minutes = 0;
    private int seconds = 0;
    Handler timehandler = new Handler();
    /**
     * Ticks once a second, rolling seconds into minutes at 60. At 5 minutes it calls audioStop
     * instead of rescheduling, which caps a clip at 5:00. Seconds under 10 are zero-padded, so 65
     * s shows as 1:05.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            seconds++;
            if (seconds == 60) {
                seconds = 0;
                minutes++;
            }
            if (minutes == 5) {
                audioStop();
            } else {
                if (seconds > 9) {
                    lu_time.setText(minutes + ":" + seconds);
                } else {
                    lu_time.setText(minutes + ":0" + seconds);
                }
                timehandler.postDelayed(this, 1000);
            }
        }
    };


    /**
     * Restores the play icon and returns the player to idle, ready for a new data source.
     */
    public void voice_stop() {
        isAudio = false;
        send_add_audio_start.setImageResource(R.drawable.upload_icon_voice_nor);
        mMediaPlayer.stop();
        mMediaPlayer.reset();
    }

    /**
     * A tap on the last row opens a picker: the group list when there are no recipients yet,
     * otherwise the group-user picker for classname and groupid. A tap on any other row removes
     * that recipient and rechecks the send button.
     */
    class UserOnItem implements OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (position == userLists.size() - 1) {
                if (userLists.size() == 1) {
                    Intent intent = new Intent(SendSchoolNoticeActivity.this,
                            SendSchoolNoticeGroupActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SendSchoolNoticeActivity.this,
                            SendSchoolNoticeGroupUserActivity.class);
                    intent.putExtra("groupname", classname);
                    intent.putExtra("groupid", groupid);
                    startActivity(intent);
                }
            } else {
                userLists.remove(position);
                userAdapter.notifyDataSetChanged();
                updateSendButton();
            }
        }

    }

    /**
     * Page counter for UserAdapter, starting at 1; pageSize rows are added per page.
     */
    private int page = 1;
    private int pageSize = 12;
    /**
     * Message 1 advances the recipient grid by one page.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    page++;
                    userAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Accepts text when every character passes chatasciiString or chineseString; the first failing
     * character ends the loop. An empty string is accepted.
     */
    private boolean isAllowedText(String content) {
        boolean bool = true;
        for (int i = 0; i < content.length(); i++) {
            if (!CommonUtil.getInstance().chatasciiString(content.charAt(i))) {
                if (!CommonUtil.getInstance().chineseString("" + content.charAt(i))) {
                    bool = false;
                    break;
                }
            }
        }
        return bool;
    }

    class Holder {
        private ImageView members_item_face;
        private TextView members_item_name;
    }

    /**
     * Stops any playback before releasing the player, clears the static reference, resets
     * UPLOADFILETYPE and unregisters from contextList.
     */
    @Override
    protected void onDestroy() {
        if (isAudio) {
            voice_stop();
        }
        mMediaPlayer.release();
        main_header = null;
        main_header_back = null;
        main_header_name = null;
        sendSchoolNoticeActivity = null;
        OverallSituation.UPLOADFILETYPE = -1;
        OverallSituation.contextList.remove(this);
        Control.getSingleton().gc();
        super.onDestroy();
    }

}
