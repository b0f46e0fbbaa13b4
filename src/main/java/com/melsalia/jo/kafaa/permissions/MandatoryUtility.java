/*
 * Reads single fields out of a JSON string that describes one entry; each method parses the string
 * afresh and returns the field as text.
 */
package com.melsalia.jo.kafaa.permissions;

import org.json.JSONException;
import org.json.JSONObject;

public class MandatoryUtility {

	public static String getEntryLabel(String ItemId) {
		String label = "";
		try {
			JSONObject jsonObject = new JSONObject(ItemId);
			if (jsonObject != null) {
				label = jsonObject.optString("desc");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return label;
	}
	/**
	 * Returns "0" only when the string fails to parse; a parsed object without IsLocked yields
	 * optString's empty string, and a present value comes back as its text.
	 */
	public static String getIsLocked(String ItemId) {
		String isLocked = "0";
		try {
			JSONObject jsonObject = new JSONObject(ItemId);
			if (jsonObject != null) {
				isLocked = jsonObject.optString("IsLocked");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return isLocked;
	}

	public static String getEntryCodeNumber(String ItemId) {
		String code = "";
		try {
			JSONObject jsonObject = new JSONObject(ItemId);
			if (jsonObject != null) {
				code = jsonObject.optString("code");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return code;
	}
}
