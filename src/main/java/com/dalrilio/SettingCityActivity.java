/*
 * Lets the user pick a province, then a city, then an area, and hands the school search for that
 * place to the school-information screen. Each level is requested through MarsWrapple with a tag
 * string, and the reply comes back through EventBus into CityListEvent, which stores the list
 * under that tag and may advance the level in type. One adapter reads whichever list type points
 * at, so the list is reattached whenever type changes. When a city has no areas, or an area is
 * tapped, a school search runs and its result and joined place name are pushed into
 * SettingSchoolInformationActivity.settingSchoolInformationActivity before this screen closes.
 */
package com.dalrilio;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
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
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingCityActivity extends BaseActivity {
    private ListView setting_city_list;
    private TextView setting_city_name;
    // 0 = province list, 1 = city list, 2 = area list
    private int type = 0;
    /**
     * Names of the chosen province and city, used for the header text and for the place name built
     * when the school reply arrives.
     */
    private String province = "";
    private String city = "";
    private MyAdapter adapter;
    private BaseActivity_2 baseActiyity;
    /**
     * These lists are replaced wholesale by the reply lists in CityListEvent, never appended to,
     * so each holds only the latest reply for its level.
     */
    protected List<ClientConnIM.CityInfo> mProvinceDatas = new ArrayList<ClientConnIM.CityInfo>();
    protected List<ClientConnIM.CityInfo> cities = new ArrayList<ClientConnIM.CityInfo>();
    protected List<ClientConnIM.CityInfo> areas = new ArrayList<ClientConnIM.CityInfo>();
    protected List<ClientConnSchool.SchoolInfo> schools = new ArrayList<ClientConnSchool.SchoolInfo>();
    /**
     * Index tapped at the city level, kept because the areas reply arrives later and must look the
     * same city up again in cities; areasPosition does the same for the area level.
     */
    private int cityPosition;
    private int areasPosition;

    private RelativeLayout main_header;
    private ImageView main_header_back;
    private TextView main_header_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every request reads the user id from LoginRenlelin. Without a login the screen is not
        // built and no request is sent.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
            // Added here and removed in onDestroy.
            OverallSituation.contextList.add(this);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.setting_city);
            CommonUtil.getInstance().setColor(SettingCityActivity.this, getResources().getColor(R.color.work));
            // Registered before the first request is sent, since EventBus hands a non-sticky event
            // only to subscribers registered when it is posted.
            EventBus.getDefault().register(this);
            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("\u9009\u62e9\u5730\u533a");
            main_header_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Asks for the province list with parent id 0; the reply lands in mProvinceDatas under
            // the tag province.
            getCityList(0, "province");
            initView();
        }

        super.onCreate(savedInstanceState);
    }

    private void initView() {
        setting_city_list = (ListView) findViewById(R.id.setting_city_list);
        setting_city_name = (TextView) findViewById(R.id.setting_city_name);
        baseActiyity = new BaseActivity_2();
        baseActiyity.initProvinceDatas();
        adapter = new MyAdapter();
        setting_city_list.setAdapter(adapter);
        setting_city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // type says which list was tapped, so position indexes that list.
                switch (type) {
                    case 0:
                        type = 1;
                        setting_city_name.setVisibility(View.VISIBLE);
                        province = mProvinceDatas.get(position).getCityname();
                        // The old city list is dropped so the city level shows no rows until the
                        // new city reply arrives, rather than the previous province's cities.
                        cities = new ArrayList<ClientConnIM.CityInfo>();
                        setting_city_name.setText(province);
                        // Reattaching the same adapter makes the list ask getCount again, now with
                        // type 1.
                        setting_city_list.setAdapter(adapter);
                        getCityList(mProvinceDatas.get(position).getCityid(), "city");
                        break;
                    case 1:
                        // type stays 1 here; the areas reply decides whether to move to level 2 or
                        // go straight to a school search.
                        cityPosition = position;
                        getCityList(cities.get(position).getCityid(), "areas");
                        break;
                    case 2:
                        Log.e("yang", "schools size " + schools.size());
                        areasPosition = position;
                        // A school search is sent only while schools is still empty; once a reply
                        // has filled it, further taps send nothing.
                        if (schools.size() == 0) {
                            getSchoolList(areas.get(position).getCityid(), true);
                        }
                        break;
                }
            }
        });
    }


    /**
     * getCount and getView both switch on type, so the rows always come from the list for the
     * current level; a type outside 0 to 2 gives zero rows.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            int count = 0;
            switch (type) {
                case 0:
                    count = mProvinceDatas.size();
                    break;
                case 1:
                    count = cities.size();
                    break;
                case 2:
                    count = areas.size();
                    break;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the item; the click handler reads the lists
            // directly instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // Rows are recycled: a new row is inflated only when there is none to reuse, and the
            // Holder stored as its tag saves the findViewById call next time.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(SettingCityActivity.this).inflate(R.layout.setting_city_item, null);
                holder.city_item_name = (TextView) convertView.findViewById(R.id.city_item_name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            switch (type) {
                case 0:
                    holder.city_item_name.setText(mProvinceDatas.get(position).getCityname());
                    break;
                case 1:
                    holder.city_item_name.setText(cities.get(position).getCityname());
                    break;
                case 2:
                    holder.city_item_name.setText(areas.get(position).getCityname());
                    break;
            }
            return convertView;
        }
    }

    class Holder {
        private TextView city_item_name;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled, so holding the key does not skip several levels;
        // each press moves up one level and reattaches the adapter so the shorter path is shown.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            switch (type) {
                case 0:
                    finish();
                    break;
                case 1:
                    type = 0;
                    // At the province level the header line is cleared and hidden, matching how it
                    // starts before any tap.
                    setting_city_name.setText("");
                    setting_city_name.setVisibility(View.GONE);
                    setting_city_list.setAdapter(adapter);
                    break;
                case 2:
                    type = 1;
                    setting_city_name.setText(province);
                    setting_city_list.setAdapter(adapter);
                    break;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        main_header = null;
        main_header_back = null;
        main_header_name = null;
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        OverallSituation.contextList.remove(this);
        Control.getSingleton().gc();
        super.onDestroy();
    }

    /**
     * 获取区域信息
     */
    protected void getCityList(int parentCityid, String rank) {
        // Needs a logged-in user, since the user id is read from LoginRenlelin without a null
        // check.
        Log.e("yang", "getCityList...");
        ClientConnIM.GetCityListRequest.Builder request = ClientConnIM.GetCityListRequest.newBuilder();
        request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        request.setParentCityid(parentCityid);
        byte[] data = request.build().toByteArray();
        // rank is the tag that CityListEvent later compares with pojo.userData to tell which level
        // a 107 reply belongs to; the return value is only logged.
        int value = MarsWrapple.marsSend(1, 107, data, data.length, rank);
        Log.e("yang", "getCityList end ,return: " + value);
    }


    /**
     * 获取学校信息
     */
    protected void getSchoolList(int parentCityid, boolean subCity) {
        Log.e("yang", "getCityList...");
        ClientConnSchool.SearchSchoolRequest.Builder request = ClientConnSchool.SearchSchoolRequest.newBuilder();
        request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        request.setCityid(parentCityid);
        // With subCity true the request includes places below the given city id, which is how a
        // city with no areas is still searched.
        request.setIncSubCity(subCity);
        byte[] data = request.build().toByteArray();
        // The tag school and command 10 are what the handler's case 10 checks before reading the
        // reply.
        int value = MarsWrapple.marsSend(2, 10, data, data.length, "school");
        Log.e("yang", "getCityList end ,return: " + value);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CityListEvent(EventBusPojo pojo) {
        Log.e("yang", "SettingCityActivity i dont know ");
        // Only cmd 107 with user data province, city or areas, and cmd 10 with user data school,
        // addressed to this class, are handled (each 2/10 reply is posted to three classes).
        // Anything else is ignored. Replies arrive on the main thread, so the list fields and
        // adapter are changed there.
        if (!pojo.cls.equals(SettingCityActivity.class)) {
            return;
        }
        switch (pojo.cmd) {
            case 107:
                ClientConnIM.GetCityListResponse cityListResponse = (ClientConnIM.GetCityListResponse) pojo.obj;
                if ("province".equals(pojo.userData)) {
                    // Replacing the list reference and calling notifyDataSetChanged is enough here
                    // because type already selects this list.
                    mProvinceDatas = cityListResponse.getListList();
                    adapter.notifyDataSetChanged();
                } else if ("city".equals(pojo.userData)) {
                    cities = cityListResponse.getListList();
                    adapter.notifyDataSetChanged();
                } else if ("areas".equals(pojo.userData)) {
                    areas = cityListResponse.getListList();
                    // An empty areas list means the city has no sub-areas, so the school search is
                    // run on the city itself and type is left at 1.
                    if (areas.size() == 0) {
                        getSchoolList(cities.get(cityPosition).getCityid(), true);
                    } else {
                        // With areas present the screen moves to level 2 and the header shows both
                        // names, for example "P C" for province P and city C.
                        type = 2;
                        city = cities.get(cityPosition).getCityname();
                        setting_city_name.setText(province + " " + city);
                        setting_city_list.setAdapter(adapter);
                    }
                    Log.e("yang", "you tell me why  areas szie :" + areas.size());
                }
                break;
            case 10:
                if ("school".equals(pojo.userData)) {
                    ClientConnSchool.SearchSchoolResponse searchSchoolResponse = (ClientConnSchool.SearchSchoolResponse) pojo.obj;
                    Log.e("yang", "you tell me why  school szie :" + searchSchoolResponse.getListCount());
                    schools = searchSchoolResponse.getListList();
                    // The school list goes to the other screen by its static instance field, which
                    // must be set for this line to work.
                    SettingSchoolInformationActivity.settingSchoolInformationActivity.mSchools = searchSchoolResponse.getListList();
                    // areas.size() tells which path led here, so it picks the deepest place
                    // chosen: the city when there were no areas, otherwise the tapped area.
                    if (areas.size() == 0) {
                        String placeName = province + cities.get(cityPosition).getCityname();
                        SettingSchoolInformationActivity.settingSchoolInformationActivity.setCity(placeName, cities.get(cityPosition).getCityid());
                    } else {
                        // Names are joined with no separator; province P, city C and area A give
                        // "PCA", sent with A's id.
                        String placeName = province + cities.get(cityPosition).getCityname() + areas.get(areasPosition).getCityname();
                        SettingSchoolInformationActivity.settingSchoolInformationActivity.setCity(placeName, areas.get(areasPosition).getCityid());
                    }
                    // The screen closes once the school list and place are handed over.
                    finish();
                }
                break;
        }

    }

}
