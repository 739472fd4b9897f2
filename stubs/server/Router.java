package server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for a row of the back end's router table (part of the stand-in for the app's web back end, see
 * BackendServer). Public and mutable so tests can seed and read it; the JSON names are those of the app's
 * com.selleno.model.WifiRecord, every value sent as a string.
 */
public class Router {
	public int id, isActive = 1, ownerId;
	public String sname = "", ssid = "", bssid = "", pwd = "", lat = "0", lng = "0", wifiAddress = "", rating = "0";
	/** public_users, app_users or users (a router shared from the app). */
	public String ownerType = "public_users";
	/** The daily window, "HH:mm:ss"; 00:00:00 for both means no limit. */
	public String startDate = "00:00:00", endDate = "00:00:00";
	/** The router's ad: a web address and "url", or the uploaded picture's address and "image"; "" for none. */
	public String imageUrl = "", imageType = "";
	/** "yyyy-MM-dd HH:mm:ss"; filled by BackendServer.addRouter when null. */
	public String createdDate, updatedDate;

	public Router() {
	}

	public Router(String sname, String ssid, String bssid, String pwd, String lat, String lng) {
		this.sname = sname;
		this.ssid = ssid;
		this.bssid = bssid;
		this.pwd = pwd;
		this.lat = lat;
		this.lng = lng;
	}

	Map<String, Object> toJson() {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", String.valueOf(id));
		m.put("sname", sname);
		m.put("ssid", ssid);
		m.put("bssid", bssid);
		m.put("pwd", pwd);
		m.put("lat", lat);
		m.put("long", lng);
		m.put("wifi_address", wifiAddress);
		m.put("rating", rating);
		m.put("is_active", String.valueOf(isActive));
		m.put("ownerid", String.valueOf(ownerId));
		m.put("owner_type", ownerType);
		m.put("start_date", startDate);
		m.put("end_date", endDate);
		m.put("image_url", imageUrl);
		m.put("image_type", imageType);
		m.put("created_date", createdDate);
		m.put("updated_date", updatedDate);
		return m;
	}
}
