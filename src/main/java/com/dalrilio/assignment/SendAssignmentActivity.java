/*
 * Builds a homework form and sends it: with intent type 0 a teacher posts an assignment to chosen
 * classes, otherwise a parent submits work for the intent's workid. Up to nine photos (each a full
 * image and a thumbnail at the same index in two lists), or one video with a screenshot, plus one
 * voice clip are collected on the UI thread. sendNoticeImage uploads them tagged by kind and
 * counts them in uploadNum. OnUploadFileFinish files each returned resid and, at the last one,
 * builds JSON arrays and calls makeHomework or commitHomework, which post on a worker thread and
 * answer back on the UI thread.
 */
package com.dalrilio.assignment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.animation.MyGridView;
import com.renlelin.control.Control;
import com.renlelin.guard.MusicServer;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.ExtAudioRecorder;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.renlelin.video.ClassSpaceVideoPlayActivityLowerVersion;
import com.renlelin.video.ClassSpaceVideoPlayActivity_2;
import com.renlelin.widget.CustomDatePicker;
import com.dalrilio.BaseActivity;
import com.dalrilio.CameraActivity;
import com.dalrilio.RecordVideoActivity;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click and touch listeners itself; onClick dispatches on view id for every view
 * registered in initVeiw, and onTouch acts on the content box alone.
 */
