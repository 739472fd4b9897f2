/*
 * Plain holder of the shared router's fields as strings, filled through setters and read through
 * getters. It does no checking or conversion, so the coordinates and times are sent exactly as
 * they were set.
 */
package com.selleno.model;

/**
 * The router being shared, as ShareRouterTask sends it. startTime and endTime are the sharing
 * window's start and end ("00:00:00" meaning no limit).
 */
public class ShareDetails {
	/**
	 * An unset field stays null. ShareRouterTask passes that null on, and FileHelper.postToUrl
	 * sends it as an empty value.
	 */
	private String name;
	private String password;
	private String ssid;
	private String bssid;
	private String mobileNo;
	private String latitude;
	private String longitude;
	/**
	 * startTime and endTime are kept as given. Nothing here checks their format or that the end
	 * comes after the start.
	 */
	private String startTime;
	private String endTime;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getSsid() {
		return ssid;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	public String getBssid() {
		return bssid;
	}
	public void setBssid(String bssid) {
		this.bssid = bssid;
	}
	public String getMobileNo() {
		return mobileNo;
	}
	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
