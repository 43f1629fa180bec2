/*
 * Plays a recorded course video in an ExoMedia VideoView. The stream URL comes from a web-API
 * template, and its "[resourceid]" placeholder is filled from an intent extra chosen by the "sign"
 * extra. The methods share the course record in Control.getSingleton().lnet.recordCourseInfo2.
 * homeworkEvent reads it to pick the homework icon and dialog text, doEvent copies it into
 * courseInfo and clears the slot for sign 0, and startHomework puts it back before opening the
 * homework screen. onCreate must call homeworkEvent before doEvent, because doEvent empties the
 * slot that homeworkEvent reads.
 */
package com.renlelin.video;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.renlelin.ClsNet;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.renlelin.control.Control;
import com.renlelin.util.DeleteDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.CourseHomeworkActivity;
import com.dalrilio.TopActivity;

public class ClassLessonExoMediaPlayerActivity extends BaseActivity implements VideoEvent{

    private VideoView mVideoView;
    private String url;
    private ClsNet.RecordCourseInfo2 courseInfo;

    private ImageView write_homework;
    /**
     * Start time in milliseconds, set only when sign is 0; for sign 1 it stays 0.
     */
    private long time;
    /**
     * Points at the running instance so code outside the activity can reach it. onDestroy resets
     * it to null, and the early return in onCreate never sets it.
     */
    public static ClassLessonExoMediaPlayerActivity exoMediaPlayerActivity;

    /**
     * True only when onStop paused a video that was actually playing, so onStart resumes playback
     * only in that case and not after a pause by the user.
     */
    boolean pausedInOnStop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classlesson_exomedia_layout);
        // Without a login record the app is cleared and onCreate returns before any view or player
        // is set up, which is why the lifecycle methods check mVideoView for null.
        if(MarsControl.getSingleton().LoginRenlelin==null){
            Control.getSingleton().programClear(this);
            return;
        }else {
            mVideoView= (VideoView) findViewById(R.id.exomedia_videoview);
            write_homework= (ImageView) findViewById(R.id.write_homework);
            exoMediaPlayerActivity=this;

            url = ClientConnImp.getSingleton().NetQueryWebApi("download", "getresource");
            // A missing "sign" extra counts as 0; any value other than 0 or 1 leaves the
            // placeholder in the URL unreplaced.
            switch (getIntent().getIntExtra("sign", 0)){
                case 0:
                    url = url.replace("[resourceid]", getIntent().getStringExtra("video_file_resid"));
                    time=System.currentTimeMillis();
                    break;
                case 1:
                    url=url.replace("[resourceid]", getIntent().getStringExtra("path"));
                    break;
            }

            homeworkEvent();
            doEvent();

            mVideoView.setVideoURI(Uri.parse(url));
            mVideoView.setPreviewImage(R.drawable.play_bg);
            setListenner();
            mVideoView.start();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(mVideoView!=null){
            if(pausedInOnStop){
                mVideoView.start();
                pausedInOnStop=false;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(mVideoView!=null){
            if(mVideoView.isPlaying()){
                pausedInOnStop=true;
                mVideoView.pause();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mVideoView!=null){
            mVideoView.release();
        }
        if(courseInfo!=null){
            if(time>0 && ((System.currentTimeMillis()-time)/1000)>courseInfo.duration*0.4){
            }
        }
        exoMediaPlayerActivity=null;
    }

    private void setListenner(){
        mVideoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                Log.e("yang","OnPreparedListener");
            }
        });
        mVideoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                Log.e("yang","OnErrorListener");
                // Reaching the end of the video closes the player.
                finishEvent();
            }
        });
        mVideoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {
                Log.e("yang","OnErrorListener");
                return false;
            }
        });
    }

    private int my_status;
    private String my_status_string;

    //做作业
    private void homeworkEvent() {
        // The icon and status change only when the shared record exists and exist_questios is 1.
        // Identity 2 gets the details icon with status 0. Other users follow the record's
        // my_status: 1 gives status 1, 3 gives status 0, and 2 or any other value keeps status 0
        // and a null message.
        if(Control.getSingleton().lnet.recordCourseInfo2!=null){
            if(Control.getSingleton().lnet.recordCourseInfo2.exist_questios==1){
                if(Control.getSingleton().lnet.data_UserCardInfo.identity==2){
                    write_homework.setImageResource(R.drawable.ico_zyxq);
                    my_status=0;
                    my_status_string="查看题目详情!";
                }else {
                    switch (Control.getSingleton().lnet.recordCourseInfo2.my_status){
                        case 1:
                            write_homework.setImageResource(R.drawable.ico_zyx);
                            my_status=1;
                            my_status_string="留有课后作业!";
                            break;
                        case 2:
                            break;
                        case 3:
                            write_homework.setImageResource(R.drawable.ico_zyxq);
                            my_status=0;
                            my_status_string="查看题目详情!";
                            break;
                    }
                }
            }
        }
        // The click listener is installed in every case, so the dialog uses whatever my_status and
        // my_status_string hold at click time.
        write_homework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OverallSituation.deleteDialog = new DeleteDialog(ClassLessonExoMediaPlayerActivity.this,
                        R.style.dialog,my_status_string,8,my_status);
                OverallSituation.deleteDialog.setCanceledOnTouchOutside(false);
                OverallSituation.deleteDialog.show();
            }
        });
    }

    /**
     * Called through the VideoEvent contract and by the completion listener; it finishes the
     * activity.
     */
    @Override
    public void finishEvent() {
        finish();
    }

    public void doEvent() {
        // Only a sign 0 launch consumes the shared record; a sign 1 launch leaves it in place for
        // startHomework to read later.
        if(Control.getSingleton().lnet.recordCourseInfo2!=null && getIntent().getIntExtra("sign",0)==0){
            courseInfo=Control.getSingleton().lnet.recordCourseInfo2;
            // A count of 0 from selectExistence means the course id is not yet in collection_tb,
            // so reopening the same course does not add a second row.
            if(TopActivity.topActivity.adapter.selectExistence("collection_tb","courseid",courseInfo.courseid)==0){
                TopActivity.topActivity.adapter.addCollection(courseInfo.courseid,courseInfo.title,courseInfo.subject,
                        courseInfo.price,courseInfo.teachername,courseInfo.classname,courseInfo.gradename,
                        courseInfo.duration,courseInfo.video_file_resid,courseInfo.effect_time,courseInfo.introduction);
            }

            // Clearing the slot after copying it into courseInfo is why startHomework has to
            // restore it.
            Control.getSingleton().lnet.recordCourseInfo2=null;
        }
    }

    /**
     * Puts courseInfo back into the shared slot, because doEvent cleared it for sign 0. For sign 1,
     * courseInfo is taken from the shared slot. It then passes type and info to the homework screen
     * and closes this player.
     */
    public void startHomework(int type) {
        if(courseInfo==null){
            courseInfo=Control.getSingleton().lnet.recordCourseInfo2;
        }
        Control.getSingleton().lnet.recordCourseInfo2=courseInfo;

        Intent homework = new Intent(this, CourseHomeworkActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        bundle.putSerializable("info", courseInfo);
        homework.putExtras(bundle);
        // finish follows startActivity so the player does not stay on the back stack behind the
        // homework screen.
        startActivity(homework);
        finish();
    }

}
