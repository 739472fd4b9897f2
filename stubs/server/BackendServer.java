package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Function;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's web back end (hosts selleno.org, hotspot.example, api.example, wifi-portal.example),
 * which cannot be had here: one https server on 127.0.0.1:443 plays all of them and keeps its state in memory
 * (devices, profiles, routers, feedback, ads, ad views, the SMS it would send), seeded and read by the start or a test.
 * The app's JVM reaches it with -Djdk.net.hosts.file=stubs/server/hosts
 * -Djavax.net.ssl.trustStore=stubs/server/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit.
 *
 * keystore.p12 and truststore.p12 were made once, in stubs/server, with:
 *   keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -startdate 2000/01/01 -validity 36500 -dname "CN=selleno.org"
 *     -ext "SAN=dns:selleno.org,dns:hotspot.example,dns:api.example,dns:wifi-portal.example,dns:localhost,ip:127.0.0.1"
 *     -storetype PKCS12 -keystore keystore.p12 -storepass changeit
 *   keytool -exportcert -alias backend -keystore keystore.p12 -storepass changeit -file /tmp/backend.crt
 *   keytool -importcert -noprompt -alias backend -file /tmp/backend.crt -storetype PKCS12 -keystore truststore.p12 -storepass changeit
 */
public final class BackendServer {
	public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final char[] PASSWORD = "changeit".toCharArray();
	private static final String PORTAL = "wifi-portal.example";
	private static BackendServer running;

	/** A phone registered by sendmsg; id is the numeric id the app keeps as RegisteredId. */
	public static final class Device {
		public final int id;
		public final String deviceId;
		public String mobileNo, imei = "", key = "", model = "", osVersion = "", mac = "";
		/** The account's active flag that adduserrouter reports. */
		public boolean active = true;

		Device(int id, String deviceId, String mobileNo) {
			this.id = id;
			this.deviceId = deviceId;
			this.mobileNo = mobileNo;
		}
	}

	public record Profile(String firstName, String lastName, String email, String gender, String dob) {}
	public record Sms(String number, String message) {}
	public record Feedback(String type, String message, String deviceId) {}
	public record Ad(String bssid, String type, String url, byte[] image) {}
	public record AdView(String userId, String bssid, String startTime, String endTime, String duration) {}
	private record Endpoint(String method, Function<Map<String, String>, Map<String, Object>> answer) {}

	/** Devices by their device id (the app's ANDROID_ID, "deviceid"/"device_id"/"mobile_no" in requests). */
	public final Map<String, Device> devices = new ConcurrentHashMap<>();
	/** Profiles by device id. */
	public final Map<String, Profile> profiles = new ConcurrentHashMap<>();
	public final List<Router> routers = new CopyOnWriteArrayList<>();
	public final List<Feedback> feedback = new CopyOnWriteArrayList<>();
	/** Uploaded ads by BSSID. */
	public final Map<String, Ad> ads = new ConcurrentHashMap<>();
	public final List<AdView> adViews = new CopyOnWriteArrayList<>();
	/** The SMS the back end would have sent, oldest first. */
	public final List<Sms> outbox = new CopyOnWriteArrayList<>();
	/** What adduserrouter reports to every device. */
	public volatile String latestVersion = "1.0";
	public volatile boolean forceInstall;

	private final Map<String, Endpoint> endpoints = new HashMap<>();
	private final HttpsServer http;
	private int nextDeviceId = 1;

	/** Starts the server with stubs/server/keystore.p12 (relative to the project root), or returns the running one. */
	public static BackendServer start() {
		return start(Path.of("stubs/server/keystore.p12"));
	}

	public static synchronized BackendServer start(Path keystore) {
		if (running == null) {
			try {
				running = new BackendServer(keystore);
			} catch (Exception e) {
				throw new IllegalStateException("back-end stand-in cannot start on 127.0.0.1:443", e);
			}
		}
		return running;
	}

