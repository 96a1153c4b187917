package com.vallaren.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallaren.util.Prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Green-list IDs share the red list's format: one preference string joined with ";;;", stored
 * under their own key.
 */
public class GreenListCaller {

	private static final String _GREEN_LIST_CALLER = "green_list_caller";

	/**
	 * Duplicates are checked ignoring case; returns 0 without writing, or 1 after commit.
	 */
	public static int addGreenListCaller(Context ctx, String id_green_listcaller) {
		SharedPreferences prefs = Prefs.get(ctx);
		String allDistributorIds = prefs.getString(_GREEN_LIST_CALLER, null);
		SharedPreferences.Editor editor = prefs.edit();
		if (allDistributorIds != null) {
			boolean distributorExists = false;
			List<String> keywordList = getGreenCallerList(ctx);
			for (String k: keywordList) {
				if (k.equalsIgnoreCase(id_green_listcaller)) {
					distributorExists = true;
					break;
				}
			}

			if (distributorExists) {
				return 0;
			} else {
				editor.putString(_GREEN_LIST_CALLER,
						allDistributorIds + ";;;" + id_green_listcaller);
			}
		}
		else {
			editor.putString(_GREEN_LIST_CALLER, id_green_listcaller);
		}
		editor.commit();
		return 1;
	}

	public static List<String> getGreenCallerList(Context ctx) {

		SharedPreferences prefs = Prefs.get(ctx);
		String allKeywords = prefs.getString(_GREEN_LIST_CALLER, null);
		List<String> keywordList = null;

		if (allKeywords != null) {
			String[] keywordsArr = allKeywords.split(";;;");
			// The fixed-size list from Arrays.asList throws on add or remove.
			keywordList = Arrays.asList(keywordsArr);
		} else {
			keywordList = new ArrayList<String>();
		}
		return keywordList;
	}

	public static void delGreenListCaller(Context ctx, String distributorIdToDel) {
		SharedPreferences prefs = Prefs.get(ctx);
		String allDistributorIds = prefs.getString(_GREEN_LIST_CALLER, null);
		SharedPreferences.Editor editor = prefs.edit();
		if (allDistributorIds != null) {

			String[] allDistributorIdsArr = allDistributorIds.split(";;;");
			for(int i = 0; i < allDistributorIdsArr.length; i++){
				// Substring match: every entry containing distributorIdToDel is cleared, not only
				// an exact match.
				if(allDistributorIdsArr[i].contains(distributorIdToDel)){
					allDistributorIdsArr[i] = "";
				}
			}

			List<String> updatedlist = new ArrayList<String>(Arrays.asList(allDistributorIdsArr));
			for(int i =0 ; i < allDistributorIdsArr.length; i++){
				// Always true because every string contains "", so all blanked entries are
				// removed.
				if(allDistributorIdsArr[i].contains("")){
					updatedlist.removeAll(Arrays.asList("" ,null));
				}
			}

			StringBuilder sBuilder = new StringBuilder();
			for (String k: updatedlist) {
				sBuilder.append(k);
				sBuilder.append(";;;");
			}
			String result = null;
			// Cuts the final ";;;" (three chars). An empty list gives null, which clears the
			// stored key.
			if(sBuilder.length() >0){
				result = sBuilder.substring(0, sBuilder.length() - 3);
			}

			editor.putString(_GREEN_LIST_CALLER, result);
		}
		editor.commit();
	}
}
