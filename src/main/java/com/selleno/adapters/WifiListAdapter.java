package com.selleno.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selleno.database.RouterDatabase;
import com.selleno.model.WifiEntry;
import com.selleno.utilities.AppState;
import com.selleno.wifi.R;
import com.selleno.wifi.WifiMainActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Expandable custom list adapter for Wi-Fi networks
 *
 */
public class WifiListAdapter extends BaseExpandableListAdapter {
	/**
	 * Group headings are the keys into children; every heading must map to a non-null list or the
	 * child lookups below throw.
	 */
	private List<String> groups;
	private Context context;
	private String connectedSsid, connectingSsid;
	private HashMap<String, List<WifiEntry>> children;
	private AppState appState;
	private RouterDatabase dataStore;
	
	/**
	 * Initialize adapter and its member variables
	 */
	public WifiListAdapter(Context context, List<String> headings, HashMap<String, List<WifiEntry>> children, String connectedSsid, String connectingSsid) {
		// The maps and lists are kept by reference, so changes made by the caller show up on the
		// next redraw.
		this.context = context;
		this.groups = headings;
		this.children = children;
		this.connectedSsid = connectedSsid;
		this.connectingSsid = connectingSsid;
		appState = AppState.getInstance(context);
		dataStore = new RouterDatabase(context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Looks up the group's heading first, then indexes into that heading's list of entries.
		return this.children.get(this.groups.get(groupPosition)).get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are only positions within a group, which is why hasStableIds returns false.
		return childPosition;
	}

	/**
	 * Inflate actual rows to display in the list view
	 */
	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Rows are recycled, so every branch below must set each view it touches, or a reused row
		// keeps the last row's icon and status.
		final WifiEntry child = (WifiEntry) getChild(groupPosition, childPosition);
		String strChild = child.displayName;
		String chldSsid = child.ssid;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item, null);	
		}

		// Left icon determines type of Wi-Fi 
		ImageView leftIcon = (ImageView) convertView.findViewById(R.id.expandedListLeftIcon);
		
		// Right icon shows whether Wi-Fi is currently connected
		ImageView rightIcon = (ImageView) convertView.findViewById(R.id.expandedListRightIcon);
		
		// Wi-Fi display name
		TextView nameText = (TextView) convertView.findViewById(R.id.expandedListItem);
		
		// Wi-Fi encryption status
		TextView status = (TextView) convertView.findViewById(R.id.expandedListItemStatus);
				
		nameText.setText(strChild);
		status.setVisibility(View.VISIBLE);
		
		// Check if Wi-Fi is currently connected
		if( chldSsid.equalsIgnoreCase(connectedSsid)) {
			// Mark Wi-Fi connected and show right icon
			status.setText("Connected");
			rightIcon.setVisibility(View.VISIBLE);
			leftIcon.setImageResource(R.drawable.wifi_list_red_icon2);
		} else {
			// The owner type is read from the database on every row bind, and a null result would
			// throw in the comparisons below.
			String ownerType = dataStore.getOwnerType(child.bssid);
			String security = appState.getSecurity(child);
			// Not connected. Set images accordingly
			if( (ownerType.equalsIgnoreCase("public_users")) || (security.equalsIgnoreCase("open")) ) {
				leftIcon.setImageResource(R.drawable.wifi_list_blue_icon2);
			} else {
				if( (ownerType.equalsIgnoreCase("app_users")) || (ownerType.equalsIgnoreCase("users")) ) {
					leftIcon.setImageResource(R.drawable.wifi_list_green_icon2);
				} else {
					leftIcon.setImageResource(R.drawable.wifi_list_gray_icon2);
				}
			}
			
			rightIcon.setVisibility(View.INVISIBLE);
			// Set encryption messages for non-connected Wi-Fi
			String currentSecurity = appState.getSecurity(child);
			// Only "PSK" and "WEP" count as secured; any other value is treated as open.
			if( currentSecurity.equals("PSK") ) {
				status.setText("Secured with WPA2");
				// PSK network is being connected to
				if( chldSsid.equalsIgnoreCase(connectingSsid) ) {
					status.setText("Connecting...");
				}
			} else {
				if( currentSecurity.equals("WEP") ) {
					status.setText("Secured with WEP");
					// WEP network is being connected to
					if( chldSsid.equalsIgnoreCase(connectingSsid) ) {
						status.setText("Connecting...");
					}
				} else {
					// The placeholder row shown when no Wi-Fi is found hides its status; every
					// row shows it again above.
					if(child.displayName.equalsIgnoreCase(WifiMainActivity.NO_WIFI_MESSAGE)) {
						status.setText("");
						status.setVisibility(View.GONE);
					} else {
						// Open network
						status.setText("Open");
						status.setVisibility(View.VISIBLE);
						
						// Open network is being connected to
						if( chldSsid.equalsIgnoreCase(connectingSsid) ) {
							status.setText("Connecting...");
						}
					}

				}
			}

		}
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Throws if a heading has no entry in children.
		return this.children.get(this.groups.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Inflate group titles and headings
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		String headingTitle = (String) getGroup(groupPosition);
		if( convertView == null ) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so layout params from the root of list_group are not
			// applied.
			convertView = inflater.inflate(R.layout.list_group, null);
		}

		TextView lblListHeader = (TextView) convertView.findViewById(R.id.listTitle);
		lblListHeader.setTypeface(null, Typeface.BOLD);
		lblListHeader.setText(headingTitle);
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they change whenever the lists are reordered.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
