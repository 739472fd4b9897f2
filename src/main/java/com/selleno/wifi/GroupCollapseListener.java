/*
 * Clears the activity's remembered expanded group whenever any group closes; -1 means no group is
 * open.
 */
package com.selleno.wifi;

import android.widget.ExpandableListView;

class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener{
	final WifiMainActivity activity;
	
	GroupCollapseListener(final WifiMainActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onGroupCollapse(int groupPosition) {
		this.activity.groupToExpand=-1;
	}

}
