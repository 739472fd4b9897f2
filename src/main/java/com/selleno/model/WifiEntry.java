package com.selleno.model;

/**
 * One scanned network as shown in the list; ssid is used as the key for connection state, bssid for
 * owner and security lookups.
 */
public class WifiEntry {
	public String ssid;
	public String bssid;
	public int level;
	public int frequency;
	public String displayName;
	
	@Override
	public String toString() {
		return super.toString();
	}
}
