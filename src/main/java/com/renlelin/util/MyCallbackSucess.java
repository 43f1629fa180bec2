/*
 * Snackbar callback that finishes the given activity when the snackbar closes by timeout, by swipe
 * or by being replaced by another one; other dismiss events leave the activity open, and an
 * activity that is already finishing is not finished again.
 */
package com.renlelin.util;

import android.app.Activity;

import com.androidadvance.topsnackbar.TSnackbar;

public class MyCallbackSucess extends TSnackbar.Callback {

    private Activity activity;

    public MyCallbackSucess(Activity activity){
        this.activity=activity;
    }
    @Override
    public void onDismissed(TSnackbar snackbar, int event) {
        super.onDismissed(snackbar, event);
        if(event == DISMISS_EVENT_TIMEOUT || event == DISMISS_EVENT_SWIPE || event == DISMISS_EVENT_CONSECUTIVE) {
            if(!activity.isFinishing())
                activity.finish();
        }
    }
}
