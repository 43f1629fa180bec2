/*
 * Shows a course's chapters and their videos in an expandable list, and turns a tap on a video
 * into playback, a purchase prompt or a free order, depending on the hosting activity. The host
 * decides the mode in onCreateView. In play mode the list is copied from the static detail
 * activity or fetched and parsed by parseData. In detail mode the host pushes it in through
 * updateUiForDetail. Network replies come back on mHandler or rechargeHandler, and the shared
 * groupPst/childPst pair marks which video a later dialog, purchase or play step acts on. EventBus
 * delivers payment results that mark videos as bought.
 */
package com.dalrilio.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.BoutiquePromptDialog;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.boutique.ClassLessonPlayActivity;
import com.dalrilio.boutique.CourseDetailActivity;
import com.dalrilio.boutique.CoursePlayActivity;
import com.dalrilio.boutique.RechargeActivity;
import com.dalrilio.boutique.RechargeResultsActivity;
import com.dalrilio.boutique.bean.VideoModel;
import com.dalrilio.boutique.bean.VideoModelBean;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.official.http.OkhttpRequest;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment whose behaviour is chosen by the runtime type of the activity given to its constructor
 * rather than by arguments, hence the ValidFragment suppression.
 */
@SuppressLint("ValidFragment")
public class CourseCatalogFragment extends Fragment implements View.OnClickListener,
        ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, OnItemClickListener {
    private ExpandableListView expListview;
    /**
     * Outer index is the chapter (group) and inner index the video (child). It must stay the same
     * length as parent_list, because the adapter counts groups from parent_list but reads children
     * from data_list by the same position.
     */
    public ArrayList<ArrayList<VideoModel.Video>> data_list = new ArrayList<ArrayList<VideoModel.Video>>();
    public ArrayList<String> parent_list = new ArrayList<String>();
    /**
     * Id of the video to mark as current, compared as a string against Video.getId() in parseData
     * and copyList; empty means no video is preselected.
     */
    public String vid;
    private CourseCatalogExpAdapter adapter;
    /**
     * Group and child position of the video last tapped or matched. updateComment,
     * parseBuySingleCourse and the delayed run in hideDlg all read from this pair.
     */
    private int groupPst;
    private int childPst;
    private TextView txt_count;
    private TextView txt_all;
    private ImageView iv_order;
    private LinearLayout ly_botom_player;
    private int courseid;
    /**
     * First visible row from the previous scroll callback, used to tell downward scrolling from
     * upward scrolling.
     */
    int lastVisibleItemPosition;
    /**
     * 1 when hosted by CoursePlayActivity, 2 when hosted by CourseDetailActivity, and left at 0
     * otherwise.
     */
    public int type;
    private FragmentActivity activity;
    /**
     * Routes the next mHandler message: true sends a what-1 reply to parseBalance instead of
     * parseData and silences the failure toasts; mHandler resets it after every message.
     */
    private boolean isRequestBalance;
    /**
     * Kept so childEvent opens no second purchase dialog while one is still showing.
     */
    private BoutiquePromptDialog buyDlg;

    /**
     * Leaves activity null, so neither branch in onCreateView matches and type stays 0.
     */
    @SuppressLint("ValidFragment")
    public CourseCatalogFragment() {
    }

    @SuppressLint("ValidFragment")
    public CourseCatalogFragment(FragmentActivity activity) {
        // This reference, not getActivity(), is what every instanceof check and most intents and
        // resources in this class use.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.boutique_course_catalog_fragment, container, false);
        // EventBus throws if the same subscriber registers twice, so the check lets onCreateView
        // run again for one instance without failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        expListview = (ExpandableListView) view.findViewById(R.id.expListview);
        ly_botom_player = (LinearLayout) view.findViewById(R.id.ly_botom_player);
        RelativeLayout rl_order = (RelativeLayout) view.findViewById(R.id.rl_order);
        iv_order = (ImageView) view.findViewById(R.id.iv_order);
        iv_order.setOnClickListener(this);
        txt_count = (TextView) view.findViewById(R.id.txt_count);
        txt_all = (TextView) view.findViewById(R.id.txt_all);
        expListview.setOnGroupClickListener(this);
        expListview.setOnChildClickListener(this);
        // Passing null removes the default arrow; getGroupView draws its own indicator instead.
        expListview.setGroupIndicator(null);
        txt_all.setOnClickListener(this);
        // Play mode reads the course and current video from the launching intent, while detail
        // mode reads courseid straight from the host and hides the bottom player bar.
        if (activity != null && activity instanceof CoursePlayActivity) {
            type = 1;
            rl_order.setVisibility(View.VISIBLE);
            courseid = activity.getIntent().getIntExtra("courseid", 0);
            vid = activity.getIntent().getStringExtra("vid");
        } else if (activity != null && activity instanceof CourseDetailActivity) {
            type = 2;
            rl_order.setVisibility(View.VISIBLE);
            ly_botom_player.setVisibility(View.GONE);
            courseid = ((CourseDetailActivity) activity).courseid;
        }

        // The scroll listener is attached before the adapter, so the first onScroll after
        // setAdapter is already tracked.
        setScroll();

        initData();
        return view;
    }

    /**
     * In play mode the lists are copied from the detail screen when that screen's static instance
     * exists, otherwise they are fetched. Detail mode leaves them empty here and fills them later
     * through updateUiForDetail.
     */
    private void initData() {
        switch (type) {
            case 1:
                if (CourseDetailActivity.courseDetailActivity != null) {
                    copyList();
                } else {
                    requestCatalogData();
                }
                break;
            case 2:
                break;
        }
        adapter = new CourseCatalogExpAdapter();
        // The adapter keeps references to these same two list objects. Later clear/add calls on
        // the fields therefore show up after notifyDataSetChanged without calling setData again.
        adapter.setData(parent_list, data_list);
        expListview.setAdapter(adapter);
        expandListview();
    }

    /**
     * Builds the catalog query, for example courseid 7 gives the URL plus "?id=7&type=" and
     * COMMENT_TYPE, and runs the call off the main thread with mHandler as the reply target.
     * Without a session value no request is sent and the list stays empty.
     */
    public void requestCatalogData() {
        final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "mybuy_catalog");
        if (!TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    OkhttpRequest.getInstance().boutiqueBuyList(url + "?id=" + courseid + "&type="
                            + OverallSituation.COMMENT_TYPE, mHandler);
                }
            }).start();
        }
    }

    /**
     * Expands every chapter so all videos are visible, then scrolls back to the top. With no
     * chapters only the scroll runs.
     */
    private void expandListview() {
        if (parent_list.size() > 0) {
            for (int i = 0; i < parent_list.size(); i++) {
                expListview.expandGroup(i, true);
            }
        }
        expListview.smoothScrollToPosition(0);
    }

    /**
     * Asks the detail host to fold its header when the list moves down far enough, and to unfold
     * it once the list is back at the very top.
     */
    private void setScroll() {
        expListview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                //第一个可见条目的位置
                if (firstVisibleItem > lastVisibleItemPosition && firstVisibleItem >= 2 && totalItemCount > 8
                        && totalItemCount - visibleItemCount > 2) {
                    if (activity instanceof CourseDetailActivity) {
                        ((CourseDetailActivity) activity).foldHeader(true);
                    }
                }
                // canScrollVertically(-1) is false only when the list cannot move further up, so
                // together with row 0 this means the top is fully reached.
                if (expListview.canScrollVertically(-1) == false && firstVisibleItem == 0) {
                    if (activity instanceof CourseDetailActivity) {
                        ((CourseDetailActivity) activity).foldHeader(false);
                    }
                }
                if (firstVisibleItem != lastVisibleItemPosition) {
                    lastVisibleItemPosition = firstVisibleItem;
                }
            }
        });
    }

    /**
     * Removing all callbacks and messages drops pending replies and the delayed dialog runnable
     * from hideDlg, so none of them runs after the lists below are set to null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        data_list = null;
        parent_list = null;
        expListview = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads chapter titles and videos straight from the two lists passed to setData, binding rows
     * through the holder classes.
     */
    class CourseCatalogExpAdapter extends BaseExpandableListAdapter {
        private ArrayList<ArrayList<VideoModel.Video>> data_list;
        private ArrayList<String> parent_list;
        private LayoutInflater mInflater;

        public void setData(ArrayList<String> parent_list,
                            ArrayList<ArrayList<VideoModel.Video>> data_list) {
            this.data_list = data_list;
            this.parent_list = parent_list;
            // Falls back to the attached activity when the fragment was built without one.
            mInflater = LayoutInflater.from(activity != null ? activity : getActivity());
        }

        @Override
        public int getGroupCount() {
            return parent_list.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return data_list.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return parent_list.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return data_list.get(groupPosition).get(childPosition);
        }

        /**
         * Ids are plain positions and hasStableIds is false, so reordering by videosFlashback
         * makes the view rebind every row rather than track items.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ParentHolder holder;
            // Standard recycling: a holder is created once per inflated row and reused through the
            // view tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.boutique_course_catalog_parent_item, null);
                holder = new ParentHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ParentHolder) convertView.getTag();
            }

            // Expanded groups show the down icon and collapsed ones the up icon.
            if (isExpanded) {
                holder.iv_indicator.setImageResource(R.drawable.icon_down);
            } else {
                holder.iv_indicator.setImageResource(R.drawable.icon_up);
            }

            holder.txt_title.setTextColor(activity.getResources().getColor(R.color.video_playter_bg));
            holder.txt_title.setText(parent_list.get(groupPosition));

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            VideoModel.Video video = (VideoModel.Video) getChild(groupPosition, childPosition);
            ChildHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.boutique_course_play_catalog_child_item, null);
                holder = new ChildHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }

            holder.txt_title.setText(video.getTitle());

            holder.txt_price.setTextColor(activity.getResources().getColor(R.color.font_blue));
            // On the detail screen the label depends on price and purchase. A free video shows the
            // free text when hasbuy is 0 and the purchased text when it is 1. A paid video shows
            // purchased when hasbuy is 1, otherwise its price, for example 5 becomes "￥5.00".
            if (activity instanceof CourseDetailActivity) {

                if (video.getPrice() == 0) {
                    switch (video.getHasbuy()) {
                        case 0:
                            holder.txt_price.setText("免费");
                            break;
                        case 1:
                            holder.txt_price.setText("已购买");
                            break;
                        default:
                            break;
                    }
                } else {
                    if (video.getHasbuy() == 1) {
                        holder.txt_price.setText("已购买");
                    } else {
                        holder.txt_price.setTextColor(activity.getResources().getColor(R.color.game_level_3));
                        holder.txt_price.setText("￥" + video.getPrice() + ".00");
                    }
                }

            } else {
                // On the play screen a free video shows the free text. A paid one shows its
                // expiry: the two permanent values as they stand, any other value with the
                // due-date suffix appended.
                if (video.getPrice() == 0) {
                    holder.txt_price.setText("免费");
                } else {
                    if ("永久".equals(video.getExpires()) || "永久有效".equals(video.getExpires())) {
                        holder.txt_price.setText(video.getExpires());
                    } else {
                        holder.txt_price.setText(video.getExpires() + " 到期");
                    }
                    holder.txt_price.setTextColor(activity.getResources().getColor(R.color.city));


                }

            }

            holder.txt_price.setVisibility(View.INVISIBLE);
            holder.txt_konwledge.setText("知识点：" + video.getPoint());
            holder.txt_comment_count.setText(video.getCommentCount() + "");
            holder.txt_like_count.setText(video.getLikeCount() + "");

            // The video whose play flag is set gets the highlighted background. stateFalse keeps
            // this to at most one row after a tap.
            if (video.isPlay()) {
                convertView.setBackgroundColor(activity.getResources().getColor(R.color.f9f9f9));
            } else {
                convertView.setBackgroundColor(activity.getResources().getColor(R.color.font_color_white));
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }


    /**
     * Returning false lets the list perform its own expand or collapse on a group tap.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return false;
    }

    /**
     * Clears the play flag on every video so the next setPlay(true) leaves a single highlighted
     * row.
     */
    private void stateFalse() {
        for (int i = 0; i < data_list.size(); i++) {
            for (int j = 0; j < data_list.get(i).size(); j++) {
                data_list.get(i).get(j).setPlay(false);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // Saved first because updateComment, parseBuySingleCourse and hideDlg look the video up
        // again through these two fields.
        groupPst = groupPosition;
        childPst = childPosition;
        stateFalse();
        // On the play screen a tap switches playback at once: highlight the row, refresh it, hand
        // file and id to the host player, then update the comment context.
        if (activity instanceof CoursePlayActivity) {
            DeviceUtil.logMsg("groupPosition:" + groupPosition +
                    " childPosition:" + childPosition +
                    " getId:" + data_list.get(groupPosition).get(childPosition).getId() +
                    " getFile:" + data_list.get(groupPosition).get(childPosition).getFile());

            data_list.get(groupPosition).get(childPosition).setPlay(true);
            adapter.notifyDataSetChanged();
            // vid takes the tapped video's getId, which parseData and copyList fill as a string.
            vid = data_list.get(groupPosition).get(childPosition).getId();
            ((CoursePlayActivity) activity).
                    play(data_list.get(groupPosition).get(childPosition).getFile(), vid);
            updateComment();
        } else if (activity instanceof CourseDetailActivity) {
            int price = data_list.get(groupPosition).get(childPosition).getPrice();
            data_list.get(groupPosition).get(childPosition).setPlay(true);
            long courseAuthorID = ((CourseDetailActivity) activity).model.getUserInfo().getUserid();
            // Free videos play directly when already bought or viewed by the author. Otherwise
            // buyFreeCourse first places a zero-cost order.
            if (price == 0) {
                if (data_list.get(groupPosition).get(childPosition).getHasbuy() == 1 ||
                        courseAuthorID == MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()) { //已购买或是作者本人
                    Intent play = new Intent(activity, CoursePlayActivity.class);
                    play.putExtra("courseid", courseid);
                    play.putExtra("vid", "" + data_list.get(groupPosition).get(childPosition).getId_2());
                    play.putExtra("file", data_list.get(groupPosition).get(childPosition).getFile());
                    startActivity(play);
                } else {
                    buyFreeCourse(data_list.get(groupPosition).get(childPosition));
                }
            } else {
                // Paid videos play directly for the author. Anyone else goes through childEvent,
                // which plays if hasbuy is 1 and otherwise shows the purchase dialog.
                if (courseAuthorID == MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()) { //作者本人的课程直接播放
                    gotoPlay(data_list.get(groupPosition).get(childPosition));
                } else {
                    childEvent(data_list.get(groupPosition).get(childPosition));
                }
            }
        }
        // Returning false leaves the tap unconsumed for the list's default handling.
        return false;
    }

    /**
     * Pushes the current vid and the title at groupPst/childPst to the play host, then asks it for
     * that video's comment count. It depends on onChildClick having set both positions first.
     */
    private void updateComment() {
        ((CoursePlayActivity) activity).vid = vid;
        ((CoursePlayActivity) activity).courseTitle = data_list.get(groupPst).get(childPst).getTitle();
        ((CoursePlayActivity) activity).requestCommentCount(OverallSituation.COMMENT_TYPE, vid);
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // Taps on the order icon, the "all" text and the buy view land here.
        switch (v.getId()) {
            case R.id.iv_order:
                // Each tap flips isOrder and its icon, and both branches call videosFlashback.
                // Each tap reverses the list once, so two taps restore the starting order.
                if (isOrder) {
                    isOrder = false;
                    iv_order.setImageResource(R.drawable.btn_order);
                    videosFlashback();
                } else {
                    isOrder = true;
                    iv_order.setImageResource(R.drawable.btn_flashback);
                    videosFlashback();
                }
                break;
            // Playback is paused before the detail screen for the same course opens on top.
            case R.id.txt_all:
                if (activity instanceof CoursePlayActivity) {
                    ((CoursePlayActivity) activity).pausePlay();
                }
                Intent detail = new Intent(activity, CourseDetailActivity.class);
                detail.putExtra("courseid", courseid);
                startActivity(detail);
                break;
            case R.id.txt_buy:
                Intent intent = new Intent(activity, ClassLessonPlayActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Holds the title and indicator views of one chapter row.
     */
    class ParentHolder {
        private ImageView iv_indicator;
        private TextView txt_title;

        public ParentHolder(View view) {
            txt_title = (TextView) view.findViewById(R.id.txt_title);
            iv_indicator = (ImageView) view.findViewById(R.id.iv_indicator);
        }
    }

    /**
     * Caches the child row's views so getChildView does not search the layout on every bind.
     */
    class ChildHolder {
        private TextView txt_title;
        private TextView txt_konwledge;
        private ImageView iv_play;
        private TextView txt_price;
        private TextView txt_comment_count;
        private TextView txt_like_count;
        private ImageView iv_buy;

        public ChildHolder(View view) {
            iv_play = (ImageView) view.findViewById(R.id.iv_play);
            txt_title = (TextView) view.findViewById(R.id.txt_title);
            txt_price = (TextView) view.findViewById(R.id.txt_price);
            txt_konwledge = (TextView) view.findViewById(R.id.txt_knowledge_point);
            txt_comment_count = (TextView) view.findViewById(R.id.txt_comment_count);
            txt_like_count = (TextView) view.findViewById(R.id.txt_like_count);
            iv_buy = (ImageView) view.findViewById(R.id.iv_buy);
        }
    }

    /**
     * Expects code 200 and a data object with video_num, buy_num and a catalog array. Each catalog
     * entry adds its ctitle to parent_list and its videos to data_list at the same index. A
     * missing field throws inside the loop; the catch logs it and the lists keep only the groups
     * added so far, and updateUI is not called.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void parseData(String data) {
        try {
            JSONObject json = new JSONObject(data);
            if (200 == json.getInt("code")) {
                // Clearing first makes a repeated reply replace the list rather than append to it.
                data_list.clear();
                parent_list.clear();

                // The nested data is parsed again from its string form, as is each videos array
                // below.
                JSONObject jsonData = new JSONObject(json.getString("data"));

                VideoModel model = new VideoModel();
                int video_num = jsonData.getInt("video_num");
                int buy_num = jsonData.getInt("buy_num");
                model.setVideoNum(video_num);
                model.setBuyNum(buy_num);
                JSONArray catalogArray = new JSONArray(jsonData.getString("catalog"));
                for (int i = 0; i < catalogArray.length(); i++) {

                    String cTitle = catalogArray.getJSONObject(i).getString("ctitle");
                    JSONArray videos = new JSONArray(catalogArray.getJSONObject(i).getString("videos"));
                    parent_list.add(cTitle);
                    ArrayList<VideoModel.Video> videoList = new ArrayList<VideoModel.Video>();
                    for (int j = 0; j < videos.length(); j++) {
                        VideoModel.Video video = model.new Video();
                        video.setTitle(videos.getJSONObject(j).getString("title"));
                        // The numeric id is stored as a string so it compares directly with the
                        // vid string taken from the intent.
                        video.setId("" + videos.getJSONObject(j).getInt("id"));
                        video.setFile(videos.getJSONObject(j).getString("file"));
                        video.setPoint(videos.getJSONObject(j).getString("point"));
                        video.setPrice(videos.getJSONObject(j).getInt("price"));
                        video.setCommentCount(videos.getJSONObject(j).getInt("comment_count"));
                        video.setLikeCount(videos.getJSONObject(j).getInt("zan_count"));
                        video.setExpires(videos.getJSONObject(j).getString("expires"));

                        // A match on vid makes this video current: on the play screen its file
                        // goes to the static videoUrl that updateUI later plays, and its title
                        // goes to the host.
                        if (!TextUtils.isEmpty(vid) && vid.equals(video.getId())) {
                            video.setPlay(true);
                            if (activity instanceof CoursePlayActivity) {
                                CoursePlayActivity.videoUrl = video.getFile();
                                ((CoursePlayActivity) activity).courseTitle = video.getTitle();
                                // Only when the screen was opened with the fromMsg extra does the
                                // comment fragment get the title here.
                                if (getActivity().getIntent().getBooleanExtra("fromMsg", false) &&
                                        ((CoursePlayActivity) activity).commentFragment != null) {
                                    ((CoursePlayActivity) activity).commentFragment.setVideoTitle(video.getTitle());
                                }
                            }
                        }
                        videoList.add(video);
                        // Records where the current video sits so later steps can find it by
                        // position.
                        if (!TextUtils.isEmpty(vid) && vid.equals(video.getId())) {
                            video.setPlay(true);
                            groupPst = i;
                            childPst = j;
                        }
                    }
                    data_list.add(videoList);
                }
                updateUI(video_num, buy_num);
            } else {
                Log.e("yang", "数据异常 code:" + json.getInt("code"));
            }
        } catch (Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage() + "  **** and the data is :" + data);
        }
    }

    /**
     * On the play screen with at least one video, prepares playback and shows the counters.
     * Without a vid the first video of the first chapter becomes current; with one, the videoUrl
     * stored by parseData is used.
     */
    private void updateUI(int videoNum, int buyNum) {
        if (activity instanceof CoursePlayActivity) {
            if (data_list.size() > 0 && data_list.get(0).size() > 0) {
                if (TextUtils.isEmpty(vid)) {
                    data_list.get(0).get(0).setPlay(true);
                    ((CoursePlayActivity) activity).
                            setPlayReady(data_list.get(0).get(0).getFile(), data_list.get(0).get(0).getId());
                    ((CoursePlayActivity) activity).courseTitle = data_list.get(0).get(0).getTitle();
                    ((CoursePlayActivity) activity).requestCommentCount(OverallSituation.COMMENT_TYPE, data_list.get(0).get(0).getId());
                } else {

                    ((CoursePlayActivity) activity).setPlayReady(CoursePlayActivity.videoUrl, vid);
                }
                txt_all.setVisibility(View.VISIBLE);
                ly_botom_player.setVisibility(View.VISIBLE);
                // For example, buyNum 3 and videoNum 10 give "已购3节/共10节".
                txt_count.setText("已购" + buyNum + "节/共" + videoNum + "节");
            }
        }
        // Runs in both modes, so detail mode also gets its groups expanded and its rows redrawn.
        expandListview();
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the play list from the detail screen's static lists as new Video objects. Setting
     * play flags here therefore leaves the detail screen's objects untouched. Each id is taken
     * from getId_2, which is the same value gotoPlay puts into the vid extra. Expiry is set to an
     * empty string for every copy.
     */
    private void copyList() {
        parent_list.clear();
        data_list.clear();
        VideoModel model = new VideoModel();
        for (int i = 0; i < CourseDetailActivity.courseDetailActivity.parent_list.size(); i++) {
            parent_list.add(CourseDetailActivity.courseDetailActivity.parent_list.get(i));
            ArrayList<VideoModel.Video> videoList = new ArrayList<VideoModel.Video>();
            for (int j = 0; j < CourseDetailActivity.courseDetailActivity.data_list.get(i).size(); j++) {
                VideoModel.Video video = model.new Video();
                video.setTitle(CourseDetailActivity.courseDetailActivity.data_list.get(i).get(j).getTitle());
                video.setId("" + CourseDetailActivity.courseDetailActivity.data_list.get(i).get(j).getId_2());
                video.setFile(CourseDetailActivity.courseDetailActivity.data_list.get(i).get(j).getFile());
                video.setPoint(CourseDetailActivity.courseDetailActivity.data_list.get(i).get(j).getPoint());
                video.setPrice(CourseDetailActivity.courseDetailActivity.data_list.get(i).get(j).getPrice());
                video.setCommentCount(CourseDetailActivity.courseDetailActivity.data_list.get(i).get(j).getCommentCount());
                video.setLikeCount(CourseDetailActivity.courseDetailActivity.data_list.get(i).get(j).getLikeCount());
                video.setExpires("");

                if (!TextUtils.isEmpty(vid) && vid.equals(video.getId())) {
                    video.setPlay(true);
                    if (activity instanceof CoursePlayActivity) {
                        CoursePlayActivity.videoUrl = video.getFile();
                        ((CoursePlayActivity) activity).courseTitle = video.getTitle();
                    }
                }
                videoList.add(video);
                if (!TextUtils.isEmpty(vid) && vid.equals(video.getId())) {
                    video.setPlay(true);
                    groupPst = i;
                    childPst = j;
                }
            }
            data_list.add(videoList);
        }
    }

    /**
     * Starts true, so the first tap on the order icon sets it to false and shows the ascending
     * icon.
     */
    private boolean isOrder = true;

    /**
     * Copies the host's items into the fields the adapter already holds; the Video objects
     * themselves are shared with the caller. A balance of -1 means none is known yet, so the flag
     * is raised before the request to route its reply to parseBalance.
     */
    public void updateUiForDetail(ArrayList<ArrayList<VideoModel.Video>> data_list, ArrayList<String> parent_list) {
        this.data_list.clear();
        this.parent_list.clear();
        this.data_list.addAll(data_list);
        this.parent_list.addAll(parent_list);
        adapter.notifyDataSetChanged();
        expandListview();
        if (OverallSituation.meInformationActivity.balance == -1) {
            isRequestBalance = true;
            requestBalance();
        }
    }

    /**
     * Reverses chapters and the videos inside each one. For example, [A:[a1,a2], B:[b1]] becomes
     * [B:[b1], A:[a2,a1]]. parent_list and data_list are both reversed, so they stay aligned.
     */
    private void videosFlashback() {
        Collections.reverse(parent_list);
        for (int i = 0; i < data_list.size(); i++) {
            Collections.reverse(data_list.get(i));
        }
        Collections.reverse(data_list);
        adapter.notifyDataSetChanged();
        expandListview();
    }

    /**
     * Plays a video that is already bought. Otherwise it opens the type-3 purchase dialog with the
     * price and current balance, and resets the shared order bean to hold only this video's title,
     * price and id.
     */
    private void childEvent(VideoModel.Video video) {
        if (video.getHasbuy() == 1) {
            gotoPlay(video);
        } else {
            // This local type is the dialog mode and shadows the fragment's type field.
            int type = 3;
            if (buyDlg == null || !buyDlg.isShowing()) {
                buyDlg = new BoutiquePromptDialog(activity, R.style.dialog, type,
                        video.getPrice() + "", OverallSituation.CAIBAOXUBI + "", this);
                buyDlg.setCanceledOnTouchOutside(true);
                buyDlg.show();
                OverallSituation.curriculumBean.clearList();
                VideoModelBean bean = new VideoModelBean();
                bean.setVtitle(video.getTitle());
                bean.setPrice(video.getPrice() + "");
                OverallSituation.curriculumBean.setVideo_ids(video.getId_2() + "");
                OverallSituation.curriculumBean.addOrderModelList(bean);
                OverallSituation.curriculumBean.setMoney(video.getPrice());
            }
        }
    }

    /**
     * Launches the player with the course, the video's getId_2 as vid and its file. In detail mode
     * courseid is refreshed from the host first.
     */
    private void gotoPlay(VideoModel.Video video) {
        if (activity instanceof CourseDetailActivity) {
            courseid = ((CourseDetailActivity) activity).courseid;
        }
        Log.e("yang", "childEvent file:" + video.getFile());
        Intent intent = new Intent(activity, CoursePlayActivity.class);
        intent.putExtra("courseid", courseid);
        intent.putExtra("vid", "" + video.getId_2());
        intent.putExtra("file", video.getFile());
        activity.startActivity(intent);
    }

    /**
     * Uses the same call and handler as the catalog request. mHandler tells the two replies apart
     * only by isRequestBalance, so only one of these requests should be pending at a time.
     */
    private void requestBalance() {
        final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "mybalance");
        if (!TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    OkhttpRequest.getInstance().boutiqueBuyList(url, mHandler);
                }
            }).start();
        }
    }

    /**
     * Reads data as a whole-number string, for example "120", and stores it both on the profile
     * screen and in the shared balance. An empty value changes nothing, and a non-numeric one
     * throws, is caught and is logged.
     */
    protected void parseBalance(String data) {
        try {
            JSONObject json = new JSONObject(data);
            String balance = json.getString("data");
            if (!(TextUtils.isEmpty(balance))) {
                OverallSituation.meInformationActivity.balance = Integer.parseInt(balance);
                OverallSituation.CAIBAOXUBI = Integer.parseInt(balance);
            }
        } catch (Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }
    }

    /**
     * Any type other than 1 opens the recharge screen.
     */
    @Override
    public void onItemClick(View view, int position, int type) {
        if (type != 1) {
            VideoModel.Video video = data_list.get(groupPst).get(childPst);
            Intent intent = new Intent(activity, RechargeActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Created on the thread that builds the fragment, normally the main thread, so parsing and UI
     * updates run there. Code 1 carries a response body, 2 and 3 are request failures, 4 is a
     * single-course purchase reply and 5 a failed operation.
     */
    public Handler mHandler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String data = (String) msg.obj;
                    if (!isRequestBalance) {
                        parseData(data);
                    } else {
                        parseBalance(data);
                    }
                    break;
                case 2:
                    if (!isRequestBalance) {
                        Toast.makeText(activity, "请求失败，请尝试重新登陆或稍后重试", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 3:
                    if (!isRequestBalance) {
                        Toast.makeText(activity, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 4:
                    String respond = (String) msg.obj;
                    parseBuySingleCourse(respond);
                    break;
                case 5:
                    Toast.makeText(activity, "操作失败，请稍后重试或联系客服", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
            // Reset after every message, whatever its code, so only the first reply after
            // requestBalance is read as a balance.
            isRequestBalance = false;
        }

    };

    /**
     * A true keys value counts as a successful purchase: a non-cancellable type-1 dialog is shown,
     * the video at groupPst/childPst is marked bought, and hideDlg closes the dialog and plays it
     * after 1.5 s. False shows a type-4 dialog that closes after the same delay without playing.
     */
    protected void parseBuySingleCourse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            boolean keys = json.getBoolean("keys");
            if (keys) {
                int type = 1;
                final BoutiquePromptDialog dlg = new BoutiquePromptDialog(activity,
                        R.style.dialog, type, "", "", this);
                dlg.setCanceledOnTouchOutside(false);
                dlg.setCancelable(false);
                // Scheduling the dismissal before show() is fine, because the runnable runs only
                // after the 1500 ms delay on the handler.
                hideDlg(dlg, true);
                dlg.show();
                data_list.get(groupPst).get(childPst).setHasbuy(1);
                adapter.notifyDataSetChanged();
            } else {
                int type = 4;
                final BoutiquePromptDialog dlg = new BoutiquePromptDialog(activity,
                        R.style.dialog, type, "", "", this);
                dlg.setCanceledOnTouchOutside(true);
                dlg.show();
                hideDlg(dlg, false);
            }
        } catch (Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }
    }

    /**
     * Both dismissal and the optional play are posted to mHandler, so onDestroy's
     * removeCallbacksAndMessages cancels them if the fragment goes away during the delay.
     */
    private void hideDlg(final BoutiquePromptDialog dlg, final boolean isSuccess) {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                dlg.dismiss();
                if (isSuccess) {
                    gotoPlay(data_list.get(groupPst).get(childPst));
                }
            }
        }, 1500);
    }

    /**
     * Delivered on the main thread. Only events whose cls is RechargeResultsActivity and whose cmd
     * is 9000 are handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void busEvent(EventBusPojo pojo) {
        if (pojo.cls.equals(RechargeResultsActivity.class)) {
            Log.e("yang", "3 RechargeResultsActivity i dont know ");
            switch (pojo.cmd) {
                case 9000:
                    Log.e("yang", "curriculumBean.getVideo_ids:" + OverallSituation.curriculumBean.getVideo_ids());
                    // Marks as bought every video whose getId_2 appears in the dash-separated
                    // order ids. For example, "12-15" marks the videos with ids 12 and 15, in any
                    // chapter.
                    for (int i = 0; i < data_list.size(); i++) {
                        for (VideoModel.Video video : data_list.get(i)) {
                            String[] ids =
                                    OverallSituation.curriculumBean.getVideo_ids().split("-");
                            for (int k = 0; k < ids.length; k++) {
                                if (ids[k].equals(String.valueOf(video.getId_2()))) {
                                    Log.e("yang", "11111111111111 video.getId_2():" + video.getId_2());
                                    video.setHasbuy(1);
                                }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 免费课程购买
     */
    private void buyFreeCourse(final VideoModel.Video video) {
        // Without a network, only the connect prompt is shown. Otherwise a free order for this
        // course and video is created off the main thread, with the reply going to
        // rechargeHandler.
        if (Control.getSingleton().isNetworkAvailable(activity)) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    String aliUrl =
                            ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "createBuyOrder");
                    String s = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "notify") + "/v1";
                    String coinType = "free";
                    OkhttpRequest.getInstance().createBuyOrder(
                            aliUrl + "?type=" + coinType +
                                    "&source=" + 1 +
                                    "&course=" + courseid +
                                    "&video=" + video.getId_2(), rechargeHandler);
                }
            }).start();
        } else {
            Toast.makeText(activity, getString(R.string.doConnect), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only code 1 is acted on; every other reply code is ignored.
     */
    private Handler rechargeHandler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String data = (String) msg.obj;
                    parseRecharge(data);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * When keys is true the same body goes to parseBuySingleCourse, which shows the success dialog
     * and then plays the video. A false keys value shows nothing.
     */
    private void parseRecharge(String data) {
        try {
            JSONObject json = new JSONObject(data);
            boolean keys = json.getBoolean("keys");
            if (keys) {
                parseBuySingleCourse(data);
            }
        } catch (Exception e) {
            DeviceUtil.logMsg("parseRecharge error:" + e.getLocalizedMessage());
        }
    }
}
