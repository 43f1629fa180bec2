/*
 * Shows a user's shop page: a header with name, mood, course and student counts, sex icon and
 * avatar, above a three-tab pager with a sliding indicator line. onCreate binds the views, then
 * initdata fetches the shop profile on a worker thread and hands mHandler to the request. A
 * success message on mHandler fills the header and only then builds the pager. Page changes,
 * whether by swipe or tab click, flow through onPageSelected, which recolours the tabs and
 * animates the indicator using the sizes measured in initCursorPos.
 */
package com.dalrilio.boutique;

import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.animation.MyViewPager;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.boutique.adapter.ViewPagerFragmentAdater;
import com.dalrilio.boutique.bean.ShopModel;
import com.dalrilio.fragment.BoutiqueShopCourseFragment;
import com.dalrilio.official.http.OkhttpRequest;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own tab and back clicks and to its pager's page changes, so both input paths end
 * in the same onPageSelected handling.
 */
public class PersonalShopActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{

    private TextView  txt_name,txt_mood,txt_course_count,txt_student_count;
    private TextView  txt_boutiqueCourse,txt_famousTeacher,txt_studyGuide;
    private ImageView iv_face,iv_sex,line;
    private MyViewPager viewPager; //viewPager
    private ViewPagerFragmentAdater vpgAdapter; //pager adapter
    private BoutiqueShopCourseFragment boutiqueFragment;
    /**
     * typeDetail holds the selected tab index (0 to 2); userid comes from the launching intent.
     */
    private int typeDetail,userid;
    private ShopModel model;
    /**
     * Receives the request outcome on the main thread: 1 carries the response body in obj, 2 and 3
     * show different failure prompts.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // onDestroy sets mHandler to null, so a reply arriving after the screen closes finds a
            // mismatch here and is dropped before it touches dead views.
            if (mHandler != this) {
                return;
            }
            switch (msg.what) {
                case 1:
                    parseData((String) msg.obj);
                    // The pager is built only after a successful reply, so it stays empty on
                    // failure or when no request was sent.
                    initViewPager();
                    break;
                case 2:
                    CommonUtil.getInstance().promptInfoLong(viewPager,PersonalShopActivity.this,"请求失败，请尝试重新登陆或稍后重试");
                    break;
                case 3:
                    CommonUtil.getInstance().promptInfoLong(viewPager,PersonalShopActivity.this,"数据获取失败，请稍后重试");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A window feature has to be requested before content is added, so this comes ahead of
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Paired with unregister and contextList.remove in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.boutique_personalshop);
        OverallSituation.contextList.add(this);
        CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));

        initView();
        setListener();
        initdata();
        // Runs after initView because it sizes the line view found there.
        initCursorPos();
    }

    private void initView() {
        RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
        ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        TextView main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
        main_header_name.setText("个人店铺");
        main_header_back.setOnClickListener(this);

        txt_name = (TextView)findViewById(R.id.txt_name);
        txt_mood = (TextView)findViewById(R.id.txt_mood);
        txt_course_count = (TextView)findViewById(R.id.txt_course_count);
        txt_student_count = (TextView)findViewById(R.id.txt_student_count);
        txt_boutiqueCourse = (TextView)findViewById(R.id.txt_boutiqueCourse);
        txt_famousTeacher = (TextView)findViewById(R.id.txt_famousTeacher);
        txt_studyGuide = (TextView)findViewById(R.id.txt_studyGuide);
        iv_face = (ImageView)findViewById(R.id.iv_face);
        iv_sex = (ImageView)findViewById(R.id.iv_sex);
        line = (ImageView) findViewById(R.id.line);

        txt_boutiqueCourse.setOnClickListener(this);
        txt_famousTeacher.setOnClickListener(this);
        txt_studyGuide.setOnClickListener(this);

        viewPager = (MyViewPager)findViewById(R.id.viewPager);
    }

    private void setListener() {
    }

    /**
     * A missing "userid" extra falls back to 0.
     */
    private void initdata() {
        userid = getIntent().getIntExtra("userid",0);
        final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "shop_user");
        if (Control.getSingleton().isNetworkAvailable(this)) {
            // With no session value the request is skipped and nothing is shown; without a network
            // only a prompt is shown.
            if (!TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {
                // Keeps the network call off the UI thread; results come back through mHandler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OkhttpRequest.getInstance().boutiqueBuyList(url + "?userid="+userid, mHandler);
                    }
                }).start();
            }
        } else {
            CommonUtil.getInstance().promptInfoLong(viewPager,this,"当前无可用网络");
        }
    }

    protected void initViewPager() {
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();

        // Tab order here must match the indices used in onClick, textChangeColor and lineMove: 0,
        // 1, 2.
        Fragment boutiqueFragment =  new BoutiqueShopCourseFragment(this,1);
        android.support.v4.app.Fragment famousFragment = new BoutiqueShopCourseFragment(this,2);
        android.support.v4.app.Fragment guideFragment = new BoutiqueShopCourseFragment(this,3);

        fragments.add(boutiqueFragment);
        fragments.add(famousFragment);
        fragments.add(guideFragment);

        vpgAdapter = new ViewPagerFragmentAdater(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(vpgAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        typeDetail = position;
        // Reached also by setCurrentItem from onClick, so tab clicks get the same colour and
        // indicator updates as swipes.
        viewPager.setCurrentItem(position);
        textChangeColor(position);
        lineMove(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_header_back:
                finish();
                break;
            case R.id.txt_boutiqueCourse:
                // Clicking the already selected tab does nothing.
                if (typeDetail!= 0) {
                    typeDetail = 0;
                    viewPager.setCurrentItem(typeDetail);
                }
                break;
            case R.id.txt_famousTeacher:
                if (typeDetail!= 1) {
                    typeDetail = 1;
                    viewPager.setCurrentItem(typeDetail);
                }
                break;
            case R.id.txt_studyGuide:
                if (typeDetail != 2) {
                    typeDetail = 2;
                    viewPager.setCurrentItem(typeDetail);
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clearing the field is what makes the identity check in handleMessage reject late
        // messages.
        mHandler = null;
        OverallSituation.contextList.remove(this);
    }

    protected void parseData(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // The "data" member is itself a JSON string and is parsed a second time; if it or any
            // field below is missing, getString or getInt throws, the error is logged and the
            // header keeps its old content.
            if (!TextUtils.isEmpty(json.getString("data"))) {
                JSONObject jsonObj = new JSONObject(json.getString("data"));
                ShopModel model = new ShopModel();
                model.setUserid(jsonObj.getInt("userid"));
                model.setCnum(jsonObj.getInt("cnum"));
                model.setStuNum(jsonObj.getInt("stunum"));
                model.setSex(jsonObj.getInt("sex"));
                model.setUserName(jsonObj.getString("username"));
                model.setUserFace(jsonObj.getString("face"));
                model.setMood(jsonObj.getString("mood"));
                updateUI(model);
            }

        } catch (JSONException e) {
            Log.e("alex", "JSONException error :" + e.getLocalizedMessage());
        }
    }

    private void updateUI(ShopModel model) {
        txt_name.setText(model.getUserName());
        // An empty mood shows a fixed placeholder text instead.
        txt_mood.setText(TextUtils.isEmpty(model.getMood())? "这个人很懒，什么东西也没有留下……":model.getMood());
        // Concatenating with "" makes the count text; setText with a bare int would look it up as
        // a string resource id.
        txt_course_count.setText(model.getCnum()+"");
        txt_student_count.setText(model.getStuNum()+"");
        // Only sex 1 picks the male icon; any other value shows the female one.
        iv_sex.setImageResource(model.getSex()==1?R.drawable.icon_male:R.drawable.icon_female);
        CommonUtil.getInstance().getFaceForNet(model.getUserFace(), iv_face,1);
    }

    @Subscribe
    public void onMessageEvent(int isloading) {
    }

    private void textChangeColor(int position){
        // All three tabs are reset to gray first so exactly one is highlighted; a position outside
        // 0 to 2 leaves all gray.
        txt_boutiqueCourse.setTextColor(getResources().getColor(R.color.font_gray));
        txt_famousTeacher.setTextColor(getResources().getColor(R.color.font_gray));
        txt_studyGuide.setTextColor(getResources().getColor(R.color.font_gray));
        switch (position){
            case 0:
                txt_boutiqueCourse.setTextColor(getResources().getColor(R.color.work));
                break;
            case 1:
                txt_famousTeacher.setTextColor(getResources().getColor(R.color.work));
                break;
            case 2:
                txt_studyGuide.setTextColor(getResources().getColor(R.color.work));
                break;
        }
    }

    /**
     * Indicator width in pixels, read after layout.
     */
    private int bmpw = 0;
    /**
     * Horizontal gap between the line image and the edge of its third of the screen.
     */
    private int offset = 0;
    /**
     * Tab the indicator currently sits under; lineMove uses it as the start of the next slide.
     */
    private int currIndex = 0;
    // Sizes the tab indicator to a third of the screen width and centres it under the first tab
    public void initCursorPos() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int screenW = dm.widthPixels;
        // These layout params assume the line's parent is a FrameLayout; the height is 6 pixels.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenW/3, 6);
        line.setLayoutParams(params);
        // Posting waits until the view has been laid out, so getWidth returns the applied width
        // rather than 0.
        line.post(new Runnable() {
            @Override
            public void run() {
                bmpw = line.getWidth();
                // With a 1080-pixel screen the line is 360 wide, giving offset (360 - 360) / 2 =
                // 0; a narrower measured width centres it within its third.
                offset = (screenW/3 - bmpw) / 2;
                Matrix matrix = new Matrix();
                matrix.postTranslate(offset, 0);
                line.setImageMatrix(matrix);
            }
        });
    }

    private void lineMove(int position){
        // one is the distance from tab 0 to tab 1 and two from tab 0 to tab 2: with offset 0 and
        // bmpw 360, one = 360 and two = 720.
        int one = offset * 2 + bmpw;
        int two = one * 2;
        Animation animation = null;
        switch (position){
            case 0:
                if (currIndex == 1) {
                    animation = new TranslateAnimation(one, 0, 0,0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(two, 0, 0,0);
                }
                break;
            case 1:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(offset, one, 0,0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(two, one, 0,0);
                }
                break;
            case 2:
                if (currIndex == 0) {
                    // Moving from tab 0 to tab 2 slides from offset to two, e.g. 0 to 720 pixels.
                    animation = new TranslateAnimation(offset, two, 0,0);
                } else if (currIndex == 1) {
                    animation = new TranslateAnimation(one, two, 0,0);
                }
                break;
        }

        // Updated before the animation starts so the next call knows where this slide ended.
        currIndex = position;
        // The animation does not move the view itself, so fill-after keeps the line drawn at its
        // end position; each slide takes 300 ms.
        animation.setFillAfter(true);
        animation.setDuration(300);
        line.startAnimation(animation);
    }
}
