/*
 * Asks the user whether to join the ancient-poetry ranking and passes the answer to a callback
 * from HomePageActivity. The image works as a toggle for the agree state. The agree button reports
 * true only while that state is on, and the disagree button always reports false.
 */
package com.renlelin.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.selbezo.R;
import com.dalrilio.learning.HomePageActivity;

public class PoetryDialog extends Dialog implements View.OnClickListener {

    /**
     * Starts as true, so the agree button works until the image is tapped.
     */
    private boolean isAgree = true;
    private ImageView iv_agree;
    private HomePageActivity.JoinRankCallback joinRankCallback;
    private Context context;

    /**
     * This constructor leaves joinRankCallback null, so a button click would throw; the dialog
     * must be built with the three-argument constructor if its buttons are used.
     */
    public PoetryDialog(Context context) {
        super(context);
    }

    public PoetryDialog(Context context, int theme, HomePageActivity.JoinRankCallback joinRankCallback) {
        super(context, theme);
        this.context = context;
        this.joinRankCallback = joinRankCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poetry_dialog);
        Button btn_agreen = (Button) findViewById(R.id.btn_agreen);
        Button btn_disagreen = (Button) findViewById(R.id.btn_disagreen);
        iv_agree = (ImageView) findViewById(R.id.iv_agree);
        btn_agreen.setOnClickListener(this);
        btn_disagreen.setOnClickListener(this);
        iv_agree.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_agreen:
                // 同意加入古诗词排行榜
                if (isAgree) {
                    joinRankCallback.setJoin(true);
                }
                break;

            case R.id.btn_disagreen:
                // 不同意加入
                joinRankCallback.setJoin(false);
                break;

            case R.id.iv_agree:
                // 改变按钮状态
                if (isAgree) {
                    isAgree = false;
                    iv_agree.setImageResource(R.drawable.poetry_disagree);
                } else {
                    isAgree = true;
                    iv_agree.setImageResource(R.drawable.poetry_agree);
                }
                break;
        }
    }
}
