/*
 * Passes every call to StoredList under the "green_list_caller" key. Add returns 1 when the entry
 * is stored and 0 for a case-insensitive duplicate. Delete removes every entry whose last "###"
 * field equals the given text.
 */
package com.vallaren.model;

import android.content.Context;

import java.util.List;

/**
 * Green-list IDs, kept like the red and white lists under their own key.
 */
public class GreenListCaller {

	private static final String _GREEN_LIST_CALLER = "green_list_caller";

	public static int addGreenListCaller(Context ctx, String id_green_listcaller) {
		return StoredList.add(ctx, _GREEN_LIST_CALLER, id_green_listcaller);
	}

	public static List<String> getGreenCallerList(Context ctx) {
		return StoredList.get(ctx, _GREEN_LIST_CALLER);
	}

	public static void delGreenListCaller(Context ctx, String callerIdToDel) {
		StoredList.del(ctx, _GREEN_LIST_CALLER, callerIdToDel, false);
	}
}
