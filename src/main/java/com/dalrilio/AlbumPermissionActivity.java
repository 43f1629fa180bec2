/*
 * Shows a single-choice list of five album visibility labels and returns the chosen one to the
 * caller. initData builds the list with the first entry preselected and binds it through
 * MyAdatper. Tapping a row clears every entry's select flag, sets the tapped one and stores its
 * index in currentPosition. The finish button puts that entry's label under the "permission" extra
 * with result code -1, the value of RESULT_OK, and closes. The back arrow closes without setting a
 * result.
 */
package com.dalrilio;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.renlelin.bean.AlbumPermission;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

import java.util.ArrayList;
import java.util.List;

public class AlbumPermissionActivity extends BaseActivity implements View.OnClickListener {
    private AlbumPermissionActivity albumPermissionActivity;

    private ListView selection_lv;

    private List<AlbumPermission> permissions;
    /**
     * Index of the selected entry; the default 0 matches the entry preselected in initData, so
     * pressing finish without tapping a row returns the first label.
     */
    public int currentPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        albumPermissionActivity = this;
        // The activity is added to the shared OverallSituation.contextList; nothing in this class
        // removes it again.
        OverallSituation.contextList.add(albumPermissionActivity);

        /*窗口设置为没有标题的样式*/
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.selection_single);
        CommonUtil.getInstance().setColor(AlbumPermissionActivity.this,getResources().getColor(R.color.work));
        // initView must run before initData, because initData attaches the adapter to the
        // selection_lv that initView looks up.
        initView();
        initData();
    }

    private void initView() {
        RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
        ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);

        TextView main_header_title = (TextView) main_header.findViewById(R.id.main_header_name);
        main_header_title.setText("权限设置");

        TextView task_release = (TextView) findViewById(R.id.task_release);
        task_release.setText("完成");
        task_release.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        task_release.setGravity(Gravity.CENTER);
        // Text size is given in dip, but setPadding takes raw pixels, so this 16 changes visually
        // with screen density.
        task_release.setPadding(16, 16, 16, 16);

        main_header_back.setOnClickListener(this);
        task_release.setOnClickListener(this);

        selection_lv = (ListView) findViewById(R.id.selection_lv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_header_back:
                AlbumPermissionActivity.this.finish();
                break;

            case R.id.task_release:
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                // Reads the entry at currentPosition, so initData must have built the list; the
                // index stays within 0–4 because it only ever takes positions of tapped rows.
                bundle.putString("permission", permissions.get(currentPosition).getPermission());
                data.putExtras(bundle);
                setResult(-1, data);
                AlbumPermissionActivity.this.finish();
                break;
        }
    }

    private void initData() {
        permissions = new ArrayList<>();

        AlbumPermission bean1 = new AlbumPermission();
        bean1.setPermission("公开");
        bean1.setSelect(true);
        permissions.add(bean1);

        AlbumPermission bean2 = new AlbumPermission();
        bean2.setPermission("本市");
        permissions.add(bean2);

        AlbumPermission bean3 = new AlbumPermission();
        bean3.setPermission("本校");
        permissions.add(bean3);

        AlbumPermission bean4 = new AlbumPermission();
        bean4.setPermission("本班");
        permissions.add(bean4);

        AlbumPermission bean5 = new AlbumPermission();
        bean5.setPermission("不公开");
        permissions.add(bean5);

        MyAdatper adatper = new MyAdatper();
        selection_lv.setAdapter(adatper);
    }


    class MyAdatper extends BaseAdapter {

        @Override
        public int getCount() {
            return permissions.size();
        }

        @Override
        public AlbumPermission getItem(int position) {
            return permissions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                // Inflating with a null parent means the item layout's root layout params are not
                // resolved against the ListView.
                convertView = LayoutInflater.from(AlbumPermissionActivity.this).inflate(R.layout.permission_item, null);
                holder.selection_name = (TextView) convertView.findViewById(R.id.selection_name);
                holder.selection_check = (ImageView) convertView.findViewById(R.id.selection_check);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }


            // A recycled row may still show the previous entry's text and check mark, so both are
            // set again on every bind.
            holder.selection_name.setText(permissions.get(position).getPermission());

            if (permissions.get(position).isSelect()) {
                holder.selection_check.setVisibility(View.VISIBLE);
            } else {
                holder.selection_check.setVisibility(View.GONE);
            }

            // A new listener is attached on every bind so the captured position is the row's
            // current entry, not the one it showed before recycling.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing every flag first keeps at most one entry selected;
                    // notifyDataSetChanged then rebinds the visible rows so the previously checked
                    // row hides its mark.
                    for (int i = 0; i < permissions.size(); i++) {
                        permissions.get(i).setSelect(false);
                    }
                    permissions.get(position).setSelect(true);
                    holder.selection_check.setVisibility(View.VISIBLE);
                    notifyDataSetChanged();

                    currentPosition = position;
                }
            });

            return convertView;
        }

    }

    /**
     * Caches a row's two child views in the row's tag, so recycled rows skip findViewById.
     */
    class Holder {
        private TextView selection_name;
        private ImageView selection_check;
    }

}
