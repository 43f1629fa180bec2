/*
 * Sets up each app process and also serves as the default handler for uncaught exceptions.
 * onCreate keeps the application context in a static field, installs this object as the handler,
 * runs a low-memory check only in the com.dalrilio process and registers an OkHttp-based HTTP
 * source for ExoMedia; attachBaseContext, which runs earlier, installs MultiDex only where the
 * process name contains com.selbezo. On a crash, or when memory is low at start-up, it shows a
 * Toast from its own Looper thread, waits briefly, then sends the logout command and closes
 * Control.
 */
package com.renlelin.guard;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.velnora.librtc.LibRtc;
import com.devbrackets.android.exomedia.ExoMedia;
import com.renlelin.control.Control;
import com.renlelin.util.OverallSituation;
import com.renlelin.video.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * Runs once in every process of the app. Work meant only for the com.dalrilio process is gated on
 * the process name.
 */
public class MyApplication1 extends Application implements Thread.UncaughtExceptionHandler {
    @Override
    public void onCreate() {
        super.onCreate();
        //开启StrictMode宽容模式
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // A builder with no checks enabled, so the VM policy set here detects nothing.
        StrictMode.setVmPolicy(builder.build());
        //获取全局Context对象
        instance = getApplicationContext();
        // instance has just been set, so getAppContext returns it from here on and null before
        // onCreate; from now on a crash on any thread of this process runs uncaughtException
        // below.
        Thread.setDefaultUncaughtExceptionHandler(this);
        //每个进程都会调用onCreate，按进程名区分
        String process = getProcessName(this);
        if (process != null) {
            if (process.equals("com.dalrilio")) {
                displayBriefMemory();
                Log.e("yang", "项目默认的进程");
            } else {
                Log.e("yang", "service1 or service2");
            }
        }
        configureExoMedia();
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android does not call onTerminate on production devices, so there this logout and close
        // are reached only through displayBriefMemory or uncaughtException.
        MarsWrapple.getSingleton().sendLogoutCmd();
        Control.getSingleton().getClose();

    }

