package com.dalrilio.learning.adapter;

import android.view.View;

/** A tap on a row or tile; type tells which list or button of the caller it came from. */
public interface OnItemClickListener {
	void onItemClick(View view, int position, int type);
}
