/*
 * Handles clicks and dismissals of chat notifications, whose int extra under TYPE is both the
 * notification id and the recent-chat id. The notification is cancelled first. A click then either
 * opens ChatSingleMars for that chat, with details that getTalkId copies from the recent list into
 * fields, or brings up TopActivity when ChatSingle is not 0. A dismissal empties the shared string
 * buffer on the Control singleton.
 */
package com.renlelin.util;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renlelin.adapter.SpeakInfoBean;
import com.renlelin.control.Control;
import com.dalrilio.TopActivity;
import com.dalrilio.contacts.ChatSingleMars;

/**
 * 处理通知的点击与清除
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    public final static String TYPE = "type";
    private String username;
    private String sayface;
    private long userid;
    private int type;
    @Override
    public void onReceive(Context context, Intent intent) {
        //判断BroadcastReceiver接收的Action类型
        String action = intent.getAction();
        // -1 is the default for a missing extra, and in that case no notification is cancelled.
        int notificationId = intent.getIntExtra(TYPE, -1);
        if(notificationId != -1){
            NotificationManager man  =
                    (NotificationManager) context.getSystemService(
                            Context.NOTIFICATION_SERVICE);

            man.cancel(notificationId);
        }


        if(action.equals("notification_clicked")){

            DeviceUtil.logMsg("onReceive type:" + notificationId + " OverallSituation.ChatSingle:"+ OverallSituation.ChatSingle);
            if(OverallSituation.ChatSingle == 0){
                // Must run before the bundle is built, since the bundle reads the fields it fills;
                // when no entry matches, the fields keep their earlier values.
                getTalkId(notificationId);
                OverallSituation.recentlyActivity1.cleanUnreadById(notificationId);
                Bundle bundle=new Bundle();
                bundle.putString("username", username);
                bundle.putString("sayface", sayface);
                bundle.putLong("userid", userid);
                // The chat kind that getTalkId set.
                bundle.putInt("type", this.type);
                bundle.putBoolean("isNotificationReceiver",true);
                // NEW_TASK is required because the start comes from a receiver context, not from
                // an activity.
                Intent notificationIntent3=new Intent(context, ChatSingleMars.class).addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationIntent3.putExtras(bundle);
                context.startActivity(notificationIntent3);
            }else{
                Intent notificationIntent=new Intent(context, TopActivity.class).addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(notificationIntent);
            }
        }
        if(action.equals("notification_cancelled")){
            // delete(0, length) empties the buffer in place.
            Control.getSingleton().stringBuffer.delete(0, Control.getSingleton().
                    stringBuffer.length());
        }
    }




    private void getTalkId(int talkid){
        if (OverallSituation.recentlyActivity1.recentlyList != null ) {
            for (SpeakInfoBean speakInfoBean : OverallSituation.recentlyActivity1.recentlyList) {
                if (speakInfoBean.getRecentid() == talkid) {
                    this.username=speakInfoBean.getSayname();
                    this.sayface=speakInfoBean.getSayface();
                    this.userid=speakInfoBean.getRecentid();
                    // Objecttype 0 gives chat type 2 and any other objecttype gives 1; for
                    // example, objecttype 3 becomes 1.
                    this.type=speakInfoBean.getObjecttype()==0?2:1;
                    break;
                }
            }
        }

    }


}
