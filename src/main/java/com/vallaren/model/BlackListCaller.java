/*
 * Passes every call to StoredList under the "black_list_caller" key. Add returns 1 when the entry
 * is stored and 0 for a case-insensitive duplicate. Delete removes every entry whose last "###"
 * field equals the given text.
 */
package com.vallaren.model;

import android.content.Context;

import java.util.List;

/**
 * Black-list IDs, kept like the red and white lists under their own key.
 */
public class BlackListCaller {

	private static final String _BLACK_LIST_CALLER = "black_list_caller";

	public static int addBlackListCaller(Context ctx, String id_black_listcaller) {
		return StoredList.add(ctx, _BLACK_LIST_CALLER, id_black_listcaller);
	}

	public static List<String> getBlackCallerList(Context ctx) {
		return StoredList.get(ctx, _BLACK_LIST_CALLER);
	}

	public static void delBlackListCaller(Context ctx, String callerIdToDel) {
		StoredList.del(ctx, _BLACK_LIST_CALLER, callerIdToDel, false);
	}
}
