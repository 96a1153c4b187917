package com.vallaren.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallaren.util.Prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Associates, each "contactId###phone###displayName", share the red list's format: one preference
 * string joined with ";;;", under the key that New_ProfileActivity and ProfileData read.
 */
public class Ms_Associate {

	private static final String _PREFS_ASSOCIATES_KEY = "msassociates";

	/**
	 * Duplicates are checked ignoring case; returns 0 without writing, or 1 after commit.
	 */
	public static int addAssociate(Context ctx, String id_associate) {
		SharedPreferences prefs = Prefs.get(ctx);
		String allDistributorIds = prefs.getString(_PREFS_ASSOCIATES_KEY, null);
		SharedPreferences.Editor editor = prefs.edit();
		if (allDistributorIds != null) {
			boolean distributorExists = false;
			List<String> keywordList = getAssociateList(ctx);
			for (String k: keywordList) {
				if (k.equalsIgnoreCase(id_associate)) {
					distributorExists = true;
					break;
				}
			}

			if (distributorExists) {
				return 0;
			} else {
				editor.putString(_PREFS_ASSOCIATES_KEY,
						allDistributorIds + ";;;" + id_associate);
			}
		}
		else {
			editor.putString(_PREFS_ASSOCIATES_KEY, id_associate);
		}
		editor.commit();
		return 1;
	}

	public static List<String> getAssociateList(Context ctx) {

		SharedPreferences prefs = Prefs.get(ctx);
		String allKeywords = prefs.getString(_PREFS_ASSOCIATES_KEY, null);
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

	public static void delAssociate(Context ctx, String distributorIdToDel) {
		SharedPreferences prefs = Prefs.get(ctx);
		String allDistributorIds = prefs.getString(_PREFS_ASSOCIATES_KEY, null);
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

			editor.putString(_PREFS_ASSOCIATES_KEY, result);
		}
		editor.commit();
	}
}
