package com.dalrilio.contacts.weixinContactView;

import android.content.Context;

/** The list divider of the theme between rows (orientation 1 = vertical list). */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {
	public DividerItemDecoration(Context context, int orientation) {
		super(context, orientation);
	}
}
