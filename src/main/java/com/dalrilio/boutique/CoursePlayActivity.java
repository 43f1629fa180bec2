/*
 * Plays one course video in an ExoMedia VideoView with custom controls, above three tabbed
 * fragments (introduction, catalog, comments) and an underline cursor that slides between the tab
 * labels. The course id, video id and file resource id come from intent extras; the file id is
 * expanded into a download address and played at once on Wi-Fi, or handed to the controls on other
 * networks. Requests run on plain background threads and report back through mHandler, which
 * routes catalog and comment-count JSON to their parsers; a parsed catalog can resolve the file
 * for the current video id and start playback. After each prepare a watcher thread waits for
 * playback to pass half the duration, then logs a view to the server. Playback pauses in onStop
 * and resumes in onStart. The static videoUrl is shared by all instances and cleared in onDestroy.
 */
package com.dalrilio.boutique;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.renlelin.Interface.ClassLessonInterface;
import com.renlelin.Interface.KeyboardChangeListener;
import com.renlelin.Interface.TVShowInterface;
import com.renlelin.control.Control;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.OverallSituation;
import com.renlelin.video.CoursePlayerView;
import com.renlelin.video.CustomVideoControls;
import com.dalrilio.BaseActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.fragment.CourseCatalogFragment;
import com.dalrilio.fragment.CourseIntrodutionFragment;
import com.dalrilio.fragment.CoursePlayCommentFragment;
import com.dalrilio.official.http.OkhttpRequest;
import com.photoselector.util.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

   /**
    * Handles the back, homework and orientation callbacks of TVShowInterface, the three tab
    * clicks, and keyboard changes; initData passes this activity twice to
    * CustomVideoControls.setTvshowstate.
    */
   public class CoursePlayActivity extends BaseActivity implements TVShowInterface, View
            .OnClickListener, ClassLessonInterface, KeyboardChangeListener.KeyBoardListener {

     /**
      * Course id from the "courseid" extra, or 0 when the extra is absent; sent as the id in the
      * catalog and add-play queries and reset to 0 in onDestroy.
      */
     public int cid;
     private LinearLayout ly_courseIntro;

     /**
      * Id of the video now shown; set from the "vid" extra, replaced by setPlayReady and play,
      * matched as a string against catalog ids, and sent as targetid when a view is logged.
      */
     public String vid;
     private LinearLayout ly_player;
     private VideoView mVideoView;
     /**
      * Resource id of the video file, not a full address; it is static, so a later instance
      * overwrites it. A non-empty value makes setPlayReady ignore new files until onDestroy clears
      * it.
      */
     public static String videoUrl;
     private RelativeLayout exomedia_layout;
     private TextView txt_introdution;
     private TextView txt_catalog, txt_comment;
     private ImageView line;
     /**
      * Selected tab: 0 introduction, 1 catalog, 2 comments; it starts at 0, and initCursorPos sets
      * it to 1, or to 2 when fromMsg is true.
      */
     private int typeDetail;
     private View rootView;
     /**
      * True when the "fromMsg" extra is set; the activity then fetches the catalog itself and
      * opens the comment tab.
      */
     private boolean fromMsg;
     public String courseTitle;
     private CustomVideoControls customVideoControls;
     private CoursePlayerView player;
     public String courseAuthorId;
     public CourseCatalogFragment catalogFragment;
     private CourseIntrodutionFragment introdutionFragment;
     public CoursePlayCommentFragment commentFragment;
     /**
      * Set by the completion listener and not cleared anywhere in this class.
      */
     public boolean hadFinishPlay;
     /**
      * Watcher thread that polls playback position after each prepare; addPlayCount interrupts and
      * clears it so at most one view is logged per watcher.
      */
     Thread add_video_num;
     /**
      * Created while the activity is constructed, so messages from request threads are handled on
      * that thread. what 1 carries catalog JSON, 4 carries comment-count JSON (requestCommentCount
      * passes 4), and 2 and 3 only show error toasts.
      */
     public Handler mHandler = new Handler() {
          @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
          public void handleMessage(Message msg) {
               super.handleMessage(msg);
               switch (msg.what) {

                    case 1:
                         // Request threads put the response body in obj as a String; the cast
                         // fails for any other type.
                         String data = (String) msg.obj;
                         parseCatalogData(data);
                         break;
                    case 2:
                         Toast.makeText(CoursePlayActivity.this, "请求失败，请尝试重新登陆或稍后重试", Toast.LENGTH_SHORT).show();
                         break;
                    case 3:
                         Toast.makeText(CoursePlayActivity.this, "网络流错误，请稍后重试", Toast.LENGTH_SHORT).show();
                         break;
                    case 4:
                         // Reuses the local declared in case 1, since all cases share one switch
                         // scope.
                         data = (String) msg.obj;
                         parseCommentCount(data);
                         break;
                    default:
                         break;
               }
          }
     };
     private int bmpw = 0;// 横线图片宽度
     private int offset = 0;// 图片移动的偏移量
     private int currIndex = 0;// 当前页卡编号
     /**
      * Cover address kept so play can apply it again when another video is loaded.
      */
     private String courseFaceUrl;
     private boolean canPlay;
     /**
      * Playback position in milliseconds, saved by pausePlay and onStart and used by playEvent to
      * seek back.
      */
     private int currentPosition;

     @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
     @Override
     protected void onCreate(Bundle savedInstanceState) {
          //防止锁屏
          getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

          // Must come before setContentView, since window features cannot be requested once
          // content is added.
          requestWindowFeature(Window.FEATURE_NO_TITLE);
          super.onCreate(savedInstanceState);
          setContentView(R.layout.boutique_course_play);
          // Paired with the unregister in onDestroy; busEvent receives events only while
          // registered.
          EventBus.getDefault().register(this);
          OverallSituation.contextList.add(this);
          // initView has to run before initData, which uses mVideoView and the controls it
          // attaches.
          initView();
          initData();
          // The comment count needs a video id; without the "vid" extra the label keeps its layout
          // text.
          if(!TextUtils.isEmpty(vid)) {
               requestCommentCount(OverallSituation.COMMENT_TYPE, vid);
          }
          // With isFirst true, the introduction fragment is added and then hidden, and the catalog
          // fragment is added and shown, so the catalog is visible on first open.
          initIntrodutionFragment(true);
          initCatalogFragment(true);
          // For message launches, the catalog is requested to resolve the file for vid, and the
          // comment fragment is shown instead of the catalog.
          fromMsg = getIntent().getBooleanExtra("fromMsg", false);
          if (fromMsg) {
               requestCourseCatalogInfo();
               initCommentFragment(false);
          }
          // Runs last; it posts the code that highlights a tab and moves the cursor, which needs
          // the laid-out cursor width.
          initCursorPos();
     }

     private void initView() {
          ly_player = (LinearLayout) findViewById(R.id.ly_player);
          ly_courseIntro = (LinearLayout) findViewById(R.id.ly_courseIntro);
          exomedia_layout = (RelativeLayout) findViewById(R.id.exomedia_layout);
          // The video view is looked up inside exomedia_layout rather than in the whole window.
          mVideoView = (VideoView) exomedia_layout.findViewById(R.id.exomedia_videoview);
          txt_introdution = (TextView) findViewById(R.id.txt_introdution);
          txt_catalog = (TextView) findViewById(R.id.txt_catalog);
          txt_comment = (TextView) findViewById(R.id.txt_comment);
          line = (ImageView) findViewById(R.id.line);
          txt_introdution.setOnClickListener(this);
          txt_catalog.setOnClickListener(this);
          txt_comment.setOnClickListener(this);
     }

     @Override
     public void onClick(View v) {
          switch (v.getId()) {
               case R.id.main_header_back:
                    finish();
                    break;

               case R.id.txt_catalog:
                    // Each tab case runs only on a real change, recoloring labels, moving the
                    // cursor from currIndex, then swapping the visible fragment.
                    if (typeDetail != 1) {
                         typeDetail = 1;
                         textChangeColor(typeDetail);
                         lineMove(typeDetail);
                         initCatalogFragment(false);
                    }
                    break;

               case R.id.txt_introdution:
                    if (typeDetail != 0) {
                         typeDetail = 0;
                         textChangeColor(typeDetail);
                         lineMove(typeDetail);
                         initIntrodutionFragment(false);
                    }

                    break;

               case R.id.txt_comment:
                    if (typeDetail != 2) {
                         typeDetail = 2;
                         textChangeColor(typeDetail);
                         lineMove(typeDetail);
                         initCommentFragment(false);
                    }

                    break;
               default:
                    break;
          }
     }


     @Override
     public void gotoBack() {
          // In landscape, back first returns to portrait through changeState; only in portrait
          // does it close the activity.
          if (getResources().getConfiguration().orientation == ORIENTATION_LANDSCAPE) {
               changeState(true);
          } else {
               finish();
          }
     }

     @Override
     public void homework() {

     }


     @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
     private void initData() {
          // Extras are read here, and the static videoUrl is overwritten for this instance.
          cid = getIntent().getIntExtra("courseid", 0);
          vid = getIntent().getStringExtra("vid");
          videoUrl = getIntent().getStringExtra("file");
          customVideoControls = new CustomVideoControls(this);

          customVideoControls.setTvshowstate(this, this);
          customVideoControls.setTitle("i dont know");

          mVideoView.setControls(customVideoControls);
          mVideoView.setPreviewImage(getResources().getDrawable(R.drawable.bg_dark));
          // Controls start hidden.
          customVideoControls.ly_control.setVisibility(View.GONE);
          setListenner();
          if (!TextUtils.isEmpty(videoUrl)) {

               // The download API template holds a [resourceid] placeholder, which is replaced
               // with the file id from the extra.
               String url = ClientConnImp.getSingleton().NetQueryWebApi("download", "getresource");
               url = url.replace("[resourceid]", videoUrl);
               mVideoView.setPreviewImage(R.drawable.play_bg);
               // Off Wi-Fi, nothing loads yet: notPlay gets the address and canPlay is set; on
               // Wi-Fi the video loads and starts at once.
               if (!CommonUtils.isWifi(this)) {
                    canPlay = true;
                    customVideoControls.notPlay(mVideoView, url, true);
               } else {
                    mVideoView.setVideoURI(Uri.parse(url));
                    mVideoView.start();
               }
          }
     }


     private void setListenner() {
          mVideoView.setOnPreparedListener(new OnPreparedListener() {
               @Override
               public void onPrepared() {
                    // Runs on each prepare, including after play swaps the source, so controls and
                    // watcher are reset per video.
                    customVideoControls.resetPauseBtnEventForRestart();
                    customVideoControls.bufferEvent(mVideoView);
                    Log.e("dahui", "customVideoControlscustomVideoControlscustomVideoControls");
                    // Start time in epoch milliseconds; addPlayCountNum reads it together with
                    // duiation.
                    time = System.currentTimeMillis();
                    // Duration in milliseconds; it stays 0 when unknown, and then the watcher loop
                    // below never runs.
                    duiation = (int) mVideoView.getDuration();
                    Log.e("dahui", "duiation:---------------" + duiation);
                    // Checks once a second after prepare until playback is past half the
                    // duration. duiation and the position are both in milliseconds, so a 60000
                    // ms video needs a position above 30000.
                    if (add_video_num != null) {
                         // Stops the previous watcher: interrupting its sleep throws
                         // InterruptedException, which ends its run, so only one thread polls the
                         // current video.
                         add_video_num.interrupt();
                    }
                    add_video_num = new Thread(new Runnable() {
                         @Override
                         public void run() {
                              try {
                                   // Loops only while a duration is known, checking the position
                                   // about once a second.
                                   while (duiation > 0) {
                                        Thread.sleep(1000);
                                        // Reads the field into a local once per pass, because
                                        // onDestroy nulls mVideoView on the main thread; a null
                                        // ends the loop.
                                        VideoView view = mVideoView;
                                        if (view == null) {
                                             break;
                                        }
                                        Log.e("dahui", "duiation:---------------" + view.getCurrentPosition());
                                        Log.e("dahui", "duiation:---------------" + duiation);
                                        // For a 90000 ms video, the first check with the position
                                        // above 45000 ms logs the view.
                                        if (view.getCurrentPosition() > duiation * 0.5) {
                                             Log.e("dahui", "jjjjjj----------444");
                                             // addPlayCount interrupts and clears add_video_num
                                             // from inside this thread, and the break then ends
                                             // the loop.
                                             addPlayCount();
                                             break;
                                        }

                                   }

                              } catch (InterruptedException e) {
                                   e.printStackTrace();
                              }

                         }
                    });
                    add_video_num.start();
               }
          });
          mVideoView.setOnCompletionListener(new OnCompletionListener() {
               @Override
               public void onCompletion() {
                    // Marks the video as watched to the end and switches the pause button to its
                    // finished state.
                    hadFinishPlay = true;
                    customVideoControls.resetPauseBtnEventForFinish(mVideoView);
               }
          });
          mVideoView.setOnErrorListener(new OnErrorListener() {
               @Override
               public boolean onError(Exception e) {
                    // Returns false and does nothing else with the error.
                    return false;
               }
          });
     }

     protected void addPlayNum() {
          String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "course_addplay");
          // Sends the request only with network and a non-empty session value; without network it
          // shows a toast.
          if (Control.getSingleton().isNetworkAvailable(this)) {
               if (!TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {
                    new Thread(new Runnable() {

                         @Override
                         public void run() {
                              OkhttpRequest.getInstance().boutiqueBuyList(url + "?cid=" + cid + "&vid=" + vid, mHandler);
                         }
                    }).start();
               }

          } else {
               Toast.makeText(this, "当前无可用网络", Toast.LENGTH_SHORT).show();
          }
     }


     @Override
     protected void onStart() {
          super.onStart();
          if(mVideoView != null) {
               currentPosition = (int) mVideoView.getCurrentPosition();
               // On first start pausedInOnStop is false, so nothing happens; after onStop paused a
               // playing video, playback resumes at the saved position unless that position is 0.
               if(pausedInOnStop && currentPosition != 0) {
                    playEvent();
                    pausedInOnStop = false;
               }
          }
     }

     protected void playEvent() {
          if(mVideoView != null) {
               // restart is followed by seekTo so playback returns to where onStop left it, not
               // the start.
               mVideoView.restart();
               mVideoView.seekTo(currentPosition);
          }
     }

     /**
      * True only when onStop paused a video that was playing, so a video the user paused stays
      * paused on return.
      */
     private boolean pausedInOnStop = false;

     @Override
     protected void onStop() {
          super.onStop();
          pausePlay();

     }

     public void pausePlay() {
          if(mVideoView != null) {
               currentPosition = (int) mVideoView.getCurrentPosition();
               // The position is saved even when not playing, but only a playing video is paused
               // and flagged for resume.
               if (mVideoView.isPlaying()) {
                    pausedInOnStop = true;
                    mVideoView.pause();
               }
          }
     }

     @Override
     protected void onDestroy() {
          super.onDestroy();
          // Unregisters before the fragment references below are cleared, so busEvent cannot reach
          // a null catalogFragment afterwards.
          EventBus.getDefault().unregister(this);
          if(catalogFragment != null) {
               catalogFragment  = null;
          }
          if(introdutionFragment != null) {
               introdutionFragment = null;
          }
          // Clearing the static file id lets the next instance's setPlayReady accept files again.
          videoUrl = null;
          vid = null;
          cid = 0;
          // Releasing and nulling the view also stops the watcher loop and makes setCourseFace's
          // callback skip the preview.
          if(mVideoView != null) {
               mVideoView.release();
               mVideoView = null;
               customVideoControls = null;
          }
          // Paired with the add in onCreate.
          OverallSituation.contextList.remove(this);
     }

     @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
          boolean result = false;
          switch (keyCode) {
               case KeyEvent.KEYCODE_BACK:
                    // Back in landscape rotates to portrait, updates the full-screen icon and
                    // consumes the key.
                    if (getResources().getConfiguration().orientation == ORIENTATION_LANDSCAPE) {
                         changeState(true);
                         //横竖屏
                         customVideoControls.setFullScreenIcon();
                         result = true;
                         break;
                    }
               // Reached both for other keys and by falling through from a portrait back press,
               // which then gets the default handling.
               default:
                    result = super.onKeyDown(keyCode, event);
                    break;
          }
          return result;
     }

     @Override
     public void changeState(boolean island) {
          // Switches by the current orientation and ignores the island argument; portrait shows
          // the course info area and landscape hides it so the player fills the screen.
          if (getResources().getConfiguration().orientation == ORIENTATION_LANDSCAPE) {
               setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
               ly_courseIntro.setVisibility(View.VISIBLE);
          } else {
               setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
               ly_courseIntro.setVisibility(View.GONE);
          }
     }

     private void initIntrodutionFragment(boolean isFirst) {
          FragmentManager fm = getSupportFragmentManager();
          FragmentTransaction transaction = fm.beginTransaction();
          // Each fragment is created and added once, then only hidden or shown, so its state
          // survives tab switches.
          if (introdutionFragment == null) {
               introdutionFragment = new CourseIntrodutionFragment(this);
               transaction.add(R.id.ly_fragment, introdutionFragment);
          }
          // Runs before show, so all fragments, this one included, are hidden first; with isFirst
          // true it stays hidden.
          hideFragment(transaction);
          if (!isFirst) {
               transaction.show(introdutionFragment);
          }
          transaction.commit();
     }

     private void initCatalogFragment(boolean isFirst) {
          FragmentManager fm = getSupportFragmentManager();
          FragmentTransaction transaction = fm.beginTransaction();
          if (catalogFragment == null) {
               catalogFragment = new CourseCatalogFragment(this);
               transaction.add(R.id.ly_fragment, catalogFragment);
          }
          // On first open other fragments are left as they are; otherwise all are hidden before
          // this one is shown.
          if (!isFirst) {
               hideFragment(transaction);
          }
          transaction.show(catalogFragment);
          transaction.commit();
     }

     private void initCommentFragment(boolean isFirst) {
          FragmentManager fm = getSupportFragmentManager();
          FragmentTransaction transaction = fm.beginTransaction();
          if (commentFragment == null) {
               commentFragment = new CoursePlayCommentFragment(this);
               transaction.add(R.id.ly_fragment, commentFragment);
          }
          // onCreate calls this with false for message launches, so the introduction and catalog
          // are hidden and comments are shown.
          if (!isFirst) {
               hideFragment(transaction);
          }
          transaction.show(commentFragment);
          transaction.commit();
     }


     /**
      * Hides the introduction, catalog and comment fragments, but only those already created.
      */
     private void hideFragment(FragmentTransaction transaction) {
          if (introdutionFragment != null) {
               transaction.hide(introdutionFragment);
          }
          if (catalogFragment != null) {
               transaction.hide(catalogFragment);
          }
          if (commentFragment != null) {
               transaction.hide(commentFragment);
          }
     }
     /**
      * Written by the background load and read in onPostExecute; it is not cleared before a load,
      * so a failed load leaves the previous cover to be applied again.
      */
     Bitmap theBitmap;
     /**
      * Loads the cover at the video view's current size off the main thread, then sets it as the
      * preview.
      */
     @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
     public void setCourseFace(final String url) {
          courseFaceUrl = url;

          try {
               // Throws when mVideoView is null; the outer catch then logs, and its null check
               // skips the fallback image.
               final int with = mVideoView.getWidth();
               final int height = mVideoView.getHeight();
               new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                         try {
                              // Glide's get blocks until the bitmap is ready, which is why it runs
                              // in doInBackground.
                              theBitmap = Glide.with(CoursePlayActivity.this)
                                      .load(url)
                                      .asBitmap()
                                      .into(with, height)
                                      .get();

                         } catch (Exception e) {
                              Log.e("yang", "设置课程封面 error:" + e.getLocalizedMessage());
                         }
                         return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                         // The activity may have been destroyed during the load, so the view is
                         // checked again.
                         if(theBitmap != null && mVideoView != null) {
                              mVideoView.setPreviewImage(theBitmap);
                         }
                    }
               }.execute();

          } catch (Exception e) {
               Log.e("yang", "error:"+e.getLocalizedMessage());
               if(mVideoView != null) {
                    mVideoView.setPreviewImage(R.drawable.play_bg);
               }
          }
     }


     public void setPlayReady(String url, String vid) {
          // Ignores an empty address, and also any file once videoUrl is already set by the extra
          // or the catalog; only then is a new video offered.
          if(TextUtils.isEmpty(url) || !TextUtils.isEmpty(videoUrl)) {
               canPlay = false;
          } else {
               // The address goes to notPlay unchanged, so playback waits for the controls.
               this.vid = vid;
               canPlay = true;
               customVideoControls.notPlay(mVideoView, url, true);
          }
     }

     @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
     public void play(String url, String vid) {
          // Empty files are ignored, leaving the current video and vid as they are.
          if(TextUtils.isEmpty(url)) {
               return;
          }
          this.vid = vid;
          // Applies the saved cover again so the new video shows it as its preview.
          if(!TextUtils.isEmpty(courseFaceUrl)) {
               setCourseFace(courseFaceUrl);
          }
          // url is the video's file, a resource id as the "file" extra is (see initData).
          mVideoView.setVideoURI(Uri.parse(ClientConnImp.getSingleton().NetQueryWebApi("download", "getresource")
                    .replace("[resourceid]", url)));
          // restart starts the new source; onPrepared then resets controls and starts a new
          // watcher.
          mVideoView.restart();
     }

     private void textChangeColor(int currentIndex) {
          txt_catalog.setTextColor(getResources().getColor(R.color.font_gray));
          txt_introdution.setTextColor(getResources().getColor(R.color.font_gray));
          txt_comment.setTextColor(getResources().getColor(R.color.font_gray));
          // All labels are set gray first, so only the selected index is highlighted; an index
          // outside 0–2 leaves all gray.
          switch (currentIndex) {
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

     //设置下标长度
     public void initCursorPos() {

          // Gives the cursor one third of the screen width and a height of 6 px, one slot per tab.
          DisplayMetrics dm = new DisplayMetrics();
          getWindowManager().getDefaultDisplay()
               .getMetrics(dm);
          final int screenW = dm.widthPixels;// 获取分辨率宽度
          FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
               screenW / 3, 6);
          line.setLayoutParams(params);

          // Posted so the cursor's width is measured after layout.
          line.post(new Runnable() {
               @Override
               public void run() {

                    bmpw = line.getWidth();
                    // Centers the cursor in its slot; since the width was set to screenW / 3,
                    // offset is normally 0, for example 0 on a 1080 px screen with a 360 px
                    // cursor.
                    offset = (screenW / 3 - bmpw) / 2;

                    Matrix matrix = new Matrix();
                    matrix.postTranslate(offset, 0);
                    line.setImageMatrix(matrix);
                    // Picks the start tab here, after layout, since lineMove needs bmpw and
                    // offset.
                    typeDetail = 1;
                    if (fromMsg) {
                         typeDetail = 2;
                    }
                    textChangeColor(typeDetail);
                    lineMove(typeDetail);
               }
          });
     }

     private void lineMove(int currentIndex) {
          // One slot step is the cursor width plus both margins; on a 1080 px screen with offset
          // 0, one is 360 and two is 720.
          int one = offset * 2 + bmpw;// 页卡1 -> 页卡2 偏移量
          int two = one * 2;// 页卡1 -> 页卡3 偏移量
          Animation animation = null;
          // An animation is built only for an index in 0–2 that differs from currIndex; moving
          // from tab 1 to 2 animates from 360 to 720 px.
          switch (currentIndex) {
               case 0:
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

               default:
                    break;
          }
          // Recorded before the animation starts, so the next move computes from this tab.
          currIndex = currentIndex;
          animation.setFillAfter(true);// True:图片停在动画结束位置
          animation.setDuration(300);
          line.startAnimation(animation);
     }

     @Override
     public void onKeyboardChange(boolean isShow, int keyboardHeight) {
          // Only logs the keyboard state.
          Log.e("yang", "AAAAAAAA onKeyboardChange() called with: isShow = [" + isShow + "], keyboardHeight = [" + keyboardHeight + "]");
     }

     //这个课程目前有关的评论总数
     public void requestCommentCount(int type, String video_id) {
          // The endpoint template is logged before its [type] and [weikeid] placeholders are
          // replaced.
          String url = ClientConnImp.getSingleton().NetQueryWebApi("pinglun", "get_comment_count");
          DeviceUtil.logMsg("finalUrl : " + url);
          url = url.replace("[type]", ""+type).replace("[weikeid]", ""+video_id);
          // Without network only a toast is shown, and the comment fragment is not reset.
          if(!Control.getSingleton().isNetworkAvailable(this)) {
               Toast.makeText(this, getString(R.string.doConnect), Toast.LENGTH_SHORT).show();
          } else {
               if(!TextUtils.isEmpty(url)) {
                    final String finalUrl = url;
                    new Thread(new Runnable() {
                         @Override
                         public void run() {
                              // Runs off the main thread; the response reaches mHandler, which
                              // passes what 4 to parseCommentCount.
                              OkhttpRequest.getInstance().boutiqueRequestyn(finalUrl, mHandler, 4, 4);
                         }
                    }).start();

               }
               // Points an attached comment fragment at this video; a fragment not yet added is
               // skipped.
               if(commentFragment != null && commentFragment.isAdded()) {
                    commentFragment.reset(video_id);
               }
          }
     }

     private void parseCommentCount(String data) {
          try {
               // Expects status "ok" with data holding comment_count; other statuses show a
               // request-error toast.
               JSONObject json = new JSONObject(data);
               if("ok".equals(json.getString("status"))) {
                    // data is read with getString and parsed again, so it works whether the server
                    // sends a nested object or a JSON-encoded string.
                    if(!TextUtils.isEmpty(json.getString("data"))) {
                         // A missing key or bad JSON throws and is only logged, leaving the label
                         // unchanged.
                         JSONObject result = new JSONObject(json.getString("data"));
                         int commentCount = result.getInt("comment_count");
                         updateCommentCount(commentCount);
                    }
               } else {
                    Toast.makeText(this, getString(R.string.requestError), Toast.LENGTH_SHORT).show();
               }
          } catch (Exception e) {
               Log.e("yang", "JSONException error :"+e.getLocalizedMessage());
          }
     }

     public void updateCommentCount(int count) {
          // A count of 12 shows "评论 12"; zero or a negative count shows the plain label.
          if(count > 0) {
               txt_comment.setText("评论"+" "+count);
          } else {
               txt_comment.setText("评论");
          }
     }

     /**
      * Both are set in onPrepared: time in epoch milliseconds and duiation in media milliseconds.
      */
     long time = 0;
     int duiation = 0;

     private void addPlayCountNum() {
          Log.e("dahui", (System.currentTimeMillis() - time) / 1000 + "----------111");
          Log.e("dahui", duiation + "----------222");
          if (duiation > 0 && time > 0 && (System.currentTimeMillis() - time) / 1000 > duiation * 0.5) {
               Log.e("dahui", "jjjjjj----------444");
               addPlayCount();
          }
     }

     private void addPlayCount() {
          // Called on the watcher thread; interrupting and clearing it keeps the view from being
          // logged twice.
          add_video_num.interrupt();
          add_video_num = null;
          new Thread(new Runnable() {
               @Override
               public void run() {
                    // Fills the view-log template with fixed values for type, classid and device,
                    // and with vid as targetid.
                    String url = ClientConnImp.getSingleton().NetQueryWebApi("view_log", "add_video_viewlog").replace("[type]", "3");
                    url = url.replace("[targetid]", vid + "").replace("[classid]", "0").replace("[device]", "2");
                    // A blocking call, so it runs on this worker thread rather than on the main
                    // thread.
                    String data = OkhttpRequest.getInstance().httpGetCookieString(url);
                    Log.e("dahui", "add_video_viewlog:" + url);
                    // Prepares a Looper on this worker; quit is called before loop, so loop
                    // returns right away and the thread ends.
                    Looper.prepare();
                    get_data(data);
                    Looper.myLooper().quit();
                    Looper.loop();
               }
          }).start();
     }

     /**
      * Holds the last view-log response.
      */
     JSONObject json;

     private void get_data(final String data) {
          Log.e("dahui", "add_video_viewlog==data===" + data);
          // Moves result handling to the main thread, as Toast requires.
          runOnUiThread(new Runnable() {
               @Override
               public void run() {
                    try {
                         json = new JSONObject(data);
                         // A non-ok status shows the server's errmsg over TopActivity.topActivity;
                         // unparsable or null data is silently ignored.
                         if (!json.getString("status").equals("ok")) {
                              Toast.makeText(TopActivity.topActivity, json.getString("errmsg"), Toast.LENGTH_SHORT).show();
                         }
                    } catch (Exception ex) {

                    }
               }
          });

     }


     @Subscribe(threadMode = ThreadMode.MAIN)
     public void busEvent(EventBusPojo pojo) {
          // Events whose cls is another class are ignored.
          if (pojo.cls.equals(CoursePlayActivity.class)) {
               switch (pojo.cmd) {

                    // cmd -1 makes the catalog fragment reload its data.
                    case -1:
                         DeviceUtil.logMsg(" CoursePlayActivity 更新目录 ");
                         catalogFragment.requestCatalogData();
                         break;
                    default:
                         break;
               }
          }
     }

     //请求课程的目录信息
     private void requestCourseCatalogInfo() {
          // The query sends the course id and comment type; the response goes to mHandler.
          final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "mybuy_catalog");

          // The request is sent only when a session value exists; otherwise nothing is requested
          // and no message is shown.
          if (!TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {
               new Thread(new Runnable() {
                    @Override
                    public void run() {
                         OkhttpRequest.getInstance().boutiqueBuyList(url + "?id=" + cid + "&type=" + OverallSituation.COMMENT_TYPE, mHandler);
                    }
               }).start();
          }
     }



     //初始化目录信息
     @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
     protected void parseCatalogData(String data) {

          // Expects code 200 with data.catalog, an array of chapters that each hold a videos array
          // of entries with id and file; any missing field throws, and the error is logged with
          // the raw data.
          try {
               JSONObject json = new JSONObject(data);
               if (200 == json.getInt("code")) {
                    JSONObject jsonData = new JSONObject(json.getString("data"));
                    JSONArray catalogArray = new JSONArray(jsonData.getString("catalog"));
                    for (int i = 0; i < catalogArray.length(); i++) {
                         JSONArray videos = new JSONArray(catalogArray.getJSONObject(i).getString("videos"));
                         for(int j = 0; j< videos.length(); j++) {
                              // Without a video id no entry can match, and the loop only walks the
                              // catalog.
                              if(!TextUtils.isEmpty(vid)) {
                                   // Numeric ids are compared as strings: vid "57" matches id 57.
                                   if(vid.equals(""+videos.getJSONObject(j).getInt("id"))) {
                                        videoUrl = videos.getJSONObject(j).getString("file");
                                        // Leaves only the inner loop, so a match in a later
                                        // chapter would overwrite the file.
                                        break;
                                   }
                              }
                         }
                    }
                    // videoUrl is static, so when nothing matches, a file already set from the
                    // extra is still played.
                    if(!TextUtils.isEmpty(videoUrl)) {
                         play(videoUrl, vid);
                    }
               } else {
                    Log.e("yang", "数据异常 code:"+json.getInt("code"));
               }
          } catch (Exception e) {
               Log.e("yang", "JSONException error :"+e.getLocalizedMessage() + "  **** and the data is :"+data);
          }
     }
}
