package com.dalrilio;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.dalrilio.assignment.SendAssignmentActivity;
import com.dalrilio.contacts.ChatSingleMars;
import com.dalrilio.exhibition.UploadPicActivity;
import com.dalrilio.exhibition.UploadPicSchoolActivity;
import com.dalrilio.photo.util.Bimp;
import com.dalrilio.school.SendSchoolNoticeActivity;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.OverallSituation;

import java.io.File;

/**
 * Takes one photo with the device's camera into OverallSituation.PhotoPATH and hands its path to
 * the screen that opened it, chosen by the "type" extra: 1 chat, 4 the profile face, 5 album
 * upload, 11 class activity upload, 12 class timetable, 20 school notice, 21 homework, 23
 * exhibition upload.
 */
public class CameraActivity extends BaseActivity {
    private static final int REQUEST_CAPTURE = 1;
    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            capture();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAPTURE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            capture();
        } else {
            Toast.makeText(this, "相机权限没有开启。", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void capture() {
        File file = new File(OverallSituation.PhotoPATH, BitmapUtil.getInstance().getPhotoFileName(".jpg"));
        file.getParentFile().mkdirs();
        photoPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && new File(photoPath).length() > 0) {
            Bimp.selectBitmap.imagePath = photoPath;
            deliver(getIntent().getIntExtra("type", 0), photoPath);
        }
        finish();
    }

    private void deliver(int type, String path) {
        switch (type) {
            case 1:
                if (ChatSingleMars.chatSingle != null) ChatSingleMars.chatSingle.captureImage(path);
                break;
            case 4:
                if (SettingInformationNewActivity.settingInformationNewActivity != null) {
                    SettingInformationNewActivity.settingInformationNewActivity.startCrop(path);
                } else if (SettingInformationActivity.settingInformationActivity != null) {
                    SettingInformationActivity.settingInformationActivity.captureImage(path);
                }
                break;
            case 5:
                if (AlbumUploadActivity.albumUploadActivity != null) AlbumUploadActivity.albumUploadActivity.captureImage(path);
                break;
            case 11:
                if (ClassSpaceUploadVideoActivity.classSpaceUploadVideoActivity != null) {
                    ClassSpaceUploadVideoActivity.classSpaceUploadVideoActivity.captureImage(path);
                }
                break;
            case 12:
                if (ClassSpaceActivity.classSpaceActivity != null) {
                    ClassSpaceActivity.classSpaceActivity.timetableFragment.noticeBitmap(path);
                }
                break;
            case 20:
                if (SendSchoolNoticeActivity.sendSchoolNoticeActivity != null) {
                    SendSchoolNoticeActivity.sendSchoolNoticeActivity.captureImage(path);
                }
                break;
            case 21:
                if (SendAssignmentActivity.sendAssignmentActivity != null) {
                    SendAssignmentActivity.sendAssignmentActivity.captureImage(path);
                }
                break;
            case 23:
                if (UploadPicActivity.exhibitionUploadPicActivity != null) {
                    UploadPicActivity.exhibitionUploadPicActivity.captureImage(path);
                } else if (UploadPicSchoolActivity.exhibitionUploadPicActivity != null) {
                    UploadPicSchoolActivity.exhibitionUploadPicActivity.captureImage(path);
                }
                break;
            default:
                break;
        }
    }
}
