/*
 * Builds one JSON snapshot of the device: external and internal storage sizes, RAM figures parsed
 * from /proc/meminfo, whether Bluetooth, Wi-Fi and the GPS provider are on, and the running app
 * processes. getStatus calls three private collectors, each returning a map keyed by the JSON
 * names. It copies their values in, then adds the radio states and the process list. The meminfo
 * parser walks a raw byte buffer line by line using matchText and extractMemValue.
 */
package com.vallaren.util;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusUtil {

	/**
	 * A key that a collector left out is not added, since JSONObject.put with a null value removes
	 * the mapping. A JSONException stops the filling, and whatever was added so far is returned.
	 */
	public static JSONObject getStatus(Context ctx, Bundle data) {

		HashMap sdCardData = getSDInfo();

		HashMap mCardData = readInternalStorageInfo();

		HashMap memInfo = getMemInfo();
		WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		boolean wifiStatus = wifiManager.isWifiEnabled();

		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// A null adapter, as on devices without Bluetooth, counts as off.
		boolean bluetoothStatus = mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();

		LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		// Reports only the GPS provider; network location is not checked.
		boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();

		JSONObject status = new JSONObject();
		try {
			status.put("sdTotal", sdCardData.get("sdTotal"));
			status.put("sdFree", sdCardData.get("sdFree"));
			status.put("InternalTotal", mCardData.get("InternalTotal"));
			status.put("InternalFree", mCardData.get("InternalFree"));

			status.put("MemTotal", memInfo.get("MemTotal"));
			status.put("MemFree", memInfo.get("MemFree"));
			status.put("Cached", memInfo.get("Cached"));
			status.put("bluetoothStatus", bluetoothStatus);
			status.put("wifiStatus", wifiStatus);
			status.put("gpsStatus", enabled);

			JSONArray processes = new JSONArray();
			// Each process becomes {pid, processName, importance}, in the order the system
			// returned them.
			for (ActivityManager.RunningAppProcessInfo item : list) {
				JSONObject process = new JSONObject();
				process.put("pid", item.pid);
				process.put("processName", item.processName);
				process.put("importance", item.importance);
				processes.put(process);
			}
			status.put("processes", processes);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return status;
	}


	/**
	 * getSDInfo: This method return the
	 * Total and Free external storage of your device.
	 */
	private static HashMap getSDInfo() {
		HashMap sdInfoData = new HashMap();
		try{
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();

			// Both sizes come from MemoryUtil. Any exception in this block, StatFs included, sets
			// both to 0.
			long sdTotal = MemoryUtil.getTotalExternalMemorySize();
			long sdFree = MemoryUtil.getAvailableExternalMemorySize();

			sdInfoData.put("sdTotal", sdTotal);
			sdInfoData.put("sdFree", sdFree);

		}catch (Exception e) {
			// The fallback stores Integer 0, while success stores Long values.
			sdInfoData.put("sdTotal", 0);
			sdInfoData.put("sdFree", 0);
		}


		return sdInfoData;
	}

	/**
	 * readInternalStorage: This method return the
	 * Total and Free Storage of your device.
	 */

	private static HashMap readInternalStorageInfo()
	{
		HashMap mCardInfo = new HashMap();

		// There is no catch here, so an exception from MemoryUtil propagates out of getStatus.
		long total = MemoryUtil.getTotalInternalMemorySize();
		long free = MemoryUtil.getAvailableInternalMemorySize();
		mCardInfo.put("InternalTotal",total);
		mCardInfo.put("InternalFree",free);
		return mCardInfo;
	}

	/**
	 * getMemInfo: This method return the
	 * Total and Free Memory Values of your device.
	 */

	private static HashMap getMemInfo() {

		HashMap memInfo = new HashMap();

		byte[] mBuffer = new byte[512];
		try {
			long sMemTotal = 0, sMemFree = 0, sCached = 0;
			// Only the first read is used, filling at most 512 bytes, so a field lying beyond them
			// is left out of the map.
			FileInputStream is = new FileInputStream("/proc/meminfo");
			int len = is.read(mBuffer);
			is.close();
			final int BUFLEN = mBuffer.length;
			// Stops early once all three values are non-zero. A len of -1 from an empty read skips
			// the loop.
			for (int i = 0; i < len && (sMemTotal == 0 || sMemFree == 0 || sCached == 0); i++) {
				if (matchText(mBuffer, i, "MemTotal")) {
					// Skips past the matched label so that extractMemValue starts at the colon.
					i += 8;
					sMemTotal = extractMemValue(mBuffer, i);
					memInfo.put("MemTotal", sMemTotal);
				} else if (matchText(mBuffer, i, "MemFree")) {
					i += 7;
					sMemFree = extractMemValue(mBuffer, i);
					memInfo.put("MemFree", sMemFree);
				} else if (matchText(mBuffer, i, "Cached")) {
					i += 6;
					sCached = extractMemValue(mBuffer, i);
					memInfo.put("Cached", sCached);
				}
				// Moves to the line's newline. The for loop's i++ then lands on the next line's
				// first byte, so labels match only at line starts and "SwapCached" never counts as
				// "Cached".
				while (i < BUFLEN && mBuffer[i] != '\n') {
					i++;
				}
			}

		} catch (Exception e){
			memInfo.put("MemFree", 0);
			memInfo.put("Cached", 0);
			memInfo.put("MemTotal", 0);
		}
		return memInfo;
	}

	@SuppressWarnings("unused")
	private static boolean matchText(final byte[] buffer, final int index, final String text)
	{
		final int N = text.length();
		// Also refuses a match that ends on the last byte, so a label needs at least one byte
		// after it inside the buffer.
		if ((index + N) >= buffer.length)
		{
			return false;
		}
		for (int i = 0; i < N; i++)
		{
			// Compares each byte with a char, which works for ASCII text such as meminfo labels.
			if (buffer[index + i] != text.charAt(i))
			{
				return false;
			}
		}
		return true;
	}

	@SuppressWarnings("unused")
	private static long extractMemValue(final byte[] buffer, int index)
	{
		// Scans only to the end of the current line and returns 0 if that line holds no digit.
		while (index < buffer.length && buffer[index] != '\n')
		{
			if (buffer[index] >= '0' && buffer[index] <= '9')
			{
				final int start = index;
				index++;
				while (index < buffer.length && buffer[index] >= '0' && buffer[index] <= '9')
				{
					index++;
				}
				// This constructor puts each byte into a char with a high byte of 0, which is
				// enough for ASCII digits.
				final String str = new String(buffer, 0, start, index - start);
				// Converts kB to bytes, so "MemTotal: 2048 kB" gives 2048 * 1024 = 2097152. A
				// digit run above Integer.MAX_VALUE throws, and getMemInfo then reports all three
				// values as 0.
				return Integer.parseInt(str) * 1024L;
			}
			index++;
		}
		return 0;
	}

}