public class SendAssignmentActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Holds this instance from onCreate until onDestroy, where it is set back to null; the
     * handler, toasts, dialogs and launched intents use it as their context.
     */
    public static SendAssignmentActivity sendAssignmentActivity;

    private RelativeLayout main_header;
    private ImageView main_header_back;
    private TextView main_header_name;

    /**
     * 0 selects the teacher form and any other value the parent form; read once in initVeiw and
     * checked again after uploads to choose between makeHomework and commitHomework.
     */
    private int type = 0;

    /**
     * True while mMediaPlayer plays the recorded clip; the play button toggles it and voice_stop
     * clears it.
     */
    private boolean isAudio = false;
    private MediaPlayer mMediaPlayer = new MediaPlayer();

    private RelativeLayout send_add_audio;
    private ImageView send_add_audio_start;
    private ImageView send_add_audio_del;
    private TextView send_add_audio_time;
    private RelativeLayout send_add_audio_content;

    private RelativeLayout audio_gone;
    private RelativeLayout audio_layout;
    private ImageView audio_start;
    private ImageView audio_stop;
    private TextView lu_time;
    private TextView luy;

    private ExtAudioRecorder recorder;
    private File file;
    /**
     * Path of the current voice clip, set when recording starts and reset to "" when a too-short
     * or failed recording is discarded; file is a scratch handle reused for each deletion.
     */
    private String voice_path = "";

    private CustomDatePicker customDatePicker;

    private RelativeLayout update_photo;
    private LinearLayout album_alpha;
    private Button camera_bt, photo_album_bt, photo_cancel_bt, record_bt;
    private MyGridView notice_gridview;
    private GridviewAdapter gridviewAdapter;

    private TextView time_time;

    private RelativeLayout fl_video;

    private ImageView iv_screenshot;
    private ImageView iv_play;

    /**
     * Source list for whichever Tiny batch ran last; compressFiles and compressThumbnails each
     * overwrite it before starting.
     */
    private String[] photos_source;
    private List<PhotoModel> photos;
    private String videoPath = "";
    /**
     * Written by getVideoThumbnail and uploaded with tag "5"; videoDuration below is stored in
     * whole seconds.
     */
    private String screenshotPath;
    private int videoDuration;

    private EditItemT editItemt;
    private EditItemC editItemc;

    /**
     * Elapsed recording time, advanced once a second by runnable and reset in lu_audio.
     * OnUploadFileFinish reads them again as the clip length, so they still hold the last
     * recording's time when the send happens.
     */
    private int recordMinutes = 0, recordSeconds = 0;
    Handler timehandler = new Handler();
    // 录音计时，每秒刷新一次，满5分钟自动停止
    Runnable runnable = new Runnable() {
        public void run() {
            // Seconds roll into minutes at 60. The tick that brings minutes to 5 calls audioStop
            // and does not repost, which ends the chain; any other tick updates the label and
            // schedules the next one a second later.
            recordSeconds++;
            if (recordSeconds == 60) {
                recordSeconds = 0;
                recordMinutes++;
            }
            if (recordMinutes == 5) {
                audioStop();
            } else {
                // Pads single-digit seconds: 1 minute 5 seconds shows as "1:05", 1 minute 12
                // seconds as "1:12".
                if (recordSeconds > 9) {
                    lu_time.setText(recordMinutes + ":" + recordSeconds);
                } else {
                    lu_time.setText(recordMinutes + ":" + "0" + recordSeconds);
                }
                timehandler.postDelayed(this, 1000);
            }
        }

    };
    // 开始录音开启标志位
    public boolean isStartAudio = false;

    /**
     * Full-size compressed images and their thumbnails, kept in step by index: compression appends
     * to both, the grid's delete removes the same position from both, and a thumbnail failure
     * copies the first list into the second. Upload pairs them by order, and both stop at nine
     * entries.
     */
    public ArrayList<NotificationBean> photolArrayList = new ArrayList<NotificationBean>();
    public ArrayList<NotificationBean> minphotolArrayList = new ArrayList<NotificationBean>();
    /**
     * Bound to the thread that creates the activity, so compression callbacks and delete buttons
     * post here to touch views: what 1 dismisses any progress dialog and refreshes the grid, 2
     * does the same after the nine-image toast, and 3 finishes the screen.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (LoadProgressDialog.customProgressDialog != null)
                        LoadProgressDialog.customProgressDialog.dismiss();
                    gridviewAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    Toast.makeText(sendAssignmentActivity, "图片最大为9张!", Toast.LENGTH_SHORT).show();
                    if (LoadProgressDialog.customProgressDialog != null)
                        LoadProgressDialog.customProgressDialog.dismiss();
                    gridviewAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    sendAssignmentActivity.finish();
                    break;
            }
        }

    };

    /**
     * Rebuilt by originalPath from the full-size paths just before a preview opens.
     */
    private ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();

    private ImageView submission, look_homework;
    private RelativeLayout submission_relative, time_relative, look_relative, subject_layout, class_layout;
    private TextView assignment_add, assignment_subject, class_subject;

    private EditText notice_title, notice_content;
    /**
     * Request body shared by every send; keys are put again on each attempt, so a retry overwrites
     * the earlier values in the same object.
     */
    JSONObject jsona = new JSONObject();
    /**
     * Deadline text in "yyyy-MM-dd HH:mm" form, sent as commit_time while the submission switch is
     * on.
     */
    String timaDate = "";
    /**
     * Switch states sent as need_commit and can_watch: 1 on, 0 off, both starting on.
     */
    private int isSubmission = 1, isHomework = 1;
    /**
     * Parallel lists: a subject's name and id share an index, which is the index chooseSubject
     * receives.
     */
    ArrayList<String> subject_nameList = new ArrayList<>();
    ArrayList<Integer> subject_valueList = new ArrayList<>();
    /**
     * Classes that teach the current subject, appended by setClass; chooseSubject clears it first.
     */
    ArrayList<NoticeUserBean> classList = new ArrayList<>();
    private int subjectID = 0;
    /**
     * Comma-joined ids of the chosen classes; while it is "" the teacher's send is refused.
     */
    String classID = "";
    List<ClientConnSchool.TeachInfo> infos;
    StringBuffer stringBufferId, stringBuffer;
    ArrayList<String> imageResids = new ArrayList<>();
    ArrayList<String> thumbResids = new ArrayList<>();
    /**
     * Upload completion count and the number expected; sendNoticeImage resets both, and the form
     * is sent when they meet.
     */
    int uploadFileFinish = 0, uploadNum = 0;
    /**
     * Entries built from returned resids and put into the request as strings; resetAttachments
     * replaces them after a failed send.
     */
    JSONArray imageJSONA = new JSONArray();
    JSONArray videoJSONA = new JSONArray();
    JSONArray audioJSONA = new JSONArray();
    JSONObject jsonobj;
    /**
     * Resids of the uploaded video and its screenshot, joined into one video entry after the last
     * upload.
     */
    String videoIma = "", videoFile = "";
    public boolean needFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With no login the screen hands off to programClear and skips view setup entirely.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            super.onCreate(savedInstanceState);
            Control.getSingleton().programClear(this);
        } else {
            OverallSituation.contextList.add(this);
            // requestWindowFeature has to come before setContentView, so it runs ahead of the
            // super call and the layout.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.send_assignment);
            CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
            // Published before initVeiw so every later handler can use the static reference.
            sendAssignmentActivity = this;
            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setFinish();
                }
            });
            initVeiw();
        }
    }

    /**
     * Refuses to leave while the recording panel is shown; otherwise opens a SchoolDialogSure
     * built with code 9 rather than finishing directly.
     */
    private void setFinish() {
        if (audio_layout.getVisibility() == View.VISIBLE) {
            Toast.makeText(this, "您正在进行录音操作。", Toast.LENGTH_SHORT).show();
        } else {
            new SchoolDialogSure(sendAssignmentActivity, R.style.dialog, 9).show();
        }
    }

    /**
     * Routes the back key to setFinish and returns false for every key without calling the
     * superclass method.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setFinish();
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Looks up every view and wires listeners, then shapes the form by type: the teacher form gets
     * a default deadline and subject list, the parent form hides the title, subject, class,
     * deadline and switch rows.
     */
    private void initVeiw() {
        OverallSituation.UPLOADFILETYPE = 2;
        send_add_audio = (RelativeLayout) findViewById(R.id.send_add_audio);
        send_add_audio.setOnClickListener(this);
        send_add_audio_start = (ImageView) findViewById(R.id.send_add_audio_start);
        send_add_audio_del = (ImageView) findViewById(R.id.send_add_audio_del);
        send_add_audio_time = (TextView) findViewById(R.id.send_add_audio_time);
        send_add_audio_start.setOnClickListener(this);
        send_add_audio_del.setOnClickListener(this);
        send_add_audio_content = (RelativeLayout) findViewById(R.id.send_add_audio_content);

        // When playback reaches its end, returns the play button to idle and resets the player so
        // the next tap can load the file again.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                voice_stop();
            }
        });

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

        gridviewAdapter = new GridviewAdapter();
        notice_gridview = (MyGridView) findViewById(R.id.notice_gridview);
        notice_gridview.setAdapter(gridviewAdapter);

        update_photo = (RelativeLayout) findViewById(R.id.update_photo);
        album_alpha = (LinearLayout) update_photo.findViewById(R.id.album_alpha);
        camera_bt = (Button) update_photo.findViewById(R.id.camera_bt);
        photo_album_bt = (Button) update_photo.findViewById(R.id.photo_album_bt);
        photo_cancel_bt = (Button) update_photo.findViewById(R.id.photo_cancel_bt);

        // Shown at first; the add tile hides it once any photo exists, so the chooser offers video
        // recording just while the grid is empty.
        record_bt = (Button) update_photo.findViewById(R.id.record_bt);
        record_bt.setVisibility(View.VISIBLE);

        album_alpha.setOnClickListener(this);
        camera_bt.setOnClickListener(this);
        photo_album_bt.setOnClickListener(this);
        photo_cancel_bt.setOnClickListener(this);
        record_bt.setOnClickListener(this);

        iv_screenshot = (ImageView) findViewById(R.id.iv_screenshot);
        fl_video = (RelativeLayout) findViewById(R.id.fl_video);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        iv_play.setOnClickListener(this);

        findViewById(R.id.iv_del).setOnClickListener(this);
        submission = (ImageView) findViewById(R.id.submission);
        look_homework = (ImageView) findViewById(R.id.look_homework);
        submission_relative = (RelativeLayout) findViewById(R.id.submission_relative);
        time_relative = (RelativeLayout) findViewById(R.id.time_relative);
        look_relative = (RelativeLayout) findViewById(R.id.look_relative);
        subject_layout = (RelativeLayout) findViewById(R.id.subject_layout);
        class_layout = (RelativeLayout) findViewById(R.id.class_layout);
        time_time = (TextView) findViewById(R.id.time_time);
        assignment_add = (TextView) findViewById(R.id.assignment_add);
        assignment_subject = (TextView) findViewById(R.id.assignment_subject);
        class_subject = (TextView) findViewById(R.id.class_subject);
        notice_title = (EditText) findViewById(R.id.notice_title);
        notice_content = (EditText) findViewById(R.id.notice_content);
        editItemt = new EditItemT();
        editItemc = new EditItemC();
        notice_title.addTextChangedListener(editItemt);
        notice_content.addTextChangedListener(editItemc);
        notice_content.setOnTouchListener(this);

        assignment_add.setOnClickListener(this);
        subject_layout.setOnClickListener(this);
        class_layout.setOnClickListener(this);
        submission.setOnClickListener(this);
        time_relative.setOnClickListener(this);
        look_homework.setOnClickListener(this);

        type = getIntent().getIntExtra("type", 0);//0老师，1家长
        if (type == 0) {
            assignment_add.setText("发送");
            main_header_name.setText("发作业");
            // initDatePicker needs time_time and setInitSubject needs assignment_subject, both
            // found above; parent mode skips both, so customDatePicker stays null there and its
            // row is hidden.
            initDatePicker();
            setInitSubject();
        } else {
            assignment_add.setText("提交");
            main_header_name.setText("做作业");
            look_relative.setVisibility(View.GONE);
            time_relative.setVisibility(View.GONE);
            submission_relative.setVisibility(View.GONE);
            notice_title.setVisibility(View.GONE);
            class_layout.setVisibility(View.GONE);
            subject_layout.setVisibility(View.GONE);
        }
    }

    /**
     * While the content box can still scroll, asks the parent to stop intercepting so drags scroll
     * the text; ACTION_UP hands control back. Returning false leaves the EditText to handle the
     * touch itself.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.notice_content) {
            if (canVerticalScroll(notice_content)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }

    /**
     * EditText竖直方向是否可以滚动
     *
     * @param editText 需要判断的EditText
     * @return true：可以滚动  false：不可以滚动
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // Example: content 500 px tall in a 300 px box with 20 px padding each side gives extent
        // 260 and difference 240; at scrollY 0 the test 0 < 239 is true. Content shorter than the
        // box gives a negative difference, and at scrollY 0 both tests fail.
        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * Each character must pass either CommonUtil's chatasciiString or chineseString test; the
     * first that fails both ends the loop with false. An empty string yields true.
     */
    private boolean isAllowedText(String str) {
        boolean flag = true;
        for (int i = 0; i < str.length(); i++) {
            if (!CommonUtil.getInstance().chatasciiString(str.charAt(i))) {
                if (!CommonUtil.getInstance().chineseString("" + str.charAt(i))) {
                    flag = false;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Records into a fixed wav file under the external storage directory, stops at once and
     * deletes the file, so no clip from this call remains.
     */
    private void initAudio() {
        String filename = Environment.getExternalStorageDirectory().getAbsolutePath() + "/selbezo/music/" + "selbezo.wav";
        recorder = ExtAudioRecorder.getInstanse(false);
        recorder.recordChat(filename);
        recorder.stopRecord();
        file = new File(filename);
        file.delete();
    }

    /**
     * Stops and resets the player, returning it to the idle state where setDataSource may be
     * called again, and stops the MusicServer service started for playback.
     */
    private void voice_stop() {
        isAudio = false;
        send_add_audio_start.setImageResource(R.drawable.upload_icon_voice_nor);
        mMediaPlayer.stop();
        mMediaPlayer.reset();
        stopService(new Intent(this, MusicServer.class));
    }

    /**
     * Ends a recording, whether from the stop button, the five-minute tick or a failed permission
     * test. A clip of at least one second is shown in the attachment row; a zero-length one is
     * deleted with a toast. The recording panel then closes and the counters are left as they
     * were.
     */
    public void audioStop() {
        stopService(new Intent(this, MusicServer.class));
        isStartAudio = false;
        // Examples: 1 minute 5 seconds shows 1'5", 0 minutes 8 seconds shows 8"; 0 and 0 discards
        // the file and clears voice_path.
        if (recordMinutes > 0) {
            send_add_audio_time.setText(recordMinutes + "'" + recordSeconds + "\"");
            send_add_audio_content.setVisibility(View.VISIBLE);
        } else if (recordSeconds > 0) {
            send_add_audio_time.setText(recordSeconds + "\"");
            send_add_audio_content.setVisibility(View.VISIBLE);
        } else {
            send_add_audio_content.setVisibility(View.GONE);
            file = new File(voice_path);
            file.delete();
            voice_path = "";
            Toast.makeText(sendAssignmentActivity, "语音长度少于1秒，请重新录音。", Toast.LENGTH_SHORT).show();
        }
        lu_time.setText("0:00");
        audio_stop.setVisibility(View.GONE);
        audio_start.setVisibility(View.VISIBLE);
        audio_layout.setVisibility(View.GONE);
        lu_time.setVisibility(View.GONE);
        luy.setVisibility(View.VISIBLE);
        // Removing the tick freezes the counters at the clip's length, which OnUploadFileFinish
        // later sends as its time.
        timehandler.removeCallbacks(runnable);
        recorder.stopRecord();
    }

    /**
     * Does nothing unless external storage is mounted. Otherwise starts a new wav under a
     * generated file name, probes the recorder, and on success switches the panel to its recording
     * state and starts the one-second tick.
     */
    private void lu_audio() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            startService(new Intent(this, MusicServer.class));
            voice_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/selbezo/music/" + BitmapUtil.getInstance().getPhotoFileName(".wav");
            recorder = ExtAudioRecorder.getInstanse(false);
            recorder.recordChat(voice_path);
            byte[] buffer = new byte[1024];
            int r = recorder.audioRecorder.read(buffer, 0, buffer.length);
            // One 1024-byte read tests whether the recorder delivers audio. A read of less than 1
            // byte is treated as no recording permission: the file is deleted and a toast shown.
            // The counters are reset before this test and again once it passes.
            recordMinutes = 0;
            recordSeconds = 0;
            if (r < 1) {
                stopAudio();
            } else {
                recordMinutes = 0;
                recordSeconds = 0;
                // Disabled so a tap on the backdrop cannot close the panel mid-recording; the
                // send_add_audio click enables it again when the panel is next opened.
                audio_gone.setEnabled(false);
                audio_start.setVisibility(View.GONE);
                audio_stop.setVisibility(View.VISIBLE);
                luy.setVisibility(View.INVISIBLE);
                lu_time.setVisibility(View.VISIBLE);
                timehandler.postDelayed(runnable, 1000);
            }
        }
    }

    /**
     * Runs the normal stop first; with both counters at 0 that already discards the clip and shows
     * the short-clip toast, after which the permission toast follows.
     */
    public void stopAudio() {
        audioStop();
        file = new File(voice_path);
        file.delete();
        voice_path = "";
        Toast.makeText(sendAssignmentActivity, "录音权限没有开启。", Toast.LENGTH_SHORT).show();
    }

    /**
     * Stops playback if it is running before releasing the player, then drops the static reference
     * and the contextList entry added in onCreate.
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
        sendAssignmentActivity = null;

        OverallSituation.contextList.remove(this);
        Control.getSingleton().gc();
        super.onDestroy();
    }

    /**
     * Accepts one image path when the storage figure, divided by 1024 twice, exceeds 100; the
     * progress dialog opened here is dismissed by message 1 or 2 once compression ends.
     */
    public void captureImage(String filePath) {
        if (CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024 > 100) {
            LoadProgressDialog.createDialog(sendAssignmentActivity);
            LoadProgressDialog.customProgressDialog.setCloseable(1);
            LoadProgressDialog.customProgressDialog.setTextName("正在处理图片，请稍后...");
            compressFiles(null, filePath);
        } else {
            Toast.makeText(sendAssignmentActivity, "当前储存空间不足,无法发送图片！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * First of two Tiny passes. With a non-empty filePath that single file is the source,
     * otherwise the original paths of photos. Outputs are appended to photolArrayList until it
     * holds nine, then compressThumbnails runs.
     */
    private void compressFiles(final List<PhotoModel> photos, final String filePath) {
        //批量压缩
        Tiny.BatchFileCompressOptions options = new Tiny.BatchFileCompressOptions();
        if (!TextUtils.isEmpty(filePath)) {
            photos_source = new String[1];
            photos_source[0] = filePath;
        } else {
            photos_source = new String[photos.size()];
            for (int i = 0; i < photos.size(); i++) {
                photos_source[i] = photos.get(i).getOriginalPath();
            }
        }

        Tiny.getInstance().source(photos_source).batchAsFile().withOptions(options).batchCompress(new FileWithBitmapBatchCallback() {
            @Override
            public void callback(boolean isSuccess, Bitmap[] bitmap, String[] outfile) {
                if (isSuccess) {
                    NotificationBean attach;
                    for (String out : outfile) {
                        Log.e("yang", "max out:" + out);
                        attach = new NotificationBean();
                        attach.setAttachment_resid(out);
                        // The check comes before the add: with 7 images already present and 4
                        // outputs, two are added and the loop stops.
                        if (photolArrayList.size() >= 9) {
                            break;
                        }
                        photolArrayList.add(attach);
                    }
                    // Passes both the outputs and filePath: a single image path is thumbnailed
                    // from that original file, an album batch from these compressed outputs.
                    compressThumbnails(outfile, filePath);
                } else {
                    Log.e("yang", "Tiny compress failer");
                    // On failure nothing is added; message 1 still closes the progress dialog.
                    handler.obtainMessage(1).sendToTarget();
                }
            }
        });
    }

    /**
     * Second pass, with Tiny's size option set to 50. Thumbnails are appended up to nine, then
     * message 1 or 2 refreshes the grid on the handler's thread.
     */
    private void compressThumbnails(final String[] outfiles, String filePath) {
        //批量压缩
        Tiny.BatchFileCompressOptions options = new Tiny.BatchFileCompressOptions();
        options.size = 50.0f;
        if (!TextUtils.isEmpty(filePath)) {
            photos_source = new String[1];
            photos_source[0] = filePath;
        } else {
            photos_source = outfiles;
        }

        Tiny.getInstance().source(photos_source).batchAsFile().withOptions(options).batchCompress(new FileWithBitmapBatchCallback() {
            @Override
            public void callback(boolean isSuccess, Bitmap[] bitmap, String[] outfile) {
                if (isSuccess) {
                    NotificationBean attach;
                    // Example: 7 thumbnails already and 4 outputs: two are added, and 7 + 4 = 11
                    // is above 9, so the limit toast is shown.
                    int before = minphotolArrayList.size();
                    for (String out : outfile) {
                        Log.e("yang", "compressThumbnails out:" + out);
                        if (minphotolArrayList.size() >= 9) {
                            break;
                        }
                        attach = new NotificationBean();
                        attach.setAttachment_resid(out);
                        minphotolArrayList.add(attach);
                    }
                    // photolArrayList is capped at 9 in compressFiles, so the count is taken
                    // before the cap: 9 or fewer takes message 1 (refresh). A larger count takes
                    // message 2 (limit toast plus refresh).
                    if (before + outfile.length <= 9) {
                        handler.obtainMessage(1).sendToTarget();
                    } else {
                        handler.obtainMessage(2).sendToTarget();
                    }
                } else {
                    Log.e("yang", "Tiny compressThumbnails failer");
                    // On failure the thumbnail list becomes a copy of the full-size list, keeping
                    // both the same length so index pairing still holds; the grid then decodes
                    // full-size files.
                    minphotolArrayList.clear();
                    minphotolArrayList.addAll(photolArrayList);
                    handler.obtainMessage(1).sendToTarget();
                }
            }
        });
    }

    /**
     * Shows one cell per image plus a trailing add tile: 3 images give 4 cells, positions 0 to 2
     * images and 3 the tile. At nine images the tenth cell is blank.
     */
    public class GridviewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photolArrayList.size() + 1;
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
                convertView = LayoutInflater.from(SendAssignmentActivity.this).inflate(R.layout.school_notice_image_item, null);
                holder.members_item_face = (ImageView) convertView.findViewById(R.id.members_item_face);
                holder.members_item_delete = (ImageView) convertView.findViewById(R.id.members_item_delete);
                convertView.setTag(holder);
            } else {
                holder = (Holder1) convertView.getTag();
            }
            holder.members_item_delete.setVisibility(View.VISIBLE);
            holder.members_item_face.setVisibility(View.VISIBLE);

            // Compares with the thumbnail count while getCount uses the full-size count, so it
            // relies on the two lists being the same length.
            if (minphotolArrayList.size() == position) {
                if (minphotolArrayList.size() == 9) {
                    holder.members_item_face.setVisibility(View.GONE);
                    holder.members_item_delete.setVisibility(View.GONE);
                } else {
                    holder.members_item_face.setImageResource(R.drawable.icon_addpic_unfocused);
                    holder.members_item_delete.setVisibility(View.GONE);
                    holder.members_item_face.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            // Hides the keyboard via the window token of whichever view has focus
                            // before showing the source chooser.
                            imm.hideSoftInputFromWindow(sendAssignmentActivity.getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                            update_photo.setVisibility(View.VISIBLE);
                            // Video is offered when no photo is attached.
                            record_bt.setVisibility(photolArrayList.size() > 0 ? View.GONE : View.VISIBLE);
                        }
                    });
                }

            } else {
                // Decodes the thumbnail file on the UI thread each time the cell is bound.
                holder.members_item_face.setImageBitmap(BitmapFactory.decodeFile(minphotolArrayList.get(position).getAttachment_resid()));
                holder.members_item_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Removes the same index from both lists to keep them paired; message 1
                        // then redraws, so each cell's captured position is refreshed.
                        minphotolArrayList.remove(position);
                        photolArrayList.remove(position);
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                });
                holder.members_item_face.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The preview receives full-size paths rebuilt from photolArrayList, plus
                        // type 1 and the tapped position.
                        originalPath();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("photos", selected);
                        bundle.putInt("type", 1);
                        bundle.putInt("position", position);
                        CommonUtils.launchActivity(sendAssignmentActivity, PhotoPreviewActivity.class, bundle);
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Cached in each recycled cell's tag so getView skips the lookups.
     */
    class Holder1 {
        private ImageView members_item_face;
        private ImageView members_item_delete;
    }

    /**
     * Copies each full-size path into a fresh PhotoModel in selected, in grid order.
     */
    private void originalPath() {
        selected.clear();
        for (NotificationBean atta : photolArrayList) {
            PhotoModel pto = new PhotoModel();
            pto.setOriginalPath(atta.getAttachment_resid());
            selected.add(pto);
        }
    }

    /**
     * Request code 110 comes from the album picker launched in onClick and 120 from the video
     * recorder; the result code is not checked, so a result carrying extras is handled either way.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 110:
                // Same free-space rule as captureImage; the selected models' original paths go
                // through both compression passes.
                if (CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024 > 100) {
                    if (data != null && data.getExtras() != null) {
                        photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
                        if (null != photos && !photos.isEmpty()) {
                            LoadProgressDialog.createDialog(sendAssignmentActivity);
                            LoadProgressDialog.customProgressDialog.setCloseable(1);
                            LoadProgressDialog.customProgressDialog.setTextName("正在处理图片，请稍后...");
                            compressFiles(photos, "");
                        } else {
                            // An empty selection returns before the superclass call.
                            return;
                        }
                    }
                } else {
                    Toast.makeText(sendAssignmentActivity, "当前储存空间不足,无法发送图片！", Toast.LENGTH_SHORT).show();
                }
                break;
            case 120:
                if (data != null && data.getExtras() != null) {
                    // Choosing a video replaces any photos; see changeToVideo.
                    videoPath = data.getExtras().getString("videoPath");
                    changeToVideo();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Besides returning the first frame, sets videoDuration in whole seconds (12,345 ms gives 12),
     * writes that frame as a quality-100 JPEG beside videoPath and records its path in
     * screenshotPath. For /x/clip.mp4 the file is /x/thumb_clip.jpg. Failures are caught, leaving
     * the fields as far as they got and returning what was decoded.
     */
    public Bitmap getVideoThumbnail(String filePath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//视频总时长(毫秒)
            videoDuration = Integer.parseInt(duration) / 1000;
            bitmap = retriever.getFrameAtTime();
            File path = new File(videoPath);
            File f = new File(path.getParent() + "/" + "thumb_" + path.getName().replace(".mp4", "") + ".jpg");
            screenshotPath = f.getAbsolutePath();
            OutputStream fo = new FileOutputStream(f);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fo);
                fo.flush();
            } finally {
                fo.close();
            }
        } catch (IllegalArgumentException ex) {
            // Assume this is a corrupt video file
        } catch (RuntimeException ex) {
            // Assume this is a corrupt video file.
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The retriever is released on every path; failures while releasing are only printed.
            try {
                retriever.release();
            } catch (RuntimeException | IOException ex) {
                // Ignore failures while cleaning up.
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Acts while the video panel is shown: clears both paths so sendNoticeImage uploads no video,
     * and hides the panel.
     */
    private void clearVideo() {
        if (fl_video.getVisibility() == View.VISIBLE) {
            videoPath = "";
            screenshotPath = "";
            iv_play.setVisibility(View.VISIBLE);
            fl_video.setVisibility(View.GONE);
        }
    }

    /**
     * Photos and video exclude each other: both image lists are emptied and the grid hidden before
     * the video panel shows the first frame.
     */
    private void changeToVideo() {
        minphotolArrayList.clear();
        photolArrayList.clear();
        gridviewAdapter.notifyDataSetChanged();
        notice_gridview.setVisibility(View.GONE);
        fl_video.setVisibility(View.VISIBLE);
        iv_screenshot.setVisibility(View.VISIBLE);
        iv_screenshot.setImageBitmap(getVideoThumbnail(videoPath));
    }

    /**
     * API 21 and above use one player activity, older devices the other; both receive videoPath.
     */
    private void playVideo() {
        Intent video;
        if (Build.VERSION.SDK_INT >= 21) {
            video = new Intent(sendAssignmentActivity, ClassSpaceVideoPlayActivity_2.class);
        } else {
            video = new Intent(sendAssignmentActivity, ClassSpaceVideoPlayActivityLowerVersion.class);
        }

        video.putExtra("videoPath", videoPath);
        startActivity(video);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play:
                playVideo();
                break;
            // Removing the video brings the photo grid back.
            case R.id.iv_del:
                clearVideo();
                notice_gridview.setVisibility(View.VISIBLE);
                break;
            // Turning the switch off hides the deadline and visibility rows; makeHomework then
            // sends need_commit 0 and leaves out commit_time and can_watch.
            case R.id.submission:
                if (isSubmission == 1) {
                    isSubmission = 0;
                    submission.setImageResource(R.drawable.table_btn_switch_off);
                    time_relative.setVisibility(View.GONE);
                    look_relative.setVisibility(View.GONE);
                } else {
                    isSubmission = 1;
                    submission.setImageResource(R.drawable.table_btn_switch_on);
                    time_relative.setVisibility(View.VISIBLE);
                    look_relative.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.assignment_add:
                // The teacher must have chosen a class, then needs non-blank text, a photo, a
                // voice clip or a video; failures show SchoolDialogSure with codes 6 and 7. The
                // parent path uploads straight away, and commitHomework checks for an empty
                // submission after the uploads.
                if (type == 0) {
                    Log.e("dahui", "--老师发送--" + notice_content.getText().toString().trim().length());
                    if (classID.equals("")) {
                        new SchoolDialogSure(sendAssignmentActivity, R.style.dialog, 6).show();
                    } else if (notice_content.getText().toString().trim().length() == 0 && minphotolArrayList.size() == 0 && send_add_audio_content.getVisibility() == View.GONE && videoPath.equals("")) {
                        new SchoolDialogSure(sendAssignmentActivity, R.style.dialog, 7).show();
                    } else {
                        sendNoticeImage();
                    }
                } else {
                    // 家长做作业提交
                    sendNoticeImage();
                }
                break;
            case R.id.send_add_audio_start:
                // A tap toggles playback; the player is reset before loading voice_path, and any
                // failure returns the button to idle.
                if (isAudio) {
                    voice_stop();
                } else {
                    isAudio = true;
                    send_add_audio_start.setImageResource(R.drawable.upload_icon_voice_on);
                    try {
                        mMediaPlayer.reset();
                        mMediaPlayer.setDataSource(voice_path);
                        mMediaPlayer.prepare();
                        mMediaPlayer.start();
                        startService(new Intent(this, MusicServer.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                        isAudio = false;
                        send_add_audio_start.setImageResource(R.drawable.upload_icon_voice_nor);
                        mMediaPlayer.reset();
                    }
                }
                break;
            case R.id.subject_layout:
                Intent subject = new Intent(sendAssignmentActivity, SendAssignmentSubjectActivity.class);
                startActivity(subject);
                break;
            case R.id.class_layout:
                Intent classIntent = new Intent(sendAssignmentActivity, SendAssignmentClassActivity.class);
                startActivity(classIntent);
                break;
            case R.id.send_add_audio:
                // One voice clip at most: the panel opens while no clip row is shown.
                if (send_add_audio_content.getVisibility() == View.VISIBLE) {
                    Toast.makeText(sendAssignmentActivity, "最多录制1条语音", Toast.LENGTH_SHORT).show();
                } else {
                    audio_gone.setEnabled(true);
                    audio_layout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.send_add_audio_del:
                // Hiding the row is what drops the clip from a send, since sendNoticeImage checks
                // the row's visibility; voice_path keeps its old value.
                send_add_audio_content.setVisibility(View.GONE);
                file = new File(voice_path);
                file.delete();
                break;
            case R.id.time_relative:
                // Reachable on the teacher form, the one where customDatePicker is built.
                customDatePicker.show(timaDate);
                break;
            case R.id.look_homework:
                if (isHomework == 1) {
                    isHomework = 0;
                    look_homework.setImageResource(R.drawable.table_btn_switch_off);
                } else {
                    isHomework = 1;
                    look_homework.setImageResource(R.drawable.table_btn_switch_on);
                }
                break;
            case R.id.audio_gone:
                // A backdrop tap closes the panel, except while recording, when it is disabled.
                audio_layout.setVisibility(View.GONE);
                break;
            case R.id.audio_start: // 开始录音。
                isStartAudio = true;
                lu_audio();
                break;
            case R.id.audio_stop: // 停止录音。
                audioStop();
                break;
            case R.id.record_bt:
                update_photo.setVisibility(View.GONE);
                // Requests code 120, handled in onActivityResult.
                Intent paly = new Intent(sendAssignmentActivity, RecordVideoActivity.class);
                startActivityForResult(paly, 120);
                break;
            case R.id.camera_bt:
                update_photo.setVisibility(View.GONE);
                // Started without a result request, so its image does not come back through
                // onActivityResult.
                Intent imageIntent = new Intent(sendAssignmentActivity, CameraActivity.class);
                imageIntent.putExtra("type", 21);
                startActivity(imageIntent);
                break;
            case R.id.photo_album_bt:
                update_photo.setVisibility(View.GONE);
                // Requests code 110 for the album picker.
                CommonUtils.launchActivityForResult(sendAssignmentActivity, PhotoSelectorActivity.class, 110, 1);
                break;
            case R.id.photo_cancel_bt:
                update_photo.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * On a worker thread, fills jsona with class ids, subject id, title (a fixed default when the
     * box is empty), content, need_commit and, while the switch is on, commit_time and can_watch.
     * The three attachment arrays are stored as JSON strings, not nested arrays. The posted
     * response goes to get_data.
     */
    private void makeHomework() {
        Log.e("dahui", "--------classid---" + classID);
        Log.e("dahui", "--------subjectid---" + subjectID);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String cmd = "homework";
                String func = "makeHomework";
                String url = ClientConnImp.getSingleton().NetQueryWebApi(cmd, func);
                try {
                    jsona.put("classid", classID);
                    jsona.put("subjectid", subjectID);
                    Log.e("dahui", "--------classid---" + classID);
                    Log.e("dahui", "--------subjectid---" + subjectID);
                    if (notice_title.getText().toString().equals("")) {
                        jsona.put("title", "今日作业");
                    } else {
                        jsona.put("title", notice_title.getText().toString());
                    }
                    jsona.put("content", notice_content.getText().toString());
                    jsona.put("need_commit", isSubmission);
                    if (isSubmission == 1) {
                        jsona.put("commit_time", timaDate);
                        jsona.put("can_watch", isHomework);
                    }
                    Log.e("dahui", "imageJSONA==data3===" + imageJSONA.toString());
                    jsona.put("images", imageJSONA.toString());
                    jsona.put("video", videoJSONA.toString());
                    jsona.put("audio", audioJSONA.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("dahui", "1111***********jsona*****" + jsona.toString());
                String data = OkhttpRequest.getInstance().postCookieJson(jsona.toString(), url);
                Looper.prepare();
                get_data(data);
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    /**
     * On the UI thread: code 200 shows success, sets needFinish and refreshes the list on the
     * static AssignmentActivity. Another code resets the attachment arrays and shows the server's
     * errstr; unparsable data does the same with a timeout toast, so the next send uploads again.
     */
    private void get_data(final String data) {
        Log.e("dahui", "makeHomework==data===" + data);
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(data);
                    int code = json.getInt("code");
                    if (code == 200) {
                        Toast.makeText(sendAssignmentActivity, "发送成功！", Toast.LENGTH_SHORT).show();
                        needFinish = true;
                        AssignmentActivity.assignmentActivity.onDownPullRefresh();
                    } else {
                        resetAttachments();
                        Log.e("dahui", "imageJSONA==data===" + imageJSONA.toString());
                        Toast.makeText(sendAssignmentActivity, json.getString("errstr"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    resetAttachments();
                    Toast.makeText(sendAssignmentActivity, "网络超时！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** Drops the uploaded attachments' lists, so the next send uploads them again. */
    private void resetAttachments() {
        imageJSONA = new JSONArray();
        videoJSONA = new JSONArray();
        audioJSONA = new JSONArray();
        imageResids.clear();
        thumbResids.clear();
    }

    /**
     * Runs after uploads: re-checks for an empty submission using untrimmed text, then disables
     * the send button until get_commitdata enables it, and posts workid (0 when absent from the
     * intent), content and attachment strings on a worker thread.
     */
    private void commitHomework() {
        if (notice_content.getText().toString().equals("") && minphotolArrayList.size() == 0 && send_add_audio_content.getVisibility() == View.GONE && videoPath.equals("")) {
            new SchoolDialogSure(sendAssignmentActivity, R.style.dialog, 7).show();
        } else {
            assignment_add.setEnabled(false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String cmd = "homework";
                    String func = "commitHomework";
                    String url = ClientConnImp.getSingleton().NetQueryWebApi(cmd, func);
                    try {
                        jsona.put("workid", getIntent().getIntExtra("workid", 0));
                        jsona.put("content", notice_content.getText().toString());
                        jsona.put("images", imageJSONA.toString());
                        jsona.put("video", videoJSONA.toString());
                        jsona.put("audio", audioJSONA.toString());
                        Log.e("dahui", "--------url---" + url);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    String data = OkhttpRequest.getInstance().postCookieJson(jsona.toString(), url);
                    Looper.prepare();
                    get_commitdata(data);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            }).start();
        }
    }

    /**
     * Enables the send button first. Code 200 also finishes the static AssignmentDetailsActivity;
     * any other code or a parse failure resets the attachment arrays and shows the timeout toast
     * rather than the server text.
     */
    private void get_commitdata(final String data) {
        Log.e("dahui", "makeHomework==data===" + data);
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    assignment_add.setEnabled(true);
                    JSONObject json = new JSONObject(data);
                    int code = json.getInt("code");
                    if (code == 200) {
                        Toast.makeText(sendAssignmentActivity, "发送成功！", Toast.LENGTH_SHORT).show();
                        needFinish = true;
                        AssignmentDetailsActivity.assignmentDetailsActivity.finish();
                        AssignmentActivity.assignmentActivity.onDownPullRefresh();
                    } else {
                        resetAttachments();
                        Toast.makeText(sendAssignmentActivity, "网络超时！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    resetAttachments();
                    Toast.makeText(sendAssignmentActivity, "网络超时！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Defaults the deadline to today at 23:59 and labels it, then builds a picker whose range runs
     * from the current minute to the fixed upper bound in the call; a pick replaces timaDate and
     * the label.
     */
    private void initDatePicker() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = sdf.format(new Date());
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        timaDate = sdf1.format(new Date()) + " 23:59";
        time_time.setText(timaDate + "之前");

        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                timaDate = time;
                time_time.setText(time + "之前");
            }
        }, now, "2030-01-01 00:00"); // 初始化日期格式请用：yyyy-MM-dd HH:mm，否则不能正常运行
        // 显示时和分
        customDatePicker.showSpecificTime(true);
        // 不允许循环滚动
        customDatePicker.setIsLoop(false);
    }

    // 获取科目
    private void setInitSubject() {
        // Collects each subject id taught in any class once, deduplicated by subject name; classes
        // listing "3,5" and "5,7" give ids 3, 5 and 7 when their names differ. Each piece must
        // parse as an int, and at least one subject must result, since index 0 becomes the
        // default.
        infos = MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClassList();
        for (ClientConnSchool.TeachInfo info : infos) {// 循环班级
            Log.e("dahui", "-----------" + info.getSubjectids());
            String[] subjectids = info.getSubjectids().split(",");
            for (int i = 0; i < subjectids.length; i++) {
                if (!subject_nameList.contains(CommonUtil.getInstance().getSbjNameBySbjId(Integer.parseInt(subjectids[i])))) {
                    subject_nameList.add(CommonUtil.getInstance().getSbjNameBySbjId(Integer.parseInt(subjectids[i])));
                    subject_valueList.add(Integer.parseInt(subjectids[i]));
                }
            }
        }
        subjectID = subject_valueList.get(0);
        assignment_subject.setText(subject_nameList.get(0));
        setClass();
    }

    // 选择完科目
    private void setClass() {
        // Appends classes whose comma list contains the current subject id as exact text. It does
        // not clear classList, so callers clear it first, as chooseSubject does.
        for (ClientConnSchool.TeachInfo info : infos) {// 循环班级
            Log.e("dahui", "getSubjectids-----" + info.getSubjectids());
            String[] subjectids = info.getSubjectids().split(",");
            // Exact match on the split pieces: subject 5 matches "3,5" but not "15".
            if (Arrays.asList(subjectids).contains(subjectID + "")) {
                NoticeUserBean bean = new NoticeUserBean();
                bean.setFld_userid((int) info.getClassid());
                // The label is the grade name, a space, the class number and a class suffix.
                bean.setFld_name(CommonUtil.getInstance().getGradeName(info.getGrade() + "").getName() + " " + info.getClassNo() + "班");
                Log.e("dahui", "setFld_name-----" + bean.getFld_name());
                classList.add(bean);
            }
        }
    }

    public void chooseSubject(int position) {
        // Takes an index into the parallel subject lists, rebuilds classList for it and clears the
        // class choice, since the old classes may not teach the new subject.
        subjectID = subject_valueList.get(position);
        Log.e("dahui", "subjectID-----" + subjectID);
        assignment_subject.setText(subject_nameList.get(position));
        classList.clear();
        setClass();
        classID = "";
        class_subject.setText("");
    }

    // 选择班级返回
    public void setChosenClasses(ArrayList<NoticeUserBean> addList) {
        // Joins the chosen names and ids with commas, each followed by a comma.
        stringBufferId = new StringBuffer();
        stringBuffer = new StringBuffer();
        for (NoticeUserBean bean : addList) {
            stringBuffer.append(bean.getFld_name() + ",");
            stringBufferId.append(bean.getFld_userid() + ",");
        }
        //班级ID
        classID = stringBufferId.toString();
        // Cuts the trailing comma: ids 12 and 15 become "12,15", while the label keeps its
        // trailing comma. An empty list gives substring an end of -1, which throws.
        classID = classID.substring(0, classID.length() - 1);
        class_subject.setText(stringBuffer.toString());
    }

    /**
     * Each call counts one finished upload; the body runs on the UI thread, so the counter and
     * lists change one call at a time. user_data is the tag sendNoticeImage gave the batch. An
     * audio entry's time is the counters in seconds: 1 minute 5 seconds gives "65".
     */
    public void OnUploadFileFinish(final int taskid, final String filename, final String file_resid, final String user_data) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("dahui", "uploadFileFinish-----------------" + uploadFileFinish);
                Log.e("dahui", "taskid-----------------" + taskid);
                Log.e("dahui", "filename-----------------" + filename);
                Log.e("dahui", "file_resid-----------------" + file_resid);
                Log.e("dahui", "user_data-----------------" + user_data);
                try {
                    uploadFileFinish++;
                    switch (Integer.parseInt(user_data)) {
                        case 2:
                            imageResids.add(file_resid);
                            break;
                        case 1:
                            thumbResids.add(file_resid);
                            break;
                        case 3:
                            jsonobj = new JSONObject();
                            jsonobj.put("resid", file_resid);
                            jsonobj.put("time", recordMinutes * 60 + recordSeconds + "");
                            audioJSONA.put(jsonobj);
                            Log.e("dahui", "audioJSONA-----------------" + audioJSONA.toString());
                            break;
                        case 4:
                            videoFile = file_resid;
                            break;
                        case 5:
                            videoIma = file_resid;
                            break;
                    }
                    // The call that completes the expected count dismisses the dialog, builds the
                    // video entry with time "0" and the image pairs, and sends the form.
                    if (uploadFileFinish == uploadNum) {
                        if (LoadProgressDialog.customProgressDialog != null)
                            LoadProgressDialog.customProgressDialog.dismiss();
                        if (!videoFile.equals("")) {
                            jsonobj = new JSONObject();
                            jsonobj.put("resid", videoFile);
                            jsonobj.put("time", "0");
                            jsonobj.put("img", videoIma);
                            videoJSONA.put(jsonobj);
                        }
                        // Thumbnail and full image resids are paired by arrival index, and
                        // imageResids is indexed with the thumbnail count. The two batches
                        // must return the same number of resids, in the same order, or images get
                        // the wrong thumbs or get(i) throws.
                        if (thumbResids.size() > 0) {
                            for (int i = 0; i < thumbResids.size(); i++) {
                                jsonobj = new JSONObject();
                                jsonobj.put("image", imageResids.get(i));
                                jsonobj.put("thumb", thumbResids.get(i));
                                imageJSONA.put(jsonobj);
                            }
                        }
                        Log.e("dahui", "imageJSONA==data2===" + imageJSONA.toString());
                        if (type == 0) {
                            makeHomework();
                        } else {
                            commitHomework();
                        }
                    }
                } catch (JSONException e5) {
                    e5.printStackTrace();
                }
            }
        });
    }

    class EditItemC implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int index = notice_content.getSelectionStart();
            // Looks at the text between the change start and the cursor, which is the span just
            // typed or pasted. This relies on the cursor being at or after start. If any character
            // fails isAllowedText, the whole span is removed. The watcher call caused by that delete
            // sees an empty span and stops there.
            String s1 = notice_content.getText().toString().substring(start, index);
            if (!s1.equals("")) {
                if (!isAllowedText(s1)) {
                    Toast.makeText(sendAssignmentActivity, "禁止输入非法表情!", Toast.LENGTH_SHORT).show();
                    Editable edit = notice_content.getText();
                    edit.delete(start, index);
                }
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Same filter as EditItemC, applied to the title box with its own cursor position.
     */
    class EditItemT implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int index = notice_title.getSelectionStart();
            String s1 = notice_title.getText().toString().substring(start, index);
            if (!s1.equals("")) {
                if (!isAllowedText(s1)) {
                    Toast.makeText(sendAssignmentActivity, "禁止输入非法表情!", Toast.LENGTH_SHORT).show();
                    Editable edit = notice_title.getText();
                    edit.delete(start, index);
                }
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Queues each attachment batch with ClientConnImp, tagging thumbnails "1", images "2", audio
     * "3", screenshot "5" and video "4", and adds one to uploadNum per file. Example: 3 photos and
     * a voice clip expect 3 + 3 + 1 = 7 completions; a video adds 2. With nothing to upload the
     * form is sent at once, otherwise a progress dialog waits for OnUploadFileFinish.
     */
    private void sendNoticeImage() {
        // 附件上传
        uploadNum = 0;
        uploadFileFinish = 0;
        JSONArray thumbUploads;
        JSONArray imageUploads;
        JSONArray screenshotUpload;
        JSONArray voiceUpload;
        JSONArray videoUpload;
        try {
            if (minphotolArrayList.size() > 0) {
                thumbUploads = new JSONArray();
                for (int i = 0; i < minphotolArrayList.size(); i++) {
                    uploadNum++;
                    jsonobj = new JSONObject();
                    // Each entry carries the same restype, belongtype and belongto values;
                    // filename is the part that changes.
                    jsonobj.put("restype", "6");
                    jsonobj.put("belongtype", "0");
                    jsonobj.put("belongto", "0");
                    jsonobj.put("filename", minphotolArrayList.get(i).getAttachment_resid());
                    thumbUploads.put(jsonobj);
                }
                Log.e("dahui", "taskid-----------------" + thumbUploads.toString());
                // Thumbnails are queued before full images; OnUploadFileFinish pairs the two by
                // arrival order within each tag.
                ClientConnImp.getSingleton().NetUploadFile(thumbUploads.toString(), "1");
                imageUploads = new JSONArray();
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
                voiceUpload = new JSONArray();
                jsonobj = new JSONObject();
                jsonobj.put("restype", "6");
                jsonobj.put("belongtype", "0");
                jsonobj.put("belongto", "0");
                jsonobj.put("filename", voice_path);
                voiceUpload.put(jsonobj);
                ClientConnImp.getSingleton().NetUploadFile(voiceUpload.toString(), "3");
            }
            if (!videoPath.equals("")) {
                uploadNum++;
                screenshotUpload = new JSONArray();
                jsonobj = new JSONObject();
                jsonobj.put("restype", "6");
                jsonobj.put("belongtype", "0");
                jsonobj.put("belongto", "0");
                // The screenshot path comes from getVideoThumbnail and is queued before the video
                // itself.
                jsonobj.put("filename", screenshotPath);
                screenshotUpload.put(jsonobj);
                ClientConnImp.getSingleton().NetUploadFile(screenshotUpload.toString(), "5");
                uploadNum++;
                videoUpload = new JSONArray();
                jsonobj = new JSONObject();
                jsonobj.put("restype", "6");
                jsonobj.put("belongtype", "0");
                jsonobj.put("belongto", "0");
                jsonobj.put("filename", videoPath);
                videoUpload.put(jsonobj);
                ClientConnImp.getSingleton().NetUploadFile(videoUpload.toString(), "4");

            }
            if (uploadNum == 0) {
                if (type == 0) {
                    makeHomework();
                } else {
                    commitHomework();
                }
            } else {
                LoadProgressDialog.createDialog(sendAssignmentActivity);
                LoadProgressDialog.customProgressDialog.setCloseable(1);
                LoadProgressDialog.customProgressDialog.setTextName("正在上传附件，请稍后...");
            }
            Log.e("dahui", "uploadNum-----------------" + uploadNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
