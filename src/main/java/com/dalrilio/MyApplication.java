/*
 * Keeps a static reference to the application for getAppContext, checks available memory at
 * startup and installs itself as the default uncaught-exception handler. The low-memory path and
 * the crash path each show a Toast from a new Looper thread, pause briefly so it can appear, then
 * call Control's getClose. getMessage is a standalone helper that formats the stack trace of a
 * throwable's cause.
 */
package com.dalrilio;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.renlelin.control.Control;

public class MyApplication extends Application implements Thread.UncaughtExceptionHandler {

    private static MyApplication mInstance;

    /**
     * This returns null until onCreate has run.
     */
    public static Context getAppContext() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Replaces the default handler for every thread, so crashes go to uncaughtException below
        // instead of the previous handler.
        Thread.setDefaultUncaughtExceptionHandler(this);
        displayBriefMemory();
    }

    /*
     * 可用内存低于50MB时提示用户并关闭程序。
     */
    private void displayBriefMemory() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        long availBytes = info.availMem;
        // availMem is in bytes, and shifting by 10 gives KB, compared with 50*1024 KB, that is 50
        // MB: 40 MB free is 40960 KB, below 51200, which triggers the warning.
        if ((availBytes >> 10)<(50 * 1024)){
            new Thread(){
                @Override
                public void run() {
                    // Toast needs a Looper on the calling thread, and loop() then keeps this
                    // thread alive so the toast can be shown.
                    Looper.prepare();
                    Toast.makeText(MyApplication.this,"当前手机内存不足5%，请清理。",Toast.LENGTH_SHORT).show();
                    Looper.loop();
                }
            }.start();
            try {
                // Blocks the calling thread for a second so the toast can appear before getClose;
                // an interrupt skips getClose.
                Thread.sleep(1000);
                Control.getSingleton().getClose();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("MyApplication", "Uncaught exception in thread " + thread.getName(), ex);
        new Thread(){
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(MyApplication.this,"程序发生意外!",Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }.start();
        try {
            // The pause is shorter than at startup, and an interrupt skips getClose and only
            // prints the trace.
            Thread.sleep(600);
            Control.getSingleton().getClose();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static String getMessage(Throwable ex){
        StringBuffer sb = new StringBuffer();
        // ex must have a cause, since getCause() is used directly. Each frame of the cause becomes
        // one separator-prefixed entry with class, method, line and the cause's toString repeated.
        StackTraceElement[] stacks = ex.getCause().getStackTrace();
        for (int i=0;i<stacks.length;i++) {
            sb.append("-----------------------------------");
            sb.append("class: ").append(stacks[i].getClassName())
                    .append("; *********method: ")
                    .append(stacks[i].getMethodName())
                    .append(";******** line: ").append(stacks[i].getLineNumber())
                    .append("; ******** Exception: ").append(ex.getCause().toString())
            ;
        }
        return sb.toString();
    }
}
