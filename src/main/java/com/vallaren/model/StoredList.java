/*
 * Every call reads the whole string from Prefs again, so there is no cache to keep in step. Add
 * and del each rebuild the full string and commit it.
 */
package com.vallaren.model;

import android.content.Context;
import android.text.TextUtils;

import com.vallaren.util.Prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list kept as one preference string joined with ";;;", with the rules of WhiteListCaller: add
 * refuses an entry already stored (ignoring case), and delete drops every entry whose last "###"
 * field is the given text, or, by id, every entry whose first "###" field is.
 */
final class StoredList {

	static int add(Context ctx, String key, String entry) {
		// The duplicate check compares whole entries, ignoring case, so "1###5550101###Ann" blocks
		// "1###5550101###ANN" but not "2###5550101###Ann".
		for (String k : get(ctx, key)) {
			if (k.equalsIgnoreCase(entry)) {
				return 0;
			}
		}
		String all = Prefs.get(ctx).getString(key, null);
		Prefs.get(ctx).edit().putString(key, all == null ? entry : all + ";;;" + entry).commit();
		return 1;
	}

	static List<String> get(Context ctx, String key) {
		String all = Prefs.get(ctx).getString(key, null);
		// An absent key gives an empty list, and "a;;;b" splits into "a" and "b".
		return all == null ? new ArrayList<String>() : Arrays.asList(all.split(";;;"));
	}

	/** Removes the key once no entry is left. */
	static void del(Context ctx, String key, String text, boolean byId) {
		List<String> kept = new ArrayList<String>();
		for (String k : get(ctx, key)) {
			String[] fields = k.split("###");
			// An entry without "###" is a single field, so both modes compare the whole entry.
			// Deleting "12" from "12;;;5123" therefore keeps "5123".
			if (!(byId ? fields[0] : fields[fields.length - 1]).equals(text)) {
				kept.add(k);
			}
		}
		Prefs.get(ctx).edit().putString(key, kept.isEmpty() ? null : TextUtils.join(";;;", kept)).commit();
	}
}