	private BackendServer(Path keystore) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keystore)) {
			ks.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		endpoints.put("hotspot.example/sendmsg", new Endpoint("POST", this::sendMsg));
		endpoints.put("selleno.org/getappusers", new Endpoint("GET", this::getAppUsers));
		endpoints.put("selleno.org/adduser", new Endpoint("GET", this::addUser));
		endpoints.put("selleno.org/getrouter", new Endpoint("POST", this::getRouter));
		endpoints.put("api.example/adduserrouter", new Endpoint("GET", this::addUserRouter));
		endpoints.put("hotspot.example/addcontact", new Endpoint("GET", this::addContact));
		endpoints.put("hotspot.example/uploadimg", new Endpoint("POST", this::uploadImage));
		endpoints.put("hotspot.example/adtrack", new Endpoint("POST", this::adTrack));
		endpoints.put("hotspot.example/sharerouter", new Endpoint("POST", this::shareRouter));
		http = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		http.setHttpsConfigurator(new HttpsConfigurator(ssl));
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-stand-in");
			t.setDaemon(true);
			return t;
		}));
		http.createContext("/", this::handle);
		http.start();
	}

	/** Closes the port; a later start() makes a new server. */
	public void stop() {
		synchronized (BackendServer.class) {
			http.stop(0);
			if (running == this)
				running = null;
		}
	}

	/** Forgets everything, as a fresh back end. */
	public synchronized void reset() {
		devices.clear();
		profiles.clear();
		routers.clear();
		feedback.clear();
		ads.clear();
		adViews.clear();
		outbox.clear();
		latestVersion = "1.0";
		forceInstall = false;
		nextDeviceId = 1;
	}

	/** Registers a device as sendmsg does (without an SMS), or returns the known one. */
	public synchronized Device addDevice(String deviceId, String mobileNo) {
		return devices.computeIfAbsent(deviceId, d -> new Device(nextDeviceId++, d, mobileNo));
	}

	/** Adds a router; an id of 0 or less becomes max+1, missing dates become now. */
	public synchronized Router addRouter(Router r) {
		if (r.id <= 0)
			r.id = routers.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
		if (r.createdDate == null)
			r.createdDate = now();
		if (r.updatedDate == null)
			r.updatedDate = r.createdDate;
		routers.add(r);
		return r;
	}

	/** The router with this BSSID (also given URL-encoded, as the app sometimes keeps it), or null. */
	public Router router(String bssid) {
		String b = bssid(bssid);
		return routers.stream().filter(r -> r.bssid.equalsIgnoreCase(b)).findFirst().orElse(null);
	}

	// ---- endpoints: each answer is computed from the request and the state ----

	private Map<String, Object> sendMsg(Map<String, String> q) {
		String miss = missing(q, "no", "msg", "deviceid");
		String error = miss != null ? "Missing " + miss : q.get("no").matches("\\d{10,15}") ? null : "Invalid mobile number";
		if (error != null)
			return obj("Status", "Failure", "id", "0", "Error", error);
		boolean known = devices.containsKey(q.get("deviceid"));
		Device d = addDevice(q.get("deviceid"), q.get("no"));
		d.mobileNo = q.get("no");
		d.imei = v(q, "imei");
		d.key = v(q, "key");
		d.model = v(q, "device_model");
		d.osVersion = v(q, "device_os_version");
		d.mac = v(q, "mac_address");
		outbox.add(new Sms(d.mobileNo, q.get("msg")));
		return known ? obj("Status", "Failure", "id", "" + d.id, "Error", "Already Exist") : obj("Status", "Success", "id", "" + d.id);
	}

	private Map<String, Object> getAppUsers(Map<String, String> q) {
		String miss = missing(q, "deviceid", "mobileno");
		Device d = devices.get(v(q, "deviceid"));
		Profile p = profiles.get(v(q, "deviceid"));
		String error = miss != null ? "Missing " + miss : d == null ? "Unknown device"
				: !d.mobileNo.equals(q.get("mobileno")) ? "Mobile number does not match" : p == null ? "No profile" : null;
		if (error != null)
			return obj("status", "Failure", "Error", error);
		return obj("status", "Success", "records", obj("first_name", p.firstName(), "last_name", p.lastName(),
				"email", p.email(), "gender", p.gender(), "dob", p.dob()));
	}

	private Map<String, Object> addUser(Map<String, String> q) {
		String miss = missing(q, "firstname", "lastname", "email", "gender", "mobileno", "deviceid", "dateofbirth");
		Device d = devices.get(v(q, "deviceid"));
		String error = miss != null ? "Missing " + miss
				: d == null ? "Unknown device"
				: !d.mobileNo.equals(q.get("mobileno")) ? "Mobile number does not match"
				: !q.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "Invalid email"
				: !q.get("gender").matches("(?i)male|female") ? "Invalid gender"
				: !isDate(q.get("dateofbirth")) ? "Invalid date of birth" : null;
		if (error != null)
			return fail(error);
		profiles.put(d.deviceId, new Profile(q.get("firstname"), q.get("lastname"), q.get("email"), q.get("gender"), q.get("dateofbirth")));
		return obj("Status", "Success", "id", "" + d.id);
	}

	private Map<String, Object> getRouter(Map<String, String> q) {
		String miss = missing(q, "index", "date", "id");
		if (miss != null)
			return fail("Missing " + miss);
		if (!q.get("index").matches("\\d{1,9}") || !q.get("id").matches("\\d{1,9}"))
			return fail("Invalid index or id");
		String date = q.get("date");
		if (!date.equals("0") && !date.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"))
			return fail("Invalid date");
		int index = Integer.parseInt(q.get("index")), id = Integer.parseInt(q.get("id"));
		List<Router> sorted = new ArrayList<>(routers);
		sorted.sort(Comparator.comparingInt(r -> r.id));
		List<Object> added = sorted.stream().filter(r -> r.id > id).skip(index).limit(50).map(Router::toJson).map(Object.class::cast).toList();
		List<Object> updated = sorted.stream().filter(r -> r.id <= id && r.updatedDate.compareTo(date) > 0)
				.skip(index).limit(50).map(Router::toJson).map(Object.class::cast).toList();
		return obj("Status", "Success", "no_of_wifi", "" + added.size(), "no_of_updated_wifi", "" + updated.size(),
				"wifi_records", added, "wifi_updated_records", updated);
	}

	private Map<String, Object> addUserRouter(Map<String, String> q) {
		String miss = missing(q, "device_id", "bssid");
		if (miss != null)
			return fail("Missing " + miss);
		Device d = devices.get(q.get("device_id"));
		if (d == null)
			return fail("Unknown device");
		Router r = router(q.get("bssid"));
		return obj("Status", "Success", "path", r == null ? "" : r.imageUrl, "image_type", r == null ? "" : r.imageType,
				"version", latestVersion, "active", d.active, "force_install", forceInstall);
	}

	private Map<String, Object> addContact(Map<String, String> q) {
		String miss = missing(q, "type", "msg", "device_id");
		if (miss != null)
			return fail(miss.equals("msg") ? "Message is empty" : "Missing " + miss);
		feedback.add(new Feedback(q.get("type"), q.get("msg"), q.get("device_id")));
		return obj("Status", "Success");
	}

	private Map<String, Object> uploadImage(Map<String, String> q) {
		Router r = router(v(q, "bssid"));
		if (r == null)
			return fail(v(q, "bssid").isEmpty() ? "Missing bssid" : "Unknown router");
		String url = v(q, "url");
		byte[] image;
		if (!url.isEmpty()) {
			if (!url.matches("(?i)(https?://)?[^\\s/]+\\.[^\\s]+"))
				return fail("Invalid url");
			image = null;
		} else if (v(q, "image").isEmpty()) {
			return fail("Missing image or url");
		} else {
			try {
				image = Base64.getMimeDecoder().decode(q.get("image"));
			} catch (IllegalArgumentException e) {
				return fail("Invalid image");
			}
			if (image.length < 3 || image[0] != (byte) 0xFF || image[1] != (byte) 0xD8)
				return fail("Not a JPEG image");
			url = "https://" + PORTAL + "/ads/" + r.bssid + ".jpg";
		}
		r.imageUrl = url;
		r.imageType = image == null ? "url" : "image";
		r.updatedDate = now();
		ads.put(r.bssid, new Ad(r.bssid, r.imageType, url, image));
		return obj("Status", "Success", "path", url, "image_type", r.imageType);
	}

	private Map<String, Object> adTrack(Map<String, String> q) {
		String miss = missing(q, "user_id", "bssid", "start_time", "end_time", "duration");
		String error = miss != null ? "Missing " + miss
				: devices.values().stream().noneMatch(d -> q.get("user_id").equals("" + d.id)) ? "Unknown user"
				: !(q.get("start_time") + "," + q.get("end_time") + "," + q.get("duration")).matches("\\d+,\\d+,\\d+") ? "Invalid time" : null;
		if (error != null)
			return fail(error);
		adViews.add(new AdView(q.get("user_id"), bssid(q.get("bssid")), q.get("start_time"), q.get("end_time"), q.get("duration")));
		return obj("Status", "Success");
	}

	private Map<String, Object> shareRouter(Map<String, String> q) {
		String miss = missing(q, "name", "ssid", "bssid", "mobile_no", "lat", "long", "start_time", "end_time");
		Device d = devices.get(v(q, "mobile_no"));
		String error = miss != null ? "Missing " + miss
				: d == null ? "Unknown device"
				: !(q.get("lat") + "," + q.get("long")).matches("-?\\d+(\\.\\d+)?,-?\\d+(\\.\\d+)?") ? "Invalid location"
				: !(q.get("start_time") + "-" + q.get("end_time")).matches("\\d{1,2}:\\d{2}:\\d{2}-\\d{1,2}:\\d{2}:\\d{2}") ? "Invalid time"
				: router(q.get("bssid")) != null ? "Already Exist" : null;
		if (error != null)
			return fail(error);
		Router r = new Router(q.get("name"), q.get("ssid"), bssid(q.get("bssid")), v(q, "pwd"), q.get("lat"), q.get("long"));
		r.ownerType = "users";
		r.ownerId = d.id;
		r.startDate = q.get("start_time");
		r.endDate = q.get("end_time");
		return obj("Status", "Success", "id", "" + addRouter(r).id);
	}

	// ---- wifi-portal.example: pages, help images, uploaded ad pictures ----

	private void portal(HttpExchange ex, String path) throws IOException {
		if (path.equals("/") || path.equals("/faq")) {
			String title = path.equals("/") ? "Wi-Fi portal" : "FAQ";
			send(ex, 200, "text/html; charset=utf-8", ("<html><head><title>" + title + "</title></head><body><h1>" + title
					+ "</h1><p>" + routers.size() + " routers shared.</p></body></html>").getBytes(UTF_8));
		} else if (path.matches("/helpimage/[^/]+\\.png")) {
			BufferedImage img = new BufferedImage(240, 400, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.4f, 0.9f);
			int[] pixels = new int[240 * 400];
			Arrays.fill(pixels, rgb);
			img.setRGB(0, 0, 240, 400, pixels, 0, 240);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			send(ex, 200, "image/png", out.toByteArray());
		} else {
			Ad ad = path.startsWith("/ads/") && path.endsWith(".jpg") ? ads.get(path.substring(5, path.length() - 4)) : null;
			if (ad != null && ad.image() != null)
				send(ex, 200, "image/jpeg", ad.image());
			else
				send(ex, 404, "text/plain", "Not found".getBytes(UTF_8));
		}
	}

	// ---- plumbing ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String host = Objects.toString(ex.getRequestHeaders().getFirst("Host"), "").replaceFirst(":\\d+$", "").toLowerCase();
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = params(ex.getRequestURI().getRawQuery());
			if (ex.getRequestMethod().equals("POST"))
				q.putAll(params(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
			Endpoint e = endpoints.get(host + path);
			if (e == null && host.equals(PORTAL)) {
				portal(ex, path);
			} else if (e == null) {
				send(ex, 404, "text/plain", "Not found".getBytes(UTF_8));
			} else if (!e.method().equals(ex.getRequestMethod())) {
				send(ex, 405, "text/plain", "Method not allowed".getBytes(UTF_8));
			} else {
				Map<String, Object> answer;
				synchronized (this) {
					answer = e.answer().apply(q);
				}
				send(ex, 200, "application/json; charset=utf-8", json(answer).getBytes(UTF_8));
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
	}

	static Map<String, String> params(String s) {
		Map<String, String> m = new HashMap<>();
		if (s != null && !s.isEmpty())
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				m.put(decode(i < 0 ? pair : pair.substring(0, i)), decode(i < 0 ? "" : pair.substring(i + 1)));
			}
		return m;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** The app keeps the BSSID URL-encoded after registering a router (pref_key_bssid) and sends it so. */
	private static String bssid(String s) {
		return s != null && s.contains("%") ? decode(s) : Objects.toString(s, "");
	}

	private static String v(Map<String, String> q, String key) {
		return Objects.toString(q.get(key), "").trim();
	}

	/** The first of the keys that is absent or blank, or null. */
	private static String missing(Map<String, String> q, String... keys) {
		return Arrays.stream(keys).filter(k -> v(q, k).isEmpty()).findFirst().orElse(null);
	}

	private static boolean isDate(String s) {
		try {
			LocalDate.parse(s);
			return true;
		} catch (DateTimeParseException e) {
			return false;
		}
	}

	private static String now() {
		return LocalDateTime.now().format(DATE);
	}

	private static Map<String, Object> fail(String error) {
		return obj("Status", "Failure", "Error", error);
	}

	private static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return m;
	}

	static String json(Object o) {
		if (o == null || o instanceof Boolean || o instanceof Number)
			return String.valueOf(o);
		if (o instanceof Map<?, ?> m) {
			StringJoiner j = new StringJoiner(",", "{", "}");
			m.forEach((k, val) -> j.add(json(String.valueOf(k)) + ":" + json(val)));
			return j.toString();
		}
		if (o instanceof Collection<?> c) {
			StringJoiner j = new StringJoiner(",", "[", "]");
			c.forEach(val -> j.add(json(val)));
			return j.toString();
		}
		StringBuilder b = new StringBuilder("\"");
		for (char c : o.toString().toCharArray())
			b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return b.append('"').toString();
	}
}
