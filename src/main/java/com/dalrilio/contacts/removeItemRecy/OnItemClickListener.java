package com.dalrilio.contacts.removeItemRecy;

import android.view.View;

/** Taps of ItemRemoveRecyclerView: on a row, or on a row's revealed delete button. */
public interface OnItemClickListener {
	void onItemClick(View view, int position);

	void onDeleteClick(int position);
}
