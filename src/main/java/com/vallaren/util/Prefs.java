package com.vallaren.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class Prefs {

    /**
     * Get reference to shared preferences for the app
     */
    public static SharedPreferences get(Context ctx) {
    	// Every caller shares the "CTP_PREFS" file.
    	return ctx.getSharedPreferences("CTP_PREFS", Context.MODE_PRIVATE);
    }
}
