/*
 * Stores white-list caller entries in shared preferences as one string joined by ";;;", under its
 * own key in the same preferences file as the red list. Adding compares whole entries ignoring
 * case. Deleting compares, exactly, only the text after the last "###" in each entry. Every method
 * reads the stored string afresh, and the delete rewrites it in full.
 */
package com.vallaren.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallaren.util.Prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WhiteListCaller {

	private static final String _WHITE_LIST_CALLER = "white_list_caller";

	/**
	 * Returns 1 after appending and committing, or 0 if an entry equal to the new one ignoring
	 * case is already stored. For example, a stored "a###Bob" makes a later add of "A###BOB"
	 * return 0.
	 */
	public static int addWhiteListCaller(Context ctx, String id_white_listcaller) {
		SharedPreferences prefs = Prefs.get(ctx);
		String allCallerIds = prefs.getString(_WHITE_LIST_CALLER, null);
		SharedPreferences.Editor editor = prefs.edit();
		if (allCallerIds != null) {
			boolean callerExists = false;
			List<String> callerList = getWhiteCallerList(ctx);
			for (String k: callerList) {
				if (k.equalsIgnoreCase(id_white_listcaller)) {
					callerExists = true;
					break;
				}
			}

			if (callerExists) {
				return 0;
			} else {
				editor.putString(_WHITE_LIST_CALLER,
						allCallerIds + ";;;" + id_white_listcaller);
			}
		}
		else {
			editor.putString(_WHITE_LIST_CALLER, id_white_listcaller);
		}
		editor.commit();
		return 1;
	}

	/**
	 * Splits on ";;;". When the key is absent it returns an empty, growable list; otherwise it
	 * returns a fixed-size list backed by the split array.
	 */
	public static List<String> getWhiteCallerList(Context ctx) {

		SharedPreferences prefs = Prefs.get(ctx);
		String allCallerIds = prefs.getString(_WHITE_LIST_CALLER, null);
		List<String> callerList = null;

		if (allCallerIds != null) {
			String[] callerIdsArr = allCallerIds.split(";;;");
			callerList = Arrays.asList(callerIdsArr);
		} else {
			callerList = new ArrayList<String>();
		}
		return callerList;
	}

	public static void delWhiteListCaller(Context ctx, String callerIdToDel) {
		SharedPreferences prefs = Prefs.get(ctx);
		String allCallerIds = prefs.getString(_WHITE_LIST_CALLER, null);
		SharedPreferences.Editor editor = prefs.edit();
		if (allCallerIds != null) {

			String[] allCallerIdsArr = allCallerIds.split(";;;");
			for(int i = 0; i < allCallerIdsArr.length; i++){
				// Clears every entry whose last "###" field (the name that the call list passes),
				// or whole entry when it has none, equals callerIdToDel.
				String[] fields = allCallerIdsArr[i].split("###");
				// For example, entry "555###Bob" splits to ["555","Bob"], so only callerIdToDel
				// "Bob" clears it. An entry "Bob" with no "###" is also cleared.
				if(fields[fields.length - 1].equals(callerIdToDel)){
					allCallerIdsArr[i] = "";
				}
			}

			// Removing every blank string drops the cleared entries before the string is rebuilt.
			List<String> updatedlist = new ArrayList<String>(Arrays.asList(allCallerIdsArr));
			for(int i =0 ; i < allCallerIdsArr.length; i++){
				if(allCallerIdsArr[i].contains("")){
					updatedlist.removeAll(Arrays.asList("" ,null));
				}
			}

			StringBuilder sBuilder = new StringBuilder();
			for (String k: updatedlist) {
				sBuilder.append(k);
				sBuilder.append(";;;");
			}
			// Stays null when no entry is left. putString with null then removes the key, and
			// getWhiteCallerList returns an empty list.
			String result = null;
			if(sBuilder.length() >0){
				// Drops the ";;;" appended after the last entry, so "a;;;b;;;" becomes "a;;;b".
				result = sBuilder.substring(0, sBuilder.length() - 3);
			}

			editor.putString(_WHITE_LIST_CALLER, result);
		}
		editor.commit();
	}
}
