/*
 * Delegates to StoredList under "msassociates", so ProfileData.Getmsassociates sees the same
 * joined string. Delete compares the first "###" field exactly, so deleting "7" drops
 * "7###5550101###Ann" but keeps "17###5550101###Ann".
 */
package com.vallaren.model;

import android.content.Context;

import java.util.List;

/**
 * The associates, each "contactId###phone###displayName", kept like the caller lists under the key
 * that New_ProfileActivity and ProfileData read; delete takes a contact id.
 */
public class Ms_Associate {

	private static final String _PREFS_ASSOCIATES_KEY = "msassociates";

	public static int addAssociate(Context ctx, String id_associate) {
		return StoredList.add(ctx, _PREFS_ASSOCIATES_KEY, id_associate);
	}

	public static List<String> getAssociateList(Context ctx) {
		return StoredList.get(ctx, _PREFS_ASSOCIATES_KEY);
	}

	public static void delAssociate(Context ctx, String idToDel) {
		StoredList.del(ctx, _PREFS_ASSOCIATES_KEY, idToDel, true);
	}
}
