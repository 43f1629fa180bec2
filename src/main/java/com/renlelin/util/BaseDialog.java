package com.renlelin.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbezo.R;

/**
 * A dialog in the app's dialog style whose subclasses handle their own clicks.
 */
public class BaseDialog extends Dialog implements View.OnClickListener {

	public BaseDialog(Context context) {
		this(context, R.style.dialog);
	}

	protected BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void onClick(View view) {
	}

	/**
	 * Content built in code: the message, a grey note when given, and the buttons 确定
	 * (android.R.id.button1) and, when cancel is true, 取消 (android.R.id.button2); both report to
	 * onClick.
	 */
	protected void setPrompt(String msg, String note, boolean cancel) {
		Context context = getContext();
		int pad = BitmapUtil.dip2px(context, 16);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setMinimumWidth(BitmapUtil.dip2px(context, 260));
		root.setPadding(pad, pad, pad, 0);
		TextView text = new TextView(context);
		text.setText(msg);
		text.setTextSize(16);
		text.setTextColor(context.getResources().getColor(R.color.font_color_black));
		root.addView(text);
		if (!TextUtils.isEmpty(note)) {
			TextView noteView = new TextView(context);
			noteView.setText(note);
			noteView.setTextColor(Color.GRAY);
			noteView.setPadding(0, pad / 2, 0, 0);
			root.addView(noteView);
		}
		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.END);
		if (cancel) {
			buttons.addView(button(android.R.id.button2, "取消", Color.GRAY));
		}
		buttons.addView(button(android.R.id.button1, "确定", context.getResources().getColor(R.color.work)));
		root.addView(buttons);
		setContentView(root);
	}

	private TextView button(int id, String label, int color) {
		TextView b = new TextView(getContext());
		b.setId(id);
		b.setText(label);
		b.setTextSize(16);
		b.setTextColor(color);
		int pad = BitmapUtil.dip2px(getContext(), 14);
		b.setPadding(pad, pad, pad, pad);
		b.setOnClickListener(this);
		return b;
	}
}
