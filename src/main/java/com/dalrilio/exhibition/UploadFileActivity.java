/*
 * Runs the screen for uploading an exhibition work, showing progress that comes from a background
 * thread rather than from a transfer. Tapping the upload icon starts a worker thread that posts
 * one message per second to handler, and handler turns each message into a setProgressSize call
 * that updates the bar on the UI thread. The cancel icon interrupts the worker and resets the
 * views. The static uploadFileActivity field exposes the live instance, and setProgressSize and
 * OnUploadFileFinish move their work onto the UI thread so other threads can call them. When the
 * login singleton holds no user, programClear runs instead and no layout is set.
 */
package com.dalrilio.exhibition;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.photo.util.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadFileActivity extends BaseActivity implements View.OnClickListener {

    private TextView txt_submit;
    private TextView upload_no_file;
    private ImageView upload;
    private ImageView upload_file_status;
    private TextView upload_file_name;
    private ProgressBar upload_file_progress;
    private ProgressBar upload_file_progress_end;
    private ImageView upload_file_image;
    private LinearLayout upload_file_layout;
    private String exhibition_id;
    private boolean editWork;
    private RelativeLayout update_photo;

    private String details = "details";

    /**
     * Holds the tid from the latest setProgressSize; the handler always passes 0.
     */
    private int taskid;
    private String workid;
    /**
     * The thread currently driving progress. Handler drops messages from any other thread, so a
     * cancelled or replaced worker cannot move the bar.
     */
    private Thread uploadThread;

    /**
     * Assigned in onCreate even on the early programClear path, and cleared in onDestroy.
     */
    public static UploadFileActivity uploadFileActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uploadFileActivity = this;
        // On this path initView never runs, so every view field stays null.
        if(MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        }else {
            // requestWindowFeature must come before setContentView, which would otherwise make it
            // throw.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.exhibition_upload_file);
            CommonUtil.getInstance().setColor(this,getResources().getColor(R.color.work));
            RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
            ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_back.setOnClickListener(this);
            TextView main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("上传作品");
            exhibition_id = getIntent().getStringExtra("exhibition_id");
            editWork = getIntent().getBooleanExtra("editWork",false);
            initView();
            // Edit mode changes only the header text and reads workid; exhibition_id is read in
            // both modes.
            if(editWork){
                workid = getIntent().getStringExtra("workid");
                main_header_name.setText("编辑作品");
            }
        }
    }

    private void initView (){
        txt_submit = (TextView) findViewById(R.id.txt_submit);
        txt_submit.setOnClickListener(this);

        upload_no_file = (TextView) findViewById(R.id.upload_no_file);
        upload = (ImageView) findViewById(R.id.upload);
        upload.setOnClickListener(this);

        upload_file_layout = (LinearLayout) findViewById(R.id.upload_file_layout);
        upload_file_name = (TextView) findViewById(R.id.upload_file_name);
        upload_file_status = (ImageView) findViewById(R.id.upload_file_status);
        upload_file_status.setOnClickListener(this);
        upload_file_progress = (ProgressBar) findViewById(R.id.upload_file_progress);
        upload_file_progress_end = (ProgressBar) findViewById(R.id.upload_file_progress_end);
        upload_file_image = (ImageView) findViewById(R.id.upload_file_image);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.main_header_back:
                finish();
                break;
            case R.id.upload:
                upload_no_file.setVisibility(View.GONE);
                upload_file_layout.setVisibility(View.VISIBLE);
                upload_file_status.setImageResource(R.drawable.icon_progress_cancel);
                upload.setImageResource(R.drawable.icon_circulation);
                OverallSituation.UPLOADFILETYPE = 10;
                // uploadFile restarts from zero, so tapping again mid-upload discards the previous
                // worker.
                uploadFile();
                break;
            case R.id.upload_file_status:
                // This stops the worker thread and resets the views to the empty state.
                stopUpload();
                upload_no_file.setVisibility(View.VISIBLE);
                upload_file_layout.setVisibility(View.GONE);
                upload_file_status.setImageResource(R.drawable.icon_progress_cancel);
                upload.setImageResource(R.drawable.icon_addpic_unfocused);
                break;
        }
    }


    /**
     * The anonymous Runnable captures the parameters, so they must stay effectively final; the
     * callback only logs them on the UI thread.
     */
    public void OnUploadFileFinish(int taskid,String filename,String file_resid,String user_data){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("exhibition","taskid-----------------"+taskid);
                Log.e("exhibition","filename-----------------"+filename);
                Log.e("exhibition","file_resid-----------------"+file_resid);
                Log.e("exhibition","user_data-----------------"+user_data);
            }
        });
    }

    /**
     * Safe to call from any thread because all view work and the taskid update are posted with
     * runOnUiThread.
     */
    public void setProgressSize(final int tid, final long finishsize, final long allsize) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                taskid = tid;
                Log.e("progress","setProgressSize taskid:"+tid+" finishsize:"+finishsize+" allsize:"+allsize);
                // The long sizes are cast to int; from the handler the max is always 9 and the
                // progress runs 0 to 9.
                upload_file_progress.setMax((int) allsize);
                upload_file_progress.setProgress((int) finishsize);
                // Completion is detected by finishsize equal to 9, matching the handler's fixed
                // total: message what=9 calls setProgressSize(0, 9, 9), which fills the bar, swaps
                // it for the end bar and shows the done icon.
                if(finishsize == 9){
                    upload_file_status.setImageResource(R.drawable.icon_progress_accomplish);
                    upload_file_progress_end.setVisibility(View.VISIBLE);
                    upload_file_progress.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The interrupt wakes the worker from sleep and its catch returns. Clearing the field makes
     * the handler's identity check reject messages still in flight, and
     * removeCallbacksAndMessages(null) drops any already queued.
     */
    private void stopUpload(){
        if(uploadThread != null){
            uploadThread.interrupt();
            uploadThread = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Stopping first keeps at most one worker running, then the bar is reset to zero before the
     * new thread starts.
     */
    private void  uploadFile(){
        stopUpload();
        upload_file_progress_end.setVisibility(View.GONE);
        upload_file_progress.setProgress(0);
        upload_file_progress.setVisibility(View.VISIBLE);
        uploadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends what = 0..9, one per second, so the bar reaches 9 of 9 after about ten
                // seconds. An interrupt ends the loop.
                for(int i = 0; i< 10; i++){
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }

                Message message = new Message ();
                message.what=i;
                // The sending thread travels with the message so the handler can compare it
                // against uploadThread.
                message.obj=Thread.currentThread();
                //发送消息
                handler.sendMessage(message);
                }
            }
        });
        uploadThread.start();
        // Runs on the UI thread right after the worker starts. It describes a fixed file path
        // under external storage and only logs it; a JSONException from put is caught and logged,
        // and the progress thread keeps running.
        JSONArray fileJson = new JSONArray();
        try {
            JSONObject jsonobj = new JSONObject();
            jsonobj.put("restype", 12);
            jsonobj.put("belongtype", 0);
            jsonobj.put("belongto", 0);
            jsonobj.put("filename", Environment.getExternalStorageDirectory().getAbsolutePath() + "/huadian/file/a.pptx");
            fileJson.put(jsonobj);
            DeviceUtil.logMsg("222222:"+fileJson.toString());
        }catch (Exception e) {
            DeviceUtil.logMsg("uploadFile error:" + e.getLocalizedMessage());
        }
    }

    /**
     * Built with no Looper argument during construction, so it binds to the main thread and
     * handleMessage runs there.
     */
    public Handler handler = new Handler () {
        // 以msg.what作为进度刷新进度条
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reference comparison: after stopUpload sets uploadThread to null, or a new worker
            // replaces it, an old worker's messages fail this check.
            if(msg.obj != uploadThread){
                return;
            }
            setProgressSize(0, msg.what, 9);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uploadFileActivity = null;
        // Temporary data held by FileUtils is cleared each time this screen is destroyed.
        FileUtils.getInstance().clearTempData();
    }
}
