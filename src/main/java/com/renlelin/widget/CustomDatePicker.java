package com.renlelin.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A dialog of year, month, day, hour and minute wheels kept between a start and an end time (both
 * "yyyy-MM-dd HH:mm"). OK hands the chosen time to the ResultHandler as "yyyy-MM-dd HH:mm".
 */
public class CustomDatePicker {
    public interface ResultHandler {
        void handle(String time);
    }

    private static final int[] FIELDS = { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE };
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private final Calendar selected = Calendar.getInstance();
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final AlertDialog dialog;
    private boolean loop = true;

    public CustomDatePicker(Context context, final ResultHandler handler, String startTime, String endTime) {
        start.setTime(parse(startTime, new Date()));
        end.setTime(parse(endTime, start.getTime()));
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < FIELDS.length; i++) {
            final int wheel = i;
            wheels[i] = new NumberPicker(context);
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    setField(wheel, newVal);
                    refresh();
                }
            });
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        dialog = new AlertDialog.Builder(context).setView(row).setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        handler.handle(format.format(selected.getTime()));
                    }
                }).create();
    }

    /** Opens at time ("yyyy-MM-dd HH:mm" or "yyyy-MM-dd"), or at the start when it does not parse. */
    public void show(String time) {
        String full = time != null && time.trim().length() == 10 ? time.trim() + " 00:00" : time;
        selected.setTime(parse(full, start.getTime()));
        refresh();
        dialog.show();
    }

    /** false hides the hour and minute wheels. */
    public void showSpecificTime(boolean show) {
        wheels[3].setVisibility(show ? View.VISIBLE : View.GONE);
        wheels[4].setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Whether a wheel runs round from its last value to its first. */
    public void setIsLoop(boolean loop) {
        this.loop = loop;
        refresh();
    }

    private Date parse(String time, Date fallback) {
        try {
            return format.parse(time);
        } catch (ParseException | NullPointerException e) {
            return fallback;
        }
    }

    private int get(Calendar c, int wheel) {
        return c.get(FIELDS[wheel]) + (wheel == 1 ? 1 : 0);
    }

    /** Sets one wheel's value; a day past the new month's end becomes its last day. */
    private void setField(int wheel, int value) {
        int day = selected.get(Calendar.DAY_OF_MONTH);
        if (wheel < 2) {
            selected.set(Calendar.DAY_OF_MONTH, 1);
        }
        selected.set(FIELDS[wheel], value - (wheel == 1 ? 1 : 0));
        if (wheel < 2) {
            selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
    }

    /** Keeps the time within start..end and gives each wheel the range left by the wheels before it. */
    private void refresh() {
        if (selected.before(start)) {
            selected.setTime(start.getTime());
        } else if (selected.after(end)) {
            selected.setTime(end.getTime());
        }
        int[] natMin = { get(start, 0), 1, 1, 0, 0 };
        int[] natMax = { get(end, 0), 12, selected.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59 };
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int value = get(selected, i);
            int min = atStart ? get(start, i) : natMin[i];
            int max = atEnd ? get(end, i) : natMax[i];
            wheels[i].setMinValue(0);
            wheels[i].setMaxValue(max);
            wheels[i].setMinValue(min);
            wheels[i].setValue(value);
            wheels[i].setWrapSelectorWheel(loop);
            atStart &= value == min;
            atEnd &= value == max;
        }
    }
}
