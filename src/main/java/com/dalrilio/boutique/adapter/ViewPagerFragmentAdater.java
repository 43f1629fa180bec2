package com.dalrilio.boutique.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/** Pages of a ViewPager, one fragment each, in list order. */
public class ViewPagerFragmentAdater extends FragmentPagerAdapter {
	private final ArrayList<Fragment> fragments;

	public ViewPagerFragmentAdater(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
