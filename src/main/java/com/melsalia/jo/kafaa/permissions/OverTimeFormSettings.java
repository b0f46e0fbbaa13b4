/*
 * Parses the overtime form's settings JSON into one flag saying whether attachments are required,
 * which defaults to false.
 */
package com.melsalia.jo.kafaa.permissions;

import org.json.JSONException;
import org.json.JSONObject;

public class OverTimeFormSettings {

	private boolean isAttachmentsMandatory;

	public OverTimeFormSettings() {
	}

	public OverTimeFormSettings(boolean isAttachmentsMandatory) {
		super();
		this.isAttachmentsMandatory = isAttachmentsMandatory;

	}

	/**
	 * 
	 * @param json
	 *            json string contains all form settings
	 * @return OverTimeFormSettings object
	 */
	public static OverTimeFormSettings getFormSettingFromJson(String json) {
		OverTimeFormSettings formSettings = new OverTimeFormSettings();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// optJSONObject returns null instead of throwing when "mandatory" is missing or not an
			// object, so the null check keeps the default false.
			JSONObject mandatoryJsonObject = jsonObject
					.optJSONObject("mandatory");
			if (mandatoryJsonObject != null) {
				// The flag is true only when "attachment" parses to exactly 1; an absent key reads
				// as "0".
				formSettings.setIsAttachmentsMandatory((Integer.parseInt(
						mandatoryJsonObject.optString("attachment", "0")) == 1));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return formSettings;
	}

	public boolean isAttachmentsMandatory() {
		return isAttachmentsMandatory;
	}

	public void setIsAttachmentsMandatory(boolean isAttachmentsMandatory) {
		this.isAttachmentsMandatory = isAttachmentsMandatory;
	}

}
