/*
 * Lists the files of one exhibition work, parsed from a JSON array passed in the intent, and opens
 * each one by type. onCreate sends users without a login to programClear; otherwise it builds the
 * header and calls initView, which fills exhibitionList and hooks MyAdapter and ListOnItem up to
 * it. MP4 entries open BoradcastPlayActivity, and all others open ExhibitionDetailsFileActivity
 * with name, icon, URL and size. A static field exposes the live instance and is cleared in
 * onDestroy.
 */
package com.dalrilio.exhibition;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.adapter.XListView;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.dalrilio.BaseActivity;
import com.dalrilio.photo.util.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

public class ExhibitionFileActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate even when the user is sent away, and reset to null in onDestroy.
     */
    public static ExhibitionFileActivity exhibitionFileActivity;
    LayoutInflater inflater;
    ArrayList<ExhibitionDetails> exhibitionList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exhibitionFileActivity = this;
        // Without a login nothing is inflated and initView never runs.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            // Requested after super.onCreate but still before setContentView, which is the order
            // the window needs.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
            setContentView(R.layout.exhibition_file);
            CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
            RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
            ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_back.setOnClickListener(this);
            inflater = LayoutInflater.from(this);
            TextView main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("查看作品");
            initView();
        }
    }

    private void initView() {
        try {
            JSONArray files = new JSONArray(getIntent().getStringExtra("files"));
            for (int i = 0; i < files.length(); i++) {
                // A malformed entry throws out of the loop, so only the entries before it are
                // kept.
                exhibitionList.add(new ExhibitionDetails(files.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // XListView's pull-down header is the list's first row
        XListView exhibition_list = (XListView) findViewById(R.id.exhibition_list);
        exhibition_list.setAdapter(new MyAdapter());
        exhibition_list.setOnItemClickListener(new ListOnItem());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_header_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        exhibitionFileActivity = null;
        // Temporary files held by FileUtils are cleared when the list closes.
        FileUtils.getInstance().clearTempData();
    }

    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return exhibitionList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ExhibitionDetails info = exhibitionList.get(position);
            Holder holder;
            // Row views are reused; the holder stored in the tag saves looking up the children
            // again.
            if (view == null) {
                holder = new Holder();
                view = inflater.inflate(R.layout.exhibition_details_item, null);
                holder.resources_head = (ImageView) view.findViewById(R.id.resources_head);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.miaoshu = (TextView) view.findViewById(R.id.miaoshu);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            holder.resources_head.setImageResource(CommonUtil.getInstance().getResourcesImage(info.getFld_type_class()));
            holder.title.setText(info.getFld_resource_name());
            // Sizes are in KB; above 1024 they are shown in whole MB by integer division, so 2560
            // shows as 2MB and exactly 1024 stays 1024KB.
            if (info.getFld_resource_size() > 1024) {
                int size = info.getFld_resource_size() / 1024;//转换为MB
                holder.miaoshu.setText(info.getFld_type_class() + "    " + size + "MB");
            } else
                holder.miaoshu.setText(info.getFld_type_class() + "    " + info.getFld_resource_size() + "KB");
            return view;
        }
    }

    class Holder {
        private ImageView resources_head;
        private TextView title;
        private TextView miaoshu;
    }


    class ListOnItem implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Subtracting one maps the clicked row to its list entry, so row 1 opens
            // exhibitionList item 0.
            ExhibitionDetails info = exhibitionList.get(position - 1);
            // The type string must equal mp4 exactly; any other case or value goes to the details
            // screen.
            if (info.getFld_type_class().equals("mp4")) {
                Intent intent = new Intent(ExhibitionFileActivity.this, BoradcastPlayActivity.class);
                intent.putExtra("url", info.getFld_url());
                // The player screen reads isMP4 and treats it as false when it is absent.
                intent.putExtra("isMP4", true);
                startActivity(intent);
            } else {
                Intent intent = new Intent(ExhibitionFileActivity.this, ExhibitionDetailsFileActivity.class);
                // These are the extras ExhibitionDetailsFileActivity reads in initView; image is a
                // drawable resource id chosen from the type.
                intent.putExtra("id", info.getFld_id());
                intent.putExtra("name", info.getFld_resource_name());
                intent.putExtra("image", CommonUtil.getInstance().getResourcesImage(info.getFld_type_class()));
                intent.putExtra("url", info.getFld_url());
                // the details screen reads this extra as a String
                intent.putExtra("size", String.valueOf(info.getFld_resource_size()));
                startActivity(intent);
            }
        }
    }
}
