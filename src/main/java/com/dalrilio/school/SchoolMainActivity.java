package com.dalrilio.school;

import android.view.View;

import java.util.ArrayList;

/**
 * School page state kept in OverallSituation: the school whose live courses are shown (set when
 * the live course list is opened, read by DirectSeedingDetailsActivity) and its pages, cleared on
 * logout.
 */
public class SchoolMainActivity {
	public long schoolid;
	public ArrayList<View> pageview = new ArrayList<View>();
}
