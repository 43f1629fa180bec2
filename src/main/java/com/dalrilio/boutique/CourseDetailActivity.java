/*
 * Shows one course's detail screen: it loads the course from the server, fills a header with
 * title, teacher, label, date, cover image and lesson count, and hands the parsed data to three
 * tab fragments (introduction, catalog, comments) stacked in ly_fragment. Worker threads make the
 * blocking network calls and post results to mHandler, so parsing and every view update run on the
 * main thread. Tabs switch by hiding all fragments and showing one, with matching text colours and
 * a sliding underline; the catalog tab is selected first. Refreshes come from a successful
 * purchase result, an EventBus command, or handler message 4, and the header can be folded or
 * unfolded with an animation.
 */
package com.dalrilio.boutique;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selbezo.R;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.boutique.bean.CourseModel;
import com.dalrilio.boutique.bean.VideoModel;
import com.dalrilio.fragment.CourseCatalogFragment;
import com.dalrilio.fragment.CourseIntrodutionFragment;
import com.dalrilio.fragment.CoursePlayCommentFragment;
import com.dalrilio.official.http.OkhttpRequest;

import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程详情界面
 */
public class CourseDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView txt_introdution;// 简介
    private TextView txt_catalog;// 目录
    private TextView txt_comment; // 评论
    /**
     * Null until parseData succeeds, and parseData resets it to null at its start, so readers such
     * as the teacher click must check it.
     */
    public CourseModel model; // 课程详情数据
    /**
     * One inner list of videos per chapter, kept index-aligned with parent_list, which holds the
     * chapter titles in the same order; parseData appends to both together.
     */
    public ArrayList<ArrayList<VideoModel.Video>> data_list = new ArrayList<>();
    public ArrayList<String> parent_list = new ArrayList<>();
    private RelativeLayout error_page;
    private ImageView line;
    private LinearLayout ly_fragment;
    private CourseIntrodutionFragment introdutionFragment; // 简介
    private CoursePlayCommentFragment commentFragment; // 评论
    private CourseCatalogFragment catalogFragment; // 目录
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy.
     */
    public static CourseDetailActivity courseDetailActivity;
    private RelativeLayout rl_top;
    private LinearLayout ly_top;
    private TextView ly_label; // 标签
    private TextView txt_createTime;// 创建时间
    private ImageView iv_main_pic; // 大图
    private TextView txt_main_title;// 大图标题
    private TextView txt_teacher;// 老师
    private TextView txt_validity;// 有效期
    private TextView txt_courseCount;// 课程数
    /**
     * Read from the "courseid" intent extra, 0 when absent; sent in the course and comment-count
     * requests and passed on to the buy screen.
     */
    public int courseid;
    /**
     * Starts at 0, but initCursorPos sets it to 1 once the underline is laid out; onClick compares
     * against it so tapping the current tab does nothing.
     */
    private int typeDetail; // 类型，0、简介 1、目录 2、评论
    /**
     * Measured height of rl_top, filled in after the first layout; foldHeader animates the header
     * between this value and 0, so it is 0 until measured.
     */
    public int topY; // 顶部TopY
    /**
     * 0 while the header is expanded, 1 while folded; foldHeader only builds an animation when the
     * requested state differs, so repeated calls with the same argument do nothing.
     */
    int flag ;
    /**
     * Set in onDestroy; worker threads may still post responses afterwards, and this flag stops
     * them from touching views.
     */
    private boolean destroyed;
    /**
     * Created with no Looper argument on the thread that builds the activity, so messages posted
     * from the worker threads are handled on the main thread. Codes 1, 2 and 5 carry the response
     * body as a String in msg.obj.
     */
    public Handler mHandler = new Handler() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (destroyed) {
                return;
            }
            switch (msg.what) {
                case 1: // 接口返回数据
                    parseData((String) msg.obj);
                    break;
                case 2: // 课程下架处理（服务器错误）
                    parseError((String) msg.obj);
                    break;
                case 3: // 数据获取失败
                    Toast.makeText(CourseDetailActivity.this, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 4: // 更新评论
                    updateCommentCount();
                    break;
                case 5: // 评论数的返回值
                    parseCommentCount((String) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must run before setContentView adds content to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boutique_course_detail);
        // Needed for busEvent to receive events; paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Added to the shared context list and removed again in onDestroy.
        OverallSituation.contextList.add(this);
        courseDetailActivity = this;
        CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
        initView();
    }

    private void initView() {
        RelativeLayout main_header = findViewById(R.id.main_header);
        ImageView main_header_back = main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        TextView main_header_name = main_header.findViewById(R.id.main_header_name);
        main_header_name.setText("课程详情");
        main_header_back.setOnClickListener(this);

        txt_introdution = findViewById(R.id.txt_introdution);
        txt_main_title = findViewById(R.id.txt_main_title);
        txt_teacher = findViewById(R.id.txt_teacher);
        txt_validity = findViewById(R.id.txt_validity);
        txt_catalog = findViewById(R.id.txt_catalog);
        iv_main_pic = findViewById(R.id.iv_main_pic);
        txt_courseCount = findViewById(R.id.txt_courseCount);
        line = findViewById(R.id.line);
        ly_top = findViewById(R.id.ly_top);
        ly_fragment = findViewById(R.id.ly_fragment);
        error_page = findViewById(R.id.error_page);

        txt_introdution.setOnClickListener(this);
        txt_catalog.setOnClickListener(this);
        txt_teacher.setOnClickListener(this);

        LinearLayout layout = findViewById(R.id.ly_botom_player);
        TextView txt_buy = findViewById(R.id.txt_buy);
        txt_buy.setOnClickListener(this);

        rl_top = findViewById(R.id.rl_top);
        // Posting delays the read until after layout, when getHeight returns the real header
        // height rather than 0; the introduction fragment gets the value here, or from
        // initIntrodutionFragment if topY is already known then.
        rl_top.post(new Runnable() {
            @Override
            public void run() {
                topY = rl_top.getHeight();
                if (introdutionFragment != null) {
                    introdutionFragment.setTopY(topY);
                }
            }
        });

        ly_label = findViewById(R.id.ly_label);
        txt_createTime = findViewById(R.id.txt_createTime);
        txt_comment = findViewById(R.id.txt_comment);
        txt_comment.setOnClickListener(this);
        // The id must be read before requestEvent and requestCommentCount, which put it into their
        // URLs.
        courseid = getIntent().getIntExtra("courseid", 0);

        // The request starts before the fragments exist, but its response arrives as a handler
        // message on the main thread after initView returns, so updateUI finds all three fragments
        // created.
        requestEvent();
        // The order of these three calls decides the first visible tab: introduction is added and
        // everything is hidden, catalog is then shown, and comments are added hidden, so the
        // catalog tab is visible, matching typeDetail 1 set in initCursorPos.
        initIntrodutionFragment(true);
        initCatalogFragment(true);
        initCommentFragment(true);
        initCursorPos();

        requestCommentCount();
    }

    /**
     * Builds the course URL with courseid, order=1 and the shared comment type, and runs the
     * blocking call on a new thread that posts its result to mHandler. Without a session value no
     * request is sent and no message arrives, so the screen keeps its empty state.
     */
    protected void requestEvent() {
        String url;
        url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "course");
        DeviceUtil.logMsg("courseDetailActivity catalog url :" + url);

        if (OkhttpRequest.getInstance() != null && !TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {
            String finalUrl = url;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OkhttpRequest.getInstance().boutiqueBuyList(finalUrl + "?courseid=" + courseid +
                            "&order=1&type=" + OverallSituation.COMMENT_TYPE,
                            mHandler);
                }
            }).start();
        }
    }

    private void requestCommentCount() {
        String url = ClientConnImp.getSingleton().NetQueryWebApi("pinglun", "get_comment_count_in_group");
        DeviceUtil.logMsg("courseDetailActivity get_comment_count_in_group url :" + url);

        // With no network a toast is shown and nothing is requested, so the comment tab keeps its
        // plain label.
        if (!Control.getSingleton().isNetworkAvailable(CourseDetailActivity.this)) {
            Toast.makeText(CourseDetailActivity.this, getString(R.string.doConnect), Toast.LENGTH_SHORT).show();
            return;
        }

        // An empty URL from the lookup sends nothing. Otherwise both placeholders are substituted;
        // with courseid 42, "[target_groupid]" becomes "42".
        if (!TextUtils.isEmpty(url)) {
            url = url.replace("[type]", "" + OverallSituation.COMMENT_TYPE)
                    .replace("[target_groupid]", "" + courseid);
            // url is reassigned above, so it is not effectively final and needs this copy before
            // the anonymous Runnable can capture it.
            String finalUrl = url;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OkhttpRequest.getInstance().boutiqueRequestyn(finalUrl, mHandler, 5, 5);
                }
            }).start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_header_back:
                finish();
                break;
            case R.id.txt_teacher: {// 老师
                Intent shop = new Intent(this, PersonalShopActivity.class);
                // Until course data has loaded, model is null and the tap is ignored, since the
                // teacher's user id comes from model.
                if (model == null) {
                    break;
                }
                shop.putExtra("userid", model.getUserInfo().getUserid());
                startActivity(shop);
                break;
            }
            case R.id.txt_catalog: {// 目录
                // Each tab case runs only on a real change, updating colour, underline position
                // and visible fragment together so the three stay in step.
                if (typeDetail != 1) {
                    typeDetail = 1;
                    textChangeColor(typeDetail);
                    lineMove(typeDetail);
                    initCatalogFragment(false);
                }
                break;
            }
            case R.id.txt_introdution: {// 简介
                if (typeDetail != 0) {
                    typeDetail = 0;
                    textChangeColor(typeDetail);
                    lineMove(typeDetail);
                    initIntrodutionFragment(false);
                    // Returning to the introduction always expands the header if it was folded
                    // (flag 1); the other tabs leave its state alone.
                    foldHeader(false);
                }
                break;
            }
            case R.id.txt_comment: {// 评论
                if (typeDetail != 2) {
                    typeDetail = 2;
                    textChangeColor(typeDetail);
                    lineMove(typeDetail);
                    initCommentFragment(false);
                }
                break;
            }
            case R.id.txt_buy: {// 购买
                Intent intent = new Intent(this, CourseBuyActivity.class);
                intent.putExtra("courseid", courseid);
                // Request code 304 is the one onActivityResult checks for.
                startActivityForResult(intent, 304);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the buy screen reloads the course; a cancelled purchase
        // leaves the current data in place.
        if (requestCode == 304 && resultCode == RESULT_OK) {
            updateVideoData();
        }
    }

    /**
     * Empties the chapter lists before the new request so stale chapters are not kept while it
     * runs; parseData clears them again when the response arrives.
     */
    public void updateVideoData() {
        data_list.clear();
        parent_list.clear();
        requestEvent();// 刷新课程数据
    }

    /**
     * Parses the course response: a "keys" boolean, then "data" holding courseInfo, userInfo and
     * videoList. Any missing key or wrong type throws, the exception is logged below, and updateUI
     * is skipped.
     */
    protected void parseData(String data) {
        try {
            // Resetting first means a response that fails to parse cannot leave the previous
            // course's chapters mixed with new ones.
            model = null;
            data_list.clear();
            parent_list.clear();
            JSONObject json = new JSONObject(data);
            if (json.getBoolean("keys")) {
                // getString followed by a fresh parse accepts "data" whether the server sends it
                // as a nested object or as a JSON-encoded string.
                JSONObject jsonData = new JSONObject(json.getString("data"));

                model = new CourseModel();
                // CourseInfo is an inner class, so it must be created through a CourseModel
                // instance.
                CourseModel.CourseInfo courseInfo = Objects.requireNonNull(model).new CourseInfo();
                JSONObject courseJson = jsonData.getJSONObject("courseInfo");
                courseInfo.setId(courseJson.getInt("id"));
                courseInfo.setUserid(courseJson.getInt("userid"));
                courseInfo.setPriceCount(courseJson.getInt("pricecount"));
                courseInfo.setTypeid(courseJson.getInt("typeid"));
                courseInfo.setTestid(courseJson.getInt("testid"));
                courseInfo.setVideoNum(courseJson.getInt("videonum"));
                courseInfo.setPlayNum(courseJson.getInt("playnum"));
                courseInfo.setGrade(courseJson.getString("grade"));
                courseInfo.setSubject(courseJson.getString("subject"));
                courseInfo.setContent(courseJson.getString("content"));
                courseInfo.setTitle(courseJson.getString("title"));
                courseInfo.setTypeName(courseJson.getString("typeName"));
                courseInfo.setFace(courseJson.getString("face"));
                // "addtime" is optional; without it createTime is never set on this object.
                if (courseJson.has("addtime")) {
                    courseInfo.setCreateTime(courseJson.getString("addtime"));
                }
                model.setCourseInfo(courseInfo);

                JSONObject userJson = jsonData.getJSONObject("userInfo");
                CourseModel.UserInfo userInfo = Objects.requireNonNull(model).new UserInfo();
                userInfo.setUserid(userJson.getInt("userid"));
                userInfo.setCnum(userJson.getInt("cnum"));
                userInfo.setStuNum(userJson.getInt("stunum"));
                userInfo.setSex(userJson.getInt("sex"));
                userInfo.setUserName(userJson.getString("username"));
                userInfo.setFace(userJson.getString("face"));
                userInfo.setMood(userJson.getString("mood"));
                model.setUserInfo(userInfo);

                // Each element is one chapter with a "ctitle" and a "videos" array, itself read as
                // a string and parsed again. Two chapters holding 3 and 2 videos give parent_list
                // of size 2 and data_list [[3 videos], [2 videos]], which updateUI shows as "共5节".
                JSONArray videoArray = jsonData.getJSONArray("videoList");
                for (int i = 0; i < videoArray.length(); i++) {
                    VideoModel videoModel = new VideoModel();
                    String cTitle = videoArray.getJSONObject(i).getString("ctitle");
                    JSONArray videos = new JSONArray(videoArray.getJSONObject(i).getString("videos"));
                    parent_list.add(cTitle);
                    ArrayList<VideoModel.Video> videoList = new ArrayList<>();
                    for (int j = 0; j < videos.length(); j++) {
                        VideoModel.Video video = videoModel.new Video();
                        video.setTitle(videos.getJSONObject(j).getString("title"));
                        video.setId_2(videos.getJSONObject(j).getInt("id"));
                        video.setCid(videos.getJSONObject(j).getInt("cid"));
                        video.setFile(videos.getJSONObject(j).getString("file"));
                        video.setPoint(videos.getJSONObject(j).getString("point"));
                        video.setPrice(videos.getJSONObject(j).getInt("price"));
                        // The server's "status" field is stored as the bought flag, and
                        // "zan_count" below as the like count.
                        video.setHasbuy(videos.getJSONObject(j).getInt("status"));
                        video.setCommentCount(videos.getJSONObject(j).getInt("comment_count"));
                        video.setLikeCount(videos.getJSONObject(j).getInt("zan_count"));
                        videoList.add(video);
                    }
                    data_list.add(videoList);
                }
                // The UI is only updated after every field and chapter parsed without an
                // exception.
                updateUI();
            } else {// 课程下架、暂无权限处理
                // When "keys" is false the server's "errstr" text replaces the whole screen
                // through errorPage.
                errorPage(json.getString("errstr"));
            }
        } catch (Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }
    }

    /**
     * Shows the "data" text on the error page, or a fixed message that the course has been taken
     * down when that text is empty; a missing "data" key throws, is logged, and no error page
     * appears.
     */
    protected void parseError(String data) {
        try {
            JSONObject json = new JSONObject(data);
            if (!TextUtils.isEmpty(json.getString("data"))) {
                errorPage(json.getString("data"));
            } else {
                errorPage("该课程已下架");
            }
        } catch (Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }
    }

    /**
     * Requires model and both the introduction and catalog fragments to be non-null; it is only
     * called from parseData after a full parse.
     */
    protected void updateUI() {
        txt_main_title.setText(model.getCourseInfo().getTitle());
        txt_teacher.setText(model.getUserInfo().getUserName());
        ly_label.setText(model.getCourseInfo().getTypeName());
        txt_createTime.setText(model.getCourseInfo().getCreateTime());
        Glide.with(this).load(model.getCourseInfo().getFace()).placeholder(R.drawable.default_img).into(iv_main_pic);

        // Totals the videos across all chapters for the lesson count label.
        int sum = 0;
        for (int i = 0; i < data_list.size(); i++) {
            sum += data_list.get(i).size();
        }
        txt_courseCount.setText("共" + sum + "节");

        introdutionFragment.updateUiForDetail(model);
        catalogFragment.updateUiForDetail(data_list, parent_list);

        // Copies the course's image, type, teacher, title and id into the shared
        // OverallSituation.curriculumBean, overwriting whatever an earlier course stored there.
        OverallSituation.curriculumBean.setOrder_image(model.getCourseInfo().getFace());
        OverallSituation.curriculumBean.setOrder_summary(model.getCourseInfo().getTypeName());
        OverallSituation.curriculumBean.setOrder_teacher(model.getUserInfo().getUserName());
        OverallSituation.curriculumBean.setOrder_title(model.getCourseInfo().getTitle());
        OverallSituation.curriculumBean.setCourse_id(model.getCourseInfo().getId());
    }

    /**
     * Runs a 300 ms animation that changes rl_top's layout height and its scaleY together: hiding
     * goes from topY to 0 and ends with the view GONE, showing makes it VISIBLE first and grows
     * from 0 to topY. With topY 240, a hide animates the height 240, 120, 0 in steps each frame.
     */
    public void foldHeader(boolean isHide) {
        ValueAnimator va;
        ValueAnimator scaleVa;
        AnimatorSet animatorSet = null;

        if (isHide) {
            if (flag == 0) {
                flag = 1;
                //隐藏
                animatorSet = new AnimatorSet();

                Log.e("yang", "rl_top.getHeight:" + rl_top.getHeight());
                // 控制属性（height）、形式（top---0值）、times（topY---滑动的值）
                va = ValueAnimator.ofInt(topY, 0);
                // 控制属性（scaleY）、形式（缩小）、times（1---0）
                scaleVa = ObjectAnimator.ofFloat(rl_top, "scaleY", 1f, 0f);
                animatorSet.playTogether(va, scaleVa);
                // 值变化时的监听
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // 获取h的值
                        int h = (int) va.getAnimatedValue();
                        // Setting the real layout height each frame and requesting layout makes
                        // the views below move up with the header; scaleY alone would leave the
                        // original space empty.
                        ViewGroup.LayoutParams layoutParams = rl_top.getLayoutParams();
                        // 赋值
                        layoutParams.height = h;
                        // 更新控件
                        rl_top.requestLayout();
                    }
                });
                // 设置时间
                animatorSet.setDuration(300);
                // 开始动画
                animatorSet.start();
            }
        } else {
            if (flag == 1) {
                flag = 0;
                //显示
                animatorSet = new AnimatorSet();
                rl_top.setVisibility(View.VISIBLE);
                va = ValueAnimator.ofInt(0, topY);
                scaleVa = ObjectAnimator.ofFloat(rl_top, "scaleY", 0f, 1f);
                animatorSet.playTogether(va, scaleVa);
                animatorSet.setDuration(300);
                animatorSet.start();
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int h = (int) va.getAnimatedValue();

                        ViewGroup.LayoutParams layoutParams = rl_top.getLayoutParams();
                        layoutParams.height = h;
                        rl_top.requestLayout();
                    }
                });
                va.setDuration(300);
            }
        }
        // A listener is attached only when an animation was built, that is, when the fold state
        // actually changed.
        if (animatorSet != null) {
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The final visibility follows the captured isHide argument, so a hidden
                    // header takes no space once the animation ends.
                    if (isHide) {
                        rl_top.setVisibility(View.GONE);
                    } else {
                        rl_top.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Tears down everything onCreate set up: the EventBus registration, the static handle, pending
     * handler messages and the shared context list entry.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        catalogFragment = null;
        introdutionFragment = null;
        courseDetailActivity = null;
        EventBus.getDefault().unregister(this);

        // Removing callbacks with a null token drops every message still queued, while the
        // destroyed flag covers responses that worker threads post after this point.
        destroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        data_list.clear();
        parent_list.clear();
        model = null;

        OverallSituation.contextList.remove(this);
    }

    /******************************************************************************/
    /***************************** 动态加载 fragment ***********************************/
    /******************************************************************************/

    /**
     * 课程简介
     */
    private void initIntrodutionFragment(boolean isFirst) {
        // The fragment is created and added only once and reused later. All fragments are hidden,
        // including this one, and it is shown only on later calls, so the first call leaves it
        // hidden.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (introdutionFragment == null) {
            introdutionFragment = new CourseIntrodutionFragment(this);
            transaction.add(R.id.ly_fragment, introdutionFragment);
        }
        hideFragment(transaction);
        if (!isFirst) {
            transaction.show(introdutionFragment);
        }
        transaction.commit();

        // If rl_top has already been measured, the height is passed here; otherwise the posted
        // runnable in initView does it.
        if (topY != 0) {
            introdutionFragment.setTopY(topY);
        }
    }

    /**
     * 课程目录
     */
    private void initCatalogFragment(boolean isFirst) {
        // On the first call the other fragments are not hidden, so this is shown; on later calls
        // every fragment is hidden before the catalog is shown.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (catalogFragment == null) {
            catalogFragment = new CourseCatalogFragment(this);
            transaction.add(R.id.ly_fragment, catalogFragment);
        }
        if (!isFirst) {
            hideFragment(transaction);
        }
        transaction.show(catalogFragment);
        transaction.commit();
    }

    /**
     * Hides each fragment that exists; null ones are skipped, so this can run before all three
     * have been created.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (introdutionFragment != null)
            transaction.hide(introdutionFragment);
        if (catalogFragment != null)
            transaction.hide(catalogFragment);
        if (commentFragment != null)
            transaction.hide(commentFragment);
    }

    /**
     * 课程评论
     */
    private void initCommentFragment(boolean isFirst) {
        // The first call adds the comment fragment hidden; later calls hide the others and show
        // it.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (commentFragment == null) {
            commentFragment = new CoursePlayCommentFragment(this);
            transaction.add(R.id.ly_fragment, commentFragment);
        }
        if (isFirst) {
            transaction.hide(commentFragment);
        } else {
            hideFragment(transaction);
            transaction.show(commentFragment);
        }
        transaction.commit();
    }

    /**
     * Replaces the whole screen with the error page: header, tab bar, underline and fragment area
     * are all set GONE, and msg is shown in the prompt.
     */
    private void errorPage(String msg) {
        rl_top.setVisibility(View.GONE);
        ly_top.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        ly_fragment.setVisibility(View.GONE);
        error_page.setVisibility(View.VISIBLE);
        TextView txt_prompt = error_page.findViewById(R.id.txt_prompt);
        txt_prompt.setText(msg);
    }

    /**
     * 字体颜色改变
     */
    private void textChangeColor(int position) {// 0 1 2
        // Every tab label is reset to gray first, then the selected one is highlighted; a position
        // outside 0 to 2 leaves all three gray.
        txt_catalog.setTextColor(getResources().getColor(R.color.font_gray));
        txt_introdution.setTextColor(getResources().getColor(R.color.font_gray));
        txt_comment.setTextColor(getResources().getColor(R.color.font_gray));
        switch (position) {
            case 0:
                txt_introdution.setTextColor(getResources().getColor(R.color.work));
                break;
            case 1:
                txt_catalog.setTextColor(getResources().getColor(R.color.work));
                break;
            case 2:
                txt_comment.setTextColor(getResources().getColor(R.color.work));
                break;
            default:
                break;
        }
    }

    /**
     * Measured underline width and its left margin inside one third of the screen, both set in
     * initCursorPos and used by lineMove.
     */
    private int bmpw = 0;
    private int offset = 0;

    /**
     * 初始化游标位置
     */
    public void initCursorPos() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // The underline is sized to one third of the screen width and 6 pixels high, so it spans
        // exactly one tab.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenW / 3, 6);
        line.setLayoutParams(params);
        // Posting waits for the new layout params to take effect so getWidth returns the applied
        // width. On a 1080-pixel screen the width is 360, and if the measured width is also 360
        // the offset is (360 - 360) / 2 = 0.
        line.post(new Runnable() {
            @Override
            public void run() {
                bmpw = line.getWidth();//获取图片的宽
                offset = (screenW / 3 - bmpw) / 2;// 计算偏移量
                Matrix matrix = new Matrix();
                matrix.postTranslate(offset, 0);// 将图片提移至初始位置
                line.setImageMatrix(matrix);
                // Selects the catalog tab as the starting one, matching the fragment made visible
                // by initCatalogFragment, and slides the underline from index 0 to 1.
                typeDetail = 1;
                textChangeColor(typeDetail);
                lineMove(typeDetail);
            }
        });

    }

    /**
     * Index of the tab the underline currently sits under; it starts at 0, the introduction tab.
     */
    private int currIndex = 0;

    private void lineMove(int position) {
        Animation animation = null;// 提供位移动画效果
        // one is the width of a third of the screen and two is two thirds. With offset 0 and bmpw
        // 360, one is 360 and two is 720, so a move from tab 0 to tab 2 translates from 0 to 720.
        int one = offset * 2 + bmpw;// 3等分的屏幕宽度
        int two = one * 2;

        switch (position) {
            case 0: //introdution
                if (currIndex == 1) {
                    animation = new TranslateAnimation(one, 0, 0, 0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(two, 0, 0, 0);
                }
                break;
            case 1:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(offset, one, 0, 0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(two, one, 0, 0);
                }
                break;
            case 2:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(offset, two, 0, 0);
                } else if (currIndex == 1) {
                    animation = new TranslateAnimation(one, two, 0, 0);
                }
                break;
        }
        // Recorded before animating so the next call knows which position to start from.
        currIndex = position;
        // A TranslateAnimation does not move the view's layout position, so fillAfter is what
        // keeps the underline drawn under the new tab when the animation ends.
        animation.setFillAfter(true);// true表示图片停在动画结束位置
        animation.setDuration(300);
        line.startAnimation(animation);
    }

    /**
     * Reloads the course data and asks the comment fragment to reload its list with argument 1; it
     * needs commentFragment, which initView creates.
     */
    public void updateCommentCount() {
        requestEvent();

        commentFragment.requestCourseCommentList(1);
    }

    /**
     * Delivered on the main thread; only events addressed to this class with command -1 trigger a
     * refresh, and any other command is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void busEvent(EventBusPojo pojo) {
        if (pojo.cls.equals(CourseDetailActivity.class)) {
            switch (pojo.cmd) {
                case -1:
                    DeviceUtil.logMsg(" 更新目录、评论内容 ");
                    updateCommentCount();
                    break;
            }
        }
    }

    /**
     * Expects a status of "ok" and a "data" object holding comment_count, and writes it into the
     * tab label, for example "评论 12". Any other status shows a request-error toast, and a missing
     * key throws and is logged.
     */
    private void parseCommentCount(String data) {
        try {
            // {"status":"ok","data":{"comment_count":0}}
            JSONObject json = new JSONObject(data);
            if ("ok".equals(json.getString("status"))) {
                // An empty "data" value leaves the comment tab label unchanged.
                if (!TextUtils.isEmpty(json.getString("data"))) {
                    JSONObject obj = new JSONObject(json.getString("data"));
                    int commentCount = obj.getInt("comment_count");
                    txt_comment.setText("评论 " + commentCount);
                }
            } else {
                Toast.makeText(CourseDetailActivity.this, getString(R.string.requestError), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }
    }
}
