/*
 * Shows up to three leaderboards (school, city and country) as swipeable pages, each with a podium
 * for places 1 to 3 and a scrolling list for the rest. initData sends one HTTP request. Its reply
 * reaches the Handler, parseData and initRankModel turn it into a ranking object, and
 * parseListData splits that object into the per-board lists that viewData binds into pages. An
 * EventBus event that carries a ready ranking object enters the same parseListData path. The
 * current user's own stats come from the launching intent and are merged into each list as a
 * flagged row. The tab colours, the sliding indicator line and currIndex are kept in step by
 * onClick, onPageSelected and lineMove.
 */
package com.dalrilio.learning;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.Game;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.TopActivity;
import com.dalrilio.learning.adapter.BoardRecyAdapter;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.learning.bean.GameTypeModel;
import com.dalrilio.learning.bean.LeaderboardPojo;
import com.dalrilio.official.http.OkhttpRequest;
import com.simple.transformslibrary.RotateDownTransformer;
import com.simple.transformslibrary.TransformUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排行榜
 */
public class LeaderboardActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,OnItemClickListener {
    private ViewPager viewPager;//工作区
    private MyAdapter viewPagerAdapter;//适配器
    private List<View> viewList = new ArrayList<>();//页面集合
    /**
     * Rows for places 4 onward on the school board, plus a self row when the user ranks below
     * third. It backs the school page's list and is the index space that onItemClick reads.
     */
    private List<GameTypeModel> schoolList;
    /**
     * Up to three rows for places 1 to 3, shown on the podium. The city and country fields below
     * follow the same split.
     */
    private List<GameTypeModel> schoolList_firstThree;
    private List<GameTypeModel> cityList;
    private List<GameTypeModel> cityList_firstThree;
    private List<GameTypeModel> countryList;
    private List<GameTypeModel> countryList_firstThree;
    /**
     * Tab labels. With no school joined only txt_city stays visible, relabelled as the national
     * board.
     */
    private TextView txt_school, txt_city, txt_country;

    /**
     * The current user's place on each board as reported by the server. A value above 3 that
     * matches a listed place makes parseListData insert a self row.
     */
    private int my_order_school;
    private int my_order_city;
    private int my_order_country;
    /**
     * Set by initRankModel only when a school-board entry's userid matches the logged-in user. It
     * is used as the school of the self row and stays null otherwise.
     */
    private String mySchoolname;
    /**
     * Decides between three pages (school, city, country) and a single page bound to the country
     * lists.
     */
    private boolean isJoinSchool;

    /**
     * The current user's stats, read from the launching intent's extras in initData and copied
     * into the self row by addMyInfo.
     */
    private int passed_scene;
    private int mScore;
    private int mExperience;
    private String motto;

