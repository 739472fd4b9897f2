/*
 * Data holder that Gson fills from a Wi-Fi record in JSON, mapping each snake_case key to a field
 * through @SerializedName. Every value, including the coordinates, rating, active flag and dates,
 * arrives as a string, so callers must parse these themselves. A key missing from the JSON leaves
 * its field null. Only the start date, end date, password and owner type have setters, so every
 * other field is set only through deserialization.
 */
package com.selleno.model;

import com.google.gson.annotations.SerializedName;

public class WifiRecord {
	@SerializedName("sname")
	private String sname;
	@SerializedName("bssid")
	private String bssid;
	@SerializedName("ssid")
	private String ssid;
	@SerializedName("id")
	private String id;
	@SerializedName("lat")
	private String lat;
	/**
	 * The JSON key "long" is a Java keyword, so the field is named longitude instead.
	 */
	@SerializedName("long")
	private String longitude;
	@SerializedName("wifi_address")
	private String wifiAddress;
	@SerializedName("rating")
	private String rating;
	/**
	 * e.g. users, app_users, public_users
	 */
	@SerializedName("owner_type")
	private String ownerType;
	@SerializedName("is_active")
	private String isActive;
	@SerializedName("ownerid")
	private String ownerId;
	@SerializedName("created_date")
	private String createdDate;
	@SerializedName("updated_date")
	private String updatedDate;
	/**
	 * Filled from the "pwd" key and also writable through setPassword.
	 */
	@SerializedName("pwd")
	private String password;
	@SerializedName("start_date")
	private String startDate;
	@SerializedName("end_date")
	private String endDate;
	@SerializedName("image_url")
	private String imageUrl;
	@SerializedName("image_type")
	private String imageType;
		
	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getImageType() {
		return imageType;
	}

	public void setOwnerType(String ownerType) {
		this.ownerType = ownerType;
	}

	public String getSname() {
		return sname;
	}

	public String getId() {
		return id;
	}

	public String getBssid() {
		return bssid;
	}

	public String getLat() {
		return lat;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getIsActive() {
		return isActive;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public String getSsid() {
		return ssid;
	}

	public String getPassword() {
		return password;
	}

	public String getWifiAddress() {
		return wifiAddress;
	}

	public String getOwnerType() {
		return ownerType;
	}

	public String getRating() {
		return rating;
	}

	/**
	 * Left at Object's default, so logging a record shows none of its field values.
	 */
	@Override
	public String toString() {
		return super.toString();
	}
}
