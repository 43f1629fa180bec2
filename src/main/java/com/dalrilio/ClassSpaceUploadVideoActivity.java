/*
 * Lets a logged-in user attach up to nine photos, from the album or the camera, or one recorded
 * video, add a note of at most 200 characters, and post them to a class activity. Photos are
 * compressed and appended to photolArrayList, which the grid adapter shows with a trailing add
 * tile. A recorded video switches the screen to a preview and saves a thumbnail image beside it.
 * Uploading has two phases: files go to the ClientConnImp uploader, whose events reach the public
 * methods uploadSingleFileSuccess, setProgressSize, uploadAllPicsSucess and failer and collect
 * resource ids in successFiles; then a JSON record naming those ids is posted over HTTP. The
 * handler is the shared hub that refreshes the grid, retries or abandons after a failure, and
 * reports the HTTP reply.
 */
package com.dalrilio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.animation.MyGridView;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.renlelin.video.ClassSpaceVideoPlayActivityLowerVersion;
import com.renlelin.video.ClassSpaceVideoPlayActivity_2;
import com.dalrilio.official.bean.NotificationBean;
import com.dalrilio.official.http.OkhttpRequest;
import com.dalrilio.photo.util.Bimp;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：上传多张图片以及视频
 **/
public class ClassSpaceUploadVideoActivity extends BaseActivity {
    private RelativeLayout main_header;
    private ImageView main_header_back;
    private TextView main_header_name;
    private TextView about_version;
    /**
     * Set in onCreate only on the logged-in path and cleared in onDestroy; used throughout as the
     * context for prompts, dialogs and launched intents.
     */
    public static ClassSpaceUploadVideoActivity classSpaceUploadVideoActivity;
    private RelativeLayout update_photo, album_give_up;
    //图片显示容器
    private MyGridView gridview;
    private ProgressBar notice_file_bar;
    private EditText album_xiangfa;//想法(最多200字)
    private LinearLayout coverView;//透明界面
    private Button record_bt;//上传模式选择方式按钮
    private MyOnclick onclick;
    private int classId;//班级号
    private ImageView iv_screenshot; //视频截图
    private ImageView iv_play; // 播放视频按钮
    private TextView album_upload;//上传
    private RelativeLayout fl_video; //视频的布局;
    /**
     * Read from the launching intent, default 0, and only printed; the upload requests use classId
     * instead.
     */
    private int group_id = 0;
    //原始图片地址集合
    private List<PhotoModel> photos;
    /**
     * Compressed images waiting to upload, in grid order. Its emptiness also decides between photo
     * and video mode in the handler texts, uploadAllPicsSucess and setProgressSize.
     */
    public ArrayList<NotificationBean> photolArrayList = new ArrayList<>();
    /**
     * Filled by uploadSingleFileSuccess, one entry per finished file. It is cleared at the start
     * of every upload attempt and again in sucess.
     */
    public ArrayList<NotificationBean> successFiles = new ArrayList<>();//所有上传成功图片与视频
    public ArrayList<NotificationBean> minphotolArrayList = new ArrayList<>();
    /**
     * Rebuilt by originalPath just before a preview is opened, so it mirrors photolArrayList.
     */
    private ArrayList<PhotoModel> selected = new ArrayList<>();
    private ArrayList<String> photolDataArrayList = new ArrayList<>();
    private String[] photos_source;
    /**
     * True from the moment upLoadEvent starts until failer or sucess. It blocks a second upload
     * and makes the back key ask before leaving.
     */
    public boolean isUploading;//是否正在上传中
    /**
     * These two flags record which of the two separate video uploads has finished; the record is
     * posted only when both are true.
     */
    boolean isVideoPicUploadSuccess;//视频缩略图是否上传成功
    boolean isVideoUploadSuccess;//视频文件是否上传成功
    private RelativeLayout rl_reveal_content;//视频播放
    private GoogleApiClient client;
    /**
     * Message codes: 1 refreshes the grid, 2 refreshes it and warns that nine is the limit, 3 and
     * 4 come from the retry dialog built in failer, and 5 and 6 carry the HTTP reply or its
     * failure from the post in uploadAllPicsSucess.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1: // 更新图片列表
                    if (LoadProgressDialog.customProgressDialog != null) {
                        LoadProgressDialog.customProgressDialog.dismiss();
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    CommonUtil.getInstance().promptInfo(album_xiangfa, classSpaceUploadVideoActivity,
                            "图片最大为9张");
                    if (LoadProgressDialog.customProgressDialog != null) {
                        LoadProgressDialog.customProgressDialog.dismiss();
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 3: // 重新上传
                    upLoadEvent();
                    break;
                case 4: // 放弃上传
                    finish();
                    break;
                case 5: // 上传反馈
                    String result = (String) message.obj;
                    try {
                        JSONObject json = new JSONObject(result);
                        // A ret of 200 counts as success. The prompt's MyCallbackSucess then calls
                        // sucess when the prompt goes away, which closes the screen.
                        if (json.getInt("ret") == 200) {
                            CommonUtil.getInstance().promptInfoBottom(album_xiangfa, classSpaceUploadVideoActivity,
                                    photolArrayList.isEmpty() ? "视频上传成功" : "图片上传成功",
                                    new MyCallbackSucess(classSpaceUploadVideoActivity));
                        } else {
                            CommonUtil.getInstance().promptInfo(album_xiangfa, classSpaceUploadVideoActivity,
                                    photolArrayList.isEmpty() ? "视频上传失败" : "图片上传失败");
                            // failer with empty arguments only resets the upload state and offers
                            // the retry dialog.
                            failer(0, "", "", "");
                        }
                    } catch (JSONException e) {
                        Log.e("yang", "jsonException error:" + e.getLocalizedMessage());
                        failer(0, "", "", "");
                    }

                    break;
                case 6:
                    CommonUtil.getInstance().promptInfo(album_xiangfa, classSpaceUploadVideoActivity,
                            "连接超时");
                    failer(0, "", "", "");
                    break;
            }

            // Runs after every message. Once any photo exists the video panel is cleared, so photo
            // mode and video mode never both hold data. clearVideo does nothing when the panel is
            // already hidden.
            if (photolArrayList.size() > 0) {
                clearVideo();//删除视频
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a login the layout is never set and initView never runs, so every view field
        // stays null on this path. The API client below is still built in both branches.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            OverallSituation.contextList.add(this);
            // requestWindowFeature must come before setContentView; the platform throws if a
            // window feature is requested after content has been set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.album_upload);
            CommonUtil.getInstance().setColor(this,
                    getResources().getColor(R.color.work));//设置颜色
            classSpaceUploadVideoActivity = this;
            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("班级活动");
            initView();
        }
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Reads both intent extras, binds every view and gives all the buttons one shared MyOnclick.
     * The adapter is created here, and the handler relies on it for refreshes.
     */
    private void initView() {
        group_id = getIntent().getIntExtra("group_id", 0);
        System.out.println("group_id====" + group_id);
        fl_video = (RelativeLayout) findViewById(R.id.fl_video);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        iv_screenshot = (ImageView) findViewById(R.id.iv_screenshot);
        // videoPath is still empty at this point, so no thumbnail is expected. getVideoThumbnail
        // catches the retriever's exceptions and returns null, which leaves the image empty.
        iv_screenshot.setImageBitmap(getVideoThumbnail(videoPath));
        onclick = new MyOnclick();
        iv_play.setOnClickListener(onclick);
        findViewById(R.id.iv_del).setOnClickListener(onclick);
        main_header_back.setOnClickListener(onclick);
        album_upload = (TextView) findViewById(R.id.album_upload);
        album_upload.setOnClickListener(onclick);
        gridview = (MyGridView) findViewById(R.id.album_gridview);
        adapter = new GridviewAdapter();
        gridview.setAdapter(adapter);
        update_photo = (RelativeLayout) findViewById(R.id.update_photo);
        update_photo.findViewById(R.id.camera_bt).setOnClickListener(onclick);
        record_bt = (Button) update_photo.findViewById(R.id.record_bt);
        record_bt.setVisibility(View.VISIBLE);
        update_photo.findViewById(R.id.photo_album_bt).setOnClickListener(onclick);
        update_photo.findViewById(R.id.photo_cancel_bt).setOnClickListener(onclick);
        record_bt.setOnClickListener(onclick);
        update_photo.findViewById(R.id.album_alpha).setOnClickListener(onclick);
        notice_file_bar = (ProgressBar) findViewById(R.id.notice_file_bar);
        coverView = (LinearLayout) findViewById(R.id.coverView);
        album_give_up = (RelativeLayout) findViewById(R.id.album_give_up);
        album_give_up.findViewById(R.id.give_album_bt).setOnClickListener(onclick);
        album_give_up.findViewById(R.id.give_cancel_bt).setOnClickListener(onclick);
        album_xiangfa = (EditText) findViewById(R.id.album_xiangfa);
        album_xiangfa.setHint("这一刻的想法（不超过200字符）");
        album_xiangfa.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text from start up to the cursor is what was just typed or pasted. For
                // example, typing two characters at start 3 leaves the cursor at 5, and
                // substring(3, 5) is checked. A rejected piece is deleted, and that deletion runs
                // this listener again with nothing new to check.
                int index = album_xiangfa.getSelectionStart();
                String indexString = album_xiangfa.getText().toString().substring(start, index);
                if (!indexString.equals("")) {
                    if (!isAllowedText(indexString)) {
                        CommonUtil.getInstance().promptInfo(album_xiangfa, classSpaceUploadVideoActivity, "禁止输入非法表情");
                        Editable edit = album_xiangfa.getText();
                        edit.delete(start, index);
                    }
                }
                // Text over 200 characters is cut back to its first 200. Calling setText
                // fires this listener again, but on the shorter text. A paste that makes 205
                // characters keeps characters 0 to 199.
                if (s.length() > 200) {
                    album_xiangfa.setText(s.subSequence(0, 200));
                    album_xiangfa.setSelection(200);
                    CommonUtil.getInstance().promptInfo(album_xiangfa, classSpaceUploadVideoActivity, "最多200字");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Defaults to 0 when the extra is missing. It is sent as classid in both records and as
        // belongto in the video file description.
        classId = getIntent().getIntExtra("classid", 0);
    }

    /**
     * 判断字符串是否只含ASCII字符或中文
     */
    private boolean isAllowedText(String content) {
        // Stops at the first character that is neither of the two allowed kinds, as decided by
        // CommonUtil. An empty string passes.
        boolean bool = true;
        for (int i = 0; i < content.length(); i++) {
            if (!CommonUtil.getInstance().chatasciiString(content.charAt(i))
                    && !CommonUtil.getInstance().chineseString(content.charAt(i) + "")) {
                bool = false;
                break;
            }
        }
        return bool;
    }

    public GridviewAdapter adapter;

    /**
     * 获取原始图片路径
     */
    private void originalPath() {
        // Copies only each original path into a new PhotoModel, in the same order as the grid, so
        // the preview position matches the tapped cell.
        selected.clear();
        PhotoModel pto;
        for (NotificationBean information : photolArrayList) {
            pto = new PhotoModel();
            pto.setOriginalPath(information.getAttachment_resid());
            selected.add(pto);
        }
    }

    /**
     * 上传视频（视频文件和视频缩略图）或图片
     */
    private void upLoadEvent() {
        // A tap while isUploading is true does nothing. Each new attempt clears the earlier
        // results and progress counters, then chooses video if both the video and its thumbnail
        // path are set, otherwise photos, and otherwise warns that there is nothing to send.
        if (Control.getSingleton().isNetworkAvailable(this)) {
            if (!isUploading) {
                successFiles.clear();
                fileSizeAll = 0;//上传文件总大小
                finishSize = 0;//上传文件的已上传大小
                CommonUtil.getInstance().hideSoftInput(this);
                // screenshotPath is set only when getVideoThumbnail got far enough to name the
                // thumbnail file, so a video whose frame could not be read never takes this
                // branch.
                if (!TextUtils.isEmpty(videoPath)
                        && !TextUtils.isEmpty(screenshotPath)) {
                    album_upload.setText("发送中…");
                    isUploading = true;
                    coverView.setVisibility(View.VISIBLE);
                    // uploadUrl is the endpoint the final JSON record is posted to once the files
                    // are uploaded, not where the files themselves go.
                    uploadUrl = ClientConnImp.getSingleton().NetQueryWebApi("apis",
                            "set_school_class_active_video");
                    uploadVideoFile();//上传视频
                } else if (photolArrayList != null && photolArrayList.size() > 0) {
                    album_upload.setText("发送中…");
                    isUploading = true;
                    coverView.setVisibility(View.VISIBLE);
                    uploadUrl = ClientConnImp.getSingleton().NetQueryWebApi("apis",
                            "set_school_class_active_pics");
                    Log.e("yang", "set_school_class_active_video:" + uploadUrl);
                    uploadPicsFile();//上传图片
                } else {
                    CommonUtil.getInstance().promptInfo(album_xiangfa, classSpaceUploadVideoActivity, "当前无图片或视频");
                }
            }
        } else {
            CommonUtil.getInstance().promptInfo(album_xiangfa, classSpaceUploadVideoActivity,
                    "当前网络不可用");
        }
    }

    /**
     * 上传activity的图片文件
     */
    private void uploadPicsFile() {
        // Every photo goes into a single JSON array handed to one NetUploadFile call tagged "5".
        // The file lengths are summed into fileSizeAll, which setProgressSize uses as the bar's
        // maximum.
        JSONArray imageA1 = new JSONArray();
        int i = 0;
        File file;
        OverallSituation.UPLOADFILETYPE = 5;
        try {
            for (; i < photolArrayList.size(); i++) {
                file = new File(photolArrayList.get(i).getAttachment_resid());
                // File.length() returns 0 for a file that does not exist, so a missing photo adds
                // nothing to the total.
                fileSizeAll += file.length();
                JSONObject jsonobj = new JSONObject();
                jsonobj.put("restype", 11);
                jsonobj.put("belongtype", 0);
                jsonobj.put("belongto", "0");
                jsonobj.put("filename", photolArrayList.get(i).getAttachment_resid());
                imageA1.put(jsonobj);
            }
            ClientConnImp.getSingleton().NetUploadFile(imageA1.toString(), "5");
        } catch (Exception ignored) {
        }
    }

    /**
     * 上传视频和缩略图
     */
    private void uploadVideoFile() {
        // Starts two independent uploads, tagged "video" and "video_pic". The tag comes back as
        // user_data in uploadAllPicsSucess and tells the two completions apart. fileSizeAll counts
        // only the video file, not the thumbnail.
        OverallSituation.UPLOADFILETYPE = 5;
        File file = new File(videoPath);
        fileSizeAll = file.length();
        try {
            JSONObject jsonobj = new JSONObject();
            jsonobj.put("restype", 44);
            jsonobj.put("belongtype", 5);
            jsonobj.put("belongto", classId + "");
            jsonobj.put("filename", videoPath);
            ClientConnImp.getSingleton().NetUploadFile(jsonobj.toString(), "video");
            JSONObject jsonPic = new JSONObject();
            jsonPic.put("restype", 10);
            jsonPic.put("belongtype", 0);
            jsonPic.put("belongto", 0);
            jsonPic.put("filename", screenshotPath);
            ClientConnImp.getSingleton().NetUploadFile(jsonPic.toString(), "video_pic");
        } catch (Exception ignored) {
        }
    }

    /**
     * Stores the server resource id with the bare file name. For example, "/dir/clip.mp4" becomes
     * "clip.mp4". A path with no slash gives lastIndexOf of -1, so the whole string is kept.
     */
    public void uploadSingleFileSuccess(int taskid, String filename, String file_resid, String user_data) {
        String fileName = filename.substring(filename.lastIndexOf("/") + 1);
        NotificationBean attachBean = new NotificationBean();
        attachBean.setAttachment_resid(file_resid);
        attachBean.setAttachment_name(fileName);
        Log.e("yang", "file_resid:" + file_resid + " fileName:" + fileName);
        successFiles.add(attachBean);
    }

    private String uploadUrl;//上传地址
    private int videoDuration;//视频时长

    /**
     * A failed batch goes straight to failer. Otherwise the record is built on the UI thread. In
     * photo mode each successful file becomes one pics entry whose imgid and thumbnail are both
     * its resource id. In video mode the first completion only sets its flag and returns, and the
     * second builds the record.
     */
    public void uploadAllPicsSucess(int taskid, boolean upload_success, final String file_res_list, final String user_data) {
        if (!upload_success) {
            failer(taskid, "", "", user_data);
            return;
        }
        ClassSpaceUploadVideoActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("yang", "file_res_list:" + file_res_list);
                JSONObject jsonObj = new JSONObject();
                try {
                    if (photolArrayList.size() > 0) {
                        jsonObj.put("userid", (int) MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
                        jsonObj.put("classid", classId);
                        jsonObj.put("pictype", 5);
                        jsonObj.put("briefing", album_xiangfa.getText().toString().trim());
                        JSONArray array = new JSONArray();
                        for (int i = 0; i < successFiles.size(); i++) {
                            JSONObject obj = new JSONObject();
                            obj.put("imgid", successFiles.get(i).getAttachment_resid());
                            obj.put("thumbnail", successFiles.get(i).getAttachment_resid());
                            obj.put("imgname", successFiles.get(i).getAttachment_name());
                            array.put(obj);
                        }
                        jsonObj.put("pics", array);
                    } else {
                        if ("video_pic".equals(user_data)) {
                            isVideoPicUploadSuccess = true;
                        } else if ("video".equals(user_data)) {
                            isVideoUploadSuccess = true;
                        }
                        if (isVideoUploadSuccess && isVideoPicUploadSuccess) {
                            jsonObj.put("userid", (int) MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
                            jsonObj.put("classid", classId);
                            jsonObj.put("duration", videoDuration);
                            jsonObj.put("pictype", 5);
                            jsonObj.put("briefing", album_xiangfa.getText().toString().trim());
                            // successFiles is expected to hold exactly the video and its
                            // thumbnail, in completion order. If the first entry's name lacks
                            // ".mp4", the two are taken in reverse. For example, [thumb_clip.jpg,
                            // clip.mp4] makes entry 1 the video and entry 0 the thumbnail.
                            if (!successFiles.get(0).getAttachment_name().contains(".mp4")) {
                                jsonObj.put("videoid", successFiles.get(1).getAttachment_resid());
                                jsonObj.put("videoname", successFiles.get(1).getAttachment_name());
                                jsonObj.put("thumbnail", successFiles.get(0).getAttachment_resid());
                            } else {
                                jsonObj.put("videoid", successFiles.get(0).getAttachment_resid());
                                jsonObj.put("videoname", successFiles.get(0).getAttachment_name());
                                jsonObj.put("thumbnail", successFiles.get(1).getAttachment_resid());
                            }
                        } else {
                            return;
                        }
                    }
                    Log.e("yang", "allsize :" + jsonObj.toString());
                    // The post runs on a new thread, off the UI thread. Its outcome comes back
                    // through the handler as message 5 with the reply body or message 6 on
                    // failure.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            OkhttpRequest.getInstance().postJsonSyn(jsonObj.toString(), uploadUrl, handler, 5, 6);
                        }
                    }).start();
                } catch (JSONException e) {
                    Log.e("yang", "JSONException :" + e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Finishes the screen only when the success prompt is swiped away, times out or is replaced.
     * Other ways of dismissing it leave the screen open.
     */
    protected class MyCallbackSucess extends Snackbar.Callback {
        private Activity activity;

        public MyCallbackSucess(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onDismissed(Snackbar snackbar, int event) {
            super.onDismissed(snackbar, event);
            if (event == DISMISS_EVENT_SWIPE || event == DISMISS_EVENT_TIMEOUT || event == 4) {
                // 滑动消失、超时消失或被新提示替换
                sucess();
            }
        }
    }

    /**
     * 摄像头拍摄照片返回路径回调
     *
     * @param imagePath 返回路径
     */
    public void captureImage(String imagePath) {
        // The storage value is divided by 1024 twice and compared with 100. For example,
        // 209,715,200 gives 200, which passes. Below the limit the photo is refused with a prompt.
        if (CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024 > 100) {
            LoadProgressDialog.createDialog(classSpaceUploadVideoActivity);
            LoadProgressDialog.customProgressDialog.setCloseable(1);
            LoadProgressDialog.customProgressDialog.setTextName("正在处理图片，请稍后...");
            // A null list plus a path makes compressFiles compress just this one image.
            compressFiles(null, imagePath);
        } else {
            CommonUtil.getInstance().promptInfo(album_xiangfa, classSpaceUploadVideoActivity,
                    "当前储存空间不足,无法发送图片");
        }
    }

    /**
     * Processes the single image that Bimp.selectBitmap points to, through the same path as a
     * fallback photo.
     */
    public void returnBitmap() {
        noticeBitmap(Bimp.selectBitmap.imagePath);
    }

    /**
     * 处理选择的图片
     *
     * @param imagePath 图片路径
     */
    private void noticeBitmap(String imagePath) {
        // Decoding with inJustDecodeBounds reads only the size. A zero dimension means the file
        // could not be read, and the method returns without calling albumImageData, which ends any
        // multi-photo loop at this image.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(imagePath, opts);
        if (opts.outHeight == 0 || opts.outWidth == 0) {
            return;
        }
        height = opts.outHeight;
        width = opts.outWidth;
        // The factor from getAbbreviationsSize divides both sides. A factor of 1 means the small
        // copy is already full size, and only that file is added.
        size = BitmapUtil.getInstance().getAbbreviationsSize(height, width); // 上传图片缩略
        int angle = BitmapUtil.getInstance().rotate(imagePath);
        if (angle == 0) {
            bitMap = BitmapUtil.getInstance().convertToBitmap(imagePath, width / size, height / size);
        } else {
            bitMap = BitmapUtil.getInstance().rotaingImageView(angle, BitmapUtil.getInstance().convertToBitmap(imagePath, width / size, height / size));
        }
        // The small copy is always written under PhotoPATH with a "min" prefix before its
        // generated name.
        path = OverallSituation.PhotoPATH + "min" + BitmapUtil.getInstance().getPhotoFileName(".png");
        BitmapUtil.getInstance().fileImage(bitMap, path, 0);
        NotificationBean attachBean = new NotificationBean();
        attachBean.setAttachment_resid(path);//缩略图
        if (size == 1) {
            paths = path;
            NotificationBean attach = new NotificationBean();
            attach.setAttachment_resid(paths);
            photolArrayList.add(attach);
            albumImageData();
        } else {
            // For larger images a second factor from getImageMinSize produces the copy that is
            // actually uploaded. Its path enters the list at once, and the file is written on a
            // background thread.
            size = BitmapUtil.getInstance().getImageMinSize(height, width);//上传图片最大
            if (angle == 0) {
                bitMaxMap = BitmapUtil.getInstance().convertToBitmap(imagePath, width / size, height / size);
            } else {
                bitMaxMap = BitmapUtil.getInstance().rotaingImageView(angle, BitmapUtil.getInstance().convertToBitmap(imagePath, width / size, height / size));
            }
            paths = OverallSituation.PhotoPATH + BitmapUtil.getInstance().getPhotoFileName(".png");
            NotificationBean attach = new NotificationBean();
            attach.setAttachment_resid(paths);
            photolArrayList.add(attach);
            // Clearing bitMaxMap keeps the add tile's click handler, which recycles bitMaxMap,
            // away from the bitmap the thread is still writing.
            final Bitmap maxMap = bitMaxMap;
            final String maxPath = paths;
            bitMaxMap = null;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final boolean written = BitmapUtil.getInstance().bitmapToFile(maxPath, maxMap);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Back on the UI thread, an entry whose file failed to write is
                            // removed before the loop moves on to the next photo.
                            if (!written) photolArrayList.remove(attach);
                            albumImageData();
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Scratch state shared by noticeBitmap and albumImageData. num is the index of the album photo
     * being processed.
     */
    private String paths = null;
    private String path = null;
    private int height = 0;
    private int width = 0;
    private int size = 1;
    private Bitmap bitMap = null;
    private Bitmap bitMaxMap = null;
    private int num = 0;

    /**
     * 循环选择图片
     */
    public void albumImageData() {
        // Steps through the album selection one photo at a time. noticeBitmap calls back here, so
        // each call moves num forward and processes the next photo until the end or nine photos.
        // With three photos and num reset to 0, the calls handle photos 1 and 2, then send message
        // 1.
        Log.e("yang", "albumImageData()");
        // The camera path has no album list, so it only refreshes the grid.
        if (photos == null || photos.isEmpty()) {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
            return;
        }
        num++;
        if (num < photos.size()) {
            // At nine photos the loop stops and message 2 shows the limit warning.
            if (photolArrayList.size() < 9) {
                noticeBitmap(photos.get(num).getOriginalPath());
            } else {
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            }
        } else {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    /**
     * 压缩图片并加入图片列表
     *
     * @param photosSource
     */
    private void compressFiles(final List<PhotoModel> photosSource, final String imageUrl) {
        // A non-empty imageUrl means one camera image; otherwise the album list is compressed as a
        // batch with default options. If compression fails, the code falls back to noticeBitmap
        // for the camera image or for photos[num], which starts the per-photo loop.
        Tiny.BatchFileCompressOptions options = new Tiny.BatchFileCompressOptions();
        if (!TextUtils.isEmpty(imageUrl)) {
            photos_source = new String[1];
            photos_source[0] = imageUrl;
        } else {
            photos_source = new String[photosSource.size()];
            for (int i = 0; i < photosSource.size(); i++) {
                photos_source[i] = photosSource.get(i).getOriginalPath();
            }
        }
        Tiny.getInstance().source(photos_source).batchAsFile().withOptions(options).batchCompress(new FileWithBitmapBatchCallback() {
            @Override
            public void callback(boolean isSuccess, Bitmap[] bitmaps, String[] outfile) {
                if (isSuccess) {
                    for (String out : outfile) {
                        Log.e("yang", "max out:" + out);
                        NotificationBean attach = new NotificationBean();
                        attach.setAttachment_resid(out);
                        // The limit is checked before each add. With seven photos already and four
                        // outputs, two are added, the third sees nine, sends message 2 and
                        // returns, and the fourth is dropped.
                        if (photolArrayList.size() >= 9) {
                            handler.obtainMessage(2).sendToTarget();
                            return;
                        }
                        photolArrayList.add(attach);
                    }
                    // Reaching this point means every output was added without passing nine, so
                    // message 1 is the usual result.
                    if (photolArrayList.size() <= 9) {
                        handler.obtainMessage(1).sendToTarget();
                    } else {
                        handler.obtainMessage(2).sendToTarget();
                    }
                } else {
                    Log.e("yang", "Tiny compress failer");
                    if (!TextUtils.isEmpty(imageUrl)) {
                        noticeBitmap(imageUrl);
                    } else {
                        noticeBitmap(photos.get(num).getOriginalPath());
                    }
                }
            }
        });
    }

    /**
     * 压缩缩略图并加入缩略图列表
     *
     * @param outfiles
     */
    private void compressThumbnails(String[] outfiles, final String imageUrl) {
        // Same batch pattern as compressFiles but with options.size set to 50. Results go into
        // minphotolArrayList, stopping at nine. If compression fails, the full-size entries are
        // copied over instead.
        Tiny.BatchFileCompressOptions options = new Tiny.BatchFileCompressOptions();
        options.size = 50;
        if (!TextUtils.isEmpty(imageUrl)) {
            photos_source = new String[1];
            photos_source[0] = imageUrl;
        } else {
            photos_source = outfiles;
        }
        Tiny.getInstance().source(photos_source).batchAsFile().withOptions(options).batchCompress(new FileWithBitmapBatchCallback() {
            @Override
            public void callback(boolean isSuccess, Bitmap[] bitmaps, String[] outfile) {
                if (isSuccess) {
                    for (String out : outfile) {
                        Log.e("yang", "compressThumbnails out:" + out);
                        if (minphotolArrayList.size() >= 9) {
                            break;
                        }
                        NotificationBean attachBean = new NotificationBean();
                        attachBean.setAttachment_resid(out);
                        minphotolArrayList.add(attachBean);
                    }
                    if (photolArrayList.size() <= 9) {
                        handler.obtainMessage(1).sendToTarget();
                    } else {
                        handler.obtainMessage(2).sendToTarget();
                    }
                } else {
                    Log.e("yang", "Tiny compressThumbnails failer");
                    minphotolArrayList.clear();
                    minphotolArrayList.addAll(photolArrayList);
                }
            }
        });
    }

    /**
     * resultCode is not checked; the presence of extras alone decides. Code 110 is the album
     * picker and code 120 is RecordVideoActivity, matching the launches in MyOnclick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 110: // 相册选择
                if (CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024 > 100) {
                    if (data != null && data.getExtras() != null) {
                        photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
                        if (photos != null && !photos.isEmpty()) {
                            // num is reset so that a compression fallback starts at the first
                            // selected photo.
                            num = 0;
                            LoadProgressDialog.createDialog(classSpaceUploadVideoActivity);
                            LoadProgressDialog.customProgressDialog.setCloseable(1);
                            LoadProgressDialog.customProgressDialog.setTextName("正在处理图片，请稍后...");
                            compressFiles(photos, "");
                        } else {
                            return;
                        }
                    }
                } else {
                    CommonUtil.getInstance().promptInfo(album_xiangfa, classSpaceUploadVideoActivity,
                            "当前储存空间不足,无法发送图片");
                }
                break;
            case 120: // 录制视频
                if (data != null && data.getExtras() != null) {
                    // changeToVideo writes the thumbnail, which also sets screenshotPath and
                    // videoDuration for the upload.
                    videoPath = data.getExtras().getString("videoPath");
                    changeToVideo(); // 刷新视频界面
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 转为视频模式
     */
    private void changeToVideo() {
        // Selecting a video discards every chosen photo, so only one kind of attachment is ever
        // sent.
        minphotolArrayList.clear();
        photolArrayList.clear();
        adapter.notifyDataSetChanged();
        gridview.setVisibility(View.GONE);
        fl_video.setVisibility(View.VISIBLE);
        iv_screenshot.setVisibility(View.VISIBLE);
        iv_screenshot.setImageBitmap(getVideoThumbnail(videoPath));
    }

    private String videoPath = ""; // 视频地址

    /**
     * 播放视频
     */
    private void playVideo() {
        // Devices below Lollipop (API 21) use a separate player activity. Both receive the path in
        // the "videoPath" extra.
        Intent video;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            video = new Intent(classSpaceUploadVideoActivity, ClassSpaceVideoPlayActivityLowerVersion.class);
        } else {
            video = new Intent(classSpaceUploadVideoActivity, ClassSpaceVideoPlayActivity_2.class);
        }
        video.putExtra("videoPath", videoPath);
        startActivity(video);
    }

    /**
     * 删除视频
     */
    private void clearVideo() {
        // Acts only while the video panel is visible. Clearing both paths makes upLoadEvent skip
        // the video branch. The video and thumbnail files stay on disk.
        if (fl_video.getVisibility() == View.VISIBLE) {
            videoPath = "";
            screenshotPath = "";
            isVideoUploadSuccess = false;
            isVideoPicUploadSuccess = false;
            iv_play.setVisibility(View.VISIBLE);
            fl_video.setVisibility(View.GONE);
        }
    }

    private String screenshotPath; // 视频截图地址

    /**
     * Stores the duration as whole seconds; for example, 12,345 ms becomes 12. It then saves the
     * frame as a quality-100 JPEG beside the video and returns it. The output name comes from the
     * videoPath field, not from filePath. A missing duration makes parseInt throw, which is
     * caught, so the method returns null and leaves screenshotPath unchanged.
     */
    public Bitmap getVideoThumbnail(String filePath) {
        Bitmap b = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        OutputStream os = null;
        try {
            retriever.setDataSource(filePath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            videoDuration = Integer.parseInt(duration) / 1000;//视频时长
            //获得第一帧图片
            b = retriever.getFrameAtTime();
            //保存到视频所在目录
            File video = new File(videoPath);
            // For example, "/dir/clip.mp4" gives "/dir/thumb_clip.jpg". Only the ".mp4" text is
            // stripped from the name.
            File screenshotFile = new File(video.getParent() + "/thumb_" + video.getName().replace(".mp4", "") + ".jpg");
            screenshotPath = screenshotFile.getAbsolutePath();//视频缩略图地址
            os = new FileOutputStream(screenshotFile);
            b.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
        } catch (IllegalArgumentException ex) {
        } catch (RuntimeException ex) {
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream when an exception stopped the try block before its own close.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                retriever.release();
            } catch (RuntimeException | IOException ex) {
                // Ignore failures while cleaning up.
                ex.printStackTrace();
            }
        }
        return b;
    }

    /**
     * 返回
     */
    private void keyDown() {
        // Shows the give-up confirmation instead of leaving while an upload is running.
        update_photo.setVisibility(View.GONE);
        album_give_up.setVisibility(View.VISIBLE);
    }

    /**
     * 上传成功
     */
    public void sucess() {
        // Clears all upload state, asks ClassSpaceActivity's fragment to reload its list, and
        // finishes.
        photolArrayList.clear();
        minphotolArrayList.clear();
        successFiles.clear();
        isUploading = false;
        videoPath = "";
        if (album_give_up.getVisibility() == View.VISIBLE) {
            album_give_up.setVisibility(View.GONE);
        }
        ClassSpaceActivity.classSpaceActivity.activityFragment.updateList();//更新消息
        finish();
    }

    /**
     * 上传失败
     */
    public void failer(int taskid, String filename, String errmsg, String user_data) {
        // May run on any thread, so all view work is posted to the UI thread. Resetting the flags
        // lets the retry, message 3, start a fresh upLoadEvent; message 4 gives up and finishes.
        Log.e("yang", "filename:" + filename + " errmsg:" + errmsg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                album_upload.setText("上传");
                notice_file_bar.setProgress(0);
                coverView.setVisibility(View.GONE);
                if (album_give_up.getVisibility() == View.VISIBLE) {
                    album_give_up.setVisibility(View.GONE);
                }
                isUploading = false;
                isVideoUploadSuccess = false;
                isVideoPicUploadSuccess = false;
                CommonUtil.getInstance().showDialog(ClassSpaceUploadVideoActivity.this, "网络信号较弱，上传失败",
                        "重新上传", "放弃上传", handler, 3, 4);
            }
        });

    }

    /**
     * 正在上传
     */
    private void loading() {
        // Marks an upload in progress and shows a closable progress dialog. loadingFinish below
        // undoes both.
        isUploading = true;
        LoadProgressDialog.createDialog(classSpaceUploadVideoActivity);
        LoadProgressDialog.customProgressDialog.setTextName("上传中……");
        LoadProgressDialog.customProgressDialog.setCloseable(1);
    }

    /**
     * 上传完毕
     */
    public void loadingFinish() {
        isUploading = false;
        if (LoadProgressDialog.customProgressDialog != null)
            LoadProgressDialog.customProgressDialog.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While uploading, the first back press opens the give-up panel, and repeats from a held
        // key fall through. Otherwise back first closes the picker sheet, and only then reaches
        // the default handling.
        if (isUploading) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
                keyDown();
                return true;
            }
        } else {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && update_photo.getVisibility() == View.VISIBLE) {
                update_photo.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Clearing the static reference stops it from holding this destroyed activity.
        // UPLOADFILETYPE goes back to 0 after being set to 5 for uploads. The activity also leaves
        // OverallSituation.contextList, which onCreate added it to.
        main_header = null;
        main_header_back = null;
        main_header_name = null;
        about_version = null;
        classSpaceUploadVideoActivity = null;
        OverallSituation.UPLOADFILETYPE = 0;
        OverallSituation.contextList.remove(this);
        Control.getSingleton().gc();
        super.onDestroy();
    }
    private long fileSizeAll = 0;//上传文件的总大小
    private long finishSize = 0;//上传文件的已上传大小
    private int taskid;
    /**
     * In photo mode each report is added to finishSize; in video mode it replaces finishSize. For
     * example, photos totalling 3,000,000 bytes with reports of 1,000,000 and 500,000 show
     * 1,500,000 of 3,000,000. allsize is only logged. The last taskid is kept so the give-up
     * button can cancel it.
     */
    public void setProgressSize(int tid, long finishsize, long allsize, String user_data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (notice_file_bar.getVisibility() == View.GONE) {
                    notice_file_bar.setVisibility(View.VISIBLE);
                }
                if (photolArrayList.size() > 0) {
                    finishSize += finishsize;
                } else {
                    finishSize = finishsize;
                }
                taskid = tid;
                Log.e("yang", "setProgressSize taskid:" + tid + " fileSizeAll:" + fileSizeAll + " finishsize:" + finishsize + " allsize:" + allsize);
                notice_file_bar.setMax((int) fileSizeAll);
                notice_file_bar.setProgress((int) finishSize);
            }
        });
    }

    /**
     * One listener for every button on the screen, dispatched by view id.
     */
    private class MyOnclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.give_album_bt:
                    album_give_up.setVisibility(View.GONE);
                    // Cancels the task whose id setProgressSize last recorded, then closes the
                    // screen.
                    Control.getSingleton().lnet.NConnCancelUploadResourceFile(Control
                            .getSingleton().m_handle, taskid);
                    finish();
                    break;
                case R.id.give_cancel_bt:
                    album_give_up.setVisibility(View.GONE);
                    break;
                case R.id.album_upload:  // 上传
                    upLoadEvent();
                    break;
                case R.id.iv_play: // 播放视频
                    playVideo();
                    break;
                case R.id.iv_del: // 删除视频
                    clearVideo();
                    // Deleting the video brings the photo grid back, which changeToVideo had
                    // hidden.
                    gridview.setVisibility(View.VISIBLE);
                    break;
                case R.id.main_header_back:
                    if (isUploading) {
                        keyDown();
                    } else {
                        finish();
                    }
                    break;
                case R.id.record_bt: // 视频
                    update_photo.setVisibility(View.GONE);
                    Intent paly = new Intent(classSpaceUploadVideoActivity, RecordVideoActivity.class);
                    startActivityForResult(paly, 120);
                    break;
                // The camera is started without a result request, so its image never reaches
                // onActivityResult here.
                case R.id.camera_bt: // 拍照
                    update_photo.setVisibility(View.GONE);
                    Intent imageIntent = new Intent(classSpaceUploadVideoActivity, CameraActivity.class);
                    imageIntent.putExtra("type", 11);
                    startActivity(imageIntent);
                    break;
                case R.id.photo_album_bt: // 相册
                    update_photo.setVisibility(View.GONE);
                    // Request code 110 matches the album case in onActivityResult.
                    CommonUtils.launchActivityForResult(classSpaceUploadVideoActivity, PhotoSelectorActivity.class, 110, 1);
                    break;
                case R.id.photo_cancel_bt:
                    update_photo.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * One cell per photo plus a trailing add cell. At nine photos the add cell is hidden rather
     * than removed, so the count is still size plus one.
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
            com.dalrilio.ClassSpaceUploadVideoActivity.Holder1 holder = null;
            if (convertView == null) {
                holder = new com.dalrilio.ClassSpaceUploadVideoActivity.Holder1();
                convertView = LayoutInflater.from(ClassSpaceUploadVideoActivity.this).inflate(R.layout.album_list_item, null);
                holder.members_item_face = (ImageView) convertView.findViewById(R.id.members_item_face);
                holder.members_item_delete = (ImageView) convertView.findViewById(R.id.members_item_delete);
                convertView.setTag(holder);
            } else {
                holder = (com.dalrilio.ClassSpaceUploadVideoActivity.Holder1) convertView.getTag();
            }
            holder.members_item_delete.setVisibility(View.VISIBLE);
            holder.members_item_face.setVisibility(View.VISIBLE);
            // The add cell is the position equal to the list size. For example, with three photos,
            // position 3 is the add tile.
            if (photolArrayList.size() == position) {
                if (photolArrayList.size() == 9) {
                    holder.members_item_face.setVisibility(View.GONE);
                    holder.members_item_delete.setVisibility(View.GONE);
                } else {
                    holder.members_item_face.setImageResource(R.drawable.icon_addpic_unfocused);
                    holder.members_item_delete.setVisibility(View.GONE);
                    holder.members_item_face.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            update_photo.setVisibility(View.VISIBLE);
                            // The record button appears only while no photo is chosen, so a video
                            // cannot be mixed with photos.
                            record_bt.setVisibility(photolArrayList.size() > 0 ? View.GONE : View.VISIBLE);
                            if (bitMaxMap != null && !bitMaxMap.isRecycled()) {
                                bitMaxMap.recycle();
                                bitMaxMap = null;
                            }
                        }
                    });
                }
            } else {
                // Each bind decodes the file at full size straight from disk.
                holder.members_item_face.setImageBitmap(BitmapFactory.decodeFile(photolArrayList.get(position).getAttachment_resid()));
                holder.members_item_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // position is captured when the cell is bound. Message 1 rebinds the whole
                        // grid, so later taps use fresh positions.
                        photolArrayList.remove(position);
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                });
                holder.members_item_face.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        originalPath();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("photos", selected);
                        bundle.putInt("type", 1);
                        bundle.putInt("position", position);
                        CommonUtils.launchActivity(classSpaceUploadVideoActivity, PhotoPreviewActivity.class, bundle);
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * View holder stored in each inflated cell's tag, so a recycled cell skips the findViewById
     * lookups.
     */
    class Holder1 {
        private ImageView members_item_face, members_item_delete;
    }
}
