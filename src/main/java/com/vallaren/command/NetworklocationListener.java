/*
 * Stores each network fix in a static field and overwrites the previous one, so only the newest
 * fix is kept and it outlives this listener. The field stays null until something sets it. The
 * provider callbacks do nothing.
 */
package com.vallaren.command;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Keeps the newest network fix, which NewAntiThiefActivity.GetUserLocation reads.
 */
public class NetworklocationListener implements LocationListener {

	public static Location locationtaken;

	@Override
	public void onLocationChanged(Location location) {
		locationtaken = location;
	}

	// Devices before Android 10 call these too.
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
