package com.dalrilio.boutique.adapter;

/** Binds the rows of BaseRecyAdapter, hears when the footer is reached, and takes row taps. */
public interface RecyListener {
	void normalItem(BaseRecyAdapter.ItemHolder holder, int position);

	void footItem();

	void listener(int position);
}
