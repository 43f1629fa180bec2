package com.dalrilio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.animation.MyViewPager;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.boutique.adapter.ViewPagerFragmentAdater;
import com.dalrilio.fragment.ClassActivityFragment;
import com.dalrilio.fragment.ClassTimetableFragment;
import com.dalrilio.fragment.ClassmateSpaceFragment;
import com.photoselector.model.PhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 班级空间: the space of the class given by the int extra "classId", in three pages: the class
 * activities, the timetable pictures and the classmates.
 */
public class ClassSpaceActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public static ClassSpaceActivity classSpaceActivity;
    /** Where the thumbnails of the class activities are cached (ClassActivityItemAdapter). */
    public final String PICTURES_PATH = OverallSituation.PhotoPATH + "classspace";

    /** The views the pages reach through their host. */
    public class Binding {
        public MyViewPager viewPager;
    }

    public Binding mbing = new Binding();
    public ClassActivityFragment activityFragment;
    public ClassTimetableFragment timetableFragment;
    private TextView[] tabs;
    private int classId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
            return;
        }
        classSpaceActivity = this;
        OverallSituation.contextList.add(this);
        setContentView(R.layout.class_space);
        CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
        new File(PICTURES_PATH).mkdirs();
        classId = getIntent().getIntExtra("classId", 0);

        ImageView back = (ImageView) findViewById(R.id.main_header_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        ImageView publish = (ImageView) findViewById(R.id.main_header_function);
        publish.setImageResource(android.R.drawable.ic_menu_add);
        publish.setVisibility(View.VISIBLE);
        publish.setOnClickListener(this);
        ((TextView) findViewById(R.id.main_header_name)).setText("班级空间");

        tabs = new TextView[]{(TextView) findViewById(R.id.txt_activity), (TextView) findViewById(R.id.txt_timetable),
                (TextView) findViewById(R.id.txt_classmate)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }

        activityFragment = new ClassActivityFragment(this);
        timetableFragment = new ClassTimetableFragment(this);
        ArrayList<Fragment> pages = new ArrayList<Fragment>();
        pages.add(activityFragment);
        pages.add(timetableFragment);
        pages.add(new ClassmateSpaceFragment(this));
        mbing.viewPager = (MyViewPager) findViewById(R.id.viewPager);
        // All three pages stay alive: CameraActivity hands its photo to the timetable page.
        mbing.viewPager.setOffscreenPageLimit(2);
        mbing.viewPager.setAdapter(new ViewPagerFragmentAdater(getSupportFragmentManager(), pages));
        mbing.viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_header_back:
                finish();
                break;
            case R.id.main_header_function:
                Intent intent = new Intent(this, ClassSpaceUploadVideoActivity.class);
                intent.putExtra("classid", classId);
                startActivity(intent);
                break;
            case R.id.txt_activity:
                mbing.viewPager.setCurrentItem(0);
                break;
            case R.id.txt_timetable:
                mbing.viewPager.setCurrentItem(1);
                break;
            case R.id.txt_classmate:
                mbing.viewPager.setCurrentItem(2);
                break;
        }
    }

    /**
     * The timetable page starts the photo picker from this activity (request 110), so the picked
     * photo comes back here.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 110 && timetableFragment.isChoose && data != null && data.getExtras() != null) {
            List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
            if (photos != null && !photos.isEmpty()) {
                timetableFragment.noticeBitmap(photos.get(0).getOriginalPath());
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == position ? R.color.work : R.color.font_gray));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDestroy() {
        OverallSituation.contextList.remove(this);
        if (classSpaceActivity == this) {
            classSpaceActivity = null;
        }
        super.onDestroy();
    }
}
