package com.dalrilio.official;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.TopActivity;

/**
 * 办公: the office documents entry. Each kind opens the document list (DocManagerActivity) with
 * the functionPos that ApproveDetailActivity reads: 1 通知消息, 3 审批事项, 4 上行公文, 5 下行公文.
 */
public class OfficialActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String[] NAMES = {"通知消息", "审批事项", "上行公文", "下行公文"};
    private static final int[] FUNCTION_POS = {1, 3, 4, 5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
            return;
        }
        OverallSituation.contextList.add(this);
        setContentView(R.layout.plain_page);
        ListView listView = new ListView(this);
        ((LinearLayout) findViewById(R.id.page_body)).addView(listView);
        CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
        ImageView back = (ImageView) findViewById(R.id.main_header_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.main_header_name)).setText("办公");
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, NAMES));
        listView.setOnItemClickListener(this);
        // The document kinds (getOaValueByKey) come from the office interface file.
        TopActivity.topActivity.downOAXml();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, DocManagerActivity.class);
        intent.putExtra("functionPos", FUNCTION_POS[position]);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        OverallSituation.contextList.remove(this);
        super.onDestroy();
    }
}
