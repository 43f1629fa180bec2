/*
 * Shows the classes of one grade as a list and passes the tapped class back to the open school
 * settings screen. When MarsControl has no LoginRenlelin, onCreate calls programClear and builds
 * nothing. Otherwise it registers the activity in OverallSituation.contextList, sets up the header
 * and calls initView. initView reads the grade_value string extra and looks up that grade's
 * TastModel list in MarsControl.schoolClassMap, then either fills the ListView through MyAdapter
 * or shows the empty-state text. A tap hands the class number and id to
 * SettingSchoolInformationActivity.setClass and closes this screen.
 */
package com.dalrilio;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.bean.TastModel;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

import java.util.List;

public class SettingSchoolClassActivity extends BaseActivity {
    private ImageView main_header_back;
    private TextView class_shuoming;
    private TextView class_none;
    private ListView setting_school_list;
    private TextView main_header_name;
    private RelativeLayout main_header;
    /**
     * Kept as the exact string the caller put in the extra, because it is used directly as the
     * schoolClassMap key; for example, grade 3 arrives as "3".
     */
    private String grade_value;
    private MyAdapter adapter;
    /**
     * Read once in initView and shared by the item listener and MyAdapter. It is null when
     * schoolClassMap has no entry for the grade, and empty when the entry holds no classes.
     */
    List<TastModel> gradeClasses;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without a logged-in session the layout is never set and initView never runs, so every
        // view field stays null; super.onCreate still runs below.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            // Added here and removed again in onDestroy, so contextList holds this screen only
            // while it is alive.
            OverallSituation.contextList.add(this);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.setting_school_class);
            CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header
                    .findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_name = (TextView) main_header
                    .findViewById(R.id.main_header_name);
            main_header_name.setText("选择班级");
            main_header_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            initView();
        }
        super.onCreate(savedInstanceState);
    }
    private void initView() {
        grade_value = getIntent().getStringExtra("grade_value");
        gradeClasses = MarsControl.getSingleton().schoolClassMap.get(grade_value);
        class_shuoming = (TextView) findViewById(R.id.class_shuoming);
        class_none = (TextView) findViewById(R.id.class_none);
        setting_school_list = (ListView) findViewById(R.id.setting_school_list);
        setting_school_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Writes through the caller's static instance. The list is only shown when
                // gradeClasses is non-empty, so position indexes it directly.
                SettingSchoolInformationActivity.settingSchoolInformationActivity
                        .setClass(gradeClasses.get(position).getClass_no(),
                                gradeClasses.get(position).getClassId());
                finish();
            }
        });
        // Null and empty lists both take the empty branch, so MyAdapter and the item listener only
        // ever work with a list of at least one entry.
        if (gradeClasses != null && gradeClasses.size() != 0) {
            class_shuoming.setText("老师加入后才显示班级，若没有你的班级请联系老师。");
            class_none.setVisibility(View.GONE);
            setting_school_list.setVisibility(View.VISIBLE);
            adapter = new MyAdapter();
            setting_school_list.setAdapter(adapter);

        } else {
            class_shuoming.setText("只显示教师已开通的班级，如果找不到你在的班级，请联系本班老师。");
            class_none.setVisibility(View.VISIBLE);
            setting_school_list.setVisibility(View.GONE);
        }
    }
    /**
     * Binds each TastModel in gradeClasses to one row by position and reuses row views through
     * Holder.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Safe to call size here because the adapter is only created for a non-null, non-empty
            // gradeClasses.
            return gradeClasses.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the TastModel. Row data is read from gradeClasses
            // instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            Holder holder;
            Log.e("dahui", "*********" + position);
            // A row is inflated only when the ListView has none to recycle. Recycled rows carry
            // their Holder in the tag, so the TextView lookup runs once per row view.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(
                        SettingSchoolClassActivity.this).inflate(
                        R.layout.setting_city_item, null);
                holder.city_item_name = (TextView) convertView
                        .findViewById(R.id.city_item_name);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // The row label is the class number with a fixed suffix appended; for example,
            // class_no 2 is shown as "2班".
            holder.city_item_name.setText(gradeClasses.get(position).getClass_no()
                    + "班");

            return convertView;
        }

    }

    /**
     * Caches the row's name TextView so getView can skip findViewById on recycled rows.
     */
    class Holder {
        private TextView city_item_name;
    }

    @Override
    protected void onDestroy() {
        // The header views are dropped before the screen leaves contextList and Control.gc is
        // called.
        main_header_back = null;
        main_header_name = null;
        main_header = null;
        OverallSituation.contextList.remove(this);
        Control.getSingleton().gc();
        super.onDestroy();
    }
}
