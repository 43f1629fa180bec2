/*
 * Shows a screen titled "我的班级" using the group_members layout, with a back button that closes it
 * and the member name label hidden. Each instance adds itself to OverallSituation.contextList and
 * is stored in the static myClassActivity field.
 */
package com.dalrilio;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

public class MyClassActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Points to the most recently initialised instance, set in initView.
     */
    public static MyClassActivity myClassActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Registers this activity in the shared context list before its layout is set.
        OverallSituation.contextList.add(this);
        setContentView(R.layout.group_members);
        CommonUtil.getInstance().setColor(this,getResources().getColor(R.color.work));

        initView();

    }
    private void initView() {
        myClassActivity = this;
        RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header); //主title布局
        ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);//返回按钮
        main_header_back.setVisibility(View.VISIBLE);
        main_header_back.setOnClickListener(this);
        TextView main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);//按钮上title
        main_header_name.setText("我的班级");
        ImageView main_header_function = (ImageView) main_header.findViewById(R.id.main_header_function);

        GridView group_members_gridview = (GridView) findViewById(R.id.group_members_gridview);

        TextView group_members_name = (TextView) findViewById(R.id.group_members_name);
        group_members_name.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View view) {
        // Only the back button has this listener, so any click closes the screen.
        finish();
    }
}
