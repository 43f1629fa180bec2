/*
 * Watches the phone's call state while this service runs and stops or closes app screens when a
 * call comes in. onCreate registers a call-state listener with the telephony manager, and
 * onDestroy removes it. When the phone rings, the listener sets the static inCall flag, closes the
 * video-recording screen, stops recording audio in the two sending screens, and closes the
 * interaction screen with a dialog over the top activity. When the line goes idle it clears inCall
 * and closes the interaction screen. It reaches each screen through a static field on that
 * screen's class and checks it for null before use.
 */
package com.renlelin.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.selbezo.R;
import com.dalrilio.InteractionActivity;
import com.dalrilio.RecordVideoActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.assignment.SendAssignmentActivity;
import com.dalrilio.school.SendSchoolNoticeActivity;

/**
 * 来电话时服务
 */
public class PhoneService extends Service {

    TelephonyManager telephonyManager;
    /**
     * Static, so any class can read it without a reference to the service. RINGING sets it and
     * IDLE clears it, while OFFHOOK leaves it alone, so it stays true through an answered call
     * until the line is idle again.
     */
    public static boolean inCall = false;

    private TelPhoneStateListener phoneStateListener;

    @Override
    public void onCreate() {
        telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new TelPhoneStateListener();
        // LISTEN_CALL_STATE limits the callbacks to onCallStateChanged, which is the only method
        // the listener overrides.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service only runs when started.
        return null;
    }

    @Override
    public void onDestroy() {
        if (telephonyManager != null && phoneStateListener != null) {
            // LISTEN_NONE unregisters the listener; without it the telephony manager would keep
            // calling it after the service is destroyed.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        phoneStateListener = null;
        telephonyManager = null;
        super.onDestroy();
    }

    // call listener
    private class TelPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    try {
                        // IDLE comes after a hang-up and also after a ring that was never
                        // answered.
                        inCall = false;
                        System.out.println("无任何状态**********无任何状态");
                        if (InteractionActivity.interactionActivity != null) {
                            InteractionActivity.interactionActivity.finish();
                        }
                    } catch (Exception e1) {
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    try {
                        System.out.println("接起电话时**********接起电话时");
                    } catch (Exception e2) {
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    try {
                        inCall = true;
                        if (RecordVideoActivity.recordVideoActivity != null) {
                            RecordVideoActivity.recordVideoActivity.finish();
                        }
                        if (SendSchoolNoticeActivity.sendSchoolNoticeActivity != null
                                && SendSchoolNoticeActivity.sendSchoolNoticeActivity.isStartAudio) {
                            SendSchoolNoticeActivity.sendSchoolNoticeActivity.audioStop();
                        }
                        if (SendAssignmentActivity.sendAssignmentActivity != null
                                && SendAssignmentActivity.sendAssignmentActivity.isStartAudio) {
                            SendAssignmentActivity.sendAssignmentActivity.audioStop();
                        }
                        if (InteractionActivity.interactionActivity != null) {
                            InteractionActivity.interactionActivity.finish();
                            // The dialog is stored in OverallSituation.dialogSure and attached to
                            // whichever activity TopActivity.topActivity holds at that moment.
                            OverallSituation.dialogSure = new DialogSure(TopActivity.topActivity, R.style.dialog,
                                    "同步互动已断开。", 22);
                            // The user must press the dialog's button; a tap outside it does not
                            // close it.
                            OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
                            OverallSituation.dialogSure.show();
                        }
                        System.out.println("电话进来时**********电话进来时");
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
