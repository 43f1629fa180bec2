/*
 * Shows the service agreement as a full screen, using the same dialogregister layout that
 * RegisterActivity inflates into its agreement dialog. It adds itself to
 * OverallSituation.contextList, sets the status bar color and header title, and makes the header
 * back arrow, the only view given this listener, close the screen.
 */
package com.dalrilio;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

public class RegisterProtocol extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OverallSituation.contextList.add(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialogregister);
        //设置状态栏颜色
        CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
        initView();
    }

    private void initView() {
        //头部布局
        RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
        //头部返回键
        ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        //头部返回键右侧字体
        TextView main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
        main_header_name.setText("才宝网服务使用协议");
        main_header_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Finishes the activity without checking which view was clicked.
        this.finish();
    }
}
