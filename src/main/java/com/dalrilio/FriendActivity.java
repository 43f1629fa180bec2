package com.dalrilio;

import android.view.View;
import android.widget.BaseExpandableListAdapter;

import cn.renlelin.ClsNet;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The old friends-and-classes tab. Only its state is left, which the ClsNet events in Control still
 * update; ContactsActivity took its place on screen.
 */
public class FriendActivity {
	public HashMap<String, ArrayList<ClsNet.TNConnEventData_MyFriendInfo>> grunpUserLists;
	public ArrayList<ClsNet.TNConnEventData_SchoolChannelInfo> grunpLists = new ArrayList<ClsNet.TNConnEventData_SchoolChannelInfo>();
	public ArrayList<String> groupMaps = new ArrayList<String>();
	public BaseExpandableListAdapter exAdapter;
	public ArrayList<View> msgViews = new ArrayList<View>();
	public boolean hadUpdate, hadInitLayout, deleteClass;

	/** The friend lists changed (2 added, 3 removed): show them again. */
	public void toUpdate(int type) {
		if (exAdapter != null) {
			exAdapter.notifyDataSetChanged();
		}
	}
}
