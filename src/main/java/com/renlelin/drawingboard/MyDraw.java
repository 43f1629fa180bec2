/*
 * Shows a bitmap that other code draws into through the public canvas and paint fields. The
 * constructor logs memory use, then allocates a width by height ARGB_8888 bitmap, wraps it in the
 * canvas and sets up a red, 5 pixel wide, anti-aliased stroke paint; onDraw only copies that
 * bitmap to the screen at the top-left corner.
 */
package com.renlelin.drawingboard;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Debug;
import android.util.Log;
import android.view.View;

import java.util.List;

public class MyDraw extends View {

    public Bitmap bitmap;
    public Canvas canvas;
    public Paint paint;

    public int downState;     //按下时的 书写状态
    public int moveState;     //移动的 书写状态

    public Point downPoint;   //按下时的点
    public Point movePoint;   //移动时的点

    public MyDraw(Context context,int width,int height) {
        super(context);
        // canvas is null whenever the constructor starts, so this block runs each time; width and
        // height must be positive or createBitmap throws. At 4 bytes a pixel, a 1920 by 1080
        // bitmap takes 8,294,400 bytes.
        if (canvas == null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryClass();

            // Logs only the private dirty Dalvik memory of the process named com.selbezo. If no
            // such process is listed, it logs 0.
            List<ActivityManager.RunningAppProcessInfo> listOfProcesses = activityManager.getRunningAppProcesses();
            int[] pids = new int[listOfProcesses.size()];
            for (int i = 0; i < listOfProcesses.size(); i++) {
                pids[i] = listOfProcesses.get(i).pid;
            }
            // The returned array lines up with pids, so index i in the next loop refers to the
            // same process in both lists.
            Debug.MemoryInfo[] mems = activityManager.getProcessMemoryInfo(pids);
            int usedMemory = 0;
            for (int i = 0; i < listOfProcesses.size(); i++) {
                if (listOfProcesses.get(i).processName.equals("com.selbezo")) {
                    usedMemory = mems[i].dalvikPrivateDirty;
                    break;
                }
            }
            //拿到当前进程使用的内存大小
            Log.e("yang", "usedMemory:" + usedMemory + "kb");

            bitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
            Log.e("yang", "after createBitmap");
            canvas = new Canvas(bitmap);
            paint = new Paint(Paint.DITHER_FLAG);
            paint.setStyle(Paint.Style.STROKE); //画笔
            paint.setStrokeWidth(5); //宽度
            paint.setColor(Color.RED);
            paint.setAntiAlias(true);  // 消除锯齿
        }
        downPoint = new Point();
        movePoint = new Point();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Strokes drawn into the canvas appear only when the view redraws, so callers must
        // invalidate it after drawing.
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

}
