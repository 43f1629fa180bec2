/*
 * Shows one live course: a player for its stream, its details, and two tabs, one listing similar
 * courses and one listing viewer records grouped by county. onCreate leaves the player idle and
 * asks for the course detail. data() fills the header, stores the stream URL and calls initView,
 * which starts playback, wires the lists and sends a link-info request through MarsWrapple. When
 * Event gets that reply it stores two yun ids, then fetches the first page of records and of
 * similar courses, which broadcast_view and dataList parse into the shared lists. The refresh
 * callbacks branch on type to page whichever tab is showing.
 */
package com.dalrilio;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selbezo.R;
import com.selbezo.databinding.DirectSeedingDetailsBinding;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.dou361.ijkplayer.listener.OnShowThumbnailListener;
import com.renlelin.Interface.TVShowInterface;
import com.renlelin.adapter.DirectSeedingAdapter;
import com.renlelin.adapter.LiveCourseBean;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.bean.BroadcastCountyBean;
import com.renlelin.bean.BroadcastViewBean;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.renlelin.video.MyPlayerView;
import com.dalrilio.official.http.HttpRequestURL;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, item-click and refresh listener, and as the TVShowInterface the player
 * calls back through changeState.
 */
public class DirectSeedingDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener, TVShowInterface {
    /**
     * Holds the latest instance that passed the login check; the adapters and the empty-data toast
     * use it as their Context.
     */
    public static DirectSeedingDetailsActivity directSeedingDetailsActivity;
    private DirectSeedingDetailsBinding mbind;
    private String itemId;
    /**
     * Parsed from the intent's "status" extra, or from a tapped course in onItemClick, and handed
     * to the player by playEvent.
     */
    public int status = 0;
    /**
     * Empty until data() stores the course's rtmp_url; playEvent reads it as the play source.
     */
    private String rtmp_url = "";
    /**
     * Index of the highlighted county chip in GalleryAdapter; initView resets it to 0, so the
     * first county starts highlighted.
     */
    int num = 0;
    private ArrayList<BroadcastCountyBean> broadcastList = new ArrayList<>();
    private ArrayList<BroadcastViewBean> broadcastViewList = new ArrayList<>();
    GalleryAdapter galleryAdapter;
    ListAdapyer listAdapyer;
    /**
     * Page of viewer records; set to 1 by initView, pull-down refresh and a county tap, and raised
     * by onLoadingMore.
     */
    private int jiluPage = 1;

    /**
     * Parsed from the record reply, then reused as a cursor over the county and record arrays.
     */
    private JSONObject broadcast_county;
    JSONObject jsonObject;
    private DirectSeedingAdapter adapter;
    /**
     * County filter for record requests; starts at "0" and becomes the id of a tapped county chip.
     */
    private String countyid = "0";

    private int pages = 0;
    /**
     * Total record count from the last record reply; onLoadingMore stops paging records once
     * broadcastViewList reaches it.
     */
    private int totol = 0;

