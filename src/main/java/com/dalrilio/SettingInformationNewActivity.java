/*
 * Shows and edits the logged-in user's profile: avatar, nickname, signature, sex, birthday and
 * user id, all read from MarsControl's login info when the screen is built. Tapping a row opens a
 * sub-screen for that field, and the public setters (setName, setMood, setSex, setBirthday) update
 * the label and send one info item through setMySomeInfo. A new avatar comes from the camera or
 * the photo selector, can pass through UCrop, and is kept as a round bitmap in
 * OverallSituation.PHOTO_IV and written as a PNG. After an upload finishes, the resource id is
 * sent as info item 6 and the file is fetched if it is not already cached. Server replies arrive
 * on the main thread through EventBus as command 28, and only failure states raise a toast.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.photo.activity.CropActivity;
import com.dalrilio.photo.util.FileUtils;
import com.kevin.crop.UCrop;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SdCardPath suppression covers the hard-coded external-storage face folder that both
 * returnBitmap overloads build.
 */
@SuppressLint({"ShowToast", "SdCardPath"})
public class SettingInformationNewActivity extends BaseActivity_2 {

    private ImageView main_header_back;
    private RelativeLayout main_header;
    private TextView main_header_name;

    private LinearLayout face_layout;

    private ImageView photo_iv;

    private RelativeLayout autograph_layout,nickname_layout;

    private TextView setting_autograph, setting_nickname,loginid_tv, setting_identity;

    // Holds the sex code shown in the label: 0 is unset, 1 is the female label and 2 is the male
    // label. The same numbers are passed to the sex screen and accepted by setSex.
    private int flag_sex = 0;

    // Set in init and cleared in onDestroy. The listener and the toasts use it as their Context,
    // so it must not be null while those run.
    public static SettingInformationNewActivity settingInformationNewActivity;

    private RelativeLayout setting_birthday;

    private RelativeLayout setting_gender;

    private TextView setting_gender_name, setting_birthday_name;

    private MyListener myListener;

    private RelativeLayout identity_layout;

    RelativeLayout setting_update_layout;

    private LayoutInflater inflater;
    private View photoPanel;
    private LinearLayout.LayoutParams layoutParams;
    private Button camera_bt;
    private Button photo_album_bt;
    private Button photo_cancel_bt;

    // Becomes true after the first command-28 reply and is never reset here. From then on, every
    // onStop reloads the user's info.
    private boolean isCmdSetMyInfoItem = false;

    // Records where the last crop was asked to write. handleCropResult reads the output URI from
    // the result Intent instead.
    private Uri mDestinationUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Added here and removed in onDestroy, so the shared list holds this activity only while
        // it exists.
        OverallSituation.contextList.add(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content view must be set before init, because every findViewById in init depends on
        // it.
        setContentView(R.layout.setting_informationl_new);
        CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
        // Paired with the unregister call in onDestroy. Without this registration, Event would
        // never receive command-28 replies.
        EventBus.getDefault().register(this);
        init();
        super.onCreate(savedInstanceState);
    }

