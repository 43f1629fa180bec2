/*
 * Shows the game levels of one school period as pages of ten in a ViewPager, kept in step with a
 * horizontal strip of ten rank titles. The level tree is fetched over HTTP and parsed in
 * parseData, or arrives by EventBus in baseInfo2; baseInfo then splits it into dataList, building
 * one three-column grid and one adapter per page, which MyAdapter serves to the pager. Tapping a
 * level reads the shared progress count HomePageActivity.homePageActivity.hadPassNumber, may query
 * the user's score, and opens an AnswerDialog. Fields all_position (current page) and now_position
 * (tapped item) link the tap, the score reply and the later pass event.
 */
package com.dalrilio.learning;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.Game;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.learning.adapter.LevelRcyVAdapter;
import com.dalrilio.learning.adapter.LevelRcyvAllAdapter;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.learning.bean.GameTypeModel;
import com.dalrilio.learning.bean.LevelListPojo;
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

public class LevelListActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, ViewPager.OnPageChangeListener {

    /**
     * Header title, set to the primary or secondary level title from the stored period.
     */
    private TextView main_header_name;
    /**
     * The ten rank titles, one per page; setPosition indexes it by page, so there can be at most
     * ten pages.
     */
    private List<GameTypeModel> list_now;
    private Button btn_level;
    private ViewPager viewPager;
    private MyAdapter myAdapter;
    /**
     * One RecyclerView per page; the list index is the page index, and MyAdapter serves this list.
     */
    private List<View> viewList = new ArrayList<>();
    /**
     * Level models per page, built in resetList and filled in baseInfo.
     */
    private List<List<GameTypeModel>> dataList;
    private RecyclerView recy_all;
    /**
     * Grid adapters in the same page order as viewList, because viewData appends each adapter as
     * its page is built.
     */
    private List<LevelRcyVAdapter> adapters;
    /**
     * Set in onCreate and cleared in onDestroy.
     */
    public static LevelListActivity levelListActivity;
    /**
     * Index within the current page of the last tapped level, used later by itemPassingEvent and
     * the pass event.
     */
    private int now_position;
    /**
     * Current page index, written only through setPosition and the pass event.
     */
    private int all_position;
    /**
     * True while a level dialog is open, so a second tap cannot stack another.
     */
    private boolean isShow;
    /**
     * Last fully visible item of the title strip, updated on every scroll and used by
     * onPageSelected.
     */
    private int lastVisPosition;
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static instance and context list entry are undone in onDestroy.
        levelListActivity=this;
        OverallSituation.contextList.add(this);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.game_levellist);
        CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.gameBule));
        // Registered before initData starts the request, so an event posted in reply can already
        // be received.
        EventBus.getDefault().register(this);
        // initView must run first, as initData writes to the header view it looks up.
        initView();
        initData();
    }

    private void initView() {
        RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
        ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        main_header.setBackgroundColor(getResources().getColor(R.color.none_color));
        main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
        main_header_name.setText("");
        main_header_back.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        btn_level = (Button) findViewById(R.id.btn_level);
        TextView txt_change = (TextView) findViewById(R.id.txt_change);
        txt_change.setOnClickListener(this);
        recy_all = (RecyclerView) findViewById(R.id.recy_all);
        viewPager.setOnPageChangeListener(this);

        // Gives the pager a rotating page-turn animation.
        TransformUtil.forward(viewPager,new RotateDownTransformer());

        // With up to ten pages, keeping five on each side lets most pages stay attached instead of
        // being rebuilt.
        viewPager.setOffscreenPageLimit(5);

    }

    private void initData() {
        // A period of 0 means none has been chosen, so the period-choice dialog (type 3, the same
        // one txt_change opens) appears and nothing is fetched; 1 gives the primary title and any
        // other value the secondary one.
        switch (readPeriod()){
            case 0:
                AnswerDialog dialog = new AnswerDialog(LevelListActivity.this, R.style.dialog, 3);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                break;
            default:
                main_header_name.setText((readPeriod() == 1) ? "小学关卡" : "中学关卡");
                GConnGetGameScenesInfo(readPeriod());
                break;
        }

        // The strip always has these ten titles, whatever the number of pages the server returns.
        list_now = new ArrayList<>();
        addBean(list_now, "无名小卒");
        addBean(list_now, "初出茅庐");
        addBean(list_now, "崭露头角");
        addBean(list_now, "大显身手");
        addBean(list_now, "登堂入室");
        addBean(list_now, "声名鹊起");
        addBean(list_now, "名声大噪");
        addBean(list_now, "炉火纯青");
        addBean(list_now, "登峰造极");
        addBean(list_now, "空前绝后");
        recy_all.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Returns -1 when no item is fully visible; the cast needs the strip's manager to
                // stay a LinearLayoutManager.
                lastVisPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Strip taps come back to onItemClick, where type 1 jumps the pager to that page.
        LevelRcyvAllAdapter adapter = new LevelRcyvAllAdapter(list_now, this, this);
        recy_all.setLayoutManager(linearLayoutManager);
        recy_all.setAdapter(adapter);

    }

    /**
     * Fills the [userid], [sessionkey] and [period] placeholders of the web API template, then
     * sends the request; the handler sends replies with codes 1 and 2 to parseData.
     */
    private void GConnGetGameScenesInfo(int period) {
        String url = ClientConnImp.getSingleton().NetQueryWebApi("sccg", "get_game_scenes_info");
        DeviceUtil.logMsg("获取服务器关卡树:" + url);
        url = url.replace("[userid]", MarsControl.getSingleton().account);

        url = url.replace("[sessionkey]", OkhttpRequest.getInstance().sessionKey);
        url = url.replace("[period]", String.valueOf(period));
        OkhttpRequest.getInstance().boutiqueRequest(url, handler, 1, 2);
    }
    /**
     * Created while the activity is being built on the main thread, so handleMessage runs there
     * and may update views. Codes 1 and 2 answer the level-tree request, 4 and 5 the score
     * request. Both codes of each pair are parsed the same way, since a failure body can still
     * carry a result flag and an errmsg.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    String data=(String) msg.obj;
                    parseData(data);
                    break;
                case 2:
                    String failer=(String) msg.obj;
                    parseData(failer);
                    break;
                case 3:
                    DeviceUtil.logMsg("网络请求错误:");
                    break;
                case 4:
                    String score=(String)msg.obj;
                    parseScore(score);
                    break;
                case 5:
                    String scoreFailer=(String) msg.obj;
                    parseScore(scoreFailer);
                    break;
            }
        }
    };

    /**
     * Only the title is set; the strip adapter needs nothing else.
     */
    private void addBean(List<GameTypeModel> list_now, String level) {
        GameTypeModel bean = new GameTypeModel();
        bean.setTitle(level);
        list_now.add(bean);
    }

    /**
     * The adapter must be appended in page order, because adapters.get(page) is later used next to
     * viewList.get(page).
     */
    private void viewData(RecyclerView rootView, List<GameTypeModel> list_now) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        LevelRcyVAdapter adapter = new LevelRcyVAdapter(list_now, this, this);
        adapters.add(adapter);
        rootView.setLayoutManager(gridLayoutManager);
        rootView.setAdapter(adapter);
    }

    /**
     * Passes the period and passed count on to HomePageActivity, rebuilds every page from scratch
     * and then jumps to the page that holds the user's progress. The pager's adapter is detached
     * first, so the first initList call attaches it again and later calls only refresh it.
     */
    public void baseInfo(Game.GConnEventData_GameScenesInfo connEventData_gameScenesInfo) {
        HomePageActivity.homePageActivity.regetPassScene(connEventData_gameScenesInfo.period,connEventData_gameScenesInfo.passed_scene);
        resetList(connEventData_gameScenesInfo.scenes.length);
        viewPager.setAdapter(null);
        // Scenes are split into pages of ten by i / 10, e.g. index 23 goes to page 2. A full
        // page's grid is built when its tenth scene (index 9, 19, ...) arrives, a last shorter
        // page after the loop; at most ten pages (100 scenes) are handled.
        for (int i = 0; i < connEventData_gameScenesInfo.scene_count; i++) {
            switch (i / 10) {
                case 0:
                    dataList.get(0).add(initModel(i, connEventData_gameScenesInfo));
                    if (i == 9) {
                        initList(dataList.get(0), i);
                    }
                    break;
                case 1:
                    dataList.get(1).add(initModel(i, connEventData_gameScenesInfo));
                    if (i == 19) {
                        initList(dataList.get(1), i);
                    }
                    break;
                case 2:
                    dataList.get(2).add(initModel(i, connEventData_gameScenesInfo));
                    if (i == 29) {
                        initList(dataList.get(2), i);
                    }
                    break;
                case 3:
                    dataList.get(3).add(initModel(i, connEventData_gameScenesInfo));
                    if (i == 39) {
                        initList(dataList.get(3), i);
                    }
                    break;
                case 4:
                    dataList.get(4).add(initModel(i, connEventData_gameScenesInfo));
                    if (i == 49) {
                        initList(dataList.get(4), i);
                    }
                    break;
                case 5:
                    dataList.get(5).add(initModel(i, connEventData_gameScenesInfo));
                    if (i == 59) {
                        initList(dataList.get(5), i);
                    }
                    break;
                case 6:
                    dataList.get(6).add(initModel(i, connEventData_gameScenesInfo));
                    if (i == 69) {
                        initList(dataList.get(6), i);
                    }
                    break;
                case 7:
                    dataList.get(7).add(initModel(i, connEventData_gameScenesInfo));
                    if (i == 79) {
                        initList(dataList.get(7), i);
                    }
                    break;
                case 8:
                    dataList.get(8).add(initModel(i, connEventData_gameScenesInfo));
                    if (i == 89) {
                        initList(dataList.get(8), i);
                    }
                    break;
                case 9:
                    dataList.get(9).add(initModel(i, connEventData_gameScenesInfo));
                    if (i == 99) {
                        initList(dataList.get(9), i);
                    }
                    break;
            }
        }
        // For example, scene_count 45 builds page 4 from index 44, since 44 / 10 = 4; a count that
        // is a multiple of ten was already fully handled inside the loop.
        if (connEventData_gameScenesInfo.scene_count % 10 != 0) {
            initList(dataList.get(connEventData_gameScenesInfo.scene_count / 10), connEventData_gameScenesInfo.scene_count - 1);
        }
        // Page of current progress: for example, 37 passed levels give page 3. With 0 no jump is
        // made, and 90 or 100 both map to the last page, 9.
        int all_P = HomePageActivity.homePageActivity.hadPassNumber/10;

        switch (all_P){
            case 0:
                break;
            case 9:
            case 10:
                setPosition(9);
                scrollerRank();
                break;
            default:
                setPosition(all_P);
                scrollerRank();
                break;
        }

    }
    /**
     * Expects a boolean "result"; on true, "data" is a string holding a JSON object whose numbers
     * are themselves strings read with Integer.parseInt, and whose "scenes" is a string holding a
     * JSON array. Server keys are renamed here, e.g. "diff_level" to difficulty_level and
     * "has_pass" to has_pass_count. On false the server's errmsg is shown. Any exception,
     * including one thrown inside baseInfo, is only logged.
     */
    private void parseData(String data){
        try {
            JSONObject json=new JSONObject(data);
            boolean result=json.getBoolean("result");
            if (result){
                Game game=new Game();
                // The info and item types are inner classes, so each instance needs an enclosing
                // Game object.
                Game.GConnEventData_GameScenesInfo scenesInfo=game.new GConnEventData_GameScenesInfo();
                JSONObject info=new JSONObject(json.getString("data"));
                scenesInfo.period=Integer.parseInt(info.getString("period"));
                scenesInfo.scene_count=Integer.parseInt(info.getString("scene_count"));
                scenesInfo.passed_scene=Integer.parseInt(info.getString("passed_scene"));
                JSONArray scenes=new JSONArray(info.getString("scenes"));
                for (int i=0;i<scenes.length();i++){
                    Game.GConnEventData_SceneItemInfo itemInfo=game.new GConnEventData_SceneItemInfo();
                    itemInfo.number=Integer.parseInt(scenes.getJSONObject(i).getString("number"));
                    itemInfo.difficulty_level=Integer.parseInt(scenes.getJSONObject(i).getString("diff_level"));
                    itemInfo.cost_score=Integer.parseInt(scenes.getJSONObject(i).getString("cost"));
                    itemInfo.gain_score=Integer.parseInt(scenes.getJSONObject(i).getString("gain"));
                    itemInfo.gain_experience=Integer.parseInt(scenes.getJSONObject(i).getString("experience"));
                    itemInfo.question_count=Integer.parseInt(scenes.getJSONObject(i).getString("ques_count"));
                    itemInfo.time_limit=Integer.parseInt(scenes.getJSONObject(i).getString("time_limit"));
                    itemInfo.has_pass_count=Integer.parseInt(scenes.getJSONObject(i).getString("has_pass"));
                    // Writes into the array Game already holds; an index past its length throws
                    // and ends up in the catch below.
                    scenesInfo.scenes[i]=itemInfo;
                }
                baseInfo(scenesInfo);
            }else {
                String msg=json.getString("errmsg");
                Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            DeviceUtil.logMsg("parseData error "+e.getLocalizedMessage());
        }
    }

    /**
     * EventBus route for a level tree built elsewhere; MAIN mode keeps baseInfo on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void baseInfo2(Game.GConnEventData_GameScenesInfo connEventData_gameScenesInfo){
        baseInfo(connEventData_gameScenesInfo);
    }

    /**
     * Priority 100 puts this subscriber ahead of lower-priority ones, and cancelEventDelivery then
     * stops the Integer from reaching them. EventBus allows that cancel only from the default
     * POSTING mode used here, so this method runs on the posting thread. The old pages are
     * detached before the new period's tree is requested.
     */
    @Subscribe(priority = 100)
    public void setPeriod(Integer period) {
        if (viewPager.getAdapter() != null) {
            viewPager.setAdapter(null);
        }
        writePeriod(period);
        main_header_name.setText((readPeriod() == 1) ? "小学关卡" : "中学关卡");
        EventBus.getDefault().cancelEventDelivery(period);
        GConnGetGameScenesInfo(readPeriod());
    }


    /**
     * Case two only logs. Case three carries either a Long score, checked against the tapped
     * level's cost, or a message to show.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLevelListEvent(LevelListPojo pojo) {
        switch (pojo.mType) {
            // A level was finished. Bump its pass count locally and redraw this page and the next
            // one, so the following level shows as open, when there is a next page.
            case one:
                Log.e("LevelList", "11111 ");
                adapters.get(all_position).clearAnim();
                int passCount = dataList.get(all_position).get(now_position).getHas_pass_count();
                dataList.get(all_position).get(now_position).setHas_pass_count(++passCount);
                adapters.get(all_position).notifyDataSetChanged();
                if (all_position + 1 < adapters.size()) {
                    adapters.get(all_position + 1).clearAnim();
                    adapters.get(all_position + 1).notifyDataSetChanged();
                }
                // A multiple of ten below 90 means the last level of a page was just passed, so
                // the next page becomes current; for example, 20 passed moves page 1 to page 2. At
                // 90 the last page is already current.
                if (HomePageActivity.homePageActivity.hadPassNumber%10 == 0&&HomePageActivity.homePageActivity.hadPassNumber/10<9) {
                    all_position += 1;
                }
                setPosition(all_position);
                break;
            case two:
                Log.e("LevelList", "2222 ");
                break;
            case three:
                Log.e("LevelList", "333 ");
                if (pojo.obj instanceof Long){
                    long score=(long) pojo.obj;
                    itemPassingEvent(score);
                } else{
                    String msg=(String)pojo.obj;
                    Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart(this, true);
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; txt_change reopens the period-choice dialog, whose answer
        // arrives through setPeriod.
        switch (v.getId()) {
            case R.id.main_header_back:
                finish();
                break;
            case R.id.txt_change:
                AnswerDialog dialog = new AnswerDialog(LevelListActivity.this, R.style.dialog, 3);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, int type) {
        switch (type) {
            case 1:
                setPosition(position);
                break;
            case 2:
                now_position = position;
                int number=dataList.get(all_position).get(position).getNumber();
                int limitTime=dataList.get(all_position).get(position).getTime_limit();
                int cost_score=dataList.get(all_position).get(position).getCost_score();
                int pass_count=dataList.get(all_position).get(position).getHas_pass_count();
                int gain_score=dataList.get(all_position).get(position).getGain_score();
                int gain_experience=dataList.get(all_position).get(position).getGain_experience();
                // Checked after the level's values have been read, so with no network nothing else
                // happens.
                if (!Control.getSingleton().isNetworkAvailable(this)){
                    Toast.makeText(this,getResources().getString(R.string.doConnect),Toast.LENGTH_SHORT).show();
                    return;
                }
                // Suppose 12 levels are passed. Tapping level 13 with no passes queries the score
                // to see whether its cost can be paid. Tapping 13 again after it has been passed,
                // or any level up to 12, opens the dialog free with type 1. Tapping level 20 opens
                // type 4 with its full cost.
                if (number == HomePageActivity.homePageActivity.hadPassNumber + 1) {//最新进度
                    if (pass_count==0) {
                        GConnGetMyScore();
                    }else {
                        gotoDialog(limitTime,0,number,pass_count,gain_score,gain_experience,1);
                    }
                } else if(HomePageActivity.homePageActivity.hadPassNumber>=number){
                    gotoDialog(limitTime,0,number,pass_count,gain_score,gain_experience,1);
                }else {
                    gotoDialog(limitTime,cost_score,number,pass_count,gain_score,gain_experience,4);
                }
                break;
        }
    }

    /**
     * Codes 4 and 5 send the reply to parseScore, and from there to itemPassingEvent.
     */
    private void GConnGetMyScore() {
        String url=ClientConnImp.getSingleton().NetQueryWebApi("sccg", "get_my_score");
        DeviceUtil.logMsg("从服务器查询激励值看是否够闯关:"+url);
        url=url.replace("[userid]",MarsControl.getSingleton().account);
        url=url.replace("[sessionkey]",OkhttpRequest.getInstance().sessionKey);
        OkhttpRequest.getInstance().boutiqueRequest(url,handler,4,5);
    }

    /**
     * "data" holds the score as a string; it is parsed as an int and widened to long for
     * itemPassingEvent.
     */
    private void parseScore(String data){
        try {
            JSONObject json=new JSONObject(data);
            boolean result=json.getBoolean("result");
            if (result){
                String score=json.getString("data");
                itemPassingEvent(Integer.parseInt(score));
            }else {
                String msg=json.getString("errmsg");
                Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            DeviceUtil.logMsg("parseData error "+e.getLocalizedMessage());
        }
    }

    /**
     * Opens the dialog for the last tapped level: type 1 if the score covers the cost, otherwise
     * type 2. For example, cost 50 with score 30 gives type 2. This depends on all_position not
     * having changed since the tap.
     */
    private void itemPassingEvent(long score) {
        int number=dataList.get(all_position).get(now_position).getNumber();
        int limitTime=dataList.get(all_position).get(now_position).getTime_limit();
        int cost_score=dataList.get(all_position).get(now_position).getCost_score();
        int pass_count=dataList.get(all_position).get(now_position).getHas_pass_count();
        int gain_score=dataList.get(all_position).get(now_position).getGain_score();
        int gain_experience=dataList.get(all_position).get(now_position).getGain_experience();
        if (score>=cost_score){
            gotoDialog(limitTime,cost_score,number,pass_count,gain_score,gain_experience,1);
        }else {
            gotoDialog(limitTime,cost_score,number,pass_count,gain_score,gain_experience,2);
        }
    }

    private void gotoDialog(int limitTime, int cost_score, int number, int hadPassCount, int gainScore, int gainExp, int type) {
        // Rapid taps are ignored until the open dialog is dismissed, which clears the flag again.
        if (!isShow){
            isShow=true;
            AnswerDialog dialog = new AnswerDialog(LevelListActivity.this, R.style.dialog, limitTime,cost_score,number,hadPassCount,gainScore,gainExp,readPeriod(),type);
            // Unlike the period dialog, this one can be closed by touching outside it.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isShow=false;
                }
            });
            dialog.show();
        }
    }

    /**
     * Copies scene i from the server data into a model the grid adapter can show.
     */
    private GameTypeModel initModel(int i, Game.GConnEventData_GameScenesInfo connEventData_gameScenesInfo) {
        GameTypeModel model = new GameTypeModel();
        model.setNumber(connEventData_gameScenesInfo.scenes[i].number);
        model.setDifficulty_level(connEventData_gameScenesInfo.scenes[i].difficulty_level);
        model.setCost_score(connEventData_gameScenesInfo.scenes[i].cost_score);
        model.setGain_score(connEventData_gameScenesInfo.scenes[i].gain_score);
        model.setGain_experience(connEventData_gameScenesInfo.scenes[i].gain_experience);
        model.setQuestion_count(connEventData_gameScenesInfo.scenes[i].question_count);
        model.setTime_limit(connEventData_gameScenesInfo.scenes[i].time_limit);
        model.setHas_pass_count(connEventData_gameScenesInfo.scenes[i].has_pass_count);
        return model;
    }

    /**
     * i is the index of the page's last scene, so i / 10 is the page index. Pages are built in
     * order, so that index always equals viewList's current size. The first page attaches the
     * pager adapter; each later page resets to page 0 and notifies the adapter so the page count
     * grows.
     */
    private void initList(List<GameTypeModel> list_now, int i) {
        RecyclerView recy_now = new RecyclerView(this);
        viewData(recy_now, list_now);
        viewList.add(i / 10, recy_now);
        if (myAdapter == null) {
            myAdapter = new MyAdapter();
        }
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(myAdapter);
        } else {
            setPosition(0);
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * dataList is created only on the first call, with sum / 10 lists; later calls keep that
     * number of lists and only empty them. viewList and adapters are always emptied.
     */
    private void resetList(int sum) {
        if (!viewList.isEmpty()) {
            viewList.clear();
        }
        if (adapters == null) {
            adapters = new ArrayList<>();
        }
        adapters.clear();
        if (dataList == null) {
            dataList = new ArrayList<>();
            for (int i = 0; i < (sum / 10); i++) {
                dataList.add(new ArrayList<GameTypeModel>());
            }
        }
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).clear();
        }
    }

    /**
     * Writes the rank title with progress on the button. With 23 levels passed: page 1 shows
     * 10/10, page 2 shows 3/10 and page 3 shows 0/10. all_position is set before setCurrentItem,
     * because changing the pager's page calls onPageSelected, which reads all_position and then
     * calls back into this method.
     */
    private void setPosition(int position) {
        all_position = position;
        int all_P = HomePageActivity.homePageActivity.hadPassNumber/10;
        int now_P = HomePageActivity.homePageActivity.hadPassNumber % 10;
        String title;
        if (all_P > position) {
            title = list_now.get(position).getTitle() + " 10/10";
        } else if (all_P == position && now_P == 0) {
            title = list_now.get(position).getTitle() + " 0/10";
        } else if (all_P == position && now_P != 0) {
            title = list_now.get(position).getTitle() + " " + now_P + "/10";
        }else {
            title = list_now.get(position).getTitle() + " 0/10";
        }
        btn_level.setText(title);
        viewPager.setCurrentItem(position);
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration and static reference from onCreate, and drops the page lists.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        levelListActivity=null;
        myAdapter=null;
        resetList(0);
        dataList=null;
        adapters=null;
        OverallSituation.contextList.remove(this);
    }

    /**
     * Each page object is its RecyclerView from viewList, so isViewFromObject can compare by
     * identity.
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
            // Refreshes the page's grid before it is shown; this needs adapters to hold an entry
            // for every page in viewList.
            adapters.get(position).notifyDataSetChanged();
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (recy_all != null) {
            View firstView = recy_all.getLayoutManager().getChildAt(0);
            int firstItemWidth = firstView.getWidth();
            int move_size = Math.abs(position-all_position);
            int move_size2=Math.abs(position-lastVisPosition);
            if (move_size2>1){
                if (lastVisPosition<position){
                    recy_all.smoothScrollBy(move_size2*firstItemWidth, 0);
                }else {
                    recy_all.smoothScrollBy(-move_size2*firstItemWidth, 0);
                }
            }else {
                if (all_position < position) {
                    recy_all.smoothScrollBy(move_size * firstItemWidth, 0);
                } else {
                    recy_all.smoothScrollBy(-move_size * firstItemWidth, 0);
                }
            }
        }
        setPosition(position);
    }

    /**
     * Scrolls the strip from its start to the current page: for example, page 4 with items 200 px
     * wide scrolls 800 px. It is called only after baseInfo's jump to the progress page.
     */
    private void scrollerRank() {
        View firstView = recy_all.getLayoutManager().getChildAt(0);
        int firstItemWidth = firstView.getWidth();
        recy_all.smoothScrollBy(all_position * firstItemWidth, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
