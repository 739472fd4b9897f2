package com.selleno.wifi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selleno.utilities.AppState;

import java.io.File;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import server.BackendServer;

/**
 * Android's part of a run, as a phone would do it: installs the app fresh with its manifest's
 * permissions granted, gives the phone a device id and a connected WiFi network, starts the app's
 * screens by their intents, and lets time pass. It also starts the back-end stand-in.
 */
public final class Phone {
	static final String ANDROID_ID = "a1b2c3d4e5f60718";
	static final String DB = "/data/data/com.selleno.wifi/databases/SSIDDB.sqlite";
	static BackendServer server;

	static {
		// Android's URLConnection.getContent() answers an image with its stream (HelpActivity reads
		// it so); the JVM's own handler would make an ImageProducer of it.
		try {
			// Non-image types get null so the JVM's default handlers stay in use. The factory can
			// be set only once per JVM, so the Error from a second set is caught and ignored
			// below.
			URLConnection.setContentHandlerFactory(type -> !type.startsWith("image/") ? null : new ContentHandler() {
				@Override
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
		} catch (Error alreadySetInThisJvm) {
		}
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A fresh install on a phone with a device id and WiFi connected; a clean back end. */
	static BackendServer install() throws Exception {
		server = BackendServer.start();
		server.reset();
		// The database and its journal are removed so each test starts with no stored routers.
		// mkdirs recreates the folder, which may not exist yet in the test file system.
		new File(DB).delete();
		new File(DB + "-journal").delete();
		new File(DB).getParentFile().mkdirs();
		// statics survive from one test's app to the next in the same JVM
		AppState.instance = null;
		WifiMainActivity.isVisible = false;
		MainActivity.uiHandler = null;
		Application app = app();
		// Every permission the manifest requests is granted, so no screen stops at a permission
		// check.
		String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(permissions);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		wifi(true, "HomeNet", "00:11:22:33:44:55");
		// Android reports an empty list before the first scan, not null.
		scan(); // the radio saw nothing yet: an empty list, as Android gives
		return server;
	}

	/** WiFi joined to the network with this name (WifiInfo quotes it, as Android does), or lost. */
	static void wifi(boolean connected, String ssid, String bssid) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		// With no connection there is no active network at all, not a disconnected one.
		shadowOf(cm).setActiveNetworkInfo(connected ? info : null);
		// the phone keeps both radios, mobile (not connected) first, as getAllNetworkInfo() lists them
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
		WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
		// A lost connection leaves WifiInfo at its defaults, with no SSID or BSSID.
		if (connected) {
			shadowOf(wifiInfo).setSSID(ssid);
			shadowOf(wifiInfo).setBSSID(bssid);
			shadowOf(wifiInfo).setNetworkId(7);
		}
		shadowOf(wifiManager()).setConnectionInfo(wifiInfo);
	}

	static WifiManager wifiManager() {
		return (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
	}

	static ScanResult network(String ssid, String bssid, String capabilities, int level) {
		// The frequency argument is 2412 MHz, so every network built here is on the same channel.
		return ShadowScanResult.newInstance(ssid, bssid, capabilities, level, 2412);
	}

	/** What the WiFi radio last saw. */
	static void scan(ScanResult... results) {
		shadowOf(wifiManager()).setScanResults(Arrays.asList(results));
	}

	/** Starts an activity as Android does for this intent, through create, start and resume. */
	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// A null intent becomes a plain intent for the class. setup() takes the screen to resumed
		// and visible.
		return Robolectric.buildActivity(type, intent == null ? new Intent(app(), type) : intent).setup().get();
	}

	/** The screen that the given one asked Android to open, started; null if none. */
	static Activity next(Activity from) throws Exception {
		// This takes the intent off Robolectric's list, so a second call will not start the same
		// screen again.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null)
			return null;
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** Lets this much of the phone's time pass on the main thread. */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main thread while background work (network tasks, services) finishes, until the condition holds. */
	static boolean waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
		// The deadline uses the wall clock because background threads run in real time, not on the
		// looper's clock.
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			// The sleep gives background threads time to post their results.
			Thread.sleep(50);
		}
		// After the timeout, one more idle and check lets a result posted at the very end still
		// count.
		shadowOf(Looper.getMainLooper()).idle();
		return condition.getAsBoolean();
	}

	/** The texts a screen shows, in order. */
	static String texts(View view) {
		StringBuilder out = new StringBuilder();
		// An invisible or gone view adds nothing, and neither do its children.
		if (view.getVisibility() != View.VISIBLE)
			return "";
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// an input field shows as [its hint]
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: text instanceof EditText ? "[" + (text.getHint() == null ? "" : text.getHint()) + "]" : "";
			if (shown.length() > 0)
				out.append(shown).append('\n');
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.append(texts(((ViewGroup) view).getChildAt(i)));
		return out.toString();
	}
}