    private void init() {
        OverallSituation.albumPosition = true;
        settingInformationNewActivity = this;
        OverallSituation.ACTIVITY = 2;
        main_header = (RelativeLayout) findViewById(R.id.main_header);
        main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
        main_header_name.setText("个人信息");
        inflater = LayoutInflater.from(this);
        OverallSituation.ActivityFlag = 4;
        myListener = new MyListener();
        main_header_back.setOnClickListener(myListener);
        photo_iv = (ImageView) findViewById(R.id.photo_iv);
        // Picks the avatar source. An empty value uses the numbered system face. A value of only
        // digits and longer than 3 is treated as a resource id: if FileUtils finds a type suffix,
        // the local file with that suffix is loaded; otherwise the resource info is requested. Any
        // other value, such as "12" (digits but only 2 long), is passed to getFace unchanged.
        String customFace = MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCustomFace();

        Log.e("tester_a", "customFace===" + customFace);
        int defaultFace = MarsControl.getSingleton().LoginRenlelin.getUserinfo().getDefaultFace();
        Log.e("tester_a", "defaultFace===" + defaultFace);



        if (TextUtils.isEmpty(customFace)) {
            CommonUtil.getInstance().getfaceForSystem(defaultFace + "", photo_iv, 1);
        } else {
            if (TextUtils.isDigitsOnly(customFace) && customFace.length()>3) {
                String faceType = FileUtils.getInstance().faceType(customFace);
                if (!TextUtils.isEmpty(faceType))
                {
                    photo_iv.setImageBitmap(CommonUtil.getInstance().getFace(customFace + faceType));
                }else
                {
                    MarsControl.getSingleton().getResFileInfoRequest(customFace);
                }
            }else
            {
                photo_iv.setImageBitmap(CommonUtil.getInstance().getFace(customFace));
            }
        }
        setting_nickname = (TextView) findViewById(R.id.setting_nickname);
        setting_autograph = (TextView) findViewById(R.id.setting_autograph);
        // The nickname label is set only when a name exists, and it is trimmed for display.
        // Otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername())) {
            setting_nickname.setText(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername().trim());
        }

