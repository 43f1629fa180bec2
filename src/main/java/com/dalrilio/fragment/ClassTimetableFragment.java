/*
 * Shows four class table images, one per tab position from 0 to 3, and lets teachers replace or
 * delete them. Each server request and reply uses type = position + 1. Tapping a tab sets
 * currentPosition and fetches that table on a worker thread; the reply comes back to the handler
 * as message 3, and parseActivityInfo stores the image URL in tablePathMap and loads it with
 * Glide. An upload starts in noticeBitmap, which writes a large PNG and then posts message 1;
 * uploadTableFile hands that file to ClientConnImp, and the callbacks uploadSingleFileSuccess and
 * then uploadFileSucess post the record, with the result arriving as message 5 or 6. Worker
 * threads only post messages; the handler does the view work, and currentPosition, tablePathMap,
 * fld_sn and successFile tie the steps together.
 */
package com.dalrilio.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selbezo.R;
import com.selbezo.databinding.ClassTimetableBinding;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.CameraActivity;
import com.dalrilio.ClassSpaceActivity;
import com.dalrilio.official.bean.NotificationBean;
import com.dalrilio.official.http.OkhttpRequest;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ClassTimetableFragment extends Fragment implements View.OnClickListener{

    /**
     * Values 1 to 4 equal the type sent for tab positions 0 to 3, which is position + 1.
     */
    public static int scheduleType = 1;
    public static int dailyType = 2;
    public static int resetType = 3;
    public static int parentType = 4;

    private ClassTimetableBinding mbind;
    /**
     * Tab labels from initData; the order of this list defines each tab's position, and so the
     * type sent for it.
     */
    private List<String> tableList;
    /**
     * Selected tab index, 0 to 3. The handler, delete, upload and preview read it to pick the view
     * and the type, so it must not change between starting an operation and handling its reply.
     */
    private int currentPosition = 0;
    /**
     * Paths of the PNG files written by noticeBitmap. minPath holds the downscaled copy; maxPath
     * holds the copy that is uploaded and stored in tablePathMap.
     */
    private String maxPath = null;
    private String minPath = null;

    /**
     * Source size from the bounds-only decode. size is the divisor applied to both sides when the
     * scaled bitmaps are built.
     */
    private int height = 0;
    private int width = 0;
    private int size = 1;
    /**
     * Smaller decoded copy, released by handler message 2; bitMaxMap is the larger copy that
     * message 1 puts into the current tab's ImageView.
     */
    private Bitmap bitMap = null;
    private Bitmap bitMaxMap = null;

    /**
     * Maps a tab position to its image location. This is either a remote URL from
     * parseActivityInfo or the local maxPath from noticeBitmap. uploadTableFile sends this entry
     * as the file name, preview opens it, and a successful delete removes it.
     */
    private Map<Integer, String> tablePathMap = new HashMap<>();
    /**
     * Set true when the album picker is launched and false again when noticeBitmap processes a
     * picture.
     */
    public boolean isChoose;
    /**
     * Chooser overlay looked up in the host activity's layout rather than this fragment's binding.
     */
    public RelativeLayout update_photo;
    /**
     * Read from the activity intent extra "classId"; stays 0 when the extra is missing.
     */
    private long classId = 0;
    private FragmentActivity activity;

    public ClassTimetableFragment(){
    }

    /**
     * The activity given here is used for views, dialogs, intents and network checks. The
     * no-argument constructor leaves it null until initView takes it from getActivity().
     */
    @SuppressLint("ValidFragment")
    public ClassTimetableFragment(FragmentActivity activity){
        this.activity  = activity;
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment, normally
     * the main thread, so every branch may touch views. Codes: 1 large PNG written, 2 release
     * small bitmap, 3 fetch reply, 5 record post reply, 6 record post timeout, 7 delete reply, 8
     * retry upload.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Offline means neither the preview update nor the upload happens; only a
                    // toast is shown.
                    if(Control.getSingleton().isNetworkAvailable(activity)){
                        LoadProgressDialog.createDialog(activity);
                        LoadProgressDialog.customProgressDialog.setTextName("图片上传中……");
                        // Each branch shows the large bitmap in the current tab's view and then
                        // uploads the path stored for currentPosition, which noticeBitmap set
                        // before posting this message.
                        switch (currentPosition) {
                            case 0:
                                mbind.ivPicClassSchedule.setImageBitmap(bitMaxMap);
                                uploadTableFile();
                            break;
                            case 1:
                                mbind.ivPicDaylight.setImageBitmap(bitMaxMap);
                                uploadTableFile();
                            break;
                            case 2:
                                mbind.ivPicRestTable.setImageBitmap(bitMaxMap);
                                uploadTableFile();
                            break;
                            case 3:
                                mbind.ivPicParentDuty.setImageBitmap(bitMaxMap);
                                uploadTableFile();
                            break;
                        }
                    }else{
                        Toast.makeText(activity, "当前网络不可用", Toast.LENGTH_SHORT).show();
                    }

                break;
                case 2:

                    // The isRecycled guard keeps a second message 2 from recycling the same bitmap
                    // twice. noticeBitmap posts this message when the picture has no readable
                    // size.
                    if (bitMap != null && !bitMap.isRecycled()) {
                        bitMap.recycle();
                        bitMap = null;
                    }

                break;
                case 3:
                    try{
                        // msg.obj must be the reply text; any parse failure is logged and the view
                        // is left as it was.
                        parseActivityInfo(msg.obj.toString());
                    }catch (Exception e){
                        Log.e("yang", "classTimetableFragment parseActivityInfo failer "+e.getMessage());
                    }

                break;
                case 5:
                    String res = (String) msg.obj;
                    Log.e("yang", "sddddddddddddd data :"+res);
                    if(LoadProgressDialog.customProgressDialog != null) LoadProgressDialog.customProgressDialog.dismiss();
                    try {
                        JSONObject object = new JSONObject(res);
                        // Only ret 200 counts as success. The prompt is anchored to the class
                        // schedule view whatever tab is showing.
                        if(object.getInt("ret") == 200){
                            CommonUtil.getInstance().promptInfo(mbind.ivPicClassSchedule,activity, "课表上传成功");
                        }else{
                            CommonUtil.getInstance().promptInfo(mbind.ivPicClassSchedule,activity, "课表上传失败");
                        }
                    } catch (JSONException e) {
                        Log.e("yang", "jsonException error:"+e.getLocalizedMessage());
                    }

                break;
                case 6:
                    if(LoadProgressDialog.customProgressDialog != null) LoadProgressDialog.customProgressDialog.dismiss();
                    CommonUtil.getInstance().promptInfo(mbind.ivPicClassSchedule,activity, "连接超时");
                    // Calls failer with empty arguments, so a timeout leads to the same retry
                    // dialog as a failed file transfer.
                    failer(0,"" ,"","");
                break;
                case 7:
                    try{

                        JSONObject baseJoson =  new JSONObject(msg.obj.toString());
                        if(baseJoson.getInt("ret") == 200){
                            // A delete counts only when ret is 200 and data is 1. If ret is not
                            // 200, neither a toast nor a view change happens; only the dialog is
                            // dismissed.
                            if(baseJoson.getInt("data") == 1){
                                 switch (currentPosition) {
                                    case 0:
                                        mbind.ivPicClassSchedule.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.lack_pic));
                                        mbind.btnDelClassSchedule.setVisibility(View.GONE);
                                        break;
                                    case 1:
                                        mbind.ivPicDaylight.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.lack_pic));
                                        mbind.btnDelDaylight.setVisibility(View.GONE);
                                        break;
                                    case 2:
                                        mbind.ivPicRestTable.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.lack_pic));
                                        mbind.btnDelRestTable.setVisibility(View.GONE);
                                        break;
                                    case 3:
                                        mbind.ivPicParentDuty.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.lack_pic));
                                        mbind.btnDelParentDuty.setVisibility(View.GONE);
                                        break;
                                 }

                                 // Dropping the entry makes preview report no image for this tab
                                 // until a new fetch or upload fills it again.
                                 tablePathMap.remove(currentPosition);

                            }else{
                                Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        // The progress dialog is dismissed on every path, including the exception
                        // path below.
                        if(LoadProgressDialog.customProgressDialog != null) LoadProgressDialog.customProgressDialog.dismiss();
                    }catch (Exception e){
                        Log.e("yang", "parseActivityInfo error :"+e.getMessage());
                        if(LoadProgressDialog.customProgressDialog != null) LoadProgressDialog.customProgressDialog.dismiss();
                    }


                break;
                case 8://网络不好的时候，重新上传
                    // Retries with whatever path currentPosition maps to when the message is
                    // handled, so the active tab decides what is re-sent.
                    LoadProgressDialog.createDialog(activity);
                    LoadProgressDialog.customProgressDialog.setTextName("图片上传中……");
                    uploadTableFile();
                break;
            }
        }
    };
    /**
     * fld_sn from the most recent successful fetch; deleteData sends it as the "classid" value.
     */
    private String fld_sn = "";
    /**
     * Filled by uploadSingleFileSuccess and read by uploadFileSucess, so the single-file callback
     * must run first.
     */
    private NotificationBean successFile = new NotificationBean();


    /**
     * Called from outside this class. type 1 reloads the current tab from the server (type
     * currentPosition + 1) and shows a success toast; any other value only shows the failure
     * toast.
     */
    public void updataImage(int type){
        System.out.println("*****22222222******");
        if(LoadProgressDialog.customProgressDialog != null) LoadProgressDialog.customProgressDialog.dismiss();
        if(type == 1){
            requestData(currentPosition+1);
            Toast.makeText(activity, "上传成功", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(activity, "上传失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Expects ret 200 and a non-empty "data" field, which is parsed again as JSON holding fld_sn,
     * fld_img and type. The URL template from NetQueryWebApi has its "[resourceid]" text replaced
     * by fld_img. For example, type 2 is stored under key 1 and loaded into the daily table view.
     */
    private  void parseActivityInfo(String info){
         Log.e("yang", "info=== :"+info);
        try {
            JSONObject baseJoson =  new JSONObject(info);
            // getString returns the text form of the field, so "data" can be a nested object or a
            // JSON string.
            if(baseJoson.getInt("ret") == 200 && !TextUtils.isEmpty(baseJoson.getString("data"))){
                JSONObject dataObj = new JSONObject(baseJoson.getString("data"));

                fld_sn = dataObj.getString("fld_sn");

                String picUrl = ClientConnImp.getSingleton().NetQueryWebApi("download", "getresource");
                    picUrl = picUrl.replace("[resourceid]", dataObj.getString("fld_img"));

                int dataType = dataObj.getInt("type");

                    System.out.println((dataType-1)+"*****0000000000******"+picUrl);

                    // Key is type − 1, so types 1 to 4 map to positions 0 to 3. Any other type is
                    // still stored but matches no case below, so no image is loaded.
                    tablePathMap.put(dataType-1, picUrl);

                   // All four delete buttons are toggled together; only the visible tab's
                   // container shows its button.
                   if(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()){
                       mbind.btnDelClassSchedule.setVisibility(View.VISIBLE);
                       mbind.btnDelDaylight.setVisibility(View.VISIBLE);
                       mbind.btnDelRestTable.setVisibility(View.VISIBLE);
                       mbind.btnDelParentDuty.setVisibility(View.VISIBLE);
                   }else{
                      mbind.btnDelClassSchedule.setVisibility(View.GONE);
                      mbind.btnDelDaylight.setVisibility(View.GONE);
                      mbind.btnDelRestTable.setVisibility(View.GONE);
                      mbind.btnDelParentDuty.setVisibility(View.GONE);
                   }



                // If the response type differs from the tab now shown, the image goes into that
                // type's hidden view.
                switch (dataType - 1 ) {
                case 0:
                    showPic(picUrl, mbind.ivPicClassSchedule);
                break;
                case 1:
                    showPic(picUrl, mbind.ivPicDaylight);
                break;
                case 2:
                    showPic(picUrl, mbind.ivPicRestTable);
                break;
                case 3:
                    showPic(picUrl, mbind.ivPicParentDuty);
                break;
                }

            }else{
                // An empty reply hides every delete button, so nothing is offered for deletion
                // when the tab has no image.
                mbind.btnDelClassSchedule.setVisibility(View.GONE);
                mbind.btnDelDaylight.setVisibility(View.GONE);
                mbind.btnDelRestTable.setVisibility(View.GONE);
                mbind.btnDelParentDuty.setVisibility(View.GONE);
            }
        }catch (Exception e){
            Log.e("yang", "parseActivityInfo error :"+e.getMessage());
        }
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
                // attachToRoot is false because the fragment framework attaches the returned root
                // itself; initView needs mbind set first.
                mbind = DataBindingUtil.inflate(inflater, R.layout.class_timetable, container,false);
                        initView();
                        return  mbind.getRoot();
    }

    /**
     * Falls back to getActivity() when the no-argument constructor was used. Then wires the
     * listeners, shows tab 0 only, sets the teacher controls, builds the tab strip and fetches
     * type 1.
     */
    private void initView(){
            if(activity == null) activity = getActivity();
            update_photo = (RelativeLayout) activity.findViewById(R.id.update_photo);
            update_photo.findViewById(R.id.camera_bt).setOnClickListener(this);
            update_photo.findViewById(R.id.photo_album_bt).setOnClickListener(this);
            update_photo.findViewById(R.id.photo_cancel_bt).setOnClickListener(this);
            update_photo.setOnClickListener(this);
            mbind.btnUpload.setOnClickListener(this);

            hideAllPicture();
            mbind.rlClassSchedule.setVisibility(View.VISIBLE);

            mbind.btnDelClassSchedule.setOnClickListener(this);
            mbind.btnDelDaylight.setOnClickListener(this);
            mbind.btnDelRestTable.setOnClickListener(this);
            mbind.btnDelParentDuty.setOnClickListener(this);

            mbind.ivPicClassSchedule.setOnClickListener(this);
            mbind.ivPicDaylight.setOnClickListener(this);
            mbind.ivPicRestTable.setOnClickListener(this);
            mbind.ivPicParentDuty.setOnClickListener(this);
            // getIntExtra returns an int, which is widened to the long field; a missing extra
            // gives 0.
            classId =  activity.getIntent().getIntExtra("classId", 0);

            if(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()){
                 mbind.btnUpload.setVisibility(View.VISIBLE);
            }else{
                 mbind.btnUpload.setVisibility(View.GONE);
                 mbind.btnDelClassSchedule.setVisibility(View.GONE);
                 mbind.btnDelDaylight.setVisibility(View.GONE);
                 mbind.btnDelRestTable.setVisibility(View.GONE);
                 mbind.btnDelParentDuty.setVisibility(View.GONE);
            }
            // The adapter must exist before any fetch reply can change the selected tab's views.
            initData();
            requestData(currentPosition+1);
    }

    private void hideAllPicture(){

            mbind.rlClassSchedule.setVisibility(View.GONE);
            mbind.rlDaylight.setVisibility(View.GONE);
            mbind.rlRestTable.setVisibility(View.GONE);
            mbind.rlParentDuty.setVisibility(View.GONE);

            mbind.btnDelClassSchedule.setVisibility(View.GONE);
            mbind.btnDelDaylight.setVisibility(View.GONE);
            mbind.btnDelRestTable.setVisibility(View.GONE);
            mbind.btnDelParentDuty.setVisibility(View.GONE);

    }

    /**
     * type is 1 to 4. The request runs on a new thread, and the reply is delivered to the handler
     * as message 3. When offline, a prompt is shown and nothing is sent.
     */
    private void requestData(final int type){
                if(Control.getSingleton().isNetworkAvailable(activity)){
                    Log.e("yang", "11111111111111 :");
                    new Thread(new Runnable() {
                        @Override
                public void run() {
                            String url = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "me_phalapi")+"?service=PhotoShow.ImgShow";
                try {
                    Map<String,String> map = new HashMap<>();
                                map.put("classid", classId+"");
                    map.put("type", type+"");
                    Log.e("yang", "2222222222 :");
                    OkhttpRequest.getInstance().classTimeTable(map, url, handler, 3);
                }catch (Exception e){
                    Log.e("yang", "获取班级活动列表 error:"+e.getMessage());
                }
            }
        }).start();

        }else{
                    CommonUtil.getInstance().promptInfo(mbind.rlClassSchedule, activity, "当前网络不可用");
        }
        }



    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // Request code 110 is the one the album picker is launched with in onClick.
        switch (requestCode) {
            case 110:
                // The helper's value is divided by 1024 twice and must exceed 100 before the
                // result is looked at.
                long memorySize = CommonUtil.getInstance().getSystemAvailableSize()/1024/1024;
                if(memorySize > 100){
                    // Here returned extras are only logged; the selected picture itself is decoded
                    // in noticeBitmap.
                    if(data != null && data.getExtras() != null){
                       Log.e("yang","不知道这里是干什么用的");
                    }
                }else{
                    CommonUtil.getInstance().promptInfo(mbind.rlClassSchedule, activity, "当前储存空间不足,无法发送图片");
                }



            break;
        }
        // Every request code, handled or not, is still passed to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initData(){
        // List index is the tab position, and the type sent is index + 1, so the class schedule is
        // type 1 and the parent duty table is type 4.
        tableList = new ArrayList<>();
        tableList.add("课程表");
        tableList.add("值日表");
        tableList.add("作息时间表");
        tableList.add("家长执勤表");
        GalleryAdapter galleryAdapter = new GalleryAdapter();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        // Horizontal orientation makes the labels a scrollable tab strip.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mbind.myRecyclerview.setLayoutManager(linearLayoutManager);

        mbind.myRecyclerview.setAdapter(galleryAdapter);


    }


    @Override
    public void onClick(View v) {
        Intent imageIntent = null;
        switch (v.getId()) {
            // Tapping the overlay background closes it the same way the cancel button does.
            case R.id.update_photo:
                hideLayout();
                break;
            case R.id.btn_upload:
                showLayout();
            break;
            // All four image views open the preview for currentPosition, not for the view that was
            // tapped.
            case R.id.iv_pic_class_schedule:
                gotoPreviewPic();
            break;
            // All four delete buttons share one dialog; confirming deletes the current tab's type.
            case R.id.btn_del_class_schedule:

                showDialog("删除这条内容？");

            break;
            case R.id.iv_pic_Daylight:
                gotoPreviewPic();
            break;
            case R.id.btn_del_Daylight:
                showDialog("删除这条内容？");
            break;
            case R.id.iv_pic_rest_table:
                gotoPreviewPic();
            break;
            case R.id.btn_del_rest_table:
                showDialog("删除这条内容？");
            break;
            case R.id.iv_pic_parent_duty:
                gotoPreviewPic();
            break;
            case R.id.btn_del_parent_duty:
                showDialog("删除这条内容？");
            break;
            // Started with startActivity, so no result comes back through onActivityResult here.
            case R.id.camera_bt:// 从相机获取
                hideLayout();
                imageIntent = new Intent(activity, CameraActivity.class);
                imageIntent.putExtra("type", 12);
                startActivity(imageIntent);
            break;
            case R.id.photo_album_bt:// 从相册获取
                isChoose = true;
                hideLayout();
                // Launched from the host activity with request code 110, so the activity receives
                // the result first.
                CommonUtils.launchActivityForResult(activity,PhotoSelectorActivity.class, 110, 12);
            break;
            case R.id.photo_cancel_bt:
                hideLayout();
            break;
        }
    }

    /**
     * Builds a centered custom title. Confirming shows a progress dialog and calls
     * deleteData(currentPosition + 1); the neutral button only closes the dialog.
     */
    protected void showDialog(String title) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        TextView titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setPadding(0, 40, 0, 0);
        titleView.setTextColor(ContextCompat.getColor(activity,R.color.font_color_black));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setText(title);

        dialog.setCustomTitle(titleView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoadProgressDialog.createDialog(activity);
                        LoadProgressDialog.customProgressDialog.setTextName("正在删除图片");
                        // For example, on tab 2 (rest times) this sends type 3.
                        deleteData(currentPosition+1);
                    }
                }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        dialog.show();
    }

    /**
     * 删除
     * @param type
     */
    private void deleteData(final int type){
        // The reply is delivered to the handler as message 7. Offline, only a prompt appears, and
        // the progress dialog opened by showDialog stays up.
        if(Control.getSingleton().isNetworkAvailable(activity)){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "me_phalapi")+"?service=PhotoShow.DelTable";
                 try {
                    Map<String,String> map = new HashMap<>();
                    // The value sent under "classid" is fld_sn from the last fetch, not the
                    // classId field.
                    map.put("classid", fld_sn);
                    map.put("type", type+"");
                    OkhttpRequest.getInstance().classTimeTable(map, url, handler, 7);
                 }catch (Exception e){
                    Log.e("yang", "获取班级活动列表 error:"+e.getMessage());
                 }
                }
            }).start();
        }else{
            CommonUtil.getInstance().promptInfo(mbind.rlClassSchedule, activity, "当前无可用网络");

        }
    }

    /**
     * Decodes in two passes: first bounds only, then scaled pixel data. Two copies are written: a
     * small one using getAbbreviationsSize as divisor and a large one using getImageMinSize. For
     * example, a 4000×3000 photo with divisor 4 is requested at 1000×750. Only the large write
     * passes flag 1, so only it starts the upload.
     */
    public void noticeBitmap(String tempSelectPath) {
        isChoose = false;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
        // no pixels.
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;//默认的编码方式
        BitmapFactory.decodeFile(tempSelectPath, opts);
        // Zero dimensions mean the file could not be read as an image; message 2 then releases any
        // earlier small bitmap.
        if(opts.outHeight != 0 && opts.outWidth != 0){
            height = opts.outHeight;
            width = opts.outWidth;
            size = BitmapUtil.getInstance().getAbbreviationsSize(height, width);
            // A non-zero angle rotates each scaled copy after decoding, so both files match the
            // photo's upright orientation.
            int angle = BitmapUtil.getInstance().rotate(tempSelectPath);

            if(angle == 0){
                bitMap = BitmapUtil.getInstance().convertToBitmap(tempSelectPath, width / size, height / size);
            }else {
                bitMap =  BitmapUtil.getInstance().rotaingImageView(angle,  BitmapUtil.getInstance().convertToBitmap(tempSelectPath, width/size, height/size));
            }

                // The "min" prefix keeps the small file apart from the large one written below.
                minPath  = OverallSituation.PhotoPATH+ "min"+ BitmapUtil.getInstance().getPhotoFileName(".png");
                fileImage(bitMap,minPath, 0);


                size = BitmapUtil.getInstance().getImageMinSize(height, width);

                if(angle == 0){
                    bitMaxMap = BitmapUtil.getInstance().convertToBitmap(tempSelectPath, width / size, height / size);
                }else {
                    bitMaxMap =  BitmapUtil.getInstance().rotaingImageView(angle,  BitmapUtil.getInstance().convertToBitmap(tempSelectPath, width/size, height/size));
                }

                maxPath  = OverallSituation.PhotoPATH+  BitmapUtil.getInstance().getPhotoFileName(".png");
                fileImage(bitMaxMap, maxPath, 1);
                // The map entry is set right away, on this thread, while the write runs on a
                // worker. Message 1 is posted only after the write, so uploadTableFile reads this
                // local path.
                tablePathMap.put(currentPosition,maxPath);
        }else{
            CommonUtil.getInstance().promptInfo(mbind.rlClassSchedule, activity, "图片有误，发送失败");
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
        }
    }

    /**
     * When flag is non-zero, message 1 is posted after the write. An exception while opening or
     * writing the file posts nothing, so no upload starts.
     */
    private void fileImage(final Bitmap bitmap , final String paths, final int flag) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                File file = new File(paths);
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    // The stream is flushed and closed only when compress reports success; the
                    // message below is posted whether or not compress succeeded.
                    if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                        out.flush();
                        out.close();
                    }
                if (flag != 0) {
                    handler.obtainMessage(1).sendToTarget();
                }

                } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }).start();
    }

    /**
     * Opens a one-photo preview of the current tab's entry, which may be a remote URL or a local
     * path. A missing entry shows a toast instead.
     */
    private void gotoPreviewPic() {
        if(tablePathMap.get(currentPosition) != null){
            ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();

            final PhotoModel photoModel = new PhotoModel();
            photoModel.setOriginalPath(tablePathMap.get(currentPosition));
            selected.add(photoModel);

            final Bundle bundle = new Bundle();
            bundle.putSerializable("photos",selected);
            bundle.putInt("type", 1);

            CommonUtils.launchActivity(activity, PhotoPreviewActivity.class , bundle);
        }else{
            Toast.makeText(activity, "当前无图片。", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * lack_pic is both the placeholder and the error image. DiskCacheStrategy.SOURCE caches the
     * downloaded source data rather than resized results.
     */
    private void showPic( String picUrl, ImageView ivPic){
        Glide.with(activity).load(picUrl).asBitmap().placeholder(R.drawable.lack_pic).error(R.drawable.lack_pic)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivPic);
    }

    /**
     * Binds tableList into the tab strip. Each label's click listener captures its position and
     * drives tab switching.
     */
    public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
        @Override
        public int getItemCount() {
            return tableList.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            final View view = LayoutInflater.from(activity).inflate(R.layout.recycler_item, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
            viewHolder.name.setText(tableList.get(position));
            // Selected state and color mark the tab equal to currentPosition; notifyDataSetChanged
            // after a click redraws both.
            viewHolder.name.setSelected(position == currentPosition);
            viewHolder.name.setTextColor(activity.getResources().getColor(position == currentPosition ? R.color.work : R.color.font_gray));
            viewHolder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters: currentPosition must be set before hideAllPicture and the
                    // requests, because the request type and the handler's later view choice both
                    // read it.
                    currentPosition = position;
                    hideAllPicture();

                    System.out.println("****1111****"+tablePathMap.get(position));
                    if(!TextUtils.isEmpty(tablePathMap.get(position))){

                        // For non-teachers, only the upload button is hidden here; the delete
                        // buttons stay hidden from hideAllPicture.
                        if(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()){
                            mbind.btnDelClassSchedule.setVisibility(View.VISIBLE);
                            mbind.btnDelDaylight.setVisibility(View.VISIBLE);
                            mbind.btnDelRestTable.setVisibility(View.VISIBLE);
                            mbind.btnDelParentDuty.setVisibility(View.VISIBLE);
                        }else{
                            mbind.btnUpload.setVisibility(View.GONE);
                        }

                       // Both branches fetch fresh data; the server reply replaces whatever cached
                       // image is shown below.
                       requestData(currentPosition+1);
                    }else{
                        requestData(currentPosition+1);
                    }
                    switch (currentPosition) {
                        case 0:
                            mbind.rlClassSchedule.setVisibility(View.VISIBLE);
                            // Shows the cached map entry straight away. For a tab not fetched yet
                            // this is null, and Glide shows the lack_pic error image until the
                            // reply arrives.
                            showPic( tablePathMap.get(position), mbind.ivPicClassSchedule);
                        break;
                        case 1:
                            mbind.rlDaylight.setVisibility(View.VISIBLE);
                            showPic( tablePathMap.get(position), mbind.ivPicDaylight);
                        break;
                        case 2:
                            mbind.rlRestTable.setVisibility(View.VISIBLE);
                            showPic( tablePathMap.get(position), mbind.ivPicRestTable);
                        break;
                        case 3:
                            mbind.rlParentDuty.setVisibility(View.VISIBLE);
                            showPic( tablePathMap.get(position), mbind.ivPicParentDuty);
                        break;
                    }

                    // Rebinds every label so the old tab loses its selected color.
                    notifyDataSetChanged();
                 }
            });

        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView name;
            public ViewHolder(View view) {
                super(view);
                name = (TextView) view.findViewById(R.id.recycler_item_name);
                // Background and padding (pixels, not dp) are set once per holder, not per bind.
                name.setBackground(ContextCompat.getDrawable(activity,R.drawable.schdule_item_class_space));
                name.setPadding(30, 18, 30, 18);
            }
        }
    }

    /**
     * Has an effect only when the host is ClassSpaceActivity; it stops pager swipes while the
     * chooser overlay is open.
     */
    private void setPagerNoScroll(boolean noScroll) {
        if(activity instanceof ClassSpaceActivity){
            ((ClassSpaceActivity)activity).mbing.viewPager.setNoScroll(noScroll);
        }
    }

    /**
     * 隐藏图片选择布局
     */
    public void hideLayout() {
        // Pager swiping is re-enabled at once, and the overlay becomes GONE only when the 300 ms
        // fade ends.
        setPagerNoScroll(false);

        AlphaAnimation alp = new AlphaAnimation(1.0F, 0F);
        alp.setDuration(300);
        alp.setAnimationListener(new Animation.AnimationListener() {


            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                update_photo.setVisibility(View.GONE);
            }
        });
        update_photo.startAnimation(alp);

    }

    /**
     * 显示图片选择布局
     */
    private void showLayout() {
        setPagerNoScroll(true);
        // Only a GONE overlay is faded in, so repeated taps do not restart the animation.
        // fillAfter keeps it at full alpha.
        if (update_photo.getVisibility() == View.GONE) {
            update_photo.setVisibility(View.VISIBLE);
            AlphaAnimation alp = new AlphaAnimation(0F, 1.0F);
            alp.setFillAfter(true);
            alp.setDuration(300);
            update_photo.startAnimation(alp);
        }
    }

    /**发送文件
     *
     */
    private void uploadTableFile() {
        // Sets the global UPLOADFILETYPE to 6 before the upload starts. The "filename" sent is the
        // current tab's entry in tablePathMap, set by noticeBitmap. Any exception ends the method
        // with no upload and no message.
        OverallSituation.UPLOADFILETYPE = 6;
        try {
            JSONObject jsonobj = new JSONObject();
            jsonobj.put("restype", 9);
            jsonobj.put("belongtype", 0);
            jsonobj.put("belongto", 0);
            jsonobj.put("filename", tablePathMap.get(currentPosition));
            ClientConnImp.getSingleton().NetUploadFile(jsonobj.toString(),"table");
        } catch (Exception e) {
        }
    }

    /**
     MARS文件发送成功
     */
    public void uploadFileSucess(int taskid, boolean upload_success, String file_res_list, String user_data) {
        // Builds the record for the uploaded file: userid cast to int, classId, pictype =
        // currentPosition + 1, and a one-item "pics" array that uses the same resource id for
        // imgid and thumbnail. The POST runs on a new thread; the handler gets message 5 with the
        // reply or message 6.
        final JSONObject jsonObj = new JSONObject();
        try{
            jsonObj.put("userid", (int)MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
            jsonObj.put("classid", classId);
            jsonObj.put("pictype",currentPosition+1);

            JSONArray array = new JSONArray();
            JSONObject json = new JSONObject();
            json.put("imgid",successFile.getAttachment_resid());
            json.put("thumbnail", successFile.getAttachment_resid());
            json.put("imgname", successFile.getAttachment_name());
            array.put(json);
            jsonObj.put("pics", array);

            final String uploadUrl =  ClientConnImp.getSingleton().NetQueryWebApi("apis", "set_school_class_pics");

           new Thread(new Runnable() {
               @Override
                 public void run() {
                   OkhttpRequest.getInstance().postJsonSyn(jsonObj.toString(), uploadUrl, handler, 5, 6);
           }
           }).start();

            } catch (JSONException e1) {
        }
     }

    /**
     * May be called off the main thread, so the UI work goes through runOnUiThread. Choosing to
     * re-upload in the dialog posts message 8, which uploads the current tab's path again.
     */
    public void failer(int taskid, String filename, String errmsg, String user_data){
        Log.e("yang", "filename:"+filename+" errmsg:"+errmsg);
        activity.runOnUiThread(new Runnable() {
            @Override
                public void run() {
                    if(LoadProgressDialog.customProgressDialog != null) LoadProgressDialog.customProgressDialog.dismiss();
                    CommonUtil.getInstance().showDialog(activity, "网络信号较弱，上传失败","重新上传", "放弃上传", handler, 8, 9);
            }
        });



    }

    public void uploadSingleFileSuccess( int taskid, String filename, String file_resid, String user_data){
        // Keeps the text after the last '/'; for "/a/b/pic.png" this is "pic.png". With no '/',
        // lastIndexOf gives −1, so the whole string is kept.
        String fileName = filename.substring(filename.lastIndexOf("/")+1);
        successFile.setAttachment_resid(file_resid);
        successFile.setAttachment_name(fileName);
        Log.e("yang", "file_resid:"+file_resid+" fileName:"+fileName);
    }

}
