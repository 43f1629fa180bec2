/*
 * Shows one downloadable resource whose name, icon, size and URL come from the intent, and either
 * downloads it or opens the local copy. fileExistence derives the local file name from the URL and
 * sets fileState, which decides what the main button does. A download runs through OkhttpRequest
 * and reports back to handler, which moves the progress bar, opens the file on success or deletes
 * the partial file on failure. The two layouts swap so that either the button row or the progress
 * row shows.
 */
package com.dalrilio.exhibition;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DialogSure;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.official.http.OkhttpRequest;
import com.tencent.mars.xlog.Log;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;

public class ExhibitionDetailsFileActivity extends BaseActivity implements View.OnClickListener {

    private TextView title;
    private ImageView icon_return;
    private LinearLayout down_layout;
    private LinearLayout down_layout2;
    private TextView resources_down;
    private ImageView resources_image;
    private String url = "";
    private String sizeNum = "";
    private int id = 0;

    @Override
    protected void onDestroy() {
        // Undoes the registration made at the start of onCreate.
        OverallSituation.contextList.remove(this);
        Control.getSingleton().gc();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        OverallSituation.contextList.add(this);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exhibition_details_file);
        CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
        initView();
    }

    public void initView() {
        RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
        TextView main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
        main_header_name.setText(getIntent().getStringExtra("name"));
        ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        main_header_back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("name"));
        resources_down = (TextView) findViewById(R.id.resources_down);
        resources_down.setOnClickListener(this);
        resources_image = (ImageView) findViewById(R.id.resources_image);
        url = getIntent().getStringExtra("url");
        sizeNum = getIntent().getStringExtra("size");
        id = getIntent().getIntExtra("id", 0);
        resources_image.setImageResource(getIntent().getIntExtra("image", 0));
        down_layout = (LinearLayout) findViewById(R.id.down_layout);
        down_layout2 = (LinearLayout) findViewById(R.id.down_layout2);
        notice_file_bar = (ProgressBar) findViewById(R.id.notice_file_bar);
        notice_file_del = (ImageView) findViewById(R.id.notice_file_del);
        notice_file_del.setOnClickListener(this);
        notice_file_bar.setMax(100);
        notice_file_bar.setProgress(0);
        // Must run after url is read above, since it splits that string.
        fileExistence();
    }

    private void fileExistence() {
        // The name is the text after the last slash: for a/b/report.pdf it is report.pdf, and a
        // URL with no slash gives the whole string.
        String[] pathS = url.split("/");
        fileRoute = pathS[pathS.length - 1];
        Log.e("dahui", fileRoute);
        if (new File(OverallSituation.FILEPATH + fileRoute).exists()) {
            fileState = FILE.EXISTENCEFILE;
            resources_down.setText("打开");
        } else {
            // The size text is shown exactly as it was passed in the intent.
            resources_down.setText("下载(" + sizeNum + ")");
        }
    }

    enum FILE {
        NOFILE, EXISTENCEFILE
    }

    /**
     * Changes only in fileExistence and after a finished download, and is never set back to
     * NOFILE.
     */
    FILE fileState = FILE.NOFILE;
    String fileRoute = "";
    private ImageView notice_file_del;
    private ProgressBar notice_file_bar;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_header_back:
                finish();
                break;
            case R.id.resources_down:
                switch (fileState) {
                    case NOFILE:
                        // A status of 0 shows a dialog asking for a network connection and starts
                        // nothing.
                        if (CommonUtil.getInstance().getNetWorkStatus(this) == 0) {
                            DialogSure dialogSure = new DialogSure(this, R.style.dialog, "请连接网络。", 1);
                            dialogSure.setCanceledOnTouchOutside(false);
                            dialogSure.show();
                        } else {
                            updataFile();
                            // Swaps the button row for the progress row right after the request is
                            // started.
                            down_layout.setVisibility(View.GONE);
                            down_layout2.setVisibility(View.VISIBLE);
                        }
                        break;
                    case EXISTENCEFILE:
                        CommonUtil.getInstance().openWebFilePath(this, OverallSituation.FILEPATH
                                + fileRoute);
                        break;
                }
                break;
            case R.id.notice_file_del:
                File file = new File(OverallSituation.FILEPATH + fileRoute);
                // Removes whatever part of the file is on disk and cancels the OkHttp requests
                // tagged with this activity.
                file.delete();
                OkHttpUtils.getInstance().cancelTag(this);
                break;
        }

    }

    public void updataFile() {
        // Results arrive on handler; the target path is the same one fileExistence checks.
        OkhttpRequest.getInstance().downFile(this, url, OverallSituation.FILEPATH + fileRoute ,handler);
    }

    /**
     * 更新文件加载数据
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 carries progress in arg1 on the 0 to 100 scale set in initView, 1 means done,
            // and 2 means failure with an error text in obj.
            switch (msg.what) {
                case 0:
                    notice_file_bar.setProgress(msg.arg1);
                    break;
                case 1:
                    CommonUtil.getInstance().openWebFilePath(ExhibitionDetailsFileActivity.this, OverallSituation.FILEPATH
                            + fileRoute);
                    // From now on the button opens the file instead of downloading it.
                    fileState = FILE.EXISTENCEFILE;
                    down_layout.setVisibility(View.VISIBLE);
                    resources_down.setText("打开");
                    down_layout2.setVisibility(View.GONE);
                    break;
                case 2:
                    File file = new File(OverallSituation.FILEPATH + fileRoute);
                    // Deletes the partial file so the next fileExistence check does not mistake it
                    // for a finished one.
                    file.delete();
                    String error = (String) msg.obj;
                    // An error text containing closed is reported as a cancel, and anything else
                    // as a failed download.
                    if (error.contains("closed")) {
                        Toast.makeText(ExhibitionDetailsFileActivity.this, "取消下载。", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ExhibitionDetailsFileActivity.this, "下载文件失败。", Toast.LENGTH_SHORT).show();
                    }
                    down_layout.setVisibility(View.VISIBLE);
                    resources_down.setText("下载(" + sizeNum + ")");
                    down_layout2.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Notifies the web view screen through its static reference before the default
                // back handling closes this one.
                ExhibitionWebviewActivity.exhibitionWebviewActivity.fileFinish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
