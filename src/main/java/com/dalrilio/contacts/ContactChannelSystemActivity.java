/*
 * Shows a list of group system messages whose rows can be deleted, plus a header button that opens
 * ContactAddFriendActivity. initView sets up the header and calls initdata. initdata fills an
 * ItemRemoveRecyclerView with ten string items and handles taps and deletes through that
 * recycler's own listener.
 */
package com.dalrilio.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.dalrilio.contacts.removeItemRecy.ItemRemoveRecyclerView;
import com.dalrilio.contacts.removeItemRecy.MyAdapter;
import com.dalrilio.contacts.weixinContactView.DividerItemDecoration;
import com.dalrilio.learning.adapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ContactChannelSystemActivity extends ContactsBaseActivity implements OnItemClickListener {

    private ItemRemoveRecyclerView recyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.layout.contact_new_friend, this, "群系统消息");


    }

    @Override
    protected void initView(int layout, Activity activity, String title) {
        super.initView(layout, activity, title);
        RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);//标题栏
        ImageView main_header_function = (ImageView) findViewById(R.id.main_header_function);
        // The header action button is switched to an add icon and made visible; it is the only
        // view this activity's onClick handles.
        main_header_function.setImageResource(R.drawable.tab_btn_add);
        main_header_function.setVisibility(View.VISIBLE);
        main_header_function.setOnClickListener(this);
        TextView txt = (TextView) findViewById(R.id.txt);
        txt.setVisibility(View.GONE);
        initdata();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.main_header_function://搜索
                Intent intent = new Intent(ContactChannelSystemActivity.this, ContactAddFriendActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void initdata() {
        super.initdata();
        recyclerView = (ItemRemoveRecyclerView) findViewById(R.id.remove_recyclerview);
        List<Object> mList = new ArrayList<>();
        // Items are the strings "0" to "9".
        for (int i = 0; i < 10; i++) {
            mList.add(i + "");
        }

        final MyAdapter adapter = new MyAdapter(this,this,mList,2);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        // Row taps and deletes go through this ItemRemoveRecyclerView listener, not through the
        // activity's own onItemClick, which is empty.
        recyclerView.setOnItemClickListener(new com.dalrilio.contacts.removeItemRecy.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                // Reads mList by position, so it relies on pos indexing the same items the adapter
                // shows.
                Toast.makeText(ContactChannelSystemActivity.this, "** " + mList.get(pos) + " **", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDeleteClick(int pos) {
                // Deletion is delegated entirely to the adapter.
                adapter.removeItem(pos);
            }
        });
    }

    /**
     * Required by OnItemClickListener; the adapter gets this activity as a listener, but nothing
     * is done here.
     */
    @Override
    public void onItemClick(View v, int position, int adapterType) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy(this);
    }
}