        if (!TextUtils.isEmpty(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getMood())) {
            setting_autograph.setText(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getMood());
        } else {
            setting_autograph.setText("未填写");
        }
        loginid_tv = (TextView) findViewById(R.id.loginid_tv);
        loginid_tv.setText(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");

        setting_gender_name = (TextView) findViewById(R.id.setting_gender_name);
        // In the switch below, an unset sex and both known values replace this text. A sex value
        // outside those three cases leaves it as is.
        setting_gender_name.setText(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
        Log.e("tester_a", "setting_gender_name---------" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getSex());
        switch (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getSex()) {
            case kUserSexGirl:
                setting_gender_name.setText("女");
                flag_sex = 1;
                break;
            case kUserSexBoy:
                setting_gender_name.setText("男");
                flag_sex = 2;
                break;
            case kUserSexNone:
                setting_gender_name.setText("未填写");
                flag_sex = 0;
                break;
            default:
                break;
        }

        face_layout = (LinearLayout) findViewById(R.id.face_layout);
        face_layout.setOnClickListener(myListener);

        nickname_layout = (RelativeLayout) findViewById(R.id.nickname_layout);

        autograph_layout = (RelativeLayout) findViewById(R.id.autograph_layout);

        nickname_layout.setOnClickListener(myListener);
        autograph_layout.setOnClickListener(myListener);

        setting_gender = (RelativeLayout) findViewById(R.id.setting_gender);

        setting_gender.setOnClickListener(myListener);

        setting_birthday = (RelativeLayout) findViewById(R.id.setting_birthday);

        setting_birthday.setOnClickListener(myListener);

        identity_layout = (RelativeLayout) findViewById(R.id.identity_layout);

        identity_layout.setOnClickListener(myListener);

        setting_identity = (TextView) findViewById(R.id.setting_identity);

        setting_birthday_name = (TextView) findViewById(R.id.setting_birthday_name);

        Log.e("tester_a", "MarsControl.getSingleton().LoginRenlelin.getBirthday()-------" + MarsControl.getSingleton().LoginRenlelin.getBirthday());
        // Zero means no birthday is stored. Any other value is turned into text and must have at
        // least 8 digits for formatBirthday.
        if (MarsControl.getSingleton().LoginRenlelin.getBirthday() != 0) {
            setting_birthday_name.setText(formatBirthday(MarsControl.getSingleton().LoginRenlelin.getBirthday() + ""));
        } else {
            setting_birthday_name.setText("未填写");
        }

        setting_update_layout = (RelativeLayout) findViewById(R.id.setting_update_layout);
        // The photo-source panel is inflated once and added to setting_update_layout. It is shown
        // and hidden by toggling that layout's visibility rather than by being recreated.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        photoPanel = inflater.inflate(R.layout.update_photo, null);
        setting_update_layout.addView(photoPanel, layoutParams);
        photo();
    }

    // Turns yyyyMMdd digits into a dashed date by fixed positions, so "20010203" becomes
    // "2001-02-03". A string shorter than 8 characters throws StringIndexOutOfBoundsException, and
    // characters after the eighth are dropped.
    private String formatBirthday(String data) {
        String y = data.substring(0, 4);
        String m = data.substring(4, 6);
        String d = data.substring(6, 8);
        return y + "-" + m + "-" + d;

    }

    // Wires the panel's camera, album and cancel buttons and its backdrop to the shared listener.
    // myListener must already exist, which init guarantees by creating it first.
    private void photo() {
        LinearLayout album_alpha = (LinearLayout) photoPanel.findViewById(R.id.album_alpha);
        camera_bt = (Button) photoPanel.findViewById(R.id.camera_bt);
        photo_album_bt = (Button) photoPanel.findViewById(R.id.photo_album_bt);
        photo_cancel_bt = (Button) photoPanel.findViewById(R.id.photo_cancel_bt);
        camera_bt.setOnClickListener(myListener);
        photo_album_bt.setOnClickListener(myListener);
        photo_cancel_bt.setOnClickListener(myListener);
        album_alpha.setOnClickListener(myListener);
    }

    // Dispatches by view id. Each field row opens its editor with the current label text or sex
    // code as an extra, so the editor can show the present value.
    class MyListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.main_header_back:
                    SettingInformationNewActivity.this.finish();
                    break;
                case R.id.face_layout:
                    setting_update_layout.setVisibility(View.VISIBLE);
                    break;
                case R.id.nickname_layout:
                    Intent nameIntent = new Intent(settingInformationNewActivity, SettingInformationNewNameActivity.class);
                    nameIntent.putExtra("name", setting_nickname.getText().toString());
                    startActivity(nameIntent);
                    break;
                case R.id.autograph_layout:
                    Intent moodIntent = new Intent(settingInformationNewActivity, SettingInformationNewMoodActivity.class);
                    moodIntent.putExtra("mood", setting_autograph.getText().toString());
                    startActivity(moodIntent);
                    break;
                case R.id.setting_gender:
                    Intent sexIntent = new Intent(settingInformationNewActivity, SettingInformationNewSexActivity.class);
                    sexIntent.putExtra("sex", flag_sex);
                    startActivity(sexIntent);
                    break;
                case R.id.setting_birthday:
                    Intent birthdayIntent = new Intent(settingInformationNewActivity, SettingInformationNewBirthdayActivity.class);
                    // The label text is passed as is, so when no birthday is set the editor
                    // receives the placeholder text instead of a date.
                    birthdayIntent.putExtra("birthday", setting_birthday_name.getText().toString());
                    startActivity(birthdayIntent);
                    break;
                case R.id.camera_bt:

                    Intent imageIntent = new Intent(settingInformationNewActivity, CameraActivity.class);
                    imageIntent.putExtra("type", 4);
                    startActivity(imageIntent);
                    break;
                case R.id.photo_album_bt:

                    // The request code 110 is not handled in onActivityResult below; the result
                    // reaches only the super call there.
                    CommonUtils.launchActivityForResult(settingInformationNewActivity, PhotoSelectorActivity.class, 110, 4);
                    break;
                case R.id.photo_cancel_bt:
                    setting_update_layout.setVisibility(View.GONE);
                    break;
            }
        }

    }


    public void startCrop(String filePath)
    {
        File file = new File(filePath);
        //由File转为Uri
        Uri cropImageUri = Uri.fromFile(file);
        startCropActivity(cropImageUri);
    }

    /**START裁剪*/
    public void startCropActivity(Uri uri) {
        // Each crop writes to the same cache file, so a new crop replaces the previous result.
        mDestinationUri = Uri.fromFile(new File(getCacheDir(), "cropImage.jpeg"));
        //裁剪为1:1，最大512x512
        UCrop uCrop = UCrop.of(uri, mDestinationUri);
        uCrop.withAspectRatio(1, 1);
        uCrop.withMaxResultSize(512, 512);
        uCrop.withTargetActivity(CropActivity.class);
        uCrop.start(SettingInformationNewActivity.this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("tester_a", "onActivityResult----onActivityResult");
        // RESULT_OK results and crop errors (result code 96) are handled here. Request code 69 is
        // the one logged as REQUEST_CROP and carries the cropped image.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case UCrop.REQUEST_CROP:
                    Log.e("tester_a", "REQUEST_CROP----裁剪图片结果");
                    handleCropResult(data);
                    break;
                case 96:
                    Log.e("tester_a", "RESULT_ERROR----裁剪图片错误");
                    handleCropError(data);
                    break;
                default:

                    break;
            }
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) {
            Log.e("tester_a", "RESULT_ERROR----裁剪图片错误");
            handleCropError(data);
        }
        // The super call runs for every result, including those handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**获取裁剪后的图片*/
    private void handleCropResult(Intent result) {

        final Uri resultUri = UCrop.getOutput(result);

        if (resultUri != null) {

            Bitmap bitmap = null;
            try {
                // Both exceptions are only logged. The null check below then reports the failure
                // to the user.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (bitmap == null) {
                Toast.makeText(this, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
                return;
            }
            returnBitmap(bitmap);
        } else {

            Toast.makeText(this, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    // Shows UCrop's error message when the result carries one, and a generic toast otherwise.
    private void handleCropError(Intent result) {

        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }


    // Hides the panel first, then continues only with a network connection and more than 100 MB
    // free. The size is divided by 1024 twice: 209715200 gives 200 and passes, while 104857600
    // gives exactly 100 and is refused.
    public void returnBitmap(String path) {
        setting_update_layout.setVisibility(View.GONE);
        if (Control.getSingleton().isNetworkAvailable(settingInformationNewActivity)) {
            long freeMb = CommonUtil.getInstance().getSystemAvailableSize() / 1024L / 1024L;
            if (freeMb > 100) {
                // A zero angle decodes the file bounded to 300x300 directly. Any other angle
                // decodes it the same way and then rotates it by that angle.
                int angle = BitmapUtil.getInstance().rotate(path);
                Bitmap myBitMap = null;
                if (angle == 0) {
                    myBitMap = BitmapUtil.getInstance().convertToBitmap(path, 300, 300);
                } else {
                    myBitMap = BitmapUtil.getInstance().rotaingImageView(angle, BitmapUtil.getInstance().convertToBitmap(path, 300, 300));
                }
                // The round copy is kept globally so uploadFace and downloadFinish can show it
                // later. The file written below is made from the unrounded bitmap.
                OverallSituation.PHOTO_IV = CommonUtil.getInstance().toOvalBitmap(myBitMap);
                DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");// 设置日期格式
                Calendar calendar = Calendar.getInstance();
                String dateName = df.format(calendar.getTime());
                Log.e("tester_b", "dateName:" + dateName);
                // The file name is the 14-digit timestamp from the pattern above. Two saves within
                // the same second therefore produce the same path.
                String paths = Environment.getExternalStorageDirectory().getAbsolutePath() + "/selbezo/.face/" + dateName + ".png";
                BitmapUtil.getInstance().fileImage(myBitMap, paths, 12);
            } else {
                Toast.makeText(settingInformationNewActivity, "当前储存空间不足,无法发送图片！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(settingInformationNewActivity, "请连接网络。", Toast.LENGTH_SHORT).show();
        }
    }

    // Follows the same checks and save steps as the path overload, but skips decoding and rotation
    // because the bitmap is already loaded.
    public void returnBitmap(Bitmap bitMap) {
        setting_update_layout.setVisibility(View.GONE);
        if (Control.getSingleton().isNetworkAvailable(settingInformationNewActivity)) {
            long freeMb = CommonUtil.getInstance().getSystemAvailableSize() / 1024L / 1024L;
            if (freeMb > 100) {
                OverallSituation.PHOTO_IV = CommonUtil.getInstance().toOvalBitmap(bitMap);
                DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");// 设置日期格式
                Calendar calendar = Calendar.getInstance();
                String dateName = df.format(calendar.getTime());
                Log.e("tester_b", "dateName:" + dateName);
                String paths = Environment.getExternalStorageDirectory().getAbsolutePath() + "/selbezo/.face/" + dateName + ".png";
                BitmapUtil.getInstance().fileImage(bitMap, paths, 12);
            } else {
                Toast.makeText(settingInformationNewActivity, "当前储存空间不足,无法发送图片！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(settingInformationNewActivity, "请连接网络。", Toast.LENGTH_SHORT).show();
        }
    }

    // Builds the upload description as JSON with the file path under "filename". The global upload
    // type is set before the upload starts.
    public void submitFaceInfo(String paths) {
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("restype", 1);
            jsonobj.put("belongtype", 0);
            jsonobj.put("belongto", 0);
            jsonobj.put("filename", paths);
            OverallSituation.UPLOADFILETYPE = 3;
            ClientConnImp.getSingleton().NetUploadFile(jsonobj.toString(), "3");
        } catch (JSONException e) {
            Log.e("tester_b", "upLoadFace JSONException " + e.getMessage());
        }
    }

    /**
     * 上传文件完成
     */
    public void OnUploadFileFinish(int taskid, String filename, String file_resid, String user_data) {
        Log.e("tester_b", "filename-----------------" + filename);
        Log.e("tester_b", "file_resid-----------------" + file_resid);
        uploadFace(1);
        if (!new File(OverallSituation.PATH + file_resid + ".png").exists()) {
            String resource = ClientConnImp.getSingleton().NetQueryWebApi("download", "getresource");
            resource = resource.replace("[resourceid]", file_resid + ".png");
            Log.e("tester_b", "resource:" + resource);
            OverallSituation.DOWNLOADFILETYPE = 4;
            ClientConnImp.getSingleton().NetDownloadWebFile(resource, null, OverallSituation.PATH + file_resid + ".png", 0L, "3");
        }
        setMySomeInfo(6, file_resid);
    }


    // Posts to the UI thread so it can be called from any thread. Only a result of 1 counts as
    // success and shows PHOTO_IV; every other value shows the failure toast.
    public void uploadFace(final int result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result == 1) {
                    CommonUtil.getInstance().promptInfo(photo_iv, settingInformationNewActivity, "头像上传成功！");
                    photo_iv.setImageBitmap(OverallSituation.PHOTO_IV);
                } else {
                    Toast.makeText(settingInformationNewActivity, "头像上传失败。", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    // Sends one profile item as a serialized SetMyInfoItemRequest. The key is also passed as text
    // in the last argument, and Event parses it back to choose the failure message. The int that
    // marsSend returns is only logged.
    public void setMySomeInfo(int key, String info) {
        Log.e("tester_b", "SetMyInfoItemRequest...");
        ClientConnIM.SetMyInfoItemRequest.Builder request = ClientConnIM.SetMyInfoItemRequest.newBuilder();
        request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        request.setInfoTypeValue(key);
        request.setValue(info);
        byte[] data = request.build().toByteArray();
        // 服务 1，命令 28：设置个人信息项
        int value = MarsWrapple.marsSend(
                1,
                28,
                data, data.length, key + "");
        Log.e("tester_b", "SetMyInfoItemRequest end ,return: " + value);
    }


    // Decodes the downloaded file on the UI thread. If decoding fails, the current image stays,
    // but the profile screen is still told to update from the saved file.
    public void downloadFinish(final String url, final String save_to_file,
                               final String user_data) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("tester_b", "个人设置头像成功 save_to_file:" + save_to_file + " url:" + url);

                Bitmap bitmap = BitmapFactory.decodeFile(save_to_file);
                if (bitmap != null) {
                    OverallSituation.PHOTO_IV = CommonUtil.getInstance().toOvalBitmap(bitmap);
                    photo_iv.setImageBitmap(OverallSituation.PHOTO_IV);
                }

                OverallSituation.meInformationActivity.updateFace(save_to_file);

            }
        });

    }

    // Runs on the main thread, so toasts and view updates are allowed here. Events addressed to
    // other classes are ignored.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventBusPojo pojo) {
        if (pojo.cls.equals(SettingInformationNewActivity.class)) {
            switch (pojo.cmd) {

                case 28:
                    Log.e("tester_b", "you tell me why  设置自己的某项个人信息 :");
                    isCmdSetMyInfoItem = true;
                    ClientConnIM.SetMyInfoItemResponse someInfoResponse = (ClientConnIM.SetMyInfoItemResponse) pojo.obj;
                    int state = someInfoResponse.getResultValue();
                    // userData must be a number, or parseInt throws NumberFormatException. Keys 1,
                    // 2, 4, 5 and 6 are the ones setName, setSex, setBirthday, setMood and
                    // OnUploadFileFinish send. Any other value, or a state that infoResultState
                    // does not list, shows nothing.
                    switch (Integer.parseInt(pojo.userData)) {
                        case 1:
                            infoResultState(state, "昵称设置失败");
                            break;
                        case 2:
                            infoResultState(state, "性别设置失败");
                            break;
                        case 3:
                            infoResultState(state, "城市设置失败");
                            break;
                        case 4:
                            infoResultState(state, "出生日期设置失败");
                            break;
                        case 5:
                            infoResultState(state, "签名设置失败");
                            break;
                        case 6:
                            infoResultState(state, "头像设置失败");
                            // An avatar change reloads the user's info right away instead of
                            // waiting for onStop.
                            MarsControl.getSingleton().getMyInfo();
                            break;
                    }

                    break;
            }
        }
    }

    @Override
    protected void onStop() {
        // Reloads info only after the server has answered at least one change, so leaving the
        // screen without edits sends no request.
        if(isCmdSetMyInfoItem)
        {
            MarsControl.getSingleton().getMyInfo();
        }
        super.onStop();
    }

    // Only states 0, 2 and 3 produce a toast. Any other state, success included, is silent.
    private void infoResultState(int state, String Type) {
        switch (state) {
            case 0:
                Toast.makeText(this, "服务调用失败—>" + Type, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this, "业务服务出错—>" + Type, Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(this, "传入数据格式错误或不合法—>" + Type, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    String birthdayData = "";

    // Expects a string with at least three parts joined by "-", the reverse of formatBirthday:
    // "2001-02-03" becomes "20010203". Fewer parts throw ArrayIndexOutOfBoundsException.
    public void setBirthday(String birthday) {
        String[] days = birthday.split("-");
        // The joined digits are the yyyyMMdd form that formatBirthday reads when the screen is
        // next built. The label keeps the dashed text as it was given.
        birthdayData = days[0]+days[1]+days[2];
        Log.e("tester_a", "birthdayData----" + birthdayData);

        setting_birthday_name.setText(birthday);
        setMySomeInfo(4, birthdayData);
    }

    // Only 1 and 2 change the label and flag_sex. Any value is still sent to the server as item 2.
    public void setSex(int sexData) {
        switch (sexData) {
            case 1:
                setting_gender_name.setText("女");
                flag_sex = 1;
                break;
            case 2:
                setting_gender_name.setText("男");
                flag_sex = 2;
                break;
            default:
                break;
        }
        setMySomeInfo(2, sexData + "");
        // TopActivity's keep-alive re-sends the sex of the info last read, so it is read back at
        // once; it would otherwise set the old sex again until onStop reads the info.
        MarsControl.getSingleton().getMyInfo();
    }

    // The name is shown and sent as given, with no trimming or empty check here.
    public void setName(String nameData) {

        setting_nickname.setText(nameData);
        setMySomeInfo(1, nameData);
    }

    // An empty mood shows the placeholder label, but the empty string is still sent to the server
    // as item 5.
    public void setMood(String moodData) {
        if (moodData.equals("")) {
            setting_autograph.setText("未填写");
        } else {
            setting_autograph.setText(moodData);
        }

        setMySomeInfo(5, moodData);
    }

    @Override
    protected void onDestroy() {
        // Clearing the static reference here stops other code from reaching this activity after it
        // is gone. The unregister call pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
        OverallSituation.contextList.remove(this);
        settingInformationNewActivity = null;
        Control.getSingleton().gc();
        super.onDestroy();
    }
}
