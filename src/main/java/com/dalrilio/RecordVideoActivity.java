package com.dalrilio;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.renlelin.util.BitmapUtil;
import com.renlelin.util.OverallSituation;

import java.io.File;

/**
 * Records one video with the back camera into OverallSituation.PhotoPATH and returns its path as
 * the "videoPath" extra. Leaving the screen while recording drops the video.
 */
public class RecordVideoActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
    public static RecordVideoActivity recordVideoActivity;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private SurfaceView surfaceView;
    private Button recordButton;
    private Camera camera;
    private MediaRecorder recorder;
    private String videoPath;
    private boolean granted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recordVideoActivity = this;
        FrameLayout root = new FrameLayout(this);
        surfaceView = new SurfaceView(this);
        root.addView(surfaceView);
        recordButton = new Button(this);
        recordButton.setText("录制");
        recordButton.setOnClickListener(this);
        root.addView(recordButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        surfaceView.getHolder().addCallback(this);
        granted = ContextCompat.checkSelfPermission(this, PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        granted = grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            Toast.makeText(this, "相机或录音权限没有开启。", Toast.LENGTH_SHORT).show();
            finish();
        } else if (surfaceView.getHolder().getSurface().isValid()) {
            openCamera();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (granted) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    private void openCamera() {
        try {
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            Toast.makeText(this, "无法打开相机。", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (recorder == null) {
            startRecord();
        } else {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                releaseRecorder();
                new File(videoPath).delete();
                Toast.makeText(this, "无法录制视频。", Toast.LENGTH_SHORT).show();
                return;
            }
            release();
            setResult(RESULT_OK, new Intent().putExtra("videoPath", videoPath));
            finish();
        }
    }

    private void startRecord() {
        if (camera == null) {
            return;
        }
        File file = new File(OverallSituation.PhotoPATH, BitmapUtil.getInstance().getPhotoFileName(".mp4"));
        file.getParentFile().mkdirs();
        videoPath = file.getAbsolutePath();
        camera.unlock();
        recorder = new MediaRecorder();
        recorder.setCamera(camera);
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setProfile(CamcorderProfile.get(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)
                ? CamcorderProfile.QUALITY_480P : CamcorderProfile.QUALITY_LOW));
        recorder.setOrientationHint(90);
        recorder.setOutputFile(videoPath);
        recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
        try {
            recorder.prepare();
            recorder.start();
            recordButton.setText("完成");
        } catch (Exception e) {
            releaseRecorder();
            Toast.makeText(this, "无法录制视频。", Toast.LENGTH_SHORT).show();
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
            camera.lock();
            recordButton.setText("录制");
        }
    }

    private void release() {
        releaseRecorder();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onPause() {
        boolean dropped = recorder != null;
        release();
        if (dropped) {
            new File(videoPath).delete();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        recordVideoActivity = null;
        super.onDestroy();
    }
}