    private void displayBriefMemory() {
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        long availMem = info.availMem;
        // availMem is in bytes; shifting by 10 gives KiB, compared with 50 * 1024 = 51200 KiB, or
        // 50 MiB. With 40 MiB free, 41943040 >> 10 is 40960, below the limit, so the Toast shows
        // and the app logs out.
        if ((availMem >> 10) < 50 * 1024) {
            new Thread() {
                public void run() {
                    Looper.prepare();
                    Toast.makeText(MyApplication1.this, "当前手机内存不足5%，请清理。", Toast.LENGTH_SHORT).show();
                    Looper.loop();
                };
            }.start();
            // The sleep blocks the thread that called onCreate for one second before logout and
            // close.
            try {
                Thread.sleep(1000);
                MarsWrapple.getSingleton().sendLogoutCmd();
                Control.getSingleton().getClose();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void uncaughtException(Thread thread, final Throwable ex) {
        // Room and RTC teardown runs only while EBD_HANDLE is non-zero, and resetting it to 0 once
        // teardown completes makes a later call skip this block.
        if (OverallSituation.EBD_HANDLE != 0) {

            OverallSituation.voeActivity.m_ebd.EConnLeaveRoom(OverallSituation.EBD_HANDLE);

            LibRtc.getInstance().StopChannel(OverallSituation.USERID);

            Control.getSingleton().lnet.NConnSetMyAppStatus(Control.getSingleton().m_handle, 0);

            OverallSituation.EBD_HANDLE = 0;
        }
        new Thread() {
            public void run() {
                Looper.prepare();
                Toast.makeText(MyApplication1.this, "程序发生意外!", Toast.LENGTH_SHORT)
                        .show();
                // ex.getMessage() may be null; String.valueOf turns that into the text "null", so
                // writeLog still receives a string.
                writeLog(String.valueOf(ex.getMessage()));
                Looper.loop();
            };
        }.start();
        try {
            // Waits 600 ms on the crashing thread while the Toast and log thread run, then logs
            // out and closes Control.
            Thread.sleep(600);
            MarsWrapple.getSingleton().sendLogoutCmd();
            Control.getSingleton().getClose();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * 将异常原因的堆栈信息拼接成字符串
     */
    public static String getMessage(Throwable ex) {
        // ex must have a cause, since getCause() is used unguarded and a Throwable without one
        // throws NullPointerException. Each frame adds a separator and the cause's toString again;
        // an empty stack yields an empty string.
        StringBuffer sb = new StringBuffer();
        StackTraceElement[] stacks = ex.getCause().getStackTrace();
        for (int i = 0; i < stacks.length; i++) {

            sb.append("-----------------------------------");
            sb.append("class: ").append(stacks[i].getClassName())
                    .append("; *********method: ").append(stacks[i].getMethodName())
                    .append(";******** line: ").append(stacks[i].getLineNumber())
                    .append("; ******** Exception: ").append(ex.getCause().toString());
        }
        return sb.toString();
    }

    private static Context instance;

    /**
     * @return 获取全局Context对象
     */
    public static Context getAppContext() {
        return instance;
    }

    private void writeLog(String log) {
        // kk gives the hour from 1 to 24; two crashes in the same second produce the same name,
        // and the second write truncates the first file.
        CharSequence timestamp = DateFormat.format("yyyyMMdd_kkmmss",
                System.currentTimeMillis());
        // FileOutputStream does not create folders. If selbezo is missing, the IOException is
        // caught and nothing is written.
        String filename = Environment.getExternalStorageDirectory().getAbsolutePath() + "/selbezo/crash_"
                + timestamp + ".txt";
        // bw.close() also closes output and stream; the finally block still closes stream when
        // opening or writing throws first.
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(filename);
            OutputStreamWriter output = new OutputStreamWriter(stream);
            BufferedWriter bw = new BufferedWriter(output);
            bw.write(log);
            bw.newLine();
            bw.close();
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when the process list is null or no entry has this pid with a non-null name;
     * onCreate then skips both log branches.
     */
    private String getProcessName(Context context) {
        String s = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();

        if (runningApps == null) {
            return s;
        }

        for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
            if (proInfo.pid == android.os.Process.myPid()) {
                if (proInfo.processName != null) {
                    s = proInfo.processName;
                    break;
                }
            }
        }
        return s;
    }

    private void configureExoMedia() {
        try {
            ExoMedia.setHttpDataSourceFactoryProvider(new ExoMedia.HttpDataSourceFactoryProvider() {
                @Override
                public HttpDataSource.BaseFactory provide(String userAgent, TransferListener<? super DataSource> listener) {
                    // Each provide call builds a new OkHttpClient; any exception while registering
                    // the provider is only logged.
                    return new OkHttpDataSourceFactory(new OkHttpClient(), userAgent, listener);
                }
            });
        } catch (Exception e) {
            Log.e("yang", "configureExoMedia error:" + e.getLocalizedMessage());
        }
    }

    @Override
    public void attachBaseContext(Context base) {

        super.attachBaseContext(base);
        Log.e("yang", "attachBaseContext: 1111111111");
        // Must follow super.attachBaseContext, because the process lookup calls getSystemService
        // on this. MultiDex is installed only in processes whose name contains com.selbezo.
        if (isLoadDexProcess()) {
            Log.e("yang", "attachBaseContext: 222222");
            MultiDex.install(base);
        }
    }
    public boolean isLoadDexProcess(){
        String curName = getCurProcessName(this);
        // Uses contains, not equals, so any process whose name includes com.selbezo loads
        // MultiDex; a null name means no install.
        return curName != null && curName.contains("com.selbezo");
    }


    /**
     * 根据Pid得到进程名
     */
    public static String getCurProcessName(Context context) {
        // Static and wrapped in a catch-all, so any failure, including a null process list,
        // returns null instead of throwing.
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                    .getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

}
