/*
 * Keeps at most one group open: expanding a group collapses every other one and records which
 * group is now open.
 */
package com.selleno.wifi;

import android.widget.ExpandableListView;

class GroupExpandListener implements ExpandableListView.OnGroupExpandListener{
	final WifiMainActivity activity;
	
	GroupExpandListener(final WifiMainActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onGroupExpand(int groupPosition) {
		
		// The group count is taken from the size of the grouped network map.
		this.activity.groupCount=this.activity.networksByGroup.size();
		for(int i=0;i<this.activity.groupCount;i++){
			if(i!=groupPosition){
				this.activity.networkListView.collapseGroup(i);
			}
		}
		this.activity.groupToExpand=groupPosition;
	}

}