    private ImageView line;
    private int bmpw=0;    // 直线图片宽度
    private int offset=0;  // 图片移动的偏移量
    /**
     * Also selects the page whose lists onItemClick and intoPW read. lineMove treats its old value
     * as the start of the slide before overwriting it.
     */
    private int currIndex=0;  // 当前页卡编号

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OverallSituation.contextList.add(this);
        // requestWindowFeature has to be called before setContentView, or the window rejects it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.game_leaderboard);
        CommonUtil.getInstance().setColor(this,getResources().getColor(R.color.game_bule_board));
        // This registration is balanced by the unregister in onDestroy, and onMessageEvent only
        // receives events while it holds.
        EventBus.getDefault().register(this);
        // initView has to run first: initCursorPos sizes the line view it looks up, and the reply
        // that initData triggers writes into the views it finds.
        initView();
        initCursorPos();
        initData();
    }

    @SuppressLint("ResourceAsColor")
    private void initView() {
        RelativeLayout main_header=(RelativeLayout)findViewById(R.id.main_header);
        ImageView main_header_back=(ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        main_header.setBackgroundColor(getResources().getColor(R.color.game_bule_board));
        TextView main_header_name=(TextView)main_header.findViewById(R.id.main_header_name);
        main_header_name.setText("排行榜");
        main_header_back.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        txt_school = (TextView) findViewById(R.id.txt_school);
        txt_city = (TextView) findViewById(R.id.txt_city);
        txt_country = (TextView) findViewById(R.id.txt_country);
        line=(ImageView) findViewById(R.id.line);
        // The tabs start disabled and parseListData enables them once the pages exist, so a tap
        // cannot select a page before the adapter is set.
        txt_school.setEnabled(false);
        txt_city.setEnabled(false);
        txt_country.setEnabled(false);
        txt_school.setOnClickListener(this);
        txt_city.setOnClickListener(this);
        txt_country.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
        // The school view needs school info with an id above zero. Otherwise the middle tab is
        // renamed as the national ranking, and the other tabs and the indicator are made
        // INVISIBLE, which hides them but keeps their space.
        if(MarsControl.getSingleton().studySchoolInfoResponse != null && MarsControl.getSingleton().studySchoolInfoResponse.getSchoolid()>0l){
            isJoinSchool=true;
        }else {
            txt_city.setText("全国排行");
            txt_school.setVisibility(View.INVISIBLE);
            txt_country.setVisibility(View.INVISIBLE);
            line.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads the user's stats from the intent, fills the ranking URL template and sends it through
     * OkhttpRequest with handler as the target for the reply.
     */
    private void initData() {
        Bundle bundle = this.getIntent().getExtras();
        passed_scene = bundle.getInt("passed_scene");
        mScore = bundle.getInt("mScore");
        mExperience= bundle.getInt("mExperience");
        motto=bundle.getString("motto");
        String url = ClientConnImp.getSingleton().NetQueryWebApi("sccg", "get_ranking_list");
        DeviceUtil.logMsg("获取排行榜:"+url);
        // The period placeholder becomes 2 only when readPeriod returns 2. Any other value,
        // including 0, becomes 1.
        int per=readPeriod() == 2 ? 2:1;
        // Each bracketed placeholder is swapped with a plain string replace. A placeholder absent
        // from the template leaves the URL unchanged, and the request is still sent. limit_count
        // asks for 100 entries per board.
        url = url.replace("[userid]", MarsControl.getSingleton().account);
        url = url.replace("[period]", String.valueOf(per)).replace("[limit_count]", "100");
        url = url.replace("[sessionkey]", OkhttpRequest.getInstance().sessionKey);
        OkhttpRequest.getInstance().boutiqueRequest(url, handler, 1, 2);
    }

    /**
     * Delivered on the main thread, which parseListData needs because it touches views. Type one
     * carries a ranking object in obj, type two shows the data-error toast, and type three is only
     * logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LeaderboardPojo leaderboardPojo) {
        switch (leaderboardPojo.mType) {
            case one:
                Log.e("rank_log", "11111 ");
                Game.GConnEventData_RankingList GConnEventData_RankingList = (Game.GConnEventData_RankingList) leaderboardPojo.obj;
                parseListData(GConnEventData_RankingList);
                break;
            case two:
                Log.e("rank_log", "2222 ");
                Toast.makeText(this, "数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
                break;
            case three:
                Log.e("rank_log", "333 ");
                break;
        }
    }

    @Override
    protected void onStart() {
        // Calls the base class's two-argument onStart, passing this activity and true.
        super.onStart(this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.main_header_back:
                finish();
                break;
            // With a school joined the city board is page 1; otherwise the single national page is
            // page 0. setCurrentItem dispatches onPageSelected when the page changes, so lineMove
            // runs while currIndex still holds the old page, and only then is currIndex set here.
            case R.id.txt_city:
                viewPager.setCurrentItem(isJoinSchool ? 1 : 0,true);
                currIndex=isJoinSchool ? 1 : 0;
                resetColor(txt_city);
                break;
            case R.id.txt_school:
                viewPager.setCurrentItem(0,true);
                currIndex=0;
                resetColor(txt_school);
                break;
            case R.id.txt_country:
                viewPager.setCurrentItem(2,true);
                currIndex=2;
                resetColor(txt_country);
                break;
            // Podium faces map to list indices: iv_one_face is place 1 (index 0), iv_two_face1 is
            // index 1 and iv_face3 is index 2. first_three_view sets these listeners only on faces
            // whose slot has an entry.
            case R.id.iv_two_face1:
                intoPW(1);
                break;
            case R.id.iv_one_face:
                intoPW(0);
                break;
            case R.id.iv_face3:
                intoPW(2);
                break;
        }
    }

    /**
     * Built with the no-argument constructor on the thread that creates the activity, so messages
     * are handled on the main thread. what 1 and 2 both carry a response string and go to
     * parseData, which checks the result flag itself. what 3 only logs.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1://请求成功
                    String data=(String) msg.obj;
                    parseData(data);
                    break;
                case 2:
                    String failer=(String) msg.obj;
                    parseData(failer);
                    break;
                case 3://错误
                    DeviceUtil.logMsg("网络请求错误:");
                    break;
                case 4:
                    String faile2222=(String) msg.obj;
                    break;
                case 5:
                    String faile=(String) msg.obj;
                    break;
            }
        }
    };

    private void parseData(String data) {
        try {
            // Expects a boolean "result". On false, the server's errmsg is shown as a toast. Any
            // exception is logged and shown as a toast, and the tabs stay disabled.
            JSONObject json = new JSONObject(data);
            boolean result = json.getBoolean("result");
            if (result) {
                Game game = new Game();
                Game.GConnEventData_RankingList GConnEventData_RankingList = game.new GConnEventData_RankingList();
                // The data, rankinglist and my_order values are read as strings and parsed again,
                // so they must arrive as JSON text and numeric text. A missing key or non-numeric
                // value throws into the catch before parseListData runs.
                JSONObject rank = new JSONObject(json.getString("data"));

                GConnEventData_RankingList.my_order_school = Integer.parseInt(rank.getString("my_order1"));
                GConnEventData_RankingList.my_order_city = Integer.parseInt(rank.getString("my_order2"));
                GConnEventData_RankingList.my_order_country = Integer.parseInt(rank.getString("my_order3"));
                GConnEventData_RankingList.period = Integer.parseInt(rank.getString("period"));

                // Suffix 1 is school, 2 is city and 3 is country, matching the stype passed to
                // initRankModel and the my_order fields. item_count takes the array length, so
                // parseListData walks exactly the entries received.
                JSONArray schoolRankList = new JSONArray(rank.getString("rankinglist1"));
                GConnEventData_RankingList.item_count_school = schoolRankList.length();
                for (int i = 0; i < schoolRankList.length(); i++) {
                    JSONObject info = schoolRankList.getJSONObject(i);
                    initRankModel(GConnEventData_RankingList, info, i, 1);
                }

                JSONArray cityRankList = new JSONArray(rank.getString("rankinglist2"));
                GConnEventData_RankingList.item_count_city = cityRankList.length();
                for (int i = 0; i < cityRankList.length(); i++) {
                    JSONObject info = cityRankList.getJSONObject(i);
                    initRankModel(GConnEventData_RankingList, info, i, 2);
                }

                JSONArray countryRankList = new JSONArray(rank.getString("rankinglist3"));
                GConnEventData_RankingList.item_count_country = countryRankList.length();
                for (int i = 0; i < countryRankList.length(); i++) {
                    JSONObject info = countryRankList.getJSONObject(i);
                    initRankModel(GConnEventData_RankingList, info, i, 3);
                }
                // Only reached when all three arrays and all four numbers have parsed, so the
                // pages are built from a complete set of counts.
                parseListData(GConnEventData_RankingList);
            }else {
                String msg=json.getString("errmsg");
                Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            DeviceUtil.logMsg("parseData error " + e.getLocalizedMessage());
            Toast.makeText(this, "数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds one entry from a JSON object, reading every field as a string and parsing the
     * numbers. It stores the entry at slot i of the board chosen by stype: 1 is school, 2 is city,
     * 3 is country. Any other stype stores nothing.
     */
    private void initRankModel(Game.GConnEventData_RankingList GConnEventData_RankingList, JSONObject info, int i, int stype) {
        // A bad field leaves this slot null, which addBean shows as a blank row at its rank; the
        // catch keeps the loop in parseData going.
        try {
            Game game = new Game();
            Game.GConnEventData_UserRankingInfo ranking = game.new GConnEventData_UserRankingInfo();
            // userid is parsed as a long so it can be compared below with the logged-in user's id.
            ranking.userid = Long.parseLong(info.getString("userid"));
            ranking.username = info.getString("name");
            ranking.userface = info.getString("face");
            ranking.motto = info.getString("motto");
            ranking.schoolname = info.getString("school");
            ranking.sex = Integer.parseInt(info.getString("sex"));
            ranking.score = Integer.parseInt(info.getString("score"));
            ranking.experience = Integer.parseInt(info.getString("experience"));
            ranking.passed_scene = Integer.parseInt(info.getString("passed_scene"));
            switch (stype) {
                case 1:
                    GConnEventData_RankingList.ranking_school[i] = ranking;
                    // The school name is learned only from the school board and only when the user
                    // appears in it.
                    if (ranking.userid == MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()){
                        mySchoolname = ranking.schoolname;
                    }
                    break;
                case 2:
                    GConnEventData_RankingList.ranking_city[i] = ranking;
                    break;
                case 3:
                    GConnEventData_RankingList.ranking_country[i] = ranking;
                    break;
            }
        } catch (Exception e) {
            DeviceUtil.logMsg("initRankModel error");
        }
    }

    /**
     * Splits each board at place 3: indices 0 to 2 go to the podium list and the rest to the
     * scrolling list. It then inflates one page per board and installs a new pager adapter.
     */
    private void parseListData(Game.GConnEventData_RankingList GConnEventData_RankingList) {
        txt_school.setEnabled(true);
        txt_city.setEnabled(true);
        txt_country.setEnabled(true);

        // Each list is created only when null. A later call adds to the lists already present
        // rather than replacing them.
        if(schoolList==null) {
            schoolList = new ArrayList<>();
            schoolList_firstThree = new ArrayList<>();
        }
        if(cityList==null) {
            cityList = new ArrayList<>();
            cityList_firstThree = new ArrayList<>();
        }
        if(countryList==null) {
            countryList = new ArrayList<>();
            countryList_firstThree = new ArrayList<>();
        }

        my_order_school = GConnEventData_RankingList.my_order_school;
        my_order_city = GConnEventData_RankingList.my_order_city;
        my_order_country = GConnEventData_RankingList.my_order_country;
        Log.e("rank_log", "my_order_school: " + my_order_school + " my_order_city: " + my_order_city + " my_order_country: " + my_order_country);
        Log.e("rank_log", "item_count_school: " + GConnEventData_RankingList.item_count_school + " item_count_city: " + GConnEventData_RankingList.item_count_city + " my_order_country: " + my_order_country);
        for (int i = 0; i < GConnEventData_RankingList.item_count_school; i++) {
            if (i < 3) {
                schoolList_firstThree = addBean(GConnEventData_RankingList.ranking_school[i], schoolList_firstThree, i);
            } else {
                schoolList = addBean(GConnEventData_RankingList.ranking_school[i], schoolList, i);
                // When the user's place is beyond the podium, the loop inserts a self row at index
                // 0 on reaching that place and drops the normal row for it. Example with
                // my_order_school 5: at i 4 the list holds places 4 and 5; addMyInfo makes it
                // self, 4, 5; removing index 5 minus 3, which is 2, drops place 5. For places 1 to
                // 3 no self row is added, since the user already sits on the podium.
                if (3 < my_order_school && i + 1 == my_order_school) {
                    schoolList = addMyInfo(schoolList, my_order_school);
                    //自己已在榜单中，移除重复的一项
                    if (my_order_school <= GConnEventData_RankingList.item_count_school){
                        schoolList.remove(my_order_school - 3);
                    }
                }
            }
        }
        Log.e("rank_log", "schoolList size: " + schoolList.size() + " item_count_city: " + GConnEventData_RankingList.item_count_city + " my_order_country: " + my_order_country);
        // The city loop and the country loop below follow the same split and self-row rule as the
        // school loop.
        for (int i = 0; i < GConnEventData_RankingList.item_count_city; i++) {
            if (i < 3) {
                cityList_firstThree = addBean(GConnEventData_RankingList.ranking_city[i], cityList_firstThree, i);
            } else {
                cityList = addBean(GConnEventData_RankingList.ranking_city[i], cityList, i);
                if (3 < my_order_city && i + 1 == my_order_city) {
                    cityList = addMyInfo(cityList, my_order_city);
                    //自己已在榜单中，移除重复的一项
                    if (my_order_city <= GConnEventData_RankingList.item_count_city){
                        cityList.remove(my_order_city - 3);
                    }
                }
            }
        }

        for (int i = 0; i < GConnEventData_RankingList.item_count_country; i++) {
            if (i < 3) {
                countryList_firstThree = addBean(GConnEventData_RankingList.ranking_country[i], countryList_firstThree, i);
            } else {
                countryList = addBean(GConnEventData_RankingList.ranking_country[i], countryList, i);
                if (3 < my_order_country && i + 1 == my_order_country) {
                    countryList = addMyInfo(countryList, my_order_country);
                    //自己已在榜单中，移除重复的一项
                    if (my_order_country <= GConnEventData_RankingList.item_count_country){
                        countryList.remove(my_order_country - 3);
                    }
                }
            }
        }

        // Three pages with a school, otherwise one. viewData binds that single page to the country
        // lists.
        int page = 3;
        if (!isJoinSchool){
            page = 1;
        }

        for (int i = 0; i < page; i++) {
            // Every page uses the same layout. The shine animations start before the data is
            // bound.
            View rootView = View.inflate(this, R.layout.game_leaderboard_school, null);
            setImageviewAnim(rootView);
            rootView = viewData(i, rootView);
            viewList.add(i, rootView);
        }

        // MyAdapter counts pages from viewList, so all pages must be added before setAdapter.
        viewPagerAdapter = new MyAdapter();
        viewPager.setAdapter(viewPagerAdapter);
        TransformUtil.forward(viewPager, new RotateDownTransformer());
    }

    /**
     * Converts one entry into a GameTypeModel and appends it. current_rank is i plus 1, because i
     * is the zero-based index in the server array, so index 0 becomes place 1.
     */
    private List<GameTypeModel> addBean(Game.GConnEventData_UserRankingInfo UserRankingInfo, List<GameTypeModel> list, int i) {
        // A slot left empty by initRankModel keeps its rank position and shows blank values.
        if (UserRankingInfo == null) {
            UserRankingInfo = new Game().new GConnEventData_UserRankingInfo();
        }
        GameTypeModel model = new GameTypeModel();
        model.setUsername(UserRankingInfo.username);
        model.setUserface(UserRankingInfo.userface);
        model.setMotto(UserRankingInfo.motto);
        model.setSchoolname(UserRankingInfo.schoolname);
        model.setSex(UserRankingInfo.sex);
        model.setScore(UserRankingInfo.score);
        model.setExperience(UserRankingInfo.experience);
        // getLevel maps experience to a String array. Element 0 is the level label. Element 3 must
        // be integer text because it is parsed into the level type; otherwise
        // NumberFormatException leaves addBean.
        String[] msg = getLevel(UserRankingInfo.experience);
        model.setRank(msg[0]);
        model.setLevelType(Integer.parseInt(msg[3]));
        model.setPassed_scene(UserRankingInfo.passed_scene);
        model.setCurrent_rank(i + 1);
        list.add(model);
        return list;
    }

    /**
     * Builds the self row from the logged-in user's profile and the intent stats. current_rank is
     * the given place itself, not an index. The row is flagged with setSelf and put at index 0 so
     * it leads the list.
     */
    private List<GameTypeModel> addMyInfo(List<GameTypeModel> list, int i) {
        GameTypeModel model = new GameTypeModel();
        String username = "";
        // Only the username lookup is guarded. If it throws, the name stays an empty string and
        // the rest of the row is still built.
        try {
            username = MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername();
        } catch (Exception e) {
        }
        model.setUsername(username);
        model.setUserface(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCustomFace());
        // Null unless initRankModel found the user on the school board.
        model.setSchoolname(mySchoolname);
        model.setMotto(motto);
        model.setScore(mScore);
        model.setExperience(mExperience);
        model.setPassed_scene(passed_scene);
        model.setCurrent_rank(i);
        String[] msg = getLevel(mExperience);
        model.setRank(msg[0]);
        model.setLevelType(Integer.parseInt(msg[3]));
        model.setSelf(true);
        list.add(0, model);
        return list;
    }

    /**
     * Binds one page: a vertical RecyclerView over the page's list and the podium over its first
     * three. It picks school, city or country by position when a school is joined, and the country
     * lists otherwise.
     */
    private View viewData(final int position, View view) {
        RecyclerView recy_board = (RecyclerView) view.findViewById(R.id.recy_board);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        BoardRecyAdapter adapter = null;
        if (isJoinSchool){
            adapter = new BoardRecyAdapter(position == 0 ? schoolList : (position == 1 ? cityList : countryList), this,this);
        }else {
            adapter = new BoardRecyAdapter(countryList, this,this);
        }
        recy_board.setLayoutManager(linearLayoutManager);
        recy_board.setAdapter(adapter);
        if (isJoinSchool){
            switch (position){
                case 0:
                    first_three_view(view, schoolList_firstThree);
                    break;
                case 1:
                    first_three_view(view, cityList_firstThree);
                    break;
                case 2:
                    first_three_view(view, countryList_firstThree);
                    break;
            }
        }else {
            first_three_view(view, countryList_firstThree);
        }
        return view;
    }
    /**
     * Finds the three podium slots and fills each from first_three, or with the placeholder when
     * the list is shorter. A face gets a click listener only when its slot has an entry, which
     * keeps intoPW's index inside the list.
     */
    private View first_three_view(View view, List<GameTypeModel> first_three) {
        final TextView txt_one_name = (TextView) view.findViewById(R.id.txt_one_name);
        // btn2 is the level label for first place, btn1 for second and btn3 for third, matching
        // the firstThreeInfo calls below.
        TextView btn2 = (TextView) view.findViewById(R.id.btn2);
        TextView txt_one_exp = (TextView) view.findViewById(R.id.txt_one_exp);
        TextView txt_one_school = (TextView) view.findViewById(R.id.txt_one_school);
        ImageView iv_one_face = (ImageView) view.findViewById(R.id.iv_one_face);

        final TextView txt_two_name = (TextView) view.findViewById(R.id.txt_two_name);
        TextView btn1 = (TextView) view.findViewById(R.id.btn1);
        TextView txt_two_exp = (TextView) view.findViewById(R.id.txt_two_exp);
        TextView txt_two_school = (TextView) view.findViewById(R.id.txt_two_school);
        ImageView iv_two_face1 = (ImageView) view.findViewById(R.id.iv_two_face1);

        final TextView txt_three_name = (TextView) view.findViewById(R.id.txt_three_name);
        TextView btn3 = (TextView) view.findViewById(R.id.btn3);
        TextView txt_three_exp = (TextView) view.findViewById(R.id.txt_three_exp);
        TextView txt_three_school = (TextView) view.findViewById(R.id.txt_three_school);
        ImageView iv_face3 = (ImageView) view.findViewById(R.id.iv_face3);

        if (first_three.isEmpty()) {
            firstThreeInfo(txt_one_name, txt_one_exp, txt_one_school, btn2, iv_one_face, null);
            firstThreeInfo(txt_two_name, txt_two_exp, txt_two_school, btn1, iv_two_face1, null);
            firstThreeInfo(txt_three_name, txt_three_exp, txt_three_school, btn3, iv_face3, null);
        } else if (first_three.size() == 1) {
            iv_one_face.setOnClickListener(this);
            firstThreeInfo(txt_one_name, txt_one_exp, txt_one_school, btn2, iv_one_face, first_three.get(0));
            firstThreeInfo(txt_two_name, txt_two_exp, txt_two_school, btn1, iv_two_face1, null);
            firstThreeInfo(txt_three_name, txt_three_exp, txt_three_school, btn3, iv_face3, null);
        } else if (first_three.size() == 2) {
            iv_one_face.setOnClickListener(this);
            iv_two_face1.setOnClickListener(this);
            firstThreeInfo(txt_one_name, txt_one_exp, txt_one_school, btn2, iv_one_face, first_three.get(0));
            firstThreeInfo(txt_two_name, txt_two_exp, txt_two_school, btn1, iv_two_face1, first_three.get(1));
            firstThreeInfo(txt_three_name, txt_three_exp, txt_three_school, btn3, iv_face3, null);
        } else if (first_three.size() == 3) {
            iv_one_face.setOnClickListener(this);
            iv_two_face1.setOnClickListener(this);
            iv_face3.setOnClickListener(this);
            firstThreeInfo(txt_one_name, txt_one_exp, txt_one_school, btn2, iv_one_face, first_three.get(0));
            firstThreeInfo(txt_two_name, txt_two_exp, txt_two_school, btn1, iv_two_face1, first_three.get(1));
            firstThreeInfo(txt_three_name, txt_three_exp, txt_three_school, btn3, iv_face3, first_three.get(2));
        }
        return view;
    }
    /**
     * Fills one podium slot. A null info gives the placeholder name, empty experience and school,
     * the default level text styled as level type 1, and the female icon. A non-null info with an
     * empty username also shows the placeholder name.
     */
    private void firstThreeInfo(TextView txt_name, TextView txt_exp, TextView txt_school, TextView txt_level, ImageView iv_one_face, GameTypeModel info) {
        if (info != null) {
            if(!TextUtils.isEmpty(info.getUsername())){
                txt_name.setText(info.getUsername());
            }else {
                txt_name.setText("虚位以待");
            }
            txt_level.setText(info.getRank());
            levelEvent(info.getLevelType(), txt_level);
            if(!TextUtils.isEmpty(""+ info.getPassed_scene())){
                txt_exp.setText(""+ info.getPassed_scene());
            }else {
                txt_exp.setText("");
            }
            if(!TextUtils.isEmpty(""+ info.getSchoolname())){
                txt_school.setText(info.getSchoolname());
            }else {
                txt_school.setText("暂无学校信息");
            }

            // sex 0 gets the female icon and any other value the male icon. Both branches load the
            // face with the same default drawable.
            int sex = info.getSex();
            if (sex == 0) {
                setDrwableright(txt_name, 0);
                CommonUtil.getInstance().showFace(this, iv_one_face, info.getUserface(), R.drawable.cbx_default_girl);
            } else {
                setDrwableright(txt_name, 1);
                CommonUtil.getInstance().showFace(this, iv_one_face, info.getUserface(), R.drawable.cbx_default_girl);
            }
        } else {
            txt_name.setText("虚位以待");
            txt_exp.setText("");
            txt_school.setText("");
            txt_level.setText("白衣");
            levelEvent(1,txt_level);
            setDrwableright(txt_name, 0);
        }

    }
    /**
     * Sets the sex icon as the text's right-hand compound drawable.
     */
    private void setDrwableright(TextView textView, int sex) {
        Drawable nav_up = getResources().getDrawable(sex == 0 ? R.drawable.cbx_img_sex_woman : R.drawable.cbx_img_sex_man);
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first.
        // The male icon's left edge starts at x 5 while its right edge stays at the minimum width.
        nav_up.setBounds(sex == 0 ? 0 : 5, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        textView.setCompoundDrawables(null, null, nav_up, null);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        switch (position){
            case 0:
                resetColor(txt_school);
                break;
            case 1:
                resetColor(txt_city);
                break;
            case 2:
                resetColor(txt_country);
                break;
        }
        lineMove(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onItemClick(View view, int position, int type) {
        switch (currIndex){
            case 0:
                if (isJoinSchool){
                    showPW(schoolList.get(position));
                }else {
                    showPW(countryList.get(position));
                }
                break;
            case 1:
                showPW(cityList.get(position));
                break;
            case 2:
                showPW(countryList.get(position));
                break;
        }
    }

    /**
     * Serves the prebuilt views in viewList. instantiateItem attaches the stored view and returns
     * it, so isViewFromObject is an identity check. destroyItem only detaches the view, so a page
     * keeps its bound data when it comes back.
     */
    private class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The shine animations are applied again each time the pager attaches the page.
            setImageviewAnim(viewList.get(position));
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Log.e("rank_log", "destroyItem position: " + position);
            container.removeView((View) object);
        }
    }

    @Override
    protected void onDestroy() {
        // The fields below are nulled after super.onDestroy, so no callback that runs later may
        // read them.
        super.onDestroy();
        // Balances the registration made in onCreate, so no more events reach this activity.
        EventBus.getDefault().unregister(this);
        cityList = null;
        cityList_firstThree = null;
        countryList_firstThree = null;
        countryList = null;
        schoolList_firstThree = null;
        schoolList = null;
        viewPager = null;
        viewList = null;
        viewPagerAdapter = null;
        OverallSituation.contextList.remove(this);
    }


    /**
     * Opens the card for podium index rank (0 to 2) of the board in currIndex. The isEmpty checks
     * cover a board with no entries.
     */
    private void intoPW(int rank) {
        switch (currIndex){
            case 0:
                if (isJoinSchool){
                    if (!schoolList_firstThree.isEmpty()) {
                        showPW(schoolList_firstThree.get(rank));
                    }
                }else {
                    if (!countryList_firstThree.isEmpty()) {
                        showPW(countryList_firstThree.get(rank));
                    }
                }

                break;
            case 1:
                if (!cityList_firstThree.isEmpty()) {
                    showPW(cityList_firstThree.get(rank));
                }
                break;
            case 2:
                if (!countryList_firstThree.isEmpty()) {
                    showPW(countryList_firstThree.get(rank));
                }
                break;
        }
    }

    /**
     * Inflates the card layout, fills it from the model and shows it as a focusable popup centred
     * over the pager.
     */
    private void showPW(GameTypeModel model) {
        View menuView = LayoutInflater.from(this).inflate(R.layout.game_businesscard, null);
        ImageView iv_face = (ImageView) menuView.findViewById(R.id.iv_face);
        TextView txt_name_value = (TextView) menuView.findViewById(R.id.txt_name_value);
        TextView txt_declaration_value = (TextView) menuView.findViewById(R.id.txt_declaration_value);
        TextView txt_through_value = (TextView) menuView.findViewById(R.id.txt_through_value);
        TextView txt_experience_value = (TextView) menuView.findViewById(R.id.txt_experience_value);
        TextView txt_rank_value = (TextView) menuView.findViewById(R.id.txt_rank_value);
        TextView txt_rank = (TextView) menuView.findViewById(R.id.txt_rank);
        CommonUtil.getInstance().showFace(this, iv_face, model.getUserface(), R.drawable.cbx_default_girl);
        txt_name_value.setText(model.getUsername());
        txt_declaration_value.setText(model.getMotto());
        txt_through_value.setText(model.getPassed_scene() + "");
        txt_experience_value.setText(model.getExperience() + "");
        txt_rank_value.setText(model.getCurrent_rank() + "");
        levelEvent(model.getLevelType(),txt_rank);
        txt_rank.setText(model.getRank());
        // Width comes from TopActivity.topActivity's dm_width when that is set, otherwise from the
        // default display metrics. The card takes 80 percent of it: 1080 px gives 864.
        int width;
        if(TopActivity.topActivity != null) {
            width = TopActivity.topActivity.dm_width;
        }else {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            width = outMetrics.widthPixels;
        }
        PopupWindow mPopupWindow = new PopupWindow(menuView, (int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());//响应返回 必须得设置
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // Dims the window to alpha 0.9 while the card is up. The dismiss listener above restores
        // 1.
        backgroundAlpha(0.9f);
        mPopupWindow.showAtLocation(viewPager, Gravity.CENTER, 0, 0);
    }

    /**
     * Changes the alpha of the whole activity window through its layout attributes; 1 means fully
     * opaque.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Colours all three tabs black, then the given tab in the board blue, so only one tab stands
     * out.
     */
    private void resetColor(TextView textView) {
        txt_school.setTextColor(getResources().getColor(R.color.game_home_black));
        txt_city.setTextColor(getResources().getColor(R.color.game_home_black));
        txt_country.setTextColor(getResources().getColor(R.color.game_home_black));
        textView.setTextColor(getResources().getColor(R.color.game_bule_board));
    }

    /**
     * 初始化动画
     */
    public void initCursorPos(){
        // Sizes the indicator to a third of the screen width and 6 px high, then shifts it by
        // offset, the margin that centres an image of width bmpw in one third. For a 1080 px
        // screen with bmpw 300: (360 minus 300) / 2 = 30. getWidth reports the width from the
        // view's last layout pass, which is 0 if none has run yet.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW=dm.widthPixels;// 获取分辨率宽度
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(screenW/3, 6);
        line.setLayoutParams(params);
        bmpw=line.getWidth();
        offset=((screenW/3)-bmpw)/2;
        Matrix matrix=new Matrix();
        matrix.postTranslate(offset, 0);
        line.setImageMatrix(matrix);
    }
    /**
     * 每个界面切换时候图片移动的动画
     */
    private void lineMove(int position){
        // one is the distance between two tab starts and two spans two tabs. With offset 30 and
        // bmpw 300, one is 360 and two is 720. Slides leaving page 0 start at offset, while slides
        // into page 0 end at x 0.
        int one=offset*2+bmpw; //移动一页的偏移量,比如1->2,或者2->3
        int two=one*2;
        Animation animation = null;
        switch (position) {
            case 0:
                if (currIndex == 1) {
                    animation = new TranslateAnimation(one, 0, 0, 0);
                }else if (currIndex == 2) {
                    animation = new TranslateAnimation(two, 0, 0, 0);
                }
                break;
            case 1:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(offset, one, 0, 0);
                }else if (currIndex == 2) {
                    animation = new TranslateAnimation(two, one, 0, 0);
                }
                break;
            case 2:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(offset, two, 0, 0);
                }else if (currIndex == 1) {
                    animation = new TranslateAnimation(one, two, 0, 0);
                }
                break;
        }
        // Overwritten only after the switch, because the switch reads it as the previous page.
        currIndex = position;
        // When position equals currIndex no case builds an animation. The empty catch absorbs the
        // resulting exception, and the line stays where it was.
        try {
            animation.setFillAfter(true);// True:图片移动后停留在最后一个位置
            animation.setDuration(300);
            line.startAnimation(animation);
        }catch (Exception e){}
    }

    // 循环从左向右平移的闪光动画
    public void setAnim(ImageView imageView){
        // Offsets are relative to the image's own width: it moves from one width left of its slot
        // to one width right, crossing the view. Repeat count -1 is Animation.INFINITE, with 500
        // ms per pass and a 1000 ms start offset.
        TranslateAnimation tran = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                -1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        tran.setDuration(500);
        tran.setRepeatCount(-1);
        tran.setRepeatMode(Animation.RESTART);
        tran.setStartOffset(1000);
        tran.setInterpolator(new AccelerateInterpolator());
        imageView.setAnimation(tran);
        tran.start();
    }
    /**
     * Starts the shine on the three iv_shining views of one page.
     */
    private void setImageviewAnim(View rootView){
        ImageView iv_shining = (ImageView) rootView.findViewById(R.id.iv_shining);
        ImageView iv_shining_1 = (ImageView) rootView.findViewById(R.id.iv_shining_1);
        ImageView iv_shining_2 = (ImageView) rootView.findViewById(R.id.iv_shining_2);
        setAnim(iv_shining);
        setAnim(iv_shining_1);
        setAnim(iv_shining_2);
    }
}
