/*
 * Robolectric tests that shape the emulated device through shadows and then check what
 * StatusUtil.getStatus and the CommonFunctions helpers report. The shadows cover storage stats,
 * the radios, the GPS provider, running processes and the active network. The status test also
 * reads the host's own /proc/meminfo through memTotal, so it can compare the memory total. The
 * other tests use the CommonFunctions instance from getInstance for network, bitmap and JSON
 * helpers. Robolectric resets shadow state between tests, so each test sets up only what it
 * checks.
 */
package com.vallaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.vallaren.util.CommonFunctions;
import com.vallaren.util.StatusUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/** The device's status and the shared helpers. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Reads the first line of /proc/meminfo, which on Linux is "MemTotal: N kB". It keeps only the
	 * digits and multiplies by 1024 to get bytes, so "MemTotal: 16384 kB" gives 16777216. It needs
	 * a Linux host; where the file is missing, FileReader throws and the test fails.
	 */
	private static long memTotal() throws Exception {
		try (BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"))) {
			return Long.parseLong(meminfo.readLine().replaceAll("[^0-9]", "")) * 1024;
		}
	}

	@Test
	public void statusReportsStorageMemoryRadiosAndProcesses() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The arguments are block count, free blocks and available blocks. The test expects sdFree
		// to be 30 blocks, not 40, so the reported free space is the available count. Each figure
		// is multiplied by ShadowStatFs.BLOCK_SIZE, so sdTotal is 100 times the block size.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 40, 30);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 200, 80, 60);
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The package list is null; getStatus only has to report the name, pid and importance.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.vallaren.OneSecure", 4242, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));

		// getStatus reads the shadows at call time, so each change below needs a fresh call to
		// show.
		JSONObject status = StatusUtil.getStatus(app, null);
		long block = ShadowStatFs.BLOCK_SIZE;
		assertEquals(100 * block, status.getLong("sdTotal"));
		assertEquals(30 * block, status.getLong("sdFree"));
		assertEquals(200 * block, status.getLong("InternalTotal"));
		assertEquals(60 * block, status.getLong("InternalFree"));
		assertEquals(memTotal(), status.getLong("MemTotal"));
		// Free memory and cache depend on the host, so only a positive value is checked.
		assertTrue(status.getLong("MemFree") > 0 && status.getLong("Cached") > 0);
		assertTrue(status.getBoolean("wifiStatus"));
		assertFalse(status.getBoolean("bluetoothStatus"));
		assertTrue(status.getBoolean("gpsStatus"));
		JSONObject listed = status.getJSONArray("processes").getJSONObject(0);
		assertEquals(4242, listed.getInt("pid"));
		assertEquals("com.vallaren.OneSecure", listed.getString("processName"));
		assertEquals(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND, listed.getInt("importance"));

		// Storage that is not mounted counts as none.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// The StatFs values registered above still apply; only the mount state changed, yet both
		// sd figures drop to 0.
		status = StatusUtil.getStatus(app, null);
		assertEquals(0, status.getLong("sdTotal"));
		assertEquals(0, status.getLong("sdFree"));

		// A device without Bluetooth reports it off.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		// With Bluetooth unsupported, Robolectric's getDefaultAdapter returns null, so getStatus
		// must report false instead of failing on a missing adapter.
		assertFalse(StatusUtil.getStatus(app, null).getBoolean("bluetoothStatus"));
	}

	@Test
	public void isOnlineFollowsTheActiveNetwork() {
		CommonFunctions functions = CommonFunctions.getInstance(app);
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The arguments are detailed state, network type, subtype, isAvailable and state. The
		// network stays available in both calls, so isOnline must follow the connected state, not
		// availability.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(functions.isOnline(app));
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(functions.isOnline(app));
		// No active network at all must also count as offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(functions.isOnline(app));
	}

	@Test
	public void aBitmapSurvivesTextAndBadTextGivesNull() {
		CommonFunctions functions = CommonFunctions.getInstance(app);
		Bitmap picture = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		// Only the size is compared after the round trip through text, not the pixel colours.
		Bitmap back = functions.StringToBitMap(functions.BitMapToString(picture));
		assertEquals(3, back.getWidth());
		assertEquals(2, back.getHeight());
		// A single character cannot be decoded into an image, so the helper returns null rather
		// than throwing.
		assertNull(functions.StringToBitMap("x"));
	}

	@Test
	public void jsonHelpersPutAndGetAndGiveNullWhenMissing() throws Exception {
		CommonFunctions functions = CommonFunctions.getInstance(app);
		JSONObject json = new JSONObject();
		functions.PutToJson(json, "name", "Ann");
		functions.PutToJson(json, "count", 2);
		functions.PutToJson(json, "items", new JSONArray().put(new JSONObject().put("id", 7)));
		assertEquals("Ann", functions.GetValueFromJSonObject(json, "name"));
		// The count was stored as the int 2 but comes back as the string "2", because
		// GetValueFromJSonObject returns values as text.
		assertEquals("2", functions.GetValueFromJSonObject(json, "count"));
		// A missing key gives null, not a JSONException.
		assertNull(functions.GetValueFromJSonObject(json, "missing"));
		JSONArray items = functions.GetJsonArray(json, "items");
		assertEquals(7, functions.GetJsonObject(items, 0).getInt("id"));
		// An index past the end of the one-item array gives null.
		assertNull(functions.GetJsonObject(items, 1));
		// A key that holds a string rather than an array also gives null.
		assertNull(functions.GetJsonArray(json, "name"));
	}
}
