/*
 * Keeps a set of red-list caller ids in shared preferences as one string joined by ";;;", and lets
 * callers add, read and delete ids. Each call reads the stored string afresh, so the methods share
 * no in-memory state. The add method checks for duplicates through getRedCallerList, and the
 * delete method rewrites the whole string.
 */
package com.vallaren.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallaren.util.Prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RedListCaller {

	private static final String _RED_LIST_CALLER = "red_list_caller";

	/**
	 * Returns 1 after appending and committing, or 0 when an equal id, compared ignoring case, is
	 * already stored. For example, with "111" stored, adding "222" stores "111;;;222", and adding
	 * "111" again returns 0 and writes nothing.
	 */
	public static int addRedListCaller(Context ctx, String id_red_listcaller) {
		SharedPreferences prefs = Prefs.get(ctx);
		String allCallerIds = prefs.getString(_RED_LIST_CALLER, null);
		SharedPreferences.Editor editor = prefs.edit();
		if (allCallerIds != null) {
			boolean callerExists = false;
			List<String> callerList = getRedCallerList(ctx);
			for (String k: callerList) {
				if (k.equalsIgnoreCase(id_red_listcaller)) {
					callerExists = true;
					break;
				}
			}

			if (callerExists) {
				return 0;
			} else {
				editor.putString(_RED_LIST_CALLER,
						allCallerIds + ";;;" + id_red_listcaller);
			}
		}
		else {
			editor.putString(_RED_LIST_CALLER, id_red_listcaller);
		}
		editor.commit();
		return 1;
	}

	/**
	 * Splits the stored string on ";;;". When the key is absent it returns an empty, growable
	 * list; otherwise it returns a fixed-size list backed by the split array.
	 */
	public static List<String> getRedCallerList(Context ctx) {

		SharedPreferences prefs = Prefs.get(ctx);
		String allCallerIds = prefs.getString(_RED_LIST_CALLER, null);
		List<String> callerList = null;

		if (allCallerIds != null) {
			String[] callerIdsArr = allCallerIds.split(";;;");
			callerList = Arrays.asList(callerIdsArr);
		} else {
			callerList = new ArrayList<String>();
		}
		return callerList;
	}

	public static void delRedListCaller(Context ctx, String callerIdToDel) {
		SharedPreferences prefs = Prefs.get(ctx);
		String allCallerIds = prefs.getString(_RED_LIST_CALLER, null);
		SharedPreferences.Editor editor = prefs.edit();
		if (allCallerIds != null) {

			String[] allCallerIdsArr = allCallerIds.split(";;;");
			for(int i = 0; i < allCallerIdsArr.length; i++){
				// Blanks every entry equal to the given id, so deleting "12" keeps "5123".
				if(allCallerIdsArr[i].equals(callerIdToDel)){
					allCallerIdsArr[i] = "";
				}
			}

			// removeAll drops every blank entry, both those cleared above and any empty pieces
			// left by the split, before the string is rebuilt.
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
			// If no id is left, result stays null, and putString with null removes the key, so the
			// next add starts a fresh string.
			String result = null;
			if(sBuilder.length() >0){
				// Cuts the trailing ";;;" that the loop appended after the last id.
				result = sBuilder.substring(0, sBuilder.length() - 3);
			}

			editor.putString(_RED_LIST_CALLER, result);
		}
		editor.commit();
	}
}