    private FragmentManager manager;
    private MyPlayerView player;
    private View rootView;
    /**
     * Page of similar courses sent by requestList; reset to 1 on refresh and on a course switch.
     */
    private int page = 1;
    private String title = "";
    private String view_num = "";
    /**
     * Whether the introduction is expanded; toggled in onClick.
     */
    private boolean iv_open = false;
    /**
     * Selects the tab: 0 is similar courses in seedingDetailsLv, 1 is viewer records in
     * schoolItemList; set in onClick and read by both refresh callbacks.
     */
    private int type = 0;
    private int totalpage = 0;
    /**
     * Total similar-course count from the last dataList reply, compared against liveLists.size()
     * in onLoadingMore.
     */
    private int totalcount = 0;
    private ArrayList<LiveCourseBean> liveLists = new ArrayList<>();

    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a logged-in user the screen is cleared by programClear and none of the setup
        // below runs, so mbind, player and the EventBus registration stay unset.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(DirectSeedingDetailsActivity.this);
        } else {
            directSeedingDetailsActivity = this;
            OverallSituation.contextList.add(directSeedingDetailsActivity);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // requestWindowFeature has to run before a content view is set, which is why it comes
            // before DataBindingUtil.setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
            mbind = DataBindingUtil.setContentView(this, R.layout.direct_seeding_details);
            itemId = getIntent().getStringExtra("id");
            // The "status" extra must be a numeric string; Integer.parseInt throws on null or
            // non-numeric text.
            status = Integer.parseInt(getIntent().getStringExtra("status"));

            getLayoutInflater();
            // noPlay and playEvent both build their players on this one rootView, which sits
            // inside lyFragment.
            rootView = LayoutInflater.from(this).inflate(R.layout.tvshow_player, null);
            mbind.lyFragment.addView(rootView);
            // Registered before initView sends the link-info request, so Event is subscribed by
            // the time that reply is posted.
            EventBus.getDefault().register(this);
            noPlay();//暂时不进行播放,显示封面
            initData();
        }
        // Built in both branches, so onStart and onStop always have a client to connect and
        // disconnect.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    private void noPlay() {
        // This first player gets no source and ignores touch, so only the layout shows until
        // playEvent replaces it.
        player = new MyPlayerView(this, rootView);
        player
                .setScaleType(0)
                .hideMenu(true)
                .forbidTouch(true);
    }

    /**
     * This releases the player before and builds a new one on the same rootView with touch
     * enabled and the stream URL, then starts playback at once.
     */
    private void playEvent() {
        String url = rtmp_url;
        player.onDestroy();
        player = new MyPlayerView(this, rootView)
                .setScaleType(0)
                .hideMenu(true)
                .forbidTouch(false)
                .showThumbnail(new OnShowThumbnailListener() {
                    @Override
                    public void onShowThumbnail(ImageView ivThumbnail) {
                        // The thumbnail is this app's play_bg drawable, loaded through an
                        // android.resource URI.
                        Glide.with(DirectSeedingDetailsActivity.this)
                                .load("android.resource://com.selbezo" + "/drawable/play_bg")
                                .into(ivThumbnail);
                    }
                })
                .setPlaySource(url)
                .startPlay();
        // Registering this activity lets the player call changeState when it toggles full screen;
        // status goes to the player as well.
        player.setTVShowInterface(this);
        player.topbarState(true);
        player.setSeedingStatus(status);
    }

    /**
     * Runs from data() each time a course detail parses, including after onItemClick switches
     * course, so it recreates the player, adapters and listeners and resets record paging and
     * county selection. The link-info request at the end is what leads, through Event, to the
     * record and similar-course requests.
     */
    private void initView() {
        playEvent();  //开始播放
        mbind.seedingDetailsLv.setOnRefreshListener(this);
        mbind.seedingDetailsLv.setOnItemClickListener(this);
        // liveLists may be empty here; it fills when dataList parses the first page.
        adapter = new DirectSeedingAdapter(directSeedingDetailsActivity);
        adapter.upData(liveLists);
        mbind.seedingDetailsLv.setAdapter(adapter);

        mbind.txtJilu.setOnClickListener(this);
        mbind.txtCurrent.setOnClickListener(this);

        // Horizontal strip of county chips driven by broadcastList through GalleryAdapter.
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        galleryAdapter = new GalleryAdapter();
        mRecyclerView.setAdapter(galleryAdapter);

        listAdapyer = new ListAdapyer();
        mbind.schoolItemList.setOnRefreshListener(this);
        mbind.schoolItemList.setAdapter(listAdapyer);
        // Reset so a new course starts on record page 1, the first county highlighted and filter
        // "0".
        jiluPage = 1;
        broadcastViewList.clear();
        countyid = "0";
        num = 0;

        // The request carries the logged-in user's id and the school id from
        // OverallSituation.schoolMainActivity, which must already be set.
        ClientConnSchool.GetYunLinkInfoRequest.Builder request = ClientConnSchool.GetYunLinkInfoRequest.newBuilder();
        request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        request.setSchoolid(OverallSituation.schoolMainActivity.schoolid);
        byte[] requestData = request.build().toByteArray();
        // Event matches the reply on the same value, written there as 0x000f.
        MarsWrapple.marsSend(2, 0x0f, requestData, requestData.length, "kCmdGetYunLinkInfo");

    }

    String quxian_yun_id;
    String shi_yun_id;

    /**
     * Only pojos whose cls is this activity are handled. Until this reply arrives, quxian_yun_id
     * and shi_yun_id are null, and the record requests in the refresh callbacks pass them as they
     * stand.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(final EventBusPojo pojo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pojo.cls.equals(DirectSeedingDetailsActivity.class)) {
                    switch (pojo.cmd) {
                        case 0x000f:
                            ClientConnSchool.GetYunLinkInfoResponse response = (ClientConnSchool.GetYunLinkInfoResponse) pojo.obj;
                            quxian_yun_id = response.getQuxianYunId();
                            shi_yun_id = response.getShiYunId();
                            // First record request: county filter "0" and jiluPage, which initView
                            // has just set to 1.
                            HttpRequestURL.getInstance().me_get_broadcast_view(itemId, "0", jiluPage, quxian_yun_id, shi_yun_id);
                            // Similar courses are fetched only after this reply, using the current
                            // page.
                            requestList();
                            break;
                    }
                }
            }
        });
    }

    RecyclerView mRecyclerView;

    /**
     * Builds the App Indexing view action that onStart starts and onStop ends.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("DirectSeedingDetails Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client connects before the action starts, and onStop ends the action before
        // disconnecting.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    //直播看客记录
    public void broadcast_view(final String data) {
        // Parses a record reply holding a county array and a data array of records; the work runs
        // on the UI thread because it updates views and adapters.
        System.out.println("*************broadcast_view*************" + data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    broadcast_county = new JSONObject(data);
                    // The data array is read first, so a reply without "data" throws before the
                    // county list is cleared.
                    JSONArray jArray = broadcast_county.getJSONArray("data");

                    broadcastList.clear();
                    JSONArray jArray_County = broadcast_county.getJSONArray("county");
                    for (int j = 0; j < jArray_County.length(); j++) {
                        broadcast_county = jArray_County.getJSONObject(j);

                        BroadcastCountyBean item = new BroadcastCountyBean();
                        // Example: a county named X with count 12 gets the label "X 12", and num
                        // holds "12".
                        item.setName(broadcast_county.getString("fld_officalname") + " " + broadcast_county.getInt("count"));
                        item.setNum("" + broadcast_county.getInt("count"));
                        item.setId(broadcast_county.getString("fld_countyid"));
                        broadcastList.add(item);
                    }
                    // The audience count shown is the count of the first county entry; a course
                    // no one has watched has none.
                    if (!broadcastList.isEmpty()) {
                        view_num = broadcastList.get(0).getNum();//取第一项的人数
                        mbind.txtCurrentAudience.setText(view_num);
                    }
                    galleryAdapter.notifyDataSetChanged();

                    // With an empty data array only the toast shows; since a county tap clears the
                    // records first, that county's list is left empty.
                    if (jArray.length() == 0) {
                        Toast.makeText(directSeedingDetailsActivity, "当前无数据", Toast.LENGTH_SHORT).show();
                    } else {
                        // The reply is parsed again here because broadcast_county was overwritten
                        // by the county loop.
                        broadcast_county = new JSONObject(data);
                        pages = broadcast_county.getInt("pages");
                        totol = broadcast_county.getInt("totol");
                        // Record pages are appended and never cleared here. Only a new course, a
                        // pull-down refresh or a county tap clears broadcastViewList and restarts
                        // at page 1.
                        for (int i = 0; i < jArray.length(); i++) {
                            broadcast_county = jArray.getJSONObject(i);
                            BroadcastViewBean item = new BroadcastViewBean();
                            item.setCounty(broadcast_county.getString("county"));
                            item.setFld_userid(broadcast_county.getString("fld_userid"));
                            item.setFld_name(broadcast_county.getString("fld_name"));
                            item.setFld_time(broadcast_county.getString("fld_time"));
                            broadcastViewList.add(item);
                        }
                        listAdapyer.notifyDataSetChanged();
                    }
                    // Ends any refresh or load-more indicator on both lists after either outcome.
                    hideFooter();
                    hideHeader();
                    loadingFinish();

                } catch (JSONException e) {
                    // On a JSON error the message is only printed; the header and footer are not
                    // hidden.
                    System.out.println("****get NoticeListData error *****" + e.getMessage());
                }
            }
        });
    }

    /*接口数据*/
    private void initData() {
        // loading and loadingFinish have empty bodies, so only the request below does work.
        loading();
        // Asks for the detail of the course in itemId.
        HttpRequestURL.getInstance().get_live_course_detail(itemId);
    }

    public void data(final String data) {
        System.out.println("data+++++" + data);
        // Parses the course detail and calls initView only at the end, so playback and the list
        // requests start only after a detail parses without a JSON error.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonObject = new JSONObject(data);
                    // jsonObject now points at the inner data object, not the whole reply.
                    jsonObject = jsonObject.getJSONObject("data");
                    //设置课程名
                    title = jsonObject.getString("title");
                    mbind.txtCurrentTvName.setText(title);
                    //设置教师名
                    mbind.txtAudience.setText(jsonObject.getString("username"));
                    //设置直播时间
                    mbind.txtTiem.setText(jsonObject.getString("begintime"));
                    //课程权限(1：全平台公开,2：本班,3：本年级,4：本校,5：本区县,6：本城市,7：本省,8：本校老师)
                    mbind.txtState.setText(getPurview(jsonObject.getString("purview")));
                    //课程介绍
                    if (jsonObject.getString("intro").equals("")) {
                        // An empty introduction shows a placeholder, hides the expand toggle and
                        // keeps the text to one line.
                        mbind.ivIntroduction.setText("简介：无");
                        mbind.ivOpen.setVisibility(View.GONE);
                        mbind.ivIntroduction.setMaxLines(1);
                        mbind.ivIntroduction.requestLayout();
                    } else {
                        // Html.fromHtml turns the markup into plain text, and the result then
                        // passes through CommonUtil.delHTMLTag before display.
                        String text = Html.fromHtml(jsonObject.getString("intro")).toString();
                        text = CommonUtil.delHTMLTag(text);

                        mbind.ivIntroduction.setText("简介：" + text);
                        // Posted so getLineCount runs after the TextView is laid out; a five-line
                        // introduction shows the toggle, a two-line one hides it.
                        mbind.ivIntroduction.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mbind.ivIntroduction.getLineCount() > 2) {
                                    mbind.ivOpen.setVisibility(View.VISIBLE);
                                } else {
                                    mbind.ivOpen.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                    // Must be stored before initView, because playEvent reads rtmp_url as the play
                    // source.
                    rtmp_url = jsonObject.getString("rtmp_url");

                    loadingFinish();
                    initView();
                } catch (JSONException e) {
                    System.out.println("****get NoticeListData error *****" + e.getMessage());
                }
            }
        });
    }

    /**
     * 课程权限(1：全平台公开,2：本班,3：本年级,4：本校,5：本区县,6：本城市,7：本省,8：本校老师)
     */
    private String getPurview(String purview) {
        // Maps the purview code to a label; any number outside 1 to 8 gets the same label as 1.
        // Example: "4" gives 本校.
        String string = "";
        switch (Integer.parseInt(purview)) {
            case 1:
                string = "公开";
                break;
            case 2:
                string = "本班";
                break;
            case 3:
                string = "本年级";
                break;
            case 4:
                string = "本校";
                break;
            case 5:
                string = "本区县";
                break;
            case 6:
                string = "本市";
                break;
            case 7:
                string = "本省";
                break;
            case 8:
                string = "本校老师";
                break;
            default:
                string = "公开";
                break;
        }
        return string;
    }

    /**
     * Empty hook called before each request; loadingFinish is its empty partner after replies.
     */
    private void loading() {
    }

    private void loadingFinish() {
    }

    /**
     * Restarts the visible tab from its first page and also runs on each tab switch from onClick.
     * It uses adapter and listAdapyer, so it needs initView to have run.
     */
    @Override
    public void onDownPullRefresh() {
        switch (type) {
            case 0:
                liveLists.clear();
                // Handing the adapter the cleared list keeps it empty while page 1 loads.
                adapter.upData(liveLists);
                adapter.notifyDataSetChanged();
                page = 1;
                requestList();
                break;
            case 1:
                jiluPage = 1;
                broadcastViewList.clear();
                listAdapyer.notifyDataSetChanged();
                loading();
                // Keeps the current countyid, so a refresh stays on the selected county.
                HttpRequestURL.getInstance().me_get_broadcast_view(itemId, countyid, jiluPage, quxian_yun_id, shi_yun_id);
                break;
        }
    }

    /**
     * Requests the next page only when the tab's list is non-empty and shorter than the total from
     * the last reply; with 20 of 25 courses loaded on page 2, page 3 is requested, and at 25 of 25
     * the footer is just hidden.
     */
    @Override
    public void onLoadingMore() {
        switch (type) {
            case 0:
                if (liveLists.size() == 0 || liveLists.size() == totalcount) {
                    hideFooter();
                } else {
                    page++;
                    requestList();
                }
                break;
            case 1:
                if (broadcastViewList.size() == 0 || broadcastViewList.size() == totol) {
                    hideFooter();
                } else {
                    jiluPage++;
                    loading();
                    HttpRequestURL.getInstance().me_get_broadcast_view(itemId, countyid, jiluPage, quxian_yun_id, shi_yun_id);
                }
                break;
        }
    }

    /**
     * Both lists are checked, since this is shared by the record and course replies.
     */
    private void hideHeader() {
        if (mbind.seedingDetailsLv.getHeaderViewsCount() != 0) {
            mbind.seedingDetailsLv.hideHeaderView();
        }
        if (mbind.schoolItemList.getHeaderViewsCount() != 0) {
            mbind.schoolItemList.hideHeaderView();
        }
    }

    private void hideFooter() {
        if (mbind.seedingDetailsLv.getFooterViewsCount() != 0) {
            mbind.seedingDetailsLv.hideFooterView();
        }
        if (mbind.schoolItemList.getFooterViewsCount() != 0) {
            mbind.schoolItemList.hideFooterView();
        }
    }

    /**
     * 为你推荐
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position is shifted by one because the list counts a header row first: position 1 is
        // liveLists index 0.
        itemId = liveLists.get(position - 1).getId();
        status = Integer.parseInt(liveLists.get(position - 1).getStatus());
        liveLists.clear();
        adapter.upData(liveLists);
        adapter.notifyDataSetChanged();
        page = 1;
        // The new detail reply reaches initView again, which replaces the player and resets the
        // record tab for this course.
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_open:
                // Collapsed shows two lines; expanded lifts the limit with Integer.MAX_VALUE.
                if (iv_open) {
                    iv_open = false;
                    mbind.ivOpen.setText("展开");
                    mbind.ivIntroduction.setMaxLines(2);
                    mbind.ivIntroduction.requestLayout();
                } else {
                    iv_open = true;
                    mbind.ivOpen.setText("收起");
                    mbind.ivIntroduction.setMaxLines(Integer.MAX_VALUE);
                    mbind.ivIntroduction.requestLayout();
                }
                break;
            case R.id.txt_current:
                mbind.txtJilu.setTextColor(getResources().getColor(R.color.font_color_black));
                mbind.txtCurrent.setTextColor(getResources().getColor(R.color.work));
                mbind.line2.setVisibility(View.GONE);
                mbind.line.setVisibility(View.VISIBLE);
                mbind.seedingDetailsLv.setVisibility(View.VISIBLE);
                mbind.recyclerLayout.setVisibility(View.GONE);
                // type is set before onDownPullRefresh so the refresh works on the tab just shown.
                type = 0;
                onDownPullRefresh();
                break;
            case R.id.txt_jilu:
                mbind.txtCurrent.setTextColor(getResources().getColor(R.color.font_color_black));
                mbind.txtJilu.setTextColor(getResources().getColor(R.color.work));
                mbind.line.setVisibility(View.GONE);
                mbind.line2.setVisibility(View.VISIBLE);
                mbind.seedingDetailsLv.setVisibility(View.GONE);
                mbind.recyclerLayout.setVisibility(View.VISIBLE);
                // The record tab shows recyclerLayout in place of seedingDetailsLv.
                type = 1;
                onDownPullRefresh();
                break;
        }
    }


    /**
     * Back in landscape returns to portrait through changeState(true) and consumes the key; any
     * other key or orientation gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    changeState(true);
                    player.topbarState(true);
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Releases the player, unregisters from EventBus and drops this activity from
     * OverallSituation.contextList before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        if (player != null) {
            player.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        OverallSituation.contextList.remove(this);
        Control.getSingleton().gc();
        super.onDestroy();
    }

    /**
     * Parses one page of similar courses and appends it to liveLists, updating totalpage and
     * totalcount for onLoadingMore.
     */
    public void dataList(final String data) {
        System.out.println("dataList+++++" + data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonObject = new JSONObject(data);
                    totalpage = jsonObject.getInt("totalpage");//总页数
                    totalcount = jsonObject.getInt("totalcount");
                    JSONArray jArray = jsonObject.getJSONArray("data");
                    // An empty data array adds nothing, but the indicators are still hidden below.
                    if (jArray.length() != 0) {
                        for (int i = 0; i < jArray.length(); i++) {
                            // jsonObject is reused as a cursor over the course entries.
                            jsonObject = jArray.getJSONObject(i);
                            LiveCourseBean item = new LiveCourseBean();
                            item.setId(jsonObject.getString("id"));
                            item.setTitle(jsonObject.getString("title"));
                            item.setGrade(jsonObject.getString("grade"));
                            item.setSubjectid(jsonObject.getString("subjectid"));
                            item.setUsername(jsonObject.getString("username"));
                            item.setBegintime(jsonObject.getString("begintime"));
                            item.setLogo_img(jsonObject.getString("logo_img"));
                            item.setPurview(jsonObject.getString("purview"));
                            item.setStatus(jsonObject.getString("status"));

                            liveLists.add(item);
                        }
                    }

                    hideFooter();
                    hideHeader();
                    loadingFinish();
                    adapter.upData(liveLists);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    System.out.println("****get NoticeListData error *****" + e.getMessage());
                }
            }
        });
    }

    /**
     * Fetches page number page of courses similar to itemId; dataList parses the reply.
     */
    private void requestList() {
        loading();
        HttpRequestURL.getInstance().get_live_course_similar(page, itemId);
    }

    /**
     * isLandScape is the current state: true switches to portrait and shows the detail area, false
     * switches to landscape, hides it and gives the player the title and viewer count.
     */
    @Override
    public void changeState(boolean isLandScape) {
        if (isLandScape) {//横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mbind.seedingLinearLayout.setVisibility(View.VISIBLE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
            mbind.seedingLinearLayout.setVisibility(View.GONE);
            player.baseInfo(title, view_num);
        }
    }

    /**
     * County chips built from broadcastList; the chip at num is highlighted.
     */
    public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            return broadcastList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ViewHolder(View itemView) {
                super(itemView);
            }

            TextView name;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(DirectSeedingDetailsActivity.this)
                    .inflate(R.layout.recycler_item, parent, false);
            ViewHolder holder = new ViewHolder(inflate);
            holder.name = (TextView) inflate.findViewById(R.id.recycler_item_name);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Only the item at num is selected and colored with work; the rest use font_gray.
            holder.name.setSelected(position == num);
            holder.name.setTextColor(getResources().getColor(position == num ? R.color.work : R.color.font_gray));
            holder.name.setText(broadcastList.get(position).getName());
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap highlights this county, rebinds every chip to move the highlight, and
                    // restarts the records at page 1 filtered by this county's id.
                    num = position;
                    galleryAdapter.notifyDataSetChanged();
                    jiluPage = 1;
                    broadcastViewList.clear();
                    listAdapyer.notifyDataSetChanged();
                    countyid = broadcastList.get(position).getId();
                    loading();
                    HttpRequestURL.getInstance()
                            .me_get_broadcast_view(itemId, countyid, jiluPage, quxian_yun_id, shi_yun_id);
                }
            });
        }
    }

    /**
     * Viewer records from broadcastViewList, one row per record.
     */
    class ListAdapyer extends BaseAdapter {

        @Override
        public int getCount() {
            return broadcastViewList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the record.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BroadcastViewBean e = broadcastViewList.get(position);
            Holder holder;
            // New rows inflate direct_list_item and cache their views in a Holder tag; recycled
            // rows reuse that Holder.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(directSeedingDetailsActivity).inflate(R.layout.direct_list_item, null);
                holder.list_school = (TextView) convertView.findViewById(R.id.list_school);
                holder.list_num = (TextView) convertView.findViewById(R.id.list_num);
                holder.list_name = (TextView) convertView.findViewById(R.id.list_name);
                holder.list_date = (TextView) convertView.findViewById(R.id.list_date);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.list_school.setText(e.getCounty());
            holder.list_num.setText(e.getFld_userid());
            holder.list_name.setText(e.getFld_name());
            holder.list_date.setText(e.getFld_time());
            return convertView;
        }
    }

    /**
     * Caches the four TextViews of one record row so getView skips findViewById on recycled rows.
     */
    class Holder {
        private TextView list_school;
        private TextView list_num;
        private TextView list_name;
        private TextView list_date;
    }
}
