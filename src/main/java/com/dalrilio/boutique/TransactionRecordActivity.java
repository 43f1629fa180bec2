/*
 * Shows the transaction history as two swipeable pages, one for consumption and one for recharge,
 * each a BoutiqueCostRecordFragment. Tapping a tab label moves the pager, and the pager's
 * page-selected callback keeps typeDetail in step, recolours the labels and slides an underline.
 * initCursorPos sizes the underline to half the screen width and, once layout has run, computes
 * its width and starting offset for lineMove. initView must run first because both steps use the
 * views it finds.
 */
package com.dalrilio.boutique;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.renlelin.animation.MyViewPager;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.boutique.adapter.ViewPagerFragmentAdater;
import com.dalrilio.fragment.BoutiqueCostRecordFragment;
import com.dalrilio.learning.adapter.OnItemClickListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

/**
 * 交易记录
 */
public class TransactionRecordActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, ViewPager.OnPageChangeListener {

    private MyViewPager myViewPager;
    private ViewPagerFragmentAdater vpgAdapter;
    private TextView txt_recharge, txt_consume;
    private ImageView line;
    /**
     * Matches the pager index, so swipes and tab clicks share one value.
     */
    private int typeDetail;//0：消费详情   1：充值详情
    /**
     * Both this and offset stay 0 until the posted layout callback in initCursorPos runs.
     */
    private int bmpw = 0;// 横线图片宽度
    private int offset = 0;// 图片移动的偏移量
    /**
     * The page the underline was last on; lineMove uses it to choose the animation's start
     * position.
     */
    private int currIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boutique_transaction_record);
        OverallSituation.contextList.add(this);
        CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
        initView();
        initCursorPos();
        initdata();
    }

    private void initView() {
        RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
        ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        TextView main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
        main_header_name.setText("交易记录");
        main_header_back.setOnClickListener(this);
        txt_consume = (TextView) findViewById(R.id.txt_consume);
        txt_recharge = (TextView) findViewById(R.id.txt_recharge);
        myViewPager = (MyViewPager) findViewById(R.id.viewPager);
        line = (ImageView) findViewById(R.id.line);
        txt_consume.setOnClickListener(this);
        txt_recharge.setOnClickListener(this);
    }


    private void initdata() {
        initViewPager();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_header_back:
                finish();
                break;
            case R.id.txt_consume:
                // Tapping the tab that is already selected does nothing.
                if (typeDetail == 1) {
                    typeDetail = 0;
                    myViewPager.setCurrentItem(typeDetail);
                }
                break;
            case R.id.txt_recharge:
                if (typeDetail == 0) {
                    typeDetail = 1;
                    myViewPager.setCurrentItem(typeDetail);
                }
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, int type) {

    }

    public void initViewPager() {
        //add Fragment data
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        // The first page is built with argument 1 and the second with argument 2; their order
        // fixes which tab index shows which list.
        Fragment costFragment = new BoutiqueCostRecordFragment(this, 1);
        Fragment rechargeFragment = new BoutiqueCostRecordFragment(this, 2);
        fragments.add(costFragment);
        fragments.add(rechargeFragment);
        vpgAdapter = new ViewPagerFragmentAdater(getSupportFragmentManager(), fragments);
        myViewPager.setAdapter(vpgAdapter);
        myViewPager.setCurrentItem(0);
        // The listener is added after the first item is set, so that initial selection produces no
        // callback.
        myViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeping typeDetail in step with swipes lets later tab clicks compare against the page
        // actually shown.
        typeDetail = position;
        myViewPager.setCurrentItem(position);
        textChangeColor(position);
        lineMove(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OverallSituation.contextList.remove(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both labels are reset to grey first; then position 0 highlights consume and any other
     * position highlights recharge.
     */
    private void textChangeColor(int position) {
        txt_consume.setTextColor(getResources().getColor(R.color.font_gray));
        txt_recharge.setTextColor(getResources().getColor(R.color.font_gray));
        switch (position) {
            case 0:
                txt_consume.setTextColor(getResources().getColor(R.color.work));
                break;
            default:
                txt_recharge.setTextColor(getResources().getColor(R.color.work));
                break;
        }
    }

    public void initCursorPos() {
        DisplayMetrics dm = new DisplayMetrics();// 获取分辨率
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int screenW = dm.widthPixels;// 获取分辨率宽度
        // The underline is half the screen wide and 6 pixels tall. FrameLayout params are used, so
        // its parent is expected to be a FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenW / 2, 6);
        line.setLayoutParams(params);
        // Posting defers the work until after layout, when getWidth returns the real width rather
        // than 0.
        line.post(new Runnable() {
            @Override
            public void run() {
                bmpw = line.getWidth();    //获取图片宽度  ,这里一定要放到消息队列中去运行
                // The offset centres the image within one half of the screen. For example, a 1080
                // px screen with a 400 px line gives (540 - 400) / 2 = 70.
                offset = (screenW / 2 - bmpw) / 2;    //计算偏移量
                Matrix matrix = new Matrix();
                matrix.postTranslate(offset, 0);
                line.setImageMatrix(matrix);// 设置动画初始位置
            }
        });

    }

    /**
     * viewpager改变fragment滑动下划线移动
     *
     * @param position
     */
    private void lineMove(int position) {
        // Moving to page 1 slides from offset to bmpw + 2 * offset, one tab width; moving back to
        // page 0 slides from there to 0. For example, with bmpw 540 and offset 0 the underline
        // moves between 0 and 540.
        Animation animation = null;
        switch (position) {
            case 0:
                if (currIndex == 1) {
                    animation = new TranslateAnimation(bmpw + 2 * offset, 0, 0, 0);
                }
                break;
            case 1:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(offset, bmpw + 2 * offset, 0, 0);
                }
                break;
        }

        currIndex = position;
        // Fill-after keeps the underline at the end position after the animation finishes.
        animation.setFillAfter(true);// true表示图片停在动画结束位置
        animation.setDuration(300);
        line.startAnimation(animation);// 开始动画
    }

    @Subscribe
    public void onTestEvent(int isloading) {
    }

}
