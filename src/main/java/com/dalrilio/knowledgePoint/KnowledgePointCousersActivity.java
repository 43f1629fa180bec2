/*
 * Hosts two instances of the courses fragment in one container, one for micro-lessons (type 1) and
 * one for course videos (type 2), and switches between them with two tab labels. Each fragment is
 * created on first show and added with a tag. After recreation, onCreate looks the fragments up by
 * tag so they are not added twice. Switching hides both fragments, shows the chosen one and
 * recolours the labels; type holds the selected tab and starts at 1.
 */
package com.dalrilio.knowledgePoint;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.selbezo.R;
import com.dalrilio.contacts.ContactsBaseActivity;

public class KnowledgePointCousersActivity extends ContactsBaseActivity {
    private TextView txt_micro;
    private TextView txt_record;
    private KnowledgePointCoursesFragment microFragment;
    private KnowledgePointCoursesFragment recordFragment;
    /**
     * The selected tab. It also matches the type passed to the fragment that tab shows.
     */
    private int type = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored fragments are found by tag so that initdata reuses them instead of adding new
        // ones on top.
        if (savedInstanceState != null) {
            FragmentManager manager = getSupportFragmentManager();
            microFragment = (KnowledgePointCoursesFragment) manager.findFragmentByTag("micro");
            recordFragment = (KnowledgePointCoursesFragment) manager.findFragmentByTag("record");
        }
        String pointName = getIntent().getStringExtra("pointName");
        // The page title comes from the pointName extra of the launching intent.
        initView(R.layout.knowledgepoint_cousers, this, pointName);
        initdata();
    }

    @Override
    protected void initView(int pageid, Activity activity, String toptitle) {
        super.initView(pageid, activity, toptitle);
        txt_micro = (TextView) findViewById(R.id.txt_micro);
        txt_record = (TextView) findViewById(R.id.txt_record);
        txt_micro.setTextColor(getResources().getColor(R.color.work));
        txt_micro.setOnClickListener(this);
        txt_record.setOnClickListener(this);
    }

    @Override
    protected void initdata() {
        super.initdata();
        initMicroFragment();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txt_micro://微课
                // Acts only when switching away from the other tab, so tapping the current tab
                // does nothing.
                if (type == 2) {
                    type = 1;
                    textChangeColor(type);
                    initMicroFragment();
                }
                break;
            case R.id.txt_record://微视频
                if (type == 1) {
                    type = 2;
                    textChangeColor(type);
                    initRecordFragment();
                }
                break;
        }
    }

    @Override
    protected void onDestroy(Activity activity) {
        super.onDestroy(activity);
    }


    /**
     * Adds the micro-lesson fragment on first use under the tag "micro". Hiding both fragments
     * before showing this one leaves exactly one fragment visible.
     */
    private void initMicroFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (microFragment == null) {
            microFragment = new KnowledgePointCoursesFragment(this, 1);
            transaction.add(R.id.ly_fragment, microFragment, "micro");
        }
        hideFragment(transaction);
        transaction.show(microFragment);
        transaction.commit();
    }

    /**
     * Same as initMicroFragment, for the type 2 fragment under the tag "record".
     */
    private void initRecordFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (recordFragment == null) {
            recordFragment = new KnowledgePointCoursesFragment(this, 2);
            transaction.add(R.id.ly_fragment, recordFragment, "record");
        }
        hideFragment(transaction);
        transaction.show(recordFragment);
        transaction.commit();
    }

    /**
     * Either fragment may not exist yet, so each hide is guarded by a null check.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (recordFragment != null) {
            transaction.hide(recordFragment);
        }
        if (microFragment != null) {
            transaction.hide(microFragment);
        }
    }

    /**
     * Resets both labels to the inactive colour, then highlights the selected one.
     */
    private void textChangeColor(int type) {
        txt_micro.setTextColor(getResources().getColor(R.color.color4));
        txt_record.setTextColor(getResources().getColor(R.color.color4));
        if (type == 1) {
            txt_micro.setTextColor(getResources().getColor(R.color.work));
        } else {
            txt_record.setTextColor(getResources().getColor(R.color.work));
        }
    }
}
