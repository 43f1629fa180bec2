package com.dalrilio.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.kevin.crop.UCrop;

/**
 * The target activity of the app's UCrop requests: crops the picture as the request asks and
 * returns the cropped picture's Uri (or the error) to the screen that asked.
 */
public class CropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Intent result = UCrop.crop(CropActivity.this, getIntent());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setResult(UCrop.getOutput(result) != null ? RESULT_OK : UCrop.RESULT_ERROR, result);
                        finish();
                    }
                });
            }
        }).start();
    }
}
