/*
 * Base activity that dims the screen with a shared overlay, reacts to Home-key broadcasts, and
 * loads province, city, district and school names for subclasses. Each instance registers its own
 * receiver in onCreate. A Home press removes the overlay through the static baseActivity and sets
 * MarsControl's backstage flag. The next onResume clears that flag, calls
 * MarsWrapple.onForeground(true) and, when OverallSituation.ISETE is set, restores the overlay.
 * Region selection needs initProvinceDatas first, then school_province, school_city, school_area
 * and school_school in order. Each of these reads the name the previous one stored.
 */
package com.dalrilio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.bean.CityModel;
import com.renlelin.bean.DistrictModel;
import com.renlelin.bean.ProvinceModel;
import com.renlelin.bean.SchoolModel;
import com.renlelin.guard.MyApplication1;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.XmlParserHandler;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class BaseActivity extends AppCompatActivity {
    /**
     * Set in every onCreate, so it points at the most recently created instance. The receiver and
     * onResume call the overlay methods on it, which is not necessarily the instance that received
     * the event.
     */
    public static BaseActivity baseActivity;
    /**
     * Gates the long-press path of this instance's receiver. It is cleared after that path removes
     * the overlay once, and set back to true by changeToDay on whichever instance runs it.
     */
    boolean isLong = true;


    /**
     * Built in onCreate, and changeToNight passes it to addView, so changeToNight must not run
     * before onCreate.
     */
    WindowManager.LayoutParams params;

    public void changeToNight() {
        // Both shared fields being null means no overlay is showing; the check keeps repeated
        // calls from adding a second view.
        if (OverallSituation.manager == null && OverallSituation.tv == null) {
            // The application context keeps the overlay view independent of any one activity's
            // lifecycle.
            OverallSituation.manager = (WindowManager) MyApplication1.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            OverallSituation.tv = new TextView(MyApplication1.getAppContext());
            // Alpha 0x55 over black gives a partly transparent dark layer across the whole screen.
            OverallSituation.tv.setBackgroundColor(0x55000000);
            OverallSituation.manager.addView(OverallSituation.tv, params);
        }

    }

    public void changeToDay() {
        // Nulls both fields after removal, so changeToNight can add a fresh view later and a
        // second changeToDay does nothing.
        if (OverallSituation.manager != null && OverallSituation.tv != null) {
            OverallSituation.manager.removeView(OverallSituation.tv);
            OverallSituation.manager = null;
            OverallSituation.tv = null;
            isLong = true;
        }
    }


    /*
     * 监听Home键的广播
     */

    public BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";//home key
        String SYSTEM_HOME_KEY_LONG = "recentapps";//long home key

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only ACTION_CLOSE_SYSTEM_DIALOGS is registered; its "reason" extra tells a Home
            // press apart from the recent-apps long press.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {//表示按了长按home，弹出了最近使用的软件列表
                    Log.e("dahui", "LONGLONGLONGLONGLONGLONGLONGLONGLONGLONGLONG***********");

                    // Once isLong is false, later long presses skip changeToDay until changeToDay
                    // has removed an overlay and reset the flag.
                    if (OverallSituation.ISETE && isLong) {
                        Log.e("dahui", "mHomeKeyEventReceivermHomeKeyEventReceivermHomeKeyEventReceivermHomeKeyEventReceiver***********");
                        baseActivity.changeToDay();
                        isLong = false;
                    }
                    // Both Home paths set backstage, which the next onResume uses to detect a
                    // return from the background.
                    MarsControl.getSingleton().backstage = true;
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    //表示按了home键,程序到了后台
                    if (OverallSituation.ISETE) {
                        Log.e("dahui", "mHomeKeyEventReceivermHomeKeyEventReceivermHomeKeyEventReceivermHomeKeyEventReceiver***********");
                        baseActivity.changeToDay();
                    }
                    MarsControl.getSingleton().backstage = true;
                    Log.e("dahui", "mHomeKeyEventReceivermHomeKeyEventReceivermHomeKeyEventReceivermHomeKeyEventReceiver***********" + MarsControl.getSingleton().backstage);

                    // A plain Home press also closes an open RecordVideoActivity through its
                    // static reference.
                    if (RecordVideoActivity.recordVideoActivity != null)
                        RecordVideoActivity.recordVideoActivity.finish();
                }
            }
            //其它的锁屏等系统事件,暂不做处理
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = this;
        // The overlay is full-screen, not focusable and not touchable, so input passes through to
        // the app below. API 26 and later require TYPE_APPLICATION_OVERLAY instead of
        // TYPE_SYSTEM_ALERT, and both types need the system-alert-window permission.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.NO_GRAVITY;
        params.y = 1;


        //注册广播
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

    }

    @Override
    protected void onDestroy() {
        // Control.getClose has unregistered the main screen's receiver already when it closed the
        // session (exitFlag 1).
        if (!(this instanceof TopActivity) || ((TopActivity) this).exitFlag == 0) {
            // Unregistering a receiver that is no longer registered throws
            // IllegalArgumentException, which is why that case is skipped.
            unregisterReceiver(mHomeKeyEventReceiver);
        }
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        Log.e("dahui", "onStartonStartonStartonStart0000000000000000000000000000000000***********" + MarsControl.getSingleton().backstage);
        // Clearing backstage first means only the first activity resumed after a Home press
        // reports the foreground and restores the overlay.
        if (MarsControl.getSingleton().backstage) {
            Log.e("dahui", "onStartonStartonStartonStart1111111111111111111***********");
            MarsControl.getSingleton().backstage = false;
            MarsWrapple.onForeground(true);
            if (OverallSituation.ISETE) {
                Log.e("dahui", "onStartonStartonStartonStart22222222222222222222222***********");

                baseActivity.changeToNight();
            }

        }
        super.onResume();
    }


    /* 城市数据 */
    protected String[] mProvinceDatas;


    /**
     * City names of the province chosen by school_province.
     */
    protected String[] cities;

    /**
     * District names of the city chosen by school_city; null when that city has no districts.
     */
    protected String[] areas;

    /**
     * The school names of the current district (see school_area).
     */
    protected String[] schoolNames;


    /**
     * key - 省 value - 市s
     */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    /**
     * key - 市 values - 区s : 不包含学校
     */
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();

    /**
     * key - district name, value - its school names. Like the other maps it is keyed by plain
     * name, so a name seen again replaces the earlier entry.
     */
    protected Map<String, String[]> mSchoolDatasMap = new HashMap<String, String[]>();

    /**
     * Names chosen by the school_* methods; each later step looks up its list with the name the
     * step before stored.
     */
    protected String mCurrentProviceName = "";
    protected String mCurrentCityName = "";
    protected String mCurrentDistrictName = "";
    protected String mCurrentSchoolName = "";


    /**
     * 解析省市区的XML数据
     */
    protected void initProvinceDatas() {
        List<ProvinceModel> provinceList = null;

        // The asset is opened through TopActivity.topActivity, so that activity must already exist
        // when this runs.
        AssetManager asset = TopActivity.topActivity.getAssets();
        try {
            InputStream input = asset.open("appdata.xml");
            // 创建一个解析xml的工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 解析xml
            SAXParser parser = spf.newSAXParser();
            XmlParserHandler handler = new XmlParserHandler();
            parser.parse(input, handler);
            input.close();
            // 获取解析出来的数据
            provinceList = handler.getDataList();

            // Names keep document order, so the index passed to school_province follows the order
            // of provinces in appdata.xml.
            mProvinceDatas = new String[provinceList.size()];
            for (int i = 0; i < provinceList.size(); i++) {
                // 遍历所有省的数据
                mProvinceDatas[i] = provinceList.get(i).getName();
                List<CityModel> cityList = provinceList.get(i).getCityList();
                String[] cityNames = new String[cityList.size()];
                for (int j = 0; j < cityList.size(); j++) {
                    // 遍历省下面的所有市的数据
                    cityNames[j] = cityList.get(j).getName();
                    List<DistrictModel> districtList = cityList.get(j).getDistrictList();
                    // Cities without districts get no entry in mDistrictDatasMap, so school_city
                    // leaves areas null for them.
                    if (districtList.size() > 0) {
                        String[] distrinctNameArray = new String[districtList.size()];
                        for (int k = 0; k < districtList.size(); k++) {
                            distrinctNameArray[k] = districtList.get(k).getName();
                            List<SchoolModel> schoolModels = districtList.get(k).getSchoolModels();
                            String[] schoolArray = new String[schoolModels.size()];
                            for (int l = 0; l < schoolModels.size(); l++) {
                                schoolArray[l] = schoolModels.get(l).getName();
                            }
                            mSchoolDatasMap.put(distrinctNameArray[k], schoolArray);
                        }
                        mDistrictDatasMap.put(cityNames[j], distrinctNameArray);
                    }

                }
                // 省-市的数据，保存到mCitisDatasMap
                mCitisDatasMap.put(provinceList.get(i).getName(), cityNames);
            }

        } catch (Throwable e) {
            // Any failure is only printed; map entries added before the error stay in place.
            e.printStackTrace();
        }

    }

    protected void school_province(int sige) {
        // sige indexes mProvinceDatas. For example, school_province(0) selects the first province
        // and puts its city names into cities.
        mCurrentProviceName = mProvinceDatas[sige];
        cities = mCitisDatasMap.get(mCurrentProviceName);

    }

    protected void school_city(int sige) {
        // This is the same array as cities, so sige indexes the list produced by school_province.
        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[sige];

        areas = mDistrictDatasMap.get(mCurrentCityName);

    }

    protected void school_area(int sige) {
        // Requires the current city to have districts, because the map has no entry for cities
        // without them.
        mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[sige];
        schoolNames = mSchoolDatasMap.get(mCurrentDistrictName);

    }

    protected void school_school(int sige) {
        // sige indexes the school list that school_area stored in schoolNames.
        mCurrentSchoolName = mSchoolDatasMap.get(mCurrentDistrictName)[sige];

    }


}
