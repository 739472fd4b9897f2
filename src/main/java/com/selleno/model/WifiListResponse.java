package com.selleno.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Server reply for a Wi-Fi sync; the counts arrive as strings, so parse them before doing any
 * arithmetic.
 */
public class WifiListResponse {
	/**
	 * String noOfWifi
	 * Number of Wi-Fi records on server
	 */
	@SerializedName("no_of_wifi")
	String noOfWifi;
	
	/**
	 * String noOfUpdatedWifi
	 * Number of Wi-Fi records updated on server 
	 */
	@SerializedName("no_of_updated_wifi")
	String noOfUpdatedWifi;
	
	/**
	 * List<WifiRecord> wifiRecords 
	 * List of Wi-Fi records
	 */
	@SerializedName("wifi_records")
	List<WifiRecord> wifiRecords;
	
	/**
	 * Records changed on the server, kept apart from the full wifiRecords list.
	 */
	@SerializedName("wifi_updated_records")
	List<WifiRecord> wifiUpdatedRecords;

	public String getNoOfWifi() {
		return noOfWifi;
	}

	public String getNoOfUpdatedWifi() {
		return noOfUpdatedWifi;
	}

	public List<WifiRecord> getWifiRecords() {
		return wifiRecords;
	}

	public List<WifiRecord> getWifiUpdatedRecords() {
		return wifiUpdatedRecords;
	}

	@Override
	public String toString() {
		return super.toString();
	}
	
}
