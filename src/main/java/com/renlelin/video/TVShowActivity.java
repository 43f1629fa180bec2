/*
 * Runs a TV show screen with a video player above a two-page pager: page 0 lists current shows and
 * page 1 lists history shows, which are split into an own-school list and an other-school list
 * behind one swappable adapter slot. Tab clicks, page swipes, pull-to-refresh and load-more all
 * lead to initData, which sends a paged list request; the response comes back through data(),
 * which is routed by the shared typeDetail (1 current, 2 history) and mySchool flags. A row click
 * or the first current page asks for a show's details; detailData stores playingModel and
 * showCurrentPlay replaces the player with one playing its stream.
 */
package com.renlelin.video;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selbezo.R;
import com.selbezo.databinding.TvshowBinding;
import com.dou361.ijkplayer.listener.OnShowThumbnailListener;
import com.renlelin.Interface.TVShowInterface;
import com.renlelin.adapter.CommonAdapter;
import com.renlelin.adapter.ViewPagAdater;
import com.renlelin.animation.DocRefreshListView;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.bean.TVShowModel;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.official.http.HttpRequestURL;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TVShowActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, OnRefreshListener, TVShowInterface {

    private TvshowBinding mbind;
    private View rootView;
    private MyPlayerView player;
    /**
     * Set in onCreate and cleared to null in onDestroy, so it is non-null only while an instance
     * is alive.
     */
    public static TVShowActivity tVShowActivity;
    /**
     * Null until the first detail response; changeState reads it to pass title and view count to
     * the player in landscape.
     */
    public TVShowModel playingModel;
    /**
     * Holds exactly two list views, index 0 for current shows and index 1 for history; hideHeader
     * and hideFooter reach them as typeDetail - 1.
     */
    private ArrayList<DocRefreshListView> listviews;
    private ArrayList<TVShowModel> currentList = new ArrayList<>();
    private ArrayList<TVShowModel> hisList = new ArrayList<>();
    private ArrayList<TVShowModel> hisOtherList = new ArrayList<>();
    private CommonAdapter<TVShowModel> currentAdater;
    private CommonAdapter<TVShowModel> histAdater;
    private CommonAdapter<TVShowModel> histOtherAdater;
    /**
     * bmpw and offset are filled by initCursorPos and read by lineMove to place the tab indicator.
     */
    private int bmpw = 0;// 动画图片宽度
    private int offset = 0;// 动画图片偏移量
    private boolean isfirst = true;
    private int currentTotalpage = 0;
    /**
     * Total row counts from the last response for each list; onLoadingMore stops paging when a
     * list's size equals its count.
     */
    private int currentTotalcount = 0;
    private int hisTotalpage = 0;
    private int hisTotalcount = 0;
    private int hisOtherTotalpage = 0;
    private int hisOtherTotalcount = 0;
    /**
     * One-based page numbers, one per list; refresh resets the selected one to 1 and load-more
     * increments it before requesting.
     */
    private int currentPage = 1;
    private int hisPage = 1;
    private int hisOhterPage = 1;
    private int status = 4;
    /**
     * 1 means the current list, 2 means history; data() reads it when a response arrives, not when
     * the request was sent, to decide which list and totals to fill.
     */
    public int typeDetail = 1;
    /**
     * Lets only the first non-empty current-list response trigger the automatic detail request for
     * its first row.
     */
    public boolean isFirst = true;
    /**
     * Stays -1 until a detail response carries a non-empty status; playEvent hands it to the
     * player for current shows.
     */
    public int tvStatus = -1;
    /**
     * True selects the own-school history bucket and false the other-school one, for requests,
     * responses, refresh and load-more.
     */
    private boolean mySchool = true;
    private boolean currentTVshow = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keep-screen-on flag stays for the whole activity, so the screen does not sleep
        // during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Registered in the shared context list here and removed again in onDestroy.
        tVShowActivity = this;
        OverallSituation.contextList.add(tVShowActivity);
        mbind = DataBindingUtil.setContentView(this, R.layout.tvshow);
        getLayoutInflater();
        // The player layout is inflated and attached first because noPlay builds the player on
        // rootView.
        rootView = LayoutInflater.from(this).inflate(R.layout.tvshow_player, null);
        mbind.lyFragment.addView(rootView);
        initView();
        noPlay();
        // Adapters must exist before initData, since data() notifies them when the first list
        // arrives.
        initViewPager();
        initData();
        initCursorPos();
    }

    private void initView() {
        mbind.tvshowMain.viewPager.setOnPageChangeListener(this);
        mbind.tvshowMain.txtCurrent.setOnClickListener(this);
        mbind.tvshowMain.txtHistory.setOnClickListener(this);
        mbind.tvshowMain.txtMySchool.setOnClickListener(this);
        mbind.tvshowMain.txtOtherSchool.setOnClickListener(this);
    }

    private void initViewPager() {
        // Three adapters share one row layout; the other-school adapter is not placed on a page
        // here and is swapped into page 1 by onClick.
        currentAdater = new CommonAdapter<TVShowModel>(TVShowActivity.this, currentList, R.layout.tvshow_item, 21);
        histAdater = new CommonAdapter<TVShowModel>(TVShowActivity.this, hisList, R.layout.tvshow_item, 21);
        histOtherAdater = new CommonAdapter<TVShowModel>(TVShowActivity.this, hisOtherList, R.layout.tvshow_item, 21);
        listviews = new ArrayList<>();
        // Builds the two pager pages; each forwards row clicks, refresh and load-more to this
        // activity.
        for (int i = 0; i < 2; i++) {
            DocRefreshListView listView = new DocRefreshListView(TVShowActivity.this, null);
            listView.setCacheColorHint(Color.parseColor("#00000000"));
            listView.setDivider(new ColorDrawable(getResources().getColor(R.color.friend_center)));
            listView.setDividerHeight(2);
            listView.setVerticalScrollBarEnabled(false);
            listView.setPadding(0, 0, 0, 42);
            // Page 0 gets the current adapter and page 1 starts with the own-school history
            // adapter.
            listView.setAdapter(i == 0 ? currentAdater : histAdater);
            listView.setOnItemClickListener(this);
            listView.setOnRefreshListener(this);
            listviews.add(listView);
        }
        mbind.tvshowMain.viewPager.setAdapter(new ViewPagAdater(TVShowActivity.this, listviews));
        mbind.tvshowMain.viewPager.setCurrentItem(0);
    }

    @Override
    public void changeState(boolean isLandscape) {
        // isLandscape true (landscape now) switches to portrait with the details panel shown; false
        // switches to landscape with the panel hidden and the title and view count handed to the
        // player, or empty strings when nothing is playing.
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mbind.lyCourseDetail.setVisibility(View.VISIBLE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mbind.lyCourseDetail.setVisibility(View.GONE);
            if (playingModel != null) {
                player.baseInfo(playingModel.getTitle(), playingModel.getView_num());
            } else {
                player.baseInfo("", "");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_current:
                mbind.tvshowMain.viewPager.setCurrentItem(0);
                showSchool(true);
                break;
            case R.id.txt_history:
                mbind.tvshowMain.viewPager.setCurrentItem(1);
                showSchool(false);
                break;
            // Switching back to the own school only swaps the adapter back; it sends no request,
            // so the list keeps what it already had.
            case R.id.txt_my_school:
                if (!mySchool) {
                    textChangeColor(true);
                    mySchool = true;
                    listviews.get(1).setAdapter(histAdater);
                }
                break;
            // Switching to other schools swaps page 1's adapter and loads its first page only when
            // that list is still empty.
            case R.id.txt_other_school:
                if (mySchool) {
                    textChangeColor(false);
                    mySchool = false;
                    listviews.get(1).setAdapter(histOtherAdater);
                    if (hisOtherList.isEmpty()) {
                        loading();
                        historyShow();
                    }
                }
                break;
        }
    }

    /**
     * The school toggle row and its line are shown only for the history page.
     */
    private void showSchool(boolean current) {
        if (current) {
            currentTVshow = true;
            mbind.tvshowMain.lySchool.setVisibility(View.GONE);
            mbind.tvshowMain.lineSchool.setVisibility(View.GONE);
        } else {
            currentTVshow = false;
            mbind.tvshowMain.lySchool.setVisibility(View.VISIBLE);
            mbind.tvshowMain.lineSchool.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Called on swipe and on tab clicks; it highlights the tab, slides the indicator and loads
        // a page's first data only when its list is empty.
        mbind.tvshowMain.viewPager.setCurrentItem(position);
        textChangeColor(position);
        lineMove(position);
        if (position == 0) {
            typeDetail = 1;
            showSchool(true);
            if (currentList.size() == 0) {
                currentListUpdate();
            }
        } else {
            typeDetail = 2;
            showSchool(false);
            // History loads only when both history lists are empty, so once the other-school list
            // holds rows this does not refetch the own-school list.
            if (hisList.size() == 0 && hisOtherList.isEmpty())
                hisListUpdate();
        }
    }

    /**
     * Resets to page 1 so the next response starts the current list afresh after a refresh has
     * cleared it.
     */
    private void currentListUpdate() {
        typeDetail = 1;
        currentPage = 1;
        requestList();
    }

    /**
     * Only the page counter of the bucket that mySchool selects is reset; the other keeps its
     * position.
     */
    private void hisListUpdate() {
        typeDetail = 2;
        if (mySchool) {
            hisPage = 1;
        } else {
            hisOhterPage = 1;
        }
        requestList();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onDownPullRefresh() {
        // The visible list is cleared and its adapter notified before refetching, because data()
        // appends rows and would otherwise duplicate them.
        switch (typeDetail) {
            case 1:
                currentList.clear();
                currentAdater.notifyDataSetChanged();
                currentListUpdate();
                break;
            case 2:
                if (mySchool) {
                    hisList.clear();
                    histAdater.notifyDataSetChanged();
                } else {
                    hisOtherList.clear();
                    histOtherAdater.notifyDataSetChanged();
                }
                hisListUpdate();
                break;
        }
    }

    @Override
    public void onLoadingMore() {
        switch (typeDetail) {
            case 1:
                // Paging stops when the list is empty or already holds every row; with totalcount
                // 25, a size of 20 fetches the next page while a size of 25 only hides the footer.
                if (currentList.size() == 0 || currentList.size() == currentTotalcount) {
                    hideFooter(typeDetail);
                } else {
                    currentPage++;
                    requestList();
                }
                break;
            case 2:
                if (mySchool) {
                    if (hisList.size() == 0 || hisList.size() == hisTotalcount) {
                        hideFooter(typeDetail);
                    } else {
                        hisPage++;
                        requestList();
                    }
                } else {
                    if (hisOtherList.size() == 0 || hisOtherList.size() == hisOtherTotalcount) {
                        hideFooter(typeDetail);
                    } else {
                        hisOhterPage++;
                        requestList();
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taking the item from the parent's adapter returns the row of whichever adapter page 1
        // holds at the moment, own-school or other-school.
        TVShowModel bean = (TVShowModel) parent.getAdapter().getItem(position);
        try {
            requestDetail(bean);
        } catch (Exception e) {
            DeviceUtil.logMsg("tvShow itemclick error :" + e.getLocalizedMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released before the static reference and the context-list entry are
        // cleared.
        if (player != null) {
            player.onDestroy();
        }
        OverallSituation.contextList.remove(this);
        tVShowActivity = null;
    }

    private void initData() {
        // The progress dialog opened here is dismissed in data()'s finally block once the list
        // response is handled.
        loading();
        if (typeDetail == 1) {
            // Current shows are requested with school scope 0; the page comes from currentPage,
            // and the reply arrives in data().
            HttpRequestURL.getInstance().get_tvshow_list(currentPage, 4, 0, this);
        } else {
            historyShow();
        }
    }

    /**
     * Uses the page counter of the selected history bucket, so the two history lists page on their
     * own.
     */
    private void historyShow() {
        int schoolScope;
        int page;
        if (mySchool) {
            schoolScope = 1;
            page = hisPage;
        } else {
            schoolScope = 2;
            page = hisOhterPage;
        }
        // History asks with schoolScope 1 for the own school and 2 for other schools; the current
        // list uses 0 in the same slot.
        HttpRequestURL.getInstance().get_tvshow_list(page, 3, schoolScope, this);
    }

    /**
     * 数据返回 列表
     */
    public void data(final String string) {
        // Posted to the UI thread because it changes adapter-backed lists, notifies adapters and
        // shows toasts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonobject;
                try {
                    jsonobject = new JSONObject(string);
                    // The totals go to the current list or to the history bucket picked by
                    // mySchool, matching where the rows below are added.
                    if (typeDetail == 1) {
                        currentTotalpage = jsonobject.getInt("totalpage");
                        currentTotalcount = jsonobject.getInt("totalcount");
                    } else {
                        int totalpage = jsonobject.getInt("totalpage");
                        int totalcount = jsonobject.getInt("totalcount");
                        if (mySchool) {
                            hisTotalpage = totalpage;
                            hisTotalcount = totalcount;
                        } else {
                            hisOtherTotalpage = totalpage;
                            hisOtherTotalcount = totalcount;
                        }
                    }
                    Log.e("yang", "返回电视台列表：" + jsonobject.getString("data"));
                    String data = jsonobject.getString("data");
                    // An empty "data" string means no list, so a toast is shown instead of
                    // parsing; an empty JSON array is not an empty string and simply adds no rows.
                    if (!TextUtils.isEmpty(data)) {
                        JSONArray jsonarry = jsonobject.getJSONArray("data");
                        // Rows are appended to the existing list, which is how load-more pages
                        // stack up after the first.
                        for (int m = 0; m < jsonarry.length(); m++) {
                            JSONObject object = jsonarry.getJSONObject(m);
                            TVShowModel bean = new TVShowModel();
                            bean.setId(object.getString("id"));
                            bean.setTitle(object.getString("title"));
                            bean.setUsername(object.getString("username"));
                            bean.setBegintime(object.getString("begintime"));
                            bean.setLogo_img(object.getString("logo_img"));
                            // Current rows keep their status and always show the school name;
                            // history rows keep purview instead, and show the school name only in
                            // the other-school list.
                            if (typeDetail == 1) {
                                bean.setStatus(object.getString("status"));
                                bean.setShowSchoolName(View.VISIBLE);
                                bean.setSchoolName(object.getString("schoolname"));
                                currentList.add(bean);
                            } else {
                                bean.setPurview(object.getString("purview"));
                                bean.setSchoolName(object.getString("schoolname"));
                                if (mySchool) {
                                    bean.setShowSchoolName(View.GONE);
                                    hisList.add(bean);
                                } else {
                                    bean.setShowSchoolName(View.VISIBLE);
                                    hisOtherList.add(bean);
                                }
                            }
                        }
                        if (typeDetail == 1) {
                            currentAdater.notifyDataSetChanged();
                            // Plays the first current show once, without a click, by asking for
                            // its details right after the first non-empty current page.
                            if (currentList.size() > 0 && isFirst) {
                                isFirst = false;
                                HttpRequestURL.getInstance().get_tvshow_detail(currentList.get(0).getId(), TVShowActivity.this);
                            }
                        } else {
                            if (mySchool) {
                                histAdater.notifyDataSetChanged();
                            } else {
                                histOtherAdater.notifyDataSetChanged();
                            }
                        }
                    } else {
                        Toast.makeText(TVShowActivity.this, "数据异常！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(TVShowActivity.this, "数据异常！请尝试刷新！", Toast.LENGTH_SHORT).show();
                    Log.e("yang", "列表报错：" + e.getMessage());
                } finally {
                    hideFooter(typeDetail);
                    hideHeader(typeDetail);
                    loadingFinish();
                }
            }
        });
    }

    private void requestList() {
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In landscape, back returns to portrait and consumes the key; in portrait it
                // releases the player and lets the default back handling run.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    changeState(true);
                    player.topbarState(true);
                    return true;
                }
                if (player != null) {
                    player.onDestroy();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void requestDetail(TVShowModel model) {
        // The reply arrives in detailData, which stores the show and starts playing it.
        HttpRequestURL.getInstance().get_tvshow_detail(model.getId(), this);
    }

    /**
     * 详情 返回
     */
    public void detailData(final String string) {
        // Runs on the UI thread because it updates the current-show panel and rebuilds the player.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    String data = jsonObject.getString("data");
                    // As in data(), an empty "data" string is treated as no record and only shows
                    // a toast.
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        playingModel = new TVShowModel();
                        playingModel.setId(object.getString("id"));
                        playingModel.setTitle(object.getString("title"));
                        playingModel.setIntro(object.getString("intro"));
                        playingModel.setUsername(object.getString("username"));
                        playingModel.setBegintime(object.getString("begintime"));
                        playingModel.setDuration(object.getString("duration"));
                        playingModel.setView_num(object.getString("view_num"));
                        playingModel.setLogo_img(object.getString("logo_img"));
                        playingModel.setPurview(object.getString("purview"));
                        String stat = object.getString("status");
                        // An empty status leaves tvStatus with its earlier value, -1 if none has
                        // been parsed yet.
                        if (!TextUtils.isEmpty(stat))
                            tvStatus = Integer.parseInt(stat);
                        playingModel.setStatus(object.getString("status"));
                        playingModel.setRtmp_url(object.getString("rtmp_url"));
                        showCurrentPlay();
                    } else {
                        Toast.makeText(TVShowActivity.this, "数据异常！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Log.e("yang", "详情报错：" + e.getMessage());
                }
            }
        });
    }

    /**
     * 显示当前播放 动画相关
     */
    private void showCurrentPlay() {
        mbind.tvshowMain.rlCurrentTv.setVisibility(View.VISIBLE);
        mbind.tvshowMain.txtCurrentTvName.setText(playingModel.getTitle());
        mbind.tvshowMain.txtAudience.setText(playingModel.getUsername());
        mbind.tvshowMain.txtTiem.setText(playingModel.getBegintime());
        // Current shows display their status and history shows their purview, chosen by typeDetail
        // at the time of the response.
        String state = typeDetail == 1 ? playingModel.getStatus() : playingModel.getPurview();
        mbind.tvshowMain.txtState.setText(state);

        // Slides the panel down from one panel height above its place over 500 ms; fill-after
        // keeps it at the end position.
        TranslateAnimation animation = new TranslateAnimation(0, 0, -mbind.tvshowMain.rlCurrentTv.getHeight(), 0);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mbind.tvshowMain.rlCurrentTv.startAnimation(animation);
        // Removing all views before adding rootView again stops it from being added while it still
        // has a parent, which Android rejects.
        mbind.lyFragment.removeAllViews();
        mbind.lyFragment.addView(rootView);
        // The old player is released before playEvent builds a new one on the same rootView.
        if (player != null) {
            player.onDestroy();
        }
        playEvent(playingModel.getRtmp_url());
    }

    private void noPlay() {
        // Builds a placeholder player with no source: touch is blocked and the prompt is shown
        // until a show is picked.
        player = new MyPlayerView(this, rootView);
        player.setScaleType(0).hideMenu(true).forbidTouch(true);
        player.showPrompt(true);
    }

    private void playEvent(String url) {
        player = new MyPlayerView(this, rootView);
        // Builds a new player on rootView that accepts touch, shows a bundled background image as
        // thumbnail and starts the given stream.
        player.setScaleType(0).hideMenu(true).forbidTouch(false).showThumbnail(new OnShowThumbnailListener() {
            @Override
            public void onShowThumbnail(ImageView ivThumbnail) {
                Glide.with(TVShowActivity.this)
                        .load("android.resource://com.selbezo/drawable/play_bg")
                        .into(ivThumbnail);
            }
        }).setPlaySource(url).startPlay();
        // Passes this activity to the player as its TVShowInterface.
        player.setTVShowInterface(this);
        player.topbarState(true);
        player.showPrompt(false);
        player.defaultBrightness();
        // Current shows pass the parsed tvStatus; history shows get status 2, and only when the
        // URL is not empty.
        if (typeDetail == 1) {
            Log.e("yang", "当前节目 url：" + url);
            player.setSeedingStatus(tvStatus);
        } else {
            Log.e("yang", "历史节目 url：" + url);
            if (!TextUtils.isEmpty(url))
                player.setTVStatus(2);
        }
    }

    private void loading() {
        // The dialog is kept in a static field of LoadProgressDialog, which loadingFinish reads to
        // dismiss it.
        LoadProgressDialog.createDialog(TVShowActivity.this);
    }

    private void loadingFinish() {
        // The null check lets this run before any dialog has been created.
        if (LoadProgressDialog.customProgressDialog != null) {
            LoadProgressDialog.customProgressDialog.dismiss();
        }
    }

    /**
     * Maps typeDetail 1 to page 0 and 2 to page 1, so it expects only those two values; the header
     * is hidden only when the list has one.
     */
    private void hideHeader(int typeDetail) {
        if (listviews.get(typeDetail - 1).getHeaderViewsCount() != 0)
            listviews.get(typeDetail - 1).hideHeaderView();
    }

    private void hideFooter(int typeDetail) {
        if (listviews.get(typeDetail - 1).getFooterViewsCount() != 0)
            listviews.get(typeDetail - 1).hideFooterView();
    }

    /**
     * Highlights the tab of the selected page and shows the other in the default black.
     */
    private void textChangeColor(int position) {
        mbind.tvshowMain.txtCurrent.setTextColor(position == 0 ? getResources().getColor(R.color.work)
                : getResources().getColor(R.color.font_color_black));
        mbind.tvshowMain.txtHistory.setTextColor(position == 1 ? getResources().getColor(R.color.work)
                : getResources().getColor(R.color.font_color_black));
    }

    /**
     * Also stores the choice in mySchool, so it sets the history bucket as well as the colours.
     */
    private void textChangeColor(boolean my) {
        mySchool = my;
        mbind.tvshowMain.txtMySchool.setTextColor(my ? getResources().getColor(R.color.work)
                : getResources().getColor(R.color.font_color_black));
        mbind.tvshowMain.txtOtherSchool.setTextColor(my ? getResources().getColor(R.color.font_color_black)
                : getResources().getColor(R.color.work));
    }

    public void initCursorPos() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels; // 获取分辨率宽度
        // The indicator is half the screen wide and 4 pixels high, one half for each tab.
        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(screenW / 2, 4);
        mbind.tvshowMain.line2.setLayoutParams(para);
        bmpw = para.width;
        // Because bmpw equals screenW / 2, offset works out to 0; with a 1080-pixel screen bmpw is
        // 540 and offset is (540 - 540) / 2 = 0.
        offset = (screenW / 2 - bmpw) / 2; // 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        mbind.tvshowMain.line2.setImageMatrix(matrix);
    }

    private void lineMove(int index) {
        Animation m1 = null;
        // One page step is offset * 2 + bmpw, 540 pixels on a 1080-pixel screen with offset 0.
        int one = offset * 2 + bmpw; // 移动一页的偏移量,比如1->2,或者2->3
        int two = one * 1;
        // Only indexes 0 and 1 are handled, matching the two pager pages; page 0 slides from 540
        // back to 0 and page 1 from offset to 540.
        switch (index) {
            case 0:
                m1 = new TranslateAnimation(one, 0, 0, 0);
                break;
            case 1:
                m1 = new TranslateAnimation(offset, one, 0, 0);
                break;
        }
        // Fill-after keeps the indicator under the selected tab once the 300 ms slide ends.
        m1.setFillAfter(true);
        m1.setDuration(300);
        mbind.tvshowMain.line2.startAnimation(m1);
    }
}
