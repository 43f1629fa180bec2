package com.dalrilio.contacts.adapter;

/** Binds the rows of BaseRecyAdapter and takes their taps. */
public interface RecyListener {
	void itemback(BaseRecyAdapter.ItemHolder holder, int position);

	void listener(int position);
}
